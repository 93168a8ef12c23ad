package unnamed;

/**
 * Listener of message boxes: gets the button that closed one.
 */
public interface GameHost {
    void MessageBoxClicked(MessageBoxResult result);
}
