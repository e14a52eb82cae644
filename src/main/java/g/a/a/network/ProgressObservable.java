package g.a.a.network;

import java.util.Observable;

/**
 * Adds progress reporting and an Observable on top of Cancellable.
 */
public interface ProgressObservable extends Cancellable {
    void  setProgress(int progress);
    Observable getObservable();
}
