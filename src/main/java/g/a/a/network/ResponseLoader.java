/*
 * Adds parsing of a raw response body to progress reporting.
 */
package g.a.a.network;

import app.model.ApiResponse;

public interface ResponseLoader<T extends ApiResponse> extends ProgressObservable {
    ApiResponse parseResponse(String responseData);
}
