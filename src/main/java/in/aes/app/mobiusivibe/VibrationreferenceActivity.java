/*
 * Lists the rows of the local tbl_reference table and, in the background, downloads the video
 * details of each collection whose collection_id has no rows in tbl_reference_details yet.
 * onCreate builds the list from the database through getList and then starts LoadeTask, whose
 * worker step calls getCollec_idList. That method asks the reference server for each empty
 * collection's video tree, resolves each video's 240p file address through getVideoFileUrl, and
 * inserts one row per video through DataProvider.VIB_REF_URI. Tapping a row saves its name and
 * collection id in the shared preferences editor and replaces this screen with the topic details
 * screen.
 */
package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.database.DataProvider;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;
import in.aes.app.mobiusivibe.utils.RefernceDetails;
import in.aes.app.mobiusivibe.utils.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONObject;

public class VibrationreferenceActivity extends Activity {
	public Context mContext ;
	ProgressDialog dlgProgress;
	public  ListView listView;
	private MenuDrawer mDrawer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDrawer = SlideMenu1.setMenu(this, R.layout.vibration_reference);
		// With touch mode none the drawer cannot be swiped open, so it opens only through the
		// btnSlidemenu case of myClickHandler.
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		// Must be set before getList below, which opens the database through mContext.
		mContext = this;
		listView = (ListView) this.findViewById(R.id.listView1);
		// The list comes only from tbl_reference, which the background task reads but never
		// writes, so it is built once here before the task starts.
		ArrayList<RefernceDetails> data = getList();
		ViewAdapter adapter = new ViewAdapter(mContext,data);
		listView.setAdapter(adapter);
		((TextView) findViewById(R.id.title)).setText("Vibration Reference");
		findViewById(R.id.help).setVisibility(View.GONE);
		LoadeTask firstload = new LoadeTask();
		firstload.execute();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The hidden textViewId holds the collection_id, not the table's _id, because
				// getList stores collection_id as the ref id and the adapter copies it into this
				// view.
				TextView name = (TextView) view.findViewById(R.id.textView);
				System.out.println("SELECTED NAME : "+name.getText().toString());
				TextView id_name = (TextView) view.findViewById(R.id.textViewId);
				System.out.println("SELECTED ID : "+id_name.getText().toString());
				String Value_ref_name = name.getText().toString();
				String Refernce_id = id_name.getText().toString();
				MobiusApp.editor.putString("Ref_Selection_Name", Value_ref_name);
				MobiusApp.editor.putString("Ref_Selection_ID",Refernce_id);
				MobiusApp.editor.commit();
				System.out.println("Name: "+getClass().getSimpleName());
				// NEW_TASK with CLEAR_TASK empties the task stack, so back on the details screen
				// cannot return here, and the extra tells that screen the caller was
				// "VibrationreferenceActivity".
				startActivity(new Intent(mContext, RefernceTopicDetails.class).putExtra("Activity_Name",VibrationreferenceActivity.this.getClass().getSimpleName()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
				finish();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
			// Back goes through the same path as the back button, opening MainActivity and
			// finishing this screen.
			myClickHandler(findViewById(R.id.back));
	}
	public void myClickHandler(View v) {
		switch (v.getId()) {
		case R.id.btnSlidemenu:
			mDrawer.openMenu();
			break;
		case R.id.back:
			startActivity(new Intent(VibrationreferenceActivity.this, MainActivity.class));
			overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
			finish();
			break;
		// All four topic buttons open VibrationRefernceDetails with identical flags and animation,
		// and none passes which button was pressed.
		case R.id.btnSignalProcessing:
			startActivity(new Intent(VibrationreferenceActivity.this, VibrationRefernceDetails.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
			finish();
			break;
		case R.id.btnFaultCorrections:
			startActivity(new Intent(VibrationreferenceActivity.this, VibrationRefernceDetails.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
			finish();
			break;
		case R.id.btnTestingTechniques:
			startActivity(new Intent(VibrationreferenceActivity.this, VibrationRefernceDetails.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
			finish();
			break;
		case R.id.btnMiscellaneous:
			startActivity(new Intent(VibrationreferenceActivity.this, VibrationRefernceDetails.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Runs getCollec_idList off the main thread behind a spinner dialog stored in the activity's
	 * dlgProgress field.
	 */
	private class LoadeTask extends AsyncTask<Void, Void, String> {
		private Looper mLooper;
		String st = "Network Connection Error", msg = "Network Connection Error";
		@Override
		protected  void onPreExecute() {
			super.onPreExecute();
			// When offline the task is cancelled before it starts, so no download runs, no dialog
			// is created and onPostExecute is not called.
			if(!MobiusApp.appContext.isOnline(mContext)){
				cancel(true);
			}
			else{
				dlgProgress = new ProgressDialog(mContext);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
			}
		}
		@Override
		protected String doInBackground(Void... Params) {
			try {
				// A Looper is prepared only if this worker thread has none, because Looper.prepare
				// throws when called twice on one thread and AsyncTask reuses pool threads.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				mLooper = Looper.myLooper();
				MobiusApp.sharedPreferences.getString("Ref_Selection_ID", "");
				getCollec_idList();
			} catch (Exception e) {
				Log.e("Exception", e.getMessage(), e);
				msg = "Network Connection Error";
			}
			return st;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
				// dlgProgress is only created when the task went online, so it is checked before
				// being dismissed.
				if (dlgProgress != null) {
					if(dlgProgress.isShowing())
						dlgProgress.dismiss();
				}
		}
	}
	
	/**
	 * Each getView call inflates a fresh ref_view row and fills its name and id views from the
	 * element at position; the spotcheckrow layout given to the super constructor is not what
	 * getView shows.
	 */
	public class ViewAdapter extends ArrayAdapter<RefernceDetails> {
		private final Context context;
		private final ArrayList<RefernceDetails> modelsArrayList;
	 
		public ViewAdapter(Context context, ArrayList<RefernceDetails> data) {
	 
			super(context, R.layout.spotcheckrow, data);
	 
			this.context = context;
			this.modelsArrayList = data;
		}
	 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	 
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 
			View rowView = inflater.inflate(R.layout.ref_view, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) rowView.findViewById(R.id.textView);
			holder.textViewId = (TextView) rowView.findViewById(R.id.textViewId);
			holder.name.setText(modelsArrayList.get(position).getRef_name());
			holder.textViewId.setText(modelsArrayList.get(position).getRef_id());
	 		return rowView;
		}
	}
	 
	static class ViewHolder {
		TextView name;
		TextView textViewId;
		ImageView imgView;
	}
	/**
	 * Reads every tbl_reference row into a RefernceDetails with name, version and collection_id as
	 * its id. An exception is printed and the rows gathered so far are returned, so a missing
	 * table yields an empty list.
	 */
	public ArrayList<RefernceDetails> getList() {
		ArrayList<RefernceDetails> list= new ArrayList<RefernceDetails>();
		try {
			String Ref_name = "", Ref_ver = "",Ref_Collection_id = "",Ref_id = "";
			SQLiteDatabase database = mContext.openOrCreateDatabase("db_mobius", MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery("select * from tbl_reference", null);System.out.println("REFER_QUERY :  select * from tbl_reference");
			System.out.println("REFER_COUNT_P : " + cursor.getCount());
			// The if guards the whole do-while, so an empty table skips the loop instead of
			// reading from an invalid cursor position.
			if (cursor.moveToFirst())
			do {
				System.out.println("REF_NAME : " + cursor.getString(cursor.getColumnIndex("collection_name")));
				Ref_id = cursor.getString(cursor.getColumnIndex("_id"));
				Ref_name = cursor.getString(cursor.getColumnIndex("collection_name"));
				Ref_ver = cursor.getString(cursor.getColumnIndex("current_version"));
				Ref_Collection_id = cursor.getString(cursor.getColumnIndex("collection_id"));
				RefernceDetails r = new RefernceDetails();
				r.setRef_id(Ref_Collection_id);
				r.setRef_name(Ref_name);
				r.setRef_ver(Ref_ver);
				list.add(r);
				System.out.println("$$ REF_NAME :" + Ref_name);
				System.out.println("$$ REF_VERSION :" + Ref_ver);
				System.out.println("$$ REF_C_ID :" + Ref_Collection_id);
			} while (cursor.moveToNext());
			cursor.close();
			database.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * Called only from LoadeTask's worker thread, since it makes network calls for each
	 * collection. Collections that already have detail rows are skipped, so a stored collection is
	 * not fetched again, and any error outside the per-collection download ends the whole pass
	 * silently.
	 */
	public void getCollec_idList() {
		try {
			String Ref_id = "",Ref_name = "", Ref_ver = "",Ref_Collection_id = "",Topic_name="",Video_title="",Video_abstract="",
					Video_duration="",Video_url="",Presenter_name="",Presenter_bio="",Presenter_company="",Presenter_company_url="";
			SQLiteDatabase database = mContext
					.openOrCreateDatabase("db_mobius", MODE_PRIVATE, null);
			Cursor cursor = database.rawQuery(
					"select * from tbl_reference", null);
			System.out
					.println("REFER_QUERY :  select * from tbl_reference");
			System.out.println("REFER_COUNT_P : " + cursor.getCount());
			if (cursor.moveToFirst())
			do {
				System.out.println("REF_NAME : "
						+ cursor.getString(cursor.getColumnIndex("collection_name")));
				Ref_id = cursor.getString(cursor.getColumnIndex("_id"));
				Ref_name = cursor.getString(cursor
						.getColumnIndex("collection_name"));
				Ref_ver = cursor
						.getString(cursor.getColumnIndex("current_version"));
				Ref_Collection_id = cursor.getString(cursor
						.getColumnIndex("collection_id"));
				System.out.println("$$ REF_NAME :" + Ref_name);
				System.out.println("$$ REF_VERSION :" + Ref_ver);
				System.out.println("$$ REF_C_ID :" + Ref_Collection_id);
				// A second handle to the same database is opened per collection and closed at the
				// end of that iteration, before the outer cursor advances.
				SQLiteDatabase detailsDatabase = mContext
						.openOrCreateDatabase("db_mobius", MODE_PRIVATE, null);
				Cursor detailsCursor = detailsDatabase.rawQuery("select * from tbl_reference_details WHERE collection_id=?",new String[]{String.valueOf(Ref_Collection_id)});
				System.out.println("REFERNCE_DETAILS_COUNT : "+ detailsCursor.getCount());
				// Only a collection with zero detail rows is downloaded; one row is enough to skip
				// it.
				if(detailsCursor.getCount() <=0){
					try {
					// The collection id is appended unencoded as the collectionid query parameter.
					String postURL = "http://203.0.113.10/ivibexl/server-getVibReferenceVideoTree-json.asp?collectionid="+Ref_Collection_id;
					System.out.println("Request "+postURL);
					StringBuffer response = MobiusApp.appContext.getData(mContext,postURL,"");
					System.out.println("Response "+response.toString());
					// The reply must have the shape collection, then a videos array whose items
					// hold topicname and a movie object with title, abstract, duration, url and a
					// presenter object; any missing key throws into the catch below.
					JSONObject responsJsonObject = new JSONObject(response.toString());
					JSONObject json_collection = responsJsonObject.getJSONObject("collection");
					JSONArray jsonarray_videos = json_collection.getJSONArray("videos");
					for(int i=0;i<jsonarray_videos.length();i++){
						JSONObject json_videos = jsonarray_videos.getJSONObject(i);
						 Topic_name= json_videos.getString("topicname");
						 System.out.println("@@ v_topicname : "+Topic_name);
						 JSONObject json_movie = json_videos.getJSONObject("movie");
						 String m_primary = json_movie.getString("primary");
						 String m_title = json_movie.getString("title");
						 String m_abstract = json_movie.getString("abstract");
						 String m_duration = json_movie.getString("duration");
						 String m_url = json_movie.getString("url");
						 System.out.println("@@   m_primary : "+m_primary);
						 System.out.println("@@   m_title : "+m_title);
						 System.out.println("@@   m_abstract : "+m_abstract);
						 System.out.println("@@   m_duration : "+m_duration);
						 System.out.println("@@   m_url : "+m_url);
						 
						 	Video_title=m_title;
						 	Video_abstract=m_abstract;
						 	Video_duration=m_duration;
						 	// Removing the video page prefix leaves only the video id, so a url
						 	// ending in "videos/abc123" becomes "abc123"; a url without that exact
						 	// prefix is passed on whole.
						 	Video_url=m_url.replace("http://sproutvideo.com/videos/", "");
						 	// getVideoFileUrl returns "" on any failure, and the row is still
						 	// inserted with an empty video_url.
						 	Video_url=getVideoFileUrl(Video_url.trim());
						 
						 JSONObject json_presenter = json_movie.getJSONObject("presenter");
						  Presenter_name= json_presenter.getString("name");
						 String p_bio = json_presenter.getString("bio");
						  Presenter_company = json_presenter.getString("company");
						  Presenter_company_url = json_presenter.getString("companyurl");
						 System.out.println("@@     p_name : "+Presenter_name);
						 System.out.println("@@     p_bio : "+p_bio);
						 System.out.println("@@     p_company : "+Presenter_company);
						 System.out.println("@@     p_companyurl : "+Presenter_company_url);
						 ContentValues values = new ContentValues();
						 values.put("topic_name",Topic_name);
						 values.put("video_title",Video_title);
						 values.put("video_abstract",Video_abstract);
						 values.put("video_duration",Video_duration);
						 values.put("presenter_name",Presenter_name);
						 values.put("presenter_bio",p_bio);
						 values.put("presenter_company",Presenter_company);
						 values.put("presenter_company_url",Presenter_company_url);
						 values.put("video_url",Video_url);
						 values.put("collection_id",Ref_Collection_id);
						 // collection_type holds the collection's display name from tbl_reference.
						 values.put("collection_type",Ref_name);
						 getContentResolver().insert(DataProvider.VIB_REF_URI,values);
						 System.out.println("Insert value : "+values.toString());
					}
					} catch (Exception e) {
						// A collection that fails part way keeps none of its rows, so a later load fetches it again.
						getContentResolver().delete(DataProvider.VIB_REF_URI, "collection_id=?", new String[]{Ref_Collection_id});
						e.printStackTrace();
					}
				}
				detailsCursor.close();
				detailsDatabase.close();
			} while (cursor.moveToNext());
			cursor.close();
			database.close();
		} catch (Exception e) {
		}
	}
	/**
	 * Fetches one video's record from the video host's API with the key stored under
	 * Video_Server_Key and returns its 240p asset address.
	 */
	@SuppressWarnings("deprecation")
	private String getVideoFileUrl(String videoId) {
		String MainVideos_240p = "";
	    String Api_key = MobiusApp.sharedPreferences.getString("Video_Server_Key", "");
	    System.out.println("@@@ =========================== START=============================");
	    System.out.println("@@@ Video_ID : "+videoId);
	    try {
	    	String urlstring = "https://api.sproutvideo.com/v1/videos/"+videoId+"?api_key="+Api_key;
	    	System.out.println("@@@ urlstring : "+"https://api.sproutvideo.com/v1/videos/"+videoId);
			URL url = new URL(Utility.serverAddress(urlstring));
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(10000);
			conn.setConnectTimeout(15000);
			conn.setDoOutput(true);
			conn.connect();
			BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
			String line = new String();
			StringBuilder data = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				data.append(line + "\n");
			}
			reader.close();
			String value = data.toString();
			JSONObject json = new JSONObject(value);
			JSONObject assets = json.getJSONObject("assets");
			JSONObject videos = assets.getJSONObject("videos");
			String Videos_240p = videos.getString("240p");
			 MainVideos_240p = videos.getString("240p");
			String Videos_360p = videos.getString("360p");
			// The 360p and 480p keys must also exist: if either is missing, getString throws after
			// MainVideos_240p was set and the catch resets the result to "".
			String Videos_480p = videos.getString("480p");
			System.out.println("@@@ Videos_240p : "+Videos_240p);
			System.out.println("@@@ Videos_360p : "+Videos_360p);
			System.out.println("@@@ Videos_480p : "+Videos_480p);
			System.out.println("@@@ =========================== END =============================");
		} catch (Exception e) {
			MainVideos_240p = "";
			e.printStackTrace();
		}
	    return MainVideos_240p;
     }
}
