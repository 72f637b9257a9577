/*
 * Runs a game driven by the JavaApplicationManager singleton inside an Android activity, either as
 * that activity itself or as a proxy acting on another activity given to setActivity. The static
 * hostActivity supplies the system services, dialogs and content view used here. onCreate records
 * the display metrics, registers this object with jam, configures the window and option menu,
 * loads the device and feature managers, and then asks jam for a launcher. changeContentView swaps
 * game views into a single black FrameLayout. The exit dialog pauses the game through jam, and
 * confirming it tears down the managers and ends the process through safeExit.
 */
package com.yc.framework.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.sun.maingame.YCCharge;
import com.yc.framework.util.AndroidActivityProxy;
import com.yc.framework.util.OptionMenuItem;
import com.yc.framework.util.PlatformRequestListener;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.ConnectionNotFoundException;

public class YiCaiGameActivity extends Activity
		implements Callback, AndroidActivityProxy, PlatformRequestListener {

	public static final String LOG_TAG = "DroidLib";

	/**
	 * 12 MiB (12 × 1048576 = 12,582,912 bytes), given to VMRuntime as the minimum heap in
	 * initActivity.
	 */
	private static final int MIN_HEAP_SIZE = 12 * 1048576;

	/**
	 * Read from the "RES_BASE" entry of the saved-state bundle in onCreate; on a first launch that
	 * bundle is null, the exception is only printed, and the old value stays.
	 */
	public static String RES_PATH;

	public static final int RUNNING_NOTIFICATION_ID = 255;
	private static final int ROOT_VIEW_ID = 792998026;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	/**
	 * Static, so every instance shares it: onCreate sets it to this, or setActivity sets it to an
	 * outside activity beforehand.
	 */
	public static Activity hostActivity;
	/**
	 * Metrics of the default display, refilled on each onCreate.
	 */
	public static DisplayMetrics dm;

	/**
	 * Only set through setActivity; stays null until then.
	 */
	private static Resources libResource;

	private void buildNotification() {
	}

	/**
	 * handleMessage returns false, so messages fall through to the Handler's own handling; the
	 * handler's main use is running the view swaps that changeContentView posts.
	 */
	private final Handler handler = new Handler(this);

	public static Resources getLibResource() {
		return libResource;
	}

	// Kills other apps' processes that are less important than a running service
	private void killBackgroundProcess() {
		ActivityManager aMgr = (ActivityManager) hostActivity
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = aMgr.getRunningAppProcesses();
		int selfPid = Process.myPid();
		for (RunningAppProcessInfo mi : list)
			if (mi.pid != selfPid && mi.importance > RunningAppProcessInfo.IMPORTANCE_SERVICE)
				Process.killProcess(mi.pid);
	}

	/**
	 * Singleton shared with the rest of the framework; initJAM registers this object with it, and
	 * the lifecycle methods and exit dialog send it pause, resume and destroy notices.
	 */
	public JavaApplicationManager jam = JavaApplicationManager.getInstance();
	/**
	 * Set only when the runnable posted by changeContentView runs, not when that method is called.
	 */
	View currentView;

	public FrameLayout frameLayout;
	/**
	 * True while the exit dialog is open; it blocks a second dialog and the resume notice in
	 * onResume.
	 */
	boolean isShownExit = false;

	/**
	 * Filled by registerEditText without duplicates; their soft keyboards are hidden before each
	 * view swap.
	 */
	ArrayList<EditText> editTexts = new ArrayList<EditText>();

	@Override
	public void changeContentView(final View view) {
		// The frame is built once, on the first call, and reused for every later swap.
		if (frameLayout == null) {
			frameLayout = new FrameLayout(hostActivity);
			frameLayout.setBackgroundColor(0xff000000);
			frameLayout.setId(ROOT_VIEW_ID);
			frameLayout.setLayoutParams(new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}
		// The swap runs on the handler's thread, so callers on other threads can use this method;
		// currentView and the content view change only when the runnable runs.
		handler.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager = (InputMethodManager) hostActivity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				for (EditText editText : editTexts)
					inputMethodManager.hideSoftInputFromWindow(
							editText.getWindowToken(), 0);
				// Clearing first keeps the frame at exactly one child view.
				frameLayout.removeAllViews();
				frameLayout.addView(view);

				currentView = view;
				// FeatureManager gets event 3 before and event 2 after setContentView, each time
				// with the frame.
				FeatureManager.onEvent(3, frameLayout);
				hostActivity.setContentView(frameLayout);
				FeatureManager.onEvent(2, frameLayout);
				view.requestFocus();
			}

		});
	}

	@Override
	public void forceRefreshWindow() {
		// frameLayout exists only after the first changeContentView, so calling this earlier
		// throws a NullPointerException.
		frameLayout.postInvalidate();
	}

	@Override
	public Activity getActivity() {
		// Falls back to this object while no host has been set.
		return hostActivity != null ? hostActivity : this;
	}

	public AudioManager getAudioManager() {

		return (AudioManager) hostActivity
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) hostActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	@Override
	public View getCurrentView() {
		return currentView;
	}

	public Handler getHandler() {
		return handler;
	}

	public LocationManager getLocationManager() {
		return (LocationManager) hostActivity
				.getSystemService(Context.LOCATION_SERVICE);
	}

	@Override
	public int getManifestMetaIntValue(String key) {
		int value = 0;
		try {
			// Reads an integer meta-data entry of the application; an unknown package gives 0, and
			// Bundle.getInt also gives 0 for a missing key.
			value = hostActivity.getPackageManager().getApplicationInfo(hostActivity.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getInt(key);
		} catch (PackageManager.NameNotFoundException e) {
			value = 0;
		}
		return value;
	}

	@Override
	public String getManifestMetaValue(String key) {
		String value = null;
		try {
			// Same lookup as getManifestMetaIntValue, but for a string; an unknown package or a
			// missing key gives null.
			value = hostActivity.getPackageManager().getApplicationInfo(

			hostActivity.getPackageName(), PackageManager.GET_META_DATA).metaData
					.getString(key);
		} catch (PackageManager.NameNotFoundException e) {
			value = null;
		}
		return value;
	}

	@Override
	public NotificationManager getNotificationManager() {
		return (NotificationManager) hostActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public TelephonyManager getTelephonyManager() {
		return (TelephonyManager) hostActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public void initActivity() {
		// Asks the VM for a 12 MiB minimum heap and a 0.75 target heap utilization before any
		// window setup.
		VMRuntime.getRuntime().setMinimumHeapSize(MIN_HEAP_SIZE);
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		hostActivity.getWindow().setBackgroundDrawable(null);

		hostActivity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		hostActivity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must come before setContentView, which here happens only later, in
		// changeContentView's posted runnable.
		hostActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Items are added only when the menu is empty, so a repeated initActivity does not add a
		// second Exit and About pair.
		if (OptionMenuManager.isEmpty()) {
			OptionMenuManager.addOptionMenuItem(new OptionMenuItem() {
				public int getId() {
					return OptionMenuManager.OPTION_MENU_ITEM_EXIT;
				}

				public String getString() {
					return "退出";
				}

				public void onSelect() {
					showExit();
				}
			});
			OptionMenuManager.addOptionMenuItem(new OptionMenuItem() {

				public int getId() {
					return OptionMenuManager.OPTION_MENU_ITEM_ABOUT;
				}

				public String getString() {
					return "关于";
				}

				public void onSelect() {
					showAbout();
				}
			});
		}
	}

	@Override
	public void initJAM() {
		// Registers this object as jam's activity and platform-request handler, then passes the
		// host activity to initRMS.
		jam.setJoyLibActivity(this);
		jam.setPlatformRequestListener(this);
		jam.initRMS(hostActivity);
	}

	@Override
	public void makeToast(String msg, int duration) {
		Toast.makeText(hostActivity, msg, duration).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// FeatureManager sees every result, as event 4, before the charge handling below.
		FeatureManager.onEvent(4, data);
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// For request code 1, a ChargeResult that is missing (also with no extras at all) or
			// not a number is caught and reported as 5000.
			if (data != null) {
				// A null data skips the charge update entirely; an extra ChargeResult of "0", for
				// example, sets the request code to 0.
				int resultCode1 = 5000;
				try {
					Object obj = data.getExtras().get("ChargeResult");
					resultCode1 = Integer.parseInt(obj.toString());
				} catch (Exception e) {
					e.printStackTrace();
					resultCode1 = 5000;
				}
				YCCharge.getInstance().setRequestCode(resultCode1);
			}
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// When setActivity has set another host and this object is no attached activity,
		// super.onCreate is skipped and this object works only as a proxy for that host.
		if (hostActivity == null || getBaseContext() != null) {
			super.onCreate(savedInstanceState);
			hostActivity = this;
		}
		try {
			RES_PATH = savedInstanceState.getString("RES_BASE");
		} catch (Exception e) {
			System.out.print(e.getMessage());
		}

		dm = new DisplayMetrics();
		hostActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Order: register with jam, set up the window, load devices and features, then request a
		// launcher only if jam reports no current MIDlet, so a recreated activity does not request
		// a second one.
		initJAM();
		initActivity();

		DeviceManager.loadDevice(hostActivity);
		VirtualDeviceManager.loadVirtualDevice(hostActivity);
		FeatureManager.initFeatures(hostActivity);

		if (jam.getCurrentMIDlet() == null) {
			jam.requestMIDletLauncher();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the first Back event opens the exit dialog; auto-repeat events, with a repeat count
		// above 0, go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			showExit();
			handled = true;
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void onLowMemory() {
		killBackgroundProcess();
		super.onLowMemory();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		OptionMenuManager.onOptionsItemSelected(item);
		// Returns true whatever OptionMenuManager did, so the selection never reaches the default
		// handling.
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		jam.notifyPaused();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		OptionMenuManager.onPrepareOptionsMenu(menu);
		// Returning true lets the menu show once OptionMenuManager has filled it.
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		FeatureManager.resumeFeatures();
		// While the exit dialog is open the game stays paused; "否" resumes it.
		if (!isShownExit) {
			jam.notifyResumed();
		}
		// frameLayout stays null until the first view swap, hence the check.
		if (frameLayout != null) {
			frameLayout.invalidate();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Features stop on each onStop and resume in onResume.
		FeatureManager.stopFeatures();
	}

	@Override
	public boolean platformRequest(String URL) throws ConnectionNotFoundException {
		// Only http, https and tel URLs are handled: web links open a viewer, and tel: opens the
		// dialer without placing the call; anything else, such as "sms:123", throws
		// ConnectionNotFoundException.
		if (URL.startsWith("http://") || URL.startsWith("https://")) {
			Uri uri = Uri.parse(URL);
			hostActivity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
		} else if (URL.startsWith("tel:")) {
			Uri uri = Uri.parse(URL);
			hostActivity.startActivity(new Intent(Intent.ACTION_DIAL, uri));
		} else {
			throw new ConnectionNotFoundException(URL);
		}
		return true;
	}

	@Override
	public void registerEditText(EditText editText) {
		if (!editTexts.contains(editText))
			editTexts.add(editText);
	}

	@Override
	public void safeExit() {
		// Cancels the notifications with ids 0xFE (254) and RUNNING_NOTIFICATION_ID (255).
		getNotificationManager().cancel(0xFE);
		getNotificationManager().cancel(RUNNING_NOTIFICATION_ID);

		// The device objects are created by onCreate's loadDevice and loadVirtualDevice calls, so
		// calling this before onCreate throws.
		FeatureManager.destoryFeatures();
		DeviceManager.device.onDestroy();
		VirtualDeviceManager.virtualDevice.onDestroy();
		OptionMenuManager.onDestory();

		System.gc();
		this.finish();
		System.exit(0);// 调用退出方法
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void setActivity(Activity activity, Resources resources) {
		// Call this before onCreate so that onCreate keeps the given activity as host.
		hostActivity = activity;
		libResource = resources;
	}

	@Override
	public void showAbout() {
		Builder aboutBuilder = new AlertDialog.Builder(hostActivity);
		aboutBuilder.setTitle("关于");
		aboutBuilder.setMessage("");
		aboutBuilder.create().show();
	}

	@Override
	public void showExit() {
		// The flag ensures repeated Back presses open one dialog only.
		if (!isShownExit) {
			Builder alertBuilder = new AlertDialog.Builder(hostActivity);
			alertBuilder.setTitle("退出");
			alertBuilder.setMessage("确定退出游戏");
			alertBuilder.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								// Confirming tells jam the game is destroyed before safeExit ends
								// the process.
								jam.notifyDestroyed();
								safeExit();
							}
						}
					});

			alertBuilder.setNegativeButton("否",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Resumes the game and clears the flag so that Back can open the
							// dialog again.
							jam.notifyResumed();
							isShownExit = false;
						}
					});
			// Only the two buttons can close the dialog; if Back could dismiss it, isShownExit
			// would stay true and the game would stay paused.
			alertBuilder.setCancelable(false);
			// Pausing before show and setting the flag afterwards makes onResume skip
			// notifyResumed while the dialog is open.
			jam.notifyPaused();
			alertBuilder.create().show();
			isShownExit = true;
		}
	}

}
