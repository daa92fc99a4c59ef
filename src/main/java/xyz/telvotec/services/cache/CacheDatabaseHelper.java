/*
 * Opens the app's local SQLite database at schema version 2 and defines its one table,
 * GooglePlacesCache, which holds a latitude and longitude, the cached JSON text and the write
 * time.
 */
package xyz.telvotec.services.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

class CacheDatabaseHelper extends SQLiteOpenHelper {

    public CacheDatabaseHelper(Context context) {

        // Raising this version number makes SQLiteOpenHelper call onUpgrade on devices that hold
        // an older database.
        super(context, "ServicesDB", null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Id is an INTEGER PRIMARY KEY, so SQLite assigns it on insert and callers never set it.
        db.execSQL("CREATE TABLE GooglePlacesCache( " +
                "Id INTEGER PRIMARY KEY, " +
                "Lat REAL, " +
                "Lng REAL, " +
                "JsonData TEXT, " +
                "GeneratedDate INTEGER " +
                ");");
    }

    /**
     * Upgrades discard data: the cache table is dropped and created again.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        Log.w(CacheDatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");

        db.execSQL("DROP TABLE IF EXISTS GooglePlacesCache");

        onCreate(db);
    }
}
