package app.ads.viewholder;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyAdHolder extends RecyclerView.ViewHolder {

    /**
     * Protected, so only subclasses can build it, and no item view is passed.
     */
    protected EmptyAdHolder() {
        super(null);
    }
}
