package com.yc.framework.plugin.device.util;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;

/**
 * A Bitmap-backed image that can be drawn into; it starts white.
 */
public class AndroidMutableImage extends AndroidImage {

	public AndroidMutableImage(int width, int height, boolean hasAlpha, int colorModel) {
		super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
		bitmap.eraseColor(0xFFFFFFFF);
	}

	@Override
	public boolean isMutable() {
		return true;
	}

	@Override
	public Graphics getGraphics() {
		return new AndroidDisplayGraphics(bitmap);
	}
}
