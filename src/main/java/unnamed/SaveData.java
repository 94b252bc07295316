/*
 * Keeps three numbers in the record store as decimal text and mirrors them in highScores, indexed
 * by record id minus one. open must run first, since readRecords, writeRecord and close all use
 * the shared store; each method only prints its exceptions.
 */
package unnamed;

import javax.microedition.rms.RecordStore;

// The record store: record 1 the best score, 2 the best grade (0..3 for C, B, A, S), 3 the activation progress.
public class SaveData {
	public static int[] highScores = new int[3];
	private static RecordStore store;

	public static void open() {
		try {
			store = RecordStore.openRecordStore("Rebirth", true);
		} catch (Exception e) {
			System.out.println("SaveData.open(): " + e.getMessage());
		}
	}

	public static void readRecords() {
		try {
			// A store already holding one record gets two "0" records here, so ids 1 to 3 exist
			// before the loop below reads them.
			for (int id = store.getNumRecords() + 1; id <= highScores.length; id++) {
				store.addRecord("0".getBytes(), 0, 1);
			}
			for (int id = 1; id <= highScores.length; id++) {
				highScores[id - 1] = Integer.parseInt(new String(store.getRecord(id)));
			}
		} catch (Exception e) {
			System.out.println("SaveData.readRecords(): " + e.getMessage());
		}
	}

	public static void writeRecord(int id, int value) {
		try {
			byte[] data = String.valueOf(value).getBytes();
			store.setRecord(id, data, 0, data.length);
			// The array changes only after setRecord succeeds, since an exception skips this line.
			highScores[id - 1] = value;
		} catch (Exception e) {
			System.out.println("SaveData.writeRecord(): " + e.getMessage());
		}
	}

	public static void close() {
		try {
			store.closeRecordStore();
		} catch (Exception e) {
			System.out.println("SaveData.close(): " + e.getMessage());
		}
	}
}
