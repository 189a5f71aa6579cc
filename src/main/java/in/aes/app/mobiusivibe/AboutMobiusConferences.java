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
 * Shows the "conferences" marketing text from the server inside the slide menu drawer.
 */
public class AboutMobiusConferences extends Activity{
	
	private MenuDrawer mDrawer;
	public Context mContext;
	ProgressDialog dlgProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The layout is set only through the drawer, so the findViewById calls below need this
		// call to run first.
		mDrawer = SlideMenu1.setMenu(this,R.layout.about_mobius_conference);
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		mContext = this;
		((TextView) findViewById(R.id.title)).setText("About Mobius Conferences");
		new UpdateConferenceTask().execute();
	}
	
	@Override
	public void onBackPressed() {
		// Back always returns to ConferencesActivity through the shared handler, not to whatever
		// screen came before.
		myClickHandler(findViewById(R.id.back));
	}
	
	/**
	 * My Click handler function
	 * @param view
	 */
    public void myClickHandler( View view ) {
        switch( view.getId() ) {

            case R.id.back	:
            	startActivity(new Intent(AboutMobiusConferences.this,ConferencesActivity.class));
	    		overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
	    		finish();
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
	        	// When offline, the cancelled task skips both the background fetch and
	        	// onPostExecute, so the title keeps "About Mobius Conferences".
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
	        	
	        	// Guard the prepare() call: it throws on a thread that already has a looper, which
	        	// a reused pool thread can.
	        	if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				mLooper = Looper.myLooper();
				String strUrl = "http://203.0.113.10/ivibexl/server-getMarketing-json.asp?subject=conferences";
				
				System.out.println("Request "+strUrl);
				StringBuffer buffer = MobiusApp.appContext.getData(mContext, strUrl, "");
				System.out.println("Response "+buffer.toString());
				
				JSONObject result = new JSONObject(buffer.toString());
				
				JSONObject marketingObj = result.getJSONObject("marketing");
				
				mTitle		= marketingObj.getString("title");
				mDecHtml	= marketingObj.getString("descriptionHTML");
				// The leading space is part of the key. A missing key throws after title and
				// description are already set, leaving only the link empty.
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
			// The dialog exists only when the online check passed. After a caught exception this
			// still runs and writes the empty defaults into both views.
			if (dlgProgress != null && dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}
			
			((TextView) findViewById(R.id.title)).setText(mTitle);
    		
			((TextView)findViewById(R.id.textViewConference)).setText((Html.fromHtml(mDecHtml+"\n\n Web Link : "+mWeblink+"\n\n")));
    		
		}
	}
}
