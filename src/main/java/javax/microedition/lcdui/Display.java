/*
 * Holds the one Display instance and the Displayable now shown, and routes commands, key, pointer,
 * repaint and visibility calls to it. Every input and notification method reaches only a current
 * Canvas, GameCanvas included; for any other Displayable, or before one is set, they do nothing.
 * setCurrent records the new Displayable and hands it to DeviceManager.device to show.
 */
package javax.microedition.lcdui;

import com.yc.framework.core.DeviceManager;

import javax.microedition.midlet.MIDlet;

/**
 * The one display of the device. Input and notifications go to the current Displayable.
 */
public class Display {

	private static final Display display = new Display();

	private Displayable current;

	private Display() {
	}

	public static Display getDisplay(MIDlet m) {
		// Every caller gets the same instance, whatever MIDlet it passes.
		return display;
	}

	public static Display getCurrentDisplayAccess() {
		return display;
	}

	public Displayable getCurrent() {
		return current;
	}

	public void setCurrent(Displayable nextDisplayable) {
		// A null argument leaves the current Displayable in place yet is still passed on to the
		// device.
		if (nextDisplayable != null) {
			current = nextDisplayable;
		}
		DeviceManager.device.updateDisplayable(nextDisplayable);
	}

	private Canvas canvas() {
		// Gives null for screens such as Alert, which is how the forwarding methods below skip
		// them.
		return current instanceof Canvas ? (Canvas) current : null;
	}

	public void commandAction(Command c) {
		// Needs both a current Displayable and a listener set on it; otherwise the command is
		// dropped.
		if (current != null && current.listener != null) {
			current.listener.commandAction(c, current);
		}
	}

	public void hideNotify() {
		Canvas c = canvas();
		if (c != null) {
			c.hideNotify();
		}
	}

	public void showNotify() {
		Canvas c = canvas();
		if (c != null) {
			c.showNotify();
		}
	}

	public void repaint() {
		Canvas c = canvas();
		if (c != null) {
			c.repaint();
		}
	}

	public void keyPressed(int keyCode) {
		Canvas c = canvas();
		if (c != null) {
			c.keyPressed(keyCode);
		}
	}

	public void keyReleased(int keyCode) {
		Canvas c = canvas();
		if (c != null) {
			c.keyReleased(keyCode);
		}
	}

	public void keyRepeated(int keyCode) {
		Canvas c = canvas();
		if (c != null) {
			c.keyRepeated(keyCode);
		}
	}

	public void pointerPressed(int x, int y) {
		Canvas c = canvas();
		if (c != null) {
			c.pointerPressed(x, y);
		}
	}

	public void pointerReleased(int x, int y) {
		Canvas c = canvas();
		if (c != null) {
			c.pointerReleased(x, y);
		}
	}

	public void pointerDragged(int x, int y) {
		Canvas c = canvas();
		if (c != null) {
			c.pointerDragged(x, y);
		}
	}

	public void pointer2Pressed(int x, int y) {
		Canvas c = canvas();
		if (c != null) {
			c.pointer2Pressed(x, y);
		}
	}

	public void pointer2Released(int x, int y) {
		Canvas c = canvas();
		if (c != null) {
			c.pointer2Released(x, y);
		}
	}
}
