/*
 * Shows wallpapers in a paged grid and fetches them one page at a time, either for the category
 * passed in the arguments or, with no category, from the random type-wise endpoint. onCreate takes
 * either a preloaded list or a category. onViewCreated then shows that list or calls loadData.
 * loadData and the scroll listener both go through requestWallpapers, whose replies come back to
 * onRequestSucceeded or onFailure. pageNumber, isLoading, hasReachedEnd and excludedIds are shared
 * by these paths: the scroll listener advances the page, a reply sets hasReachedEnd and the next
 * excludedIds, and a failure takes the page back. Native ads are merged into items after each page
 * and again when onAdsLoaded fires.
 */
package wallpaper.ui.category;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdManager;
import app.adapter.HomeAdapter;
import app.home.callbacks.BaseRefreshFragment;
import app.model.ApiResponse;
import app.model.Category;
import app.model.Wallpaper;
import app.model.WallpaperListResponse;
import app.service.WebService;
import g.a.a.database.PrefsManager;
import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;
import wallpaper.util.AppConfig;
import wallpaper.util.AppUtils;
import wallpaper.util.SpacingDecoration;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.wallpapers.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Paged grid of wallpapers, either for one category or a random type-wise feed. excludedIds
 * carries the ids the server should leave out of the next page.
 */
public class CategoryListingFragment extends BaseRefreshFragment implements BaseApiRequest.ResponseListener {

    public View rootView;
    public RecyclerView recyclerView;
    public HomeAdapter adapter;
    public GridLayoutManager layoutManager;
    /**
     * Wallpapers the adapter shows, with ad entries merged in. onRequestSucceeded replaces this
     * reference with the list NativeAdManager returns, and onDestroy sets it to null.
     */
    public List<Wallpaper> items = new ArrayList<>();
    /**
     * Lets onRequestStarted show the full-screen progress only once. refreshData clears it, so a
     * pull-to-refresh never shows that panel.
     */
    public boolean isFirstLoad = true;
    public boolean isLastPage;
    /**
     * Comma-separated quoted ids sent with each page request. FilterStringBuilder fills it from a
     * preloaded list, the server's availableIds replace it after each page, and a refresh empties
     * it.
     */
    public String excludedIds = "";
    public Category category;
    public PrefsManager preferences;
    /**
     * Page size sent with each request, read from the app config in onCreate. A reply must hold
     * exactly this many wallpapers for paging to go on.
     */
    public int pageLimit;
    /**
     * Set by refreshData so that the next loadData resets paging to page 1 before it requests.
     */
    public boolean isRefreshing;

    // pagination related
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Loads the next page once the end of the grid is on screen. For example, 10 children
            // visible from position 20 with 30 items gives 10 + 20 >= 30, so a request starts.
            int visibleItemCount = layoutManager.getChildCount();
            int totalItemCount = layoutManager.getItemCount();
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            // findFirstVisibleItemPosition returns -1 when no item is visible, and that case is
            // skipped.
            if ((visibleItemCount + firstVisibleItem) >= totalItemCount && firstVisibleItem >= 0) {
                // isLoading stays true until showItems, a failed result or onFailure clears it, so
                // scroll events during a request never advance pageNumber twice.
                if (!isLoading && !hasReachedEnd) {
                    isLoading = true;
                    // The page is advanced before the request is sent, and onFailure takes it
                    // back.
                    pageNumber++;
                    View view = rootView.findViewById(R.id.progressBarLoadMore);
                    if (view != null) {
                        view.setVisibility(View.VISIBLE);
                    }
                    requestWallpapers();
                }
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }
    };

    /**
     * Becomes true when a page comes back shorter than pageLimit or showMessage runs. The scroll
     * listener then requests nothing more until loadData resets it on a refresh.
     */
    public boolean hasReachedEnd = false;
    /**
     * 1-based page index sent to the server. A reply to page 1 replaces items instead of appending
     * to it.
     */
    public int pageNumber = 1;
    public boolean isLoading = false;
    public int itemCount = 0;

    /**
     * Waits two seconds through a Handler on the calling thread's looper, then restarts from page
     * 1. isRefreshing makes loadData reset the paging fields, and isFirstLoad is cleared so the
     * full-screen progress stays hidden.
     */
    @Override
    public void refreshData() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    isRefreshing = true;
                    isFirstLoad = false;
                    excludedIds = "";
                    loadData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2 * 1000);
    }

    /**
     * Merges ads into a list that is already shown when the ads arrive after the first page. The
     * adapter is updated only if insertAdsForItems returned a non-empty list whose size differs
     * from items, that is, the merge changed the count.
     */
    @Override
    public void onAdsLoaded() {
        if (adapter != null) {
            if (adapter.getItemCount() > 0) {
                int adsLimit = NativeAdManager.getAdLimit();
                ArrayList<Wallpaper> list = NativeAdManager.insertAdsForItems(adsLimit, items);
                if (list.size() > 0 && list.size() != items.size()) {
                    items.clear();
                    items.addAll(list);
                    adapter.setItems(items);
                }
            }
        }
    }

    /**
     * The arguments carry either a preloaded list under "you_may_like_list" or a category. With a
     * list, category stays null, so requestWallpapers uses the random feed.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("you_may_like_list")) {
                List<Wallpaper> temp = (List<Wallpaper>) bundle.getSerializable("you_may_like_list");
                items = new ArrayList<>(temp);
                if (items != null && items.size() > 0) {
                    // A preloaded list counts as page 1, so the first request (on scroll) asks for
                    // page 2. Its ids are collected into excludedIds on a background thread.
                    new Thread(new FilterStringBuilder(CategoryListingFragment.this)).start();
                }
            } else {
                category = (Category) getArguments().getSerializable("category");
            }
        }
        preferences = PrefsManager.getInstance(getActivity().getApplicationContext());
        pageLimit = EverPicApplication.instance.getConfig().getPaginationLimit();
        // Records the category id in the visited-categories preference as quoted ids joined by
        // commas, e.g. "'3'" and then "'3','8'". Checking for the quoted form keeps an id from
        // being added twice, and it keeps "'3'" from matching inside "'13'".
        if (category != null) {
            PrefsManager preferences = PrefsManager.getInstance(getActivity().getApplicationContext());
            if (preferences.getVisitedCategories().equalsIgnoreCase("")) {
                preferences.setVisitedCategories("'" + category.catId + "'");
            } else if (!preferences.getVisitedCategories().contains("'" + category.catId + "'")) {
                String prevCats = preferences.getVisitedCategories();
                preferences.setVisitedCategories(prevCats + "," + "'" + category.catId + "'");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_catgeroy_listing, container, false);
        return rootView;
    }

    /**
     * Shows the full-screen progress only for the first request of page 1. Later pages use the
     * load-more bar that the scroll listener shows.
     */
    @Override
    public void onRequestStarted() {
        if (isFirstLoad) {
            isFirstLoad = false;
            if (rootView != null && pageNumber == 1) {
                rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Releases the adapter, empties and drops items, and drops the view, layout manager and
     * preferences references.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        if (items != null) {
            items.clear();
            items = null;
        }
        recyclerView = null;
        rootView = null;
        layoutManager = null;
        preferences = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * A list kept from onCreate is shown straight away. A null or empty list starts the first
     * request instead.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = getView().findViewById(R.id.list);
        if (items == null || (items != null && items.size() == 0)) {
            loadData();
        } else {
            showItems();
        }
    }

    /**
     * Starts a request for the current page. It first resets paging to page 1 if refreshData set
     * isRefreshing. preferences is fetched again if onDestroy left it null. Offline, the
     * no-network message is shown, and showMessage also sets hasReachedEnd.
     */
    public final void loadData() {
        if (isRefreshing) {
            pageNumber = 1;
            isLoading = true;
            hasReachedEnd = false;
            itemCount = 0;
            excludedIds = "";
            isRefreshing = false;
        }
        isLoading = true;
        if (preferences == null) {
            preferences = PrefsManager.getInstance(getActivity().getApplicationContext());
        }
        if (AppUtils.isOnline(getActivity())) {
            requestWallpapers();
        } else {
            showMessage(getActivity().getResources().getString(R.string.error_msg_no_network));
        }
    }

    /**
     * Merges the page into items at once and then updates the views on the UI thread. Page 1
     * replaces items and later pages append. Only a page of more than 100 entries is shuffled. The
     * whole list then goes through insertAdsForItems, and its result replaces items.
     */
    @Override
    public void onRequestSucceeded(ApiResponse response, int request) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            stopRefreshing();
            WallpaperListResponse pageResponse = (WallpaperListResponse) response;
            // Only a reply whose result is true and that carries a wallpaper list changes items.
            // Any other reply leaves items as it was and is handled in the UI step below.
            if (pageResponse != null && pageResponse.getResult() && pageResponse.wallpapers != null) {
                if (pageNumber == 1) {
                    items.clear();
                }

                List<Wallpaper> list = pageResponse.wallpapers;
                // Shuffle large result sets
                if (list.size() > 0 && list.size() > 100) {
                    Collections.shuffle(list);
                }

                items.addAll(list);

                int adsLimit = NativeAdManager.getAdLimit();
                items = NativeAdManager.insertAdsForItems(adsLimit, items);
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity check is repeated inside the runnable before rootView is
                    // touched.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                        try {
                            View loadMoreView = rootView.findViewById(R.id.progressBarLoadMore);
                            if (loadMoreView != null) {
                                loadMoreView.setVisibility(View.GONE);
                            }
                            if (pageResponse != null && pageResponse.getResult()) {
                                // pageLimit is sent as the page size, so a page smaller than it
                                // is the last one. With pageLimit 30, 30 results means more
                                // pages follow; 12 means paging stops.
                                isLastPage = (pageResponse.wallpapers == null || pageLimit != pageResponse.wallpapers.size());
                                // A short or missing list ends paging through hasReachedEnd, which
                                // the scroll listener checks.
                                if (isLastPage) {
                                    hasReachedEnd = true;
                                    isLastPage = false;
                                } else {
                                    hasReachedEnd = false;
                                    isLastPage = true;
                                }
                                // The server's id list replaces excludedIds and is sent with the
                                // next page request.
                                excludedIds = pageResponse.availableIds;

                                // An empty later page only refreshes the adapter, and
                                // hasReachedEnd is already set above. Any other page goes through
                                // showItems, which also clears isLoading.
                                if ((pageNumber > 1) && (pageResponse.wallpapers == null || pageResponse.wallpapers.size() == 0)) {
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    showItems();
                                }
                                // The adapter prefixes relative thumbnail paths and passes the
                                // folders on to the detail screens.
                                if (adapter != null) {
                                    adapter.thumbPath = pageResponse.thumbFolderPath;
                                    adapter.wallpaperFolder = pageResponse.wallpaperFolderPath;
                                    adapter.folderPath = pageResponse.videoFolderPath;
                                }
                            } else if (pageResponse != null && (!pageResponse.getResult())) {
                                isLoading = false;
                                AppUtils.showInfoDialog(getActivity(), getString(R.string.error_title), pageResponse.message, "Ok");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * getActivity is null once the fragment is detached, and then nothing is reset. Otherwise the
     * reset runs on the UI thread because it touches rootView.
     */
    @Override
    public void onFailure(ApiError error) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopRefreshing();
                    View loadMoreView = rootView.findViewById(R.id.progressBarLoadMore);
                    if (loadMoreView != null) {
                        loadMoreView.setVisibility(View.GONE);
                    }
                    rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                    // Clearing isLoading and taking back the page the scroll listener advanced lets
                    // the next scroll ask for the same page again.
                    isLoading = false;
                    if (pageNumber > 1) pageNumber--;
                }
            });
        }
    }

    public boolean isRequesting;

    /**
     * Shows the grid when items is non-empty and the no-content message otherwise. The adapter,
     * layout manager, decoration and scroll listener are set up once per view, and later calls
     * only hand the adapter the current list. Both grid branches clear isLoading so the scroll
     * listener can request again.
     */
    public final void showItems() {
        int listLen = items.size();
        stopRefreshing();
        if (items != null && items.size() > 0) {
            rootView.findViewById(R.id.list).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.rl_no_content).setVisibility(View.GONE);
            // A view made again (the fragment kept) gets the kept adapter and a new layout manager.
            if (adapter == null || recyclerView.getAdapter() == null) {
                itemCount = items.size() + 1;
                if (adapter == null) adapter = new HomeAdapter(getActivity(), items);
                // The grid has AppConfig.spanCount columns, and the span lookup below lets some
                // entries take a full row.
                layoutManager = new GridLayoutManager(getActivity(), AppConfig.spanCount);
                layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                if (layoutManager != null) {
                    layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                        @Override
                        public int getSpanSize(int n) {
                            // A position outside items throws inside this try and falls to the
                            // catch, which gives it a width of 1.
                            try {
                                // flagged items span the whole row
                                if (items != null && items.size() > 0 && items.get(n).selected) {
                                    return AppConfig.spanCount;
                                } else {
                                    return 1;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return 1;
                            }
                        }
                    });
                }
                recyclerView.setLayoutManager(layoutManager);
                int spacing = (int) getResources().getDimension(R.dimen.content_padding_recycle);
                recyclerView.addItemDecoration(new SpacingDecoration(spacing));

                // The scroll listener is added only when the adapter is set on this view, so it is
                // attached once per view.
                recyclerView.addOnScrollListener(scrollListener);
                recyclerView.setAdapter(adapter);
                isLoading = false;
            } else {
                adapter.setItems(items);
                itemCount = items.size() + 1;
                isLoading = false;
            }
        } else {
            showMessage("No data available. Pls try later.");
        }
    }

    /**
     * Sends pageNumber, pageLimit and excludedIds as strings, and the replies come back to this
     * fragment's listener methods. With a category it calls the category endpoint with the
     * category's id. Otherwise it calls the random type-wise endpoint with a fixed "1" and an
     * empty last argument.
     */
    public final void requestWallpapers() {
        isLoading = true;
        isRequesting = true;
        WebService webService = new WebService(getActivity());
        if (category != null) {
            webService.requestCategoryPage("https://api.example/wallpaper/api/v1/" + "get_wallpaper_cat_wise.php"
                    , category.catId
                    , "" + pageNumber
                    , "" + pageLimit
                    , excludedIds
                    , CategoryListingFragment.this);
        } else {
            webService.requestItemList("https://api.example/wallpaper/api/v1/" + "get_random_wallpaper_type_wise.php"
                    , "1"
                    , "" + pageNumber
                    , "" + pageLimit
                    , excludedIds
                    , ""
                    , CategoryListingFragment.this);
        }
    }

    /**
     * Replaces the grid with the no-content panel showing msg. It sets hasReachedEnd so scrolling
     * requests nothing more, and it does nothing once the view is gone.
     */
    public final void showMessage(String msg) {
        if (rootView == null) {
            return;
        }
        rootView.findViewById(R.id.rl_no_content).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.list).setVisibility(View.GONE);
        ((TextView) rootView.findViewById(R.id.txt_no)).setText(msg);
        hasReachedEnd = true;
    }
}
