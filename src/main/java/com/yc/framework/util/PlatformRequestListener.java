/*
 * Takes a MIDlet's platform request for a URL; it may throw ConnectionNotFoundException for one it
 * cannot open.
 */
package com.yc.framework.util;

import javax.microedition.io.ConnectionNotFoundException;

public interface PlatformRequestListener {

	boolean platformRequest(String URL) throws ConnectionNotFoundException;
}
