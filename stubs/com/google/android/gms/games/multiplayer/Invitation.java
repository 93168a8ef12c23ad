// Stand-in for Google Play games' multiplayer invitation: not the real Play games services.
package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

public interface Invitation extends Parcelable {
    String getInvitationId();
}
