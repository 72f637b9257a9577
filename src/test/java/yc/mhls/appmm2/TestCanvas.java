package yc.mhls.appmm2;

import com.yc.framework.core.DeviceManager;
import com.yc.framework.plugin.device.MIDPDevice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import org.robolectric.RuntimeEnvironment;

/**
 * A Canvas, its left half red on black, that records its key and pointer events.
 */
public class TestCanvas extends Canvas {
	public static final int COLOR = 0xFF0000;

	public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	protected void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(COLOR);
		g.fillRect(0, 0, getWidth() / 2, getHeight());
	}

	protected void keyPressed(int keyCode) {
		events.add("pressed " + keyCode);
	}

	protected void keyReleased(int keyCode) {
		events.add("released " + keyCode);
	}

	protected void keyRepeated(int keyCode) {
		events.add("repeated " + keyCode);
	}

	protected void pointerPressed(int x, int y) {
		events.add("pressed " + x + "," + y);
	}

	protected void pointerReleased(int x, int y) {
		events.add("released " + x + "," + y);
	}

	protected void pointerDragged(int x, int y) {
		events.add("dragged " + x + "," + y);
	}

	protected void pointer2Pressed(int x, int y) {
		events.add("pressed2 " + x + "," + y);
	}

	protected void pointer2Released(int x, int y) {
		events.add("released2 " + x + "," + y);
	}

	public static <T extends Displayable> T show(T displayable) {
		Display.getDisplay(null).setCurrent(displayable);
		TestApp.idle();
		return displayable;
	}

	public static MIDPDevice deviceWith(String key, String value) throws IOException {
		Properties settings = new Properties();
		settings.load(RuntimeEnvironment.getApplication().getAssets().open("bin/yc.png"));
		settings.setProperty(key, value);
		MIDPDevice device = new MIDPDevice();
		device.onCreate(settings);
		DeviceManager.device = device;
		return device;
	}
}
