/*
 * Shows one spectrum entry (title, image, additional test, explanation) taken from an ordered list
 * of spectrum ids, and lets the user move through that list and between the entry's three panels.
 * The "layoutId" extra picks which bottom tab opened the screen; setSpecIdArray uses it to build
 * the id list from the matching provider query and to choose the starting index. Up/down moves to
 * another entry with wrap-around, and left/right cycles the image, additional-test and explanation
 * panels. These moves come from arrow-view clicks through myClickHandler or from flings through
 * MyGestureDetector. Arrow views fade in on each tap and are hidden again by RemoveArrows three
 * seconds later.
 */
package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.database.DataProvider;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;
import in.aes.app.mobiusivibe.utils.SpectrmDetails;

import net.simonvt.menudrawer.MenuDrawer;

public class SpectrumActivity extends Activity {
	
	private TextView mTest;
	private TextView mExplanation;
	private View mTestView;
	private View mExpView;
	private ImageView mSpecImg;
	/**
	 * Id of the panel now showing: R.id.specImg, R.id.additionalTest or R.id.explanation. The
	 * panel switchers choose the next panel from it, so it has to match the view that is actually
	 * visible; it starts on the image.
	 */
	private int visibleViewId = R.id.specImg;
	/**
	 * Position in specIdArray of the entry on screen; stays 0 unless setSpecIdArray finds the
	 * requested specId.
	 */
	private int specIndex = 0;
	private int[] specIdArray = null;
	private View specView;
	private ViewConfiguration vc;
	private int SWIPE_MIN_DISTANCE;
	private int SWIPE_THRESHOLD_VELOCITY;
	private MenuDrawer mDrawer;
	private Context mContext;
	Handler mHandler = new Handler();
	/**
	 * A single instance is reused so removeCallbacks in setArrowsVisibility can cancel the hide
	 * that is still pending.
	 */
	private RemoveArrows mRemoveArrows = new RemoveArrows();
	Cursor c = null;
	
	private final GestureDetector gdt = new GestureDetector(new MyGestureDetector());

	@Override
	public void onBackPressed()
	{
		// R.id.back is visible only when the screen was opened from a tab other than the spectrum
		// tab (see onCreate). In that case it simply finishes; otherwise it returns to the
		// diagnostics screen.
		if(findViewById(R.id.back).getVisibility() == View.VISIBLE)
		{
			finish();
			overridePendingTransition(0,0);
		}
		else
		{
			Intent i = new Intent(this,VibrationDiagnosticsActivity.class);
			startActivity(i);
			finish();	
		}
	}
	
	@Override
	protected void onPause()
	{
		stopManagingCursor(c);
		super.onPause();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		mDrawer = SlideMenu1.setMenu(this, R.layout.spectrum);
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		vc = ViewConfiguration.get(mContext);
        // Pixel distance that a fling must cover on one axis, compared with raw MotionEvent
        // coordinate differences in onFling.
        SWIPE_MIN_DISTANCE = 190;
        // Minimum fling speed scaled to screen density; a fling has to exceed it on the same axis
        // as the distance check.
        SWIPE_THRESHOLD_VELOCITY = vc.getScaledMinimumFlingVelocity();
        System.out.println("@@ SWIPE_MIN_DISTANCE : " +  vc.getScaledTouchSlop());
        System.out.println("@@ SWIPE_THRESHOLD_VELOCITY : " + SWIPE_THRESHOLD_VELOCITY);
		// Highlights the tab that launched this screen; a missing extra defaults to the spectrum
		// tab.
		findViewById(getIntent().getIntExtra("layoutId", R.id.spectrumLayout)).setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_background_onselect));
		
		if(getIntent().getIntExtra("layoutId", R.id.spectrumLayout) == R.id.spectrumLayout)
		{
			findViewById(R.id.back).setVisibility(View.GONE);
			findViewById(R.id.back1).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.title)).setGravity(Gravity.CENTER_HORIZONTAL);
		}
		else
		{
			findViewById(R.id.back).setVisibility(View.VISIBLE);
			findViewById(R.id.back1).setVisibility(View.GONE);
			((TextView)findViewById(R.id.title)).setGravity(Gravity.LEFT);
		}
		
		// Must run before the first entry is shown below, which reads specIdArray at specIndex.
		setSpecIdArray();		
		
		// Only layouts that contain arrow views show them; the help text in myClickHandler makes
		// the same check.
		if(findViewById(R.id.left) != null)
		{
			setArrowsVisibility();
		}
		
		mTestView = findViewById(R.id.layoutAdditionalTest);
		mExpView = findViewById(R.id.layoutExplanation);
		mTest = (TextView)findViewById(R.id.additionalTest);
		mExplanation = (TextView)findViewById(R.id.explanation);
		mSpecImg = (ImageView)findViewById(R.id.specImg);
		// Each id is looked up in the application-wide spectrum map to get the text and image
		// shown on screen.
		SpectrmDetails details = MobiusApp.spectrums.get(specIdArray[specIndex]);
		mTest.setText(details.getAdditionalTest());
		mExplanation.setText(details.getExplanation());
		mSpecImg.setImageResource(details.getImage());
		((TextView)findViewById(R.id.title)).setText(details.getName());

		specView = findViewById(R.id.spec);
		// Touches on the spec view go to the gesture detector. Returning true for the down event
		// (onDown) keeps the rest of the gesture coming to this listener.
		specView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(gdt.onTouchEvent(event))
				{
					return true;
				}
				return false;
				
			}
		});
	}
	
	/**
	 * Fills specIdArray and specIndex for the launching tab. For the components, faults and
	 * symptoms tabs, the query keeps rows whose level_id equals the "levelId" extra and whose
	 * spec_id is positive. specIndex becomes the last row whose spec_id equals the "specId" extra,
	 * or stays 0 if none does. If no rows come back, the array holds only that specId. For
	 * example, rows with spec_id 4, 9 and 7 and specId 9 give [4, 9, 7] with index 1.
	 */
	private void setSpecIdArray()
	{
		int i =0;
		switch (getIntent().getIntExtra("layoutId", R.id.spectrumLayout))
		{
			case R.id.mobiusLayout: break;
			// The spectrum tab lists every spectrum by _id in query order and starts at index 0.
			case R.id.spectrumLayout: c = managedQuery(DataProvider.SPECTRUM_LIST_URI, new String[]{"_id"},null, null, null);
										if(c.moveToFirst())
										{
											specIdArray = new int[c.getCount()];
											do
											{
												specIdArray[i] = c.getInt(c.getColumnIndex("_id"));
												i++;
											}while(c.moveToNext());
										}
										break;
			case R.id.componentsLayout: c = managedQuery(DataProvider.COMPONENT_LIST_URI, null,"level_id=? AND spec_id>0", new String[]{getIntent().getLongExtra("levelId", -1l)+""}, null);
										if(c.moveToFirst())
										{
											specIdArray = new int[c.getCount()];
											do
											{
												specIdArray[i] = c.getInt(c.getColumnIndex("spec_id"));
												if(specIdArray[i] == getIntent().getIntExtra("specId", -1))
												{
													specIndex = i;
												}
												i++;
											}while(c.moveToNext());
										}
										else
										{
											specIdArray = new int[]{getIntent().getIntExtra("specId", -1)};
										}
										break;
			case R.id.faultsLayout: c = managedQuery(DataProvider.FAULT_LIST_URI, null,"level_id=? AND spec_id>0", new String[]{getIntent().getLongExtra("levelId", -1l)+""}, null);
										if(c.moveToFirst())
										{
											specIdArray = new int[c.getCount()];
											do
											{
												specIdArray[i] = c.getInt(c.getColumnIndex("spec_id"));
												if(specIdArray[i] == getIntent().getIntExtra("specId", -1))
												{
													specIndex = i;
												}
												i++;
											}while(c.moveToNext());
										}
										else
										{
											specIdArray = new int[]{getIntent().getIntExtra("specId", -1)};
										}
										break;
			case R.id.symptomsLayout: c = managedQuery(DataProvider.SYMPTOM_LIST_URI, null,"level_id=? AND spec_id>0", new String[]{getIntent().getLongExtra("levelId", -1l)+""}, null);
										if(c.moveToFirst())
										{
											specIdArray = new int[c.getCount()];
											do
											{
												specIdArray[i] = c.getInt(c.getColumnIndex("spec_id"));
												if(specIdArray[i] == getIntent().getIntExtra("specId", -1))
												{
													specIndex = i;
												}
												i++;
											}while(c.moveToNext());
										}
										else
										{
											specIdArray = new int[]{getIntent().getIntExtra("specId", -1)};
										}
										break;
		}
		// The ids are copied into specIdArray first, so the cursor is no longer needed once the
		// switch ends.
		if(c!=null)
			c.close();
	}
	
	/**
	 * Shows the four arrows with a fade-in and restarts the three-second hide timer. Repeated taps
	 * keep the arrows visible as long as taps keep coming less than three seconds apart.
	 */
	private void setArrowsVisibility()
	{
		findViewById(R.id.left).setVisibility(View.VISIBLE);
		findViewById(R.id.right).setVisibility(View.VISIBLE);
		findViewById(R.id.top).setVisibility(View.VISIBLE);
		findViewById(R.id.down).setVisibility(View.VISIBLE);
		findViewById(R.id.left).setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
		findViewById(R.id.right).setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
		findViewById(R.id.top).setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
		findViewById(R.id.down).setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in));
		mHandler.removeCallbacks(mRemoveArrows);
        mHandler.postDelayed(mRemoveArrows, 3000);
	}
	
	/**
	 * Handles clicks by view id. Taps on any panel only bring the arrows back, while each arrow
	 * also moves the display.
	 */
	public void myClickHandler(View view)
	{
		switch (view.getId())
		{
			case R.id.btnSlidemenu:
				mDrawer.openMenu();
				break;
			case R.id.specImg:
			case R.id.explanation:
			case R.id.additionalTest:
				setArrowsVisibility();
				break;
			// The top arrow advances to the next entry and the down arrow goes back, the same as
			// an upward and a downward swipe.
			case R.id.top:
				setArrowsVisibility();
				bottomToTop();
				break;
			case R.id.down:
				setArrowsVisibility();
				topToBottom();
				break;
			case R.id.left:
				setArrowsVisibility();
				rightToLeft();
				break;
			case R.id.right:
				setArrowsVisibility();
				leftToRight();
				break;
			case R.id.back:
				finish();
				overridePendingTransition(0,0);
				break;
			case R.id.back1:
				Intent i = new Intent(this,VibrationDiagnosticsActivity.class);
				startActivity(i);
				finish();
				overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
				break;
				// Bottom Menu
			case R.id.mobiusLayout:
			case R.id.componentsLayout:
			case R.id.symptomsLayout:
			case R.id.faultsLayout:
				// Bottom-tab switching is delegated to the application object.
				MobiusApp.appContext.myClickHandler(this, view);
				break;
			case R.id.help:
				// The help text matches the input style of the layout: arrow keys where arrow
				// views exist, swipes otherwise.
				if(findViewById(R.id.left) != null)
					showMyDialog(mContext,"Click up/down key for another fault\n\nClick left/right key for more details");
				else
					showMyDialog(mContext,"Swipe up/down for another fault\n\nSwipe left/right for more details");
				break;
		}
	}
	
	/**
	 * Builds a cancelable dialog with the message. The "Ok" button has an empty listener, so
	 * pressing it only dismisses the dialog.
	 */
	public static void showMyDialog(Context ctx, String message)
    {
        final AlertDialog.Builder alertDlg = new AlertDialog.Builder(ctx);
        alertDlg.setCancelable(true);
        alertDlg.setMessage(message);
        alertDlg.setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(
                    DialogInterface dialog,
                    int which) {
            }
        });
 
        alertDlg.show();
    }
	
	/**
	 * Steps back one entry and wraps from the first to the last: with 5 ids, index 0 becomes 4.
	 * The four views are then refilled from the new entry.
	 */
	private void topToBottom()
	{
		if(specIndex  == 0)
		{
			specIndex = specIdArray.length-1;
		}
		else
		{
			--specIndex;
		}
		SpectrmDetails details = MobiusApp.spectrums.get(specIdArray[specIndex]);
		mTest.setText(details.getAdditionalTest());
		mExplanation.setText(details.getExplanation());
		mSpecImg.setImageResource(details.getImage());
		((TextView)findViewById(R.id.title)).setText(details.getName());
	}
	
	/**
	 * Steps forward one entry and wraps from the last to the first: with 5 ids, index 4 becomes 0.
	 */
	private void bottomToTop()
	{
		if(specIndex  == specIdArray.length-1)
		{
			specIndex = 0;
		}
		else
		{
			++specIndex;
		}
		SpectrmDetails details = MobiusApp.spectrums.get(specIdArray[specIndex]);
		mTest.setText(details.getAdditionalTest());
		mExplanation.setText(details.getExplanation());
		mSpecImg.setImageResource(details.getImage());
		((TextView)findViewById(R.id.title)).setText(details.getName());
	}
	
	/**
	 * Cycles the panels image → additional test → explanation → image, hiding the other two each
	 * time.
	 */
	private void rightToLeft()
	{
		switch (visibleViewId) {
		case R.id.additionalTest:
			mSpecImg.setVisibility(View.GONE);
			mTestView.setVisibility(View.GONE);
			mExpView.setVisibility(View.VISIBLE);
			visibleViewId = R.id.explanation;
			break;
		case R.id.specImg:
			mSpecImg.setVisibility(View.GONE);
			mExpView.setVisibility(View.GONE);
			mTestView.setVisibility(View.VISIBLE);
			visibleViewId = R.id.additionalTest;
			break;

		case R.id.explanation:
			mTestView.setVisibility(View.GONE);
			mExpView.setVisibility(View.GONE);
			mSpecImg.setVisibility(View.VISIBLE);
			visibleViewId = R.id.specImg;
			break;
		}
	}
	
	/**
	 * Cycles the opposite way, image → explanation → additional test → image. All three panels are
	 * hidden first, and then only the next one is shown.
	 */
	private void leftToRight()
	{
		mSpecImg.setVisibility(View.GONE);
		mTestView.setVisibility(View.GONE);
		mExpView.setVisibility(View.GONE);
		switch (visibleViewId) {	
		case R.id.additionalTest:
			mSpecImg.setVisibility(View.VISIBLE);
			visibleViewId = R.id.specImg;
			break;
					
		case R.id.specImg:
			mExpView.setVisibility(View.VISIBLE);
			visibleViewId = R.id.explanation;
			break;

		case R.id.explanation:	
			mTestView.setVisibility(View.VISIBLE);
			visibleViewId = R.id.additionalTest;
			break;
			
		}
	}
	
	/**
	 * Maps flings to moves. Horizontal checks come first, so a fling that passes both the
	 * horizontal and vertical limits counts as horizontal.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

	
	    @Override
	    public boolean onDown(MotionEvent e) {
	        return true;
	    }


	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	            float velocityY) {
	            // A leftward fling (start x greater than end x by more than 190) calls
	            // rightToLeft, and a rightward fling calls leftToRight. An upward fling advances
	            // the entry and a downward fling goes back. Each branch returns false after
	            // acting.
	            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
	            {
	            	rightToLeft();
	            	return false;
	            }  
	            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
	            { 
	            	leftToRight();
	            	return false;
	            }
	            else if(e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
	            {
	            	bottomToTop();
	            	return false;
	            }
	            else if(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
	            {
	            	topToBottom();
	            	return false;
	            }
	        return false;
	    }
	}
	
	/**
	 * Hides the four arrow views with a fade-out. It runs through mHandler three seconds after the
	 * last setArrowsVisibility call.
	 */
	private final class RemoveArrows implements Runnable
    {
        @Override
        public void run()
        {
        	findViewById(R.id.left).setVisibility(View.GONE);
    		findViewById(R.id.right).setVisibility(View.GONE);
    		findViewById(R.id.top).setVisibility(View.GONE);
    		findViewById(R.id.down).setVisibility(View.GONE);
    		findViewById(R.id.left).setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
    		findViewById(R.id.right).setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
    		findViewById(R.id.top).setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));
    		findViewById(R.id.down).setAnimation(AnimationUtils.loadAnimation(mContext, android.R.anim.fade_out));	
        }
    }
}
