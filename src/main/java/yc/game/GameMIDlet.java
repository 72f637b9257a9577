/*
 * The entry MIDlet builds the game canvas on its first start only and shows it on every start.
 * Pause and destroy do nothing.
 */
package yc.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet, named in assets/META-INF/MANIFEST.MF.
 */
public class GameMIDlet extends MIDlet {

	private GameCore gameCore;

	protected void startApp() {
		if (gameCore == null) {
			gameCore = new GameCore();
		}
		Display.getDisplay(this).setCurrent(gameCore);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
