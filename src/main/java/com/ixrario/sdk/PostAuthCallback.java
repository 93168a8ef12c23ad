/*
 * Sends a POST once its token level has been ensured. It copies any preset headers and adds an
 * Authorization header signed over the full URL and the body, the Version and, when known, the
 * DeviceId, then sends the same body to the full URL with the retry handler as callback. A failed
 * level check or an error while signing or sending becomes a failed Response with an ApiException,
 * which still passes through the retry check.
 */
package com.ixrario.sdk;

import java.util.HashMap;
import java.util.Map;

final class PostAuthCallback implements ErrorCallback {
    final PostRequest request;
    final ResponseCallback callback;

    PostAuthCallback(PostRequest request, ResponseCallback callback) {
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onResult(boolean success, Exception ex) {
        if(success) {
            try {
                Map<String, String> map;
                if(request.headers == null) {
                    map = new HashMap<>();
                } else {
                    map = new HashMap<>(request.headers);
                }

                // The body is signed here as generateSignatureFromBody renders it: a String as is,
                // any other object as its JSON.
                map.put("Authorization", ApiClient.getAuthHeader(request.client, request.tokenType, "POST", request.client.baseUrl + request.path, request.body));
                map.put("Version", request.client.version);
                if (request.client.deviceId != null) {
                    map.put("DeviceId", request.client.deviceId);
                }

                request.client.httpClient.sendPost(request.client.baseUrl + request.path, map, request.body, request.responseType, callback, 0);
            } catch (Exception ex1) {
                if (callback != null) {
                    callback.onResponse(new Response(false, null, new ApiException("There was a problem making the POST request", new SdkException("There was a problem making the POST request", ex1))));
                }
            }
        } else if(callback != null) {
            callback.onResponse(new Response(false, null, new ApiException("Authentication Failed", ex)));
        }
    }
}
