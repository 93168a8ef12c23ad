/*
 * Once the API client is ready, starts the owner's session first and then runs the manager's ready
 * step.
 */
package com.ixrario.sdk;

final class ApiClientReadyCallback implements VoidCallback {
    final OpportunityManager owner;

    ApiClientReadyCallback(OpportunityManager opportunityManager) {
        this.owner = opportunityManager;
    }

    @Override
    public final void onComplete() {
        this.owner.startSession();
        OpportunityManager.onApiClientReady(this.owner);
    }
}
