/*
 * Stores and looks up raw Places result arrays in the GooglePlacesCache table, keyed by the
 * position they were fetched for. A lookup matches any stored row within a straight-line distance
 * of 0.003 degrees. Rows are only ever added here, and GeneratedDate is written but not read.
 */
package xyz.telvotec.services.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;

public class PlacesCache {

    private Context context;
    private CacheDatabaseHelper helper;
    private SQLiteDatabase database;

    public static PlacesCache getInstance(Context context) {

        PlacesCache result = new PlacesCache();
        result.context = context;
        result.helper = new CacheDatabaseHelper(context);
        result.database = result.helper.getWritableDatabase();
        return result;
    }

    public JSONArray getCachedPlaces(double lat, double lng) throws JSONException {

        double latTmp;
        double lngTmp;

        String[] allColumns = new String[]{"Lat", "Lng", "JsonData", "GeneratedDate"};

        // Reads every row with no ordering, so when several stored positions are near the query,
        // the first one the cursor yields wins.
        Cursor cursor = this.database.query("GooglePlacesCache", allColumns, null, null, null, null, null);

        if (cursor.moveToFirst()) {

            do {

                latTmp = cursor.getDouble(0);
                lngTmp = cursor.getDouble(1);

                // Latitude and longitude degrees are treated as plane coordinates; for example, a
                // row at (4.612, -74.080) is 0.00283 from a query at (4.610, -74.082), so it
                // matches.
                if (Math.sqrt( Math.pow(latTmp - lat, 2) + Math.pow(lngTmp - lng, 2) ) < 0.003 ) {
                    String jsonData = cursor.getString(2);
                    // Closed here because this return skips the close below.
                    cursor.close();
                    return new JSONArray( jsonData );
                }
            }
            while (cursor.moveToNext());
        }
        cursor.close();

        return null;
    }

    public void cachePlaces(double lat, double lng, String jsonData) {

        ContentValues values = new ContentValues();

        values.put("Lat", lat);
        values.put("Lng", lng);
        values.put("JsonData", jsonData);
        values.put("GeneratedDate", new Date().getTime());

        this.database.insert("GooglePlacesCache", null, values);
    }
}
