package app.events;

import adsdk.core.events.tasks.TaskQueue;

import lib.ad.core.AdController;

public final class TimedResult implements TaskQueue.Entry {
    public final long createdAt;
    public final AdController source;

    public TimedResult(AdController source) {
        this.source = source;
        // Wall-clock milliseconds at construction, which shift if the device clock is changed.
        this.createdAt = System.currentTimeMillis();
    }
}
