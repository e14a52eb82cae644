/*
 * Live wallpaper service whose engine shows stored image files as a slideshow with a cross-fade,
 * and asks the server for new images once the configured interval has passed. Image paths come
 * from a '#'-separated preference, with separate keys for preview and installed use, and Glide
 * loads them into screen-sized bitmaps. drawFrame reposts itself every 100 ms while visible and
 * moves to the next image after frameTime/100 ticks. onVisibilityChanged compares the time since
 * the last change with the interval, and when a change is due and the device is online it sends a
 * request that carries the engine in its callback. Non-preview engines also listen on channel 5,
 * and event 10 either reloads the images or resets the stored change time.
 */
package hd.uhd.live.ui.WallChanger;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import app.api.AlneTixRequest;
import g.a.a.database.PrefsManager;
import app.events2.ChannelRegistry;
import app.events2.EventHandler;
import g.a.a.network.BaseApiRequest;
import app.service.WebService;
import app.alnetix.callbacks.WallpaperDownloadCallback;
import wallpaper.util.AppConfig;
import wallpaper.util.AppUtils;

import hd.uhd.live.SplashActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlneTixService extends WallpaperService {

    /**
     * Shared by every engine of this service; while it is true, no engine starts another change
     * request.
     */
    public boolean isChanging = false;

    @Override
    public Engine onCreateEngine() {
        // Preview and installed wallpapers each get their own engine, and the engines share only
        // the service fields.
        return new AlneTixService.WallpaperEngine();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }


    public class WallpaperEngine extends Engine implements EventHandler {
        public PrefsManager settings;
        public AlneTixService wallpaperService = AlneTixService.this;
        /**
         * This engine's last change time. 0 means the value has not yet been read from
         * preferences in onVisibilityChanged.
         */
        public long lastChangeTime = 0L;
        /**
         * Interval in milliseconds, read from AppConfig.intervals by the saved index. It sets both
         * the ticks per image (frameTime/100) and the elapsed time after which a server change is
         * due.
         */
        public int frameTime = 1000;
        public int currentIndex = 0;
        /**
         * Opacity of the current image during the fade; it is reset to 255 on each advance.
         */
        public int alpha = 255;
        /**
         * Bound to the looper of the thread that creates the engine; the drawing runnable always
         * runs on it.
         */
        public final Handler handler = new Handler();
        public boolean shouldChange;
        public Canvas canvas = null;
        /**
         * Bitmaps are appended as each Glide load completes; the list is nulled in onDestroy,
         * which the null checks elsewhere rely on.
         */
        public List<Bitmap> drawables = new ArrayList<Bitmap>();
        public int width;
        public boolean visibleScreen = false;
        public int height;
        /**
         * Ticks since the last advance, raised only by the drawing runnable; calls from elsewhere
         * draw without counting.
         */
        public int count = 0;
        public final Runnable drawing = new Runnable() {
            @Override
            public void run() {
                count++;
                drawFrame();
            }
        };
        {
            // Full physical height is preferred, and when it is not positive the visible height
            // plus the navigation bar height is used instead.
            Resources resources = getApplicationContext().getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();

            width = metrics.widthPixels;
            height = SplashActivity.getRealScreenHeight(getApplicationContext());
            if (height <= 0) {
                height = metrics.heightPixels + AppUtils.getNavigationBarHeight(getApplicationContext());
            }

            settings = PrefsManager.getInstance(getApplicationContext());
        }

        @Override
        public void onCreate(final SurfaceHolder surfaceHolder){

            super.onCreate(surfaceHolder);
            if(isPreview()){
                try {
                    // An index outside AppConfig.intervals, or any other failure, falls back to
                    // the last interval.
                    int i = settings.getDurationPosition();
                    frameTime = AppConfig.intervals[i];
                } catch (Exception e) {
                    e.printStackTrace();
                    frameTime = AppConfig.intervals[AppConfig.intervals.length - 1];
                }
            }else{
                try {
                    int i = settings.getDurationPosition();
                    frameTime = AppConfig.intervals[i];
                } catch (Exception e) {
                    e.printStackTrace();
                    frameTime = AppConfig.intervals[AppConfig.intervals.length - 1];
                }
            }
            if(!isPreview()) {
                // Only the installed engine subscribes, and onDestroy removes it under the same
                // condition.
                ChannelRegistry.getInstance().getChannel(5).addListener(this, 1000);
            }
            // Loads without drawing; the first frames come from onSurfaceChanged and
            // onVisibilityChanged.
            loadBitmaps(false);
            drawables.size();
        }

        /**
         * Restarts the slideshow from index 0 with the paths from the preference for this engine's
         * mode, skipping files that do not exist. With shouldDraw, each bitmap that arrives resets
         * the change times and draws at once.
         */
        public final void loadBitmaps(final boolean shouldDraw) {
            if (drawables != null) {
                drawables.clear();
                currentIndex = 0;
            }

            String urlsCsv = "";
            if(isPreview()) {
                urlsCsv = settings.sharedPreferences.getString(settings.previewUrlsKey, "");
            } else{
                urlsCsv = settings.sharedPreferences.getString(settings.wallpaperUrlsKey, "");
            }

            String[] urls = urlsCsv.split("#");
            for (int i = 0; i < urls.length; i++) {
                File file = new File(urls[i]);
                if(!file.exists()) continue;
                try {
                    BaseRequestOptions<RequestOptions> options = new RequestOptions();
                    // Disk caching only, with the image fitted within the width by height target
                    // size.
                    options.diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true);
                    options.fitCenter();
                    RequestBuilder<Bitmap> request = Glide.with(getApplicationContext().getApplicationContext()).asBitmap();
                    request = request.load(Uri.fromFile(file));
                    request.apply(options).into(new SimpleTarget<Bitmap>(width, height) {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // A load that finishes after onDestroy finds the list null and is
                            // dropped.
                            if (drawables != null) {
                                drawables.add(resource);
                                if (shouldDraw) {
                                    // Zero makes the next onVisibilityChanged reread the stored
                                    // time after settings resets it.
                                    lastChangeTime = 0;
                                    settings.resetChangeTime();
                                    drawFrame();

                                }
                            }
                        }
                    });
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Drawing keeps using the width and height measured when the engine was built, not the
            // values passed here.
            drawFrame();
        }

        @Override
        public void onDestroy(){
            super.onDestroy();
            visibleScreen = false;
            if(!isPreview()) {
                ChannelRegistry.getInstance().getChannel(5).removeListener(this);
            }
            // Stops the tick loop so no frame runs after destruction.
            handler.removeCallbacks(drawing);
            if(drawables != null) {
                drawables.clear();
                drawables = null;
                AppUtils.runGarbageCollection(true);
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visibleScreen = false;
            // The canvas can no longer be locked, so the loop is stopped until the engine becomes
            // visible again.
            handler.removeCallbacks(drawing);

        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            visibleScreen = visible;
            if (visible) {
                if(isPreview()) {
                    try {
                        int i = settings.getDurationPosition();
                        frameTime = AppConfig.intervals[i];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    try {
                        int i = settings.getDurationPosition();
                        frameTime = AppConfig.intervals[i];
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    drawables.size();
                }
                // Restarts the 100 ms tick loop.
                drawFrame();

                long currTime = Calendar.getInstance().getTimeInMillis();
                // Read once per engine, from separate keys for preview and installed use.
                if(lastChangeTime == 0) {
                    if (isPreview()) {
                        lastChangeTime = PrefsManager.getInstance(getApplicationContext()).sharedPreferences.getLong("Last_Auto_Change_Time_Temp", 0L);
                    } else {
                        lastChangeTime = PrefsManager.getInstance(getApplicationContext()).sharedPreferences.getLong("Last_Auto_Change_Time", 0L);
                    }
                }
                // For example, with frameTime 60000, a last change at 1000000 ms and the current
                // time at 1070000 ms, 70000 > 60000 means a change is due.
                if (currTime - lastChangeTime > frameTime){
                    shouldChange = true;
                } else{
                    shouldChange = false;
                }
                isPreview();
                if(shouldChange && AppUtils.isOnline(AlneTixService.this)) {
                    settings = PrefsManager.getInstance(getApplicationContext());
                    String wallpaperList = "";
                    if(isPreview()){
                        wallpaperList = settings.getPreviewCategory();
                    } else {
                        wallpaperList = settings.sharedPreferences.getString("AUTO_CATEGORY", "");
                    }
                    Log.i("isImageLoading", "AlneTixChanges: "+ isChanging);
                    // Needs a non-empty category and no change already in progress; isChanging is
                    // set before the request is sent.
                    if(!TextUtils.isEmpty(wallpaperList) && !isChanging) {
                        isChanging = true;
                        WebService webService = new WebService(AlneTixService.this);
                        // Sends the ids stored as already-used auto wallpapers along with the
                        // category and the preview flag.
                        String shownWallpaperIds = settings.getAutoWallpaperIds();
                        webService.callback = new WallpaperDownloadCallback(this);
                        BaseApiRequest request = new AlneTixRequest(webService.context, wallpaperList, shownWallpaperIds, isPreview(), webService);
                        request.statusCode = 119;
                        request.execute();
                    }
                }
            }
            else {
                // Stops the loop, and visibleScreen being false also keeps drawFrame from posting
                // it again.
                handler.removeCallbacks(drawing);
            }
        }

        /**
         * One tick: advances after frameTime/100 ticks, fades during the last ten, and reschedules
         * itself. With frameTime 5000 there are 50 ticks per image; counts up to 40 draw the
         * current image at full opacity, and counts 41 to 49 fade its alpha through 229, 203, 177
         * and so on down to 21 over the next image.
         */
        public final void drawFrame() {
            try {
                if (drawables != null && drawables.size() > 0) {
                    final SurfaceHolder holder = getSurfaceHolder();
                    canvas = null;
                    try {
                        canvas = holder.lockCanvas();
                        // Clears the previous frame so transparent areas do not keep old pixels.
                        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        if (count >= (frameTime / 100)) {
                            currentIndex++;
                            count = 0;
                            alpha = 255;
                            // Wraps back to the first image after the last one.
                            if (currentIndex >= drawables.size()) {
                                currentIndex = 0;
                            }
                        }
                        Bitmap nextBitmap;
                        Paint paint = new Paint();
                        paint.setColor(Color.BLACK);
                        if (((frameTime / 100) - count) >= 10) {
                            paint.setAlpha(255);
                            Bitmap bitmap = drawables.get(currentIndex);
                            // Images shorter than height - 20 are centred on both axes, and taller
                            // ones are centred only horizontally and placed at the top. For
                            // example, a 1080x720 image on a 1080x2340 screen is drawn at (0,
                            // 810).
                            if (bitmap.getHeight() < (height - 20)) {
                                canvas.drawBitmap(bitmap, (width / 2) - (bitmap.getWidth() / 2), (height / 2) - (bitmap.getHeight() / 2), paint);
                            } else {
                                canvas.drawBitmap(bitmap, (width / 2) - (bitmap.getWidth() / 2), 0, paint);
                            }
                        } else {
                            // Cross-fade: draw the next bitmap, then the current one on top with decreasing alpha
                            if (currentIndex >= (drawables.size() - 1)) {
                                // The last image fades into the first, so the slideshow loops.
                                nextBitmap = drawables.get(0);
                            } else {
                                nextBitmap = drawables.get(currentIndex + 1);
                            }
                            shouldChange = true;
                            if (nextBitmap.getHeight() < (height - 20)) {
                                canvas.drawBitmap(nextBitmap, (width / 2) - (nextBitmap.getWidth() / 2), (height / 2) - (nextBitmap.getHeight() / 2), null);
                            } else {
                                canvas.drawBitmap(nextBitmap, (width / 2) - (nextBitmap.getWidth() / 2), 0, null);
                            }
                            alpha = (int) (alpha - 25.5);
                            paint.setAlpha(alpha);
                            Bitmap bitmap = drawables.get(currentIndex);
                            if (bitmap.getHeight() < (height - 20)) {
                                canvas.drawBitmap(bitmap, (width / 2) - (bitmap.getWidth() / 2), (height / 2) - (bitmap.getHeight() / 2), paint);
                            } else {
                                canvas.drawBitmap(bitmap, (width / 2) - (bitmap.getWidth() / 2), 0, paint);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (canvas != null)
                                holder.unlockCanvasAndPost(canvas);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Removing first keeps calls from several places from starting parallel loops, and
                // there is at most one pending tick.
                handler.removeCallbacks(drawing);
                if (visibleScreen)
                    handler.postDelayed(drawing, 100);
            }catch(Throwable e){
                throw e;
            }
        }

        /**
         * Taps and other commands are not acted on, and the extras are returned unchanged.
         */
        @Override
        public Bundle onCommand(final String action, final int x, final int y, final int z,
                                final Bundle extras, final boolean resultRequested) {
            "android.wallpaper.tap".equals(action);
            return extras;
        }

        @Override
        public int handle(int eventId, Object param) {
            if (eventId == 10) {
                String prevFilePath = AppUtils.getAutoFolderPath()+"/"+ AppConfig.WALLPAPER_FILE_NAME;

                File prevFile = new File(prevFilePath);
                if(prevFile.exists()) {
                    loadBitmaps(true);
                } else {
                    lastChangeTime = 0;
                    Log.i("LastAutoChangedTime", "Reset LastAutoChangedTime:::0");

                    settings.sharedPreferences.edit()
                            .putLong("Last_Auto_Change_Time", 0)
                            .commit();
                }
            }
            return 0;
        }
    }


}
