/*
 * Tests the category screen and the subcategory screen it opens, run against the TestSite server.
 * It uses the list helpers count, shown, title, bookmarkAndShare and pageOn, statically imported
 * from PostListsTest. open asserts that a clicked row starts SubCategoryListActivity and returns
 * that intent. The test then builds the next screen from the intent, so the screen receives
 * exactly the extras the click put in.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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

import static com.prirarel.taufiqur.wpnewz.activity.PostListsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    @Before
    public void setUp() {
        TestSite.start();
        // Emptying the bookmark store keeps bookmarks from other tests out of bookmarkAndShare's
        // run.
        new FavouritesDao(RuntimeEnvironment.getApplication()).clearFavourites();
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.category_name)).getText().toString();
    }

    private static Intent open(android.app.Activity activity, RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.lyt_container).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SubCategoryListActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    // Top-level categories are listed; one opens with its direct children and its posts; paging past the end adds none.
    @Test
    public void categoryOpensItsChildrenAndPosts() {
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        RecyclerView categories = activity.findViewById(R.id.rvCategories);
        // The wait also requires position 2 to be bound, because name returns a view holder that
        // stays null until the row is laid out.
        TestSite.waitFor(() -> count(categories) == 3 && categories.findViewHolderForAdapterPosition(2) != null);
        assertEquals("World", name(categories, 2));
        Intent world = open(activity, categories, 2);
        assertEquals(2, world.getIntExtra("category_id", 0));

        // Building from the captured intent passes category_id 2 to the subcategory screen.
        SubCategoryListActivity sub = Robolectric.buildActivity(SubCategoryListActivity.class, world).setup().get();
        RecyclerView children = sub.findViewById(R.id.rvCategories), posts = sub.findViewById(R.id.rvPosts);
        // Both lists load on their own, so the wait covers four posts and a bound first child
        // before either is read.
        TestSite.waitFor(() -> shown(posts, 4) && children.findViewHolderForAdapterPosition(0) != null);
        assertEquals(1, count(children));
        assertEquals("Europe", name(children, 0));
        assertEquals("Harbour city opens a floating park", title(posts));
        bookmarkAndShare(sub, posts);

        View loader = sub.findViewById(R.id.rv_itemload);
        // Asking for a page past the last one must finish loading, with the loader GONE, and leave
        // the count at 4.
        pageOn(posts);
        TestSite.waitFor(() -> loader.getVisibility() == View.GONE);
        assertEquals(4, count(posts));
        assertEquals(5, open(sub, children, 0).getIntExtra("category_id", 0));
    }

    // A site answering with an error status shows the empty view instead of loading for ever.
    @Test
    public void siteErrorShowsEmptyView() {
        // The error endpoint is set before the activity is built, so its first request already
        // gets the error status.
        TestSite.pointAtError();
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        TestSite.waitFor(() -> activity.findViewById(R.id.noDataView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
    }
}
