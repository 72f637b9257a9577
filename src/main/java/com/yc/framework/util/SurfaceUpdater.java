package com.yc.framework.util;

import android.graphics.Bitmap;
import android.view.View;

/**
 * The view that shows the virtual screen buffer.
 */
public interface SurfaceUpdater {

	View getSurfaceView();

	Bitmap getVirtualScreen();

	boolean isFinishRepaint();

	/**
	 * A null rect updates the whole surface.
	 */
	void updateSurface(Rect rect);
}
