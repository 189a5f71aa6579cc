/*
 * Shows the distinct presentation topics of the conference whose token is saved as Con_Token,
 * first downloading and caching the video catalogue when no rows exist for that token. onCreate
 * checks tbl_conference_details: if rows exist, it lists topics straight from getConTopicList.
 * Otherwise UpdateConferenceTask runs getConferenceList off the main thread, which fetches each
 * conference's video tree, resolves a playable URL per video through getVideoFileUrl, inserts rows
 * through DataProvider and then fills the list. Tapping a topic saves it as Con_Topic_Name, resets
 * Pres_Position and Pres_Flag, and replaces the task with Presentation2DetailsActivity, which
 * reads those values.
 */
package in.aes.app.mobiusivibe;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import in.aes.app.mobiusivibe.application.MobiusApp;
import in.aes.app.mobiusivibe.database.DataProvider;
import in.aes.app.mobiusivibe.sidemenu.SlideMenu1;
import in.aes.app.mobiusivibe.utils.RefernceDetails;
import in.aes.app.mobiusivibe.utils.Utility;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONObject;

public class PresentationDetailsActivity extends Activity {

    /**
     * Assigned first in onCreate; the database helpers, the adapters and UpdateConferenceTask all
     * use it.
     */
    public Context mContext;
    private MenuDrawer mDrawer;
    public ListView listView;
    /**
     * Shared with UpdateConferenceTask, which creates it in onPreExecute and dismisses it in
     * onPostExecute. It stays null when the task cancels itself for being offline.
     */
    ProgressDialog dlgProgress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout id passed here is the one whose views findViewById looks up below, so this
        // call must come first.
        mDrawer = SlideMenu1.setMenu(this,R.layout.con_presentation_details);
        // TOUCH_MODE_NONE turns off swipe gestures, so the drawer opens only from the btnSlidemenu
        // case.
        mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE);

        listView = (ListView) findViewById(R.id.listView1);

        String con_name = MobiusApp.sharedPreferences.getString("Con_Name","");
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(con_name);

        String con_token = MobiusApp.sharedPreferences.getString("Con_Token","");

        // Counting rows for the token decides whether a download is needed. Any cached row for
        // this token skips the network fetch.
        SQLiteDatabase database = mContext.openOrCreateDatabase("db_mobius", MODE_PRIVATE,null);
        String CON_DETAILS_QUERY = "SELECT * FROM tbl_conference_details where con_token=?";
        Cursor countCursor = database.rawQuery(CON_DETAILS_QUERY, new String[]{con_token});
        System.out.println("CON_COUNT_P : "+countCursor.getCount());
        if(countCursor.getCount()>0)
        {
            listView.setAdapter(new ViewAdapter(mContext,getConTopicList()));
        }
        else
        {
            // The list has no adapter until onPostExecute sets one; when offline, the task cancels
            // itself and the list stays empty.
            new UpdateConferenceTask().execute();
        }
        // The cursor and database are closed right after the decision; getConTopicList and the
        // task open their own handles.
        countCursor.close();
        database.close();


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // textView holds the topic name. The id view is read only for logging, since
                // getConTopicList never sets an id.
                TextView tv=(TextView)view.findViewById(R.id.textView);
                String Selected_Data=tv.getText().toString();
                System.out.println("SELECTED NAME : "+Selected_Data);

                TextView tv1=(TextView)view.findViewById(R.id.textViewId);
                String Selected_Data_ID=tv1.getText().toString();
                System.out.println("SELECTED ID : "+Selected_Data_ID);

                // Resets the video position and flag for the newly chosen topic and stores
                // Con_Topic_Name, which Presentation2DetailsActivity uses as its query filter.
                // commit writes synchronously, so the values are saved before the next activity
                // reads them.
                MobiusApp.editor.putInt("Pres_Position", 0);
                MobiusApp.editor.putInt("Pres_Flag",0);
                MobiusApp.editor.putString("Con_Topic_Name",Selected_Data);
                MobiusApp.editor.commit();

                System.out.println("Name: "+getClass().getSimpleName());

                // Because the task is cleared, back on the next screen cannot pop to this one;
                // Presentation2DetailsActivity starts this class again instead.
                startActivity(new Intent(mContext,Presentation2DetailsActivity.class).putExtra("Activity_Name",PresentationDetailsActivity.this.getClass().getSimpleName()).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                overridePendingTransition(R.anim.slide_in_right1,R.anim.slide_out_left1);
                finish();

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back takes the same path as tapping the on-screen back view.
        myClickHandler(findViewById(R.id.back));
    }

    /**
     * Back starts ConferencePresentationActivity with a left-to-right slide and finishes,
     * btnSlidemenu opens the drawer, and any other id is ignored.
     */
    public void myClickHandler(View view)
    {
        switch (view.getId())
        {
            case R.id.back:
                startActivity(new Intent(PresentationDetailsActivity.this,ConferencePresentationActivity.class));
                overridePendingTransition(R.anim.slide_in_left1,R.anim.slide_out_right1);
                finish();
                break;
            case R.id.btnSlidemenu:
                mDrawer.openMenu();
                break;
        }
    }

    /**
     * Walks every row of tbl_conference, not only the saved token, and downloads each conference's
     * video tree JSON through MobiusApp.appContext.getData. Each entry of collection.videos
     * becomes one tbl_conference_details row holding the topic, movie and presenter fields, the
     * conference token and name, and the resolved video URL. One try covers the whole walk, so the
     * first missing key or failed request stops all remaining conferences and videos, while rows
     * already inserted stay. It blocks on network calls, which is why UpdateConferenceTask runs it
     * in doInBackground.
     */
    public void getConferenceList()
    {
        try
        {
            SQLiteDatabase database = mContext.openOrCreateDatabase("db_mobius", MODE_PRIVATE,
                    null);
            String REFER_QUERY = "select * from tbl_conference";
            Cursor REFER_CURSOR = database.rawQuery(REFER_QUERY,null);
            System.out.println("REFER_QUERY :  "+REFER_QUERY);
            System.out.println("REFER_COUNT_P : "+REFER_CURSOR.getCount());
            if (REFER_CURSOR.moveToFirst())
            do
            {
                System.out.println("CONFERENCE_TOKEN : "+REFER_CURSOR.getString(REFER_CURSOR.getColumnIndex("conference_token")));
                String token = REFER_CURSOR.getString(REFER_CURSOR.getColumnIndex("conference_token"));
                String con_name = REFER_CURSOR.getString(REFER_CURSOR.getColumnIndex("conference_name"));

                System.out.println("con_token  : "+token);

                // The conference token is appended as the token query parameter without URL
                // encoding.
                String URL = "http://203.0.113.10/ivibexl/server-getVideoTree-json.asp?token="+token;
                System.out.println("Request "+URL);
                StringBuffer strBuffer = MobiusApp.appContext.getData(mContext, URL, "");
                System.out.println("Response "+strBuffer.toString());
                // The expected shape is an object with collection.videos, where each video holds
                // topicname and a movie object with primary, title, abstract, duration, url and a
                // nested presenter. getJSONObject and getString throw when a key is missing.
                JSONObject mJsonObj = new JSONObject(strBuffer.toString());
                JSONObject colle_Obj = mJsonObj.getJSONObject("collection");
                JSONArray videos_Arrays = colle_Obj.getJSONArray("videos");
                for (int i=0;i<videos_Arrays.length();i++)
                {
                    JSONObject c = videos_Arrays.getJSONObject(i);
                    String v_topicname = c.getString("topicname");
                    System.out.println("@@ v_topicname : "+v_topicname);

                    JSONObject jObj = c.getJSONObject("movie");
                    String m_primary = jObj.getString("primary");
                    String m_title = jObj.getString("title");
                    String m_abstract = jObj.getString("abstract");
                    String m_duration = jObj.getString("duration");
                    String m_url = jObj.getString("url");

                    System.out.println("@@   m_primary : "+m_primary);
                    System.out.println("@@   m_title : "+m_title);
                    System.out.println("@@   m_abstract : "+m_abstract);
                    System.out.println("@@   m_duration : "+m_duration);
                    System.out.println("@@   m_url : "+m_url);


                   // Strips the fixed video-page prefix from the movie url to leave the video id
                   // for the lookup. A url without that prefix is passed on whole, apart from
                   // trimming.
                   String videos_url =  getVideoFileUrl(m_url.replace("http://sproutvideo.com/videos/","").trim());

                    JSONObject p_persendObj = jObj.getJSONObject("presenter");
                    String p_name = p_persendObj.getString("name");
                    String p_bio = p_persendObj.getString("bio");
                    String p_company = p_persendObj.getString("company");
                    String p_companyurl = p_persendObj.getString("companyurl");

                    System.out.println("@@     p_name : "+p_name);
                    System.out.println("@@     p_bio : "+p_bio);
                    System.out.println("@@     p_company : "+p_company);
                    System.out.println("@@     p_companyurl : "+p_companyurl);

                    // con_url receives the resolved file URL rather than the page URL from the
                    // feed, and is empty when the lookup failed. con_primary keeps movie.primary
                    // apart from con_presenter_name.
                    ContentValues values = new ContentValues();
                    values.put("con_topicname",v_topicname);
                    values.put("con_title",m_title);
                    values.put("con_abstract",m_abstract);
                    values.put("con_duration",m_duration);
                    values.put("con_presenter_name",p_name);
                    values.put("con_presenter_bio",p_bio);
                    values.put("con_presenter_company",p_company);
                    values.put("con_presenter_company_url",p_companyurl);
                    values.put("con_url",videos_url);
                    values.put("con_token",token);
                    values.put("con_name", con_name);
                    values.put("con_primary",m_primary);
                    getContentResolver().insert(DataProvider.CONFERENCE_DETAIL_URI,values);
                    System.out.println("Insert value : "+values.toString());

                }

            }while(REFER_CURSOR.moveToNext());
            REFER_CURSOR.close();
            database.close();

        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    /**
     * Holds row view references; getView fills a new holder each call and does not keep it.
     */
    static class ViewHolder
    {
        TextView name,textViewId;
        ImageView imgView;
    }


    public class ViewAdapter extends ArrayAdapter<RefernceDetails> {

        private final Context context;
        private final ArrayList<RefernceDetails> modelsArrayList;
        public ViewAdapter(Context context,     ArrayList<RefernceDetails> modelsArrayList) {

            super(context, R.layout.spotcheckrow, modelsArrayList);
            this.context = context;
            this.modelsArrayList = modelsArrayList;
        }

        /**
         * Inflates a new ref_view row for every position without reusing convertView, and shows
         * the topic name with the id text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // 1. Create inflater
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 2. Get rowView from inflater

            View rowView = inflater.inflate(R.layout.ref_view, parent, false);


            ViewHolder viewHolder = new ViewHolder();
            viewHolder.name = (TextView) rowView.findViewById(R.id.textView);
            viewHolder.textViewId = (TextView) rowView.findViewById(R.id.textViewId);

            viewHolder.name.setText(modelsArrayList.get(position).getRef_title());
            // getConTopicList never sets an id, so this shows whatever getRef_id returns for an
            // unset field.
            viewHolder.textViewId.setText(modelsArrayList.get(position).getRef_id());

            return rowView;
        }


    }

    /**
     * Returns one RefernceDetails per distinct con_topicname for the saved Con_Token, with only
     * the title filled. The query has no ORDER BY, so the order is whatever SQLite returns. An
     * empty result gives an empty list, and a caught exception gives the rows collected before it.
     */
    public ArrayList<RefernceDetails> getConTopicList()
    {
        ArrayList<RefernceDetails> REFER_LIST = new ArrayList<RefernceDetails>();
        String Con_Token = MobiusApp.sharedPreferences.getString("Con_Token","");
        try {
            SQLiteDatabase database = mContext.openOrCreateDatabase("db_mobius", MODE_PRIVATE,
                    null);
            String REFER_QUERY = "SELECT DISTINCT con_topicname FROM tbl_conference_details where con_token=?";
            Cursor REFER_CURSOR = database.rawQuery(REFER_QUERY,new String[]{Con_Token});
            System.out.println("CON_COUNT_P : "+REFER_CURSOR.getCount());
            if (REFER_CURSOR.moveToFirst())
            do
            {

                System.out.println("S_NAME : "+REFER_CURSOR.getString(REFER_CURSOR.getColumnIndex("con_topicname")));
                String topic_name = REFER_CURSOR.getString(REFER_CURSOR.getColumnIndex("con_topicname"));

                RefernceDetails refObj = new RefernceDetails();
                refObj.setRef_title(topic_name);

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

    /**
     * Requests one fixed video record and logs its 240p, 360p and 480p file URLs; it returns
     * nothing and stores nothing.
     */
    public void getVideoUrl()
    {
        try
        {
            URL url = new URL("https://api.sproutvideo.com/v1/videos/a09bdeb51d14efc228?api_key=YOUR_API_KEY");
            System.out.println("Request : https://api.sproutvideo.com/v1/videos/a09bdeb51d14efc228?api_key=YOUR_API_KEY");
            StringBuffer strBuffer = MobiusApp.appContext.getData(mContext, url.toString(), "");
            System.out.println("Response " + strBuffer.toString());

            JSONObject mJsonObject = new JSONObject(strBuffer.toString());
            JSONObject asstsObj = mJsonObject.getJSONObject("assets");
            JSONObject vedeoObj = asstsObj.getJSONObject("videos");
            String vide_urls_240 = vedeoObj.getString("240p");
            String vide_urls_360 = vedeoObj.getString("360p");
            String vide_urls_480 = vedeoObj.getString("480p");

            System.out.println("@@ Videos_240p : "+vide_urls_240);
            System.out.println("@@ Videos_360p : "+vide_urls_360);
            System.out.println("@@ Videos_480p : "+vide_urls_480);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Looks up a video by id using Video_Server_Key from preferences and returns its 240p file
     * URL. The 360p and 480p values are read only for logging, but getString throws when any of
     * the three is missing, and the catch then resets the result to empty. Any network or JSON
     * failure returns an empty string, which getConferenceList stores as con_url.
     */
    private String getVideoFileUrl(String videoId) {
        String res =  "";
        String Video_Server_Key = MobiusApp.sharedPreferences.getString("Video_Server_Key","");

        System.out.println("@@@ =========================== START =============================");
        System.out.println("@@@ Video_ID : "+videoId);


        try {
             String str_url = "https://api.sproutvideo.com/v1/videos/"+videoId+"?api_key="+Video_Server_Key;
            URL url_str = new URL(Utility.serverAddress(str_url));
            HttpURLConnection conn = (HttpURLConnection) url_str.openConnection(); // Open URL Connection
            conn.setRequestMethod("GET"); // Specifies request method
            // These timeouts apply to conn. The body is read below through url_str.openStream(),
            // which opens a separate connection without them.
            conn.setReadTimeout(10000);
            conn.setConnectTimeout(15000);
            conn.setDoOutput(true);
            conn.connect(); // Establish connection

            BufferedReader streamReader = null;
                streamReader = new BufferedReader(new InputStreamReader(url_str.openStream()));

            String tempOutputString = new String();
            StringBuilder output = new StringBuilder();
            // readLine drops line endings, so each line gets '\n' back; the JSON parser ignores
            // the extra whitespace.
            while ((tempOutputString = streamReader.readLine()) != null) {
                output.append(tempOutputString + "\n");
            }
            streamReader.close();

            String Response = output.toString();

            JSONObject mJsonObject = new JSONObject(Response);
            JSONObject asstsObj = mJsonObject.getJSONObject("assets");
            JSONObject vedeoObj = asstsObj.getJSONObject("videos");
            String vide_urls_240 = vedeoObj.getString("240p");
            res = vedeoObj.getString("240p");
            String vide_urls_360 = vedeoObj.getString("360p");
            String vide_urls_480 = vedeoObj.getString("480p");

            System.out.println("@@@ Videos_240p : "+vide_urls_240);
            System.out.println("@@@ Videos_360p : "+vide_urls_360);
            System.out.println("@@@ Videos_480p : "+vide_urls_480);

            System.out.println("@@@ =========================== END =============================");

        } catch (Exception e) {
            e.printStackTrace();
            res = "";
        }
        //here what ever you need to do with response we are returning with string
        return res;
    }
    /**
     * Downloads and caches the catalogue off the main thread behind a spinner, then lists the
     * topics. The returned string and the st, msg, name and description fields do not affect what
     * onPostExecute shows.
     */
    private class UpdateConferenceTask extends AsyncTask<Void,Void,String>
    {
        private Looper mLooper;
        String st = "Network Connection Error",msg = "Network Connection Error",name = "",description = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancelling in onPreExecute keeps doInBackground and onPostExecute from running, so
            // when offline no dialog appears and the list gets no adapter.
            if (!MobiusApp.appContext.isOnline(PresentationDetailsActivity.this.mContext)) {
                this.cancel(true);
                return;
            }
            dlgProgress = new ProgressDialog(mContext);
            dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dlgProgress.setCanceledOnTouchOutside(false);
            dlgProgress.setMessage("Please wait while loading...");
            dlgProgress.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try
            {
                // Looper.prepare throws if the thread already has a Looper, and pooled worker
                // threads can be reused across tasks, hence the check.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }
                mLooper = Looper.myLooper();
                getConferenceList();

            }catch (Exception ex) {
                // getConferenceList catches its own exceptions, so this handler sees only failures
                // outside it, such as from the Looper setup.
                Log.e("Exception", ex.getMessage(), ex);
                msg = "Network Connection Error";
            }
            return st;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // The dialog is dismissed only if it exists and is showing. The topic list is then
            // read back from the database, so it is empty if the download inserted nothing.
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }
            listView.setAdapter(new ViewAdapter(mContext,getConTopicList()));
        }
    }
}
