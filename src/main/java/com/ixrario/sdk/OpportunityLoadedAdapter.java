package com.ixrario.sdk;

/**
 * Adapts a pre-fetch result to OpportunityLoadedCallback, passing the opportunity id, success flag and error
 * through. A null callback drops it.
 */
final class OpportunityLoadedAdapter implements PreFetchCallback {
    final IxrarioClient.OpportunityLoadedCallback callback;

    OpportunityLoadedAdapter(IxrarioClient.OpportunityLoadedCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onPreFetchResult(String opportunityId, boolean success, IxrarioClientException ex) {
        if (callback != null){
            callback.OnLoaded(opportunityId, success, ex);
        }
    }
}
