/*
 * Groups two URIs with a list of MediaItem entries; a null list is stored as an empty list, so the
 * field is never null.
 */
package unnamed;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

public final class ContentBundle {
    private Uri primaryUri;
    private List<MediaItem> items;
    private Uri secondaryUri;

    public ContentBundle(Uri primaryUri, List<MediaItem> items, Uri secondaryUri) {
        this.primaryUri = primaryUri;
        this.items = items == null ? Collections.<MediaItem>emptyList() : items;
        this.secondaryUri = secondaryUri;
    }
}
