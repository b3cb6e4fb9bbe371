/*
 * Shows the bookmarked posts stored through FavouritesDao in a vertical list with ads, and lets
 * the user open, share or delete each one, or delete them all. onCreate sets up fields, then
 * views, ads and the click listener in that order, because setupViews needs the list and
 * setupAdapterListener needs the adapter. The first load comes from onCreateOptionsMenu calling
 * refreshBookmarks. Deletes go through a confirmation dialog whose tag comes back in onConfirm,
 * and selectedPosition carries the clicked row from the click handler to that callback.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.BookmarkListAdapter;
import app.db.FavouritesDao;
import app.listener.OnItemClickListener;
import app.model.bookmark.BookmarkEntry;
import app.ui.AdManager;
import app.ui.CustomDialogFragment;
import app.ui.Navigator;

import com.google.android.gms.ads.AdView;
import com.gradlebuilders.mnews.R;

import java.util.ArrayList;

public class BookmarkListActivity extends NavigationDrawerActivity {
    private Activity activity;
    private BookmarkListAdapter adapter;
    /**
     * The same list object is handed to the adapter in setupViews and is only ever cleared and
     * refilled, never reassigned.
     */
    private ArrayList<BookmarkEntry> bookmarks;
    /**
     * Opened on the first refreshBookmarks call rather than in initFields, and reused after that.
     */
    private FavouritesDao bookmarkStore;
    private RecyclerView bookmarkView;
    private Context context;
    /**
     * Null until onCreateOptionsMenu runs, which is why refreshBookmarks checks it before changing
     * its visibility.
     */
    private MenuItem deleteAllItem;
    /**
     * Index of the last clicked row, 0 until a row is clicked; onConfirm reads it for
     * delete_each_book to pick the post to remove.
     */
    private int selectedPosition = 0;

    private void setupAds() {
        // The interstitial is shown on entry here, while onResume loads the next one.
        AdManager.getInstance(this.context).showInterstitial();
        AdManager.getInstance(this.context).loadBanner((AdView) findViewById(R.id.adsView));
    }


    private void initFields() {
        this.activity = this;
        // The application context, not the activity, is what the adapter, the store and AdManager
        // receive.
        this.context = this.activity.getApplicationContext();
        this.bookmarks = new ArrayList<>();
    }


    private void setupViews() {
        setContentView(R.layout.activity_bookmark);
        this.bookmarkView = findViewById(R.id.rvBookmark);
        this.bookmarkView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        this.adapter = new BookmarkListAdapter(this.context, this.bookmarks);
        this.bookmarkView.setAdapter(this.adapter);
        setupToolbar(true);
        setActionBarTitle(getString(R.string.site_menu_book));
        setupDrawer();
        initViews();
    }

    @Override
    public void onConfirm(Boolean confirmed, String tag) {
        if (confirmed) {
            // The tags match those passed to CustomDialogFragment.newInstance. Another tag (the
            // drawer's "exit") goes to the drawer without refreshing; a declined dialog does nothing.
            if (tag.equals("delete_all_book")) {
                this.bookmarkStore.clearFavourites();
            } else if (!tag.equals("delete_each_book")) {
                super.onConfirm(confirmed, tag);
                return;
            } else {
                // Uses the row saved by the click that opened this dialog; clicking the delete
                // button on row 2 sets selectedPosition to 2, so this removes the post id of
                // bookmarks.get(2).
                this.bookmarkStore.deleteFavourite(this.bookmarks.get(this.selectedPosition).getPostId());
            }
            // Both delete branches reload from the store, so the list and the delete-all item
            // match what is left.
            refreshBookmarks();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fields must exist before setupViews, which gives the adapter the bookmarks list.
        initFields();
        setupViews();
        setupAds();
        setupAdapterListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_delete_all, menu);
        this.deleteAllItem = menu.findItem(R.id.menus_delete_all);
        // Inflating the menu also triggers the first load, so deleteAllItem already exists when
        // refreshBookmarks sets its visibility.
        refreshBookmarks();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Home closes the screen. Delete-all only opens a confirmation, and the actual delete
        // happens in onConfirm; every item other than home still goes to the drawer's handler.
        if (itemId != android.R.id.home) {
            if (itemId == R.id.menus_delete_all) {
                CustomDialogFragment.newInstance(getString(R.string.site_menu_book), getString(R.string.delete_all_fav_item), getString(R.string.yes), getString(R.string.no), "delete_all_book").show(getSupportFragmentManager(), "dialog_fragment");
            }
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads only when something is already listed; the first load comes from
        // onCreateOptionsMenu.
        if (this.bookmarks.size() > 0) {
            refreshBookmarks();
        }
        AdManager.getInstance(this.context).loadInterstitial(this.activity);
    }

    /**
     * One listener serves every clickable view in a row and branches on the clicked view's id. The
     * delete button asks for confirmation, share opens a text chooser, and the container opens the
     * post; any other view is ignored.
     */
    public void setupAdapterListener() {
        this.adapter.setListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // Saved before branching, so onConfirm can still find the row after the dialog
                // returns.
                BookmarkListActivity.this.selectedPosition = position;
                BookmarkEntry bookmarkEntry = BookmarkListActivity.this.bookmarks.get(position);
                switch (view.getId()) {
                    case R.id.btn_book:
                        CustomDialogFragment.newInstance(BookmarkListActivity.this.getString(R.string.site_menu_book), BookmarkListActivity.this.getString(R.string.delete_fav_item), BookmarkListActivity.this.getString(R.string.yes), BookmarkListActivity.this.getString(R.string.no), "delete_each_book").show(BookmarkListActivity.this.getSupportFragmentManager(), "dialog_fragment");
                        return;
                    case R.id.btn_share:
                        String packageName = BookmarkListActivity.this.activity.getPackageName();
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        // The shared text is the post URL with its HTML turned into plain text,
                        // then share_text, then a store link built from this app's package name.
                        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(bookmarkEntry.getUrl()) + BookmarkListActivity.this.activity.getResources().getString(R.string.share_text) + " https://play.google.com/store/apps/details?id=" + packageName);
                        intent.setType("text/plain");
                        BookmarkListActivity.this.startActivity(Intent.createChooser(intent, BookmarkListActivity.this.activity.getResources().getText(R.string.send_to)));
                        return;
                    case R.id.lyt_container:
                        // The bookmark's post id is what PostDetailsActivity is opened with.
                        Navigator.getInstance().openPost(BookmarkListActivity.this.activity, PostDetailsActivity.class, bookmarkEntry.getPostId(), false);
                        return;
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Reads all favourites from the store in one call, replaces the shared list's contents,
     * notifies the adapter, and then shows either the list or the empty state. The delete-all item
     * is hidden when the list is empty and shown otherwise.
     */
    public void refreshBookmarks() {
        showLoading();
        if (this.bookmarkStore == null) {
            this.bookmarkStore = new FavouritesDao(this.context);
        }
        this.bookmarks.clear();
        this.bookmarks.addAll(this.bookmarkStore.getFavourites());
        this.adapter.notifyDataSetChanged();
        // Both states are cleared first, so the empty case can then call showNoData on its own.
        hideLoadingAndNoData();
        if (this.bookmarks.size() == 0) {
            showNoData();
            if (this.deleteAllItem != null) {
                this.deleteAllItem.setVisible(false);
            }
            return;
        }
        if (this.deleteAllItem != null) {
            this.deleteAllItem.setVisible(true);
        }
    }
}
