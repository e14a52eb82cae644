/*
 * Shows one wallpaper passed in the arguments under "post", loads its full image with Glide, and
 * wires buttons to favorite, download, set, share, report, preview and browse similar wallpapers.
 * onCreate reads the arguments and registers on channel 4, onCreateView inflates rootView, and
 * onViewCreated binds every view through rootView, so that order must hold. Replies from
 * WebService and SetFavoriteRequest arrive in onRequestSucceeded, which branches on the request
 * code: 118 finishes the activity, 117 only dismisses progress, and any other code fills
 * similarWallpapers, feeds populateSimilarList and toggles the overlay. startDownload reuses an
 * existing file or submits a Pump download, and the isShareMode and isSetWallpaperMode flags
 * decide what happens to the file. Preview is either an in-layout toggle or a SetWallpaperDialog,
 * chosen by shouldUseDialogPreview.
 */
package app.wallpaper.detail.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.huxq17.download.DownloadConfig;
import com.huxq17.download.Pump;

import app.ads2.BaseAdActivity;
import app.adapter.HomeAdapter;
import app.api.SetFavoriteRequest;
import g.a.a.database.PrefsManager;
import app.ui.dialog.SetWallpaperDialog;
import app.events2.ChannelRegistry;
import app.events2.EventHandler;
import app.model.ApiResponse;
import app.model.RemoteConfig;
import app.model.Category;
import app.model.SimpleResponse;
import app.model.AppInitResponse;
import app.model.Wallpaper;
import app.model.WallpaperListResponse;
import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;
import app.service.WebService;
import app.service.UserService;
import wallpaper.util.ActivityHelper;
import app.wallpaper.core.util.Analytics;
import wallpaper.util.AppUtils;
import wallpaper.util.SpacingDecoration;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.ui.category.WallpaperListActivity;
import hd.uhd.live.ui.detail.WallpaperDetailActivity;
import hd.uhd.live.wallpapers.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the channel-4 event handler, the click listener for all buttons wired in onViewCreated,
 * and the response listener for WebService and SetFavoriteRequest calls.
 */
public class WallpaperDetailFragment extends Fragment implements EventHandler, View.OnClickListener, BaseApiRequest.ResponseListener {
    public static final String TAG = WallpaperDetailFragment.class.getSimpleName();

    /**
     * Returns at once when the fragment has no activity; otherwise all work runs on the UI thread
     * so views can be touched. Any exception inside, including a ClassCastException when the reply
     * type doesn't match the code, is printed and ends the runnable, skipping the steps after it.
     */
    @Override
    public void onRequestSucceeded(final ApiResponse response, final int code) {
        if (getActivity() != null) {

            getActivity().runOnUiThread(new Runnable() {

                @Override

                public void run() {
                    SimpleResponse responseReport;
                    WallpaperListResponse responseResult;
                    try {
                        // A code-118 reply is cast to SimpleResponse; whatever its result, the
                        // activity is finished afterwards.
                        if (code == 118) {
                            responseReport = (SimpleResponse) response;

                            if (responseReport != null) {

                                try {
                                    if (responseReport.result) {
                                        String wallpaperId = wallpaper.id;
                                        String imagePath = wallpaper.image1;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                            // This runs even for a null response or a false result, so any
                            // code-118 reply that gets this far closes the screen.
                            getActivity().finish();

                        } else if (code == 117) {
                            // Code 117 is the one set on the favorite request in onClick; nothing
                            // in this reply is read.
                            dismissProgress();

                        } else {
                            // Every other code is handled as the category page requested by the
                            // similar button, so the reply must be a WallpaperListResponse.
                            responseResult = (WallpaperListResponse) response;

                            // START: GETTING LATEST SIMILAR WALLPAPERS

                            if (responseResult != null && responseResult.getResult() == true) {

                                // Clearing before adding replaces the earlier contents with this
                                // page instead of appending to them.
                                similarWallpapers.clear();

                                if (responseResult.wallpapers != null)
                                    similarWallpapers.addAll(responseResult.wallpapers);

                                // The three folder paths in the reply only reach the adapter when
                                // it is first created; later replies just refresh it.
                                populateSimilarList(WallpaperDetailFragment.this, responseResult.videoFolderPath,
                                        responseResult.thumbFolderPath, responseResult.wallpaperFolderPath);
                                // The flag is set before toggleOverlay, which shows the overlay
                                // when it was hidden and the list has items. Example: first tap,
                                // 20 wallpapers arrive, rl_overlay goes from GONE to VISIBLE.
                                similarLoaded = true;
                                toggleOverlay();
                            } else if (responseResult != null && responseResult.getResult() == false) {
                                // A false result shows the server's message in a dialog; a null
                                // response takes neither branch and only dismisses progress.
                                AppUtils.showInfoDialog(getActivity(), getString(R.string.error_title), responseResult.message, "Ok");
                            }
                            // END: GETTING LATEST SIMILAR WALLPAPERS
                            dismissProgress();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    /**
     * Receives events from the channel joined in onCreate. Event id 4 returns 2 and posts a
     * runnable to the UI thread that casts the body to String; any other id returns 3 and does
     * nothing. The values go back to the registry as they are.
     */
    @Override
    public int handle(int eventId, final Object body) {
        int result;
        if (eventId != 4) {
            result = 3;
        } else {
            result = 2;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message = (String) body;

                }
            });
        }
        return result;
    }

    @Override
    public void onFailure(final ApiError error) {
        if (getActivity() != null)
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
    }

    /**
     * Static, so every instance of this fragment shares it; it holds the bundle of the most
     * recently opened SetWallpaperDialog and is reset to null in onCreate and onDestroyView.
     */
    public static Bundle previewArgs;

    /**
     * Only dismissed here, through dismissProgress, which also clears the reference.
     */
    public ProgressDialog progressDialog;
    public ImageView downloadButton;
    public FloatingActionButton favoriteButton;
    public ImageView likeButton;
    public ImageView viewButton;
    public ImageView similarButton;
    public RecyclerView similarRecycler;
    public TextView titleView;
    public View rootView;
    public View loadingView;
    /**
     * Folder prefix from the "wallpaperFolderPath" argument, put in front of relative image names
     * for both the image load and the download.
     */
    public String wallpaperFolder;
    public PrefsManager userPrefs;
    public Wallpaper wallpaper;

    public ImageView mainImage;

    /**
     * True while the normal detail controls are shown; togglePreview sets it false for the
     * in-layout preview and back to true on return.
     */
    public boolean showingDetails = true;
    /**
     * Tracks whether the similar overlay should be open: set true once a page loads, then flipped
     * on each later similar-button tap.
     */
    public boolean similarLoaded = false;
    public HomeAdapter similarAdapter;
    /**
     * Filled from the category page reply and shown in similarRecycler; onDestroy clears it and
     * sets it to null.
     */
    public List<Wallpaper> similarWallpapers = new ArrayList<>();
    /**
     * Bound to the Looper of the thread that constructs the fragment; startDownload posts its
     * download setup through it with no delay.
     */
    public Handler handler = new Handler();
    public Category currentCategory;
    public ActivityHelper permissionHelper;
    public String downloadPath;
    /**
     * Together with isShareMode this picks what happens once the file exists: share mode shares
     * it, this mode opens the set flow, and both false means a plain download. Every click handler
     * that downloads sets both before calling startDownload.
     */
    public boolean isSetWallpaperMode;
    public boolean isShareMode;
    public SetWallpaperDialog previewDialog;
    /**
     * Holds whichever half of the pulse is currently running, so onDestroy and onDestroyView can
     * cancel it.
     */
    public ObjectAnimator pulseAnimator;
    /**
     * Each half of the pulse lasts 400 ms, so one fade in and out takes 800 ms.
     */
    public long animDuration = 400L;

    // Animate alpha
    public final void startPulseAnimation(final View target) {
        // Any failure while building or starting either half is ignored, leaving the view at
        // whatever alpha it had reached.
        try {
            // The first half fades the target from 0.1 to full alpha; its end listener builds the
            // reverse half.
            pulseAnimator = ObjectAnimator.ofFloat(target, "alpha", 0.1f, 1f);
            pulseAnimator.setDuration(animDuration);

            pulseAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {

                    // pulseAnimator is replaced with the reverse animator here, so the field
                    // always refers to the half now running.
                    try {
                        // Animate backwards
                        pulseAnimator = ObjectAnimator.ofFloat(target, "alpha", 1f, 0.1f);
                        pulseAnimator.setDuration(animDuration);
                        // What happens after the fade back is left to ViewAnimationEndListener,
                        // which is given this fragment and the target view.
                        pulseAnimator.addListener(new ViewAnimationEndListener(WallpaperDetailFragment.this, target));
                        pulseAnimator.start();
                    } catch (final Exception ignored) {

                    }
                }
            });
            pulseAnimator.start();
        } catch (final Exception ignored) {

        }
    }

    /**
     * Looks up views through rootView from onCreateView rather than the view argument, except the
     * time and date labels. Click listeners are set first, then the activity is finished if there
     * is no wallpaper; otherwise it loads the image, sets the favorite icons and decides whether
     * the similar option exists.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        similarRecycler = (RecyclerView) rootView.findViewById(R.id.similar_recycler);
        loadingView = rootView.findViewById(R.id.layout_loading);
        titleView = (TextView) rootView.findViewById(R.id.title);
        downloadButton = (ImageView) rootView.findViewById(R.id.fab_download);
        favoriteButton = rootView.findViewById(R.id.fab_favorite);
        favoriteButton.setOnClickListener(this);
        likeButton = rootView.findViewById(R.id.fab_like);
        RelativeLayout rlMain = rootView.findViewById(R.id.rl_photos);



        downloadButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        rlMain.setOnClickListener(this);

        rootView.findViewById(R.id.ivCloseSimilar).setOnClickListener(this);

        rootView.findViewById(R.id.fab_set_wallpaper).setOnClickListener(this);
        rootView.findViewById(R.id.fab_share).setOnClickListener(this);
        // Delete is hidden for every wallpaper opened on this screen.
        rootView.findViewById(R.id.fab_delete).setVisibility(View.GONE);

        // If we don't have a wallpaper then just finish
        if (wallpaper == null) {
            getActivity().finish();
            // Returning here stops every later line from reading the null wallpaper; the listeners
            // above are already attached.
            return;
        }
        // A URL without "http" in it is treated as a name relative to wallpaperFolder and
        // prefixed; with a blank folder it is used as is. Example: "a.jpg" with folder "img/"
        // becomes "img/a.jpg".
        String photoUrl = wallpaper.getFullImageUrl();
        if (!photoUrl.contains("http") && !AppUtils.isBlank(wallpaperFolder))
            photoUrl = wallpaperFolder + photoUrl;


        // An empty URL skips the load entirely, so mainImage stays null.
        if (!TextUtils.isEmpty(photoUrl)) {

            mainImage = (ImageView) rootView.findViewById(R.id.ivMain);

            // ALL keeps both the original and the resized data on disk, while the memory cache is
            // skipped for this large image.
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .skipMemoryCache(true);

            // The load is tied to the activity through Glide.with, uses a transparent placeholder
            // and a cross-fade, and reports its result to HideLoadingRequestListener with this
            // fragment.
            Glide.with(getActivity())
                    .load(photoUrl)
                    .placeholder(R.drawable.placeholder_transparent)
                    .apply(options)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .addListener(new HideLoadingRequestListener(this))
                    .into(mainImage);

        }

        viewButton = rootView.findViewById(R.id.img_view);
        similarButton = rootView.findViewById(R.id.img_similar);

        // Both buttons start visible; the similar button is hidden again below when the category
        // has no similar wallpapers.
        viewButton.setVisibility(View.VISIBLE);
        similarButton.setVisibility(View.VISIBLE);

        viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                togglePreview();
            }
        });

        similarButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The first tap with no items fetches page "1" of the wallpaper's category, sized
                // by the configured pagination limit. The reply comes back through onRequestSucceeded.
                // Later taps only flip the flag and toggle the overlay, and both branches toggle
                // it.
                if (similarWallpapers == null || similarWallpapers.size() == 0) {

                    int limit = EverPicApplication.instance.getConfig().getPaginationLimit();
                    WebService service = new WebService(getActivity());
                    String reqUrl = "https://wallpaper-api.example/wallpaper/api/v1/" + "get_wallpaper_cat_wise.php";
                    service.requestCategoryPage(reqUrl, wallpaper.categoryId, "1", limit + "", "", WallpaperDetailFragment.this);

                } else {

                    if (similarLoaded) {
                        similarLoaded = false;
                        toggleOverlay();
                    } else {
                        similarLoaded = true;
                        toggleOverlay();
                    }
                }
            }
        });

        // These labels come from the view argument, not rootView, and are filled once with the
        // time the view was created; nothing here updates them afterwards.
        TextView tvTime = view.findViewById(R.id.txt_time);
        TextView tvDate = view.findViewById(R.id.txt_date);

        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        Calendar current = Calendar.getInstance();

        String timePattern = "HH:mm";
        // "HH:mm" gives 24-hour time such as 14:05; the date pattern gives the short weekday,
        // short month name and two-digit day in the default locale's words.
        SimpleDateFormat timeFormatter = new SimpleDateFormat(timePattern, Locale.getDefault());
        String formattedTime = timeFormatter.format(current.getTime());

        String datePattern = "E, MMM dd";
        SimpleDateFormat dateFormatter = new SimpleDateFormat(datePattern, Locale.getDefault());
        String formattedDay = dateFormatter.format(current.getTime());


        tvDate.setText(formattedDay);
        tvTime.setText(formattedTime);

        // The preview's close icon replays a click on the view button, so closing runs
        // togglePreview exactly as opening did.
        rootView.findViewById(R.id.ivCloseView).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewButton.performClick();
            }
        });

        // When AppUtils reports a navigation bar setting, the bottom spacer's height is set to the
        // action bar height.
        final int actionBarHeight = AppUtils.getActionBarHeight(getActivity());
        if (AppUtils.hasNavigationBarSetting(getActivity())) {
            final ImageView bottomSpacer = rootView.findViewById(R.id.ivBottomView);
            if (bottomSpacer != null) {
                bottomSpacer.getLayoutParams().height = actionBarHeight;
            }
        }
        UserService userService = UserService.getInstance(getActivity().getApplicationContext());
        // Whether the id is in UserService's list picks the filled or empty icons for both
        // favorite buttons together.
        if (AppUtils.isInList(userService, wallpaper.id)) {
            favoriteButton.setImageResource(R.mipmap.ic_fav_selected);
            likeButton.setImageResource(R.mipmap.ic_fav_enable_new);
        } else {
            favoriteButton.setImageResource(R.mipmap.ic_fav_normal);
            likeButton.setImageResource(R.mipmap.ic_fav_new);
        }


        FloatingActionMenu menuBottom = rootView.findViewById(R.id.floatingActionMenu);

        FloatingActionButton similar = rootView.findViewById(R.id.menu_similar);
        similar.setOnClickListener(this);
        String catId = wallpaper.categoryId;
        // A blank category or "-10000" means there are no similar wallpapers, so both ways in are
        // removed. Otherwise the button pulses and a background thread runs SimilarButtonUpdater.
        if (AppUtils.isBlank(catId) || catId.equals("-10000")) {
            menuBottom.removeMenuButton(similar);
            similarButton.setVisibility(View.GONE);
        } else {
            startPulseAnimation(similarButton);

            new Thread(new SimilarButtonUpdater(this)).start();
        }

        FloatingActionButton fabDownload = rootView.findViewById(R.id.menu_set_wallpaper);
        fabDownload.setOnClickListener(this);

        FloatingActionButton fabPreview = rootView.findViewById(R.id.menu_preview);
        fabPreview.setOnClickListener(this);

        FloatingActionButton fabShare = rootView.findViewById(R.id.menu_share);
        fabShare.setOnClickListener(this);

        FloatingActionButton fabReport = rootView.findViewById(R.id.menu_report);
        fabReport.setOnClickListener(this);
    }

    /**
     * Dispatches every button wired in onViewCreated by view id. After the switch it closes the
     * floating menu if it is open, so any choice also collapses the menu.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {

            case R.id.img_banner:
                if (getActivity() != null)
                    AppUtils.showToast(getActivity(), "Double tap to zoom");
                break;
            case R.id.fab_like:
            // Both favorite buttons share one path, and it only adds: a wallpaper already in the
            // list is left untouched and nothing is removed.
            case R.id.fab_favorite: {
                UserService userService = UserService.getInstance(getActivity().getApplicationContext());
                if (!AppUtils.isInList(userService, wallpaper.id)) {

                    // Favorites are stored as one string of quoted ids joined by commas. Example:
                    // empty becomes "'12'", then adding 34 gives "'12','34'"; matching on the
                    // quoted id keeps "'1'" from matching inside "'12'".
                    if (userPrefs.getFavoriteItems().equalsIgnoreCase("")) {
                        userPrefs.setFavoriteItems("'" + wallpaper.id + "'");
                    } else if (!userPrefs.getFavoriteItems().contains("'" + wallpaper.id + "'")) {
                        userPrefs.setFavoriteItems(userPrefs.getFavoriteItems() + ",'" + wallpaper.id + "'");
                    }

                    // The in-memory user record also gets the id in extraIds, which is created
                    // when null; an id already there isn't added twice.
                    AppInitResponse currentUser = userService.currentUser;
                    if (currentUser != null) {
                        if (currentUser.extraIds == null) {
                            currentUser.extraIds = new ArrayList<>();
                        }
                        List<String> likedIds = userService.currentUser.extraIds;
                        if (likedIds != null && !likedIds.contains(wallpaper.id)) {
                            userService.currentUser.extraIds.add(wallpaper.id);
                        }
                    }
                    likeButton.setImageResource(R.mipmap.ic_fav_enable_new);
                    favoriteButton.setImageResource(R.mipmap.ic_fav_selected);
                    BaseAdActivity.addItemAndRefresh(getActivity(), wallpaper.categoryId, true);


                    // Notify server
                    WebService service = new WebService(getActivity());
                    String userId = userPrefs.getUserId();
                    String wallpaperId = wallpaper.id;
                    String categoryId = wallpaper.categoryId;
                    service.callback = this;
                    BaseApiRequest request = new SetFavoriteRequest(service.context,
                            userId, wallpaperId,
                            categoryId, service);
                    // Marks this request with code 117 so that onRequestSucceeded only dismisses the
                    // progress dialog and does not treat the reply as a wallpaper list.
                    request.statusCode = 117;
                    request.execute();
                }

                break;
            }
            case R.id.ivCloseSimilar:
                hideOverlay();
                break;

            // Ticks the application's ad counter, then opens WallpaperListActivity for
            // currentCategory through showAdThenStart; currentCategory must be set, since its
            // fields are read directly.
            case R.id.menu_similar: {
                EverPicApplication.instance.tickAdCounter();

                Intent similarIntent = new Intent(getActivity(), WallpaperListActivity.class);
                similarIntent.putExtra("category", currentCategory);
                similarIntent.putExtra("category_name", currentCategory.catName);
                EverPicApplication.showAdThenStart(getActivity(), similarIntent, false);
                BaseAdActivity.addItemAndRefresh(getActivity(), currentCategory.catId, false);

                break;
            }

            case R.id.menu_preview:
                togglePreview();
                break;

            // Set and share both need the "uhd" file first. Without storage permission
            // checkStoragePermission asks for it and returns false, so nothing else happens until
            // the user taps again.
            case R.id.fab_set_wallpaper:
            case R.id.menu_set_wallpaper:
                if (checkStoragePermission()) {
                    isShareMode = false;
                    isSetWallpaperMode = true;
                    startDownload("uhd");
                }
                break;
            case R.id.fab_share:
            case R.id.menu_share:
                if (checkStoragePermission()) {
                    isShareMode = true;
                    isSetWallpaperMode = false;
                    startDownload("uhd");
                }
                break;

            // The delete reply arrives in onRequestSucceeded with whatever code the service gives
            // it.
            case R.id.fab_delete: {
                WebService service = new WebService(getActivity());
                service.requestDelete(wallpaper.id, WallpaperDetailFragment.this);
                break;
            }

            case R.id.fab_download:
                if (checkStoragePermission()) {
                    isShareMode = false;
                    isSetWallpaperMode = false;

                    // A plain download also records the id in the downloaded-ids string, in the
                    // same quoted, comma-joined format as favorites, before the file is fetched.
                    PrefsManager mPrefs = PrefsManager.getInstance(getActivity().getApplicationContext());
                    if (mPrefs.getDownloadedIds().equalsIgnoreCase("")) {
                        mPrefs.setDownloadedIds("'" + wallpaper.id + "'");
                    } else if (!mPrefs.getDownloadedIds().contains("'" + wallpaper.id + "'")) {
                        mPrefs.setDownloadedIds(mPrefs.getDownloadedIds() + ",'" + wallpaper.id + "'");
                    }


                    startDownload("uhd");

                }
                break;
            case R.id.menu_report:
                AppUtils.showReportDialog(getActivity(), wallpaper.id);
                break;
        }

        // Close the FAB menu if it is open
        FloatingActionMenu menuBottom = rootView.findViewById(R.id.floatingActionMenu);
        if (menuBottom.isOpened())
            menuBottom.close(true);
    }

    /**
     * Names the target by wallpaper id and resolution, e.g. id 77 with "uhd" gives "<image
     * folder>/77_uhd.jpg". If that file exists nothing is fetched: share mode shares it, otherwise
     * showDetailDialog runs, with a toast only for a plain download. Otherwise it loads an
     * interstitial and posts the Pump request.
     */
    public void startDownload(String resolution) {

        downloadPath = AppUtils.getImageFolderPath() + "/" + wallpaper.id + "_" + resolution + ".jpg";


        if (new File(downloadPath).exists() == true) {
            if (isShareMode) {
                AppUtils.shareMedia(getActivity(), "", downloadPath, "", false);
            } else {

                if (!isSetWallpaperMode)
                    Toast.makeText(getActivity(), "Already Downloaded at " + downloadPath, Toast.LENGTH_SHORT).show();

                // Clearing the flag before the dialog opens means set-wallpaper mode lasts only
                // for this one request.
                isSetWallpaperMode = false;
                showDetailDialog();
            }
        } else {

            // An interstitial is loaded for every new download. When the config's
            // downloadAdEnabled isn't exactly 1 the user click count is incremented instead; with
            // no config, neither happens.
            EverPicApplication.loadDownloadInterstitial(getActivity());
            boolean isAdEnabled = false;
            if (EverPicApplication.instance.getConfig() != null) {
                RemoteConfig config = EverPicApplication.instance.getConfig();
                try {
                    // Example: "1" enables it; "0" gives false, and null or "" throw while parsing
                    // and are caught, leaving false.
                    isAdEnabled = Integer.parseInt(config.downloadAdEnabled) == 1;
                } catch (final Exception ignored) {

                } catch (final Error ignored) {

                }
                if (!isAdEnabled) {
                    EverPicApplication.instance.incrementUserClickCount();
                }
            }

            // A delay of 0 still defers the block until the current click handling has returned.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    // The host must be a BaseAdActivity, whose progress view starts at "0%"; a
                    // failed cast or any other exception lands in the catch and shows "Unable to
                    // Download".
                    try {
                        ((BaseAdActivity) getActivity()).showDownloadProgress("Downloading...");
                        ((BaseAdActivity) getActivity()).statusText.setText("0%");

                        String downloadLink = wallpaper.getFullImageUrl();
                        String url = wallpaper.getFullImageUrl();

                        // Same prefix rule as the image load, except this checks
                        // startsWith("http") instead of contains. Example: "a.jpg" with folder
                        // "img/" gives "img/a.jpg".
                        if (wallpaper.getFullImageUrl().startsWith("http"))
                            downloadLink = wallpaper.getFullImageUrl();
                        else
                            downloadLink = AppUtils.isBlank(wallpaperFolder) ? url : wallpaperFolder + url;


                        String downloadUrl = downloadLink;
                        String downloadTo = downloadPath;

                        WallpaperDetailFragment fragment = WallpaperDetailFragment.this;

                        DownloadConfig config = DownloadConfig.newBuilder(fragment.getActivity().getApplicationContext())
                                .setMaxRunningTaskNum(2)
                                .setMinUsableStorageSpace(4096)
                                .build();

                        // forceReDownload(true) fetches again even when the target is already
                        // known to Pump, using 3 threads and up to 3 retries with a delay value of
                        // 200; progress and completion go to WallpaperDownloadListener.
                        Pump.newRequest(downloadUrl, downloadTo)
                                .listener(new WallpaperDownloadListener(fragment))
                                .forceReDownload(true)
                                .threadNum(3)
                                .setRetry(3, 200)
                                .submit();


                        // Remember the download path
                        String existingData = userPrefs.sharedPreferences.getString(userPrefs.downloadPathsKey, "");
                        // Download paths are kept as one string joined by "#". Example: "p1" then
                        // "p1#p2"; each new download appends its path, even one already listed.
                        if (TextUtils.isEmpty(existingData)) {
                            userPrefs.setDownloadPaths(downloadPath);
                        } else {
                            existingData = existingData + "#" + downloadPath;
                            userPrefs.setDownloadPaths(existingData);
                        }

                        // The download is recorded as soon as the request is submitted, before the
                        // file has arrived.
                        AppUtils.saveDownload(getActivity(), wallpaper, downloadPath);

                    } catch (Exception e) {
                        e.printStackTrace();
                        if (getActivity() != null && !getActivity().isFinishing())
                            Toast.makeText(getActivity(), "Unable to Download", Toast.LENGTH_SHORT).show();
                    }
                }
            }, 0L);
        }


    }

    /**
     * Requires arguments holding a Serializable Wallpaper under "post"; the folder paths are
     * optional. Clears the app's cache, then joins channel 4 of ChannelRegistry with the value
     * 1000 as given; onDestroy leaves it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resetting the shared static here drops a bundle left behind by another instance.
        previewArgs = null;

        AppUtils.clearCache(getActivity());

        // A missing "post" leaves wallpaper null; onViewCreated then finishes the activity, and
        // the viewed-ids block below fails on wallpaper.id inside its catch.
        wallpaper = (Wallpaper) getArguments().getSerializable("post");

        wallpaperFolder = getArguments().getString("wallpaperFolderPath");
        String thumbImageFolder = getArguments().getString("thumbimagepath");
        String videoFolderPath = getArguments().getString("videoFolderPath");

        permissionHelper = new ActivityHelper(getActivity());

        userPrefs = PrefsManager.getInstance(getActivity());

        DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService("download");

        ChannelRegistry.getInstance().getChannel(4).addListener(this, 1000);

        // Saving viewed wallpapers
        try {
            PrefsManager mPrefs = PrefsManager.getInstance(getActivity().getApplicationContext());
            // Viewed ids use the same quoted, comma-joined format as favorites and downloads, each
            // id stored once.
            if (mPrefs.getViewedIds().equalsIgnoreCase("")) {
                mPrefs.setViewedIds("'" + wallpaper.id + "'");
            } else if (!mPrefs.getViewedIds().contains("'" + wallpaper.id + "'")) {
                mPrefs.setViewedIds(mPrefs.getViewedIds() + ",'" + wallpaper.id + "'");
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept in rootView because every other method looks its views up through that field.
        rootView = inflater.inflate(R.layout.fragment_wallpaper_detail_new, container, false);
        return rootView;
    }

    /**
     * Leaves channel 4, clears the main image, destroys the preview dialog and nulls the views,
     * preferences and similar list, then cancels the pulse. After this, methods that read rootView
     * or these fields can no longer run.
     */
    @Override
    public void onDestroy() {
        ChannelRegistry.getInstance().getChannel(4).removeListener(this);
        if (mainImage != null) {
            mainImage.setImageResource(0);
            mainImage = null;
        }

        try {
            // previewDialog is null unless a preview or set dialog was opened; that case is caught
            // and printed.
            previewDialog.onDestroy();
            previewDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

        wallpaperFolder = null;
        likeButton = null;
        favoriteButton = null;
        downloadButton = null;
        permissionHelper = null;
        similarRecycler = null;
        rootView = null;
        userPrefs = null;

        // dismissProgress only acts while the activity is attached and not finishing, so during a
        // finishing activity the dialog reference is kept.
        dismissProgress();
        loadingView = null;

        similarButton = null;
        viewButton = null;
        similarAdapter = null;

        if (similarWallpapers != null) {
            similarWallpapers.clear();
            similarWallpapers = null;
        }


        // Animation reset
        try {
            if (pulseAnimator != null) {
                pulseAnimator.cancel();
                pulseAnimator.removeAllListeners();
                pulseAnimator = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    /**
     * A second call finds the field null and does nothing.
     */
    public void dismissProgress() {
        if (getActivity() != null && !getActivity().isFinishing()) {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    }

    /**
     * Stops the pulse when the view goes away, since its animator targets a view in this
     * hierarchy.
     */
    @Override
    public void onDestroyView() {
        previewArgs = null;
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator.removeAllListeners();
            pulseAnimator = null;
        }
        super.onDestroyView();
    }

    /**
     * Static, so the fragment is passed in. An empty or null list does nothing. The first
     * non-empty call builds a HomeAdapter in similar mode with the three folders, a horizontal
     * layout and spacing; later calls only notify the existing adapter.
     */
    public static void populateSimilarList(WallpaperDetailFragment fragment, String videoFolderPath, String thumbImageFolderPath, final String wallpaperFolderPath) {

        if (fragment.similarWallpapers != null && fragment.similarWallpapers.size() > 0) {

            if (fragment.similarAdapter == null) {

                fragment.similarAdapter = new HomeAdapter(fragment.getActivity(), fragment.similarWallpapers);
                fragment.similarAdapter.isSimilar = true;
                fragment.similarAdapter.wallpaperFolder = wallpaperFolderPath;
                fragment.similarAdapter.thumbPath = thumbImageFolderPath;
                fragment.similarAdapter.folderPath = videoFolderPath;

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.HORIZONTAL, false);
                fragment.similarRecycler.setLayoutManager(linearLayoutManager);

                // Set the spacing using our custom decoration
                int spacingBetweenItems = (int) fragment.getResources().getDimension(R.dimen.content_padding_recycle);
                // Added only when the adapter is created, so repeated replies don't stack the
                // spacing.
                fragment.similarRecycler.addItemDecoration(new SpacingDecoration(spacingBetweenItems));
                fragment.similarRecycler.setAdapter(fragment.similarAdapter);
            } else {
                fragment.similarAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Shows the similar strip and its shadow and hides the action row, preview row, time and close
     * icon so they don't overlap it.
     */
    public final void showOverlay() {
        rootView.findViewById(R.id.rl_overlay).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.view_shadow_similar).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.llButtons).setVisibility(View.GONE);
        rootView.findViewById(R.id.llPreviewApp).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_time).setVisibility(View.GONE);
        rootView.findViewById(R.id.ivCloseView).setVisibility(View.GONE);
    }

    /**
     * Hides the strip and its shadow plus the same four views showOverlay hides.
     */
    public final void hideOverlay() {
        rootView.findViewById(R.id.rl_overlay).setVisibility(View.GONE);
        rootView.findViewById(R.id.view_shadow_similar).setVisibility(View.GONE);
        rootView.findViewById(R.id.llButtons).setVisibility(View.GONE);
        rootView.findViewById(R.id.llPreviewApp).setVisibility(View.GONE);
        rootView.findViewById(R.id.ll_time).setVisibility(View.GONE);
        rootView.findViewById(R.id.ivCloseView).setVisibility(View.GONE);
    }

    /**
     * Decides from the overlay's current visibility, not from similarLoaded; an empty list leaves
     * everything as it is.
     */
    public void toggleOverlay() {


        if (similarWallpapers.size() == 0)
            return;

        if (rootView.findViewById(R.id.rl_overlay).getVisibility() == View.VISIBLE) {
            hideOverlay();
        } else {
            showOverlay();
        }
    }

    /**
     * Returns early once the views are torn down. Passing true makes the download button, favorite
     * button and floating menu INVISIBLE, keeping their space; false shows them again.
     */
    public void setActionsVisible(boolean flag) {

        if (rootView == null || downloadButton == null || favoriteButton == null)
            return;

        if (flag) {
            downloadButton.setVisibility(View.INVISIBLE);
            favoriteButton.setVisibility(View.INVISIBLE);

            FloatingActionMenu menuBottom = rootView.findViewById(R.id.floatingActionMenu);
            menuBottom.setVisibility(View.INVISIBLE);
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            favoriteButton.setVisibility(View.VISIBLE);

            FloatingActionMenu menuBottom = rootView.findViewById(R.id.floatingActionMenu);
            menuBottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once the file exists. With dialog preview off it goes straight to the set-as chooser in
     * shareWallpaper; otherwise it opens SetWallpaperDialog with is_preview false and hides the
     * actions.
     */
    public final void showDetailDialog() {

        if (shouldUseDialogPreview() == false) {
            shareWallpaper();
        } else {

            FloatingActionMenu menuBottom = rootView.findViewById(R.id.floatingActionMenu);
            if (menuBottom.isOpened())
                menuBottom.close(true);

            Bundle args = new Bundle();
            args.putSerializable("post", wallpaper);
            args.putBoolean("is_preview", false);
            previewArgs = args;

            setActionsVisible(true);

            previewDialog = new SetWallpaperDialog((AppCompatActivity) getActivity(), args);
            previewDialog.setArguments(args);
            // The dialog is shown on its activity's support fragment manager with an empty tag.
            previewDialog.show(previewDialog.activity.getSupportFragmentManager(), "");
        }
    }

    /**
     * Without dialog preview, each call flips between details and an in-layout preview: controls,
     * menu and similar button are hidden and the preview row, time and close icon shown, then the
     * reverse. With dialog preview every call opens a new SetWallpaperDialog with is_preview true.
     */
    public final void togglePreview() {

        FloatingActionMenu menuBottom = rootView.findViewById(R.id.floatingActionMenu);
        if (menuBottom.isOpened())
            menuBottom.close(true);

        if (shouldUseDialogPreview() == false) {
            // The host must be a WallpaperDetailActivity; ivBackBtn and view_shadow live in its
            // layout, not in rootView.
            WallpaperDetailActivity activity = (WallpaperDetailActivity) getActivity();
            if (showingDetails) {
                AppUtils.showToast(getActivity(), "Showing preview");

                showingDetails = false;
                rootView.findViewById(R.id.rl_buttons).setVisibility(View.GONE);

                rootView.findViewById(R.id.view_shadow1).setVisibility(View.GONE);
                rootView.findViewById(R.id.rl_overlay).setVisibility(View.GONE);
                rootView.findViewById(R.id.view_shadow_similar).setVisibility(View.GONE);
                rootView.findViewById(R.id.llPreviewApp).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ll_time).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.ivCloseView).setVisibility(View.VISIBLE);

                rootView.findViewById(R.id.fab_favorite).setVisibility(View.GONE);
                rootView.findViewById(R.id.floatingActionMenu).setVisibility(View.GONE);

                rootView.findViewById(R.id.fab_download).setVisibility(View.GONE);
                viewButton.setImageResource(R.mipmap.ic_view_not_new);
                similarButton.setVisibility(View.GONE);

                if (activity != null) {
                    activity.findViewById(R.id.ivBackBtn).setVisibility(View.GONE);
                    activity.findViewById(R.id.view_shadow).setVisibility(View.GONE);
                }

                // Returning keeps the restore steps below for the trip back from preview.
                return;
            }

            showingDetails = true;
            viewButton.setImageResource(R.mipmap.ic_view_new);


            // Coming back also hides the overlay and both button rows, so a similar strip open
            // before the preview stays closed.
            rootView.findViewById(R.id.rl_buttons).setVisibility(View.GONE);
            rootView.findViewById(R.id.llButtons).setVisibility(View.GONE);
            rootView.findViewById(R.id.view_shadow1).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_overlay).setVisibility(View.GONE);
            rootView.findViewById(R.id.view_shadow_similar).setVisibility(View.GONE);
            rootView.findViewById(R.id.llPreviewApp).setVisibility(View.GONE);
            rootView.findViewById(R.id.ll_time).setVisibility(View.GONE);
            rootView.findViewById(R.id.ivCloseView).setVisibility(View.GONE);

            rootView.findViewById(R.id.fab_favorite).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.floatingActionMenu).setVisibility(View.VISIBLE);

            rootView.findViewById(R.id.fab_download).setVisibility(View.VISIBLE);
            similarButton.setVisibility(View.VISIBLE);

            if (activity != null) {
                activity.findViewById(R.id.ivBackBtn).setVisibility(View.VISIBLE);
            }


        } else {
            Bundle args = new Bundle();
            args.putSerializable("post", wallpaper);
            args.putBoolean("is_preview", true);
            previewArgs = args;

            setActionsVisible(true);

            previewDialog = new SetWallpaperDialog((AppCompatActivity) getActivity(), args);
            previewDialog.setArguments(args);
            previewDialog.show(previewDialog.activity.getSupportFragmentManager(), "");
        }
    }

    /**
     * True only when the current user's remote config has blurryPreviewEnabled equal to 1 and the
     * device runs Android N or later. A missing user, config or unparsable value gives false;
     * example: "1" on API 23 still gives false.
     */
    public final boolean shouldUseDialogPreview() {

        // Getting preview setting
        boolean blurryPreview = false;
        try {

            RemoteConfig config = UserService.getInstance(getActivity()).currentUser.extra;
            try {
                blurryPreview = (Integer.parseInt(config.blurryPreviewEnabled) == 1);
            } catch (Exception | Error ignored) {

            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        // The dialog preview is only used from Android N on
        if (blurryPreview) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                blurryPreview = false;
            }
        }
        return blurryPreview;
    }

    /**
     * Only the write permission is checked. When it's missing, the method shows a toast, requests
     * it on the helper's activity with request code 2 and returns false, so the caller's action is
     * dropped until the user taps again.
     */
    public final boolean checkStoragePermission() {

        boolean writeGranted = ContextCompat.checkSelfPermission(permissionHelper.activity, "android.permission.WRITE_EXTERNAL_STORAGE") == 0;

        // Need to get perms
        if (!writeGranted) {
            AppUtils.showToast(getActivity(), "Please allow Storage Permission.");
            ActivityCompat.requestPermissions(permissionHelper.activity, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);


            return false;
        }

        // All good, we have permission
        return true;
    }

    /**
     * Closes any open preview dialog, ignoring a null or state error, then offers the file at
     * downloadPath to other apps through an ACTION_ATTACH_DATA chooser titled "Set as:".
     * downloadPath must already be set by startDownload.
     */
    public void shareWallpaper() {
        try {
            previewDialog.dismissAllowingStateLoss();
        } catch (Exception ignored) {

        } catch (Error ignored) {

        }
        // Let the user pick an app to set the wallpaper with
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        File newFile = new File(downloadPath);

        // The authority is the package name plus ".provider", which must match a FileProvider
        // declared for the app; the read grant lets the chosen app open the content URI.
        Uri uri = FileProvider.getUriForFile(
                getActivity(),
                getActivity().getPackageName() + ".provider", newFile);

        intent.setDataAndType(uri, "image/*");
        intent.putExtra("mimeType", "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, "Set as:"));
        Analytics.logEvent("Detail_Page", "WallpaperDetails", "Set Normal");
    }

    @Override
    public void onRequestStarted() {
    }

    /**
     * Called on the UI thread when WallpaperManager refused the blurred set.
     */
    public void onSetWallpaperFailed() {
        dismissProgress();
        // The toast is skipped once the activity is gone or finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), "Unable to set wallpaper", Toast.LENGTH_SHORT).show();
        }
    }

}
