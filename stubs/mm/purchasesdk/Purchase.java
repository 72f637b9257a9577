/*
 * Stand-in for the billing SDK (the real SDK and its billing service are not available here).
 * It charges nothing: every order answers NOT_PAID, unless a test itself calls setPaidForTest,
 * after which orders answer ORDER_OK (102) with the paycode.
 */
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int NOT_PAID = 401;

	private static Purchase instance;

	private static boolean paid = false;

	private String appId;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	/**
	 * For tests only: whether the next orders count as paid.
	 */
	public static void setPaidForTest(boolean value) {
		paid = value;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化完成";
		case ORDER_OK:
			return "订购成功";
		case NOT_PAID:
			return "未支付";
		default:
			return "未知结果" + code;
		}
	}

	public void setAppInfo(String appId, String appKey) {
		this.appId = appId;
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		if (appId == null || !paid) {
			listener.onBillingFinish(NOT_PAID, null);
			return;
		}
		HashMap map = new HashMap();
		map.put("Paycode", paycode);
		listener.onBillingFinish(ORDER_OK, map);
	}
}
