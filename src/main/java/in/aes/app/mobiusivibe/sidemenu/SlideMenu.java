/*
 * Builds a left-side MenuDrawer around an activity's layout and turns each row of the menu_view
 * layout into a link to one screen of the app. setMenu attaches the drawer and installs the
 * content and menu views, then looks up every row by id in the activity and gives it a click
 * listener. Each listener starts its target with the caller's simple class name in the
 * "Activity_Name" extra, clears the task, plays a slide-in-from-right animation and finishes the
 * caller, so only the new screen remains. The configured drawer is returned so the caller can open
 * or close it.
 */
package in.aes.app.mobiusivibe.sidemenu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import in.aes.app.mobiusivibe.AboutMobiusActivity;
import in.aes.app.mobiusivibe.CertificationActivity;
import in.aes.app.mobiusivibe.ComponentActivity;
import in.aes.app.mobiusivibe.ConferencesActivity;
import in.aes.app.mobiusivibe.FaultActivity;
import in.aes.app.mobiusivibe.R;
import in.aes.app.mobiusivibe.SpectrumActivity;
import in.aes.app.mobiusivibe.SubscriptionActivity;
import in.aes.app.mobiusivibe.SymptomActivity;
import in.aes.app.mobiusivibe.TrainingActivity;
import in.aes.app.mobiusivibe.VibrationDiagnosticsActivity;
import in.aes.app.mobiusivibe.VibrationRefernceDetails;
import in.aes.app.mobiusivibe.VibrationreferenceActivity;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

/**
 * Holds no state of its own; each listener keeps only the mActivity it captured when setMenu ran.
 */
public class SlideMenu {
	
	/******************************************************************
	 * Set sliding menu
	 ******************************************************************/
	public static MenuDrawer setMenu(final Activity mActivity,int layoutId) {
		
		// attach wraps the activity's window with a drawer on the left edge, so from here on both
		// the content and the menu live inside it.
		final MenuDrawer mDrawer=MenuDrawer.attach(mActivity, Position.LEFT);
		mDrawer.setContentView(layoutId);
		// Full-screen touch mode lets a swipe anywhere on the content open the menu, which is why
		// the SeekBar exception at the end is needed.
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_FULLSCREEN);
		mDrawer.setDropShadowEnabled(false);
		mDrawer.setBackgroundColor(mActivity.getResources().getColor(R.color.md__defaultBackground));
		// The menu view must be set before the lookups below: the rows are found through
		// mActivity.findViewById, which only sees them once menu_view is part of the activity's
		// view tree.
		mDrawer.setMenuView(R.layout.menu_view);

		// Each row is cast to LinearLayout, so changing a row's element type in menu_view raises
		// ClassCastException here.
		LinearLayout layoutVibrationDiagnostics=(LinearLayout) mActivity.findViewById(R.id.layoutVibrationDiagnostics);
		layoutVibrationDiagnostics.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				// Example: tapped from SpectrumActivity, this starts VibrationDiagnosticsActivity
				// with Activity_Name "SpectrumActivity". NEW_TASK together with CLEAR_TASK removes
				// every activity in the task, so the target becomes its only activity and Back
				// does not return to the caller.
				mActivity.startActivity(new Intent(mActivity, VibrationDiagnosticsActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				// overridePendingTransition applies to the transition just started, so it has to
				// come after startActivity; every row uses the same pair of animations.
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				// Ending the caller here means that tapping a row for the screen already shown
				// still replaces it with a fresh instance.
				mActivity.finish();
				
			}
		});
		// The rows that follow repeat the same four steps and differ only in the view id and
		// target class, so a change to the launch pattern has to be made in every listener.
		LinearLayout layoutSpectralSymptoms=(LinearLayout) mActivity.findViewById(R.id.layoutSpectralSymptoms);
		layoutSpectralSymptoms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, SymptomActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
		});
		LinearLayout layoutFaultConditions=(LinearLayout) mActivity.findViewById(R.id.layoutFaultConditions);
		layoutFaultConditions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, FaultActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
		});
		LinearLayout layoutMachineComponents=(LinearLayout) mActivity.findViewById(R.id.layoutMachineComponents);
		layoutMachineComponents.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, ComponentActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
		});
		LinearLayout layoutBrowseSpectra=(LinearLayout) mActivity.findViewById(R.id.layoutBrowseSpectra);
		layoutBrowseSpectra.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, SpectrumActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
		});
		
		// This row opens VibrationreferenceActivity, while the four rows after it open
		// VibrationRefernceDetails; the two class names differ only in spelling.
		LinearLayout layoutVibrationReference=(LinearLayout) mActivity.findViewById(R.id.layoutVibrationReference);
		layoutVibrationReference.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, VibrationreferenceActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
		});
		// Corrections, testing techniques, signal processing and miscellaneous topics all start
		// VibrationRefernceDetails with identical extras, so the target receives nothing that
		// tells it which of these four rows was tapped.
		LinearLayout layoutCorrections=(LinearLayout) mActivity.findViewById(R.id.layoutCorrections);
		layoutCorrections.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, VibrationRefernceDetails.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
		});
		LinearLayout layoutTestingTechniques=(LinearLayout) mActivity.findViewById(R.id.layoutTestingTechniques);
		layoutTestingTechniques.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, VibrationRefernceDetails.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
		});
		LinearLayout layoutSignalProcessing=(LinearLayout) mActivity.findViewById(R.id.layoutSignalProcessing);
		layoutSignalProcessing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, VibrationRefernceDetails.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
		});
		LinearLayout layoutMiscellaneousTopics=(LinearLayout) mActivity.findViewById(R.id.layoutMiscellaneousTopics);
		layoutMiscellaneousTopics.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, VibrationRefernceDetails.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
		});
		
		// Conferences, training, certification, subscription and about each have one target class;
		// none of them pass anything beyond the caller's name.
		LinearLayout layoutConferences=(LinearLayout) mActivity.findViewById(R.id.layoutConferences);
		layoutConferences.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, ConferencesActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
		});
		
		LinearLayout layoutTraining=(LinearLayout) mActivity.findViewById(R.id.layoutTraining);
		layoutTraining.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, TrainingActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
		});
		// This looks up the same layoutTraining view again. setOnClickListener keeps only the
		// latest listener, so this identical one replaces the listener set just above and is the
		// one that runs.
		LinearLayout layoutTrainings=(LinearLayout) mActivity.findViewById(R.id.layoutTraining);
		layoutTrainings.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, TrainingActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
		});
	
		LinearLayout layoutCertification=(LinearLayout) mActivity.findViewById(R.id.layoutCertification);
		layoutCertification.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, CertificationActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
		});
		
		LinearLayout layoutSubscription=(LinearLayout) mActivity.findViewById(R.id.layoutSubscription);
		layoutSubscription.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, SubscriptionActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
		});
	// The same layoutSubscription view is looked up a second time, and this listener replaces the
	// one set above; both start SubscriptionActivity the same way.
	LinearLayout layoutSubscriptions=(LinearLayout) mActivity.findViewById(R.id.layoutSubscription);
		
	layoutSubscriptions.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, SubscriptionActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
			}
		});
		// Like every other row, this row's listener captures mActivity, so the drawer keeps a
		// reference to the activity it was attached to for as long as the listeners live.
		LinearLayout layoutAboutMobius=(LinearLayout) mActivity.findViewById(R.id.layoutAboutMobius);
		
		
		layoutAboutMobius.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				System.out.println("Name: " + mActivity.getClass().getSimpleName());
				mActivity.startActivity(new Intent(mActivity, AboutMobiusActivity.class).
							putExtra("Activity_Name", mActivity.getClass().getSimpleName()).
						setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
				mActivity.overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
				mActivity.finish();
				
			}
		});
		
		// Set to allow seekbar to be draggable when opening the menu
		mDrawer.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
			
			@Override
			public boolean isViewDraggable(View v, int dx, int x, int y) {
				// Returning true for a SeekBar leaves that horizontal drag to the bar, so moving
				// its thumb does not open the menu; any other view lets the drawer treat the drag
				// as a menu swipe.
				return v instanceof SeekBar;
			}
		});
		// The caller receives the drawer after all listeners are in place, so the menu is usable
		// as soon as it is opened.
		return mDrawer;
	}

	
	
}
