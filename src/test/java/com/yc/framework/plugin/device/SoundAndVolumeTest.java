/*
 * Tests sound through the device. Players made from assets or streams drive an Android MediaPlayer
 * through start, pause and end. The content type picks the player and the temp file extension.
 * Volume follows mute and a setting that can turn volume control off, and vibrate runs the
 * vibrator. play wraps a single byte as the whole stream, so the byte in a temp file shows which
 * call last filled it.
 */
package com.yc.framework.plugin.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.yc.framework.core.DeviceManager;
import com.yc.framework.plugin.Device;
import com.yc.framework.plugin.device.util.AndroidMediaPlayer;
import com.yc.framework.plugin.device.util.NullPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import yc.mhls.appmm2.MidpTestRunner;
import yc.mhls.appmm2.TestApp;

@RunWith(MidpTestRunner.class)
public class SoundAndVolumeTest {

	private static Player play(String type, int content) throws IOException {
		return DeviceManager.device.createPlayer(new ByteArrayInputStream(new byte[] { (byte) content }), type);
	}

	private static State state(Player player) throws Exception {
		// The player's MediaPlayer is read by reflection from its private field, so its state can
		// be read through the Robolectric shadow.
		java.lang.reflect.Field f = AndroidMediaPlayer.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return shadowOf((MediaPlayer) f.get(player)).getState();
	}

	@Test
	public void assetsAndStreamsPlayThroughMediaPlayer() throws Exception {
		TestApp.start();
		// Every source reports a 1000 ms length with no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		for (Player player : new Player[] { DeviceManager.device.createPlayer("/test.mid"), play("audio/midi", 1) }) {
			assertEquals("audio/midi", player.getContentType());
			player.start();
			assertEquals(State.STARTED, state(player));
			player.stop();
			// stop leaves the player paused, not stopped.
			assertEquals(State.PAUSED, state(player));
			player.close();
			assertEquals(State.END, state(player));
		}
	}

	@Test
	public void playersFollowTheContentType() throws Exception {
		Activity activity = TestApp.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		activity.getApplicationInfo().targetSdkVersion = 24; // refuses world-readable files
		String[] types = { "audio/midi", "audio/mpeg", "audio/amr", "audio/x-wav" };
		String[] files = { "temp0.mid", "temp1.mp3", "temp2.amr", "temp3.wav" };
		for (int i = 0; i < types.length; i++) {
			assertEquals(types[i], play(types[i], i).getContentType());
			// Each type gets its own extension, and the number in the file name follows the order
			// of the streams: temp0 to temp3.
			assertTrue(new File(activity.getFilesDir(), files[i]).exists());
		}
		// Streams 4 to 20 continue the numbering. The test expects stream 20 to wrap to temp0.mp3,
		// so temp20.mp3 never appears and temp0.mp3 holds byte 20.
		for (int i = 4; i <= 20; i++) {
			play("audio/mpeg", i);
		}
		assertFalse(new File(activity.getFilesDir(), "temp20.mp3").exists());
		FileInputStream in = new FileInputStream(new File(activity.getFilesDir(), "temp0.mp3"));
		assertEquals(20, in.read());
		in.close();
		// A video type and a non-audio asset each get a NullPlayer instead of an error.
		assertTrue(play("video/mp4", 0) instanceof NullPlayer);
		assertTrue(DeviceManager.device.createPlayer("/bin/yc.png") instanceof NullPlayer);
		try {
			// A missing asset throws MediaException, while a null stream throws a plain
			// IOException.
			DeviceManager.device.createPlayer("/none.mid");
			fail();
		} catch (MediaException e) {
		}
		try {
			DeviceManager.device.createPlayer(null, "audio/midi");
			fail();
		} catch (IOException e) {
			assertFalse(e instanceof MediaException);
		}
	}

	@Test
	public void volumeFollowsMuteAndTheVolumeSetting() {
		TestApp.start();
		AudioManager audio = (AudioManager) TestApp.controller.get().getSystemService(Context.AUDIO_SERVICE);
		Device device = DeviceManager.device;
		device.setDeviceVolume(5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// The 3 set while muted is dropped, and unmute restores the 5 set before.
		device.mute();
		device.setDeviceVolume(3);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		device.unmute();
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
		Properties settings = new Properties();
		// With volume control off, level 3 sets half of the stream maximum and 0 sets silence.
		// onDestroy restores the 4 found before the device was created.
		settings.setProperty("volumecontrol.enable", "false");
		MIDPDevice fixed = new MIDPDevice();
		fixed.onCreate(settings);
		fixed.setDeviceVolume(3);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
				audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		fixed.setDeviceVolume(0);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		fixed.onDestroy();
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void vibrateRunsTheVibrator() {
		Activity activity = TestApp.start();
		// vibrate reports true, and the vibrator runs for the 300 ms asked.
		assertTrue(DeviceManager.device.vibrate(300));
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}
}
