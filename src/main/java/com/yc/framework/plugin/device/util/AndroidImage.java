/*
 * Base for the Bitmap-backed images; width and height are read from the bitmap on each call, and
 * subclasses decide mutability and whether getGraphics can draw into it.
 */
package com.yc.framework.plugin.device.util;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Image;

/**
 * An image held in a Bitmap.
 */
abstract class AndroidImage extends Image {

	final Bitmap bitmap;

	AndroidImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public int getWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return bitmap.getHeight();
	}
}
