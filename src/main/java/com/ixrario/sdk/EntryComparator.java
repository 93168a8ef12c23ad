/*
 * Orders map entries by key, then by value when keys are equal, giving generateSignature a fixed
 * parameter order; keys compare by character code, so AuthVersion sorts before nonce and nonce
 * before signature_method.
 */
package com.ixrario.sdk;

import java.util.Comparator;
import java.util.Map;

final class EntryComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        Map.Entry<String, String> first = (Map.Entry<String, String>)o1;
        Map.Entry<String, String> second = (Map.Entry<String, String>)o2;
        if(first.getKey().equals(second.getKey())) {
            return first.getValue().compareTo(second.getValue());
        } else {
            return first.getKey().compareTo(second.getKey());
        }
    }
}
