package g.a.a.network;

/**
 * A request whose progress can be asked for.
 */
public interface ProgressSource {
    int getProgress();
}
