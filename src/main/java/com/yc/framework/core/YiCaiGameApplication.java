/*
 * Binds YiCaiService when the application starts and keeps the bound instance in joylibService,
 * which is cleared on disconnect; onTerminate unbinds it.
 */
package com.yc.framework.core;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class YiCaiGameApplication extends Application {
	public static final String LOG_TAG = "DroidLibApplication";

	YiCaiService joylibService;

	private ServiceConnection jamServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Casting to LocalBinder works only when the service runs in this process.
			joylibService = ((YiCaiService.LocalBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			joylibService = null;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// BIND_AUTO_CREATE creates the service if it is not running.
		bindService(new Intent(this, YiCaiService.class), jamServiceConnection,
				Service.BIND_AUTO_CREATE);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		unbindService(jamServiceConnection);
	}

}
