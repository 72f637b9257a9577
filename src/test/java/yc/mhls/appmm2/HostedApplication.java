package yc.mhls.appmm2;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.yc.framework.core.YiCaiGameApplication;
import com.yc.framework.core.YiCaiService;

import org.robolectric.Robolectric;

/**
 * The app's own application class, hosted in Robolectric. Robolectric binds no real service, so
 * this creates YiCaiService and hands its binder to the bind that YiCaiGameApplication makes,
 * as Android would.
 */
public class HostedApplication extends YiCaiGameApplication {

	@Override
	public void onCreate() {
		shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, YiCaiService.class),
				Robolectric.setupService(YiCaiService.class).onBind(null));
		super.onCreate();
	}
}
