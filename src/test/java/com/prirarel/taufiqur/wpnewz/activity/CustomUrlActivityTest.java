/*
 * Tests the web page screen, CustomUrlActivity. One test opens it from the drawer's privacy item
 * and checks the loaded url and the title. The other checks the upload flow. The test feeds a
 * permission result in directly, then calls the WebView's chrome client so it starts the file
 * chooser. The chooser's result is delivered back through the activity, and the test records what
 * reaches the page's callback.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.gradlebuilders.mnews.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CustomUrlActivityTest {

    // The drawer's privacy policy item opens the page screen, which loads its url under its title.
    @Test
    public void privacyPolicyFromDrawerLoadsItsUrlUnderItsTitle() {
        // The bookmarks screen has the drawer, so it serves as the starting screen. The privacy
        // item's started intent is then used to build the page.
        BookmarkListActivity from = Robolectric.buildActivity(BookmarkListActivity.class).setup().get();
        from.getNavigationView().getMenu().performIdentifierAction(R.id.privacy_policy, 0);
        CustomUrlActivity page = Robolectric.buildActivity(CustomUrlActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        assertEquals(page.getString(R.string.privacy_url), shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(page.getString(R.string.privacy), page.getSupportActionBar().getTitle().toString());
    }

    // A refused permission is told; a granted one opens the chooser, whose file or cancel reaches the page.
    @Test
    public void uploadAsksPermissionThenHandsTheChosenFileToThePage() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CustomUrlActivity.class).putExtra("url", "https://blog.example/form/");
        CustomUrlActivity page = Robolectric.buildActivity(CustomUrlActivity.class, open).setup().get();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // The result arrives under request code 112. A denial shows the permission toast and
        // starts nothing.
        page.onRequestPermissionsResult(112, storage, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(page.getString(R.string.permission_not_granted), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(page).getNextStartedActivity());

        WebView web = page.findViewById(R.id.web_view);
        List<Uri[]> received = new ArrayList<>();
        // received::add serves as the page's callback and records each Uri array it receives. The
        // file chooser params are null.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, received::add, null);
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        // The chooser is started for a result with request code 554. receiveResult sends the
        // result for that same intent back to the page.
        assertEquals(554, chooser.requestCode);
        Uri file = Uri.parse("file:///sdcard/Download/photo.jpg");
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, received.get(0));

        shadowOf(web).getWebChromeClient().onShowFileChooser(web, received::add, null);
        // A cancelled chooser still answers the callback, with null. That null is the second entry
        // recorded.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(received.get(1));
    }
}
