/*
 * Receives SMS broadcasts through a started service. beginStartingService takes a partial wake
 * lock and starts the service, onStart queues each start intent to a background looper thread, and
 * ServiceHandler parses SMS intents and passes each message to the registered listener.
 * finishStartingService then stops the service for that start id and drops the wake lock once the
 * service actually stops. The wake lock is static and shared across instances, so every begin must
 * be matched by a finish.
 */
package com.yc.framework.plugin.gcf.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.gsm.SmsMessage;

import com.yc.framework.core.JavaApplicationManager;

public class SmsReceiverService extends Service {

	public static final String MESSAGE_SENT_ACTION = "com.android.mms.transaction.MESSAGE_SENT";
	public static final String LOG_TAG = "SMSRecv";

	/**
	 * The action for incoming messages; the raw pdus are stored as byte[]
	 * entries under the extra key "pdus".
	 */
	static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

	private Looper mServiceLooper;
	private ServiceHandler mServiceHandler;
	private int mResultCode;

	private Context context;

	private static final Object mStartingServiceSync = new Object();
	private static PowerManager.WakeLock mStartingService;

	public SmsReceiverService() {
	}

	/**
	 * Must be called instead of a plain startService so that the device stays awake until the
	 * queued intent is handled.
	 */
	public static void beginStartingService(Context context, Intent intent) {
		synchronized (mStartingServiceSync) {
			if (mStartingService == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				mStartingService = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LOG_TAG);
				// Not reference counted, so one release frees the lock however many acquires came
				// before it.
				mStartingService.setReferenceCounted(false);
			}
			mStartingService.acquire();
			// With no SMS listener or activity proxy registered there is nobody to deliver to, so
			// the lock is released and the process ends instead of starting the service.
			if (JavaApplicationManager.getInstance().getSmsRecvListener() == null
					|| JavaApplicationManager.getInstance().getAndroidActivityProxy() == null) {
				mStartingService.release();
				System.exit(0);
				android.os.Process.killProcess(android.os.Process.myPid());
			}
			context.startService(intent);
		}
	}

	public static void finishStartingService(Service service, int startId) {
		synchronized (mStartingServiceSync) {
			if (mStartingService != null) {
				// stopSelfResult returns true only when startId is the latest start, so the lock
				// stays held while newer starts are still queued.
				if (service.stopSelfResult(startId)) {
					mStartingService.release();
				}
			}
		}
	}

	/**
	 * Returns null when the "pdus" extra is missing or empty; otherwise one SmsMessage per pdu, in
	 * order. Each entry must be a byte[], or the cast throws ClassCastException.
	 */
	public static final SmsMessage[] getMessagesFromIntent(Intent intent) {
		Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");

		if (pdus == null) {
			return null;
		}
		if (pdus.length == 0) {
			return null;
		}

		byte[][] msgs = new byte[pdus.length][];
		for (int i = 0; i < pdus.length; i++) {
			msgs[i] = (byte[]) pdus[i];
		}

		byte[][] pduObjs = new byte[msgs.length][];
		for (int i = 0, count = pduObjs.length; i < count; i++) {
			pduObjs[i] = msgs[i];
		}
		SmsMessage[] messages = new SmsMessage[pduObjs.length];
		for (int i = 0, count = messages.length; i < count; i++) {
			messages[i] = SmsMessage.createFromPdu(pduObjs[i]);
		}
		return messages;
	}

	/**
	 * Does nothing when the intent has no extras, no listener is registered, or the intent holds
	 * no pdus; the listener is looked up on each call.
	 */
	final void handleSmsReceived(Intent intent) {
		Bundle b = intent.getExtras();
		SMSRecvListener listener = JavaApplicationManager.getInstance().getSmsRecvListener();
		if (b != null && listener != null) {
			SmsMessage[] messages = getMessagesFromIntent(intent);
			if (messages == null) {
				return;
			} else {
				for (SmsMessage sms : messages) {
					listener.recv(sms);
				}
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		// A background-priority handler thread keeps pdu parsing and listener calls off the main
		// thread.
		HandlerThread thread = new HandlerThread(LOG_TAG, android.os.Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		context = getApplicationContext();
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(this, mServiceLooper);
	}

	@Override
	public void onDestroy() {
		// Quitting the looper ends the handler thread; messages still queued are not handled.
		mServiceLooper.quit();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent, as on a sticky restart, still gets queued so its start id is finished.
		mResultCode = ((intent != null) ? intent.getIntExtra("result", 0) : 0);
		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
	}

}
