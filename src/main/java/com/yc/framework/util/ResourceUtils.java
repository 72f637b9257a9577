/*
 * Looks up raw resource ids by name in the host activity's package.
 */
package com.yc.framework.util;

import android.app.Activity;

import com.yc.framework.core.YiCaiGameActivity;

import java.io.IOException;

public final class ResourceUtils {

	/**
	 * The id of the raw resource with this name.
	 */
	public static int getRawId(String name) throws IOException {
		// YiCaiGameActivity.hostActivity must already be set, or the next line throws
		// NullPointerException.
		Activity activity = YiCaiGameActivity.hostActivity;
		int id = activity.getResources().getIdentifier(name, "raw", activity.getPackageName());
		// getIdentifier returns 0 when nothing matches, so a missing name becomes an IOException.
		if (id == 0) {
			throw new IOException("No raw resource " + name);
		}
		return id;
	}
}
