package app;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import wordpress.WordPressStandIn;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: the WordPress stand-in on 127.0.0.1, started once per run, and waiting on the main looper. */
public final class TestSite {
    private TestSite() {
    }

    /** Starts the stand-in once and points the app at it (ApiClient reads mnews.baseUrl). */
    public static synchronized String start() {
        String url = System.getProperty("mnews.baseUrl");
        if (url == null) {
            // Retrofit answers on the main thread only on Android's VM, as the app expects
            System.setProperty("java.vm.name", "Dalvik");
            url = WordPressStandIn.start(0).baseUrl();
            System.setProperty("mnews.baseUrl", url);
        }
        return url;
    }

    /** Runs the main looper until the condition holds (the site's answers arrive there); fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
