/*
 * Receives the Purchase SDK's asynchronous results and reports them. Init results are posted to
 * the InitHandler as message 10000. Query, unsubscribe and billing results are built into one text
 * line, printed to standard output and followed by the host's onBillingEvent. On billing codes 102
 * or 104, it sets PurchaseManager.orderState to 100 and calls ItemShop.applyPurchase directly, so
 * the item grant runs on the thread the SDK uses for this callback.
 */
package app.billing;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

import yc.mhls.appmm2.JLZGAPP;

/**
 * 管理MM的回调，处理计费响应结果
 */
public final class PurchaseListener implements OnPurchaseListener {
	private final String logTag = "IAPListener";

	private JLZGAPP activity;
	private InitHandler handler;

	public PurchaseListener(final Context context, final InitHandler handler) {
		// context must be a JLZGAPP; the cast throws otherwise.
		this.activity = (JLZGAPP) context;
		this.handler = handler;
	}

	@Override
	public final void onUnsubscribeFinish(final int code) {
		String result = "退订结果：" + Purchase.getReason(code);
		System.out.println(result);
		activity.onBillingEvent();
	}

	@Override
	public final void onQueryFinish(final int code, final HashMap map) {
		Log.d(logTag, "license finish, status code = " + code);
		handler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// Only code 101 keeps the "already bought" text and appends each present, non-blank
		// LeftDay, OrderId and Paycode entry; any other code replaces the text with
		// Purchase.getReason output.
		switch (code) {
		default: 
			// check error and result finding code table
			result = (new StringBuilder("查询结果：")).append(
					Purchase.getReason(code)).toString();
			break;

		case 101:
			String leftDay = (String) map.get("LeftDay");
			if (leftDay != null && leftDay.trim().length() != 0)
				result = (new StringBuilder(result)).append(",剩余时间 ： ")
						.append(leftDay).toString();
			String orderID = (String) map.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0)
				result = (new StringBuilder(result)).append(",OrderID ： ")
						.append(orderID).toString();
			String paycode = (String) map.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0)
				result = (new StringBuilder(result)).append(",Paycode:").append(
						paycode).toString();
			break;
		}
		
		System.out.println(result);
		activity.onBillingEvent();
	}

	@Override
	public final void onInitFinish(final int code) {
		String result = "初始化结果：" + Purchase.getReason(code);
		Log.d(logTag, "Init finish, status code = " + code);
		// Init goes through the handler instead of the activity, so the toast and onBillingEvent
		// run on the looper thread the handler was created on.
		Message msg = handler.obtainMessage(10000);
		msg.obj = result;
		msg.sendToTarget();
	}

	@Override
	public final void onBillingFinish(final int code, final HashMap map) {
		Log.d(logTag, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		handler.obtainMessage(10001);
		// Codes 102 and 104 are treated as success. The text keeps 订购成功 and gains each present,
		// non-blank entry; for example, OrderId A1 alone gives "订购结果：订购成功,OrderID ： A1". Every
		// other code leaves orderState at 0, so nothing is granted.
		switch (code) {
		default:
			// check error and result finding code table
			result = "订购结果：" + Purchase.getReason(code);
			PurchaseManager.orderState = -1;

			PurchaseManager.orderState = 0;
			break;

		case 102:
		case 104:
			if (map != null) {
				String leftDay = (String) map.get("LeftDay");
				if (leftDay != null && leftDay.trim().length() != 0)
					result = (new StringBuilder(result)).append(",剩余时间 ： ")
							.append(leftDay).toString();
				String orderID = (String) map.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0)
					result = (new StringBuilder(result)).append(",OrderID ： ")
							.append(orderID).toString();
				String paycode = (String) map.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0)
					result = (new StringBuilder(result)).append(",Paycode:")
							.append(paycode).toString();
				String tradeID = (String) map.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0)
					result = (new StringBuilder(result)).append(",tradeID:").append(tradeID).toString();
				String orderType = (String) map.get("OrderType");
				if(orderType != null && orderType.trim().length() != 0)
					result = (new StringBuilder(result)).append(",ORDERTYPE:")
								.append(orderType).toString();
			}
			// Must be set before applyPurchase, whose first check returns without granting unless
			// the state is 100.
			PurchaseManager.orderState = 100;
			
			ItemShop.applyPurchase();
			break;
		}

		activity.onBillingEvent();
		System.out.println(result);
	}
}
