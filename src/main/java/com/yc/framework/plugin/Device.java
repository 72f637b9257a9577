/*
 * Declares everything the MIDlet-facing classes ask of the phone, so that Image, Canvas,
 * GameCanvas, Display and Connector can forward their calls to the single implementation held in
 * DeviceManager.device instead of touching Android themselves. Image factories, screen size and
 * game actions, the shared Graphics with repaint and flushing, and Connector.open all pass through
 * here. The key, pointer and show/hide methods have the same names and arguments as the ones
 * Display passes on to the current Canvas, and onCreate and onDestroy bracket the device's life.
 */
package com.yc.framework.plugin;

import com.yc.framework.util.SurfaceUpdater;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

/**
 * The phone a MIDlet runs on: its screen, keys, images, sound and connections.
 */
public interface Device {

	void callSerially(Runnable r);

	void commandAction(Command c);

	/**
	 * Image.createImage(width, height) reaches here with hasAlpha false and colorModel 0;
	 * AndroidMutableImage, which takes the same four arguments, builds an ARGB_8888 bitmap erased
	 * to white whatever they are.
	 */
	Image createImage(int width, int height, boolean hasAlpha, int colorModel);

	Image createImage(InputStream stream) throws IOException;

	Image createImage(String name) throws IOException;

	Image createImage(Image source);

	Image createImage(Image image, int x, int y, int width, int height, int transform);

	Image createImage(byte[] imageData, int imageOffset, int imageLength);

	Player createPlayer(InputStream stream, String type) throws IOException;

	Player createPlayer(String path) throws IOException;

	Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha);

	void flushGraphics();

	void flushGraphics(int x, int y, int width, int height);

	int getActualKeyState();

	Displayable getCurrentDisplayable();

	int getDeviceVolume();

	int getGameAction(int keyCode);

	/**
	 * Canvas.repaint paints into this Graphics and then calls repaint(), while GameCanvas hands it
	 * straight to the game, which draws and then calls flushGraphics.
	 */
	Graphics getGraphics();

	int getHeight();

	int getKeyCode(int keyCode);

	int getKeyCode(String keyName);

	int getKeyInterval();

	String getKeyName(int keyCode) throws IllegalArgumentException;

	String getName();

	InputStream getResourceAsStream(String name) throws IOException;

	int getSoftKeyCode(int softkey_type);

	SurfaceUpdater getSurfaceUpdater();

	int getWidth();

	boolean hasPointerEvents();

	boolean hasPointerMotionEvents();

	boolean hasRepeatEvents();

	void hideNotify();

	boolean isColor();

	boolean isFullScreenMode();

	void keyPressed(int keyCode);

	void keyReleased(int keyCode);

	void keyRepeated(int keyCode);

	void mute();

	int numAlphaLevels();

	int numColors();

	void onCreate(Properties systemInitParam);

	void onDestroy();

	void onGC();

	/**
	 * Connector.open fills in READ_WRITE (3) as the mode and false for timeouts when the caller
	 * leaves them out.
	 */
	Connection open(String name, int mode, boolean timeouts) throws IOException;

	void pointer2Pressed(int x, int y);

	void pointer2Released(int x, int y);

	void pointerDragged(int x, int y);

	void pointerPressed(int x, int y);

	void pointerReleased(int x, int y);

	void refreshScreenBuffer();

	Image releaseImage(Image src) throws NullPointerException, IOException;

	void repaint();

	void repaintClip(int x, int y, int width, int height);

	void serviceRepaints();

	void setDeviceVolume(int volume);

	void showNotify();

	int transNativeKeyCode(int nativeKeyCode);

	void unmute();

	/**
	 * Display.setCurrent calls this even with null, after keeping its previous current
	 * Displayable, so null can arrive here.
	 */
	void updateDisplayable(Displayable displayable);

	boolean vibrate(int duration);
}
