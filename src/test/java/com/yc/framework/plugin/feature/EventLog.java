package com.yc.framework.plugin.feature;

import android.app.Activity;

import com.yc.framework.plugin.Feature;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature for tests: records what FeatureManager tells it, events with their source's class.
 */
public class EventLog implements Feature {
	public static final List<String> calls = new ArrayList<String>();

	public void onCreate(Activity activity) {
		calls.add("create");
	}

	public void onDestroy() {
		calls.add("destroy");
	}

	public void onEvent(int type, Object eventSource) {
		calls.add("event " + type + (eventSource == null ? "" : " " + eventSource.getClass().getName()));
	}

	public void onResume() {
		calls.add("resume");
	}

	public void onStop() {
		calls.add("stop");
	}
}
