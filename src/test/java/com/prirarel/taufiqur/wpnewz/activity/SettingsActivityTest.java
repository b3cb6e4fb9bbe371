/*
 * Robolectric test that the settings screen shows its two preferences with their defaults and that
 * the chosen font size reaches the post body's WebView. freshPrefs is shared with other tests to
 * reset the AppPrefs singleton; it runs before and after each test so no cached instance outlives
 * its application. The test changes the value through the ListPreference and then builds the post
 * screen, which reads the stored setting.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.webkit.WebView;

import app.TestSite;
import app.prefs.AppPrefs;

import com.gradlebuilders.mnews.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    // AppPrefs keeps the context of its first caller, and every test has a new application.
    static void freshPrefs() throws Exception {
        // Reflection on the static field named instance; setting it to null makes the next
        // AppPrefs call build a new one bound to the current application.
        Field instance = AppPrefs.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        TestSite.start();
        freshPrefs();
    }

    @After
    public void tearDown() throws Exception {
        freshPrefs();
    }

    // Both preferences are shown, and the chosen font size zooms the post body's text.
    @Test
    public void showsPreferencesAndAppliesFontSizeToPostBody() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        PreferenceFragment screen = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content);
        ListPreference fontSize = (ListPreference) screen.findPreference("pref_font_size");
        // Defaults: font size "100" and the notification switch on.
        assertEquals("100", fontSize.getValue());
        assertTrue(((SwitchPreference) screen.findPreference("perf_notification")).isChecked());
        // setValue stores the choice, so the post screen built next reads "150" and sets its text
        // zoom to 150.
        fontSize.setValue("150");

        Intent open = new Intent(RuntimeEnvironment.getApplication(), PostDetailsActivity.class).putExtra("post_id", 104);
        WebView body = Robolectric.buildActivity(PostDetailsActivity.class, open).setup().get().findViewById(R.id.web_view);
        // Zoom is read only after the body has been loaded into the WebView.
        TestSite.waitFor(() -> shadowOf(body).getLastLoadDataWithBaseURL() != null);
        assertEquals(150, body.getSettings().getTextZoom());
    }
}
