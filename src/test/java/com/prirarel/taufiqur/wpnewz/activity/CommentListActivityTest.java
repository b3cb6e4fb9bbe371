/*
 * Tests the comments screen for post 101 against the TestSite server. open builds the activity
 * from an intent with post_id, the comments link and should_dialog_open. The write dialog then
 * either opens at start or is opened from the menu. write fills the dialog's name, email and
 * comment fields and presses its positive button. The tests check the listed count, the success
 * toast, the site's error toast, and the empty view on a failed request.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import app.TestSite;
import app.network.ApiClient;

import com.gradlebuilders.mnews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {
    private CommentListActivity activity;

    @Before
    public void setUp() {
        TestSite.start();
    }

    // opens post 101's comments with its replies link, as the details screen's buttons do
    private void open(boolean writing) {
        // PostDetailsActivityTest.url builds the link on the test site, the same replies link the
        // details screen passes.
        open(writing, PostDetailsActivityTest.url("wp-json/wp/v2/comments?post=101"));
    }

    private void open(boolean writing, String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class).putExtra("post_id", 101)
                .putExtra("comments_link", link).putExtra("should_dialog_open", writing);
        activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
    }

    private int shown() {
        return ((RecyclerView) activity.findViewById(R.id.rvComment)).getAdapter().getItemCount();
    }

    /**
     * The dialog fragment is attached asynchronously, so the code waits for it before reading its
     * AlertDialog.
     */
    private void write(String comment) {
        TestSite.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment") != null);
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_fragment")).getDialog();
        ((EditText) dialog.findViewById(R.id.edt_name)).setText("Ida");
        ((EditText) dialog.findViewById(R.id.edt_email)).setText("ida@example.org");
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText(comment);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsEveryTopLevelCommentAndWritingOneReloads() throws Exception {
        // two more comments make more than one page of five (two of 101's four are replies)
        for (int i = 0; i < 2; i++) ApiClient.getApi().postComment("Ida", "ida@example.org", "More benches " + i, 101).execute();
        // The expected number comes from the site's own data: up to 100 comments are fetched and
        // only those with parent 0 are kept. The screen must then show every top-level comment,
        // even when they span more than one page.
        long topLevel = ApiClient.getApi().fetchFromUrl(PostDetailsActivityTest.url("wp-json/wp/v2/comments?post=101"), 100).execute()
                .body().stream().filter(c -> c.getParent() == 0).count();
        // Opening without the dialog lets the menu item below open it instead.
        open(false);
        TestSite.waitFor(() -> shown() == topLevel);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menus_new_comment));
        write("A bench for every pier");
        // Posting reloads the list, so the count grows by exactly one and the success string
        // appears as a toast.
        TestSite.waitFor(() -> shown() == topLevel + 1);
        assertEquals(activity.getString(R.string.successful_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyCommentShowsSiteError() {
        // With writing set to true, the dialog opens without any menu action, so write can fill it
        // straight away.
        open(true);
        write("");
        // The exact error text sent by the site reaches the toast.
        TestSite.waitFor(() -> "Invalid comment content.".equals(ShadowToast.getTextOfLatestToast()));
    }

    // A comments request answered with an error status shows the empty view instead of loading for ever.
    @Test
    public void failedCommentsRequestShowsEmptyView() {
        // Adding the gone/ prefix to the link makes the test site answer with an error status.
        open(false, PostDetailsActivityTest.url("gone/wp-json/wp/v2/comments?post=101"));
        TestSite.waitFor(() -> activity.findViewById(R.id.noDataView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.loadingView).getVisibility());
    }
}
