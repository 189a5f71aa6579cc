/*
 * Shows a training screen whose title and HTML body come from a server as JSON, with a spinner
 * shown while loading. onCreate places the layout inside a side-menu drawer and starts
 * UpdateTrainingTask. The task's onPreExecute stops the load when offline and otherwise shows the
 * spinner. doInBackground parses the "marketing" object into three string fields. onPostExecute
 * writes those fields into the views and swaps the loading layout for the scroll view.
 * myClickHandler routes taps to the drawer, to MainActivity, to a web page in ViewPage, or to a
 * fresh reload.
 */
package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONObject;

public class TrainingActivity extends Activity {

	/**
	 * Shared by every task instance: it is created in onPreExecute only when online, so it stays
	 * null until the first online load.
	 */
	ProgressDialog dlgProgress;

	/**
	 * Must be set before any task starts, because the task uses it for the online check, the
	 * dialog and getData.
	 */
	public Context mContext;

	private MenuDrawer mDrawer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mDrawer = SlideMenu1.setMenu(this, R.layout.training);
		// With touch opening disabled, the drawer opens only through openMenu in myClickHandler.
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

		mContext = this;

		TextView tv = (TextView) findViewById(R.id.title);
		tv.setText("Training");

		// Runs after mContext is assigned, since onPreExecute reads it at once.
		new UpdateTrainingTask().execute();

	}

	private class UpdateTrainingTask extends
			AsyncTask<Void, Void, String> {

		String st = "Network Connection Error", msg = "Network Connection Error";

		/**
		 * These start empty, so after a failed fetch onPostExecute writes empty text into both
		 * views.
		 */
		String mTitle = "", mDecHtml = "", mWeblink = "";

		private Looper mLooper;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!MobiusApp.appContext.isOnline(mContext)) {
				// Cancelling before the background work starts makes AsyncTask call onCancelled
				// instead of onPostExecute, so no dialog appears and the views stay unchanged.
				cancel(true);
				return;
			}

			dlgProgress = new ProgressDialog(mContext);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCanceledOnTouchOutside(false);
			dlgProgress.setMessage("Please wait while loading...");
			dlgProgress.show();

		}

		@Override
		protected String doInBackground(Void... arg0) {

			try {
				// Looper.prepare throws if the thread already has a looper, so it is called only
				// when none exists yet.
				if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				mLooper = Looper.myLooper();

				String URL = "", REQUEST = "";

				URL = "http://203.0.113.10/ivibexl/server-getMarketing-json.asp?subject="
						+ "training";

				System.out.println("Request " + URL + REQUEST);

				String XmlData = MobiusApp.appContext.getData(
						mContext, URL, REQUEST).toString();

				System.out.println("Response " + XmlData);

				JSONObject json = new JSONObject(XmlData)
						.getJSONObject("marketing");

				// Fields fill in order, so if a later getString throws, the earlier values remain;
				// for example, the title can show while the web link stays "".
				mTitle = json.getString("title");

				mDecHtml = json.getString("descriptionHTML");

				mWeblink = json.getString(" weblink");

				System.out.println("mTitle : " + mTitle);

				System.out.println("mDecHtml : " + mDecHtml);

				System.out.println("mWeblink : " + mWeblink);

			} catch (Exception e) {
				Log.e("Exception", e.getMessage(), e);
				msg = "Network Connection Error";
			}

			// onPostExecute reads the fields, not this return value.
			return st;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Dismisses the dialog only if it exists and is still up.
			if (dlgProgress != null && dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}

			TextView tv = (TextView) findViewById(R.id.title);
			tv.setText(mTitle);

			tv = (TextView) findViewById(R.id.textView1);
			// The text is parsed as HTML, so markup in descriptionHTML renders as styled spans;
			// BufferType.SPANNABLE lets those spans stay editable.
			tv.setText(Html.fromHtml(mDecHtml + "\n\n" + " Web Link : "
					+ mWeblink + "\n\n"), TextView.BufferType.SPANNABLE);

			overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
			findViewById(R.id.linearLayout1).setVisibility(View.GONE);
			findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);

		} // onPostExecute()
	}// UpdateTrainingTask

	public void onBackPressed() {
		// The hardware back key follows the same path as the on-screen back button.
		myClickHandler(findViewById(R.id.back));
	}// onBackPressed

	public void myClickHandler(View target) {
		Intent intent;
		switch (target.getId()) {

		case R.id.btnSlidemenu:
			mDrawer.openMenu();
			break;

		case R.id.back:
			overridePendingTransition(R.anim.slide_in_left1,
					R.anim.slide_out_right1);
			// Opens MainActivity and then finishes this activity, so back does not return here.
			intent = new Intent(TrainingActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
			break;

		case R.id.layoutSampleClass: {

			intent = new Intent(TrainingActivity.this, ViewPage.class);

			intent.putExtra("Page_Url",
					"http://www.acme-academy.example/site2/landing.asp?LinkID=105");
			intent.putExtra("Activity_Name", "TrainingActivity");
			intent.putExtra("Page_Name", "Acme Training");

			startActivity(intent);
			break;
		}

		case R.id.layoutUniqueBenefits: {
			// An AsyncTask instance runs only once, so each tap creates a new task.
			new UpdateTrainingTask().execute();
			break;
		}
		}// switch
	}// myClickHandler
}
