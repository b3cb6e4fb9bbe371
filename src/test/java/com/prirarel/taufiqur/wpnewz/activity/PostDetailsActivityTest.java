/*
 * Robolectric tests for the post detail screen, run against the local test site whose root comes
 * from the mnews.baseUrl system property. open builds the screen from the same post_id extra the
 * lists send, then blocks until the comment count, the related section and a decoded image have
 * all arrived, because each comes by its own request. Tests then read views, pick menu items and
 * check the intents that were started. Native graphics mode makes bitmaps decode to real pixels.
 * The helpers ask the site API and FavouritesDao directly, so expected values do not come from the
 * screen under test.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.TestSite;
import app.db.FavouritesDao;
import app.model.comment.Comment;
import app.network.ApiClient;

import com.gradlebuilders.mnews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PostDetailsActivityTest {
    /**
     * Kept so tests can drive the lifecycle (pause, stop, restart) after open.
     */
    private ActivityController<PostDetailsActivity> controller;
    private PostDetailsActivity activity;

    @Before
    public void setUp() {
        TestSite.start();
    }

    // opens post 104 (category 2 with 101, 109, 112) as the lists do and waits for post, comments, related posts and image
    private void open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class).putExtra("post_id", 104);
        controller = Robolectric.buildActivity(PostDetailsActivity.class, intent).setup();
        activity = controller.get();
        // All three conditions are needed; reading views earlier sees blanks. Only a
        // BitmapDrawable counts as a loaded image.
        TestSite.waitFor(() -> text(R.id.comment_text).length() > 0 && activity.findViewById(R.id.tv_related).isShown()
                && ((ImageView) activity.findViewById(R.id.post_img)).getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Plain concatenation: the path has no leading slash, so the property must end in "/" for
     * "rail-link-between-capitals/" to give a valid link.
     */
    static String url(String path) {
        return System.getProperty("mnews.baseUrl") + path;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String topLevelComments() throws Exception {
        // Fetches up to 100 comments for post 104 and counts only those with parent 0, so replies
        // are left out; for example 3 comments, one of them a reply, give "2".
        List<Comment> all = ApiClient.getApi().fetchFromUrl(url("wp-json/wp/v2/comments?post=104"), 100).execute().body();
        return String.valueOf(all.stream().filter(c -> c.getParent() == 0).count());
    }

    private boolean bookmarked() {
        // A new DAO on each call reads the store as it is now; true if any favourite has post id
        // 104.
        return new FavouritesDao(activity).getFavourites().stream().anyMatch(b -> b.getPostId() == 104);
    }

    @Test
    public void showsPostWithTopLevelCommentCountAndRelatedPosts() throws Exception {
        open();
        assertEquals("Night trains return between three capitals", text(R.id.title_text));
        assertEquals("Apr 29, 2024", text(R.id.date_text));
        assertTrue(shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data.contains("A night train service links three capitals"));
        assertEquals(topLevelComments(), text(R.id.comment_text));
        RecyclerView related = activity.findViewById(R.id.rvRelated);
        List<String> titles = new ArrayList<>();
        // Reads only the children attached to the related list; the three expected titles are the
        // other category-2 posts, with 104 itself left out.
        for (int i = 0; i < related.getChildCount(); i++) titles.add(((TextView) related.getChildAt(i).findViewById(R.id.title_text)).getText().toString());
        assertEquals(Arrays.asList("Harbour city opens a floating park", "Solar roofs double in a year", "River festival returns this weekend"), titles);
    }

    @Test
    public void buttonBookmarksAndReopenedBookmarkIsRemoved() {
        open();
        // share_post acts as the bookmark toggle; the second open builds a new screen that finds
        // the stored bookmark, so the same click removes it.
        activity.findViewById(R.id.share_post).performClick();
        assertTrue(bookmarked());
        open();
        activity.findViewById(R.id.share_post).performClick();
        assertFalse(bookmarked());

        // post 101 has no featured image and bookmarks all the same
        activity = Robolectric.buildActivity(PostDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class).putExtra("post_id", 101)).setup().get();
        // The button is only polled once the screen shows it; after the removal above, get(0) can
        // only be post 101.
        View button = activity.findViewById(R.id.share_post);
        TestSite.waitFor(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        assertEquals(101, new FavouritesDao(activity).getFavourites().get(0).getPostId());
    }

    @Test
    public void menuCopiesSharesDownloadsReadsAndOpensImageScreens() {
        open();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menus_copy_text));
        // Copied text starts with the title and goes on with the body.
        String clip = activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(clip.startsWith("Night trains return between three capitals") && clip.contains("A night train service"));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menus_share_post));
        // Share starts a chooser; the send intent inside it carries the post's link as its text.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(url("rail-link-between-capitals/")));
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // Captures the bytes written to the images row with id 1, the uri the screen's save is
        // expected to write to.
        shadowOf(activity.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        // the bitmap to save comes by its own request: ask until it has arrived and was written
        TestSite.waitFor(() -> {
            // Each retry selects the menu item again; selections made before the bitmap has
            // arrived write nothing.
            activity.onOptionsItemSelected(new RoboMenuItem(R.id.menus_download_image));
            return saved.size() > 0;
        });
        assertEquals(activity.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
        // The screen's TextToSpeech is the last one created; the shadow never calls onInit, so the
        // test reports success by hand before reading.
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menus_read_article));
        // The spoken text starts with the title followed by a full stop; selecting the same item
        // again stops speech.
        assertTrue(tts.getLastSpokenText().startsWith("Night trains return between three capitals."));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menus_read_article));
        assertTrue(tts.isStopped());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menus_set_image));
        assertOpened(WallCropNSetActivity.class);
        activity.findViewById(R.id.post_img).performClick();
        assertOpened(WallPreviewActivity.class);
    }

    /**
     * Consumes the next started intent, so checks must follow the order in which the screens were
     * started; both image screens get the featured image's url.
     */
    private void assertOpened(Class<?> screen) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(url("wp-content/uploads/red.png"), next.getStringExtra("url"));
    }

    @Test
    public void returningReloadsCommentsAndLeavingStopsReading() throws Exception {
        open();
        // Baseline count; the comment is then posted straight to the site, not through the screen.
        int before = Integer.parseInt(text(R.id.comment_text));
        ApiClient.getApi().postComment("Ida", "ida@example.org", "See you on board", 104).execute();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menus_read_article));
        // Stopping the screen must stop speech.
        controller.pause().stop();
        assertTrue(tts.isStopped());
        controller.restart().start().resume();
        // Restarting reloads comments; the new comment has no parent, so the top-level count rises
        // by exactly one.
        TestSite.waitFor(() -> Integer.parseInt(text(R.id.comment_text)) == before + 1);
        // Cleared first, so a non-null text proves reading still works after the restart.
        tts.clearLastSpokenText();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menus_read_article));
        assertNotNull(tts.getLastSpokenText());
    }
}
