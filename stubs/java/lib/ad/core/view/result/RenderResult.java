// Stand-in for GreedyGame SDKX's render result under the name the app's file uses (not served here): whether an ad view rendered.
package lib.ad.core.view.result;

public class RenderResult {
    private final boolean success;

    public RenderResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
