package com.yc.framework.plugin.device.util;

import android.graphics.Bitmap;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A Bitmap-backed image that can be drawn into; it starts white.
 */
public class AndroidMutableImage extends Image {

	private final Bitmap bitmap;

	public AndroidMutableImage(int width, int height, boolean hasAlpha, int colorModel) {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xFFFFFFFF);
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
		return true;
	}

	@Override
	public Graphics getGraphics() {
		return new AndroidDisplayGraphics(bitmap);
	}
}
