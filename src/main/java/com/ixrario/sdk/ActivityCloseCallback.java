package com.ixrario.sdk;

final class ActivityCloseCallback implements VoidCallback {
    final OpportunityManager owner;

    ActivityCloseCallback(OpportunityManager opportunityManager) {
        this.owner = opportunityManager;
    }

    @Override
    public final void onComplete() {
        this.owner.startSession();
        OpportunityManager.onActivityClosed(this.owner);
    }
}
