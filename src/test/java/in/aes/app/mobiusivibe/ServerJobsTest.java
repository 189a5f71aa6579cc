/*
 * Covers the screens and helpers that read from the content server. These are the hub's startup
 * sync of reference collections and the video key, the login checks, the About, Training,
 * Certification and Subscription pages, and MobiusApp's getData, isOnline and isOnline1. StandIn
 * starts ContentServer before each test and points server.url at it, so every fetch is answered
 * from content.tsv. goOffline removes the active network to reach the offline branches, and
 * latestDialogMessage reads the newest alert dialog. Screens started by clicks are read back one
 * by one through assertStarted.
 */
package in.aes.app.mobiusivibe;

import static in.aes.app.mobiusivibe.TestSupport.assertStarted;
import static in.aes.app.mobiusivibe.TestSupport.click;
import static in.aes.app.mobiusivibe.TestSupport.insert;
import static in.aes.app.mobiusivibe.TestSupport.nextStarted;
import static in.aes.app.mobiusivibe.TestSupport.text;
import static in.aes.app.mobiusivibe.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.database.DataProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The hub, login, subscription and the pages and helpers that fetch from the content server. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	@Rule
	public final StandIn standIn = new StandIn();

	private static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is the case the online checks treat as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	private static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no alert dialog has been shown in this test.
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void hubSyncsReferenceCollectionsAndOpensItsScreens() {
		MainActivity hub = Robolectric.setupActivity(MainActivity.class);
		// Versions 3 and 1 are the collections' current versions in content.tsv, and the key is
		// its videokey row.
		assertEquals("3", value(DataProvider.REF_URI, "current_version", "collection_id='101'"));
		assertEquals("1", value(DataProvider.REF_URI, "current_version", "collection_id='102'"));
		assertEquals("stand-in-video-key", MobiusApp.sharedPreferences.getString("Video_Server_Key", ""));
		// The popup only supplies a real Menu for the options menu to fill.
		Menu menu = new PopupMenu(hub, hub.findViewById(R.id.back)).getMenu();
		assertTrue(hub.onCreateOptionsMenu(menu));
		assertTrue(hub.onOptionsItemSelected(menu.findItem(R.id.action_settings)));

		int[] buttons = { R.id.btnAbout, R.id.btnConferences, R.id.btnVibrationreference,
				R.id.btnVibrationdiagnostics, R.id.btnSubscription };
		Class<?>[] screens = { AboutMobiusActivity.class, ConferencesActivity.class, VibrationreferenceActivity.class,
				VibrationDiagnosticsActivity.class, SubscriptionActivity.class };
		// Buttons and screens are paired by index. A fresh hub is set up after each click, and
		// each setup runs the sync again.
		for (int i = 0; i < buttons.length; i++) {
			click(hub, buttons[i]);
			assertStarted(screens[i].asSubclass(Activity.class));
			hub = Robolectric.setupActivity(MainActivity.class);
		}
		// After those repeated syncs there are still only two collections, so a sync adds no rows
		// for collections it already has.
		assertEquals(2, TestSupport.rows(DataProvider.REF_URI, null));
	}

	@Test
	public void hubSyncUpdatesAChangedVersionAndDropsItsOldVideos() {
		// Seeds both collections at version 1 with one video each. The server has 101 at version 3
		// and 102 still at 1.
		insert(DataProvider.REF_URI, "collection_id", "101", "collection_name", "Fault Corrections", "current_version", "1");
		insert(DataProvider.VIB_REF_URI, "collection_id", "101", "video_title", "old video");
		insert(DataProvider.REF_URI, "collection_id", "102", "collection_name", "Testing Techniques", "current_version", "1");
		insert(DataProvider.VIB_REF_URI, "collection_id", "102", "video_title", "kept video");
		Robolectric.setupActivity(MainActivity.class);
		assertEquals("3", value(DataProvider.REF_URI, "current_version", "collection_id='101'"));
		// The changed collection's version is raised and its videos are removed, while the
		// unchanged one keeps its video.
		assertEquals(0, TestSupport.rows(DataProvider.VIB_REF_URI, "collection_id='101'"));
		assertEquals(1, TestSupport.rows(DataProvider.VIB_REF_URI, "collection_id='102'"));
	}

	@Test
	public void loginNamesWhatIsMissingThenOpensTheHub() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.btn_submit);
		// Each missing field adds its own line ending in a newline, so two empty fields give two
		// lines.
		assertEquals("Please enter the User Name.\nPlease enter the Password.\n", latestDialogMessage());
		((EditText) login.findViewById(R.id.editTextUserName)).setText("analyst");
		click(login, R.id.btn_submit);
		assertEquals("Please enter the Password.\n", latestDialogMessage());
		((EditText) login.findViewById(R.id.editTextPassword)).setText("secret");
		click(login, R.id.btn_submit);
		// With both fields filled, login starts the hub with from_splash set to 1 and finishes
		// itself.
		assertEquals(1, assertStarted(MainActivity.class).getIntExtra("from_splash", 0));
		assertTrue(login.isFinishing());
	}

	@Test
	public void aboutShowsTheServersPage() {
		AboutMobiusActivity about = Robolectric.setupActivity(AboutMobiusActivity.class);
		assertEquals("About Us", text(about, R.id.title));
		String body = text(about, R.id.textView1);
		// The body is the server's marketing text, with its web link added after a label.
		assertTrue(body, body.startsWith("We teach vibration analysis and condition monitoring."));
		assertTrue(body, body.contains("Web Link : http://www.vibration-academy.example/about"));
		click(about, R.id.back);
		assertStarted(MainActivity.class);
	}

	@Test
	public void aboutOfflineSaysSoAndKeepsItsTitle() {
		goOffline();
		AboutMobiusActivity about = Robolectric.setupActivity(AboutMobiusActivity.class);
		// Offline, the page shows the no-network dialog and keeps the layout's own title instead
		// of the server's.
		assertEquals("No Network Connection", latestDialogMessage());
		assertEquals("About Mobius", text(about, R.id.title));
	}

	@Test
	public void trainingShowsTheServersTextAndItsLinks() {
		TrainingActivity training = Robolectric.setupActivity(TrainingActivity.class);
		assertEquals("Training", text(training, R.id.title));
		assertTrue(text(training, R.id.textView1).startsWith("Courses from Category I to Category IV"));
		// The server text shows in the scroll view while linearLayout1 stays hidden.
		assertEquals(View.VISIBLE, training.findViewById(R.id.scrollView1).getVisibility());
		assertEquals(View.GONE, training.findViewById(R.id.linearLayout1).getVisibility());

		((TextView) training.findViewById(R.id.title)).setText("");
		// The title was cleared just before, so seeing it again shows that this click sets it.
		click(training, R.id.layoutUniqueBenefits);
		assertEquals("Training", text(training, R.id.title));
		click(training, R.id.layoutSampleClass);
		// The sample class row opens ViewPage with the page address in the Page_Url extra.
		assertEquals("http://www.acme-academy.example/site2/landing.asp?LinkID=105",
				assertStarted(ViewPage.class).getStringExtra("Page_Url"));
	}

	@Test
	public void certificationShowsTheServersTextAndTheFixedTexts() {
		CertificationActivity cert = Robolectric.setupActivity(CertificationActivity.class);
		assertEquals("About Certification", text(cert, R.id.title));
		assertTrue(text(cert, R.id.textView1).startsWith("Certification to ISO 18436-2"));
		// Back on this screen starts nothing, and the requirements row stays visible.
		cert.onBackPressed();
		assertEquals(View.VISIBLE, cert.findViewById(R.id.layoutCertificationRequirements).getVisibility());
		assertNull(nextStarted());
		click(cert, R.id.layoutCertificationRequirements);
		assertEquals("Certification Requirements", text(cert, R.id.title));
		// These two sections show fixed string resources, while About MIBoC brings back the
		// server's title.
		assertEquals(cert.getString(R.string.txtCert_two), text(cert, R.id.textView1));
		click(cert, R.id.layoutAccreditation);
		assertEquals("Accreditation", text(cert, R.id.title));
		assertEquals(cert.getString(R.string.txtCert_three), text(cert, R.id.textView1));
		click(cert, R.id.layoutAboutMIBoC);
		assertEquals("About Certification", text(cert, R.id.title));
	}

	@Test
	public void subscriptionToastsAndBackOpensTheHub() {
		SubscriptionActivity subscription = Robolectric.setupActivity(SubscriptionActivity.class);
		assertEquals("Subscription", text(subscription, R.id.title));
		click(subscription, R.id.btnNewSubscription);
		// The new subscription button only shows a toast naming the page.
		assertEquals("Subscription", ShadowToast.getTextOfLatestToast());
		subscription.onBackPressed();
		assertStarted(MainActivity.class);
	}

	@Test
	public void getDataJoinsTheBodysLinesAndGivesNullWhenTheRequestFails() {
		Context context = RuntimeEnvironment.getApplication();
		// The answer comes from the server StandIn started, not from the host written in the
		// address: once that server is stopped, the same call gives null.
		StringBuffer body = MobiusApp.appContext.getData(context,
				"http://203.0.113.22/ivibexl/server-getSproutKey-json.asp", "");
		assertEquals("{\"videoserver\":{\"key\":\"stand-in-video-key\"}}", body.toString());

		standIn.stop();
		assertNull(MobiusApp.appContext.getData(context, "http://203.0.113.22/ivibexl/server-getSproutKey-json.asp", ""));
	}

	@Test
	public void onlineChecksFollowTheNetworkAndOnlyOneOfThemSaysSo() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		// Online, both checks pass and neither shows a dialog.
		assertTrue(MobiusApp.appContext.isOnline(activity));
		assertTrue(MobiusApp.appContext.isOnline1(activity));
		assertNull(latestDialogMessage());

		goOffline();
		// isOnline1 is checked first, so a dialog seen afterwards can only come from isOnline.
		assertFalse(MobiusApp.appContext.isOnline1(activity));
		assertNull(latestDialogMessage());
		assertFalse(MobiusApp.appContext.isOnline(activity));
		assertEquals("No Network Connection", latestDialogMessage());
	}
}
