/*
 * Handles page changes on a carousel pager that belongs to a HomeAdapter card. It logs each move,
 * resets the pager speed on the first page, and restarts the adapter's auto-scroll.
 */
package app.adapter;

import android.util.Log;

import hd.uhd.live.CustomView.RecyclerViewPager;

public class SpotlightPageListener implements RecyclerViewPager.OnPageChangedListener {

    public final HomeAdapter adapter;
    public final HomeAdapter.CarouselHolder holder;

    public SpotlightPageListener(HomeAdapter adapter, HomeAdapter.CarouselHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }


    @Override
    public void onPageChanged(int oldPosition, int newPosition) {
        Log.d("test", "oldPosition:" + oldPosition + " newPosition:" + newPosition);
        // Only arriving at page 0 changes the pager speed. Other pages keep whatever speed was set
        // before.
        if (newPosition == 0) {
            holder.pager.setMillisecondsPerInch(100.0F);
        }
        adapter.startAutoScroll();
    }
}
