// Stand-in for the Facebook SDK's web dialog: not the real Facebook SDK.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

import java.util.TreeSet;
import java.util.UUID;

/**
 * Lists the request's parameters with a Send button instead of loading Facebook's page; it sends
 * nothing.
 */
public class WebDialog extends Dialog {
    public interface OnCompleteListener {
        void onComplete(Bundle values, FacebookException error);
    }

    private OnCompleteListener listener;

    WebDialog(Context context, String action, Bundle params, OnCompleteListener listener) {
        super(context);
        this.listener = listener;

        StringBuilder request = new StringBuilder(action);
        for (String key : new TreeSet<String>(params.keySet()))
            request.append('\n').append(key).append(": ").append(params.getString(key));
        TextView text = new TextView(context);
        text.setId(android.R.id.message);
        text.setText(request);

        Button send = new Button(context);
        send.setId(android.R.id.button1);
        send.setText("Send");
        send.setOnClickListener(v -> {
            Bundle values = new Bundle();
            values.putString("request", UUID.randomUUID().toString());
            // The request id is a random UUID made here, not one issued by Facebook.
            complete(values, null);
            dismiss();
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(text);
        layout.addView(send);
        setContentView(layout);
        // Cancelling passes a plain FacebookException, whereas the SDK reports a cancel with
        // FacebookOperationCanceledException.
        setOnCancelListener(d -> complete(null, new FacebookException("User canceled the request")));
    }

    // The listener hears of the request once
    private void complete(Bundle values, FacebookException error) {
        if (listener != null)
            listener.onComplete(values, error);
        listener = null;
    }

    public static class Builder {
        private final Context context;
        private final String action;
        private final Bundle params;
        private OnCompleteListener listener;

        /**
         * The session is ignored here, so its token is never added to the request.
         */
        public Builder(Context context, Session session, String action, Bundle params) {
            this.context = context;
            this.action = action;
            this.params = params;
        }

        public Builder setOnCompleteListener(OnCompleteListener listener) {
            this.listener = listener;
            return this;
        }

        public WebDialog build() {
            return new WebDialog(context, action, params, listener);
        }
    }
}
