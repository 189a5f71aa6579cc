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
 * Shows the "about" marketing text fetched from the server, hosted inside the slide menu drawer.
 */
public class AboutMobiusActivity extends Activity{
	
	private MenuDrawer mDrawer;
	public Context mContext;
	ProgressDialog dlgProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// No setContentView is called, so every findViewById below depends on this call having set
		// the layout. Keep it first.
		mDrawer = SlideMenu1.setMenu(this,R.layout.about_mobius);
		// The drawer opens only through btnSlidemenu, never by swiping.
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		mContext = this;
		((TextView) findViewById(R.id.title)).setText("About Mobius");
		new UpdateAboutTask().execute();
	}

	@Override
	public void onBackPressed() {
		// Hardware back takes the same path as the on-screen back button, which opens
		// MainActivity.
		myClickHandler(findViewById(R.id.back));
	}
	
	/**
	 * My Click handler function
	 * @param view
	 */
    public void myClickHandler( View view ) {
        switch( view.getId() ) {

            case R.id.back	:
            	startActivity(new Intent(AboutMobiusActivity.this,MainActivity.class));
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
    private class UpdateAboutTask extends AsyncTask<Void, Void, String> {
		private Looper mLooper;

		String st = "Network Connection Error", msg = "Network Connection Error",mTitle="",mDecHtml="",mWeblink="";
	    @Override
	    protected void onPreExecute() {
	        super.onPreExecute();
	        if (MobiusApp.appContext.isOnline(mContext)) {
	        	
	        } else {
	        	// Cancelling here means doInBackground and onPostExecute never run, so no dialog
	        	// appears and the title stays "About Mobius".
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
	        	
	        	// prepare() throws if the thread already has a looper, and pooled AsyncTask
	        	// threads are reused, so check first.
	        	if (Looper.myLooper() == null) {
					Looper.prepare();
				}
				mLooper = Looper.myLooper();
				String strUrl = "http://203.0.113.10/ivibexl/server-getMarketing-json.asp?subject=about";
				
				System.out.println("Request "+strUrl);
				StringBuffer buffer = MobiusApp.appContext.getData(mContext, strUrl, "");
				System.out.println("Response "+buffer.toString());
				
				JSONObject result = new JSONObject(buffer.toString());
				
				JSONObject marketingObj = result.getJSONObject("marketing");
				
				mTitle		= marketingObj.getString("title");
				mDecHtml	= marketingObj.getString("descriptionHTML");
				// The key starts with a space and must match the response exactly. If it is
				// missing, getString throws and mWeblink stays empty, while the title and
				// description keep their parsed values.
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
			// This also runs after a failed fetch, and then it shows the empty defaults.
			// Html.fromHtml collapses "\n\n" into a space, so "Web Link" follows the description
			// inline.
			if (dlgProgress != null && dlgProgress.isShowing()) {
				dlgProgress.dismiss();
			}
			
			((TextView) findViewById(R.id.title)).setText(mTitle);
    		
			((TextView)findViewById(R.id.textView1)).setText((Html.fromHtml(mDecHtml+"\n\n Web Link : "+mWeblink+"\n\n")), TextView.BufferType.SPANNABLE);
    		
		}
	}
}
