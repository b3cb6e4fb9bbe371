/*
 * Sets the AppTheme style on the activity given to init. A theme set after the layout is inflated
 * does not restyle views that already exist.
 */
package app.ui;

import android.app.Activity;

import androidx.fragment.app.FragmentManager;

import com.gradlebuilders.mnews.R;

/**
 * Applies the app's look to a screen.
 */
public class ThemeHelper {

    /**
     * Must run before setContentView, so the layout is inflated with the app theme.
     *
     * @param activity Screen being created.
     * @param fragmentManager Fragment manager of that screen.
     */
    public static void init(Activity activity, FragmentManager fragmentManager) {
        activity.setTheme(R.style.AppTheme);
    }
}
