package javax.microedition.io;

import com.yc.framework.core.DeviceManager;

import java.io.IOException;

/**
 * Opens a connection by name through the device, which chooses the kind by the name's scheme.
 */
public class Connector {
	public static final int READ = 1;
	public static final int WRITE = 2;
	public static final int READ_WRITE = 3;

	private Connector() {
	}

	public static Connection open(String name) throws IOException {
		return open(name, READ_WRITE);
	}

	public static Connection open(String name, int mode) throws IOException {
		return open(name, mode, false);
	}

	public static Connection open(String name, int mode, boolean timeouts) throws IOException {
		return DeviceManager.device.open(name, mode, timeouts);
	}
}
