/*
 * Sends a GET once its token level has been ensured. It copies any preset headers and adds a
 * signed Authorization header, the Version and, when known, the DeviceId, then hands the URL and
 * the retry handler to the transport. A failed level check or an error while signing or sending
 * becomes a failed Response with an ApiException, so it still passes through the retry check.
 */
package com.ixrario.sdk;

import java.util.HashMap;
import java.util.Map;

final class GetAuthCallback implements ErrorCallback {
    final GetRequest request;
    final ResponseCallback callback;

    GetAuthCallback(GetRequest request, ResponseCallback callback) {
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

                // The signed path is the full URL with no body, the same string passed to the
                // transport below.
                map.put("Authorization", ApiClient.getAuthHeader(request.client, request.tokenType, "GET", request.client.baseUrl + request.path, null));
                map.put("Version", request.client.version);
                if (request.client.deviceId != null) {
                    map.put("DeviceId", request.client.deviceId);
                }

                request.client.httpClient.get(request.client.baseUrl + request.path, map, request.responseType, callback);
            } catch (Exception sendError) {
                if (callback != null) {
                    callback.onResponse(new Response(false, null, new ApiException("There was a problem making the GET request", new SdkException("There was a problem making the GET request", sendError))));
                }
            }
        } else if(callback != null) {
            callback.onResponse(new Response(false, null, new ApiException("Authentication Failed", ex)));
        }
    }
}
