/*
 * Opens a TCP socket to the host and port parsed from the URL, but only after confirming an
 * active, connected network. mode gates which stream can be opened, and the option methods map the
 * SocketConnection constants onto java.net.Socket settings. close releases the socket and nulls
 * the field, so a closed connection cannot be reused.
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
import java.net.Socket;
import java.net.URI;
import java.net.UnknownHostException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

public class AndroidSocketConnection implements SocketConnection {
	private int mode;
	private Socket socket;

	/**
	 * Every failure inside, the network check included, is rethrown as an IOException with the
	 * message "URISyntaxException".
	 */
	public AndroidSocketConnection(String url, int mode, boolean timeouts) throws UnknownHostException, IOException {
		this.mode = mode;

		try {
			if (!isConnect()) {
				throw new IOException("No avaliable connection.");
			}
			URI uri = new URI(url);
			socket = new Socket(uri.getHost(), uri.getPort());
		} catch (Exception e) {
			throw new IOException("URISyntaxException");
		}
	}

	/**
	 * Returns true only when a ConnectivityManager exists and its active network is connected with
	 * state CONNECTED; any exception gives false.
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

	public void close() throws IOException {
		// After this the field is null, so every other method needs a new connection.
		socket.close();
		socket = null;

		// （垃圾回收） 运行垃圾收集器。调用该方法意味着开发人员要求 Java 虚拟机花费尽量多的精力来释放内存，以便进行内存的重新分
		// 配。但该方面的调用同样不能保证 Java 虚拟机一定会执行垃圾回收。Java 虚拟机能够作出这样的努力：从所有丢弃的对象中回收空
		// 间。
		System.gc();
	}

	public String getAddress() throws IOException {
		return socket.getInetAddress().getHostAddress();
	}

	public String getLocalAddress() throws IOException {
		return socket.getLocalAddress().getHostAddress();
	}

	public int getLocalPort() throws IOException {
		return socket.getLocalPort();
	}

	public int getPort() throws IOException {
		return socket.getPort();
	}

	/**
	 * Boolean options read as 1 or 0; LINGER reads -1 when it is disabled.
	 */
	public int getSocketOption(byte option) throws IllegalArgumentException, IOException {
		int value = 0;
		switch (option) {
		case SocketConnection.DELAY:
			value = socket.getTcpNoDelay() ? 1 : 0;
			break;
		case SocketConnection.KEEPALIVE:
			value = socket.getKeepAlive() ? 1 : 0;
			break;
		case SocketConnection.LINGER:
			value = socket.getSoLinger();
			break;
		case SocketConnection.RCVBUF:
			value = socket.getReceiveBufferSize();
			break;
		case SocketConnection.SNDBUF:
			value = socket.getSendBufferSize();
			break;
		default:
			throw new IllegalArgumentException("Invalid socket option");
		}
		return value;
	}

	public DataInputStream openDataInputStream() throws IOException {
		return new DataInputStream(openInputStream());
	}

	public DataOutputStream openDataOutputStream() throws IOException {
		return new DataOutputStream(openOutputStream());
	}

	public InputStream openInputStream() throws IOException {
		// READ and READ_WRITE allow input; only WRITE is refused.
		if (mode != Connector.WRITE) {
			return socket.getInputStream();
		}
		throw new IOException("Connection is write only.");
	}

	public OutputStream openOutputStream() throws IOException {
		// WRITE and READ_WRITE allow output; only READ is refused.
		if (mode != Connector.READ) {
			return socket.getOutputStream();
		}
		throw new IOException("Connection is read only.");
	}

	public void setSocketOption(byte option, int value) throws IllegalArgumentException, IOException {
		// Unknown options are ignored here, whereas getSocketOption throws for them.
		switch (option) {
		case SocketConnection.DELAY:
			socket.setTcpNoDelay(value != 0);
			break;
		case SocketConnection.KEEPALIVE:
			socket.setKeepAlive(value != 0);
			break;
		case SocketConnection.LINGER:
			// A value of 0 turns linger off; a positive value turns it on with that many seconds.
			socket.setSoLinger(value != 0, value);
			break;
		case SocketConnection.RCVBUF:
			socket.setReceiveBufferSize(value);
			break;
		case SocketConnection.SNDBUF:
			socket.setSendBufferSize(value);
			break;
		}
	}
}
