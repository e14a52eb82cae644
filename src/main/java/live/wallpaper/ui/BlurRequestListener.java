package live.wallpaper.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import hd.uhd.live.ui.LiveVideo.LiveVideoDetailActivity;

/**
 * Glide listener that shows a blurred copy of the loaded bitmap behind the detail screen. Both
 * callbacks return false, so Glide still delivers the result to its target.
 */
public class BlurRequestListener implements RequestListener {
    public final LiveVideoDetailActivity activity;
    public final ImageView imageView;

    public BlurRequestListener(LiveVideoDetailActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object objBitmap, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Bitmap bitmap = (Bitmap)objBitmap;
        if (bitmap != null) {
            try {


                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Context context = activity.getApplicationContext();
                    e.h.a.a_2 blurBuilder = new e.h.a.a_2(context);
                    blurBuilder.b = bitmap;
                    blurBuilder.b(25f);
                    blurBuilder.f = true;
                    blurBuilder.c(imageView);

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
