/*
 * Tests application startup. The settings give a 240 by 320 device scaled to the window width, and
 * the manifest's properties load while MIDlet-1 is not returned. startWithManifest packs a chosen
 * manifest and the app's yc.png into a temporary apk, loads it as the assets of OtherManifest and
 * starts that activity, so each test controls the MIDlet list. With two MIDlets, a chooser lists
 * their names and nothing runs until one is tapped. With none, nothing launches, but the
 * properties still load.
 */
package com.yc.framework.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.AssetManager;

import com.yc.framework.plugin.device.MIDPDevice;
import com.yc.framework.plugin.vd.DefaultVirtualDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import yc.mhls.appmm2.MidpTestRunner;
import yc.mhls.appmm2.TestApp;

@RunWith(MidpTestRunner.class)
public class StartTest {

	/** The activity with another MANIFEST.MF in its assets. */
	public static class OtherManifest extends YiCaiGameActivity {
		/**
		 * The field is static so that the activity, which the test runner builds, sees the assets
		 * set before it starts.
		 */
		static AssetManager assets;

		@Override
		public AssetManager getAssets() {
			return assets;
		}
	}

	private static void startWithManifest(String text) throws Exception {
		File apk = File.createTempFile("assets", ".apk");
		apk.deleteOnExit();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
		zip.putNextEntry(new ZipEntry("assets/META-INF/MANIFEST.MF"));
		zip.write(text.getBytes("UTF-8"));
		// The app's own yc.png is copied in so the temporary apk offers that asset too.
		zip.putNextEntry(new ZipEntry("assets/bin/yc.png"));
		RuntimeEnvironment.getApplication().getAssets().open("bin/yc.png").transferTo(zip);
		zip.close();
		OtherManifest.assets = new AssetManager();
		OtherManifest.assets.addAssetPath(apk.getPath());
		TestApp.start(OtherManifest.class);
	}

	@Test
	public void startReadsTheSettingsScalesToTheWindowAndKeepsTheAppProperties() {
		YiCaiGameActivity a = TestApp.start();
		assertEquals(240, MIDPDevice.width);
		assertEquals(320, MIDPDevice.height);
		int w = a.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(w, DefaultVirtualDevice.targetRect.right);
		// The scale is the window width over the 240-pixel device width, so a 480-pixel window
		// gives 2.0.
		assertEquals(w / 240f, DefaultVirtualDevice.widthS, 0.001f);

		JavaApplicationManager jam = a.jam;
		assertEquals("yc", jam.getAppProperty(null, "MIDlet-Vendor"));
		// The MIDlet-1 entry is not returned as an app property, and unknown keys give null until
		// one is added.
		assertNull(jam.getAppProperty(null, "MIDlet-1"));
		assertNull(jam.getAppProperty(null, "Unknown"));
		jam.addAppProperty("Unknown", "1");
		assertEquals("1", jam.getAppProperty(null, "Unknown"));
	}

	@Test
	public void severalMIDletsAreChosenInOrder() throws Exception {
		// The first entry's class is no.Such. Item 1, the second entry, names GameMIDlet.
		startWithManifest("MIDlet-1: First, /a.png, no.Such\nMIDlet-2: Game, /b.png, yc.game.GameMIDlet\n");
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] { "First", "Game" }, shadowOf(chooser).getItems());
		// No MIDlet runs until a choice is made.
		assertNull(JavaApplicationManager.getInstance().getCurrentMIDlet());
		shadowOf(chooser).clickOnItem(1);
		assertNotNull(JavaApplicationManager.getInstance().getCurrentMIDlet());
	}

	@Test
	public void withoutMIDletsNothingIsLaunched() throws Exception {
		startWithManifest("MIDlet-Name: None\n");
		// With no MIDlet entries, no chooser is shown.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(JavaApplicationManager.getInstance().getCurrentMIDlet());
		assertEquals("None", JavaApplicationManager.getInstance().getAppProperty(null, "MIDlet-Name"));
	}
}
