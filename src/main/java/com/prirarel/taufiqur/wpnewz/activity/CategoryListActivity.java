/*
 * Lists the site's top-level categories and opens SubCategoryListActivity for the one tapped,
 * passing along the full category list. onCreate sets up fields and views, starts the network load
 * with ads, and then attaches the click listener. fetchCategories runs asynchronously through
 * ApiClient with Retrofit's enqueue. Its callback rewrites categories and visibleCategories in
 * place, and the adapter shows the result after notifyDataSetChanged.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryListAdapter;
import app.listener.OnItemClickListener;
import app.model.category.Category;
import app.network.ApiClient;
import app.ui.AdManager;
import app.ui.Navigator;

import com.google.android.gms.ads.AdView;
import com.gradlebuilders.mnews.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class CategoryListActivity extends NavigationDrawerActivity {
    private Activity activity;
    private CategoryListAdapter adapter;
    /**
     * Every category returned, children included; passed whole to the sub-category screen.
     */
    private ArrayList<Category> categories;
    private Context context;
    /**
     * Categories requested per call; it starts at 5 and is multiplied by the reported page count
     * until one page holds them all.
     */
    private int pageSize = 5;
    private RecyclerView recyclerView;
    /**
     * The list the adapter renders and the click handler indexes, so a row position maps straight
     * to an entry here.
     */
    private ArrayList<Category> visibleCategories;

    private void loadContent() {
        showLoading();
        fetchCategories();
        AdManager.getInstance(this.context).showInterstitial();
        AdManager.getInstance(this.context).loadBanner((AdView) findViewById(R.id.adsView));
    }

    private void setupCategoryClicks() {
        this.adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Position indexes visibleCategories, not categories, matching what the adapter
                // shows.
                Category category = CategoryListActivity.this.visibleCategories.get(position);
                if (view.getId() == R.id.lyt_container) {
                    Navigator.getInstance().openCategory(CategoryListActivity.this.activity, SubCategoryListActivity.class, category.getId().intValue(), category.getName(), CategoryListActivity.this.categories, false);
                }
            }
        });
    }

    private void initFields() {
        this.activity = this;
        this.context = this.activity.getApplicationContext();
        this.categories = new ArrayList<>();
        this.visibleCategories = new ArrayList<>();
    }

    private void setupViews() {
        setContentView(R.layout.activity_category_list);
        this.recyclerView = findViewById(R.id.rvCategories);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.adapter = new CategoryListAdapter(this.context, this.visibleCategories);
        this.recyclerView.setAdapter(this.adapter);
        setupToolbar(true);
        setActionBarTitle(getString(R.string.site_menu_category_list));
        setupDrawer();
        initViews();
    }

    private void fetchCategories() {
        ApiClient.getApi().fetchCategories(this.pageSize).enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful()) {
                    // At pageSize 5, a reply reporting 3 pages sets pageSize to 15 and repeats the
                    // request. Only a reply reporting 1 page or fewer is kept.
                    int totalPages = Integer.parseInt(response.headers().get("x-wp-totalpages"));
                    // Grow the page size and reload until every category fits on one page
                    if (totalPages > 1) {
                        CategoryListActivity.this.pageSize *= totalPages;
                        CategoryListActivity.this.fetchCategories();
                        return;
                    }
                    // Both lists are cleared before refilling, so a repeated load does not
                    // duplicate rows.
                    CategoryListActivity.this.categories.clear();
                    CategoryListActivity.this.visibleCategories.clear();
                    CategoryListActivity.this.categories.addAll(response.body());
                    // Only top-level categories are listed
                    for (int i = 0; i < CategoryListActivity.this.categories.size(); i++) {
                        if (CategoryListActivity.this.categories.get(i).getParent().intValue() == 0) {
                            CategoryListActivity.this.visibleCategories.add(CategoryListActivity.this.categories.get(i));
                        }
                    }
                    CategoryListActivity.this.adapter.notifyDataSetChanged();
                    CategoryListActivity.this.hideLoadingAndNoData();
                } else {
                    // An unsuccessful status and a network failure both end in showNoData.
                    CategoryListActivity.this.showNoData();
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable throwable) {
                throwable.printStackTrace();
                CategoryListActivity.this.showNoData();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initFields();
        setupViews();
        // The listener is attached after the request is started; rows appear only once the
        // callback has filled visibleCategories.
        loadContent();
        setupCategoryClicks();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Home closes the screen; other items go to the drawer's handler.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
