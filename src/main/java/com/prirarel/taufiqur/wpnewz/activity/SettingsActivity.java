/*
 * Shows the app's settings screen: a toolbar with an up button over a content area filled by a
 * PreferenceFragment. The fragment builds its preference list from an XML resource, and pressing
 * home closes the activity.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.gradlebuilders.mnews.R;

public class SettingsActivity extends NavigationDrawerActivity {

    private void setupContent() {
        setContentView(R.layout.activity_settings);

        // Uses the framework fragment manager, because PreferenceFragment is an android.app
        // fragment rather than a support library one.
        getFragmentManager().beginTransaction()
                .replace(R.id.content, new SettingsFragment())
                .commit();

        setupToolbar(true);
        enableHomeUp();
        setActionBarTitle(getString(R.string.settings));
    }
    /* #######################
     * Lifecycle methods
     ****************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupContent();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            // Close the activity when the back button is pressed

            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static, so the system can recreate the fragment on its own through its no-argument
     * constructor without an enclosing activity.
     */
    public static class SettingsFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);

            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.settings_preference);
        }
    }
}
