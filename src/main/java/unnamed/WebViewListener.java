package unnamed;

/**
 * Events of a WebViewDialog.
 */
public interface WebViewListener {
    void onReady();

    /**
     * @return true when the caller handles the url, so the web view does not load it.
     */
    boolean onPageStarted(String url);

    void onPageFinished(String url);

    void onClose(boolean tapjoyHit);

    void onDismiss();
}
