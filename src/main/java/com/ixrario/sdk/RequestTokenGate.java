/*
 * Runs once APP_TOKEN has been checked. A failure goes straight to the caller; on success, if the
 * request token is not ready, the caller's own callback is queued on REQUEST_TOKEN directly, with
 * no forwarder, while a null caller is not queued; otherwise success is reported at once.
 */
package com.ixrario.sdk;

final class RequestTokenGate implements ErrorCallback {
    final ApiClient client;
    final ErrorCallback callback;

    RequestTokenGate(ApiClient client, ErrorCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean success, Exception ex) {
        if (!success) {
            if (callback != null) {
                callback.onResult(false, ex);
            }
        } else if (!client.requestTokenReady) {
            try {
                client.ensureRequestToken(callback);
            } catch (Exception fetchError) {
                if (callback != null) {
                    callback.onResult(false, fetchError);
                }
            }
        } else if (callback != null) {
            callback.onResult(true, null);
        }
    }
}
