package com.ixrario.sdk;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * The SDK's own dialog base. PopupManager registers each dialog under its tag, builds it through
 * the hooks below and shows its contentView over an activity.
 */
public abstract class BaseDialogFragment {
    int tag;
    int requestCode;
    Context context;
    View contentView;
    BaseDialogListener listener;
    boolean finished = false;
    boolean closing = false;

    /** Builds contentView. A saved state brings back the tag the dialog was registered under. */
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            tag = Integer.valueOf(savedInstanceState.getString("tag"));
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onViewCreated(View view) {
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString("tag", String.valueOf(tag));
    }

    public void onPause(View view) {
    }

    public void onDetach(View view) {
    }
}
