/*
 * The IOException subclass PlatformRequestListener.platformRequest declares; handlers catching
 * IOException catch it as well.
 */
package javax.microedition.io;

import java.io.IOException;

public class ConnectionNotFoundException extends IOException {

	public ConnectionNotFoundException() {
	}

	public ConnectionNotFoundException(String s) {
		super(s);
	}
}
