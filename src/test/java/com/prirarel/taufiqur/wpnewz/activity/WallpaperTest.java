/*
 * Robolectric tests for the two wallpaper screens: the preview shows an image from a url extra and
 * hands that url on to the crop-and-set screen, which sets the bitmap as a wallpaper. A custom
 * shadow replaces WallpaperManager.setBitmap and records each bitmap under its target flag, so the
 * test can check which wallpaper was set. Native graphics mode decodes the served image into real
 * pixels, and loaded waits for that decode before tests read the bitmap.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.ImageView;

import app.TestSite;

import com.gradlebuilders.mnews.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WallpaperTest.Wallpapers.class)
public class WallpaperTest {
    // Robolectric 4.18.1's ShadowWallpaperManager names an SDK 36 class and cannot load on SDK 35: this records the wallpapers set
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Keyed by the which flag of each call; a second target would add a second entry.
         */
        static final SparseArray<Bitmap> SET = new SparseArray<>();

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect crop, boolean backup, int which) {
            SET.put(which, bitmap);
            // Records instead of setting a real wallpaper, and returns 1 to the caller as the id.
            return 1;
        }
    }

    private final String image = "wp-content/uploads/red.png";

    @Before
    public void setUp() {
        TestSite.start();
    }

    private <T extends Activity> T open(Class<T> screen) {
        // The url extra is the full image url on the test site, as the post screen sends it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("url", PostDetailsActivityTest.url(image));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Bitmap loaded(ImageView view) {
        // Polls until the image view holds a decoded bitmap.
        TestSite.waitFor(() -> view.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void previewLoadsImageAndPassesItOnToCropAndSet() {
        WallPreviewActivity preview = open(WallPreviewActivity.class);
        Bitmap shown = loaded(preview.findViewById(R.id.full_image));
        // Checking the centre pixel against a fixed colour value proves the served file was
        // decoded into real pixels.
        assertEquals(0xFFD32F2F, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        preview.findViewById(R.id.btn_set_image).performClick();
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(WallCropNSetActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PostDetailsActivityTest.url(image), next.getStringExtra("url"));
        // The preview finishes itself when it hands off to the crop screen.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void cropAndSetSetsCroppedImageAsChosenWallpaper() {
        WallCropNSetActivity crop = open(WallCropNSetActivity.class);
        Bitmap shown = loaded(crop.findViewById(R.id.cropImageView));
        crop.findViewById(R.id.fab_set_wall).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 in the chooser dialog picks the lock screen, as the FLAG_LOCK key below confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // sameAs compares pixels: with the crop left untouched, the bitmap set equals the one
        // shown.
        assertTrue(shown.sameAs(Wallpapers.SET.get(WallpaperManager.FLAG_LOCK)));
        // Exactly one target was set, so choosing the lock screen does not also set the home
        // screen.
        assertEquals(1, Wallpapers.SET.size());
        assertEquals(crop.getString(R.string.wallpaper_set), ShadowToast.getTextOfLatestToast());
    }
}
