package Core;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * The game's record store. open(false) reads record 7 (false when nothing was saved); open(true)
 * starts a record to write, which commit(length, id) stores as record id.
 */
public final class SaveStore {
	private static final String NAME = "save";
	private static final int RECORD = 7;
	private RecordStore store;
	private byte[] data;
	private int position;
	private ByteArrayOutputStream bytes;
	private DataOutputStream out;

	public final boolean open(boolean write) {
		close();
		try {
			store = RecordStore.openRecordStore(NAME, write);
			if (!write) {
				data = store.getRecord(RECORD);
				if (data == null) {
					close();
					return false;
				}
				position = 0;
			}
			bytes = new ByteArrayOutputStream();
			out = new DataOutputStream(bytes);
			return true;
		} catch (Exception e) {
			close();
			return false;
		}
	}

	/**
	 * Reads record 7 from after its flag byte.
	 */
	public final void beginRead() {
		position = 1;
	}

	/**
	 * The next int, or -1 past the data.
	 */
	public final int readInt() {
		if (data == null || position + 4 > data.length) {
			return -1;
		}
		int value = 0;
		for (int i = 0; i < 4; i++) {
			value = (value << 8) | (data[position++] & 0xFF);
		}
		return value;
	}

	public final boolean readBoolean() {
		return data != null && position < data.length && data[position++] != 0;
	}

	public final void writeBoolean(boolean value) {
		try {
			out.writeBoolean(value);
		} catch (IOException e) {
		}
	}

	public final void writeInt(int value) {
		try {
			out.writeInt(value);
		} catch (IOException e) {
		}
	}

	/**
	 * Stores the first length bytes written as record id, adding empty records up to it.
	 */
	public final void commit(int length, byte id) {
		try {
			byte[] record = new byte[length];
			System.arraycopy(bytes.toByteArray(), 0, record, 0, length);
			while (store.getNextRecordID() <= id) {
				store.addRecord(null, 0, 0);
			}
			store.setRecord(id, record, 0, length);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void close() {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
			}
		}
		store = null;
		data = null;
		bytes = null;
		out = null;
	}
}
