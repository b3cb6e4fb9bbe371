package app.db;

import android.provider.BaseColumns;

/**
 * Gives the favourites table the standard _ID column name.
 */
public class FavouritesColumns implements BaseColumns {

    // null column hack for sqlite command
    public static final String nullColumnHack = null;

}
