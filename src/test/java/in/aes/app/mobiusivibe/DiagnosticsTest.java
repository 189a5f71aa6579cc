/*
 * Robolectric tests of the vibration diagnostics reference. They walk from the home screen and
 * side menu into each screen, check that the spectrum browser steps and wraps through the 81
 * spectra by buttons and by swipes, and run one shared drill-down routine against the symptom,
 * fault and component tables. drillDown seeds each table through tree, so every list test starts
 * from the same four rows: two at the top level and two under the parent.
 */
package in.aes.app.mobiusivibe;

import static in.aes.app.mobiusivibe.TestSupport.assertStarted;
import static in.aes.app.mobiusivibe.TestSupport.click;
import static in.aes.app.mobiusivibe.TestSupport.clickRow;
import static in.aes.app.mobiusivibe.TestSupport.insert;
import static in.aes.app.mobiusivibe.TestSupport.text;
import static in.aes.app.mobiusivibe.TestSupport.nextStarted;
import static in.aes.app.mobiusivibe.TestSupport.swipe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import in.aes.app.mobiusivibe.database.DataProvider;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The diagnostics reference: home, menus, spectra, the three drill-down lists, tabs and about. */
@RunWith(RobolectricTestRunner.class)
public class DiagnosticsTest {

	@Test
	public void homeTilesOpenTheirScreens() {
		VibrationDiagnosticsActivity home = Robolectric.setupActivity(VibrationDiagnosticsActivity.class);
		assertEquals("Home", text(home, R.id.title));
		// Opening home asks for the camera permission among those requested.
		assertTrue(Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions)
				.contains(Manifest.permission.CAMERA));

		int[] tiles = { R.id.spectrum, R.id.symptoms, R.id.faults, R.id.components, R.id.about };
		Class<?>[] screens = { SpectrumActivity.class, SymptomActivity.class, FaultActivity.class,
				ComponentActivity.class, AboutUsActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			// A fresh home screen for each tile, so every click starts from the same state.
			home = Robolectric.setupActivity(VibrationDiagnosticsActivity.class);
			click(home, tiles[i]);
			assertStarted(screens[i].asSubclass(Activity.class));
		}
		click(home, R.id.imageView1);
		assertEquals("http://www.acme-academy.example", assertStarted(ViewPage.class).getStringExtra("Page_Url"));
	}

	@Test
	public void sideMenuRowOpensItsScreen() {
		VibrationDiagnosticsActivity home = Robolectric.setupActivity(VibrationDiagnosticsActivity.class);
		click(home, R.id.btnSlidemenu);
		// One second of main-looper time lets the menu open before its rows are clicked.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Rows: 0 Home, 1 About, 2 Spectral Symptoms, 3 Fault Conditions, 4 Machine Components, 5 Browse Spectra
		clickRow(home, R.id.mobile_list, 2);
		assertStarted(SymptomActivity.class);
		// Moving to another screen from the menu finishes the current one.
		assertTrue(home.isFinishing());

		SymptomActivity symptoms = Robolectric.setupActivity(SymptomActivity.class);
		clickRow(symptoms, R.id.mobile_list, 0);
		assertStarted(VibrationDiagnosticsActivity.class);
	}

	@Test
	public void fixedSideMenuRowsOpenTheirScreens() {
		int[] rows = { R.id.layoutTraining, R.id.layoutCertification, R.id.layoutConferences, R.id.layoutAboutMobius };
		Class<?>[] screens = { TrainingActivity.class, CertificationActivity.class, ConferencesActivity.class,
				AboutMobiusActivity.class };
		for (int i = 0; i < rows.length; i++) {
			Activity activity = Robolectric.setupActivity(Activity.class);
			// A bare Activity with the splash layout shows that the fixed menu rows come with
			// SlideMenu itself, not with any screen's layout.
			SlideMenu.setMenu(activity, R.layout.splash);
			assertTrue(activity.findViewById(rows[i]) instanceof LinearLayout);
			click(activity, rows[i]);
			assertStarted(screens[i].asSubclass(Activity.class));
			assertTrue(activity.isFinishing());
		}
	}

	@Test
	public void browseSpectraStepsPanelsAndShowsHelp() {
		SpectrumActivity spectra = Robolectric.setupActivity(SpectrumActivity.class);
		assertEquals("Ski slope", text(spectra, R.id.title));
		ImageView image = (ImageView) spectra.findViewById(R.id.specImg);
		// The browser opens on entry 1, Ski slope.
		assertEquals(R.drawable.ski_slope, shadowOf(image.getDrawable()).getCreatedFromResId());

		// top steps forward and down steps back with wrap-around: from Ski slope (1), top gives
		// Noise floor (2), down twice gives Ski slope then Locked coupling (81), and top from 81
		// returns to 1.
		click(spectra, R.id.top);
		assertEquals("Noise floor", text(spectra, R.id.title));
		click(spectra, R.id.down);
		click(spectra, R.id.down);
		assertEquals("Locked coupling", text(spectra, R.id.title));
		click(spectra, R.id.top);
		assertEquals("Ski slope", text(spectra, R.id.title));

		// left moves from the image to the additional test to the explanation, one panel at a
		// time, and right moves back; the image is hidden while a text panel shows.
		click(spectra, R.id.left);
		assertEquals(View.VISIBLE, spectra.findViewById(R.id.layoutAdditionalTest).getVisibility());
		assertEquals(View.GONE, image.getVisibility());
		click(spectra, R.id.left);
		assertEquals(View.VISIBLE, spectra.findViewById(R.id.layoutExplanation).getVisibility());
		click(spectra, R.id.right);
		assertEquals(View.VISIBLE, spectra.findViewById(R.id.layoutAdditionalTest).getVisibility());
		click(spectra, R.id.right);
		assertEquals(View.VISIBLE, image.getVisibility());

		click(spectra, R.id.help);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("Click up/down key"));

		assertEquals(View.VISIBLE, spectra.findViewById(R.id.left).getVisibility());
		// After three idle seconds the arrow buttons hide themselves.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(View.GONE, spectra.findViewById(R.id.left).getVisibility());
		assertEquals(View.GONE, spectra.findViewById(R.id.down).getVisibility());
	}

	@Test
	public void swipesOnTheSpectrumStepAndCycle() {
		SpectrumActivity spectra = Robolectric.setupActivity(SpectrumActivity.class);
		View spec = spectra.findViewById(R.id.spec);
		// Swipes map onto the buttons: dy -400 is an upward swipe and acts as top, dy +400 acts as
		// down, and dx -400, a left swipe, acts as left.
		swipe(spec, 0, -400);
		assertEquals("Noise floor", text(spectra, R.id.title));
		swipe(spec, 0, 400);
		swipe(spec, 0, 400);
		assertEquals("Locked coupling", text(spectra, R.id.title));
		swipe(spec, -400, 0);
		assertEquals(View.VISIBLE, spectra.findViewById(R.id.layoutAdditionalTest).getVisibility());
	}

	/**
	 * Inserts a parent at the top level with two leaves under it and a leaf beside it, and returns
	 * the parent's id.
	 */
	private static long tree(Uri uri) {
		// The inserted row's id is read from the last path segment of the URI that insert returns.
		long parent = Long.parseLong(insert(uri, "name", "Parent row", "level", 1, "level_id", 0, "hasChild", "y",
				"spec_id", 0).getLastPathSegment());
		// level 1 with level_id 0 places a row at the top; level 2 rows point at the parent
		// through level_id, and hasChild y or n marks whether a row opens a further level.
		insert(uri, "name", "Top leaf", "level", 1, "level_id", 0, "hasChild", "n", "spec_id", 9);
		insert(uri, "name", "Leaf one", "level", 2, "level_id", parent, "hasChild", "n", "spec_id", 4);
		insert(uri, "name", "Leaf two", "level", 2, "level_id", parent, "hasChild", "n", "spec_id", 16);
		return parent;
	}

	private static <T extends Activity> void drillDown(Uri uri, Class<T> screen, String extra, int tab, String title) {
		long parent = tree(uri);
		T top = Robolectric.setupActivity(screen);
		assertEquals(title, text(top, R.id.title));
		// Row 0 is Parent row, so clicking it reopens the same screen with the parent's id in the
		// extra.
		clickRow(top, R.id.symptomList, 0);
		Intent level = assertStarted(screen);
		assertEquals(parent, level.getLongExtra(extra, 0));
		// The leaf's row view, reused for the parent, opens the parent's level too.
		ListView list = (ListView) top.findViewById(R.id.symptomList);
		View reused = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
		// The click passes the parent's id as the row id; the screen must again send it in the
		// extra.
		list.performItemClick(reused, 0, parent);
		assertEquals(parent, assertStarted(screen).getLongExtra(extra, 0));

		T second = Robolectric.buildActivity(screen, level).setup().get();
		assertEquals("Parent row", text(second, R.id.title));
		// Row 1 of the second level is Leaf two, spec_id 16, so the spectrum screen opens on spec
		// 16 with this screen's tab as layoutId.
		clickRow(second, R.id.symptomList, 1);
		Intent leaf = assertStarted(SpectrumActivity.class);
		assertEquals(16, leaf.getIntExtra("specId", 0));
		assertEquals(tab, leaf.getIntExtra("layoutId", 0));

		SpectrumActivity spectrum = Robolectric.buildActivity(SpectrumActivity.class, leaf).setup().get();
		assertEquals("Misalignment", text(spectrum, R.id.title));
		// Two steps up return to Misalignment, so here top cycles through just two spectra instead
		// of the full table of 81.
		click(spectrum, R.id.top);
		assertEquals("Unbalance", text(spectrum, R.id.title));
		click(spectrum, R.id.top);
		assertEquals("Misalignment", text(spectrum, R.id.title));

		// back on a second level only finishes it, starting nothing; back1 on the top level starts
		// home.
		click(second, R.id.back);
		assertTrue(second.isFinishing());
		assertNull(nextStarted());
		click(top, R.id.back1);
		assertStarted(VibrationDiagnosticsActivity.class);
	}

	@Test
	public void spectralSymptomsDrillDownToSpectra() {
		// Same routine for each table; only the screen, the extra's key, the tab id and the title
		// differ.
		drillDown(DataProvider.SYMPTOM_LIST_URI, SymptomActivity.class, "symptomId", R.id.symptomsLayout,
				"Spectral Symptoms");
	}

	@Test
	public void faultConditionsDrillDownToSpectra() {
		drillDown(DataProvider.FAULT_LIST_URI, FaultActivity.class, "faultId", R.id.faultsLayout, "Fault Conditions");
	}

	@Test
	public void machineComponentsDrillDownToSpectra() {
		drillDown(DataProvider.COMPONENT_LIST_URI, ComponentActivity.class, "componentId", R.id.componentsLayout,
				"Machine Components");
	}

	@Test
	public void bottomTabsOpenTheirScreens() {
		int[] tabs = { R.id.mobiusLayout, R.id.symptomsLayout, R.id.faultsLayout, R.id.componentsLayout };
		Class<?>[] screens = { MainActivity.class, SymptomActivity.class, FaultActivity.class, ComponentActivity.class };
		for (int i = 0; i < tabs.length; i++) {
			SpectrumActivity spectra = Robolectric.setupActivity(SpectrumActivity.class);
			// Each bottom tab starts its screen and finishes the spectrum browser.
			click(spectra, tabs[i]);
			assertStarted(screens[i].asSubclass(Activity.class));
			assertTrue(spectra.isFinishing());
		}
		SymptomActivity symptoms = Robolectric.setupActivity(SymptomActivity.class);
		click(symptoms, R.id.spectrumLayout);
		assertStarted(SpectrumActivity.class);
	}

	@Test
	public void aboutEntriesShowOnlyTheirSection() {
		int[] entries = { R.id.howToUse, R.id.dataAnalyse, R.id.warning, R.id.credits, R.id.usefulFact, R.id.mobiusIns };
		int[] titles = { R.string.txtHowtoUse, R.string.txtDataAnalyse, R.string.txtWarning, R.string.txtCredits,
				R.string.txtUsefulFact, R.string.txtMobiusInstitute };
		for (int i = 0; i < entries.length; i++) {
			AboutUsActivity about = Robolectric.setupActivity(AboutUsActivity.class);
			// Each about entry opens the details screen showing only that entry's section, titled
			// by its string resource.
			click(about, entries[i]);
			Intent intent = assertStarted(AboutUsDetailsActivity.class);
			AboutUsDetailsActivity details = Robolectric.buildActivity(AboutUsDetailsActivity.class, intent).setup().get();
			assertEquals(details.getString(titles[i]), text(details, R.id.title));
			for (int other : entries) {
				assertEquals(other == entries[i] ? View.VISIBLE : View.GONE, details.findViewById(other).getVisibility());
			}
		}
		// Opened directly with the id extra, the institute section holds HTML text with at least
		// one link span.
		AboutUsDetailsActivity institute = Robolectric.buildActivity(AboutUsDetailsActivity.class,
				new Intent().putExtra("id", R.id.mobiusIns)).setup().get();
		TextView html = (TextView) institute.findViewById(R.id.mobiusIns);
		assertTrue(html.getText().toString().startsWith("Vibration training and certification"));
		assertTrue(html.getUrls().length > 0);
	}
}
