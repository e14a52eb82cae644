/*
 * Creates one holder on first use and shares its fixed pool of four threads, so at most four
 * requests run at once and the rest wait in its queue.
 */
package g.a.a.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared background executor the API requests run on.
 */
public class ExecutorHolder {
    public static ExecutorHolder instance;

    public ExecutorService executor = Executors.newFixedThreadPool(4);

    public static synchronized ExecutorHolder getInstance() {
        if (instance == null) {
            instance = new ExecutorHolder();
        }
        return instance;
    }
}
