/*
 * Shows a paged grid of 4D wallpapers with native ad rows mixed in, and gates locked ones behind a
 * rewarded ad. onViewCreated calls loadData, which calls requestPage; the response arrives in
 * onRequestSucceeded or onFailure, and showItems builds the adapter on the first page and
 * refreshes it after. The scroll listener raises page and requests the next one, guarded by the
 * shared flags loadingMore and endReached, while pageCursor carries the server's availableIds into
 * each request. Tapping a locked post opens an UnlockDialog whose button runs AdGateClickListener,
 * and openDetail starts the detail activity.
 */
package app.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdManager;
import app.ads.RowFactory;
import app.adapter.ClickableAdapter;
import app.api.WallpaperListRequest;
import g.a.a.database.PrefsManager;
import app.home.callbacks.BaseRefreshFragment;
import app.model.ApiResponse;
import app.model.ItemClickListener;
import app.model.ParallaxListResponse;
import app.model.ParallaxWallpaper;
import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;
import app.reward.RewardedAdManager;
import app.service.WebService;
import app.text.StringUtils;
import app.ui.dialog.UnlockDialog;
import wallpaper.util.AppUtils;
import wallpaper.util.AppConfig;
import wallpaper.util.SpacingDecoration;
import wallpaper.util.WallpaperType;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.ui.FourD.FourD_DetailActivity;
import hd.uhd.live.ui.Search.SearchWallpaperActivity;
import hd.uhd.live.ui.profile.FavoriteActivity;
import hd.uhd.live.wallpapers.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WallpaperListFragment extends BaseRefreshFragment implements BaseApiRequest.ResponseListener {
    /**
     * Built by the first showItems call and set to null in onDestroy; onAdsLoaded does nothing
     * while it is null.
     */
    public WallpaperAdapter adapter;
    /**
     * When true the scroll listener stops requesting pages; set on the last page and by
     * showEmptyState, cleared by a refresh.
     */
    public boolean endReached = false;
    /**
     * From the isFavScreen argument; hides the search and header views and treats every response
     * as the last page.
     */
    public boolean favoriteMode;
    /**
     * onRequestStarted shows the full-screen progress only while this is still true.
     */
    public boolean firstLoad = true;
    /**
     * Set opposite to endReached after each successful page.
     */
    public boolean hasMorePages;
    /**
     * Guards the one-time header styling in requestPage, including halving the header height.
     */
    public boolean headerStyled = false;
    /**
     * Set when a request starts and cleared by showItems, onFailure and a refused page; the scroll
     * listener requests nothing while it is true.
     */
    public boolean loadingMore = false;
    public GridLayoutManager layoutManager;
    /**
     * The unlock dialog for the tapped locked post; DialogDismissListener sets it to null when it
     * closes.
     */
    public UnlockDialog loadingDialog;
    /**
     * Sent as the request cursor; empty on first load and refresh, then the availableIds of the
     * last successful response.
     */
    public String pageCursor = "";
    public PrefsManager prefs;
    public RecyclerView recyclerView;
    public boolean refreshing;
    public boolean requesting;
    /**
     * The WallpaperAdListener of the current unlock attempt, kept so openDetail can unregister it.
     */
    public RewardedAdManager.RewardCallback rewardListener;
    /**
     * One-based page number: the scroll listener increments it, onFailure steps it back, and a
     * refresh resets it to 1.
     */
    public int page = 1;
    /**
     * Posts and inserted ad rows in display order; the span lookup reads this list while the
     * adapter reads its own.
     */
    public List<ParallaxWallpaper> items = new ArrayList();
    /**
     * Set to items.size() + 1 by showItems and to 0 on refresh.
     */
    public int itemsOffset = 0;
    /**
     * Page size from the remote config, sent as the limit; a page of a different size is treated
     * as the last.
     */
    public int totalCount;
    public View rootView;

    /**
     * Binds posts and ad rows; its items is the fragment's own list after the first build and a
     * copy after later updates.
     */
    public class WallpaperAdapter extends ClickableAdapter implements ItemClickListener {
        public Context context;
        public List<ParallaxWallpaper> items;

        public class PostViewHolder extends RecyclerView.ViewHolder {
            public View cardView;
            public ImageView bannerImage;
            public View lockIcon;
            public ImageView playIcon;
            public RelativeLayout photoContainer;
            public TextView titleLabel;

            public PostViewHolder(View view) {
                super(view);
                this.cardView = view.findViewById(R.id.cardViewItem);
                this.lockIcon = view.findViewById(R.id.rlLock);
                this.titleLabel = (TextView) view.findViewById(R.id.tvLbl);
                this.playIcon = (ImageView) view.findViewById(R.id.img_play);
                this.bannerImage = (ImageView) view.findViewById(R.id.img_banner);
                this.photoContainer = (RelativeLayout) view.findViewById(R.id.rl_photos);
            }
        }

        public WallpaperAdapter(Context context, List<ParallaxWallpaper> list) {
            this.context = context;
            this.items = list;
            PrefsManager.getInstance(context);
        }

        public final boolean isLocked(ParallaxWallpaper parallaxWallpaper) {
            String str = parallaxWallpaper.locked;
            // A downloaded copy in the cache unlocks the post whatever its locked value.
            if (new File(AppUtils.getCachedFilePath(parallaxWallpaper.id)).exists()) {
                return false;
            }
            try {
                // With ads disabled in the app config every post is unlocked; a failure reading
                // the config is ignored and falls through.
                if (EverPicApplication.instance != null && EverPicApplication.instance.getConfig().getAdDisable().equalsIgnoreCase("1")) {
                    return false;
                }
            } catch (Exception unused) {
            }
            // Only the exact string "1" locks, so "0", blank or null give false. Example: locked
            // "1", no cached file and adDisable "0" give true.
            return !AppUtils.isBlank(str) && str.equals("1");
        }

        @Override // app.adapter.ClickableAdapter, app.model.ItemClickListener
        public void onItemClick(View view, int position, Object item) {
            // Taps on non-wallpaper items or with a missing view are ignored.
            if (view == null || item == null || !(item instanceof ParallaxWallpaper)) {
                return;
            }
            onPostClick(view, (ParallaxWallpaper) item);
        }

        @Override
        public int getItemCount() {
            // A null list, as after onDestroy, reports no rows.
            List<ParallaxWallpaper> list = this.items;
            if (list == null) {
                return 0;
            }
            return list.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Posts are type 2. Ads are 300 for position 2, 500 for position 1 and 400 otherwise.
            // onCreateViewHolder builds rows only for these four values.
            if (!this.items.get(position).selected) {
                return 2;
            }
            int adPosition = this.items.get(position).position;
            return adPosition == 2 ? 300 : adPosition == 1 ? 500 : 400;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rowHolder, final int position) {
            // Ad rows of types 300, 400 and 500 are bound by RowFactory; only type 2 uses
            // PostViewHolder.
            int itemViewType = getItemViewType(position);
            final ParallaxWallpaper parallaxWallpaper = this.items.get(position);
            if (itemViewType != 2) {
                RowFactory.bindRow(rowHolder, parallaxWallpaper, (Activity) this.context);
                return;
            }
            PostViewHolder postViewHolder = (PostViewHolder) rowHolder;
            postViewHolder.titleLabel.setVisibility(View.GONE);
            String str = parallaxWallpaper.thumbImage;
            if (!TextUtils.isEmpty(str)) {
                AppUtils.loadImage(this.context, R.drawable.placeholder, str, postViewHolder.bannerImage);
            }
            postViewHolder.photoContainer.setTag("" + position);
            postViewHolder.cardView.setTag("" + position);

            // bindTouch from ClickableAdapter is tried first; when it returns false a plain click
            // listener routes the tap to onPostClick.
            if (!bindTouch(postViewHolder.cardView, position, parallaxWallpaper, this)) {
                postViewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public void onClick(View view) {
                        WallpaperAdapter.this.onPostClick(view, parallaxWallpaper);
                    }
                });
            }

            // Recomputed on each bind, so after onCompleted sets locked to "0" and notifies, the
            // icon disappears.
            if (isLocked(parallaxWallpaper)) {
                postViewHolder.lockIcon.setVisibility(View.VISIBLE);
            } else {
                postViewHolder.lockIcon.setVisibility(View.GONE);
            }

            // Every post row shows the same 4D badge.
            postViewHolder.playIcon.setVisibility(View.VISIBLE);
            postViewHolder.playIcon.setImageResource(R.mipmap.ic_fourd___);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            if (viewType != 2) {
                if (viewType != 300 && viewType != 400 && viewType != 500) {
                    return null;
                }
                return RowFactory.createRow(viewGroup, viewType);
            }
            return new PostViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_wallpaper, viewGroup, false));
        }

        public void onPostClick(View view, ParallaxWallpaper parallaxWallpaper) {
            // Without a network a dialog is shown; without a gyroscope the tap does nothing.
            if (!AppUtils.isOnline(this.context)) {
                AppUtils.showNoInternetDialog(this.context);
            } else if (!AppUtils.checkGyroscope(this.context)) {
            } else {
                if (isLocked(parallaxWallpaper)) {
                    // A locked post opens the unlock dialog, whose action button starts the ad
                    // flow in AdGateClickListener.
                    WallpaperListFragment.this.loadingDialog = new UnlockDialog(WallpaperListFragment.this.getActivity(), new AdGateClickListener(WallpaperListFragment.this, parallaxWallpaper));
                    WallpaperListFragment.this.loadingDialog.setCancelable(true);
                    WallpaperListFragment.this.loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    WallpaperListFragment.this.loadingDialog.show();
                    // The dismiss listener sets loadingDialog back to null, which the reward
                    // callbacks check before acting.
                    WallpaperListFragment.this.loadingDialog.setOnDismissListener(new DialogDismissListener(WallpaperListFragment.this));
                    return;
                }
                // Unlocked posts open with is_locked false through showAdThenStart, and each such
                // open ticks the app's ad counter.
                Intent intent = new Intent(this.context, FourD_DetailActivity.class);
                intent.putExtra("post", parallaxWallpaper);
                intent.putExtra("is_locked", false);
                EverPicApplication.showAdThenStart((Activity) this.context, intent, false);
                EverPicApplication.instance.tickAdCounter();
            }
        }
    }

    /**
     * Both branches send "is_locked" true. startDirectly starts the detail screen; otherwise it goes
     * through showAdThenStart and ticks the ad counter. The reward callback is unregistered first.
     * A null post does nothing.
     */
    public static void openDetail(WallpaperListFragment fragment, ParallaxWallpaper parallaxWallpaper, boolean startDirectly) {
        if (parallaxWallpaper != null) {
            RewardedAdManager.RewardCallback rewardCallback = fragment.rewardListener;
            // Unregistering keeps rewarded events of a later attempt from reaching this attempt's
            // listener.
            if (RewardedAdManager.instance != null && rewardCallback != null && RewardedAdManager.instance.callbacks != null) {
                RewardedAdManager.instance.callbacks.remove(rewardCallback);
            }
            Intent intent = new Intent(fragment.getActivity(), FourD_DetailActivity.class);
            intent.putExtra("post", parallaxWallpaper);
            if (startDirectly) {
                intent.putExtra("is_locked", true);
                fragment.startActivity(intent);
                return;
            }
            intent.putExtra("is_locked", true);
            EverPicApplication.showAdThenStart(fragment.getActivity(), intent, false);
            EverPicApplication.instance.tickAdCounter();
        }
    }

    public static void showItems(WallpaperListFragment fragment) {
        fragment.items.size();
        fragment.items.size();
        fragment.stopRefreshing();
        List<ParallaxWallpaper> list = fragment.items;
        // The empty state also sets endReached, so an empty list stops further paging.
        if (list == null || list.size() <= 0) {
            fragment.showEmptyState("No data available. Pls try later.");
            return;
        }
        fragment.rootView.findViewById(R.id.list).setVisibility(View.VISIBLE);
        fragment.rootView.findViewById(R.id.rl_no_content).setVisibility(View.GONE);
        if (fragment.adapter == null) {
            // On this first call the adapter is given fragment.items itself, not a copy.
            fragment.adapter = fragment.new WallpaperAdapter(fragment.getActivity(), fragment.items);
            fragment.itemsOffset = fragment.items.size() + 1;
            // The grid has AppConfig.spanCount columns, and WallpaperSpanSizeLookup widens ads and
            // id "-1" items to the full row.
            fragment.layoutManager = new GridLayoutManager(fragment.getActivity(), AppConfig.spanCount);
            fragment.layoutManager.setOrientation(GridLayoutManager.VERTICAL);
            GridLayoutManager gridLayoutManager = fragment.layoutManager;
            if (gridLayoutManager != null) {
                gridLayoutManager.setSpanSizeLookup(new WallpaperSpanSizeLookup(fragment));
            }
            fragment.recyclerView.setLayoutManager(fragment.layoutManager);
            fragment.recyclerView.addItemDecoration(new SpacingDecoration((int) fragment.getResources().getDimension(R.dimen.content_padding_recycle)));
            // The scroll listener is added together with the adapter, so it is attached once for
            // each adapter built here.
            fragment.recyclerView.addOnScrollListener(fragment.scrollListener);
            fragment.recyclerView.setAdapter(fragment.adapter);
            // Clearing loadingMore lets the scroll listener ask for the next page.
            fragment.loadingMore = false;
            return;
        }
        List updatedItems = fragment.items;
        // The adapter gets a copy, so later changes to items reach it only through showItems or
        // onAdsLoaded.
        fragment.adapter.items = new ArrayList<>(updatedItems);
        fragment.adapter.notifyDataSetChanged();
        fragment.itemsOffset = fragment.items.size() + 1;
        fragment.loadingMore = false;
    }

    @Override // g.a.a.network.BaseApiRequest.ResponseListener
    public void onRequestStarted() {
        // The full-screen progress appears only for the first request and only on page 1;
        // firstLoad is cleared even when no view exists yet.
        if (this.firstLoad) {
            this.firstLoad = false;
            View view = this.rootView;
            if (view == null || this.page != 1) {
                return;
            }
            view.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        }
    }

    @Override // g.a.a.network.BaseApiRequest.ResponseListener
    public void onRequestSucceeded(final ApiResponse apiResponse, int statusCode) {
        // Responses arriving after the activity is gone or finishing are dropped.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        stopRefreshing();
        final ParallaxListResponse parallaxListResponse = (ParallaxListResponse) apiResponse;
        if (parallaxListResponse != null && parallaxListResponse.result && parallaxListResponse.items != null) {
            // Page 1 replaces the list and later pages append; ad rows are then inserted into the
            // whole list by NativeAdManager with its current limit.
            if (this.page == 1) {
                this.items.clear();
            }
            this.items.addAll(parallaxListResponse.items);
            int adLimit = NativeAdManager.getAdLimit();
            this.items = NativeAdManager.insertAdsForEntries(adLimit, this.items);
        }
        // The list was already changed above; views are updated on the UI thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                if (WallpaperListFragment.this.getActivity() == null || WallpaperListFragment.this.getActivity().isFinishing()) {
                    return;
                }
                WallpaperListFragment.this.rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                try {
                    View findViewById = WallpaperListFragment.this.rootView.findViewById(R.id.progressBarLoadMore);
                    if (findViewById != null) {
                        findViewById.setVisibility(View.GONE);
                    }
                    if (parallaxListResponse != null && parallaxListResponse.result) {
                        // Example: with totalCount 20, a page of 20 items means more pages, while
                        // 13 items, or none, marks the last.
                        boolean lastPage = parallaxListResponse.items == null || WallpaperListFragment.this.totalCount != parallaxListResponse.items.size();
                        // In favorite mode there is a single page, and a non-empty list also asks
                        // FavoriteActivity to load its ad.
                        if (WallpaperListFragment.this.favoriteMode) {
                            if (WallpaperListFragment.this.items != null && WallpaperListFragment.this.items.size() > 0) {
                                if (WallpaperListFragment.this.getActivity() != null && (WallpaperListFragment.this.getActivity() instanceof FavoriteActivity)) {
                                    ((FavoriteActivity) WallpaperListFragment.this.getActivity()).loadAd();
                                }
                            }
                            lastPage = true;
                        }
                        if (lastPage) {
                            WallpaperListFragment.this.endReached = true;
                            WallpaperListFragment.this.hasMorePages = false;
                        } else {
                            WallpaperListFragment.this.endReached = false;
                            WallpaperListFragment.this.hasMorePages = true;
                        }
                        // The cursor for the next request comes from this response.
                        WallpaperListFragment.this.pageCursor = parallaxListResponse.availableIds;
                        // Page 1 and non-empty later pages go through showItems; an empty later
                        // page only notifies the adapter.
                        if (WallpaperListFragment.this.page <= 1 || (parallaxListResponse.items != null && parallaxListResponse.items.size() != 0)) {
                            WallpaperListFragment.showItems(WallpaperListFragment.this);
                        } else if (WallpaperListFragment.this.adapter != null) {
                            WallpaperListFragment.this.adapter.notifyDataSetChanged();
                        }
                        ImageView imageView = (ImageView) WallpaperListFragment.this.rootView.findViewById(R.id.viewTopColor);
                        return;
                    }
                    if (parallaxListResponse != null) {
                        parallaxListResponse.result.booleanValue();
                        // A refused page ends its request, so the next scroll can ask again.
                        WallpaperListFragment.this.loadingMore = false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override // g.a.a.network.BaseApiRequest.ResponseListener
    public void onFailure(ApiError apiError) {
        // The progress views and loadingMore are reset, and a failed next page is taken back, so
        // reaching the end of the list requests that page again. endReached is kept.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    WallpaperListFragment.this.stopRefreshing();
                    View findViewById = WallpaperListFragment.this.rootView.findViewById(R.id.progressBarLoadMore);
                    if (findViewById != null) {
                        findViewById.setVisibility(View.GONE);
                    }
                    WallpaperListFragment.this.rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                    if (WallpaperListFragment.this.page > 1) {
                        WallpaperListFragment.this.page--;
                    }
                    WallpaperListFragment.this.loadingMore = false;
                }
            });
        }
    }

    @Override // app.home.callbacks.BaseRefreshFragment
    public void refreshData() {
        // After a 2000 ms delay, refreshing is set so loadData resets paging to page 1 and the
        // next response replaces the list.
        new Handler().postDelayed(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    WallpaperListFragment.this.refreshing = true;
                    // firstLoad false keeps the full-screen progress hidden during the refresh.
                    WallpaperListFragment.this.firstLoad = false;
                    WallpaperListFragment.this.pageCursor = "";
                    WallpaperListFragment.this.firstLoad = false;
                    WallpaperListFragment.this.loadData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000L);
    }

    @Override // app.home.callbacks.BaseRefreshFragment
    public void onAdsLoaded() {
        WallpaperAdapter wallpaperAdapter = this.adapter;
        // Nothing happens before the first page is shown.
        if (wallpaperAdapter == null || wallpaperAdapter.getItemCount() <= 0) {
            return;
        }
        int adLimit = NativeAdManager.getAdLimit();
        ArrayList arrayList = NativeAdManager.insertAdsForEntries(adLimit, this.items);
        // An unchanged size means no ad rows were added, so the list and adapter stay as they are.
        if (arrayList.size() <= 0 || arrayList.size() == this.items.size()) {
            return;
        }
        // items is refilled in place rather than replaced, then the adapter receives a fresh copy.
        this.items.clear();
        this.items.addAll(arrayList);
        this.adapter.items = new ArrayList<>(this.items);
        this.adapter.notifyDataSetChanged();
    }

    public final void loadData() {
        // A pending refresh resets paging once and clears its flag, so later calls continue from
        // the current page.
        if (this.refreshing) {
            this.pageCursor = "";
            this.page = 1;
            this.loadingMore = true;
            this.endReached = false;
            this.itemsOffset = 0;
            this.refreshing = false;
        }
        // Set before the request so the scroll listener cannot start a second one meanwhile.
        this.loadingMore = true;
        if (this.prefs == null) {
            this.prefs = PrefsManager.getInstance(getActivity().getApplicationContext());
        }
        if (AppUtils.isOnline(getActivity())) {
            requestPage();
        } else {
            // Offline, the empty state shows the no-network message and sets endReached.
            showEmptyState(getActivity().getResources().getString(R.string.error_msg_no_network));
        }
    }

    /**
     * Sends page, limit and cursor; the result arrives in onRequestSucceeded or onFailure.
     */
    public final void requestPage() {
        this.loadingMore = true;
        this.requesting = true;
        WebService webService = new WebService(getActivity());
        StringBuilder sb = new StringBuilder();
        String buildUrl = StringUtils.buildUrl(sb, "https://wallpaper-api.example/wallpaper/api/v1/", "get_4d_list.php");
        // The header is restyled on the first request only; headerStyled keeps its height from
        // being halved again on later pages.
        if (!this.headerStyled) {
            this.rootView.findViewById(R.id.statusBarView).setBackgroundColor(getActivity().getResources().getColor(R.color.transparent));
            this.rootView.findViewById(R.id.llLbl).setVisibility(View.VISIBLE);
            this.rootView.findViewById(R.id.viewTopShadow).setBackgroundResource(R.drawable.top_bg_gradiant);
            RelativeLayout relativeLayout = (RelativeLayout) this.rootView.findViewById(R.id.tl_home_view);
            relativeLayout.getLayoutParams().height = relativeLayout.getLayoutParams().height / 2;
            this.headerStyled = true;
            ((TextView) this.rootView.findViewById(R.id.tvTitle)).setText("4D Wallpaper");
        }
        // page and totalCount go as strings; for example page 2 with limit 20 becomes "2" and
        // "20".
        String pageParam = StringUtils.newBuilder("").append(this.page).toString();
        String limitParam = StringUtils.newBuilder("").append(this.totalCount).toString();
        String cursor = this.pageCursor;
        webService.callback = this;
        BaseApiRequest request = new WallpaperListRequest(webService.context, buildUrl, pageParam, limitParam, cursor, webService);
        request.timeout = 120;
        request.execute();
    }

    /**
     * Does nothing once rootView is null; otherwise it swaps the list for the message and stops
     * paging through endReached.
     */
    public final void showEmptyState(String errorMsg) {
        View view = this.rootView;
        if (view == null) {
            return;
        }
        view.findViewById(R.id.rl_no_content).setVisibility(View.VISIBLE);
        this.rootView.findViewById(R.id.list).setVisibility(View.GONE);
        ((TextView) this.rootView.findViewById(R.id.txt_no)).setText(errorMsg);
        this.endReached = true;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            WallpaperType wallpaperType = (WallpaperType) getArguments().getSerializable("wallpaperType");
            this.favoriteMode = getArguments().getBoolean("isFavScreen");
        }
        this.prefs = PrefsManager.getInstance(getActivity().getApplicationContext());
        // totalCount is read here, before onViewCreated calls loadData, because it is sent as the
        // page limit.
        this.totalCount = EverPicApplication.instance.getConfig().getPaginationLimit();
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_home, viewGroup, false);
        FragmentActivity activity = getActivity();
        // The shared RewardedAdManager is created on first use with this activity as its context;
        // AdGateClickListener returns early while it is null.
        if (RewardedAdManager.instance == null) {
            RewardedAdManager.instance = new RewardedAdManager(activity);
        }
        return this.rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroy() {
        super.onDestroy();
        // The adapter's list is cleared before being dropped; when it is the same list as items,
        // as after the first showItems, both empty at once.
        WallpaperAdapter wallpaperAdapter = this.adapter;
        if (wallpaperAdapter != null) {
            List<ParallaxWallpaper> list = wallpaperAdapter.items;
            if (list != null) {
                list.clear();
                wallpaperAdapter.items = null;
            }
            this.adapter = null;
        }
        List<ParallaxWallpaper> fragmentItems = this.items;
        if (fragmentItems != null) {
            fragmentItems.clear();
            this.items = null;
        }
        // Views and the layout manager are released so the destroyed fragment holds no view tree.
        this.recyclerView = null;
        this.rootView = null;
        this.layoutManager = null;
        this.refreshLayout = null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        // Loads the next page once the end of the grid becomes visible
        @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Example: 6 children, first visible 14 and 20 rows give 6 + 14 = 20, not below 20, so
            // the end is in view; a negative first position means no rows are laid out.
            int visibleItemCount = WallpaperListFragment.this.layoutManager.getChildCount();
            int totalItemCount = WallpaperListFragment.this.layoutManager.getItemCount();
            int firstVisibleItem = WallpaperListFragment.this.layoutManager.findFirstVisibleItemPosition();
            if (visibleItemCount + firstVisibleItem < totalItemCount || firstVisibleItem < 0) {
                return;
            }
            WallpaperListFragment wallpaperListFragment = WallpaperListFragment.this;
            // loadingMore blocks repeat triggers while a page is in flight, and endReached stops
            // paging after the last page.
            if (!wallpaperListFragment.loadingMore && !wallpaperListFragment.endReached) {
                WallpaperListFragment.this.loadingMore = true;
                // page rises before the request; onFailure lowers it again if this request fails.
                WallpaperListFragment.this.page++;
                View findViewById = WallpaperListFragment.this.rootView.findViewById(R.id.progressBarLoadMore);
                if (findViewById != null) {
                    findViewById.setVisibility(View.VISIBLE);
                }
                WallpaperListFragment.this.requestPage();
            }
        }
    };

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.recyclerView = (RecyclerView) getView().findViewById(R.id.list);
        // Favorite mode hides the search bar, status bar view and home header.
        if (this.favoriteMode) {
            getView().findViewById(R.id.rlSearch).setVisibility(View.GONE);
            getView().findViewById(R.id.statusBarView).setVisibility(View.GONE);
            getView().findViewById(R.id.tl_home_view).setVisibility(View.GONE);
        }
        getView().findViewById(R.id.rlSearch).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View clickedView) {
                Intent intent = new Intent(WallpaperListFragment.this.getActivity(), SearchWallpaperActivity.class);
                WallpaperListFragment.this.startActivity(intent);
            }
        });
        getView().findViewById(R.id.trending_search).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View clickedView) {
                Intent intent = new Intent(WallpaperListFragment.this.getActivity(), SearchWallpaperActivity.class);
                WallpaperListFragment.this.startActivity(intent);
            }
        });
        // rlSearch is hidden in every mode here, leaving trending_search as the visible way to
        // open search.
        getView().findViewById(R.id.rlSearch).setVisibility(View.GONE);
        getView().findViewById(R.id.trending_search).setVisibility(View.VISIBLE);
        // The first page load starts once the views exist.
        loadData();
    }
}
