/*
 * Drives the SMS MessageConnection against Robolectric's SmsManager shadow. Outgoing messages are
 * read back from the shadow's last-sent parameters, and each delivery is settled by firing the
 * sent PendingIntent by hand. Incoming ones arrive as an SMS_RECEIVED broadcast that starts
 * SmsReceiverService. Because send blocks until that sent result arrives, each send runs on its
 * own thread through a FutureTask, while the test thread polls with await and pumps the main
 * looper through TestApp.idle so receivers and dialogs get processed. startApp resets
 * AndroidMessageConnection's static showNotify and notify_state and clears the shadow's records so
 * every test begins with nothing sent and no dialog.
 */
package com.yc.framework.plugin.gcf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.telephony.SmsManager;

import com.android.internal.telephony.ISms;
import com.yc.framework.plugin.gcf.util.SmsReceiverService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.InterruptedIOException;
import java.util.HexFormat;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.microedition.io.Connector;
import javax.wireless.messaging.BinaryMessage;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import yc.mhls.appmm2.MidpTestRunner;
import yc.mhls.appmm2.TestApp;

@RunWith(MidpTestRunner.class)
public class MessageConnectionTest {

	private ShadowSmsManager sms;
	private MessageConnection conn;

	@Before
	public void startApp() throws Exception {
		TestApp.start();
		// With showNotify off, sends go out with no confirmation dialog; the dialog test turns it
		// back on.
		AndroidMessageConnection.showNotify = false;
		AndroidMessageConnection.notify_state = 0;
		// The host has no SMS service; an idle one answers what SmsManager asks before sending.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public IBinder asBinder() {
				return new Binder();
			}
		});
		// The shadow records the parameters of the last text and data message sent, and the tests
		// poll those records.
		sms = shadowOf(SmsManager.getDefault());
		sms.clearLastSentTextMessageParams();
		sms.clearLastSentDataMessageParams();
		// No port in the URL, so text messages go out as plain SMS; the binary case opens a URL
		// with a port.
		conn = (MessageConnection) Connector.open("sms://5554");
	}

	/** send blocks until the SMS_SENT result, so it runs on another thread. */
	private Future<?> send(Message msg) {
		// Wrapping send in a FutureTask makes any exception it throws come back from get as the
		// cause of an ExecutionException.
		FutureTask<?> task = new FutureTask<>(() -> {
			conn.send(msg);
			return null;
		});
		new Thread(task).start();
		return task;
	}

	private static void assertInterrupted(Future<?> send) {
		// A failed, cancelled or rejected send must end with InterruptedIOException within 10
		// seconds.
		assertTrue(assertThrows(ExecutionException.class, () -> send.get(10, TimeUnit.SECONDS))
				.getCause() instanceof InterruptedIOException);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Up to 1000 rounds of 10 ms, about 10 seconds. On timeout it returns quietly and the
		// assertion that follows fails.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			TestApp.idle();
		}
	}

	/** What the radio answers to SMS_SENT. */
	private static void sent(PendingIntent intent, int result) throws Exception {
		// Sending the PendingIntent with a result code stands for the radio's report; idling then
		// runs the receiver that wakes send.
		intent.send(RuntimeEnvironment.getApplication(), result, null);
		TestApp.idle();
	}

	private TextMessage text(String body) {
		TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
		msg.setPayloadText(body);
		return msg;
	}

	@Test
	public void textAndBinaryMessagesGoOutThroughSmsManager() throws Exception {
		// 200 characters are more than one SMS holds, so divideMessage yields several parts. The
		// shadow keeps only the last text sent, which is expected to be the second part.
		String body = "x".repeat(200);
		Future<?> done = send(text(body));
		await(() -> sms.getLastSentTextMessageParams() != null);
		assertEquals("5554", sms.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(SmsManager.getDefault().divideMessage(body).get(1), sms.getLastSentTextMessageParams().getText());
		// RESULT_OK on that part's intent is enough for send to return.
		sent(sms.getLastSentTextMessageParams().getSentIntent(), Activity.RESULT_OK);
		done.get(10, TimeUnit.SECONDS);

		// With port 5000 the message goes out as a data SMS to that port.
		conn = (MessageConnection) Connector.open("sms://5554:5000");
		BinaryMessage data = (BinaryMessage) conn.newMessage(MessageConnection.BINARY_MESSAGE);
		data.setPayloadData(new byte[] { 1, 2 });
		Future<?> failed = send(data);
		await(() -> sms.getLastSentDataMessageParams() != null);
		assertEquals("5554", sms.getLastSentDataMessageParams().getDestinationAddress());
		assertEquals(5000, sms.getLastSentDataMessageParams().getDestinationPort());
		// A generic failure from the radio must make send fail.
		sent(sms.getLastSentDataMessageParams().getSentIntent(), SmsManager.RESULT_ERROR_GENERIC_FAILURE);
		assertInterrupted(failed);
		// An unknown message type is rejected.
		assertThrows(IllegalArgumentException.class, () -> conn.newMessage("multipart"));
	}

	@Test
	public void theConfirmDialogDecidesWhetherToSend() throws Exception {
		AndroidMessageConnection.showNotify = true;
		Future<?> cancelled = send(text("hi"));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
		// Back cancels the dialog, and the waiting send must fail.
		back.onBackPressed();
		TestApp.idle();
		assertInterrupted(cancelled);

		Future<?> rejected = send(text("hi"));
		// Waits for a dialog other than the one just cancelled, so the old one can't be clicked
		// again.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestApp.idle();
		assertInterrupted(rejected);
		// A rejected send must not reach SmsManager at all.
		assertNull(sms.getLastSentTextMessageParams());

		// Reset again, as in startApp, before the third send expects a dialog.
		AndroidMessageConnection.notify_state = 0;
		Future<?> confirmed = send(text("hi"));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestApp.idle();
		await(() -> sms.getLastSentTextMessageParams() != null);
		sent(sms.getLastSentTextMessageParams().getSentIntent(), Activity.RESULT_OK);
		confirmed.get(10, TimeUnit.SECONDS);
	}

	@Test
	public void aReceivedSmsReachesTheOpenConnection() throws Exception {
		// The listener runs on another thread, so a latch and a one-element array carry the
		// message back.
		CountDownLatch told = new CountDownLatch(1);
		TextMessage[] got = new TextMessage[1];
		conn.setMessageListener(c -> {
			try {
				got[0] = (TextMessage) c.receive();
			} catch (Exception e) {
			}
			told.countDown();
		});
		// GSM SMS-DELIVER from 5554, text "hi"
		byte[] pdu = HexFormat.of().parseHex("00040481554500009930925161958002e834");
		Application app = RuntimeEnvironment.getApplication();
		// Clearing the list makes the next started service the one the broadcast caused.
		shadowOf(app).clearStartedServices();
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[] { pdu }));
		TestApp.idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(SmsReceiverService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records startService, so the service is built with that intent and its
		// start command is run by hand.
		Robolectric.buildService(SmsReceiverService.class, start).create().startCommand(0, 1);
		assertTrue(told.await(10, TimeUnit.SECONDS));
		assertEquals("hi", got[0].getPayloadText());
		assertEquals("5554", got[0].getAddress());
		// The only message was taken in the listener, and receive then returns null rather than
		// blocking.
		assertNull(conn.receive());

		// A sticky restart starts it with no intent.
		SmsReceiverService restarted = Robolectric.buildService(SmsReceiverService.class).create().get();
		// A null intent must not fail; the service is expected to stop itself.
		restarted.onStartCommand(null, 0, 2);
		await(() -> shadowOf(restarted).isStoppedBySelf());
		assertTrue(shadowOf(restarted).isStoppedBySelf());
	}
}
