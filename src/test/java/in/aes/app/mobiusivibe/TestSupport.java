package in.aes.app.mobiusivibe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import in.aes.app.mobiusivibe.utils.OnSwipeTouchListener;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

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

	/** A fling on the view, dy up or down and dx left or right, in pixels. */
	static void swipe(View view, float dx, float dy) {
		long t = SystemClock.uptimeMillis();
		float x = 300, y = 500;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The swipe listener a video screen sets on its "first" view. */
	static OnSwipeTouchListener swipes(Activity video) {
		return (OnSwipeTouchListener) shadowOf((View) video.findViewById(R.id.first)).getOnTouchListener();
	}

	/**
	 * Play shows the player with the given URL in place of the details, and its buffering dialog
	 * until the stream loads or fails; close shows the details again.
	 */
	static void assertPlaysThenCloses(Activity video, String url) {
		click(video, R.id.buttonPlay);
		assertEquals(View.VISIBLE, video.findViewById(R.id.videoMainLayout).getVisibility());
		assertEquals(View.GONE, video.findViewById(R.id.oneLayout).getVisibility());
		ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.videoView2));
		assertEquals(url, player.getVideoURIString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		player.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(video, R.id.btnClose);
		assertEquals(View.VISIBLE, video.findViewById(R.id.oneLayout).getVisibility());
		assertEquals(View.GONE, video.findViewById(R.id.videoMainLayout).getVisibility());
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

	/**
	 * Inserts three rows of one topic, "Rotor one" to "Rotor three", opens the video screen on the
	 * middle one and fails unless a swipe down shows the third.
	 */
	static void assertSwipeStepsFromTheOpenedRow(Class<? extends Activity> screen, Uri uri, String topicColumn,
			String titleColumn) {
		insert(uri, topicColumn, "Rotors", titleColumn, "Rotor one");
		int middle = Integer.parseInt(insert(uri, topicColumn, "Rotors", titleColumn, "Rotor two").getLastPathSegment());
		insert(uri, topicColumn, "Rotors", titleColumn, "Rotor three");
		Activity video = Robolectric.buildActivity(screen, new Intent().putExtra("Selected_Pos", middle)).setup().get();
		swipes(video).onSwipeBottom();
		assertEquals("Rotor three", text(video, R.id.textView2));
	}

	/** The opened first row of a two-row topic: swipes stop at the topic's first and last rows. */
	static void assertSwipesStayBetween(Activity video, String first, String last) {
		OnSwipeTouchListener swipes = swipes(video);
		swipes.onSwipeTop();
		assertEquals(first, text(video, R.id.textView2));
		swipes.onSwipeBottom();
		assertEquals(last, text(video, R.id.textView2));
		swipes.onSwipeBottom();
		assertEquals(last, text(video, R.id.textView2));
	}

	static Uri insert(Uri uri, Object... pairs) {
		ContentValues values = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2) {
			values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		}
		return RuntimeEnvironment.getApplication().getContentResolver().insert(uri, values);
	}
}
