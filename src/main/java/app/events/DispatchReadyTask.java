package app.events;

import java.util.Iterator;

import lib.ad.core.listener.AdListener;

/**
 * Marks the source ready, then notifies every registered listener.
 */
public final class DispatchReadyTask implements Runnable {
    public final Object owner;
    public final TimedResult host;

    public void run(){
        TimedResult r = (TimedResult) this.owner;
        // The status is marked ready before listeners run, so a listener checking it sees ready.
        this.host.source.status.markReady();
        Iterator iterator = this.host.source.settings.listeners.iterator();

        while(iterator.hasNext()) {
            AdListener l = (AdListener)iterator.next();
            l.onReady();
        }

    }

    public DispatchReadyTask(Object owner, TimedResult host) {
        super();
        this.owner = owner;
        this.host = host;
    }
}
