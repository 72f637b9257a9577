package javax.microedition.lcdui.game;

import com.yc.framework.core.DeviceManager;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * A Canvas that draws straight into the device's screen buffer and pushes it with flushGraphics.
 */
public abstract class GameCanvas extends Canvas {

	private int keyStates;

	protected GameCanvas() {
	}

	public int getDisplayableType() {
		return 1;
	}

	protected Graphics getGraphics() {
		return DeviceManager.device.getGraphics();
	}

	public void flushGraphics() {
		DeviceManager.device.flushGraphics();
	}

	public void flushGraphics(int x, int y, int width, int height) {
		DeviceManager.device.flushGraphics(x, y, width, height);
	}

	/**
	 * One bit per game action held, set by the device as keys go down and up.
	 */
	public void setKeyStates(int keyStates) {
		this.keyStates = keyStates;
	}

	public int getKeyStates() {
		return keyStates;
	}

	/**
	 * What was drawn stays in the screen buffer, so there is nothing to paint.
	 */
	public void paint(Graphics g) {
	}
}
