/*
 * Robolectric tests that push data-only messages into MyFirebaseMessagingService and check where
 * each lands: the NotificationDb store, the system notification list, and the screens that show it
 * (the home badge, the list and the details screen). setUp starts the local test site, clears the
 * cached AppPrefs instance and empties the store, so rows and the notification switch start from
 * their defaults; tearDown clears the prefs instance again. push hands a message to a freshly
 * set-up service, shown reads what was posted, and bold inspects a row's title style. Tests pass
 * each started intent on by building the next activity from it.
 */
package com.prirarel.taufiqur.wpnewz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.TestSite;
import app.db.NotificationDb;
import app.model.notification.NotificationItem;

import com.google.firebase.messaging.RemoteMessage;
import com.gradlebuilders.mnews.R;
import com.prirarel.taufiqur.wpnewz.notification.MyFirebaseMessagingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Robolectric's per-test application; the store, the prefs and the notification manager are
     * all reached through it, so they share one test's state.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private NotificationDb db;

    @Before
    public void setUp() throws Exception {
        TestSite.start();
        // Without this, AppPrefs would keep a previous test's application and read that test's
        // settings.
        SettingsActivityTest.freshPrefs();
        db = new NotificationDb(context);
        // Emptied so that get(0) always refers to the row pushed by the running test.
        db.deleteAllNotifications();
    }

    @After
    public void tearDown() throws Exception {
        SettingsActivityTest.freshPrefs();
    }

    /**
     * Keys title, message and url are put even when a value is null, which models a push without a
     * page; each call builds and sets up a new service before delivering.
     */
    private static void push(String title, String message, String url) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", message);
        data.put("url", url);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage(data));
    }

    /**
     * Everything posted through the shadow NotificationManager in this test; after a second push
     * the first entry carries the newer url.
     */
    private List<Notification> shown() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * The row must be laid out, since findViewHolderForAdapterPosition gives null otherwise and
     * this would throw; a null typeface or any style other than exactly BOLD counts as not bold.
     */
    private static boolean bold(RecyclerView list, int position) {
        Typeface face = ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_noti_title)).getTypeface();
        return face != null && face.getStyle() == Typeface.BOLD;
    }

    // A push is stored unread, notified with its page as target and counted on the home badge.
    @Test
    public void pushIsStoredNotifiedAndCountedOnHome() {
        // setup runs create, start and resume; with an empty store the badge is INVISIBLE.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView badge = home.findViewById(R.id.notificationCount);
        assertEquals(View.INVISIBLE, badge.getVisibility());

        push("Breaking", "Read all about it", "https://blog.example/breaking/");
        // Runs the posted badge update before the badge is read; without idling the badge still
        // shows the old state.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        NotificationItem stored = db.getAllNotifications().get(0);
        assertEquals("Read all about it", stored.getMessage());
        assertTrue(stored.isUnread());
        Notification notification = shown().get(0);
        assertEquals("Breaking", notification.extras.getString(Notification.EXTRA_TITLE));
        // The pending intent must be created immutable.
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        Intent target = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(CustomUrlActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("https://blog.example/breaking/", target.getStringExtra("url"));

        // a newer push to the same screen opens its own page
        push("Later", "More news", "https://blog.example/later/");
        // The newest notification targets the later page, so a reused pending intent carrying the
        // first push's extras would fail here.
        assertEquals("https://blog.example/later/", shadowOf(shown().get(0).contentIntent).getSavedIntent().getStringExtra("url"));
    }

    // With notifications switched off in the settings a push is neither stored nor shown.
    @Test
    public void pushIsIgnoredWhenNotificationsAreOff() {
        // commit writes synchronously, so the service already sees the switch off when the push
        // arrives; the key is spelled perf_notification.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("perf_notification", false).commit();
        push("Breaking", "Read all about it", "https://blog.example/breaking/");
        assertEquals(0, db.getAllNotifications().size());
        assertEquals(0, shown().size());
    }

    // A push without a url opens its details with the read button disabled; back goes home.
    @Test
    public void pushedDetailsWithoutUrlGoHomeOnBack() {
        // A null url: the details screen is the target and its read button is disabled.
        push("Notice", "Plain text only", null);
        Intent target = shadowOf(shown().get(0).contentIntent).getSavedIntent();
        // Built from the saved intent, exactly as tapping the notification would deliver it.
        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, target).setup().get();
        assertEquals("Plain text only", ((TextView) details.findViewById(R.id.message)).getText().toString());
        assertFalse(details.findViewById(R.id.btn_read).isEnabled());

        // Back starts MainActivity itself and finishes the details screen.
        details.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
        assertTrue(details.isFinishing());
    }

    // Unread rows are bold; a tap marks read and opens details, whose button opens the url; delete all.
    @Test
    public void listMarksReadOpensDetailsAndDeletesAll() {
        // addNotification returns a long id, cast for updateReadStatus; "Old" is marked read and
        // "New" stays unread, and the list puts "New" at position 0, which is why row 0 is bold
        // and row 1 is not.
        db.updateReadStatus((int) db.addNotification("Old", "Seen before", null), true);
        db.addNotification("New", "Not seen yet", "https://blog.example/new/");
        ActivityController<NotificationListActivity> controller = Robolectric.buildActivity(NotificationListActivity.class).setup();
        // Lets the list bind its rows before bold reads them.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = controller.get().findViewById(R.id.rv_recycler);
        assertTrue(bold(list, 0));
        assertFalse(bold(list, 1));

        // The tap marks the row read in the store at once, before any screen refresh.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(0, db.getUnreadNotifications().size());
        Intent opened = shadowOf(controller.get()).getNextStartedActivity();
        // The list re-reads the store on resume; the wait polls until row 0 is redrawn as not
        // bold, since that happens after the resume.
        controller.pause().resume();
        TestSite.waitFor(() -> !bold(list, 0));

        // Built from the intent the list started, so the details screen gets the row's url and
        // title, and its read button forwards both to CustomUrlActivity.
        NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, opened).setup().get();
        details.findViewById(R.id.btn_read).performClick();
        Intent page = shadowOf(details).getNextStartedActivity();
        assertEquals(CustomUrlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://blog.example/new/", page.getStringExtra("url"));
        assertEquals("New", page.getStringExtra("title"));

        // Delete-all asks for confirmation first; answering the positive button empties both the
        // store and the adapter.
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.menus_delete_all));
        BookmarkListActivityTest.answer(controller.get(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, db.getAllNotifications().size());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
