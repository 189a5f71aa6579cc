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

/**
 * Certification screen with a list of three sections. The server text and the two fixed texts
 * share one text pane.
 */
public class CertificationActivity extends Activity {

	private MenuDrawer mDrawer;
	public Context mContext;
	ProgressDialog dlgProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDrawer = SlideMenu1.setMenu(this, R.layout.certification);
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		mContext = this;
		((TextView) findViewById(R.id.title)).setText("Certification");
		
		// Loading starts at once. When it completes, onPostExecute hides the list and shows the
		// text pane, so the list stays visible only if the task was cancelled offline.
		new UpdateConferenceTask().execute();
		
	}

	@Override
	public void onBackPressed() {
		myClickHandler(findViewById(R.id.back));
	}

	/**
	 * My Click handler function
	 * 
	 * @param view
	 */
	public void myClickHandler(View view) {
		switch (view.getId()) {

		case R.id.back:
			// From a section's text, back shows the list again; from the list it goes to
			// MainActivity.
			if (findViewById(R.id.scrollView1).getVisibility() == View.VISIBLE) {
				((TextView) findViewById(R.id.title)).setText("Certification");
				findViewById(R.id.scrollView1).setVisibility(View.GONE);
				findViewById(R.id.linearLayout1).setVisibility(View.VISIBLE);
				break;
			}
			startActivity(new Intent(CertificationActivity.this,MainActivity.class));  
			overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
			finish();
			break;

		case R.id.layoutAboutMIBoC:
			// An AsyncTask can run only once, so each click creates a new task and fetches again.
			new UpdateConferenceTask().execute();
			break;

		case R.id.layoutCertificationRequirements:
			((TextView) findViewById(R.id.title)).setText("Certification Requirements");
			overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
			// Swaps the list for the text pane. All sections write into the same textView1, so the
			// most recent choice replaces the previous text.
			findViewById(R.id.linearLayout1).setVisibility(View.GONE);
			findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView1)).setText(R.string.txtCert_two);
			break;
			
		case R.id.layoutAccreditation:
			((TextView) findViewById(R.id.title)).setText("Accreditation");
			overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
			findViewById(R.id.linearLayout1).setVisibility(View.GONE);
			findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.textView1)).setText(R.string.txtCert_three);
			break;
		case R.id.btnSlidemenu:
			mDrawer.openMenu();
			break;
		}
	}
	
	/**
     * 
     *  Get Data form server for mobius.
     *
     */
    private class UpdateConferenceTask extends AsyncTask<Void, Void, String> {
		private Looper mLooper;

		String st = "Network Connection Error", msg = "Network Connection Error",mTitle="",mDecHtml="",mWeblink="";
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        if (MobiusApp.appContext.isOnline(mContext)) {
	        	
	        } else {
	        	// Offline cancellation skips onPostExecute, so the list is not hidden and no
	        	// dialog is shown.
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
	    protected String doInBackground(Void... unused) {
	        try {
	        	
	        	// Looper.prepare() throws if the reused pool thread already has a looper, so the
	        	// call is guarded.
	        	if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				mLooper = Looper.myLooper();
				String strUrl = "http://203.0.113.10/ivibexl/server-getMarketing-json.asp?subject=certification";
				
				System.out.println("Request "+strUrl);
				StringBuffer buffer = MobiusApp.appContext.getData(mContext, strUrl, "");
				System.out.println("Response "+buffer.toString());
				
				JSONObject result = new JSONObject(buffer.toString());
				
				JSONObject marketingObj = result.getJSONObject("marketing");
				
				mTitle		= marketingObj.getString("title");
				mDecHtml	= marketingObj.getString("descriptionHTML");
				// This key must include the leading space. A missing key throws and leaves only
				// mWeblink empty.
				mWeblink	= marketingObj.getString(" weblink");
				
				System.out.println("mTitle : "+mTitle);
				System.out.println("mDecHtml : "+mDecHtml);
				System.out.println("mWeblink : "+mWeblink);
				
			} catch (Exception e) {
				Log.e("Exception", e.getMessage(), e);
				msg = "Network Connection Error";
			}
			return st;
	    }

	    @Override
	    protected void onPostExecute(String unused) {
			super.onPostExecute(unused);
			// This runs after both success and a caught exception. In the failure case it shows
			// the empty defaults and still hides the list.
			if (dlgProgress != null && dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}
			
			((TextView) findViewById(R.id.title)).setText(mTitle);
    		
			((TextView)findViewById(R.id.textView1)).setText((Html.fromHtml(mDecHtml+"\n\n Web Link : "+mWeblink+"\n\n")));
			
			overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
			findViewById(R.id.linearLayout1).setVisibility(View.GONE);
			findViewById(R.id.scrollView1).setVisibility(View.VISIBLE);
    		
		}
	}
}
