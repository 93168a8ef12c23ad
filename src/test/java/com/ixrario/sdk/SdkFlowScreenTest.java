package com.ixrario.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixbevex.street.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The web view and its script bridge, the video, and dialogs in PopupActivity. */
@RunWith(RobolectricTestRunner.class)
public class SdkFlowScreenTest extends SdkFlowGame {
    static final String SERVER = "http://127.0.0.1:18088/";

    @Test
    public void webViewQuestionIsClosedByThePagesScript() throws Exception {
        game.IxrarioShowOpportunity("webview", delegate);
        WebView web = shown(game, R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(SERVER + "page?impressionId="));
        // A one-element array lets the lambda record the dialog's result.
        boolean[] confirmed = new boolean[1];
        JsResult alert = new JsResult(result -> confirmed[0] = result.getResult());
        // Calling onJsAlert directly stands for the page raising an alert. The SDK must show the
        // alert's text in its label and confirm the JsResult once continue is clicked.
        shadowOf(web).getWebChromeClient().onJsAlert(web, "page", "Hello driver", alert);
        assertEquals("Hello driver", ((TextView) shown(game, R.id.label)).getText().toString());
        click(game, R.id.continue_button);
        assertTrue(confirmed[0]);

        // Page scripts call the object registered under the name IxrarioSDK. Its impression id
        // must be the one at the end of the loaded URL, and its token must be the manager's auth
        // token.
        PopupWebViewJavaScriptHelper script = (PopupWebViewJavaScriptHelper) shadowOf(web).getJavascriptInterface("IxrarioSDK");
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&impressionId=" + script.getImpressionId()));
        assertEquals(OpportunityManager.getInstance().getAuthToken(), script.getSessionToken());

        // a link to a scheme that no installed app takes leaves the page showing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Returning true means the WebView does not navigate to the link itself. The next line
        // checks that the page view is still present.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "garage://tour"));
        assertNotNull(game.findViewById(R.id.web_view));

        // closePopup's argument is posted as the answer to the page field, checked at the end.
        fromPage(() -> script.closePopup("done"));

        // Closing from the script gives the same delegate arguments as the close button gives in
        // the other tests, and the web view is removed.
        waitForEngine("NativeDelegate.onCompleted(7, \"webview\", true, true)");
        assertNull(game.findViewById(R.id.web_view));
        waitFor(() -> answered("page", "done"));
    }

    @Test
    public void videoEndingByItselfCountsAsFinished() throws Exception {
        startVideo();
        // Three seconds of looper time is more than the 2000 ms clip that play registers, so the
        // player reaches its end without any user action.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        waitForEngine("NativeDelegate.onCompleted(7, \"video\", true, false)");
        waitFor(() -> answered("clip", "100%") && tracked("complete"));
    }

    @Test
    public void linkOutPageScriptPlaysDirectMediaAndHearsItFinish() throws Exception {
        PopupWebViewJavaScriptHelper script = linkOut("linkout", "page?from=garage");
        WebView web = game.findViewById(R.id.web_view);
        // A direct .mp4 URL given to showVideo. The asserts below expect a HEAD request for that
        // path and no request for the video feed.
        fromPage(() -> script.showVideo(SERVER + "video/clip.mp4", true, false, true, true, true));
        play();
        shown(game, R.id.pause_button);
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        // The end of playback reaches the page as a loaded javascript: URL calling videoFinished
        // with the played share.
        waitFor(() -> "javascript:videoFinished(\"100%\")".equals(shadowOf(web).getLastLoadedUrl()));
        // In each recorded request, element 0 is the method and element 1 is the path.
        assertTrue(server.requests.stream().anyMatch(r -> r[0].equals("HEAD") && r[1].equals("/video/clip.mp4")));
        assertFalse(server.requests.stream().anyMatch(r -> r[1].startsWith("/video/feed")));

        fromPage(() -> script.closePopup("seen"));
        waitForEngine("NativeDelegate.onCompleted(7, \"linkout\", true, true)");
    }

    @Test
    public void linkOutOnTheLastQuestionOpensItsPage() throws Exception {
        // For the garage opportunity the link-out answer leads to page?from=tour. Closing the page
        // from its script completes the opportunity.
        PopupWebViewJavaScriptHelper script = linkOut("garage", "page?from=tour");
        fromPage(() -> script.closePopup("seen"));
        waitForEngine("NativeDelegate.onCompleted(7, \"garage\", true, true)");
    }

    /** Picks the question's link-out answer; its page loads with the impression, and its script is given. */
    PopupWebViewJavaScriptHelper linkOut(String opportunity, String page) throws Exception {
        // Picking the first radio button and continuing opens the link-out page. Because the page
        // path already has a query, the impression id is appended with "&".
        game.IxrarioShowOpportunity(opportunity, delegate);
        ((RadioGroup) shown(game, R.id.radioGroup1)).getChildAt(0).performClick();
        click(game, R.id.continue_button);
        WebView web = shown(game, R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(SERVER + page + "&impressionId="));
        return (PopupWebViewJavaScriptHelper) shadowOf(web).getJavascriptInterface("IxrarioSDK");
    }

    @Test
    public void videoThePlayerCannotOpenEndsAsCancelled() throws Exception {
        game.IxrarioShowOpportunity("video", delegate);
        // no media info for the feed's clip: the player refuses it
        showSurface();
        // A refused clip ends the showing with the same delegate arguments as a user's close, and
        // the video view is removed.
        waitForEngine("NativeDelegate.onCompleted(7, \"video\", true, true)");
        assertNull(game.findViewById(R.id.video_view));
    }

    @Test
    public void videoClosedWhileItBuffersReleasesItsPlayer() throws Exception {
        // The create listener keeps the shadow of each MediaPlayer the SDK makes, so the test can
        // read the player's state; index 0 is the first one created.
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        game.IxrarioShowOpportunity("video", delegate);
        // the clip takes a second to prepare
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.parse(SERVER + "video/clip.mp4")),
                new ShadowMediaPlayer.MediaInfo(2000, 1000));
        // MediaInfo(2000, 1000) registered just above gives a 2000 ms clip whose prepare takes
        // 1000 ms of looper time.
        showSurface();
        waitFor(() -> tracked("impression"));
        // The impression is tracked before the one-second prepare delay has passed, so the player
        // is still PREPARING.
        assertEquals(ShadowMediaPlayer.State.PREPARING, players.get(0).getState());

        click(game, R.id.close_button);
        waitForEngine("NativeDelegate.onCompleted(7, \"video\", true, true)");
        // END is the shadow state after release(). The following two seconds of idle time let any
        // pending prepare finish, and no start event may be tracked afterwards.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertFalse(tracked("start"));
    }

    @Test
    public void videoFiresQuartilesAndATapClicksThrough() throws Exception {
        startVideo();
        // 1600 ms into the 2000 ms clip, the quarter, half and three-quarter marks (500, 1000 and
        // 1500 ms) have passed but the end has not, and no tap has happened yet.
        shadowOf(Looper.getMainLooper()).idleFor(1600, TimeUnit.MILLISECONDS);
        waitFor(() -> tracked("firstQuartile") && tracked("midpoint") && tracked("thirdQuartile"));
        assertFalse(tracked("click"));

        View controls = game.findViewById(R.id.play_pause_container);
        // Walk up from the play/pause container to the enclosing MediaController. A touch on the
        // controller itself is the click-through.
        while (!(controls instanceof MediaController)) {
            controls = (View) controls.getParent();
        }
        controls.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        waitFor(() -> tracked("click"));
        WebView web = shown(game, R.id.web_view);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(SERVER + "page?impressionId="));
        // 200 ms after the click-through page opens, the play button is visible again, meaning the
        // video is paused behind the page.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, game.findViewById(R.id.play_button).getVisibility());
    }

    @Test
    public void videoControlsPauseThenCloseCountsAsCancelled() throws Exception {
        startVideo();
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, game.findViewById(R.id.pause_button).getVisibility());
        // A single ACTION_DOWN on the container toggles playback. After 200 ms, play is visible
        // and pause is invisible.
        game.findViewById(R.id.play_pause_container).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS);
        assertEquals(View.VISIBLE, game.findViewById(R.id.play_button).getVisibility());
        assertEquals(View.INVISIBLE, game.findViewById(R.id.pause_button).getVisibility());

        click(game, R.id.close_button);
        waitForEngine("NativeDelegate.onCompleted(7, \"video\", true, true)");
        // Closing while paused tracks a close event and reports the cancelled delegate line.
        waitFor(() -> tracked("close"));
    }

    /** Plays the video question's feed: the surface comes, the feed is read, the clip starts. */
    void startVideo() throws Exception {
        game.IxrarioShowOpportunity("video", delegate);
        play();
        // The start event is the sign that the player prepared and began. Callers measure looper
        // time from here.
        waitFor(() -> tracked("start"));
    }

    /** The clip (2 s) can be played; the shown video view gets its surface. */
    void play() throws Exception {
        // A prepare delay of 0 lets the 2000 ms clip start as soon as the surface exists.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(game, Uri.parse(SERVER + "video/clip.mp4")),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        showSurface();
    }

    void showSurface() throws Exception {
        SurfaceView video = shown(game, R.id.video_view);
        // The fake holder keeps the callbacks that the video view registered. Calling
        // surfaceCreated on each stands for the surface appearing, and the SDK waits for this
        // before it plays.
        for (SurfaceHolder.Callback callback : shadowOf(video).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(video.getHolder());
        }
    }

    boolean tracked(String event) {
        // Exact path equality, so a tracking request carrying any further query parameter would
        // not count.
        return server.requests.stream().anyMatch(r -> r[1].equals("/track?event=" + event));
    }

    /** The page's script calls from a thread of the web view. */
    static void fromPage(Runnable call) throws InterruptedException {
        Thread page = new Thread(call);
        page.start();
        // join makes the call finish before the test goes on to check its effects.
        page.join();
    }

    @Test
    public void dialogsShowInPopupActivity() throws Exception {
        // With the activity mode on, the SDK starts PopupActivity instead of adding views to the
        // game. The first intent it sends is the spinner, and the question then arrives as a new
        // intent to the same popup.
        IxrarioClient.setUseActivity(true);
        game.IxrarioShowOpportunity("textonly", delegate);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent spinner = shadowOf(game).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), spinner.getComponent().getClassName());
        ActivityController<PopupActivity> popup = Robolectric.buildActivity(PopupActivity.class, spinner).setup();
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        popup.newIntent(shadowOf(game).getNextStartedActivity());

        shown(popup.get(), R.id.continue_button);
        // The question lives only in the popup; the game's own view tree has no continue button.
        assertNull(game.findViewById(R.id.continue_button));
        click(popup.get(), R.id.continue_button);
        waitForEngine("NativeDelegate.onCompleted(7, \"textonly\", true, false)");
        // Completing the question finishes the popup activity.
        assertTrue(popup.get().isFinishing());
    }
}
