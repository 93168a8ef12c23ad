package unnamed;

public final class WebViewDefaults {
    /**
     * The theme of a WebViewDialog: full screen, no title.
     */
    public static final int DEFAULT_STYLE = android.R.style.Theme_NoTitleBar_Fullscreen;
}
