/*
 * Lists the playback states: none, preparing, playing, paused and stopped.
 */
package unnamed;

public enum PlaybackState 
{
    NONE, PREPARING, PLAYING, PAUSED, STOPPED;
}
