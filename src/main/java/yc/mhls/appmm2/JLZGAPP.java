package yc.mhls.appmm2;

import android.os.Bundle;

import app.billing.PurchaseManager;

import com.yc.framework.core.YiCaiGameActivity;

import javax.microedition.lcdui.Display;

/**
 * The launcher activity: starts the game through YiCaiGameActivity, then billing.
 */
public class JLZGAPP extends YiCaiGameActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new PurchaseManager(this);
	}

	/**
	 * 计费结果返回后刷新游戏画面
	 */
	public void onBillingEvent() {
		Display.getCurrentDisplayAccess().repaint();
	}
}
