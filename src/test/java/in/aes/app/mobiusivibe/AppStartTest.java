package in.aes.app.mobiusivibe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import in.aes.app.mobiusivibe.application.MobiusApp;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void splashOpensDiagnosticsAfterThreeSeconds() {
		assertEquals(81, MobiusApp.spectrums.size());
		assertEquals("Ski slope", MobiusApp.spectrums.get(1).getName());
		assertEquals(R.drawable.locked_coupling, MobiusApp.spectrums.get(81).getImage());

		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		assertEquals(0, MobiusApp.sharedPreferences.getInt("Sync_Flag", -1));
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(VibrationDiagnosticsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("from_splash", 0));
		assertTrue(splash.isFinishing());
	}
}
