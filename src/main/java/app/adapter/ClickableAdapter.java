/*
 * Gives RecyclerView adapters an optional press-and-release click. When the remote config's
 * clickAnimation is 1, bindTouch puts a TouchHandler on an item view. The handler shrinks the view
 * on press and restores it on release or cancel. After a short press it posts a ClickRunnable that
 * calls the item's ItemClickListener 100 ms later. The adapter-wide touchActive flag is shared by
 * all handlers and lets a release pass without a click.
 */
package app.adapter;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.ItemClickListener;
import wallpaper.util.AppUtils;

import hd.uhd.live.EverPicApplication;

import java.util.Calendar;

public abstract class ClickableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Shared by every TouchHandler of this adapter. If it is true when UP arrives, that release
     * produces no click, and each event type clears it.
     */
    public boolean touchActive = false;

    /**
     *
     * @param position : position of the element
     * @param data  : data of the element in some type
     * @param itemClickListener : pass this if views should have delayed click action.
     * @return true if a delayed touch listener was set on the view
     */
    public boolean bindTouch(final View view, final int position, final Object data, final ItemClickListener itemClickListener){


        // Resets the scale so that a recycled view left shrunk by an earlier press starts at full
        // size.
        if(view!=null) {
            view.setScaleX(1);
            view.setScaleY(1);
        }

        boolean applyDelayedTouch = false;
        try{
            // A parse failure, missing config or thrown Error leaves this false, and the caller
            // then falls back to a plain click listener.
            applyDelayedTouch = Integer.parseInt(EverPicApplication.instance.getConfig().clickAnimation) == 1;
        }catch (Exception | Error e){

        }

        if(applyDelayedTouch && view !=null) {
            try {
                // Replacing the listener on each bind makes the handler carry the current position
                // and data of a recycled view.
                view.setOnTouchListener(new TouchHandler(this, position, view, itemClickListener, data));
                return true;
            }catch (Exception | Error e){

            }
        }

        return false;
    }

    class TouchHandler implements View.OnTouchListener {

        private final ClickableAdapter adapter;
        private final int position;
        private final View view;
        private final ItemClickListener itemClickListener;
        private final Object data;
        private boolean clicked;
        public long pressTime;

        public TouchHandler(ClickableAdapter adapter, int position, View view, ItemClickListener itemClickListener, Object data) {
            this.adapter = adapter;
            this.position = position;
            this.view = view;
            this.itemClickListener = itemClickListener;
            this.data = data;
            this.clicked = false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                event.getAction();
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        this.clicked = false;
                        adapter.touchActive = false;
                        // Wall-clock time of the press. clicked is reset so this press can fire
                        // one click.
                        pressTime = Calendar.getInstance().getTimeInMillis();
                        AppUtils.animateScaleDown(view);
                        break;

                    case MotionEvent.ACTION_UP:

                        AppUtils.animateScaleUp(view);

                        if (adapter.touchActive) {
                            adapter.touchActive = false;
                            return true;
                        }


                        adapter.touchActive = false;

                        // calculate press time
                        long pressDuration = Calendar.getInstance().getTimeInMillis() - pressTime;

                        // Only presses shorter than 500 ms click. A press down at 1000 ms and up
                        // at 1350 ms gives 350 and posts the click; up at 1600 ms gives 600 and
                        // nothing happens.
                        if (pressDuration < 500){

                            // Handler() uses the looper of the thread delivering touch events, so
                            // the click runs on that thread 100 ms after release.
                            new Handler().postDelayed(new ClickRunnable(this), 100);

                        }

                        break;

                    case MotionEvent.ACTION_CANCEL:

                        AppUtils.animateScaleUp(view);
                        adapter.touchActive = false;
                        break;
                }
            }catch (Exception | Error e){

            }
            // Always consuming the event keeps the view's own click handling from seeing these
            // touches, so clicks come only from ClickRunnable.
            return true;
        }

        private class ClickRunnable implements Runnable {

            private final TouchHandler touchHandler;

            ClickRunnable(TouchHandler touchHandler) {
                this.touchHandler = touchHandler;
            }

            @Override
            public void run() {
                // The clicked flag keeps one press from delivering onItemClick twice. It is reset
                // on the next ACTION_DOWN.
                if(this.touchHandler.clicked){
                    return;
                }
                this.touchHandler.clicked = true;
                if(this.touchHandler.itemClickListener!=null)
                    this.touchHandler.itemClickListener.onItemClick(this.touchHandler.view, this.touchHandler.position, this.touchHandler.data);
            }
        }

    }


}
