package com.ixrario.sdk;

import android.net.Uri;

import com.ixrario.sdk.json.VideoFeed;

import java.util.List;
import java.util.Map;

/**
 * Chooses how clickUrl is played from the HEAD response's Content-Type. A missing header falls
 * back to a binary type, so the URL is played as media. With several values the last one wins; the
 * header name is matched in any case, as HTTP names are ("Content-type", "content-type").
 */
final class ContentTypeHandler implements ResponseCallback<Map<String, List<String>>> {
    final VideoSurfaceCallback surfaceCallback;

    ContentTypeHandler(VideoSurfaceCallback surfaceCallback) {
        this.surfaceCallback = surfaceCallback;
    }

    @Override
    public final void onResponse(final Response<Map<String, List<String>>> result) {
        if (result.success) {
            String contentType = "application/octet-stream";
            for (final Map.Entry<String, List<String>> entry : result.data.entrySet()) {
                if (entry.getKey() != null && entry.getKey().equalsIgnoreCase("Content-Type")) {
                    for (final String value : entry.getValue()) {
                        contentType = value;
                    }
                    break;
                }
            }
            // A JSON response means clickUrl is a feed that names the media.
            if (contentType.startsWith("application/json")) {
                new HttpTransport().get(this.surfaceCallback.popup.clickUrl, VideoFeed.class, new FeedHandler(this));
            }
            else {
                try {
                    this.surfaceCallback.popup.videoUrl = this.surfaceCallback.popup.clickUrl;
                    if (this.surfaceCallback.popup.mediaPlayer != null) {
                        this.surfaceCallback.popup.mediaPlayer.setDataSource(this.surfaceCallback.popup.session.activity, Uri.parse(this.surfaceCallback.popup.videoUrl));
                        this.surfaceCallback.popup.mediaPlayer.prepareAsync();
                    }
                }
                catch (final Exception ex) {
                    this.surfaceCallback.popup.finish(true, true);
                }
            }
        }
        else {
            // A failed HEAD request ends the popup with both flags set.
            this.surfaceCallback.popup.finish(true, true);
        }
    }
}
