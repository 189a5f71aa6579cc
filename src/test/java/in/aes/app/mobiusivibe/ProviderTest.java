/*
 * Exercises DataProvider through the application's ContentResolver, over the database file the
 * provider installs. One test walks every table's list and row URIs through insert, type, query,
 * update and delete. The others check that a row URI limits each write to its row, that a rejected
 * insert reaches no other table, that an older installed file is swapped for the bundled copy, and
 * that unknown URIs are refused.
 */
package in.aes.app.mobiusivibe;

import static in.aes.app.mobiusivibe.TestSupport.insert;
import static in.aes.app.mobiusivibe.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import in.aes.app.mobiusivibe.database.DataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataProvider over the bundled database: the nine tables on their list and row URIs. */
@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	/**
	 * Each entry pairs a list URI with a text column of that table, so one loop can write and read
	 * all nine tables the same way.
	 */
	private static final Object[][] TABLES = {
			{ DataProvider.SYMPTOM_LIST_URI, "name" }, { DataProvider.FAULT_LIST_URI, "name" },
			{ DataProvider.COMPONENT_LIST_URI, "name" }, { DataProvider.SPECTRUM_LIST_URI, "name" },
			{ DataProvider.REF_URI, "collection_name" }, { DataProvider.VIB_REF_URI, "video_title" },
			{ DataProvider.CONFERENCE_URI, "conference_name" }, { DataProvider.CONFERENCE_DETAIL_URI, "con_title" },
			{ DataProvider.CONFERENCE_VIEW_URI, "conference_title" } };

	@Test
	public void everyTableTakesInsertQueryUpdateAndDelete() {
		for (Object[] table : TABLES) {
			Uri list = (Uri) table[0];
			String column = (String) table[1];
			// The returned row URI addresses this row in each later step of the loop.
			Uri row = insert(list, column, "first");
			assertNotNull(list.toString(), row);
			// List URIs report the directory type and row URIs the item type.
			assertEquals("vnd.android.cursor.dir/vnd.test.dataturi", resolver.getType(list));
			assertEquals("vnd.android.cursor.item/vnd.test.datauri", resolver.getType(row));
			assertEquals("first", value(row, column, null));

			ContentValues values = new ContentValues();
			values.put(column, "second");
			assertEquals(1, resolver.update(row, values, null, null));
			assertEquals("second", value(row, column, null));
			assertEquals(1, resolver.delete(row, null, null));
			// After the delete the row URI matches nothing, so value finds no first row and gives
			// null.
			assertEquals(null, value(row, column, null));
		}
	}

	@Test
	public void rowUriKeepsToItsRowWhateverTheWhereClause() {
		Uri first = insert(DataProvider.FAULT_LIST_URI, "name", "a", "level_id", 0);
		Uri second = insert(DataProvider.FAULT_LIST_URI, "name", "b", "level_id", 0);
		ContentValues values = new ContentValues();
		values.put("name", "changed");
		// On its own this clause matches every row. The count of 1 and the unchanged second row
		// show that the row URI's id still limits the update.
		assertEquals(1, resolver.update(first, values, "level_id=? OR 1=1", new String[] { "0" }));
		assertEquals("b", value(second, "name", null));
		// A clause the row fails removes nothing, because on a row URI the caller's clause can
		// only narrow the match.
		assertEquals(0, resolver.delete(first, "level_id=?", new String[] { "5" }));
		assertEquals("changed", value(first, "name", null));
		assertEquals(1, resolver.delete(DataProvider.FAULT_LIST_URI, "name=?", new String[] { "b" }));
		// The bundled copy holds 81 spectrum rows, so 80 removed leaves one row with an id of 1 or
		// below.
		assertEquals(80, resolver.delete(DataProvider.SPECTRUM_LIST_URI, "_id>?", new String[] { "1" }));
	}

	@Test
	public void aFailedInsertIsRejectedAndWritesNoOtherTable() {
		Uri row = insert(DataProvider.SYMPTOM_LIST_URI, "name", "first");
		try {
			// Reusing the first row's id as _id makes the insert clash, and the provider throws
			// instead of giving a URI.
			insert(DataProvider.SYMPTOM_LIST_URI, "_id", row.getLastPathSegment(), "name", "again");
			fail("a failed insert gave a row");
		} catch (IllegalArgumentException expected) {
		}
		// The rejected values must not turn up in another table, here the fault table.
		assertNull(value(DataProvider.FAULT_LIST_URI, "name", "name='again'"));
	}

	@Test
	public void anOlderInstalledDatabaseIsReplacedByTheBundledCopy() {
		String path = RuntimeEnvironment.getApplication().getDatabasePath(DataProvider.DATABASE_NAME).getPath();
		DataProvider.myDataBase.close();
		SQLiteDatabase old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		for (int i = 0; i < 500; i++) {
			old.execSQL("INSERT INTO tbl_conference_details (con_title) VALUES (?)", new Object[] { "old row " + i });
		}
		// Marks the file as version 1, below the 2 the provider expects, with 500 rows the bundled
		// copy lacks.
		old.setVersion(1);
		old.close();

		// A fresh provider opens the file again. Seeing the older version, it must install the
		// bundled copy, so the 500 rows vanish.
		Robolectric.setupContentProvider(DataProvider.class);
		assertEquals(2, DataProvider.myDataBase.getVersion());
		assertEquals("ok", DatabaseUtils.stringForQuery(DataProvider.myDataBase, "PRAGMA integrity_check", null));
		assertEquals(0, DatabaseUtils.queryNumEntries(DataProvider.myDataBase, DataProvider.TBL_CONFERENCE_DETAILS));
		assertEquals(81, DatabaseUtils.queryNumEntries(DataProvider.myDataBase, DataProvider.TBL_SPECTRUMS));
	}

	@Test
	public void unknownUriIsRejected() {
		Uri unknown = Uri.parse("content://in.aes.app.mobiusivibe.database.DataProvider/nouri");
		Uri rowOnly = ContentUris.withAppendedId(DataProvider.SYMPTOM_LIST_URI, 1);
		// Each call is wrapped so it is tried on its own. Inserting on a row URI is refused just
		// as an unknown path is.
		Runnable[] calls = { () -> resolver.getType(unknown), () -> resolver.insert(unknown, new ContentValues()),
				() -> resolver.insert(rowOnly, new ContentValues()), () -> resolver.update(unknown, new ContentValues(), null, null),
				() -> resolver.delete(unknown, null, null) };
		for (Runnable call : calls) {
			try {
				call.run();
				fail("accepted an unknown URI");
			} catch (IllegalArgumentException expected) {
			}
		}
	}
}
