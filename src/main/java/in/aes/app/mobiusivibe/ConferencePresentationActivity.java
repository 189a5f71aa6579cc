/*
 * Shows the chosen conference's title and logo, then builds two auto-rotating ViewFlippers of
 * sponsor logos from sponsor entries cached in shared preferences under index-suffixed keys.
 * Entries flagged premier go to majorList and the major flipper, and the others go to
 * exhibitorsList and the exhibitors flipper. Each flipper's children are added in the same order
 * as its list, so a tap opens ViewPage with the URL and name of the sponsor at the displayed child
 * index. UpdateConferenceTask fetches the same sponsor fields from the server as JSON and adds
 * them to the same two lists.
 */
package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;
import in.aes.app.mobiusivibe.utils.ConferenceSponsorsDetails;
import in.aes.app.mobiusivibe.utils.ImageLoader;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConferencePresentationActivity extends Activity{

	private static String[] dataObjects = new String[] { "Text #1", "Text #2",	"Text #3", "Text #4", "Text #5", "Text #6", "Text #7",
		"Text #8", "Text #9", "Text #10" };

	ProgressDialog dlgProgress;
	public Context mContext;
	private MenuDrawer mDrawer;
	
	ArrayList<ConferenceSponsorsDetails> majorList;
	ArrayList<ConferenceSponsorsDetails> exhibitorsList;
	private ViewFlipper majorSpViewFlipper;
	private ViewFlipper exhibitorsViewFlipper;
	Animation in,out;

	int[] majorSpImages = { R.drawable.sponsor_logo, R.drawable.azima_logo };
	int[] exhibitorsImages = { R.drawable.sponsor_logo, R.drawable.azima_logo };

	ImageLoader imageLoader;
	public ImageView imageView2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		mDrawer = SlideMenu1.setMenu(ConferencePresentationActivity.this, R.layout.presentation_details);
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

		majorList = new ArrayList<ConferenceSponsorsDetails>();
		exhibitorsList = new ArrayList<ConferenceSponsorsDetails>();

		// The conference name was stored in preferences under "Con_Name" earlier and falls back to
		// an empty title.
		String conName = MobiusApp.sharedPreferences.getString("Con_Name", "");
		MobiusApp.sharedPreferences.getString("Con_Token", "");
		imageLoader = new ImageLoader(mContext);
		
		in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
		out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);

		((TextView) findViewById(R.id.title)).setText(conName);

		imageView2 = (ImageView) findViewById(R.id.imageView2);
		// The logo address is built from a fixed conference name and passed to ImageLoader along
		// with the target view.
		imageLoader.DisplayImage(
	    		"http://203.0.113.10/ivibexl/logos/" + "IMVAC-Orlando-2016" + ".jpg",
	    		imageView2);

		majorSpViewFlipper = (ViewFlipper) findViewById(R.id.majorSpViewFlipper);
		exhibitorsViewFlipper = (ViewFlipper) findViewById(R.id.exhibitorsViewFlipper);
		majorSpViewFlipper.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = 
						new Intent(ConferencePresentationActivity.this, ViewPage.class);
				
				// The displayed child index is used directly as a list index, so this needs
				// majorList to hold an entry for every flipper child, starting at index 0.
				intent.putExtra("Page_Url",
						majorList.get(majorSpViewFlipper.getDisplayedChild()).getCompanyURL());

				intent.putExtra("Activity_Name", "ConferencePresentationActivity");
				intent.putExtra("Page_Name",
						majorList.get(majorSpViewFlipper.getDisplayedChild()).getCompanyname());
				
				startActivity(intent);
			}
		});
		
		// A count of 0 (also the default when nothing was stored) skips the loop and leaves both
		// flippers empty.
		int len = MobiusApp.sharedPreferences.getInt("Sponsors_Length",0);
		
		System.out.println("Length() : " + len);
		// Each field for sponsor i is read from its own key, so i = 2 reads
		// "Sponsors_CompanyName_2", "Sponsors_CompanyURL_2", "Sponsors_CompanyLogo_2" and
		// "Sponsors_Premier_2".
		for (int i = 0; i < len; i++) {
			
			String Sponsors_CompanyName = 
					MobiusApp.sharedPreferences.getString("Sponsors_CompanyName_" + i, "");
			String Sponsors_CompanyURL = 
					MobiusApp.sharedPreferences.getString("Sponsors_CompanyURL_" + i, "");
			String Sponsors_CompanyLogo = 
					MobiusApp.sharedPreferences.getString("Sponsors_CompanyLogo_" + i, "");
			boolean Sponsors_Premier = 
					MobiusApp.sharedPreferences.getBoolean("Sponsors_Premier_" + i, false);
					
			System.out.println("Sponsors_CompanyName_  : " + Sponsors_CompanyName);
			System.out.println("Sponsors_CompanyURL_  : " + Sponsors_CompanyURL);
			System.out.println("Sponsors_CompanyLogo_  : " + Sponsors_CompanyLogo);
			System.out.println("Sponsors_Premier_  : " + Sponsors_Premier);
			
			// A missing premier flag defaults to false, so such a sponsor is listed among the
			// exhibitors.
			if(Sponsors_Premier){
			
				ConferenceSponsorsDetails con_spd = 
						new ConferenceSponsorsDetails();
				con_spd.setCompanyname(Sponsors_CompanyName);
				con_spd.setCompanylogo(Sponsors_CompanyLogo);
				con_spd.setCompanyURL(Sponsors_CompanyURL);
				con_spd.setPremier(Sponsors_Premier);
				majorList.add(con_spd);
				
			}else {
				ConferenceSponsorsDetails con_spd = 
						new ConferenceSponsorsDetails();
				con_spd.setCompanyname(Sponsors_CompanyName);
				con_spd.setCompanylogo(Sponsors_CompanyLogo);
				con_spd.setCompanyURL(Sponsors_CompanyURL);
				con_spd.setPremier(Sponsors_Premier);
				exhibitorsList.add(con_spd);
			}
		}

		for (int i = 0; i < majorList.size(); i++) {
	    	
			ImageView image = new ImageView(this);
			// Spaces in the logo address are escaped, so "Acme Logo.png" is requested as
			// "Acme%20Logo.png".
			imageLoader.DisplayImage(
		    		(majorList.get(i).getCompanylogo()).replace(" ","%20"),
		    		image);
			 majorSpViewFlipper.addView(image);
	    }  
		
		majorSpViewFlipper.setInAnimation(in);
		majorSpViewFlipper.setOutAnimation(out);
		// Each logo stays for 4000 ms, and auto-start begins rotating when the flipper is attached
		// to the window.
		majorSpViewFlipper.setFlipInterval(4000);
		majorSpViewFlipper.setAutoStart(true);
	     
		for (int i = 0; i < exhibitorsList.size(); i++) {
	    	
			ImageView image = new ImageView(this);
			imageLoader.DisplayImage(
					(exhibitorsList.get(i).getCompanylogo()).replace(" ","%20"),
		    		image);
			 exhibitorsViewFlipper.addView(image);
	    }  
		
		exhibitorsViewFlipper.setInAnimation(in);
		exhibitorsViewFlipper.setOutAnimation(out);
		exhibitorsViewFlipper.setFlipInterval(4000);
		exhibitorsViewFlipper.setAutoStart(true);
		
		exhibitorsViewFlipper.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = 
						new Intent(ConferencePresentationActivity.this, ViewPage.class);
				
				intent.putExtra("Page_Url",
						exhibitorsList.get(exhibitorsViewFlipper.getDisplayedChild()).getCompanyURL());

				intent.putExtra("Activity_Name", "ConferencePresentationActivity");
				intent.putExtra("Page_Name",
						exhibitorsList.get(exhibitorsViewFlipper.getDisplayedChild()).getCompanyname());
				
				startActivity(intent);				
			}
		});

	}

	@Override
	public void onBackPressed() {

		// Back is routed through the same handler as the on-screen back view, so both return to
		// the conference list.
		myClickHandler((findViewById(R.id.back)));
	}

	/**
	 * Dispatches by the clicked view's id; the back and presentation cases each start another
	 * screen and finish this one so it does not remain on the stack.
	 */
	public void myClickHandler(View v) {
		switch (v.getId()) {
		case R.id.btnSlidemenu:
			mDrawer.openMenu();
			break;
		case R.id.back:
			Intent intent = new Intent(ConferencePresentationActivity.this,ConferencesActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_left1,R.anim.slide_out_right1);
			
			finish();
			break;

		case R.id.btnViewPresentation:
			startActivity(new Intent(ConferencePresentationActivity.this,PresentationDetailsActivity.class));
			finish();
			overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
			break;

		}
	}

	/**
	 * Fetches the sponsor list for the stored "Con_Token" off the main thread behind a spinner
	 * dialog, sorting companies into the same two lists the flippers are built from.
	 */
	private class UpdateConferenceTask extends 
		AsyncTask<Void, Void, String> {
		String st = "Network Connection Error";
		String msg = "Network Connection Error";
		private Looper mLooper;
		String name = "";
		String description = "";
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// When offline the task is cancelled before the dialog is created; AsyncTask then
			// calls onCancelled instead of onPostExecute.
			if (!MobiusApp.appContext.isOnline(mContext)) {
				this.cancel(true);
				return;
			}

			dlgProgress = new ProgressDialog(mContext);
			dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dlgProgress.setCanceledOnTouchOutside(false);
			dlgProgress.setMessage("Please wait while loading...");
			dlgProgress.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Gives the worker thread a Looper if it has none, kept in mLooper.
				if (Looper.myLooper() == null)
					Looper.prepare();

				mLooper = Looper.myLooper();
				String Con_Token = 
						MobiusApp.sharedPreferences.getString("Con_Token", "");
				// The conference token is appended as the "token" query parameter; an empty token
				// is sent as "token=".
				String URLL = "http://203.0.113.10/ivibexl/server-getConferenceSponsors-json.asp?token=" + Con_Token;

				System.out.println("Request http://203.0.113.10/ivibexl/server-getConferenceSponsors-json.asp");

				StringBuffer strbuffer = 
						MobiusApp.appContext.getData(mContext, URLL, "");

				System.out.println("Response " + strbuffer.toString());

				majorList.clear();
				
				// Expects {"ConferenceSponsors":{"company":[...]}} with companyname, premier,
				// companyURL and companylogo on each entry; a missing key or bad JSON throws a
				// JSONException that the catch below logs.
				JSONObject jsonObject = new JSONObject(strbuffer.toString());

				JSONObject jsonObj = 
						jsonObject.getJSONObject("ConferenceSponsors");

				JSONArray jsonArray = jsonObj.getJSONArray("company");

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObjCompany = jsonArray.getJSONObject(i);

					String companyname = jsonObjCompany.getString("companyname");
					boolean premier = jsonObjCompany.getBoolean("premier");
					String companyURL = jsonObjCompany.getString("companyURL");
					String companylogo = jsonObjCompany.getString("companylogo");

					System.out.println("@@ companyname : " + companyname);
					System.out.println("@@   premier : " + premier);
					System.out.println("@@   companyURL : " + companyURL);
					System.out.println("@@   companylogo : " + companylogo);

					if(premier){
					
						ConferenceSponsorsDetails con_spd = 
								new ConferenceSponsorsDetails();
						con_spd.setCompanyname(companyname);
						con_spd.setCompanylogo(companylogo);
						con_spd.setCompanyURL(companyURL);
						con_spd.setPremier(premier);
						
						majorList.add(con_spd);
					}else {
						ConferenceSponsorsDetails con_spd = 
								new ConferenceSponsorsDetails();
						con_spd.setCompanyname(companyname);
						con_spd.setCompanylogo(companylogo);
						con_spd.setCompanyURL(companyURL);
						con_spd.setPremier(premier);
						
						exhibitorsList.add(con_spd);
						
					}
				} 
			} catch (Exception e) {
				// Any failure, including a network error, is logged here and the fixed message in
				// st is still returned, so onPostExecute runs either way.
				Log.e("Exception", e.getMessage(), e);
				msg = "Network Connection Error";

			}
			return st;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Checking isShowing first means the dialog is dismissed only if it is still on
			// screen.
			if (dlgProgress != null && dlgProgress.isShowing())
				dlgProgress.dismiss();
			
			// Only the resulting list sizes are printed; the flippers built in onCreate are not
			// changed here.
			System.out.println("majorList.size() : " + majorList.size());
			System.out.println("exhibitorsList.size() : " + exhibitorsList.size());
		}
	}
}
