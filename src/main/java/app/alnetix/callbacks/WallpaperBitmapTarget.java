/*
 * Receives a Glide-decoded bitmap at a fixed size and makes it the wallpaper engine's current
 * image. It writes the bitmap to the wallpaper file, records that path in the engine's settings,
 * replaces the engine's drawables with it and redraws. Afterwards the change timers are reset, so
 * the next automatic change is counted from now.
 */
package app.alnetix.callbacks;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import wallpaper.util.AppConfig;
import wallpaper.util.AppUtils;

import hd.uhd.live.ui.WallChanger.AlneTixService;

import java.io.File;
import java.io.FileOutputStream;

public class WallpaperBitmapTarget extends SimpleTarget<Bitmap> {
    public final AlneTixService.WallpaperEngine service;

    public WallpaperBitmapTarget(AlneTixService.WallpaperEngine service, int w, int h) {
        super(w, h);
        this.service = service;
    }

    @Override
    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> glideAnimation) {
        if (service.drawables != null) {
            service.drawables.clear();
        }
        // Save the bitmap as WEBP, replacing the previous wallpaper file
        String imgPath = null;
        // If writing fails, imgPath stays null and the settings keep their old path, though the
        // bitmap is still shown below.
        String filePath = AppUtils.getAutoFolderPath() + "/" + AppConfig.WALLPAPER_FILE_NAME;
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.WEBP, 90, stream);
            stream.flush();
            stream.close();
            imgPath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(imgPath)) {
            // Preview engines store the file under the temporary path and reset the preview timer,
            // so a preview's image is recorded separately from the image path.
            if (service.isPreview()) {
                service.settings.setTempPath(imgPath);
            } else {
                service.settings.setImagePath(imgPath);
            }
        }
        // Index 0 points at the single bitmap added next.
        service.currentIndex = 0;
        if (service.drawables != null) {
            service.drawables.clear();
            service.drawables.add(bitmap);
        }
        service.drawFrame();

        if (service.isPreview()) {
            service.settings.resetPreviewChangeTime();
        } else {
            service.settings.resetChangeTime();
        }
        service.lastChangeTime = 0l;
        service.shouldChange = false;
    }
}
