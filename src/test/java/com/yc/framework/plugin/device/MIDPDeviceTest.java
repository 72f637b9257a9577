/*
 * Tests the MIDP device on a 480 by 640 dp window. A surface shadow's holder reports creation as
 * soon as a callback is added and returns a new 480 by 640 bitmap canvas on each lock. The tests
 * check that canvases show on the game surface and alerts show as dialogs, and that flushes and
 * repaints push surface updates with the right clip and scaling. They also check that a bad
 * setting doesn't drop good ones, that forced repaint keeps pushing until destroy, and that
 * callSerially waits for a repaint in progress.
 */
package com.yc.framework.plugin.device;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.yc.framework.core.DeviceManager;
import com.yc.framework.core.VirtualDeviceManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.locks.LockSupport;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import yc.mhls.appmm2.MidpTestRunner;
import yc.mhls.appmm2.TestApp;
import yc.mhls.appmm2.TestCanvas;

@RunWith(MidpTestRunner.class)
@Config(qualifiers = "w480dp-h640dp", shadows = MIDPDeviceTest.ShadowGameSurface.class)
public class MIDPDeviceTest {

	/** A surface, created once its view is attached, that can be drawn on. */
	@Implements(SurfaceView.class)
	public static class ShadowGameSurface extends ShadowSurfaceView {
		private final SurfaceHolder holder = new FakeSurfaceHolder() {
			public void addCallback(SurfaceHolder.Callback callback) {
				super.addCallback(callback);
				// The callback learns of creation as soon as it is added, so drawing can begin
				// without a real window.
				callback.surfaceCreated(this);
			}

			public android.graphics.Canvas lockCanvas() {
				// Each lock gets a new blank bitmap, so nothing drawn carries over between locks.
				return new android.graphics.Canvas(Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888));
			}
		};

		@Implementation
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/** The clip of each surface update from now on. */
	private static List<Rect> surfaceUpdates() {
		List<Rect> clips = Collections.synchronizedList(new ArrayList<Rect>());
		// The layer runs on each surface update and records its clip. The list is synchronized
		// because later tests read it while updates keep arriving.
		VirtualDeviceManager.addLayer((canvas, clip) -> clips.add(clip));
		return clips;
	}

	@Test
	public void setCurrentShowsCanvasesOnTheGameViewAndAlertsAsDialogs() {
		TestApp.start();
		TestCanvas canvas = TestCanvas.show(new TestCanvas());
		assertSame(canvas, Display.getDisplay(null).getCurrent());
		assertSame(DeviceManager.device.getSurfaceUpdater().getSurfaceView(),
				TestApp.controller.get().getCurrentView());

		Alert info = TestCanvas.show(new Alert("提示", "info", null, AlertType.INFO));
		Dialog infoDialog = ShadowDialog.getLatestDialog();
		assertTrue(infoDialog.isShowing());
		assertSame(info, Display.getDisplay(null).getCurrent());
		Alert confirm = new Alert("确认", "confirm", null, AlertType.CONFIRMATION);
		confirm.setTimeout(0);
		TestCanvas.show(confirm);
		Dialog confirmDialog = ShadowDialog.getLatestDialog();
		// Advancing the main looper by the info alert's default timeout closes that alert, while
		// the confirm alert, set to timeout 0, stays open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(info.getDefaultTimeout()));
		assertFalse(infoDialog.isShowing());
		assertTrue(confirmDialog.isShowing());
	}

	@Test
	public void canvasesDrawIntoTheBufferAndEachPushUpdatesTheSurfaceScaledToTheWindow() {
		TestApp.start();
		List<Rect> updates = surfaceUpdates();
		TestCanvas.show(new TestCanvas());
		var game = TestCanvas.show(new GameCanvas() {
			void draw() {
				Graphics g = getGraphics();
				g.setColor(0x00FF00);
				g.fillRect(0, 200, getWidth(), 120);
				flushGraphics();
				flushGraphics(10, 20, 30, 40);
			}
		});
		game.draw();
		DeviceManager.device.repaintClip(0, 0, game.getWidth(), game.getHeight());
		// The region flush (10, 20, 30, 40) is reported as Rect(10, 20, 40, 60), since right = x +
		// w and bottom = y + h. Every other push reports a null clip, including repaintClip over
		// the whole canvas.
		assertEquals(asList(null, null, null, new Rect(10, 20, 40, 60), null), updates);
		Bitmap screen = TestApp.screen();
		// At scale 2, pixel (400, 600) maps to canvas point (200, 300), inside the green band from
		// y 200 to 320.
		assertEquals(0xFF00FF00, screen.getPixel(400, 600));
		assertEquals(0xFF000000 | TestCanvas.COLOR, screen.getPixel(230, 10));
		// Scaling leaves mixed pixels on row 10. After feature -13 is turned off, that row holds
		// only pure colours.
		assertTrue(blended(screen));
		VirtualDeviceManager.virtualDevice.turnOffFeature(-13);
		assertFalse(blended(TestApp.screen()));
	}

	/** Whether row 10 mixes the colour with black. */
	private static boolean blended(Bitmap screen) {
		for (int x = 0; x < screen.getWidth(); x++) {
			// Alpha is masked off so only the colour is compared.
			int pixel = screen.getPixel(x, 10) & 0xFFFFFF;
			if (pixel != 0 && pixel != TestCanvas.COLOR) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aMalformedOrSpacePaddedSettingLosesNoOtherSetting() {
		TestApp.start();
		Properties settings = new Properties();
		// The trailing space must be tolerated, and the unparsable count must not stop
		// key.interval from being read.
		settings.setProperty("screen.width", "200 ");
		settings.setProperty("alphaLevelCount", "many");
		settings.setProperty("key.interval", "50");
		MIDPDevice device = new MIDPDevice();
		device.onCreate(settings);
		assertEquals(200, device.getWidth());
		assertEquals(50, device.key_interval);
	}

	@Test
	public void forceRepaintPushesTheLastClipWhenNothingRepaintsUntilDestroyed() throws Exception {
		TestApp.start();
		MIDPDevice device = TestCanvas.deviceWith("forceRepaint", "true");
		TestCanvas.show(new TestCanvas());
		List<Rect> updates = surfaceUpdates();
		device.repaintClip(10, 20, 30, 40);
		// Updates from the direct repaint are dropped so that only forced pushes count.
		updates.clear();
		// Within 2.5 s the last clip must be pushed again without any repaint call.
		Thread.sleep(2500);
		assertTrue(updates.contains(new Rect(10, 20, 40, 60)));
		device.onDestroy();
		// The short pause lets a push already under way finish before the list is cleared. After
		// that, 1.3 s must pass with no push.
		Thread.sleep(150);
		updates.clear();
		Thread.sleep(1300);
		assertTrue(updates.isEmpty());
	}

	@Test
	public void callSeriallyRunsOnceTheRepaintInProgressHasFinished() throws Exception {
		TestApp.start();
		List<String> order = Collections.synchronizedList(new ArrayList<String>());
		Thread caller = new Thread(() -> DeviceManager.device.callSerially(() -> order.add("run")));
		caller.setDaemon(true);
		VirtualDeviceManager.addLayer((canvas, clip) -> {
			caller.start();
			// The layer starts the caller mid-draw and holds the draw for 0.3 s, so callSerially
			// is issued while the repaint is in progress.
			LockSupport.parkNanos(300000000L);
			order.add("drawn");
		});
		DeviceManager.device.repaint();
		caller.join(2000);
		Thread.sleep(500);
		// run must come after drawn, which proves that callSerially waited.
		assertEquals(asList("drawn", "run"), order);
	}
}
