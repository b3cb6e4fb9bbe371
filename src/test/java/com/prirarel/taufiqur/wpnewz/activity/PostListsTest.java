/*
 * Robolectric tests for the recent, featured, search and home post lists, all backed by the local
 * test site. Static helpers read the adapter count and the first bound row of a RecyclerView, and
 * bookmarkAndShare runs the same checks on three screens. setUp restarts the site and clears
 * stored bookmarks, so every row starts unbookmarked. pageOn scrolls to the end to request the
 * next page and advances the main looper; TestSite.pointAtError makes requests fail until
 * TestSite.start is called again.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.TestSite;
import app.db.FavouritesDao;

import com.gradlebuilders.mnews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostListsTest {

    @Before
    public void setUp() {
        TestSite.start();
        new FavouritesDao(RuntimeEnvironment.getApplication()).clearFavourites();
    }

    /**
     * Counts every item in the adapter, including rows not laid out.
     */
    static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * Also requires row 0 to be bound, because the helpers read row 0's views and would throw on a
     * null holder.
     */
    static boolean shown(RecyclerView list, int posts) {
        return count(list) == posts && list.findViewHolderForAdapterPosition(0) != null;
    }

    static View first(RecyclerView list, int id) {
        return list.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    static String title(RecyclerView list) {
        return ((TextView) first(list, R.id.title_text)).getText().toString();
    }

    static boolean icon(RecyclerView list, int drawable) {
        // Compares the resource the icon was created from: ic_book when bookmarked, ic_un_book
        // when not.
        return shadowOf(((ImageButton) first(list, R.id.btn_book)).getDrawable()).getCreatedFromResId() == drawable;
    }

    static void pageOn(RecyclerView list) {
        // A large scroll reaches the end whatever the row heights; six seconds of idling lets
        // delayed load work run.
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    }

    // The first post's bookmark is stored and its icon flips, a second tap removes it; share offers its link.
    static void bookmarkAndShare(Activity activity, RecyclerView list) {
        FavouritesDao dao = new FavouritesDao(activity);
        first(list, R.id.btn_book).performClick();
        TestSite.waitFor(() -> icon(list, R.drawable.ic_book));
        // Post 101 is the first row, "Harbour city opens a floating park", and setUp cleared the
        // store, so get(0) is the only bookmark.
        assertEquals(101, dao.getFavourites().get(0).getPostId());
        first(list, R.id.btn_book).performClick();
        TestSite.waitFor(() -> icon(list, R.drawable.ic_un_book));
        assertTrue(dao.getFavourites().isEmpty());

        first(list, R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
                System.getProperty("mnews.baseUrl") + "harbour-city-opens-floating-park/"));
    }

    // Recent posts show newest first, the end of the list loads page 2, also after a failed try; bookmark and share work; resuming re-reads stored bookmarks.
    @Test
    public void recentListShowsPagesAndBookmarks() {
        ActivityController<RecentListActivity> controller = Robolectric.buildActivity(RecentListActivity.class).setup();
        RecentListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rvPosts);
        // The first page holds 10 posts; after page 2 the total is 12, so page 2 holds 2.
        TestSite.waitFor(() -> shown(list, 10));
        assertEquals("Harbour city opens a floating park", title(list));
        bookmarkAndShare(activity, list);
        View loader = activity.findViewById(R.id.rv_itemload);
        // The page request fails: the loader hides again and the list keeps its 10 rows.
        TestSite.pointAtError();
        pageOn(list);
        TestSite.waitFor(() -> loader.getVisibility() == View.GONE);
        TestSite.start();
        // Scrolling back a little before paging again makes the end be reached anew, so a fresh
        // load starts with the site restored.
        list.scrollBy(0, -100);
        pageOn(list);
        TestSite.waitFor(() -> count(list) == 12);
        list.scrollToPosition(0);
        // Inserted directly into the store, not through the screen; only the re-read on resume can
        // flip row 0's icon to ic_book.
        new FavouritesDao(activity).insertFavourite(101, "", "", "", "", "");
        controller.pause().resume();
        TestSite.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null && icon(list, R.drawable.ic_book));
    }

    // Featured lists the sticky posts; paging past the last page keeps them once; bookmark and share work in the fragment;
    // turning the screen keeps one list; a site in error shows the empty view.
    @Test
    public void featuredListShowsStickyPostsAndBookmarks() {
        ActivityController<FeaturedListActivity> controller = Robolectric.buildActivity(FeaturedListActivity.class).setup();
        FeaturedListActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.rvPosts);
        // Three sticky posts; paging past the last page must leave exactly 3 rows, with no
        // duplicates.
        TestSite.waitFor(() -> shown(list, 3));
        assertEquals("Harbour city opens a floating park", title(list));
        bookmarkAndShare(activity, list);
        View loader = activity.findViewById(R.id.rv_itemload);
        pageOn(list);
        TestSite.waitFor(() -> loader.getVisibility() == View.GONE);
        assertEquals(3, count(list));

        // Recreating after a screen turn must not add a second fragment.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());

        TestSite.pointAtError();
        // A fresh screen against the failing site ends with the empty view shown and the loading
        // view gone.
        FeaturedListActivity failed = Robolectric.buildActivity(FeaturedListActivity.class).setup().get();
        TestSite.waitFor(() -> failed.findViewById(R.id.noDataView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, failed.findViewById(R.id.loadingView).getVisibility());
    }

    // A submitted query lists the matching posts, the end of the list loads the next page; a query without matches shows the empty view.
    @Test
    public void searchShowsMatchesAndPagesOn() {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Idling lets the toolbar menu inflate so the search action view exists.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Submitting "the" matches 11 posts: 10 on the first page and 1 on the next.
        search.setQuery("the", true);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.rvPosts);
        TestSite.waitFor(() -> shown(list, 10));
        pageOn(list);
        TestSite.waitFor(() -> count(list) == 11);
        search.setQuery("zzz", true);
        // The result views live inside the fragment in fragment_container, so they are looked up
        // there; "zzz" matches nothing.
        TestSite.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                .getView().findViewById(R.id.noDataView).getVisibility() == View.VISIBLE);
    }

    // The home screen's recent grid bookmarks and shares too.
    @Test
    public void homeGridBookmarksAndShares() {
        // The home screen's recent grid is rvRecent and uses the same row layout ids as the other
        // lists.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvRecent);
        TestSite.waitFor(() -> shown(list, 10));
        bookmarkAndShare(activity, list);
    }
}
