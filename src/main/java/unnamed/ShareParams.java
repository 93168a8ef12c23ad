package unnamed;

import com.ixbevex.tech.ShareActivity;

/**
 * Path, MIME type and the cache copy's file name are public and set after construction; only the
 * activity is fixed.
 */
public final class ShareParams {
    public String path;
    public String type;
    public String name;

    final ShareActivity activity;

    public ShareParams(ShareActivity activity) {
        this.activity = activity;
    }
}
