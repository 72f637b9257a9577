/*
 * An IOException for media failures, with or without a reason.
 */
package javax.microedition.media;

import java.io.IOException;

public class MediaException extends IOException {

	public MediaException() {
	}

	public MediaException(String reason) {
		super(reason);
	}
}
