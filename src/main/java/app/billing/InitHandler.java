/*
 * Shows the SDK's init result (message what 10000, text in obj) as a long toast, then calls the
 * host activity's onBillingEvent.
 */
package app.billing;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import yc.mhls.appmm2.JLZGAPP;

/**
 * 初始化Handler
 */
public final class InitHandler extends Handler {

	private JLZGAPP activity;

	public InitHandler(final Activity activity) {
		// The activity must be a JLZGAPP, or this cast throws ClassCastException.
		this.activity = (JLZGAPP) activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		switch (msg.what) {
		case 10000:
			final String text = (String) msg.obj;
			Toast.makeText(activity, "初始化：" + text, Toast.LENGTH_LONG).show();
			activity.onBillingEvent();
			break;
		default:
			break;
		}

		super.handleMessage(msg);
	}
}
