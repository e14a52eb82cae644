package g.a.a.network;

import java.util.Observable;

/**
 * Adds progress reporting and an Observable on top of ProgressSource.
 */
public interface ProgressObservable extends ProgressSource {
    void  setProgress(int progress);
    Observable getObservable();
}
