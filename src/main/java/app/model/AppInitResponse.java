/*
 * Maps the app-start reply with Gson. It carries the success flag, error text, nested
 * RemoteConfig, update and user fields, and id lists kept as single strings. Boolean fields stay
 * null when their key is missing.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AppInitResponse implements ApiResponse, Serializable {

    @SerializedName("result")
    public Boolean result;
    @SerializedName("error_msg")
    public String errorMessage;

    @SerializedName("extra")
    public RemoteConfig extra;

    /**
     * A Boolean here, while RemoteConfig maps the same key as a String.
     */
    @SerializedName("is_update_available")
    public Boolean updateAvailable;

    @SerializedName("needToForceUpdate")
    public Boolean forceUpdate;
    @SerializedName("redirect_link")
    public String redirectLink;
    @SerializedName("deactivated_cat_ids")
    public String deactivatedCategoryIds;
    @SerializedName("u_id")
    public String userId;
    @SerializedName("isNewUser")
    public Boolean newUser;
    @SerializedName("country_code")
    public String countryCode;
    @SerializedName("country_id")
    public String countryId;
    @SerializedName("fav_ids")
    public String favoriteIds;
    /**
     * Has no SerializedName annotation, so Gson matches it by the field name itself.
     */
    public List<String> extraIds = null;
    /**
     * A primitive int, so it reads 0 when the reply leaves it unset.
     */
    @SerializedName("is_from_fmr")
    public int fromFmr;
    @SerializedName("is_token_blank")
    public String tokenBlank;

    public AppInitResponse() {
    }

    public RemoteConfig getExtra() {
        return this.extra;
    }

}
