// Stand-in for Google Play games' achievement: not the real Play games services.
package com.google.android.gms.games.achievement;

public interface Achievement {
    int TYPE_STANDARD = 0;
    int TYPE_INCREMENTAL = 1;
    int STATE_UNLOCKED = 0;

    String getAchievementId();

    int getType();

    int getTotalSteps();

    int getCurrentSteps();

    int getState();
}
