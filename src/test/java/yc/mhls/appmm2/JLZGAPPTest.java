/*
 * Starts the app with the EventLog feature registered and checks that the game MIDlet was started
 * and its GameCore screen became the current displayable. The feature is removed in finally so a
 * failing start leaves it registered for no other test.
 */
package yc.mhls.appmm2;

import static org.junit.Assert.assertTrue;

import com.yc.framework.core.FeatureManager;
import com.yc.framework.core.JavaApplicationManager;
import com.yc.framework.plugin.Feature;
import com.yc.framework.plugin.feature.EventLog;

import org.junit.Test;
import org.junit.runner.RunWith;

import javax.microedition.lcdui.Display;

import yc.game.GameCore;

@RunWith(MidpTestRunner.class)
public class JLZGAPPTest {

	@Test
	public void startRunsTheManifestMIDletOnItsScreen() {
		Feature log = FeatureManager.addFeature("EventLog");
		EventLog.calls.clear();
		try {
			TestApp.start();
		} finally {
			FeatureManager.removeFeature(log);
		}
		// EventLog writes events as "event", the type and the source's class name, so this finds
		// an event of type 10 whose source is a GameMIDlet.
		assertTrue(EventLog.calls.contains("event 10 yc.game.GameMIDlet"));
		assertTrue(JavaApplicationManager.getInstance().getCurrentMIDlet() != null);
		assertTrue(Display.getCurrentDisplayAccess().getCurrent() instanceof GameCore);
	}
}
