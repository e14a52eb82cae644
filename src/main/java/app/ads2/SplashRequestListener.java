/*
 * Treats both outcomes of the API request alike: success and failure each set adLoadReady on the
 * SplashActivity and call proceedToNext, and the response itself is not read.
 */
package app.ads2;

import app.model.ApiResponse;

import g.a.a.network.ApiError;
import g.a.a.network.BaseApiRequest;

import hd.uhd.live.SplashActivity;

public class SplashRequestListener implements BaseApiRequest.ResponseListener {
    public final SplashActivity activity;

    public SplashRequestListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestStarted() {
    }

    @Override
    public void onRequestSucceeded(ApiResponse response, int statusCode) {
        this.activity.adLoadReady = true;
        this.activity.proceedToNext();
    }

    @Override
    public void onFailure(ApiError error) {
        this.activity.adLoadReady = true;
        this.activity.proceedToNext();
    }
}
