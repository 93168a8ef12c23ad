package com.ixrario.sdk;

/**
 * The player that MediaController drives (VideoPopup). The defaults give the names MediaController
 * calls: canSeek shows the seek button, expand and contract are the full screen.
 */
interface PlayerControls {
    void handleClick();

    void seekTo(int pos);

    void start();

    void pause();

    int getDuration();

    int getCurrentPosition();

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekForward();

    boolean canSeekBackward();

    boolean canEnterFullscreen();

    boolean isFullscreen();

    void enterFullscreen();

    void exitFullscreen();

    default boolean canSeek() {
        return canSeekForward() || canSeekBackward();
    }

    default boolean canExpand() {
        return canEnterFullscreen();
    }

    default boolean isExpanded() {
        return isFullscreen();
    }

    default void expand() {
        enterFullscreen();
    }

    default void contract() {
        exitFullscreen();
    }
}
