/*
 * Robolectric tests for AdManager's interstitial pacing and banner hiding, reaching into its
 * private fields by reflection. Both the shared instance and the interstitial counter are static,
 * so setUp clears them before building a new activity and manager. Otherwise state from an earlier
 * test would leak in. The interstitial test reads the private interstitial field to see whether a
 * load created a new ad, and writes it to put in an ad that reports itself loaded.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    private Activity activity;
    private AdManager ads;

    /**
     * Looks up a declared field of AdManager, private or static, and makes it accessible. Static
     * fields are then read and written with a null receiver, as setUp does.
     */
    private static Field field(String name) throws Exception {
        Field field = AdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    // Every screen removes ads on the one shared AdManager, so each test starts a fresh one.
    @Before
    public void setUp() throws Exception {
        field("instance").set(null, null);
        // The counter is static, so without this reset the first test's five loads could already
        // cross the threshold and create an ad too early.
        field("interstitialCount").set(null, 0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ads = AdManager.getInstance(activity);
    }

    // The sixth load makes an interstitial, showing one restarts the count, and a pause stops both.
    @Test
    public void everySixthLoadMakesAnInterstitialAndShowingRestartsTheCount() throws Exception {
        // Trace: after five loads the counter is 5 and the field is still null. The sixth load
        // then creates the ad checked below.
        for (int i = 0; i < 5; i++) ads.loadInterstitial(activity);
        assertNull(field("interstitial").get(ads));
        ads.loadInterstitial(activity);
        assertNotNull(field("interstitial").get(ads));
        // A newly created ad is not loaded in this environment, so showInterstitial reports false.
        assertFalse(ads.showInterstitial());

        // The anonymous subclass reports isLoaded true, so showInterstitial takes its success path
        // without any network.
        InterstitialAd filled = new InterstitialAd(activity) {
            @Override
            public boolean isLoaded() {
                return true;
            }
        };
        field("interstitial").set(ads, filled);
        assertTrue(ads.showInterstitial());
        // These five loads keep the same instance, which proves the successful show reset the
        // counter to zero.
        for (int i = 0; i < 5; i++) ads.loadInterstitial(activity);
        assertSame(filled, field("interstitial").get(ads));
        ads.loadInterstitial(activity);
        assertNotSame(filled, field("interstitial").get(ads));

        // After a pause, a loaded ad still is not shown, and a further load does not replace it.
        ads.pauseInterstitials();
        field("interstitial").set(ads, filled);
        assertFalse(ads.showInterstitial());
        ads.loadInterstitial(activity);
        assertSame(filled, field("interstitial").get(ads));
    }

    // A banner asks for an ad and hides on no fill; after removeAds it is hidden without asking.
    @Test
    public void bannerHidesOnNoFillAndAtOnceOnceAdsAreRemoved() {
        AdView banner = new AdView(activity);
        ads.loadBanner(banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Idling the main looper runs the queued ad request's outcome. No ad arrives here, so the
        // banner ends up GONE.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, banner.getVisibility());

        ads.removeAds();
        AdView next = new AdView(activity);
        ads.loadBanner(next);
        // This is checked without idling the looper, so the banner must be hidden inside
        // loadBanner itself.
        assertEquals(View.GONE, next.getVisibility());
    }
}
