package app.model;

import android.graphics.Color;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import wallpaper.util.AppUtils;

/**
 * Category item from the API, plus local-only display state such as selection, colors and pinning.
 */
public class Category implements ApiResponse, Serializable {

    @SerializedName("cat_id")
    public String catId;

    public boolean visible = false;

    @SerializedName("cat_name")
    public String catName;

    @SerializedName("cat_img_count")
    public String imageCount;

    @SerializedName("cat_image")
    public String image;

    @SerializedName("cat_quote_ids")
    public String quoteIds;

    @SerializedName("cat_is_active")
    public String active;

    @SerializedName("folder_path")
    public String folderPath;

    @SerializedName("images")
    public List<String> images = null;

    public transient Object tag;
    /**
     * The one of images this item shows, picked once by the adapter.
     */
    public transient String selectedImage;
    public boolean selected;
    public int[] colors;
    public String label;
    public boolean pinned = false;
    @SerializedName("start_date")
    public String startDate = null;
    @SerializedName("end_date")
    public String endDate = null;
    @SerializedName("is_event")
    public String eventFlag = null;

    /**
     * "#00000000" is fully transparent black in ARGB.
     */
    public int defaultColor = Color.parseColor("#00000000");

    /**
     * Three stored colors whose first and third entries match are cleared to null. If any colors
     * remain, the result is a copy of them; otherwise null is returned.
     */
    public int[] getColors() {
        if (colors != null && colors.length == 3 && colors[0] == colors[2]) {
            colors = null;
        }
        // a new array is returned; the stored colors are left unchanged
        int[] result = colors;
        if (result != null) {
            result = result.clone();
        }
        return result;
    }

    /**
     * A blank flag is replaced by "0" and stored, so later reads see "0".
     */
    public String getEventFlag() {
        if (AppUtils.isBlank(eventFlag)) {
            eventFlag = "0";
        }
        return eventFlag;
    }
}
