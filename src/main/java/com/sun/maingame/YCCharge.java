/*
 * Tracks the state of one charge request. startCharge marks it started and running and resets the
 * result to 5000; setRequestCode stores the outcome and clears running. After that, chargeSuccess
 * reports true only when the stored code is 5001.
 */
package com.sun.maingame;

public class YCCharge {

	private static YCCharge ltChargeInst = null;
	private float price = 0.0f;
	private String desc = null;
	private int resultCode = 5000;
	private boolean isRunning = false;
	private boolean started = false;

	/**
	 * Lazily creates one shared instance. The constructor is public, so other instances can exist,
	 * and they do not share this state.
	 */
	public static YCCharge getInstance() {

		if (null == ltChargeInst) {
			ltChargeInst = new YCCharge();
			return ltChargeInst;
		} else {
			return ltChargeInst;
		}

	}

	public YCCharge() {
	}

	private void startCZActivity() {
	}

	public boolean chargeSuccess() {
		if (resultCode == 5001) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isRunning() {
		return isRunning;
	}

	public boolean isStarted() {
		return started;
	}

	public void setPrice(float price, String desc) {
		this.price = price;
		this.desc = desc;
	}

	public void setRequestCode(int code) {
		this.resultCode = code;
		this.isRunning = false;
	}

	public void setStarted(boolean value) {
		this.started = value;
	}

	public boolean startCharge() {
		this.isRunning = true;
		this.resultCode = 5000;
		this.started = true;

		return true;
	}

}
