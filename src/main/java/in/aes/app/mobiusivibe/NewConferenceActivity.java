/*
 * Collects a conference code and user details, checks them, and registers the user with a remote
 * service. On upload, myClickHandler runs val and shows every problem at once, or starts
 * UpdateConferenceTask. The task URL-encodes the fields into a request and reads a register array.
 * On status "1" it stores the conference name and token in preferences and inserts a conference
 * row through DataProvider. onPostExecute shows the server's description, either in a dialog whose
 * OK returns to ConferencesActivity or in an error dialog.
 */
package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.database.DataProvider;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;
import in.aes.app.mobiusivibe.utils.Utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewConferenceActivity extends Activity {

	private MenuDrawer mDrawer;

	/**
	 * Read by val on the main thread and again by doInBackground when it builds the request.
	 */
	public EditText editConferenceCode, editFirstName, editLastName,
			editCompany, editE_mail, editCountry;

	ProgressDialog dlgProgress;
	public Context mContext;
	/**
	 * Holds val's latest result; an empty string means the form passed.
	 */
	String errormessage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDrawer = SlideMenu1.setMenu(this, R.layout.new_conference);
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		mContext = this;

		((TextView) findViewById(R.id.title)).setText("Conferences");
		editConferenceCode = (EditText) findViewById(R.id.editConferenceCode);
		editFirstName = (EditText) findViewById(R.id.editFirstName);
		editLastName = (EditText) findViewById(R.id.editLastName);
		editCompany = (EditText) findViewById(R.id.editCompany);
		editE_mail = (EditText) findViewById(R.id.editE_mail);
		editCountry = (EditText) findViewById(R.id.editCountry);
	}

	// The device back button returns to the conference list
	@Override
	public void onBackPressed() {
		myClickHandler(findViewById(R.id.back));
	}

	public void myClickHandler(View view) {

		switch (view.getId()) {
		// Back always opens the conference list rather than the previous screen, for both the
		// header button and the device back key.
		case R.id.back:

			Intent i = new Intent(this, ConferencesActivity.class);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_left1,
					R.anim.slide_out_right1);
			finish();
			break;

		case R.id.btn_upload:

			errormessage = val();
			System.out.println("errormessage  >  >   >" + errormessage);
			if (errormessage.length() > 0) {
				Utility.showMyDialog(mContext, errormessage);

			} else {
				new UpdateConferenceTask().execute();
			}

			break;
		case R.id.btnSlidemenu:
			mDrawer.openMenu();
			break;

		}

	}

	/**
	 * Adds one line per problem so all of them show together. Example: an empty first name and the
	 * email "a@b" give "Please enter the First Name.\nInvalid email address\n", because the
	 * pattern needs a final dot part of at least two letters. Emptiness is tested on untrimmed
	 * text, so whitespace-only fields other than email pass.
	 */
	public String val() {

		String errMessgae = "";
		if (editConferenceCode.getText().toString().length() <= 0) {
			errMessgae += "Please enter the Conference Code.\n";
		}
		if (editFirstName.getText().toString().length() <= 0) {
			errMessgae += "Please enter the First Name.\n";
		}
		if (editLastName.getText().toString().length() <= 0) {
			errMessgae += "Please enter the Last Name.\n";
		}
		if (editCompany.getText().toString().length() <= 0) {
			errMessgae += "Please enter the Company.\n";
		}
		if (editE_mail.getText().toString().length() <= 0) {
			errMessgae += "Please enter the Email Id.\n";
		} else {
			System.out.println("ELSE ......");
			// Only the email is trimmed before matching, so "   " passes the empty check but fails
			// the pattern.
			if (!(editE_mail
					.getText()
					.toString()
					.trim()
					.matches("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$"))) {
				errMessgae += "Invalid email address\n";
			}
		}

		if (editCountry.getText().toString().length() <= 0) {
			errMessgae += "Please enter the Country.\n";
		}

		System.out.println("errmesage--->" + errMessgae);
		return errMessgae;
	}

	/**
	 * Trims the value, form-encodes it as UTF-8, then turns the "+" used for spaces into "%20"; a
	 * literal plus is already "%2B" and is unaffected. Example: " Ann Lee " becomes "Ann%20Lee".
	 */
	private static String encodeParam(String value)
			throws UnsupportedEncodingException {
		return URLEncoder.encode(value.trim(), "UTF-8").replace("+", "%20");
	}

	// Registers for a conference with the entered code and user details
	private class UpdateConferenceTask extends AsyncTask<Void, Void, String> {
		private Looper mLooper;
		/**
		 * These defaults stand when the register array is empty or the request fails before any
		 * entry is read, so the result is not "1" and the error dialog shows this text.
		 */
		String st = "Invalid Conference Code";
		String msg = "Invalid Conference Code";
		String name = "", description = "";

		// --------------------- On Pre Execute -------------------
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Offline, the task is cancelled before the request, so onPostExecute does not run and
			// no dialog appears.
			if (!MobiusApp.appContext.isOnline(NewConferenceActivity.this.mContext)) {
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

				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				mLooper = Looper.myLooper();

				// Each field is encoded on its own, so characters such as & or = in user input
				// stay inside their parameter.
				String email = encodeParam(editE_mail.getText().toString());
				String code = encodeParam(editConferenceCode.getText()
						.toString());
				String Fname = encodeParam(editFirstName.getText().toString());
				String Lname = encodeParam(editLastName.getText().toString());
				String company = encodeParam(editCompany.getText().toString());
				String country = encodeParam(editCountry.getText().toString());

				String url = "http://203.0.113.22/ivibexl/server-register-json.asp?email=" + email
						+ "&ccode=" + code + "&Fname=" + Fname + "&Lname="
						+ Lname + "&company=" + company + "&country="
						+ country;
				System.out.println("Request " + url);

				StringBuffer response = MobiusApp.appContext.getData(
						NewConferenceActivity.this.mContext, url, "");
				System.out.println("Response " + response.toString());
				JSONObject jobj = new JSONObject(response.toString());
				// Expects a register array whose entries carry status and description, plus
				// collectionname, token and version when the status is "1".
				JSONArray listRefery = jobj.getJSONArray("register");

				System.out.println("listRefCollection Length :  "
						+ listRefery.length());

				MobiusApp.editor.putInt("RefCollection_Length",
						listRefery.length());

				for (int i = 0; i < listRefery.length(); i++) {

					JSONObject jobjectReference = listRefery.getJSONObject(i);

					// With several entries, the last one's status and description decide what the
					// user is shown.
					st = jobjectReference.getString("status");
					description = jobjectReference.getString("description");
					System.out.println("Name : " + name);
					System.out.println("Description : " + description);
					msg = jobjectReference.getString("description");

					if (st.equalsIgnoreCase("1")) {

						// Store the registered conference
						String conference_name = jobjectReference
								.getString("collectionname");
						String conference_token = jobjectReference
								.getString("token");
						String conference_current_version = jobjectReference
								.getString("version");

						// Name and token are committed at once, so they persist even if a later
						// entry throws before the final commit.
						MobiusApp.editor.putString("Con_Name",
								conference_name);
						MobiusApp.editor.putString("Con_Token", conference_token);
						MobiusApp.editor.commit();

						ContentValues conference_values = new ContentValues();
						conference_values.put("conference_name",
								conference_name);
						conference_values.put("conference_token",
								conference_token);
						conference_values.put("conference_version",
								conference_current_version);
						// The conference version is stored only in this database row, not in
						// preferences.
						getContentResolver().insert(
								DataProvider.CONFERENCE_URI, conference_values);
						System.out.println("Insert value : "
								+ conference_values.toString());

					}

				}

				MobiusApp.editor.commit();

			} catch (Exception e) {
				Log.e("Exception", e.getMessage(), e);
				msg = "Invalid Conference Code";
			}

			return st;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (dlgProgress != null && dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}

			// The result is the status returned by doInBackground; only "1", in any letter case,
			// counts as success.
			if (result.equalsIgnoreCase("1")) {

				System.out.println("Success.....");
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NewConferenceActivity.this.mContext);
				// Because the dialog is cancelable, back closes it without running the OK handler,
				// leaving the user on the form.
				builder.setCancelable(true);
				builder.setMessage(msg);
				builder.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();

								// Sync_Flag is reset to 0 and committed before the conference list
								// opens.
								MobiusApp.editor.putInt("Sync_Flag", 0);
								MobiusApp.editor.commit();
								Intent cn = new Intent(NewConferenceActivity.this,
										ConferencesActivity.class);
								startActivity(cn);
								overridePendingTransition(
										R.anim.slide_in_left1,
										R.anim.slide_out_right1);
								finish();

							}

						});

				builder.show();

			} else {
				// Falls back to the default text when the server's description is empty.
				if (msg.length() > 0) {
					Utility.showMyDialog(NewConferenceActivity.this.mContext, msg);
				} else {
					Utility.showMyDialog(NewConferenceActivity.this.mContext,
							"Invalid Conference Code");
				}

			}
		}
	}
}
