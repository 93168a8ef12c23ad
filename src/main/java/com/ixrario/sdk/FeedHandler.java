/*
 * Handles the JSON feed fetched from clickUrl after its Content-Type showed JSON. The feed is
 * stored on the popup, where tracking and click handling later read it. The URL of the first
 * creative's first media file is then checked, the feed's impression URLs are requested, and the
 * player is given that media to prepare, which ends in the popup's onPrepared. A failed request, a
 * feed without a usable media URL, or a player that throws on the source each end the popup with
 * an "error" status.
 */
package com.ixrario.sdk;

import android.net.Uri;

import com.ixrario.sdk.json.VideoFeed;

final class FeedHandler implements ResponseCallback<VideoFeed> {
    final ContentTypeHandler responseHandler;

    FeedHandler(ContentTypeHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public final void onResponse(final Response<VideoFeed> jsonResult) {
        if (jsonResult.success) {
            // Stored before validation, so the feed stays on the popup even when the popup then
            // ends for lack of media.
            responseHandler.surfaceCallback.popup.videoFeed = jsonResult.data;
            // Walks ad, inline, first creative, its linear part and its first media file. Every
            // link must exist and the URL must be non-empty, otherwise the popup fails below.
            if (responseHandler.surfaceCallback.popup.videoFeed.getAd() != null && responseHandler.surfaceCallback.popup.videoFeed.getAd().getInLine() != null && responseHandler.surfaceCallback.popup.videoFeed.getAd().getInLine().getCreatives() != null && responseHandler.surfaceCallback.popup.videoFeed.getAd().getInLine().getCreatives().size() > 0 && responseHandler.surfaceCallback.popup.videoFeed.getAd().getInLine().getCreatives().get(0).getLinear() != null && responseHandler.surfaceCallback.popup.videoFeed.getAd().getInLine().getCreatives().get(0).getLinear().getMediaFiles() != null && responseHandler.surfaceCallback.popup.videoFeed.getAd().getInLine().getCreatives().get(0).getLinear().getMediaFiles().size() > 0 && responseHandler.surfaceCallback.popup.videoFeed.getAd().getInLine().getCreatives().get(0).getLinear().getMediaFiles().get(0).getUrl() != null && responseHandler.surfaceCallback.popup.videoFeed.getAd().getInLine().getCreatives().get(0).getLinear().getMediaFiles().get(0).getUrl().length() > 0) {
                final String videoUrl = responseHandler.surfaceCallback.popup.videoFeed.getAd().getInLine().getCreatives().get(0).getLinear().getMediaFiles().get(0).getUrl();
                new StringBuilder().append("found successful json result playing video at (").append(videoUrl).append(")");
                // Impression URLs are requested as given, without the resolveTemplate step that
                // tracking and click URLs get, and before the player is set up.
                if (responseHandler.surfaceCallback.popup.videoFeed.getAd().getInLine().getImpression() != null) {
                    for (final String url : responseHandler.surfaceCallback.popup.videoFeed.getAd().getInLine().getImpression()) {
                        new StringBuilder().append("firing impression pixel at (").append(url).append(")");
                        new HttpTransport().get(url);
                    }
                }
                try {
                    responseHandler.surfaceCallback.popup.videoUrl = videoUrl;
                    // The player is null once finish or onPrepared has released it; then the URL
                    // is stored but nothing is prepared.
                    if (responseHandler.surfaceCallback.popup.mediaPlayer != null) {
                        responseHandler.surfaceCallback.popup.mediaPlayer.setDataSource(responseHandler.surfaceCallback.popup.session.activity, Uri.parse(responseHandler.surfaceCallback.popup.videoUrl));
                        responseHandler.surfaceCallback.popup.mediaPlayer.prepareAsync();
                    }
                } catch (final Exception ignored) {
                    // the player can't take the feed's media: the popup ends as failed
                    responseHandler.surfaceCallback.popup.finish(true, true);
                }
            } else {
                // The feed has no playable media URL, so the popup reports an error.
                responseHandler.surfaceCallback.popup.finish(true, true);
            }
        } else {
            // The feed request itself failed.
            responseHandler.surfaceCallback.popup.finish(true, true);
        }
    }
}
