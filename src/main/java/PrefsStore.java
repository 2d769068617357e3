import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The settings: key/value pairs kept in a RecordStore, a record each.
 */
public final class PrefsStore {
	private String storeName;
	private Hashtable values = new Hashtable();

	/**
	 * Loads every pair of the store of that name; a store that cannot be read leaves it empty.
	 */
	public PrefsStore(String storeName) {
		this.storeName = storeName;
		try {
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			RecordEnumeration records = store.enumerateRecords(null, null, false);
			while (records.hasNextElement()) {
				DataInputStream in = new DataInputStream(
						new ByteArrayInputStream(records.nextRecord()));
				values.put(in.readUTF(), in.readUTF());
			}
			records.destroy();
			store.closeRecordStore();
		}
		catch (RecordStoreException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}

	public boolean isEmpty() {
		return values.isEmpty();
	}

	/** null when absent */
	public String get(String key) {
		return (String) values.get(key);
	}

	public void put(String key, String value) {
		values.put(key, value);
	}

	/**
	 * Writes all the pairs back, in place of what the store held.
	 */
	public void save() {
		try {
			try {
				RecordStore.deleteRecordStore(storeName);
			}
			catch (RecordStoreException e) {
				// not there yet
			}
			RecordStore store = RecordStore.openRecordStore(storeName, true);
			for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(bytes);
				out.writeUTF(key);
				out.writeUTF((String) values.get(key));
				byte[] record = bytes.toByteArray();
				store.addRecord(record, 0, record.length);
			}
			store.closeRecordStore();
		}
		catch (RecordStoreException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
}
