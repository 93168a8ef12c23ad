/*
 * Ends client setup: whatever the auth token outcome, the constructor's completion callback runs,
 * so the caller learns that setup ended but not whether it succeeded.
 */
package com.ixrario.sdk;

final class InitAuthCallback implements ErrorCallback {
    final ApiClient client;
    final VoidCallback callback;

    InitAuthCallback(ApiClient client, VoidCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean success, Exception ex) {
        if(callback != null) {
            callback.onComplete();
        }
    }
}
