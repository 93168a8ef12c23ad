package com.ixrario.sdk;

interface ResultCallbackHandler<T> {
    void addSuccessListener(ResponseCallback<T> listener);
    void addFailureListener(Response<T> listener);
}
