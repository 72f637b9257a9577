package com.yc.framework.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The local service that YiCaiGameApplication binds while the process runs.
 */
public class YiCaiService extends Service {

	private final IBinder binder = new LocalBinder();

	public class LocalBinder extends Binder {
		YiCaiService getService() {
			return YiCaiService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}
