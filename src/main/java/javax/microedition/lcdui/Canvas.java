/*
 * Gives a MIDlet's Canvas its size, game actions and painting by forwarding to
 * DeviceManager.device, and supplies empty input and visibility callbacks that Display calls on
 * the current Canvas for subclasses to override. The key codes equal the characters' ASCII values,
 * so KEY_NUM5 is '5', 53, and KEY_POUND is '#', 35.
 */
package javax.microedition.lcdui;

import com.yc.framework.core.DeviceManager;

/**
 * A screen that paints itself into the device's screen buffer.
 */
public abstract class Canvas extends Displayable {
	public static final int UP = 1;
	public static final int DOWN = 6;
	public static final int LEFT = 2;
	public static final int RIGHT = 5;
	public static final int FIRE = 8;
	public static final int GAME_A = 9;
	public static final int GAME_B = 10;
	public static final int GAME_C = 11;
	public static final int GAME_D = 12;
	public static final int KEY_NUM0 = 48;
	public static final int KEY_NUM1 = 49;
	public static final int KEY_NUM2 = 50;
	public static final int KEY_NUM3 = 51;
	public static final int KEY_NUM4 = 52;
	public static final int KEY_NUM5 = 53;
	public static final int KEY_NUM6 = 54;
	public static final int KEY_NUM7 = 55;
	public static final int KEY_NUM8 = 56;
	public static final int KEY_NUM9 = 57;
	public static final int KEY_STAR = 42;
	public static final int KEY_POUND = 35;

	protected Canvas() {
	}

	public int getDisplayableType() {
		// 0 marks a plain Canvas; GameCanvas overrides it with 1.
		return 0;
	}

	public int getWidth() {
		return DeviceManager.device.getWidth();
	}

	public int getHeight() {
		return DeviceManager.device.getHeight();
	}

	/**
	 * Turns a device key code into one of the action constants above, such as UP or FIRE; the
	 * mapping belongs to the device.
	 */
	public int getGameAction(int keyCode) {
		return DeviceManager.device.getGameAction(keyCode);
	}

	protected abstract void paint(Graphics g);

	/**
	 * Paints through the device's graphics and pushes the frame to the screen.
	 */
	public final void repaint() {
		// The frame is painted into the device graphics before the device is asked to repaint, so
		// the repaint sees this frame; it all runs on the caller's thread.
		paint(DeviceManager.device.getGraphics());
		DeviceManager.device.repaint();
	}

	/**
	 * Display calls these only while this Canvas is current; the empty bodies ignore input unless
	 * a subclass overrides them.
	 */
	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void keyRepeated(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	protected void pointerDragged(int x, int y) {
	}

	protected void pointer2Pressed(int x, int y) {
	}

	protected void pointer2Released(int x, int y) {
	}

	protected void showNotify() {
	}

	protected void hideNotify() {
	}
}
