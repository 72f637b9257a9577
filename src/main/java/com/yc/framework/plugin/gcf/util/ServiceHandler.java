/*
 * Runs on the service's background looper: each message carries a start id in arg1 and the start
 * intent in obj, SMS-received intents go to the service, and every message then reports its start
 * id as finished.
 */
package com.yc.framework.plugin.gcf.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class ServiceHandler extends Handler {

	final SmsReceiverService service;

	public ServiceHandler(SmsReceiverService service, Looper looper) {
		super(looper);
		this.service = service;
	}

	public final void handleMessage(Message message) {
		int startId = message.arg1;
		Intent intent = (Intent) message.obj;
		// A sticky restart delivers a null intent, which has nothing to handle.
		if (intent != null) {
			String action = intent.getAction();
			intent.getType();
			if (SmsReceiverService.ACTION_SMS_RECEIVED.equals(action)) {
				service.handleSmsReceived(intent);
			}
		}
		// Runs for every message, handled or not, so each start id is reported back and the wake
		// lock can be released.
		SmsReceiverService.finishStartingService(service, startId);
	}

}
