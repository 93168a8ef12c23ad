package com.ixbevex.street;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.ixbevex.tech.AndroidUtils;
import com.ixbevex.tech.opengl.XLOpenGLView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import unnamed.GlView;

/**
 * GLRenderThread cannot run here, not even over a stand-in EGL10: the javax.microedition.khronos
 * classes load outside Robolectric's sandbox, and EGLContext's static set-up calls EGL's native
 * library, which the JVM lacks. The GL view's queue and the extension parsing are what can be
 * checked.
 */
@RunWith(RobolectricTestRunner.class)
public class GameRenderTest {

	@Test
	public void engineTasksAreQueuedForTheGlThread() {
		StreetGameActivity activity = Robolectric.buildActivity(StreetGameActivity.class).setup().get();
		GlView view = (GlView) ((FrameLayout) activity.findViewById(R.id.root_layout)).getChildAt(0);
		Runnable task = () -> { };

		AndroidUtils.runOnMainThread(task);

		assertTrue(XLOpenGLView.getEventQueue(view).contains(task));
	}

	@Test
	public void compressedTextureFormatFollowsTheGlExtensions() {
		StreetGameActivity activity = Robolectric.buildActivity(StreetGameActivity.class).setup().get();
		// without a GL context the extensions can't be read
		assertEquals("", StreetGameActivity.GetCompressedTextureFormat());

		GlView real = ReflectionHelpers.getStaticField(StreetGameActivity.class, "glView");
		String[] extensions = new String[1];
		ReflectionHelpers.setStaticField(StreetGameActivity.class, "glView", new GlView(activity) {
			@Override
			public String getGlString(int name) {
				return extensions[0];
			}
		});
		try {
			extensions[0] = "GL_OES_depth24 GL_OES_compressed_ETC1_RGB8_texture";
			assertEquals("etc", StreetGameActivity.GetCompressedTextureFormat());
			extensions[0] = "GL_OES_depth24 GL_IMG_texture_compression_pvrtc";
			assertEquals("pvr", StreetGameActivity.GetCompressedTextureFormat());
			extensions[0] = "GL_AMD_compressed_ATC_texture GL_EXT_texture_compression_s3tc";
			assertEquals("atc", StreetGameActivity.GetCompressedTextureFormat());
			extensions[0] = "GL_EXT_texture_compression_dxt1";
			assertEquals("dxt", StreetGameActivity.GetCompressedTextureFormat());
		} finally {
			ReflectionHelpers.setStaticField(StreetGameActivity.class, "glView", real);
		}
	}
}
