/*
 * Sends SMS through SmsManager and blocks the caller until the "SMS_SENT" broadcast reports
 * success or failure to onReceive. Incoming SMS arrive through recv, which holds one pending
 * message and alerts the listener; receive then turns it into a text message. When showNotify is
 * set, send first posts a confirmation dialog to the UI thread and waits on this object's monitor
 * until a dialog callback records a decision. The send result crosses threads through the volatile
 * send_state, written on the main thread and polled by the sender.
 */
package com.yc.framework.plugin.gcf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.gsm.SmsManager;
import android.telephony.gsm.SmsMessage;

import com.yc.framework.core.JavaApplicationManager;
import com.yc.framework.plugin.gcf.util.AndroidBinaryMessage;
import com.yc.framework.plugin.gcf.util.AndroidTextMessage;
import com.yc.framework.plugin.gcf.util.SMSRecvListener;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public class AndroidMessageConnection extends BroadcastReceiver implements SMSRecvListener, MessageConnection {
	public static final String LOG_TAG = "WMA";

	/**
	 * Values of send_state: NOT_SENT is set before each send, and onReceive replaces it with one
	 * of the other two.
	 */
	private static final int NOT_SENT = 0;
	private static final int SENT_OK = 1;
	private static final int SENT_FAIL = 2;

	/**
	 * Values of notify_state, which the dialog callbacks set to CONFIRM or REJECT.
	 */
	private static final int NOT_DECIDE = 0;
	private static final int CONFIRM = 1;
	private static final int REJECT = 2;

	/**
	 * A static switch, so it applies to every connection instance at once.
	 */
	public static boolean showNotify = false;
	/**
	 * Static, so a decision made in the dialog is seen by every connection instance. Each send
	 * resets it to NOT_DECIDE before showing the dialog.
	 */
	public static int notify_state = NOT_DECIDE;

	private MessageListener listener;
	/**
	 * Volatile because onReceive writes it on the main thread while send polls it on the calling
	 * thread.
	 */
	private volatile int send_state = NOT_SENT;
	private PendingIntent sentPending;
	/**
	 * Holds only the latest incoming SMS; a new one replaces an unread one.
	 */
	private SmsMessage smsMessage;

	private String address;

	public AndroidMessageConnection(String address) {
		// Once registered, incoming SMS are delivered to recv on this instance.
		JavaApplicationManager.getInstance().setSmsRecvListener(this);
		this.address = address;
	}

	private void sendBinaryMsg(String strAddr, short nPort, byte[] dataBuf, PendingIntent sentIntent) {
		SmsManager smsManager = SmsManager.getDefault();
		// A null service centre uses the default, and a null delivery intent means only the sent
		// result is reported.
		smsManager.sendDataMessage(strAddr, null, nPort, dataBuf, sentIntent, null);
	}

	private void sendTextMsg(String strAddr, String strMsg, PendingIntent sentIntent) {
		SmsManager smsManager = SmsManager.getDefault();
		// Long text is split into parts, and all parts share sentIntent, so the first part whose
		// result arrives ends the wait in send.
		ArrayList<String> msgArray = smsManager.divideMessage(strMsg);
		Iterator<String> iter = msgArray.iterator();
		while (iter.hasNext()) {
			smsManager.sendTextMessage(strAddr, null, iter.next(), sentIntent, null);
		}
	}

	@Override
	public void close() throws IOException {

	}

	@Override
	public Message newMessage(String type) {
		return newMessage(type, null);
	}

	@Override
	public Message newMessage(String type, String address) {
		Message message = null;
		// Matches only the two WMA type constants; any other type throws IllegalArgumentException.
		if (type.equals(MessageConnection.TEXT_MESSAGE)) {
			message = new AndroidTextMessage();
		} else if (type.equals(MessageConnection.BINARY_MESSAGE)) {
			message = new AndroidBinaryMessage();
		} else {
			throw new IllegalArgumentException(type);
		}

		if (address != null) {
			message.setAddress(address);
		}
		// This runs after the argument is applied, so the connection's own address wins when both
		// are present.
		if (this.address != null) {
			message.setAddress(this.address);
		}

		return message;
	}

	@Override
	public int numberOfSegments(Message msg) {
		// Reports 1 whatever the message length.
		return 1;
	}

	// BroadcastReceiver
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Only "SMS_SENT" is handled: RESULT_OK gives SENT_OK, and any other result code, such as
		// no service, gives SENT_FAIL.
		if (action.equals("SMS_SENT")) {
			if (getResultCode() == Activity.RESULT_OK) {
				send_state = SENT_OK;
			} else {
				send_state = SENT_FAIL;
			}
		}
	}

	@Override
	public Message receive() throws IOException, InterruptedIOException {
		AndroidTextMessage message = null;
		// Does not block. It returns null until an unread SMS has arrived and always builds a text
		// message.
		if (smsMessage != null) {
			message = new AndroidTextMessage();
			message.setAddress(smsMessage.getDisplayOriginatingAddress());
			message.setPayloadText(smsMessage.getDisplayMessageBody());
			smsMessage = null;
		}
		return message;
	}

	@Override
	public void recv(SmsMessage message) {
		// The message is stored before the listener is told, so a receive call made from the
		// listener finds it.
		smsMessage = message;
		if (listener != null) {
			listener.notifyIncomingMessage(this);
		}
	}

	@Override
	public void send(Message msg) throws IOException, InterruptedIOException {
		JavaApplicationManager manager = JavaApplicationManager.getInstance();
		if (showNotify) {
			synchronized (this) {
				// Reset under the lock before the dialog is posted, so an earlier decision is not
				// reused.
				notify_state = NOT_DECIDE;
				// The dialog must be built on the UI thread, so it is posted through the Handler
				// while this thread waits below.
				manager.getAndroidActivityProxy().getHandler().post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(JavaApplicationManager.getInstance()
								.getAndroidActivityProxy().getActivity());
						builder.setTitle("退出");
						builder.setMessage("");
						builder.setPositiveButton("", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the positive button confirms the send.
								if (which == DialogInterface.BUTTON_POSITIVE) {
									synchronized (AndroidMessageConnection.this) {
										notify_state = CONFIRM;
										AndroidMessageConnection.this.notify();
									}
								}
							}
						});
						builder.setNegativeButton("", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								synchronized (AndroidMessageConnection.this) {
									notify_state = REJECT;
									AndroidMessageConnection.this.notify();
								}
								dialog.dismiss();
							}
						});
						// With the buttons' empty labels they are hidden, so cancelling is how the
						// user rejects.
						builder.setCancelable(true);
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								synchronized (AndroidMessageConnection.this) {
									notify_state = REJECT;
									AndroidMessageConnection.this.notify();
								}
							}
						});
						AlertDialog alert = builder.create();
						alert.show();
					}
				});
				// wait(200) releases the lock for the dialog callbacks and wakes on their notify
				// or every 200 ms to recheck; an interrupt becomes InterruptedIOException.
				while (notify_state == NOT_DECIDE) {
					try {
						this.wait(200);
					} catch (InterruptedException e) {
						throw new InterruptedIOException();
					}
				}
				// A REJECT ends the send before any SMS is handed to SmsManager.
				if (notify_state != CONFIRM) {
					throw new InterruptedIOException();
				}
			}
		}
		Activity activity = manager.getAndroidActivityProxy().getActivity();

		send_state = NOT_SENT;
		// Request code 0 and flags 0 give the same PendingIntent for every send with this action.
		sentPending = PendingIntent.getBroadcast(activity, 0, new Intent("SMS_SENT"), 0);

		// The receiver is registered before sending so the result broadcast cannot be missed, and
		// unregistered once the result has come or the wait is interrupted.
		activity.registerReceiver(this, new IntentFilter("SMS_SENT"));

		short nPort = 0;
		int nPos;
		String strAddr;

		if (msg != null && msg.getAddress().startsWith("sms://")) {
			msg.setAddress(msg.getAddress().substring("sms://".length()));
		}
		if (msg instanceof AndroidTextMessage) {
			TextMessage tmsg = (TextMessage) msg;
			sendTextMsg(tmsg.getAddress(), tmsg.getPayloadText(), sentPending);
		}// 二进制信息
		else if (msg instanceof AndroidBinaryMessage) {
			BinaryMessage bmsg = (BinaryMessage) msg;
			strAddr = bmsg.getAddress();
			nPos = strAddr.indexOf(":");
			if (nPos != -1) {
				// The text after ':' is the port: "+123:5000" gives number "+123" and port 5000;
				// ports above 32767 pass as the same 16 bits in a negative short.
				nPort = (short) Integer.parseInt(strAddr.substring(nPos + 1));
				strAddr = strAddr.substring(0, nPos);
			}
			sendBinaryMsg(strAddr, nPort, bmsg.getPayloadData(), sentPending);
		}

		synchronized (this) {
			// Polls every 200 ms until onReceive records a result; an interrupt unregisters the
			// receiver first.
			while (send_state == NOT_SENT)
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					activity.unregisterReceiver(this);
					throw new InterruptedIOException();
				}
		}
		activity.unregisterReceiver(this);

		// A failed send is reported as InterruptedIOException.
		if (send_state == SENT_FAIL) {
			throw new InterruptedIOException();
		}
	}

	@Override
	public void setMessageListener(MessageListener listener) throws IOException {
		// Passing null stops notifications; recv still stores the message.
		this.listener = listener;
	}

}
