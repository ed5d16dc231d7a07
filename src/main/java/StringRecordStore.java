/*
 * Stores strings in a record store named iChess, each encoded with DataOutputStream.writeUTF. save
 * appends a record, replace overwrites the first enumerated one and load returns the last
 * enumerated one. If opening fails the store stays null and save, load, replace and close do
 * nothing; storage errors are rethrown unchanged through propagate.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * A helper class for loading and saving string data to the RecordStore.
 */
public final class StringRecordStore {

	private RecordStore store;

	private byte[] buffer;

	public StringRecordStore() {
		try {
			//init the record store
			store = RecordStore.openRecordStore("iChess", true);
		} catch (RecordStoreException rse) {
			System.err.println(rse);
		}
	}

	public final void close() {
		try {
			if (store != null) {
				store.closeRecordStore();
			}
		} catch (RecordStoreException rse) {
			throw StringRecordStore.<RuntimeException>propagate(rse);
		}
	}

	private static byte[] encode(String data) {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			DataOutputStream dos = new DataOutputStream(bos);
			// writeUTF prefixes a two-byte length to modified UTF-8, which readUTF in load
			// reverses.
			dos.writeUTF(data);
			dos.close();
		} catch (IOException ioe) {
			throw StringRecordStore.<RuntimeException>propagate(ioe);
		}
		return bos.toByteArray();
	}

	public final void save(String data) throws IOException, RecordStoreException {
		if (store != null) {
			buffer = encode(data);
			try {
				// Adds a new record on each call rather than updating an existing one.
				store.addRecord(buffer, 0, buffer.length);
			} catch (RecordStoreException rse) {
				throw StringRecordStore.<RuntimeException>propagate(rse);
			}
		}
	}

	public final String load() throws IOException, RecordStoreException {
		String data = "";
		try {
			if (store != null) {
				// No filter or comparator, so order is implementation defined; every record is
				// decoded and the last one read wins, and an empty store yields "".
				RecordEnumeration enu = store.enumerateRecords(null, null, false);
				while (enu.hasNextElement()) {
					buffer = enu.nextRecord();
					ByteArrayInputStream bis = new ByteArrayInputStream(buffer);
					DataInputStream dis = new DataInputStream(bis);
					data = dis.readUTF();
				}
				enu.destroy();
			}
		} catch (IOException ioe) {
			throw StringRecordStore.<RuntimeException>propagate(ioe);
		} catch (RecordStoreException rse) {
			throw StringRecordStore.<RuntimeException>propagate(rse);
		}
		return data;
	}

	public final RecordStore getStore() {
		return store;
	}

	public final void replace(String data) throws IOException, RecordStoreException {
		try {
			if (store != null) {
				buffer = encode(data);
				RecordEnumeration enu = store.enumerateRecords(null, null, false);
				// Overwrites whichever record the enumeration yields first, so at least one record
				// must exist, e.g. from save.
				store.setRecord(enu.nextRecordId(), buffer, 0, buffer.length);
				enu.destroy();
			}
		} catch (RecordStoreException rse) {
			throw StringRecordStore.<RuntimeException>propagate(rse);
		}
	}

	/**
	 * Rethrows a checked exception unchanged without declaring it.
	 */
	private static <T extends Throwable> RuntimeException propagate(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original exception is thrown as is; the
		// RuntimeException return type only lets callers write throw.
		throw (T) thrown;
	}
}
