// Stand-in for Google Play games' multiplayer constants: not the real Play games services.
package com.google.android.gms.games.multiplayer;

public interface Multiplayer {
    String EXTRA_INVITATION = "invitation";
}
