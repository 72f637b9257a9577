/*
 * Checks how the default virtual device turns Android input on a 480x640 dp screen into MIDP
 * canvas events. Key events go to the current view and come out as key codes under the device
 * settings, touches come out in buffer coordinates, and drags from an on-screen pad come out as
 * number-key presses. TestCanvas records each callback as a string in its events list, which the
 * tests compare with expected sequences. Releases are delayed by a key-state daemon, so release
 * waits on both the main looper and real time before a test looks at the result.
 */
package com.yc.framework.plugin.vd;

import static android.view.KeyEvent.ACTION_DOWN;
import static android.view.KeyEvent.ACTION_UP;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.yc.framework.core.DeviceManager;

import java.time.Duration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import yc.mhls.appmm2.MidpTestRunner;
import yc.mhls.appmm2.TestApp;
import yc.mhls.appmm2.TestCanvas;

@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h640dp")
public class DefaultVirtualDeviceTest {
	private TestCanvas canvas;

	@Before
	public void start() {
		TestApp.start();
		canvas = TestCanvas.show(new TestCanvas());
	}

	private static View view() {
		// Events go to whatever view is current, so after another canvas is shown the helpers
		// follow it.
		return TestApp.controller.get().getCurrentView();
	}

	private static void key(int action, int code) {
		long now = SystemClock.uptimeMillis();
		// The repeat count is always 0; a repeated press is detected by the device from a second
		// down while the key is held.
		view().dispatchKeyEvent(new KeyEvent(now, now, action, code, 0));
	}

	/** Up, and time for the key-state daemon to release it. */
	private static void release(int code) throws InterruptedException {
		key(ACTION_UP, code);
		// 200 ms of looper time and then 300 ms of real time, since the daemon runs on its own
		// thread.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Thread.sleep(300);
	}

	/** xy: each finger's window position */
	private static void touch(int action, float... xy) {
		// Values come in x, y pairs; an odd last value is dropped by the division.
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < at.length; i++) {
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
		}
		long now = SystemClock.uptimeMillis();
		// Pointer ids are 0 and 1, so at most two fingers can be sent.
		view().dispatchTouchEvent(
				MotionEvent.obtain(now, now, action, at.length, new int[] { 0, 1 }, at, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void keysReachTheScreenAsTheSettingsMapThemAndGoUpAfterTheirRelease() throws Exception {
		key(ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		// The second down while held must arrive as a repeat.
		key(ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP);
		key(ACTION_DOWN, KeyEvent.KEYCODE_5);
		// Both held keys show in the device's key-state bitmask at once.
		assertEquals(1 << 12 | 1 << 5, DeviceManager.device.getActualKeyState());
		key(ACTION_UP, KeyEvent.KEYCODE_DPAD_UP); // the next key goes up before this one's release
		release(KeyEvent.KEYCODE_5);
		// 53 is the '5' key code; DPAD_UP arrives as -1 under these settings. Releases come only
		// after the daemon runs, in the order the keys went up.
		assertEquals(asList("pressed -1", "repeated -1", "pressed 53", "released -1", "released 53"),
				canvas.events);
		assertEquals(0, DeviceManager.device.getActualKeyState());

		key(ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT);
		GameCanvas game = TestCanvas.show(new GameCanvas() {
		});
		key(ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT);
		// RIGHT was held before the GameCanvas was shown, yet only LEFT shows in its key states.
		assertEquals(1 << Canvas.LEFT, game.getKeyStates());
		release(KeyEvent.KEYCODE_DPAD_LEFT);
		release(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals(0, game.getKeyStates());

		TestCanvas.show(canvas).events.clear();
		// With keyRepeatEvents false, the second DPAD_DOWN gives no repeated event.
		TestCanvas.deviceWith("keyRepeatEvents", "false");
		key(ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
		key(ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
		release(KeyEvent.KEYCODE_DPAD_DOWN);
		key(ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// DPAD_DOWN arrives as -2, and BACK adds nothing to the canvas because it opens the exit
		// dialog instead.
		assertEquals(asList("pressed -2", "released -2"), canvas.events);
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(exit).getTitle());
		// The negative button dismisses the dialog, and the following BACK up must not open
		// another.
		exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		key(ACTION_UP, KeyEvent.KEYCODE_BACK);
		assertSame(exit, ShadowAlertDialog.getLatestAlertDialog());

		// 49 and 50 are the '1' and '2' key codes; under these settings '1' maps to GAME_A and '2'
		// to no game action.
		assertEquals(Canvas.GAME_A, canvas.getGameAction(49));
		assertEquals(0, canvas.getGameAction(50));
		// Reverse lookups from game action, key name and soft key index to codes come from the
		// same settings.
		assertEquals(-4, DeviceManager.device.getKeyCode(Canvas.RIGHT));
		assertEquals(0xFFFF, DeviceManager.device.getKeyCode("SEND"));
		assertEquals("LEFT", DeviceManager.device.getKeyName(-3));
		assertEquals(-7, DeviceManager.device.getSoftKeyCode(2));
	}

	@Test
	public void touchesReachTheScreenInBufferCoordinates() {
		// Window coordinates are halved into buffer coordinates here: (400,100) becomes (200,50),
		// (440,160) becomes (220,80) and (200,300) becomes (100,150).
		touch(MotionEvent.ACTION_DOWN, 400, 100);
		touch(MotionEvent.ACTION_MOVE, 440, 160);
		touch(MotionEvent.ACTION_POINTER_2_DOWN, 440, 160, 200, 300);
		touch(MotionEvent.ACTION_POINTER_2_UP, 440, 160, 200, 300);
		touch(MotionEvent.ACTION_UP, 440, 160);
		// distinct drops repeated events, since one touch may be reported more than once.
		assertEquals(asList("pressed 200,50", "dragged 220,80", "pressed2 100,150", "released2 100,150",
				"released 220,80"), canvas.events.stream().distinct().toList());
	}

	@Test
	public void aScrollFromThePadHoldsItsDirectionKeyUntilTheNextTouch() {
		// moves from the pad, and the key each presses
		int[][] scrolls = { { 70, 0, Canvas.KEY_NUM6 }, { -40, 0, Canvas.KEY_NUM4 }, { 0, 60, Canvas.KEY_NUM8 },
				{ 0, -60, Canvas.KEY_NUM2 } };
		// A touch at window (80,560) starts on the pad; each drag of at least 40 points in one
		// axis presses the key listed with it.
		for (int[] scroll : scrolls) {
			canvas.events.clear();
			touch(MotionEvent.ACTION_DOWN, 80, 560);
			touch(MotionEvent.ACTION_MOVE, 80 + scroll[0], 560 + scroll[1]);
			touch(MotionEvent.ACTION_UP, 80 + scroll[0], 560 + scroll[1]);
			// contains, because the touch also produces other events.
			assertTrue(canvas.events.contains("pressed " + scroll[2]));
		}
		canvas.events.clear();
		// This touch lands outside the pad, so the held key from the last scroll, 50 (KEY_NUM2),
		// is released only after the new press.
		touch(MotionEvent.ACTION_DOWN, 400, 100);
		touch(MotionEvent.ACTION_MOVE, 470, 100);
		assertEquals(asList("pressed 200,50", "released 50", "dragged 235,50"),
				canvas.events.stream().distinct().toList());
	}
}
