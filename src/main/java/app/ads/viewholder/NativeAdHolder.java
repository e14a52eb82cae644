/*
 * Caches the views of an Audience Network native-ad row so the adapter can fill the title, body,
 * social context, sponsored label, call-to-action, media, icon and AdChoices container without
 * repeated lookups.
 */
package app.ads.viewholder;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;

import hd.uhd.live.wallpapers.R;

public class NativeAdHolder extends RecyclerView.ViewHolder {
    public NativeAdLayout adLayout;

    public MediaView mediaView;
    public TextView titleView;
    public TextView bodyView;
    public TextView socialContextView;
    public TextView sponsoredLabelView;
    public Button callToActionButton;

    public MediaView iconView;
    public LinearLayout adChoicesContainer;

    public NativeAdHolder(View itemView) {
        super(itemView);
        // The row's root view must itself be a NativeAdLayout; any other root type throws
        // ClassCastException here.
        adLayout = (NativeAdLayout) itemView;

        mediaView = (MediaView) itemView.findViewById(R.id.native_ad_media);
        titleView = (TextView) itemView.findViewById(R.id.native_ad_title);
        bodyView = (TextView) itemView.findViewById(R.id.native_ad_body);
        socialContextView = (TextView) itemView.findViewById(R.id.native_ad_social_context);
        sponsoredLabelView = (TextView) itemView.findViewById(R.id.native_ad_sponsored_label);
        callToActionButton = (Button) itemView.findViewById(R.id.native_ad_call_to_action);

        // The icon is looked up as a MediaView, not an ImageView, so the layout must declare it
        // that way or this cast fails.
        iconView = (MediaView) itemView.findViewById(R.id.native_ad_icon);
        adChoicesContainer = (LinearLayout) itemView.findViewById(R.id.ad_choices_container);
    }
}
