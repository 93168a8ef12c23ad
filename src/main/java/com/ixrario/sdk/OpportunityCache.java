package com.ixrario.sdk;

import java.util.HashMap;

/**
 * The question set states of the opportunities, by opportunity id.
 */
final class OpportunityCache {
    private final HashMap<String, QuestionSetState> states = new HashMap<>();

    /**
     * A new state is made when none is stored or the stored one is COMPLETED; otherwise the stored
     * one is handed on.
     */
    final synchronized void load(String opportunityId, OpportunityShowListener listener) {
        QuestionSetState state = states.get(opportunityId);
        if (state == null || state.status == LoadStatus.COMPLETED) {
            state = listener.fetch();
        } else {
            state = listener.update(state);
        }
        if (state != null) {
            states.put(opportunityId, state);
        }
    }

    final synchronized boolean hasActiveOpportunity() {
        for (QuestionSetState state : states.values()) {
            if (state.status == LoadStatus.ACTIVE) {
                return true;
            }
        }
        return false;
    }
}
