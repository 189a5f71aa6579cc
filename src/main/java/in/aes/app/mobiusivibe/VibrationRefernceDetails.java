/*
 * Shows the reference videos for the collection and topic picked on an earlier screen, with both
 * read from shared preferences. The matching rows come from tbl_reference_details in the local
 * db_mobius database. Tapping a row passes that row's id, parsed as an int, to RefernceVideoView
 * and finishes this screen, while back goes to RefernceTopicDetails. getCollec_idList fetches the
 * video tree of every collection in tbl_reference and inserts each video through DataProvider.
 * LoadeTask fetches the selected collection in the background, caches each video in preferences,
 * fills detailList and then replaces the list adapter.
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

import java.util.ArrayList;

import net.simonvt.menudrawer.MenuDrawer;

import org.json.JSONArray;
import org.json.JSONObject;

public class VibrationRefernceDetails extends Activity {
    /**
     * Drawer returned by SlideMenu1.setMenu; the btnSlidemenu case of myClickHandler opens it.
     */
    private MenuDrawer mDrawer;

    public Context mContext;
    /**
     * Shared by LoadeTask's onPreExecute, which creates and shows it, and onPostExecute, which
     * dismisses it; it stays null until the task shows it.
     */
    ProgressDialog dlgProgress = null;
    /**
     * Filled only by LoadeTask and cleared by getVibReferList; the list that getVibReferList
     * returns is a separate new list, so the clear does not empty the adapter built in onCreate.
     */
    ArrayList<RefernceDetails> detailList;
    public ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setMenu is given the content layout here, and every findViewById below runs after this
        // call.
        mDrawer = SlideMenu1.setMenu(this, R.layout.refernce_details);
        mDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_NONE); //disable slide menu gestures during this activity
        mContext = this;
        list = (ListView) findViewById(R.id.listView1);
        TextView txtScreenTitile = (TextView) findViewById(R.id.title);
        // This fixed text is replaced a few lines down, because title finds the same R.id.title
        // view and is set to the selection name.
        txtScreenTitile.setText("Vibration Reference");
        detailList = new ArrayList<RefernceDetails>();

        // The keys default to an empty string, so with nothing stored the query in getVibReferList
        // matches no rows and the list is empty.
        String  strVibReferenceSelectionName = MobiusApp.sharedPreferences.getString("Ref_Selection_Name", "");
        String  strVibReferenceSelectionID = MobiusApp.sharedPreferences.getString("Ref_Selection_ID", "");
        String strVibTopicName = MobiusApp.sharedPreferences.getString("Ref_Topic_Name", "");
        System.out.println(" vib_Id : " + strVibReferenceSelectionID);
        System.out.println(" vib_name : " + strVibReferenceSelectionName);
        System.out.println(" Vib_Topic_Name : " + strVibTopicName);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(strVibReferenceSelectionName);
        TextView textSample = (TextView) findViewById(R.id.textSample);
        textSample.setText(strVibReferenceSelectionName);

        // This call runs the query only for the log; the adapter on the next line gets a second,
        // separately queried list.
        System.out.println("getVibReferList().size() : " + getVibReferList().size());
        list.setAdapter(new ViewAdapter(mContext, getVibReferList()));

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {
                // Row views come from ref_sub_view, where textView holds the title and textId
                // holds the item's ref id.
                TextView txt1 = (TextView) view.findViewById(R.id.textView);
                System.out.println("SELECTED NAME : " + txt1.getText().toString());
                TextView titleId = (TextView) view.findViewById(R.id.textId);
                String str = titleId.getText().toString();
                System.out.println("SELECTED NAME : " + titleId.getText().toString());
                // The id text must parse as an int; for example "7" becomes Selected_Pos 7, while
                // empty or non-numeric text throws NumberFormatException.
                int selectedPosition = Integer.parseInt(str);
                // NEW_TASK with CLEAR_TASK starts the video screen in a fresh task, which removes
                // the screens behind it; Activity_Name carries this class's simple name.
                startActivity(new Intent(mContext, RefernceVideoView.class).putExtra("Activity_Name", VibrationRefernceDetails.this.getClass().getSimpleName()).putExtra("Selected_Pos", selectedPosition).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                overridePendingTransition(R.anim.slide_in_right1, R.anim.slide_out_left1);
                // Finishing keeps this screen from staying behind the video screen.
                finish();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sends the system back key through the same case as the on-screen back view, so both lead
        // to RefernceTopicDetails with the same slide animation.
        myClickHandler(findViewById(R.id.back));
    }

    /**
     * Chooses the action by view id; any id other than back and btnSlidemenu does nothing.
     */
    public void myClickHandler(View v) {
        switch (v.getId()) {

            case R.id.back:
                startActivity(new Intent(this, RefernceTopicDetails.class));
                overridePendingTransition(R.anim.slide_in_left1, R.anim.slide_out_right1);
                finish();
                break;
            case R.id.btnSlidemenu:
                mDrawer.openMenu();
                break;

            default:
                break;
        }
    }

    /**
     * For each row of tbl_reference, makes one request for that collection's video tree and
     * inserts every returned video. An exception at any step ends the method silently, and inserts
     * already made stay in place.
     */
    public void getCollec_idList() {
        try {
            String  strVibREfName, strVibREfId, strVibREfiCur_ver, strVibREfiCollection_id;
            SQLiteDatabase mydatabase = mContext.openOrCreateDatabase("db_mobius", MODE_PRIVATE, null);
            String qy = "select * from tbl_reference";
            Cursor cur = mydatabase.rawQuery(qy, null);
            System.out.println("REFER_QUERY : " + " " + qy);
            System.out.println("REFER_COUNT_P : " + cur.getCount());
            // The do-while runs only after moveToFirst succeeds, so an empty table skips the whole
            // loop.
            if (cur.moveToFirst())
            do {
                System.out.println("REF_NAME : " + cur.getString(cur.getColumnIndex("collection_name")));
                strVibREfId = cur.getString(cur.getColumnIndex("_id"));
                strVibREfName = cur.getString(cur.getColumnIndex("collection_name"));
                strVibREfiCur_ver = cur.getString(cur.getColumnIndex("current_version"));
                strVibREfiCollection_id = cur.getString(cur.getColumnIndex("collection_id"));

                System.out.println("$$ REF_NAME :" + strVibREfName);
                System.out.println("$$ REF_VERSION :" + strVibREfiCur_ver);
                System.out.println("$$ REF_C_ID :" + strVibREfiCollection_id);
                System.out.println("Vib_name  : " + strVibREfName);
                System.out.println("Vib_current_ver  : " + strVibREfiCur_ver);
                System.out.println("Vib_collec_id  : " + strVibREfiCollection_id);


                String response = "";
                // The collection_id from the row is appended to the query string as it is.
                String request = "http://203.0.113.10/ivibexl/server-getVibReferenceVideoTree-json.asp?collectionid=" + strVibREfiCollection_id;
                System.out.println("Request " + request);

                StringBuffer responseBuffer = MobiusApp.appContext.getData(mContext, request, response);
                System.out.println("Response " + responseBuffer.toString());

                // Expects
                // {"collection":{"videos":[{"topicname","movie":{"primary","title","abstract","duration","url","presenter":{...}}}]}};
                // getJSONObject and getString throw JSONException on any missing key.
                JSONObject obj = new JSONObject(responseBuffer.toString());
                JSONObject obj2 = obj.getJSONObject("collection");
                JSONArray listRefCollection = obj2.getJSONArray("videos");

                for (int j = 0; j < listRefCollection.length(); j++) {
                    JSONObject e_topic = listRefCollection.getJSONObject(j);
                    String v_topicname = e_topic.getString("topicname");
                    System.out.println("@@ v_topicname : " + v_topicname);
                    JSONObject movie = e_topic.getJSONObject("movie");
                    String m_primary = movie.getString("primary");
                    String m_title = movie.getString("title");
                    String m_abstract = movie.getString("abstract");
                    String m_duration = movie.getString("duration");
                    String m_url = movie.getString("url");
                    System.out.println("@@   m_primary : " + m_primary);
                    System.out.println("@@   m_title : " + m_title);
                    System.out.println("@@   m_abstract : " + m_abstract);
                    System.out.println("@@   m_duration : " + m_duration);
                    System.out.println("@@   m_url : " + m_url);

                    JSONObject presenter = movie.getJSONObject("presenter");
                    String p_name = presenter.getString("name");
                    String p_bio = presenter.getString("bio");
                    String p_company = presenter.getString("company");
                    String p_companyurl = presenter.getString("companyurl");
                    System.out.println("@@     p_name : " + p_name);
                    System.out.println("@@     p_bio : " + p_bio);
                    System.out.println("@@     p_company : " + p_company);
                    System.out.println("@@     p_companyurl : " + p_companyurl);

                    // Stores neither primary nor the presenter's fields beyond those listed;
                    // collection_type receives the collection's name from tbl_reference.
                    ContentValues values = new ContentValues();
                    values.put("topic_name", v_topicname);
                    values.put("video_title", m_title);
                    values.put("video_abstract", m_abstract);
                    values.put("video_duration", m_duration);
                    values.put("presenter_name", p_name);
                    values.put("presenter_bio", p_bio);
                    values.put("presenter_company", p_company);
                    values.put("presenter_company_url", p_companyurl);
                    values.put("video_url", m_url);
                    values.put("collection_id", strVibREfiCollection_id);
                    values.put("collection_type", strVibREfName);

                    getContentResolver().insert(DataProvider.VIB_REF_URI, values);
                    System.out.println("Insert value : " + values.toString());


                }

            } while (cur.moveToNext());

            cur.close();
            mydatabase.close();

        } catch (Exception e) {
        }

    }


    /**
     * Returns a new list of the rows in tbl_reference_details whose collection_id and topic_name
     * match the stored selection. Any exception is printed, and the rows read up to that point are
     * returned.
     */
    public ArrayList<RefernceDetails> getVibReferList() {
        ArrayList<RefernceDetails> vibReferList = new ArrayList<RefernceDetails>();


        String  strVibReferenceSelectionID = MobiusApp.sharedPreferences.getString("Ref_Selection_ID", "");
        String strVibTopicName = MobiusApp.sharedPreferences.getString("Ref_Topic_Name", "");

        try {
            SQLiteDatabase mydatabase = mContext.openOrCreateDatabase("db_mobius", MODE_PRIVATE, null);
            String qy = "select * from tbl_reference_details where collection_id=? and topic_name=?";
            Cursor cur = mydatabase.rawQuery(qy, new String[]{strVibReferenceSelectionID, strVibTopicName});
            // The concatenated query exists only for the log; the real query binds both values as
            // arguments.
            System.out.println("REFER_QUERY : " + " " + "select * from tbl_reference_details where collection_id='" + strVibReferenceSelectionID + "'" + " and topic_name='" + strVibTopicName + "' ");
            System.out.println("REFER_COUNT_P : " + cur.getCount());
            // Clears the detailList field, which is separate from the vibReferList being built and
            // returned.
            detailList.clear();
            if (cur.moveToFirst())
            do {

                RefernceDetails referenceDetailsVideo;

                System.out.println("S_NAme : " + cur.getString(cur.getColumnIndex("video_title")));
                String strVibREfId1 = cur.getString(cur.getColumnIndex("_id"));
                String strVibREfTitle1 = cur.getString(cur.getColumnIndex("video_title"));
                String strVibREfDesc1 = cur.getString(cur.getColumnIndex("video_abstract"));
                String strVibREfpresenter_Name1 = cur.getString(cur.getColumnIndex("presenter_name"));
                String strVibREfiDuration1 = cur.getString(cur.getColumnIndex("video_duration"));
                String strVibREfiUrl = cur.getString(cur.getColumnIndex("video_url"));


                referenceDetailsVideo = new RefernceDetails();

                referenceDetailsVideo.setRef_title(strVibREfTitle1);
                referenceDetailsVideo.setRef_abstract_(strVibREfDesc1);
                // In this path the presenter_name column goes into the primary slot, so
                // getRef_primary yields the presenter's name here.
                referenceDetailsVideo.setRef_primary(strVibREfpresenter_Name1);
                referenceDetailsVideo.setRef_duration(strVibREfiDuration1);
                referenceDetailsVideo.setRef_url(strVibREfiUrl);
                // The _id set here is shown in each row's textId and parsed back to an int on tap.
                referenceDetailsVideo.setRef_id(strVibREfId1);



                vibReferList.add(referenceDetailsVideo);
            } while (cur.moveToNext());
            cur.close();

            mydatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vibReferList;
    }

    /**
     * Binds each RefernceDetails to a row, showing its title and ref id.
     */
    public class ViewAdapter extends ArrayAdapter<RefernceDetails> {
        private final Context context;
        private final ArrayList<RefernceDetails> modelsArrayList;

        public ViewAdapter(Context context, ArrayList<RefernceDetails> modelsArrayList) {
            // The layout given to the superclass is not used for rows, because getView inflates
            // ref_sub_view itself.
            super(context, R.layout.spotcheckrow, modelsArrayList);
            this.context = context;
            this.modelsArrayList = modelsArrayList;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Inflates a new row on every call and does not reuse convertView; the holder is never
            // stored as a tag, so it only groups the two lookups.
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.ref_sub_view, parent,
                    false);

            ViewHolder holder = new ViewHolder();

            holder.name = (TextView) rowView.findViewById(R.id.textView);
            holder.textId = (TextView) rowView.findViewById(R.id.textId);

            holder.name.setText(modelsArrayList.get(position).getRef_title());
            holder.textId.setText(modelsArrayList.get(position).getRef_id());

            return rowView;
        }
    }

    /**
     * Holds the row's text views while getView fills them.
     */
    static class ViewHolder {
        TextView textId;
        TextView name;
        ImageView imgView;
    }


    /**
     * Loads the selected collection's videos in the background, caching them in preferences and
     * filling detailList. It calls getCollec_idList when tbl_reference_details is empty.
     */
    private class LoadeTask extends AsyncTask<Void, Void, String> {
        /**
         * doInBackground returns st on both success and failure; onPostExecute does not read its
         * result.
         */
        String st = "Network Connection Error";
        String msg = "Network Connection Error";
        private Looper mLooper;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // When offline, the task cancels itself before showing the dialog, and AsyncTask then
            // calls onCancelled instead of onPostExecute, so the list is left unchanged.
            if (MobiusApp.appContext.isOnline(mContext)) {
            } else {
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
        protected String doInBackground(Void... params) {
            try {

                // Looper.prepare throws if the thread already has a Looper, so it is called only
                // when myLooper returns null.
                if (Looper.myLooper() == null) {
                    Looper.prepare();
                }

                mLooper = Looper.myLooper();

                String strVibReferenceSelectionID = MobiusApp.sharedPreferences.getString("Ref_Selection_ID", "");

                String response = "";
                String request = "http://203.0.113.10/ivibexl/server-getVibReferenceVideoTree-json.asp?collectionid=" + strVibReferenceSelectionID;
                System.out.println("Request " + request);

                StringBuffer responseBuffer = MobiusApp.appContext.getData(mContext, request, response);
                System.out.println("Response " + responseBuffer.toString());


                JSONObject obj = new JSONObject(responseBuffer.toString());
                JSONObject obj2 = obj.getJSONObject("collection");
                JSONArray listRefCollection = obj2.getJSONArray("videos");
                System.out.println("listRefCollection Length :  " + listRefCollection.length());

                //  Add length of the Videos ////////////////////
                MobiusApp.editor.putInt("RefVideos_Length", listRefCollection.length());

                for (int j = 0; j < listRefCollection.length(); j++) {
                    JSONObject e_topic = listRefCollection.getJSONObject(j);
                    String v_topicname = e_topic.getString("topicname");
                    System.out.println("@@ v_topicname : " + v_topicname);
                    JSONObject movie = e_topic.getJSONObject("movie");

                    //  Get Video details ////////////////////
                    String m_primary = movie.getString("primary");
                    String m_title = movie.getString("title");
                    String m_abstract = movie.getString("abstract");
                    String m_duration = movie.getString("duration");
                    String m_url = movie.getString("url");

                    System.out.println("@@   m_primary : " + m_primary);
                    System.out.println("@@   m_title : " + m_title);
                    System.out.println("@@   m_abstract : " + m_abstract);
                    System.out.println("@@   m_duration : " + m_duration);
                    System.out.println("@@   m_url : " + m_url);


                    //  Add Video details ////////////////////

                    MobiusApp.editor.putString("Ref_M_Topicname_" + j, v_topicname);
                    // Keys are indexed by position, so three videos write Ref_M_Title_0 to
                    // Ref_M_Title_2 and RefVideos_Length 3.
                    MobiusApp.editor.putString("Ref_M_Primary_" + j, m_primary);
                    MobiusApp.editor.putString("Ref_M_Title_" + j, m_title);
                    MobiusApp.editor.putString("Ref_M_Abstract_" + j, m_abstract);
                    MobiusApp.editor.putString("Ref_M_Duration_" + j, m_duration);
                    MobiusApp.editor.putString("Ref_M_Url_" + j, m_url);


                    RefernceDetails refernceDetailsVideo;
                    refernceDetailsVideo = new RefernceDetails();

                    refernceDetailsVideo.setRef_title(m_title);
                    refernceDetailsVideo.setRef_abstract_(m_abstract);
                    refernceDetailsVideo.setRef_primary(m_primary);
                    refernceDetailsVideo.setRef_duration(m_duration);
                    refernceDetailsVideo.setRef_url(m_url);

                    // The items built here get title, abstract, primary, duration and url, but no
                    // ref id.
                    detailList.add(refernceDetailsVideo);


                    // Presenter fields are read and logged but not stored, and a missing presenter
                    // object throws and ends the fetch.
                    JSONObject presenter = movie.getJSONObject("presenter");
                    String p_name = presenter.getString("name");
                    String p_bio = presenter.getString("bio");
                    String p_company = presenter.getString("company");
                    String p_companyurl = presenter.getString("companyurl");
                    System.out.println("@@     p_name : " + p_name);
                    System.out.println("@@     p_bio : " + p_bio);
                    System.out.println("@@     p_company : " + p_company);
                    System.out.println("@@     p_companyurl : " + p_companyurl);

                }


                MobiusApp.editor.commit();


                SQLiteDatabase mydatabase = mContext.openOrCreateDatabase("db_mobius", MODE_PRIVATE, null);
                Cursor cursor = mydatabase.rawQuery("select * from tbl_reference_details", null);

                System.out.println("REFERNCE_DETAILS_COUNT : " + cursor.getCount());


                // Only an empty tbl_reference_details triggers getCollec_idList to fill it for all
                // collections; once it has rows, this step is skipped.
                if (cursor.getCount() <= 0) {

                    getCollec_idList();
                }

                cursor.close();
                mydatabase.close();

            } catch (Exception e) {
                Log.e("Exception", e.getMessage(), e);
                msg = "Network Connection Error";
            }

            return st;
        }

        @Override
        protected void onPostExecute(String strResult) {
            super.onPostExecute(strResult);
            // The null check covers the case where the dialog was never created.
            if (dlgProgress != null && dlgProgress.isShowing()) {
                dlgProgress.dismiss();
            }

            // Rebuilds the adapter on detailList, which this task filled on the worker thread.
            list.setAdapter(new ViewAdapter(mContext, detailList));


        }


    }


}
