package com.ixbevex.street;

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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameLaunchUrlTest {
	@Rule
	public GameEngineLines engine = new GameEngineLines();

	private static void runGlTasks(StreetGameActivity activity) {
		XLOpenGLView view = (XLOpenGLView) ((FrameLayout) activity.findViewById(R.id.root_layout)).getChildAt(0);
		Runnable task;
		while ((task = XLOpenGLView.getEventQueue(view).poll()) != null)
			task.run();
	}

	@Test
	public void launchAndNewIntentUrlsReachTheEngineOnTheGlThread() {
		// a new process starts with its first launch still ahead
		ReflectionHelpers.setStaticField(MainActivity.class, "firstLaunch", true);
		Intent launch = new Intent(Intent.ACTION_VIEW, Uri.parse("street://race?id=1"));
		StreetGameActivity activity = Robolectric.buildActivity(StreetGameActivity.class, launch).setup().get();

		assertFalse(engine.text().contains("NativeAPPdoRendezVousSessionLaunch"));
		runGlTasks(activity);
		assertTrue(engine.text().contains("NativeAPPdoRendezVousSessionLaunch(\"street://race?id=1\", true)"));

		activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("street://gift")));
		runGlTasks(activity);
		assertTrue(engine.text().contains("NativeAPPdoRendezVousSessionLaunch(\"street://gift\", false)"));
	}
}
