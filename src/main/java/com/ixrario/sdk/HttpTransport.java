package com.ixrario.sdk;

import java.util.List;
import java.util.Map;

/**
 * The plain HTTP transport: each call starts one background request task, whose result reaches
 * the callback on the main thread. Nothing here throws; failures arrive as failed responses.
 */
final class HttpTransport {
    /** The system's agent string, or a fixed one where the system has none. */
    final String userAgent;

    HttpTransport() {
        String agent = System.getProperty("http.agent");
        this.userAgent = agent != null ? agent : "IxrarioSDK";
    }

    /** Fires a GET whose answer nobody reads, such as a tracking pixel. */
    final void get(String url) {
        get(url, null, String.class, null);
    }

    final <R> void get(String url, Class<R> responseClass, ResponseCallback<R> callback) {
        get(url, null, responseClass, callback);
    }

    final <R> void get(String url, Map<String, String> headers, Class<R> responseClass, ResponseCallback<R> callback) {
        sendGet(url, headers, responseClass, callback, 0);
    }

    final void sendGet(String url, Map headers, Class responseClass, ResponseCallback callback, int redirects) {
        new HttpGetTask(this, url, responseClass, headers, redirects, callback).execute(new Void[0]);
    }

    final void sendPost(String url, Map headers, Object body, Class responseClass, ResponseCallback callback, int redirects) {
        new HttpPostTask(this, url, responseClass, headers, body, redirects, callback).execute(new Void[0]);
    }

    final void sendPut(String url, Map headers, Object body, Class responseClass, ResponseCallback callback, int redirects) {
        new HttpPutTask(this, url, responseClass, headers, body, redirects, callback).execute(new Void[0]);
    }

    /** A HEAD request; its data are the answer's header fields. */
    final void sendHead(String url, Map<String, String> headers, ResponseCallback<Map<String, List<String>>> callback, int redirects) {
        new HttpHeadTask(this, url, headers, redirects, callback).execute(new Void[0]);
    }
}
