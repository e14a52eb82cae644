/*
 * Gson model of a paged wallpaper list reply. It holds the items plus query, folder paths and
 * event details, all as strings. getResult turns a missing success flag into false.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WallpaperListResponse implements ApiResponse, Serializable {

    @SerializedName("result")
    public Boolean result;
    @SerializedName("msg")
    public String message;
    @SerializedName("Query")
    public String query;
    @SerializedName("available_ids")
    public String availableIds;
    @SerializedName("thumb_folder_path")
    public String thumbFolderPath;
    @SerializedName("wallpaper_folder_path")
    public String wallpaperFolderPath;

    @SerializedName("list")
    public List<Wallpaper> wallpapers = null;

    @SerializedName("is_event")
    public String event;

    @SerializedName("start_date")
    public String startDate;

    @SerializedName("end_date")
    public String endDate;

    @SerializedName("event_msg")
    public String eventMessage;

    @SerializedName("video_folder_path")
    public String videoFolderPath;

    @SerializedName("event_items_count")
    public String eventItemsCount;


    public WallpaperListResponse() {
    }

    /**
     * A null flag is stored as false and returned, so a reply without "result" reads as a failure.
     */
    public Boolean getResult() {
        if (result == null) {
            result = false;
        }
        return result;
    }

}
