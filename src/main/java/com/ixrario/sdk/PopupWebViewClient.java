package com.ixrario.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PopupWebViewClient extends WebViewClient {

    private WebView webView;
    private PopupWebViewFragment fragment;
    private View rootView;

    public PopupWebViewClient(PopupWebViewFragment fragment, WebView webView, View rootView) {
        this.fragment = fragment;
        this.webView = webView;
        this.rootView = rootView;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        super.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        new StringBuilder("onPageFinished(").append(url).append(")");
        // The progress bar is looked up in rootView each time; a layout without this id would
        // throw here.
        View progressBar = rootView.findViewById(R.id.progress_bar);
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        // Only an INVISIBLE web view is revealed and focused, so later page loads leave its
        // visibility alone; focus lets WebViewKeyListener receive back presses.
        if (view.getVisibility() == View.INVISIBLE) {
            view.setVisibility(View.VISIBLE);
            view.requestFocus();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        new StringBuilder("onPageStarted(").append(url).append(")");
        super.onPageStarted(view, url, favicon);
        // Shown again on every page start, including navigations inside the popup; onPageFinished
        // hides it.
        rootView.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        super.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        new StringBuilder("onReceivedError(").append(errorCode).append(", ").append(description).append(", ").append(failingUrl).append(")");
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        super.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The default WebViewClient behaviour cancels the load on an SSL error.
        super.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        super.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        new StringBuilder("onTooManyRedirects(").append(cancelMsg).append(", ").append(continueMsg).append(")");
        super.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledInputEvent(WebView view, InputEvent event) {
        super.onUnhandledInputEvent(view, event);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return super.shouldOverrideKeyEvent(view, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        new StringBuilder("shouldOverrideUrlLoading(").append(url).append(")");
        // A null url falls through to false, so WebView handles the load itself.
        if (url != null) {
            if (url.startsWith("webview://close")) {
                // The message passed is the URL of the current page, not the close link, and
                // cancelled is false, so the listener receives onPopupClosed.
                fragment.dismiss(webView.getUrl(), false);
                return true;
            } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                // Example: a mailto: link becomes an ACTION_VIEW intent that the system resolves
                // to an app able to handle that scheme.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // BROWSABLE limits matching to activities that accept links from a browser, and
                // clearing the component leaves the choice of target to intent resolution.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                try {
                    view.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // no installed app takes this scheme: the page stays as it is
                }
                // Returns true even when no activity accepts the intent, so the web view never
                // tries to load a non-http scheme itself.
                return true;
            }
        }
        // http and https links return false and load inside the web view.
        return false;
    }
}
