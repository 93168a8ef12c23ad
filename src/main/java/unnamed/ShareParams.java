package unnamed;

import com.ixbevex.tech.ShareActivity;

/**
 * Title, message and link are public and set after construction; only the activity is fixed.
 */
public final class ShareParams {
    public String title;
    public String message;
    public String link;

    final ShareActivity activity;

    public ShareParams(ShareActivity activity) {
        this.activity = activity;
    }
}
