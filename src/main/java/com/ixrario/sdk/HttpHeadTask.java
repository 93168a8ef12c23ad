/*
 * Sends one HEAD request off the main thread and turns its status into a Response for the
 * callback. doInBackground runs executeHead, and onPostExecute delivers the result; a null result
 * means a 302 went to HttpTransport.sendHead, whose new task reports instead. The same headers and
 * callback travel along each redirect.
 */
package com.ixrario.sdk;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Runs one HEAD request on a background task and hands the answer's header fields to the
 * callback, or passes the call on to a follow-up request when the server answers 302.
 */
final class HttpHeadTask extends BackgroundTask {
    final HttpTransport client;
    final String url;
    final Map<String, String> headers;
    /**
     * Redirects already followed on the way to this url; each follow-up task gets one more.
     */
    final int redirectCount;
    final ResponseCallback callback;

    HttpHeadTask(HttpTransport client, String url, Map<String, String> headers, int redirectCount, ResponseCallback callback) {
        this.client = client;
        this.url = url;
        this.headers = headers;
        this.redirectCount = redirectCount;
        this.callback = callback;
    }

    private Response executeHead() {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            try {
                con.setRequestMethod("HEAD");
                con.setRequestProperty("User-Agent", client.userAgent);
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        // Set after User-Agent, so a caller's own User-Agent entry replaces the
                        // transport's.
                        con.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                int status = con.getResponseCode();
                String location = con.getHeaderField("Location");
                // A 302 is followed only while the count is 0 through 4, so at most five
                // redirects; a sixth 302 falls through and fails with status 302.
                if (status == 302 && location != null && redirectCount < 5) {
                    client.sendHead(location, headers, callback, redirectCount + 1);
                    // the follow-up request reports to the callback itself
                    return null;
                }
                if (status == 200 || status == 204) {
                    return new Response(true, con.getHeaderFields(), null);
                }
                return new Response(false, null, new ApiException("Bad HTTP status code: " + status, status, null));
            } finally {
                // Runs on every path, the redirect one too, after the header fields have been
                // read.
                con.disconnect();
            }
        } catch (Exception e) {
            // Connection and I/O errors carry HTTP status 0 and no body.
            return new Response(false, null, new ApiException("Bad response", e));
        }
    }

    @Override
    protected final Object doInBackground() {
        return executeHead();
    }

    @Override
    protected final void onPostExecute(Object result) {
        if (result != null && callback != null) {
            callback.onResponse((Response) result);
        }
    }
}
