package unnamed;

import android.app.Activity;
import android.view.ViewGroup;

import com.ixbevex.tech.app.NDKwrapper;
import com.ixbevex.tech.opengl.XLOpenGLView;

import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL view: its frames are drawn by the engine, and tasks queued here run on its GL
 * thread.
 */
public class GlView extends XLOpenGLView {

    public GlView(Activity activity) {
        super(activity);
    }

    /**
     * The view outlives its first activity; a new one takes it over.
     */
    public void attachActivity(Activity activity) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void queueTask(Runnable task) {
        getEventQueue(this).add(task);
    }

    public void resume() {
        if (renderThread != null && getSurface(this) != null) {
            renderThread.resumeRendering();
        }
    }

    public void pause() {
        if (renderThread != null) {
            renderThread.pauseRendering();
        }
    }

    public void destroy() {
        if (renderThread != null) {
            renderThread.quitRendering();
            renderThread = null;
        }
    }

    /**
     * Reads a GL string (GL10.GL_EXTENSIONS, ...) from the view's context; null without one.
     */
    public String getGlString(int name) {
        if (eglContext == null) {
            return null;
        }
        GL10 gl = (GL10) eglContext.getGL();
        return gl == null ? null : gl.glGetString(name);
    }

    @Override
    public void onResize(int width, int height) {
        NDKwrapper.NativeGFXresize(width, height);
    }

    @Override
    public int onInitFrame(int width, int height) {
        return NDKwrapper.NativeGFXinit(width, height);
    }

    @Override
    public void onFrame(int renderState) {
        NDKwrapper.NativeGFXframe(renderState);
    }

    @Override
    public boolean onRenderFrame(int width, int height) {
        return NDKwrapper.NativeGFXrender(width, height);
    }

    @Override
    public void onPauseRendering() {
        NDKwrapper.NativeGFXpause();
    }
}
