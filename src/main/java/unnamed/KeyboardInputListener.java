package unnamed;

/**
 * Told once when a keyboard input ends, with the final text.
 */
public abstract class KeyboardInputListener {
    public abstract void onMessage(KeyboardEditResult result);
}
