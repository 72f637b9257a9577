package yc.mhls.appmm2;

import com.yc.framework.core.FeatureManager;
import com.yc.framework.plugin.Feature;
import com.yc.framework.plugin.feature.EventLog;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in Robolectric: mvn test -Dtest=AppLauncher (not part of the test suite).
 * Launches JLZGAPP as a launcher would, prints the MIDlet that started and writes what the
 * screen shows to target/screen.png.
 */
@RunWith(MidpTestRunner.class)
public class AppLauncher {

	@Test
	public void launch() throws Exception {
		Feature log = FeatureManager.addFeature("EventLog");
		EventLog.calls.clear();
		TestApp.start();
		FeatureManager.removeFeature(log);
		for (String call : EventLog.calls) {
			if (call.startsWith("event 10 ")) {
				System.out.println("MIDlet started: " + call.substring(9));
			}
		}
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		TestApp.screen().compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen written to " + png.getAbsolutePath());
	}
}
