/*
 * Holds an AdvertViewHolder so video callbacks and AdRatioResizer can reach its views.
 */
package app.holder;

import hd.uhd.live.Utils.VideoView;

public class AdVideoListener implements VideoView.PreparedListener {

    public final AdvertViewHolder adHolder;

    public AdVideoListener(AdvertViewHolder holder){
        adHolder = holder;
    }

}
