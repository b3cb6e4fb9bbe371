/*
 * Tests the home screen against the TestSite server: the featured pager, the category strip, the
 * recent grid and its paging, pull-to-refresh, and the unread badge from NotificationDb. startHome
 * seeds notifications and then waits, through loaded, until all three sections are visible with
 * their expected counts. loaded runs again after a refresh to show the same counts come back.
 * click performs a view's click and returns the intent that started.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.TestSite;
import app.db.NotificationDb;

import com.gradlebuilders.mnews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity home;

    @Before
    public void setUp() {
        TestSite.start();
    }

    /**
     * Seeds one read notification plus the given number of unread ones, so the badge counts only
     * unread rows. For example, startHome(2) stores three rows and expects "2". The short idle
     * afterwards runs UI work posted with a delay.
     */
    private void startHome(int unread) {
        NotificationDb db = new NotificationDb(RuntimeEnvironment.getApplication());
        db.deleteAllNotifications();
        // addNotification returns a long id, which is narrowed to int for updateReadStatus.
        db.updateReadStatus((int) db.addNotification("Read", "m", null), true);
        for (int i = 0; i < unread; i++) db.addNotification("New " + i, "m", "https://blog.example/" + i);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        loaded();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * After a refresh the counts must still be 3, 3 and 10, not doubled, which shows the sections
     * were replaced rather than appended.
     */
    private void loaded() {
        TestSite.waitFor(() -> visible(R.id.lyt_featured) && visible(R.id.lyt_categories) && visible(R.id.lyt_recent));
        assertEquals(3, ((ViewPager) home.findViewById(R.id.pager_featured_posts)).getAdapter().getCount());
        assertEquals(3, count(R.id.rvCategories));
        assertEquals(10, count(R.id.rvRecent));
    }

    private boolean visible(int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private int count(int id) {
        return ((RecyclerView) home.findViewById(id)).getAdapter().getItemCount();
    }

    private Intent click(View view) {
        view.performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    // Sticky posts, top-level categories and 10 recent posts show; the end of the grid loads page 2; refresh reloads once; badge counts unread.
    @Test
    public void showsHomeSectionsPagesAndRefreshes() throws Exception {
        startHome(2);
        assertEquals("2", ((TextView) home.findViewById(R.id.notificationCount)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.notificationCount).getVisibility());

        ((RecyclerView) home.findViewById(R.id.rvRecent)).scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        TestSite.waitFor(() -> count(R.id.rvRecent) == 12);

        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_refresh);
        // mListener is SwipeRefreshLayout's private listener. Calling onRefresh on it runs the
        // same handler a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        loaded();
    }

    // Featured page, category and recent card open their screens with the right ids; no unread hides the badge.
    @Test
    public void itemsOpenTheirScreens() {
        startHome(0);
        // No unread notifications makes the badge INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.notificationCount).getVisibility());

        ViewPager pager = home.findViewById(R.id.pager_featured_posts);
        Intent post = click(pager.getChildAt(0).findViewById(R.id.card_view_top));
        assertEquals(PostDetailsActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(101, post.getIntExtra("post_id", 0));

        RecyclerView strip = home.findViewById(R.id.rvCategories);
        // Position 1 of the strip opens category 3, and its intent carries the full list of 5
        // categories.
        Intent category = click(strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.lyt_container));
        assertEquals(SubCategoryListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals(3, category.getIntExtra("category_id", 0));
        assertEquals(5, category.getParcelableArrayListExtra("category_list").size());

        RecyclerView recent = home.findViewById(R.id.rvRecent);
        Intent card = click(recent.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.card_view_top));
        assertEquals(102, card.getIntExtra("post_id", 0));

        // Once the pager leaves its first page, swipe-refresh is disabled.
        pager.setCurrentItem(1);
        assertFalse(((SwipeRefreshLayout) home.findViewById(R.id.swipe_refresh)).isEnabled());
    }
}
