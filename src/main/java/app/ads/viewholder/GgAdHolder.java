/*
 * Binds a RecyclerView row to a GreedyGame GGAdview and gives that view a unit id when the
 * application config switches the native ad on. The constructor is the only place that reads
 * config. Every AdViewListener callback here and in the inner PlaceholderListener has an empty
 * body, so no ad event changes any state.
 */
package app.ads.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.greedygame.core.adview.GGAdview;

import hd.uhd.live.EverPicApplication;
import hd.uhd.live.wallpapers.R;

import lib.ad.core.view.listener.AdViewListener;
import lib.ad.core.view.result.RenderResult;

import wallpaper.util.AppUtils;

public class GgAdHolder extends RecyclerView.ViewHolder implements AdViewListener {
    public GGAdview adView;
    public String unitId;

    public GgAdHolder(View itemView) {
        super(itemView);

        this.adView = (GGAdview)itemView.findViewById(R.id.placeImageAd);

        // Both the application instance and its config must be present; otherwise setUnitId is
        // never called and unitId stays null.
        if(EverPicApplication.instance != null && EverPicApplication.instance.getConfig() != null) {

            boolean enable = false;

            // Only a value that parses to 1 (such as "1" or "01") enables the ad; a null, empty or
            // non-numeric value throws, the exception is swallowed, and enable stays false.
            try{
                enable = Integer.parseInt(EverPicApplication.instance.getConfig().adxNativeEnabled)==1;
            }catch (Exception | Error e) {}

            if(enable) {
                try{
                    unitId = EverPicApplication.instance.getConfig().adxNativeId;
                }catch (Exception | Error e) {}

                // A blank id is not passed on, so the view gets no unit id from this constructor.
                if(!AppUtils.isBlank(unitId))
                    this.adView.setUnitId(unitId);
            }

        }
    }

    @Override public void onAdLoaded() {

    }

    @Override public void onAdImpression() {

    }

    @Override public void onAdClosed() {

    }

    @Override public void onAdRendered(RenderResult result) {

    }

    @Override public void onAdClicked() {

    }

    public class PlaceholderListener implements AdViewListener {

        public PlaceholderListener(int position) {
        }

        @Override public void onAdRendered(RenderResult result) {

        }

        @Override public void onAdClicked() {

        }

        @Override public void onAdClosed() {

        }

        @Override public void onAdImpression() {

        }

        @Override public void onAdLoaded() {

        }
    }
}
