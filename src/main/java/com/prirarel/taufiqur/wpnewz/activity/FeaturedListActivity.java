/*
 * Shows the featured post list on its own screen. onCreate stores the application context,
 * inflates the shared search/featured layout with a toolbar and up arrow, then puts a
 * PostListFragment with category_id -2 into the fragment container. After that it shows an
 * interstitial and loads the banner. The home button finishes the activity, and each resume asks
 * AdManager to load an interstitial for this activity.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.PostListFragment;
import app.ui.AdManager;

import com.google.android.gms.ads.AdView;
import com.gradlebuilders.mnews.R;

public class FeaturedListActivity extends NavigationDrawerActivity {

    private Activity activity;
    /**
     * Application context, used only to get the AdManager instance.
     */
    private Context appContext;

    private FragmentManager fragmentManager;
    private Fragment fragment;

    /**
     * Adds the fragment at most once per fragment manager, but the ad calls at the end run on
     * every creation, recreations included.
     */
    private void loadFeaturedFragment() {
        // A fragment restored with the saved state (setupViews finds it) is kept as it is.
        if (fragment == null) {
            Bundle bundle = new Bundle();
            fragment = new PostListFragment();
            bundle.putInt("category_id", -2);
            // The fragment gets its settings only through the arguments Bundle, which the fragment
            // manager keeps with the fragment when the activity is recreated.
            fragment.setArguments(bundle);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // add is used rather than replace because the container is known to be empty here:
            // findFragmentById returned null.
            transaction.add(R.id.fragment_container, fragment);
            transaction.commit();
        }

        AdManager.getInstance(appContext).showInterstitial();
        // The banner view comes from the layout inflated in setupViews, so this must run after it.
        AdManager.getInstance(appContext).loadBanner((AdView) findViewById(R.id.adsView));
    }

    private void initContext() {
        activity = this;
        appContext = activity.getApplicationContext();
    }

    private void setupViews() {
        setContentView(R.layout.activity_search_or_featured_list);
        fragmentManager = getSupportFragmentManager();
        // Returns null on a first start, or the fragment the framework restored from saved state.
        fragment = fragmentManager.findFragmentById(R.id.fragment_container);
        initViews();
        setupToolbar(true);
        enableHomeUp();
        setActionBarTitle(getString(R.string.featured));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: appContext must exist, and setupViews must set fragmentManager and the
        // container before the fragment is added.
        initContext();
        setupViews();
        loadFeaturedFragment();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Up just closes this screen and returns to whatever opened it.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume(){
        super.onResume();
        AdManager.getInstance(appContext).loadInterstitial(activity);
    }
}
