/*
 * Keeps the byte records of a named store in memory and mirrors them to one file in the folder
 * that initRecordStore sets. The file holds a record count, then each record as its length
 * followed by its bytes, written with the data streams. Opening a store reads its file if the file
 * exists. Adding or replacing a record rewrites the whole file. The folder is static, so every
 * store opened later builds its path from the last folder set.
 */
package javax.microedition.rms;

import android.app.Activity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A record store kept in a file of the activity's files folder; every change is written at once.
 */
public class RecordStore {

	private static File folder;

	private final File file;

	/**
	 * Index i holds the record with id i + 1.
	 */
	private final ArrayList<byte[]> records = new ArrayList<byte[]>();

	public static void initRecordStore(Activity activity) {
		folder = activity.getFilesDir();
	}

	private RecordStore(File file) throws IOException {
		this.file = file;
		if (file.exists()) {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				// A count of zero or less reads nothing. A file shorter than its counts claim ends
				// in an EOFException, which leaves the constructor after the stream is closed.
				for (int n = in.readInt(); n > 0; n--) {
					byte[] data = new byte[in.readInt()];
					in.readFully(data);
					records.add(data);
				}
			} finally {
				in.close();
			}
		}
	}

	public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary)
			throws RecordStoreException {
		// The name "save" maps to the file rms_save.
		File file = new File(folder, "rms_" + recordStoreName);
		if (!file.exists() && !createIfNecessary) {
			throw new RecordStoreException("No record store " + recordStoreName);
		}
		try {
			RecordStore store = new RecordStore(file);
			// A new store is written at once as a file holding a zero count, so later opens find
			// it.
			if (!file.exists()) {
				store.save();
			}
			return store;
		} catch (IOException e) {
			// The RecordStoreException carries only the text of the I/O failure.
			throw new RecordStoreException(e.toString());
		}
	}

	private void save() throws IOException {
		DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
		try {
			out.writeInt(records.size());
			for (byte[] data : records) {
				out.writeInt(data.length);
				out.write(data);
			}
		} finally {
			out.close();
		}
	}

	public int getNumRecords() {
		return records.size();
	}

	/**
	 * Record ids start at 1, in the order the records were added.
	 */
	public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
		// The caller's bytes are copied, so later changes to their array don't reach the store. A
		// bad offset or length fails in arraycopy before anything is added.
		byte[] copy = new byte[numBytes];
		System.arraycopy(data, offset, copy, 0, numBytes);
		records.add(copy);
		write();
		// The new id is the list size, so adding to a store of 2 records returns 3.
		return records.size();
	}

	public void setRecord(int recordId, byte[] newData, int offset, int numBytes)
			throws RecordStoreException {
		byte[] copy = new byte[numBytes];
		System.arraycopy(newData, offset, copy, 0, numBytes);
		records.set(index(recordId), copy);
		write();
	}

	public byte[] getRecord(int recordId) throws RecordStoreException {
		// A copy is returned so callers can't change the stored record.
		return records.get(index(recordId)).clone();
	}

	/**
	 * Nothing is released here because no stream stays open between calls.
	 */
	public void closeRecordStore() {
	}

	private int index(int recordId) throws RecordStoreException {
		// Valid ids run from 1 to the record count. With 3 records, id 3 maps to index 2, and id 0
		// or 4 throws.
		if (recordId < 1 || recordId > records.size()) {
			throw new RecordStoreException("Invalid record id " + recordId);
		}
		return recordId - 1;
	}

	private void write() throws RecordStoreException {
		try {
			save();
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}
}
