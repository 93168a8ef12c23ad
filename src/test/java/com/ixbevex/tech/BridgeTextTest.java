/*
 * Checks the sizes and the two colour layers that SystemTextRenderer.RenderText returns. The
 * TextCanvas shadow keeps the bitmap a canvas is built on and, on drawText, fills that whole
 * bitmap with the paint's colour, so reading one pixel gives the colour each layer was drawn in.
 */
package com.ixbevex.tech;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** RenderText as the engine calls it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BridgeTextTest.TextCanvas.class)
public class BridgeTextTest {
	/** Host set-up: Robolectric's legacy canvas draws no pixels; here drawn text fills its bitmap with the paint's colour. */
	@Implements(Canvas.class)
	public static class TextCanvas {
		/**
		 * Set when a canvas is created on a bitmap, and filled by each drawText on that canvas.
		 */
		Bitmap target;

		@Implementation
		protected void __constructor__(Bitmap bitmap) {
			target = bitmap;
		}

		@Implementation
		protected void drawText(String text, float x, float y, Paint paint) {
			target.eraseColor(paint.getColor());
		}
	}

	@Test
	public void renderTextDrawsTwoColours() {
		// Colours are packed RGBA.
		JavaRenderedData data = SystemTextRenderer.RenderText("WW", "sans-serif", 40f, 0xff0000ff, 0x0000ffff);
		Paint paint = new Paint();
		paint.setTextSize(40f);
		assertEquals((int) Math.ceil(paint.measureText("WW")), data.width);
		assertEquals(40, data.height);
		assertEquals(data.width, data.topBitmap.getWidth());
		assertEquals(data.height, data.bottomBitmap.getHeight());
		assertEquals(Color.RED, data.topBitmap.getPixel(0, 0));
		assertEquals(Color.BLUE, data.bottomBitmap.getPixel(0, 0));
	}
}
