/*
 * Lists categories from a config string cached in preferences and lets the user pick Popular or
 * A-Z order from a PowerMenu drop-down. onViewCreated builds the menu, restores the saved choice
 * and runs ParentCategoryUpdater with the parsed config. The updater appends the categories and
 * calls sortAndRefresh. sortAndRefresh rebuilds items from allItems: A-Z order when the saved
 * filter is 1, then an EventFlagComparator sort, then a custom ad entry at position 0 when one
 * exists. Picking a different menu entry saves its index and runs sortAndRefresh again, and the
 * scroll listener stops the ad video once the list settles past position 0.
 */
package wallpaper.ui.category;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.skydoves.powermenu.MenuAnimation;
import com.skydoves.powermenu.MenuBaseAdapter;
import com.skydoves.powermenu.MenuListAdapter;
import com.skydoves.powermenu.OnMenuItemClickListener;
import com.skydoves.powermenu.PowerMenu;
import com.skydoves.powermenu.PowerMenuItem;

import app.adapter.CategoryListAdapter;
import app.api.CachedConfigRequest;
import app.holder.AdvertViewHolder;
import app.home.callbacks.BaseRefreshFragment;
import app.model.ApiResponse;
import app.model.Category;
import app.model.CategoryListResponse;
import app.model.LocalImage;
import g.a.a.database.PrefsManager;
import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;
import wallpaper.util.SpacingDecoration;

import hd.uhd.live.Utils.VideoView;
import hd.uhd.live.ui.home.HomeActivity;
import hd.uhd.live.wallpapers.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ParentCategoryFragment extends BaseRefreshFragment implements BaseApiRequest.ResponseListener {

    public View rootView;
    public RecyclerView recyclerView;
    public CategoryListAdapter adapter;
    /**
     * The list on screen: allItems reordered, plus any ad entry at index 0. sortAndRefresh refills
     * it in place.
     */
    public List<Category> items = new ArrayList<>();
    /**
     * Categories kept in the order they arrived, so each sort starts again from that order.
     */
    public List<Category> allItems = new ArrayList<>();
    public PowerMenu powerMenu;
    /**
     * A pick equal to the current selection only closes the menu. Otherwise the new index (0
     * Popular, 1 A-Z) is saved with commit, which writes synchronously, before sortAndRefresh
     * reads it back.
     */
    public OnMenuItemClickListener<PowerMenuItem> filterListener = new OnMenuItemClickListener<PowerMenuItem>() {
        @Override
        public void onItemClick(int position, PowerMenuItem item) {
            powerMenu.dismiss();
            MenuBaseAdapter filterAdapter = powerMenu.getAdapter();
            int preSelected = ((MenuListAdapter) filterAdapter).getSelectedPosition();
            if (preSelected != position) {
                if (filterAdapter != null) {
                    ((MenuListAdapter) filterAdapter).setSelectedPosition(position);
                }

                PrefsManager preferences = PrefsManager.getInstance(getActivity());
                preferences.sharedPreferences.edit().putInt("SELECTED_FILTER_TYPE", position).commit();
                sortAndRefresh(ParentCategoryFragment.this, true);
            }
        }
    };

    @Override
    public void refreshData() {

    }

    @Override
    public void onAdsLoaded() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_parent_category, container, false);
        return rootView;
    }

    /**
     * Static and given the fragment, so the menu listener and ParentCategoryUpdater can both call
     * it. With showList false, the caller draws the list itself.
     */
    public static void sortAndRefresh(ParentCategoryFragment fragment, boolean showList) {
        PrefsManager preferences = PrefsManager.getInstance(fragment.getActivity());
        // The value is -1 until something is saved, and like 0 it keeps the arrival order.
        int selectedFilter = preferences.sharedPreferences.getInt("SELECTED_FILTER_TYPE", -1);
        ArrayList<Category> sortedCategories = new ArrayList<>();
        sortedCategories.addAll(fragment.allItems);
        if (selectedFilter == 1) {
            // a-z
            Collections.sort(sortedCategories, new NameComparator(fragment));
        }

        // Collections.sort is stable. With A-Z chosen, names stay in order among categories the
        // event-flag comparator treats as equal; with Popular, the arrival order stays within
        // those ties.
        Collections.sort(sortedCategories, new EventFlagComparator(fragment));

        fragment.items.clear();
        fragment.items.addAll(sortedCategories);
        // Any exception while fetching the ad info is swallowed, and the list is left without an
        // ad row.
        try {
            LocalImage customAd = HomeActivity.getCustomAdInfo();
            if (customAd != null) {
                Category adCat = new Category();
                adCat.tag = customAd;
                adCat.visible = true;
                fragment.items.add(0, adCat);
            }
        } catch (Exception e) {

        }

        if (showList) {
            fragment.showItems();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = getView().findViewById(R.id.list);
        // Pull-to-refresh is switched off, and refreshData does nothing.
        refreshLayout.setEnabled(false);

        PrefsManager preferences = PrefsManager.getInstance(getActivity());

        PowerMenu.Builder menuBuilder = new PowerMenu.Builder(getActivity());
        menuBuilder.setAnimation(MenuAnimation.SHOWUP_TOP_RIGHT);
        menuBuilder.setMenuRadius(10f);
        menuBuilder.setMenuShadow(10f);
        menuBuilder.setTextColor(getResources().getColor(R.color.update_tag_bg_color));
        menuBuilder.setSelectedTextColor(Color.WHITE);
        menuBuilder.setMenuColor(Color.WHITE);
        menuBuilder.setSelectedMenuColor(getResources().getColor(R.color.update_tag_bg_color));
        menuBuilder.setOnMenuItemClickListener(filterListener);

        powerMenu = menuBuilder.build();
        PowerMenuItem popularItem = new PowerMenuItem("Popular", true);
        MenuBaseAdapter popularAdapter = powerMenu.getAdapter();
        if (popularAdapter != null) {
            MenuListAdapter menuAdapter = (MenuListAdapter) popularAdapter;
            menuAdapter.getItemList().add(popularItem);
            menuAdapter.notifyDataSetChanged();
        }
        PowerMenuItem nameItem = new PowerMenuItem("A-Z", false);
        MenuBaseAdapter nameAdapter = powerMenu.getAdapter();
        if (nameAdapter != null) {
            MenuListAdapter menuAdapter = (MenuListAdapter) nameAdapter;
            menuAdapter.getItemList().add(nameItem);
            menuAdapter.notifyDataSetChanged();
        }
        final int selectedFilter = preferences.sharedPreferences.getInt("SELECTED_FILTER_TYPE", -1);
        int filterMenuShownFlag = preferences.sharedPreferences.getInt("FILTER_TYPE_DISPLAYED_FIRST_TIME", -1);
        // index must be within the menu's item count
        int index = ((selectedFilter > 0) && (selectedFilter < ((MenuListAdapter) powerMenu.getAdapter()).getItemList().size())) ? selectedFilter : 0;
        powerMenu.setSelectedPosition(index);

        // The category list is read from a config string stored in preferences rather than
        // requested here.
        String config = preferences.sharedPreferences.getString("104", "");
        CategoryListResponse configResponse = CachedConfigRequest.parseConfig(config);
        stopRefreshing();
        if (getActivity() != null) {
            // runOnUiThread runs the updater at once when it is called on the UI thread.
            getActivity().runOnUiThread(new ParentCategoryUpdater(this, configResponse));
        }

        final View filterButton = rootView.findViewById(R.id.ivFilter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                powerMenu.showAsDropDown(v);
            }
        });

        // -1 means the menu has never been shown automatically. It opens once, 700 ms later, and
        // saving the flag makes later visits skip it.
        if (filterMenuShownFlag == -1) {
            try {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            preferences.sharedPreferences.edit().putInt("FILTER_TYPE_DISPLAYED_FIRST_TIME", 1).commit();
                            powerMenu.showAsDropDown(filterButton);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 700);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int pos = llm.findFirstVisibleItemPosition();
                // This acts only once scrolling has settled and llm.findFirstVisibleItemPosition() is past 0, the index
                // where sortAndRefresh puts the ad entry.
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && pos > 0) {
                    if (adapter != null && adapter.adHolder != null && HomeActivity.hasCustomAd()) {
                        // stop the ad video once it has scrolled away
                        AdvertViewHolder adHolder = adapter.adHolder;
                        VideoView videoView = adHolder.adVideo;
                        // prepared is cleared before stopping, so later idle events do not pause
                        // and stop the same player again.
                        if (videoView != null && videoView.prepared) {
                            videoView.prepared = false;
                            videoView.mediaPlayer.pause();
                            videoView.mediaPlayer.stop();
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows the full-screen progress, which ParentCategoryUpdater or onFailure hides.
     */
    @Override
    public void onRequestStarted() {
        if (rootView != null) {
            rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Besides dropping its own references, this empties the adapter's category list and clears the
     * adapter's context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (items != null) {
            items.clear();
            items = null;
        }
        recyclerView = null;
        if (adapter != null) {
            List<Category> adapterItems = adapter.categories;
            if (adapterItems != null) {
                adapterItems.clear();
            }
            adapter.categories = null;
            adapter.context = null;
            adapter = null;
        }
        rootView = null;
        refreshLayout = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Hands the reply to ParentCategoryUpdater on the UI thread, the same path the cached config
     * takes in onViewCreated.
     */
    @Override
    public void onRequestSucceeded(ApiResponse response, int request) {
        stopRefreshing();
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ParentCategoryUpdater(this, response));
        }
    }

    /**
     * Hides the progress without touching the list, so whatever was shown stays.
     */
    @Override
    public void onFailure(ApiError error) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    stopRefreshing();
                    rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * The first call builds the adapter, the vertical linear layout and the spacing. Later calls
     * only notify the existing adapter.
     */
    public final void showItems() {
        int itemSize = items.size();
        stopRefreshing();
        if (items != null && items.size() > 0) {
            rootView.findViewById(R.id.rl_no_content).setVisibility(View.GONE);
            if (adapter == null) {
                adapter = new CategoryListAdapter(getActivity(), items, true);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                int spacing = (int) getResources().getDimension(R.dimen.content_padding_category);
                recyclerView.addItemDecoration(new SpacingDecoration(spacing));

                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        } else {
            rootView.findViewById(R.id.rl_no_content).setVisibility(View.VISIBLE);
            ((TextView) rootView.findViewById(R.id.txt_no)).setText("No data available. pls try later.");
        }
    }
}
