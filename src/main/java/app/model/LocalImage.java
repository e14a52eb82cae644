/*
 * Describes a locally listed image and resolves where its file lives.
 */
package app.model;

import java.io.File;
import java.io.Serializable;

import wallpaper.util.AppUtils;

public class LocalImage implements ApiResponse, Serializable {

    public String thumbnail;
    public String path;
    public String name;

    public String fileName;

    /**
     * Blank fileName gives "". Otherwise the URL's file name is looked up in the videos folder,
     * and that path is returned if it exists. If not, fileName itself is returned.
     */
    public String getLocalPath() {
        if (AppUtils.isBlank(fileName)) {
            return "";
        }
        String filename = AppUtils.getFileNameFromUrl(fileName);
        String oldPath = AppUtils.getVideosFolderPath() + "/" + filename;
        File file = new File(oldPath);

        if (file.exists()) {
            return oldPath;
        }
        return fileName;
    }


}
