/*
 * Lets the user type a search query in the toolbar and shows the results in a PostListFragment
 * placed in the fragment container. onCreate prepares the context, layout, drawer and toolbar,
 * then ads. Menu creation inflates the search item and expands and focuses it shortly afterwards.
 * Each submitted query replaces the container's fragment with a new one built for that query.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragment.PostListFragment;
import app.ui.AdManager;

import com.google.android.gms.ads.AdView;
import com.gradlebuilders.mnews.R;

public class SearchActivity extends NavigationDrawerActivity {

    private Activity activity;

    private Context context;

    private FragmentManager fragmentManager;

    /**
     * Starts as whatever fragment the layout placed in the container, which may be none, and is
     * replaced on each submit.
     */
    private Fragment fragment;

    /* #######################
     * Implementation methods
     ****************************/
    private void setupAds() {
        // The interstitial is shown when the screen opens, and the banner loads into the layout's
        // ad view.
        AdManager.getInstance(context).showInterstitial();
        AdManager.getInstance(context).loadBanner((AdView) findViewById(R.id.adsView));
    }

    private void initContext() {
        activity = this;
        context = activity.getApplicationContext();
    }

    private void setupContent() {
        setContentView(R.layout.activity_search_or_featured_list);

        fragmentManager = getSupportFragmentManager();
        fragment = fragmentManager.findFragmentById(R.id.fragment_container);

        setupDrawer();
        setupToolbar(true);
        enableHomeUp();
        setActionBarTitle(getString(R.string.search));
    }
    /* #######################
     * Lifecycle methods
     ****************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initContext();
        setupContent();
        setupAds();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        final SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setQueryHint(getString(R.string.search));

        // Focus Search View globally
        searchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchView.setIconifiedByDefault(true);
                searchView.setFocusable(true);
                searchView.setIconified(false);
                searchView.requestFocusFromTouch();
            }
        }, 200);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Opening Post Fragment with Search Query
                Bundle args = new Bundle();
                // Each query gets a fresh fragment, with category_id set to -3 and the text under
                // search_text as its arguments.
                fragment = new PostListFragment();

                args.putInt("category_id", -3);
                args.putString("search_text", query);
                fragment.setArguments(args);

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Replace, with no back stack entry, so Back leaves the activity instead of
                // stepping through earlier searches.
                transaction.replace(R.id.fragment_container, fragment);
                transaction.commit();
                // Returning false tells SearchView the submit was not fully handled, so its
                // default submit action still runs.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Typing does nothing; a search starts only on submit.
                return false;
            }
        });

        return true;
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
}
