/*
 * Holds a prefetch's arguments and, when run, passes them unchanged to preFetchOpportunity on
 * whichever thread executes it, so the call can be queued for later. The extras map reference is
 * stored, not copied.
 */
package com.ixrario.sdk;

import java.util.Map;

final class PendingPreFetchTask implements Runnable {
    final OpportunityManager owner;
    final String opportunityId;
    final boolean incentivized;
    final Map extras;
    final PreFetchCallback callback;

    PendingPreFetchTask(OpportunityManager owner, String opportunityId, boolean incentivized, Map extras, PreFetchCallback callback) {
        this.owner = owner;
        this.opportunityId = opportunityId;
        this.incentivized = incentivized;
        this.extras = extras;
        this.callback = callback;
    }

    @Override
    public final void run() {
        this.owner.preFetchOpportunity(this.opportunityId, this.incentivized, this.extras, this.callback);
    }
}
