/*
 * Runs a MIDlet application inside an Android activity through one shared instance.
 * requestMIDletLauncher reads META-INF/MANIFEST.MF from the assets, splitting it into MIDlet
 * entries and application properties, then picks the MIDlet to run or asks the user for it;
 * launchMIDlet creates that MIDlet by reflection and startMIDlet calls its startApp. The paused
 * and destroyed flags make notifyPaused, notifyResumed and notifyDestroyed act only once per
 * change, and each reports to FeatureManager with codes 10 to 14. setJoyLibActivity must be called
 * before launching or reading the manifest, because both use the activity proxy for assets and
 * toasts.
 */
package com.yc.framework.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.yc.framework.plugin.gcf.util.SMSRecvListener;
import com.yc.framework.util.AndroidActivityProxy;
import com.yc.framework.util.MIDletAccess;
import com.yc.framework.util.PlatformRequestListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.microedition.rms.RecordStore;

public final class JavaApplicationManager {
    public static final String LOG_TAG = "JAM";

    /**
     * getNullArray hands out this one 100-element array as is, so every caller sees the others'
     * writes.
     */
    private static final int[] nullArray = new int[100];

    public static int[] getNullArray() {
        return nullArray;
    }

    private boolean autoLaunch = true;

    private AndroidActivityProxy joylibActivity;

    private MIDletAccess currentMIDlet;

    private boolean paused = false;
    
    /**
     * Starts true, so notifyDestroyed does nothing until a MIDlet has been created.
     */
    private boolean destroyed = true;

    private PlatformRequestListener platformRequestListener;
    
    private SMSRecvListener smsRecvListener;

    /**
     * Maps display name to class name in manifest order; requestMIDletLauncher fills it and its
     * selection dialog reads it.
     */
    Map midlets = new LinkedHashMap();

    /**
     * Holds the manifest attributes that are not MIDlet entries, plus any added with
     * addAppProperty; getAppProperty reads from here.
     */
    private Map jad = new LinkedHashMap();

    private JavaApplicationManager() {

    }

    private static JavaApplicationManager jam;

    /**
     * Lazily creates the single instance, which is the only way to get one because the constructor
     * is private.
     */
    public final static JavaApplicationManager getInstance() {
        if (jam == null) {
            jam = new JavaApplicationManager();
        }
        return jam;
    }

    /**
     * Ignores clazz and resolves the path through the loaded Device, so DeviceManager.loadDevice
     * must have run first.
     */
    public static InputStream getResourceAsStream(Class clazz, String path)
            throws IOException {
        return DeviceManager.device.getResourceAsStream(path);
    }

    /**
     * 切换MIDlet
     * 
     * @param classname
     */
    final void launchMIDlet(final String classname) {
        // If creation fails, a toast is shown and no MIDlet is started.
        try {
            // The class needs a public no-argument constructor. Any exception here, a failed cast
            // to MIDlet included, ends in the toast below with no MIDlet started.
            MIDlet midlet = (MIDlet) Class.forName(classname).newInstance();
            currentMIDlet = midlet.getMidletAccess();
            // 10: MIDlet 已创建
            FeatureManager.onEvent(10, midlet);
            // Cleared only after creation succeeds, which arms notifyDestroyed for this MIDlet.
            destroyed = false;
        } catch (Exception e) {
            joylibActivity.makeToast( "", Toast.LENGTH_SHORT);
            return;
        }
        // startApp runs outside the try, so startMIDlet handles its failure rather than the toast.
        startMIDlet(currentMIDlet);
    }

    public final static void notifyGC() {
        DeviceManager.device.onGC();
    }

    public final void addAppProperty(String key, String value) {
        jad.put(key, value);
    }

    public final AndroidActivityProxy getAndroidActivityProxy() {
        return joylibActivity;
    }

    /**
     * The MIDlet argument is unused, so every caller reads the same property map.
     */
    public final String getAppProperty(MIDletAccess midletAccess, String key) {
        return (String) jad.get(key);
    }

    public final MIDletAccess getCurrentMIDlet() {
        return currentMIDlet;
    }

    public final PlatformRequestListener getPlatformRequestListener() {
        return platformRequestListener;
    }
    
    
    public final SMSRecvListener getSmsRecvListener() {
    	return smsRecvListener;
    }

    public final void initRMS(Activity act) {
        RecordStore.initRecordStore(act);
    }

    public final boolean isAutoLaunch() {
        return autoLaunch;
    }

    public final boolean isDestroyed() {
        return destroyed;
    }
    
    public final boolean isPaused() {
        return paused;
    }

    /**
     * 启动最后选择的Midlet
     */
    public final void launchMIDlet() {
        // Starts the class chosen by the last requestMIDletLauncher. This matters when autoLaunch
        // is off, because that call then only recorded the choice.
        if (targetLaunchMIDletName != null) {
            launchMIDlet(targetLaunchMIDletName);
        }
    }

    /**
     * 通知MIDlet.destoryApp(true)
     */
    public final void notifyDestroyed() {
        try {
            if (currentMIDlet != null) {
                if (!destroyed) {
                    // Set before destroyApp, so a call made from inside destroyApp does not
                    // destroy the MIDlet twice.
                    destroyed = true;
                    currentMIDlet.destroyApp(true);
                    // 14: MIDlet 已销毁
                    FeatureManager.onEvent(14, currentMIDlet);
                }
            }

            // Both maps are emptied even when there is no MIDlet. An exception from destroyApp
            // skips this step and leaves them filled.
            jad.clear();
            midlets.clear();
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
    }

    public final void notifyExit() {
        joylibActivity.safeExit();
    }

    /**
     * 标记当前MIDlet为暂停状态，如果当前Displayable不为null，调用hideNotify
     * 
     * @see #notifyResumed()
     */
    public final void notifyPaused() {
    	
        // Nothing happens before a MIDlet exists or while it is already paused. hideNotify goes
        // out only when a Displayable is showing.
        if (currentMIDlet != null) {
            if (!paused) {
                paused = true;
                // 12: MIDlet 已暂停
                FeatureManager.onEvent(12, currentMIDlet);
                if (DeviceManager.device.getCurrentDisplayable() != null) {
                    DeviceManager.device.hideNotify();
                }
            }
        }
    }

    /**
     * 恢复当前MIDlet，如果当前Displayable及其View不为null，请求焦点并调用showNotify
     * 
     * @see #notifyPaused()
     */
    public final void notifyResumed() {
        if (currentMIDlet != null) {
            if (paused) {
                paused = false;
                // 13: MIDlet 已恢复
                FeatureManager.onEvent(13, currentMIDlet);
                Displayable displayable = DeviceManager.device
                        .getCurrentDisplayable();
                // The view gets focus before showNotify runs. With no Displayable or no view
                // neither happens, though the flag and the event still change.
                if (displayable != null && displayable.getView() != null) {
                    displayable.getView().requestFocus();
                        DeviceManager.device.showNotify();
                }
            }
        }
    }

    public final boolean platformRequest(String URL)
            throws javax.microedition.io.ConnectionNotFoundException {

        // Without a listener the request is left unhandled and false is returned.
        if (platformRequestListener != null) {
            return platformRequestListener.platformRequest(URL);
        } else {
            return false;
        }
    }

    /**
     * 读取manifest文件，收集MIDlet和应用属性，并启动或让用户选择要启动的MIDlet
     */
    public final void requestMIDletLauncher() {
        BufferedReader reader = null;
        try {
            InputStream manifestIs = joylibActivity.getActivity().getAssets()
                    .open("META-INF/MANIFEST.MF");
            reader = new BufferedReader(new InputStreamReader(
                    manifestIs, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                String name;
                String value;
                line = line.trim();

                // Lines without a colon are skipped. The split is at the first colon, so "a: b:c"
                // gives name "a" and value "b:c".
                int index = line.indexOf(':');
                if (index < 0) {
                    continue;
                } else {
                    name = line.substring(0, index).trim();
                    value = line.substring(index + 1).trim();

                    // The pattern is searched in the whole line, so "MIDlet-1: ..." matches while
                    // "MIDlet-Name" does not, since the character after the dash is not a digit.
                    Pattern pattern = Pattern.compile("\\bMIDlet-\\d");
                    Matcher matcher = pattern.matcher(line);
                    if (matcher.find()) {
                        String className, displayName;
                        int commaIdx, lastCommaIdx;
                        // The value reads display name, icon, class: for "Game, /i.png,
                        // com.a.Main" the name is "Game" and the class "com.a.Main". Entries
                        // without a comma are dropped, and a repeated display name replaces the
                        // earlier class.
                        commaIdx = value.indexOf(',');
                        lastCommaIdx = value.lastIndexOf(',');
                        if (commaIdx >= 0 && lastCommaIdx >= 0) {
                            displayName = value.substring(0, commaIdx).trim();
                            className = value.substring(lastCommaIdx + 1)
                                    .trim();
                            midlets.put(displayName, className);
                        }
                    } else {
                        jad.put(name, value);
                    }
                }
            }

            // With no MIDlet only a toast shows. With one, it becomes the target at once. With
            // several, a dialog lists the display names in manifest order.
            if (midlets.isEmpty()) {
                Toast.makeText(joylibActivity.getActivity(), 
                		"", Toast.LENGTH_LONG).show();
            } else if (midlets.size() == 1) {
                // When autoLaunch is off, the target is only recorded for a later launchMIDlet().
                targetLaunchMIDletName = (String) midlets.values().toArray()[0];
                if (isAutoLaunch()) {
                    launchMIDlet(targetLaunchMIDletName);
                }
            } else {
                final String[] names = new String[midlets.keySet().size()];
                midlets.keySet().toArray(names);
                AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(
                        joylibActivity.getActivity());
                alertdialogbuilder
                        .setTitle("");
                alertdialogbuilder
                        .setItems(
                                names,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                            int which) {
                                        // which is the clicked index in names, and names follows
                                        // the key order of midlets.
                                        targetLaunchMIDletName = (String) midlets
                                                .get(names[which]);
                                        if (isAutoLaunch()) {
                                            launchMIDlet(targetLaunchMIDletName);
                                        }
                                    }

                                });
                AlertDialog launcherSelectDlg = alertdialogbuilder.create();
                launcherSelectDlg.show();
            }
        } catch (IOException e) {
            // Covers a missing manifest or a read error; MIDlet entries collected before the error
            // are not launched.
            joylibActivity.makeToast(
                    "", 2000);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Class name picked by requestMIDletLauncher; it stays null until a pick is made.
     */
    String targetLaunchMIDletName;

    public final void setAutoLaunch(boolean autoLaunch) {
        this.autoLaunch = autoLaunch;
    }

    /**
     * Starts the given MIDlet.
     * 
     * @param midletAccess
     * @return true if not interrupted
     */
    public final boolean startMIDlet(MIDletAccess midletAccess) {
        try {
            // A null argument leaves everything unchanged and still returns true.
            if (midletAccess != null) {
                // Replaced before startApp, so it stays set even when startApp throws and false is
                // returned.
                currentMIDlet = midletAccess;
                currentMIDlet.startApp();
                // 11: MIDlet 已启动
                FeatureManager.onEvent(11, currentMIDlet);
            }
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public final void setCurrentMIDlet(MIDletAccess midletAccess) {
        currentMIDlet = midletAccess;
    }

    public final void setJoyLibActivity(YiCaiGameActivity javaApp) {
        joylibActivity = javaApp;
    }

    public final void setPlatformRequestListener(
            PlatformRequestListener platformRequestListener) {
        this.platformRequestListener = platformRequestListener;
    }
    
    public final void setSmsRecvListener(SMSRecvListener smsRecvListener) {
    	this.smsRecvListener = smsRecvListener;
    }
    
    
    
}
