package com.ixrario.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.ixbevex.street.GameEngineLines;
import com.ixbevex.street.StreetGameActivity;
import com.ixbevex.tech.NativeDelegate;

import java.lang.reflect.Field;
import java.net.BindException;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.SdkServer;

/**
 * Starts the game as Android does, against the SDK server stand-in, and waits until the SDK's
 * session has started. The engine's delegate (handle 7) prints what it is told.
 */
public abstract class SdkFlowGame {
    /**
     * The rule collects the text the engine prints for the delegate; waitForEngine searches that
     * text.
     */
    @Rule
    public GameEngineLines engine = new GameEngineLines();
    SdkServer server;
    ActivityController<StreetGameActivity> controller;
    StreetGameActivity game;
    final NativeDelegate delegate = new NativeDelegate(7);

    @Before
    public void startGame() throws Exception {
        // The loop ends as soon as a start succeeds and retries once a second. With i running from
        // 0, the 61st BindException is rethrown, so a held port is waited on for about a minute.
        for (int i = 0; server == null; i++) {
            try {
                server = SdkServer.start(18088);
            } catch (BindException e) {
                // another test JVM holds the port for a while
                if (i == 60) {
                    throw e;
                }
                Thread.sleep(1000);
            }
        }
        // Setting the private static instance to null makes getInstance build a fresh manager.
        // Without this, a session or shown opportunity from an earlier test in the same JVM would
        // carry over.
        Field instance = OpportunityManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Android grants the manifest's normal permissions at install
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // setup() runs create, start and resume; the activity's own startup starts the SDK session
        // that the next line waits for.
        controller = Robolectric.buildActivity(StreetGameActivity.class).setup();
        game = controller.get();
        waitFor(() -> OpportunityManager.getInstance().sessionId != null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls up to 1000 rounds of about 10 ms each, so roughly ten seconds. Each round idles the
     * main looper so that work posted from network threads runs. The final assert fails the test
     * if the condition never became true.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    void waitForEngine(String line) throws InterruptedException {
        // A substring match over everything printed so far, so a matching line from earlier in the
        // same test also satisfies it.
        waitFor(() -> engine.text().contains(line));
    }

    /** Waits for the view to show in the activity. */
    static <T extends View> T shown(Activity activity, int id) throws InterruptedException {
        // The first lookup only polls. The second returns the view, cast to the type the caller's
        // variable asks for.
        waitFor(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling lets the work that the click posted run before the caller checks the outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the server stand-in received this answer. */
    boolean answered(String field, String value) {
        // Each recorded answer set maps fields to values; a match in any set, from any request,
        // counts.
        for (List<Map<String, String>> list : server.answers.values()) {
            for (Map<String, String> answers : list) {
                if (value.equals(answers.get(field))) {
                    return true;
                }
            }
        }
        return false;
    }
}
