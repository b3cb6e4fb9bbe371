/*
 * Shows one category's subcategories in a vertical list above a two-column grid of that category's
 * posts. The category id, name and full category list come from the launching intent, and the
 * subcategories are picked from that list with no network call. Posts load page by page: reaching
 * the end shows the loading row, and five seconds later the page rises and the next page for the
 * category is fetched. After each page and on resume, bookmark flags are rebuilt from
 * FavouritesDao. Tapping a subcategory opens this same activity for it, passing the full list
 * along.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CategoryListAdapter;
import app.adapter.HomeRecentPostListAdapter;
import app.network.ApiClient;
import app.db.FavouritesDao;
import app.listener.OnItemClickListener;
import app.model.bookmark.BookmarkEntry;
import app.model.category.Category;
import app.model.wp.PostSummary;
import app.ui.AdManager;
import app.ui.Navigator;

import com.google.android.gms.ads.AdView;
import com.gradlebuilders.mnews.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryListActivity extends NavigationDrawerActivity {

    private Activity activity;

    private Context context;

    // Data members

    private ArrayList<Category> categories;

    private ArrayList<Category> subCategories;

    private String categoryName;

    /**
     * Defaults to 0 when the extra is missing. It selects both the subcategories and the posts
     * requested from the API.
     */
    private int categoryId;

    private List<PostSummary> posts;

    private List<BookmarkEntry> bookmarks;

    // Recyclerview and it's adapters

    private RecyclerView categoryRecyclerView;

    /**
     * Shares the subCategories list, so filling that list and notifying shows the rows.
     */
    private CategoryListAdapter categoryAdapter = null;

    private RecyclerView postsRecyclerView;

    private HomeRecentPostListAdapter postAdapter = null;

    private RelativeLayout loadingLayout;

    // Recyclerview pagination fields

    private GridLayoutManager gridLayoutManager;

    private int visibleItemCount, firstVisibleItem, totalItemCount;

    /**
     * Lets one reach-the-end event queue only a single page. It is cleared before a load and set
     * again by hideLoading, or by a new drag while no page is on its way.
     */
    private boolean canLoadMore = true;

    /**
     * Page number for the next request. It starts at 1, grows only when a delayed load fires and
     * steps back when that page fails.
     */
    private int page = 1;

    private FavouritesDao bookmarkDb;

    /* #######################
     * Init methods
     ****************************/
    private void initFields() {
        activity = this;
        context = activity.getApplicationContext();

        Intent intent = getIntent();
        if (intent != null) {
            categoryId = intent.getIntExtra("category_id", 0);
            categoryName = intent.getStringExtra("category_name");
            categories = intent.getParcelableArrayListExtra("category_list");
        }

        // Created before setupViews because both adapters are built around these lists.
        subCategories = new ArrayList<>();
        posts = new ArrayList<>();
        bookmarks = new ArrayList<>();
    }

    private void setupViews() {

        setContentView(R.layout.activity_category_list);

        categoryRecyclerView = findViewById(R.id.rvCategories);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        categoryAdapter = new CategoryListAdapter(context, subCategories);
        categoryRecyclerView.setAdapter(categoryAdapter);

        loadingLayout = findViewById(R.id.rv_itemload);

        postsRecyclerView = findViewById(R.id.rvPosts);
        gridLayoutManager = new GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false);
        postsRecyclerView.setLayoutManager(gridLayoutManager);

        // The cast works because initFields creates posts as an ArrayList.
        postAdapter = new HomeRecentPostListAdapter(activity, (ArrayList<PostSummary>) posts);
        postsRecyclerView.setAdapter(postAdapter);

        loadingLayout = findViewById(R.id.rv_itemload);

        // Toolbar title

        setupToolbar(true);
        enableHomeUp();
        // Html.fromHtml turns markup or entities in the category name into plain text for the
        // title.
        setActionBarTitle(Html.fromHtml(categoryName).toString());

        // Setting up Navigation

        setupDrawer();
    }

    /* #######################
     * Implementation methods
     ****************************/

    //NOTE Sub-Categories are added to the array manually by looking through the existing category list retrieved previously
    private void collectSubCategories() {
        // Keeps only the entries whose parent equals categoryId. For example, parents 0, 5, 5 and
        // 7 with categoryId 5 give two subcategories. The list is never cleared, so this should
        // run once per screen.
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getParent() == categoryId) {
                subCategories.add(categories.get(i));
            }
        }

        categoryAdapter.notifyDataSetChanged();
    }

    public void onPostsLoaded(Response<List<PostSummary>> response) {
        // Appends the page after earlier ones, so the grid keeps request order.
        posts.addAll(response.body());
        updateBookmarkState();

        hideLoading();
    }

    /**
     * The loading row shows at once, but page rises only when the delayed task runs five seconds
     * later.
     */
    private void loadNextPage() {
        loadingLayout.setVisibility(View.VISIBLE);


        // A Handler built with no looper argument uses the calling thread's looper, which is the
        // main thread here because this runs from a scroll callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                fetchPosts();
            }
        }, 5000);
    }

    /**
     * Rebuilds every post's bookmarked flag from the stored bookmarks.
     * All posts are reset, so removals made elsewhere clear too. An empty list still refreshes the
     * grid here; no empty view is shown.
     */
    private void updateBookmarkState() {
        if(bookmarkDb == null) {
            bookmarkDb = new FavouritesDao(activity);
        }

        bookmarks.clear();
        bookmarks.addAll(bookmarkDb.getFavourites());

        for(int j = 0; j < posts.size(); j++) {
            boolean isBookMarked = false;
            for (int i = 0; i < bookmarks.size(); i++) {
                if (posts.get(j).getId() == bookmarks.get(i).getPostId()) {
                    posts.get(j).setBookmarked(true);
                    isBookMarked = true;
                    break;
                }
            }

            if(!isBookMarked) {
                posts.get(j).setBookmarked(false);
            }
        }

        // Unlike the recent list, the grid is refreshed even when there are no posts.
        postAdapter.notifyDataSetChanged();
        hideLoadingAndNoData();
    }

    /**
     * Clearing the loading row and re-arming canLoadMore together lets the next end of the list
     * queue one new page.
     */
    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
        canLoadMore = true;
    }

    /**
     * After a failed page the posts already listed stay and the same page is asked for again at the
     * next end of the list.
     */
    private void onPageFailed() {
        // The guard keeps page at 1 or more. For example, if page 4 fails, page drops to 3 and the
        // next delayed load asks for 4 again.
        if (page > 1) {
            page--;
        }
        updateBookmarkState();
        hideLoading();
    }

    /* #######################
     * Lifecycle methods
     ****************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initFields must come first, because setupViews reads categoryName and loadContent
        // filters categories from the intent.
        initFields();
        setupViews();
        loadContent();
        setupItemClicks();
        setupScrollListener();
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

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes bookmarked flags on return from a screen where bookmarks may have changed. It is
        // skipped until the first page has arrived.
        if(posts.size() != 0) {
            updateBookmarkState();
        }
        AdManager.getInstance(context).loadInterstitial(activity);
    }
    /* #######################
     * Query methods
     ****************************/
    private void setupScrollListener() {
        postsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A new drag re-arms loading, unless a page is still on its way.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && loadingLayout.getVisibility() != View.VISIBLE) {
                    canLoadMore = true;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Child count plus the first visible position reaching the item total means the
                // last item is on screen. For example, 16 plus 4 children equals 20.
                visibleItemCount = gridLayoutManager.getChildCount();
                totalItemCount = gridLayoutManager.getItemCount();
                firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();

                if (canLoadMore && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // Cleared before loading so that scroll events during the five-second wait
                    // cannot queue more pages.
                    canLoadMore = false;
                    loadNextPage();
                }
            }
        });
    }

    private void loadContent() {

        // Subcategories fill in at once from the intent data, while the first page of posts
        // arrives later through the callback.
        showLoading();
        collectSubCategories();
        fetchPosts();
        AdManager.getInstance(context).loadBanner((AdView) findViewById(R.id.adsView));
    }

    private void setupItemClicks() {
        categoryAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position indexes subCategories, the list this adapter shows.
                Category category = subCategories.get(position);
                if (v.getId() == R.id.lyt_container) {
                    // Opens a new screen for the subcategory and passes the same full list, so
                    // that screen can find the next level down.
                    Navigator.getInstance().openCategory(activity, SubCategoryListActivity.class, category.getId().intValue(), category.getName(), categories, false);
                }
            }
        });

        postAdapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The position indexes posts directly, because the adapter shows that same list.
                final PostSummary post_item = posts.get(position);

                switch (v.getId()) {
                    case R.id.btn_share:

                        // The shared text is the post link passed through Html.fromHtml, then the
                        // share string, then a store address built from this app's package name.
                        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(post_item.getLink()) + getResources().getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + appPackageName);
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));

                        break;
                    case R.id.btn_book:

                        // Removing deletes by post id. Adding stores the first featured-media
                        // image, or none when the post has no featured media, and the first
                        // term's name, so the post needs at least one term.
                        if (post_item.isBookmarked()) {
                            // The DAO is set by then, because a post can only be tapped after
                            // updateBookmarkState has run.
                            bookmarkDb.deleteFavourite(post_item.getId().intValue());
                            post_item.setBookmarked(false);
                            postAdapter.notifyDataSetChanged();
                            Toast.makeText(activity, getString(R.string.removed_from_book), Toast.LENGTH_SHORT).show();
                        } else {
                            int postId = post_item.getId().intValue();
                            // The image comes from the full-size entry of the first featured
                            // media, and only when that media has details.
                            String featuredImage = post_item.getEmbedded().getFeaturedMedia().size() > 0
                                    && post_item.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null
                                    ? post_item.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl() : null;
                            String title = post_item.getTitle().getRendered();
                            String link = post_item.getLink();
                            String categoryName = post_item.getEmbedded().getTerms().get(0).get(0).getName();
                            String date = post_item.getDate();

                            bookmarkDb.insertFavourite(postId, featuredImage, title, link, categoryName, date);
                            post_item.setBookmarked(true);
                            postAdapter.notifyDataSetChanged();

                            Toast.makeText(activity, getString(R.string.added_to_bookmark), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.card_view_top:
                        // Opens the details screen by post id only.
                        Navigator.getInstance().openPost(activity, PostDetailsActivity.class, post_item.getId().intValue(), false);
                        break;
                }
            }
        });
    }

    public void fetchPosts() {
        // Requests the current page filtered by categoryId. On Android, Retrofit delivers these
        // callbacks on the main thread.
        ApiClient.getApi()
                .fetchPostsByCategory(page, categoryId)
                .enqueue(new Callback<List<PostSummary>>() {
                    @Override
                    public void onResponse(Call<List<PostSummary>> call, Response<List<PostSummary>> response) {
                        // A non-2xx reply takes the same recovery path as a network failure.
                        if(response.isSuccessful()) {
                            onPostsLoaded(response);
                        } else {
                            onPageFailed();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<PostSummary>> call, Throwable t) {
                        t.printStackTrace();
                        onPageFailed();
                    }
                });
    }
}
