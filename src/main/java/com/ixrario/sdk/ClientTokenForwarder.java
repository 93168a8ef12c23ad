package com.ixrario.sdk;

/**
 * Relays the client token fetch result to ClientTokenGate's caller. A null caller drops it.
 */
final class ClientTokenForwarder implements ErrorCallback {
    final ClientTokenGate parent;

    ClientTokenForwarder(ClientTokenGate parent) {
        this.parent = parent;
    }

    @Override
    public final void onResult(boolean clientTokenSuccess, Exception ex) {
        if (parent.callback != null) {
            parent.callback.onResult(clientTokenSuccess, ex);
        }
    }
}
