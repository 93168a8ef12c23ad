/*
 * Builds a Dialog with the given theme around a WebView that has JavaScript on, and routes the
 * page-start, page-finish, show, cancel and dismiss events to one WebViewListener. The constructor
 * wires every listener and starts loading the url before the dialog is shown, so page events may
 * arrive before onReady. show and hide only display and dismiss the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A dialog holding one WebView that loads the url. testGesture is not used. Back closes it (onClose(false)),
 * and every way it goes away ends in onDismiss.
 */
public final class WebViewDialog {
    private final Dialog dialog;

    public WebViewDialog(Activity activity, String url, int style, boolean testGesture,
            final WebViewListener listener) {
        // style becomes the dialog's theme, for example WebViewDefaults.DEFAULT_STYLE for a
        // full-screen window without a title.
        dialog = new Dialog(activity, style);

        WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                // A page that the listener handles is not shown here.
                if (listener.onPageStarted(pageUrl)) {
                    // stopLoading cancels the load the listener claimed, so the listener takes
                    // over that url.
                    view.stopLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                listener.onPageFinished(pageUrl);
            }
        });
        dialog.setContentView(webView);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // An OnShowListener runs on every show, so onReady fires each time the dialog
                // appears, not only the first time.
                listener.onReady();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // A cancel is followed by a dismiss, so the listener gets onClose(false) and then
                // onDismiss.
                listener.onClose(false);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismiss();
            }
        });
        webView.loadUrl(url);
    }

    public void show() {
        dialog.show();
    }

    public void hide() {
        // Dismissing runs the dismiss listener but not the cancel listener, so hide reports
        // onDismiss without onClose.
        dialog.dismiss();
    }
}
