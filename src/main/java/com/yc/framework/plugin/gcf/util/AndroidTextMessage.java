/*
 * Holds an SMS address and text in plain fields for the wireless messaging API; both stay null
 * until set.
 */
package com.yc.framework.plugin.gcf.util;

import java.util.Date;

import javax.wireless.messaging.TextMessage;

public class AndroidTextMessage implements TextMessage {

	private String addr;
	private String text;

	@Override
	public String getAddress() {
		return addr;
	}

	@Override
	public String getPayloadText() {
		return text;
	}

	@Override
	public Date getTimestamp() {
		// No send or receive time is stored, so each call returns a new Date for now.
		return new Date();
	}

	@Override
	public void setAddress(String addr) {
		this.addr = addr;
	}

	@Override
	public void setPayloadText(String text) {
		this.text = text;
	}

}
