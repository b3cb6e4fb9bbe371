package app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.PostAdapter;
import app.db.FavouritesDao;
import app.listener.OnItemClickListener;
import app.model.bookmark.BookmarkEntry;
import app.model.wp.PostSummary;
import app.network.ApiClient;
import app.ui.Navigator;

import com.gradlebuilders.mnews.R;
import com.prirarel.taufiqur.wpnewz.activity.PostDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of posts for one category or search query. Each page is appended to posts, the list
 * the adapter is built with, and bookmark flags are re-synced after every load.
 */
public class PostListFragment extends Fragment {

    //UI components for fragment
    private RecyclerView recyclerView;
    private LinearLayout loadingLayout;
    private LinearLayout noDataLayout;
    private RelativeLayout itemLoader;

    private LinearLayoutManager layoutManager;
    private PostAdapter adapter = null;
    private ArrayList<PostSummary> posts;
    private FavouritesDao bookmarkStore;
    private List<BookmarkEntry> bookmarks;

    private int categoryId;
    private String searchText;

    /**
     * loading gates the end-of-list trigger. It is cleared when the end is reached, and set again
     * on a new drag while no page is on its way, or when a page result arrives. page starts at 1,
     * grows when a delayed load fires and steps back when that page fails.
     */
    private int visibleItemCount, totalItemCount, firstVisibleItem;
    private boolean loading = true;
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_post_list, container, false);

        // Must run before bindViews, because it creates posts, which the adapter is constructed
        // with.
        readArguments();

        bindViews(view);

        startLoading(view);

        // Both use adapter, recyclerView and layoutManager, so they need bindViews to have run
        // first.
        setupAdapterClicks();
        setupScrollListener();

        return view;
    }


    /**
     * Called when the posts were successfully loaded from the server. Handles post display.
     *
     * @param response - Response containing the posts loaded.
     */
    public void onPostsLoaded(Response<List<PostSummary>> response) {
        // Appends, so earlier pages stay. updateBookmarkState then flags the whole list and
        // chooses between the empty view and the list.
        posts.addAll(response.body());
        updateBookmarkState();
        hideItemLoader();
    }

    public void startLoading(View view) {
        showLoadingViews();

        fetchPage();
    }

    /**
     * Setup needed views.
     *
     * @param view - The base view for this fragment
     */
    public void bindLoadingViews(View view) {
        loadingLayout = view.findViewById(R.id.loadingView);
        noDataLayout = view.findViewById(R.id.noDataView);
    }

    public void bindViews(View view) {
        itemLoader = view.findViewById(R.id.rv_itemload);
        loadingLayout = view.findViewById(R.id.loadingView);
        noDataLayout = view.findViewById(R.id.noDataView);
        bindLoadingViews(view);

        recyclerView = view.findViewById(R.id.rvPosts);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PostAdapter(getActivity(), posts);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Completely hide loading layouts which inlcude loading image or 'no posts' view.
     */
    public void hideLoadingViews() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    public void setupAdapterClicks() {
        adapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                final PostSummary post = posts.get(position);

                switch (view.getId()) {
                    case R.id.btn_share:
                        final String appPackageName = getActivity().getPackageName();
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // Shared text is the post link parsed as HTML, then share_text, then the
                        // store page URL for this app's package name.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(post.getLink()) + getActivity().getResources().getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + appPackageName);
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.send_to)));
                        break;

                    case R.id.btn_book:
                        if (post.isBookmarked()) {
                            bookmarkStore.deleteFavourite(post.getId().intValue());
                            post.setBookmarked(false);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getActivity(), getString(R.string.removed_from_book), Toast.LENGTH_SHORT).show();
                        } else {
                            int id = post.getId().intValue();
                            // Uses the first featured media's thumbnail, or none when the post has
                            // no featured media, and the first name of the first term group.
                            String imageUrl = post.getEmbedded().getFeaturedMedia().size() > 0
                                    && post.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null
                                    ? post.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl() : null;
                            String title = post.getTitle().getRendered();
                            String link = post.getLink();
                            String categoryName = post.getEmbedded().getTerms().get(0).get(0).getName();
                            String date = post.getDate();

                            bookmarkStore.insertFavourite(id, imageUrl, title, link, categoryName, date);

                            post.setBookmarked(true);
                            adapter.notifyDataSetChanged();
                            Toast.makeText(getActivity(), getString(R.string.added_to_bookmark), Toast.LENGTH_SHORT).show();
                        }
                        break;

                    case R.id.card_view_top:
                        Navigator.getInstance().openPost(getActivity(), PostDetailsActivity.class, post.getId().intValue(), false);
                        break;
                }
            }
        });

    }

    public void readArguments() {
        posts = new ArrayList<>();
        bookmarks = new ArrayList<>();

        // Without arguments, categoryId stays 0 and searchText null, so fetchPage requests
        // nothing.
        if (getArguments() != null) {
            categoryId = getArguments().getInt("category_id");
            searchText = getArguments().getString("search_text");
        }
    }

    private void setupScrollListener() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                totalItemCount = layoutManager.getItemCount();
                visibleItemCount = layoutManager.getChildCount();

                // Fires only when the sum is exactly the total, e.g. 7 first visible + 3 visible
                // == 10 items.
                if (loading && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                        loading = false;
                        loadNextPage();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Each new drag re-arms the end-of-list trigger, unless a page is still on its way.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING && itemLoader.getVisibility() != View.VISIBLE) {
                    loading = true;
                }
            }

        });
    }

    private void loadNextPage() {
        itemLoader.setVisibility(View.VISIBLE);

        // page is incremented only when the delayed task runs, 5000 ms later, so the request that
        // follows asks for the next page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                fetchPage();
            }
        }, 5000);

    }

    private void hideItemLoader() {
        itemLoader.setVisibility(View.GONE);
        // Re-arms the trigger so the next scroll to the end can fetch again.
        loading = true;
    }

    /**
     * After a failed page the posts already listed stay, the empty view shows only when there are
     * none, and the same page is asked for again at the next end of the list.
     */
    private void onPageFailed() {
        if (page > 1) {
            page--;
        }
        updateBookmarkState();
        hideItemLoader();
    }

    private void fetchPage() {
        // Only -2 (featured) and -3 (search) fetch. Any other categoryId loads nothing, and the
        // loading view shown by startLoading stays visible.
        switch (categoryId) {
            case -2:
                fetchFeatured();
                break;
            case -3:
                fetchBySearch();
                break;
        }
    }

    /**
     * Loads the featured (sticky) posts from server.
     */
    public void fetchFeatured() {
        ApiClient.getApi().fetchStickyPosts(page).enqueue(new Callback<List<PostSummary>>() {
            @Override
            public void onResponse(Call<List<PostSummary>> call, Response<List<PostSummary>> response) {
                if (response.isSuccessful()) {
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

    /**
     * Loads posts from server by search.
     */
    public void fetchBySearch() {
        // Same handling as fetchFeatured, with searchText passed along with the page number.
        ApiClient.getApi().searchPosts(page, searchText).enqueue(new Callback<List<PostSummary>>() {
            @Override
            public void onResponse(Call<List<PostSummary>> call, Response<List<PostSummary>> response) {
                if (response.isSuccessful()) {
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

    /**
     * Hide loading layout and show empty view.
     */
    public void showEmptyView() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.GONE);
        }

        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show loading view and hide 'no posts' view when loading post list.
     */
    public void showLoadingViews() {
        if (loadingLayout != null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (noDataLayout != null) {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    private void updateBookmarkState() {
        // The store is created on the first load, so onResume() must not call this before a page has
        // arrived.
        if (bookmarkStore == null) {
            bookmarkStore = new FavouritesDao(getActivity());
        }

        bookmarks.clear();
        bookmarks.addAll(bookmarkStore.getFavourites());

        // A post is flagged true if any bookmark's post id equals its id after unboxing, otherwise
        // false. Cost grows as posts times bookmarks.
        for (int i = 0; i < posts.size(); i++) {
            boolean isBookmarked = false;

            for (int j = 0; j < bookmarks.size(); j++) {
                if (posts.get(i).getId() == bookmarks.get(j).getPostId()) {
                    posts.get(i).setBookmarked(true);
                    isBookmarked = true;
                    break;
                }
            }

            if (!isBookmarked) {
                posts.get(i).setBookmarked(false);
            }
        }

        // An empty list after a load, e.g. a first page with no posts, shows the no-data view.
        if (posts.size() == 0) {
            showEmptyView();
        } else {
            adapter.notifyDataSetChanged();
            hideLoadingViews();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // posts is non-empty only after a load, which has already created bookmarkStore. Each call
        // re-reads all bookmarks from the store.
        if (posts.size() != 0) {
            updateBookmarkState();
        }
    }
}
