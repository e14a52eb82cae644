// Stand-in for GreedyGame SDKX's render result under the name the app's file uses (not served here): the type only; no ad view is ever rendered.
package lib.ad.core.view.result;

public class RenderResult {
}
