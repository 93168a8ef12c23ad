/*
 * Wraps OpportunityManager.startSession as a Runnable, so that any thread, handler or executor
 * that takes Runnables can start the session.
 */
package com.ixrario.sdk;

final class SessionStartRunnable implements Runnable {
    final OpportunityManager owner;

    SessionStartRunnable(OpportunityManager opportunityManager) {
        this.owner = opportunityManager;
    }

    @Override
    public final void run() {
        this.owner.startSession();
    }
}
