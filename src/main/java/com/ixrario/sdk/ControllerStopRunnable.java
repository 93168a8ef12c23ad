package com.ixrario.sdk;

final class ControllerStopRunnable implements Runnable {
    final OpportunityManager owner;

    ControllerStopRunnable(OpportunityManager opportunityManager) {
        this.owner = opportunityManager;
    }

    @Override
    public final void run() {
        this.owner.startSession();
    }
}
