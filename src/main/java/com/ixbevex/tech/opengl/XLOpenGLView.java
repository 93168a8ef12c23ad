package com.ixbevex.tech.opengl;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import unnamed.GLRenderThread;

/**
 * A SurfaceView drawn by its own GL thread (GLRenderThread). EGL is set up when the surface
 * exists; the thread creates the context and calls the frame methods below.
 */
public abstract class XLOpenGLView extends SurfaceView implements SurfaceHolder.Callback {

	public int glesVersion = 2;
	public EGLContext eglContext = null;
	public EGLConfig eglConfig = null;
	public int renderState = 0;

	protected GLRenderThread renderThread = null;

	private EGL10 egl = null;
	private EGLDisplay display = null;
	private EGLSurface surface = null;
	private int surfaceWidth = 0;
	private int surfaceHeight = 0;
	private long minimumSplashTime = 0;
	private final Queue<Runnable> eventQueue = new ConcurrentLinkedQueue<Runnable>();

	public XLOpenGLView(Context context) {
		super(context);
		getHolder().addCallback(this);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public static EGL10 getEgl(XLOpenGLView view) {
		return view.egl;
	}

	public static EGLDisplay getDisplay(XLOpenGLView view) {
		return view.display;
	}

	public static EGLSurface getSurface(XLOpenGLView view) {
		return view.surface;
	}

	public static int getSurfaceWidth(XLOpenGLView view) {
		return view.surfaceWidth;
	}

	public static int getSurfaceHeight(XLOpenGLView view) {
		return view.surfaceHeight;
	}

	public static long getMinimumSplashTime(XLOpenGLView view) {
		return view.minimumSplashTime;
	}

	public static Queue<Runnable> getEventQueue(XLOpenGLView view) {
		return view.eventQueue;
	}

	/** The surface size changed (first frames). */
	public abstract void onResize(int width, int height);

	/** Draws the first frame; returns the render state of later frames. */
	public abstract int onInitFrame(int width, int height);

	/** Draws one frame in a render state; -1 when the thread quits. */
	public abstract void onFrame(int renderState);

	/** Runs one frame; true when the frame is to be swapped to the screen. */
	public abstract boolean onRenderFrame(int width, int height);

	/** Rendering pauses. */
	public abstract void onPauseRendering();

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (egl == null) {
			egl = (EGL10) EGLContext.getEGL();
			display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(display, new int[2]);

			int[] attributes = {
					EGL10.EGL_RED_SIZE, 5,
					EGL10.EGL_GREEN_SIZE, 6,
					EGL10.EGL_BLUE_SIZE, 5,
					EGL10.EGL_DEPTH_SIZE, 16,
					// EGL_OPENGL_ES2_BIT or EGL_OPENGL_ES_BIT
					EGL10.EGL_RENDERABLE_TYPE, glesVersion < 2 ? 1 : 4,
					EGL10.EGL_NONE
			};
			EGLConfig[] configs = new EGLConfig[1];
			egl.eglChooseConfig(display, attributes, configs, 1, new int[1]);
			eglConfig = configs[0];
		}
		surface = egl.eglCreateWindowSurface(display, eglConfig, holder, null);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		surfaceWidth = width;
		surfaceHeight = height;

		if (renderThread == null) {
			renderThread = new GLRenderThread(this);
			renderThread.start();
		} else {
			renderThread.resumeRendering();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (renderThread != null)
			renderThread.pauseRendering();

		egl.eglDestroySurface(display, surface);
		surface = null;
	}
}
