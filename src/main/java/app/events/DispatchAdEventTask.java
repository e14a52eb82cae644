package app.events;

import java.util.Iterator;

import lib.ad.core.listener.AdListener;
import lib.ad.core.model.AdEvent;

/**
 * Passes an ad event to every registered listener, then to the source's tracker.
 */
public final class DispatchAdEventTask implements Runnable {
    public final Object owner;
    public final TimedResult host;
    public final AdEvent event;

    public void run(){
        TimedResult r = (TimedResult) this.owner;
        Iterator iterator = this.host.source.settings.listeners.iterator();

        // Listeners are called in iteration order on the calling thread.
        while(iterator.hasNext()) {
            AdListener l = (AdListener)iterator.next();
            l.onEvent(this.event);
        }

        // Tracking runs after all listeners and is skipped if any listener throws.
        this.host.source.tracker.track(this.event);
    }

    public DispatchAdEventTask(Object owner, TimedResult host, AdEvent event) {
        super();
        this.owner = owner;
        this.host = host;
        this.event = event;
    }
}
