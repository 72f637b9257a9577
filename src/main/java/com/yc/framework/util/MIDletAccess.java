package com.yc.framework.util;

import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Lets the application manager drive a MIDlet's protected lifecycle methods.
 */
public interface MIDletAccess {

	void startApp() throws MIDletStateChangeException;

	void destroyApp(boolean unconditional) throws MIDletStateChangeException;
}
