package unnamed;

import com.ixbevex.tech.AndroidSoundPlayer;

/**
 * A sample loaded by the owner and the stream it last played on (0 before the first play).
 */
public final class SoundData {
    public int soundId;
    public int streamId;

    public SoundData(AndroidSoundPlayer owner, int soundId) {
        this.soundId = soundId;
    }
}
