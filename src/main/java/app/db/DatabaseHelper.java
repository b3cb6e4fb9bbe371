package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Owns the schema for the notifications and favourites tables.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    // singleton object creation
    private static DatabaseHelper instance;

    // share object for whole application
    public static DatabaseHelper getInstance(Context context) {
        // Only one helper is created, using the context from the first call.
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    // database name and version
    private static final String DATABASE_NAME = "mydb.db";
    /**
     * Changing this number in either direction runs onUpgrade, which deletes all stored
     * notifications and favourites.
     */
    private static final int DATABASE_VERSION = 1;

    // constructor
    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // call once at database creation
    @Override
    public void onCreate(SQLiteDatabase db) {

        // table creation
        db.execSQL("CREATE TABLE notifications (_id INTEGER PRIMARY KEY,not_title TEXT,not_message TEXT,content_url TEXT,not_status TEXT )");

        // fav table creation
        db.execSQL("CREATE TABLE favourites (_id INTEGER PRIMARY KEY,post_id INTEGER,post_image TEXT,post_title TEXT,post_url TEXT,post_category TEXT,post_date TEXT )");
    }

    // in case of downgrade case of database
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Handled the same as an upgrade, so the tables are dropped and rebuilt empty.
        onUpgrade(db, oldVersion, newVersion);
    }

    // in case of upgrade case database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // drop table and recreate
        db.execSQL("DROP TABLE IF EXISTS notifications");
        db.execSQL("DROP TABLE IF EXISTS favourites");
        // Must run after both drops, or the CREATE statements would fail on the existing tables.
        onCreate(db);
    }

}
