/*
 * Builds the home screen from three sections: a pager of sticky posts, a horizontal row of
 * top-level categories and a two-column grid of recent posts. onCreate creates the shared lists,
 * binds them to adapters, then reloadAll starts the three Retrofit calls together. Their callbacks
 * fill the lists in place and make their sections visible. Scrolling the grid to its end loads the
 * next page of recent posts after a 5 second delay, gated by canLoadMore. markBookmarks keeps each
 * post's bookmarked flag in step with the favourites table. Swipe-to-refresh hides the sections,
 * clears the lists and reloads. A local broadcast receiver keeps the unread notification badge
 * current, from onResume to onPause.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.adapter.FeaturedPagerAdapter;
import app.adapter.HomeCategoryListAdapter;
import app.adapter.HomeRecentPostListAdapter;
import app.network.ApiClient;
import app.db.FavouritesDao;
import app.db.NotificationDb;
import app.listener.OnItemClickListener;
import app.model.bookmark.BookmarkEntry;
import app.model.category.Category;
import app.model.notification.NotificationItem;
import app.model.wp.PostSummary;
import app.ui.AdManager;
import app.ui.AppUtils;
import app.ui.Navigator;
import app.ui.ThemeHelper;

import com.google.android.gms.ads.AdView;
import com.gradlebuilders.mnews.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends NavigationDrawerActivity {

    private Activity activity;
    private Context appContext;

    private RelativeLayout featuredLayout;
    private RelativeLayout categoriesLayout;
    private RelativeLayout recentLayout;

    private TextView viewAllFeatured;
    private TextView viewAllRecent;

    private ViewPager featuredPager;
    private RecyclerView categoryRecycler;

    private FeaturedPagerAdapter featuredAdapter;
    private HomeCategoryListAdapter categoryAdapter;

    private ArrayList<Category> allCategories;
    /**
     * Top-level categories only, those with parent 0, shown in the row; allCategories keeps every
     * category the API returned.
     */
    private ArrayList<Category> categories;
    private List<PostSummary> featuredPosts;

    private ImageButton searchButton;
    private RelativeLayout notificationView;
    /**
     * Page size for the categories request. It is multiplied when the server reports more than one
     * page and never reset, so later refreshes use the larger size.
     */
    private int perPage = 5;
    /**
     * Never changed in this class, so the sticky posts always come from page 1.
     */
    private int featuredPage = 1;

    private SwipeRefreshLayout swipeRefresh;

    /**
     * Grid layout numbers refreshed on each scroll event and read only by the end-of-list test.
     */
    private int firstVisibleItem, visibleItemCount, totalItemCount;
    private GridLayoutManager gridLayoutManager;

    private HomeRecentPostListAdapter recentAdapter;
    private RecyclerView recentRecycler;
    private RelativeLayout loadingLayout;
    /**
     * Guard so that one scroll to the end starts only one page load. It is cleared when a load
     * starts and set again by hideLoading, or by a new drag while no page is on its way.
     */
    private boolean canLoadMore = true;

    /**
     * One-based page number for fetchPosts. loadMoreRecent raises it, onPageFailed steps it back,
     * and a refresh resets it to 1.
     */
    private int recentPage = 1;
    private List<PostSummary> recentPosts;

    private FavouritesDao bookmarkDb;
    /**
     * Copy of the favourites rows, reloaded on each markBookmarks pass.
     */
    private List<BookmarkEntry> bookmarkEntries;

    /**
     * Uses both adapters, so it must run after setupViews has created them.
     */
    private void setClickListeners() {
        notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.getInstance().openActivity(activity, NotificationListActivity.class, false);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.getInstance().openActivity(activity, SearchActivity.class, false);
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each section stays hidden until its own load callback shows it again with fresh
                // data.
                featuredLayout.setVisibility(View.GONE);
                categoriesLayout.setVisibility(View.GONE);
                recentLayout.setVisibility(View.GONE);

                recentPage = 1;
                // Lists are cleared in place so the adapters keep pointing at them; the new loads
                // append to the same objects.
                featuredPosts.clear();
                allCategories.clear();
                categories.clear();
                recentPosts.clear();

                reloadAll();
            }
        });

        featuredPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The refresh gesture is off while the pager shows any page but the first, and on
                // again when it comes back to page 0.
                setRefreshEnabled(position == 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewAllFeatured.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.getInstance().openActivity(activity, FeaturedListActivity.class, false);
            }
        });

        categoryAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Positions index the top-level list, the same list the category adapter shows.
                Category category = categories.get(position);

                switch (view.getId()){
                    case R.id.lyt_container:
                        // The full category list, not just the top-level one, goes along with the
                        // chosen id and name.
                        Navigator.getInstance().openCategory(activity, SubCategoryListActivity.class,
                                category.getId().intValue(), category.getName(), allCategories, false);
                        break;
                }
            }
        });

        recentAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Positions index recentPosts, the list the recent adapter was built on.
                PostSummary postSummary = recentPosts.get(position);

                switch (view.getId()){
                    case R.id.btn_share:
                        String appPackageName = getPackageName();
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // The shared text is the post link passed through Html.fromHtml, then the
                        // share_text string, then a Play Store link built from this app's package
                        // name.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(postSummary.getLink())
                            + getResources().getString(R.string.share_text)
                            + " https://play.google.com/store/apps/details?id=" + appPackageName);
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
                        break;
                    case R.id.btn_book:
                        // The bookmarked flag is kept in step with the favourites table by
                        // markBookmarks. A tap toggles both the stored row and the flag.
                        if (postSummary.isBookmarked()) {
                            bookmarkDb.deleteFavourite(postSummary.getId().intValue());
                            postSummary.setBookmarked(false);
                            recentAdapter.notifyDataSetChanged();
                            Toast.makeText(activity, getString(R.string.removed_from_book), Toast.LENGTH_SHORT).show();
                        } else {
                            int postId = postSummary.getId().intValue();
                            // Needs one term group with an entry. The bookmark stores the first
                            // media's full-size URL, or none when the post has no featured media,
                            // and the first term's name.
                            String sourceUrl = postSummary.getEmbedded().getFeaturedMedia().size() > 0
                                && postSummary.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null
                                ? postSummary.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl() : null;
                            String title = postSummary.getTitle().getRendered();
                            String url = postSummary.getLink();
                            String categoryName = postSummary.getEmbedded().getTerms().get(0).get(0).getName();
                            String date = postSummary.getDate();
                            bookmarkDb.insertFavourite(postId, sourceUrl, title, url, categoryName, date);
                            postSummary.setBookmarked(true);
                            recentAdapter.notifyDataSetChanged();
                            Toast.makeText(activity, getString(R.string.added_to_bookmark), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.card_view_top:
                        Navigator.getInstance().openPost(activity, PostDetailsActivity.class, postSummary.getId().intValue(), false);
                        break;
                }
            }
        });

        viewAllRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigator.getInstance().openActivity(activity, RecentListActivity.class, false);
            }
        });
    }

    private void initData() {
        activity = this;
        appContext = getApplicationContext();
        // These lists are handed by reference to the adapters in setupViews. They must be filled
        // and cleared in place, never reassigned.
        allCategories = new ArrayList<>();
        categories = new ArrayList<>();
        featuredPosts = new ArrayList<>();
        recentPosts = new ArrayList<>();
        bookmarkEntries = new ArrayList<>();
    }

    private void setupViews() {
        setContentView(R.layout.activity_main);

        notificationView = (RelativeLayout) findViewById(R.id.notificationView);
        searchButton = (ImageButton) findViewById(R.id.imgBtnSearch);

        categoryRecycler = (RecyclerView) findViewById(R.id.rvCategories);
        categoryRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        categoryAdapter = new HomeCategoryListAdapter(appContext, categories);
        categoryRecycler.setAdapter(categoryAdapter);

        featuredPager = (ViewPager) findViewById(R.id.pager_featured_posts);
        viewAllFeatured = (TextView) findViewById(R.id.view_all_featured);

        recentRecycler = (RecyclerView) findViewById(R.id.rvRecent);
        // Two columns, vertical. The manager is kept in a field because the scroll listener reads
        // its counts.
        gridLayoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
        recentRecycler.setLayoutManager(gridLayoutManager);
        // The cast holds because initData creates recentPosts as an ArrayList.
        recentAdapter = new HomeRecentPostListAdapter(activity, (ArrayList<PostSummary>) recentPosts);
        recentRecycler.setAdapter(recentAdapter);

        viewAllRecent = (TextView) findViewById(R.id.view_all_recent);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);

        featuredLayout = (RelativeLayout) findViewById(R.id.lyt_featured);
        categoriesLayout = (RelativeLayout) findViewById(R.id.lyt_categories);
        recentLayout = (RelativeLayout) findViewById(R.id.lyt_recent);

        loadingLayout = (RelativeLayout) findViewById(R.id.rv_itemload);

        setupToolbar(false);
        setupDrawer();
        initViews();
    }

    /**
     * Fetches categories, and if the server reports several pages, asks again with a page size big
     * enough for all of them. For example, perPage 5 with x-wp-totalpages 3 becomes perPage 15 and
     * a second request, which returns one page and is stored. A non-success response leaves the
     * section hidden and shows nothing.
     */
    private void loadCategories() {
        Call<List<Category>> responseCall = ApiClient.getApi().fetchCategories(perPage);
        responseCall.enqueue(new Callback<List<Category>>() {
            @Override
            public void onResponse(Call<List<Category>> call, Response<List<Category>> response) {
                if (response.isSuccessful()) {
                    // The WordPress REST API reports the total page count in this response header.
                    String totalPages = response.headers().get("x-wp-totalpages");
                    int tp = Integer.parseInt(totalPages);
                    if (tp > 1) {
                        // request again with a page size large enough to get every category at once
                        perPage = perPage*tp;
                        loadCategories();
                    } else {
                        // Only the single-page response is stored, so the earlier multi-page reply
                        // adds no entries.
                        allCategories.addAll(response.body());
                        for (int i = 0; i < allCategories.size() ; i++) {
                            // In WordPress, parent 0 marks a category with no parent.
                            if (allCategories.get(i).getParent() == 0) {
                                categories.add(allCategories.get(i));
                            }
                        }
                        categoryAdapter.notifyDataSetChanged();
                        categoriesLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Category>> call, Throwable t) {
                t.printStackTrace();
                showNoData();
            }
        });
    }

    /**
     * The three requests are queued together and finish in any order; each callback shows only its
     * own section.
     */
    private void reloadAll() {
        showLoading();
        loadFeatured();
        loadCategories();
        loadRecent();

        // The spinner stops as soon as the calls are queued, not when data arrives, because
        // enqueue returns at once.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        // Load banner
        AdManager.getInstance(appContext).loadBanner((AdView) findViewById(R.id.adsView));
    }

    /**
     * Shows the footer loader, then after 5000 ms moves to the next page and fetches it. The
     * Handler is created on the UI thread, so the delayed step runs there too. canLoadMore stays
     * false the whole time, so scrolling during the wait queues nothing more.
     */
    private void loadMoreRecent() {
        loadingLayout.setVisibility(View.VISIBLE);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page number rises only when the delayed step runs, so a failed fetch can
                // step back exactly one page.
                recentPage++;
                loadRecent();
            }
        }, 5000);
    }

    /**
     * Compares every recent post with every stored favourite, setting matches to true and all
     * others to false, so bookmarks removed elsewhere are cleared here too. The DAO is created on
     * first use.
     */
    private void markBookmarks() {
        if (bookmarkDb == null) {
            bookmarkDb = new FavouritesDao(activity);
        }

        bookmarkEntries.clear();
        bookmarkEntries.addAll(bookmarkDb.getFavourites());
        for (int position = 0; position < recentPosts.size(); position++) {
            boolean isBookMarked = false;
            for (int index = 0; index < bookmarkEntries.size(); index++) {
                if (recentPosts.get(position).getId() == bookmarkEntries.get(index).getPostId()) {
                    isBookMarked = true;
                    recentPosts.get(position).setBookmarked(true);
                    break;
                }
            }
            if (!isBookMarked) {
                recentPosts.get(position).setBookmarked(false);
            }
        }

        // Runs after every load, failures included, so an empty list always ends on the no-data
        // view.
        if (recentPosts.size() == 0) {
            showNoData();
        } else {
            recentAdapter.notifyDataSetChanged();
            hideLoadingAndNoData();
        }
    }

    private void setRefreshEnabled(boolean enabled) {
        if (swipeRefresh != null) {
            swipeRefresh.setEnabled(enabled);
        }
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        canLoadMore = true;
    }

    /**
     * After a failed page the posts already listed stay, the empty view shows only when there are
     * none, and the same page is asked for again at the next end of the list.
     */
    private void onPageFailed() {
        // Page 1 is never stepped below. For example, a failed page 3 sets recentPage back to 2,
        // and the next end of list asks for 3 again.
        if (recentPage > 1) {
            recentPage--;
        }
        markBookmarks();
    }

    private void setScrollListener() {
        recentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A new user drag re-arms loading, unless a page is still on its way.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && loadingLayout.getVisibility() != View.VISIBLE) {
                    canLoadMore = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Child count is the number of item views attached, about the visible cells of the
                // grid.
                visibleItemCount = gridLayoutManager.getChildCount();

                totalItemCount = gridLayoutManager.getItemCount();

                firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

                if (canLoadMore) {
                    // The end is reached when the visible items end at the last item. For example,
                    // 4 visible from position 6 with 10 items gives 4 + 6 = 10, which starts a
                    // load.
                    if (visibleItemCount + firstVisibleItem == totalItemCount) {
                        // Cleared before loading so the next scroll events, which fire many times
                        // per gesture, don't start more loads.
                        canLoadMore = false;
                        loadMoreRecent();
                    }
                }
            }
        });
    }

    /**
     * Registered only between onResume and onPause, so the badge updates only while this screen is
     * in front.
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotificationCount();
        }
    };

    @Override
    public void onBackPressed() {
        AppUtils.exitApp(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setupViews sets the content view. initData must precede setupViews because the
        // adapters take its lists.
        ThemeHelper.init(this, getSupportFragmentManager());
        initData();
        setupViews();
        reloadAll();
        // Listeners are attached after reloadAll. Retrofit delivers callbacks on the main thread,
        // so none can run before onCreate returns.
        setClickListeners();
        setScrollListener();
    }

    @Override
    protected void onPause(){
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onResume(){
        super.onResume();

        // new intent filter for new notification
        IntentFilter intentFilter = new IntentFilter("new_notification");
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, intentFilter);

        updateNotificationCount();

        // Bookmarks may have changed on other screens. It is skipped when the list is empty
        // because markBookmarks would show the no-data view before the first page arrives.
        if (recentPosts.size() != 0){
            markBookmarks();
        }

        // load interstitial ads
        AdManager.getInstance(appContext).loadInterstitial(activity);
    }

    /**
     * The badge is hidden first and stays hidden when there are no unread rows; 3 unread rows show
     * "3". It opens a new NotificationDb on each call.
     */
    public void updateNotificationCount() {
        NotificationDb db = new NotificationDb(appContext);

        TextView notifCount = (TextView) findViewById(R.id.notificationCount);
        notifCount.setVisibility(View.INVISIBLE);

        ArrayList<NotificationItem> notifications = db.getUnreadNotifications();

        if (notifications == null || notifications.isEmpty()) {
            return;
        }

        int notUnreadCount = notifications.size();

        if (notUnreadCount > 0) {
            notifCount.setVisibility(View.VISIBLE);
            notifCount.setText(String.valueOf(notUnreadCount));
        } else {
            notifCount.setVisibility(View.INVISIBLE);
        }
    }

    public void loadFeatured() {
        Call<List<PostSummary>> responseCall = ApiClient.getApi().fetchStickyPosts(featuredPage);
        responseCall.enqueue(new Callback<List<PostSummary>>() {
            @Override
            public void onResponse(Call<List<PostSummary>> call, Response<List<PostSummary>> response) {
                if (response.isSuccessful()) {
                    // The list is appended to, not replaced, which is why a refresh clears it
                    // first.
                    featuredPosts.addAll(response.body());
                    // A new adapter over the same list is built and set on each success, so the
                    // pager starts over at its first page, and the click listener has to be
                    // attached again.
                    featuredAdapter = new FeaturedPagerAdapter(activity, (ArrayList<PostSummary>) featuredPosts);
                    featuredPager.setAdapter(featuredAdapter);
                    featuredAdapter.setListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position, View view) {
                            int postId = featuredPosts.get(position).getId().intValue();
                            Navigator.getInstance().openPost(activity, PostDetailsActivity.class, postId, false);
                        }
                    });
                    // An empty result leaves the featured section hidden without showing the
                    // no-data view.
                    if (featuredPosts.size() > 0) {
                        featuredLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<List<PostSummary>> call, Throwable t) {
                t.printStackTrace();
                showNoData();
            }
        });
    }

    public void loadRecent() {
        Call<List<PostSummary>> responseCall = ApiClient.getApi().fetchPosts(recentPage);
        responseCall.enqueue(new Callback<List<PostSummary>>() {
            @Override
            public void onResponse(Call<List<PostSummary>> call, Response<List<PostSummary>> response) {
                if (response.isSuccessful()) {
                    recentPosts.addAll(response.body());
                    // markBookmarks sets the flags on the new posts and notifies the adapter, so
                    // the new page appears with its bookmark state.
                    markBookmarks();
                    recentLayout.setVisibility(View.VISIBLE);
                    hideLoadingAndNoData();
                } else {
                    onPageFailed();
                }
                // Runs for non-success responses too, so the scroll guard is re-armed. The failure
                // path does the same.
                hideLoading();
            }

            @Override
            public void onFailure(Call<List<PostSummary>> call, Throwable t) {
                t.printStackTrace();
                onPageFailed();
                hideLoading();
            }
        });
    }
}
