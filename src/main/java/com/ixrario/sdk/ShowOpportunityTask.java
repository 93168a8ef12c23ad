package com.ixrario.sdk;

import java.util.Map;

final class ShowOpportunityTask implements Runnable {
    final OpportunityManager owner;
    final String opportunityId;
    final boolean allowClose;
    final Map extras;
    final PreFetchCallback callback;

    ShowOpportunityTask(OpportunityManager opportunityManager, String str, boolean z, Map map, PreFetchCallback preFetchCallback) {
        this.owner = opportunityManager;
        this.opportunityId = str;
        this.allowClose = z;
        this.extras = map;
        this.callback = preFetchCallback;
    }

    @Override
    public final void run() {
        this.owner.preFetchOpportunity(this.opportunityId, this.allowClose, this.extras, this.callback);
    }
}
