package app.ads;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.greedygame.core.adview.interfaces.AdLoadCallback;
import com.greedygame.core.models.general.AdErrors;

import app.ads.viewholder.AdPlaceholderHolder;
import app.ads.viewholder.GgAdHolder;
import app.ads.viewholder.NativeAdHolder;
import app.model.Wallpaper;
import wallpaper.util.AppUtils;

import hd.uhd.live.wallpapers.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and fills the native ad rows of the wallpaper grids. The view type follows the source
 * mode NativeAdManager wrote into the ad item: 300 is a Facebook ad, 400 an ADX (GreedyGame) unit
 * and 500 a loaded AdMob ad.
 */
public class RowFactory {

    public static RecyclerView.ViewHolder createRow(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 300:
                return new NativeAdHolder(inflater.inflate(R.layout.list_item_native_ad_fb, parent, false));
            case 400:
                return new GgAdHolder(inflater.inflate(R.layout.list_item_native_ad_adx, parent, false));
            default:
                return new AdPlaceholderHolder(inflater.inflate(R.layout.list_item_native_ad_placeholder, parent, false));
        }
    }

    public static void bindRow(RecyclerView.ViewHolder holder, Wallpaper item, Activity activity) {
        if (holder instanceof NativeAdHolder) {
            bindFacebookRow((NativeAdHolder) holder, item);
        } else if (holder instanceof GgAdHolder) {
            bindAdxRow((GgAdHolder) holder, item);
        } else if (holder instanceof AdPlaceholderHolder) {
            bindAdmobRow((AdPlaceholderHolder) holder, item, activity);
        }
    }

    /**
     * Facebook slots carry only the mode, so each slot takes the manager's next ad on its first
     * bind and keeps it in adContent. Without an ad the row is hidden.
     */
    public static void bindFacebookRow(NativeAdHolder holder, Wallpaper item) {
        if (!(item.adContent instanceof NativeAd)) {
            NativeAdsManager manager = NativeAdManager.getFacebookManager();
            item.adContent = manager != null ? manager.nextNativeAd() : null;
        }
        if (!(item.adContent instanceof NativeAd)) {
            holder.adLayout.setVisibility(View.GONE);
            return;
        }
        NativeAd nativeAd = (NativeAd) item.adContent;
        holder.adLayout.setVisibility(View.VISIBLE);
        // A recycled row may still be registered for an earlier ad.
        nativeAd.unregisterView();
        holder.titleView.setText(nativeAd.getAdvertiserName());
        holder.bodyView.setText(nativeAd.getAdBodyText());
        holder.socialContextView.setText(nativeAd.getAdSocialContext());
        holder.sponsoredLabelView.setText(nativeAd.getSponsoredTranslation());
        holder.callToActionButton.setText(nativeAd.getAdCallToAction());
        holder.callToActionButton.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        holder.adChoicesContainer.removeAllViews();
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(holder.titleView);
        clickableViews.add(holder.callToActionButton);
        nativeAd.registerViewForInteraction(holder.adLayout, holder.mediaView, holder.iconView, clickableViews);
    }

    /**
     * adContent holds this slot's own ADX unit, one of the '#'-separated ids, and replaces the
     * whole id list the holder was given when it was built. A unit that fails to load hides the
     * row.
     */
    public static void bindAdxRow(final GgAdHolder holder, Wallpaper item) {
        if (item.adContent instanceof String && !AppUtils.isBlank((String) item.adContent)) {
            holder.unitId = (String) item.adContent;
            holder.adView.setUnitId(holder.unitId);
        }
        if (AppUtils.isBlank(holder.unitId)) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        holder.adView.loadAd(new AdLoadCallback() {
            @Override
            public void onAdLoaded() {
                holder.itemView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoadFailed(AdErrors cause) {
                holder.itemView.setVisibility(View.GONE);
            }

            @Override
            public void onUiiOpened() {
            }

            @Override
            public void onUiiClosed() {
            }

            @Override
            public void onReadyForRefresh() {
            }
        });
    }

    /**
     * AdMob slots hold the loaded UnifiedNativeAd in adContent; its texts fill the placeholder.
     */
    public static void bindAdmobRow(AdPlaceholderHolder holder, Wallpaper item, Activity activity) {
        holder.placeholder.removeAllViews();
        if (!(item.adContent instanceof UnifiedNativeAd)) {
            return;
        }
        UnifiedNativeAd nativeAd = (UnifiedNativeAd) item.adContent;
        View adView = activity.getLayoutInflater().inflate(R.layout.list_item_native_ad_admob, holder.placeholder, false);
        ((TextView) adView.findViewById(R.id.ad_headline)).setText(nativeAd.getHeadline());
        ((TextView) adView.findViewById(R.id.ad_body)).setText(nativeAd.getBody());
        ((Button) adView.findViewById(R.id.ad_call_to_action)).setText(nativeAd.getCallToAction());
        holder.placeholder.addView(adView);
    }
}
