package javax.microedition.lcdui;

import com.yc.framework.core.DeviceManager;
import com.yc.framework.plugin.vd.DefaultVirtualDevice;

/**
 * The touch direction pad: a square at the lower left of the drawn screen. A scroll that starts
 * there holds a direction key until the next touch.
 */
public final class TouchHandle {

	/** True while a direction is held. */
	public static boolean downcontor = false;

	private static int heldKey = -1;

	/**
	 * Starts a new touch and ends what the last one held.
	 */
	public static void pointpress(int x, int y) {
		if (heldKey != -1) {
			DeviceManager.device.keyReleased(heldKey);
			heldKey = -1;
		}
		downcontor = false;
		DefaultVirtualDevice.mscroll = false;
	}

	/**
	 * Whether a point of the view lies in the pad's area.
	 */
	public static boolean isPointInCenter(int x, int y) {
		android.graphics.Rect r = DefaultVirtualDevice.deviceRect;
		int side = Math.min(r.width(), r.height()) / 3;
		return x >= r.left && x < r.left + side && y >= r.bottom - side && y < r.bottom;
	}

	/**
	 * Remembers the direction key held by the current touch, so the next touch releases it.
	 */
	public static void startHandleKeyBoard(int keyCode) {
		if (downcontor && keyCode != -1) {
			heldKey = keyCode;
		}
	}
}
