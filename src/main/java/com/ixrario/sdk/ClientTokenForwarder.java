package com.ixrario.sdk;

/**
 * Relays the client token fetch result to ClientTokenCallback's caller. A null caller drops it.
 */
final class ClientTokenForwarder implements ErrorCallback {
    final ClientTokenCallback parent;

    ClientTokenForwarder(ClientTokenCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(boolean clientTokenSuccess, Exception ex) {
        if (parent.callback != null) {
            parent.callback.onResult(clientTokenSuccess, ex);
        }
    }
}
