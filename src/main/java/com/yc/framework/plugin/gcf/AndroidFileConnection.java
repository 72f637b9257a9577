package com.yc.framework.plugin.gcf;

import android.os.StatFs;

import com.yc.framework.plugin.gcf.util.RandomAccessFileOutputStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.file.FileConnection;

/**
 * Adapts a JSR-75 FileConnection onto a single java.io.File that is set when the connection is
 * constructed and follows a rename.
 */
public class AndroidFileConnection implements FileConnection {
	/**
	 * Keeps the string exactly as given, scheme included, and getURL returns it until rename
	 * rebuilds it.
	 */
	String url;

	/**
	 * Each open call overwrites its field, so close reaches only the latest stream of each kind.
	 */
	DataInputStream dis;
	DataOutputStream dos;
	InputStream is;
	OutputStream os;

	File file;

	/**
	 * mode is not stored; read and write access is left to the file system.
	 */
	public AndroidFileConnection(String url, int mode) {
		this.url = url;
		url = url.substring("file://".length());
		file = new File(url);
	}

	@Override
	public long availableSize() {
		// StatFs is given the parent directory from getPath, not the file itself.
		StatFs stat = new StatFs(getPath());
		int blockSize = stat.getBlockSize();
		int avaliableBlocks = stat.getAvailableBlocks();
		// The cast comes before the multiply so large cards do not overflow int: 1000 blocks of
		// 4096 bytes give 4096000.
		return (long) avaliableBlocks * blockSize;
	}

	@Override
	public boolean canRead() {
		return file.canRead();
	}

	@Override
	public boolean canWrite() {
		return file.canWrite();
	}

	@Override
	public void close() throws IOException {
		// The data wrappers are closed before the raw streams, so a DataOutputStream flushes into
		// its stream before that stream is closed directly.
		if (dos != null) {
			dos.close();
			dos = null;
		}
		if (dis != null) {
			dis.close();
			dis = null;
		}
		if (os != null) {
			os.close();
			os = null;
		}
		if (is != null) {
			is.close();
			is = null;
		}
	}

	@Override
	public void create() throws IOException {
		// The boolean result is ignored, so an existing file raises no error.
		file.createNewFile();
	}

	@Override
	public void delete() throws IOException {
		// File.delete returns false for a missing file or a non-empty directory, and that becomes
		// an IOException.
		if (!file.delete()) {
			throw new IOException("Cannot delete " + file);
		}
	}

	@Override
	public long directorySize(boolean includeSubDirs) throws IOException {
		return 0;
	}

	@Override
	public boolean exists() {
		return file.exists();
	}

	@Override
	public long fileSize() throws IOException {
		// File.length gives 0 for a file that does not exist.
		return file.length();
	}

	@Override
	public String getName() {
		String name = file.getName();
		int i = name.lastIndexOf('/');
		if (i != -1) {
			name = name.substring(i);
		}
		return name;
	}

	@Override
	public String getPath() {
		// Returns the text before the last '/': "/sdcard/a.txt" gives "/sdcard", and a path
		// without '/' comes back whole; availableSize and rename use this as the parent directory.
		String path = file.getPath();
		int i = path.lastIndexOf('/');
		if (i != -1) {
			path = path.substring(0, i);
		}
		return path;
	}

	@Override
	public String getURL() {
		return url;
	}

	@Override
	public boolean isDirectory() {
		return file.isDirectory();
	}

	@Override
	public boolean isHidden() {
		return file.isHidden();
	}

	@Override
	public boolean isOpen() {
		// True from the first open call until close clears every field.
		return (dis != null) || (dos != null) || (is != null) || (os != null);
	}

	@Override
	public long lastModified() {
		return file.lastModified();
	}

	@Override
	public Enumeration list() throws IOException {
		String[] names = file.list();
		// File.list returns null for a non-directory or an I/O error, which becomes an IOException
		// here.
		if (names == null) {
			throw new IOException("Not a directory: " + file);
		}
		Vector v = new Vector(names.length);
		for (int i = 0; i < names.length; i++) {
			v.addElement(names[i]);
		}
		return v.elements();
	}

	@Override
	public Enumeration list(String filter, boolean includeHidden) throws IOException {
		return null;
	}

	@Override
	public void mkdir() throws IOException {
		if (!file.mkdir()) {
			throw new IOException("Cannot create " + file);
		}
	}

	@Override
	public DataInputStream openDataInputStream() throws IOException {
		// openInputStream sets is as well, so both fields hold the pair and close releases both.
		dis = new DataInputStream(openInputStream());
		return dis;
	}

	@Override
	public DataOutputStream openDataOutputStream() throws IOException {
		dos = new DataOutputStream(openOutputStream());
		return dos;
	}

	@Override
	public InputStream openInputStream() throws IOException {
		is = new FileInputStream(file);
		return is;
	}

	@Override
	public OutputStream openOutputStream() throws IOException {
		// FileOutputStream replaces any existing content and creates a missing file.
		os = new FileOutputStream(file);
		return os;
	}

	@Override
	public OutputStream openOutputStream(long byteOffset) throws IOException {
		// Mode "rw" creates the file if absent and keeps existing bytes; with offset 100 the next
		// write lands at byte 100, and seeking past the end grows the file on write.
		final RandomAccessFile raf = new RandomAccessFile(file, "rw");
		raf.seek(byteOffset);
		os = new RandomAccessFileOutputStream(raf);
		return os;
	}

	@Override
	public void rename(String newName) throws IOException {
		// The new name is resolved against the current parent: "/sdcard/a.txt" renamed to "b.txt"
		// becomes "/sdcard/b.txt".
		File newFile = new File(this.getPath(), newName);
		if (!file.renameTo(newFile)) {
			throw new IOException("Cannot rename " + file + " to " + newName);
		}
		file = newFile;
		url = "file://" + newFile.getPath();
	}

	@Override
	public void setFileConnection(String fileName) throws IOException {

	}

	@Override
	public void setHidden(boolean hidden) throws IOException {

	}

	@Override
	public void setReadable(boolean readable) throws IOException {

	}

	@Override
	public void setWritable(boolean writable) throws IOException {

	}

	@Override
	public long totalSize() {
		return 0;
	}

	@Override
	public void truncate(long byteOffset) throws IOException {

	}

	@Override
	public long usedSize() {
		return 0;
	}
}
