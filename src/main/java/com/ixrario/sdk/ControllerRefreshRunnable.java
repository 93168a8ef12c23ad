package com.ixrario.sdk;

final class ControllerRefreshRunnable implements Runnable {
    final OpportunityManager owner;

    ControllerRefreshRunnable(OpportunityManager opportunityManager) {
        this.owner = opportunityManager;
    }

    @Override
    public final void run() {
        this.owner.stopSession();
    }
}
