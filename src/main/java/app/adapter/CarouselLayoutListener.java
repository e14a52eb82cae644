package app.adapter;

import android.content.Context;
import android.view.View;

import hd.uhd.live.ui.home.HomeActivity;

/**
 * Refreshes the home top color once the spotlight carousel has laid out its pages, so the header
 * follows the page that is shown before any scroll happens.
 */
public class CarouselLayoutListener implements View.OnLayoutChangeListener {

    public final HomeAdapter adapter;

    public CarouselLayoutListener(HomeAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Context context = adapter.context;
        // Only a HomeActivity host has a top color to refresh.
        if (context != null && context instanceof HomeActivity) {
            ((HomeActivity) context).updateTopColor();
        }
    }
}
