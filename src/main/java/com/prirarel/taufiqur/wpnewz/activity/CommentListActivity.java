/*
 * Shows the top-level comments fetched from a post's comments_link URL, and lets the user write a
 * new one through CommentDialogFragment. The intent supplies post_id, comments_link and
 * should_dialog_open. When the flag is set, the interstitial is skipped and the dialog opens once,
 * after the first successful load. fetchComments grows pageSize until one page holds every
 * comment, then refills the comments list shared with the adapter. The dialog reports back through
 * onCommentPosted, which reloads the list after a successful post.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CommentListAdapter;
import app.model.comment.Comment;
import app.network.ApiClient;
import app.ui.AdManager;
import app.ui.CommentDialogFragment;

import com.google.android.gms.ads.AdView;
import com.gradlebuilders.mnews.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends NavigationDrawerActivity implements CommentDialogFragment.CommentDialogListener {
    private Activity activity;
    private CommentListAdapter adapter;
    private ArrayList<Comment> comments;
    private String commentsLink;
    private Context context;
    /**
     * Comments requested per call; it starts at 5 and is multiplied by the reported page count
     * when more than one page exists.
     */
    private int pageSize = 5;
    /**
     * 0 when the intent has no post_id; it is only passed to the comment dialog.
     */
    private int postId;
    private RecyclerView recyclerView;
    /**
     * From the intent; true suppresses the interstitial and opens the comment dialog after the
     * first successful load.
     */
    private boolean shouldOpenDialog;

    private void loadContent() {
        fetchComments();
        if (!this.shouldOpenDialog) {
            AdManager.getInstance(this.context).showInterstitial();
        }
        AdManager.getInstance(this.context).loadBanner((AdView) findViewById(R.id.adsView));
    }

    private void initFields() {
        this.activity = this;
        this.context = this.activity.getApplicationContext();
        Intent intent = getIntent();
        // Without an intent the fields keep their defaults: postId 0, commentsLink null and no
        // dialog.
        if (intent != null) {
            this.postId = intent.getIntExtra("post_id", 0);
            this.commentsLink = intent.getStringExtra("comments_link");
            this.shouldOpenDialog = intent.getBooleanExtra("should_dialog_open", false);
        }
        this.comments = new ArrayList<>();
    }


    private void setupViews() {
        setContentView(R.layout.activity_comment_list);
        this.recyclerView = findViewById(R.id.rvComment);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.adapter = new CommentListAdapter(this.context, this.comments);
        this.recyclerView.setAdapter(this.adapter);
        setupToolbar(true);
        setActionBarTitle(getString(R.string.comment_list));
        setupDrawer();
        initViews();
    }

    private void fetchComments() {
        // Runs on every call, including the repeat after a page-count increase and the reload
        // after posting.
        showLoading();
        ApiClient.getApi().fetchFromUrl(this.commentsLink, this.pageSize).enqueue(new Callback<List<Comment>>() {
            @Override
            public void onResponse(Call<List<Comment>> call, Response<List<Comment>> response) {
                if (response.isSuccessful()) {
                    int totalPages = Integer.parseInt(response.headers().get("x-wp-totalpages"));
                    // Grow the page size and reload until every comment fits on one page
                    if (totalPages > 1) {
                        // A reply reporting 4 pages at pageSize 5 sets it to 20 and repeats the
                        // request. pageSize keeps its grown value, so a later reload from
                        // onCommentPosted starts from it.
                        CommentListActivity.this.pageSize *= totalPages;
                        CommentListActivity.this.fetchComments();
                        return;
                    }
                    // Filtered from a separate list, so the shared comments list only ever
                    // receives top-level entries.
                    ArrayList<Comment> allComments = new ArrayList<>();
                    allComments.addAll(response.body());
                    CommentListActivity.this.comments.clear();
                    // Only top-level comments are listed
                    for (int i = 0; i < allComments.size(); i++) {
                        // Parent is compared as a double against 0.0; any other value marks a
                        // reply, which is left out.
                        if (allComments.get(i).getParent().doubleValue() == 0.0d) {
                            CommentListActivity.this.comments.add(allComments.get(i));
                        }
                    }
                    if (CommentListActivity.this.shouldOpenDialog) {
                        // Cleared, so the dialog is not reopened by later reloads.
                        CommentListActivity.this.shouldOpenDialog = false;
                        CommentListActivity.this.showCommentDialog();
                    }
                    CommentListActivity.this.adapter.notifyDataSetChanged();
                    // The empty state is chosen from the filtered list, so a post whose only
                    // comments are replies shows no data.
                    if (CommentListActivity.this.comments.size() == 0) {
                        CommentListActivity.this.showNoData();
                    } else {
                        CommentListActivity.this.hideLoadingAndNoData();
                    }
                } else {
                    CommentListActivity.this.showNoData();
                }
            }

            @Override
            public void onFailure(Call<List<Comment>> call, Throwable throwable) {
                CommentListActivity.this.showNoData();
                throwable.printStackTrace();
            }
        });
    }

    private void showCommentDialog() {
        // The dialog receives postId along with its title and button labels, under the fragment
        // tag dialog_fragment.
        CommentDialogFragment.newInstance(getString(R.string.write_comment), getString(R.string.ok), getString(R.string.cancel), this.postId).show(getSupportFragmentManager(), "dialog_fragment");
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        initFields();
        setupViews();
        loadContent();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_new_comment, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId != android.R.id.home) {
            // The new-comment item opens the dialog, and the item still goes on to the drawer's
            // handler.
            if (itemId == R.id.menus_new_comment) {
                showCommentDialog();
            }
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    public void onCommentPosted(Boolean posted) {
        // Called by the dialog; true reloads from the same URL, false leaves the list as it is.
        if (posted) {
            fetchComments();
        }
    }
}
