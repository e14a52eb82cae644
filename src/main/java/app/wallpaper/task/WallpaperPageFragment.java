/*
 * Builds one pager page from its arguments and animates it. newInstance packs the wallpaper and
 * page index into the arguments, and onCreate reads them back. onViewCreated loads both images,
 * builds an endless fade on the home image and starts it only when the page index equals the
 * shared currentPosition. The button hands the index to the host activity, and onDestroyView
 * cancels the fade.
 */
package app.wallpaper.task;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.model.Wallpaper;
import wallpaper.util.AppUtils;

import hd.uhd.live.ui.DoubleWall.DoubleWallpaperActivity;
import hd.uhd.live.wallpapers.R;

/**
 * One page of DoubleWallpaperActivity's pager: the pair's lock-screen image (thumb 1) with its
 * home-screen image (thumb 2) fading in and out over it, and a button that sets the pair.
 */
public class WallpaperPageFragment extends Fragment {
    /** The page the pager shows; only that page's animation runs. */
    public static int currentPosition = 0;

    /**
     * Kept so onDestroyView can cancel the fade; it is null before onViewCreated and after
     * onDestroyView.
     */
    public Animator animator;
    public Wallpaper wallpaper;
    public int position;

    /**
     * onCreate reads the same "post" and "position" keys back, so the key names here and there
     * must match.
     */
    public static WallpaperPageFragment newInstance(Wallpaper wallpaper, int position) {
        WallpaperPageFragment fragment = new WallpaperPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("post", wallpaper);
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A bare file name lives in the double folder of the image host; a full URL is used as it is.
     * A missing thumbnail falls back to the full image.
     */
    public static String imageUrl(String thumb, String image) {
        String name = TextUtils.isEmpty(thumb) ? image : thumb;
        if (TextUtils.isEmpty(name) || name.startsWith("http")) {
            return name;
        }
        return AppUtils.serverUrl("https://images.example/wallpaper/api/v1/double_hd/" + name);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments that newInstance set.
        wallpaper = (Wallpaper) getArguments().getSerializable("post");
        position = getArguments().getInt("position");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_double_wallpaper_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView lockImage = (ImageView) view.findViewById(R.id.img_double_lock);
        ImageView homeImage = (ImageView) view.findViewById(R.id.img_double_home);
        // Without a wallpaper neither image is loaded, but the fade and the button are still set
        // up.
        if (wallpaper != null) {
            AppUtils.loadImage(getActivity(), R.drawable.placeholder, imageUrl(wallpaper.thumbImage1, wallpaper.image1), lockImage);
            AppUtils.loadImage(getActivity(), R.drawable.placeholder, imageUrl(wallpaper.thumbImage2, wallpaper.image2), homeImage);
        }
        // Alpha goes 0 to 1 in 1500 ms and back again without end, so the home image fades in and
        // out over the lock image every 3 seconds.
        ObjectAnimator fade = ObjectAnimator.ofFloat(homeImage, "alpha", 0f, 1f);
        fade.setDuration(1500);
        fade.setRepeatCount(ValueAnimator.INFINITE);
        fade.setRepeatMode(ValueAnimator.REVERSE);
        animator = fade;
        if (position == currentPosition) {
            animator.start();
        }
        view.findViewById(R.id.btn_set_double_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the click when the fragment has no activity or is hosted by another
                // activity.
                if (getActivity() instanceof DoubleWallpaperActivity) {
                    ((DoubleWallpaperActivity) getActivity()).loadWallpaper(position);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops the endless fade from running on a view that is gone.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDestroyView();
    }
}
