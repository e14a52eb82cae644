/*
 * Builds a lock-screen style preview of a wallpaper. onCreate reads the wallpaper and position
 * from the arguments and formats the current time and date. onViewCreated binds the views, builds
 * a slide-up fade-out AnimatorSet looped by FadeInListener and RestartListener, and starts a Glide
 * bitmap load of the thumbnail. When the bitmap arrives, it goes to secondImage. For position 1 a
 * blurred copy goes to firstImage and scheduleReveal may resume the detail activity's animation;
 * for any other position the plain thumbnail goes to firstImage. Each view change is posted to the
 * UI thread, and onDestroy nulls the views so late tasks skip their work.
 */
package app.home.callbacks;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import app.model.Wallpaper;
import app.wallpaper.detail.ui.AnimationResumeRunnable;
import wallpaper.util.AppUtils;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.ui.detail.WallpaperDetailActivity;
import hd.uhd.live.wallpapers.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SetWallpaperFragment extends Fragment {

    public View rootView;
    public ImageView secondImage;
    public ImageView firstImage;
    public RelativeLayout firstContainer;
    public RelativeLayout secondContainer;
    public RelativeLayout photosContainer;
    public Wallpaper wallpaper;
    public View loadingView;
    /**
     * Position from the arguments; only the value 1 selects the blurred-backdrop path.
     */
    public int pos = 0;
    public boolean ready;
    /**
     * Reset in onViewCreated and raised by two for each non-null bitmap delivered.
     */
    public int loadCount = 0;

    /**
     * Formatted once in onCreate, so the preview shows the time of creation, not a running clock.
     */
    public String timeString, dateString;
    public TextView timeText, dateText, dateText2;
    public AnimatorSet animatorSet;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry a Wallpaper under "post" and an Integer under "pos". Missing
        // arguments or a missing "pos" throw a NullPointerException, the latter when unboxing.
        wallpaper = (Wallpaper) getArguments().get("post");
        pos = (Integer) getArguments().get("pos");

        Calendar cal = Calendar.getInstance();

        System.out.println("Current time => " + cal.getTime());

        Date date = Calendar.getInstance().getTime();
        // HH:mm gives 24-hour time with two-digit hours and minutes, for example 14:05.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());
        timeString = sdf.format(date);

        // Gives a short weekday, a short month name and a two-digit day, with names taken from the
        // default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("E, MMM dd", Locale.getDefault());
        dateString = dateFormat.format(date);

        ready = true;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View parentView = inflater.inflate(R.layout.fragment_set_wallpaper_new, container, false);
        return parentView;
    }

    /**
     * Posts an AnimationResumeRunnable to the detail activity's handler 500 ms later. It does so
     * only when the host is a WallpaperDetailActivity that is not finishing and whose detail
     * fragment has a preview dialog reporting isReady. Every other case returns without effect.
     */
    public static void scheduleReveal(SetWallpaperFragment fragment) {
        if (fragment.getActivity() == null) {
            return;
        }

        if (fragment.getActivity().isFinishing()) {
            return;
        }

        if (!(fragment.getActivity() instanceof WallpaperDetailActivity)) {
            return;
        }

        WallpaperDetailActivity activity = (WallpaperDetailActivity) fragment.getActivity();

        if (activity.isFinishing()) {
            return;
        }

        boolean hasPreview = activity.detailFragment != null
                && activity.detailFragment.previewDialog != null
                && activity.detailFragment.previewDialog.isReady;

        if (hasPreview) {
            activity.handler.postDelayed(new AnimationResumeRunnable(activity), 500);
        }
    }

    // Downscales the bitmap and blurs it with RenderScript; a radius outside (0, 25) falls back to 25
    private static Bitmap blur(Context context, Bitmap source, float radius) {
        // For example, 12 stays 12, while 0, 25 and 30 all become 25.
        float blurRadius = radius < 25.0F && radius > 0.0F ? radius : 25.0F;
        // Each side shrinks to 30%, so 1000x600 becomes 300x180. A side under 2 pixels rounds to
        // 0, which makes createScaledBitmap throw.
        Bitmap input = Bitmap.createScaledBitmap(source,
                Math.round(source.getWidth() * 0.3F),
                Math.round(source.getHeight() * 0.3F), false);
        Bitmap output = Bitmap.createBitmap(input);
        RenderScript script = RenderScript.create(context);
        // U8_4 means four unsigned 8-bit channels per pixel, the layout the script reads from both
        // allocations.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(script, Element.U8_4(script));
        Allocation inAllocation = Allocation.createFromBitmap(script, input);
        Allocation outAllocation = Allocation.createFromBitmap(script, output);
        blurScript.setRadius(blurRadius);
        blurScript.setInput(inAllocation);
        blurScript.forEach(outAllocation);
        // The blurred pixels are copied back into output, which is the bitmap returned.
        outAllocation.copyTo(output);
        // Destroying the context frees its script and allocations too
        script.destroy();
        return output;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tasks posted to the UI thread after destruction see a null firstImage or secondImage and
        // skip their work.
        firstImage = null;
        secondImage = null;
        firstContainer = null;
        timeText = null;
        dateText = null;
        dateText2 = null;
        loadingView = null;
        animatorSet = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Reset here because the view can be created again for the same fragment instance.
        loadCount = 0;
        loadingView = view.findViewById(R.id.layout_loading);
        firstImage = view.findViewById(R.id.img_1);
        secondImage = view.findViewById(R.id.img_2);
        firstContainer = view.findViewById(R.id.ll_img1);
        secondContainer = view.findViewById(R.id.ll_img2);
        photosContainer = view.findViewById(R.id.rl_photos);
        timeText = view.findViewById(R.id.txt_time);
        dateText = view.findViewById(R.id.txt_date);
        dateText2 = view.findViewById(R.id.txt_date2);
        loadingView.setVisibility(View.VISIBLE);
        final String thumbnail = wallpaper.getThumbnailUrl();
        wallpaper.getThumbnailUrl();

        dateText.setText(dateString);
        dateText2.setText(dateString);
        timeText.setText(timeString);

        loadingView.setVisibility(View.GONE);
        // The distance firstContainer slides up while it fades out.
        final float offset = getResources().getDimension(R.dimen.animation_hight);
        // Both animators run 2000 ms together: the container moves from 0 to -offset while its
        // alpha goes from 1 to 0. FadeInListener then snaps it back and fades it in.
        final ObjectAnimator translate = ObjectAnimator.ofFloat(firstContainer, View.TRANSLATION_Y, 0, -offset).setDuration(2000);
        final ObjectAnimator opacity = ObjectAnimator.ofFloat(firstContainer, View.ALPHA, 1, 0).setDuration(2000);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(translate, opacity);
        animatorSet.addListener(new FadeInListener(this));

        // Returning false from both callbacks leaves Glide's normal handling of the result in
        // place.
        RequestListener listener = new RequestListener() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                // The cast holds because the request below is built with asBitmap().
                final Bitmap front = (Bitmap) resource;
                if (front != null) {
                    try {
                        loadCount++;
                        loadCount++;
                        Bitmap back;

                        // The unblurred thumbnail goes to secondImage whatever the position.
                        getActivity().runOnUiThread(new SetFrontBitmapTask(SetWallpaperFragment.this, front));
                        boolean isFirstPosition = false;
                        // Only pos 1 gets a blurred backdrop. Any other value shows the plain
                        // thumbnail in firstImage and never calls scheduleReveal.
                        if (pos == 1) {
                            isFirstPosition = true;
                        }

                        if (isFirstPosition) {
                            try {
                                // API 23 and later use the local RenderScript blur; older versions
                                // use AppUtils.blurBitmap.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    back = blur(getActivity().getApplicationContext(), front, 25);
                                } else {
                                    back = AppUtils.blurBitmap(front, 25, getActivity());
                                }
                                try {
                                    // The second pass at radius 12 runs only when the application
                                    // instance exists, extra blur is enabled and the first result
                                    // is non-empty. On API 23 and later it shrinks the image
                                    // again, so 1000x600 ends at 90x54.
                                    if (EverPicApplication.instance != null && EverPicApplication.instance.isExtraBlurEnabled() && back != null && back.getWidth() > 0) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            back = blur(getActivity().getApplicationContext(), back, 12);
                                        } else {
                                            back = AppUtils.blurBitmap(back, 12, getActivity());
                                        }
                                    }
                                } catch (Exception | Error ignored) {
                                    // A failed second pass keeps the first blurred bitmap
                                }
                                // The blurred result goes to firstImage, after which
                                // scheduleReveal checks for a ready preview.
                                getActivity().runOnUiThread(new ApplyBitmapRevealTask(SetWallpaperFragment.this, back));
                            } catch (Exception e) {
                                // Fall back to the unblurred bitmap
                                getActivity().runOnUiThread(new ApplyBitmapSafelyTask(SetWallpaperFragment.this, front));
                                e.printStackTrace();
                            }
                        } else {
                            getActivity().runOnUiThread(new ApplyBitmapOnlyTask(SetWallpaperFragment.this, front));
                            // Returns early with the same false that the end of the method
                            // returns.
                            return false;
                        }
                    } catch (Exception e) {
                        // A detached fragment makes getActivity() return null, and the resulting
                        // NullPointerException is printed here.
                        e.printStackTrace();
                    } catch (Error e) {
                        // Errors such as OutOfMemoryError from scaling or blurring are printed,
                        // and the load still reports false.
                        e.printStackTrace();
                    }
                }
                return false;
            }
        };

        // The application context ties the request to the application's lifecycle rather than to
        // this fragment's.
        RequestBuilder<Bitmap> requestManager = Glide.with(getActivity().getApplicationContext()).asBitmap();
        requestManager.load(thumbnail);
        requestManager.listener(listener);
        // submit() starts the load with no view target, so the bitmap reaches the views only
        // through the listener.
        requestManager.submit();
    }
}
