/*
 * Reads and writes app notifications in the notifications table of the database obtained from
 * DatabaseHelper. Each row keeps a title, a message, a link and a read state stored as text.
 * Writes go straight to the table. Reads go through query, which turns every row into a
 * NotificationItem, newest first, and turns the stored state into the item's unread flag.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.model.notification.NotificationItem;

import java.util.ArrayList;

public class NotificationDb {

    // values of the not_status column (a TEXT column)
    private static final String STATUS_UNREAD = "unread";
    private static final String STATUS_READ = "read";

    private SQLiteDatabase database;

    // constructor
    public NotificationDb(Context context) {
        // The writable handle is opened once and kept for this object's life; every method uses it
        // and none closes it.
        database = DatabaseHelper.getInstance(context).getWritableDatabase();
    }

    private ArrayList<NotificationItem> query(String selection, String[] args) {
        ArrayList<NotificationItem> notifications = new ArrayList<>();
        // Highest _id first, so the newest notifications come first.
        Cursor cursor = database.query("notifications", null, selection, args, null, null, "_id DESC");
        if (cursor.moveToFirst()) {
            do {
                notifications.add(new NotificationItem(
                        cursor.getInt(cursor.getColumnIndexOrThrow("_id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("not_title")),
                        cursor.getString(cursor.getColumnIndexOrThrow("not_message")),
                        cursor.getString(cursor.getColumnIndexOrThrow("content_url")),
                        STATUS_UNREAD.equals(cursor.getString(cursor.getColumnIndexOrThrow("not_status")))));
            } while (cursor.moveToNext());
        }
        // An empty result skips the loop, so callers get an empty list and never null.
        cursor.close();
        return notifications;
    }

    // insert single row, stored as unread
    public long addNotification(String title, String message, String url) {
        ContentValues values = new ContentValues();
        values.put("not_title", title);
        values.put("not_message", message);
        values.put("content_url", url);
        values.put("not_status", STATUS_UNREAD);
        // Returns the new row's id, or -1 when the insert fails, because SQLiteDatabase.insert
        // reports errors that way instead of throwing.
        return database.insert("notifications", null, values);
    }

    // get all rows, newest first
    public ArrayList<NotificationItem> getAllNotifications() {
        return query(null, null);
    }

    // get unread rows, newest first
    public ArrayList<NotificationItem> getUnreadNotifications() {
        return query("not_status=?", new String[]{STATUS_UNREAD});
    }

    // mark single row as read or unread
    public void updateReadStatus(int id, boolean read) {
        ContentValues values = new ContentValues();
        values.put("not_status", read ? STATUS_READ : STATUS_UNREAD);
        // An id with no matching row updates nothing and raises no error.
        database.update("notifications", values, "_id=?", new String[]{String.valueOf(id)});
    }

    // delete all rows
    public void deleteAllNotifications() {
        database.delete("notifications", null, null);
    }
}
