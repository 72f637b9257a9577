/*
 * A SurfaceView that draws the game by locking its surface, filling it black and passing the
 * canvas to VirtualDeviceManager.onDraw. Drawing happens only while the surface exists and the
 * view is attached. Redraws run on attach, on surface changes, and whenever a caller invokes
 * updateSurface. finishRepaint lets other code check whether a draw is in progress.
 */
package com.yc.framework.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;

import com.yc.framework.util.SurfaceUpdater;

public final class YiCaiGameView extends SurfaceView implements Callback,
		SurfaceUpdater {

	public static Bitmap virtualScreen;

	public static final int DEFAULT_ID = 0x0FFA1D80;

	private boolean isAttached;

	/**
	 * Volatile because isFinishRepaint may read it from a different thread from the one
	 * updateSurface writes it on.
	 */
	private volatile boolean finishRepaint = true;

	private SurfaceHolder surfaceHolder;
	private boolean surfaceCreated;

	public YiCaiGameView(Context context) {
		super(context);
		setId(DEFAULT_ID);
		setFocusable(true);
		setFocusableInTouchMode(true);
		setLongClickable(true);
		surfaceHolder = getHolder();
		// Tries the hardware surface type, then GPU, then normal, moving on each time setType
		// throws.
		try {
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
		} catch (Exception e) {
			try {
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
			} catch (Exception e2) {
				surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_NORMAL);
			}
		}
	}

	/**
	 * Copies the framework Rect into an android.graphics.Rect; a null rect stays null and reaches
	 * onDraw as null.
	 */
	private Rect transRect(com.yc.framework.util.Rect rect) {
		Rect bmpRect = null;
		if (rect != null) {
			bmpRect = new Rect(rect.left, rect.top, rect.right, rect.bottom);
		}
		return bmpRect;
	}

	public final View getSurfaceView() {
		return this;
	}

	public final Bitmap getVirtualScreen() {
		return virtualScreen;
	}

	public final boolean isFinishRepaint() {
		return finishRepaint;
	}

	@Override
	protected final void onAttachedToWindow() {
		super.onAttachedToWindow();
		surfaceHolder.addCallback(this);
		isAttached = true;
		// Does nothing until surfaceCreated has also fired.
		updateSurface(null);
	}

	public final void onDestory() {
		surfaceHolder.removeCallback(this);
		isAttached = false;
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		surfaceHolder.removeCallback(this);
		isAttached = false;
	}

	@Override
	public final boolean onTrackballEvent(MotionEvent event) {
		return VirtualDeviceManager.onTrackballEvent(event);
	}

	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		updateSurface(null);
	}

	public final void surfaceCreated(SurfaceHolder holder) {
		surfaceCreated = true;
	}

	public final void surfaceDestroyed(SurfaceHolder holder) {
		surfaceCreated = false;
	}

	public final void updateSurface(com.yc.framework.util.Rect rect) {
		// If either flag is false, the call returns at once and finishRepaint keeps its value.
		if (surfaceCreated && isAttached) {
			finishRepaint = false;
			// Locking the holder keeps draws from different threads from overlapping.
			synchronized (surfaceHolder) {
				Canvas canvas = surfaceHolder.lockCanvas();
				// lockCanvas can return null, and then nothing is drawn, but finishRepaint is
				// still set back to true.
				if (canvas != null) {
					canvas.drawColor(0xFF000000);
					VirtualDeviceManager.onDraw(canvas, transRect(rect));
					surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
			finishRepaint = true;
		}
	}
}
