/*
 * A click listener that sets the target view to GONE on any click; the fragment argument is
 * accepted but not stored.
 */
package app.ui.home;

import android.view.View;

public class HideViewOnClickListener implements View.OnClickListener {
    public final View target;

    public HideViewOnClickListener(final FourDDetailFragment fourDDetailFragment, final View target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        try {
            this.target.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
