package com.yc.framework.plugin.device.util;

/**
 * Text sizes in pixels, set from the font.size.* device settings.
 */
public final class AndroidFontManager {
	public static int SIZE_LARGE = 24;
	public static int SIZE_MEDIUM = 18;
	public static int SIZE_SMALL = 14;
}
