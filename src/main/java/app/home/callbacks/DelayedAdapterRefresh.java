/*
 * Schedules a one-off refresh of the popular, live and 4D fragments of the home activity after a
 * given delay. Each fragment that exists has its adapter notified of changed data. Its paging
 * marker is then reset to one past its current list size. Missing fragments or adapters are
 * skipped, and any exception is printed rather than thrown.
 */
package app.home.callbacks;

import android.os.Handler;

import hd.uhd.live.ui.home.HomeActivity;

public class DelayedAdapterRefresh implements Runnable {

    public final HomeActivity activity;
    public final int delayMillis;

    public DelayedAdapterRefresh(HomeActivity activity, int delayMillis) {
        this.activity = activity;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        // A Handler built without arguments binds to the calling thread's Looper. So run must be
        // called on a thread that has one, and the delayed work runs on that same thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Notify each adapter's observers of a data change
                    if (activity.popularFragment != null) {
                        if (activity.popularFragment.adapter != null) {
                            activity.popularFragment.adapter.notifyDataSetChanged();
                        }
                        // The threshold is reset even when the adapter is null. Example: 20
                        // wallpapers give a threshold of 21.
                        activity.popularFragment.loadThreshold = activity.popularFragment.wallpapers.size() + 1;
                    }
                    if (activity.liveFragment != null) {
                        if (activity.liveFragment.adapter != null) {
                            activity.liveFragment.adapter.notifyDataSetChanged();
                        }
                        activity.liveFragment.loadThreshold = activity.liveFragment.wallpapers.size() + 1;
                    }
                    if (activity.fourDFragment != null) {
                        if (activity.fourDFragment.adapter != null) {
                            activity.fourDFragment.adapter.notifyDataSetChanged();
                        }
                        // The 4D fragment uses its items list and itemsOffset field instead of
                        // wallpapers and loadThreshold, with the same one-past-size rule.
                        activity.fourDFragment.itemsOffset = activity.fourDFragment.items.size() + 1;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, delayMillis);
    }
}
