package app.fourk.detail;

import android.view.View;

/**
 * Sets the stored view to GONE on any click, whichever view was clicked. The fragment argument is
 * not stored.
 */
public class HideViewOnClick implements View.OnClickListener {
    public final View view;

    public HideViewOnClick(FourKDetailFragment fourKDetailFragment, View view2) {
        this.view = view2;
    }

    @Override
    public void onClick(View view2) {
        try {
            this.view.setVisibility(8);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
