/*
 * Robolectric checks of the launch path and the web page screen. The splash test first checks the
 * spectrum table built at startup, then advances the main looper clock to show the splash hands
 * over exactly at three seconds; the page test calls the WebView client's callback by hand.
 */
package in.aes.app.mobiusivibe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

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
		// The table holds 81 spectra, yet get(1) and get(81) both reach one, so lookup starts at
		// 1, not 0.
		assertEquals(81, MobiusApp.spectrums.size());
		assertEquals("Ski slope", MobiusApp.spectrums.get(1).getName());
		assertEquals(R.drawable.locked_coupling, MobiusApp.spectrums.get(81).getImage());

		SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
		assertEquals(0, MobiusApp.sharedPreferences.getInt("Sync_Flag", -1));
		// 2900 ms of main-looper time is not enough; the next 100 ms, reaching 3000 in total, is.
		ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
		assertEquals(null, shadowOf(splash).getNextStartedActivity());

		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(VibrationDiagnosticsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1, next.getIntExtra("from_splash", 0));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void viewPageLoadsItsUrl() {
		Intent intent = new Intent().putExtra("Page_Url", "http://www.acme-academy.example/page")
				.putExtra("Page_Name", "Academy");
		ViewPage page = Robolectric.buildActivity(ViewPage.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.webView11);
		assertEquals("http://www.acme-academy.example/page", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		ProgressBar progress = (ProgressBar) page.findViewById(R.id.progressBar);
		// Calling onPageFinished directly simulates the end of the load, which is what hides the
		// progress bar.
		shadowOf(web).getWebViewClient().onPageFinished(web, "http://www.acme-academy.example/page");
		assertEquals(View.GONE, progress.getVisibility());
		page.onBackPressed();
		assertTrue(page.isFinishing());
	}
}
