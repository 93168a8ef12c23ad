package com.ixrario.sdk;

import com.ixrario.sdk.json.Answer;

import java.util.Comparator;
import java.util.Map;

// Answers with an order come first, sorted by order; ties and unordered answers sort by key.
final class AnswerOrderComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        Map.Entry entry = (Map.Entry) obj;
        Map.Entry entry2 = (Map.Entry) obj2;
        if (((Answer) entry.getValue()).getOrder() != null && ((Answer) entry2.getValue()).getOrder() == null) {
            return -1;
        }
        if (((Answer) entry.getValue()).getOrder() == null && ((Answer) entry2.getValue()).getOrder() != null) {
            return 1;
        }
        return ((Answer) entry.getValue()).getOrder() != null || ((Answer) entry2.getValue()).getOrder() != null ? ((Answer) entry.getValue()).getOrder().intValue() == ((Answer) entry2.getValue()).getOrder().intValue() ? ((String) entry.getKey()).compareTo((String) entry2.getKey()) : ((Answer) entry.getValue()).getOrder().intValue() - ((Answer) entry2.getValue()).getOrder().intValue() : ((String) entry.getKey()).compareTo((String) entry2.getKey());
    }
}
