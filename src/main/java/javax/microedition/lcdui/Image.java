/*
 * Every static factory hands its arguments to DeviceManager.device, so the device decides which
 * image class comes back and how names, streams and byte ranges are decoded; AndroidMutableImage
 * and AndroidImmutableImage are the Bitmap-backed kinds it can return. createImage(width, height)
 * is the one that asks for a new image to draw into, while the rest build from a resource name, a
 * stream, bytes, an RGB array or another image.
 */
package javax.microedition.lcdui;

import com.yc.framework.core.DeviceManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image made by the device; only a mutable image can be drawn into.
 */
public abstract class Image {

	public static Image createImage(int width, int height) {
		// Fills in hasAlpha false and colorModel 0 for the device's four-argument form.
		return DeviceManager.device.createImage(width, height, false, 0);
	}

	public static Image createImage(InputStream stream) throws IOException {
		return DeviceManager.device.createImage(stream);
	}

	public static Image createImage(String name) throws IOException {
		return DeviceManager.device.createImage(name);
	}

	public static Image createImage(Image source) {
		return DeviceManager.device.createImage(source);
	}

	/**
	 * Takes the region of image starting at (x, y) with the given size, and transform picks the
	 * rotation or mirroring the device applies.
	 */
	public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
		return DeviceManager.device.createImage(image, x, y, width, height, transform);
	}

	public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
		return DeviceManager.device.createImage(imageData, imageOffset, imageLength);
	}

	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		return DeviceManager.device.createRGBImage(rgb, width, height, processAlpha);
	}

	public abstract int getWidth();

	public abstract int getHeight();

	public abstract boolean isMutable();

	/**
	 * Draws into a mutable image; an immutable one throws IllegalStateException.
	 */
	public abstract Graphics getGraphics();
}
