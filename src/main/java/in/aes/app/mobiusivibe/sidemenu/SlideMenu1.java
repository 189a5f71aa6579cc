/*
 * Builds a left-side MenuDrawer whose menu is a ListView of SpotChecks rows, and sends a tap on
 * any row to a screen chosen from that row's section title and name. setMenu attaches the drawer,
 * fills the list from getList through a DataViewList adapter created on MobiusApp.appContext, and
 * installs the click router; refreshList later rebuilds the list and adapter for the same
 * ListView. The current rows live in the static array_list, and the last activity passed to
 * setMenu is kept in menuActivity. Most routes clear the task, slide the new screen in and finish
 * the caller, while some first save the selection through MobiusApp.editor for the next screen to
 * read.
 */
package in.aes.app.mobiusivibe.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import in.aes.app.mobiusivibe.AboutUsActivity;
import in.aes.app.mobiusivibe.CertificationActivity;
import in.aes.app.mobiusivibe.ComponentActivity;
import in.aes.app.mobiusivibe.ConferencePresentationActivity;
import in.aes.app.mobiusivibe.ConferencesActivity;
import in.aes.app.mobiusivibe.FaultActivity;
import in.aes.app.mobiusivibe.R;
import in.aes.app.mobiusivibe.RefernceTopicDetails;
import in.aes.app.mobiusivibe.SpectrumActivity;
import in.aes.app.mobiusivibe.SubscriptionActivity;
import in.aes.app.mobiusivibe.SymptomActivity;
import in.aes.app.mobiusivibe.TrainingActivity;
import in.aes.app.mobiusivibe.VibrationDiagnosticsActivity;
import in.aes.app.mobiusivibe.VibrationreferenceActivity;
import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.utils.SpotChecks;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class SlideMenu1 {

static ListView listView;
/**
 * Overwritten by each setMenu call, so it refers to the most recent activity that attached a
 * drawer.
 */
static Activity menuActivity;

/**
 * MobiusApp.appContext must already be set, because the adapter is created through it. The
 * list_view layout must contain mobile_list, or the lookup returns null and setAdapter throws.
 */
public static MenuDrawer setMenu(final Activity mActivity,int layoutId) {
	MenuDrawer mDrawer=MenuDrawer.attach(mActivity, Position.LEFT);
	mDrawer.setContentView(layoutId);
	
	mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
	mDrawer.setDropShadowEnabled(false);
	mDrawer.setBackgroundColor(mActivity.getResources().getColor(R.color.md__defaultBackground));
	// The menu layout has to be in place before the mobile_list lookup, since the list is found
	// through the activity's view tree.
	mDrawer.setMenuView(R.layout.list_view);

		
	array_list = new ArrayList<SpotChecks>();
	// getList builds a new six-entry list each time; the static field keeps it so refreshList can
	// clear it later.
	array_list=getList();
	menuActivity = mActivity;
	
	ListView lView  = (ListView) mActivity.findViewById(R.id.mobile_list);
	// DataViewList is an inner class of the application object, so it is created with that
	// instance as its outer object.
	lView.setAdapter(MobiusApp.appContext.new DataViewList(mActivity, array_list));

	lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Routing reads the label texts from the tapped row view, not the position or the list
			// entry, so it depends on the adapter writing the name, id and section title into
			// these three TextViews.
			TextView textName = (TextView) view.findViewById(R.id.textHeader);
			String sel_nam=textName.getText().toString();
			
			System.out.println("SELECTED_NAME : "+ textName.getText().toString());
			TextView textId = (TextView) view.findViewById(R.id.textView_id);
			String sel_id=textId.getText().toString();
			System.out.println("SELECTED_ID : "+ textId.getText().toString());
			TextView textTitle = (TextView) view.findViewById(R.id.textView_title);
			String sel_title=textTitle.getText().toString();
			System.out.println("SELECTED_TITLE : "+ textTitle.getText().toString());
			
			// Section titles are compared ignoring case, but the names in this section use equals
			// and must match exactly. Example: the row "Fault Conditions" from getList carries the
			// section "Vibration diagnostics", so this block runs, only the Fault Conditions check
			// matches, and FaultActivity starts.
			if(sel_title.equalsIgnoreCase("Vibration diagnostics")){
				
				
				// Both this row and the "About Mobius and MIBoC" row further down open
				// AboutUsActivity.
				if(sel_nam.equals("About, Help and Credits")){
					System.out.println("Name: " + mActivity.getClass().getSimpleName());
					mActivity.startActivity(new Intent(mActivity, AboutUsActivity.class).
								putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
							setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
					mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
					mActivity.finish();
				}
				if(sel_nam.equals("Home")){
					System.out.println("Name: " + mActivity.getClass().getSimpleName());
					mActivity.startActivity(new Intent(mActivity, VibrationDiagnosticsActivity.class).
								putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
							setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
					mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
					mActivity.finish();
				}
				if(sel_nam.equals("Spectral Symptoms")){
					System.out.println("Name: " + mActivity.getClass().getSimpleName());
					mActivity.startActivity(new Intent(mActivity, SymptomActivity.class).
								putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
							setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
					mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
					mActivity.finish();
				}
				if(sel_nam.equals("Fault Conditions")){
					System.out.println("Name: " + mActivity.getClass().getSimpleName());
					mActivity.startActivity(new Intent(mActivity, FaultActivity.class).
								putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
							setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
					mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
					mActivity.finish();
				}
				if(sel_nam.equals("Machine Components")){
					System.out.println("Name: " + mActivity.getClass().getSimpleName());
					mActivity.startActivity(new Intent(mActivity, ComponentActivity.class).
								putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
							setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
					mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
					mActivity.finish();
				}
				if(sel_nam.equals("Browse Spectra")){
					System.out.println("Name: " + mActivity.getClass().getSimpleName());
					mActivity.startActivity(new Intent(mActivity, SpectrumActivity.class).
								putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
							setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
					mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
					mActivity.finish();
				}
				
			}
			if(sel_title.equalsIgnoreCase("Vibration Reference"))
			{
				// A row whose name equals its section title opens the section's own screen; any
				// other name in this section is treated as a topic and opens its details.
				if(sel_nam.equalsIgnoreCase("Vibration Reference"))
				{
					System.out.println("Name: " + mActivity.getClass().getSimpleName());
					mActivity.startActivity(new Intent(mActivity, VibrationreferenceActivity.class).
								putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
							setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
					mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
					mActivity.finish();
				}
				else
				{
					// commit writes synchronously, so the name and id are stored before
					// RefernceTopicDetails starts and reads them.
					MobiusApp.editor.putString("Ref_Selection_Name", sel_nam);
					MobiusApp.editor.putString("Ref_Selection_ID", sel_id);
					MobiusApp.editor.commit();
					// Inside the listener, getClass() is the anonymous listener class rather than
					// mActivity's class, so the Activity_Name sent here differs from the other
					// branches.
					System.out.println("Name: " + getClass().getSimpleName());
					mActivity.startActivity(new Intent(mActivity, RefernceTopicDetails.class).
								putExtra("Activity_Name", getClass().getSimpleName()).
							setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
					mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
					mActivity.finish();
				}
			}
			if(sel_title.equalsIgnoreCase("Conferences"))
			{
				if(sel_nam.equalsIgnoreCase("Conferences"))
				{
					System.out.println("Name: " + mActivity.getClass().getSimpleName());
					mActivity.startActivity(new Intent(mActivity, ConferencesActivity.class).
								putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
							setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
					mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
					mActivity.finish();
				}
				else
				{
					// The conference's name and its id, saved as Con_Token, are handed to
					// ConferencePresentationActivity through preferences rather than intent
					// extras.
					MobiusApp.editor.putString("Con_Name", sel_nam);
					MobiusApp.editor.putString("Con_Token", sel_id);
					MobiusApp.editor.commit();
					// This intent carries no flags and no extra, so the rest of the task is kept;
					// the caller is still finished, and the animation is set after finish.
					mActivity.startActivity(new Intent(mActivity, ConferencePresentationActivity.class));
					mActivity.finish();
					mActivity.overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
				}
				
			}
			// For these four sections, only the row whose name equals the title has a route; any
			// other name under them matches no branch and the tap does nothing.
			if(sel_title.equalsIgnoreCase("Training") && sel_nam.equalsIgnoreCase("Training")){
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, TrainingActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
			
			if(sel_title.equalsIgnoreCase("Certification") && sel_nam.equalsIgnoreCase("Certification")){
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, CertificationActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
			if(sel_title.equalsIgnoreCase("Subscription") && sel_nam.equalsIgnoreCase("Subscription")){
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, SubscriptionActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
			if(sel_title.equalsIgnoreCase("About Mobius and MIBoC") && sel_nam.equalsIgnoreCase("About Mobius and MIBoC")){
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, AboutUsActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}

		}
		
	});
	
	// Set to allow seekbar to be draggable when opening the menu
	mDrawer.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
		
		@Override
		public boolean isViewDraggable(View v, int dx, int x, int y) {
			// A SeekBar keeps its own drag, so moving its thumb does not open the menu; any other
			// view lets the drawer handle the swipe.
			return v instanceof SeekBar;
		}
	});
	return mDrawer;
}

/**
 * Shared by every drawer. setMenu and refreshList both replace it with a new list.
 */
static ArrayList<SpotChecks> array_list=new ArrayList<SpotChecks>();

/**
 * mActivity must already hold a drawer from setMenu, or mobile_list is not found and setAdapter
 * throws NullPointerException.
 */
public static void refreshList(Activity mActivity)
{
	 // The old list is emptied before the field is pointed at a fresh list from getList.
	 array_list.clear();
	 array_list=getList();
	ListView lView= (ListView) mActivity.findViewById(R.id.mobile_list);
	// A new adapter is installed each time, so the ListView shows the fresh list rather than the
	// one that was just cleared.
	lView.setAdapter(MobiusApp.appContext.new DataViewList(mActivity, array_list));
	
}
/**
 * Builds the menu in display order: the "Home" row first, then five sub-items, six entries in
 * total.
 */
public static ArrayList<SpotChecks> getList(){
	ArrayList<SpotChecks> sList=new ArrayList<SpotChecks>();
	// "Home" uses the three-argument constructor with its own icon, and its section title
	// "Vibration diagnostics" matches the first block of the click router.
	SpotChecks mob = new SpotChecks("Home", R.drawable.icon_vib_diag,"Vibration diagnostics");
	// Sub-items of the "Vibration diagnostics" section
	int key=-1;
	sList.add(mob);
	String addSelection="Vibration diagnostics";
	// Each sub-item gets key -1, the left-arrow icon and the section addSelection, which is the
	// text the router expects in textView_title for these rows.
	sList.add(new SpotChecks(key, R.drawable.left_arrow,"About, Help and Credits",-1,addSelection));
	sList.add(new SpotChecks(key,R.drawable.left_arrow,"Spectral Symptoms",-1,addSelection));
	sList.add(new SpotChecks(key,R.drawable.left_arrow,"Fault Conditions",-1,addSelection));
	sList.add(new SpotChecks(key,R.drawable.left_arrow,"Machine Components",-1,addSelection));
	sList.add(new SpotChecks(key,R.drawable.left_arrow,"Browse Spectra",-1,addSelection));
	
	// The caller gets a new list each time, so changes to it never affect a list built earlier.
	return sList;
}

}
