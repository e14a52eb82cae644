package app.ui.fragments;

import android.app.Activity;
import android.view.View;

import app.ads.NativeAdManager;
import wallpaper.util.AppUtils;
import hd.uhd.live.wallpapers.R;

/**
 * Loads the download list off the main thread, then hands the result to the fragment on the UI
 * thread.
 */
public class DataLoadThread extends  Thread{
    public final HomeFragment task;
    public DataLoadThread(HomeFragment homeFragment){
        this.task=homeFragment;
    }
    @Override
    public void run(){
        super.run();
        // The activity is read once: the fragment may leave it while the list loads.
        final Activity activity = task.getActivity();
        try{
            // Leaves without touching the fragment once its activity is gone or finishing.
            if(activity==null || activity.isFinishing())
                return;
            // The field is replaced by the list returned with ads inserted, not filled in place,
            // so the list the adapter shows is never changed off the UI thread.
            task.wallpapers = NativeAdManager.insertAdsForItems( NativeAdManager.getAdLimit(),AppUtils.getDownloadList(activity));
        }catch(Exception e){
            e.printStackTrace();
        }
        // View changes must run on the UI thread; this step runs even when loading threw.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try{
                    task.rootView.findViewById(R.id.rl_progress).setVisibility(View.GONE);
                    HomeFragment.populate(task);
                    task.stopRefreshing();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }
}
