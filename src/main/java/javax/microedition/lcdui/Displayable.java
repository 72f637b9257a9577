package javax.microedition.lcdui;

import android.view.View;

import java.util.List;
import java.util.Vector;

public abstract class Displayable {

	private final Vector commands = new Vector();

	CommandListener listener;

	private View view;

	/**
	 * 0 Canvas, 1 GameCanvas, 2 to 4 screens, 5 Alert.
	 */
	public abstract int getDisplayableType();

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	/**
	 * The commands in the order they were added; the options menu lists them.
	 */
	public List getCommands() {
		return commands;
	}

	public void addCommand(Command cmd) {
		if (!commands.contains(cmd)) {
			commands.add(cmd);
		}
	}

	public void setCommandListener(CommandListener l) {
		listener = l;
	}
}
