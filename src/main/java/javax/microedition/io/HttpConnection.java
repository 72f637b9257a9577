/*
 * Declares the HTTP connection Connector.open can return, in the MIDP shape: the request method
 * and properties are set first, then the response code, headers and body streams are read. GET and
 * POST are the values setRequestMethod takes, and HTTP_OK is the 200 status getResponseCode
 * reports for success.
 */
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface HttpConnection extends Connection {
	String GET = "GET";
	String POST = "POST";
	int HTTP_OK = 200;

	long getDate() throws IOException;

	String getEncoding();

	long getExpiration() throws IOException;

	String getFile();

	/**
	 * Headers are read by position, and used with getHeaderFieldKey(n) to walk every header in
	 * turn.
	 */
	String getHeaderField(int n) throws IOException;

	String getHeaderField(String name) throws IOException;

	/**
	 * def comes back when the header is missing or its value cannot be parsed.
	 */
	long getHeaderFieldDate(String name, long def) throws IOException;

	int getHeaderFieldInt(String name, int def) throws IOException;

	String getHeaderFieldKey(int n) throws IOException;

	String getHost();

	long getLastModified() throws IOException;

	long getLength();

	int getPort();

	String getProtocol();

	String getQuery();

	String getRef();

	String getRequestMethod();

	String getRequestProperty(String key);

	int getResponseCode() throws IOException;

	String getResponseMessage() throws IOException;

	String getType();

	/**
	 * The full URL the connection was opened with, while getHost, getPort, getFile, getQuery and
	 * getRef return its parts.
	 */
	String getURL();

	DataInputStream openDataInputStream() throws IOException;

	DataOutputStream openDataOutputStream() throws IOException;

	InputStream openInputStream() throws IOException;

	OutputStream openOutputStream() throws IOException;

	void setRequestMethod(String method) throws IOException;

	void setRequestProperty(String key, String value) throws IOException;
}
