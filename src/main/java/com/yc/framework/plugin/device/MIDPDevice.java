/*
 * Adapts the MIDP device layer to Android. onCreate reads the startup Properties into screen,
 * input, font, volume and key settings, then allocates a static RGB_565 screen bitmap and its
 * Graphics, and may start this object as a repaint daemon thread. Android key codes pass through
 * transNativeKeyCode and then keyPressed or keyReleased, which update two bit masks and forward
 * the event to the current Display. Images, players and connections are built from Android
 * bitmaps, media players, assets and app files. Repaints go to the surface updater and reset a
 * counter that the daemon uses to force a redraw when repaints stop.
 */
package com.yc.framework.plugin.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.Service;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.yc.framework.core.FeatureManager;
import com.yc.framework.core.JavaApplicationManager;
import com.yc.framework.core.YiCaiGameView;
import com.yc.framework.plugin.Device;
import com.yc.framework.plugin.device.util.AndroidDisplayGraphics;
import com.yc.framework.plugin.device.util.AndroidFontManager;
import com.yc.framework.plugin.device.util.AndroidImmutableImage;
import com.yc.framework.plugin.device.util.AndroidMediaPlayer;
import com.yc.framework.plugin.device.util.AndroidMutableImage;
import com.yc.framework.plugin.device.util.NullPlayer;
import com.yc.framework.plugin.gcf.AndroidFileConnection;
import com.yc.framework.plugin.gcf.AndroidHttpConnection;
import com.yc.framework.plugin.gcf.AndroidMessageConnection;
import com.yc.framework.plugin.gcf.AndroidSocketConnection;
import com.yc.framework.util.AndroidActivityProxy;
import com.yc.framework.util.NamedAndSpecialKeys;
import com.yc.framework.util.Rect;
import com.yc.framework.util.SurfaceUpdater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.microedition.io.Connection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Screen;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Key lookups such as getSoftKeyCode, getKeyCode(int), getKeyName and transNativeKeyCode unbox map
 * entries without a containsKey check, so the key names they read must have been configured
 * through initProperties before those calls.
 */
public class MIDPDevice implements Device, NamedAndSpecialKeys, Runnable {

    /**
     * Key mask in the GameCanvas layout: bit (1 << gameAction), so Canvas.LEFT (2) sets 4, the
     * same value as LEFT_PRESSED.
     */
    private int gameCanvas_keyState;
    /**
     * Key mask built by mapAllKeyState with its own bit order: digits 0 to 9 use bits 0 to 9, star
     * 10, pound 11, up 12, left 13, right 14, down 15, fire 16, and the two soft keys 17 and 18.
     */
    private int actualKeyState;

    /**
     * Music stream volume index last applied through setDeviceVolume; initVolume is the level read
     * at onCreate and restored in onDestroy.
     */
    private int currentVolume;
    private int initVolume;
    /**
     * Suffix for the temp media file names; createPlayer cycles it through 0 to 19.
     */
    private int tempCount = 0;
    private int gcCount = 0;

    /**
     * Shared between repaintClip, which fills it with the last partial clip, and the daemon loop
     * in run, which redraws that same rectangle.
     */
    private static final Rect tempClip = new Rect();

    public static final String MEDIA_TEMP_FILE = "temp";

    public boolean isColor = true;

    public int numAlphaLevels = 256;

    public int numColors = 256;

    private JavaApplicationManager jam;
    /**
     * Surface updater created in onCreate; every repaint path and callSerially go through it.
     */
    private SurfaceUpdater droidlibView;

    /**
     * Static, so every instance shares one screen size; set by initProperties and passed to
     * initScreenBuffers.
     */
    public static int width, height;

    public static Graphics graphics;

    private boolean hasPointerEvents = false;
    private boolean hasRepeatEvents = false;
    private boolean fullScreenMode = true;
    private boolean hasPointerMotionEvents = true;

    /**
     * Static RGB_565 bitmap that all drawing lands in; getWidth and getHeight read its size, so
     * they need initScreenBuffers to have run.
     */
    public static Bitmap screenBuffer;

    /**
     * Static map from key name to an Integer key code, filled only by initProperties; digit keys
     * are stored as NUM_0 to NUM_9.
     */
    private static final HashMap KEY_NAME_AND_CODE = new HashMap(
            NAME_KEYS.length);

    /**
     * Value returned by getKeyInterval, replaced by the key.interval setting.
     */
    public int key_interval = 200;

    /**
     * While true, setDeviceVolume does nothing; unmute clears it and reapplies currentVolume.
     */
    private boolean mute;

    /**
     * Highest index of the music stream as reported by AudioManager; used to derive the fixed half
     * volume.
     */
    private int getMaxMPVolume() {
        return JavaApplicationManager.getInstance()
                .getAndroidActivityProxy().getAudioManager()
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * When false, setDeviceVolume only switches between silence and half of the maximum stream
     * volume.
     */
    private boolean volumeControl = true;

    private void deviceSpecifictionInit() {
        JavaApplicationManager.getInstance().getAndroidActivityProxy()
                .getTelephonyManager().getSimState();
    }

    /**
     * init the settings of the device. and it must be called when the program is
     * initialized.
     * the base key code definition is in NamedAndSpecialKeys class
     */
    private void initProperties(Properties initSettings) {
        // Numbers are trimmed. A malformed one is reported and leaves its setting as it was, so
        // the settings after it, the key mappings last among them, are still read.
        try {
            if (initSettings.containsKey("screen.fullscreen")) {
                this.fullScreenMode = Boolean.parseBoolean(initSettings
                        .getProperty("screen.fullscreen"));
            }
            // A malformed screen.width keeps the current static width, which is 0 if no earlier
            // onCreate has set it.
            if (initSettings.containsKey("screen.width")) {
                this.width = parseSetting(initSettings,
                        "screen.width", this.width);
            } else {
                this.width = JavaApplicationManager.getInstance()
                        .getAndroidActivityProxy().getActivity()
                        .getWindowManager().getDefaultDisplay().getWidth();
            }

            if (initSettings.containsKey("screen.height")) {
                this.height = parseSetting(initSettings,
                        "screen.height", this.height);
            } else {
                this.height = JavaApplicationManager.getInstance()
                        .getAndroidActivityProxy().getActivity()
                        .getWindowManager().getDefaultDisplay().getHeight();
            }

            if (initSettings.containsKey("colorCount")) {
                this.numColors = parseSetting(initSettings,
                        "colorCount", this.numColors);
            }

            if (initSettings.containsKey("isColor")) {
                this.isColor = Boolean.parseBoolean(initSettings
                        .getProperty("isColor"));
            }

            // The drag setting is read only when touch_screen is present, so touch_screen.drag
            // alone leaves hasPointerMotionEvents at true.
            if (initSettings.containsKey("touch_screen")) {
                this.hasPointerEvents = Boolean.parseBoolean(initSettings
                        .getProperty("touch_screen"));
                if (initSettings.containsKey("touch_screen.drag")) {
                    this.hasPointerMotionEvents = Boolean
                            .parseBoolean(initSettings
                                    .getProperty("touch_screen.drag"));
                }
            }

            if (initSettings.containsKey("keyRepeatEvents")) {
                this.hasRepeatEvents = Boolean.parseBoolean(initSettings
                        .getProperty("keyRepeatEvents"));
            }

            if (initSettings.containsKey("alphaLevelCount")) {
                this.numAlphaLevels = parseSetting(initSettings,
                        "alphaLevelCount", this.numAlphaLevels);
            }

            if (initSettings.containsKey("key.interval")) {
                this.key_interval = parseSetting(initSettings,
                        "key.interval", this.key_interval);
            }

            if (initSettings.containsKey("forceRepaint")) {
                this.repaintDaemon = Boolean.parseBoolean(initSettings
                        .getProperty("forceRepaint"));
            }

            if (initSettings.containsKey("font.size.large")) {
                AndroidFontManager.SIZE_LARGE = parseSetting(initSettings,
                        "font.size.large", AndroidFontManager.SIZE_LARGE);
            }
            if (initSettings.containsKey("font.size.medium")) {
                AndroidFontManager.SIZE_MEDIUM = parseSetting(initSettings,
                        "font.size.medium", AndroidFontManager.SIZE_MEDIUM);
            }
            if (initSettings.containsKey("font.size.small")) {
                AndroidFontManager.SIZE_SMALL = parseSetting(initSettings,
                        "font.size.small", AndroidFontManager.SIZE_SMALL);
            }

            // set volume
            if (initSettings.containsKey("volumecontrol.enable")) {
                this.volumeControl = Boolean.parseBoolean(initSettings
                        .getProperty("volumecontrol.enable"));
            }

            // Copies every setting into the system properties, overwriting any that share a name,
            // so the values can also be read through System.getProperty.
            Set keys = initSettings.keySet();
            Iterator iter = keys.iterator();
            while (iter.hasNext()) {
                String tempKey = (String) iter.next();
                String tempValue = initSettings.getProperty(tempKey);
                System.setProperty(tempKey, tempValue);
            }

            // Digit keys are stored under "NUM_0" to "NUM_9", not under their property names. A
            // malformed key code maps the key to 0, which no key sends.
            for (int i = 0; i < 10; i++) {
                if (initSettings.containsKey("key." + i)) {
                    int value = parseSetting(initSettings, "key." + i, 0);
                    KEY_NAME_AND_CODE.put("NUM_" + i, value);
                }
            }

            for (int i = 0; i < NAME_KEYS.length; i++) {
                if (initSettings.containsKey("key." + NAME_KEYS[i])) {
                    int value = parseSetting(initSettings, "key." + NAME_KEYS[i], 0);
                    KEY_NAME_AND_CODE.put(NAME_KEYS[i], value);
                }
            }

            for (int i = 0; i < SPECIAL_KEYS.length; i++) {
                if (initSettings.containsKey("key." + SPECIAL_KEYS[i])) {
                    int value = parseSetting(initSettings, "key." + SPECIAL_KEYS[i], 0);
                    KEY_NAME_AND_CODE.put(SPECIAL_KEYS[i], value);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * A number setting, trimmed. A malformed one is reported and the current value is returned.
     */
    private static int parseSetting(Properties settings, String key, int current) {
        // A missing key reaches trim() on null and throws NullPointerException, which is not
        // caught here; every caller checks containsKey first.
        try {
            return Integer.parseInt(settings.getProperty(key).trim());
        } catch (NumberFormatException e) {
            Log.w("MIDPDevice", "Malformed setting " + key + "=" + settings.getProperty(key));
            return current;
        }
    }

    /**
     * keyState 0 sets a bit in actualKeyState and any other value clears it; a key that matches no
     * case leaves the mask untouched.
     */
    private final void mapAllKeyState(int keyCode, int keyState, int gameAction) {
        int key_state = -1;
        // The soft keys are tested first, so a soft key code that also maps to a game action still
        // gets bit 17 or 18. Digit, star and pound codes are matched as key codes, and every other
        // key by its game action; for example DPAD left, mapped to Canvas.LEFT, gives bit 13,
        // which is 8192.
        if (keyCode == getSoftKeyCode(1)) {
            key_state = 17;
        } else if (keyCode == getSoftKeyCode(2)) {
            key_state = 18;
        } else
            switch (keyCode >= Canvas.KEY_NUM0 && keyCode <= Canvas.KEY_NUM9
                    || keyCode == Canvas.KEY_STAR || keyCode == Canvas.KEY_POUND ? keyCode : gameAction) {
                case Canvas.KEY_NUM0:
                    key_state = 0;
                    break;
                case Canvas.KEY_NUM1:
                    key_state = 1;
                    break;
                case Canvas.KEY_NUM2:
                    key_state = 2;
                    break;
                case Canvas.KEY_NUM3:
                    key_state = 3;
                    break;
                case Canvas.KEY_NUM4:
                    key_state = 4;
                    break;
                case Canvas.KEY_NUM5:
                    key_state = 5;
                    break;
                case Canvas.KEY_NUM6:
                    key_state = 6;
                    break;
                case Canvas.KEY_NUM7:
                    key_state = 7;
                    break;
                case Canvas.KEY_NUM8:
                    key_state = 8;
                    break;
                case Canvas.KEY_NUM9:
                    key_state = 9;
                    break;
                case Canvas.KEY_STAR:
                    key_state = 10;
                    break;
                case Canvas.KEY_POUND:
                    key_state = 11;
                    break;
                case Canvas.LEFT:
                    key_state = 13;
                    break;
                case Canvas.RIGHT:
                    key_state = 14;
                    break;
                case Canvas.UP:
                    key_state = 12;
                    break;
                case Canvas.DOWN:
                    key_state = 15;
                    break;
                case Canvas.FIRE:
                    key_state = 16;
                    break;
            }

        if (key_state != -1) {
            // 0 = pressed, anything else = released
            if (keyState == 0) {
                actualKeyState |= (1 << key_state);
            } else {
                actualKeyState &= ~(1 << key_state);
            }
        }

    }

    /**
     * Only the nine game actions change the mask: keyState 0 sets the bit, keyState 1 clears it,
     * and any other state returns the mask unchanged. An unmapped key has game action 0, so it
     * leaves the mask as it was.
     */
    protected final int keyInput(int keyCode, int keyState) {

        if (keyState == 0) {
            if (keyCode == Canvas.LEFT || keyCode == Canvas.RIGHT
                    || keyCode == Canvas.UP || keyCode == Canvas.DOWN
                    || keyCode == Canvas.FIRE || keyCode == Canvas.GAME_A
                    || keyCode == Canvas.GAME_B || keyCode == Canvas.GAME_C
                    || keyCode == Canvas.GAME_D) {
                gameCanvas_keyState |= (1 << keyCode);
            }
        } else if (keyState == 1) {
            if (keyCode == Canvas.LEFT || keyCode == Canvas.RIGHT
                    || keyCode == Canvas.UP || keyCode == Canvas.DOWN
                    || keyCode == Canvas.FIRE || keyCode == Canvas.GAME_A
                    || keyCode == Canvas.GAME_B || keyCode == Canvas.GAME_C
                    || keyCode == Canvas.GAME_D) {
                gameCanvas_keyState &= ~(1 << keyCode);
            }
        }

        return gameCanvas_keyState;
    }

    /**
     * FLAG_VIBRATE is the only flag passed, so no volume UI is shown when the level changes.
     */
    private void setMPVolume(int index) {
        AudioManager am = JavaApplicationManager.getInstance()
                .getAndroidActivityProxy().getAudioManager();
        am.setStreamVolume(AudioManager.STREAM_MUSIC, index,
                AudioManager.FLAG_VIBRATE);
    }

    /**
     * Returns as soon as the thread is started, so r runs on a fresh thread alongside the caller
     * and not on the UI thread, and several calls may run at once.
     */
    @Override
    public void callSerially(Runnable r) {
        while (!droidlibView.isFinishRepaint()) {
            // busy-wait until the current repaint has finished
        }
        new Thread(r).start();
    }

    @Override
    public void commandAction(Command c) {
        Display.getCurrentDisplayAccess().commandAction(c);
    }

    /**
     * Mutable images are the only ones that can be drawn into; a width or height of 0 or less is
     * refused.
     */
    @Override
    public Image createImage(int width, int height, boolean hasAlpha,
                             int colorModel) {

        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException();

        return new AndroidMutableImage(width, height, hasAlpha,
                colorModel);
    }

    @Override
    public Image createImage(InputStream stream) throws IOException {

        Image toreturn;
        // A null stream yields a 1x1 image instead of an error. A stream that BitmapFactory cannot
        // decode throws IOException.
        if (stream == null) {
            toreturn = Image.createImage(1, 1);
        } else {
            Bitmap bmp = BitmapFactory.decodeStream(stream);
            if (bmp == null) {
                throw new IOException();
            }

            toreturn = new AndroidImmutableImage(bmp);
        }

        return toreturn;
    }

    /**
     * A resource that cannot be opened gives a null stream, so createImage(String) returns a 1x1
     * image for a missing file instead of throwing.
     */
    @Override
    public Image createImage(String name) throws IOException {

        if (name == null)
            throw new NullPointerException();

        // The stream is closed in finally whether decoding succeeds or fails.
        InputStream stream = getResourceAsStream(name);
        try {
            return createImage(stream);
        } finally {
            if (stream != null)
                stream.close();
        }
    }

    /**
     * A mutable source is wrapped in a new immutable image; an immutable source is returned as the
     * same object.
     */
    @Override
    public Image createImage(Image source) {

        final Image toreturn;

        if (source.isMutable()) {
            toreturn = new AndroidImmutableImage((AndroidMutableImage) source);
        } else {
            toreturn = source;
        }

        return toreturn;
    }

    @Override
    public Image createImage(Image image, int x, int y, int width, int height,
                             int transform) {

        if (image == null)
            throw new NullPointerException();

        // The region must lie wholly inside the source. For example x=10 and width=20 on a
        // 25-pixel-wide image gives 30 > 25, which throws.
        if (x + width > image.getWidth() || y + height > image.getHeight()
                || width <= 0 || height <= 0 || x < 0 || y < 0)
            throw new IllegalArgumentException("Area out of Image");

        Bitmap bitmap;
        if (image.isMutable()) {
            bitmap = ((AndroidMutableImage) image).getBitmap();
        } else {
            bitmap = ((AndroidImmutableImage) image).getBitmap();
        }

        // The mirrored cases flip x and then rotate by the negative angle. Bitmap.createBitmap
        // sizes its result from the transformed region, so the 90 and 270 cases return a bitmap
        // that is height wide and width tall.
        Matrix matrix = new Matrix();
        matrix.setTranslate(x, y);

        switch (transform) {
            case Sprite.TRANS_MIRROR_ROT180:
                matrix.preScale(-1, 1);
                matrix.preRotate(-180);
                break;
            case Sprite.TRANS_MIRROR_ROT270:
                matrix.preScale(-1, 1);
                matrix.preRotate(-270);
                break;
            case Sprite.TRANS_MIRROR_ROT90:
                matrix.preScale(-1, 1);
                matrix.preRotate(-90);
                break;
            case Sprite.TRANS_MIRROR:
                matrix.preScale(-1, 1);
                break;
            case Sprite.TRANS_NONE:
                break;
            case Sprite.TRANS_ROT180:
                matrix.preRotate(180);
                break;
            case Sprite.TRANS_ROT270:
                matrix.preRotate(270);
                break;
            case Sprite.TRANS_ROT90:
                matrix.preRotate(90);
                break;
            default:
                throw new IllegalArgumentException("Bad transform");
        }

        // Filtering is on (true), so rotated and scaled pixels are smoothed instead of sampled.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, x, y, width, height,
                matrix, true);
        if (newBitmap == null) {
            throw new NullPointerException();
        }

        return new AndroidImmutableImage(newBitmap);
    }

    /**
     * Bytes that BitmapFactory cannot decode do not throw; they produce a 1x1 opaque black image,
     * since 0xff << 24 is 0xFF000000.
     */
    @Override
    public Image createImage(byte[] imageData, int imageOffset, int imageLength) {
        if (imageData == null)
            throw new NullPointerException();

        if (imageOffset < 0 || imageLength < 0 || imageData.length < 0)
            throw new IllegalArgumentException();

        // For example offset 4 and length 10 in a 12-byte array gives 14 > 12 and throws
        // ArrayIndexOutOfBoundsException.
        if (imageOffset + imageLength > imageData.length)
            throw new ArrayIndexOutOfBoundsException();

        Bitmap res = BitmapFactory.decodeByteArray(imageData, imageOffset,
                imageLength);

        if (res == null) {
            res = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            res.eraseColor(0xff << 24);
        }

        return new AndroidImmutableImage(res);
    }

    /**
     * Copies the stream to a private app file and plays that file, because the player is given a
     * file path here. A type that matches none of the suffixes returns a NullPlayer and writes no
     * file.
     */
    @Override
    public Player createPlayer(InputStream stream, String type)
            throws IOException {

        Activity activity = JavaApplicationManager.getInstance()
                .getAndroidActivityProxy().getActivity();

        if (stream == null)
            throw new IOException();

        String prefix = null;

        // The type is matched by substring in this order: audio/midi gives .mid, audio/mpeg gives
        // .mp3, audio/amr gives .amr and audio/x-wav gives .wav.
        if (type.indexOf("mid") != -1) {
            prefix = ".mid";
        } else if (type.indexOf("mpeg") != -1) {
            prefix = ".mp3";
        } else if (type.indexOf("amr") != -1) {
            prefix = ".amr";
        } else if (type.indexOf("wav") != -1) {
            prefix = ".wav";
        } else {
            return new NullPlayer();
        }

        // Default the file is MEDIA_TEMP_FILE + int as the file name
        // eg: temp1.mp3
        FileOutputStream fos = activity.openFileOutput(MEDIA_TEMP_FILE
                + tempCount + prefix, Activity.MODE_PRIVATE);
        // Copied in 256-byte chunks; a read of 0 or -1 ends the copy. The output is closed in
        // finally even when a write fails.
        byte[] data = new byte[256];
        int len = 0;
        try {
            while ((len = stream.read(data)) > 0) {
                fos.write(data, 0, len);
            }
            fos.flush();
        } finally {
            fos.close();
        }
        fos = null;

        try {
            MediaPlayer mPlayer = new MediaPlayer();

            mPlayer.setDataSource(activity.getApplication().getFilesDir()
                    .getAbsolutePath()
                    + File.separator
                    + MEDIA_TEMP_FILE
                    + tempCount + prefix);

            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The counter advances only after the data source is set, so a failed player reuses
            // the same name. With 20 names, the 21st player writes over temp0 again.
            tempCount++;
            // limit the temp file count
            if (tempCount >= 20) {
                tempCount = 0;
            }

            AndroidMediaPlayer res = new AndroidMediaPlayer(mPlayer);
            res.setContentType(type);

            return res;
        } catch (Exception e) {
            throw new MediaException();
        }

    }

    /**
     * The player type comes from the path's suffix, which is matched case-sensitively, so song.MP3
     * gets a NullPlayer. Any failure while opening the asset or setting up the player is reported
     * as MediaException.
     */
    @Override
    public Player createPlayer(String path) throws IOException {

        try {
            MediaPlayer mPlayer = new MediaPlayer();

            String type;
            if (path.endsWith(".mid") || path.endsWith(".midi")) {
                type = "audio/midi";
            } else if (path.endsWith(".wav")) {
                type = "audio/x-wav";
            } else if (path.endsWith(".mpeg") || path.endsWith(".mp3")) {
                type = "audio/mpeg";
            } else if (path.endsWith(".amr")) {
                type = "audio/amr";
            } else {
                return new NullPlayer();
            }
            // Asset paths are relative, so one leading slash is removed: /music/a.mid opens
            // music/a.mid.
            if (path.startsWith("/")) {
                path = path.substring(1);
            }

            AssetFileDescriptor afd = JavaApplicationManager
                    .getInstance().getAndroidActivityProxy().getActivity()
                    .getAssets().openFd(path);
            try {
                mPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            AndroidMediaPlayer res = new AndroidMediaPlayer(mPlayer);
            res.setContentType(type);

            return res;

        } catch (Exception e) {
            throw new MediaException();
        }

    }

    @Override
    public Image createRGBImage(int[] rgb, int width, int height,
                                boolean processAlpha) {

        Bitmap bmp;

        if (rgb == null)
            throw new NullPointerException();

        if (width <= 0 || height <= 0)
            throw new IllegalArgumentException();

        // Without alpha processing a copy is made with every pixel forced opaque, for example
        // 0x00336699 becomes 0xFF336699, and the caller's array is left unchanged.
        if (!processAlpha) {
            int[] temp = new int[rgb.length];

            for (int i = 0; i < rgb.length; i++) {
                temp[i] = (0xff << 24) | (0x00ffffff & rgb[i]);
            }

            rgb = temp;
        }

        // Bitmap.createBitmap needs rgb to hold at least width * height values.
        bmp = Bitmap.createBitmap(rgb, width, height, Config.ARGB_8888);

        if (bmp == null)
            throw new NullPointerException();

        return new AndroidImmutableImage(bmp);
    }

    /**
     * Both forms hand the repaint to the surface updater; serviceRepaints does nothing here, so
     * neither waits for the frame to be drawn.
     */
    @Override
    public void flushGraphics() {
        repaint();
        serviceRepaints();
    }

    @Override
    public void flushGraphics(int x, int y, int width, int height) {
        repaintClip(x, y, width, height);
        serviceRepaints();
    }

    /**
     * Bit layout of the returned mask is the one set by mapAllKeyState, not the GameCanvas layout.
     */
    @Override
    public int getActualKeyState() {
        return actualKeyState;
    }

    @Override
    public Displayable getCurrentDisplayable() {
        return Display.getCurrentDisplayAccess().getCurrent();
    }

    @Override
    public int getDeviceVolume() {
        return currentVolume;
    }

    /**
     * Maps a key code to a game action by comparing it with the codes configured for NAME_KEYS[0]
     * to NAME_KEYS[8]. Entries 5 to 8 yield GAME_A to GAME_D. An unmapped code yields 0.
     */
    @Override
    public int getGameAction(int keyCode) {
        // Each test checks containsKey first, so an unconfigured name is skipped instead of being
        // unboxed from null. If two names share a code, the earlier name wins.
        if (KEY_NAME_AND_CODE.containsKey(NAME_KEYS[0])
                && keyCode == ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[0]))
                .intValue()) {
            return Canvas.UP;
        } else if (KEY_NAME_AND_CODE.containsKey(NAME_KEYS[1])
                && keyCode == ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[1]))
                .intValue()) {
            return Canvas.DOWN;
        } else if (KEY_NAME_AND_CODE.containsKey(NAME_KEYS[2])
                && keyCode == ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[2]))
                .intValue()) {
            return Canvas.LEFT;
        } else if (KEY_NAME_AND_CODE.containsKey(NAME_KEYS[3])
                && keyCode == ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[3]))
                .intValue()) {
            return Canvas.RIGHT;
        } else if (KEY_NAME_AND_CODE.containsKey(NAME_KEYS[4])
                && keyCode == ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[4]))
                .intValue()) {
            return Canvas.FIRE;
        } else if (KEY_NAME_AND_CODE.containsKey(NAME_KEYS[5])
                && keyCode == ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[5]))
                .intValue()) {
            return Canvas.GAME_A;
        } else if (KEY_NAME_AND_CODE.containsKey(NAME_KEYS[6])
                && keyCode == ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[6]))
                .intValue()) {
            return Canvas.GAME_B;
        } else if (KEY_NAME_AND_CODE.containsKey(NAME_KEYS[7])
                && keyCode == ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[7]))
                .intValue()) {
            return Canvas.GAME_C;
        } else if (KEY_NAME_AND_CODE.containsKey(NAME_KEYS[8])
                && keyCode == ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[8]))
                .intValue()) {
            return Canvas.GAME_D;
        }
        return 0;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public int getHeight() {
        return screenBuffer.getHeight();
    }

    /**
     * Maps a game action to the code configured for it; any other value, such as Canvas.KEY_NUM5,
     * is returned unchanged.
     */
    @Override
    public int getKeyCode(int keyCode) {
        if (keyCode == Canvas.UP) {
            keyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[0]))
                    .intValue();
        } else if (keyCode == Canvas.DOWN) {
            keyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[1]))
                    .intValue();
        } else if (keyCode == Canvas.LEFT) {
            keyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[2]))
                    .intValue();
        } else if (keyCode == Canvas.RIGHT) {
            keyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[3]))
                    .intValue();
        } else if (keyCode == Canvas.FIRE) {
            keyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[4]))
                    .intValue();
        } else if (keyCode == Canvas.GAME_A) {
            keyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[5]))
                    .intValue();
        } else if (keyCode == Canvas.GAME_B) {
            keyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[6]))
                    .intValue();
        } else if (keyCode == Canvas.GAME_C) {
            keyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[7]))
                    .intValue();
        } else if (keyCode == Canvas.GAME_D) {
            keyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[8]))
                    .intValue();
        }

        return keyCode;
    }

    /**
     * A name that was never configured returns 0xFFFF (65535). Digit keys must be asked for as
     * NUM_0 to NUM_9.
     */
    @Override
    public int getKeyCode(String keyName) {
        int keyCode = 0xFFFF;
        if (KEY_NAME_AND_CODE.containsKey(keyName)) {
            keyCode = ((Integer) KEY_NAME_AND_CODE.get(keyName)).intValue();
            return keyCode;
        }
        return keyCode;
    }

    @Override
    public int getKeyInterval() {

        return key_interval;
    }

    /**
     * The first five configured codes are checked first, then the fixed digit, star and pound
     * codes; any other code returns an empty string.
     */
    @Override
    public String getKeyName(int keyCode) throws IllegalArgumentException {

        String keyName = "";

        if (keyCode == ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[0]))
                .intValue()) {
            keyName = NAME_KEYS[0];
        } else if (keyCode == ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[1]))
                .intValue()) {
            keyName = NAME_KEYS[1];
        } else if (keyCode == ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[2]))
                .intValue()) {
            keyName = NAME_KEYS[2];
        } else if (keyCode == ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[3]))
                .intValue()) {
            keyName = NAME_KEYS[3];
        } else if (keyCode == ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[4]))
                .intValue()) {
            keyName = NAME_KEYS[4];
        } else {
            switch (keyCode) {
                case Canvas.KEY_STAR:
                    keyName = "KEY_STAR";
                    break;
                case Canvas.KEY_POUND:
                    keyName = "KEY_POUND";
                    break;
                case Canvas.KEY_NUM0:
                    keyName = "KEY_NUM0";
                    break;
                case Canvas.KEY_NUM1:
                    keyName = "KEY_NUM1";
                    break;
                case Canvas.KEY_NUM2:
                    keyName = "KEY_NUM2";
                    break;
                case Canvas.KEY_NUM3:
                    keyName = "KEY_NUM3";
                    break;
                case Canvas.KEY_NUM4:
                    keyName = "KEY_NUM4";
                    break;
                case Canvas.KEY_NUM5:
                    keyName = "KEY_NUM5";
                    break;
                case Canvas.KEY_NUM6:
                    keyName = "KEY_NUM6";
                    break;
                case Canvas.KEY_NUM7:
                    keyName = "KEY_NUM7";
                    break;
                case Canvas.KEY_NUM8:
                    keyName = "KEY_NUM8";
                    break;
                case Canvas.KEY_NUM9:
                    keyName = "KEY_NUM9";
            }
        }
        return keyName;

    }

    @Override
    public String getName() {
        return "MIDPDevice";
    }

    /**
     * Opens a file from the app's assets; a failed open is swallowed and returns null, which the
     * image loaders turn into a 1x1 image.
     */
    @Override
    public InputStream getResourceAsStream(String name) throws IOException {
        if (name == null)
            throw new IOException("Can't load resource noname.");
        // All leading slashes are stripped and the method recurses: //img/a.png opens img/a.png.
        if (name.charAt(0) == '/') {
            int inclinedBarCount = 0;
            for (int iLoop = 0; iLoop < name.length(); iLoop++) {
                if (name.charAt(iLoop) == '/') {
                    inclinedBarCount++;
                } else {
                    break;
                }
            }
            return getResourceAsStream(name.substring(inclinedBarCount));
        }
        String path = "";
        // Names beginning with an underscore are read from an ab-prefixed asset: _bg.png opens
        // ab_bg.png.
        if (name.charAt(0) == '_') {
            path = "ab" + name;
        } else {
            path = name;
        }
        InputStream is = null;

        try {
            is = JavaApplicationManager.getInstance()
                    .getAndroidActivityProxy().getActivity().getAssets().open(
                    path);

        } catch (Exception e) {

        }
        return is;
    }

    /**
     * Soft key 1 uses the code configured for NAME_KEYS[9] and soft key 2 the one for
     * NAME_KEYS[10]; any other type returns 0.
     */
    @Override
    public int getSoftKeyCode(int softkey_type) {
        if (softkey_type == 1) {
            return ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[9]))
                    .intValue();
        } else if (softkey_type == 2) {
            return ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[10]))
                    .intValue();
        }
        return 0;
    }

    @Override
    public SurfaceUpdater getSurfaceUpdater() {
        return droidlibView;
    }

    @Override
    public int getWidth() {
        return screenBuffer.getWidth();
    }

    @Override
    public boolean hasPointerEvents() {
        return hasPointerEvents;
    }

    @Override
    public boolean hasPointerMotionEvents() {
        return hasPointerMotionEvents;
    }

    @Override
    public boolean hasRepeatEvents() {
        return hasRepeatEvents;
    }

    @Override
    public void hideNotify() {
        if (getCurrentDisplayable() != null) {
            Display.getCurrentDisplayAccess().hideNotify();
        }
    }

    /**
     * RGB_565 has no alpha channel. onCreate hands the new bitmap to the game view's static
     * virtualScreen once, so calling this method again on its own leaves that field pointing at
     * the old bitmap.
     */
    public void initScreenBuffers(int width, int height) {

        screenBuffer = Bitmap.createBitmap(width, height, Config.RGB_565);
        graphics = new AndroidDisplayGraphics(screenBuffer);
    }

    @Override
    public boolean isColor() {
        return isColor;
    }

    @Override
    public boolean isFullScreenMode() {
        return fullScreenMode;
    }

    // displayable types: 0 = Canvas, 1 = GameCanvas
    @Override
    public void keyPressed(int keyCode) {
        // Both masks are updated before the event is dispatched, so a GameCanvas handler already
        // sees the new key state. Displayables other than Canvas and GameCanvas get no key event.
        if (getCurrentDisplayable() != null) {
            int gameAction = getGameAction(keyCode);
            mapAllKeyState(keyCode, 0, gameAction);

            if (getCurrentDisplayable().getDisplayableType() == 1) {
                ((GameCanvas) getCurrentDisplayable()).setKeyStates(keyInput(
                        gameAction, 0));
            }
            if (getCurrentDisplayable().getDisplayableType() == 1
                    || getCurrentDisplayable().getDisplayableType() == 0) {
                Display.getCurrentDisplayAccess()
                        .keyPressed(keyCode);
            }

        }
    }

    /**
     * Mirrors keyPressed with state 1, clearing the bits for the released key.
     */
    @Override
    public void keyReleased(int keyCode) {
        if (getCurrentDisplayable() != null) {
            int gameAction = getGameAction(keyCode);
            mapAllKeyState(keyCode, 1, gameAction);

            if (getCurrentDisplayable().getDisplayableType() == 1) {
                ((GameCanvas) getCurrentDisplayable()).setKeyStates(keyInput(
                        gameAction, 1));
            }
            if (getCurrentDisplayable().getDisplayableType() == 1
                    || getCurrentDisplayable().getDisplayableType() == 0) {
                Display.getCurrentDisplayAccess()
                        .keyReleased(keyCode);
            }
        }
    }

    /**
     * Repeats reach the Display but leave both key masks unchanged.
     */
    @Override
    public void keyRepeated(int keyCode) {
        if (getCurrentDisplayable() != null) {
            if (getCurrentDisplayable().getDisplayableType() == 1
                    || getCurrentDisplayable().getDisplayableType() == 0) {
                Display.getCurrentDisplayAccess()
                        .keyRepeated(keyCode);
            }
        }
    }

    /**
     * The muted flag blocks setDeviceVolume until unmute; currentVolume is kept so unmute can
     * restore it.
     */
    @Override
    public void mute() {
        mute = true;
        setMPVolume(0);
    }

    @Override
    public int numAlphaLevels() {
        return numAlphaLevels;
    }

    @Override
    public int numColors() {
        return numColors;
    }

    /**
     * The order matters. The music volume is saved first so onDestroy can restore it, settings are
     * read before the buffers because width and height come from them, and the daemon starts only
     * if forceRepaint set repaintDaemon.
     */
    @Override
    public void onCreate(Properties systemInitParam) {
        jam = JavaApplicationManager.getInstance();
        initVolume = jam.getAndroidActivityProxy()
                .getAudioManager()
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        currentVolume = initVolume;
        droidlibView = new YiCaiGameView(JavaApplicationManager
                .getInstance().getAndroidActivityProxy().getActivity());
        initProperties(systemInitParam);
        initScreenBuffers(width, height);
        deviceSpecifictionInit();
        YiCaiGameView.virtualScreen = screenBuffer;
        if (repaintDaemon)
            new Thread(this).start();
        System.gc();
    }

    @Override
    public void onDestroy() {
        setMPVolume(initVolume);
        NotificationManager nm = JavaApplicationManager
                .getInstance().getAndroidActivityProxy().getNotificationManager();
        nm.cancel(254);
        // repaintDaemon is volatile, so the loop in run sees the change and stops within one 100
        // ms sleep.
        repaintDaemon = false;

    }

    @Override
    public void onGC() {
        gcCount++;
        if (gcCount == 1000) {
            gcCount = 0;
            // force a collection every 1000 calls
            System.gc();
        }
    }

    /**
     * The trimmed name picks the connection by prefix; https, datagram and any other scheme throw
     * IOException.
     */
    @Override
    public Connection open(String name, int mode, boolean timeouts)
            throws IOException {

        String path = name.trim();
        Connection connection;
        if (path.startsWith("http://")) {
            connection = new AndroidHttpConnection(path, mode, timeouts);

        } else if (path.startsWith("sms:")) {
            connection = new AndroidMessageConnection(path);

        } else if (path.startsWith("socket://")) {
            connection = new AndroidSocketConnection(path, mode, timeouts);

        } else if (path.startsWith("file:")) {
            connection = new AndroidFileConnection(path, mode);
        } else {
            throw new IOException("Unkown protocol:" + path);
        }
        return connection;
    }

    /**
     * Every pointer event is forwarded only while the current displayable is a Canvas (0) or a
     * GameCanvas (1); other types and a null displayable drop it.
     */
    @Override
    public void pointer2Pressed(int x, int y) {
        if (getCurrentDisplayable() != null) {
            if (getCurrentDisplayable().getDisplayableType() == 1
                    || getCurrentDisplayable().getDisplayableType() == 0) {
                Display.getCurrentDisplayAccess()
                        .pointer2Pressed(x, y);
            }
        }
    }

    @Override
    public void pointer2Released(int x, int y) {
        if (getCurrentDisplayable() != null) {
            if (getCurrentDisplayable().getDisplayableType() == 1
                    || getCurrentDisplayable().getDisplayableType() == 0) {
                Display.getCurrentDisplayAccess()
                        .pointer2Released(x, y);
            }
        }
    }

    @Override
    public void pointerDragged(int x, int y) {
        if (getCurrentDisplayable() != null) {
            if (getCurrentDisplayable().getDisplayableType() == 1
                    || getCurrentDisplayable().getDisplayableType() == 0) {
                Display.getCurrentDisplayAccess()
                        .pointerDragged(x, y);
            }
        }

    }

    @Override
    public void pointerPressed(int x, int y) {
        if (getCurrentDisplayable() != null) {
            if (getCurrentDisplayable().getDisplayableType() == 1
                    || getCurrentDisplayable().getDisplayableType() == 0) {
                Display.getCurrentDisplayAccess()
                        .pointerPressed(x, y);
            }
        }
    }

    @Override
    public void pointerReleased(int x, int y) {
        if (getCurrentDisplayable() != null) {
            if (getCurrentDisplayable().getDisplayableType() == 1
                    || getCurrentDisplayable().getDisplayableType() == 0) {
                Display.getCurrentDisplayAccess()
                        .pointerReleased(x, y);
            }
        }
    }

    @Override
    public void refreshScreenBuffer() {

        graphics.resetGraphics();
    }

    @Override
    public Image releaseImage(Image src) throws NullPointerException,
            IOException {

        return null;
    }

    /**
     * Nothing is drawn while the application is destroyed or paused. Resetting daemonCount
     * postpones the daemon's forced redraw.
     */
    @Override
    public void repaint() {

        if (!jam.isDestroyed() && !jam.isPaused()) {
            droidlibView.updateSurface(null);
            daemonCount = 0;
        }
    }

    @Override
    public void repaintClip(int x, int y, int width, int height) {
        if (!jam.isDestroyed() && !jam.isPaused()) {
            // A clip covering the whole buffer is sent as null, meaning a full update. Otherwise
            // x, y, width and height become edges: 10, 20, 30, 40 gives left 10, top 20, right 40,
            // bottom 60.
            if (x == 0 && y == 0 && width == getWidth()
                    && height == getHeight()) {
                droidlibView.updateSurface(null);
            } else {
                tempClip.left = x;
                tempClip.top = y;
                tempClip.right = x + width;
                tempClip.bottom = y + height;

                droidlibView.updateSurface(tempClip);

            }

            daemonCount = 0;

        }
        daemonCount = 0;
    }

    /**
     * Read by run on the daemon thread and written by initProperties and onDestroy, so it is
     * volatile.
     */
    private volatile boolean repaintDaemon = false;

    /**
     * Checks every 100 ms. With no repaint resetting the counter, it reaches 11 after 11 sleeps,
     * about 1.1 s, and the next pass redraws tempClip and starts again.
     */
    @Override
    public void run() {

        while (repaintDaemon) {

            if (daemonCount > 10) {
                droidlibView.updateSurface(tempClip);
                daemonCount = 0;
            }
            daemonCount++;

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void serviceRepaints() {

    }

    /**
     * Reset to 0 by each repaint and counted up by the daemon loop; volatile because both threads
     * write it.
     */
    private volatile int daemonCount = 0;

    /**
     * With volumeControl on, the value is passed straight through as a stream index. With it off,
     * 0 stays silent and anything else becomes half the maximum, for example 15 / 2 = 7.
     */
    @Override
    public void setDeviceVolume(int volume) {
        if (!mute) {
            if (volumeControl) {
                this.currentVolume = volume;
            } else {
                if (volume == 0) {
                    this.currentVolume = 0;
                } else {
                    this.currentVolume = getMaxMPVolume() / 2;
                }
            }
            setMPVolume(currentVolume);
        }
    }

    @Override
    public void showNotify() {
        if (getCurrentDisplayable() != null) {
            Display.getCurrentDisplayAccess().showNotify();
        }
    }

    /**
     * Turns Android key codes into the codes the MIDP side expects. Digits, star and pound map to
     * the Canvas constants, the directional pad and centre map to the codes configured for
     * NAME_KEYS[0] to NAME_KEYS[4], and ENTER and BACK map to the two soft keys. Any other key
     * gives 0.
     */
    @Override
    public int transNativeKeyCode(int nativeKeyCode) {
        int gameKeyCode = 0;
        switch (nativeKeyCode) {
            case KeyEvent.KEYCODE_0:
                gameKeyCode = Canvas.KEY_NUM0;
                break;
            case KeyEvent.KEYCODE_1:
                gameKeyCode = Canvas.KEY_NUM1;
                break;
            case KeyEvent.KEYCODE_2:
                gameKeyCode = Canvas.KEY_NUM2;
                break;
            case KeyEvent.KEYCODE_3:
                gameKeyCode = Canvas.KEY_NUM3;
                break;
            case KeyEvent.KEYCODE_4:
                gameKeyCode = Canvas.KEY_NUM4;
                break;
            case KeyEvent.KEYCODE_5:
                gameKeyCode = Canvas.KEY_NUM5;
                break;
            case KeyEvent.KEYCODE_6:
                gameKeyCode = Canvas.KEY_NUM6;
                break;
            case KeyEvent.KEYCODE_7:
                gameKeyCode = Canvas.KEY_NUM7;
                break;
            case KeyEvent.KEYCODE_8:
                gameKeyCode = Canvas.KEY_NUM8;
                break;
            case KeyEvent.KEYCODE_9:
                gameKeyCode = Canvas.KEY_NUM9;
                break;
            case KeyEvent.KEYCODE_ENTER:
                gameKeyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[9]))
                        .intValue();
                break;
            case KeyEvent.KEYCODE_STAR:
                gameKeyCode = Canvas.KEY_STAR;
                break;
            case KeyEvent.KEYCODE_POUND:
                gameKeyCode = Canvas.KEY_POUND;
                break;
            // These configured codes are the ones getGameAction compares with, so DPAD up maps
            // back to Canvas.UP when the key is handled.
            case KeyEvent.KEYCODE_DPAD_UP:
                gameKeyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[0]))
                        .intValue();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                gameKeyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[1]))
                        .intValue();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                gameKeyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[2]))
                        .intValue();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                gameKeyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[3]))
                        .intValue();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                gameKeyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[4]))
                        .intValue();
                break;
            case KeyEvent.KEYCODE_BACK:
                gameKeyCode = ((Integer) KEY_NAME_AND_CODE.get(NAME_KEYS[10]))
                        .intValue();
                break;
        }
        return gameKeyCode;
    }

    /**
     * Restores the level last set while unmuted, or the level read at onCreate if none was set.
     */
    @Override
    public void unmute() {
        mute = false;
        setMPVolume(currentVolume);
    }

    // displayable types: 0 = Canvas, 1 = GameCanvas, 2-4 = Screen, 5 = Alert
    @Override
    public void updateDisplayable(final Displayable displayable) {

        if (displayable != null) {
            final JavaApplicationManager jam = JavaApplicationManager
                    .getInstance();
            AndroidActivityProxy aap = jam.getAndroidActivityProxy();
            // Types 2 to 4 swap in the Screen's own view. Canvas and GameCanvas share the surface
            // view, which is attached only when it is not already shown.
            switch (displayable.getDisplayableType()) {
                case 2:
                case 3:
                case 4:
                    aap.changeContentView(((Screen) displayable).getView());
                    break;
                // The graphics state is reset before the repaint, so the Canvas paints from a
                // fresh graphics state.
                case 0:
                    if (aap.getCurrentView() != droidlibView) {
                        displayable.setView(droidlibView.getSurfaceView());
                        aap.changeContentView(droidlibView.getSurfaceView());
                    }
                    refreshScreenBuffer();
                    Display.getCurrentDisplayAccess()
                            .repaint();
                    break;
                case 1:
                    if (aap.getCurrentView() != droidlibView) {
                        displayable.setView(droidlibView.getSurfaceView());
                        aap.changeContentView(droidlibView.getSurfaceView());
                    }
                    refreshScreenBuffer();
                    // 这个单词强制刷新
                    flushGraphics();

                    break;
                case 5:
                    // The dialog is built on the calling thread but shown on the handler's thread,
                    // and only when the alert has a title.
                    final Alert alert = (Alert) displayable;
                    final View view = alert.getView();
                    // 有空判断
                    final String title = alert.getTitle();
                    final AlertType type = alert.getType();
                    final int timeout = alert.getTimeout();
                    final AlertDialog dialog = new AlertDialog.Builder(aap
                            .getActivity()).create();
                    aap.getHandler().post(new Runnable() {

                        @Override
                        public void run() {

                            if (title != null) {
                                dialog.setTitle(title);
                                dialog.setView(view);
                                dialog.show();
                            }
                        }
                    });

                    // -2 means the alert stays until dismissed
                    if (timeout != -2) {

                        // Confirmation, warning and alarm alerts with timeout 0 stay open. Any
                        // other timeout dismisses after the larger of the timeout and the default:
                        // 1000 with a default of 3000 waits 3000.
                        if (type == AlertType.CONFIRMATION
                                || type == AlertType.WARNING
                                || type == AlertType.ALARM) {

                            if (alert.getTimeout() != 0) {
                                aap.getHandler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {

                                        dialog.dismiss();
                                    }
                                },
                                        alert.getTimeout() <= alert
                                                .getDefaultTimeout() ? alert
                                                .getDefaultTimeout() : alert
                                                .getTimeout());
                            }
                        } else {
                            // Other alert types, including a null type, are always scheduled for
                            // dismissal; a timeout of 0 falls back to the default timeout.
                            aap.getHandler().postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                    dialog.dismiss();
                                }
                            },
                                    alert.getTimeout() <= alert
                                            .getDefaultTimeout() ? alert
                                            .getDefaultTimeout() : alert
                                            .getTimeout());
                        }
                    }

                    break;
            }
        }
        // Fires for every call, including a null displayable that skipped the switch.
        FeatureManager.onEvent(15, displayable);

    }

    /**
     * Always reports success; the duration goes straight to the system Vibrator.
     */
    @Override
    public boolean vibrate(int duration) {
        Vibrator vibrator = (Vibrator) JavaApplicationManager.getInstance()
                .getAndroidActivityProxy().getActivity().getSystemService(
                        Service.VIBRATOR_SERVICE);
        vibrator.vibrate(duration);
        return true;
    }

}
