/*
 * Shows one wallpaper full screen by hosting a WallpaperDetailFragment built from the intent
 * extras. It adapts the window to immersive mode and to display cutouts. The activity and fragment
 * share state through public fields: the back key, the options menu and refreshOverlay read the
 * fragment's overlay, viewButton, showingDetails and previewDialog to decide what to do. After
 * layout, onCreate also computes a preview height from the screen's aspect ratio and stores it in
 * preferences for later use.
 */
package hd.uhd.live.ui.detail;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ads2.BaseAdActivity;
import app.model.Wallpaper;
import app.wallpaper.detail.ui.DetailActivityRunnable;
import app.wallpaper.detail.ui.DisplayItemInfoFragment;
import app.wallpaper.detail.ui.SystemUiChangeListener;
import app.wallpaper.detail.ui.WallpaperDetailFragment;
import g.a.a.database.PrefsManager;
import wallpaper.util.AppUtils;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.wallpapers.R;

public class WallpaperDetailActivity extends BaseAdActivity {


        public WallpaperDetailFragment detailFragment;
        public FragmentManager fragmentManager;
        public Toolbar toolbar;


    /**
     * Applies the same immersive flag set used at the end of onCreate. Because it is static and
     * takes the activity, it can be invoked from outside the instance.
     */
    public static void hideSystemUi(WallpaperDetailActivity activity) {
        // Hide the system UI.
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * Hides the system UI again after one second.
     */
    public static void scheduleSystemUiHide(final WallpaperDetailActivity activity) {
        // new Handler() binds to the calling thread's looper, so this must run on a thread that
        // has one, such as the main thread.
        new Handler().postDelayed(new DetailActivityRunnable(activity), 1000);
    }

    public Handler handler = new Handler();

    /**
     * Shows the fragment's actions only while its preview dialog is ready.
     */
    public void refreshOverlay() {
        // Nothing happens while detailFragment is null, as it is after onDestroy.
        if (detailFragment != null) {
            // A missing preview dialog is treated like one that is not ready, so the actions stay
            // hidden.
            if (detailFragment.previewDialog != null) {
                if (detailFragment.previewDialog.isReady) {
                    detailFragment.setActionsVisible(true);
                } else {
                    detailFragment.setActionsVisible(false);
                }
            } else {
                detailFragment.setActionsVisible(false);
            }
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        {
            try {
                // Below API 28 nothing is done, because display cutout insets exist only from that
                // level.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {

                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getWindow() != null) {
                        if (getWindow().getDecorView() != null) {
                            // Each link is null-checked: root insets can be null before the view
                            // is attached, and getDisplayCutout returns null on screens without a
                            // cutout.
                            if (getWindow().getDecorView().getRootWindowInsets() != null && getWindow().getDecorView().getRootWindowInsets().getDisplayCutout() != null) {
                                final int top = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout().getSafeInsetTop();
                                // For example, a 90 px safe inset pushes rlTopBar's content down
                                // by 90 px. A zero inset leaves the padding untouched.
                                if (top > 0) {
                                    final RelativeLayout topBar = (RelativeLayout) findViewById(R.id.rlTopBar);
                                    topBar.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                topBar.setPadding(0, top, 0, 0);
                                            } catch (Exception e) {
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These first flags let content draw under the status bar before the full immersive set is
        // applied further down.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // SHORT_EDGES lets the window extend into the cutout on the short edges, which
                // matches the top padding added in onAttachedToWindow.
                getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
        } catch (Exception e) {
        }

        setContentView(R.layout.activity_wallpaper_detail);
        toolbar = (Toolbar) findViewById(R.id.app_bar);
        // The toolbar is installed as the action bar so the home, info and report items handled in
        // onOptionsItemSelected have a bar, but it is then hidden with GONE.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("");

        toolbar.setNavigationIcon(R.mipmap.ic_back_new);
        toolbar.setVisibility(View.GONE);
        fragmentManager = getSupportFragmentManager();

        detailFragment = new WallpaperDetailFragment();
        // The same extras, including "post", are later read by onCreateOptionsMenu and passed to
        // the info dialog.
        detailFragment.setArguments(getIntent().getExtras());

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.frame_layout, detailFragment);
        fragmentTransaction.commit();

        EverPicApplication.instance.incrementSessionCount();
        findViewById(R.id.statusBarView).setVisibility(View.GONE);

        View decorView = getWindow().getDecorView();

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // The listener receives this activity, so it can act on it when the system bar visibility
        // changes.
        decorView.setOnSystemUiVisibilityChangeListener(new SystemUiChangeListener(this));

        findViewById(R.id.ivBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing through onBackPressed gives the on-screen button the same step-by-step
                // handling as the system back key.
                onBackPressed();
            }
        });

        final View previewWidthView = findViewById(R.id.llPreviewWidth);
        // Posted so the code runs after layout, when llPreviewWidth has a measured width; read
        // earlier, getWidth would return 0.
        previewWidthView.post(new Runnable() {
            @Override
            public void run() {
                int previewWidth = previewWidthView.getWidth();
                int screenWidth = AppUtils.getScreenWidth(WallpaperDetailActivity.this);
                WindowManager windowManager = (WindowManager) (getSystemService(Context.WINDOW_SERVICE));
                Display display = windowManager.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                int screenHeight = displayMetrics.heightPixels;
                // Scales the screen's aspect ratio to the preview width. A 540 px preview on a
                // 1080 x 1920 screen gives 540 * 1920 / 1080 = 960. Multiplying first keeps
                // integer division from losing precision early.
                int previewHeight = previewWidth * screenHeight / screenWidth;
                PrefsManager preference = PrefsManager.getInstance(WallpaperDetailActivity.this);
                preference.sharedPreferences.edit().putInt("PREVIEW_HEIGHT", previewHeight).commit();
            }
        });

    }


    @Override
    public void onBackPressed() {
        // Back presses are consumed in order. A visible overlay is hidden first. Otherwise, when
        // details are not showing, a tap on viewButton opens them. Otherwise a ready preview
        // dialog is dismissed. Only when none of these applies does the interstitial path run.
        boolean isBackHandled = false;
        if (detailFragment != null) {
            if (detailFragment.rootView.findViewById(R.id.rl_overlay).getVisibility() == View.VISIBLE) {
                isBackHandled = true;
            }
            if (isBackHandled) {
                if (detailFragment.rootView.findViewById(R.id.rl_overlay).getVisibility() == View.VISIBLE) {
                    detailFragment.hideOverlay();
                } else {
                    detailFragment.showOverlay();
                }
                return;
            }
            if (!detailFragment.showingDetails) {
                if (detailFragment.viewButton != null) {
                    detailFragment.viewButton.performClick();
                    return;
                }
            }
            if (detailFragment.previewDialog != null) {
                if (detailFragment.previewDialog.isReady) {
                    // dismissAllowingStateLoss avoids the IllegalStateException that dismiss can
                    // raise after state has been saved.
                    detailFragment.previewDialog.dismissAllowingStateLoss();
                    return;
                }
            }
        }
        // This path does not call super.onBackPressed; the activity is handed to
        // showFacebookInterstitial instead.
        EverPicApplication.showFacebookInterstitial(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // The info item is offered only when the "post" extra has a non-empty author. A missing
        // "post" makes the author access throw into the catch, and the menu without info is used.
        boolean hasAuthorInfo = false;

        try {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                Wallpaper wallpaper = (Wallpaper) bundle.getSerializable("post");
                if (!TextUtils.isEmpty(wallpaper.author)) {
                    hasAuthorInfo = true;
                }
            }
        } catch (Exception e) {
        }

        if (hasAuthorInfo) {
            inflater.inflate(R.menu.menu_detail, menu);
        } else {
            inflater.inflate(R.menu.menu_detail_without_info, menu);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the transaction throws, the exception is printed and the two references are left set.
        try {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(detailFragment);
            fragmentTransaction.commit();
            fragmentManager = null;
            detailFragment = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.action_info) {
            if (detailFragment != null) {
                DisplayItemInfoFragment dialog = new DisplayItemInfoFragment();
                // The dialog gets the activity's intent extras, the same bundle the detail
                // fragment was built from, and is shown with an empty tag.
                Bundle args = getIntent().getExtras();
                dialog.setArguments(args);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                dialog.show(fragmentTransaction, "");
            }
        } else if (id == R.id.action_report) {
            if (detailFragment != null) {
                // When the fragment has no wallpaper, an empty id is sent to the report dialog.
                AppUtils.showReportDialog(this, detailFragment.wallpaper != null ? detailFragment.wallpaper.id : "");
            }
        }
        // The info and report items still fall through to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
