/*
 * Gson model of a plain reply holding only a success flag and a message.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SimpleResponse implements ApiResponse, Serializable {
    @SerializedName("result")
    public Boolean result;
    @SerializedName("msg")
    public String message;

}
