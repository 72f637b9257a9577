/*
 * Builds the Device that the rest of the framework reads through the static device field.
 * loadDevice instantiates MIDPDevice, loads a properties file from the assets and passes it to the
 * device's onCreate before returning that device.
 */
package com.yc.framework.core;

import android.app.Activity;

import com.yc.framework.plugin.Device;
import com.yc.framework.plugin.device.MIDPDevice;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public final class DeviceManager {
	public static final String LOG_TAG = "DeviceManager";

	public final static Device loadDevice(Activity activity) {

		if (targetDevice == null) {
			targetDevice = MIDP;
		}

		try {
			device = MIDPDevice.class.newInstance();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}

		// Assets come from the library resources when YiCaiGameActivity provides them, otherwise
		// from the activity. On an IOException the properties stay empty and onCreate still runs.
		Properties props = new Properties();
		try {
			InputStream inputStream = null;
			if (YiCaiGameActivity.getLibResource() != null) {
			    inputStream = YiCaiGameActivity.getLibResource().getAssets()
						.open("bin/yc.png");
			} else {
			    inputStream = activity.getAssets().open("bin/yc.png");
			}
			if (inputStream != null) {
				props.load(inputStream);
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		device.onCreate(props);
		return device;
	}

	private static String targetDevice;

	/**
	 * Only loadDevice reads this, and it fills in MIDP when no value was ever set.
	 */
	public final static void setTargetDevice(String value) {
		targetDevice = value;
	}

	public static final String MIDP = "MIDPDevice";
	
	public static Device device;
}
