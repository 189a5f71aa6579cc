/*
 * Browses symptoms as a tree, one level per activity instance. The "symptomId" extra is the parent
 * level, and 0 means the root. Each row is either a branch or a leaf. Tapping a branch starts
 * another SymptomActivity for that row's level. Tapping a leaf opens SpectrumActivity on the
 * symptoms tab, along with the leaf's spec_id and the current level, so the spectrum screen can
 * step through the spectra of this level.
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

public class SymptomActivity extends Activity
{
	private ListView mSymptoms;
	private Context mContext;
	private MenuDrawer mDrawer;
	
	@Override
	public void onBackPressed()
	{
		if(findViewById(R.id.back).getVisibility() == View.VISIBLE)
		{
			finish();
			overridePendingTransition(0,0);
		}
		else
		{
			Intent i = new Intent(this,VibrationDiagnosticsActivity.class);
			startActivity(i);
			finish();	
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		mDrawer = SlideMenu1.setMenu(this, R.layout.symptoms);
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
		mContext = this;
		
		((ImageView)findViewById(R.id.btnSlidemenu)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDrawer.openMenu();
				
			}
		});
		
		// Help is hidden here because this screen has no swipe or arrow actions to explain.
		findViewById(R.id.help).setVisibility(View.GONE);
		mSymptoms = (ListView)findViewById(R.id.symptomList);
		// Rows are the symptoms whose level_id equals this screen's "symptomId"; the root passes
		// 0.
		mSymptoms.setAdapter(new MySymptomsAdapter(mContext, managedQuery(DataProvider.SYMPTOM_LIST_URI, null, "level_id=?", new String[]{getIntent().getLongExtra("symptomId", 0)+""}, null)));
		mSymptoms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> mAdapter, View v, int position, long id) 
			{
				// The row's TextView tag tells the two cases apart: an Integer spec_id for a leaf,
				// or null for a branch (set in getView).
				ViewHolder holder = (ViewHolder)v.getTag();
				System.out.println("holder.txtSymptom.getTag()----------->"+holder.txtSymptom.getTag());
				Intent i = null;
				if(holder.txtSymptom.getTag() != null)
				{
					i = new Intent (SymptomActivity.this, SpectrumActivity.class);
					i.putExtra("layoutId", R.id.symptomsLayout);
					i.putExtra("specId", (Integer)holder.txtSymptom.getTag());
					// levelId lets SpectrumActivity query every spectrum of this same level and
					// start at the tapped one.
					i.putExtra("levelId", getIntent().getLongExtra("symptomId", 0));
				}
				else
				{
					i = new Intent (SymptomActivity.this, SymptomActivity.class);
				}
				// id is the row's _id from the cursor adapter. It becomes the parent level for the
				// next SymptomActivity, and "name" becomes its title.
				i.putExtra("symptomId", id);
				i.putExtra("name", holder.txtSymptom.getText().toString());
				startActivity(i);
				overridePendingTransition(0, 0);
			}
		});
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The root level shows the back1 button, which leads to the diagnostics screen, and the
		// fixed title. Since back is GONE there, onBackPressed also goes to diagnostics. Deeper
		// levels show the tapped row's name, left-aligned.
		if(getIntent().getLongExtra("symptomId", 0) == 0)
		{
			findViewById(R.id.back).setVisibility(View.GONE);
			findViewById(R.id.back1).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.title)).setText(R.string.txtSymptoms);
		}
		else
		{
			((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
			((TextView)findViewById(R.id.title)).setGravity(Gravity.LEFT);
		}
	}
	
	/**
	 * Overrides getView directly, so each row is built here from the cursor and the
	 * bindView/newView overrides do no work.
	 */
	private class MySymptomsAdapter extends CursorAdapter
	{
		private Cursor mCursor;
		public MySymptomsAdapter(Context context, Cursor c) {
			super(context, c);
			mCursor = c;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			if(convertView == null)
			{
				// Each row reuses the whole symptoms layout and hides the list, header and footer,
				// leaving only the symptom text view.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.symptoms, null);
				holder = new ViewHolder();
				holder.txtSymptom = (TextView)convertView.findViewById(R.id.symptom);
				holder.txtSymptom.setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.symptomList).setVisibility(View.GONE);
				convertView.findViewById(R.id.header).setVisibility(View.GONE);
				convertView.findViewById(R.id.footer).setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			else	
			{
				holder = (ViewHolder)convertView.getTag();
			}
			
			// Moves the adapter's cursor to the requested row before any column is read.
			mCursor.moveToPosition(position);
			// Leaf entries ("n" = no children) link to a spectrum
			if(mCursor.getString(mCursor.getColumnIndex("hasChild")).equalsIgnoreCase("n"))
			{
				// A leaf shows the spectrum icon and stores its spec_id in the tag for
				// onItemClick.
				holder.txtSymptom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.spectrum_icon, 0);
				holder.txtSymptom.setTag(mCursor.getInt(mCursor.getColumnIndex("spec_id")));
			}
			else
			{
				holder.txtSymptom.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.activ_arrow, 0);
				// The tag must be cleared for branches because recycled row views may still carry
				// a leaf's spec_id.
				holder.txtSymptom.setTag(null);
			}
			holder.txtSymptom.setText(mCursor.getString(mCursor.getColumnIndex("name")));
			return convertView;
		}
		
	}
	
	static class ViewHolder
	{
		TextView txtSymptom;
	}
	
	public void myClickHandler(View view)
	{
		switch (view.getId()) 
		{
			case R.id.back:
				finish();
				overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
				break;
			// back1 is shown only at the root level; it opens diagnostics and closes this screen.
			case R.id.back1:
				Intent back = new Intent(this,VibrationDiagnosticsActivity.class);
				startActivity(back);
				finish();
				overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
				break;
				
				// Bottom Menu
			case R.id.mobiusLayout:
			case R.id.componentsLayout:
			case R.id.spectrumLayout:
			case R.id.faultsLayout:
				MobiusApp.appContext.myClickHandler(this, view);
				break;
		}
	}
}
