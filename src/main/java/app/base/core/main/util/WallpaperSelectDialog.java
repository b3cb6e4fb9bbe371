/*
 * Shows a three-item list dialog and, when an item is tapped, sets the bitmap given at
 * construction as a wallpaper and shows a toast saying whether it worked. onCreateDialog builds
 * the list from the held context and uses the activity as the dialog's builder context. The tapped
 * index goes straight into setWallpaper. On Android 7 and above setWallpaper turns the index into
 * wallpaper flags; below that it ignores the index.
 */
package app.base.core.main.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import com.gradlebuilders.mnews.R;

/**
 * Lets the user set the cropped bitmap as the home screen, lock screen or both wallpapers, and
 * says whether it worked.
 */
public class WallpaperSelectDialog extends DialogFragment {

    private Context context;
    private Bitmap bitmap;
    private Activity activity;

    /**
     * context is used for the item strings, the wallpaper manager and the toast, while activity
     * only styles and hosts the dialog.
     */
    public WallpaperSelectDialog(Context context, Bitmap bitmap, Activity activity) {
        this.context = context;
        this.bitmap = bitmap;
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The order of the items matches the wallpaper flags chosen in setWallpaper.
        CharSequence[] items = {
                context.getString(R.string.home_screen),
                context.getString(R.string.lock_screen),
                context.getString(R.string.home_and_lock_screen)};
        return new AlertDialog.Builder(activity)
                .setTitle(R.string.set_wallpaper_as)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setWallpaper(which);
                    }
                })
                .create();
    }

    private void setWallpaper(int which) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        boolean done;
        try {
            // Before Android 7 only the home screen wallpaper can be set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Index 0 sets the home screen, 1 the lock screen, and any other index both; e.g.
                // which 2 gives FLAG_SYSTEM | FLAG_LOCK.
                int flags = which == 0 ? WallpaperManager.FLAG_SYSTEM
                        : which == 1 ? WallpaperManager.FLAG_LOCK
                        : WallpaperManager.FLAG_SYSTEM | WallpaperManager.FLAG_LOCK;
                // setBitmap returns the new wallpaper's id and 0 when it was not set, so a zero
                // result counts as failure; null uses the whole bitmap and true allows backup.
                done = wallpaperManager.setBitmap(bitmap, null, true, flags) != 0;
            } else {
                wallpaperManager.setBitmap(bitmap);
                done = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            done = false;
        }
        Toast.makeText(context, context.getString(done ? R.string.wallpaper_set : R.string.wallpaper_set_failed), Toast.LENGTH_SHORT).show();
    }
}
