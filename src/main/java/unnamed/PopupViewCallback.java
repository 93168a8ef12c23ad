package unnamed;

/**
 * Handed to GPGameHelper.setup with the view that Google Play's pop-ups show over.
 */
public abstract class PopupViewCallback {
}
