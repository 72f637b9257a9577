/*
 * Tests billing with a test switch for payment. Before payment is allowed, an order grants nothing
 * and leaves the order state at 0. Once paid, items 0 to 8 each show their toast, items 1 to 6
 * grant their weapons, and item 8 revives the player. Clearing the statics and starting again
 * proves the money, the flag and the weapons come back from the save.
 */
package app.billing;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import mm.purchasesdk.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import yc.game.Actor;
import yc.game.GameCore;
import yc.game.Inventory;
import yc.mhls.appmm2.MidpTestRunner;
import yc.mhls.appmm2.TestApp;

@RunWith(MidpTestRunner.class)
public class ItemShopTest {

	@Test
	public void startInitialisesBilling() {
		TestApp.start();
		assertEquals("初始化：初始化结果：初始化完成", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ordersApplyOnlyWhenPaidAndStaySaved() {
		clear();
		TestApp.start();
		ItemShop.purchaseItem(1);
		assertFalse(Inventory.weaponOwned[5]);
		assertEquals(0, PurchaseManager.getOrderState());
		Actor player = GameCore.players[0];
		// The player is set dead-looking, so the revive must put life back to 100 and the action
		// back to the default.
		player.properties[2] = 0;
		player.action = 7;
		int[] weapons = { 5, 9, 11, 12, 15, 18 };
		Purchase.setPaidForTest(true);
		try {
			for (int i = 0; i < 9; i++) {
				ItemShop.purchaseItem(i);
				TestApp.idle();
				assertEquals(i == 0 ? "恭喜购买成功，继续畅游猫和老鼠的世界吧！" : i == 8 ? "恭喜复活成功！" : "购买成功！",
						ShadowToast.getTextOfLatestToast());
				// Item i from 1 to 6 grants weapons[i - 1], so item 1 must grant weapon 5.
				assertTrue(i < 1 || i > 6 || Inventory.weaponOwned[weapons[i - 1]]);
			}
		} finally {
			// The switch is reset in finally so that a failed assertion doesn't leave later tests
			// paying.
			Purchase.setPaidForTest(false);
		}
		assertEquals(100, player.properties[2]);
		assertEquals(player.defaultAction, player.action);
		assertEquals(4, GameCore.state);
		boolean[] owned = new boolean[Inventory.weaponOwned.length];
		for (int w : weapons) {
			owned[w] = true;
		}
		// With the statics cleared, only loadData can bring the values back.
		clear();
		TestApp.start();
		assertTrue(ItemShop.purchasedFlag);
		assertEquals(10000, GameCore.money);
		assertArrayEquals(owned, Inventory.weaponOwned);
	}

	private static void clear() {
		GameCore.money = 0;
		ItemShop.purchasedFlag = false;
		Arrays.fill(Inventory.weaponOwned, false);
	}
}
