/*
 * Keeps an alert's title, text and type along with a display timeout of 2000 milliseconds unless
 * setTimeout changes it, and builds its view on first request.
 */
package javax.microedition.lcdui;

import android.view.View;
import android.widget.TextView;

import com.yc.framework.core.JavaApplicationManager;

/**
 * Shown by the device as a dialog with the alert's text in its view.
 */
public class Alert extends Screen {

	private static final int DEFAULT_TIMEOUT = 2000;

	private final String title;
	private final String text;
	private final AlertType type;
	private int timeout = DEFAULT_TIMEOUT;

	public Alert(String title, String alertText, Image alertImage, AlertType alertType) {
		this.title = title;
		this.text = alertText;
		this.type = alertType;
	}

	public int getDisplayableType() {
		// 5 marks an Alert in the numbering that Displayable.getDisplayableType lists.
		return 5;
	}

	public View getView() {
		// The TextView is made only on the first call, from the activity behind the application
		// manager's proxy, and reused after that.
		if (super.getView() == null) {
			TextView textView = new TextView(JavaApplicationManager.getInstance()
					.getAndroidActivityProxy().getActivity());
			textView.setText(text);
			setView(textView);
		}
		return super.getView();
	}

	public String getTitle() {
		return title;
	}

	public AlertType getType() {
		return type;
	}

	/**
	 * Always 2000, even after setTimeout has changed this alert's timeout.
	 */
	public int getDefaultTimeout() {
		return DEFAULT_TIMEOUT;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int time) {
		timeout = time;
	}
}
