/*
 * Reads and writes bookmarked posts in the favourites table through a writable database taken from
 * the shared DatabaseHelper. Insert and delete work on single values. getFavourites queries every
 * row newest first and maps the cursor into BookmarkEntry objects with cursorToFavourites, which
 * also closes the cursor. The column names used here must match the table that DatabaseHelper
 * creates.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.bookmark.BookmarkEntry;

import java.util.ArrayList;

public class FavouritesDao {

    private SQLiteDatabase database;

    // constructor
    public FavouritesDao(Context context) {
        DatabaseHelper dbHelper = DatabaseHelper.getInstance(context);
        // The writable database is opened once per DAO and kept for its lifetime; the DAO never
        // closes it.
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Any query passed in must include every column read below, because getColumnIndexOrThrow
     * throws on a missing column. An empty or null cursor yields an empty list.
     */
    private ArrayList<BookmarkEntry> cursorToFavourites(Cursor cursor) {
        ArrayList<BookmarkEntry> favourites = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    int id = cursor.getInt(cursor.getColumnIndexOrThrow(FavouritesColumns._ID));
                    int post_id = cursor.getInt(cursor.getColumnIndexOrThrow("post_id"));
                    String post_image = cursor.getString(cursor.getColumnIndexOrThrow("post_image"));
                    String post_title = cursor.getString(cursor.getColumnIndexOrThrow("post_title"));
                    String post_url = cursor.getString(cursor.getColumnIndexOrThrow("post_url"));
                    String post_category = cursor.getString(cursor.getColumnIndexOrThrow("post_category"));
                    String post_date = cursor.getString(cursor.getColumnIndexOrThrow("post_date"));

                    favourites.add(new BookmarkEntry(id, post_id, post_image,
                            post_title, post_url, post_category, post_date));
                } while (cursor.moveToNext());
            }
            // The cursor is closed here, so callers must not use it after this method returns.
            cursor.close();
        }
        return favourites;
    }

    // insert single row
    public int insertFavourite(int post_id, String post_image, String post_title, String post_url, String post_category, String post_date) {
        ContentValues values = new ContentValues();
        values.put("post_id", post_id);
        values.put("post_image", post_image);
        values.put("post_title", post_title);
        values.put("post_url", post_url);
        values.put("post_category", post_category);
        values.put("post_date", post_date);
        // SQLiteDatabase.insert returns the new row id, or -1 on error, narrowed to int. The
        // null-column hack never applies, because values always holds six columns.
        return (int) database.insert("favourites", FavouritesColumns.nullColumnHack, values);
    }

    // delete all rows
    public void clearFavourites() {
        database.delete("favourites", null, null);
    }

    // delete single row
    public void deleteFavourite(int postId) {
        // Matches on post_id rather than _id, so every row bookmarked for that post is removed,
        // including any duplicates.
        String selection = "post_id=?";
        String[] args = {String.valueOf(postId)};
        database.delete("favourites", selection, args);
    }

    // get all rows
    public ArrayList<BookmarkEntry> getFavourites() {
        String[] projection = {
                FavouritesColumns._ID,
                "post_image",
                "post_id",
                "post_title",
                "post_url",
                "post_category",
                "post_date"
        };
        // _id grows with each insert, so sorting by it descending lists the most recently added
        // bookmark first.
        String sortOrder = FavouritesColumns._ID + " DESC";

        Cursor cursor = database.query(
                "favourites",            // table name
                projection,              // columns to return
                null,                    // columns for the WHERE clause
                null,                    // values for the WHERE clause
                null,                    // don't group the rows
                null,                    // don't filter by row groups
                sortOrder                // ordering
        );
        return cursorToFavourites(cursor);
    }

}
