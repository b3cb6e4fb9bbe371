package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.gradlebuilders.mnews.R;

public class AppPrefs {

    // object creation
    private static AppPrefs instance;

    // context object
    private static Context appContext;

    // prefs object
    private SharedPreferences appPrefs;
    private SharedPreferences defPrefs;

    // editor object
    private SharedPreferences.Editor editor;

    // constructor
    private AppPrefs() {
        // Values from getString and putString live in this file. Font size and notification
        // settings are read from the default preferences instead.
        appPrefs = appContext.getSharedPreferences("wpnews_app", Context.MODE_PRIVATE);
        defPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        editor = appPrefs.edit();
    }

    // singleton pattern. return same class instance on every call
    public static AppPrefs getInstance(Context context) {
        // The context from the first call is kept for good, and later contexts are ignored. It
        // must be set before the constructor runs, because the constructor reads it.
        if (instance == null) {
            appContext = context;
            instance = new AppPrefs();
        }
        return instance;
    }

    // get font size from default preferences
    public String getFontSize() {
        return defPrefs.getString("pref_font_size", appContext.getResources().getString(R.string.default_text));
    }

    // get data
    public String getString(String key) {
        // Returns null when the key was never stored.
        return appPrefs.getString(key, null);
    }

    // put string
    public void putString(String key, String value) {
        editor.putString(key, value);
        // One editor is shared by all writes, and commit writes to disk before returning.
        editor.commit();
    }

    // get notification status from default preferences
    public boolean isNotificationEnabled() {
        // Notifications count as enabled until the user turns them off.
        return defPrefs.getBoolean("perf_notification", true);
    }



}
