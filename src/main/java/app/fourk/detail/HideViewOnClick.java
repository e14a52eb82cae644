/*
 * Click listener that sets the view given at construction to GONE; the fragment argument is not
 * kept.
 */
package app.fourk.detail;

import android.view.View;

public class HideViewOnClick implements View.OnClickListener {
    public final View view;

    public HideViewOnClick(FourKDetailFragment fourKDetailFragment, View viewToHide) {
        this.view = viewToHide;
    }

    @Override
    public void onClick(View clickedView) {
        try {
            this.view.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
