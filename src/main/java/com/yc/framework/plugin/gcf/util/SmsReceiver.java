/*
 * Passes every SMS broadcast it receives on to SmsReceiverService instead of handling it here.
 */
package com.yc.framework.plugin.gcf.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands each incoming SMS broadcast to SmsReceiverService.
 */
public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Retargets the same intent, extras unchanged, at the service class before handing it
		// over.
		intent.setClass(context, SmsReceiverService.class);
		SmsReceiverService.beginStartingService(context, intent);
	}
}
