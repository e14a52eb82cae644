/*
 * Gson model of a category list reply: a success flag, a message, and two lists of all and top
 * categories. Each list stays null unless filled.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CategoryListResponse implements Serializable, ApiResponse {

    @SerializedName("result")
    public Boolean result;
    @SerializedName("msg")
    public String message;
    @SerializedName("all_cat")
    public List<Category> allCategories = null;
    @SerializedName("top_cat")
    public List<Category> topCategories = null;

}
