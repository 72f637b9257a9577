package yc.mhls.appmm2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.io.File;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import yc.game.GameCore;

@RunWith(MidpTestRunner.class)
public class RecordStoreTest {

	@Test
	public void savedDataIsBackAfterARestart() {
		try {
			JLZGAPP app = TestApp.start();
			GameCore.money = 1234;
			GameCore.saveData();
			assertTrue(new File(app.getFilesDir(), "rms_save").exists());
			GameCore.money = 0;
			TestApp.start();
			assertEquals(1234, GameCore.money);
		} finally {
			GameCore.money = 0;
		}
	}

	@Test
	public void recordsKeepTheirIdsAndBadIdsFail() throws Exception {
		TestApp.start();
		try {
			RecordStore.openRecordStore("scores", false);
			fail();
		} catch (RecordStoreException e) {
		}
		RecordStore store = RecordStore.openRecordStore("scores", true);
		assertEquals(1, store.addRecord(new byte[] { 9, 1, 2 }, 0, 3));
		assertEquals(2, store.addRecord(new byte[] { 7, 3 }, 1, 1));
		store.setRecord(1, new byte[] { 0, 4, 5 }, 1, 2);
		store.closeRecordStore();
		store = RecordStore.openRecordStore("scores", false);
		assertEquals(2, store.getNumRecords());
		assertArrayEquals(new byte[] { 4, 5 }, store.getRecord(1));
		assertArrayEquals(new byte[] { 3 }, store.getRecord(2));
		for (int id : new int[] { 0, 3 }) {
			try {
				store.getRecord(id);
				fail();
			} catch (RecordStoreException e) {
			}
		}
	}
}
