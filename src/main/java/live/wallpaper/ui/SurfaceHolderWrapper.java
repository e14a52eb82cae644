/*
 * SurfaceHolder that forwards calls to a wrapped holder and changes three of them: setKeepScreenOn
 * does nothing, setType always passes the push-buffer type, and setFixedSize is followed by
 * setSizeFromLayout.
 */
package live.wallpaper.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

public class SurfaceHolderWrapper implements  SurfaceHolder {

    public SurfaceHolder holder;

    public SurfaceHolderWrapper(SurfaceHolder wrappedHolder) {
        holder = wrappedHolder;
    }

    @Override
    public void addCallback(Callback callback) {
        holder.addCallback(callback);
    }

    @Override
    public Surface getSurface() {
        return holder.getSurface();
    }

    @Override
    public Rect getSurfaceFrame() {
        return holder.getSurfaceFrame();
    }

    @Override
    public boolean isCreating() {

        return holder.isCreating();
    }

    @Override
    public Canvas lockCanvas() {
        return holder.lockCanvas();
    }

    @Override
    public void removeCallback(Callback callback) {
        holder.removeCallback(callback);
    }

    @Override
    public void setFixedSize(int width, int height) {
        holder.setFixedSize(width, height);
        // Called straight after, this returns the surface to layout-based sizing, so the fixed
        // size requested just above does not stay in effect.
        holder.setSizeFromLayout();
    }

    @Override
    public void setFormat(int format) {
        holder.setFormat(format);
    }

    /**
     * The request is dropped, and the wrapped holder's keep-screen-on state is left as it is.
     */
    @Override
    public void setKeepScreenOn(boolean screenOn) {

    }

    @Override
    public void setSizeFromLayout() {
        holder.setSizeFromLayout();
    }

    @Override
    public void setType(int type) {
        // The given type is ignored; the wrapped holder always receives push buffers.
        holder.setType(SURFACE_TYPE_PUSH_BUFFERS);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public Canvas lockCanvas(Rect rect) {
        return holder.lockCanvas(rect);
    }
}
