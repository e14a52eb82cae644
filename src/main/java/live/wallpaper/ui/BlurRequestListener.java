/*
 * Glide request listener that turns a loaded bitmap into a blurred background for an image view on
 * the detail activity. On API 23 and up it blurs on the callback thread and posts the result to
 * the UI thread. Below that it hands the bitmap to a BlurTask thread, which does the same work
 * through this listener's activity and view. Both callbacks return false, so Glide still passes
 * the result or failure on to the request's target.
 */
package live.wallpaper.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import hd.uhd.live.ui.LiveVideo.LiveVideoDetailActivity;

import wallpaper.util.AppUtils;

public class BlurRequestListener implements RequestListener {
    public final LiveVideoDetailActivity activity;
    public final ImageView imageView;

    public BlurRequestListener(LiveVideoDetailActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        // Returning false leaves failure handling to Glide, and no background is set.
        return false;
    }

    @Override
    public boolean onResourceReady(Object objBitmap, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        // The raw listener type hands over an Object, but the fragment builds this request with
        // asBitmap, so the resource is a Bitmap.
        Bitmap bitmap = (Bitmap)objBitmap;
        if (bitmap != null) {
            try {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Context context = activity.getApplicationContext();
                    // Glide calls back on its worker thread: blur there, show on the UI thread.
                    Bitmap blurred = AppUtils.blurBitmap(bitmap, 25, context);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setBackground(new BitmapDrawable(context.getResources(), blurred));
                        }
                    });

                } else {
                    BlurTask task = new BlurTask(this, bitmap);
                    task.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error er) {
                er.printStackTrace();
            }
        }

        return false;
    }

}
