package location.playservices;

import adsdk.core.events.tasks.location.LocationTask;

import lib.ad.common.log.Logger;

/**
 * Used when Play Services cannot supply a location, and falls back to device APIs.
 */
public final class FallbackLocationCallback implements LocationTask.FailureListener {
    public final PlayServicesHelper helper;
    public final PlayServicesHelper.LocationCallback callback;

    public FallbackLocationCallback(PlayServicesHelper helper, PlayServicesHelper.LocationCallback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override public void onLocationFailed() {
        Logger.log("PlyHlpr", "[ERROR] Acquiring location from playservices failed. " +
                "Trying using device apis.");
        try {
            helper.deliverLocation(helper.findDeviceLocation(helper.context), callback);
        } catch (Exception e) {
            // Only the cause is logged, and an exception without one is logged as a generic error.
            Throwable cause = e.getCause();
            Logger.error(
                    "PlyHlpr",
                    "Fetching location crashed",
                    cause == null ? new Throwable("Unknown error") : cause
            );
            // The callback still receives a delivery, with null, so the caller is answered even
            // when the lookup throws.
            helper.deliverLocation(null, callback);
        }
    }
}
