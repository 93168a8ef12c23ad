/*
 * Compares Map entries that have String keys and Answer values, such as the entry set of a map of
 * answers. Entries of any other shape fail with ClassCastException.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.json.Answer;

import java.util.Comparator;
import java.util.Map;

// Answers with an order come first, sorted by order; ties and unordered answers sort by key.
final class AnswerOrderComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Map.Entry first = (Map.Entry) o1;
        Map.Entry second = (Map.Entry) o2;
        if (((Answer) first.getValue()).getOrder() != null && ((Answer) second.getValue()).getOrder() == null) {
            return -1;
        }
        if (((Answer) first.getValue()).getOrder() == null && ((Answer) second.getValue()).getOrder() != null) {
            return 1;
        }
        // Example: orders 2 and 5 give 2 - 5 = -3, so the first entry sorts earlier. Orders 3 and
        // 3, or two null orders, fall back to key order, so "a" comes before "b".
        return ((Answer) first.getValue()).getOrder() != null || ((Answer) second.getValue()).getOrder() != null ? ((Answer) first.getValue()).getOrder().intValue() == ((Answer) second.getValue()).getOrder().intValue() ? ((String) first.getKey()).compareTo((String) second.getKey()) : ((Answer) first.getValue()).getOrder().intValue() - ((Answer) second.getValue()).getOrder().intValue() : ((String) first.getKey()).compareTo((String) second.getKey());
    }
}
