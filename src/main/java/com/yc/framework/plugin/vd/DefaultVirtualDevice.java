/*
 * Maps a fixed-size virtual screen bitmap onto the Android display and turns Android key, touch
 * and gesture input into calls on DeviceManager.device. onCreate reads the buffer size, scales it
 * to the full display, then registers the listeners, the drawing layer and a menu toggle. All
 * state is static: the scale factors, offset and rectangles set by scaleScreen are read both by
 * the drawing layer, to stretch the bitmap, and by the touch listeners, to map screen points back
 * to virtual coordinates. Physical key releases are delayed and issued from a daemon thread that
 * shares pressed flags with the key listener.
 */
package com.yc.framework.plugin.vd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.yc.framework.core.DeviceManager;
import com.yc.framework.core.JavaApplicationManager;
import com.yc.framework.core.OptionMenuManager;
import com.yc.framework.core.VirtualDeviceManager;
import com.yc.framework.core.YiCaiGameActivity;
import com.yc.framework.plugin.VirtualDevice;
import com.yc.framework.util.OptionMenuItem;

import java.io.IOException;
import java.util.Properties;

import javax.microedition.lcdui.TouchHandle;

import yc.game.GameCore;

public class DefaultVirtualDevice implements VirtualDevice {

	public static final String LOG_TAG = "VirtualDevice";

	/**
	 * Size of the virtual screen bitmap, set by setupScreen.
	 */
	public static int screenWidth;
	public static int screenHeight;

	// used to calculate the position of the leftup corner
	public static int screenX;
	public static int screenY;

	static Bitmap screenBuffer;
	/**
	 * Display pixels per virtual pixel; for example, a 240-wide buffer scaled to 480 gives 2.0.
	 */
	public static float widthS;
	public static float heightS;
	/**
	 * Destination of the scaled bitmap, starting at 0,0 and drawn after translating by the screen
	 * offset.
	 */
	public static final Rect targetRect = new Rect();
	/**
	 * Scaled screen area in display coordinates; touches outside it are not dispatched.
	 */
	public static final Rect deviceRect = new Rect();
	static final Paint scalePaint = new Paint();

	@Override
	public int getDeviceOrientation() {
		return 4;
	}

	@Override
	public int getFullHeight() {

		Activity activity = JavaApplicationManager.getInstance().getAndroidActivityProxy().getActivity();
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		return display.getHeight();
	}

	@Override
	public int getFullWidth() {

		Activity activity = JavaApplicationManager.getInstance().getAndroidActivityProxy().getActivity();
		WindowManager windowManager = activity.getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		return display.getWidth();
	}

	@Override
	public boolean isFeatureOn(int feature) {
		boolean result = false;
		switch (feature) {
		// Feature -13 is the only one handled, and it reports smoothScale.
		case -13:
			result = smoothScale;
			break;
		}
		return result;
	}

	@Override
	public void onCreate(Properties properties) throws IOException {
		screenX = 0;
		screenY = 0;
		// setupScreen must run first, because scaleScreen divides by the buffer size it reads.
		setupScreen();
		// scale to the full screen size by default
		scaleScreen(getFullWidth(), getFullHeight());

		VirtualDeviceManager.addKeyEventListener(PHYSICAL_KEY_EVENT_LISTENER);

		// The motion listener is only registered when the device reports pointer events; key,
		// trackball and gesture listeners always are.
		if (DeviceManager.device.hasPointerEvents()) {
			VirtualDeviceManager.addMotionEventListener(MOTION_EVENT_LISTENER);
		}
		VirtualDeviceManager.addTrackballEventListener(TRACKBALL_EVENT_LISTENER);
		VirtualDeviceManager.addSimpleGestureEventListener(SIMPLE_GESTURE_EVENT_LISTENERS);

		VirtualDeviceManager.addLayer(V_SCREEN);

		OptionMenuManager.addOptionMenuItem(SMOOTH_SCALE_OPTIONMENU_ITEM);
	}

	@Override
	public void onDestroy() {
		VirtualDeviceManager.recycle();
	}

	/**
	 * With a 240x320 buffer scaled to 480x640 at offset 0,0, deviceRect becomes 0,0 to 480,640 and
	 * both factors are 2.0, so smoothScale is turned on. It is never turned off here, even when
	 * scaling back to 1.0.
	 */
	@Override
	public void scaleScreen(int width, int heigth) {
		targetRect.right = width;
		targetRect.bottom = heigth;
		deviceRect.left = screenX;
		deviceRect.top = screenY;
		deviceRect.right = screenX + width;
		deviceRect.bottom = screenY + heigth;

		widthS = (float) width / screenWidth;
		heightS = (float) heigth / screenHeight;

		if (widthS != 1.0F || heightS != 1.0F) {
			smoothScale = true;
		}
	}

	public void setupScreen() {
		screenBuffer = DeviceManager.device.getSurfaceUpdater().getVirtualScreen();
		screenWidth = screenBuffer.getWidth();
		screenHeight = screenBuffer.getHeight();
		// Scales to the buffer's own size, leaving factors of 1.0 until a later scaleScreen call.
		scaleScreen(screenWidth, screenHeight);
		scalePaint.setFilterBitmap(true);

	}

	@Override
	public void turnOffFeature(int feature) {
		switch (feature) {
		case -13:
			smoothScale = false;
			break;

		default:
			Log.w(LOG_TAG, "Turn off invalid Virtual Device Feature:" + feature);
			break;
		}
	}

	@Override
	public void turnOnFeature(int feature) {
		switch (feature) {
		case -13:
			smoothScale = true;
			break;

		default:
			Log.w(LOG_TAG, "Turn on invalid Virtual Device Feature:" + feature);
		}

	}

	/**
	 * listeners and drawers
	 */
	public static final KeyEventListener PHYSICAL_KEY_EVENT_LISTENER = new KeyEventListener() {

		// Last key released and its event time, written by onKey and read by the daemon under the
		// PHYSICAL_KEY_STATES lock.
		int lastReleaseKeycode = 0;
		long lastReleaseTime = 0L;

		final static int LONGPRESS_INTERVAL = 120;

		private final Thread keyStateDaemon = new KeyStateDaemon();

		/**
		 * Releases the last key that went up once LONGPRESS_INTERVAL has passed since its UP.
		 */
		class KeyStateDaemon extends Thread {
			KeyStateDaemon() {
				super("KeyStateDaemon");
				setDaemon(true);
			}

			@Override
			public void run() {
				while (true) {
					int keycode = 0;
					synchronized (PHYSICAL_KEY_STATES) {
						// Event times share the uptimeMillis clock, so a key that went up at 1000
						// is released on the first poll at or after 1120.
						if (lastReleaseKeycode != 0 && SystemClock.uptimeMillis() - lastReleaseTime >= LONGPRESS_INTERVAL) {
							keycode = lastReleaseKeycode;
							lastReleaseKeycode = 0;
							PHYSICAL_KEY_STATES[Math.abs(keycode)] = false;
						}
					}
					if (keycode != 0) {
						DeviceManager.device.keyReleased(keycode);
						Log.d(LOG_TAG, "Dispatch physical key event type: UP [" + keycode + "]");
					}
					try {
						// Polls every 30 ms, so a release arrives up to about 150 ms after the UP.
						Thread.sleep(LONGPRESS_INTERVAL / 4);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}

		@Override
		public boolean onKey(KeyEvent keyEvent) {
			boolean consumed = false;

			// The daemon is started on the first key event rather than at class load.
			if (!keyStateDaemon.isAlive()) {
				keyStateDaemon.start();
			}

			final int type = keyEvent.getAction();
			final int keycode;
			// Back is handled before key translation: its DOWN pauses the game and shows the exit
			// prompt, and neither of its actions reaches the device.
			if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK && YiCaiGameActivity.hostActivity != null) {
				if (type == KeyEvent.ACTION_DOWN) {
					((YiCaiGameActivity) YiCaiGameActivity.hostActivity).jam.notifyPaused();
					((YiCaiGameActivity) YiCaiGameActivity.hostActivity).showExit();
				}
				return true;
			}
			keycode = DeviceManager.device.transNativeKeyCode(keyEvent.getKeyCode());
			final long currentTime = keyEvent.getEventTime();
			// Translated key codes may be negative; their absolute value indexes the pressed
			// flags.
			final int key = Math.abs(keycode);

			// Untranslated keys and keys beyond the flag array are left unconsumed for other
			// handlers.
			if (keycode == 0 || key >= PHYSICAL_KEY_STATES.length) {
				return false;
			}

			switch (type) {
			case KeyEvent.ACTION_DOWN:
				// A DOWN for a key still marked pressed, such as an auto-repeat or a re-press
				// within the release delay, becomes a repeat on devices that support repeats and
				// is otherwise only consumed.
				if (PHYSICAL_KEY_STATES[key]) {
					if (DeviceManager.device.hasRepeatEvents()) {
						DeviceManager.device.keyRepeated(keycode);
						Log.d(LOG_TAG, "Dispatch physical key event type: REPEAT [" + keycode + "]");
					}
				} else {
					PHYSICAL_KEY_STATES[key] = true;
					DeviceManager.device.keyPressed(keycode);
					Log.d(LOG_TAG, "Dispatch physical key event type: DOWN [" + keycode + "]");
				}
				consumed = true;
				break;
			// UP records the code and time, and the daemon releases the key later. Another key still
			// waiting for its release is released now, so that it is not lost.
			case KeyEvent.ACTION_UP:
				int pending = 0;
				synchronized (PHYSICAL_KEY_STATES) {
					if (lastReleaseKeycode != 0 && lastReleaseKeycode != keycode) {
						pending = lastReleaseKeycode;
						PHYSICAL_KEY_STATES[Math.abs(pending)] = false;
					}
					lastReleaseTime = currentTime;
					lastReleaseKeycode = keycode;
				}
				// The earlier key's release is sent outside the lock, so device code never runs
				// while the daemon is blocked.
				if (pending != 0) {
					DeviceManager.device.keyReleased(pending);
				}
				consumed = true;
				break;
			default:
				Log.d(LOG_TAG, "Unkown key event type:" + type + "[" + keycode + "]");
				break;
			}
			return consumed;
		}
	};
	public static final MotionEventListener MOTION_EVENT_LISTENER = new MotionEventListener() {
		@Override
		public boolean onTouch(MotionEvent event) {
			boolean consumed = false;
			final int type = event.getAction();
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			int tx = 0;
			int ty = 0;
			// tx and ty hold the second pointer in virtual coordinates; they stay 0 for
			// single-touch events.
			if (event.getPointerCount() > 1) {
				tx = (int) ((event.getX(1) - screenX) / widthS);
				ty = (int) ((event.getY(1) - screenY) / heightS);
			}
			// Only the first pointer's position decides whether the event lies on the scaled
			// screen; with 2.0 scaling and no offset, a touch at 100,200 maps to virtual 50,100.
			if (deviceRect.contains(x, y)) {
				final int deviceX = (int) ((x - screenX) / widthS);
				final int deviceY = (int) ((y - screenY) / heightS);
				Log.d(LOG_TAG, "Pointer event type:" + type + "[" + deviceX + "][" + deviceY + "]");
				switch (type) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_1_DOWN:
					DeviceManager.device.pointerPressed(deviceX, deviceY);
					break;
				case MotionEvent.ACTION_POINTER_1_UP:
					// This release uses the second pointer's position, moved up 14 virtual pixels.
					ty -= 14;
					DeviceManager.device.pointerReleased(tx, ty);
					break;
				case MotionEvent.ACTION_POINTER_2_DOWN:
					DeviceManager.device.pointer2Pressed(tx, ty);
					break;
				case MotionEvent.ACTION_POINTER_2_UP:
					DeviceManager.device.pointer2Released(tx, ty);
					break;
				case MotionEvent.ACTION_UP:
					// Depending on the game's release flags, a final lift is reported as a
					// second-pointer release instead.
					if (GameCore.touchReleaseMode == 1 || GameCore.touchReleaseState == 1) {
						DeviceManager.device.pointer2Released(deviceX, deviceY);
					} else {
						DeviceManager.device.pointerReleased(deviceX, deviceY);
					}

					break;
				case MotionEvent.ACTION_MOVE:
					// Drag mode 0 always follows the first pointer; mode 1 follows the second
					// pointer once two fingers are down.
					if (GameCore.dragMode == 0) {
						DeviceManager.device.pointerDragged(deviceX, deviceY);
					} else if (GameCore.dragMode == 1) {
						if (event.getPointerCount() == 1) {
							DeviceManager.device.pointerDragged(deviceX, deviceY);
						} else {
							DeviceManager.device.pointerDragged(tx, ty);
						}
					} else {
						GameCore.log("逻辑上有错误！");
					}
					break;
				default:
					break;
				}
				consumed = true;
			}
			return consumed;
		}
	};

	public static int globalkeycode = -1;
	public static boolean mscroll = false;

	public static final SimpleGestureEventListener SIMPLE_GESTURE_EVENT_LISTENERS = new SimpleGestureEventListener() {

		// 轻击点事件
		@Override
		public boolean onDown(MotionEvent event) {

			final int type = event.getAction();
			final int x = (int) event.getX();
			final int y = (int) event.getY();
			final int deviceX;
			final int deviceY;
			// Presses on the scaled screen go to both the device and TouchHandle; the method
			// returns false in every case.
			if (deviceRect.contains(x, y)) {
				deviceX = (int) ((x - screenX) / widthS);
				deviceY = (int) ((y - screenY) / heightS);

				Log.d(LOG_TAG, "Pointer event type:" + type + "[" + deviceX + "][" + deviceY + "]");
				DeviceManager.device.pointerPressed(deviceX, deviceY);
				TouchHandle.pointpress(deviceX, deviceY);
				TouchHandle.startHandleKeyBoard(globalkeycode);
			}

			return false;

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			int key = -1;
			boolean consumed = false;

			final int x1 = (int) e1.getX();
			final int y1 = (int) e1.getY();
			final int x2 = (int) e2.getX();
			final int y2 = (int) e2.getY();
			// Only the first scroll is handled: this sets mscroll and nothing in this class clears
			// it, so later scrolls return false.
			if (mscroll) {
				return false;
			} else {
				mscroll = true;
				Log.v("onScroll", "two?");
				if (e1.getAction() == MotionEvent.ACTION_DOWN && TouchHandle.isPointInCenter(x1, y1)) {// 点在方向键的区域

					// Scroll distances are the previous position minus the current one, so
					// distanceX -10 with distanceY 3 means the finger moved right and picks
					// KEY_NUM6. The dominant axis selects the key, and exact diagonals pick none.
					if (distanceX < 0 && distanceY > distanceX && distanceY < -distanceX) {
						key = javax.microedition.lcdui.Canvas.KEY_NUM6;
					} else if (distanceX > 0 && distanceY > -distanceX && distanceY < distanceX) {
						key = javax.microedition.lcdui.Canvas.KEY_NUM4;
					} else if (distanceY < 0 && distanceX > distanceY && distanceX < -distanceY) {
						key = javax.microedition.lcdui.Canvas.KEY_NUM8;
					} else if (distanceY > 0 && distanceX > -distanceY && distanceX < distanceY) {
						key = javax.microedition.lcdui.Canvas.KEY_NUM2;
					}

					if (key != -1) {
						globalkeycode = key;
						TouchHandle.downcontor = true;
						TouchHandle.startHandleKeyBoard(globalkeycode);
						DeviceManager.device.keyPressed(key);
					}

					// A scroll that starts in the direction area is consumed even when no key was
					// chosen.
					consumed = true;
				}

			}
			return consumed;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			return false;
		}

	};

	public static final TrackballEventListener TRACKBALL_EVENT_LISTENER = new TrackballEventListener() {
		@Override
		public boolean onTrackballEvent(MotionEvent event) {
			return false;
		}
	};
	public static final Layer V_SCREEN = new Layer() {
		private final Rect clip = new Rect();

		@Override
		public void onDraw(Canvas canvas, Rect clipRegin) {
			if (screenBuffer != null) {
				canvas.save();
				// Translation puts the buffer at the screen offset, so targetRect and the clip are
				// relative to it.
				canvas.translate(screenX, screenY);
				if (clipRegin != null) {
					// The clip arrives in virtual coordinates and is scaled by the same factors as
					// the bitmap.
					clip.left = (int) (clipRegin.left * widthS);
					clip.top = (int) (clipRegin.top * heightS);
					clip.right = (int) (clipRegin.right * widthS);
					clip.bottom = (int) (clipRegin.bottom * heightS);
					canvas.clipRect(clip);
				}
				if (widthS != 1.0F || heightS != 1.0F) {
					// Smooth scaling uses the filtering paint; otherwise the bitmap is stretched
					// with no paint.
					canvas.drawBitmap(screenBuffer, null, targetRect, smoothScale ? scalePaint : null);
				} else {
					canvas.drawBitmap(screenBuffer, 0, 0, null);
				}
				canvas.restore();
			}
		}
	};

	/**
	 * Pressed flag per translated key, indexed by its absolute value; the array is also the lock
	 * for the release fields shared with the key daemon.
	 */
	final static boolean[] PHYSICAL_KEY_STATES = new boolean[64];
	public static final String[] realKeyState = new String[]{"DOWN", "UP",};
	public static boolean smoothScale = false;

	public final OptionMenuItem SMOOTH_SCALE_OPTIONMENU_ITEM = new OptionMenuItem() {

		@Override
		public int getId() {
			return OptionMenuManager.OPTION_MENU_ITEM_SMOOTHSCALE;
		}

		@Override
		public String getString() {
			if (isFeatureOn(-13)) {
				return "";
			} else {
				return "";
			}
		}

		// Each selection flips smoothScale through feature -13.
		@Override
		public void onSelect() {
			if (isFeatureOn(-13)) {
				turnOffFeature(-13);
			} else {
				turnOnFeature(-13);
			}
		}
	};

	/**
	 * Returns the current music-stream volume, in that stream's own volume steps.
	 */
	public int deviceVolume() {
		Activity activity = JavaApplicationManager.getInstance().getAndroidActivityProxy().getActivity();
		AudioManager audioService = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		return audioService.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
