/*
 * Shows one notification: title and message from the intent extras, and a read button that opens
 * its url in CustomUrlActivity. The extras Bundle must be present, and the button is disabled when
 * the url is null or empty. If the intent carries from_push true, back and up start MainActivity
 * as the root of a new task before finishing. Otherwise they just finish.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.ui.AdManager;
import app.ui.Navigator;

import com.google.android.gms.ads.AdView;
import com.gradlebuilders.mnews.R;

public class NotificationDetailsActivity extends NavigationDrawerActivity {
    private Activity activity;
    private Context appContext;

    private String title, message, url;
    private TextView titleView, messageView;
    private Button readButton;

    /**
     * Stays false unless the launching intent sets from_push; the notification list never sends
     * it.
     */
    private boolean fromPush = false;

    private void navigateBack() {
        if (fromPush) {
            Intent mainIntent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TASK clears the current task, so MainActivity becomes its only
            // activity.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);
        }
        finish();
    }

    private void populateViews() {
        titleView.setText(title);
        messageView.setText(message);
        // A null or empty url disables the button, so the click handler never opens a web view
        // without one.
        readButton.setEnabled(url != null && !url.isEmpty());

        AdManager.getInstance(appContext).loadBanner((AdView) findViewById(R.id.adsView));
    }

    private void setupReadButton() {
        readButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.getInstance().openWebView(activity, CustomUrlActivity.class,
                    title, url, false);
            }
        });
    }

    private void readIntentExtras() {
        // getExtras must not be null; every key read here has to be put by the caller.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title");
        message = bundle.getString("message");
        url = bundle.getString("url");
        // A missing from_push key reads as false.
        fromPush = bundle.getBoolean("from_push", false);
    }

    public void initViews() {
        setContentView(R.layout.activity_notification_details);
        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.message);
        readButton = (Button) findViewById(R.id.btn_read);
        setupToolbar(true);
        setActionBarTitle(getString(R.string.notifications));
        enableHomeUp();
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        appContext = activity.getApplicationContext();
        readIntentExtras();
        // Order matters: extras are read before the views are filled, and initViews must set the
        // content view before populateViews finds the views.
        initViews();
        populateViews();
        setupReadButton();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                navigateBack();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
