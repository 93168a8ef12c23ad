/*
 * Wraps OpportunityManager.stopSession as a Runnable, so that any thread, handler or executor that
 * takes Runnables can stop the session.
 */
package com.ixrario.sdk;

final class SessionStopRunnable implements Runnable {
    final OpportunityManager owner;

    SessionStopRunnable(OpportunityManager opportunityManager) {
        this.owner = opportunityManager;
    }

    @Override
    public final void run() {
        this.owner.stopSession();
    }
}
