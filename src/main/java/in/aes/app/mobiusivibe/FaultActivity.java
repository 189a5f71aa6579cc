/*
 * Shows one level of a fault tree read from the content provider: the rows whose level_id equals
 * the faultId extra, with 0 meaning the top level. Tapping a row that has children opens another
 * FaultActivity for that row's id, while tapping a leaf opens SpectrumActivity with its spec_id,
 * so each level is its own activity on the back stack. The adapter marks leaves by tagging the
 * text view with spec_id, and the click listener reads that tag to choose the target.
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
import android.widget.ListView;
import android.widget.TextView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.database.DataProvider;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;

import net.simonvt.menudrawer.MenuDrawer;

public class FaultActivity extends Activity {
    private Context mContext;
    private ListView mFaults;
    private MenuDrawer mDrawer;

    @Override
    public void onBackPressed() {
        // The back view is visible only below the top level, where finishing returns to the parent
        // level. At the top level onResume hides it, and back leads to
        // VibrationDiagnosticsActivity instead.
        if (findViewById(R.id.back).getVisibility() == View.VISIBLE) {
            finish();
            overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
        } else {
            startActivity(new Intent(FaultActivity.this, VibrationDiagnosticsActivity.class));
            overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDrawer = SlideMenu1.setMenu(this, R.layout.symptoms);
        mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

        mContext = this;
        findViewById(R.id.help).setVisibility(View.GONE);

        mFaults = (ListView)findViewById(R.id.symptomList);
        // managedQuery leaves the cursor's lifecycle to the activity. The long faultId is turned
        // into a string selection argument; with no extra it is 0, which selects the top-level
        // rows.
        mFaults.setAdapter(new MySymptomsAdapter(mContext,
            managedQuery(DataProvider.FAULT_LIST_URI, null,
                "level_id=?", new String[] { ""
                    + getIntent().getLongExtra("faultId", 0) }, null)));
        mFaults.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> a, View view, int position,
                                    long id) {
                // Rows come from the adapter's getView, which sets a ViewHolder tag on every row
                // it creates.
                ViewHolder holder = (ViewHolder) view.getTag();
                Intent intent;
                // A non-null tag is the leaf's spec_id as an Integer; null marks a row that has
                // children.
                if (holder.txtSymptom.getTag() != null) {
                    intent = new Intent(FaultActivity.this,
                            SpectrumActivity.class);
                    intent.putExtra("layoutId", R.id.faultsLayout);
                    intent.putExtra("specId", (Integer) holder.txtSymptom.getTag());
                    intent.putExtra("levelId",
                            getIntent().getLongExtra("faultId", 0));
                } else {
                    intent = new Intent(FaultActivity.this, FaultActivity.class);
                }

                // id is the row's _id column, supplied by CursorAdapter. It becomes the next
                // level's faultId, and name becomes that level's title in onResume.
                intent.putExtra("faultId", id);
                intent.putExtra("name", holder.txtSymptom.getText().toString());
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // At the top level the back button is swapped for back1, which leads to
        // VibrationDiagnosticsActivity.
        if (getIntent().getLongExtra("faultId", 0) == 0) {
            findViewById(R.id.back).setVisibility(View.GONE);
            findViewById(R.id.back1).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.title)).setText(R.string.txtFaults);
        } else {
            ((TextView)findViewById(R.id.title)).setText(getIntent().getStringExtra("name"));
            ((TextView)findViewById(R.id.title)).setGravity(Gravity.LEFT);
        }
    }

    public void myClickHandler(View v) {
        switch (v.getId()) {

        case R.id.back:
            finish();
            overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
            break;
        case R.id.back1:
            startActivity(new Intent(FaultActivity.this, VibrationDiagnosticsActivity.class));
            finish();
            overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
        case R.id.mobiusLayout:
        case R.id.symptomsLayout:
        case R.id.spectrumLayout:
        case R.id.componentsLayout:
            // These navigation ids are handled by the shared handler on MobiusApp.
            MobiusApp.appContext.myClickHandler(this, v);
            break;

        case R.id.btnSlidemenu:
            mDrawer.openMenu();
            break;
        }
    }

    /**
     * Builds rows itself in getView instead of through newView and bindView, which therefore do no
     * work; getView moves the stored cursor to each row before reading it.
     */
    private class MySymptomsAdapter extends CursorAdapter {

        private Cursor mCursor;

        public MySymptomsAdapter(Context context, Cursor c) {
            super(context, c);
            mCursor = c;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
        }

        @Override
        public View getView(final int position, View convertView,
            ViewGroup parent) {
            View row = convertView;
            ViewHolder holder = null;
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(FaultActivity.this.mContext);
                // Reuses the activity's symptoms layout as a row, hiding its list, header and
                // footer so only the symptom text remains visible.
                row = inflater.inflate(R.layout.symptoms, null);

                holder = new ViewHolder();
                holder.txtSymptom = (TextView)row.findViewById(R.id.symptom);
                holder.txtSymptom.setVisibility(View.VISIBLE);
                row.findViewById(R.id.symptomList).setVisibility(View.GONE);
                row.findViewById(R.id.header).setVisibility(View.GONE);
                row.findViewById(R.id.footer).setVisibility(View.GONE);

                row.setTag(holder);
            } else {
                holder = (ViewHolder) row.getTag();
            }

            // The stored cursor must be moved to this position before reading, because getView
            // reads mCursor directly rather than a cursor passed in.
            mCursor.moveToPosition(position);
            // hasChild "n" marks a leaf, which gets the spectrum icon and its spec_id as tag; any
            // other value gets the arrow and a null tag. The tag is set in both branches because a
            // recycled row keeps the tag from its previous use.
            if (mCursor.getString(
                mCursor.getColumnIndex("hasChild"))
                .equalsIgnoreCase("n")) {
                holder.txtSymptom.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.spectrum_icon, 0);
                holder.txtSymptom
                .setTag(mCursor.getInt(mCursor
                        .getColumnIndex("spec_id")));
            } else {
                holder.txtSymptom.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.activ_arrow, 0);
                holder.txtSymptom.setTag(null);
            }

            holder.txtSymptom.setText(mCursor.getString(mCursor
                .getColumnIndex("name")));

            return row;
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return null;
        }

    }

    static class ViewHolder {
        TextView txtSymptom;
    }
}
