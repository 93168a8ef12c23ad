package com.ixbevex.tech.app;

/**
 * Calls into the native game engine (libgame.so, loaded by MainApplication.onCreate).
 */
public class NDKwrapper {

	// Application

	/**
	 * Bit mask of the social platforms the engine supports; bit 4 requests Google Play.
	 */
	public static native int NativeAPPSupportedSocialPlatforms();

	/**
	 * Answers a pending engine request: 0 with the UTF-8 text, 5 on cancel, 6 when a web view is
	 * dismissed.
	 */
	public static native void NativeAPPjavaResponse(int code, byte[] data);

	public static native int NativeAPPdoRendezVousSessionLaunch(String url, boolean firstLaunch);

	public static native void NativeAPPresume();

	public static native void NativeAPPpause();

	public static native void NativeAPPOnMessage(String title, String text, String data, boolean local);

	// Input

	public static native void NativeINPjoystick(float x, float y, float z, float rz, float brake, float gas);

	public static native void NativeINPdpad(float x, float y);

	public static native void NativeINPdetectDevices(boolean joystick, boolean touchscreen);

	public static native void NativeINPkey(boolean down, int keyCode, int meta);

	public static native void NativeINPaccelerometer(float x, float y, float z);

	// Frames, called on the GL thread

	public static native void NativeGFXresize(int width, int height);

	/**
	 * Draws the first frame and returns the render state that later frames are drawn with.
	 */
	public static native int NativeGFXinit(int width, int height);

	/**
	 * Draws one frame in the given render state; -1 tells the engine the GL thread quits.
	 */
	public static native void NativeGFXframe(int renderState);

	/**
	 * Runs one frame of the game; true when the frame is to be shown.
	 */
	public static native boolean NativeGFXrender(int width, int height);

	public static native void NativeGFXpause();
}
