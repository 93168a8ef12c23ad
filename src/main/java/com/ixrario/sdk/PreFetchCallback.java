package com.ixrario.sdk;

public interface PreFetchCallback {
    void onPreFetchResult(String token, boolean wasResumed, IxrarioClientException e);
}
