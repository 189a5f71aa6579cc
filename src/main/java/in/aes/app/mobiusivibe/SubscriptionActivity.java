/*
 * Subscription screen inside the side-menu drawer. Its only actions are a placeholder toast for a
 * new subscription, opening the drawer, and going back to the main screen.
 */
package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;

import net.simonvt.menudrawer.MenuDrawer;

public class SubscriptionActivity extends Activity 
{
	public Context mContext;
	private MenuDrawer mDrawer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mDrawer = SlideMenu1.setMenu(this, R.layout.subscription);
		// Swiping does not open the drawer; only the menu button does, through myClickHandler.
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		mContext =  this;
		((TextView)findViewById(R.id.title)).setText("Subscription");
	}
	
	@Override
	public void onBackPressed() {
		// The hardware back key follows the same path as the on-screen back button, so both start
		// MainActivity with the slide-out transition.
		myClickHandler(findViewById(R.id.back));
	}

	public void myClickHandler(View v)
	{
		switch (v.getId())
		{
			case R.id.btnNewSubscription:
								// Only shows a toast; no subscription is started here.
								Toast.makeText(mContext, "Subscription", Toast.LENGTH_SHORT).show();
								break;
			
			case R.id.back:
						Intent i = new Intent(this, MainActivity.class);
						startActivity(i);
						overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
						finish();
						break;
						
			case R.id.btnSlidemenu:
						mDrawer.openMenu();
						break;						
		}
	}
}
