/*
 * Set on a Displayable; Display.commandAction calls it with the command and that Displayable while
 * it is current.
 */
package javax.microedition.lcdui;

public interface CommandListener {

	void commandAction(Command c, Displayable d);
}
