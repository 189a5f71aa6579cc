/*
 * Shows one level of a component tree as a list, reading rows from DataProvider's component list
 * filtered by the level id passed in the "componentId" extra (0 or absent means the top level).
 * getView marks each row: rows with children get an arrow and a null tag on their TextView, and
 * leaf rows get a spectrum icon and their spec_id as the tag. The click listener reads that tag to
 * choose between opening this activity again one level deeper and opening SpectrumActivity.
 * onResume and onBackPressed both use the top-level case, so the back button set up in onResume
 * decides where back leads.
 */
package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.database.DataProvider;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;

import net.simonvt.menudrawer.MenuDrawer;

public class ComponentActivity extends Activity {

	private MenuDrawer mDrawer;	
	private ListView mComponents;
	private Context mContext;

	@Override
	public void onBackPressed() {

		// onResume hides "back" only at the top level, so a visible "back" means this is a nested
		// level and finishing returns to the parent level; at the top level the diagnostics screen
		// is started instead.
		if (findViewById(R.id.back).getVisibility() == View.VISIBLE) {
			finish();
			overridePendingTransition(0, 0);
		} else {
			startActivity(new Intent(this, VibrationDiagnosticsActivity.class));
			finish();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mDrawer =  SlideMenu1.setMenu(ComponentActivity.this, R.layout.symptoms);
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

		mContext = this;

		(	(ImageView) findViewById(R.id.btnSlidemenu)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mDrawer.openMenu();
			}
		});

		findViewById(R.id.help).setVisibility(View.GONE);
		mComponents = (ListView) findViewById(R.id.symptomList);
		// managedQuery ties the cursor to the activity lifecycle; a missing "componentId" defaults
		// to 0, so the selection argument becomes "0" (top-level rows), while componentId 7 gives
		// "7".
		mComponents.setAdapter(new MySymptomsAdapter(mContext, managedQuery(
				DataProvider.COMPONENT_LIST_URI, null, "level_id=?",
				new String[] { "" + this.getIntent().getLongExtra("componentId", 0)}, null)));

		mComponents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View itemView,
					int position, long id) {

				ViewHolder viewHolder = (ViewHolder) itemView.getTag();
				Intent intent = null;
				// The tag is set only for rows whose hasChild is "n", so a non-null tag identifies
				// a leaf that goes to the spectrum screen.
				if (viewHolder.txtSymptom.getTag() != null) {
					intent = new Intent(ComponentActivity.this,SpectrumActivity.class);
					intent.putExtra("layoutId", R.id.componentsLayout);
					intent.putExtra("specId",(Integer) viewHolder.txtSymptom.getTag());
					intent.putExtra("levelId", getIntent().getLongExtra(	"componentId", 0));
				} else {
					intent = new Intent(ComponentActivity.this, ComponentActivity.class);
				}
				// id is the row id CursorAdapter reads from the cursor's _id column, and it
				// becomes the next level's "componentId".
				intent.putExtra("componentId", id);
				intent.putExtra("name", viewHolder.txtSymptom.getText().toString());
				startActivity(intent);
				overridePendingTransition(0, 0);

			}
		});

	}

	private class MySymptomsAdapter extends CursorAdapter {

		private Cursor mCursor;

		public MySymptomsAdapter(Context context, Cursor c) {
			super(context, c);
			mCursor = c;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {

		}

		/**
		 * Overriding getView skips CursorAdapter's newView/bindView path, so those two overrides
		 * are not called from here; each new row inflates the full symptoms layout and hides
		 * everything but the symptom text.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.symptoms, null);
				viewHolder = new ViewHolder();

				viewHolder.txtSymptom = (TextView) convertView
						.findViewById(R.id.symptom);
				viewHolder.txtSymptom.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.symptomList).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.header).setVisibility(View.GONE);
				convertView.findViewById(R.id.footer).setVisibility(View.GONE);

				convertView.setTag(viewHolder);

			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			// The position passed in is used to move the shared cursor before reading any column,
			// because a recycled row view carries no cursor state.
			mCursor.moveToPosition(position);

			// Comparison ignores case, so "N" and "n" both mark a leaf; any other value is treated
			// as having children.
			if (mCursor.getString(mCursor.getColumnIndex("hasChild"))
					.equalsIgnoreCase("n")) {
				viewHolder.txtSymptom.setCompoundDrawablesWithIntrinsicBounds(
						0, 0, R.drawable.spectrum_icon, 0);
				viewHolder.txtSymptom.setTag(mCursor.getInt(mCursor
						.getColumnIndex("spec_id")));
			} else {
				viewHolder.txtSymptom.setCompoundDrawablesWithIntrinsicBounds(
						0, 0, R.drawable.activ_arrow, 0);
				viewHolder.txtSymptom.setTag(null);
			}
			viewHolder.txtSymptom.setText(mCursor.getString(mCursor
					.getColumnIndex("name")));

			return convertView;
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return null;
		}
	}

	static class ViewHolder {
		TextView txtSymptom;
	}



	@Override
	public void onResume() {

		super.onResume();		

		// Zero matches both the top-level launch and an intent without the extra, and that case
		// shows "back1" and the fixed Components title instead of the row name.
		if (this.getIntent().getLongExtra("componentId", 0) == 0) {
			findViewById(R.id.back).setVisibility(View.GONE);
			findViewById(R.id.back1).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.title)).setText(R.string.txtComponents);
		} else{
			((TextView)findViewById(R.id.title)).setText(this.getIntent().getStringExtra("name"));
			((TextView)findViewById(R.id.title)).setGravity(Gravity.LEFT);
		}



	}

	/**
	 * Dispatches on the clicked view's id: "back" just closes this level with a slide animation,
	 * and "back1" reopens the diagnostics screen before handing off to the shared handler.
	 */
	public void myClickHandler(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			this.overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
			break;
		case R.id.back1:
			startActivity(new Intent(ComponentActivity.this, VibrationDiagnosticsActivity.class));
			finish();
			this.overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
			// falls through to the shared menu handler
		case R.id.mobiusLayout:
		case R.id.spectrumLayout:
		case R.id.symptomsLayout:
		case R.id.faultsLayout:
			MobiusApp.appContext.myClickHandler(ComponentActivity.this, v);
			break;
		}
	}

}
