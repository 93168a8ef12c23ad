/*
 * Drives StreetGameActivity through stop and restart under Robolectric. It checks that the engine
 * hears NativeAPPpause and NativeAPPresume, that the GL view leaves the root layout and rejoins
 * it, and that the sensor listener is removed and registered again.
 */
package com.ixbevex.street;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameLifecycleTest {
	@Rule
	public GameEngineLines engine = new GameEngineLines();

	// Destroy is left out: StreetGameActivity.onDestroy ends the process.
	@Test
	public void pauseAndResumeReachTheEngineViewAndSensor() {
		ActivityController<StreetGameActivity> controller = Robolectric.buildActivity(StreetGameActivity.class).setup();
		StreetGameActivity activity = controller.get();
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		// Held across the cycle so the test can check that the same view object comes back, not a
		// new one.
		View glView = ((FrameLayout) activity.findViewById(R.id.root_layout)).getChildAt(0);
		// Clears the startup lines so the assertions see only output from the cycle below.
		engine.clear();

		controller.pause().stop();
		assertTrue(engine.text().contains("NativeAPPpause()"));
		assertNull(glView.getParent());
		assertFalse(shadowOf(sensors).hasListener(activity));

		engine.clear();
		controller.restart().start().resume();
		assertTrue(engine.text().contains("NativeAPPresume()"));
		// assertSame compares identity: the original view must be back under root_layout.
		assertSame(activity.findViewById(R.id.root_layout), glView.getParent());
		assertTrue(shadowOf(sensors).hasListener(activity));
	}
}
