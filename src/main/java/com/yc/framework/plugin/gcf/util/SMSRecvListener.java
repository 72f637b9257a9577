package com.yc.framework.plugin.gcf.util;

import android.telephony.gsm.SmsMessage;

/**
 * Takes the messages that SmsReceiverService receives.
 */
public interface SMSRecvListener {

	void recv(SmsMessage message);
}
