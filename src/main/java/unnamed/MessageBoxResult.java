package unnamed;

/**
 * The button that closed a message box: 0 for the OK button, 1 for the second one.
 */
public final class MessageBoxResult {
    public int buttonId;

    public MessageBoxResult(int buttonId) {
        this.buttonId = buttonId;
    }
}
