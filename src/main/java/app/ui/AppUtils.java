/*
 * Static helpers that screens call directly: checking for a connection, showing short messages,
 * asking before exiting, and sending the user elsewhere through intents. Sharing, rating and the
 * more-apps page build their addresses from the store prefixes plus this app's package name. Every
 * link opening goes through openUrl. downloadImage writes a bitmap into the shared image store and
 * reports the outcome with showToast. No helper keeps state between calls.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;
import com.gradlebuilders.mnews.R;

/**
 * Small app-wide actions: network state, messages, leaving the app, store and social pages and
 * saving images.
 */
public class AppUtils {

    private static final String STORE_APP_URL = "https://play.google.com/store/apps/details?id=";
    private static final String STORE_SEARCH_URL = "https://play.google.com/store/search?c=apps&q=";

    public static boolean isNetworkAvailable(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, e.g. in airplane
        // mode, so the null check comes first; a network that exists but is still connecting also
        // counts as unavailable.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The message stays until the screen is left, because the screen only retries on resume.
     */
    public static void showNoNetworkMessage(View view, Context context) {
        Snackbar.make(view, context.getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE).show();
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks with the drawer's "exit" dialog; the activity's onConfirm closes the app on yes, so the
     * activity must implement CustomDialogFragment.ConfirmListener.
     */
    public static void exitApp(Activity activity) {
        CustomDialogFragment customDialogFragment =
                CustomDialogFragment.newInstance(
                        activity.getString(R.string.exit),
                        activity.getString(R.string.close_prompt),
                        activity.getString(R.string.yes),
                        activity.getString(R.string.no),
                        "exit");
        // The cast means exitApp works only from a FragmentActivity; any other Activity type
        // throws ClassCastException here.
        customDialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "dialog_fragment");
    }

    public static void shareApp(Activity activity) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // The text is the share message, a space and the store page, with the package name
        // appended right after id=.
        shareIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text) + " " + STORE_APP_URL + activity.getPackageName());
        shareIntent.setType("text/plain");
        activity.startActivity(Intent.createChooser(shareIntent, activity.getText(R.string.send_to)));
    }

    public static void rateApp(Activity activity) {
        openUrl(activity, STORE_APP_URL + activity.getPackageName());
    }

    public static void openMoreApps(Activity activity) {
        // The package name becomes the search query after q=.
        openUrl(activity, STORE_SEARCH_URL + activity.getPackageName());
    }

    public static void openYoutube(Activity activity) {
        openUrl(activity, activity.getString(R.string.youtube_url));
    }

    public static void openFacebook(Activity activity) {
        openUrl(activity, activity.getString(R.string.facebook_url));
    }

    public static void openTwitter(Activity activity) {
        openUrl(activity, activity.getString(R.string.twitter_url));
    }

    public static void openGooglePlus(Activity activity) {
        openUrl(activity, activity.getString(R.string.google_plus_url));
    }

    /**
     * Saves the bitmap into the device's pictures and says whether it worked. The bitmap is null
     * until the post image has been fetched.
     */
    public static void downloadImage(Context context, Activity activity, Bitmap bitmap) {
        String savedUrl = null;
        if (bitmap != null) {
            // insertImage returns the new image's content Uri as text, or null when it could not
            // store the image. The title is the app name, an underscore and the current time in
            // milliseconds, so repeated saves get distinct titles.
            savedUrl = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    activity.getString(R.string.app_name) + "_" + System.currentTimeMillis(), null);
        }
        // A null bitmap skips the insert and leaves savedUrl null, so it is reported the same way
        // as a failed save.
        showToast(context, context.getString(savedUrl != null ? R.string.image_saved : R.string.image_save_failed));
    }

    private static void openUrl(Activity activity, String url) {
        // No check is made that an app can open the link; if none can, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
