package com.ixbevex.street;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README), not a test: starts the game as Android does, prints the screen's
 * view tree and writes target/screen.png.
 * mvn -B test -Dtest=StartGame -Dsurefire.failIfNoSpecifiedTests=false -Drobolectric.graphicsMode=NATIVE
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {

	@Test
	public void start() throws Exception {
		standin.SdkServer server = standin.SdkServer.start(18088);
		try {
			// Android grants the manifest's normal permissions on install; Robolectric does not.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
			Activity activity = Robolectric.buildActivity(StreetGameActivity.class).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			// The engine shows an SDK opportunity: its question dialog comes over the game.
			((StreetGameActivity) activity).IxrarioShowOpportunity("text", new com.ixbevex.tech.NativeDelegate(1));
			for (int i = 0; i < 1000 && activity.findViewById(R.id.continue_button) == null; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
			View screen = activity.getWindow().getDecorView();

			System.out.println(activity.getClass().getName() + " resumed: " + !activity.isFinishing());
			print(screen, "");

			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()), Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target", "screen.png");
			png.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("screen: " + png.getAbsolutePath());
		} finally {
			server.stop();
		}
	}

	private static void print(View view, String indent) {
		String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
		System.out.println(indent + view.getClass().getName() + id + " " + view.getWidth() + "x" + view.getHeight());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
