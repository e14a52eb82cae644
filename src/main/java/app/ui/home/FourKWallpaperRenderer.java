/*
 * Draws one or more image layers with OpenGL ES 2.0 as a parallax wallpaper whose camera shifts
 * with device tilt and horizontal scroll. Callers feed tilt through setTilt and scroll through
 * setScrollEnabled. A single-thread scheduler runs updateTask every 16 ms: it eases each layer
 * towards its target, drains the offset queue, posts Offset events and asks the callback to
 * render. On the GL thread, onSurfaceChanged sets up the projections, and onDrawFrame loads and
 * crops bitmaps into TextureQuads when a reload is flagged, then places a look-at camera per
 * layer. The position, target and offset arrays are shared between these threads without locking.
 */
package app.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import app.model.ParallaxWallpaper;
import app.wallpaper.core.util.Analytics;
import wallpaper.util.AppUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import gl.render.TextureQuad;

import hd.uhd.live.EverPicApplication;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class FourKWallpaperRenderer implements GLSurfaceView.Renderer {
    public boolean isPreview = false;

    // Event posted on the EventBus whenever a layer's camera position moves; x and y are clamped
    // to -1..1.
    public static class Offset {
        public final float x;
        public final float y;

        public Offset(float x, float y) {
            this.x = x > 1 ? 1 : (x < -1 ? -1 : x);
            this.y = y > 1 ? 1 : (y < -1 ? -1 : y);
        }
    }
    public String logTag = "FourKLiveWallpaperRenderer";
    public final Context context;

    /**
     * Per-layer movement type: 0 moves the camera with the tilt, and any other value moves it
     * against the tilt (see setTilt).
     */
    public int[] layerTypes;
    public String[] layerPaths;
    public int layerCount = 0;
    /**
     * Per-layer scroll offset as read by onDrawFrame: 0.5 centres the view, while 0 and 1 shift it
     * by +scrollRange and -scrollRange; every entry starts at 0.
     */
    public float[] offsets;
    /**
     * Current camera shift of each layer, eased towards targetX/targetY by updateTask.
     */
    public float[] positionX;
    public float[] positionY;
    public float[] targetX;
    public float[] targetY;

    /**
     * One 4x4 column-major matrix per layer; onSurfaceChanged gives all the projections the same
     * values.
     */
    public float[][] mvpMatrices;
    public float[][] viewMatrices;
    public float[][] projectionMatrices;
    public TextureQuad[] textures;

    /**
     * Per-layer divisor applied to the tilt target, so a scale of 2 halves how far that layer
     * moves.
     */
    public float[] layerScales;

    public float aspectRatio;
    public int viewHeight;
    /**
     * Width over height of the last cropped bitmap; cropBitmap only updates it when the 4K resize
     * setting is on.
     */
    public float imageAspect;
    /**
     * Zoom factor set by updateScale; any amount above 1 leaves spare width, which becomes
     * scrollRange.
     */
    public float scale;

    public ScheduledFuture<?> scheduledTask;
    public final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    public RenderRequester callback;
    /**
     * When set, the next onDrawFrame reloads every layer's bitmap before drawing.
     */
    public boolean needsTextureReload;

    public float speed = 1f;
    // Filled on the UI thread (setScrollEnabled) and polled by the scheduler thread.
    public Queue<Float> pendingOffsets = new ConcurrentLinkedQueue<>();

    public float defaultOffset = 0.5f;
    public boolean scrollEnabled = true;
    public boolean isDefaultWallpaper;
    /**
     * Tilt amplitude set by setDepth; updateTask also divides positions by it to build Offset
     * events.
     */
    public float depth;
    public float cameraZ;
    public float scrollRange;
    /**
     * Number of easing steps: each tick covers 1/delay of the remaining distance, so larger values
     * make layers arrive more slowly.
     */
    public int delay = 3;
    // Moves every layer a step of 1/delay towards its tilt target and applies queued scroll offsets.
    public final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            float offsetX = 0;
            boolean dirty = false;
            // Only one queued offset is taken per tick, so several queued values are applied on
            // successive ticks.
            Float queued = pendingOffsets.poll();
            if (queued != null) {
                offsetX = queued;
                dirty = true;
            }
            for (int i = 0; i < layerCount; i++) {
                // Easing stops once both axes are within 0.0001 of the target, so layers at rest
                // post no events.
                if (Math.abs(positionX[i] - targetX[i]) > 0.0001 || Math.abs(positionY[i] - targetY[i]) > 0.0001) {
                    // Example: with delay 3, position 0 and target 0.03, the steps are 0.01, then
                    // about 0.0067, then about 0.0044, shrinking geometrically.
                    float moveByX = (targetX[i] - positionX[i]) / ((float) delay * 1);
                    float moveByY = (targetY[i] - positionY[i]) / ((float) delay * 1);
                    positionX[i] += moveByX;
                    positionY[i] += moveByY;
                    // Dividing by depth turns the shift into a fraction of the tilt range, which
                    // Offset clamps to -1..1.
                    EventBus.getDefault().post(new Offset(positionX[i] / depth, positionY[i] / depth));
                    dirty = true;
                }
                // A queued offset is copied to every layer.
                if (offsetX != 0) {
                    offsets[i] = offsetX;
                    dirty = true;
                }
            }
            // A frame is requested only when something changed, so idle ticks cost no drawing.
            if (dirty) {
                callback.requestRender();
            }
        }
    };

    /**
     * Called from the scheduler thread in updateTask and from the setters and GL callbacks in this
     * class.
     */
    public interface RenderRequester {
        void requestRender();
    }

    // One image that moves with the tilt at full depth (the 4K wallpaper).
    public static final int[] DEFAULT_LAYERS = {0};
    public static final float[] DEFAULT_DEPTHS = {1f};

    /**
     * Renders the given image files as layers, without the 4D folder prefix: each path is used as
     * it is. layerTypes and layerScales need one entry per path (see setTilt).
     */
    public FourKWallpaperRenderer(final Context context, int[] layerTypes, String[] paths,
                                  float[] layerScales, RenderRequester callback, boolean isPreview) {
        this.context = context;
        this.callback = callback;
        this.isPreview = isPreview;
        this.layerTypes = layerTypes;
        this.layerPaths = paths;
        layerCount = paths.length;
        offsets = new float[layerCount];
        positionX = new float[layerCount];
        positionY = new float[layerCount];
        targetX = new float[layerCount];
        targetY = new float[layerCount];
        mvpMatrices = new float[layerCount][16];
        projectionMatrices = new float[layerCount][16];
        viewMatrices = new float[layerCount][16];
        textures = new TextureQuad[layerCount];
        this.layerScales = layerScales;
    }

    /**
     * Prefixes each layer path with its category folder, rewriting wallpaper.layers in place. It
     * then parses the comma-separated movements and speedDivision strings into layer types and
     * scales.
     */
    public FourKWallpaperRenderer(final Context context,
                                  final ParallaxWallpaper wallpaper,
                                  RenderRequester callback, boolean isPreview) {
        this.context = context;
        this.callback = callback;
        this.isPreview = isPreview;

        String[] layers = wallpaper.layers;
        String folderPath = AppUtils.getCategoryFolderPath(wallpaper.id) + "/";
        for (int i = 0; i < layers.length; i++) {
            String path = layers[i];
            // Paths that already contain the folder are left alone, so a second construction does
            // not double the prefix.
            if (!path.contains(folderPath)) {
                layers[i] = folderPath + path;
            }
        }

        String[] movements = wallpaper.movements.split(",");
        int[] types = new int[movements.length];
        for (int i = 0; i < movements.length; i++) {
            // A non-numeric entry throws NumberFormatException out of the constructor.
            types[i] = Integer.parseInt(movements[i]);
        }

        String[] speeds = wallpaper.speedDivision.split(",");
        float[] scales = new float[speeds.length];
        for (int i = 0; i < speeds.length; i++) {
            scales[i] = Float.parseFloat(speeds[i]);
        }
        // types and scales are sized by their own strings, not by the layer count; setTilt reads
        // both by layer index, so each needs at least one entry per layer.
        layerTypes = types;
        layerPaths = layers;
        layerCount = layers.length;
        offsets = new float[layerCount];
        positionX = new float[layerCount];
        positionY = new float[layerCount];
        targetX = new float[layerCount];
        targetY = new float[layerCount];
        mvpMatrices = new float[layerCount][16];
        projectionMatrices = new float[layerCount][16];
        viewMatrices = new float[layerCount][16];
        textures = new TextureQuad[layerCount];
        layerScales = scales;
    }

    /**
     * Any running ticker is cancelled first, so repeated calls do not stack schedules. Ticks start
     * at once and repeat every 16 ms, about 60 times a second. After release the scheduler is shut
     * down, and scheduling throws RejectedExecutionException.
     */
    public void start() {
        stopUpdates();
        scheduledTask = scheduler.scheduleAtFixedRate(updateTask, 0, 16, TimeUnit.MILLISECONDS);
    }

    public void stopUpdates() {
        if (scheduledTask != null) {
            // Passing true interrupts a tick that is in progress.
            scheduledTask.cancel(true);
        }
    }

    /**
     * Frees every layer's texture, then stops ticking and shuts the scheduler down for good.
     */
    public void release() {
        try {
            for (int i = 0; i < layerCount; i++) {
                if (textures[i] != null) {
                    textures[i].release();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stopUpdates();
        scheduler.shutdown();
    }

    /**
     * Each angle goes through sin, so the target stays within ±depth before the division by
     * layerScales. Example: depth 0.06 and tiltX 0.5 give 0.06 × 0.479 ≈ 0.0288. A scale of 2
     * halves this to 0.0144, and a layer type other than 0 gets -0.0144.
     */
    public void setTilt(float tiltX, float tiltY) {
        try {
            for (int i = 0; i < layerCount; i++) {
                if (layerTypes[i] == 0) {
                    targetX[i] = (float) (depth * Math.sin(tiltX));
                    targetY[i] = (float) (depth * Math.sin(tiltY));
                } else {
                    targetX[i] = (float) (depth * -Math.sin(tiltX));
                    targetY[i] = (float) (depth * -Math.sin(tiltY));
                }
                targetX[i] /= layerScales[i];
                targetY[i] /= layerScales[i];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDepth(int progress) {
        // Example: progress 10 gives 0.03 + 0.03 = 0.06; updateScale then moves the camera
        // distance to match.
        this.depth = 0.03f + (progress * 0.003f);
        updateScale();
        callback.requestRender();
    }

    public void setDelay(int progress) {
        Log.i("onProgressChanged", "Renderrer delay: " + progress);
        // Takes effect on the next tick.
        delay = progress;
    }


    public void setDefaultWallpaper(boolean defaultWallpaper) {
        isDefaultWallpaper = defaultWallpaper;
        // Forces the next frame to reload; while the flag is set, file loading is skipped and the
        // bundled placeholder is drawn.
        needsTextureReload = true;
        callback.requestRender();
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
        // Both branches queue a centring offset, since defaultOffset starts at 0.5. Disabling also
        // drops any queued offsets so that a stale one cannot override the centring.
        if (scrollEnabled) {
            pendingOffsets.offer(defaultOffset);
        } else {
            pendingOffsets.clear();
            pendingOffsets.offer(0.5f);
        }
    }

    /**
     * Chooses a zoom so that a wide image fills the screen with at most 1 + 1/(3·speed) extra
     * width. Example: speed 1, aspectRatio 0.5 and imageAspect 1.0 exceed the limit 0.5 × 4/3 ≈
     * 0.667, so scale is 4/3 and scrollRange is 0.5 × 1/3 ≈ 0.167. An image with aspect 0.6 gets
     * scale 1.2, and one narrower than the screen gets 1.
     */
    public final void updateScale() {
        if (speed > 0) {
            if (imageAspect > aspectRatio * (1 + 1 / (speed * 3))) {
                scale = 1 + 1 / (speed * 3);
            } else if (imageAspect >= aspectRatio) {
                scale = imageAspect / aspectRatio;
            } else {
                scale = 1;
            }
        } else {
            scale = 1;
        }
        scrollRange = aspectRatio * (scale - 1);
        // Camera distance grows with depth, and portrait screens divide depth by the aspect ratio.
        // With aspectRatio 0.5 and depth 0.03, cameraZ is -1 + 0.06 = -0.94.
        if (aspectRatio < 1) {
            cameraZ = -1f + depth / aspectRatio;
        } else {
            cameraZ = -1f + depth * aspectRatio;
        }
    }

    /**
     * Images narrower than the screen are cut to a vertically centred band with the screen's
     * aspect. Any result taller than 1.1 times the view height is scaled down to that height.
     * Whenever a new bitmap replaces the input, the input is recycled, so the caller must not use
     * it afterwards.
     */
    public final Bitmap cropBitmap(Bitmap original) {
        if (original == null) {
            return null;
        }

        if (!EverPicApplication.isFourKResizeEnabled()) {
            return original;
        }

        float bitmapWidth = original.getWidth();
        float bitmapHeight = original.getHeight();
        Log.i("CropBitmap", "CropBitmap:width : " + bitmapWidth + " :: Height:" + bitmapHeight);
        // Recorded for updateScale, which runs right after this in onDrawFrame.
        imageAspect = bitmapWidth / bitmapHeight;
        if (imageAspect < aspectRatio) {

            double screenHeight = viewHeight;
            scale = 1;

            int x = 0;
            // Example: a 1000×3000 image on a 0.5 screen keeps a height of 1000/0.5 = 2000,
            // starting at y = (3000 - 2000)/2 = 500.
            int y = (int) (original.getHeight() - original.getWidth() / aspectRatio) / 2;
            int width = (int) bitmapWidth;
            int height = (int) (bitmapWidth / aspectRatio);
            Bitmap croppedBitmap = Bitmap.createBitmap(original,
                    x,
                    y,
                    width,
                    height);
            original.recycle();
            // Example: with viewHeight 1600, a band taller than 1760 pixels is scaled to 880×1760.
            if (croppedBitmap.getHeight() > screenHeight * 1.1) {
                screenHeight = viewHeight;

                double newWidth = screenHeight * 1.1 * aspectRatio;
                double newHeight = screenHeight * 1.1;


                Bitmap newBitmap = Bitmap.createScaledBitmap(croppedBitmap, (int) newWidth, (int) newHeight, true);
                croppedBitmap.recycle();
                return newBitmap;
            } else {
                return croppedBitmap;
            }
        } else {
            // Wider images keep their own aspect; only their height is capped at 1.1 × viewHeight.
            if (original.getHeight() > viewHeight * 1.1) {
                double screenHeight = viewHeight;
                double newWidth = screenHeight * 1.1 * imageAspect;
                double newHeight = screenHeight * 1.1;
                Bitmap newBitmap = Bitmap.createScaledBitmap(original, (int) newWidth, (int) newHeight, true);
                original.recycle();
                return newBitmap;
            }
        }

        return original;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glEnable(GLES20.GL_BLEND);
        // Colour uses standard alpha blending while alpha is added, so transparent parts of later
        // layers show the layers drawn before them.
        GLES20.glBlendFuncSeparate(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // Runs once per new GL context, before onDrawFrame builds any TextureQuad.
        TextureQuad.init();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // Keeps the aspect ratio division away from a zero-height surface.
        if (height == 0)
            height = 1;
        aspectRatio = (float) width / height;
        viewHeight = height;
        GLES20.glViewport(0, 0, width, height);
        for (int i = 0; i < layerCount; i++) {
            // A near plane of 0.1 with a half-height of 0.1 gives a 90 degree vertical field of
            // view; the far plane is 2.
            Matrix.frustumM(projectionMatrices[i], 0, -0.1f * aspectRatio, 0.1f * aspectRatio, -0.1f, 0.1f, 0.1f, 2.0f);
        }
        // A resize changes aspectRatio and viewHeight, which cropBitmap and updateScale depend on,
        // so the textures are rebuilt.
        needsTextureReload = true;
        callback.requestRender();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Loading runs on the GL thread because TextureQuad uploads need the current context. The
        // blocking Glide get calls therefore stall this frame until each bitmap is ready.
        if (needsTextureReload) {

            for (int i = 0; i < layerCount; i++) {
                String path = layerPaths[i];
                Bitmap loadTexture = null;
                Log.i("Fourk Wallpaper", "Fourk Wallpaper Path: IsPreview " + isPreview);
                Log.i("Fourk Wallpaper", "Fourk Wallpaper Path: loadTexture " + path);

                // Once isDefaultWallpaper is set, including by the fallback below for an earlier
                // layer, file loading is skipped for every later layer too.
                if (!isDefaultWallpaper) {
                    loadTexture = null;
                    try {
                        if (!path.contains("file://")) {
                            path = "file://" + path;
                        }

                        // Integer.MIN_VALUE is Glide's original-size marker, so this first try
                        // decodes at full resolution. skipMemoryCache keeps these large bitmaps
                        // out of Glide's memory cache.
                        FutureTarget<Bitmap> fullSizeTarget = Glide.with(context).asBitmap().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true)).load(path).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
                        loadTexture = fullSizeTarget.get();
                        Log.i("Fourk Wallpaper", "FourkRenderer Bmp : Glide isPreview " + isPreview);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }

                    // Retry at display size
                    if(loadTexture == null) {
                        try {

                            FutureTarget<Bitmap> displaySizeTarget = Glide.with(context).asBitmap()
                                    .apply(new RequestOptions().override(AppUtils.getDisplayWidth(context), AppUtils.getDisplayHeight(context)).diskCacheStrategy(DiskCacheStrategy.ALL).skipMemoryCache(true))
                                    .load(path)
                                    .submit(AppUtils.getDisplayWidth(context), AppUtils.getDisplayHeight(context));
                            loadTexture = displaySizeTarget.get();

                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                    }

                    // Decode the file directly
                    if (loadTexture == null) {
                        InputStream in = null;
                        try {
                            try {
                                File file = new File(path.replace("file://", ""));
                                Log.i("LoadFile", "FourK File: " + file.getAbsolutePath());
                                in = new FileInputStream(file);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("loadTexture()", "loadTexture:: Exceptions");
                                in = null;
                            }
                            loadTexture = BitmapFactory.decodeStream(in);
                            Log.i("Fourk Wallpaper", "FourkRenderer Bmp : Decode isPreview " + isPreview);

                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        } finally {
                            // Closed even when decoding throws.
                            try {
                                in.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                // Fall back to the bundled placeholder image, which is also what a set default
                // wallpaper flag draws.
                if (loadTexture == null) {
                    // Marking the placeholder makes later layers and later reloads go straight to
                    // it.
                    isDefaultWallpaper = true;
                    InputStream is = null;
                    try {

                        is = context.getAssets().open("ic_loading_.webp");
                    } catch (Exception e) {

                    }

                    try {
                        loadTexture = BitmapFactory.decodeStream(is);
                        is.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Log.i("loadTexture()", "loadTexture:: isDefaultWallpaper:" + isDefaultWallpaper);
                // If even the placeholder fails, the remaining layers keep their old textures, and
                // the reload flag is still cleared below.
                if (loadTexture == null) {
                    break;
                }
                // The old texture is released only once a new bitmap exists, so a failed load
                // leaves the previous image in place.
                if (textures != null) {
                    if (textures[i] != null) {
                        textures[i].release();
                        textures[i] = null;
                    }
                }
                try {
                    textures[i] = new TextureQuad(cropBitmap(loadTexture));
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();

                    try {
                        String filename = AppUtils.getFileNameFromUrl(layerPaths[i]);
                        if ( !AppUtils.isBlank(filename) ) {
                            Analytics.logEvent("FourK_Wallpaper_Screen", "FourK_Error", filename);
                        }
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Rerun for each layer because cropBitmap may have changed imageAspect.
                updateScale();
                System.gc();
            }

            Log.d(logTag, "loadTexture");
            needsTextureReload = false;
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        for (int i = 0; i < layerCount; i++) {
            // Example: offset 0.5 centres the camera (0 × scrollRange), while 0 shifts it by
            // +scrollRange and 1 by -scrollRange; the tilt position is added on top.
            float currentX = (offsets[i] * -2 + 1) * scrollRange + positionX[i];
            float currentY = positionY[i];
            // Eye and target share x and y, so the camera looks straight along the z axis and only
            // translates.
            Matrix.setLookAtM(viewMatrices[i], 0, currentX, currentY, cameraZ, currentX, currentY, 0, 0, 1, 0);
            Matrix.multiplyMM(mvpMatrices[i], 0, projectionMatrices[i], 0, viewMatrices[i], 0);

            try {
                if (textures != null) {
                    if (textures[i] != null)
                        textures[i].draw(mvpMatrices[i]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
