/*
 * Lists the distinct topic names stored in the local SQLite database db_mobius for the reference
 * collection whose id was saved earlier under Ref_Selection_ID in shared preferences. onCreate
 * installs the layout through the slide menu, fills the list with getVibReferList through
 * ViewAdapter, and wires a row tap that saves the tapped topic under Ref_Topic_Name and opens
 * VibrationRefernceDetails. The back key and the layout's buttons both go through myClickHandler,
 * and every branch that leaves the screen finishes this activity after starting the next one.
 */
package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;
import in.aes.app.mobiusivibe.utils.RefernceDetails;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

public class RefernceTopicDetails extends Activity {
	/**
	 * Drawer returned by SlideMenu1.setMenu; because touch mode is set to none below, it opens
	 * only through the btnSlidemenu branch of myClickHandler.
	 */
	private MenuDrawer mDrawer;
	public Context mContext;
	public ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// No setContentView call is made here; the layout id goes to SlideMenu1.setMenu, and all
		// the view lookups below come after this line.
		mDrawer = SlideMenu1.setMenu(RefernceTopicDetails.this, R.layout.vibration_reference);
		mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

		// Must be set before getVibReferList runs on the next lines, because that method opens the
		// database through mContext; if it were null, the exception would be caught there and the
		// list would come back empty.
		mContext = RefernceTopicDetails.this;

		listView = (ListView) findViewById(R.id.listView1);
		// Each row shows the topic title; the entries built by getVibReferList carry only a title,
		// so the id text view gets whatever getRef_id returns for an entry with no id set.
		listView.setAdapter(new ViewAdapter(mContext, getVibReferList()));
		TextView titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText("Vibration Reference");
		findViewById(R.id.help).setVisibility(View.GONE);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {

				// The topic is read back from the tapped row's own text views, not from the
				// adapter's list.
				TextView textView = (TextView) view.findViewById(R.id.textView);

				String item = textView.getText().toString();
				System.out.println("SELECTED NAME : " + item);

				TextView textViewId = (TextView) view.findViewById(R.id.textViewId);

				String ids = textViewId.getText().toString();
				System.out.println("SELECTED ID : " + ids);

				// commit writes synchronously, so the topic name is stored before the next
				// activity is started.
				MobiusApp.editor.putString("Ref_Topic_Name", textView.getText().toString());
				MobiusApp.editor.commit();
				// Inside the anonymous listener, this is the listener rather than the activity;
				// the Activity_Name extra below uses RefernceTopicDetails.this to send the
				// activity's class name.
				System.out.println("Name: " + this.getClass().getSimpleName());
				// NEW_TASK | CLEAR_TASK replaces the whole task with the details screen.
				startActivity(new Intent(mContext, VibrationRefernceDetails.class).putExtra("Activity_Name", RefernceTopicDetails.this.getClass().getSimpleName()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
				overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
				finish();

			}
		});

	}

	@Override
	public void onBackPressed() {
		// The back key takes the same path as the on-screen back button, so the layout must
		// contain a view with id back, or getId would be called on null.
		myClickHandler(findViewById(R.id.back));
	}

	/**
	 * Branches on the clicked view's id; ids not listed fall to default and do nothing. Unlike a
	 * list tap, the four topic buttons open VibrationRefernceDetails without storing
	 * Ref_Topic_Name and without the Activity_Name extra.
	 */
	public void myClickHandler(View view) {
		switch (view.getId()) {
		case R.id.btnSlidemenu :
			mDrawer.openMenu();
			break;
		case R.id.back :
			startActivity(new Intent(RefernceTopicDetails.this, VibrationreferenceActivity.class));
			overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
			finish();
			break;
		case R.id.btnSignalProcessing :

			startActivity(new Intent(RefernceTopicDetails.this, VibrationRefernceDetails.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
			finish();
			break;
		case R.id.btnMiscellaneous :

			startActivity(new Intent(RefernceTopicDetails.this, VibrationRefernceDetails.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
			finish();
			break;
		case R.id.btnFaultCorrections :

			startActivity(new Intent(RefernceTopicDetails.this, VibrationRefernceDetails.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
			finish();
			break;
		case R.id.btnTestingTechniques :

			startActivity(new Intent(RefernceTopicDetails.this, VibrationRefernceDetails.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
			overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
			finish();
			break;

		default :
			break;
		}
	}

	/**
	 * Reads every row of tbl_reference into collection id, name and version. On an empty table an
	 * empty list is returned.
	 */
	public ArrayList<RefernceDetails> getList() {
		ArrayList<RefernceDetails> list = new ArrayList<RefernceDetails>();

		try {
			// openOrCreateDatabase creates db_mobius if it is absent; on such a new file
			// tbl_reference does not exist, rawQuery throws, and the catch below leaves the list
			// empty.
			SQLiteDatabase db = mContext.openOrCreateDatabase("db_mobius", Context.MODE_PRIVATE, null);
			String db_query = "select * from tbl_reference";
			Cursor cursor = db.rawQuery(db_query, null);
			System.out.println("REFER_QUERY :  select * from tbl_reference");

			System.out.println("REFER_COUNT_P : " + cursor.getCount());
			// moveToFirst returns false for zero rows, so the do-while body runs only when at
			// least one row exists.
			if (cursor.moveToFirst())
			do {
				System.out.println("REF_NAME : " + cursor.getString(cursor.getColumnIndex("collection_name")));

				String ref_name = cursor.getString(cursor.getColumnIndex("collection_name"));
				String ref_version = cursor.getString(cursor.getColumnIndex("current_version"));
				String ref_c_id = cursor.getString(cursor.getColumnIndex("collection_id"));

				System.out.println("$$ REF_NAME :" + ref_name);
				System.out.println("$$ REF_VERSION :" + ref_version);
				System.out.println("$$ REF_C_ID :" + ref_c_id);

				RefernceDetails refernceDetails = new RefernceDetails();
				refernceDetails.setRef_id(ref_c_id);
				refernceDetails.setRef_name(ref_name);
				refernceDetails.setRef_ver(ref_version);
				list.add(refernceDetails);

			} while (cursor.moveToNext());

			cursor.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

	/**
	 * Adapter that inflates a new ref_view row for every position and fills its title and id text
	 * views from the matching entry in modelsArrayList.
	 */
	public class ViewAdapter extends ArrayAdapter<RefernceDetails> {
		private final Context context;
		private final ArrayList<RefernceDetails> modelsArrayList;

		public ViewAdapter(Context context, ArrayList<RefernceDetails> modelsArrayList) {

			super(context, R.layout.spotcheckrow, modelsArrayList);
			this.context = context;
			this.modelsArrayList = modelsArrayList;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// 1. Create inflater
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// 2. Get rowView from inflater
			View rowView = inflater.inflate(R.layout.ref_view, parent, false);

			// 3. Get the text views from the rowView
			ViewHolder holder = new ViewHolder();
			holder.name = (TextView) rowView.findViewById(R.id.textView);
			holder.textViewId = (TextView) rowView.findViewById(R.id.textViewId);
			// 4. Set the text for the text views

			holder.name.setText(modelsArrayList.get(position).getRef_title());
			holder.textViewId.setText(modelsArrayList.get(position).getRef_id());

			// 5. return rowView
			return rowView;
		}
	}

	static class ViewHolder {
		TextView name, textViewId;
		ImageView imgView;
	}

	/**
	 * Returns one entry per distinct topic_name for the stored collection id, which is "" when
	 * unset. With no match, an empty list is returned.
	 */
	public ArrayList<RefernceDetails> getVibReferList() {
		ArrayList<RefernceDetails> list = new ArrayList<RefernceDetails>();

		// Read at call time, so the list reflects the collection id saved before this activity was
		// created.
		String ref_selection_ID = MobiusApp.sharedPreferences.getString("Ref_Selection_ID", "");

		try {
			SQLiteDatabase db = mContext.openOrCreateDatabase("db_mobius", Context.MODE_PRIVATE, null);
			// DISTINCT collapses rows that share a topic, so three detail rows with the same
			// topic_name for this collection yield a single list entry.
			String db_query = "SELECT DISTINCT topic_name FROM tbl_reference_details where collection_id=?";
			// The collection id is bound as a selection argument, so it is passed as a value
			// rather than spliced into the SQL text.
			Cursor cursor = db.rawQuery(db_query, new String[]{ref_selection_ID});
			System.out.println("F_COUNT_P : " + cursor.getCount());
			if (cursor.moveToFirst())
			do {
				System.out.println("S_NAME : " + cursor.getString(cursor.getColumnIndex("topic_name")));

				String topic_name = cursor.getString(cursor.getColumnIndex("topic_name"));

				RefernceDetails refernceDetails = new RefernceDetails();
				// Only the title is set on each entry; the id is not.
				refernceDetails.setRef_title(topic_name);
				list.add(refernceDetails);

			} while (cursor.moveToNext());

			cursor.close();
			db.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;

	}

}
