/*
 * Checks that the URL of a VIEW intent reaches the engine's NativeAPPdoRendezVousSessionLaunch
 * only when the GL view's queued tasks run. The launching intent passes true and a later
 * onNewIntent passes false, and a pause and resume must not send either URL again.
 */
package com.ixbevex.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

import com.ixbevex.tech.app.MainActivity;
import com.ixbevex.tech.opengl.XLOpenGLView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameLaunchUrlTest {
	@Rule
	public GameEngineLines engine = new GameEngineLines();

	/**
	 * No GL thread runs in this test, so this drains the GL view's event queue on the test thread
	 * instead.
	 */
	private static void runGlTasks(StreetGameActivity activity) {
		XLOpenGLView view = (XLOpenGLView) ((FrameLayout) activity.findViewById(R.id.root_layout)).getChildAt(0);
		Runnable task;
		// poll returns null once the queue is empty; tasks queued while draining run too.
		while ((task = XLOpenGLView.getEventQueue(view).poll()) != null)
			task.run();
	}

	@Test
	public void launchAndNewIntentUrlsReachTheEngineOnTheGlThread() {
		// a new process starts with its first launch still ahead
		ReflectionHelpers.setStaticField(MainActivity.class, "firstLaunch", true);
		Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("street://race?id=1"));
		ActivityController<StreetGameActivity> controller = Robolectric.buildActivity(StreetGameActivity.class, launch).setup();
		StreetGameActivity activity = controller.get();

		// Before the queue is drained, the launch must not yet have reached the engine, which
		// proves it is deferred to the GL thread.
		assertFalse(engine.text().contains("NativeAPPdoRendezVousSessionLaunch"));
		runGlTasks(activity);
		assertTrue(engine.text().contains("NativeAPPdoRendezVousSessionLaunch(\"street://race?id=1\", true)"));

		activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("street://gift")));
		runGlTasks(activity);
		assertTrue(engine.text().contains("NativeAPPdoRendezVousSessionLaunch(\"street://gift\", false)"));

		// resumed later: neither URL is launched again
		controller.pause().resume();
		runGlTasks(activity);
		// With limit -1, split keeps trailing empty pieces, so the piece count minus one counts
		// occurrences: two launches give three pieces.
		assertEquals(2, engine.text().split("NativeAPPdoRendezVousSessionLaunch", -1).length - 1);
	}
}
