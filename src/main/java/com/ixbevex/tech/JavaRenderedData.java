package com.ixbevex.tech;

import android.graphics.Bitmap;

/**
 * Text drawn by SystemTextRenderer: one bitmap per colour and the size of the text in them. The
 * engine reads the fields by name.
 */
public class JavaRenderedData {
	public Bitmap topBitmap;
	public Bitmap bottomBitmap;
	public int width;
	public int height;
}
