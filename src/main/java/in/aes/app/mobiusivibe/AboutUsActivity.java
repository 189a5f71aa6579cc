package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;

import net.simonvt.menudrawer.MenuDrawer;

/**
 * The "About" menu screen. Each entry opens AboutUsDetailsActivity for the clicked entry's view
 * id.
 */
public class AboutUsActivity extends Activity {

	private MenuDrawer mDrawer;
	public Context mContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext		= 	this;
		mDrawer = SlideMenu1.setMenu(this,R.layout.aboutus);
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		
		// Marks the mobius tab as the selected one.
		findViewById(R.id.mobiusLayout).setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_background_onselect));
		findViewById(R.id.help).setVisibility(View.GONE); // help button Hide
		((TextView) findViewById(R.id.title)).setGravity(Gravity.LEFT); 
		((TextView) findViewById(R.id.title)).setText(R.string.txtAbout);
		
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

	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.back:
			Intent intent = new Intent(AboutUsActivity.this,VibrationDiagnosticsActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			// Only the last override call takes effect, so the slide animation is what shows.
			overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
			break;

		case R.id.dataAnalyse:
		case R.id.howToUse:
		case R.id.warning:
		case R.id.credits:
		case R.id.usefulFact:
		case R.id.mobiusIns:
			Intent i = new Intent(AboutUsActivity.this,AboutUsDetailsActivity.class);
			// The details screen compares this id against its child view ids, so each entry here
			// needs a matching child id in aboutus_details.
			i.putExtra("id", view.getId());
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
			break;

		case R.id.spectrumLayout:
		case R.id.symptomsLayout:
		case R.id.componentsLayout:
		case R.id.faultsLayout:
			// The tab layouts are handled by the shared application handler.
			MobiusApp.appContext.myClickHandler(AboutUsActivity.this, view);
			break;
		}
	}
}
