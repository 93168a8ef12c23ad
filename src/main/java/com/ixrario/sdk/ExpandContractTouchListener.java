/*
 * Toggles the owner's player between expanded and contracted on each finger press.
 */
package com.ixrario.sdk;

import android.view.MotionEvent;
import android.view.View;

final class ExpandContractTouchListener implements View.OnTouchListener {
    final MediaController owner;

    ExpandContractTouchListener(MediaController mediaController) {
        this.owner = mediaController;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Moves, releases and a null player return false so the event passes on; any press with a
        // player returns true, even when nothing changes.
        if (motionEvent.getAction() != MotionEvent.ACTION_DOWN || this.owner.player == null) {
            return false;
        }
        if (this.owner.player.isExpanded()) {
            this.owner.player.contract();
        } else if (this.owner.player.canExpand()) {
            this.owner.player.expand();
        }
        return true;
    }
}
