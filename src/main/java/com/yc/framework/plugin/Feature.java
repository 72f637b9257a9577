package com.yc.framework.plugin;

import android.app.Activity;

/**
 * A plug-in that FeatureManager loads by name and notifies of the activity's lifecycle and events.
 */
public interface Feature {

	void onCreate(Activity activity);

	void onDestroy();

	void onEvent(int type, Object eventSource);

	void onResume();

	void onStop();
}
