/*
 * Plays a local video looping inside an inflated TextureView layout for an ad slot. The player
 * exists only while the texture's surface does: it is created and prepared asynchronously when the
 * surface becomes available and released when the surface is destroyed. Once playback starts, a
 * PreparedListener that is an AdVideoListener gets its category image faded out and its ad
 * container resized once to the video's dimensions.
 */
package hd.uhd.live.Utils;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.holder.AdRatioResizer;
import app.holder.AdVideoListener;
import app.holder.AdvertViewHolder;
import app.model.LocalImage;

import hd.uhd.live.wallpapers.R;

public class VideoView extends RelativeLayout implements TextureView.SurfaceTextureListener   {

    /**
     * Must be set through setVideo before the texture becomes available; onSurfaceTextureAvailable
     * reads its local path, and an unset source makes that call throw, which is caught and logged.
     */
    public LocalImage source;
    public PreparedListener listener;
    public MediaPlayer mediaPlayer;
    /**
     * True from the prepared callback until the surface is destroyed and the player is released.
     */
    public boolean prepared= false;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this view supplies the TextureView whose surface events drive all
        // playback below.
        RelativeLayout.inflate(context,R.layout.layout_advertise_video, this);
        TextureView textureView=(TextureView)findViewById(R.id.surfaceView);
        textureView.setSurfaceTextureListener(this);
    }

    public void setVideo(LocalImage source) {
        this.source=source;
    }

    public void setOnCompletionListener(CompletionListener completionListener) {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        try {
            // Each available event builds a fresh player bound to that surface; the destroyed
            // callback releases it.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setSurface(new Surface(surface));
            String localUrl = source.getLocalPath();
            mediaPlayer.setDataSource(localUrl);
            try {
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        prepared = true;
                        mp.setLooping(true);
                        int width = mp.getVideoWidth();
                        int height = mp.getVideoHeight();
                        mp.start();
                        if (listener != null) {
                            // Only an AdVideoListener is handled here: the listener is cast to
                            // reach its ad holder, and the category image fades out as the video
                            // starts.
                            AdVideoListener adVideoListener=(AdVideoListener)listener;
                            adVideoListener.adHolder.categoryImage.animate().alpha(0);
                            AdvertViewHolder adHolder = adVideoListener.adHolder;
                            LinearLayout adContainer = adHolder.adLayout;
                            // resize the ad container once, after the video size is known
                            if (adContainer != null && !adHolder.adResized && width > 0 && height > 0) {
                                adHolder.adResized = true;
                                // Height is passed before width; posting to the container queues
                                // the resize on the UI thread instead of running it inside the
                                // player callback.
                                adContainer.post(new AdRatioResizer(adVideoListener, height, width));
                            }
                        }
                    }
                });



            }
            catch (Exception e){
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // the player of this surface ends with it; a re-attach creates a new one
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself after this
        // callback.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public interface PreparedListener  {

    }

    public interface CompletionListener  {

    }

}
