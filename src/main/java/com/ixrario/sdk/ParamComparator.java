/*
 * Orders parameter-map entries by key, and by value when keys are equal, so SignedParams builds
 * its signing string in a fixed order whatever order the hash map iterates in.
 */
package com.ixrario.sdk;

import java.util.Comparator;
import java.util.Map;

final class ParamComparator implements Comparator<Object> {

    final SignedParams owner;

    ParamComparator(SignedParams owner) {
        this.owner = owner;
    }

    /**
     * Example: ("a","2") sorts before ("b","1") because keys decide first; only entries with equal
     * keys fall back to comparing values. Arguments that are not map entries throw
     * ClassCastException.
     */
    @Override
    public int compare(Object o1, Object o2) {
        int result;
        Map.Entry<String, String> entry1 = (Map.Entry<String, String>) o1;
        Map.Entry<String, String> entry2 = (Map.Entry<String, String>) o2;
        if (entry1.getKey().equals(entry2.getKey())) {
            result = entry1.getValue().compareTo(entry2.getValue());
        } else {
            result = entry1.getKey().compareTo(entry2.getKey());
        }
        return result;
    }
}
