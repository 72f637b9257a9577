/*
 * Stand-in for the billing SDK's callback interface (the SDK itself is not available here):
 * just the callbacks that app.billing.PurchaseListener implements.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {

	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap map);

	void onQueryFinish(int code, HashMap map);

	void onUnsubscribeFinish(int code);
}
