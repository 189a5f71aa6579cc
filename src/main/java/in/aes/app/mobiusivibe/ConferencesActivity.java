/*
 * Lists the conferences stored in the local tbl_conference table, hiding any whose stored date has
 * already passed, and saves the tapped conference's name and token to shared preferences before
 * opening its presentation screen. While the Sync_Flag preference is still 0 and the device is
 * online, SyncServiceTask runs first. For each stored conference it fetches the server's
 * collection version and expiration by token and updates that row through the content provider,
 * then fetches the sponsor list for the saved Con_Token into indexed preferences. Its
 * onPostExecute sets Sync_Flag to 1 and only then fills the ListView, so later launches build the
 * list straight from the database.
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
import in.aes.app.mobiusivibe.utils.ConferenceDetails;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConferencesActivity extends Activity {
	public Context mContext;
	/**
	 * Created in SyncServiceTask.onPreExecute and dismissed in onPostExecute; it stays null when
	 * no sync has started.
	 */
	ProgressDialog dlgProgress;

	private MenuDrawer mDrawer;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDrawer = SlideMenu1.setMenu(this, R.layout.conferences);
		// With touch mode none the drawer cannot be swiped open, so it opens only through openMenu
		// in the slide menu button case of myClickHandler.
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		mContext = ConferencesActivity.this;

		TextView title = (TextView) findViewById(R.id.title);

		title.setText("Conferences");

		listView = (ListView) findViewById(R.id.listView1);

		// Sync_Flag stays 0 until a sync task has finished. With the flag set, or when offline,
		// the list is read from the database without contacting the server.
		int SYNC_FLAG = MobiusApp.sharedPreferences.getInt("Sync_Flag", 0);
		System.out.println("Sync_Flag : " + SYNC_FLAG);
		if (SYNC_FLAG > 0) {

			listView.setAdapter(new ViewAdapter(mContext, getConferenceList()));
		} else {

			if (MobiusApp.appContext.isOnline1(mContext)) {
				// If the task's own isOnline check fails it cancels itself, and a cancelled
				// AsyncTask does not call onPostExecute, so the list stays unset and Sync_Flag
				// stays 0 for the next launch.
				new SyncServiceTask().execute();
			} else {

				listView.setAdapter(new ViewAdapter(mContext,
						getConferenceList()));
			}
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
					long id) {

				// Each row carries the token in a second TextView, textViewId, filled by
				// ViewAdapter, so the listener reads both values back from the row view rather
				// than from the adapter's list.
				TextView c_name = (TextView) v.findViewById(R.id.textView);
				TextView c_token = (TextView) v.findViewById(R.id.textViewId);

				System.out.println(" c_name : " + c_name.getText().toString());
				System.out.println("c_token : " + c_token.getText().toString());

				// Con_Name and Con_Token are committed before leaving, and getImageList reads
				// Con_Token during a later sync to fetch that conference's sponsors.
				MobiusApp.editor.putString("Con_Name", c_name.getText()
						.toString());
				MobiusApp.editor.putString("Con_Token", c_token.getText()
						.toString());

				MobiusApp.editor.commit();

				startActivity(new Intent(ConferencesActivity.this,
						ConferencePresentationActivity.class));
				finish();
				overridePendingTransition(R.anim.slide_in_right1,
						R.anim.slide_out_left1);
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Reuses the back button path, so the system back key also opens MainActivity; this relies
		// on the current layout having a view with id back.
		View view = findViewById(R.id.back);
		myClickHandler(view);
	}

	/**
	 * Dispatches on the clicked view's id: the three navigation cases start their target and
	 * finish this screen, while the slide menu button only opens the drawer.
	 */
	public void myClickHandler(View v) {
		switch (v.getId()) {

		case R.id.btnMobiusConferences:
			startActivity(new Intent(ConferencesActivity.this,
					AboutMobiusConferences.class));
			overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
			finish();
			break;
		case R.id.btnNewConference:
			startActivity(new Intent(ConferencesActivity.this,
					NewConferenceActivity.class));
			overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
			finish();
			break;
		case R.id.btnSlidemenu:
			mDrawer.openMenu();
			break;
		case R.id.back:
			startActivity(new Intent(ConferencesActivity.this,
					MainActivity.class));
			overridePendingTransition(R.anim.slide_in_left1,
					R.anim.slide_out_right1);
			finish();
			break;
		}
	}

	/**
	 * Reads every tbl_conference row directly from the db_mobius database and keeps those whose
	 * conference_date is today or later according to getDateVal. Any exception stops the scan and
	 * returns the rows collected up to that point, so the result is never null but may be empty.
	 */
	public ArrayList<ConferenceDetails> getConferenceList() {
		ArrayList<ConferenceDetails> conferencelist = new ArrayList<ConferenceDetails>();
		try {
			SQLiteDatabase mydatabase = mContext.openOrCreateDatabase(
					"db_mobius", MODE_PRIVATE, null);
			String query = "SELECT * FROM tbl_conference";
			Cursor c = mydatabase.rawQuery(query, null);
			System.out.println("C_COUNT_P : " + c.getCount());
			// On an empty table moveToFirst returns false and the whole do-while is skipped, which
			// leaves the list empty.
			if (c.moveToFirst())
			do {
				System.out.println("S_NAME : "
						+ c.getString(c
								.getColumnIndex("conference_name")));
				System.out
						.println("S_TOKEN : "
								+ c.getString(c
										.getColumnIndex("conference_token")));

				String con_name = c
						.getString(c
								.getColumnIndex("conference_name"));
				String con_token = c
						.getString(c
								.getColumnIndex("conference_token"));
				String con_version = c
						.getString(c
								.getColumnIndex("conference_version"));
				String con_expirydate = c.getString(c
						.getColumnIndex("conference_date"));

				// *** Conference Expiry based on Current Device Date ***
				String d_status = getDateVal(con_expirydate);
				System.out.println("d_status : " + d_status);
				// Only "after" (today is past the expiry) drops the row. "before", "equal" and the
				// empty string returned for an unparseable date all keep it; for example, a
				// conference expiring today yields "equal" and is still listed.
				if (d_status.equalsIgnoreCase("after")) {

				} else {

					ConferenceDetails con = new ConferenceDetails();
					con.setCon_collectionname(con_name);
					con.setCon_token(con_token);
					con.setCon_version(con_version);
					conferencelist.add(con);
				}
			} while (c.moveToNext());
			c.close();
			mydatabase.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return conferencelist;

	}

	/**
	 * Downloads the sponsor list for the token last saved under Con_Token and stores it in shared
	 * preferences. It writes Sponsors_Length plus Sponsors_CompanyName_i, Sponsors_Premier_i,
	 * Sponsors_CompanyURL_i and Sponsors_CompanyLogo_i for i from 0 to length minus 1. It runs on
	 * the sync task's worker thread, and any failure is only logged.
	 */
	public void getImageList() {
		ArrayList<String> newlist = new ArrayList<String>();
		ArrayList<String> oldlist = new ArrayList<String>();

		String com_name, url, logo;
		boolean premier;

		try {
			// Prepares a Looper only when the thread has none, since Looper.prepare throws if it
			// is called twice on one thread.
			if (Looper.myLooper() == null)
				Looper.prepare();

			Looper looper = Looper.myLooper();
			String token = "";

			token = MobiusApp.sharedPreferences.getString("Con_Token", "");

			String myurl = "http://203.0.113.10/ivibexl/server-getConferenceSponsors-json.asp?token="
					+ token;

			System.out.println("Request " + myurl);
			StringBuffer sb = MobiusApp.appContext
					.getData(mContext, myurl, "");

			System.out.println("Response " + sb.toString());

			JSONObject object = new JSONObject(sb.toString());

			oldlist.clear();

			// Expects a top-level ConferenceSponsors object holding a company array; a missing key
			// throws JSONException, which ends the method at the catch.
			JSONObject sponsors = object.getJSONObject("ConferenceSponsors");
			JSONArray companies = sponsors.getJSONArray("company");

			// Keys left from an earlier, longer sponsor list are not removed, so only indexes
			// below Sponsors_Length belong to this response. For example, a previous list of 5
			// followed by a new list of 3 leaves indexes 3 and 4 holding old values.
			MobiusApp.editor.putInt("Sponsors_Length", companies.length());
			for (int i = 0; i < companies.length(); i++) {
				JSONObject child = companies.getJSONObject(i);
				com_name = child.getString("companyname");
				premier = child.getBoolean("premier");
				url = child.getString("companyURL");
				logo = child.getString("companylogo");

				System.out.println("@@ companyname : " + com_name);
				System.out.println("@@   premier : " + premier);
				System.out.println("@@   companyURL : " + url);
				System.out.println("@@   companylogo : " + logo);

				MobiusApp.editor.putString("Sponsors_CompanyName_" + i,
						com_name);
				MobiusApp.editor.putBoolean("Sponsors_Premier_" + i, premier);
				MobiusApp.editor.putString("Sponsors_CompanyURL_" + i, url);
				MobiusApp.editor.putString("Sponsors_CompanyLogo_" + i, logo);

			}

			// A single commit writes the length and all indexed entries together, along with
			// values the sync task put earlier but had not yet committed, such as
			// RefCollection_Length.
			MobiusApp.editor.commit();
		} catch (Exception e) {
			Log.e("Exception", e.getMessage(), e);
		}
	}

	/**
	 * Runs the network sync off the UI thread: onPreExecute shows a spinner, doInBackground
	 * refreshes each stored conference and then the sponsors, and onPostExecute marks the sync
	 * done and rebuilds the list.
	 */
	private class SyncServiceTask extends AsyncTask<Void, Void, String> {
		private Looper mLooper;
		String st = "Network Connection Error";
		String msg = "Network Connection Error";

		String name = "", currentversion = "", collectionid = "";
		String expiration = "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// This is a second connectivity check; when it fails the task cancels itself and no
			// progress dialog is created.
			if (!MobiusApp.appContext.isOnline(mContext)) {
				cancel(true);
				return;
			} else {
				dlgProgress = new ProgressDialog(mContext);
				dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// Touches outside the spinner do not dismiss it while the sync runs.
				dlgProgress.setCanceledOnTouchOutside(false);
				dlgProgress.setMessage("Please wait while loading...");
				dlgProgress.show();
			}
		}

		protected String doInBackground(Void... arg0) {
			try {
				if (Looper.myLooper() == null)
					Looper.prepare();

				mLooper = Looper.myLooper();
				try {
					// Walks every stored conference and asks the server for its tree version by
					// token. Each response must hold a collection array; otherwise the
					// JSONException ends the walk for all later conferences and skips the sponsor
					// fetch as well.
					SQLiteDatabase mydatabase = mContext.openOrCreateDatabase(
							"db_mobius", MODE_PRIVATE, null);
					String query = "SELECT * FROM tbl_conference";
					Cursor c = mydatabase.rawQuery(query, null);
					System.out.println("C_COUNT_P : " + c.getCount());
					if (c.moveToFirst())
					do {
						System.out
								.println("S_NAME : "
										+ c.getString(c
												.getColumnIndex("conference_name")));
						System.out
								.println("S_TOKEN : "
										+ c.getString(c
												.getColumnIndex("conference_token")));

						String sl_name = c
								.getString(c
										.getColumnIndex("conference_name"));
						String sl_token = c
								.getString(c
										.getColumnIndex("conference_token"));
						String sl_version = c
								.getString(c
										.getColumnIndex("conference_version"));
						// The row's _id selects which tbl_conference row the provider updates
						// below.
						String u_id = c
								.getString(c
										.getColumnIndex("_id"));

						// ======== RefCollection =========
						String myurl = "http://203.0.113.10/ivibexl/server-getTreeVersion-json.asp?token="
								+ sl_token;

						System.out.println("Request " + myurl);
						StringBuffer sb = MobiusApp.appContext.getData(
								mContext, myurl, "");
						System.out.println("Response " + sb.toString());

						JSONObject object = new JSONObject(sb.toString());
						JSONArray jsonArrayRefCollection = object
								.getJSONArray("collection");

						System.out
								.println("listRefCollection Length :  "
										+ jsonArrayRefCollection.length());
						MobiusApp.editor.putInt("RefCollection_Length",
								jsonArrayRefCollection.length());
						// Every collection entry updates the same conference row, so when there
						// are several entries the last one's version and expiration are the ones
						// that remain.
						for (int j = 0; j < jsonArrayRefCollection.length(); j++) {
							JSONObject child = jsonArrayRefCollection
									.getJSONObject(j);
							name = child.getString("collectionname");
							currentversion = child.getString("version");
							expiration = child.getString("expiration");

							System.out.println("Name : " + name);
							System.out.println("Currentversion : "
									+ currentversion);

							System.out.println("@@@ Currentversion : "
									+ currentversion + " =  DB : "
									+ sl_version);
							System.out.println("@@@ CurrentName : " + name
									+ " =   DB : " + sl_name);

							System.out.println("@@@ Expiration : "
									+ expiration);

							// Only the version string is compared, ignoring case; the collection
							// name is only printed. For example, stored "2" and server "2" refresh
							// just conference_date, while server "3" also writes version "3" and
							// issues the delete of that token's detail rows.
							if (currentversion.equalsIgnoreCase(sl_version)) {

								// UPDATE List
								ContentValues values = new ContentValues();
								values.put(
										"conference_date",
										expiration);

								getContentResolver()
										.update(DataProvider.CONFERENCE_URI,
												values,
												"_id=?",
												new String[] { u_id + "" });

								System.out
										.println("@@  CONFERENCE UPDATE---->value====>"
												+ values.toString());
							} else {

								// UPDATE List
								ContentValues values = new ContentValues();
								values.put(
										"conference_version",
										currentversion);
								values.put(
										"conference_date",
										expiration);

								getContentResolver()
										.update(DataProvider.CONFERENCE_URI,
												values,
												"_id=?",
												new String[] { u_id + "" });

								System.out
										.println("@@  CONFERENCE UPDATE---->value====>"
												+ values.toString());

								// Delete Previous Conference List
								try {
									SQLiteDatabase mydatabase1 = openOrCreateDatabase(
											"db_mobius", MODE_PRIVATE,
											null);
									// Detail rows are keyed by con_token, so this targets every
									// stored detail row of the conference whose version changed.
									String query1 = "DELETE FROM tbl_conference_details WHERE con_token=?";
									Cursor c1 = mydatabase1.rawQuery(
											query1, new String[] { String.valueOf(sl_token) });
									System.out.println("COUNT : "
											+ c1.getCount());
									c1.close();
									mydatabase1.close();

								} catch (Exception e) {
									e.printStackTrace();
								}
							}

						}

					} while (c.moveToNext());
					c.close();
					mydatabase.close();

					// ============== Sponsors ===============
					getImageList();

				} catch (Exception e) {
					// This catch ends the sync loop quietly. onPostExecute still runs and sets
					// Sync_Flag, so later launches do not sync again.
					e.printStackTrace();
				}

			} catch (Exception e) {
				Log.e("Exception", e.getMessage(), e);
				msg = "Network Connection Error";
			}
			return st;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog can be null if onPreExecute never created it, or already closed if the
			// user dismissed it.
			if (dlgProgress != null && dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}
			// The flag is set here whatever the outcome of the sync, which makes onCreate skip
			// syncing from now on.
			MobiusApp.editor.putInt("Sync_Flag", 1);
			MobiusApp.editor.commit();

			// Reads the table again after the sync, on the UI thread, and rebuilds the list with
			// the same expiry filter.
			listView.setAdapter(new ViewAdapter(mContext,
					getConferenceList()));
		}
	}

	/**
	 * Shows each ConferenceDetails as a row holding the collection name and, in textViewId, the
	 * token that the click listener reads back.
	 */
	public class ViewAdapter extends ArrayAdapter<ConferenceDetails> {
		private final Context context;
		private final ArrayList<ConferenceDetails> modelsArrayList;

		public ViewAdapter(Context context,
				ArrayList<ConferenceDetails> modelsArrayList) {

			// The spotcheckrow layout given to ArrayAdapter is not used for list rows, because
			// getView below inflates con_view itself.
			super(context, R.layout.spotcheckrow, modelsArrayList);

			this.context = context;
			this.modelsArrayList = modelsArrayList;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 1. Create inflater
			// 2. Get rowView from inflater
			View rowView = inflater.inflate(R.layout.con_view, parent, false);

			// A fresh row and ViewHolder are built on every call. The holder is not stored as a
			// tag, and the view passed in is not reused.
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) rowView.findViewById(R.id.textView);
			holder.textViewId = (TextView) rowView
					.findViewById(R.id.textViewId);
			holder.name.setText(modelsArrayList.get(position)
					.getCon_collectionname());

			holder.textViewId.setText(modelsArrayList.get(position)
					.getCon_token());

			return rowView;
		}
	}

	static class ViewHolder {
		TextView name, textViewId;
		ImageView imgView;
	}

	/**
	 * Compares today with val, both in MM/dd/yyyy form. It returns "before" when today is earlier,
	 * "equal" on the same day, "after" when today is later, or the empty string if val fails to
	 * parse. Formatting today and parsing it back drops the time of day, so a conference expiring
	 * today gives "equal" rather than "after". A null val does not raise a ParseException; the
	 * exception propagates to the caller.
	 */
	public String getDateVal(String val) {
		String status = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
			Calendar calendar = Calendar.getInstance();
			Date date = calendar.getTime();
			String Date1 = new SimpleDateFormat("MM/dd/yyyy").format(date);
			System.out.println("Start date1--->" + Date1);

			// Start Date
			Date startDate;
			startDate = (Date) formatter.parse(Date1);

			Date endDate;
			endDate = (Date) formatter.parse(val);
			SimpleDateFormat endFormat = new SimpleDateFormat("MM/dd/yyyy");
			String finalEndDate = endFormat.format(endDate);

			System.out.println("End date--->" + finalEndDate);

			if (startDate.before(endDate)) {
				System.out.println("before");
				status = "before";
			} else if (startDate.equals(endDate)) {
				System.out.println("equal");
				status = "equal";
			} else {
				System.out.println("after");
				status = "after";
			}
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return status;

	}
}
