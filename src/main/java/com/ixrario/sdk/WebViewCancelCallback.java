/*
 * Shows the question found after a web popup is cancelled, passing it with the flag true to
 * showQuestion on the owner of the creating WebViewCloseListener.
 */
package com.ixrario.sdk;

import com.ixrario.sdk.json.Question;

final class WebViewCancelCallback implements QuestionCallback {
    final WebViewCloseListener parent;

    WebViewCancelCallback(WebViewCloseListener webViewCloseListener) {
        this.parent = webViewCloseListener;
    }

    @Override
    public final void onQuestion(Question question, ImpressionHolder impressionHolder) {
        OpportunityManager.showQuestion(this.parent.owner, question, true, impressionHolder);
    }
}
