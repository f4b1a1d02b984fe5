/*
 * Stores location rows in one SQLite table and reads them back as LocationDataModel lists. Each
 * row holds a number plus latitude and longitude kept as TEXT. addNewLocationData writes one row.
 * One getAllLocations overload returns one row per distinct number, and the other returns every
 * row for a given number. Upgrading past version 1 drops the table and rebuilds it empty, so
 * stored rows are lost.
 */
package tools.photo.video.apps.findlossphone.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import tools.photo.video.apps.findlossphone.models.LocationDataModel;

public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "trakingpeople";

    // Locations table name
    private static final String TABLE_QUE_LOCATIONS = "locations";

    // Locations table column names
    private static final String KEY_ID = "id";
    private static final String NUMBER = "number";
    private static final  String LAT="lat";
    private static  final String LNG="lng";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY id aliases the rowid, so inserts that omit id get the next one.
        // Coordinates are TEXT, so they are stored and returned as strings.
        String CREATE_LOCATIONS_TABLE = "CREATE TABLE " + TABLE_QUE_LOCATIONS + "("
                + KEY_ID + " INTEGER PRIMARY KEY,"
                + NUMBER + " TEXT,"
               +LAT+" TEXT,"
               +LNG+" TEXT "
                + ")";
        db.execSQL(CREATE_LOCATIONS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_QUE_LOCATIONS);
        // Create tables again
        onCreate(db);
    }

    /**
     * Storing location data in database
     * */
    public void addNewLocationData(LocationDataModel  model) {
        // The connection is closed after each insert, so every call reopens it through the helper.
        SQLiteDatabase db = getWritableDatabase();
        // id is left out so SQLite assigns it; the insert's return value is not checked.
        ContentValues values = new ContentValues();
        values.put(NUMBER, model.getNumber());
        values.put(LAT, model.getLatitude());
        values.put(LNG, model.getLongitude());
        // Inserting Row
        db.insert(TABLE_QUE_LOCATIONS, null, values);
        db.close(); // Closing database connection
    }




    public ArrayList<LocationDataModel> getAllLocations() {

        ArrayList<LocationDataModel> mainList=new ArrayList<LocationDataModel>();
        SQLiteDatabase db =getWritableDatabase();
        String [] column = new String[]{"id", "number", "lat", "lng"};


        // Grouping by number gives one entry per number. For example, three rows for the same
        // number yield one model, whose lat and lng come from one of those rows that SQLite does
        // not specify.
        Cursor cursor = db.query(true, "locations", column,null, null, NUMBER, null, null, null);
        // On an empty table moveToFirst is false and an empty list is returned.
        if (cursor.moveToFirst()) {

            do {
                LocationDataModel locationDataModel=new LocationDataModel();

                // Indexes follow the projection order, so index 0 (id) is skipped and not copied
                // into the model.
                locationDataModel.setNumber(cursor.getString(1));
                locationDataModel.setLatitude(cursor.getString(2));
                locationDataModel.setLongitude(cursor.getString(3));

                mainList.add(locationDataModel);


            } while (cursor.moveToNext());
        }
        cursor.close();
        return mainList;
    }



    public ArrayList<LocationDataModel> getAllLocations(String number) {

        ArrayList<LocationDataModel> mainList=new ArrayList<LocationDataModel>();

        // The number is bound as a ? parameter, not concatenated into the SQL.
        String selectQuery = "SELECT  * FROM " + TABLE_QUE_LOCATIONS+" WHERE " + NUMBER + " = ?";

        SQLiteDatabase db =getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(number)});

        if (cursor.moveToFirst()) {
            do {
                LocationDataModel locationDataModel=new LocationDataModel();

                // SELECT * returns the table's column order id, number, lat, lng, so indexes 1 to
                // 3 match the other overload. No ORDER BY is given, so row order is not fixed.
                locationDataModel.setNumber(cursor.getString(1));
                locationDataModel.setLatitude(cursor.getString(2));
                locationDataModel.setLongitude(cursor.getString(3));

                mainList.add(locationDataModel);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return mainList;
    }

}
