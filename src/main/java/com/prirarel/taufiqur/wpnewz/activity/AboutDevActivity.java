/*
 * Shows a fixed about text under a toolbar whose up arrow closes the screen. onCreate sets the
 * layout before filling in the text and the title, because findViewById can only find views that
 * have been inflated.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.gradlebuilders.mnews.R;

/**
 * The drawer's "about" screen: a toolbar with its title and a short text about the app.
 */
public class AboutDevActivity extends NavigationDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_dev);
        ((TextView) findViewById(R.id.about_text)).setText(R.string.about_text);
        setupToolbar(true);
        setActionBarTitle(getString(R.string.about_dev));
        enableHomeUp();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish returns to the screen that opened this one instead of starting a new one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
