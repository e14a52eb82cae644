/*
 * Maps one wallpaper item with Gson and carries it between screens as Serializable. Besides the
 * server fields, it keeps local state such as selection, position and paths. Getters pick the
 * preferred full or thumbnail URL and turn empty counters into "0".
 */
package app.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Wallpaper implements ApiResponse, Serializable {

    @SerializedName("img_id")
    public String id;

    @SerializedName("cat_id")
    public String categoryId;

    @SerializedName("src_id")
    public String sourceId;

    @SerializedName("img_name")
    public String name;

    @SerializedName("img_desc")
    public String description;

    @SerializedName("img_path_full")
    public String fullPath;

    @SerializedName("img_path_full_webp")
    public String fullWebpPath;

    @SerializedName("img_path_thumbnail")
    public String thumbPath;

    @SerializedName("img_path_thumbnail_webp")
    public String thumbWebpPath;

    @SerializedName("video_path")
    public String videoPath;


    @SerializedName("img_tags")
    public String tags;

    @SerializedName("img_auther")
    public String author;

    @SerializedName("img_source")
    public String source;

    @SerializedName("img_total_view")
    public String totalViews;

    @SerializedName("img_total_dwnld")
    public String totalDownloads;

    @SerializedName("img1")
    public String image1;

    @SerializedName("img2")
    public String image2;

    @SerializedName("thumb_img1")
    public String thumbImage1;

    @SerializedName("thumb_img2")
    public String thumbImage2;


    /**
     * Transient, so it is left out of Java serialization, for example when the item is sent in an
     * Intent.
     */
    public transient Object tag;
    /**
     * The loaded native ad an ad row shows; transient like tag.
     */
    public transient Object adContent;
    /**
     * These fields have no annotation, so Gson matches them by their field names and Java
     * serialization keeps them.
     */
    public String key;
    public int position;
    public boolean selected = false;
    public String previewPath;
    public String localPath;

    public Wallpaper() {
    }

    /**
     * Prefers the webp path whenever it is non-empty. With fullWebpPath "", fullPath is returned.
     */
    public String getFullImageUrl() {
        if (TextUtils.isEmpty(fullWebpPath)) {
            return fullPath;
        } else {
            return fullWebpPath;
        }

    }

    public String getThumbnailUrl() {
        if (TextUtils.isEmpty(thumbPath) || thumbPath.contains("http")) {
            if (!TextUtils.isEmpty(thumbWebpPath)) {
                return thumbWebpPath;
            }

        }
        return thumbPath;
    }

    /**
     * Empty or null counts are stored as "0" and then returned. getTotalViews below does the same.
     */
    public String getTotalDownloads() {
        if (TextUtils.isEmpty(totalDownloads)) {
            totalDownloads = "0";
        }
        return totalDownloads;
    }

    public String getTotalViews() {
        if (TextUtils.isEmpty(totalViews)) {
            totalViews = "0";
        }
        return totalViews;
    }


}
