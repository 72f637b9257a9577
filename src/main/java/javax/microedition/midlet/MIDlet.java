/*
 * Base class for an application whose subclasses supply start, pause and destroy steps.
 * getMidletAccess lets code in other packages run the protected start and destroy steps.
 */
package javax.microedition.midlet;

import com.yc.framework.util.MIDletAccess;

public abstract class MIDlet {

	protected MIDlet() {
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	/**
	 * How the application manager starts and destroys this MIDlet.
	 */
	public final MIDletAccess getMidletAccess() {
		// Each call returns a new accessor bound to this MIDlet, and it forwards only start and
		// destroy.
		return new MIDletAccess() {
			public void startApp() throws MIDletStateChangeException {
				MIDlet.this.startApp();
			}

			public void destroyApp(boolean unconditional) throws MIDletStateChangeException {
				MIDlet.this.destroyApp(unconditional);
			}
		};
	}
}
