package yc.mhls.appmm2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;

import com.yc.framework.core.JavaApplicationManager;
import com.yc.framework.core.OptionMenuManager;
import com.yc.framework.core.VirtualDeviceManager;
import com.yc.framework.core.YiCaiGameActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a launcher would, after clearing what earlier starts in this JVM left behind.
 */
public final class TestApp {

	public static ActivityController<? extends YiCaiGameActivity> controller;

	public static JLZGAPP start() {
		return (JLZGAPP) start(JLZGAPP.class);
	}

	public static YiCaiGameActivity start(Class<? extends YiCaiGameActivity> activityClass) {
		YiCaiGameActivity.hostActivity = null;
		JavaApplicationManager jam = JavaApplicationManager.getInstance();
		jam.notifyDestroyed();
		jam.setCurrentMIDlet(null);
		VirtualDeviceManager.recycle();
		OptionMenuManager.onDestory();
		controller = Robolectric.buildActivity(activityClass, launcherIntent()).setup();
		idle();
		return controller.get();
	}

	/** The launcher intent, resolved through the manifest. */
	public static Intent launcherIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage("yc.mhls.appmm2");
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(intent, 0).get(0);
		return intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the window shows: the virtual device drawn on a window-sized bitmap. */
	public static Bitmap screen() {
		YiCaiGameActivity a = controller.get();
		Bitmap bitmap = Bitmap.createBitmap(a.getWindow().getDecorView().getWidth() > 0
				? a.getWindow().getDecorView().getWidth() : YiCaiGameActivity.dm.widthPixels,
				YiCaiGameActivity.dm.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0xFF000000);
		VirtualDeviceManager.onDraw(canvas, null);
		return bitmap;
	}
}
