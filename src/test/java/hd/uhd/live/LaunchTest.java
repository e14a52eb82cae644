/*
 * Drives SplashActivity under Robolectric against the stub wallpaper server and checks where each
 * launch leads. A first start registers a user and opens Home. A later start from a push reuses
 * the stored id and forwards the pushed item. A referrer that cannot be decoded, a CDMA phone
 * without operator data, a refused connection and a missing network each take their own path. Each
 * test sets device or network state first, runs the splash, then reads the server's recorded forms
 * or the intent the splash started.
 */
package hd.uhd.live;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import org.robolectric.RuntimeEnvironment;
import app.model.Wallpaper;
import app.service.UserService;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;
import g.a.a.database.PrefsManager;
import hd.uhd.live.ui.home.HomeActivity;
import java.net.ServerSocket;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class LaunchTest extends ServerTest {
    /** Launches SplashActivity as the launcher (or the system tray) does and returns the screen it opens. */
    static Intent launch(Intent intent) throws Exception {
        // setup runs create, start and resume. The try-with-resources closes the controller, which
        // destroys the splash once the intent it started has been taken.
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class, intent).setup()) {
            ShadowActivity shadow = shadowOf(c.get());
            // The splash starts Home only after the server answers, so right after setup the
            // started-activity queue may still be empty.
            waitFor(() -> shadow.peekNextStartedActivity() != null);
            // peek only looks at the queue; getNextStartedActivity also removes the intent.
            return shadow.getNextStartedActivity();
        }
    }

    @Test
    public void splashRegistersUserAndOpensHome() throws Exception {
        // A null intent is a plain launcher start with no extras.
        Intent next = launch(null);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        String userId = PrefsManager.getInstance(RuntimeEnvironment.getApplication()).getUserId();
        // The first id the server handed out is the one kept in preferences.
        assertEquals(server.userIds().get(0), userId);
        assertNotNull(UserService.getInstance(RuntimeEnvironment.getApplication()).currentUser.extra);

        // second launch in a new process, the user id stored, opened from a push the system tray showed:
        // the same user comes back and the pushed wallpaper is handed on to Home as "post"
        UserService.instance = null;
        // google.message_id makes the start look like a push from the tray. img_details carries a
        // JSON list whose single entry is the pushed wallpaper.
        Intent push = new Intent().putExtra("google.message_id", "0:1")
                .putExtra("img_details", "{\"list\":[{\"img_id\":\"102\",\"img_name\":\"Blue Lake\"}]}");
        next = launch(push);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The server's list still holds only the first id, so the second launch did not register
        // again; it sent that id to check_user instead.
        assertEquals(List.of(userId), server.userIds());
        assertEquals(userId, server.lastForm("check_user").get("user_id"));
        // The img_name of the pushed entry arrives as the name of the Wallpaper passed as "post".
        assertEquals("Blue Lake", ((Wallpaper) next.getSerializableExtra("post")).name);
    }

    @Test
    public void referrerThatDoesNotDecodeIsKeptAndTheLaunchGoesOn() throws Exception {
        // the store's referrer service answers a referrer with a bare '%'
        Application app = RuntimeEnvironment.getApplication();
        // The fake store needs an installed package, a ResolveInfo that matches the bind intent
        // and a binder for the component; without any one of them the referrer client cannot find
        // or reach the service.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName(store.packageName, "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = service.getPackageName();
        info.serviceInfo.name = service.getClassName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE").setComponent(service), info);
        // c is the interface method as it is named in this build. It answers every request with
        // the same referrer.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle answer = new Bundle();
                // "%of" is not a valid percent escape, so URL-decoding this value fails.
                answer.putString("install_referrer", "utm_source=50%off");
                return answer;
            }
        });

        // the advertising id came at an earlier start (this build's manifest lacks Play services' version tag)
        PrefsManager prefs = PrefsManager.getInstance(app);
        // commit writes synchronously, so the id is in place before the splash reads it.
        prefs.sharedPreferences.edit().putString("ADVERTISE_ID", "ad-1").commit();

        assertEquals(HomeActivity.class.getName(), launch(null).getComponent().getClassName());
        // The referrer is stored exactly as the service returned it, undecoded.
        assertEquals("utm_source=50%off", prefs.getReferrerId());
    }

    @Test
    public void cdmaPhoneWithoutOperatorCodeSendsTheLocaleCountry() throws Exception {
        // no SIM country and no CDMA home operator property: the device locale gives the country
        RuntimeEnvironment.setQualifiers("de-rDE");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        launch(null);
        // Language and lowercased region are both "de" here, so this check cannot tell which of
        // the two is sent.
        assertEquals("de", server.lastForm("check_user").get("country_code"));
    }

    @Test
    public void splashShowsItsDialogWhenServerOrNetworkFails() throws Exception {
        // the setting points at a closed port: check_user.php fails, the splash offers to close
        int closedPort;
        // Port 0 makes the OS pick a free port. Closing the socket leaves nothing listening there,
        // so connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // The wallpaper.server property is the base URL the app's requests use.
        System.setProperty("wallpaper.server", "http://127.0.0.1:" + closedPort);
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup()) {
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Server under development", shadowOf(dialog).getTitle().toString());
            // While the dialog is up, the splash has not opened any other screen.
            assertNull(shadowOf(c.get()).peekNextStartedActivity());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(c.get().isFinishing());
        }

        // no network: the splash asks to retry, and RE-TRY starts it again with the same extras
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the device look offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        try (ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class,
                new Intent().putExtra("img_details", "{}")).setup()) {
            // The dialog is read without waiting. The test relies on the offline check happening
            // during setup, before any request is made.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Internet error", shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent again = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(SplashActivity.class.getName(), again.getComponent().getClassName());
            // The restarted splash carries the original extras, so a pushed item is not lost by
            // the retry.
            assertEquals("{}", again.getStringExtra("img_details"));
            assertTrue(c.get().isFinishing());
        }
    }
}
