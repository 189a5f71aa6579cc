package in.aes.app.mobiusivibe;

import android.database.Cursor;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

/** Counts rows through the app's provider. */
final class DatabaseCount {

	private DatabaseCount() {
	}

	static int rows(Uri uri, String where) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, where, null, null);
		try {
			return c.getCount();
		} finally {
			c.close();
		}
	}
}
