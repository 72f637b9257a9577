/*
 * Gives the framework one handle on the hosting activity: its Android system services, a Handler,
 * manifest meta-data lookups, the content view, toasts, and the exit, about and edit-text hooks.
 * Code such as Alert reaches the activity through JavaApplicationManager's proxy instead of
 * holding it.
 */
package com.yc.framework.util;

import android.app.Activity;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

/**
 * What the application manager, the device and the connections call on the hosting activity.
 */
public interface AndroidActivityProxy {

	void changeContentView(View view);

	void forceRefreshWindow();

	Activity getActivity();

	AudioManager getAudioManager();

	ConnectivityManager getConnectivityManager();

	View getCurrentView();

	Handler getHandler();

	int getManifestMetaIntValue(String key);

	String getManifestMetaValue(String key);

	NotificationManager getNotificationManager();

	TelephonyManager getTelephonyManager();

	void initActivity();

	void initJAM();

	void makeToast(String msg, int duration);

	void registerEditText(EditText editText);

	void safeExit();

	void showAbout();

	void showExit();
}
