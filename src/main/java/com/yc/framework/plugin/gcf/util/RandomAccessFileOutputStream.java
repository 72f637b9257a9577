/*
 * Lets code that expects an OutputStream write into a RandomAccessFile, so bytes land at the
 * file's current pointer, overwrite what is there and move the pointer on.
 */
package com.yc.framework.plugin.gcf.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Writes through a RandomAccessFile from wherever its file pointer stands.
 */
public class RandomAccessFileOutputStream extends OutputStream {

	private final RandomAccessFile file;

	public RandomAccessFileOutputStream(RandomAccessFile file) {
		this.file = file;
	}

	@Override
	public void write(int b) throws IOException {
		file.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		file.write(b, off, len);
	}

	@Override
	public void close() throws IOException {
		// Closing the stream closes the underlying file too.
		file.close();
	}
}
