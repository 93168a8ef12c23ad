/*
 * Builds a dialog whose content is the apj_popup_spinner layout, with no inputs or results; it
 * only reports build errors to its listener. After recreation, it copies the listener from the
 * earlier instance that PopupManager finds by the saved tag, then registers itself. Root-view
 * clicks are consumed by an empty listener, and key events pass on unconsumed.
 */
package com.ixrario.sdk;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

/** Dialog that displays a spinner popup */
public final class SpinnerPopupDialog extends BaseDialogFragment {

    /** Create a new SpinnerPopupDialog with the given callback as a listener */
    public static SpinnerPopupDialog newInstance(BaseDialogListener listener) {
        SpinnerPopupDialog instance = new SpinnerPopupDialog();
        instance.listener = listener;
        return instance;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            if (savedInstanceState != null) {
                // The saved tag is parsed as an int; a missing or non-numeric tag throws
                // NumberFormatException, which is then passed to the listener if one is set.
                int tag = Integer.valueOf(savedInstanceState.getString("tag"));

                final SpinnerPopupDialog dialog = (SpinnerPopupDialog) PopupManager.get(tag);
                listener = dialog.listener;
                PopupManager.register(this);
            }

            LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(context, R.style.SpinnerStyle));
            View rootView = inflater.inflate(R.layout.apj_popup_spinner, null);
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);

            // An empty click handler consumes taps on the root view.
            rootView.setOnClickListener(new SpinnerClickListener(this));
            // SpinnerKeyListener returns false, so keys such as back still reach other handlers.
            rootView.setOnKeyListener(new SpinnerKeyListener(this));
            // The root view's own state is left out of what the framework saves.
            rootView.setSaveEnabled(false);

            // contentView is set last, so it stays unset if anything above threw.
            contentView = rootView;
        } catch (Exception ex) {
            if (listener != null) {
                listener.onError(ex);
            }
        }
    }

    @Override
    public final void onViewCreated(View view) {
        super.onViewCreated(view);
        if (this.context != null) {
            if (this.context instanceof PopupActivity) {
                ((PopupActivity) this.context).setDialog(this);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
