/*
 * Common base for the app's ViewHolders, adding nothing beyond RecyclerView.ViewHolder.
 */
package app.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseHolder extends RecyclerView.ViewHolder {

    public BaseHolder(View itemView) {
        super(itemView);
    }
}
