/*
 * Stores favourite radio stations in one SQLite table and reads them back as Favourite objects.
 * Each public method opens the database through the helper, does one insert, delete or query, and
 * closes the database again before returning. Rows are looked up and removed by the station id
 * column, not by the autoincrement key.
 */
package com.obmetra.globle.international.radio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.obmetra.globle.international.radio.classes.Favourite;

import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

	private static String DATABASE_NAME = "db_favourite.db";
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops the table and
	 * every stored favourite with it.
	 */
	private static int DATABASE_VERSION = 1;

	private static String TABLE_NAME = "favourites";
	private static String KEY_ID = "id";
	private static String STATIONID = "stat_id";
	private static String STATIONBITRATE = "stat_bit";
	private static String STATIONLISTENERS = "stat_lis";
	private static String STATIONNAME = "stat_name";
	private static String STATIONLOGO = "stat_logo";
	private static String STATIONURL = "stat_url";

	public DbHelper(Context cxContext) {
		super(cxContext, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db_db) {
		// Only the id column is unique; stat_id has no constraint, so adding the same station
		// twice keeps two separate rows.
		String CREATE_FAVOURITE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + STATIONID
				+ " INTEGER," + STATIONBITRATE + " INTEGER," + STATIONLISTENERS
				+ " INTEGER," + STATIONNAME + " TEXT," + STATIONLOGO + " TEXT,"
				+ STATIONURL + " TEXT" + ");";
		db_db.execSQL(CREATE_FAVOURITE_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db_db, int oldVersion, int newVersion) {
		// Dropping first lets onCreate run without a "table already exists" error; old rows are
		// not carried over.
		db_db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db_db);
	}

	public void insertOrIgnore(int StationID, int StationBitrate,
			int StationListeners, String StationName, String StationLogo,
			String StationURL) {
		ContentValues cvValues = new ContentValues();
		cvValues.put(STATIONID, StationID);
		cvValues.put(STATIONBITRATE, StationBitrate);
		cvValues.put(STATIONLISTENERS, StationListeners);
		cvValues.put(STATIONNAME, StationName);
		cvValues.put(STATIONLOGO, StationLogo);
		cvValues.put(STATIONURL, StationURL);
		SQLiteDatabase db_db = this.getWritableDatabase();
		// insertOrThrow raises SQLException when the row cannot be inserted, instead of returning
		// -1 as insert would.
		db_db.insertOrThrow(TABLE_NAME, null, cvValues);
        Log.e("db.info",  "values added to database");
		db_db.close();

	}

	public void deleteFavourite(String stationID) {
		SQLiteDatabase db_db = this.getWritableDatabase();
		// The station id is bound as a parameter and matched as text, and every row with that
		// stat_id is removed, so duplicates of one station all go in one call.
		db_db.delete(TABLE_NAME, STATIONID + "=?", new String[] { stationID });
		db_db.close();

	}
	
	public ArrayList<Favourite> getFavourites() {

		ArrayList<Favourite> alFav = new ArrayList<Favourite>();

		SQLiteDatabase db_db = this.getReadableDatabase();
		// Null arguments select every column of every row, with no ordering requested.
		Cursor cItems = db_db.query(TABLE_NAME, null, null, null, null, null,
				null);

		try {
			while (cItems.moveToNext()) {
				// Columns are looked up by name, so the read does not depend on the column order
				// set in onCreate.
				int nKeyId = cItems.getInt(cItems.getColumnIndex(KEY_ID));
				int nListens = cItems.getInt(cItems
						.getColumnIndex(STATIONLISTENERS));
				int nBitrate = cItems
						.getInt(cItems.getColumnIndex(STATIONBITRATE));
				int nStationId = cItems.getInt(cItems.getColumnIndex(STATIONID));
				String sStationName = cItems.getString(cItems
						.getColumnIndex(STATIONNAME));
				String sUrl = cItems
						.getString(cItems.getColumnIndex(STATIONURL));
				String sLogo = cItems.getString(cItems
						.getColumnIndex(STATIONLOGO));

				Favourite fFavourite = new Favourite();
				fFavourite.setkeyid(nKeyId);
				fFavourite.setstationid(nStationId);
				fFavourite.setstationbitrate(nBitrate);
				fFavourite.setstationlisteners(nListens);
				fFavourite.setstationname(sStationName);
				fFavourite.setstationlogo(sLogo);
				fFavourite.setstationtuneinurl(sUrl);

				alFav.add(fFavourite);
			}
		} catch (NumberFormatException e) {

			e.printStackTrace();
		}

		Log.e("Records", cItems.getCount() + "");

		cItems.close();
		db_db.close();
		return alFav;
	}

	public boolean CheckFavouriteDetailExist(String sId) {

		boolean nExist = false;
		SQLiteDatabase db_DB = this.getReadableDatabase();
		String sSQLInserted = "SELECT * FROM " + TABLE_NAME + " WHERE "
				+ STATIONID + "=?";
		// Any matching row makes the result true; for example, two rows with stat_id 42 still give
		// true for "42".
		Cursor Cur = db_DB.rawQuery(sSQLInserted, new String[] { sId });
		if (Cur != null) {
			if (Cur.getCount() != 0) {
				nExist = true;
			}
			Cur.close();
		}
		db_DB.close();
		return nExist;

	}
}
