package app.ads.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyAdHolder extends RecyclerView.ViewHolder {

    /**
     * Protected, so only subclasses can build it, with the item view their adapter inflated.
     */
    protected EmptyAdHolder(View itemView) {
        super(itemView);
    }
}
