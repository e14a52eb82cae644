/*
 * Sets the advert card's category layout height to the ad layout's width times ratioWidth over
 * ratioHeight, in integer math. For example, width 960 with ratios 540 and 960 gives 540. A width
 * of 0, as before layout, leaves the height unchanged.
 */
package app.holder;

public class AdRatioResizer implements Runnable {

    public final int ratioWidth;
    public final int ratioHeight;
    public final AdVideoListener holder;

    public AdRatioResizer(AdVideoListener holder, int ratioWidth, int ratioHeight){

        this.holder = holder;
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
    }

    @Override
    public void run() {

        int width = this.holder.adHolder.adLayout.getWidth();

        if (width > 0) {
            int height = width * this.ratioWidth / this.ratioHeight;
            this.holder.adHolder.categoryLayout.getLayoutParams().height = height;
            this.holder.adHolder.categoryLayout.invalidate();
            this.holder.adHolder.categoryLayout.requestLayout();
        }
    }
}
