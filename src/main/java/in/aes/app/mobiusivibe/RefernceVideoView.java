/*
 * Shows one row of tbl_reference_details, with its topic, presenter and video title, and lets the
 * user step through neighbouring rows of the same topic by swiping vertically. onCreate takes the
 * row _id from the Selected_Pos extra, looks up that row's topic, displays the row, then asks the
 * content provider for the lowest and highest _id of the topic and starts the shared counter at
 * the opened row. Each vertical swipe moves the counter by one inside those bounds and calls
 * getVibReferList again, which also replaces VideoURL1. The play button switches to the video
 * layout in landscape and streams VideoURL1 into videoview1; the close button stops it and goes
 * back to portrait.
 */
package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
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

public class RefernceVideoView extends Activity {

	private MenuDrawer mDrawer;
	public Context mContext;
	/**
	 * videoview is stopped on each row load and filled by getDetails; videoview1 is the player
	 * used by the play and close buttons.
	 */
	VideoView videoview, videoview1;
	ProgressDialog pDialog;
	View view;
	/**
	 * Static, so the current _id is shared by every instance of this activity. onCreate sets it
	 * to the opened row.
	 */
	static int count;
	/**
	 * Lowest and highest _id of the current topic, written by getMINMAXID; they stay 0 until it
	 * succeeds.
	 */
	int first_id = 0, last_id = 0;
	ArrayList<RefernceDetails> arrayList = new ArrayList<RefernceDetails>();
	/**
	 * Filled in onCreate before getMINMAXID, which uses it as its selection argument.
	 */
	String topicName = "";

	/**
	 * VideoURL is loaded only by getDetails; VideoURL1 is overwritten by getVibReferList each time
	 * a row is found, so the play button streams the last row displayed.
	 */
	String VideoURL = "https://api-files.sproutvideo.com/file/YOUR_ACCOUNT_ID/YOUR_VIDEO_ID/240.mp4";
	String VideoURL1 = "https://api-files.sproutvideo.com/file/YOUR_ACCOUNT_ID/YOUR_VIDEO_ID/240.mp4";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDrawer = SlideMenu1.setMenu(RefernceVideoView.this, R.layout.refernce_videoview);
		mDrawer.setTouchMode(MenuDrawer
				.TOUCH_MODE_NONE);
		view =  findViewById(R.id.first);

		mContext = RefernceVideoView.this;

		videoview = (VideoView) findViewById(R.id.VideoView);
		videoview1 = (VideoView) findViewById(R.id.videoView2);
		// One dialog is shared by getDetails and the play button; each shows it and dismisses it
		// from the prepared listener.
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("Buffering...");
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);

		arrayList = getList();
		// position is only printed; the row shown is picked by Selected_Pos, which defaults to 0.
		int position = getIntent().getIntExtra("position", 0);
		System.out.println(" POS : "+position);
		int selectedId = getIntent().getIntExtra("Selected_Pos", 0);
		System.out.println(" ID : "+selectedId);
		

		// The topic must be known before getMINMAXID, which filters on topicName; the row's texts
		// are then shown by getVibReferList.
		topicName = getVibReferTopicName(selectedId);
		getVibReferList(selectedId);
		// Sets the bounds the swipes clamp to; the swipes then step from the row that was opened.
		getMINMAXID();
		count = selectedId;

		view.setOnTouchListener(new OnSwipeTouchListener(RefernceVideoView.this) {
			public void onSwipeRight() {
				System.out.println("right "+count);
			}



			// Hands every touch on the view to the inherited gestureDetector and returns its
			// answer, which is where the swipe callbacks below come from.
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}

			public void onSwipeLeft() {
				System.out.println("left "+count);
			}

			// Steps to the next _id, capped at last_id. With bounds 10 to 14 and count 14, count
			// stays 14 and row 14 is loaded again. The step is by one _id, so any _id between the
			// bounds is shown whatever its topic.
			public void onSwipeBottom() {
				System.out.println("bottom  "+count + " < " + last_id);
				if(count < last_id){
					count= count+1;
				}
				getVibReferList(count);
				
				
			}

			// Mirror of the bottom swipe: with first_id 10 and count 10, count stays 10 and row 10
			// is reloaded.
			public void onSwipeTop() {

				System.out.println("top  "+count + ">=" + first_id);
				if(count > first_id){
					count = count-1;
				}

				getVibReferList(count);

			}
		});

	}

	@Override
	public void onBackPressed() {
		// The back key follows the back button's path, which opens VibrationRefernceDetails
		// without task flags and finishes this screen.
		myClickHandler(findViewById(R.id.back));
	}

	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.btnSlidemenu :
			mDrawer.openMenu();
			break;
		case R.id.back :
			startActivity(new Intent(RefernceVideoView.this, VibrationRefernceDetails.class));
			overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
			finish();
			break;
		case R.id.buttonPlay :
			// Swaps the row layout for the full video layout before switching to landscape.
			findViewById(R.id.oneLayout).setVisibility(View.GONE);
			findViewById(R.id.videoMainLayout).setVisibility(View.VISIBLE);


			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

			System.out.println("VideoURL1 : "+VideoURL1);
			// The dialog is not cancelable, so only onPrepared or onError closes it.
			pDialog.show();
			try {
				// Start the MediaController
				MediaController mediacontroller = new MediaController(this);
				mediacontroller.setAnchorView(videoview1);
				// Get the URL from String VideoURL1
				Uri video = Uri.parse(VideoURL1);
				videoview1.setMediaController(mediacontroller);
				videoview1.setVideoURI(video);

			} catch (Exception e) {
				Log.e("Error", e.getMessage());
				e.printStackTrace();
			}

			videoview1.requestFocus();
			videoview1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				// Close the progress dialog and play when the video is ready

				@Override
				public void onPrepared(MediaPlayer mediaplayer) {
					pDialog.dismiss();

					videoview1.start();
				}
			});
			videoview1.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				// Close the progress dialog when the video cannot be loaded

				@Override
				public boolean onError(MediaPlayer mediaplayer, int what, int extra) {
					pDialog.dismiss();
					// Returning false lets the VideoView go on to its own error handling after the
					// dialog is closed.
					return false;
				}
			});

			break;

			
		case R.id.btnClose : 
			
			// Stops the stream before the layouts swap back and the screen returns to portrait.
			videoview1.pause();
			videoview1.stopPlayback();
			findViewById(R.id.oneLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.videoMainLayout).setVisibility(View.GONE);
						
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			
			break;	
		default :
			break;
		}
	}

	/**
	 * Reads the preference entries stored under index i, shows topic and title, and loads VideoURL
	 * into videoview; its prepared listener only closes the dialog and does not start playback.
	 */
	public void getDetails(int i) {
		String ref_m_topicname = MobiusApp.sharedPreferences.getString("Ref_M_Topicname_" + i, "");
		String ref_m_primary = MobiusApp.sharedPreferences.getString("Ref_M_Primary_" + i, "");
		String ref_m_title = MobiusApp.sharedPreferences.getString("Ref_M_Title_" + i, "");
		String ref_m_Abstract = MobiusApp.sharedPreferences.getString("Ref_M_Abstract_" + i, "");
		String ref_m_duration = MobiusApp.sharedPreferences.getString("Ref_M_Duration_" + i, "");
		String ref_m_Url = MobiusApp.sharedPreferences.getString("Ref_M_Url_" + i, "");

		System.out.println("Ref_M_Topicname_" + i + " : " + ref_m_topicname);
		System.out.println("Ref_M_Primary_" + i + " : " + ref_m_primary);
		System.out.println("Ref_M_Title_" + i + " : " + ref_m_title);
		System.out.println("Ref_M_Abstract_" + i + " : " + ref_m_Abstract);
		System.out.println("Ref_M_Duration_" + i + " : " + ref_m_duration);
		System.out.println("Ref_M_Url_" + i + " : " + ref_m_Url);
		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(ref_m_topicname);
		TextView titleTextView1 = (TextView) findViewById(R.id.textView1);
		titleTextView1.setText(ref_m_title);

		pDialog.show();
		try {
			// Start the MediaController
			MediaController mediacontroller = new MediaController(this);
			mediacontroller.setAnchorView(videoview);
			// Get the URL from String VideoURL
			Uri video = Uri.parse(VideoURL);
			videoview.setMediaController(mediacontroller);
			videoview.setVideoURI(video);

		} catch (Exception e) {
			Log.e("Error", e.getMessage());
			e.printStackTrace();
		}

		videoview.requestFocus();
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			// Close the progress dialog when the video is ready

			@Override
			public void onPrepared(MediaPlayer mediaplayer) {
				pDialog.dismiss();
			}
		});

	}
	public int getMINMAXID() {
		int id = 0;

		try {
			// Both aggregates go as one projection expression, so the cursor has two columns. The
			// topic name is a selection argument. On an exception, the bounds keep their
			// previous values and 0 is returned.
			Cursor cursor = getContentResolver().query(DataProvider.VIB_REF_URI, new String[]{"MIN(_id),MAX(_id)"}, "topic_name = ?", new String[]{topicName}, null);
			cursor.moveToNext();
			
			System.out.println("<======== First ID: " +cursor.getInt(0) + 
					"===============>");
			System.out.println("<======== Last ID : " +cursor.getInt(1) +
					"===============>");
			
			first_id = cursor.getInt(0);
			last_id = cursor.getInt(1);
			// The returned value equals first_id when the query succeeds, and 0 otherwise.
			id = cursor.getInt(0);
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return id;
	}

	/**
	 * Builds one entry per index from 0 to RefVideos_Length minus one; a length of 3 reads the
	 * keys ending in _0, _1 and _2. The topic name is read and printed but not stored in the
	 * entry.
	 */
	public static ArrayList<RefernceDetails> getList() {
		ArrayList<RefernceDetails> list = new ArrayList<RefernceDetails>();

		int length = MobiusApp.sharedPreferences.getInt("RefVideos_Length", 0);
		System.out.println("Length() : " + length);
		for (int i = 0; i < length; i++) {
			String ref_m_topicname = MobiusApp.sharedPreferences.getString("Ref_M_Topicname_" + i, "");
			String ref_m_primary = MobiusApp.sharedPreferences.getString("Ref_M_Primary_" + i, "");
			String ref_m_title = MobiusApp.sharedPreferences.getString("Ref_M_Title_" + i, "");
			String ref_m_Abstract = MobiusApp.sharedPreferences.getString("Ref_M_Abstract_" + i, "");
			String ref_m_duration = MobiusApp.sharedPreferences.getString("Ref_M_Duration_" + i, "");
			String ref_m_Url = MobiusApp.sharedPreferences.getString("Ref_M_Url_" + i, "");

			RefernceDetails refernceDetails = new RefernceDetails();
			refernceDetails.setRef_title(ref_m_title);
			refernceDetails.setRef_abstract_(ref_m_Abstract);
			refernceDetails.setRef_primary(ref_m_primary);
			refernceDetails.setRef_duration(ref_m_duration);
			refernceDetails.setRef_url(ref_m_Url);

			list.add(refernceDetails);

			System.out.println("Ref_M_Topicname_  : " + ref_m_topicname);
			System.out.println("Ref_M_Title_  : " + ref_m_title);
			System.out.println("Ref_M_Url_  : " + ref_m_Url);

		}
		return list;

	}

	/**
	 * Stops videoview, then loads the row with this _id and fills the title, presenter and
	 * video-title texts. When no row matches, the texts and VideoURL1 keep their previous values.
	 */
	public void getVibReferList(int id) {
		videoview.stopPlayback();
		
		try {
			SQLiteDatabase db = mContext.openOrCreateDatabase("db_mobius", Context.MODE_PRIVATE, null);
			String db_query = "select * from tbl_reference_details where _id='"+id+"'";
			Cursor cursor = db.rawQuery(db_query, null);
			System.out.println("REFER_QUERY :  select * from tbl_reference_details where _id='"+id+"'");

			System.out.println("REFER_COUNT_P : " + cursor.getCount());
			if(cursor.moveToFirst())
			{
				System.out.println("S_NAme : " + cursor.getString(cursor.getColumnIndex("video_title")));

				String video_title = cursor.getString(cursor.getColumnIndex("video_title"));
				String video_abstract = cursor.getString(cursor.getColumnIndex("video_abstract"));
				String presenter_name = cursor.getString(cursor.getColumnIndex("presenter_name"));
				String video_duration = cursor.getString(cursor.getColumnIndex("video_duration"));
				String video_url = cursor.getString(cursor.getColumnIndex("video_url"));
				String topic_name = cursor.getString(cursor.getColumnIndex("topic_name"));
				String presenter_company = cursor.getString(cursor.getColumnIndex("presenter_company"));

				TextView titleTextView = (TextView) findViewById(R.id.title);
				titleTextView.setText(topic_name);
				TextView titleTextView1 = (TextView) findViewById(R.id.textView1);
				// Joins presenter and company with a bar, for example name | company.
				titleTextView1.setText(presenter_name+" | "+presenter_company);
				TextView titleTextView2 = (TextView) findViewById(R.id.textView2);
				titleTextView2.setText(video_title);

				System.out.println("@@@ m_url : "+video_url);
				// A null or empty video_url is replaced by the default address, so VideoURL1 is
				// always given a value whenever a row is found.
				if(video_url == null || video_url.equalsIgnoreCase(""))
				{
					video_url = "https://api-files.sproutvideo.com/file/YOUR_ACCOUNT_ID/YOUR_VIDEO_ID/240.mp4";
				}
				VideoURL1 = video_url;
			}
			
			cursor.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns the topic_name of the row with this _id; it returns the initial empty value when no
	 * row matches or the query throws. It also stops videoview before querying.
	 */
	public String getVibReferTopicName(int id) {

		String topic_name = "";
		videoview.stopPlayback();
		
		try {
			SQLiteDatabase db = mContext.openOrCreateDatabase("db_mobius", Context.MODE_PRIVATE, null);
			String db_query = "select * from tbl_reference_details where _id='"+id+"'";
			Cursor cursor = db.rawQuery(db_query, null);
			System.out.println("REFER_QUERY :  select * from tbl_reference_details where _id='"+id+"'");

			System.out.println("REFER_COUNT_P : " + cursor.getCount());
			if(cursor.moveToFirst())
			{

				topic_name = cursor.getString(cursor.getColumnIndex("topic_name"));
			}
			
			cursor.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		
		return topic_name;
	}

}
