package com.yc.framework.plugin.device.util;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;

public class AndroidImmutableImage extends AndroidImage {

	public AndroidImmutableImage(Bitmap bitmap) {
		super(bitmap);
	}

	/**
	 * A copy of what the mutable image holds now; later drawing into it does not show here.
	 */
	public AndroidImmutableImage(AndroidMutableImage image) {
		this(image.getBitmap().copy(Bitmap.Config.ARGB_8888, false));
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
