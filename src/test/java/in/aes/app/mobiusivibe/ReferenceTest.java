/*
 * Walks the reference screens in the order a user does: the collections list, a collection's
 * topics, a topic's videos and one video, with ContentServer answering through the StandIn rule.
 * Opening the collections screen fetches each collection's video tree into the VIB_REF_URI table,
 * and the later screens read those rows. Each screen passes its choice on in
 * MobiusApp.sharedPreferences or in the Selected_Pos extra. Each next screen is built from the
 * intent the previous click started, so the helpers must run in that order. Other tests check that
 * a collection is fetched only while it has no rows, and what a refused video key leads to.
 */
package in.aes.app.mobiusivibe;

import static in.aes.app.mobiusivibe.TestSupport.assertPlaysThenCloses;
import static in.aes.app.mobiusivibe.TestSupport.assertStarted;
import static in.aes.app.mobiusivibe.TestSupport.assertSwipesStayBetween;
import static in.aes.app.mobiusivibe.TestSupport.clickRow;
import static in.aes.app.mobiusivibe.TestSupport.insert;
import static in.aes.app.mobiusivibe.TestSupport.text;
import static in.aes.app.mobiusivibe.TestSupport.value;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.database.DataProvider;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The vibration reference library against the stand-in: collections, topics, videos and a video. */
@RunWith(RobolectricTestRunner.class)
public class ReferenceTest {

	@Rule
	public final StandIn standIn = new StandIn();

	@Before
	public void syncTheHub() {
		// The hub's sync fills tbl_reference with the stand-in's collections.
		Robolectric.setupActivity(MainActivity.class);
	}

	/** The texts of the list's rows, read from the views its adapter makes. */
	private static String rows(Activity activity, int rowTextId) {
		ListView list = (ListView) activity.findViewById(R.id.listView1);
		// Runs posted work so the adapter holds the loaded rows before they are read.
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// A null convertView makes the adapter build each row afresh, whatever is on screen.
			View row = list.getAdapter().getView(i, null, list);
			out.append(i == 0 ? "" : ", ").append(((TextView) row.findViewById(rowTextId)).getText());
		}
		return out.toString();
	}

	@Test
	public void collectionsAreListedAndFilledWithTheirVideos() {
		VibrationreferenceActivity collections = Robolectric.setupActivity(VibrationreferenceActivity.class);
		assertEquals("Fault Corrections, Testing Techniques", rows(collections, R.id.textView));
		// The counts follow content.tsv: three videos for collection 101 and one for 102.
		// TestSupport.rows is named in full because this class has its own rows.
		assertEquals(3, TestSupport.rows(DataProvider.VIB_REF_URI, "collection_id='101' AND collection_type='Fault Corrections'"));
		assertEquals(1, TestSupport.rows(DataProvider.VIB_REF_URI, "collection_id='102'"));

		clickRow(collections, R.id.listView1, 0);
		assertStarted(RefernceTopicDetails.class);
		assertEquals("101", MobiusApp.sharedPreferences.getString("Ref_Selection_ID", ""));
		assertEquals("Fault Corrections", MobiusApp.sharedPreferences.getString("Ref_Selection_Name", ""));
	}

	@Test
	public void aCollectionHoldingVideosIsNotFetchedAgain() {
		// The seeded row marks collection 102 as already fetched, so its count stays at that one
		// row while 101 is still fetched to three.
		insert(DataProvider.VIB_REF_URI, "collection_id", "102", "topic_name", "Stored", "video_title", "stored video");
		Robolectric.setupActivity(VibrationreferenceActivity.class);
		assertEquals(1, TestSupport.rows(DataProvider.VIB_REF_URI, "collection_id='102'"));
		assertEquals(3, TestSupport.rows(DataProvider.VIB_REF_URI, "collection_id='101'"));
	}

	/** Opens the collections, then Fault Corrections' topics. */
	private static RefernceTopicDetails topics() {
		clickRow(Robolectric.setupActivity(VibrationreferenceActivity.class), R.id.listView1, 0);
		// Builds the screen from the intent the click started. Setup runs it through resume, and
		// with AsyncTasks inline its fetch is finished on return.
		return Robolectric.buildActivity(RefernceTopicDetails.class, TestSupport.nextStarted()).setup().get();
	}

	@Test
	public void topicsOfTheCollectionOpenTheirVideos() {
		RefernceTopicDetails topics = topics();
		assertEquals("Balancing, Alignment", rows(topics, R.id.textView));
		// Position 1 is the second topic, Alignment, which the click stores for the videos screen.
		clickRow(topics, R.id.listView1, 1);
		assertStarted(VibrationRefernceDetails.class);
		assertEquals("Alignment", MobiusApp.sharedPreferences.getString("Ref_Topic_Name", ""));
	}

	private static VibrationRefernceDetails videos() {
		clickRow(topics(), R.id.listView1, 0);
		return Robolectric.buildActivity(VibrationRefernceDetails.class, TestSupport.nextStarted()).setup().get();
	}

	@Test
	public void videosOfTheTopicOpenTheVideoScreen() {
		VibrationRefernceDetails videos = videos();
		// The header shows the collection name stored when the collection was chosen.
		assertEquals("Fault Corrections", text(videos, R.id.textSample));
		assertEquals("Single plane balancing, Two plane balancing", rows(videos, R.id.textView));
		clickRow(videos, R.id.listView1, 1);
		Intent video = assertStarted(RefernceVideoView.class);
		ListView list = (ListView) videos.findViewById(R.id.listView1);
		// Selected_Pos carries the row's id, read here from its textId view, not its list position
		// of 1.
		TextView id = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textId);
		assertEquals(Integer.parseInt(id.getText().toString()), video.getIntExtra("Selected_Pos", 0));
	}

	@Test
	public void videoScreenShowsItsRowSwipesWithinTheTopicAndPlays() {
		VibrationRefernceDetails videos = videos();
		clickRow(videos, R.id.listView1, 0);
		RefernceVideoView video = Robolectric.buildActivity(RefernceVideoView.class, TestSupport.nextStarted()).setup().get();
		// Title, presenter line and video title all come from the first video row of the Balancing
		// topic.
		assertEquals("Balancing", text(video, R.id.title));
		assertEquals("Tom Berg | Acme Bearings", text(video, R.id.textView1));
		assertEquals("Single plane balancing", text(video, R.id.textView2));

		assertSwipesStayBetween(video, "Single plane balancing", "Two plane balancing");

		// By now the second video's row holds in video_url the 240p address the video host gave
		// for id b2, and Play streams that address.
		String file = standIn.videoFile("b2");
		assertEquals(file, value(DataProvider.VIB_REF_URI, "video_url", "video_title='Two plane balancing'"));
		assertPlaysThenCloses(video, file);
		video.onBackPressed();
		assertStarted(VibrationRefernceDetails.class);
	}

	@Test
	public void swipesStepFromTheRowThatWasOpened() {
		TestSupport.assertSwipeStepsFromTheOpenedRow(RefernceVideoView.class, DataProvider.VIB_REF_URI, "topic_name",
				"video_title");
	}

	@Test
	public void aCollectionThatFailsPartWayKeepsNoRowsAndIsFetchedAgain() throws Exception {
		// A server whose tree holds one whole video and one that lacks its movie.
		byte[] tree = ("{\"collection\":{\"videos\":[{\"topicname\":\"Whole\",\"movie\":{\"primary\":\"p\",\"title\":\"t\","
				+ "\"abstract\":\"a\",\"duration\":\"1:00\",\"url\":\"u\",\"presenter\":{\"name\":\"n\",\"bio\":\"b\","
				+ "\"company\":\"c\",\"companyurl\":\"cu\"}}},{\"topicname\":\"Cut short\"}]}}").getBytes(StandardCharsets.UTF_8);
		// Port 0 takes a free port. The handler answers every path with the same tree, whose
		// second entry has no movie, so reading it fails part way.
		HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		broken.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, tree.length);
			exchange.getResponseBody().write(tree);
			exchange.close();
		});
		broken.start();
		// The StandIn address is saved so the later step can point back at it.
		String standInUrl = System.getProperty("server.url");
		System.setProperty("server.url", "http://127.0.0.1:" + broken.getAddress().getPort());
		// The collections screen fetches collection 101's tree from this server. The inline
		// AsyncTask has finished by the time setup returns, so the server can be stopped before
		// the check.
		Robolectric.setupActivity(VibrationreferenceActivity.class);
		broken.stop(0);
		// Even the whole first video is not kept, so the collection is left with no rows.
		assertEquals(0, TestSupport.rows(DataProvider.VIB_REF_URI, "collection_id='101'"));

		System.setProperty("server.url", standInUrl);
		Robolectric.setupActivity(VibrationreferenceActivity.class);
		// With no rows, the collection counts as unfetched and is read again in full from StandIn.
		assertEquals(3, TestSupport.rows(DataProvider.VIB_REF_URI, "collection_id='101'"));
	}

	@Test
	public void aKeyTheVideoHostRefusesLeavesTheAddressEmptyAndPlayFallsBack() {
		// ContentServer answers video lookups only for the key in its data file, so the lookup for
		// the opened video fails.
		MobiusApp.editor.putString("Video_Server_Key", "unknown-key").commit();
		clickRow(videos(), R.id.listView1, 0);
		RefernceVideoView video = Robolectric.buildActivity(RefernceVideoView.class, TestSupport.nextStarted()).setup().get();
		// The failed lookup stores an empty address, and Play streams a fixed fallback address in
		// its place.
		assertEquals("", value(DataProvider.VIB_REF_URI, "video_url", "video_title='Single plane balancing'"));
		assertPlaysThenCloses(video, "https://api-files.sproutvideo.com/file/YOUR_ACCOUNT_ID/YOUR_VIDEO_ID/240.mp4");
	}
}
