/*
 * A Wallpaper with extra fields for layered images: full and thumbnail images, a folder path, the
 * layer names as an array, and speed, movement and lock settings kept as raw strings.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class ParallaxWallpaper extends Wallpaper {


    @SerializedName("full_img")
    public String fullImage;

    @SerializedName("thumb_img")
    public String thumbImage;

    @SerializedName("folder_path")
    public String folderPath;

    @SerializedName("layers")
    public String[] layers;

    @SerializedName("speed_division")
    public String speedDivision;

    @SerializedName("movements")
    public String movements;

    @SerializedName("is_lock")
    public String locked;

}
