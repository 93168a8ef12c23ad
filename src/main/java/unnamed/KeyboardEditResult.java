package unnamed;

import com.ixbevex.tech.AndroidKeyboardInput;

/**
 * The text of a finished input of the owner; cancelled when it was not committed.
 */
public final class KeyboardEditResult {
    public final String text;
    public final boolean cancelled;

    public KeyboardEditResult(AndroidKeyboardInput owner, String text, boolean commit) {
        this.text = text;
        this.cancelled = !commit;
    }
}
