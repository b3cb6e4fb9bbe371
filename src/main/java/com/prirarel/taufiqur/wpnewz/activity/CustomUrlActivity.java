/*
 * Shows the page at the intent's url in a WebView under the intent's title, driven through
 * WebHelper. readIntent must run before initLayout and loadUrl, which use title and url. WebHelper
 * reports page start, finish and errors through a StatusListener that switches the loading and
 * empty states. It depends on this activity to forward file-chooser results and permission answers
 * through onActivityResult and onRequestPermissionsResult. Leaving by back or home goes through
 * exitPage, which starts MainActivity first when the screen was opened from a push.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import app.listener.StatusListener;
import app.ui.AdManager;
import app.ui.AppUtils;
import app.ui.FileChooserUtils;
import app.ui.PermissionUtils;
import app.web.WebHelper;

import com.gradlebuilders.mnews.R;

public class CustomUrlActivity extends NavigationDrawerActivity {
    private Activity activity;
    private Context context;
    /**
     * From the from_push extra; when true, leaving starts MainActivity in a new, cleared task
     * before finishing.
     */
    private boolean fromPush = false;
    private String title;
    private String url;
    private WebHelper webHelper;
    private WebView webView;

    /**
     * Back and home both end up here, so they leave the same way.
     */
    private void exitPage() {
        if (this.fromPush) {
            Intent intent = new Intent(this, MainActivity.class);
            // Start the main screen as the root of a fresh task
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        // Runs in both cases, after MainActivity is started when there is a restart.
        finish();
    }

    private void loadUrl() {
        this.webHelper.loadUrl(this.url);
        AdManager.getInstance(this.context).showInterstitial();
    }

    private void readIntent() {
        this.activity = this;
        this.context = this.activity.getApplicationContext();
        Intent intent = getIntent();
        if (intent != null) {
            this.title = intent.getStringExtra("title");
            this.url = intent.getStringExtra("url");
            this.fromPush = intent.getBooleanExtra("from_push", false);
        }
    }


    private void initLayout() {
        setContentView(R.layout.activity_custom_url);
        // The WebView and its helper are created before initViews and the toolbar, and loadUrl
        // runs only after this whole layout step.
        setupWebView();
        initViews();
        setupToolbar(true);
        setActionBarTitle(this.title);
        setupDrawer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancel is passed to webHelper; any other result code is ignored.
        if (resultCode != RESULT_OK) {
            if (resultCode != RESULT_CANCELED || this.webHelper == null) {
                return;
            }
            this.webHelper.onFileChooserCancelled();
            return;
        }
        // Only the file chooser's request code is handled as a file choice. If webHelper is
        // missing, a failure toast is shown instead.
        if (requestCode == WebHelper.REQUEST_FILE_CHOOSER) {
            // The path is worked out before the null check and passed on together with the raw
            // result intent.
            String filePath = FileChooserUtils.getFilePath(this, intent);
            if (this.webHelper != null) {
                this.webHelper.onFileChosen(intent, filePath);
            } else {
                AppUtils.showToast(this.context, getString(R.string.failed));
            }
        }
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        readIntent();
        initLayout();
        loadUrl();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        exitPage();
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any denial shows the toast whatever the request code. A grant resumes the download or
        // the file chooser that asked for it.
        if (PermissionUtils.isGranted(grantResults)) {
            if (requestCode == WebHelper.REQUEST_DOWNLOAD_PERMISSION) {
                if (this.webHelper != null) {
                    this.webHelper.continueDownload();
                    return;
                }
                return;
            } else {
                if (requestCode != WebHelper.REQUEST_FILE_PERMISSION || this.webHelper == null) {
                    return;
                }
                this.webHelper.continueFileChooser();
                return;
            }
        }
        AppUtils.showToast(this.activity, getString(R.string.permission_not_granted));
    }

    /**
     * Creates the WebHelper that the result and permission callbacks depend on; until this runs
     * webHelper is null, which those callbacks check for.
     */
    public void setupWebView() {
        this.webView = (WebView) findViewById(R.id.web_view);
        this.webHelper = new WebHelper(this.webView, this.activity);
        this.webHelper.initSettings();
        this.webHelper.setStatusListener(new StatusListener() {
            @Override
            public void onPageStarted() {
                CustomUrlActivity.this.showLoading();
            }

            @Override
            public void onError() {
                CustomUrlActivity.this.showNoData();
            }

            // Left empty, like onProgressChanged: this screen reacts only to page start, finish
            // and error.
            @Override
            public void onUrlLoading(String message) {
            }

            @Override
            public void onProgressChanged(int progress) {
            }

            @Override
            public void onPageFinished() {
                CustomUrlActivity.this.hideLoadingAndNoData();
            }
        });
    }
}
