/*
 * Receives a prefetch outcome for one opportunity id, with its success flag and error.
 */
package com.ixrario.sdk;

public interface PreFetchCallback {
    void onPreFetchResult(String opportunityId, boolean success, IxrarioClientException error);
}
