package com.ixrario.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The registry of the SDK's dialogs by tag, the queue of those waiting to be shown, and their
 * display over an activity: each dialog's view sits centered in a dimmed box above the
 * activity's content.
 */
public final class PopupManager {
    private static final HashMap<Integer, BaseDialogFragment> dialogs = new HashMap<>();
    private static final ArrayList<BaseDialogFragment> pending = new ArrayList<>();
    private static final ArrayList<BaseDialogFragment> showing = new ArrayList<>();
    private static int nextTag = 1;

    private PopupManager() {
    }

    static synchronized BaseDialogFragment get(int tag) {
        return dialogs.get(tag);
    }

    /** Gives the dialog a tag when it has none, and registers it under its tag. */
    static synchronized void register(BaseDialogFragment dialog) {
        if (dialog.tag == 0) {
            dialog.tag = nextTag++;
        }
        BaseDialogFragment old = dialogs.put(dialog.tag, dialog);
        if (old != null && old != dialog) {
            showing.remove(old);
        }
    }

    /** Queues the dialog until an activity shows it (PopupActivity takes it by its tag). */
    static synchronized void enqueue(BaseDialogFragment dialog) {
        register(dialog);
        pending.add(dialog);
    }

    static synchronized List<BaseDialogFragment> getPending() {
        return new ArrayList<>(pending);
    }

    static synchronized void clearPending() {
        pending.clear();
    }

    static synchronized boolean isShowing(Activity activity) {
        for (BaseDialogFragment dialog : showing) {
            if (dialog.context == activity) {
                return true;
            }
        }
        return false;
    }

    static void showPending(Activity activity) {
        for (BaseDialogFragment dialog : getPending()) {
            show(activity, dialog, null, true);
        }
    }

    /**
     * Builds the dialog through its hooks and shows it over the activity. A dialog that fails to
     * build has told its listener and is dropped. Any spinner goes when another dialog shows.
     */
    static void show(Activity activity, BaseDialogFragment dialog, Bundle savedInstanceState, boolean animate) {
        dialog.context = activity;
        dialog.onCreate(savedInstanceState);
        dialog.onActivityCreated(savedInstanceState);
        synchronized (PopupManager.class) {
            // after onCreate, which brings back a saved tag
            register(dialog);
            pending.remove(dialog);
        }
        if (dialog.contentView == null) {
            unregister(dialog);
            return;
        }
        FrameLayout box = new FrameLayout(activity);
        box.setBackgroundColor(activity.getResources().getColor(R.color.SemiTransparent));
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.apj_activity_horizontal_margin);
        box.setPadding(margin, margin, margin, margin);
        box.addView(dialog.contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // in the window's decor, so that the activity's setContentView leaves the box in place
        ((ViewGroup) activity.getWindow().getDecorView()).addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (animate) {
            box.setAlpha(0f);
            box.animate().alpha(1f).setDuration(200);
        }
        synchronized (PopupManager.class) {
            showing.add(dialog);
        }
        if (!(dialog instanceof SpinnerPopupDialog)) {
            setSuspended(true);
        }
        dialog.onViewCreated(dialog.contentView);
        dialog.contentView.requestFocus();
    }

    /** Takes the dialog off the screen and out of the registry and the queue. */
    static void dismiss(BaseDialogFragment dialog) {
        unregister(dialog);
        View view = dialog.contentView;
        if (view != null && view.getParent() != null) {
            dialog.onPause(view);
            ViewGroup box = (ViewGroup) view.getParent();
            box.removeView(view);
            if (box.getParent() != null) {
                ((ViewGroup) box.getParent()).removeView(box);
            }
            dialog.onDetach(view);
        }
        if (dialog.context instanceof PopupActivity) {
            ((PopupActivity) dialog.context).onPopupDetached(dialog);
        }
    }

    private static synchronized void unregister(BaseDialogFragment dialog) {
        if (dialogs.get(dialog.tag) == dialog) {
            dialogs.remove(dialog.tag);
        }
        pending.remove(dialog);
        showing.remove(dialog);
    }

    /**
     * Called when a flow ends or its next dialog shows: the spinners, shown or queued, go.
     */
    static void setSuspended(boolean ended) {
        if (!ended) {
            return;
        }
        ArrayList<BaseDialogFragment> spinners = new ArrayList<>();
        synchronized (PopupManager.class) {
            for (BaseDialogFragment dialog : dialogs.values()) {
                if (dialog instanceof SpinnerPopupDialog) {
                    spinners.add(dialog);
                }
            }
        }
        for (BaseDialogFragment spinner : spinners) {
            dismiss(spinner);
        }
    }
}
