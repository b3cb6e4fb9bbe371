/*
 * Shows recent posts in a two-column staggered grid and loads them page by page from the API.
 * onCreate must run in order: create the lists, build views around them, start the first fetch,
 * then attach click and scroll listeners. Reaching the end of the grid shows the loading row; five
 * seconds later the page number rises and fetchPosts runs. Each reply is appended to the shared
 * posts list, which the adapter displays, and then every post's bookmarked flag is rebuilt from
 * FavouritesDao. The click handler adds and removes bookmarks through that same DAO.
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

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.PostAdapter;
import app.network.ApiClient;
import app.db.FavouritesDao;
import app.listener.OnItemClickListener;
import app.model.bookmark.BookmarkEntry;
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

public class RecentListActivity extends NavigationDrawerActivity {

    /**
     * Holds this activity itself; it is used for the adapter, the DAO, toasts and navigation.
     */
    private Activity activity;

    /**
     * Holds the application context, used only to get the AdManager instance.
     */
    private Context context;

    // Data members

    private List<PostSummary> posts;

    /**
     * Scratch copy of the stored favourites, emptied and refilled on each updateBookmarkState so
     * it never keeps stale entries.
     */
    private List<BookmarkEntry> bookmarks;

    private RecyclerView postsRecyclerView;

    /**
     * Wraps the same list object as posts, so appending to posts and then notifying is enough to
     * show new items.
     */
    private PostAdapter adapter = null;

    private RelativeLayout loadingLayout;

    private StaggeredGridLayoutManager layoutManager;

    /**
     * Written on every scroll event and read in the same callback to test whether the last item is
     * on screen.
     */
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

    /**
     * Created lazily by updateBookmarkState. The bookmark button needs it, and it exists by then
     * because posts are only listed after updateBookmarkState has run.
     */
    private FavouritesDao bookmarkDb;

    /* #######################
     * Init methods
     ****************************/
    private void initFields() {
        activity = this;
        context = activity.getApplicationContext();

        // Both lists must exist before setupViews, because the adapter is built around posts.
        posts = new ArrayList<>();
        bookmarks = new ArrayList<>();
    }

    private void setupViews() {

        setContentView(R.layout.activity_recent_post_list);

        postsRecyclerView = findViewById(R.id.rvPosts);
        // Two columns that scroll vertically, with items of uneven height.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        postsRecyclerView.setLayoutManager(layoutManager);

        // The cast works because initFields creates posts as an ArrayList.
        adapter = new PostAdapter(activity, (ArrayList<PostSummary>) posts);
        postsRecyclerView.setAdapter(adapter);

        loadingLayout = findViewById(R.id.rv_itemload);

        // Toolbar title

        setupToolbar(true);
        enableHomeUp();
        setActionBarTitle(getString(R.string.recent));

        // Setting up Navigation

        setupDrawer();
    }

    /* #######################
     * Implementation methods
     ****************************/
    public void onPostsLoaded(Response<List<PostSummary>> response) {
        // Appends the page after earlier ones, so the grid keeps request order; an empty page adds
        // nothing but still refreshes the flags.
        posts.addAll(response.body());
        updateBookmarkState();

        hideLoading();
    }

    /**
     * The loading row shows at once, but page rises only when the delayed task runs, so a page 1
     * list asks for page 2 five seconds later.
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
     * Every post is reset, so bookmarks removed on another screen clear here too. The cost grows
     * with posts times bookmarks.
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

        // With no posts at all, for example when the first page failed, the empty state is shown
        // instead of refreshing the grid.
        if(posts.size() == 0) {
            showNoData();
        } else {
            adapter.notifyDataSetChanged();
            hideLoadingAndNoData();
        }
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
     * After a failed page the posts already listed stay, the empty view shows only when there are
     * none, and the same page is asked for again at the next end of the list.
     */
    private void onPageFailed() {
        // The guard keeps page at 1 or more. For example, if page 3 fails, page drops to 2 and the
        // next delayed load raises it back to 3.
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

        // Order matters: the adapter needs the lists, and loadContent, the click setup and the
        // scroll listener all use views and the adapter from setupViews.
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

        // Refreshes flags after returning from a screen where bookmarks may have changed; skipped
        // until the first page has arrived.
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

                // A staggered grid reports one first position per span; index 0 is the first
                // column's. For example, first 18 plus 2 children equals 20 items in total, so the
                // last item is in view.
                visibleItemCount = layoutManager.getChildCount();
                totalItemCount = layoutManager.getItemCount();
                firstVisibleItem = layoutManager.findFirstVisibleItemPositions(null)[0];

                if (canLoadMore && (firstVisibleItem + visibleItemCount) == totalItemCount) {
                    // Cleared before loading so that later scroll events during the five-second
                    // wait cannot queue more pages.
                    canLoadMore = false;
                    loadNextPage();
                }
            }
        });
    }

    private void loadContent() {
        // The first fetch uses page 1; paging past it happens only through the scroll listener.
        showLoading();
        fetchPosts();
        AdManager.getInstance(context).showInterstitial();
        AdManager.getInstance(context).loadBanner((AdView) findViewById(R.id.adsView));
    }

    public void setupItemClicks() {
        adapter.setClickListener(new OnItemClickListener() {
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
                            // Flipping the in-memory flag and notifying makes the row match the
                            // database without reloading anything.
                            bookmarkDb.deleteFavourite(post_item.getId().intValue());
                            post_item.setBookmarked(false);
                            adapter.notifyDataSetChanged();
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
                            adapter.notifyDataSetChanged();

                            Toast.makeText(activity, getString(R.string.added_to_bookmark), Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case R.id.card_view_top:
                        // Opens the details screen by post id only; the details screen does not
                        // receive the post object.
                        Navigator.getInstance().openPost(activity, PostDetailsActivity.class, post_item.getId().intValue(), false);
                        break;
                }
            }
        });
    }

    public void fetchPosts() {
        // Requests whatever page is current. On Android, Retrofit delivers these callbacks on the
        // main thread, so they can touch views and the shared lists.
        ApiClient.getApi()
                .fetchPosts(page)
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
