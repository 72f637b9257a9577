/*
 * Describes the layer between the emulated device and the Android window: it reports the full
 * window size and orientation, scales the device screen to a given size and switches numbered
 * features on and off. onCreate takes the device properties and can fail with IOException. Each
 * nested listener mirrors one Android input callback and returns whether it consumed the event.
 */
package com.yc.framework.plugin;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.io.IOException;
import java.util.Properties;

/**
 * Shows the device's screen in the window and turns Android input into device input.
 */
public interface VirtualDevice {

	int getDeviceOrientation();

	int getFullHeight();

	int getFullWidth();

	boolean isFeatureOn(int feature);

	void onCreate(Properties properties) throws IOException;

	void onDestroy();

	void scaleScreen(int width, int heigth);

	void turnOffFeature(int feature);

	void turnOnFeature(int feature);

	interface KeyEventListener {
		boolean onKey(KeyEvent keyEvent);
	}

	interface MotionEventListener {
		boolean onTouch(MotionEvent event);
	}

	interface TrackballEventListener {
		boolean onTrackballEvent(MotionEvent event);
	}

	interface SimpleGestureEventListener {
		boolean onDown(MotionEvent event);

		boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

		boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);
	}

	/**
	 * Adds no methods; it only marks a SensorEventListener as one of the device's input listeners.
	 */
	interface SensorChangeEventListener extends SensorEventListener {
	}

	/**
	 * A drawing layer; a null clip draws the whole layer.
	 */
	interface Layer {
		void onDraw(Canvas canvas, Rect clipRegin);
	}
}
