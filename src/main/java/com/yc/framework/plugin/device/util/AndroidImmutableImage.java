package com.yc.framework.plugin.device.util;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AndroidImmutableImage extends Image {

	private final Bitmap bitmap;

	public AndroidImmutableImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * A copy of what the mutable image holds now; later drawing into it does not show here.
	 */
	public AndroidImmutableImage(AndroidMutableImage image) {
		this(image.getBitmap().copy(Bitmap.Config.ARGB_8888, false));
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

	@Override
	public boolean isMutable() {
		return false;
	}

	@Override
	public Graphics getGraphics() {
		throw new IllegalStateException("Image is immutable");
	}
}
