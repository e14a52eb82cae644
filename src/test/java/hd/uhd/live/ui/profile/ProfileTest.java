/*
 * Tests the profile screen and the favourite and download lists against the stub server. Before
 * each test a user is registered, and the tests use that user's id and config. The helpers open
 * FavoriteActivity in favourites or downloads mode, read the list's adapter, and rebuild the
 * list's view under the same fragment. The stub server's records (favourites, last form) show
 * which requests the screens sent. One test holds the download table busy to leave the list
 * mid-load.
 */
package hd.uhd.live.ui.profile;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.adapter.HomeAdapter;
import app.api.SetFavoriteRequest;
import app.model.Wallpaper;
import app.service.WebService;
import app.service.UserService;
import app.ui.fragments.DataLoadThread;
import com.codemybrainsout.ratingdialog.RatingDialog;
import g.a.a.database.DatabaseManager;
import hd.uhd.live.ServerTest;
import hd.uhd.live.wallpapers.R;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import wallpaper.util.AppUtils;

public class ProfileTest extends ServerTest {
    private Application app;
    private UserService users;

    @Before
    public void registerUser() throws Exception {
        app = RuntimeEnvironment.getApplication();
        users = UserService.getInstance(app);
        // checkUser answers asynchronously, and waitFor runs the main looper until the answer is
        // stored. Later steps need its userId and extra.shareText.
        users.checkUser();
        waitFor(() -> users.currentUser != null);
    }

    /**
     * getNextStartedActivity takes the intent off the shadow's queue, so each call returns only
     * what its own click started, or null when the click started nothing.
     */
    private static Intent clicked(ProfileActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Without the "isDownload" extra the activity shows favourites; the tests tell the modes apart
     * by their titles "My Favorite" and "My Download".
     */
    private ActivityController<FavoriteActivity> openList(boolean downloads) {
        Intent intent = new Intent(app, FavoriteActivity.class);
        if (downloads) intent.putExtra("isDownload", true);
        return Robolectric.buildActivity(FavoriteActivity.class, intent).setup();
    }

    /**
     * The adapter is null until the list has loaded and set one, which is why callers wrap this in
     * waitFor.
     */
    private static RecyclerView.Adapter<?> listOf(FavoriteActivity a) {
        return ((RecyclerView) a.findViewById(R.id.list)).getAdapter();
    }

    /** The list's view is destroyed and made again while the fragment stays, as on a return from the back stack. */
    private static RecyclerView.Adapter<?> afterViewRecreated(FavoriteActivity a, Fragment f) throws Exception {
        // Detach then attach with commitNow destroys and recreates the fragment's view at once
        // while the same fragment instance stays in the manager. The wait covers the list being
        // set on the new view.
        a.fragmentManager.beginTransaction().detach(f).commitNow();
        a.fragmentManager.beginTransaction().attach(f).commitNow();
        waitFor(() -> listOf(a) != null);
        return listOf(a);
    }

    @Test
    public void profileItemsOpenTheirScreens() throws Exception {
        try (ActivityController<ProfileActivity> c = Robolectric.buildActivity(ProfileActivity.class).setup()) {
            ProfileActivity a = c.get();
            // Favourites and downloads open the same activity; only the "isDownload" extra
            // differs.
            Intent favourites = clicked(a, R.id.ll_favorite);
            assertEquals(FavoriteActivity.class.getName(), favourites.getComponent().getClassName());
            assertFalse(favourites.getBooleanExtra("isDownload", false));
            Intent downloads = clicked(a, R.id.ll_download);
            assertEquals(FavoriteActivity.class.getName(), downloads.getComponent().getClassName());
            assertTrue(downloads.getBooleanExtra("isDownload", false));

            Intent about = clicked(a, R.id.ll_about_us);
            assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
            try (ActivityController<AboutUsActivity> ac = Robolectric.buildActivity(AboutUsActivity.class, about).setup()) {
                assertEquals(app.getString(R.string.app_name), ((TextView) ac.get().findViewById(R.id.tvAppName)).getText().toString());
                assertEquals("Version 1.0", ((TextView) ac.get().findViewById(R.id.tvVersion)).getText().toString());
            }

            // The share row opens a chooser wrapping an ACTION_SEND whose text must be the share
            // text from the registered user's config.
            Intent share = clicked(a, R.id.ll_share);
            assertEquals(Intent.ACTION_CHOOSER, share.getAction());
            Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, sent.getAction());
            assertEquals(users.currentUser.extra.shareText, sent.getStringExtra(Intent.EXTRA_TEXT));

            a.findViewById(R.id.ll_rate_us).performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof RatingDialog);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void favouritesAndDownloadsShowInTheirLists() throws Exception {
        String userId = users.currentUser.userId;
        // Marks wallpaper "102" as a favourite through the app's own request for the registered
        // user.
        new SetFavoriteRequest(app, userId, "102", "1", new WebService(app)).execute();
        // Waits until the stub server has stored the favourite, so the list request that follows
        // already sees it.
        waitFor(() -> server.favourites(userId).contains("102"));
        try (ActivityController<FavoriteActivity> c = openList(false)) {
            FavoriteActivity a = c.get();
            assertEquals("My Favorite", a.getSupportActionBar().getTitle());
            waitFor(() -> listOf(a) != null);
            assertEquals("102", ((HomeAdapter) listOf(a)).items.get(0).id);
            // The list request must carry the registered user's id as "user_id".
            assertEquals(userId, server.lastForm("get_favorite_wallpaper").get("user_id"));
            assertEquals("102", ((HomeAdapter) afterViewRecreated(a, a.favoriteFragment)).items.get(0).id);
        }

        // a downloaded wallpaper: its file in the app's folder and its row in the download table
        File file = new File(AppUtils.getImageFolderPath(), "103_uhd.jpg");
        // The relative source path resolves against the working directory, so this test expects to
        // run from the project root.
        Files.copy(Paths.get("stubs/server/data/files/full/forest_path.png"), file.toPath());
        Wallpaper w = new Wallpaper();
        w.id = "103";
        w.categoryId = "1";
        w.name = "Forest Path";
        // Writes the row to the download table that the downloads list reads, pointing at the
        // copied file.
        AppUtils.saveDownload(app, w, file.getPath());
        try (ActivityController<FavoriteActivity> c = openList(true)) {
            FavoriteActivity a = c.get();
            assertEquals("My Download", a.getSupportActionBar().getTitle());
            waitFor(() -> listOf(a) != null);
            Wallpaper shown = ((HomeAdapter) listOf(a)).items.get(0);
            assertEquals("103", shown.id);
            // A downloaded item shows its local file path as its thumbnail, not a server URL.
            assertEquals(file.getPath(), shown.getThumbnailUrl());
            assertEquals("103", ((HomeAdapter) afterViewRecreated(a, a.downloadFragment)).items.get(0).id);
        }
    }

    @Test
    public void leavingDownloadsWhileTheyLoadDoesNotCrash() throws Exception {
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Background threads that throw end up here, so a crash of the loading thread after the
        // screen is gone is recorded instead of lost.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        SQLiteDatabase db = new DatabaseManager(app).open().database;
        // The open transaction keeps the loading thread's query waiting on the table until
        // endTransaction.
        db.beginTransaction(); // the download table is busy, so the list is still loading when the user leaves
        ActivityController<FavoriteActivity> c = openList(true);
        // The list's loader is the running DataLoadThread; get() fails the test if none was
        // started.
        Thread load = Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof DataLoadThread).findFirst().get();
        // Waits until the thread is blocked inside getDownloadList, so the screen is destroyed
        // while the load is still in progress.
        waitFor(() -> Arrays.toString(load.getStackTrace()).contains("getDownloadList"));
        c.pause().stop().destroy();
        db.endTransaction();
        // The thread then finishes its load against the destroyed screen; join waits for that
        // before the check.
        load.join();
        // The previous handler is put back before the assertion, so later tests run with it.
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals(List.of(), crashes);
    }

    @Test
    public void emptyListsShowTheEmptyState() throws Exception {
        // Nothing was added as a favourite or a download in this test, so each mode must show the
        // empty layout with its own text.
        try (ActivityController<FavoriteActivity> c = openList(false)) {
            View empty = c.get().findViewById(R.id.rl_no_content);
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals("No data available. Pls try later.", ((TextView) c.get().findViewById(R.id.txt_no)).getText().toString());
        }
        try (ActivityController<FavoriteActivity> c = openList(true)) {
            View empty = c.get().findViewById(R.id.rl_no_content);
            waitFor(() -> empty.getVisibility() == View.VISIBLE);
            assertEquals("No data available for download. let's download some awesome wallpaper",
                    ((TextView) c.get().findViewById(R.id.txt_no)).getText().toString());
        }
    }

    @Test
    public void termsLoadsThePolicyPageFromTheServer() throws Exception {
        // With "privacy" true the title is "Privacy Policy", and without it "Terms of Use". Both
        // load the same page from the server's base URL.
        Intent privacy = new Intent(app, Termsactivity.class).putExtra("privacy", true);
        try (ActivityController<Termsactivity> c = Robolectric.buildActivity(Termsactivity.class, privacy).setup()) {
            assertEquals("Privacy Policy", c.get().getSupportActionBar().getTitle());
            assertEquals(server.baseUrl() + "/privacy_policy.html", shadowOf(c.get().webView).getLastLoadedUrl());
        }
        try (ActivityController<Termsactivity> c = Robolectric.buildActivity(Termsactivity.class).setup()) {
            assertEquals("Terms of Use", c.get().getSupportActionBar().getTitle());
            assertEquals(server.baseUrl() + "/privacy_policy.html", shadowOf(c.get().webView).getLastLoadedUrl());
        }
    }
}
