/*
 * Drives the launcher activity through its life cycle while an EventLog feature records the calls
 * it gets. Before each test, a fresh log feature is added and the app is started. Afterwards
 * removeLog takes the feature and any menu filter away so tests don't leak into each other. The
 * tests cover pause and resume order, the exit dialog from back or the menu, the options menu
 * built from screen commands and fixed items, feature loading and removal, the bound service,
 * killing processes on low memory, and which URLs platformRequest accepts.
 */
package com.yc.framework.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.Toast;

import com.yc.framework.plugin.Feature;
import com.yc.framework.plugin.feature.EventLog;
import com.yc.framework.plugin.vd.DefaultVirtualDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

import yc.mhls.appmm2.JLZGAPP;
import yc.mhls.appmm2.MidpTestRunner;
import yc.mhls.appmm2.TestApp;

@RunWith(MidpTestRunner.class)
public class YiCaiGameActivityTest {

	/**
	 * This is the name of the accessor class that MIDlet.getMidletAccess returns, with a leading
	 * space, as it appears after the event number in log entries.
	 */
	private static final String MIDLET = " javax.microedition.midlet.MIDlet$1";

	private Feature log;
	private JLZGAPP app;
	private RoboMenu menu;

	@Before
	public void start() {
		log = FeatureManager.addFeature("EventLog");
		// The log is emptied before the app starts, so entries from earlier tests are gone but the
		// start's own calls are recorded.
		EventLog.calls.clear();
		app = TestApp.start();
	}

	@After
	public void removeLog() {
		FeatureManager.removeFeature(log);
		OptionMenuManager.setOptionMenuFilter(null);
	}

	private List<String> menuTitles() {
		// menu is kept so that choose picks the item from the same menu whose titles it searched.
		menu = new RoboMenu(app);
		app.onPrepareOptionsMenu(menu);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < menu.size(); i++) {
			titles.add(menu.getItem(i).getTitle().toString());
		}
		return titles;
	}

	private void choose(String title) {
		int index = menuTitles().indexOf(title);
		app.onOptionsItemSelected(menu.getItem(index));
		TestApp.idle();
	}

	private void back() {
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void pauseAndResumeReachTheScreenAndTheFeaturesOnce() {
		Canvas screen = new Canvas() {
			protected void paint(Graphics g) {
			}

			protected void hideNotify() {
				EventLog.calls.add("hide");
			}

			protected void showNotify() {
				EventLog.calls.add("show");
			}
		};
		screen.setView(app.getCurrentView());
		Display.getDisplay(null).setCurrent(screen);
		// Entries from setting the screen are dropped so only the pause and resume calls are
		// compared.
		EventLog.calls.clear();
		TestApp.controller.pause();
		// notifyPaused after the activity pause must not add a second pause: the expected list has
		// one event 12 and one hide.
		app.jam.notifyPaused();
		TestApp.controller.resume();
		// On pause the MIDlet gets event 12, then the canvas hides. On resume the feature hears
		// resume, then the MIDlet gets event 13, then the canvas shows.
		assertEquals(Arrays.asList("event 12" + MIDLET, "hide", "resume", "event 13" + MIDLET, "show"),
				EventLog.calls);
	}

	@Test
	public void backOrTheExitItemAsksBeforeExitingAndNoResumes() {
		EventLog.calls.clear();
		back();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出", shadowOf(exit).getTitle());
		assertTrue(exit.isShowing());
		// A second back while the dialog shows opens no new dialog and pauses nothing more.
		back();
		assertSame(exit, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Arrays.asList("event 12" + MIDLET), EventLog.calls);

		// Cancelling closes the dialog, and the log below shows event 13 for it.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		assertFalse(exit.isShowing());

		// The menu's exit item opens a new dialog instead of reusing the first.
		choose("退出");
		assertNotSame(exit, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// what 是 does before safeExit ends the process
		app.jam.notifyDestroyed();
		// A second notifyDestroyed must add nothing, so the list ends with a single event 14.
		app.jam.notifyDestroyed();
		// The order is event 12 for the back dialog, 13 when it is cancelled, 12 again for the
		// menu's dialog, and 14 once for destroy.
		assertEquals(Arrays.asList("event 12" + MIDLET, "event 13" + MIDLET, "event 12" + MIDLET, "event 14" + MIDLET),
				EventLog.calls);
	}

	@Test
	public void aRecreatedActivityBecomesTheHost() {
		TestApp.controller.recreate();
		// hostActivity must follow the newest instance after the activity is recreated.
		assertSame(TestApp.controller.get(), YiCaiGameActivity.hostActivity);
	}

	@Test
	public void aProxyShowsToastsAndDialogsOnItsHost() {
		// setActivity gives the bare proxy the app as its host, and the checks show its toast and
		// dialog appear there.
		YiCaiGameActivity proxy = new YiCaiGameActivity();
		proxy.setActivity(app, app.getResources());
		proxy.makeToast("提示", Toast.LENGTH_SHORT);
		assertEquals("提示", ShadowToast.getTextOfLatestToast());
		proxy.showExit();
		assertEquals("退出", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void aboutItemShowsTheAboutDialog() {
		choose("关于");
		assertEquals("关于", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void menuListsCommandsThenItemsAndRunsTheChoice() {
		Displayable screen = Display.getCurrentDisplayAccess().getCurrent();
		screen.addCommand(new Command("开始", Command.OK, 1));
		screen.setCommandListener((c, d) -> EventLog.calls.add("command " + c.getLabel()));
		// Screen commands come first, then a blank-titled item, then the about and exit items.
		assertEquals(Arrays.asList("开始", "", "关于", "退出"), menuTitles());
		// The filter removes the about item by its id, while the commands and the other items
		// stay.
		OptionMenuManager.setOptionMenuFilter(new int[] { OptionMenuManager.OPTION_MENU_ITEM_ABOUT });
		assertEquals(Arrays.asList("开始", "", "退出"), menuTitles());

		choose("开始");
		assertTrue(EventLog.calls.contains("command 开始"));
		boolean smooth = DefaultVirtualDevice.smoothScale;
		// Choosing the blank-titled item flips the smooth scaling setting.
		choose("");
		assertEquals(!smooth, DefaultVirtualDevice.smoothScale);
	}

	@Test
	public void featuresLoadByNameAndFollowTheActivity() {
		// An unknown feature name yields null instead of a feature.
		assertNull(FeatureManager.addFeature("NoSuchFeature"));
		TestApp.controller.pause().stop();
		FeatureManager.destoryFeatures();
		// The log is still registered after the features are destroyed, so removeFeature reports
		// true.
		assertTrue(FeatureManager.removeFeature(log));
		// Once removed, the feature hears no further events.
		FeatureManager.onEvent(99, null);
		assertFalse(EventLog.calls.contains("event 99"));
		// Event entries are dropped to check only the life cycle calls the feature got: create and
		// resume from the start, then stop and destroy.
		EventLog.calls.removeIf(call -> call.startsWith("event"));
		assertEquals(Arrays.asList("create", "resume", "stop", "destroy"), EventLog.calls);
	}

	@Test
	public void theApplicationBindsItsService() {
		assertNotNull(((YiCaiGameApplication) RuntimeEnvironment.getApplication()).joylibService);
	}

	@Test
	public void lowMemoryKillsOnlyLessImportantOtherProcesses() {
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		// Pid 4001 is cached, 4002 is a service, and this app's own process is cached too. Only
		// 4001 may be killed.
		int[][] pidAndImportance = { { 4001, RunningAppProcessInfo.IMPORTANCE_CACHED },
				{ 4002, RunningAppProcessInfo.IMPORTANCE_SERVICE },
				{ Process.myPid(), RunningAppProcessInfo.IMPORTANCE_CACHED } };
		for (int[] p : pidAndImportance) {
			RunningAppProcessInfo info = new RunningAppProcessInfo("p" + p[0], p[0], null);
			info.importance = p[1];
			processes.add(info);
		}
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);
		app.onLowMemory();
		assertTrue(ShadowProcess.wasKilled(4001));
		assertFalse(ShadowProcess.wasKilled(4002));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void platformRequestOpensWebAndDialerOnly() throws Exception {
		// An http URL opens a view intent carrying the URL, and tel opens the dialer. sms is
		// refused with ConnectionNotFoundException.
		assertTrue(app.jam.platformRequest("http://a.cn/"));
		Intent web = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://a.cn/", web.getDataString());
		app.jam.platformRequest("tel:10086");
		assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
		try {
			app.jam.platformRequest("sms:10086");
			fail();
		} catch (ConnectionNotFoundException e) {
		}
	}
}
