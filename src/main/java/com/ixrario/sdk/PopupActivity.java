package com.ixrario.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows the queued SDK dialogs in an activity of their own (IxrarioClient.setUseActivity(true)).
 * The intent names the dialog by its "tag", or "restore" for every queued one, and carries the
 * host window's "flags".
 */
public class PopupActivity extends Activity {
    BaseDialogFragment dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.PopupActivityAnimation);
        super.onCreate(savedInstanceState);
        getWindow().addFlags(getIntent().getIntExtra("flags", 0));
        setContentView(R.layout.apj_popup_activity);
        Bundle state = savedInstanceState != null ? savedInstanceState.getBundle("dialog") : null;
        BaseDialogFragment saved = state != null ? PopupManager.get(Integer.valueOf(state.getString("tag"))) : null;
        if (saved != null) {
            // The dialog is built again from the instance registered under its saved tag.
            try {
                PopupManager.show(this, saved.getClass().newInstance(), state, false);
            } catch (Exception e) {
                if (saved.listener != null) {
                    saved.listener.onError(e);
                }
            }
        } else {
            showDialogs(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        showDialogs(intent);
    }

    private void showDialogs(Intent intent) {
        String tag = intent.getStringExtra("tag");
        if ("restore".equals(tag)) {
            PopupManager.showPending(this);
        } else if (tag != null) {
            BaseDialogFragment queued = PopupManager.get(Integer.valueOf(tag));
            if (queued != null && PopupManager.getPending().contains(queued)) {
                PopupManager.show(this, queued, null, true);
            }
        }
        onPopupDetached(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (dialog != null) {
            Bundle state = new Bundle();
            dialog.onSaveInstanceState(state);
            outState.putBundle("dialog", state);
        }
    }

    /** Called by each dialog once its view is shown here. */
    public void setDialog(BaseDialogFragment dialog) {
        this.dialog = dialog;
    }

    /** Called by a dialog when it pauses here; it stays this activity's dialog. */
    public void onPopupPaused(BaseDialogFragment dialog) {
        new StringBuilder("onPopupPaused(").append(dialog.tag).append(")");
    }

    /** Called when a dialog leaves; with none shown here and none queued the activity ends. */
    public void onPopupDetached(BaseDialogFragment dialog) {
        if (dialog != null && dialog == this.dialog) {
            this.dialog = null;
        }
        if (!PopupManager.isShowing(this) && PopupManager.getPending().isEmpty()) {
            finish();
        }
    }
}
