/*
 * Keeps parallel per-product tables indexed by product number (pay code, price, name, description)
 * and runs the two-step purchase flow. purchaseItem records the chosen index, resets the shared
 * order state and starts an SDK order. When the listener reports success, it sets the state to 100
 * and calls applyPurchase, which grants the item for the remembered index and saves the game.
 * selectedIndex is the only link between the two steps.
 */
package app.billing;

import yc.game.GameCore;
import yc.game.Inventory;
import yc.game.MessageBox;
import yc.mhls.appmm2.JLZGAPP;

/**
 * 管理商品购买操作，传入商品序号调用PurchaseManager.pay()
 */
public final class ItemShop {

	/**
	 * Index i here matches prices, productNames and descriptions at the same index and selects the
	 * grant branch in applyPurchase, so all four arrays must keep the same length and order.
	 */
	protected static String[] productIds = { 
										"YOUR_PAYCODE_01", 
										"YOUR_PAYCODE_02", 
										"YOUR_PAYCODE_03", 
										"YOUR_PAYCODE_04", 
										"YOUR_PAYCODE_05", 
										"YOUR_PAYCODE_06", 
										"YOUR_PAYCODE_07", 
										"YOUR_PAYCODE_08",
										"YOUR_PAYCODE_09"

											};

	public static String[] prices = { "4", "2", "4", "2", "4", "6", "3", "2", "2"};

	public static String[] productNames = { "关卡激活",
							"致命蝎刺步枪",
							"起源步枪", 
							"打击者霰弹枪", 
							"艾奇逊霰弹枪",
							"加特林机关枪", 
							"巴特雷狙击枪", 
							"10000金钱",
							"死亡复活"
							};

	public static String[] descriptions = { 
									"游戏试玩已结束，更多精彩在后面，激活后续关卡，需4元，是否购买?",
									"射速极快的突击步枪，威力一般，需2元，是否购买?",
									"最优秀的突击步枪，需4元，是否购买?", 
									"防爆散弹枪，弹夹容量很高，散射能力强，需2元，是否购买?",
									"特质散弹枪，火力压制的首选，需4元，是否购买?", 
									"火神炮，拥有此枪，再多敌人都可轻易扫平，需6元，是否购买?",
									"狙击枪之王，装甲车的克星，数量5颗，需2元，是否购买?",
									"在为金钱不足发愁吗？10000金钱，需2元，是否购买?",
									"你已死亡，是否花费两元复活？"
									};

	public static boolean[] levelUnlocked = new boolean[6];

	public static final int[] thresholds = { 5, 7, 12, 14, 16, 20 };

	public static final String[] messages = { 
										"已购买", 
										"魔晶不足,请到商城购买魔晶", 
										"购买成功" 
											};

	public static boolean[] itemsOwned = new boolean[8];

	public static boolean paidFlag = false;

	public static final int[] exchangeCosts = { 0, 6, 10, 20,
			30, 50, 70, 100 };

	public static boolean purchasedFlag = false;

	public static final String[] exchangeMessages = { "消费不够", "兑换成功", "已经兑换" };

	public static int itemCount;

	public static int selectedIndex = -1;

	/**
	 * i must lie in 0..8, or productIds throws; a later call before the callback arrives changes
	 * which item applyPurchase grants.
	 */
	public static void purchaseItem(int i) {
		selectedIndex = i;

		PurchaseManager.orderState = 0;
		PurchaseManager.pay(JLZGAPP.hostActivity, productIds[i]);
	}

	public static void applyPurchase() {
		// Grants nothing unless the listener confirmed success; resetting to 0 next means a
		// repeated call also grants nothing.
		if (PurchaseManager.getOrderState() != 100)
			return;

		PurchaseManager.orderState = 0;

		// Each index maps to one fixed reward: 0 sets purchasedFlag, 1 to 6 set weaponOwned slots
		// 5, 9, 11, 12, 15 and 18, 7 adds 10000 money, 8 revives player 0.
		int i = selectedIndex;
		if (i == 0) {
			//关卡激活
			purchasedFlag = true;
			MessageBox.show("恭喜购买成功，继续畅游猫和老鼠的世界吧！");
			
		} 
		if (i == 1) {
			Inventory.weaponOwned[5] = true;
			Inventory.state = 3;
			
			MessageBox.show("购买成功！");
		}
		if (i == 2 ) {
			Inventory.weaponOwned[9] = true;
			Inventory.state = 3;
			
			MessageBox.show("购买成功！");
		} 
		if (i == 3) {
			Inventory.weaponOwned[11] = true;
			Inventory.state = 3;
			
			MessageBox.show("购买成功！");
		}
		if (i == 4) { 
			Inventory.weaponOwned[12] = true;
			Inventory.state = 3;
			
			MessageBox.show("购买成功！");
		} 
		if (i == 5) { 
			Inventory.weaponOwned[15] = true;
			Inventory.state = 3;
			
			MessageBox.show("购买成功！");
		} 
		if (i == 6) { 
			Inventory.weaponOwned[18] = true;
			Inventory.state = 3;
			
			MessageBox.show("购买成功！");
		} 
		if (i == 7) {
			GameCore.money += 10000;
			Inventory.state = 3;
			
			MessageBox.show("购买成功！");
		} if (i == 8) {
			// 生命值恢复为最大生命值
			GameCore.players[0].properties[2] =  GameCore.players[0].properties[3];
			
			// After health is restored to the max value, the player returns to its default action
			// and the game moves to state 4.
			GameCore.players[0].setAction(GameCore.players[0].defaultAction);
			
			GameCore.setState((byte) 4);
			
			MessageBox.show("恭喜复活成功！");	
			
		}
		// Runs after every confirmed order, including an index that matched no branch.
		GameCore.saveData();
	}
}
