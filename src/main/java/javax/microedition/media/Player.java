/*
 * Controls for one media player: start, stop, close and content type.
 */
package javax.microedition.media;

public interface Player {

	void start() throws MediaException;

	void stop() throws MediaException;

	void close();

	String getContentType();
}
