/*
 * Keeps a static list of plugin Feature objects and fans lifecycle calls and events out to them.
 * Features are created by simple class name from the plugin feature package and appended, so every
 * broadcast visits them in the order they were added. The package-level init, resume, stop and
 * destroy methods forward the host's lifecycle, while onEvent is public; JavaApplicationManager
 * uses it to report MIDlet creation, start, pause, resume and destruction with codes 10 to 14.
 */
package com.yc.framework.core;

import android.app.Activity;

import com.yc.framework.plugin.Feature;

import java.util.Enumeration;
import java.util.Vector;

public final class FeatureManager {
    public static final String LOG_TAG = "FeatureManager";

    private static Vector features = new Vector();

    /**
     * The package is prefixed, so "Foo" loads com.yc.framework.plugin.feature.Foo. Any
     * class-loading or construction failure is swallowed: nothing is added and null is returned.
     * Calling twice with one name adds two separate instances.
     */
    public static Feature addFeature(String className) {
        Feature feat = null;
        try {
            Class clazz = Class.forName("com.yc.framework.plugin.feature."
                    + className);
            feat = (Feature) clazz.newInstance();
            features.add(feat);
        } catch (IllegalAccessException e) {

        } catch (InstantiationException e) {

        } catch (ClassNotFoundException e) {

        }
        return feat;
    }

    /**
     * Calls onDestroy on each feature but leaves them all in the list, so a later initFeatures
     * reaches them again.
     */
    protected static void destoryFeatures() {
        if (!features.isEmpty()) {
            Feature feat;
            for (Enumeration<?> e = features.elements(); e.hasMoreElements();) {
                feat = (Feature) e.nextElement();
                feat.onDestroy();
            }
        }
    }

    protected static void initFeatures(Activity activity) {
        if (!features.isEmpty()) {
            Feature feat;
            for (Enumeration<?> e = features.elements(); e.hasMoreElements();) {
                feat = (Feature) e.nextElement();
                feat.onCreate(activity);
            }
        }
    }

    public static void onEvent(int type, Object eventSource) {
        if (!features.isEmpty()) {
            Feature feat;
            for (Enumeration<?> e = features.elements(); e.hasMoreElements();) {
                feat = (Feature) e.nextElement();
                feat.onEvent(type, eventSource);
            }
        }
    }

    /**
     * Matches by equals and removes only the first matching entry; returns true if one was found.
     */
    public static boolean removeFeature(Feature feat) {
        return features.remove(feat);
    }

    protected static void resumeFeatures() {
        if (!features.isEmpty()) {
            Feature feat;
            for (Enumeration<?> e = features.elements(); e.hasMoreElements();) {
                feat = (Feature) e.nextElement();
                feat.onResume();
            }
        }
    }

    protected static void stopFeatures() {
        if (!features.isEmpty()) {
            Feature feat;
            for (Enumeration<?> e = features.elements(); e.hasMoreElements();) {
                feat = (Feature) e.nextElement();
                feat.onStop();
            }
        }
    }
}
