/*
 * Reports a video dialog's outcome back to the popup page by running a JavaScript function in the
 * popup's web view: videoError, videoFinished or videoCancelled, each called with one quoted
 * string.
 */
package com.ixrario.sdk;

final class VideoCallbackBridge implements VideoListener {

    final PopupJsBridge bridge;

    VideoCallbackBridge(PopupJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onError(Exception e) {
        // A null message becomes the text null; for example, a status of a"b is sent as
        // videoFinished("a\"b").
        bridge.fragment.webView.loadUrl("javascript:videoError(\"" + jsString(e.getMessage()) + "\")");
    }

    @Override
    public void onComplete(String status) {
        bridge.fragment.webView.loadUrl("javascript:videoFinished(\"" + jsString(status) + "\")");
    }

    @Override
    public void onCancel(String status) {
        bridge.fragment.webView.loadUrl("javascript:videoCancelled(\"" + jsString(status) + "\")");
    }

    // Escapes a value for use inside a double-quoted JavaScript string literal
    private static String jsString(String value) {
        // Backslashes are escaped first, so the backslashes added later for quotes and line breaks
        // are not doubled.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }
}
