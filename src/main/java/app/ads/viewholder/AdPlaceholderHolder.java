/*
 * Holds a RecyclerView row whose layout supplies a FrameLayout with id fl_adplaceholder, kept
 * public for the adapter to fill.
 */
package app.ads.viewholder;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import hd.uhd.live.wallpapers.R;

public class AdPlaceholderHolder extends RecyclerView.ViewHolder {
    public FrameLayout placeholder;

    public AdPlaceholderHolder(View itemView) {
        super(itemView);

        this.placeholder = (FrameLayout) itemView.findViewById(R.id.fl_adplaceholder);
    }
}
