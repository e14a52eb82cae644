/*
 * Wraps another RecyclerView adapter so its items can be shown as full pages in a
 * RecyclerViewPager. Nearly every adapter call is passed straight to wrappedAdapter.
 * onBindViewHolder adds one step: it stretches the bound item view to fill the pager along the
 * axis its layout manager scrolls. Data observers are registered on both this adapter and the
 * wrapped one, so change notifications raised by the wrapped adapter reach the RecyclerView
 * directly.
 */
package app.ui.dialog;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import hd.uhd.live.CustomView.RecyclerViewPager;

public class PagerAdapterWrapper<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public RecyclerView.Adapter<VH> wrappedAdapter;

    public final RecyclerViewPager pager;

    public PagerAdapterWrapper(RecyclerViewPager recyclerViewPager, RecyclerView.Adapter<VH> adapter) {
        super();
        this.wrappedAdapter = adapter;
        this.pager = recyclerViewPager;

        // Calls the override below, which also sets the flag on the wrapped adapter. The wrapped
        // adapter must have no observers yet, for example it must not already be set on a
        // RecyclerView, or the base class throws.
        setHasStableIds(adapter.hasStableIds());
    }

    @Override
    public int getItemCount() {
        return wrappedAdapter.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return wrappedAdapter.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrappedAdapter.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        wrappedAdapter.onBindViewHolder(holder, position);
        // each page fills the pager along its scrolling direction
        View itemView = holder.itemView;
        ViewGroup.LayoutParams lp;
        // Without params, the view fills both directions. Otherwise only the scrolling axis
        // changes: a 200x300 item in a horizontal pager gets width MATCH_PARENT and keeps height
        // 300.
        if (itemView.getLayoutParams() == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            lp = itemView.getLayoutParams();
            // Needs the pager's layout manager to be set before items are bound.
            if (pager.getLayoutManager().canScrollHorizontally()) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
        itemView.setLayoutParams(lp);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrappedAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        wrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(VH holder) {
        return wrappedAdapter.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        wrappedAdapter.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(VH holder) {
        wrappedAdapter.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(VH holder) {
        wrappedAdapter.onViewRecycled(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // Registered on both adapters so notify calls made on either one reach the observer;
        // unregister mirrors this to keep the two lists in step.
        super.registerAdapterDataObserver(observer);
        wrappedAdapter.registerAdapterDataObserver(observer);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Checked before either adapter is touched, so a refused change leaves both flags as they
        // were.
        if (hasObservers()) {
            throw new IllegalStateException("Cannot change whether this adapter has "
                    + "stable IDs while the adapter has registered observers.");
        }
        super.setHasStableIds(hasStableIds);
        wrappedAdapter.setHasStableIds(hasStableIds);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrappedAdapter.unregisterAdapterDataObserver(observer);
    }
}
