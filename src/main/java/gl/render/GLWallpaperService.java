package gl.render;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import app.ui.home.FourKWallpaperRenderer;
import parallax.sensor.SensorHelper;

/**
 * Live wallpaper drawing a FourKWallpaperRenderer on the wallpaper surface with a GLSurfaceView
 * whose holder is the engine's, moved by the device tilt. Subclasses say what the detail screen
 * stored (readSource) and how to build the renderer over it (createRenderer); neither touches GL,
 * so both can run without a surface.
 */
public abstract class GLWallpaperService extends WallpaperService {

    public abstract class GLEngine extends Engine
            implements FourKWallpaperRenderer.RenderRequester, SensorHelper.OrientationListener {
        public FourKWallpaperRenderer renderer;
        public SensorHelper sensorHelper;
        public WallpaperGLSurfaceView glView;
        /** What the renderer was built from; a different stored value rebuilds it. */
        public String source;
        public int surfaceFormat;
        public int surfaceWidth;
        public int surfaceHeight;

        /** What the detail screen stored: its temporary value while the system shows a preview. */
        public abstract String readSource(boolean preview);

        /** The renderer over the stored value, set up with the values the detail screen saved. */
        public abstract FourKWallpaperRenderer createRenderer(String source, boolean preview);

        /**
         * A GLSurfaceView that draws on the engine's surface instead of a window's.
         */
        public class WallpaperGLSurfaceView extends GLSurfaceView {
            public WallpaperGLSurfaceView(Context context) {
                super(context);
            }

            @Override
            public SurfaceHolder getHolder() {
                return getSurfaceHolder();
            }

            /** Ends the GL thread. */
            public void onDestroy() {
                super.onDetachedFromWindow();
            }
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            sensorHelper = new SensorHelper(getApplicationContext(), this, 60);
            startRendering();
        }

        public void startRendering() {
            source = readSource(isPreview());
            renderer = createRenderer(source, isPreview());
            glView = new WallpaperGLSurfaceView(GLWallpaperService.this);
            glView.setEGLContextClientVersion(2);
            glView.setEGLConfigChooser(8, 8, 8, 0, 0, 0);
            glView.setRenderer(renderer);
            glView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        }

        public void stopRendering() {
            if (renderer != null) {
                renderer.release();
                renderer = null;
            }
            if (glView != null) {
                getSurfaceHolder().removeCallback(glView);
                glView.onDestroy();
                glView = null;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (visible) {
                // The detail screen may have stored another wallpaper while this one was hidden
                // (the chooser closed, or "change wallpaper" was confirmed).
                if (!TextUtils.equals(source, readSource(isPreview()))) {
                    stopRendering();
                    startRendering();
                    if (surfaceWidth > 0) {
                        glView.surfaceCreated(getSurfaceHolder());
                        glView.surfaceChanged(getSurfaceHolder(), surfaceFormat, surfaceWidth, surfaceHeight);
                    }
                }
                glView.onResume();
                sensorHelper.start();
                renderer.start();
            } else {
                sensorHelper.stop();
                if (renderer != null) {
                    renderer.stopUpdates();
                }
                if (glView != null) {
                    glView.onPause();
                }
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            surfaceFormat = format;
            surfaceWidth = width;
            surfaceHeight = height;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            surfaceWidth = 0;
            surfaceHeight = 0;
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            if (sensorHelper != null) {
                sensorHelper.stop();
            }
            stopRendering();
            super.onDestroy();
        }

        @Override
        public void requestRender() {
            if (glView != null) {
                glView.requestRender();
            }
        }

        @Override
        public void onOrientationUpdate(float[] orientation) {
            if (renderer == null) {
                return;
            }
            // Axes are swapped with the screen orientation, as on the detail screens.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                renderer.setTilt(orientation[1], orientation[2]);
            } else {
                renderer.setTilt(-orientation[2], orientation[1]);
            }
        }

        /** The renderer settings the detail screens store in the default preferences. */
        public SharedPreferences rendererPrefs() {
            return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }
    }
}
