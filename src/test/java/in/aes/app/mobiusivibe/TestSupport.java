package in.aes.app.mobiusivibe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.ContentServer;

/** Shared steps of the tests: starting the server stand-in, clicks and started screens. */
final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stand-in on 127.0.0.1, points server.url at it and runs AsyncTasks inline. */
	static HttpServer startStandIn() throws IOException {
		HttpServer server = ContentServer.start(0, Paths.get("stubs/server/content.tsv"));
		System.setProperty("server.url", "http://127.0.0.1:" + server.getAddress().getPort());
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		return server;
	}

	static void stopStandIn(HttpServer server) {
		server.stop(0);
		System.clearProperty("server.url");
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

	static Uri insert(Uri uri, Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
	}
}
