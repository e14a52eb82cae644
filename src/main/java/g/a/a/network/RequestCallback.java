/*
 * Receives a request's start, its parsed success with status, or its error.
 */
package g.a.a.network;

import app.model.ApiResponse;

public interface RequestCallback<T extends ApiResponse> {
    void onStart();
    void onSuccess(T dataObj, int i);
    void onError(ApiError error);
}
