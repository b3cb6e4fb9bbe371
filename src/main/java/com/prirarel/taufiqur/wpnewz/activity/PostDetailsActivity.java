/*
 * Shows one post: it fetches the post by the id in the launching intent and displays its title,
 * date, featured image, HTML body, comment count and up to three related posts. onCreate calls
 * readExtras, initViews, initContent and setupListeners in that order. initContent starts the post
 * request, and its success callback fills postDetails and commentsLink and then starts the comment
 * and related-post requests. postDetails stays null until that response arrives, so the click
 * handlers and menu actions that check it do nothing before then. Bookmark state comes from the
 * local FavouritesDao store. The read-aloud menu item drives a SpeechReader, which is stopped in
 * onStop and onDestroy.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RelatedPostAdapter;
import app.db.FavouritesDao;
import app.listener.OnItemClickListener;
import app.listener.StatusListener;
import app.model.bookmark.BookmarkEntry;
import app.model.comment.Comment;
import app.model.wp.Post;
import app.model.wp.PostSummary;
import app.network.ApiClient;
import app.ui.AdManager;
import app.ui.AppUtils;
import app.ui.Navigator;
import app.ui.SpeechReader;
import app.web.ContentView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.gradlebuilders.mnews.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends NavigationDrawerActivity, and this class's initViews calls the parent's initViews last,
 * after the toolbar and home-up button are set up.
 */
public class PostDetailsActivity extends NavigationDrawerActivity {

    private TextView titleText;
    private TextView dateText;
    private TextView commentText;
    private ImageView postImage;
    private LinearLayout secondaryLayout;
    private LinearLayout thirdLayout;
    private FloatingActionButton bookmarkButton;
    private Activity activity;
    private ArrayList<Comment> comments;
    private WebView webView;
    private RelativeLayout containerLayout;
    private Context context;
    private TextView relatedText;
    private RecyclerView relatedList;
    private RelatedPostAdapter relatedAdapter;
    /**
     * Page number sent with the related-posts request; nothing in this class changes it from 1.
     */
    private int relatedPage = 1;
    private Button viewCommentButton;
    private Button writeCommentButton;
    private Post postDetails = null;
    private ContentView contentView;
    /**
     * Page size for the comments request. When the server reports more than one page, it is
     * multiplied by the page count, and it is never reset, so later reloads start from the
     * enlarged size.
     */
    private int perPage = 5;
    private int postId;
    private String commentsLink;
    private FavouritesDao favouritesDao;
    /**
     * Starts false, is set true by loadBookmarkState when the post is already stored, and is
     * flipped by the bookmark button after each store update.
     */
    private boolean bookmarked;
    private List<BookmarkEntry> bookmarks;
    private List<PostSummary> relatedPosts;
    /**
     * Full-size featured image URL, which stays null when the post has none; it is used for the
     * bookmark, the preview, the set-image action and the bitmap load.
     */
    private String imageUrl = null;
    /**
     * Filled asynchronously by loadPostImage, so it stays null until Glide delivers the bitmap, or
     * for good when there is no image.
     */
    private Bitmap postBitmap;
    private SpeechReader speechReader;
    /**
     * Tracks only whether this class started speech: toggleReading and onResume set it, and no
     * callback from SpeechReader does.
     */
    private boolean reading = false;
    private MenuItem readMenuItem;
    /**
     * Plain text of the title and body joined by a period, built when the post loads and handed to
     * SpeechReader.
     */
    private String readableText;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: readExtras creates the lists and context that initViews hands to the
        // adapter, and setupListeners needs the views and adapter that initViews creates.
        readExtras();
        initViews();
        initContent();
        setupListeners();
    }

    private void readExtras() {
        activity = this;
        // The application context goes to the adapter, Glide, the DAO and AdManager, while toasts
        // and navigation use the activity itself.
        context = activity.getApplicationContext();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves postId at 0, and the post request is still sent with that id.
            postId = intent.getIntExtra("post_id", 0);
        }
        bookmarks = new ArrayList<>();
        comments = new ArrayList<>();
        relatedPosts = new ArrayList<>();
    }

    public void initViews() {
        setContentView(R.layout.activity_post_details);
        postImage = findViewById(R.id.post_img);
        bookmarkButton = findViewById(R.id.share_post);
        titleText = findViewById(R.id.title_text);
        dateText = findViewById(R.id.date_text);
        commentText = findViewById(R.id.comment_text);
        containerLayout = findViewById(R.id.lyt_container);
        secondaryLayout = findViewById(R.id.lyt_secondary);
        relatedText = findViewById(R.id.tv_related);
        thirdLayout = findViewById(R.id.lyt_third);
        relatedList = findViewById(R.id.rvRelated);
        relatedList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter is given the relatedPosts list object itself, so items added later in
        // loadRelatedPosts appear after notifyDataSetChanged; the cast holds because readExtras
        // assigned an ArrayList.
        relatedAdapter = new RelatedPostAdapter(context, (ArrayList<PostSummary>) relatedPosts);
        relatedList.setAdapter(relatedAdapter);
        viewCommentButton = findViewById(R.id.btn_view_comment);
        writeCommentButton = findViewById(R.id.btn_write_comment);
        setupWebView();
        setupToolbar(true);
        enableHomeUp();
        super.initViews();
    }

    private void setupListeners() {
        bookmarkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (postDetails != null) {
                    if (bookmarked) {
                        // Removes the stored entry by post id, the same id that loadBookmarkState
                        // matches against.
                        favouritesDao.deleteFavourite(postDetails.getId().intValue());
                        Toast.makeText(activity, getString(R.string.removed_from_book), Toast.LENGTH_SHORT).show();
                    } else {
                        int id = postDetails.getId().intValue();
                        // The bookmark is stored with the full-size featured image URL (null when
                        // the post has none), the title, link and date. The category argument gets
                        // the name of the first term in the first term group.
                        String title = postDetails.getTitle().getRendered();
                        String link = postDetails.getLink();
                        String categoryName = postDetails.getEmbedded().getTerms().get(0).get(0).getName();
                        String date = postDetails.getDate();
                        favouritesDao.insertFavourite(id, imageUrl, title, link, categoryName, date);
                        Toast.makeText(activity, getString(R.string.added_to_bookmark), Toast.LENGTH_SHORT).show();
                    }
                    // The flag flips only after the store has changed, so the icon chosen by
                    // updateBookmarkIcon matches the stored state.
                    bookmarked = !bookmarked;
                    updateBookmarkIcon();
                }
            }
        });

        postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (postDetails != null) {
                    // Tapping the header image opens imageUrl in WallPreviewActivity once the post
                    // has loaded.
                    Navigator.getInstance().openUrl(activity, WallPreviewActivity.class, imageUrl,
                            false);
                }
            }
        });

        // A tap on the container and the view button open the same comment list; the write button
        // differs only in passing true as the fourth argument.
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (postDetails != null) {
                    Navigator.getInstance().openComments(activity, CommentListActivity.class, postId, commentsLink, false, false);
                }
            }
        });

        relatedAdapter.setClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // position indexes relatedPosts, the same list the adapter displays.
                PostSummary summary = relatedPosts.get(position);
                // Only clicks that the adapter reports for the lyt_container view open a post;
                // clicks on other child views are ignored.
                if (view.getId() == R.id.lyt_container) {
                    // Opens a new instance of this activity for the related post.
                    Navigator.getInstance().openPost(activity, PostDetailsActivity.class, summary.getId().intValue(), true);
                }
            }
        });

        viewCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (postDetails != null) {
                    Navigator.getInstance().openComments(activity, CommentListActivity.class, postId, commentsLink, false, false);
                }
            }
        });

        writeCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (postDetails != null) {
                    // The fourth argument is true only here, which is all that separates writing a
                    // comment from viewing the list.
                    Navigator.getInstance().openComments(activity, CommentListActivity.class, postId, commentsLink, true, false);
                }
            }
        });
    }

    private void loadComments() {
        // commentsLink has to be set already; loadPost and the null check in onResume are the only
        // places that call this.
        ApiClient.getApi().fetchFromUrl(commentsLink, perPage).enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                if (response.isSuccessful()) {
                    // The total page count comes from the x-wp-totalpages header of the response
                    // for the current perPage.
                    int totalPages = Integer.parseInt(response.headers().get("x-wp-totalpages"));
                    // Enlarge the page size until all comments fit on one page
                    if (totalPages > 1) {
                        // For example, 12 comments at 5 per page report 3 pages, so perPage
                        // becomes 15 and the repeated request reports a single page.
                        perPage = perPage * totalPages;
                        loadComments();
                    } else {
                        // Clearing first keeps reloads from onResume from adding the same comments
                        // twice.
                        comments.clear();
                        comments.addAll(response.body());
                        int topLevelCount = 0;
                        for (int i = 0; i < comments.size(); i++) {
                            // A parent of 0 marks a top-level comment, so replies are left out: 4
                            // comments including 1 reply show a count of 3.
                            if (comments.get(i).getParent() == 0) {
                                topLevelCount++;
                            }
                        }
                        commentText.setText(String.valueOf(topLevelCount));
                        viewCommentButton.setText(String.format(getString(R.string.view_comments), topLevelCount));
                        // The loading state is cleared here as well as by the web view's
                        // onPageFinished.
                        hideLoadingAndNoData();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable t) {
                // A network failure shows the no-data state; an unsuccessful HTTP response leaves
                // the screen unchanged.
                showNoData();
                t.printStackTrace();
            }
        });
    }

    private void loadPost() {
        ApiClient.getApi().fetchPost(postId).enqueue(new Callback<Post>() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onResponse(Call<Post> call, Response<Post> response) {
                if (response.isSuccessful()) {
                    // The secondary layout and bookmark button become visible only after the post
                    // response succeeds.
                    secondaryLayout.setVisibility(View.VISIBLE);
                    bookmarkButton.setVisibility(View.VISIBLE);
                    postDetails = response.body();
                    // The comments endpoint for this post is taken from its first replies link.
                    // commentsLink stays null until a post loads, and onResume and the comment
                    // buttons depend on it.
                    commentsLink = postDetails.getLinks().getReplies().get(0).getHref();
                    // Both requests start from here because they need fields of the loaded post:
                    // commentsLink and the category list.
                    loadComments();
                    loadRelatedPosts();
                    titleText.setText(Html.fromHtml(postDetails.getTitle().getRendered()));
                    // An image URL is taken only when the first featured media item has media
                    // details and a full-size source URL; otherwise imageUrl stays null.
                    if (postDetails.getEmbedded().getFeaturedMedia().size() > 0 && postDetails.getEmbedded().getFeaturedMedia().get(0).getMediaDetails() != null) {
                        if (postDetails.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl() != null) {
                            imageUrl = postDetails.getEmbedded().getFeaturedMedia().get(0).getMediaDetails().getSizes().getFull().getSourceUrl();
                        }
                    }
                    if (imageUrl != null) {
                        // The image is loaded twice: once into the ImageView for display, and once
                        // as a Bitmap that the download action keeps.
                        Glide.with(getApplicationContext()).load(imageUrl).into(postImage);
                        loadPostImage();
                    }
                    dateText.setText(postDetails.getDate());
                    String content = postDetails.getContent().getRendered();
                    // Html.fromHtml turns the title and body into plain text so the speech reader
                    // gets no tags.
                    readableText = (new StringBuilder(Html.fromHtml(postDetails.getTitle().getRendered())))
                            .append(".").append(Html.fromHtml(postDetails.getContent().getRendered())).toString();
                    // The prepended CSS stretches the body, images and iframes to the WebView
                    // width and scales image height to match.
                    String finalData = "<style>body{width:100%;margin:0;}img " +
                            "{max-width:100%;height:auto;} iframe{width:100%;}</style>" + content;
                    contentView.loadHtml(finalData);
                }
            }

            @Override
            public void onFailure(Call<Post> call, Throwable t) {
                t.printStackTrace();
                showNoData();
            }
        });
    }

    private void updateBookmarkIcon() {
        // ic_book marks a bookmarked post and ic_un_book an unbookmarked one.
        bookmarkButton.setImageDrawable(bookmarked ? ContextCompat.getDrawable(activity, R.drawable.ic_book)
                : ContextCompat.getDrawable(activity, R.drawable.ic_un_book));
    }

    private void toggleReading() {
        if (reading) {
            speechReader.stop();
            reading = false;
        } else {
            // The flag changes only after the speak or stop call, and the menu title is updated
            // from it.
            speechReader.speak(readableText);
            reading = true;
        }
        updateReadMenuTitle();
    }

    private void updateReadMenuTitle() {
        // readMenuItem is set in onCreateOptionsMenu, and this is reached only through that menu
        // item.
        readMenuItem.setTitle(reading ? R.string.site_menu_stop_reading : R.string.read_post);
    }

    private void initContent() {
        // Loading is cleared later by a successful comment load or by the web view finishing its
        // page.
        showLoading();
        speechReader = new SpeechReader(activity);
        loadPost();
        // Runs right away from the intent's postId against the local store, without waiting for
        // the post request.
        loadBookmarkState();
        AdManager.getInstance(context).showInterstitial();
        AdManager.getInstance(context).loadBanner((AdView) findViewById(R.id.adsView));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_details, menu);
        // Kept so the title can switch between read and stop reading.
        readMenuItem = menu.findItem(R.id.menus_read_article);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menus_copy_text:
                if (postDetails != null) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Text Label",
                            Html.fromHtml(postDetails.getTitle().getRendered() + postDetails.getContent().getRendered()));
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), getString(R.string.copy_to_clipboard), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.menus_download_image:
                if (postDetails != null) {
                    // Passes whatever bitmap loadPostImage has delivered so far.
                    AppUtils.downloadImage(context, activity, postBitmap);
                }
                break;
            case R.id.menus_read_article:
                if (postDetails != null) {
                    toggleReading();
                }
                // Returns true directly, while the other cases break and fall through to the
                // superclass.
                return true;
            case R.id.menus_set_image:
                if (postDetails != null) {
                    Navigator.getInstance().openUrl(activity, WallCropNSetActivity.class, imageUrl, false);
                }
                break;
            case R.id.menus_share_post:
                if (postDetails != null) {
                    String packageName = activity.getPackageName();
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    // The shared text is the post link followed by the share_text string and a
                    // store URL built from this app's package name.
                    shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(postDetails.getLink()) + activity.getResources().getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + packageName);
                    shareIntent.setType("text/plain");
                    startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
                }
                break;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Speech is stopped and the post reference is dropped when the activity is destroyed.
        speechReader.stop();
        postDetails = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop has already stopped speech, so on return the flag and menu title go back to the
        // not-reading state.
        if (reading) {
            reading = false;
            readMenuItem.setTitle(R.string.read_post);
        }
        // Comments are reloaded on each return, for example after writing one. This is skipped
        // until the post has supplied commentsLink.
        if (commentsLink != null) {
            loadComments();
        }
        // An interstitial is preloaded on each resume.
        AdManager.getInstance(context).loadInterstitial(activity);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Speech stops whenever the activity leaves the screen.
        speechReader.stop();
    }

    public void loadPostImage() {
        // The bitmap request uses the application context rather than the activity.
        RequestBuilder<Bitmap> builder = Glide.with(context).asBitmap();
        builder.load(imageUrl);
        builder.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                // The delivered bitmap is stored for the download menu action.
                postBitmap = bitmap;
            }
        });
    }

    public void setupWebView() {
        webView = findViewById(R.id.web_view);
        // ContentView wraps the WebView, and its status callbacks below drive the loading, loaded
        // and no-data states.
        contentView = new ContentView(webView, activity);
        contentView.init();

        contentView.setStatusListener(new StatusListener() {
            @Override
            public void onUrlLoading(String url) {

            }

            @Override
            public void onProgressChanged(int progressPercentage) {

            }

            @Override
            public void onPageStarted() {
                // Each page load in the web view shows loading again.
                showLoading();
            }

            @Override
            public void onPageFinished() {
                hideLoadingAndNoData();
            }

            @Override
            public void onError() {
                // A web view error shows the no-data state.
                showNoData();
            }
        });
    }

    public void loadRelatedPosts() {
        // Related posts come from page relatedPage of the post's first category only.
        ApiClient.getApi().fetchPostsByCategory(relatedPage, postDetails.getCategories().get(0)).enqueue(new Callback<List<PostSummary>>() {
            @Override
            public void onResponse(Call<List<PostSummary>> call, Response<List<PostSummary>> response) {
                if (response.isSuccessful()) {
                    List<PostSummary> allRelatedData = new ArrayList<>();
                    allRelatedData.addAll(response.body());
                    // Show at most three related posts, skipping the current one
                    for (int i = 0; i < allRelatedData.size(); i++) {
                        // Stops once three posts are kept.
                        if (relatedPosts.size() == 3) {
                            break;
                        }
                        // The current post is skipped: from a page of ten posts that includes it,
                        // the first three other posts are kept.
                        if (allRelatedData.get(i).getId() != postId) {
                            relatedPosts.add(allRelatedData.get(i));
                        }
                    }
                    // The heading appears only when at least one post was kept, but the third
                    // layout is shown in any case.
                    if (relatedPosts.size() > 0) {
                        relatedText.setVisibility(View.VISIBLE);
                    }
                    thirdLayout.setVisibility(View.VISIBLE);
                    relatedAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<PostSummary>> call, Throwable t) {
                t.printStackTrace();
                showNoData();
            }
        });
    }

    public void loadBookmarkState() {
        // The DAO is created on the first call and reused after that.
        if (favouritesDao == null) {
            favouritesDao = new FavouritesDao(context);
        }
        bookmarks.clear();
        bookmarks.addAll(favouritesDao.getFavourites());
        for (int i = 0; i < bookmarks.size(); i++) {
            // This only ever sets bookmarked to true; a post that is not in the store keeps the
            // default false.
            if (postId == bookmarks.get(i).getPostId()) {
                bookmarked = true;
                break;
            }
        }
        updateBookmarkIcon();
    }
}
