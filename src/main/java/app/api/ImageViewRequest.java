/*
 * Form request carrying one img_id, whose reply is parsed as a SimpleResponse; progress stays 0
 * and no Observable is offered.
 */
package app.api;

import android.content.Context;

import com.google.gson.Gson;

import app.model.ApiResponse;
import app.model.SimpleResponse;

import g.a.a.network.BaseApiRequest;
import g.a.a.network.RequestCallback;

import java.util.Observable;

public class ImageViewRequest extends BaseApiRequest {
    public ImageViewRequest(Context context, String imageId, RequestCallback callback) {
        super(context, "", callback);
        try {
            this.formBuilder.add("img_id", imageId);
        } catch (Exception ignored) {
        }
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public void setProgress(int progress) {
    }

    @Override
    public Observable getObservable() {
        return null;
    }

    @Override
    public ApiResponse parseResponse(String response) {
        // There is no catch here, unlike in the list requests: a body that Gson cannot parse
        // throws to the caller.
        return new Gson().fromJson(response.toString(), SimpleResponse.class);
    }
}
