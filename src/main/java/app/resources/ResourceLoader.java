/*
 * Opens a resource stream through DeviceManager.device, returning null if that call throws
 * IOException.
 */
package app.resources;

import com.yc.framework.core.DeviceManager;

import java.io.IOException;
import java.io.InputStream;

public final class ResourceLoader {

	public static InputStream openResource(String path) {
		InputStream in = null;
		try {
			
			in = DeviceManager.device.getResourceAsStream(path);
		} catch (IOException e) {
			e.printStackTrace();
		}


		return in;
	}
}
