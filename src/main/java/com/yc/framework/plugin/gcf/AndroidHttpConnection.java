/*
 * Opens an HttpURLConnection for the given URL string, but only after confirming the device has an
 * active, connected network. After construction the class forwards calls in two directions: URL
 * parts come from the parsed URL, while headers, status and streams come from the
 * HttpURLConnection. mode decides whether output is enabled, and timeouts sets a connect timeout.
 * Request method and properties must be set before the first call that sends the request, which is
 * getResponseCode, openInputStream, openOutputStream or a response-header read.
 */
package com.yc.framework.plugin.gcf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yc.framework.core.JavaApplicationManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class AndroidHttpConnection implements HttpConnection {
	private URL url;
	private HttpURLConnection httpURLConnection;

	/**
	 * Fails fast with an IOException when there is no usable network, before any URL parsing.
	 */
	public AndroidHttpConnection(String str, int mode, boolean timeouts) throws IOException {
		if (!isConnect()) {
			throw new IOException("No avaliable connection.");
		}
		url = new URL(str);
		// openConnection makes the object without contacting the server; the request goes out
		// later.
		httpURLConnection = (HttpURLConnection) url.openConnection();

		httpURLConnection.setDoInput(true);

		// WRITE and READ_WRITE enable output, so openOutputStream works; a READ connection cannot
		// send a body.
		if (mode != Connector.READ) {
			httpURLConnection.setDoOutput(true);
		}
		if (timeouts) {
			// 10000 ms limits connecting only; reads keep the default timeout.
			httpURLConnection.setConnectTimeout(10000);
		}
	}

	/**
	 * Returns true only when a ConnectivityManager exists and its active network is connected with
	 * state CONNECTED; any exception, such as a missing activity proxy, gives false.
	 */
	private final boolean isConnect() {
		try {
			ConnectivityManager connectivity = JavaApplicationManager.getInstance()
					.getAndroidActivityProxy().getConnectivityManager();
			if (connectivity != null) {
				// 获取网络连接管理的对象
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					// 判断当前网络是否已经连接
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception e) {

		}
		return false;
	}

	@Override
	public final void close() throws IOException {
		// After disconnect, streams obtained earlier are no longer usable.
		httpURLConnection.disconnect();
	}

	@Override
	public final long getDate() throws IOException {
		return httpURLConnection.getDate();
	}

	@Override
	public final String getEncoding() {
		return httpURLConnection.getContentEncoding();
	}

	@Override
	public final long getExpiration() throws IOException {
		return httpURLConnection.getExpiration();
	}

	@Override
	public final String getFile() {
		return url.getFile();
	}

	@Override
	public final String getHeaderField(int n) throws IOException {
		// As in HttpURLConnection, index 0 may be the status line, whose key is null.
		return httpURLConnection.getHeaderField(n);
	}

	@Override
	public final String getHeaderField(String name) throws IOException {
		return httpURLConnection.getHeaderField(name);
	}

	@Override
	public final long getHeaderFieldDate(String name, long def) throws IOException {
		return httpURLConnection.getHeaderFieldDate(name, def);
	}

	@Override
	public final int getHeaderFieldInt(String name, int def) throws IOException {
		return httpURLConnection.getHeaderFieldInt(name, def);
	}

	@Override
	public final String getHeaderFieldKey(int n) throws IOException {
		return httpURLConnection.getHeaderFieldKey(n);
	}

	@Override
	public final String getHost() {
		return url.getHost();
	}

	@Override
	public final long getLastModified() throws IOException {
		return httpURLConnection.getLastModified();
	}

	@Override
	public final long getLength() {
		// getContentLength gives -1 when the server sends no length.
		return httpURLConnection.getContentLength();
	}

	@Override
	public final int getPort() {
		// URL.getPort gives -1 when the URL names no port.
		return url.getPort();
	}

	@Override
	public final String getProtocol() {
		return url.getProtocol();
	}

	@Override
	public final String getQuery() {
		return url.getQuery();
	}

	@Override
	public final String getRef() {
		return url.getRef();
	}

	@Override
	public final String getRequestMethod() {
		return httpURLConnection.getRequestMethod();
	}

	@Override
	public final String getRequestProperty(String key) {
		return httpURLConnection.getRequestProperty(key);
	}

	@Override
	public final int getResponseCode() throws IOException {
		httpURLConnection.getRequestProperty("X-Online-Host");
		// Connects explicitly; it does nothing if the request was already sent.
		httpURLConnection.connect();
		return httpURLConnection.getResponseCode();
	}

	@Override
	public final String getResponseMessage() throws IOException {
		return httpURLConnection.getResponseMessage();
	}

	@Override
	public final String getType() {
		return httpURLConnection.getContentType();
	}

	@Override
	public final String getURL() {
		return url.toString();
	}

	@Override
	public final DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	@Override
	public final DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}

	@Override
	public final InputStream openInputStream() throws IOException {
		// Sends the request if it has not gone yet, and throws for error statuses such as 404.
		return httpURLConnection.getInputStream();
	}

	@Override
	public final OutputStream openOutputStream() throws IOException {
		// Needs output enabled by a mode other than READ.
		return httpURLConnection.getOutputStream();
	}

	@Override
	public final void setRequestMethod(String method) throws IOException {
		// This must come before the request is sent, since HttpURLConnection rejects a method
		// change once connected.
		httpURLConnection.setRequestMethod(method);
	}

	@Override
	public final void setRequestProperty(String key, String value) throws IOException {
		httpURLConnection.setRequestProperty(key, value);
	}

}
