/*
 * Shows a swipeable list of paired wallpapers fetched from a web service, and saves both images of
 * a chosen pair into a local folder. onCreate posts loadWallpapers, and its reply reaches
 * onRequestSucceeded, which fills wallpapers and only then builds the pager, since the adapter
 * fixes its page count from the list size. A page change stops every live fragment's animator and,
 * after a one-second pause, starts the animator of the selected page. loadWallpaper and
 * downloadWallpaper pass control back and forth through downloadStep: step 0 fetches image1, step
 * 1 fetches image2, and WallpaperLoadTask runs on the UI thread once both files are on disk.
 */
package hd.uhd.live.ui.DoubleWall;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdView;
import com.huxq17.download.DownloadConfig;
import com.huxq17.download.Pump;
import com.huxq17.download.message.DownloadListener;

import app.ads2.BaseAdActivity;
import app.model.ApiResponse;
import app.model.Wallpaper;
import app.model.WallpaperListResponse;
import app.service.WebService;
import app.wallpaper.task.WallpaperLoadTask;
import app.wallpaper.task.WallpaperPageFragment;
import app.wallpaper.task.WallpaperRefreshTask;
import app.wallpaper.task.WallpaperSetFailureTask;
import app.wallpaper.task.WallpaperSetSuccessTask;
import app.wallpaper.core.util.Analytics;
import wallpaper.util.AppUtils;
import g.a.a.database.PrefsManager;
import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.wallpapers.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list request's ResponseListener, so onRequestStarted, onRequestSucceeded and
 * onFailure are the web service's callbacks.
 */
public class DoubleWallpaperActivity extends BaseAdActivity implements BaseApiRequest.ResponseListener {
    public ViewPager viewPager;
    public WallpaperPagerAdapter pagerAdapter;
    /**
     * Filled from the server reply; the adapter and the download steps index into it by pager
     * position.
     */
    public List<Wallpaper> wallpapers = new ArrayList<>();

    /**
     * Together with pendingRunnable this holds the one delayed page-settle task, and keeping the
     * reference lets a newer page change or onDestroy cancel it.
     */
    public Handler handler = new Handler();
    public Runnable pendingRunnable;
    public AdView adView;


    /**
     * Must run after wallpapers is filled, because the new adapter copies wallpapers.size() into
     * its page count once; each call also registers another page-change listener.
     */
    public void setupPager() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Lets pages draw into the pager's padding area instead of being clipped at it.
        viewPager.setClipToPadding(false);
        pagerAdapter = new WallpaperPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int scrollState) {
            }

            @Override
            public void onPageSelected(final int selectedPage) {
                // Static, so the delayed runnable below can compare it with the page it was posted
                // for.
                WallpaperPageFragment.currentPosition = selectedPage;
                // Stops the animation on every fragment the adapter still holds, not only the
                // previous page; a failed cast or other error is swallowed per fragment so the
                // loop carries on.
                for (int cachedIndex = 0; cachedIndex < pagerAdapter.fragments.size(); cachedIndex++) {
                    try {
                        WallpaperPageFragment fragment = (WallpaperPageFragment) pagerAdapter.fragments.valueAt(cachedIndex);
                        if (fragment.animator != null) {
                            fragment.animator.end();
                        }
                    } catch (Exception | Error unused) {
                    }
                }
                // Drops the task posted for the previous page, so at most one delayed task is
                // pending; swiping 2, 3, 4 within a second leaves only the task for page 4.
                if (handler != null && pendingRunnable != null) {
                    handler.removeCallbacks(pendingRunnable);
                }
                // Runs 1000 ms after the page settles, and only if the position is still selectedPage. Fast
                // swiping therefore starts nothing until the user stops.
                handler.postDelayed(pendingRunnable = new Runnable() {
                    public void run() {
                        try {
                            if (WallpaperPageFragment.currentPosition == selectedPage && pagerAdapter != null) {
                                // fragments holds only live pages; if this position was destroyed,
                                // get returns null, the inner catch swallows the exception, and
                                // refreshPage still runs.
                                WallpaperPageFragment fragment = (WallpaperPageFragment) pagerAdapter.fragments.get(selectedPage);
                                try {
                                    if (fragment.animator != null) {
                                        fragment.animator.start();
                                    }
                                } catch (Exception ignored) {
                                }
                                refreshPage();
                            }
                        } catch (Exception exc) {
                            exc.printStackTrace();
                        }
                    }
                }, 1000);
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

    }

    /**
     * Brings the screen back to its idle state: the download and setting dialogs close. Called
     * when a page settles, when loading starts and when setting ends.
     */
    public final void refreshPage() {
        dismissDialogs();
    }




    public boolean showingResult = false;

    //loadWallpapers url
    public static void loadWallpapers(DoubleWallpaperActivity doubleActivity) {
        // throw null raises a NullPointerException, so a null activity fails here before any
        // request is built.
        if (doubleActivity == null) {
            throw null;
        }
        WebService webService = new WebService(doubleActivity);
        AppUtils.getBaseUrl();
        // Passes the activity as listener, so the reply arrives in onRequestSucceeded or
        // onFailure.
        webService.requestItemList("https://images.example/wallpaper/api/v1/" + "get_double_wallpaper.php", "", "1", "10", "", "", doubleActivity);
    }

    public static void refreshUi(DoubleWallpaperActivity doubleActivity) {
        // Posting with runOnUiThread lets this be called from any thread.
        doubleActivity.runOnUiThread(new WallpaperSetFailureTask(doubleActivity));
    }

    public static void showBitmaps(DoubleWallpaperActivity doubleActivity) {
        // WallpaperRefreshTask runs while showingResult is true, otherwise WallpaperSetSuccessTask
        // runs once both bitmaps are non-null; with showingResult false and either bitmap null,
        // nothing happens.
        if (doubleActivity.showingResult) {
            doubleActivity.runOnUiThread(new WallpaperRefreshTask(doubleActivity));
        } else if (doubleActivity.firstBitmap != null && doubleActivity.secondBitmap != null) {
            doubleActivity.runOnUiThread(new WallpaperSetSuccessTask(doubleActivity));
        }
    }

    public final void downloadWallpaper(String saveFileName, String url) {
        DownloadConfig.newBuilder(getApplicationContext()).setMaxRunningTaskNum(2).setMinUsableStorageSpace(10240).build();
        // The request always downloads again even if the file exists and uses three threads; the
        // listener continues the two-step pair load.
        Pump.newRequest(url, saveFileName).listener(new DownloadListener() {
            public void onSuccess() {
                try {
                    // Step 0 has just saved image1, so the step advances and loadWallpaper
                    // re-enters for the same index to fetch image2; in step 1 image2 is saved and
                    // the pair is complete.
                    if (downloadStep == 0) {
                        downloadStep++;
                        loadWallpaper(currentIndex);
                    } else {
                        runOnUiThread(new WallpaperLoadTask(DoubleWallpaperActivity.this));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFailed() {
                try {
                    // the next attempt starts again with image1
                    downloadStep = 0;
                    dismissDialogs();
                    Toast.makeText(DoubleWallpaperActivity.this, "Unable to download", Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onProgress(int percent) {
                try {
                    // two files share one bar: the first fills 0-50, the second 50-100
                    progress = percent / 2;
                    // For example, percent 80 gives 40 in step 0 and 40 + 50 = 90 in step 1;
                    // integer division shows percent 99 as 49 in step 0.
                    if (downloadStep == 1) {
                        progress += 50;
                    }
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                        statusText.setText(progress + "%");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).forceReDownload(true).threadNum(3).setRetry(3, 200).submit();
    }

    /**
     * 0 while image1 is pending, 1 while image2 is pending; loadWallpaper and the download
     * listener advance it, and onFailed resets it.
     */
    public int downloadStep;
    public String firstImagePath, secondImagePath;
    /**
     * Index of the pair being loaded; the download success path re-reads it to fetch image2.
     */
    public int currentIndex;

    /**
     * Returns folder + "/" + name, or null when the name resolves outside the double-wallpaper
     * folder or canonicalising fails. Example: folder /x/Double with name ../a.jpg canonicalises
     * to /x/a.jpg, which lacks the prefix /x/Double/, so null.
     */
    private static String resolveLocalPath(String name) {
        String folder = AppUtils.getDoubleFolderPath();
        String path = folder + "/" + name;
        try {
            String base = new File(folder + "/").getCanonicalPath();
            // The trailing separator keeps a sibling folder such as /x/DoubleOld from matching the
            // prefix /x/Double.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            if (!new File(path).getCanonicalPath().startsWith(prefix)) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // The joined path is returned, not the canonical one.
        return path;
    }

    /**
     * position must be a valid index into wallpapers. The progress dialog is shown only when a pair
     * starts at downloadStep 0.
     */
    public void loadWallpaper(int position) {
        // Stored so the download callbacks can re-enter this method for the same pair.
        currentIndex = position;
        if (downloadStep == 0) {
            showDownloadProgress("Downloading...");
            statusText.setText("0%");
        }
        Wallpaper wallpaper = wallpapers.get(position);
        if (downloadStep == 0) {
            AppUtils.getServerUrl();
            String url = AppUtils.serverUrl("https://images.example/wallpaper/api/v1/double_hd/" + wallpaper.image1);
            String name = wallpaper.image1;
            if (name.startsWith("http")) {
                url = wallpaper.image1;
                name = url.substring(url.lastIndexOf("/") + 1);
            }
            firstImagePath = resolveLocalPath(name);
            // A rejected name ends the pair here: the dialogs close and a toast shows.
            if (firstImagePath == null) {
                dismissDialogs();
                Toast.makeText(DoubleWallpaperActivity.this, "Unable to download", Toast.LENGTH_SHORT).show();
                return;
            }
            // An image1 already on disk is not fetched again; the step advances and the method
            // re-enters itself for image2.
            if (new File(firstImagePath).exists()) {
                downloadStep += 1;

                loadWallpaper(currentIndex);
            } else {

                downloadWallpaper(firstImagePath, url);
            }
        } else {
            AppUtils.getServerUrl();
            String secondUrl = AppUtils.serverUrl("https://images.example/wallpaper/api/v1/double_hd/" + wallpaper.image2);
            String secondName = wallpaper.image2;
            // Same URL and file-name rules as for image1.
            if (secondName.startsWith("http")) {
                secondUrl = wallpaper.image2;
                secondName = secondUrl.substring(secondUrl.lastIndexOf("/") + 1);
            }
            secondImagePath = resolveLocalPath(secondName);
            if (secondImagePath == null) {
                dismissDialogs();
                Toast.makeText(DoubleWallpaperActivity.this, "Unable to download", Toast.LENGTH_SHORT).show();
                return;
            }
            // With both files already on disk, WallpaperLoadTask runs without any download.
            if (new File(secondImagePath).exists()) {

                runOnUiThread(new WallpaperLoadTask(this));
            } else {

                downloadWallpaper(secondImagePath, secondUrl);
            }
        }
    }

    @Override
    public void onRequestSucceeded(final ApiResponse apiResponse, int actionId) {
        // isFinishing is checked again inside the runnable because the activity may start
        // finishing before the posted code runs.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    if (!isFinishing()) {
                        try {
                            findViewById(R.id.layout_loading).setVisibility(View.GONE);
                            WallpaperListResponse wallpaperListResponse = (WallpaperListResponse) apiResponse;
                            // A null reply or a false result builds no pager and leaves the list
                            // empty, with only the loading view hidden.
                            if (wallpaperListResponse == null || !wallpaperListResponse.getResult().booleanValue()) {
                                if (wallpaperListResponse != null) {
                                    wallpaperListResponse.getResult().booleanValue();
                                }
                            } else {
                                // Appends rather than replaces, then builds the pager so the
                                // adapter's page count matches the list at this moment.
                                wallpapers.addAll(wallpaperListResponse.wallpapers);
                                setupPager();
                                refreshPage();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onFailure(ApiError apiError) {
        // Only the loading view is hidden; no pager is built and wallpapers stays empty.
        findViewById(R.id.layout_loading).setVisibility(View.GONE);
    }

    public void onCreate(Bundle bundle) {
        AppUtils.requestNoTitle(this);
        super.onCreate(bundle);
        setContentView(R.layout.activity_double_wallpaper_pager);
        AppUtils.adjustNavigationBarView(this);
        PrefsManager.getInstance(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Counts this screen as one more session on the shared application instance.
        EverPicApplication.instance.sessionCount += 1;

        adView = BaseAdActivity.loadAdmobBanner(this, (LinearLayout) findViewById(R.id.AdContainer1));
        findViewById(R.id.layout_loading).setVisibility(View.VISIBLE);
        // Posting defers the request until after onCreate returns; the loading layout made visible
        // above stays up until a callback hides it.
        new Handler().post(new Runnable() {
            public void run() {
                DoubleWallpaperActivity.loadWallpapers(DoubleWallpaperActivity.this);
            }
        });

        ((ImageView) findViewById(R.id.ivBackArrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Analytics.logEvent("Double_Wallpaper_Screen", "Double_Wallpaper", "Open");
    }


    public Bitmap firstBitmap;
    public Bitmap secondBitmap;
    public int progress;






    /**
     * Releases the banner, forgets the live fragments and cancels any delayed page task before
     * handler is nulled, so that task cannot fire after destruction.
     */
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            try {
                adView.destroy();
            } catch (Exception unused) {
            }
        }
        if (pagerAdapter != null) {
            pagerAdapter.fragments.clear();
            pagerAdapter = null;
        }
        this.firstBitmap = null;
        this.secondBitmap = null;
        if (wallpapers != null) {
            wallpapers.clear();
        }
        try {
            if (handler != null && pendingRunnable != null) {
                handler.removeCallbacks(pendingRunnable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        viewPager = null;
        handler = null;
        pendingRunnable = null;
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home item finishes the activity the same way the back arrow does; other items go to
        // the superclass.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onPause() {
        super.onPause();
        // The banner is paused while the activity is not in front and resumed in onResume.
        if (adView != null) {
            try {
                adView.pause();
            } catch (Exception unused) {
            }
        }
    }

    public void onResume() {
        super.onResume();


        if (adView != null) {
            try {
                adView.resume();
            } catch (Exception unused) {
            }
        }
    }

    @Override
    public void onRequestStarted() {
    }

    /**
     * Builds one WallpaperPageFragment per wallpaper and records in fragments which pages are
     * alive, which the page listener reads by position.
     */
    public class WallpaperPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The 3 is replaced in the constructor by the list size, and nothing shown updates it
         * after that.
         */
        public int pageCount = 3;
        public SparseArray<Fragment> fragments = new SparseArray<>();

        public WallpaperPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            pageCount = DoubleWallpaperActivity.this.wallpapers.size();
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Fragment getItem(int position) {
            return WallpaperPageFragment.newInstance(wallpapers.get(position), position);
        }

        // fragments holds the pages the pager has alive, by position
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removed before the superclass destroys the page, so fragments never keeps a page the
            // pager has dropped.
            fragments.remove(position);
            super.destroyItem(container, position, object);
        }
    }

}
