/*
 * Gson model of a layered-wallpaper list reply: success flag, query text, available ids as one
 * string, and the items under "4d_items".
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ParallaxListResponse implements ApiResponse, Serializable {

    @SerializedName("result")
    public Boolean result;
    @SerializedName("Query")
    public String query;
    @SerializedName("available_ids")
    public String availableIds;
    @SerializedName("4d_items")
    public List<ParallaxWallpaper> items = null;


}
