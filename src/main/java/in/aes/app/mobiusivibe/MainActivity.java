/*
 * Builds the app's home screen inside a slide-out menu drawer and runs a background sync of
 * vibration reference collections each time it is created. SyncServiceTask fetches the collection
 * list as JSON and checks each entry against tbl_reference through a direct database handle and
 * DataProvider. It mirrors the list into shared preferences and then fetches a video server key.
 * The progress dialog field is shared between the activity and the task: onPreExecute creates it,
 * and onPostExecute dismisses it before refreshing the drawer list. Button taps reach
 * myClickHandler, which opens another screen and finishes this one.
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
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.database.DataProvider;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity {

	/**
	 * Drawer wrapping the activity layout; in this class its menu opens only from the header icon,
	 * because touch opening is disabled in onCreate.
	 */
	private MenuDrawer mDrawer;

	/**
	 * Created in onPreExecute and dismissed in onPostExecute; it stays null if the task is
	 * cancelled before showing it.
	 */
	ProgressDialog dlgProgress;
	/**
	 * Set to this activity in onCreate; the task and the database helpers below all use it, so
	 * none of them may run before that assignment.
	 */
	public Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDrawer = SlideMenu1.setMenu(this, R.layout.activity_main);
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		mContext = this;
		findViewById(R.id.back).setVisibility(View.GONE);
		// Read only for logging; it defaults to 0 when the launching intent carries no such extra.
		int from_splash = getIntent().getIntExtra("from_splash", 0);
		System.out.println("from_splash : " + from_splash);

		findViewById(R.id.header_title).setVisibility(View.GONE);
		final ImageView MenuIcon = (ImageView) findViewById(R.id.btnSlidemenu);

		MenuIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDrawer.openMenu();

			}
		});
		// Starts a fresh sync on every onCreate, including when Android recreates the activity
		// after a configuration change.
		new SyncServiceTask().execute();

	}

	/**
	 * Routes button taps by view id. Each navigation case starts its target screen and finishes
	 * this one so it is not left on the back stack, with a slide transition. Unknown ids reach the
	 * no-op default.
	 */
	public void myClickHandler(View view) {

		switch (view.getId()) {
		// The back view is hidden in onCreate, so this case is normally reached through
		// onBackPressed; it closes the activity with a reverse slide animation.
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.slide_in_left1,
					R.anim.slide_out_right1);
			finish();

			break;

		case R.id.btnAbout:
			Intent abt = new Intent(this, AboutMobiusActivity.class);
			startActivity(abt);
			overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
			finish();
			break;
		case R.id.btnConferences:
			Intent con = new Intent(this, ConferencesActivity.class);
			startActivity(con);
			overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
			finish();
			break;
		case R.id.btnVibrationreference:
			Intent vib = new Intent(this, VibrationreferenceActivity.class);
			startActivity(vib);
			finish();
			overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
			break;
		case R.id.btnVibrationdiagnostics:
			Intent vdianostics = new Intent(this,
					VibrationDiagnosticsActivity.class);
			startActivity(vdianostics);
			finish();
			overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
			break;
		case R.id.btnSubscription:
			Intent sub = new Intent(this, SubscriptionActivity.class);
			startActivity(sub);
			overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
			finish();
			break;

		default:
			break;
		}
	}

	// The device back button behaves like the header back button
	@Override
	public void onBackPressed() {
		myClickHandler(findViewById(R.id.back));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// The settings item is consumed with no action; other items get the default handling.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	// Sync Services Here
	private class SyncServiceTask extends AsyncTask<Void, Void, String> {
		private Looper mLooper;
		/**
		 * Returned unchanged by doInBackground; onPostExecute does not read the result.
		 */
		String st = "Network Connection Error";
		String msg = "Network Connection Error";
		String name = "", currentversion = "", collectionid = "";

		// --------------------- On Pre Execute -------------------
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// When offline, the task is cancelled before any work. AsyncTask then skips
			// doInBackground and calls onCancelled instead of onPostExecute, so no dialog is shown
			// and the drawer is not refreshed.
			if (!MobiusApp.appContext.isOnline(MainActivity.this.mContext)) {
				cancel(true);
				return;
			}
			dlgProgress = new ProgressDialog(mContext);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCanceledOnTouchOutside(false);
			dlgProgress.setMessage("Please wait while loading...");
			dlgProgress.show();

		}

		// --------------------- doInBackground -------------------
		@Override
		protected String doInBackground(Void... params) {

			try {

				// Prepares a Looper only if this pooled worker thread has none; Looper.prepare
				// throws if the thread already has one, which can happen when the executor reuses
				// a thread.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				mLooper = Looper.myLooper();
				String url = "http://203.0.113.22/ivibexl/server-getVibReferenceCollections-json.asp";
				System.out.println("Request " + url);

				StringBuffer response = MobiusApp.appContext.getData(
						MainActivity.this.mContext, url, "");
				System.out.println("Response " + response.toString());
				// Expects an object whose VibReferenceCollection member holds a collection array
				// of objects with name, currentversion and collectionid strings; any missing
				// member throws and jumps to the catch.
				JSONObject jobj = new JSONObject(response.toString());
				JSONArray listRefCollection = jobj
						.getJSONObject("VibReferenceCollection").getJSONArray(
								"collection");

				int llen = MobiusApp.sharedPreferences.getInt(
						"RefCollection_Length", 0);
				System.out.println("Length() : " + llen);

				System.out.println("listRefCollection Length :  "
						+ listRefCollection.length());

				// The count is staged here but persisted only by the commit after the loop; the
				// index keys written below run from 0 to this count minus one.
				MobiusApp.editor.putInt("RefCollection_Length",
						listRefCollection.length());

				for (int i = 0; i < listRefCollection.length(); i++) {

					JSONObject jobjectReference = listRefCollection
							.getJSONObject(i);

					name = jobjectReference.getString("name");
					currentversion = jobjectReference
							.getString("currentversion");
					collectionid = jobjectReference.getString("collectionid");
					System.out.println("Name : " + name);
					System.out.println("Currentversion : " + currentversion);
					System.out.println("Collectionid : " + collectionid);
					// Both lookups are only logged; the decision below uses its own query on the
					// same table.
					String vib_name = getReferenceName(collectionid);
					String vib_current_ver = getReferenceVersion(collectionid);

					System.out.println("Vib_name  : " + vib_name);
					System.out.println("Vib_current_ver  : " + vib_current_ver);

					System.out
							.println("@@@ Currentversion : " + currentversion
									+ " = Share :" + vib_current_ver);

					SQLiteDatabase mydatabase_ref = MainActivity.this.mContext
							.openOrCreateDatabase("db_mobius",
									MODE_PRIVATE, null);
					Cursor ref_count = mydatabase_ref.rawQuery(
							"select * from tbl_reference WHERE collection_id=?",
							new String[] { collectionid });

					System.out.println("REFERNCE_COUNT : "
							+ ref_count.getCount());

					// Compares each stored row for this collection with the server version.
					// Example: server "3" against stored "2" updates that row to "3" and deletes
					// the collection's tbl_reference_details rows. Stored "3", in any letter case,
					// leaves both tables alone.
					if (ref_count.getCount() > 0) {
						ref_count.moveToFirst();
						do {

							String db_ref_name = ref_count
									.getString(ref_count
											.getColumnIndex("collection_name"));
							String db_ref_version = ref_count
									.getString(ref_count
											.getColumnIndex("current_version"));
							String db_ref_coll_id = ref_count
									.getString(ref_count
											.getColumnIndex("collection_id"));
							String db_ref_id = ref_count.getString(ref_count
									.getColumnIndex("_id"));

							System.out.println("@@ Name : " + name
									+ " == DB_NAme : " + db_ref_name);
							System.out.println("@@ Version : "
									+ currentversion + " == DB_Version : "
									+ db_ref_version);
							System.out.println("@@ Collectionid : "
									+ collectionid + " == DB_Vollectionid : "
									+ db_ref_coll_id);

							if (currentversion
									.equalsIgnoreCase(db_ref_version)) {

								System.out.println("@@ Equal Collectionid : "
										+ collectionid);

							} else {

								System.out
										.println("@@ Non-Equal Collectionid : "
												+ collectionid);

								// Update the stored reference version
								ContentValues value_update = new ContentValues();
								value_update.put("current_version",
										currentversion);

								// The version update goes through the content provider by the
								// row's _id, while the detail delete below uses a direct database
								// handle.
								getContentResolver().update(
										DataProvider.REF_URI, value_update,
										"_id=?", new String[] { "" + db_ref_id });
								System.out
										.println("@@  CONFERENCE UPDATE---->value====>"
												+ value_update.toString());

								// Delete the outdated reference details records
								SQLiteDatabase db_ref_del = MainActivity.this
										.openOrCreateDatabase("db_mobius",
												MODE_PRIVATE, null);
								Cursor cur_count_del = db_ref_del
										.rawQuery(
												"DELETE FROM tbl_reference_details WHERE collection_id=?",
												new String[] { collectionid });
								System.out.println("COUNT : "
										+ cur_count_del.getCount());

								cur_count_del.close();
								db_ref_del.close();

							}

						} while (ref_count.moveToNext());

					} else {

						// No stored row has this collection id yet, so a new tbl_reference row is
						// inserted with the server's name, version and id.
						ContentValues ref_values = new ContentValues();
						ref_values.put("collection_name", name);
						ref_values.put("current_version", currentversion);
						ref_values.put("collection_id", collectionid);

						getContentResolver().insert(
								DataProvider.REF_URI, ref_values);
						System.out.println("Insert value : "
								+ ref_values.toString());
					}

					ref_count.close();
					mydatabase_ref.close();

					// Preferences mirror the server list by position: the third collection goes
					// under RefCollection_Name_2, and so on. Keys left from an earlier, longer
					// list are not removed here.
					MobiusApp.editor.putString("RefCollection_Name_" + i, name);
					MobiusApp.editor.putString("RefCollection_Current_Ver_" + i,
							currentversion);
					MobiusApp.editor.putString("RefCollection_Id_" + i,
							collectionid);

				}
				// One commit persists all staged preference writes. An exception earlier in the
				// loop skips it, but database changes already made remain.
				MobiusApp.editor.commit();
				// Runs the key request on this same background thread, and only once the
				// collection loop has finished without an exception.
				getVideoserverKey();
			} catch (Exception e) {

				// Network, JSON and database errors all end here; the task still completes and
				// onPostExecute runs.
				Log.e("Exception", e.getMessage(), e);
				msg = "Network Connection Error";
			}

			return st;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (dlgProgress != null && dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}

			// Refreshes the drawer list once the sync has finished, whether or not it succeeded.
			SlideMenu1.refreshList(MainActivity.this);

			// Read back only for logging; the empty default means no key has been stored yet.
			String video_server_key = MobiusApp.sharedPreferences.getString(
					"Video_Server_Key", "");
			System.out.println("Video_Server_Key : " + video_server_key);

		}

	}

	/**
	 * Called from doInBackground, so this blocking network call runs off the main thread. It
	 * expects a videoserver object with a key string and stores the key under Video_Server_Key. On
	 * any failure the stack trace is printed and any key stored earlier is kept.
	 */
	public void getVideoserverKey() {
		try {
			String url = "http://203.0.113.22/ivibexl/server-getSproutKey-json.asp";
			System.out.println("Request " + url);
			StringBuffer response = MobiusApp.appContext.getData(mContext, url,
					"");
			System.out.println("Response " + response.toString());
			JSONObject objResp = new JSONObject(response.toString());
			JSONObject objVideoServer = objResp.getJSONObject("videoserver");
			String key = objVideoServer.getString("key");
			MobiusApp.editor.putString("Video_Server_Key", key);
			MobiusApp.editor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Copies the database file to a backup in the external storage root, but only when that
	 * directory is writable and the source file exists. Each failure path logs a message instead
	 * of throwing.
	 */
	private void copyDB() {

		try {
			File sd = Environment.getExternalStorageDirectory();
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				String currentDBPath = "/data/in.aes.app.mobius/databases/db_mobius";
				String backupDBPath = "db_mobius_test.db";
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				System.out.println("curr db-->" + currentDB.getPath());
				System.out.println("new db-->" + backupDB.getPath());
				if (currentDB.exists()) {
					FileChannel src = new FileInputStream(currentDB)
							.getChannel();
					FileChannel dst = new FileOutputStream(backupDB)
							.getChannel();
					// FileOutputStream first truncates any existing backup of that name;
					// transferFrom then copies src.size() bytes into it from position 0.
					dst.transferFrom(src, 0, src.size());
					src.close();
					dst.close();
				} else
					Log.e("DB", "File does not exist: " + currentDBPath);
			} else
				Log.e("DB", "SDCard not writable, backup aborted.");

		} catch (Exception e) {
			Log.e("DB", "Error backing up database to sdcard.", e);
		}
	}

	/**
	 * Returns collection_name from the first tbl_reference row with the given collection id. It
	 * returns an empty string when no row matches or any error occurs, and opens and closes the
	 * database on each call.
	 */
	public String getReferenceName(String collectionId) {

		String referenceName = "";
		try {

			SQLiteDatabase mydatabase = mContext.openOrCreateDatabase(
					"db_mobius", MODE_PRIVATE, null);
			String str_query = "select * from tbl_reference where collection_id=?";

			Cursor curPosts = mydatabase.rawQuery(str_query,
					new String[] { collectionId });
			System.out.println("REFER_QUERY :  " + str_query);

			System.out.println("REFER_COUNT_P : " + curPosts.getCount());

			if (curPosts.moveToFirst()) {

				System.out.println("REF_NAME : "
						+ curPosts.getString(curPosts
								.getColumnIndex("collection_name")));

				referenceName = curPosts.getString(curPosts
						.getColumnIndex("collection_name"));
				System.out.println("$$ REF_NAME :" + referenceName);

			}

			curPosts.close();
			mydatabase.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return referenceName;
	}

	/**
	 * Same lookup as getReferenceName but returns current_version; an empty string likewise means
	 * no row or an error.
	 */
	public String getReferenceVersion(String collectionId) {

		String referenceVersion = "";
		try {

			SQLiteDatabase mydatabase = mContext.openOrCreateDatabase(
					"db_mobius", MODE_PRIVATE, null);
			String str_query = "select * from tbl_reference where collection_id=?";
			Cursor curPosts = mydatabase.rawQuery(str_query,
					new String[] { collectionId });

			System.out.println("QUERY : " + str_query);
			System.out.println("REFER_COUNT_P : " + curPosts.getCount());

			if (curPosts.moveToFirst()) {

				System.out.println("REF_NAME : "
						+ curPosts.getString(curPosts
								.getColumnIndex("collection_name")));

				referenceVersion = curPosts.getString(curPosts
						.getColumnIndex("current_version"));
				System.out.println("$$ REF_VERSION :" + referenceVersion);

			}

			curPosts.close();
			mydatabase.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return referenceVersion;
	}
}
