package javax.microedition.lcdui;

public abstract class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	/**
	 * Back to the defaults: black, no translation, the clip covering the whole target.
	 */
	public abstract void resetGraphics();

	public abstract void setColor(int RGB);

	public abstract void fillRect(int x, int y, int width, int height);

	/**
	 * The anchor combines one of LEFT, HCENTER, RIGHT with one of TOP, BASELINE, BOTTOM.
	 */
	public abstract void drawString(String str, int x, int y, int anchor);
}
