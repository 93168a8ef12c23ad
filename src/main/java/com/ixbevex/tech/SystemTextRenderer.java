package com.ixbevex.tech;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import unnamed.AnimationFrames;

/**
 * Renders text once per color into two bitmaps. The result object and bitmaps are static and
 * reused, so each call overwrites what the previous call returned.
 */
public class SystemTextRenderer {

	private static JavaRenderedData cachedData = null;
	private static AnimationFrames bitmapCache = null;
	
	public static JavaRenderedData RenderText(String text, String displayFont, float fontSize, int topColor, int bottomColor) {
		int width = 0, height = 0;
		
		Bitmap[] colorBitmaps = new Bitmap[2];
		Canvas canvas = null;
		Paint paint = new Paint();

		Typeface typeface = Typeface.create(displayFont, Typeface.NORMAL);
		
		paint.setTypeface(typeface);
		paint.setAntiAlias(true);
		paint.setTextSize(fontSize);
		
		width = (int)Math.ceil(paint.measureText(text));
		height = (int)Math.ceil(paint.getTextSize());
		
		for (int i = 0; i < 2; ++i) {
			if (bitmapCache == null) {
				bitmapCache = new AnimationFrames((byte) 0);
				bitmapCache.frames = new Bitmap[2];
			}
			
			colorBitmaps[i] = bitmapCache.frames[i];
			// Both frames are reallocated together so they keep one size. They only grow, so a
			// bitmap may be larger than the width and height returned; an empty text still gets
			// bitmaps one pixel wide.
			if (bitmapCache.frames[i] == null || width > bitmapCache.width || height > bitmapCache.height) {
				bitmapCache.width = width;
				bitmapCache.height = height;
				
				bitmapCache.frames[0] = Bitmap.createBitmap(Math.max(width, 1), height, Bitmap.Config.ARGB_8888);
				bitmapCache.frames[1] = Bitmap.createBitmap(Math.max(width, 1), height, Bitmap.Config.ARGB_8888);
				
				colorBitmaps[i] = bitmapCache.frames[i];
			}
			
			colorBitmaps[i].eraseColor(Color.TRANSPARENT);			
			canvas = new Canvas(colorBitmaps[i]);

			// Paint the top or bottom color (color is packed as RGBA)
			int color = i == 0 ? topColor : bottomColor;
			// Example: 0x11223344 gives alpha 0x44, red 0x11, green 0x22, blue 0x33.
			paint.setARGB(color >> 0 & 0xff, color >> 24 & 0xff, color >> 16 & 0xff, color >> 8 & 0xff);
			// The y argument is the baseline, so the text is drawn with its baseline on the
			// bitmap's bottom row.
			canvas.drawText(text, 0, height, paint);
		}
		
		if (cachedData == null) {
			cachedData = new JavaRenderedData();
		}
		
		cachedData.topBitmap = colorBitmaps[0]; 
		cachedData.bottomBitmap = colorBitmaps[1];
		cachedData.width = width;
		cachedData.height = height;
		
		return cachedData;
	}
}
