/*
 * Checks how StreetGameActivity routes keys, gamepad axes, the d-pad hat and the accelerometer to
 * the engine, under Robolectric. The engine's native calls print their arguments to System.err,
 * and the GameEngineLines rule captures that text, so each test asserts on substrings such as
 * "NativeINPkey(true, 19, 1)".
 */
package com.ixbevex.street;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.input.InputManager;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class GameInputTest {
	/**
	 * The fake pad is registered under this id and the motion event claims it as its device, so
	 * both must match for InputDevice.getDevice(PAD) to find the pad.
	 */
	private static final int PAD = 7;

	@Rule
	public GameEngineLines engine = new GameEngineLines();

	private StreetGameActivity activity;

	@Before
	public void startGame() {
		// setup() runs create, start and resume, so each test begins with a running game.
		activity = Robolectric.buildActivity(StreetGameActivity.class).setup().get();
	}

	private void connectGamepad() {
		InputDevice.Builder pad = new InputDevice.Builder().setId(PAD).setName("pad")
				.setSources(InputDevice.SOURCE_JOYSTICK | InputDevice.SOURCE_GAMEPAD);
		// flat 0.05 is raised to the 0.1 dead zone; a gas pedal is missing, so the right trigger counts
		for (int axis : new int[] { MotionEvent.AXIS_X, MotionEvent.AXIS_Y, MotionEvent.AXIS_BRAKE,
				MotionEvent.AXIS_LTRIGGER, MotionEvent.AXIS_RTRIGGER, MotionEvent.AXIS_HAT_X })
			pad.addMotionRange(axis, InputDevice.SOURCE_JOYSTICK, -1, 1, 0.05f, 0, 0);
		// Registering with the shadow InputManager makes the pad visible to InputDevice lookups
		// and to the activity's device checks.
		shadowOf(activity.getSystemService(InputManager.class)).addInputDevice(pad.build());
	}

	@Test
	public void keysGoToTheEngineExceptSystemKeysAndBackClosesTheKeyboard() {
		// KEYCODE_DPAD_UP is 19 and META_SHIFT_ON is 1, which gives the expected "19, 1" in the
		// engine lines.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP, 0, KeyEvent.META_SHIFT_ON)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP, 0, KeyEvent.META_SHIFT_ON)));
		// Volume is a system key: its return value isn't checked, only that no press with code 24
		// reaches the engine.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue(engine.text().contains("NativeINPkey(true, 19, 1)"));
		assertTrue(engine.text().contains("NativeINPkey(false, 19, 1)"));
		assertFalse(engine.text().contains("NativeINPkey(true, 24,"));

		activity.showPlatformKeyboard("", "name", 0, false, false, false, false, 10, 0, false, 0);
		assertTrue(activity.getKeyboard().isActive());
		// Back while the keyboard is open must be consumed and close it without reaching the
		// engine as key 4.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(activity.getKeyboard().isActive());
		assertFalse(engine.text().contains("NativeINPkey(true, 4,"));
	}

	@Test
	public void gamepadAxesGoToTheEngineOutsideTheDeadZone() {
		connectGamepad();
		MotionEvent.PointerProperties[] properties = { new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords() };
		// 0.08 lies inside the 0.1 dead zone, so X is expected as 0, while Y at -0.5 passes
		// through.
		coords[0].setAxisValue(MotionEvent.AXIS_X, 0.08f);
		coords[0].setAxisValue(MotionEvent.AXIS_Y, -0.5f);
		coords[0].setAxisValue(MotionEvent.AXIS_BRAKE, 0.75f);
		coords[0].setAxisValue(MotionEvent.AXIS_LTRIGGER, 0.25f);
		coords[0].setAxisValue(MotionEvent.AXIS_RTRIGGER, 0.5f);
		// A hat X of 1 with no hat Y must give the d-pad reading (1, 0).
		coords[0].setAxisValue(MotionEvent.AXIS_HAT_X, 1);
		MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, properties, coords, 0, 0, 1, 1,
				PAD, 0, InputDevice.SOURCE_JOYSTICK, 0);
		// This links the event to the registered pad, whose motion ranges carry the flat value.
		shadowOf(event).setDevice(InputDevice.getDevice(PAD));

		assertTrue(activity.onGenericMotionEvent(event));
		// Besides X and Y, the expected line ends with the brake's 0.75 and the right trigger's
		// 0.5.
		assertTrue(engine.text().contains("NativeINPjoystick(0, -0.5, 0, 0, 0.75, 0.5)"));
		assertTrue(engine.text().contains("NativeINPdpad(1, 0)"));
	}

	@Test
	public void accelerometerIsRemappedByRotation() {
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		float[] values = { 1, 2, 3 };

		// The same reading (1, 2, 3) at three rotations must give three different lines; z stays 3
		// in each.
		activity.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, values).build());
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		activity.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, values).build());
		shadowOf(activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_180);
		activity.onSensorChanged(SensorEventBuilder.newBuilder(accelerometer, values).build());

		assertTrue(engine.text().contains("NativeINPaccelerometer(2, 1, 3)"));
		assertTrue(engine.text().contains("NativeINPaccelerometer(1, -2, 3)"));
		assertTrue(engine.text().contains("NativeINPaccelerometer(-2, -1, 3)"));
	}

	@Test
	public void connectedGamepadIsDetected() {
		connectGamepad();
		// Called directly because the pad was added after setup had already reported devices; only
		// the leading true is checked.
		activity.CheckInputDevices();
		assertTrue(engine.text().contains("NativeINPdetectDevices(true, "));
	}
}
