/*
 * Robolectric tests of conference registration, list syncing, the sponsor page, topic and
 * presentation lists and the video screen. Helpers drive screens as a user would: fill types into
 * the registration form and returns the resulting dialog, registerOrlando dismisses the welcome
 * dialog, and row and clickRow act on list rows. Several tests build on earlier steps: topics()
 * runs the hub, registration and list sync in that order before any topic screen opens, and the
 * database and shared preferences carry state from screen to screen.
 */
package in.aes.app.mobiusivibe;

import static in.aes.app.mobiusivibe.TestSupport.assertPlaysThenCloses;
import static in.aes.app.mobiusivibe.TestSupport.assertStarted;
import static in.aes.app.mobiusivibe.TestSupport.assertSwipesStayBetween;
import static in.aes.app.mobiusivibe.TestSupport.click;
import static in.aes.app.mobiusivibe.TestSupport.clickRow;
import static in.aes.app.mobiusivibe.TestSupport.insert;
import static in.aes.app.mobiusivibe.TestSupport.swipe;
import static in.aes.app.mobiusivibe.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.database.DataProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Conferences against the stand-in: register, list and sync, sponsors, topics, presentations, video. */
@RunWith(RobolectricTestRunner.class)
public class ConferencesTest {

	/**
	 * standIn.videoFile(name) gives the path a video row is expected to carry, as checked against
	 * con_url below.
	 */
	@Rule
	public final StandIn standIn = new StandIn();

	private static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Opens a new registration form, types the six values into the fields in the same order,
	 * presses upload and returns the newest dialog, which carries either the validation messages
	 * or the server's reply.
	 */
	private static AlertDialog fill(String code, String first, String last, String company, String email, String country) {
		NewConferenceActivity form = Robolectric.setupActivity(NewConferenceActivity.class);
		int[] fields = { R.id.editConferenceCode, R.id.editFirstName, R.id.editLastName, R.id.editCompany,
				R.id.editE_mail, R.id.editCountry };
		String[] values = { code, first, last, company, email, country };
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
		click(form, R.id.btn_upload);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** Registers the stand-in's Orlando conference through the form, as a user does. */
	private static void registerOrlando() {
		AlertDialog done = fill("ORL2099", "Jo", "Doe", "Acme", "jo.doe@acme.example", "UK");
		// The negative button closes the welcome dialog; idling the main looper lets the work
		// queued after it run before the caller continues.
		done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Idling first lets pending main-thread work fill the adapter; getView with a null
		// convertView inflates a fresh row.
		shadowOf(Looper.getMainLooper()).idle();
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void registeringAKnownCodeStoresTheConference() {
		// Set to 1 so the later check proves registration puts it back to 0.
		MobiusApp.editor.putInt("Sync_Flag", 1).commit();
		AlertDialog done = fill("ORL2099", "Jo", "Doe", "Acme", "jo.doe@acme.example", "UK");
		// The dialog greets by first and last name and names the conference returned for the code.
		assertEquals("Thank you Jo Doe, you are registered for Orlando Conference.", message(done));
		assertEquals(1, TestSupport.rows(DataProvider.CONFERENCE_URI,
				"conference_token='tok-orl-2099' AND conference_version='4'"));
		done.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertStarted(ConferencesActivity.class);
		assertEquals(0, MobiusApp.sharedPreferences.getInt("Sync_Flag", -1));
	}

	@Test
	public void registeringAnUnknownCodeShowsTheServersMessage() {
		// The server's text is shown as received, and nothing is stored.
		assertEquals("Invalid Conference Code", message(fill("NOPE", "Jo", "Doe", "Acme", "jo@acme.example", "UK")));
		assertEquals(0, TestSupport.rows(DataProvider.CONFERENCE_URI, null));
	}

	@Test
	public void registrationFormNamesEveryFault() {
		// With every field empty, one line per field is reported in form order, each ending in a
		// newline.
		assertEquals("Please enter the Conference Code.\nPlease enter the First Name.\nPlease enter the Last Name.\n"
				+ "Please enter the Company.\nPlease enter the Email Id.\nPlease enter the Country.\n",
				message(fill("", "", "", "", "", "")));
		// A domain without a dot fails the email check; a space inside the address fails it too.
		assertEquals("Invalid email address\n", message(fill("ORL2099", "Jo", "Doe", "Acme", "jo@acme", "UK")));
		assertEquals("Invalid email address\n", message(fill("ORL2099", "Jo", "Doe", "Acme", "jo doe@acme.example", "UK")));
		assertEquals(0, TestSupport.rows(DataProvider.CONFERENCE_URI, null));
	}

	@Test
	public void listSyncsVersionsAndSponsorsAndOpensAConference() {
		registerOrlando();
		// Lowering the stored version from 4 to 3 makes the next sync see a newer server version.
		ContentValues older = new ContentValues();
		older.put("conference_version", "3");
		RuntimeEnvironment.getApplication().getContentResolver().update(DataProvider.CONFERENCE_URI, older, null, null);
		// A cached topic for Orlando, which the version change must clear.
		insert(DataProvider.CONFERENCE_DETAIL_URI, "con_token", "tok-orl-2099", "con_topicname", "Old topic");
		insert(DataProvider.CONFERENCE_URI, "conference_name", "London Conference", "conference_token", "tok-lon-2020",
				"conference_version", "2");
		ConferencesActivity list = Robolectric.setupActivity(ConferencesActivity.class);
		// Opening the list runs a sync: Sync_Flag becomes 1, Orlando's date and version 4 are
		// written, London gets its date, the cached topic is gone, and three sponsors are saved
		// with the first marked premier.
		assertEquals(1, MobiusApp.sharedPreferences.getInt("Sync_Flag", 0));
		assertEquals(1, TestSupport.rows(DataProvider.CONFERENCE_URI,
				"conference_token='tok-orl-2099' AND conference_date='12/31/2099' AND conference_version='4'"));
		assertEquals(1, TestSupport.rows(DataProvider.CONFERENCE_URI,
				"conference_token='tok-lon-2020' AND conference_date='06/30/2020'"));
		assertEquals(0, TestSupport.rows(DataProvider.CONFERENCE_DETAIL_URI, null));
		assertEquals(3, MobiusApp.sharedPreferences.getInt("Sponsors_Length", 0));
		assertTrue(MobiusApp.sharedPreferences.getBoolean("Sponsors_Premier_0", false));

		ListView conferences = (ListView) list.findViewById(R.id.listView1);
		// Two conference rows are stored but only one is listed, and it is Orlando.
		assertEquals(1, conferences.getAdapter().getCount());
		assertEquals("Orlando Conference", rowText(row(list, R.id.listView1, 0), R.id.textView));
		clickRow(list, R.id.listView1, 0);
		assertStarted(ConferencePresentationActivity.class);
		assertEquals("tok-orl-2099", MobiusApp.sharedPreferences.getString("Con_Token", ""));
	}

	@Test
	public void syncKeepsPresentationsOfAnUnchangedVersion() {
		registerOrlando();
		insert(DataProvider.CONFERENCE_DETAIL_URI, "con_token", "tok-orl-2099", "con_topicname", "Kept topic");
		Robolectric.setupActivity(ConferencesActivity.class);
		// Unlike the test above, the stored version already matches, so the cached topic survives
		// the sync.
		assertEquals(1, TestSupport.rows(DataProvider.CONFERENCE_DETAIL_URI, null));
	}

	@Test
	public void aboutConferencesShowsTheServersPage() {
		AboutMobiusConferences about = Robolectric.setupActivity(AboutMobiusConferences.class);
		assertEquals("Conferences", text(about, R.id.title));
		assertTrue(text(about, R.id.textViewConference).startsWith("Yearly conferences on machinery vibration analysis."));
	}

	/**
	 * Polls up to 250 times with 20 ms sleeps, about five seconds, idling the main looper each
	 * time so a bitmap posted from a background thread gets applied to the view.
	 */
	private static void waitForImage(ImageView view) throws InterruptedException {
		for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("image not loaded", view.getDrawable());
	}

	@Test
	public void conferencePageShowsLogosAndSponsors() throws Exception {
		registerOrlando();
		Robolectric.setupActivity(ConferencesActivity.class);
		ConferencePresentationActivity page = Robolectric.setupActivity(ConferencePresentationActivity.class);
		assertEquals("Orlando Conference", text(page, R.id.title));
		waitForImage((ImageView) page.findViewById(R.id.imageView2));

		ViewFlipper premier = (ViewFlipper) page.findViewById(R.id.majorSpViewFlipper);
		ViewFlipper exhibitors = (ViewFlipper) page.findViewById(R.id.exhibitorsViewFlipper);
		// One premier sponsor and two exhibitors, matching the three sponsors saved by the sync.
		assertEquals(1, premier.getChildCount());
		assertEquals(2, exhibitors.getChildCount());
		waitForImage((ImageView) exhibitors.getChildAt(1));
		assertTrue(exhibitors.isAutoStart());

		premier.performClick();
		assertEquals("http://www.acme-bearings.example", assertStarted(ViewPage.class).getStringExtra("Page_Url"));
		click(page, R.id.btnViewPresentation);
		assertStarted(PresentationDetailsActivity.class);
	}

	/**
	 * Syncs the hub (which stores the video host's key), registers, syncs, and opens the topics,
	 * which fetches the video tree; returns the topics screen.
	 */
	private static PresentationDetailsActivity topics() {
		Robolectric.setupActivity(MainActivity.class);
		registerOrlando();
		Robolectric.setupActivity(ConferencesActivity.class);
		return Robolectric.setupActivity(PresentationDetailsActivity.class);
	}

	@Test
	public void topicsAreFetchedOnceAndOpenTheirPresentations() {
		PresentationDetailsActivity topics = topics();
		// Three topic rows are stored for the token but the list shows two entries, one per topic
		// name, Bearings before Motors.
		assertEquals(3, TestSupport.rows(DataProvider.CONFERENCE_DETAIL_URI, "con_token='tok-orl-2099'"));
		ListView list = (ListView) topics.findViewById(R.id.listView1);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Bearings", rowText(row(topics, R.id.listView1, 0), R.id.textView));
		assertEquals("Motors", rowText(row(topics, R.id.listView1, 1), R.id.textView));

		// Opening the topics screen a second time leaves the row count at 3, so the fetch is not
		// repeated.
		Robolectric.setupActivity(PresentationDetailsActivity.class);
		assertEquals(3, TestSupport.rows(DataProvider.CONFERENCE_DETAIL_URI, null));
		// Row 1 is Motors; its name is saved as Con_Topic_Name and the next screen learns which
		// screen opened it through Activity_Name.
		clickRow(topics, R.id.listView1, 1);
		assertEquals("PresentationDetailsActivity",
				assertStarted(Presentation2DetailsActivity.class).getStringExtra("Activity_Name"));
		assertEquals("Motors", MobiusApp.sharedPreferences.getString("Con_Topic_Name", ""));
	}

	@Test
	public void presentationsShowPresenterAndMarkTheViewedOnes() {
		PresentationDetailsActivity topics = topics();
		clickRow(topics, R.id.listView1, 0);
		TestSupport.nextStarted();
		// A view record for the second Bearings title marks that row as already viewed.
		insert(DataProvider.CONFERENCE_VIEW_URI, "conference_title", "Lubrication and bearing life", "conference_url",
				standIn.videoFile("a2"));
		Presentation2DetailsActivity presentations = Robolectric.setupActivity(Presentation2DetailsActivity.class);
		View first = row(presentations, R.id.listView1, 0);
		assertEquals("Ann Lee | Acme Bearings", rowText(first, R.id.textView));
		assertEquals("Finding bearing faults early", rowText(first, R.id.textViewTitle));
		View viewed = row(presentations, R.id.listView1, 1);
		// A viewed row gets the green background and white presenter text; the unviewed first row
		// keeps another colour.
		assertEquals(R.drawable.green_bg, shadowOf(viewed.findViewById(R.id.btnFaultCorrections).getBackground())
				.getCreatedFromResId());
		assertEquals(Color.WHITE, ((TextView) viewed.findViewById(R.id.textView)).getCurrentTextColor());
		assertTrue(Color.WHITE != ((TextView) first.findViewById(R.id.textView)).getCurrentTextColor());

		clickRow(presentations, R.id.listView1, 0);
		Intent video = assertStarted(ConferenceVideoView.class);
		assertEquals("Presentation2DetailsActivity", video.getStringExtra("Activity_Name"));
		// The video screen receives the id shown in the row's textViewId field as Selected_Pos,
		// and opening it records a view of its title.
		assertEquals(Integer.parseInt(rowText(first, R.id.textViewId)), video.getIntExtra("Selected_Pos", 0));
		assertEquals(1, TestSupport.rows(DataProvider.CONFERENCE_VIEW_URI,
				"conference_title='Finding bearing faults early'"));
	}

	@Test
	public void videoScreenShowsItsRowSwipesWithinTheTopicAndPlays() {
		topics();
		// Smallest _id among Bearings rows, so the video opens on that topic's first presentation.
		int first = firstId("Bearings");
		ConferenceVideoView video = Robolectric.buildActivity(ConferenceVideoView.class,
				new Intent().putExtra("Selected_Pos", first)).setup().get();
		assertEquals("Ann Lee | Acme Bearings", text(video, R.id.textView1));
		assertEquals("Finding bearing faults early", text(video, R.id.textView2));

		assertSwipesStayBetween(video, "Finding bearing faults early", "Lubrication and bearing life");
		// From the topic's first row an upward swipe (dy -400) leaves the title unchanged, so
		// stepping stops at the topic's edge instead of wrapping.
		swipe(video.findViewById(R.id.first), 0, -400);
		assertEquals("Finding bearing faults early", text(video, R.id.textView2));

		String file = standIn.videoFile("a1");
		// The first Bearings row's con_url must equal the path standIn gives for a1, the file that
		// then plays.
		assertEquals(file, TestSupport.value(DataProvider.CONFERENCE_DETAIL_URI, "con_url", "_id=" + first));
		assertPlaysThenCloses(video, file);
		video.onBackPressed();
		assertStarted(Presentation2DetailsActivity.class);
	}

	@Test
	public void swipesStepFromTheRowThatWasOpened() {
		TestSupport.assertSwipeStepsFromTheOpenedRow(ConferenceVideoView.class, DataProvider.CONFERENCE_DETAIL_URI,
				"con_topicname", "con_title");
	}

	/**
	 * MIN(_id) with a bound topic name returns a single row; the cursor must be moved to it before
	 * column 0 is read.
	 */
	private static int firstId(String topic) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				DataProvider.CONFERENCE_DETAIL_URI, new String[] { "MIN(_id)" }, "con_topicname=?", new String[] { topic },
				null);
		c.moveToFirst();
		int id = c.getInt(0);
		c.close();
		return id;
	}
}
