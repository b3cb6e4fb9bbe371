/*
 * Turns a chooser's result intent into a path string, trying the simplest source first. A file Uri
 * gives its path directly. A content Uri is looked up through the content resolver. Any other case
 * falls back to the Uri's own text.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

/**
 * Finds where a file picked in a chooser lives.
 */
public class FileChooserUtils {

    /**
     * Returns the file path of the chosen file's Uri. A content Uri is asked for its _data column;
     * when it has none, the Uri itself is returned as text. Null when nothing was chosen.
     *
     * @param context Context whose resolver reads content Uris.
     * @param intent Result intent of the chooser.
     * @return String
     */
    public static String getFilePath(Context context, Intent intent) {
        Uri uri = intent != null ? intent.getData() : null;
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        if ("content".equals(uri.getScheme())) {
            // When the provider has no _data column, getColumnIndex gives -1; when query returns
            // null, the cursor is skipped. In both cases the code falls through to the Uri text.
            // The finally block closes the cursor on both the return path and the fall-through
            // path.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, null, null, null);
            if (cursor != null) {
                try {
                    int index = cursor.getColumnIndex("_data");
                    if (index >= 0 && cursor.moveToFirst() && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return uri.toString();
    }
}
