/*
 * Checks a normal start and an aborted start of StreetGameActivity under Robolectric. A normal
 * start must put a GlView first in root_layout, tell the engine to resume and detect devices, and
 * register the activity as the main activity and as a sensor listener. On a low-RAM device the
 * game must instead start AbortDialog, whose alert shows the abort title and message and finishes
 * that activity once OK is pressed.
 */
package com.ixbevex.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.FrameLayout;

import com.ixbevex.tech.AndroidUtils;
import com.ixbevex.tech.app.AbortDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.GlView;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest {
	@Rule
	public GameEngineLines engine = new GameEngineLines();

	@Test
	public void startsWithTheGlViewAndTellsTheEngine() {
		StreetGameActivity activity = Robolectric.buildActivity(StreetGameActivity.class).setup().get();

		FrameLayout root = activity.findViewById(R.id.root_layout);
		assertTrue(root.getChildAt(0) instanceof GlView);
		assertTrue(engine.text().contains("NativeAPPresume()"));
		assertTrue(engine.text().contains("NativeINPdetectDevices("));
		// GetMainActivity must return this very instance, so the activity registers itself during
		// startup.
		assertSame(activity, AndroidUtils.GetMainActivity());
		assertNotNull(activity.getGPGameHelper());
		SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
		assertTrue(shadowOf(sensors).hasListener(activity));
	}

	@Test
	public void abortsWhenTheDeviceCannotRunTheGame() {
		Context app = RuntimeEnvironment.getApplication();
		// Marking the device as low-RAM is what makes the game treat it as unable to run.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setIsLowRamDevice(true);

		// The dialog then covers the game, which pauses.
		StreetGameActivity activity = Robolectric.buildActivity(StreetGameActivity.class).setup().pause().get();

		// getNextStartedActivity takes the intent the game started; building a real AbortDialog
		// from it lets the test inspect the alert.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(AbortDialog.class.getName(), intent.getComponent().getClassName());
		AbortDialog dialog = Robolectric.buildActivity(AbortDialog.class, intent).setup().get();
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The expected strings come from the same resource ids that AbortDialogDefaults holds.
		assertEquals(app.getString(R.string.abort_title), shadowOf(alert).getTitle().toString());
		assertEquals(app.getString(R.string.abort_message), shadowOf(alert).getMessage().toString());

		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs anything the click posted before the test checks that the
		// activity is finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(dialog.isFinishing());
	}
}
