/*
 * Handles the session-start response. On success it stores the session id on the owner and then
 * saves the device fields. A failed response leaves sessionId as it was.
 */
package com.ixrario.sdk;

final class SessionStartCallback implements ResponseCallback<String> {
    final OpportunityManager owner;

    SessionStartCallback(OpportunityManager opportunityManager) {
        this.owner = opportunityManager;
    }

    @Override
    public final void onResponse(Response<String> response) {
        if (response.success) {
            // Trimming first makes sure the quote characters are at the ends. The trimmed data
            // needs at least two characters for the substring below.
            this.owner.sessionId = response.data.trim();
            // strip the first and last character (the quotes around the id)
            this.owner.sessionId = this.owner.sessionId.substring(1, this.owner.sessionId.length() - 1);
            new StringBuilder("sessionStart(").append(this.owner.sessionId).append(")");
            // Runs only after sessionId has been set from this response.
            this.owner.saveDeviceFieldsOnce();
            return;
        }
        new StringBuilder("sessionStart(BAD:").append(response.data).append(")");
    }
}
