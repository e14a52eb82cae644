/*
 * Shows a paged grid of wallpapers of one WallpaperType, or the user's favorites when the
 * isFavScreen argument is set. onViewCreated, or a delayed refreshData, calls loadWallpapers. When
 * needsRefresh is set, it resets paging before requestWallpapers picks an endpoint and sends the
 * request with this fragment as listener. onRequestSucceeded appends the page to wallpapers, adds
 * ads, then on the UI thread updates the paging flags and hands the list to showWallpapers. The
 * scroll listener raises page and requests again when the last row shows; loadingMore and
 * emptyShown gate it, and onFailure lowers page back. A POPULAR first page also fetches a random
 * list through WallpaperLoadCallback into pendingWallpapers.
 */
package app.home.callbacks;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdManager;
import app.adapter.HomeAdapter;
import app.api.CachedConfigRequest;
import app.api.UserRequest;
import g.a.a.database.PrefsManager;
import app.model.ApiResponse;
import app.model.Category;
import app.model.CategoryListResponse;
import app.model.LocalImage;
import app.model.Wallpaper;
import app.model.WallpaperListResponse;
import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;
import app.service.WebService;
import wallpaper.util.AppConfig;
import wallpaper.util.AppUtils;
import wallpaper.util.CategoryNavigator;
import wallpaper.util.SpacingDecoration;
import wallpaper.util.WallpaperType;
import hd.uhd.live.EverPicApplication;
import hd.uhd.live.ui.Search.SearchWallpaperActivity;
import hd.uhd.live.ui.home.HomeActivity;
import hd.uhd.live.ui.profile.FavoriteActivity;
import hd.uhd.live.ui.profile.ProfileActivity;
import hd.uhd.live.wallpapers.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WallpaperListFragment extends BaseRefreshFragment implements CategoryNavigator, BaseApiRequest.ResponseListener {
    /**
     * Inflated in onCreateView and set to null in onDestroy; the response callbacks check the
     * activity but then use this view directly.
     */
    public View rootView;
    /**
     * The rows the adapter and WallpaperSpanLookup read, including the two POPULAR placeholder
     * rows and inserted ads. onRequestSucceeded replaces the reference with the list returned by
     * the ad insertion, and onDestroy sets it to null.
     */
    public List<Wallpaper> wallpapers = new ArrayList<>();
    /**
     * Filled by WallpaperLoadCallback with the random list and handed to the adapter as
     * youMayLikeItems by applyPopularData.
     */
    public List<Wallpaper> pendingWallpapers = new ArrayList<>();
    public RecyclerView recyclerView;
    public HomeAdapter adapter;
    public GridLayoutManager layoutManager;
    /**
     * Only the first request started may show the full-screen progress; refreshData sets this
     * false so a refresh keeps it hidden.
     */
    public boolean firstLoad = true;
    public WallpaperType wallpaperType;
    /**
     * listType is sent with each list request: "1" for POPULAR, "2" from a TRENDING first page on,
     * and "" for FOURK; LIVE keeps whatever it holds. cursor is taken from the response's
     * eventItemsCount and sent back on the next request.
     */
    public String listType = "1", cursor;
    public int previousTopColor = 0;
    /**
     * Taken from the response's availableIds and sent on the next request; loadWallpapers and
     * refreshData reset it to "".
     */
    public String pageToken = "";
    /**
     * topCategories parsed from cached preferences under key "104". The adapter receives this same
     * list as carouselItems, so the ad entry appended in onRequestSucceeded also shows in the
     * carousel.
     */
    public List<Category> popularEntries;
    public PrefsManager preferences;
    /**
     * Guards the one-time header change shared by FOURK, TRENDING and LIVE, so the header height
     * is halved once per fragment instance; a refresh does not reset it.
     */
    public boolean fourKHeaderApplied = false;
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // Fires when the last laid-out child reaches the item count. Example: 6 children,
            // first visible 14, total 20 gives 20 >= 20, so the next page loads. The
            // firstVisibleItem >= 0 check skips the -1 returned when no child is laid out.
            if ((visibleItemCount + firstVisibleItem) >= totalItemCount && firstVisibleItem >= 0) {
                // loadingMore blocks a second request until showWallpapers, onFailure or a false
                // result clears it. emptyShown stops paging once a short page or an empty message
                // has been shown.
                if (!loadingMore && !emptyShown) {
                    loadingMore = true;
                    // The page is raised before its request is sent, so requestWallpapers already
                    // sends the new number; onFailure lowers it again.
                    page++;
                    View progress = rootView.findViewById(R.id.progressBarLoadMore);
                    if (progress != null) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    requestWallpapers();
                }
            }
        }
    };
    public boolean favoriteScreen;
    /**
     * needsRefresh tells loadWallpapers to restart from page 1; refreshData sets it and
     * loadWallpapers clears it after the reset.
     */
    public boolean emptyShown = false, needsRefresh;
    /**
     * pageSize comes from the app config's pagination limit and is sent with each request. A
     * response with exactly this many items means another page may exist. page starts at 1.
     */
    public int pageSize, page = 1;
    public boolean requesting, hasMore, loadingMore = false;
    public int loadThreshold = 0;
    /**
     * Keeps the two POPULAR header rows from being added twice; it is reset only when a refresh
     * restarts paging.
     */
    public boolean popularHeaderAdded;


    @Override
    public void onRequestStarted() {
        // Full-screen progress is shown only for the very first request, and only when it asks for
        // page 1; later pages use the load-more bar shown by the scroll listener.
        if (this.firstLoad) {
            this.firstLoad = false;
            if (this.rootView != null && this.page == 1) {
                this.rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRequestSucceeded(final ApiResponse response, int statusCode) {
        // A response arriving after the activity has gone or is finishing is dropped before any
        // list or view is touched.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        stopRefreshing();
        WallpaperListResponse allWallpapersResponse = (WallpaperListResponse) response;
        if (allWallpapersResponse != null && allWallpapersResponse.getResult()) {
            List<Wallpaper> pageWallpapers = allWallpapersResponse.wallpapers;
            if (pageWallpapers != null) {
                // A first page replaces the list, so a refresh does not append to the old rows.
                if (page == 1) wallpapers.clear();
                // The POPULAR header pair is added once, at the top of a first page, and only when
                // the cached carousel has entries.
                if (page == 1 && (popularEntries != null && popularEntries.size() > 0) && !popularHeaderAdded && wallpaperType != null && wallpaperType == WallpaperType.POPULAR) {
                    // An ad entry is appended to the carousel only if its last entry is not
                    // already visible. The appended entry is marked visible, so a later refresh
                    // does not add a second one. Errors while building it are ignored, and the
                    // carousel shows without it.
                    if (popularEntries != null && popularEntries.size() > 0 && !popularEntries.get(popularEntries.size() - 1).visible) {
                        try {
                            LocalImage unityAdInfo = HomeActivity.getCustomAdInfo();
                            if (unityAdInfo != null) {
                                Category ad = new Category();
                                ad.tag = unityAdInfo;
                                ad.visible = true;
                                popularEntries.add(ad);
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // Placeholder rows with ids "-1" (carousel) and "-2" (categories) take
                    // positions 0 and 1. WallpaperSpanLookup makes them full width, onAdsLoaded
                    // leaves them out of its change range, and applyPopularData refreshes position
                    // 1.
                    Wallpaper carouselWallpaper = new Wallpaper();
                    carouselWallpaper.id = "-1";
                    wallpapers.add(carouselWallpaper);
                    popularHeaderAdded = true;
                    Wallpaper categoriesWallpaper = new Wallpaper();
                    categoriesWallpaper.id = "-2";
                    wallpapers.add(categoriesWallpaper);
                }
                // Only pages of more than 200 items are shuffled; smaller pages keep the server's
                // order.
                if (pageWallpapers.size() > 0 && pageWallpapers.size() > 200) {
                    Collections.shuffle(pageWallpapers);
                }
                this.wallpapers.addAll(pageWallpapers);
                // Ads are inserted over the whole list, placeholders included. The returned list
                // replaces the field, so showWallpapers and the span lookup read the list that
                // contains the ads.
                int numAds = NativeAdManager.getAdLimit();
                wallpapers = NativeAdManager.insertAdsForItems(numAds, wallpapers);
            }
        }
        // View work is posted to the UI thread. The activity is checked again because it may
        // finish before the runnable runs.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                try {
                    View requestingView = rootView.findViewById(R.id.progressBarLoadMore);
                    if (requestingView != null) {
                        requestingView.setVisibility(View.GONE);
                    }
                    WallpaperListResponse allWallpapersResponse = (WallpaperListResponse) response;
                    if (allWallpapersResponse != null && allWallpapersResponse.getResult()) {
                        // A page exactly pageSize long means more may follow. Example: with
                        // pageSize 30, 30 items keep paging on, while 12 set emptyShown and stop
                        // the scroll listener. Favorites come in one request, so they always count
                        // as the last page.
                        boolean fullPage = (allWallpapersResponse.wallpapers != null && pageSize == allWallpapersResponse.wallpapers.size());

                        if (favoriteScreen) {
                            // The favorites screen loads its own ad only when the list has rows.
                            if (wallpapers != null && wallpapers.size() > 0 && getActivity() != null && getActivity() instanceof FavoriteActivity) {
                                ((FavoriteActivity) getActivity()).loadAd();
                            }
                            fullPage = false;
                        }

                        if (!fullPage) {
                            emptyShown = true;
                            hasMore = false;
                        } else {
                            emptyShown = false;
                            hasMore = true;
                        }
                        // Both values are echoed back on the next list request; a null cursor
                        // becomes "" in requestWallpapers.
                        cursor = allWallpapersResponse.eventItemsCount;
                        pageToken = allWallpapersResponse.availableIds;

                        // An empty later page only redraws the adapter and skips showWallpapers.
                        // loadingMore stays set here, but emptyShown is already true, so the
                        // scroll listener stops asking.
                        if (page > 1 && (allWallpapersResponse.wallpapers == null || allWallpapersResponse.wallpapers.size() == 0)) {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            showWallpapers(allWallpapersResponse.videoFolderPath, allWallpapersResponse.thumbFolderPath, allWallpapersResponse.wallpaperFolderPath);
                        }
                        // The random list is fetched once, on a POPULAR first page, while nothing
                        // is pending; its result goes to WallpaperLoadCallback.
                        if (wallpaperType == WallpaperType.POPULAR && (pendingWallpapers == null || pendingWallpapers.size() == 0) && page == 1) {
                            loadRandomWallpapers();
                        }
                        final WallpaperType wallpaperType = WallpaperListFragment.this.wallpaperType;
                        final ImageView profileImage = (ImageView) rootView.findViewById(R.id.viewTopColor);
                        try {
                            if (wallpaperType == WallpaperType.TRENDING) {
                            } else {
                            }
                        } catch (Exception e) {
                        }
                        // After a POPULAR first page, HomeActivity's startup task runs 3000 ms
                        // later on its handler and is kept in startTask.
                        if (page == 1 && wallpaperType != null && wallpaperType == WallpaperType.POPULAR && HomeActivity.instance != null) {
                            HomeActivity homeActivity = HomeActivity.instance;
                            homeActivity.handler.postDelayed(homeActivity.startTask = new HomeInitTask(homeActivity), 3000L);
                        }
                    } else if (allWallpapersResponse != null && !allWallpapersResponse.getResult()) {
                        loadingMore = false;
                        AppUtils.showInfoDialog(getActivity(), getString(R.string.error_title), allWallpapersResponse.message, "Ok");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onFailure(ApiError error) {
        // Failure clears the spinners and loadingMore. A later page was raised before its request,
        // so it is lowered again and the next scroll asks for the same page.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (page > 1) page--;
                    stopRefreshing();
                    View requestingView = rootView.findViewById(R.id.progressBarLoadMore);
                    if (requestingView != null) {
                        requestingView.setVisibility(View.GONE);
                    }
                    rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                    loadingMore = false;
                }
            });
        }
    }

    @Override
    public void refreshData() {
        // Waits 2000 ms, then sets needsRefresh so loadWallpapers restarts from page 1 with an
        // empty pageToken. firstLoad stays false, so the full-screen progress is not shown again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    needsRefresh = true;
                    firstLoad = false;
                    pageToken = "";
                    firstLoad = false;
                    loadWallpapers();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);
    }

    /**
     * Re-runs ad insertion over the current list once ads have loaded, and updates the adapter
     * only if rows were added.
     */
    @Override
    public void onAdsLoaded() {
        if (adapter != null && adapter.getItemCount() > 0) {
            int shownCount = adapter.getItemCount();
            int numAds = NativeAdManager.getAdLimit();
            // This local shadows the field and holds the list with the new ads.
            List<Wallpaper> wallpapers = NativeAdManager.insertAdsForItems(numAds, this.wallpapers);
            // If insertion added nothing, the sizes match and the adapter is left untouched.
            if (wallpapers.size() > 0 && wallpapers.size() != this.wallpapers.size()) {
                this.wallpapers.clear();
                this.wallpapers.addAll(wallpapers);
                if (wallpaperType == WallpaperType.POPULAR) {
                    adapter.items = new ArrayList<>(this.wallpapers);
                    // Updates start at position 2 so the two POPULAR header rows are left alone; the
                    // rows the ads added at the end are announced as inserted.
                    adapter.notifyItemRangeChanged(2, shownCount - 2);
                    // Example: 40 rows shown and 4 ads added gives 44 rows; rows 2 to 39 (38 rows)
                    // are marked changed and 4 rows from position 40 are inserted.
                    adapter.notifyItemRangeInserted(shownCount, this.wallpapers.size() - shownCount);
                } else {
                    adapter.setItems(this.wallpapers);
                }
            }
        }
    }

    /**
     * Start loading the wallpapers
     */
    public final void loadWallpapers() {
        // A pending refresh restarts paging: page 1, empty token, paging flags cleared, and the
        // POPULAR header allowed again.
        if (this.needsRefresh) {
            this.pageToken = "";
            page = 1;
            loadingMore = true;
            emptyShown = false;
            loadThreshold = 0;
            popularHeaderAdded = false;
            this.needsRefresh = false;
        }
        // loadingMore is set before the request so the scroll listener cannot start a second one
        // meanwhile.
        loadingMore = true;
        if (preferences == null) {
            preferences = PrefsManager.getInstance(getActivity().getApplicationContext());
        }

        // When offline, no request is sent and the empty message is shown; that sets emptyShown,
        // and loadingMore stays true until a later load.
        if (AppUtils.isOnline(getActivity())) {
            this.requestWallpapers();
        } else {
            this.showEmptyMessage(getActivity().getResources().getString(R.string.error_msg_no_network));
        }
    }

    public final void requestWallpapers() {
        // The URL starts at the trending endpoint, which POPULAR and TRENDING both use; FOURK and
        // LIVE swap in their own endpoints below.
        WallpaperType trendingType = WallpaperType.TRENDING;
        this.loadingMore = true;
        this.requesting = true;
        WebService webService = new WebService(getActivity());

        if (!this.favoriteScreen) {
            String url = "https://api.example/wallpaper/api/v1/get_trending_wallpaper.php";

            if (this.wallpaperType == trendingType) {
                url = "https://api.example/wallpaper/api/v1/get_trending_wallpaper.php";
            } else if (wallpaperType == WallpaperType.FOURK) {
                url = "https://api.example/wallpaper/api/v1/get_fourk_wallpaper.php";
                listType = "";
                // One-time header change: transparent status bar, label shown, gradient shadow,
                // header height halved in place (for example 400 becomes 200), and the title set.
                if (!fourKHeaderApplied) {
                    rootView.findViewById(R.id.statusBarView).setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                    rootView.findViewById(R.id.llLbl).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.viewTopShadow).setBackgroundResource(R.drawable.top_bg_gradiant);

                    RelativeLayout rlHomeView = (RelativeLayout) rootView.findViewById(R.id.tl_home_view);
                    // The height stays in layout-param units (pixels).
                    int heightPx = rlHomeView.getLayoutParams().height / 2;
                    ViewGroup.LayoutParams params;

                    params = rlHomeView.getLayoutParams();
                    params.height = heightPx;

                    fourKHeaderApplied = true;

                    ((TextView)rootView.findViewById(R.id.tvTitle)).setText("4K Wallpaper");
                }
            }

            // TRENDING sets "2" and its header only on page 1; later pages keep the "2" already
            // stored.
            if (wallpaperType == WallpaperType.POPULAR) {
                listType = "1";
            } else if (wallpaperType == trendingType && this.page == 1) {
                listType = "2";
                if (!fourKHeaderApplied) {
                    rootView.findViewById(R.id.statusBarView).setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                    rootView.findViewById(R.id.llLbl).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.viewTopShadow).setBackgroundResource(R.drawable.top_bg_gradiant);

                    RelativeLayout rlHomeView = (RelativeLayout) rootView.findViewById(R.id.tl_home_view);
                    int heightPx = rlHomeView.getLayoutParams().height / 2;
                    ViewGroup.LayoutParams params;

                    params = rlHomeView.getLayoutParams();
                    params.height = heightPx;

                    fourKHeaderApplied = true;
                }
            } else if (wallpaperType == WallpaperType.LIVE) {
                url = "https://api.example/wallpaper/api/v1/get_live_wallpaper.php";
                if (!fourKHeaderApplied) {
                    rootView.findViewById(R.id.statusBarView).setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));

                    rootView.findViewById(R.id.llLbl).setVisibility(View.VISIBLE);
                    rootView.findViewById(R.id.viewTopShadow).setBackgroundResource(R.drawable.top_bg_gradiant);

                    RelativeLayout rlHomeView = (RelativeLayout) rootView.findViewById(R.id.tl_home_view);
                    int heightPx = rlHomeView.getLayoutParams().height / 2;
                    ViewGroup.LayoutParams params;

                    params = rlHomeView.getLayoutParams();
                    params.height = heightPx;

                    fourKHeaderApplied = true;

                    ((TextView)rootView.findViewById(R.id.tvTitle)).setText("Live Wallpaper");
                }

            }
            // A null or empty cursor is sent as "".
            if (TextUtils.isEmpty(cursor)) {
                cursor = "";
            }

            // page and pageSize are sent as strings; the response comes back to this fragment's
            // onRequestStarted, onRequestSucceeded and onFailure.
            webService.requestItemList(url, listType, "" + page, "" + pageSize, this.pageToken, cursor, this);
        } else {
            // Favorites are fetched for the stored user id in a single request tagged 114. Setting
            // webService.callback routes the result back to this fragment.
            String url = "https://api.example/wallpaper/api/v1/get_favorite_wallpaper.php";
            String userId = preferences.getUserId();
            webService.callback = this;
            UserRequest request = new UserRequest(webService.context,
                    url, userId, webService);
            request.statusCode = 114;
            request.execute();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WallpaperType and favorites flag come from the arguments; without arguments,
        // wallpaperType stays null and no type-specific branch runs.
        if (getArguments() != null) {
            wallpaperType = (WallpaperType) this.getArguments().getSerializable("wallpaperType");
            this.favoriteScreen = this.getArguments().getBoolean("isFavScreen");
        }
        preferences = PrefsManager.getInstance(getActivity().getApplicationContext());
        this.pageSize = EverPicApplication.instance.getConfig().getPaginationLimit();
        if (wallpaperType == WallpaperType.POPULAR) {
            // The cached config string under key "104" defaults to ""; when nothing parses,
            // popularEntries stays null and no carousel or header is added.
            CategoryListResponse response = CachedConfigRequest.parseConfig(PrefsManager.getInstance(getActivity()).sharedPreferences.getString("104", ""));
            if (response != null) {
                this.popularEntries = response.topCategories;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter and drops the list and views. wallpapers becomes null, so readers
        // such as WallpaperSpanLookup check for null.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (this.wallpapers != null) {
            this.wallpapers.clear();
            this.wallpapers = null;
        }
        this.recyclerView = null;
        this.rootView = null;
        this.layoutManager = null;
        this.refreshLayout = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.recyclerView = getView().findViewById(R.id.list);

        // The favorites screen hides the status bar view, header and search bar.
        if (this.favoriteScreen) {
            getView().findViewById(R.id.statusBarView).setVisibility(View.GONE);
            getView().findViewById(R.id.tl_home_view).setVisibility(View.GONE);
            getView().findViewById(R.id.rlSearch).setVisibility(View.GONE);
        }

        // Both search entries open the search screen; only one is visible at a time (see the type
        // check below).
        getView().findViewById(R.id.rlSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchWallpaperActivity.class);
                startActivity(intent);
            }
        });
        getView().findViewById(R.id.trending_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchWallpaperActivity.class);
                startActivity(intent);
            }
        });

        // Profile opens through the application's showAdThenStart, which receives false as its
        // last argument.
        getView().findViewById(R.id.img_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProfileActivity.class);
                EverPicApplication.showAdThenStart(getActivity(), intent, false);
            }
        });
        // Opens the drawer on the current HomeActivity if it is not open already; any error, such
        // as the drawer not being found, is only printed.
        getView().findViewById(R.id.iv_menu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HomeActivity homeActivity = HomeActivity.instance;
                if (homeActivity != null) {
                    try {
                        DrawerLayout drawerLayout = (DrawerLayout) homeActivity.findViewById(R.id.drawer_layout);
                        if (!drawerLayout.isDrawerOpen(GravityCompat.START)) {
                            drawerLayout.openDrawer(GravityCompat.START);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        // For TRENDING, LIVE and FOURK, the inline search button replaces the search bar.
        if (this.wallpaperType == WallpaperType.TRENDING
                || this.wallpaperType == WallpaperType.LIVE
                || this.wallpaperType == WallpaperType.FOURK) {
            getView().findViewById(R.id.rlSearch).setVisibility(View.GONE);
            getView().findViewById(R.id.trending_search).setVisibility(View.VISIBLE);
        }

        // Loading starts only here, after the view exists, because requestWallpapers and the
        // response handlers read rootView.
        loadWallpapers();
    }

    public void showWallpapers(String videoFolderPath, String thumbFolderPath, String wallpaperFolderPath) {
        this.wallpapers.size();
        this.wallpapers.size();
        stopRefreshing();
        // An empty list shows the no-content message instead of the grid.
        if (this.wallpapers != null && this.wallpapers.size() > 0) {
            this.rootView.findViewById(R.id.list).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.rl_no_content).setVisibility(View.GONE);

            // The layout manager, decoration and scroll listener are attached only when the
            // list view gets its first adapter (a recreated view gets them again). Later pages
            // call setItems, so listeners and spacing are not stacked.
            if (recyclerView.getAdapter() == null) {
                // The adapter receives the fragment's list, with per-type flags: a badge for LIVE
                // and the 4K flag for FOURK.
                adapter = new HomeAdapter(getActivity(), wallpapers);
                if (wallpaperType == WallpaperType.LIVE) {
                    adapter.showBadge = true;
                }

                if (wallpaperType == WallpaperType.FOURK) {
                    adapter.is4k = true;
                }

                if (popularEntries != null && popularEntries.size() > 0) {
                    adapter.carouselItems = popularEntries;
                }

                adapter.listener = this;
                // loadThreshold records the row count plus one each time the grid is filled.
                loadThreshold = wallpapers.size() + 1;
                // The grid uses AppConfig.spanCount columns; WallpaperSpanLookup widens the
                // placeholder rows and selected rows to the full row.
                layoutManager = new GridLayoutManager(getActivity(), AppConfig.spanCount);
                layoutManager.setOrientation(GridLayoutManager.VERTICAL);

                if (layoutManager != null) {
                    layoutManager.setSpanSizeLookup(new WallpaperSpanLookup(this));
                }

                recyclerView.setLayoutManager(layoutManager);
                int padding = (int) getResources().getDimension(R.dimen.content_padding_recycle);
                SpacingDecoration itemDecorator = new SpacingDecoration(padding);
                recyclerView.addItemDecoration(itemDecorator);
                recyclerView.addOnScrollListener(scrollListener);

                recyclerView.setAdapter(adapter);
                // Clearing loadingMore lets the scroll listener ask for the next page.
                loadingMore = false;
            } else {
                adapter.setItems(wallpapers);
                loadThreshold = wallpapers.size() + 1;
                loadingMore = false;
            }
            // The detail screens resolve relative paths against these folders.
            adapter.thumbPath = thumbFolderPath;
            adapter.wallpaperFolder = wallpaperFolderPath;
            adapter.folderPath = videoFolderPath;
        } else {
            // Reached when the first page brings no rows; showEmptyMessage also sets emptyShown,
            // which stops paging.
            showEmptyMessage("No data available. Pls try later.");
        }
    }

    public final void showEmptyMessage(String msg) {
        // Calls after onDestroy find rootView null and do nothing.
        if (rootView == null) {
            return;
        }

        String[] message = {msg};
        rootView.findViewById(R.id.rl_no_content).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.list).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.txt_no)).setText(message[0]);
        // Marks the list as ended so the scroll listener asks for no more pages.
        emptyShown = true;
    }

    /**
     * Random wallpaper loading
     */
    public void loadRandomWallpapers() {
        // Requests one page of random wallpapers (listType "1", page "1", empty token, the current
        // cursor). WallpaperLoadCallback receives the result, so the grid's paging state is
        // untouched.
        WebService webService = new WebService(getActivity());
        String url = "https://api.example/wallpaper/api/v1/get_random_wallpaper_type_wise.php";
        String cursor = "";
        if (TextUtils.isEmpty(this.cursor)) {
            this.cursor = cursor;
        }
        webService.requestItemList(url, "1", "1", "" + pageSize, "", this.cursor, new WallpaperLoadCallback(this));
    }

    public static void applyPopularData(WallpaperListFragment fragment) {
        // The random list is applied only to a POPULAR list that already has rows and an adapter
        // and has something pending; otherwise the call does nothing.
        if (fragment.wallpapers != null && fragment.wallpapers.size() > 0
                && fragment.adapter != null
                && fragment.pendingWallpapers != null && fragment.pendingWallpapers.size() > 0
                && fragment.wallpaperType == WallpaperType.POPULAR) {
            fragment.adapter.youMayLikeItems = fragment.pendingWallpapers;
            if (fragment.layoutManager != null) {
                // Redraws position 1, the "-2" categories row, which shows youMayLikeItems.
                fragment.adapter.notifyItemRangeChanged(1, 1);
            }
        }
    }
}
