package hd.uhd.live.CustomView;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.dialog.PagerAdapterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView that shows one item per page: every item fills the pager along the scroll
 * direction (PagerAdapterWrapper), a fling or drag settles on a single page, and the page
 * listeners hear about each change of the settled page.
 */
public class RecyclerViewPager extends RecyclerView {

    public List<OnPageChangedListener> onPageChangedListeners = new ArrayList<>();

    public PagerAdapterWrapper wrapperAdapter;

    /**
     * Speed of smoothScrollToPosition: the time one inch of scrolling takes.
     */
    public float millisecondsPerInch = 100f;

    /**
     * The page a smooth scroll was last sent to; it stands for the current page while no page is
     * laid out.
     */
    public int smoothScrollTargetPosition = 0;

    /**
     * The settled page the listeners were last told about.
     */
    public int currentPage = 0;

    public RecyclerViewPager(Context context) {
        this(context, null);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        new PagerSnapHelper().attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    int newPage = getCurrentPosition();
                    if (newPage >= 0 && newPage != currentPage) {
                        int oldPage = currentPage;
                        currentPage = newPage;
                        if (onPageChangedListeners != null) {
                            for (OnPageChangedListener listener : new ArrayList<>(onPageChangedListeners)) {
                                listener.onPageChanged(oldPage, newPage);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setAdapter(Adapter adapter) {
        wrapperAdapter = adapter == null ? null : new PagerAdapterWrapper(this, adapter);
        currentPage = 0;
        smoothScrollTargetPosition = 0;
        super.setAdapter(wrapperAdapter);
    }

    public void setMillisecondsPerInch(float millisecondsPerInch) {
        this.millisecondsPerInch = millisecondsPerInch;
    }

    /**
     * The page whose centre is nearest the pager's centre.
     */
    public int getCurrentPosition() {
        int position = NO_POSITION;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null && getChildCount() > 0) {
            boolean horizontal = layoutManager.canScrollHorizontally();
            int center = horizontal ? getWidth() / 2 : getHeight() / 2;
            int nearest = Integer.MAX_VALUE;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int childCenter = horizontal ? (child.getLeft() + child.getRight()) / 2 : (child.getTop() + child.getBottom()) / 2;
                int distance = Math.abs(childCenter - center);
                if (distance < nearest) {
                    nearest = distance;
                    position = getChildAdapterPosition(child);
                }
            }
        }
        if (position < 0) {
            position = smoothScrollTargetPosition;
        }
        return position;
    }

    @Override
    public void smoothScrollToPosition(int position) {
        smoothScrollTargetPosition = position;
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    return millisecondsPerInch / displayMetrics.densityDpi;
                }
            };
            scroller.setTargetPosition(position);
            layoutManager.startSmoothScroll(scroller);
        } else {
            super.smoothScrollToPosition(position);
        }
    }

    public interface OnPageChangedListener {
        void onPageChanged(int oldPosition, int newPosition);
    }
}
