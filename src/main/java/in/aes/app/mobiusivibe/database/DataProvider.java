/*
 * Serves a prebuilt SQLite database, shipped as a raw resource, through Android content URIs.
 * onCreate resolves the database directory and builds the helper. The helper keeps an existing
 * file at the current version and otherwise copies the bundled file into place, and onCreate then
 * opens one writable connection held in the static myDataBase, which every later call uses.
 * uriMatcher turns each URI into a code for one table, either the whole table or one row by
 * numeric id. query, update and delete map that code to a table and add an _id condition for row
 * URIs, while insert accepts only whole-table URIs. Writes notify the content resolver, and query
 * cursors watch the URI they were read from.
 */
package in.aes.app.mobiusivibe.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import in.aes.app.mobiusivibe.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DataProvider extends ContentProvider {

	/**
	 * SQL table names; each one is reached through exactly one whole-table URI code and one row
	 * URI code below.
	 */
	public static final String TBL_SYMPTOMS = "tbl_symptoms";
	public static final String TBL_FAULTS = "tbl_faults";
	public static final String TBL_COMPONENTS = "tbl_components";
	public static final String TBL_SPECTRUMS = "tbl_spectrums";
	public static final String LEVEL = "level";
	public static final String LEVEL_ID = "level_id";
	public static final String HAS_CHILD = "hasChild";
	/**
	 * Primary-key column used in every by-id condition; its value is also the number that
	 * ContentUris appends to insert results.
	 */
	public static final String ID = "_id";
	public static final String NAME = "name";
	public static final String SPEC_ID = "spec_id";
	public static final String TBL_REFERNCE = "tbl_reference";
	public static final String TBL_REFERNCE_DETAILS = "tbl_reference_details";
	/**
	 * Holds the same column name as REF_C_ID, so both constants address one column.
	 */
	public static final String REF_COLLECTION_ID = "collection_id";
	public static final String REF_COLLECTION_TYPE = "collection_type";
	public static final String REF_NAME = "collection_name";
	public static final String REF_C_ID = "collection_id";
	public static final String REF_VERSION = "current_version";
	public static final String REF_VIDEO_TITLE = "video_title";
	public static final String REF_TOPIC_NAME = "topic_name";
	public static final String REF_VIDEO_ABSTRACT = "video_abstract";
	public static final String REF_VIDEO_URL = "video_url";
	public static final String REF_VIDEO_DURATION = "video_duration";
	public static final String REF_PRESENTER_NAME = "presenter_name";
	public static final String REF_PRESENTER_COMPANY = "presenter_company";
	public static final String REF_PRESENTER_COMPANY_URL = "presenter_company_url";
	public static final String REF_PRESENTER_BIO = "presenter_bio";
	public static final String TBL_CONFERENCE = "tbl_conference";
	public static final String TBL_CONFERENCE_DETAILS = "tbl_conference_details";
	public static final String DATABASE_NAME = "db_mobius";
	/**
	 * Must name the same file that SQLiteOpenHelper opens for DATABASE_NAME. checkDataBase and
	 * copyDataBaseFiles use this path, so onCreate sets it from the context's database directory.
	 */
	private static String DB_PATH = "/data/data/in.aes.app.mobiusivibe/databases/";
	public static final String CONFERENCE_NAME = "conference_name";
	public static final String CONFERENCE_DATE = "conference_date";
	public static final String CONFERENCE_VERSION = "conference_version";
	public static final String CONFERENCE_TOKEN = "conference_token";
	public static final String CONDET_TOKEN = "con_token";
	public static final String CONDET_NAME = "con_name";
	public static final String CONDET_TITLE = "con_title";
	public static final String CONDET_ABSTRACT = "con_abstract";
	public static final String CONDET_TOPIC_NAME = "con_topicname";
	public static final String CONDET_VIDEO_URL = "con_url";
	public static final String CONDET_DURATION = "con_duration";
	public static final String CONDET_PRESENTER_NAME = "con_presenter_name";
	public static final String CONDET_PRESENTER_COMPANY = "con_presenter_company";
	public static final String CONDET_PRESENTER_COMPANY_URL = "con_presenter_company_url";
	public static final String CONDET_PRESENTER_BIO = "con_presenter_bio";
	public static final String CONDET_PRIMARY = "con_primary";
	public static final String TEST = "test";
	/**
	 * Public URIs for callers; their authority and paths must match the strings registered in
	 * uriMatcher, or the request falls to the no-match branches.
	 */
	public static final Uri SYMPTOM_LIST_URI = Uri
			.parse("content://in.aes.app.mobiusivibe.database.DataProvider/symptomuri");
	public static final Uri FAULT_LIST_URI = Uri
			.parse("content://in.aes.app.mobiusivibe.database.DataProvider/faulturi");
	public static final Uri COMPONENT_LIST_URI = Uri
			.parse("content://in.aes.app.mobiusivibe.database.DataProvider/componenturi");
	public static final Uri SPECTRUM_LIST_URI = Uri
			.parse("content://in.aes.app.mobiusivibe.database.DataProvider/spectrumuri");
	public static final Uri REF_URI = Uri
			.parse("content://in.aes.app.mobiusivibe.database.DataProvider/referenceuri");
	public static final Uri VIB_REF_URI = Uri
			.parse("content://in.aes.app.mobiusivibe.database.DataProvider/vibrefuri");
	public static final Uri CONFERENCE_URI = Uri
			.parse("content://in.aes.app.mobiusivibe.database.DataProvider/conferenceuri");
	public static final Uri CONFERENCE_DETAIL_URI = Uri
			.parse("content://in.aes.app.mobiusivibe.database.DataProvider/conferencedetailuri");	
	public static final String EXPLANATION = "explanation";
	/**
	 * Static and public, so every provider call, and any other class that reads it, shares the one
	 * connection opened in onCreate; it stays null until onCreate has run.
	 */
	public static SQLiteDatabase myDataBase;
	/**
	 * Raising this above the version stored in an installed database makes createDataBase replace
	 * the file with the bundled copy (which must carry the new version), discarding every row
	 * written through this provider.
	 */
	private static final int DATABASE_VERSION = 2;

	/**
	 * Match codes come in pairs: odd codes mean the whole table, and the following even code means
	 * one row of that table selected by the number at the end of the URI.
	 */
	private static final int GETALLSYMPTOMS = 1;
	private static final int GETSYMPTOMSBYID = 2;
	private static final int GETALLFAULTS = 3;
	private static final int GETFAULTSBYID = 4;
	private static final int GETALLCOMPONENTS = 5;
	private static final int GETCOMPONENTSBYID = 6;
	private static final int GETALLSPECTRUMS = 7;
	private static final int GETSPECTRUMSBYID = 8;
	private static final int GETALLREFER = 9;
	private static final int GETREFERBYID = 10;
	private static final int GETALLVIBREFER = 11;
	private static final int GETVIBREFERBYID = 12;
	private static final int GETALLCONFERENCE = 13;
	private static final int GETCONFERENCEBYID = 14;
	private static final int GETALLCONDET = 15;
	private static final int GETCONDETBYID = 16;
	/**
	 * URI, table and columns for the conference view data, whose match codes 17 and 18 continue
	 * the odd and even pairing.
	 */
	public static final Uri CONFERENCE_VIEW_URI = Uri
			.parse("content://in.aes.app.mobiusivibe.database.DataProvider/conferenceviewuri");
	public static final String TBL_CONFERENCE_VIEW = "tbl_conference_view";
	public static final String CONVIEW_URL = "conference_url";
	public static final String CONVIEW_TITLE = "conference_title";
	private static final int GETALLCONVIEW = 17;
	private static final int GETCONVIEWBYID = 18;
	
	/**
	 * Unregistered URIs match as NO_MATCH, which getType, insert, update and delete reject with
	 * IllegalArgumentException.
	 */
	private static final UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// Each path is registered twice: bare for the whole table, and with "/#" for one row,
		// where "#" accepts only a numeric segment, so "faulturi/12" matches GETFAULTSBYID but
		// "faulturi/abc" matches nothing.
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"symptomuri", GETALLSYMPTOMS);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"symptomuri/#", GETSYMPTOMSBYID);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"faulturi", GETALLFAULTS);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"faulturi/#", GETFAULTSBYID);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"componenturi", GETALLCOMPONENTS);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"componenturi/#", GETCOMPONENTSBYID);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"spectrumuri", GETALLSPECTRUMS);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"spectrumuri/#", GETSPECTRUMSBYID);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"vibrefuri", GETALLVIBREFER);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"vibrefuri/#", GETVIBREFERBYID);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"conferenceuri", GETALLCONFERENCE);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"conferenceuri/#", GETCONFERENCEBYID);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"conferencedetailuri", GETALLCONDET);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"conferencedetailuri/#", GETCONDETBYID);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"referenceuri", GETALLREFER);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"referenceuri/#", GETREFERBYID);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"conferenceviewuri", GETALLCONVIEW);
		uriMatcher.addURI(
				"in.aes.app.mobiusivibe.database.DataProvider",
				"conferenceviewuri/#", GETCONVIEWBYID);
	}

	/**
	 * Returns false only when no writable database could be obtained; any failure while copying
	 * the bundled file is logged inside createDataBase and does not stop startup.
	 */
	@Override
	public boolean onCreate() {
		// Must run before createDataBase, because checkDataBase and copyDataBaseFiles build their
		// file path from DB_PATH, for example "<database dir>/db_mobius".
		DB_PATH = getContext().getDatabasePath(DATABASE_NAME).getParent() + "/";
		MyDataBaseHelper dbHelper = new MyDataBaseHelper(getContext(),
				DATABASE_NAME, null, DATABASE_VERSION);
		// Runs before the connection is opened, so a missing or outdated file is already replaced
		// by the bundled copy when the helper opens it.
		dbHelper.createDataBase();
		// Opening through the helper compares the file's stored version with DATABASE_VERSION and
		// may run onUpgrade before returning.
		myDataBase = dbHelper.getWritableDatabase();
		if (myDataBase == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Odd match codes return the directory (many rows) MIME type and even codes return the
	 * single-item type; the strings are the same for every table.
	 */
	@Override
	public String getType(Uri uri) {

		switch (uriMatcher.match(uri)) {
		case GETALLSYMPTOMS:
			return "vnd.android.cursor.dir/vnd.test.dataturi";
		case GETSYMPTOMSBYID:
			return "vnd.android.cursor.item/vnd.test.datauri";
		case GETALLFAULTS:
			return "vnd.android.cursor.dir/vnd.test.dataturi";
		case GETFAULTSBYID:
			return "vnd.android.cursor.item/vnd.test.datauri";
		case GETALLCOMPONENTS:
			return "vnd.android.cursor.dir/vnd.test.dataturi";
		case GETCOMPONENTSBYID:
			return "vnd.android.cursor.item/vnd.test.datauri";
		case GETALLSPECTRUMS:
			return "vnd.android.cursor.dir/vnd.test.dataturi";
		case GETSPECTRUMSBYID:
			return "vnd.android.cursor.item/vnd.test.datauri";
		case GETALLVIBREFER:
			return "vnd.android.cursor.dir/vnd.test.dataturi";
		case GETVIBREFERBYID:
			return "vnd.android.cursor.item/vnd.test.datauri";
		case GETALLCONFERENCE:
			return "vnd.android.cursor.dir/vnd.test.dataturi";
		case GETCONFERENCEBYID:
			return "vnd.android.cursor.item/vnd.test.datauri";
		case GETALLCONDET:
			return "vnd.android.cursor.dir/vnd.test.dataturi";
		case GETCONDETBYID:
			return "vnd.android.cursor.item/vnd.test.datauri";
		case GETALLREFER:
			return "vnd.android.cursor.dir/vnd.test.dataturi";
		case GETREFERBYID:
			return "vnd.android.cursor.item/vnd.test.datauri";	
		case GETALLCONVIEW:
			return "vnd.android.cursor.dir/vnd.test.dataturi";
		case GETCONVIEWBYID:
			return "vnd.android.cursor.item/vnd.test.datauri";
		default:
			throw new IllegalArgumentException("Invalid URI : " + uri);
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// A failed insert leaves the switch and ends at the exception below.
		switch (uriMatcher.match(uri)) {
		case GETALLSYMPTOMS:
			// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, so the
			// check below only accepts a real row.
			long rowId = myDataBase.insert(TBL_SYMPTOMS, "symptomuri", values);
			if (rowId > 0) {
				// Builds the result URI from the list URI and the new id; a fault row with id 7
				// gives ".../faulturi/7", which query accepts as GETFAULTSBYID.
				Uri rowUri = ContentUris.withAppendedId(SYMPTOM_LIST_URI,
						rowId);
				// Notifies on the new row's URI rather than on the list URI that the caller passed
				// in.
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}
			break;
		case GETALLFAULTS:
			rowId = myDataBase.insert(TBL_FAULTS, "faulturi", values);
			if (rowId > 0) {
				Uri rowUri = ContentUris.withAppendedId(FAULT_LIST_URI, rowId);
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}
			break;
		case GETALLCOMPONENTS:
			rowId = myDataBase.insert(TBL_COMPONENTS, "componenturi",
					values);
			if (rowId > 0) {
				Uri rowUri = ContentUris.withAppendedId(COMPONENT_LIST_URI,
						rowId);
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}
			break;
		case GETALLSPECTRUMS:
			rowId = myDataBase.insert(TBL_SPECTRUMS, "symptomuri",
					values);
			if (rowId > 0) {
				Uri rowUri = ContentUris.withAppendedId(SPECTRUM_LIST_URI,
						rowId);
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}
			break;
		// vibrefuri writes to the reference details table, while referenceuri further down writes
		// to the reference table itself.
		case GETALLVIBREFER:
			rowId = myDataBase.insert(TBL_REFERNCE_DETAILS, "vibrefuri",
					values);
			if (rowId > 0) {
				Uri rowUri = ContentUris.withAppendedId(VIB_REF_URI,
						rowId);
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}
			break;
		case GETALLCONFERENCE:
			rowId = myDataBase.insert(TBL_CONFERENCE, "conferenceuri",
					values);
			if (rowId > 0) {
				Uri rowUri = ContentUris.withAppendedId(CONFERENCE_URI,
						rowId);
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}
			break;
		case GETALLCONDET:
			rowId = myDataBase.insert(TBL_CONFERENCE_DETAILS, "conferencedetailuri",
					values);
			if (rowId > 0) {
				Uri rowUri = ContentUris.withAppendedId(CONFERENCE_DETAIL_URI,
						rowId);
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}	
			break;
		case GETALLREFER:
			rowId = myDataBase.insert(TBL_REFERNCE, "referenceuri",
					values);
			if (rowId > 0) {
				Uri rowUri = ContentUris.withAppendedId(REF_URI,
						rowId);
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}	
			break;
		case GETALLCONVIEW:
			rowId = myDataBase.insert(TBL_CONFERENCE_VIEW, "conferenceviewuri",
					values);
			if (rowId > 0) {
				Uri rowUri = ContentUris.withAppendedId(CONFERENCE_VIEW_URI,
						rowId);
				getContext().getContentResolver().notifyChange(rowUri, null);
				return rowUri;
			}	
		}
		// Also reached when an insert fails, so a failed insert surfaces as an exception rather
		// than a null URI.
		throw new IllegalArgumentException("Invalid URI : " + uri);
	}
	

	/**
	 * Builds the query with SQLiteQueryBuilder. Row URIs add an _id condition, which the builder
	 * ANDs with the caller's selection, and a null projection returns all columns.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		switch (uriMatcher.match(uri)) {
		case GETALLSYMPTOMS:
			qb.setTables(TBL_SYMPTOMS);
			break;
		case GETSYMPTOMSBYID:
			qb.setTables(TBL_SYMPTOMS);
			// Path segment 0 is the path name and segment 1 the id, so "symptomuri/5" adds
			// "_id=5"; because "#" matched, the segment is digits only.
			qb.appendWhere(ID + "=" + uri.getPathSegments().get(1));
			break;
		case GETALLFAULTS:
			qb.setTables(TBL_FAULTS);
			break;
		case GETFAULTSBYID:
			qb.setTables(TBL_FAULTS);
			qb.appendWhere(ID + "=" + uri.getPathSegments().get(1));
			break;
		case GETALLCOMPONENTS:
			qb.setTables(TBL_COMPONENTS);
			break;
		case GETCOMPONENTSBYID:
			qb.setTables(TBL_COMPONENTS);
			qb.appendWhere(ID + "=" + uri.getPathSegments().get(1));
			break;
		case GETALLSPECTRUMS:
			qb.setTables(TBL_SPECTRUMS);
			break;
		case GETSPECTRUMSBYID:
			qb.setTables(TBL_SPECTRUMS);
			qb.appendWhere(ID + "=" + uri.getPathSegments().get(1));
			break;
		case GETALLVIBREFER:
			qb.setTables(TBL_REFERNCE_DETAILS);
			break;
		case GETVIBREFERBYID:
			qb.setTables(TBL_REFERNCE_DETAILS);
			qb.appendWhere(ID + "=" + uri.getPathSegments().get(1));
			break;
		case GETALLCONFERENCE:
			qb.setTables(TBL_CONFERENCE);
			break;
		case GETCONFERENCEBYID:
			qb.setTables(TBL_CONFERENCE);
			qb.appendWhere(ID + "=" + uri.getPathSegments().get(1));
			break;
		case GETALLCONDET:
			qb.setTables(TBL_CONFERENCE_DETAILS);
			break;
		case GETCONDETBYID:
			qb.setTables(TBL_CONFERENCE_DETAILS);
			qb.appendWhere(ID + "=" + uri.getPathSegments().get(1));
			break;
		case GETALLREFER:
			qb.setTables(TBL_REFERNCE);
			break;
		case GETREFERBYID:
			qb.setTables(TBL_REFERNCE);
			qb.appendWhere(ID + "=" + uri.getPathSegments().get(1));
			break;
		case GETALLCONVIEW:
			qb.setTables(TBL_CONFERENCE_VIEW);
			break;
		case GETCONVIEWBYID:
			qb.setTables(TBL_CONFERENCE_VIEW);
			qb.appendWhere(ID + "=" + uri.getPathSegments().get(1));
			break;
		}
		// No grouping or having clause is used; sortOrder is passed through, and null leaves
		// SQLite's default row order.
		Cursor c = qb.query(myDataBase, projection, selection, selectionArgs,
				null, null, sortOrder);
		// Registers the cursor on the requested URI, so resolver notifications for that URI reach
		// loaders or observers holding this cursor.
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	/**
	 * Returns the number of rows changed. For whole-table URIs the caller's where and whereArgs
	 * are passed through unchanged, and a null where updates every row.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case GETALLSYMPTOMS:
			count = myDataBase.update(TBL_SYMPTOMS, values, where,
					whereArgs);
			break;
		case GETSYMPTOMSBYID:
			// Combines the id with any caller condition: "conferenceuri/3" with where "name=?"
			// becomes "_id=3 AND (name=?)", and whereArgs still bind to the caller's placeholders
			// because the id is written into the text.
			String s_id = uri.getPathSegments().get(1);
			count = myDataBase.update(TBL_SYMPTOMS, values, ID + "="
					+ s_id
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), whereArgs);
			break;
		case GETALLFAULTS:
			count = myDataBase.update(TBL_FAULTS, values, where,
					whereArgs);
			break;
		case GETFAULTSBYID:
			String f_id = uri.getPathSegments().get(1);
			count = myDataBase.update(TBL_FAULTS, values, ID + "="
					+ f_id
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), whereArgs);
			break;
		case GETALLCOMPONENTS:
			count = myDataBase.update(TBL_COMPONENTS, values, where,
					whereArgs);
			break;
		case GETCOMPONENTSBYID:
			String c_id = uri.getPathSegments().get(1);
			count = myDataBase.update(TBL_COMPONENTS, values, ID + "="
					+ c_id
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), whereArgs);
			break;
		case GETALLSPECTRUMS:
			count = myDataBase.update(TBL_SPECTRUMS, values, where,
					whereArgs);
			break;
		case GETSPECTRUMSBYID:
			String s_id1 = uri.getPathSegments().get(1);
			count = myDataBase.update(TBL_SPECTRUMS, values, ID + "="
					+ s_id1
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), whereArgs);
			break;
		case GETALLVIBREFER:
			count = myDataBase.update(TBL_REFERNCE_DETAILS, values, where,
					whereArgs);
			break;
		case GETVIBREFERBYID:
			String s_id2 = uri.getPathSegments().get(1);
			count = myDataBase.update(TBL_REFERNCE_DETAILS, values, ID + "="
					+ s_id2
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), whereArgs);
			break;	
		case GETALLCONFERENCE:
			count = myDataBase.update(TBL_CONFERENCE, values, where,
					whereArgs);
			break;
		case GETCONFERENCEBYID:
			String s_id3 = uri.getPathSegments().get(1);
			count = myDataBase.update(TBL_CONFERENCE, values, ID + "="
					+ s_id3
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), whereArgs);
			break;
		case GETALLCONDET:
			count = myDataBase.update(TBL_CONFERENCE_DETAILS, values, where,
					whereArgs);
			break;
		case GETCONDETBYID:
			String s_id4 = uri.getPathSegments().get(1);
			count = myDataBase.update(TBL_CONFERENCE_DETAILS, values, ID + "="
					+ s_id4
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), whereArgs);
			break;
		case GETALLREFER:
			count = myDataBase.update(TBL_REFERNCE, values, where,
					whereArgs);
			break;
		case GETREFERBYID:
			String s_id5 = uri.getPathSegments().get(1);
			count = myDataBase.update(TBL_REFERNCE, values, ID + "="
					+ s_id5
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), whereArgs);
			break;
		case GETALLCONVIEW:
			count = myDataBase.update(TBL_CONFERENCE_VIEW, values, where,
					whereArgs);
			break;
		case GETCONVIEWBYID:
			String s_id6 = uri.getPathSegments().get(1);
			count = myDataBase.update(TBL_CONFERENCE_VIEW, values, ID + "="
					+ s_id6
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')'
							: ""), whereArgs);
			break;
		default: {
			throw new IllegalArgumentException("Invalid URI:" + uri);
		}
		}
		// Notifies on the URI exactly as passed, even when count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	/**
	 * Returns the number of rows removed, using the same id and where combination as update.
	 */
	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case GETALLSYMPTOMS:
			// A null or empty where on a whole-table URI deletes all rows of that table.
			count = myDataBase.delete(TBL_SYMPTOMS, where, whereArgs);
			break;
		case GETSYMPTOMSBYID:
			String s_id = uri.getPathSegments().get(1);
			count = myDataBase.delete(TBL_SYMPTOMS, ID + "=" + s_id
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case GETALLFAULTS:
			count = myDataBase.delete(TBL_FAULTS, where, whereArgs);
			break;
		case GETFAULTSBYID:
			String f_id = uri.getPathSegments().get(1);
			count = myDataBase.delete(TBL_FAULTS, ID + "=" + f_id
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case GETALLCOMPONENTS:
			count = myDataBase.delete(TBL_COMPONENTS, where, whereArgs);
			break;
		case GETCOMPONENTSBYID:
			String c_id = uri.getPathSegments().get(1);
			count = myDataBase.delete(TBL_COMPONENTS, ID + "=" + c_id
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case GETALLSPECTRUMS:
			count = myDataBase.delete(TBL_SPECTRUMS, where, whereArgs);
			break;
		case GETSPECTRUMSBYID:
			String s_id_s = uri.getPathSegments().get(1);
			count = myDataBase.delete(TBL_SPECTRUMS, ID + "=" + s_id_s
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case GETALLVIBREFER:
			count = myDataBase.delete(TBL_REFERNCE_DETAILS, where, whereArgs);
			break;
		case GETVIBREFERBYID:
			String s_id2 = uri.getPathSegments().get(1);
			count = myDataBase.delete(TBL_REFERNCE_DETAILS, ID + "=" + s_id2
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;	
		case GETALLCONFERENCE:
			count = myDataBase.delete(TBL_CONFERENCE, where, whereArgs);
			break;
		case GETCONFERENCEBYID:
			String s_id3 = uri.getPathSegments().get(1);
			count = myDataBase.delete(TBL_CONFERENCE, ID + "=" + s_id3
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case GETALLCONDET:
			count = myDataBase.delete(TBL_CONFERENCE_DETAILS, where, whereArgs);
			break;
		case GETCONDETBYID:
			String s_id4 = uri.getPathSegments().get(1);
			count = myDataBase.delete(TBL_CONFERENCE_DETAILS, ID + "=" + s_id4
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case GETALLREFER:
			count = myDataBase.delete(TBL_REFERNCE, where, whereArgs);
			break;
		case GETREFERBYID:
			String s_id5 = uri.getPathSegments().get(1);
			count = myDataBase.delete(TBL_REFERNCE, ID + "=" + s_id5
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;
		case GETALLCONVIEW:
			count = myDataBase.delete(TBL_CONFERENCE_VIEW, where, whereArgs);
			break;
		case GETCONVIEWBYID:
			String s_id6 = uri.getPathSegments().get(1);
			count = myDataBase.delete(TBL_CONFERENCE_VIEW, ID + "=" + s_id6
					+ (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""),
					whereArgs);
			break;		
		default:
			throw new IllegalArgumentException("Invalid URI : " + uri);
		}
		// Notification happens after any matched delete, whether or not rows were removed.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;

	}

	/**
	 * Inner helper that installs the bundled database file; it relies on the outer DB_PATH being
	 * set before any of its file methods run.
	 */
	private class MyDataBaseHelper extends SQLiteOpenHelper {

		/**
		 * Kept so copyDataBaseFiles can open the raw resource.
		 */
		private Context mContext;

		public MyDataBaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			this.mContext = context;
		}

		/**
		 * Left empty because tables and rows come from the bundled copy; on a brand-new empty file
		 * at version 0, SQLiteOpenHelper calls this and then only stamps DATABASE_VERSION.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
		}

		/**
		 * Called only when the stored version is lower than DATABASE_VERSION. An IOException is
		 * printed, and the helper continues with whatever is in the file.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			try {
				copyDataBaseFiles();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Installs the bundled file only when checkDataBase reports no usable file, so an
		 * up-to-date database and its rows are left as they are.
		 */
		public void createDataBase() {

			// False both when no file can be opened and when checkDataBase has just deleted an
			// outdated one.
			boolean dbExist = checkDataBase();

			if (!dbExist) {
				// Opening and closing creates the databases directory and the file, so that the
				// FileOutputStream in copyDataBaseFiles has a path it can open. The copied file
				// then carries its own schema version, which getWritableDatabase compares with
				// DATABASE_VERSION.
				this.getReadableDatabase();
				this.close();
				try {
					copyDataBaseFiles();
				} catch (IOException e) {
					Log.e("Exceptiopn", e.getMessage(), e);
				}
			}
		}

		/**
		 * Reports whether a database file at DB_PATH can be opened and is at least
		 * DATABASE_VERSION, deleting it as a side effect when it is older.
		 */
		private boolean checkDataBase() {
			SQLiteDatabase checkDB = null;
			try {
				String myPath = DB_PATH + DATABASE_NAME;
				// Opening read-only throws SQLiteException when the file is missing or unreadable;
				// the empty catch turns that into a null checkDB, and so a false result.
				checkDB = SQLiteDatabase.openDatabase(myPath, null,
						SQLiteDatabase.OPEN_READONLY);
			} catch (SQLiteException e) {

			}
			// Example: a stored version of 1 with DATABASE_VERSION 2 takes the delete branch and
			// returns false, while a stored version of 2 closes the connection and returns true.
			if (checkDB != null) {
				// A file older than DATABASE_VERSION is deleted here, before the helper opens it, so
				// that the bundled copy replaces it as on a first start and not in onUpgrade.
				if (checkDB.getVersion() < DATABASE_VERSION) {
					checkDB.close();
					SQLiteDatabase.deleteDatabase(new File(DB_PATH + DATABASE_NAME));
					return false;
				}
				checkDB.close();
			}
			// Here checkDB is non-null only for a file at a current or newer version.
			return checkDB != null;
		}

		// Copies the bundled database from raw resources over the app's database file.
		private void copyDataBaseFiles() throws IOException {
			// Same path that checkDataBase opens, so the copy lands where the helper and
			// checkDataBase look.
			String outFileName = DB_PATH + DATABASE_NAME;
			// FileOutputStream truncates an existing file, so the copy replaces the whole database
			// instead of appending to it.
			OutputStream myOutput = new FileOutputStream(outFileName);
			InputStream myInput;
				byte[] buffer = new byte[1024];
				int length;
				// Each listed resource is written into the one output file in array order; with a
				// single entry this is a plain byte copy.
				int[] resIds = new int[] { R.raw.db_mobius };
				for(int i = 0; i < resIds.length; i++){
					myInput = mContext.getResources().openRawResource(resIds[i]);
					// Copies in chunks of up to 1024 bytes until read returns -1 at the end of the
					// resource.
					while ((length = myInput.read(buffer)) > 0) {
						myOutput.write(buffer, 0, length);
						myOutput.flush();
					}
					myInput.close();
				}
				// Flushes once more after all resources so the last bytes reach the file before it
				// is closed and later opened by SQLite.
				myOutput.flush();
			
			myOutput.close();
		}
	}

}
