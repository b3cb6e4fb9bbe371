/*
 * Base screen that wires a toolbar, a navigation drawer, a loading panel and an empty-data panel,
 * and routes drawer menu picks to in-app screens, external actions or an exit dialog. onCreate
 * only caches the activity and application context and calls into AdManager; it sets no layout, so
 * setupToolbar, setupDrawer and initViews work only after a content view holding their ids is set.
 * setupToolbar should run before setupDrawer, because the drawer toggle is built from the toolbar
 * field. The show and hide helpers switch the two panels and skip any panel that initViews has not
 * found.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;

import app.ui.AdManager;
import app.ui.AppUtils;
import app.ui.CustomDialogFragment;
import app.ui.Navigator;

import com.google.android.material.navigation.NavigationView;
import com.gradlebuilders.mnews.R;

/**
 * Serves as the drawer's item listener and as the confirm callback for the exit dialog built in
 * onNavigationItemSelected.
 */
public class NavigationDrawerActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        CustomDialogFragment.ConfirmListener {

    private Activity activity;
    private Context context;
    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    private LinearLayout loadingView, noDataView;

    /**
     * Runs once each time the screen is created, from onCreate, with the application context.
     */
    private void initAds() {
        AdManager.getInstance(context).removeAds();
        AdManager.getInstance(context).pauseInterstitials();
    }

    @Override
    public void onConfirm(Boolean confirmed, String tag) {
        // The tag must match the "exit" string passed to CustomDialogFragment.newInstance below; a
        // declined exit or any other tag is ignored.
        if (confirmed && tag.equals("exit")) {
            // finishAffinity closes this activity and the ones beneath it in the task that share
            // its affinity.
            activity.finishAffinity();
        }
    }

    public void setActionBarTitle(String title) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        }
    }

    /**
     * Looks the toolbar up by id, so it must follow setContentView; pass true to show the up
     * arrow.
     */
    public void setupToolbar(boolean shouldHaveBackBtn) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(shouldHaveBackBtn);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Two if-chains test the same id: the first opens in-app screens, the second starts
        // external actions, the privacy page or the exit dialog; an id matching neither does
        // nothing but still closes the drawer.
        int id = item.getItemId();

        if (id == R.id.action_home) {
            // The last argument to openActivity is true only for the home item.
            Navigator.getInstance().openActivity(activity, MainActivity.class, true);
        } else if (id == R.id.action_categories) {
            Navigator.getInstance().openActivity(activity, CategoryListActivity.class, false);
        } else if (id == R.id.action_book) {
            Navigator.getInstance().openActivity(activity, BookmarkListActivity.class, false);
        } else if (id == R.id.action_settings) {
            Navigator.getInstance().openActivity(activity, SettingsActivity.class, false);
        } else if (id == R.id.action_about_dev) {
            Navigator.getInstance().openActivity(activity, AboutDevActivity.class, false);
        }

        if (id == R.id.action_youtube) {
            AppUtils.openYoutube(activity);
        } else if (id == R.id.action_facebook) {
            AppUtils.openFacebook(activity);
        } else if (id == R.id.action_twitter) {
            AppUtils.openTwitter(activity);
        } else if (id == R.id.action_google_plus) {
            AppUtils.openGooglePlus(activity);
        } else if (id == R.id.action_share) {
            AppUtils.shareApp(activity);
        } else if (id == R.id.action_rate_app) {
            AppUtils.rateApp(activity);
        } else if (id == R.id.action_more_app) {
            AppUtils.openMoreApps(activity);
        } else if (id == R.id.privacy_policy) {
            Navigator.getInstance().openWebView(activity, CustomUrlActivity.class,
                    getResources().getString(R.string.privacy),
                    getResources().getString(R.string.privacy_url),
                    false);
        } else if (id == R.id.action_exit) {
            // The dialog reports back through onConfirm with the tag "exit"; the string given to
            // show is only the fragment-manager tag.
            FragmentManager fm = getSupportFragmentManager();
            CustomDialogFragment customDialogFragment =
                    CustomDialogFragment.newInstance(
                            getString(R.string.exit),
                            getString(R.string.close_prompt),
                            getString(R.string.yes),
                            getString(R.string.no),
                            "exit");
            customDialogFragment.show(fm, "dialog_fragment");

        }

        // The null check covers screens that never called setupDrawer; the drawer closes whichever
        // item was picked, even while the exit dialog is showing.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        }
        // Returning true marks the item as selected in the NavigationView.
        return true;
    }

    /**
     * Does nothing when no action bar has been set.
     */
    public void enableHomeUp() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set first, because initAds, the navigation handlers and onConfirm all read these fields.
        activity = this;
        context = activity.getApplicationContext();

        initAds();
    }

    public NavigationView getNavigationView() {
        return navigationView;
    }

    /**
     * The null checks let screens that never called initViews use these helpers without error.
     */
    public void hideLoadingAndNoData() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
        if (noDataView != null)
            noDataView.setVisibility(View.GONE);
    }

    public void setupDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // Needs the toolbar field already set by setupToolbar, and a drawer_layout in the current
        // content view.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.openDrawer, R.string.closeDrawer) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        //Setting the actionbarToggle to drawer layout
        drawerLayout.setDrawerListener(toggle);

        // syncState sets the toggle's icon to match whether the drawer is currently open.
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.navigationView);
        // A null tint list shows menu icons in their own colours instead of the default tint.
        navigationView.setItemIconTintList(null);
        // Item taps arrive in onNavigationItemSelected of this activity.
        getNavigationView().setNavigationItemSelectedListener(this);
    }

    public void initViews() {
        loadingView = (LinearLayout) findViewById(R.id.loadingView);
        noDataView = (LinearLayout) findViewById(R.id.noDataView);
    }

    public void showNoData() {
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);
        if (noDataView != null)
            noDataView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        if (loadingView != null)
            loadingView.setVisibility(View.VISIBLE);
        if (noDataView != null)
            noDataView.setVisibility(View.GONE);
    }
}
