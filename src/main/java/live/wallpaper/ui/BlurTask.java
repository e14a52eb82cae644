/*
 * Thread used below API 23 that blurs one bitmap with radius 25 and then, on the UI thread, sets
 * the result as the background of the owning listener's image view.
 */
package live.wallpaper.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import wallpaper.util.AppUtils;

public class BlurTask extends Thread {
    public final BlurRequestListener owner;

    public final Bitmap bitmap;


    public BlurTask(BlurRequestListener owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        super.run();
        try {

            // The blur runs here, off the UI thread; only the view update is posted back.
            Bitmap blurred = AppUtils.blurBitmap(bitmap, 25, owner.activity);
            owner.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BitmapDrawable d = new BitmapDrawable(owner.activity.getResources(), blurred);
                        owner.imageView.setBackground(d);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
