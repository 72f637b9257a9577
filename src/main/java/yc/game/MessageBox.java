/*
 * Shows text as a short toast through the application manager's Android activity proxy.
 */
package yc.game;

import android.widget.Toast;

import com.yc.framework.core.JavaApplicationManager;

public final class MessageBox {

	public static void show(String text) {
		JavaApplicationManager.getInstance().getAndroidActivityProxy()
				.makeToast(text, Toast.LENGTH_SHORT);
	}
}
