/*
 * Shows one conference presentation row from the local SQLite table and lets the user step through
 * rows of the same topic by vertical swipes, then play that row's video in a landscape player.
 * onCreate reads the opened row id from the intent, loads its topic name, fills the presenter and
 * title views, and asks the content provider for the topic's lowest and highest _id. Swipes move
 * the shared static count between those bounds and reload the row, which also replaces VideoURL1.
 * The play button streams whatever VideoURL1 holds at that moment, with a progress dialog shown
 * until the player is prepared or reports an error.
 */
package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.database.DataProvider;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;
import in.aes.app.mobiusivibe.utils.OnSwipeTouchListener;
import in.aes.app.mobiusivibe.utils.RefernceDetails;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

public class ConferenceVideoView extends Activity {

	public Context mContext;

	private MenuDrawer mDrawer;

	/**
	 * videoview is set up only by getDetails; videoview1 is the player driven by the play and
	 * close buttons.
	 */
	VideoView videoview, videoview1;
	ProgressDialog pDialog;

	String VideoURL = "https://api-files.sproutvideo.com/file/d49bdeb51d14ecc05c/9871c9ebb56a3ed5/240.mp4";
	/**
	 * getVibReferList overwrites this with the row's con_url, falling back to this same address
	 * when that column is null or empty.
	 */
	String VideoURL1 = "https://api-files.sproutvideo.com/file/d49bdeb51d14ecc05c/9871c9ebb56a3ed5/240.mp4";
	View view;
	/**
	 * This is static, so it is shared by every instance and outlives a recreated activity.
	 * onCreate sets it to the opened row.
	 */
	static int count;
	/**
	 * Swipe bounds filled by getMINMAXID from the topic's MIN and MAX _id; if that query throws
	 * they keep their previous values, 0 at start.
	 */
	int first_id = 0;
	int last_id = 0;
	String topicName = "";

	/**
	 * Filled from shared preferences in onCreate; no other method here reads it.
	 */
	ArrayList<RefernceDetails> arrayList = new ArrayList<RefernceDetails>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDrawer = SlideMenu1.setMenu(this, R.layout.refernce_videoview);
		// With touch mode none the drawer cannot be dragged open, so it opens only through the
		// btnSlidemenu case in myClickHandler.
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

		view = findViewById(R.id.first);
		// Must be assigned before getVibReferTopicName and getVibReferList run, because both open
		// the database through mContext.
		mContext = ConferenceVideoView.this;

		videoview = (VideoView) findViewById(R.id.VideoView);
		videoview1 = (VideoView) findViewById(R.id.videoView2);

		pDialog = new ProgressDialog(ConferenceVideoView.this);
		pDialog.setMessage("Buffering...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);

		TextView title = (TextView)findViewById(R.id.title);
		String con_name = MobiusApp.sharedPreferences.getString("Con_Name", "");
		title.setText(con_name);
		String con_token = MobiusApp.sharedPreferences.getString("Con_Token", "");

		arrayList = getList();

		// pos is only logged; the row actually shown comes from Selected_Pos, which defaults to 0
		// when the extra is absent.
		int pos = getIntent().getIntExtra("position", 0);
		System.out.println(" POS : " +pos);
		int id = getIntent().getIntExtra("Selected_Pos", 0);
		System.out.println(" ID : " + id);
		// getVibReferTopicName returns an empty string when no row has this id or the query fails.
		topicName = getVibReferTopicName(id);

		// Fills the presenter, company and title text for the opened row and sets VideoURL1 before
		// any swipe or play.
		getVibReferList(id);

		// Runs after topicName is set, because its query filters on that topic. It sets first_id
		// and last_id; swiping then starts from the id passed in.
		getMINMAXID();
		count = id;

		// Swipes are detected on the R.id.first view only; left and right swipes change nothing.
		view.setOnTouchListener(new OnSwipeTouchListener(ConferenceVideoView.this) {

			@Override
			public void onSwipeRight() {
			}

			@Override
			public void onSwipeTop() {
				System.out.println("top  " + count + ">=" + first_id);
				// Example: with first_id 3, last_id 7 and count 5, an upward swipe moves to 4; at
				// 3 it does nothing. Steps are by one, so an _id gap in between matches no row and
				// leaves the previous text and URL shown.
				if(count > first_id)
				{
					count--;
					getVibReferList(count);
				}
			}

			@Override
			public void onSwipeLeft() {
				System.out.println("left " + count);

			}

			@Override
			public void onSwipeBottom() {
				System.out
						.println("bottom  " + count + " < " + last_id);
				// Mirror of the upward case: with last_id 7, a downward swipe from 6 loads 7, and
				// from 7 nothing happens.
				if(count < last_id)
				{
					count++;
					getVibReferList(count);
				}
			}

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return gestureDetector.onTouchEvent(motionEvent);
			}

		});

	}

	@Override
	public void onBackPressed() {
		// The back key goes through the back button's case, so it starts
		// Presentation2DetailsActivity with a slide animation and finishes this activity.
		myClickHandler(findViewById(R.id.back));
	}

	/**
	 * Dispatches on the clicked view's id; ids not listed here are ignored.
	 */
	public void myClickHandler(View target) {
		switch (target.getId()) {

		case R.id.back:
			Intent i2 = new Intent(ConferenceVideoView.this, Presentation2DetailsActivity.class);
			startActivity(i2);
			overridePendingTransition(R.anim.slide_in_left1,
					R.anim.slide_out_right1);
			finish();
			break;

		case R.id.btnSlidemenu:
			mDrawer.openMenu();
			break;

		case R.id.buttonPlay:

			// Hides the detail layout and shows the player layout before preparing the stream,
			// then forces landscape.
			findViewById(R.id.oneLayout).setVisibility(View.GONE);
			findViewById(R.id.videoMainLayout).setVisibility(View.VISIBLE);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			System.out.println("VideoURL1 : " + VideoURL1);

			// The dialog cannot be cancelled. It closes when the player reports prepared or an error.
			pDialog.show();

			try {

				MediaController mediacontroller = new MediaController(this);
				mediacontroller.setAnchorView(videoview1);
				Uri video = Uri.parse(VideoURL1);
				videoview1.setMediaController(mediacontroller);
				videoview1.setVideoURI(video);

			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}

			videoview1.requestFocus();
			videoview1.setOnPreparedListener(new OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					pDialog.dismiss();
					videoview1.start();

				}

			});
			// Returning false tells the player the error was not handled, so VideoView goes on
			// with its own error handling after the dialog is dismissed.
			videoview1.setOnErrorListener(new OnErrorListener() {

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					pDialog.dismiss();
					return false;
				}

			});

			break;

		case R.id.btnClose:

			// Stops playback and releases the player, then restores the detail layout and portrait
			// orientation.
			videoview1.pause();
			videoview1.stopPlayback();

			findViewById(R.id.oneLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.videoMainLayout).setVisibility(View.GONE);

			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			break;

		}

	}

	/**
	 * Reads one cached reference by index from shared-preference keys ending in position, shows
	 * its topic and title, and prepares the fixed VideoURL in videoview; its prepared listener
	 * only dismisses the dialog and does not start playback.
	 */
	public void getDetails(int position) {

		String Topic_name = MobiusApp.sharedPreferences.getString(
				"Ref_M_Topicname_" + position, "");
		String Ref_M_Primary = MobiusApp.sharedPreferences.getString(
				"Ref_M_Primary_" + position, "");
		String Ref_M_Title = MobiusApp.sharedPreferences.getString(
				"Ref_M_Title_" + position, "");
		String Ref_M_Abstract_ = MobiusApp.sharedPreferences.getString(
				"Ref_M_Abstract_" + position, "");
		String Ref_M_Duration = MobiusApp.sharedPreferences.getString(
				"Ref_M_Duration_" + position, "");
		String Ref_M_Url = MobiusApp.sharedPreferences.getString("Ref_M_Url_"
				+ position, "");

		System.out.println("Ref_M_Topicname_" + position + " : " + Topic_name);
		System.out.println("Ref_M_Primary_" + position + " : " + Ref_M_Primary);
		System.out.println("Ref_M_Title_" + position + " : " + Ref_M_Title);
		System.out.println("Ref_M_Abstract_" + position + " : "
				+ Ref_M_Abstract_);
		System.out.println("Ref_M_Duration_" + position + " : "
				+ Ref_M_Duration);
		System.out.println("Ref_M_Url_" + position + " : " + Ref_M_Url);

		TextView title = (TextView) findViewById(R.id.title);
		title.setText(Topic_name);

		TextView main_title = (TextView) findViewById(R.id.textView1);
		main_title.setText(Ref_M_Title);

		pDialog.show();

		try {

			MediaController mediacontroller = new MediaController(this);
			mediacontroller.setAnchorView(videoview);
			Uri video = Uri.parse(VideoURL);
			videoview.setMediaController(mediacontroller);
			videoview.setVideoURI(video);

		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}

		videoview.requestFocus();
		videoview.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				pDialog.dismiss();

			}
		});

	}

	/**
	 * Builds one RefernceDetails per index from 0 to RefVideos_Length minus one; absent keys yield
	 * empty strings, and a length of 0 gives an empty list. The topic name is read and logged but
	 * not stored on the item.
	 */
	public static ArrayList<RefernceDetails> getList() {
		ArrayList<RefernceDetails> list = new ArrayList<RefernceDetails>();

		int length = MobiusApp.sharedPreferences.getInt("RefVideos_Length", 0);
		System.out.println("Length() : " + length);

		for (int i = 0; i < length; i++) {

			String Topic_name = MobiusApp.sharedPreferences.getString(
					"Ref_M_Topicname_" + i, "");
			String Ref_M_Primary = MobiusApp.sharedPreferences.getString(
					"Ref_M_Primary_" + i, "");
			String Ref_M_Title = MobiusApp.sharedPreferences.getString(
					"Ref_M_Title_" + i, "");
			String Ref_M_Abstract_ = MobiusApp.sharedPreferences.getString(
					"Ref_M_Abstract_" + i, "");
			String Ref_M_Duration = MobiusApp.sharedPreferences.getString(
					"Ref_M_Duration_" + i, "");
			String Ref_M_Url = MobiusApp.sharedPreferences.getString(
					"Ref_M_Url_" + i, "");

			RefernceDetails refernceDetails = new RefernceDetails();
			refernceDetails.setRef_title(Ref_M_Title);
			refernceDetails.setRef_abstract_(Ref_M_Abstract_);
			refernceDetails.setRef_primary(Ref_M_Primary);
			refernceDetails.setRef_duration(Ref_M_Duration);
			refernceDetails.setRef_url(Ref_M_Url);
			list.add(refernceDetails);

			System.out.println("Ref_M_Topicname_  : " + Topic_name);
			System.out.println("Ref_M_Title_  : " + Ref_M_Title);
			System.out.println("Ref_M_Url_  : " + Ref_M_Url);

		}

		return list;
	}

	/**
	 * Opens db_mobius on each call and closes it before returning. Its local count shadows the
	 * static field, so swiping state is untouched. When no row matches, the text views and
	 * VideoURL1 keep their previous values; exceptions are printed and swallowed.
	 */
	public void getVibReferList(int id) {

		SQLiteDatabase mDatabase;
		try {
			mDatabase = mContext.openOrCreateDatabase("db_mobius",
					Context.MODE_PRIVATE, null);

			String query = "select * from tbl_conference_details where _id='"
					+ id + "'";
			Cursor cursor = mDatabase.rawQuery(query, null);
			System.out.println("REFER_QUERY :  " + query);
			int count = cursor.getCount();

			System.out.println("REFER_COUNT_P : " + count);

			if (cursor.moveToFirst()) {

				System.out.println("S_NAme : "
						+ cursor.getString(cursor
								.getColumnIndex("con_title")));

				String id1 = cursor.getString(cursor
						.getColumnIndex("_id"));
				String abstract_ = cursor.getString(cursor
						.getColumnIndex("con_abstract"));
				String duration = cursor.getString(cursor
						.getColumnIndex("con_duration"));
				String title = cursor.getString(cursor
						.getColumnIndex("con_title"));
				String url = cursor.getString(cursor
						.getColumnIndex("con_url"));
				String primary_author = cursor.getString(cursor
						.getColumnIndex("con_presenter_name"));
				String topic_name = cursor.getString(cursor
						.getColumnIndex("con_topicname"));
				String Company = cursor.getString(cursor
						.getColumnIndex("con_presenter_company"));

				System.out.println("m_url : " + url);

				TextView main_title = (TextView) findViewById(R.id.textView1);
				main_title.setText(primary_author + " | " + Company);

				TextView main_title1 = (TextView) findViewById(R.id.textView2);
				main_title1.setText(title);

				// A null or empty con_url falls back to the default address, so the play button
				// always has a URL to parse.
				if (url == null || url.equalsIgnoreCase("")) {
					VideoURL1 = "https://api-files.sproutvideo.com/file/d49bdeb51d14ecc05c/9871c9ebb56a3ed5/240.mp4";
				} else {
					VideoURL1 = url;
				}

			}

			cursor.close();

			mDatabase.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same lookup as getVibReferList but returns only con_topicname, or an empty string when no
	 * row matches or any exception occurs.
	 */
	public String getVibReferTopicName(int id) {

		String Topic_name = "";
		SQLiteDatabase mDatabase;
		try {
			mDatabase = mContext.openOrCreateDatabase("db_mobius",
					Context.MODE_PRIVATE, null);

			String query = "select * from tbl_conference_details where _id='"
					+ id + "'";
			Cursor cursor = mDatabase.rawQuery(query, null);
			System.out.println("REFER_QUERY :  " + query);
			int count = cursor.getCount();

			System.out.println("REFER_COUNT_P : " + count);

			if (cursor.moveToFirst()) {

				String topic_name = cursor.getString(cursor
						.getColumnIndex("con_topicname"));

				System.out.println("m_url : " + topic_name);

				Topic_name = topic_name;

			}

			cursor.close();
			mDatabase.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return Topic_name;

	}

	/**
	 * Returns the topic's lowest _id. It also sets first_id and last_id as a side
	 * effect.
	 */
	public int getMINMAXID() {

		int min_id = 0;

		try {

			// A single projection string carrying both aggregates, so the cursor has two columns:
			// index 0 is MIN and index 1 is MAX.
			String[] arg = { "MIN(_id),MAX(_id)" };
			// the topic name is quoted and escaped so it can contain apostrophes
			String where = "con_topicname = "
					+ DatabaseUtils.sqlEscapeString(String.valueOf(topicName));

			ContentResolver cv = getContentResolver();
			Cursor cursor = cv.query(DataProvider.CONFERENCE_DETAIL_URI, arg,
					where, null, null);
			// Moves onto the single aggregate row; if the provider returns a null cursor this
			// throws, the exception is caught, and first_id and last_id are left unchanged.
			cursor.moveToNext();

			System.out.println("<======== First ID: " + cursor.getInt(0)
					+ "===============>");
			System.out.println("<======== Last ID : " + cursor.getInt(1)
					+ "===============>");

			first_id = cursor.getInt(0);
			last_id = cursor.getInt(1);
			min_id = cursor.getInt(0);

			cursor.close();

		} catch (Exception e) {
			e.printStackTrace();

		}
		// Stays 0 when the query throws before the assignment above.
		return min_id;

	}

}
