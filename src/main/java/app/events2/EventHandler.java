/*
 * Callback that EventChannel.dispatch invokes; returning 1 stops further delivery.
 */
package app.events2;

public interface EventHandler
{
	public int handle(int code, Object data);
	

}
