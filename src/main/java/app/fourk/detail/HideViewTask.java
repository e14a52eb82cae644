package app.fourk.detail;

import android.view.View;

/**
 * Delayed task that sets the given view to GONE. The fragment argument is not stored.
 */
public class HideViewTask implements Runnable {
    public final View view;

    public HideViewTask(FourKDetailFragment fourKDetailFragment, View view2) {
        this.view = view2;
    }

    @Override
    public void run() {
        try {
            this.view.setVisibility(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
