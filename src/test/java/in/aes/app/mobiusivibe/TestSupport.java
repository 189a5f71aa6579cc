package in.aes.app.mobiusivibe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: clicks, started screens, texts and rows. */
final class TestSupport {

	private TestSupport() {
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void clickRow(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).performItemClick(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next screen started by any activity or the application, or null. */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Fails unless the next started screen is the given one, and returns its intent. */
	static Intent assertStarted(Class<? extends Activity> screen) {
		Intent intent = nextStarted();
		assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Counts rows through the app's provider. */
	static int rows(Uri uri, String where) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}

	/** The column of the first row matching where, read through the app's provider, or null. */
	static String value(Uri uri, String column, String where) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] { column }, where,
				null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	static Uri insert(Uri uri, Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
	}
}
