/*
 * Wraps the Purchase SDK singleton in static state. Constructing one instance creates the handler
 * and listener, sets app info and starts init. After that, the static pay sends orders through
 * that same listener. orderState is the shared flag that the listener sets and ItemShop reads and
 * resets.
 */
package app.billing;

import android.app.Activity;

import mm.purchasesdk.Purchase;

/**
 * 管理计费操作，封装MM SDK API
 */
public final class PurchaseManager {

	
	public static Purchase sdk;
	
	public static byte orderState;
	
	private String payCode = "Paycode";

	private static PurchaseListener listener;
	
	public static byte getOrderState() {
		return orderState;
	}

	private int status = 1;

	public PurchaseManager(Activity context) {
		InitHandler handler = new InitHandler(context);

		status = 0;

		listener = new PurchaseListener(context, handler);

		sdk = Purchase.getInstance();

		try {
			sdk.setAppInfo("YOUR_APP_ID", "YOUR_APP_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			sdk.init(context, listener);//初始化SDK
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Requires the constructor to have run first, since sdk and listener are set only there; any
	 * exception, including a null sdk, is only printed, and no order is placed.
	 */
	public static void pay(Activity context, String id) {
		try {
			sdk.order(context, id, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
