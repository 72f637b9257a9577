package com.yc.framework.util;

/**
 * Key names read from the "key.*" device settings.
 */
public interface NamedAndSpecialKeys {

	/**
	 * 0 up, 1 down, 2 left, 3 right, 4 fire, 5 to 8 game keys A to D, 9 soft key 1, 10 soft key 2.
	 */
	String[] NAME_KEYS = { "UP", "DOWN", "LEFT", "RIGHT", "SELECT", "GAME_A", "GAME_B", "GAME_C",
			"GAME_D", "SOFT1", "SOFT2" };

	String[] SPECIAL_KEYS = { "CLEAR", "SEND", "END" };
}
