/*
 * Shows the splash layout, resets the stored "Sync_Flag" to 0, and after three seconds opens the
 * diagnostics screen with "from_splash" set to 1 before closing itself.
 */
package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import in.aes.app.mobiusivibe.application.MobiusApp;

public class SplashScreen extends Activity {
    
    // Splash screen timer
    private static int SPLASH_TIME_OUT = 3000;
    Context mContext;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		// The reset happens on every launch, before the timer starts, and commit writes it right
		// away.
		MobiusApp.editor.putInt("Sync_Flag", 0);
		MobiusApp.editor.commit();
		System.out.println("Splash");
		
		new Handler().postDelayed(new Runnable() {
 
            @Override
            public void run() {
                // This method will be executed once the timer is over, unless back has closed the splash
                if (isFinishing()) return;
            	
            	Intent i = new Intent(SplashScreen.this, VibrationDiagnosticsActivity.class);
            	// Lets the diagnostics screen tell that it was opened from the splash rather than
            	// from elsewhere in the app.
            	i.putExtra("from_splash", 1);
                startActivity(i);
                
 
                // close this activity
                SplashScreen.this.finish();
                // Applies the slide transition to the switch from splash to diagnostics.
                overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
            }
        }, SPLASH_TIME_OUT);
	}
	
}
