/*
 * Holds a gift kind and count in static fields that every instance shares; setGift overwrites
 * both, and getGiftType maps the kind to a display name.
 */
package com.sun.maingame;

public class Gift {

	public static int gift_type = 1;
	public static int gift_count = 0;

	public Gift() {

	}

	public static void giveGift(int index) {

	}

	public boolean isActGame() {
		return false;
	}

	public void activeBySms() {

	}

	public void addGift(int charge_num) {
		switch (gift_type) {
		case 1:
			break;
		case 2:
			break;
		default:

		}
	}

	public static boolean shifou() {
		return true;

	}

	public void setGift(int gift_type, int count) {
		Gift.gift_type = gift_type;
		Gift.gift_count = count;
	}

	/**
	 * Kinds 1 and 2 each have their own name, and any other value gets the default name.
	 */
	public String getGiftType() {

		String giftName = "乐币";
		switch (gift_type) {
		case 1:
			giftName = "小金币";
			break;
		case 2:
			giftName = "水晶";
			break;
		default:
			giftName = "乐币";
		}

		return giftName;
	}

}
