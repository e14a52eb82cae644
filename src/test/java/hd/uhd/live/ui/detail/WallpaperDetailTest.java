/*
 * Exercises the wallpaper detail screen against the test server with a registered user. Each test
 * builds a Wallpaper with post, opens WallpaperDetailActivity through open with the folder extras,
 * and drives it by clicks while waitFor pumps the main looper. Results are read from the screen's
 * fragments and dialogs, the shadow WallpaperManager, toasts, started intents, the server's stored
 * forms and the download table. The controller field holds the open screen so the @After step
 * closes it even when a test fails, and setup pauses the choreographer before any screen opens.
 */
package hd.uhd.live.ui.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.AlertDialog;
import app.adapter.HomeAdapter;
import app.home.callbacks.SetWallpaperFragment;
import app.api.CachedConfigRequest;
import app.model.Wallpaper;
import app.service.WebService;
import app.service.UserService;
import app.ui.dialog.SetWallpaperDialog;
import app.wallpaper.detail.ui.DisplayItemInfoFragment;
import g.a.a.database.DatabaseManager;
import g.a.a.database.PrefsManager;
import hd.uhd.live.ServerTest;
import hd.uhd.live.ui.category.WallpaperListActivity;
import hd.uhd.live.wallpapers.R;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;
import wallpaper.util.AppUtils;

public class WallpaperDetailTest extends ServerTest {
    private Application app;
    private UserService users;
    /**
     * Set by open and closed by closeScreen; each test here calls open only once, so nothing is
     * left open between tests.
     */
    private ActivityController<WallpaperDetailActivity> controller;

    @Before
    public void registerUser() throws Exception {
        // the detail's endless pulse animation would keep an auto-advancing choreographer busy forever
        ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        // Storage write is granted up front, so the download and set paths run without a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        users = UserService.getInstance(app);
        // checkUser works in the background; currentUser is non-null only after the server
        // answers, and later checks use its userId and extraIds.
        users.checkUser();
        waitFor(() -> users.currentUser != null);
    }

    @After
    public void closeScreen() {
        if (controller != null) controller.close();
    }

    /**
     * Wallpaper 101 in category 1; fullPath and thumbPath point at the named file in the server's
     * full and thumbs folders, so "missing.png" gives a URL that fails to load.
     */
    private Wallpaper post(String file) {
        Wallpaper w = new Wallpaper();
        w.id = "101";
        w.categoryId = "1";
        w.name = "Green Valley";
        w.author = "Stub Studio";
        w.source = "stub";
        w.totalViews = "900";
        w.totalDownloads = "300";
        w.fullPath = server.baseUrl() + "/files/full/" + file;
        w.thumbPath = server.baseUrl() + "/files/thumbs/" + file;
        return w;
    }

    /** Opens the detail screen with the extras HomeAdapter sends. */
    private WallpaperDetailActivity open(Wallpaper post) {
        Intent intent = new Intent(app, WallpaperDetailActivity.class);
        intent.putExtra("post", post);
        intent.putExtra("wallpaperFolderPath", server.baseUrl() + "/files/full/");
        intent.putExtra("thumbimagepath", server.baseUrl() + "/files/thumbs/");
        intent.putExtra("videoFolderPath", server.baseUrl() + "/files/videos/");
        // setup runs create, start and resume; the controller is kept so closeScreen can destroy
        // the screen after the test.
        controller = Robolectric.buildActivity(WallpaperDetailActivity.class, intent).setup();
        return controller.get();
    }

    private static boolean toastIs(String text) {
        // Only the latest toast counts, so an earlier toast with the same text cannot pass a later
        // check.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailShowsImageInfoAndFavourite() throws Exception {
        WallpaperDetailActivity a = open(post("green_valley.png"));
        ImageView main = a.findViewById(R.id.ivMain);
        // loadingView goes GONE when the main image load ends, for a failed load as well as for a
        // loaded one.
        waitFor(() -> a.detailFragment.loadingView.getVisibility() == View.GONE);
        // the cross-fade Glide runs only for an image it loaded
        assertTrue(main.getDrawable() instanceof TransitionDrawable);

        shadowOf(a).clickMenuItem(R.id.action_info);
        // The info dialog is a fragment; waiting until its view exists keeps the check from
        // reading a dialog not yet created.
        waitFor(() -> a.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof DisplayItemInfoFragment && f.getView() != null));
        DialogFragment info = (DialogFragment) a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DisplayItemInfoFragment).findFirst().get();
        assertEquals("Stub Studio", ((TextView) info.getView().findViewById(R.id.tvAutherName)).getText().toString());
        info.dismiss();

        a.findViewById(R.id.fab_favorite).performClick();
        // favourites(userId) lists what the server stored for the user; the form's cat_id "1"
        // comes from the post's categoryId.
        waitFor(() -> server.favourites(users.currentUser.userId).contains("101"));
        assertEquals("1", server.lastForm("set_favorite").get("cat_id"));
        assertTrue(users.currentUser.extraIds.contains("101"));
        // The favourite ids are kept in PrefsManager in quotes, so the check looks for "'101'"
        // rather than "101".
        assertTrue(PrefsManager.getInstance(app).getFavoriteItems().contains("'101'"));
    }

    @Test
    public void setPutsOriginalOnHomeAndBlurredCopyOnLock() throws Exception {
        WallpaperDetailActivity a = open(post("green_valley.png"));
        a.findViewById(R.id.menu_set_wallpaper).performClick();
        // isReady marks the sheet as shown; the next wait also needs images in both of its
        // fragments.
        waitFor(() -> a.detailFragment.previewDialog != null && a.detailFragment.previewDialog.isReady);
        SetWallpaperDialog dialog = a.detailFragment.previewDialog;
        waitFor(() -> dialog.infoFragment.firstImage.getDrawable() != null && dialog.previewFragment.firstImage.getDrawable() != null);

        // btn_confirm1 sets the wallpaper, and the toast is the only sign here that the set has
        // finished.
        dialog.getView().findViewById(R.id.btn_confirm1).performClick();
        waitFor(() -> toastIs("Wallpaper set successfully"));
        ShadowWallpaperManager wallpapers = shadowOf(WallpaperManager.getInstance(app));
        Bitmap home = wallpapers.getBitmap(WallpaperManager.FLAG_SYSTEM);
        Bitmap lock = wallpapers.getBitmap(WallpaperManager.FLAG_LOCK);
        // The home screen keeps the downloaded image at its width of 256 pixels.
        assertEquals(256, home.getWidth());
        // the lock screen gets the blurred copy, which the code blurs at a reduced size
        assertTrue(lock.getWidth() < home.getWidth());

        // "set as": the chooser gets the downloaded file through the FileProvider
        a.findViewById(R.id.menu_set_wallpaper).performClick();
        // Waiting for a sheet other than the first shows that the second click built a new dialog.
        waitFor(() -> a.detailFragment.previewDialog != dialog && a.detailFragment.previewDialog.isReady);
        a.detailFragment.previewDialog.getView().findViewById(R.id.btn_confirm2).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        Uri uri = setAs.getData();
        // The authority is the app's FileProvider, and the path ends in the download name, the
        // post id followed by "_uhd.jpg".
        assertEquals("hd.uhd.live.provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/101_uhd.jpg"));
    }

    @Test
    public void closingTheSetSheetWhileItsThumbnailLoads() throws Exception {
        // the thumbnail's host answers only when the test lets it
        CountDownLatch answer = new CountDownLatch(1);
        // Loopback and port 0 give a free port; each request blocks on the latch until the test
        // counts it down, so the thumbnail load stays pending while the sheet closes.
        HttpServer thumbs = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        thumbs.createContext("/", ex -> {
            try {
                answer.await();
            } catch (InterruptedException ignored) {
            }
            // The reply is the same PNG the main server keeps for green_valley, read relative to
            // the working directory.
            byte[] png = Files.readAllBytes(Paths.get("stubs/server/data/files/thumbs/green_valley.png"));
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        thumbs.start();
        try {
            Wallpaper post = post("green_valley.png");
            // Only the thumbnail goes to the held server; the full image still comes from the main
            // test server.
            post.thumbPath = "http://127.0.0.1:" + thumbs.getAddress().getPort() + "/green_valley.png";
            WallpaperDetailActivity a = open(post);
            a.findViewById(R.id.menu_set_wallpaper).performClick();
            waitFor(() -> a.detailFragment.previewDialog != null && a.detailFragment.previewDialog.isReady
                    && a.detailFragment.previewDialog.infoFragment.rootView != null && a.detailFragment.previewDialog.previewFragment.rootView != null);
            SetWallpaperDialog dialog = a.detailFragment.previewDialog;
            SetWallpaperFragment info = dialog.infoFragment, preview = dialog.previewFragment;
            // Back closes the sheet while both its thumbnail loads are still waiting on the latch.
            a.onBackPressed();
            answer.countDown();
            // the thumbnail reaches the sheet on Glide's threads; what it shows queues behind the close
            long deadline = System.currentTimeMillis() + 15_000;
            // Waits up to 15 seconds for both fragments' loadCount to reach 2; polling by sleep
            // instead of waitFor leaves the main looper untouched, so the work these loads queue
            // stays behind the close.
            while (info.loadCount < 2 || preview.loadCount < 2) {
                assertTrue(System.currentTimeMillis() < deadline);
                Thread.sleep(10);
            }
            Thread.sleep(100);
            // waitFor now runs the queued work; afterwards the dialog must be detached and the
            // activity still open.
            waitFor(() -> !dialog.isAdded());
            assertFalse(a.isFinishing());
        } finally {
            thumbs.stop(0);
        }
    }

    @Test
    public void downloadSavesFileAndRow() throws Exception {
        Wallpaper post = post("green_valley.png");
        // a bare file name lies in the wallpaper folder, for the download as for the image shown
        post.fullPath = "green_valley.png";
        WallpaperDetailActivity a = open(post);
        a.findViewById(R.id.fab_download).performClick();
        // The file goes to the app's image folder under the id-based name 101_uhd.jpg.
        String path = AppUtils.getImageFolderPath() + "/101_uhd.jpg";
        waitFor(() -> toastIs("Downloaded at " + path));
        // An equal byte count to the server's file shows the download was written as received.
        assertEquals(Files.size(Paths.get("stubs/server/data/files/full/green_valley.png")), new File(path).length());

        // The helper is closed in finally, so the connection opened for the check does not outlive
        // it.
        DatabaseManager db = new DatabaseManager(app).open();
        try (Cursor row = db.database.query("tbl_download", null, null, null, null, null, null)) {
            // One row: the download is recorded once, with img_path_full holding the local path
            // rather than a URL.
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertEquals("101", row.getString(row.getColumnIndexOrThrow("id")));
            assertEquals("image", row.getString(row.getColumnIndexOrThrow("type")));
            assertEquals("1", row.getString(row.getColumnIndexOrThrow("cat_id")));
            assertEquals("Green Valley", row.getString(row.getColumnIndexOrThrow("img_name")));
            assertEquals(path, row.getString(row.getColumnIndexOrThrow("img_path_full")));
            assertEquals("Stub Studio", row.getString(row.getColumnIndexOrThrow("img_auther")));
            assertEquals("300", row.getString(row.getColumnIndexOrThrow("img_total_dwnld")));
        } finally {
            db.dbHelper.close();
        }

        // share: the saved file goes out at once
        a.findViewById(R.id.menu_share).performClick();
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Share starts with ACTION_SEND and the saved file as EXTRA_STREAM.
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/101_uhd.jpg"));
    }

    @Test
    public void similarReportAndBackSteps() throws Exception {
        // the category list the splash caches, which names the "similar" button's category
        new CachedConfigRequest(app, "https://api.example/wallpaper/api/v1/get_category_with_img_new.php", new WebService(app)).execute();
        // The wait on the "104" entry tells when the fetched category list has been written to
        // PrefsManager.
        waitFor(() -> !PrefsManager.getInstance(app).getString("104").isEmpty());
        WallpaperDetailActivity a = open(post("green_valley.png"));
        a.findViewById(R.id.img_similar).performClick();
        // The similar strip shows in rl_overlay, and the request it makes carries the post's
        // cat_id "1".
        waitFor(() -> a.findViewById(R.id.rl_overlay).getVisibility() == View.VISIBLE);
        assertEquals("1", server.lastForm("get_wallpaper_cat_wise").get("cat_id"));
        HomeAdapter strip = (HomeAdapter) ((RecyclerView) a.findViewById(R.id.similar_recycler)).getAdapter();
        assertEquals("1", strip.items.get(0).categoryId);
        // The strip's adapter gets the same wallpaper folder the screen was opened with.
        assertEquals(server.baseUrl() + "/files/full/", strip.wallpaperFolder);

        // menu_similar needs currentCategory to name the category it opens, here "Nature" from the
        // cached list.
        waitFor(() -> a.detailFragment.currentCategory != null);
        a.findViewById(R.id.menu_similar).performClick();
        Intent category = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperListActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("Nature", category.getStringExtra("category_name"));

        a.findViewById(R.id.menu_report).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        Intent report = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, report.getAction());
        assertEquals("Report Item ID: 101", report.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Please briefly explain why you found it Offensive", report.getStringExtra(Intent.EXTRA_TEXT));

        // Back: the overlay closes, then the preview sheet, then the screen
        a.onBackPressed();
        assertEquals(View.GONE, a.findViewById(R.id.rl_overlay).getVisibility());
        a.findViewById(R.id.img_view).performClick();
        waitFor(() -> a.detailFragment.previewDialog != null && a.detailFragment.previewDialog.isReady);
        // Opened from img_view, the sheet keeps its set buttons hidden.
        assertEquals(View.GONE, a.detailFragment.previewDialog.getView().findViewById(R.id.llSetWallpaperBtns).getVisibility());
        a.onBackPressed();
        // isReady turns false when the sheet is dismissed; the screen itself stays open until the
        // third press.
        waitFor(() -> !a.detailFragment.previewDialog.isReady);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void failedImageUrlShowsTheFailureMessage() throws Exception {
        WallpaperDetailActivity a = open(post("missing.png"));
        waitFor(() -> a.detailFragment.loadingView.getVisibility() == View.GONE);
        // No TransitionDrawable means the cross-fade for a loaded image never ran.
        assertFalse(((ImageView) a.findViewById(R.id.ivMain)).getDrawable() instanceof TransitionDrawable);
        a.findViewById(R.id.fab_download).performClick();
        waitFor(() -> toastIs("Unable to download"));
        // length() gives 0 for a file that does not exist, so this covers both a missing and an
        // empty file.
        assertFalse(new File(AppUtils.getImageFolderPath() + "/101_uhd.jpg").length() > 0);
    }
}
