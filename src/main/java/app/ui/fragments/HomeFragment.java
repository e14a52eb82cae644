/*
 * Shows wallpapers in a grid with native ads mixed in, loading the list on a background thread and
 * drawing it back on the UI thread. DataLoadThread replaces wallpapers and then calls populate,
 * which builds the adapter and grid layout on the first load and after that only swaps the items.
 * Loading starts as soon as the view is created, and again two seconds after each refresh.
 * onAdsLoaded puts ads into the list already on screen once ads arrive.
 */
package app.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdManager;
import app.adapter.HomeAdapter;
import app.model.Wallpaper;
import app.home.callbacks.BaseRefreshFragment;

import hd.uhd.live.ui.profile.FavoriteActivity;
import hd.uhd.live.wallpapers.R;

import java.util.ArrayList;
import java.util.List;

import wallpaper.util.AppConfig;
import wallpaper.util.SpacingDecoration;

public class HomeFragment extends BaseRefreshFragment {


    public HomeAdapter adapter;
    /**
     * Starts empty rather than null, and DataLoadThread assigns a whole new list to it.
     * GridSpanLookup reads this same field for span sizes, so it always sees the current
     * reference.
     */
    public List<Wallpaper> wallpapers = new ArrayList<>();
    public RecyclerView recyclerView;
    public GridLayoutManager layoutManager;
    public View rootView;


    public HomeFragment() {
    }
    @Override
    public void refreshData() {
        // A Handler built with no arguments binds to the calling thread's Looper, so refreshData
        // must run on a thread that has one, normally the UI thread.
        Handler handler=new Handler();
        Runnable r=new Runnable() {
            public void run() {
                new DataLoadThread(HomeFragment.this).start();
            }
        };
        // Only the start is delayed by 2000 ms. The load itself runs on DataLoadThread, not on the
        // handler's thread.
        handler.postDelayed(r, 2000);


    }
    @Override
    public void onAdsLoaded() {
        // Acts only once a list is on screen. Before that, the insertAdsForItems call in
        // DataLoadThread places the ads.
        if(adapter != null && adapter.getItemCount() > 0){
            ArrayList<Wallpaper> newWallpapers = NativeAdManager.insertAdsForItems(NativeAdManager.getAdLimit(),wallpapers);
            // A result the same size as the current list is taken to add nothing, so the adapter
            // is left alone. Otherwise the list is refilled in place: for example, 20 wallpapers
            // plus 2 new ads give 22, which differs from 20 and triggers setItems.
            if(newWallpapers.size() > 0 && newWallpapers.size() != wallpapers.size()){
                wallpapers.clear();
                wallpapers.addAll(newWallpapers);
                adapter.setItems(wallpapers);
            }
        }
    }
    /**
     * Runs on the UI thread after each load. It takes the fragment explicitly, uses only its
     * public fields, and needs rootView and recyclerView already set by onCreateView and
     * onViewCreated.
     */
    public static void populate(HomeFragment task) {
        if(task.wallpapers != null && task.wallpapers.size() > 0){
            task.rootView.findViewById(R.id.rl_no_content).setVisibility(View.GONE);
            // The adapter and layout are built once per list view (a recreated view gets them
            // again). Later loads hand the existing adapter the new list.
            if(task.recyclerView.getAdapter() == null) {
                task.adapter = new HomeAdapter(task.getActivity(), task.wallpapers);
                task.recyclerView.setHasFixedSize(true);
                // Uses the same spanCount that GridSpanLookup returns for full-row items, so
                // those items fill exactly one row.
                task.layoutManager=new GridLayoutManager(task.getActivity(), AppConfig.spanCount);
                task.layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                task.layoutManager.setSpanSizeLookup(new GridSpanLookup(task));
                task.recyclerView.setLayoutManager(task.layoutManager);
                int spacing = (int) task.getResources().getDimension(R.dimen.content_padding_recycle);
                task.recyclerView.addItemDecoration(new SpacingDecoration(spacing));
                task.recyclerView.setAdapter(task.adapter);
            }else{
                task.adapter.setItems(task.wallpapers);
            }
            // When the host is FavoriteActivity, an ad load is requested after every non-empty
            // populate.
            if(task.getActivity()!=null && task.getActivity() instanceof FavoriteActivity)
               ((FavoriteActivity)task.getActivity()).loadAd();


        }else{
            // A null or empty list shows the no-content panel with a fixed prompt, and any adapter
            // already on the grid is left as it was.
            String[] resource_text = {"No data available for download. let's download some awesome wallpaper"};

            task.rootView.findViewById(R.id.rl_no_content).setVisibility(View.VISIBLE);
            ((TextView)task.rootView.findViewById(R.id.txt_no)).setText(resource_text[0]);
        }
    }




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

@Override
public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.list);
    rootView.findViewById(R.id.rlSearch).setVisibility(View.GONE);
    rootView.findViewById(R.id.rl_progress).setVisibility(View.VISIBLE);

    // The first load starts right away, and the progress panel shown above stays visible until
    // DataLoadThread hides it on the UI thread.
    new DataLoadThread(HomeFragment.this).start();
}

}
