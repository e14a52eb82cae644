/*
 * Drives the app's push-message service, notification taps and config re-sync under Robolectric,
 * against the server ServerTest starts before each test. Messages go in through deliver, which
 * builds and starts MyFirebaseMessagingService with a messaging-event or new-token intent. Results
 * are read back from the shadow NotificationManager, the shadow AlarmManager and the server's
 * request counts. Answers to requests arrive on background threads and are posted to the main
 * looper, so each check waits through waitFor rather than asserting at once. tap replays a
 * notification's content intent through DeepLinkActivity and returns the screen it starts next.
 */
package hd.uhd.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import app.ads2.ClearFromRecentService;
import app.model.Wallpaper;
import com.google.firebase.messaging.FirebaseMessagingService;
import g.a.a.database.PrefsManager;
import hd.uhd.live.fcm.MyFirebaseMessagingService;
import hd.uhd.live.ui.detail.WallpaperDetailActivity;
import hd.uhd.live.ui.home.HomeActivity;
import hd.uhd.live.wallpapers.R;
import java.nio.file.Paths;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import stubserver.WallpaperServer;

/** Push messages, opening from a notification, config re-sync. */
public class PushTest extends ServerTest {
    /**
     * The Robolectric application of the current test; its system services are shadowed, so the
     * notifications and alarms the app posts can be read back here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** What the messaging transport does with a data message or a new token. */
    private static void deliver(Intent intent) {
        // startCommand(0, 1) hands the intent to onStartCommand with no flags and start id 1; each
        // delivery builds a fresh service instance rather than reusing the last one.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The tests send "1" where a big-picture notification is expected and "3" for a text-only one;
     * "message" is the text the notification must show.
     */
    private static Intent message(String type, String message) {
        return new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("type", type).putExtra("message", message);
    }

    /**
     * Every notification the app has posted since the test began, as the shadow
     * NotificationManager holds them.
     */
    private List<Notification> notifications() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    /** The screen DeepLinkActivity opens for a notification tap. */
    private static Intent tap(Notification n) {
        // The pending intent's saved intent is what a real tap would send; DeepLinkActivity is set
        // up with it, and the activity it starts is the answer, with the controller destroying it
        // when the block ends.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        try (ActivityController<DeepLinkActivity> c = Robolectric.buildActivity(DeepLinkActivity.class, tap).setup()) {
            return shadowOf(c.get()).getNextStartedActivity();
        }
    }

    @Test
    public void imageMessageNotifiesAndItsTapOpensTheWallpaper() throws Exception {
        // Declared outside the try block so the same notification can be tapped again after Home
        // has been destroyed.
        Notification n;
        // Home is set up and still open here, so when the tap is replayed the app is running.
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, LaunchTest.launch(null)).setup()) {
            deliver(message("1", "A wallpaper for today"));
            // Posting happens after background work, so the test pumps the main looper until at
            // least one notification exists.
            waitFor(() -> !notifications().isEmpty());
            n = notifications().get(0);
            assertEquals("A wallpaper for today", shadowOf(n).getContentText());
            assertNotNull(shadowOf(n).getBigPicture());
            assertEquals(R.mipmap.ic_launcher_small, n.getSmallIcon().getResId());

            // the app is running: the tap goes back to Home, which opens the wallpaper's detail
            Intent toHome = tap(n);
            assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());
            // Clearing first means the activity read next comes from onNewIntent, not from
            // anything Home started during setup.
            shadowOf(home.get()).clearNextStartedActivities();
            home.newIntent(toHome);
            Intent detail = shadowOf(home.get()).getNextStartedActivity();
            assertEquals(WallpaperDetailActivity.class.getName(), detail.getComponent().getClassName());
            // An image message opens the server's first wallpaper, "Sleeping Cat".
            assertEquals("Sleeping Cat", ((Wallpaper) detail.getSerializableExtra("post")).name); // the server's first
        }
        // the app is not running: the tap starts the splash, which hands the wallpaper on to Home
        Intent toSplash = tap(n);
        // Home has been closed by now, so DeepLinkActivity routes the same tap to SplashActivity
        // instead.
        assertEquals(SplashActivity.class.getName(), toSplash.getComponent().getClassName());
        // LaunchTest.launch(toSplash) runs the splash with the tap's intent and returns what it
        // starts; the "post" extra shows the wallpaper is carried through to Home.
        assertEquals("Sleeping Cat", ((Wallpaper) LaunchTest.launch(toSplash).getSerializableExtra("post")).name);
    }

    @Test
    public void messageOutsideItsHoursIsPostedWhenItsAlarmFires() throws Exception {
        // The allowed window is the one hour after the current one, so the message is outside its
        // hours when it arrives; at 23:40, nextHour is (23 + 1) % 24 = 0 and "from_to_time" is
        // "0-0".
        int nextHour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 1) % 24;
        deliver(message("3", "Evening picks").putExtra("from_to_time", nextHour + "-" + nextHour));
        // Idling runs any posted work; the empty list then shows the message was held back rather
        // than shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notifications().isEmpty());

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The alarm the service set instead of posting; its trigger time must fall in nextHour,
        // hour 0 in the 23:40 case.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(nextHour, at.get(Calendar.HOUR_OF_DAY));
        // Firing sends the alarm's pending intent; after the looper idles, the held message is
        // posted with its original text.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Evening picks", shadowOf(notifications().get(0)).getContentText());
    }

    @Test
    public void directImageKeepsItsTextWhenAnotherMessageArrivesWhileItLoads() throws Exception {
        // img_details is a JSON list whose one entry names wallpaper 102 and a thumbnail URL on
        // the test server; show_direct "1" goes with it.
        String details = "{\"list\":[{\"img_id\":\"102\",\"img_path_thumbnail\":\"" + server.baseUrl() + "/files/thumbs/blue_lake.png\"}]}";
        deliver(message("1", "A wallpaper for today").putExtra("title", "Today").putExtra("img_details", details).putExtra("show_direct", "1"));
        // The second message arrives while the first one's image is still being fetched; the
        // checks below show the image notification keeps its own text and title.
        deliver(message("3", "Evening picks"));
        waitFor(() -> notifications().size() == 2);
        // Only the image notification has a big picture, which picks it out whatever order the two
        // were posted in.
        Notification image = notifications().stream().filter(n -> shadowOf(n).getBigPicture() != null).findFirst().get();
        assertEquals("A wallpaper for today", shadowOf(image).getContentText().toString());
        assertEquals("Today", shadowOf(image).getContentTitle().toString());
    }

    @Test
    public void newTokenReachesTheServerAndOneRefusedIsSentAgain() throws Exception {
        // Launching first runs the app's start-up, after which prefs.getUserId() names the user
        // whose token the server holds.
        LaunchTest.launch(null);
        PrefsManager prefs = PrefsManager.getInstance(app);
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-2"));
        // tokenUpdatedKey turns true once the upload is done; waiting on it keeps the server from
        // being read before the request lands.
        waitFor(() -> prefs.sharedPreferences.getBoolean(prefs.tokenUpdatedKey, false));
        assertEquals("token-2", server.deviceToken(prefs.getUserId()));

        // a server that no longer knows the user refuses the next token; Home sends it again once the user is back
        server.stop();
        // Port 0 starts a new server on a free port with no record of the user; the system
        // property must then be pointed at its new address.
        server = WallpaperServer.start(0);
        System.setProperty("wallpaper.server", server.baseUrl());
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-3"));
        // One update_device_token request reaches the new server and is refused there.
        waitFor(() -> server.requestCount("update_device_token") == 1);
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, LaunchTest.launch(null)).setup()) {
            // token-3 reaches the server only after Home comes up again, so the refused token was
            // kept and sent once more.
            waitFor(() -> "token-3".equals(server.deviceToken(prefs.getUserId())));
        }
    }

    @Test
    public void removingTheTaskOrItsAlarmResyncsTheConfig() throws Exception {
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, LaunchTest.launch(null)).setup()) {
            // Home starts ClearFromRecentService while it is set up; reading it from the shadow
            // application gives the exact intent it used.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(ClearFromRecentService.class.getName(), started.getComponent().getClassName());
            ServiceController<ClearFromRecentService> service = Robolectric.buildService(ClearFromRecentService.class, started).create().startCommand(0, 1);
            // before is the check_user count after setup, so the later checks count only the
            // requests this test causes.
            int before = server.requestCount("check_user");
            // onTaskRemoved is what the system calls when the task is swiped away; it must add one
            // check_user request.
            service.get().onTaskRemoved(started);
            waitFor(() -> server.requestCount("check_user") == before + 1);

            // started by its alarm: in the foreground (with its notification) while it fetches the config
            Intent fromAlarm = new Intent(app, ClearFromRecentService.class).putExtra("isFromAlarm", true);
            // A second start, with start id 2 and the isFromAlarm extra, puts the service in the
            // foreground under notification id 1.
            service.withIntent(fromAlarm).startCommand(0, 2);
            assertEquals(1, shadowOf(service.get()).getLastForegroundNotificationId());
            waitFor(() -> server.requestCount("check_user") == before + 2);

            // offline it tries again later, through the same alarm
            shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
            service.startCommand(0, 3);
            // Instead of a request the service sets an alarm; the intent saved in its pending
            // operation is the one that will start the service again.
            Intent later = shadowOf(shadowOf(app.getSystemService(AlarmManager.class)).peekNextScheduledAlarm().operation).getSavedIntent();
            assertEquals(ClearFromRecentService.class.getName(), later.getComponent().getClassName());
            assertTrue(later.getBooleanExtra("isFromAlarm", false));
            // The count stays at before + 2, so no request went out while offline.
            assertEquals(before + 2, server.requestCount("check_user"));
        }
    }

    @Test
    public void syncThatCannotReachTheServerSetsTheAlarm() throws Exception {
        // Not in try-with-resources, since Home is closed by hand below, after the server has
        // stopped.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, LaunchTest.launch(null)).setup();
        server.stop();
        home.close(); // Home syncs the config as it closes
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The alarm is set by background work, so waitFor pumps the looper until it appears.
        waitFor(() -> alarms.peekNextScheduledAlarm() != null);
        Intent later = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(ClearFromRecentService.class.getName(), later.getComponent().getClassName());
        assertTrue(later.getBooleanExtra("isFromAlarm", false));

        // the server is back, with a config that turns the ads off
        server = WallpaperServer.start(0, Paths.get(getClass().getResource("/server/ads_disabled.json").toURI()));
        System.setProperty("wallpaper.server", server.baseUrl());
        // Starting the service with the alarm's saved intent does what firing that alarm would do.
        Robolectric.buildService(ClearFromRecentService.class, later).create().startCommand(0, 1);
        // getAdDisable() returns "1" only once the new server's config has been fetched and
        // applied.
        waitFor(() -> "1".equals(EverPicApplication.instance.getConfig().getAdDisable()));
        // The restarted server sees exactly one check_user request, the one the alarm's start
        // made.
        assertEquals(1, server.requestCount("check_user"));
    }
}
