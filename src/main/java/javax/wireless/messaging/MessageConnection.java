/*
 * A connection that creates text or binary messages by type and optional address, counts their
 * segments, sends and receives them, and tells a listener about incoming messages.
 */
package javax.wireless.messaging;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.io.Connection;

public interface MessageConnection extends Connection {
	/**
	 * Type strings that newMessage accepts.
	 */
	String TEXT_MESSAGE = "text";
	String BINARY_MESSAGE = "binary";

	Message newMessage(String type);

	Message newMessage(String type, String address);

	int numberOfSegments(Message msg);

	Message receive() throws IOException, InterruptedIOException;

	void send(Message msg) throws IOException, InterruptedIOException;

	void setMessageListener(MessageListener listener) throws IOException;
}
