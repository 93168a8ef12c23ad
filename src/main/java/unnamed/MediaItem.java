/*
 * Holds one media entry's title, author, URI and label in final fields that the constructor sets
 * once.
 */
package unnamed;

import android.net.Uri;

public final class MediaItem {
    private final String title;
    private final String author;
    private final Uri uri;
    private final String label;
    public MediaItem(String title, String author, Uri uri, String label) {
        super();
        this.title = title;
        this.author = author;
        this.uri = uri;
        this.label = label;
    }
}
