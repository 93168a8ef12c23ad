/*
 * Drives an XLOpenGLView's EGL context and render loop on a dedicated thread, with state as the
 * handshake between callers and this thread. run makes the context current, creating one if the
 * view has none or if the old one reports EGL_BAD_CONTEXT, and runs a setup sequence whenever a
 * new context is made. It then loops on state to render frames and queued events, pause, resume,
 * or release the context on quit. pauseRendering and quitRendering block the caller, polling every
 * 20 ms until the loop reports paused or stopped, so they cannot be called from this thread.
 * resumeRendering only posts a request.
 */
package unnamed;

import android.opengl.EGL14;
import android.os.SystemClock;

import com.ixbevex.tech.opengl.XLOpenGLView;

import javax.microedition.khronos.egl.EGL10;

public final class GLRenderThread extends Thread {
    /**
     * The view's eglContext and renderState fields are read and written here, so they outlive this
     * thread and a later run reuses a stored context.
     */
    final XLOpenGLView view;
    // 0 stopped, 1 resume requested, 2 rendering, 3 pause requested, 4 paused, 5 quit requested.
    // Read and written by the UI thread and this thread; a request made while a resume is handled
    // is kept (the writes below hold this thread's lock).
    private volatile int state;
    /**
     * Counts queued events run so far; it only feeds the message text built before each event.
     */
    private int queuedEventCount;
    public GLRenderThread(XLOpenGLView glview) {
        super("OpenGL Thread");
        state = 0;
        queuedEventCount = 0;
        view = glview;
    }

    /**
     * Returns at once when stopped; otherwise it waits for the loop's pause case to call
     * onPauseRendering and set 4.
     */
    public final void pauseRendering() {
        if (state != 0) {
            synchronized (this) {
                state = 3;
            }
            while (state != 4) {
                SystemClock.sleep(20L);
            }
        }
    }

    /**
     * Any state other than rendering or a pending resume becomes a resume request, which the
     * loop's case 1 turns back into rendering.
     */
    public final void resumeRendering() {
        if (state != 2 && state != 1) {
            state = 1;
        }
    }

    /**
     * Blocks until the loop's quit case releases the context, calls onFrame(-1) and sets 0, which
     * also ends run.
     */
    public final void quitRendering() {
        if (state != 0) {
            synchronized (this) {
                state = 5;
            }
            while (state != 0) {
                SystemClock.sleep(20L);
            }
        }
    }

    public final void run() {
        boolean contextChanged;
        long elapsedSplashTime;
        int[] version;

        contextChanged = false;
        elapsedSplashTime = 0;
        // Attribute list asking eglCreateContext for the view's GLES client version, ended by
        // EGL_NONE. It is passed only when glesVersion is 2 or more; null requests the default
        // context.
        version = new int[]{
                EGL14.EGL_CONTEXT_CLIENT_VERSION,
                view.glesVersion,
                EGL14.EGL_NONE
        };
        new StringBuilder()
                .append("Attrib glversion=")
                .append(view.glesVersion)
                .toString();

        // Requests written after this point are kept and handled on the first loop pass.
        state = 2;
        // A context kept from an earlier run is reused, and only a newly made one triggers the
        // setup sequence.
        if(view.eglContext == null) {
            view.eglContext = XLOpenGLView.getEgl(view).eglCreateContext(XLOpenGLView.getDisplay(view), view.eglConfig, EGL10.EGL_NO_CONTEXT, view.glesVersion < 2 ? null : version);
            if(view.eglContext == EGL10.EGL_NO_CONTEXT)
                throw new RuntimeException("eglCreateContext failed");
            contextChanged = true;
        }

        XLOpenGLView.getSurface(view);

        if(!XLOpenGLView.getEgl(view).eglMakeCurrent(XLOpenGLView.getDisplay(view), XLOpenGLView.getSurface(view), XLOpenGLView.getSurface(view), view.eglContext)) {
            int error = XLOpenGLView.getEgl(view).eglGetError();
            new StringBuilder()
                    .append("eglMakeCurrent : eglGetError returned ")
                    .append(error)
                    .toString();

            // Only EGL_BAD_CONTEXT is retried, by creating a fresh context and binding it again;
            // if either step fails, the thread throws.
            if(error == EGL14.EGL_BAD_CONTEXT) {
                view.eglContext = XLOpenGLView.getEgl(view).eglCreateContext(XLOpenGLView.getDisplay(view), view.eglConfig, EGL10.EGL_NO_CONTEXT, view.glesVersion < 2 ? null : version);
                if(view.eglContext == EGL10.EGL_NO_CONTEXT) {
                    int createError = XLOpenGLView.getEgl(view).eglGetError();
                    throw new RuntimeException("eglCreateContext failed");
                }
                if(!XLOpenGLView.getEgl(view).eglMakeCurrent(XLOpenGLView.getDisplay(view), XLOpenGLView.getSurface(view), XLOpenGLView.getSurface(view), view.eglContext)) {
                    int retryError = XLOpenGLView.getEgl(view).eglGetError();
                    throw new RuntimeException("eglMakeCurrent failed");
                }
                contextChanged = true;
            }
        }

        view.eglContext.getGL();
        // Setup for a new context: resize to the surface size and present twice, then let
        // onInitFrame produce the renderState later passed to onFrame.
        if(contextChanged) {
            long startTime = System.currentTimeMillis();
            XLOpenGLView.getEgl(view);
            view.onResize(XLOpenGLView.getSurfaceWidth(view), XLOpenGLView.getSurfaceHeight(view));
            XLOpenGLView.getEgl(view).eglSwapBuffers(XLOpenGLView.getDisplay(view), XLOpenGLView.getSurface(view));

            XLOpenGLView.getEgl(view);
            view.onResize(XLOpenGLView.getSurfaceWidth(view), XLOpenGLView.getSurfaceHeight(view));
            XLOpenGLView.getEgl(view).eglSwapBuffers(XLOpenGLView.getDisplay(view), XLOpenGLView.getSurface(view));

            XLOpenGLView.getEgl(view);
            view.renderState = view.onInitFrame(XLOpenGLView.getSurfaceWidth(view), XLOpenGLView.getSurfaceHeight(view));

            elapsedSplashTime = System.currentTimeMillis() - startTime;
            // Example: with a minimum splash time of 2000 and setup taking 350 ms, the thread
            // sleeps 1650 ms before the final swap. A negative elapsed time, from the wall clock
            // moving back, skips the sleep.
            if ((elapsedSplashTime >= 0) && (elapsedSplashTime < XLOpenGLView.getMinimumSplashTime(view))) {
                SystemClock.sleep(XLOpenGLView.getMinimumSplashTime(view)-elapsedSplashTime);
            }
            XLOpenGLView.getEgl(view).eglSwapBuffers(XLOpenGLView.getDisplay(view), XLOpenGLView.getSurface(view));
        }
        else
            view.onFrame(view.renderState);
        // In this class, only the quit case sets 0, so the loop runs until a quit is handled.
        while (state != 0) {
            switch (state) {
            case 5:
                // Releases the context by binding no surface and no context; if this fails, the
                // quit still continues to onFrame(-1) and state 0.
                if(!XLOpenGLView.getEgl(view).eglMakeCurrent(XLOpenGLView.getDisplay(view), EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT)) {
                    int error = XLOpenGLView.getEgl(view).eglGetError();
                    new StringBuilder()
                            .append("case REQUEST_QUIT - eglMakeCurrent : eglGetError returned ")
                            .append(error)
                            .toString();
                }
                view.onFrame(-1);
                state = 0;
                break;
            // Resume: bind the surface and context again. If the context went bad, make a new one
            // and repeat the full setup sequence, though here a failed second bind does not throw.
            // The stored renderState is drawn in either case.
            case 1:
                XLOpenGLView.getSurface(view);
                if (!XLOpenGLView.getEgl(view).eglMakeCurrent(XLOpenGLView.getDisplay(view), XLOpenGLView.getSurface(view), XLOpenGLView.getSurface(view), view.eglContext)) {
                    int error = XLOpenGLView.getEgl(view).eglGetError();

                    if(error == EGL14.EGL_BAD_CONTEXT) {
                        view.eglContext = XLOpenGLView.getEgl(view).eglCreateContext(XLOpenGLView.getDisplay(view), view.eglConfig, EGL10.EGL_NO_CONTEXT, view.glesVersion < 2 ? null : version);
                        if (view.eglContext == EGL10.EGL_NO_CONTEXT) {
                            throw new RuntimeException("eglCreateContext failed");
                        }
                        if (!XLOpenGLView.getEgl(view).eglMakeCurrent(XLOpenGLView.getDisplay(view), XLOpenGLView.getSurface(view), XLOpenGLView.getSurface(view), view.eglContext)) {
                            int retryError = XLOpenGLView.getEgl(view).eglGetError();
                            new StringBuilder()
                                    .append("public void run - eglMakeCurrent : eglGetError returned ")
                                    .append(retryError)
                                    .toString();
                        }
                        view.eglContext.getGL();
                        long startTime = System.currentTimeMillis();
                        XLOpenGLView.getEgl(view);
                        view.onResize(XLOpenGLView.getSurfaceWidth(view), XLOpenGLView.getSurfaceHeight(view));
                        XLOpenGLView.getEgl(view).eglSwapBuffers(XLOpenGLView.getDisplay(view), XLOpenGLView.getSurface(view));

                        XLOpenGLView.getEgl(view);
                        view.onResize(XLOpenGLView.getSurfaceWidth(view), XLOpenGLView.getSurfaceHeight(view));
                        XLOpenGLView.getEgl(view).eglSwapBuffers(XLOpenGLView.getDisplay(view), XLOpenGLView.getSurface(view));

                        XLOpenGLView.getEgl(view);
                        view.renderState = view.onInitFrame(XLOpenGLView.getSurfaceWidth(view), XLOpenGLView.getSurfaceHeight(view));

                        elapsedSplashTime = System.currentTimeMillis() - startTime;
                        if ((elapsedSplashTime >= 0) && (elapsedSplashTime < XLOpenGLView.getMinimumSplashTime(view)))
                            SystemClock.sleep(XLOpenGLView.getMinimumSplashTime(view) - elapsedSplashTime);
                        XLOpenGLView.getEgl(view).eglSwapBuffers(XLOpenGLView.getDisplay(view), XLOpenGLView.getSurface(view));
                    }
                }
                view.onFrame(view.renderState);
                // Example: if pauseRendering set 3 while onFrame ran, state is no longer 1, and
                // the next pass pauses instead of rendering.
                synchronized (this) {
                    if (state == 1)
                        state = 2;
                }
                break;
            case 2:
                // Runs every queued Runnable on this thread before the frame, so events posted
                // from other threads run with the context current. Polling continues until the
                // queue is empty, so events added during the drain also run in this pass.
                if (!XLOpenGLView.getEventQueue(view).isEmpty()) {
                    Runnable event;
                    for (; (event = XLOpenGLView.getEventQueue(view).poll()) != null; event.run()) {
                        new StringBuilder()
                                .append("about to call queued event ")
                                .append(queuedEventCount)
                                .toString();
                        queuedEventCount++;
                    }

                }
                XLOpenGLView.getEgl(view);
                // Presents only when onRenderFrame returns true. A failed swap ends the thread
                // only for EGL_CONTEXT_LOST; on other errors the loop goes on.
                if (view.onRenderFrame(XLOpenGLView.getSurfaceWidth(view), XLOpenGLView.getSurfaceHeight(view)) && !XLOpenGLView.getEgl(view).eglSwapBuffers(XLOpenGLView.getDisplay(view), XLOpenGLView.getSurface(view))) {
                    int error = XLOpenGLView.getEgl(view).eglGetError();
                    if (error == EGL14.EGL_CONTEXT_LOST)
                        throw new RuntimeException("eglSwapBuffers reported a lost context");
                }
                break;
            // onPauseRendering runs here on the render thread; setting 4 then releases the caller
            // waiting in pauseRendering.
            case 3:
                XLOpenGLView.getEgl(view);
                view.onPauseRendering();
                state = 4;
                break;
            // Idles in 10 ms steps until a resume or quit request changes state.
            case 4:
                SystemClock.sleep(10L);
                break;
            }
        }
    }
}
