package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * Shows one detail section of the About screen, chosen by the "id" extra.
 */
public class AboutUsDetailsActivity extends Activity {

	private MenuDrawer mDrawer;
	public Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus_details);
		mContext		= 	this;
		mDrawer = SlideMenu1.setMenu(this,R.layout.aboutus_details);
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

		findViewById(R.id.help).setVisibility(View.GONE); // help button Hide
		((TextView)findViewById(R.id.title)).setGravity(Gravity.LEFT);
		setTitleText();
		
		findViewById(R.id.mobiusLayout).setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_background_onselect));
		
		// Show only the detail section that was selected on the previous screen
		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutDetails);
		// Exactly the child whose id equals the "id" extra stays visible, and all others are
		// hidden. A missing extra gives 0, which no resource id equals, so every section is
		// hidden.
		for (int i = 0; i < layout.getChildCount(); i++) {
			if(layout.getChildAt(i).getId() == getIntent().getIntExtra("id", 0)) {
				layout.getChildAt(i).setVisibility(View.VISIBLE);
				System.out.println("@@ A : "+R.id.mobiusIns);
				System.out.println("@@ B : "+layout.getChildAt(i).getId());
				// Only the institute section gets its text set in code. It is HTML with anchors,
				// and LinkMovementMethod is what makes those links clickable.
				if(R.id.mobiusIns == layout.getChildAt(i).getId()){
					System.out.println("@@ ENTER");
					
					((TextView)findViewById(R.id.mobiusIns)).setMovementMethod(LinkMovementMethod.getInstance());
					((TextView)findViewById(R.id.mobiusIns)).setText(Html.fromHtml("<b>Vibration training and certification</b><br><br>" +
							"Mobius Institute provides vibration analysis training according to the ISO standards, with accredited certification. Our highly animated vibration training makes complex principles so much easier to understand, and our certification enables you to join a worldwide network of respected vibration analysts. We provide that training in almost 60 countries, in over 20 languages. But if you prefer, you can learn online with distance learning.<br><br>" +
							"<br><b>Reliability improvement</b><br><br>" +
							"We can also help you improve reliability via a range of e-learning training with iLearnReliability. The training covers all condition monitoring technologies, shaft alignment, balancing and lubrication, through to complete Reliability program implementation with work management, reliability improvement, and culture change.<br><br>" +
							"<br><b>IMVAC Conferences</b><br><br>" +
							"The International Machinery Vibration Analysis and Condition monitoring conferences are an excellent way to continue your education and network with people just like you who face the same challenges as you do.<br><br>" +
							"<br><b>Learn more</b><br><br>" +
							"You can learn more at <a href='http://www.vibration-academy.example'> www.vibration-academy.example</a>, on <a href='https://www.facebook.com/vibrationacademy/'>Facebook</a>, <a href='https://www.youtube.com/user/VibrationAcademy'>YouTube</a>, and <a href='https://www.linkedin.com/company/000000/'>LinkedIn</a>, or contact us at <a href='mailto:learn@vibration-academy.example'>learn@vibration-academy.example</a>. We have excellent newsletters and webinars that help you to continue learning."));
					
					((TextView)findViewById(R.id.mobiusIns)).setMovementMethod(LinkMovementMethod.getInstance());
				}else{
					System.out.println("@@ ELSE ENTER");
				}
			}else {
				layout.getChildAt(i).setVisibility(View.GONE);
			}
		}
		
		((ImageView) findViewById(R.id.btnSlidemenu)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawer.openMenu();
			}
		});
		
	}

	@Override
	public void onBackPressed() {
		myClickHandler(findViewById(R.id.back));
	}

	/**
	 * Maps the selected section id to its title. An id not listed leaves the title from the
	 * layout.
	 */
	public void setTitleText() {
		switch (getIntent().getIntExtra("id", 0)) {
		case R.id.howToUse:
			((TextView)findViewById(R.id.title)).setText(R.string.txtHowtoUse);
			break;
		case R.id.dataAnalyse:
			((TextView) findViewById(R.id.title)).setText(R.string.txtDataAnalyse);
			break;
		case R.id.warning:
			((TextView) findViewById(R.id.title)).setText(R.string.txtWarning);
			break;
		case R.id.credits:
			((TextView) findViewById(R.id.title)).setText(R.string.txtCredits);
			break;
		case R.id.usefulFact:
			((TextView) findViewById(R.id.title)).setText(R.string.txtUsefulFact);
			break;
		case R.id.mobiusIns:
			((TextView) findViewById(R.id.title)).setText(R.string.txtMobiusInstitute);
			break;
		}
	}

	/**
	 * Back only finishes this screen. AboutUsActivity did not finish when it launched this one, so
	 * it is still underneath.
	 */
	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
			break;
		// The tab layouts are passed to the shared application handler.
		case R.id.spectrumLayout:
		case R.id.symptomsLayout:
		case R.id.componentsLayout:
		case R.id.faultsLayout:
			MobiusApp.appContext.myClickHandler(AboutUsDetailsActivity.this, view);
			break;
		}
	}
}
