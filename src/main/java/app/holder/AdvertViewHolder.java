/*
 * Holds the views of an advert card. When the home screen has a custom ad, it inflates a video ad
 * view into the card's ad container and, after the first layout, sizes the card to that ad's
 * aspect ratio.
 */
package app.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import hd.uhd.live.Utils.VideoView;
import hd.uhd.live.ui.home.HomeActivity;
import hd.uhd.live.wallpapers.R;

public class AdvertViewHolder extends BaseHolder {


    public TextView titleView;
    public Button installButton;

    public ImageView categoryImage;
    public RelativeLayout categoryLayout;
    public View gradientView;

    public boolean adShown = false;
    /**
     * Set by VideoView once the card has been resized to the video's ratio, so it is resized once.
     */
    public boolean adResized = false;
    public VideoView adVideo;

    public LinearLayout adLayout;


    public AdvertViewHolder(View view) {
        super(view);

        installButton = (Button) view.findViewById(R.id.installBtn);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        // Selecting the title lets a marquee-ellipsized title scroll, since a TextView marquee
        // runs only while the view is selected or focused.
        titleView.setSelected(true);
        categoryImage = (ImageView) view.findViewById(R.id.img_cat);
        gradientView = view.findViewById(R.id.view_gradiant);
        categoryLayout = (RelativeLayout) view.findViewById(R.id.ll_category);

        // Without a custom ad, adLayout and adVideo stay null, so any code using them must check
        // for null.
        if(HomeActivity.hasCustomAd()){
            adLayout = (LinearLayout) view.findViewById(R.id.llVideoAds);

            if(adLayout!=null){
                LayoutInflater inflater = (LayoutInflater) adLayout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View adView = inflater.inflate(R.layout.include_advertise_vieo, null);
                adVideo = (VideoView) adView.findViewById(R.id.videoView);
                adLayout.addView(adView);

                // size the category layout to a 960x540 ratio once the width is known
                adLayout.post(new Runnable() {
                    @Override
                    public void run() {

                        int width = adLayout.getWidth();

                        if (width > 0) {
                            // Integer division rounds down: a width of 1080 gives 583200 / 960 =
                            // 607.
                            int height = width * 540 / 960;
                            categoryLayout.getLayoutParams().height = height;
                            categoryLayout.invalidate();
                            // requestLayout makes the changed height in the existing LayoutParams
                            // take effect.
                            categoryLayout.requestLayout();
                        }

                    }
                });
            }

        }

    }

}
