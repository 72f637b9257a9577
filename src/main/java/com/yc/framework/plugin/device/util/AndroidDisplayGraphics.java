/*
 * Carries out MIDP drawing on an Android Canvas wrapped round one bitmap, with a single Paint
 * keeping colour, text size and alignment from call to call; AndroidMutableImage makes a new one
 * on each getGraphics call.
 */
package com.yc.framework.plugin.device.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import javax.microedition.lcdui.Graphics;

/**
 * A Graphics that draws into a Bitmap.
 */
public class AndroidDisplayGraphics extends Graphics {

	private final Canvas canvas;
	private final Paint paint = new Paint();

	public AndroidDisplayGraphics(Bitmap bitmap) {
		canvas = new Canvas(bitmap);
		resetGraphics();
	}

	@Override
	public void resetGraphics() {
		paint.setColor(0xFF000000);
		paint.setTextSize(AndroidFontManager.SIZE_MEDIUM);
	}

	@Override
	public void setColor(int RGB) {
		// MIDP colours are 0xRRGGBB with no alpha, so the top byte is forced to 0xFF: 0x00FF00
		// becomes opaque green 0xFF00FF00 rather than a transparent pixel.
		paint.setColor(0xFF000000 | RGB);
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		// Android takes right and bottom edges, so width and height are added: (10, 20, 30, 5)
		// fills x 10 to 40 and y 20 to 25.
		canvas.drawRect(x, y, x + width, y + height, paint);
	}

	@Override
	public void drawString(String str, int x, int y, int anchor) {
		if ((anchor & HCENTER) != 0) {
			paint.setTextAlign(Paint.Align.CENTER);
		} else if ((anchor & RIGHT) != 0) {
			paint.setTextAlign(Paint.Align.RIGHT);
		} else {
			paint.setTextAlign(Paint.Align.LEFT);
		}
		// Android puts y on the baseline. Ascent is negative, so subtracting it moves a TOP (or
		// VCENTER) anchor down by the height above the baseline, and subtracting descent lifts a
		// BOTTOM anchor above the descenders.
		Paint.FontMetrics fm = paint.getFontMetrics();
		if ((anchor & BOTTOM) != 0) {
			y -= fm.descent;
		} else if ((anchor & BASELINE) == 0) {
			y -= fm.ascent;
		}
		canvas.drawText(str, x, y, paint);
	}
}
