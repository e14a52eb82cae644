/*
 * Tracks the scroll state of the spotlight list. It records whether a drag is in progress and,
 * each time scrolling comes to rest, asks the hosting home screen to refresh its top color.
 */
package app.adapter;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import hd.uhd.live.ui.home.HomeActivity;

public class SpotlightScrollListener extends RecyclerView.OnScrollListener {

    public final HomeAdapter adapter;
    /**
     * Set true when a drag starts and false on idle. Settling leaves it unchanged, so a fling
     * after a drag still reads true until the list stops.
     */
    public boolean dragging = false;

    public SpotlightScrollListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                System.out.println("Spotlight Scroll SCROLL_STATE_IDLE ::::" + dragging);
                dragging = false;
                Context context = adapter.context;
                // Only a HomeActivity host is refreshed; for any other context the idle state just
                // clears the flag. The instanceof test is also false for null.
                if (context != null && context instanceof HomeActivity) {
                    ((HomeActivity) context).updateTopColor();
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                dragging = true;
                System.out.println("Spotlight Scroll SCROLL_STATE_DRAGGING ::::" + dragging);
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                System.out.println("Spotlight Scroll SCROLL_STATE_SETTLING ::::" + dragging);
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }
}
