/*
 * A Robolectric test that drives the bookmarks screen against the real FavouritesDao store. It
 * seeds two bookmarks, then checks the list order, opening a post, a single delete with cancel and
 * confirm, and delete-all with its empty state. answer clicks a button on the confirmation dialog,
 * and row reads a view from a laid-out list row.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.db.FavouritesDao;

import com.gradlebuilders.mnews.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class BookmarkListActivityTest {

    /**
     * Idles the looper so the fragment tagged "dialog_fragment" is attached, then clicks the given
     * button. It idles again so the click's work and the list update finish before any assertion.
     * A dialog must already be showing, or the lookup returns null and this throws.
     */
    static void answer(androidx.fragment.app.FragmentActivity activity, int button) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so this only
     * works on rows that are currently bound.
     */
    private static View row(BookmarkListActivity activity, int position, int id) {
        RecyclerView list = activity.findViewById(R.id.rvBookmark);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    // Lists stored bookmarks newest first, opens one, deletes one and then all after confirming.
    @Test
    public void listsOpensAndDeletesBookmarks() {
        FavouritesDao store = new FavouritesDao(RuntimeEnvironment.getApplication());
        store.clearFavourites();
        // Post 7 is inserted second with the later date value and is expected at position 0. That
        // leaves post 3 at position 1.
        store.insertFavourite(3, null, "Older post", "https://blog.example/older/", "News", "2024-01-01");
        store.insertFavourite(7, null, "Newer post", "https://blog.example/newer/", "Tech", "2024-02-01");
        BookmarkListActivity activity = Robolectric.buildActivity(BookmarkListActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rvBookmark);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Newer post", ((TextView) row(activity, 0, R.id.title_text)).getText().toString());
        assertEquals("Tech", ((TextView) row(activity, 0, R.id.category_name)).getText().toString());

        row(activity, 0, R.id.lyt_container).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra("post_id", 0));

        // Row 1 holds post 3. Cancelling keeps both bookmarks; confirming removes post 3, so post
        // 7 is the one left.
        row(activity, 1, R.id.btn_book).performClick();
        answer(activity, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, store.getFavourites().size());
        row(activity, 1, R.id.btn_book).performClick();
        answer(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(7, store.getFavourites().get(0).getPostId());
        assertEquals(1, list.getAdapter().getItemCount());

        // The test calls the handler directly with a RoboMenuItem, so no toolbar menu needs to be
        // opened or clicked.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menus_delete_all));
        answer(activity, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, store.getFavourites().size());
        assertEquals(0, list.getAdapter().getItemCount());
        // With no bookmarks left, the empty view shows and the delete-all item is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noDataView).getVisibility());
        assertFalse(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menus_delete_all).isVisible());
    }
}
