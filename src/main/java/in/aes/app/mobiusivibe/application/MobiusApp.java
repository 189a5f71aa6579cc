/*
 * Sets up shared application state and helpers for the app's screens. At startup it stores itself
 * and the "MOBIUS_SHARE" preferences in static fields, then loads every spectrum row from the
 * content provider into a static map keyed by row id, pairing each row with an image from a fixed
 * drawable table. Activities then use its shared helpers: a click dispatcher that maps view ids to
 * screens and finishes the caller, a reader that gathers a remote response into one buffer, two
 * connectivity checks, and a list adapter for spot-check rows with group headers. The statics are
 * only filled once onCreate has run, and attachBaseContext installs multidex before that.
 */
package in.aes.app.mobiusivibe.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import in.aes.app.mobiusivibe.ComponentActivity;
import in.aes.app.mobiusivibe.FaultActivity;
import in.aes.app.mobiusivibe.MainActivity;
import in.aes.app.mobiusivibe.R;
import in.aes.app.mobiusivibe.SpectrumActivity;
import in.aes.app.mobiusivibe.SymptomActivity;
import in.aes.app.mobiusivibe.database.DataProvider;
import in.aes.app.mobiusivibe.utils.SpectrmDetails;
import in.aes.app.mobiusivibe.utils.SpotChecks;
import in.aes.app.mobiusivibe.utils.Utility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;

public class MobiusApp extends MultiDexApplication {

	/**
	 * Set in onCreate, so it is null for any code that reads it before the application is created.
	 */
	public static MobiusApp appContext;

	public static SharedPreferences sharedPreferences;
	/**
	 * Made once from sharedPreferences in onCreate and shared by every caller, so edits from
	 * different screens go through this one editor.
	 */
	public static SharedPreferences.Editor editor;
	/**
	 * Filled only by getSpectrums; keys are the provider's _id values, not positions.
	 */
	public static HashMap<Integer, SpectrmDetails> spectrums = new HashMap<Integer, SpectrmDetails>();
	// Indexed by spectrum id - 1
	private static final int[] spec_drawable = { R.drawable.ski_slope,
		R.drawable.noise_floor,
		R.drawable.external_noise,
		R.drawable.unbalance,
		R.drawable.static_unbalance,
		R.drawable.couple_unbalance,
		R.drawable.dynamic_unbalance,
		R.drawable.overhung_unbalance,
		R.drawable.vertical_unbalance,
		R.drawable.rotor_bow,
		R.drawable.eccentricity_general,
		R.drawable.rotor_eccentricity,
		R.drawable.stator_eccentricity,
		R.drawable.eccentricity_belts,
		R.drawable.eccentric_gears,
		R.drawable.misalignment,
		R.drawable.misalignment_angular,
		R.drawable.misalignment_offset,
		R.drawable.bent_shaft,
		R.drawable.belt_misalignment,
		R.drawable.cocked_bearing,
		R.drawable.cocked_bearing_inner_race,
		R.drawable.cocked_bearing_outer_race,
		R.drawable.looseness,
		R.drawable.looseness_rotating,
		R.drawable.looseness_structural,
		R.drawable.looseness_pillowblock,
		R.drawable.shaft_rub,
		R.drawable.journal_bearing_looseness,
		R.drawable.journal_bearing_oil_whirl,
		R.drawable.resonance,
		R.drawable.rolling_element_bearings,
		R.drawable.bearing_stage_1,
		R.drawable.bearing_stage_2,
		R.drawable.bearing_stage_3_bpfo,
		R.drawable.bearing_stage_3_bpfi,
		R.drawable.bearing_stage_3_bs,
		R.drawable.bearing_stage_4,
		R.drawable.bearing_fluting,
		R.drawable.cocked_bearing_inner_race,
		R.drawable.cocked_bearing_outer_race,
		R.drawable.bearing_skidding,
		R.drawable.bearing_loose_on_shaft,
		R.drawable.bearing_loose_in_housing,
		R.drawable.bearing_fluting,
		R.drawable.blade_vane_pass,
		R.drawable.flow_turbulence,
		R.drawable.cavitation,
		R.drawable.reciprocating_engines,
		R.drawable.soft_foot,
		R.drawable.rotor_type_i_faults,
		R.drawable.rotor_type_ii_faults,
		R.drawable.broken_or_cracked_rotor_bars,
		R.drawable.loose_rotor_bars,
		R.drawable.loose_rotor_on_the_shaft,
		R.drawable.loose_stator_windings,
		R.drawable.shorted_laminations,
		R.drawable.loose_connector___phasing,
		R.drawable.dc_motor_normal,
		R.drawable.grounding_fault,
		R.drawable.dc_motor_tuning_fault,
		R.drawable.phase_loss,
		R.drawable.shorts_in_control_card__loose_connector_and_more,
		R.drawable.faults_in_comparitor_card_speed_fluctuation,
		R.drawable.loose_stator_coils_synchronous_motors,
		R.drawable.gears,
		R.drawable.gears___tooth_wear,
		R.drawable.gears___tooth_load,
		R.drawable.eccentric_gears,
		R.drawable.gears___backlash,
		R.drawable.gears___misalignment,
		R.drawable.gears___cracked_or_broken_tooth,
		R.drawable.gears___hunting_tooth_frequency,
		R.drawable.belt_wear,
		R.drawable.belt_misalignment,
		R.drawable.belt_resonance,
		R.drawable.coupling_imbalance,
		R.drawable.coupling_non_parallel_faces,
		R.drawable.coupling_wear,
		R.drawable.coupling_misalignment_3_jaw,
		R.drawable.locked_coupling };

	@Override
	public void onCreate() {

		super.onCreate();

		appContext = this;

		sharedPreferences = getSharedPreferences("MOBIUS_SHARE", Context.MODE_PRIVATE);
		editor = sharedPreferences.edit();
		// Runs after the preference fields are set, so the whole static state is ready when
		// onCreate returns.
		getSpectrums();
	}

	private void getSpectrums() {
		// Passes no projection, selection or sort order, so every column and every row comes back
		// in the provider's order.
		Cursor cursor = getContentResolver().query(
				DataProvider.SPECTRUM_LIST_URI, null, null, null, null);
		// A null cursor or an empty result leaves the map as it was.
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// The _id value gives the key, the SpectrmDetails id and the image, which is
				// spec_drawable[_id - 1]; for example _id 4 picks the fourth entry. An _id of 0 or
				// one past the end of the table throws ArrayIndexOutOfBoundsException, and a
				// repeated _id replaces the earlier entry. Every entry gets the same literal video
				// address.
				spectrums
				.put(cursor.getInt(cursor.getColumnIndex("_id")),
						new SpectrmDetails(cursor.getInt(cursor
								.getColumnIndex("_id")),
								cursor.getString(cursor
										.getColumnIndex("name")),
										spec_drawable[cursor.getInt(cursor
												.getColumnIndex("_id")) - 1],
												cursor.getString(cursor
														.getColumnIndex("test")),
														cursor.getString(cursor
																.getColumnIndex("explanation")),
																"https://api-files.sproutvideo.com/file/d49bdeb51d14ecc05c/9871c9ebb56a3ed5/240.mp4"));
			} while (cursor.moveToNext());
		}
		// Checked apart from the loop so that an empty cursor is closed too.
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * The view id picks the target screen, and a named view and its enclosing layout lead to the
	 * same screen. Any other id leaves intent null, so nothing starts and the calling activity
	 * stays open.
	 */
	public void myClickHandler(Activity activity, View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.mobiusLayout:
			intent = new Intent(activity, MainActivity.class);
            break;
            
		case R.id.spectrum:
		case R.id.spectrumLayout:
			intent = new Intent(activity, SpectrumActivity.class);
            break;
            
		case R.id.symptoms:
		case R.id.symptomsLayout:
			intent = new Intent(activity, SymptomActivity.class);
            break;
            
		case R.id.faults:
		case R.id.faultsLayout:
			intent = new Intent(activity, FaultActivity.class);
            break;
            
		case R.id.components:
		case R.id.componentsLayout:
			intent = new Intent(activity, ComponentActivity.class);
            break;
		}

		if (intent != null) {
			// startActivity here runs on the application context, not the activity, and Android
			// requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);  
			// Finishing the caller lets the new screen replace it instead of stacking on top. The
			// slide animations are set after finish so they apply to this transition.
			activity.finish();
			activity.overridePendingTransition(R.anim.slide_in_right1,
					R.anim.slide_out_left1);
		}
	}

	// Returns null if reading fails at any point
	public StringBuffer getData(Context act,String URL,String ... keys)
	{
		// Lines are joined with no separator, so a response of "a" then "b" on two lines comes
		// back as "ab".
		StringBuffer ret = null;
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(Utility.getData(URL,keys)));
			StringBuffer buffer = new StringBuffer();
			String line = "";
			while ((line = in.readLine()) != null) {
				buffer.append(line);
			}
			ret = buffer;
		} catch (ClientProtocolException e) {
				Log.e(getPackageCodePath(), e.getMessage(), e);
		} catch (URISyntaxException e) {
				Log.e(getPackageCodePath(), e.getMessage(), e);
		} catch (IOException e) {
				Log.e(getPackageCodePath(), e.getMessage(), e);
		} catch (Exception e) {
					Log.e(getPackageCodePath(), e.getMessage(), e);
		} finally {
				// A failure while closing is swallowed, so a buffer that was already read
				// completely is still returned.
				if (in != null) {
					try {
						in.close();

					} catch (Exception e) {
					}
				}
		}
		return ret;
	}

	/**
	 * Returns true only when there is an active network that is connected or connecting and also
	 * available. In every other case it shows a "No Network Connection" dialog on the given
	 * context and returns false.
	 */
	public boolean isOnline(Context activity) {
		boolean isConneted=true;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if(netInfo==null)
		{
			Utility.showMyDialog(activity,"No Network Connection");
			isConneted= false;
		}
		else if (netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.isAvailable())
		{
			isConneted= true;
		}
		else{

			Utility.showMyDialog(activity,"No Network Connection");
			isConneted= false;
		}
		return isConneted;
	}

	/**
	 * Uses the same test as isOnline but shows no dialog, for callers that must check quietly.
	 */
	public boolean isOnline1(Context activity) {
		boolean isConneted=true;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if(netInfo==null)
		{
			isConneted= false;
		}
		else if (netInfo != null && netInfo.isConnectedOrConnecting() && netInfo.isAvailable())
		{
			isConneted= true;
		}
		else{
			isConneted= false;
		}


		return isConneted;
	}

	/**
	 * Declared as an inner class, so it can only be built from a MobiusApp instance. Each position
	 * becomes either an item row or a group header row, depending on isGroupHeader.
	 */
	public class DataViewList extends ArrayAdapter<SpotChecks>
	{
		private final Context context;
		private final ArrayList<SpotChecks> modelsArrayList;

		public DataViewList(Context context, ArrayList<SpotChecks> modelsArrayList) {
			super(context, R.layout.spotcheckrow, modelsArrayList);
			this.context = context;
			this.modelsArrayList = modelsArrayList;
		}



		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Inflates a new row on every call instead of reusing the view that is passed in.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View rowView=null;
			if(!modelsArrayList.get(position).isGroupHeader()){

	        	rowView = inflater.inflate(R.layout.spotcheckrow, parent, false);

	            // Get the views of the row
	            ViewHolder viewHolder = new ViewHolder();
	            viewHolder.name = (TextView) rowView.findViewById(R.id.textHeader);
	            viewHolder.textView_id = (TextView) rowView.findViewById(R.id.textView_id);
	            viewHolder.textView_title = (TextView) rowView.findViewById(R.id.textView_title);
	            viewHolder.imgView= (ImageView) rowView.findViewById(R.id.ImageView02);

	            viewHolder.name.setText(modelsArrayList.get(position).getGuid());
	            // The id and title are turned into strings first because TextView.setText(int)
	            // would treat an int as a string resource id.
	            viewHolder.textView_id.setText(""+modelsArrayList.get(position).getId());
	            viewHolder.textView_title.setText(""+modelsArrayList.get(position).getTitle());
	            viewHolder.imgView.setImageResource(modelsArrayList.get(position).getIcon());
			}else{
				System.out.println("modelsArrayList.get(position).getGuid()----->"+modelsArrayList.get(position).getGuid());
				// Header rows use a different layout that shows the header title and header icon
				// instead of the id and item icon.
				rowView = inflater.inflate(R.layout.group_header_item, parent, false);
		            // Get the two text views from the header row
		           final TextView headerNameTextView = (TextView) rowView.findViewById(R.id.textHeader);
		           final TextView headerTitleTextView = (TextView) rowView.findViewById(R.id.textView_title);

		            headerNameTextView.setText(modelsArrayList.get(position).getGuid());
		            headerTitleTextView.setText(modelsArrayList.get(position).getHeader_title());
		            ImageView img = (ImageView) rowView.findViewById(R.id.ImageView03);
		            img.setImageResource(modelsArrayList.get(position).getHeader_icon());

			}
			return rowView;

		}

	}

	/**
	 * Holds references to the views of one item row while getView fills them in.
	 */
	static class ViewHolder {
       TextView name,textView_id,secondLine,textHValue,hidden_content,textView_title;
       ImageView imgView;
     }


		@Override
		protected void attachBaseContext(final Context base) {
			super.attachBaseContext(base);
			// Installs the secondary dex files here so their classes can be loaded before onCreate
			// runs.
			MultiDex.install(this);
		}
}
