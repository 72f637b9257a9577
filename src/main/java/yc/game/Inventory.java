/*
 * Static ownership flags for 19 weapons, plus a state value.
 */
package yc.game;

public final class Inventory {

	/** 按武器序号记录是否拥有 */
	public static boolean[] weaponOwned = new boolean[19];

	public static int state;
}
