/*
 * Drives the app end to end under Robolectric against a local HTTP server. The server's URL goes
 * into a system property before any activity is built. A push message then goes through the
 * messaging service, and the paused main looper is stepped until the splash screen asks to start
 * another activity. That intent is replayed into a fresh activity, the looper is pumped for a
 * fixed time, and the resulting view tree is printed and drawn to a PNG. All waiting is done by
 * advancing the main looper by hand, so the order of the setup steps matters.
 */
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.prirarel.taufiqur.wpnewz.activity.SplashActivity;
import com.prirarel.taufiqur.wpnewz.notification.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import wordpress.WordPressStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's host: starts the WordPress stand-in on 127.0.0.1, points the app at it, launches
 * SplashActivity as the launcher would (Robolectric creates the real MyApplication from the
 * manifest), delivers one push message, lets the splash run into MainActivity and prints what the home screen shows.
 * Run with `mvn -q -Pstart test`; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHome {

    @Test
    public void start() throws Exception {
        // Retrofit answers on the main thread only on Android's VM, as the app expects
        System.setProperty("java.vm.name", "Dalvik");
        WordPressStandIn site = WordPressStandIn.start(0);
        // The property must be set before SplashActivity is built below; baseUrl carries the port
        // actually picked at start.
        System.setProperty("mnews.baseUrl", site.baseUrl());
        System.out.println("WordPress stand-in: " + site.baseUrl());

        // the start plays the push service too: one message, so the home badge has something to count
        java.util.Map<String, String> push = new java.util.HashMap<>();
        push.put("title", "Welcome");
        push.put("message", "The site's news, pushed to your phone");
        push.put("url", site.baseUrl());
        // setupService runs the service's onCreate before the message is handed in, as the system
        // would do for a real push.
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(push));

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() takes the activity through create, start, resume and visible; the launcher
        // intent is what a tap on the app icon would send.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent next = null;
        // Up to 100 rounds of 100 ms of simulated main-looper time, 10 s in all, stopping as soon
        // as the splash starts another activity; a splash that posts its next activity after 2 s
        // is found in round 20.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity consumes the recorded intent, so it is read once per round
            // and kept in next.
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        if (next == null) throw new AssertionError("the splash screen opened nothing");
        System.out.println("splash opened: " + next.getComponent().getClassName());

        // Robolectric does not start the recorded activity by itself, so the intent, with its
        // extras, is built into a new controller through the class name it names.
        ActivityController<?> home = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(android.app.Activity.class), next).setup();
        // the site's answers arrive on the main looper
        for (int i = 0; i < 60; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View root = home.get().getWindow().getDecorView();
        System.out.println("home screen shows:");
        print(root, "  ");

        // Native graphics mode, set on the class, is what makes draw() put real pixels into this
        // bitmap.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(shot));
        // The path is relative to the working directory, so the target folder must already exist,
        // as it does under a Maven build, or FileOutputStream throws.
        File png = new File("target/home.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        site.stop();
    }

    /** Prints every shown text of the screen, under the id of the list or pager that holds it. */
    private static void print(View view, String indent) {
        // A hidden or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println(indent + text);
        } else if (view instanceof ViewGroup) {
            String next = indent;
            // Only a list or pager with an id and at least one child gets a bracketed heading, and
            // its children print two spaces deeper; a RecyclerView with id list holding two rows
            // prints [list], then both texts indented.
            if (view.getId() != View.NO_ID && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0
                    && (view instanceof androidx.recyclerview.widget.RecyclerView || view instanceof androidx.viewpager.widget.ViewPager)) {
                System.out.println(indent + "[" + view.getResources().getResourceEntryName(view.getId()) + "]");
                next = indent + "  ";
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i), next);
        }
    }
}
