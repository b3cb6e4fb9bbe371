/*
 * Tests the navigation drawer shared by the screens built on NavigationDrawerActivity, using
 * MainActivity and, in the last test, the bookmarks screen. choose performs a drawer item and
 * returns the intent it started, or null if it started none. opened turns that intent into one
 * comparable string. The exit tests answer the confirmation dialog tagged "dialog_fragment" and
 * check whether the screen is finishing.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import app.TestSite;

import com.google.android.material.navigation.NavigationView;
import com.gradlebuilders.mnews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    private NavigationDrawerActivity home;

    @Before
    public void setUp() {
        TestSite.start();
        // The field has the NavigationDrawerActivity type, so the last test can swap in the
        // bookmarks screen.
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent choose(int id) {
        Menu menu = ((NavigationView) home.findViewById(R.id.navigationView)).getMenu();
        // performIdentifierAction returns true only if it finds the item and the item is handled.
        assertTrue(menu.performIdentifierAction(id, 0));
        // Idling runs any work the item's handler posted before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * There are three shapes. An explicit component gives its simple class name, because the regex
     * drops everything through the last dot. A chooser gives the wrapped intent's EXTRA_TEXT.
     * Anything else gives the action, a space, then the data, for example ACTION_VIEW followed by
     * a url.
     */
    private String opened(int id) {
        Intent intent = choose(id);
        if (intent.getComponent() != null) return intent.getComponent().getClassName().replaceAll(".*\\.", "");
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()))
            return intent.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        return intent.getAction() + " " + intent.getDataString();
    }

    // Every drawer item opens its screen or intent; home replaces the current screen.
    @Test
    public void itemsOpenTheirScreens() {
        String view = Intent.ACTION_VIEW + " ", store = "https://play.google.com/store/";
        assertEquals("CategoryListActivity", opened(R.id.action_categories));
        assertEquals("BookmarkListActivity", opened(R.id.action_book));
        assertEquals("SettingsActivity", opened(R.id.action_settings));
        assertEquals("AboutDevActivity", opened(R.id.action_about_dev));
        assertEquals(view + home.getString(R.string.youtube_url), opened(R.id.action_youtube));
        assertEquals(view + home.getString(R.string.facebook_url), opened(R.id.action_facebook));
        assertEquals(view + home.getString(R.string.twitter_url), opened(R.id.action_twitter));
        assertEquals(view + home.getString(R.string.google_plus_url), opened(R.id.action_google_plus));
        // Share goes through a chooser, so only the end of its text is checked: the store link to
        // this package.
        assertTrue(opened(R.id.action_share).endsWith(store + "apps/details?id=" + home.getPackageName()));
        assertEquals(view + store + "apps/details?id=" + home.getPackageName(), opened(R.id.action_rate_app));
        assertEquals(view + store + "search?c=apps&q=" + home.getPackageName(), opened(R.id.action_more_app));
        Intent privacy = choose(R.id.privacy_policy);
        assertEquals(CustomUrlActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(home.getString(R.string.privacy_url), privacy.getStringExtra("url"));
        assertEquals(home.getString(R.string.privacy), privacy.getStringExtra("title"));
        // The screen is checked before and after choosing home, so the finish is tied to that
        // item: it starts MainActivity again and finishes the current screen.
        assertFalse(home.isFinishing());
        assertEquals("MainActivity", opened(R.id.action_home));
        assertTrue(home.isFinishing());
    }

    /**
     * Idles so the exit dialog is attached, clicks the given button, then idles again so a finish
     * caused by the click takes effect.
     */
    private void answerExit(int button) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog_fragment");
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Back and the exit item ask first: "no" keeps the app, "yes" closes it.
    @Test
    public void exitAsksThenCloses() {
        home.onBackPressed();
        answerExit(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        // The exit item starts no activity; it only opens the confirmation dialog that answerExit
        // answers.
        assertNull(choose(R.id.action_exit));
        answerExit(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }

    // The bookmarks screen answers its own dialogs and hands the drawer's exit on.
    @Test
    public void exitFromBookmarksCloses() {
        // The bookmarks screen replaces home here, so choose and answerExit act on its drawer and
        // its dialog.
        home = Robolectric.buildActivity(BookmarkListActivity.class).setup().get();
        assertNull(choose(R.id.action_exit));
        answerExit(DialogInterface.BUTTON_POSITIVE);
        assertTrue(home.isFinishing());
    }
}
