/*
 * Lists the presentation videos stored for the conference token and topic saved in shared
 * preferences, marks the ones already watched, and opens the video player for a tapped row.
 * onCreate reads Con_Name, Con_Token and Con_Topic_Name. getVibReferList turns matching
 * tbl_conference_details rows into RefernceDetails, and ViewAdapter renders each one, calling
 * getListCount to check whether tbl_conference_view already holds that title and URL pair. A tap
 * inserts the pair through the content provider, saves the position in preferences and replaces
 * the task with ConferenceVideoView. Back starts PresentationDetailsActivity explicitly, because
 * the launch from that screen clears the task.
 */
package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.database.DataProvider;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;
import in.aes.app.mobiusivibe.utils.RefernceDetails;

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

public class Presentation2DetailsActivity extends Activity {

    /**
     * Set to this activity in onCreate. getVibReferList and getListCount open the database through
     * it, so they must not run before it is assigned.
     */
    public Context mContext;
    public ListView list;
    ProgressDialog dlgProgress;
    private MenuDrawer mDrawer;
    ArrayList<RefernceDetails> detailList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout id passed here is the one whose views the findViewById calls below look up,
        // so this call must come before them.
        mDrawer = SlideMenu1.setMenu(Presentation2DetailsActivity.this,R.layout.refernce_details);
        // TOUCH_MODE_NONE turns off swipe gestures, so the drawer opens only through the
        // btnSlidemenu case in myClickHandler.
        mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);
        mContext = this;



        list = (ListView) findViewById(R.id.listView1);
        detailList = new ArrayList<RefernceDetails>();


        // The selected topic is only logged here; getVibReferList reads it again for its query.
        String Topic_Name = MobiusApp.sharedPreferences.getString("Con_Topic_Name","");
        System.out.println(" Con_Topic_Name : "+Topic_Name);

        String con_name = MobiusApp.sharedPreferences.getString("Con_Name","");
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(con_name);

        String con_token = MobiusApp.sharedPreferences.getString("Con_Token","");

        // Each call to getVibReferList runs the query again, so the logged size and the adapter's
        // list come from two separate reads.
        System.out.println("getVibReferList().size() : "+getVibReferList().size());

        list.setAdapter(new ViewAdapter(mContext,getVibReferList()));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // These texts were set by getView: textView holds "presenter | company",
                // textViewId the row _id and textViewURL the stored video URL.
                TextView tv=(TextView)view.findViewById(R.id.textView);
                String Selected_Data=tv.getText().toString();
                System.out.println("SELECTED NAME : "+Selected_Data);
                TextView tv1=(TextView)view.findViewById(R.id.textViewId);
                String Selected_Data_ID=tv1.getText().toString();
                System.out.println("SELECTED NAME : "+Selected_Data_ID);
                // textViewId holds the _id text from tbl_conference_details, and Integer.parseInt
                // throws NumberFormatException if that text is not a whole number.
                int Selected_Position = Integer.parseInt(Selected_Data_ID);


                TextView tv2=(TextView)view.findViewById(R.id.textViewTitle);
                System.out.println("@@ SELECTED TITLE : "+tv2.getText().toString());

                System.out.println("@@ SELECTED TITLE #: "+tv2.getText().toString().replace("'","#"));

                TextView tvURL =(TextView)view.findViewById(R.id.textViewURL);
                String Selected_Data_URL=tvURL.getText().toString();
                System.out.println("SELECTED URL : "+Selected_Data_URL);

                ContentValues values = new ContentValues();
                // Apostrophes in the title become '#' before storing, matching the replace that
                // getView applies before getListCount; a title like It's Time is stored and looked
                // up as It#s Time.
                values.put("conference_title",tv2.getText().toString().replace("'","#"));
                values.put("conference_url",Selected_Data_URL);
                getContentResolver().insert(DataProvider.CONFERENCE_VIEW_URI, values);
                System.out.println("@@ Insert value : "+values.toString());

                // Highlights the tapped row right away, using the same styling getView gives rows
                // whose title and URL already exist in tbl_conference_view.
                RelativeLayout bg = (RelativeLayout)view.findViewById(R.id.btnFaultCorrections);
                bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_bg));
                TextView tView = (TextView)view.findViewById(R.id.textView);
                tView.setTextColor(Color.WHITE);
                TextView tView2 = (TextView)view.findViewById(R.id.textViewTitle);
                tView2.setTextColor(Color.WHITE);

                // Pres_Position and Pres_Flag are committed before the player starts; in this file
                // getView only reads and logs them.
                MobiusApp.editor.putInt("Pres_Position",position);
                MobiusApp.editor.putInt("Pres_Flag",1);
                MobiusApp.editor.commit();

                // NEW_TASK combined with CLEAR_TASK replaces the whole task with
                // ConferenceVideoView. The player receives this class name as Activity_Name and
                // the parsed _id as Selected_Pos, and finish then ends this instance.
                startActivity(new Intent(mContext,ConferenceVideoView.class).putExtra("Activity_Name",Presentation2DetailsActivity.this.getClass().getSimpleName()).putExtra("Selected_Pos",Selected_Position).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
                finish();


            }
        });
    }


    @Override
    public void onBackPressed() {
        // Back is routed through myClickHandler with the back view, so the hardware key and the
        // on-screen button follow the same path.
        myClickHandler(findViewById(R.id.back));
    }

    /**
     * Dispatches on view id: back starts PresentationDetailsActivity with a left-to-right slide
     * and finishes, btnSlidemenu opens the drawer, and any other id does nothing.
     */
    public void myClickHandler(View view) {
        switch (view.getId()) {

            case R.id.back:
                startActivity(new Intent(Presentation2DetailsActivity.this,PresentationDetailsActivity.class));
                overridePendingTransition(R.anim.slide_in_left1,R.anim.slide_out_right1);
                finish();
                break;
            case R.id.btnSlidemenu:
                mDrawer.openMenu();
                break;
        }
    }

    /**
     * Holds row view references; getView fills a new holder on each call and does not keep it as a
     * tag.
     */
    static class ViewHolder
    {
        TextView name,textId,textTitle,textViewURL;
        ImageView imgView;
    }


    public class ViewAdapter extends ArrayAdapter<RefernceDetails> {

        private final Context context;
        private final ArrayList<RefernceDetails> modelsArrayList;
        public ViewAdapter(Context context, ArrayList<RefernceDetails> modelsArrayList) {

            // The layout passed to the superclass is not the one getView inflates; rows come from
            // con_details.
            super(context, R.layout.spotcheckrow, modelsArrayList);
            this.context = context;
            this.modelsArrayList = modelsArrayList;
        }

        /**
         * Inflates a new con_details row for every position without reusing convertView, and fills
         * it from modelsArrayList. Each call also runs getListCount, so there is one database
         * query per row shown.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 1. Create inflater
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 2. Get rowView from inflater
            View rowView = inflater.inflate(R.layout.con_details, parent, false);


            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) rowView.findViewById(R.id.textView);
            viewHolder.textId = (TextView) rowView.findViewById(R.id.textViewId);
            viewHolder.textTitle = (TextView) rowView.findViewById(R.id.textViewTitle);
            viewHolder.textViewURL = (TextView) rowView.findViewById(R.id.textViewURL);


            // These values are only logged; the highlight below depends on getListCount alone.
            int Position = MobiusApp.sharedPreferences.getInt("Pres_Position",0);
            int flag = MobiusApp.sharedPreferences.getInt("Pres_Flag",0);
            System.out.println("Pres_Position : "+Position);
            System.out.println("Pres_Flag : "+flag);
            // The title is escaped with '#' exactly as the click handler does before inserting, so
            // both sides compare the same string.
            int count = getListCount(modelsArrayList.get(position).getRef_title().replace("'","#"),modelsArrayList.get(position).getRef_url());
            System.out.println("@@ View Count : "+count);
            // A count above 0 means an earlier tap inserted this title and URL pair, so the row
            // gets the watched styling; otherwise the layout's own styling stays.
            if(count>0)
            {
                RelativeLayout bg = (RelativeLayout)rowView.findViewById(R.id.btnFaultCorrections);
                bg.setBackgroundDrawable(getResources().getDrawable(R.drawable.green_bg));
                TextView tView = (TextView)rowView.findViewById(R.id.textView);
                tView.setTextColor(Color.WHITE);
                TextView tView2 = (TextView)rowView.findViewById(R.id.textViewTitle);
                tView2.setTextColor(Color.WHITE);
            }

            // Through string concatenation, a null presenter or company shows as the text null.
            viewHolder.name.setText(modelsArrayList.get(position).getRef_primary()+" | "+modelsArrayList.get(position).getRef_company());
            viewHolder.textId.setText(modelsArrayList.get(position).getRef_id());
            viewHolder.textViewURL.setText(modelsArrayList.get(position).getRef_url());

            // Html.fromHtml renders any markup or entities in the stored title, so the text shown
            // can differ from the raw value.
            viewHolder.textTitle.setText(Html.fromHtml(modelsArrayList.get(position).getRef_title()));

            return rowView;
        }


    }

    /**
     * Returns how many tbl_conference_view rows match both title and URL exactly. It returns 0
     * when nothing matches or when any step throws, because the exception is caught and logged.
     * Values are bound as arguments, so quotes in them need no escaping for the query itself.
     */
    public int getListCount(String title,String url)
    {
        int COUNT_P = 0;
        try
        {
            SQLiteDatabase database = mContext.openOrCreateDatabase("db_mobius", MODE_PRIVATE,null);
            String COUNT_QUERY = "select * from tbl_conference_view where conference_title=? and conference_url=?";
            Cursor countCursor = database.rawQuery(COUNT_QUERY, new String[]{title, url});
            System.out.println("VIEW COUNT_QUERY :  "+COUNT_QUERY);
            System.out.println("VIEW COUNT_COUNT_P : "+countCursor.getCount());
            COUNT_P = countCursor.getCount();
            countCursor.close();
            database.close();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return COUNT_P;
    }


    /**
     * Builds a new list of RefernceDetails, in cursor order, from the tbl_conference_details rows
     * whose con_token and con_topicname equal the saved Con_Token and Con_Topic_Name. If nothing
     * is saved, both default to empty strings, so only rows holding empty strings in those columns
     * match. Any exception is logged, and whatever was collected up to that point is returned.
     */
    public ArrayList<RefernceDetails> getVibReferList()
    {
        ArrayList<RefernceDetails> REFER_LIST = new ArrayList<RefernceDetails>();
        String Topic_Name = MobiusApp.sharedPreferences.getString("Con_Topic_Name","");
        String Con_Token = MobiusApp.sharedPreferences.getString("Con_Token","");
        try {
            SQLiteDatabase database = mContext.openOrCreateDatabase("db_mobius", MODE_PRIVATE,
                    null);
            String REFER_QUERY = "select * from tbl_conference_details where con_token=? and con_topicname=?";
            Cursor REFER_CURSOR = database.rawQuery(REFER_QUERY,new String[]{Con_Token, Topic_Name});
            System.out.println("REFER_QUERY :  "+REFER_QUERY);
            System.out.println("REFER_COUNT_P : "+REFER_CURSOR.getCount());
            // This empties only the detailList field; results go to the local REFER_LIST.
            detailList.clear();
            // On an empty result, moveToFirst returns false and the do-while is skipped, leaving
            // the list empty.
            if (REFER_CURSOR.moveToFirst())
            do
            {

                System.out.println("S_NAme : "+REFER_CURSOR.getString(REFER_CURSOR.getColumnIndex("con_title")));
                String llid=REFER_CURSOR.getString(REFER_CURSOR.getColumnIndex("_id"));
                String title = REFER_CURSOR.getString(REFER_CURSOR.getColumnIndex("con_title"));
                String abstracts = REFER_CURSOR.getString(REFER_CURSOR.getColumnIndex("con_abstract"));
                String pre_name = REFER_CURSOR.getString(REFER_CURSOR.getColumnIndex("con_presenter_name"));
                String duration = REFER_CURSOR.getString(REFER_CURSOR.getColumnIndex("con_duration"));
                String url =REFER_CURSOR.getString(REFER_CURSOR.getColumnIndex("con_url"));
                String company =REFER_CURSOR.getString(REFER_CURSOR.getColumnIndex("con_presenter_company"));

                // Duration and abstract are stored on the object, but ViewAdapter does not display
                // them.
                RefernceDetails refObj = new RefernceDetails();
                refObj.setRef_title(title);
                refObj.setRef_abstract_(abstracts);
                refObj.setRef_primary(pre_name);
                refObj.setRef_duration(duration);
                refObj.setRef_url(url);
                refObj.setRef_id(llid);
                refObj.setRef_company(company);
                REFER_LIST.add(refObj);

            }while(REFER_CURSOR.moveToNext());
            REFER_CURSOR.close();
            database.close();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return REFER_LIST;
    }
}
