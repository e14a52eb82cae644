/*
 * Keeps one shared list of event channels, at most one per integer type, reached through a lazily
 * created singleton. getChannel searches the list in order and appends a new channel on a miss, so
 * later lookups of that type return the same object.
 */
package app.events2;

import java.util.Vector;

public class ChannelRegistry
{
	public static Vector<EventChannel> channels = null;
	public static ChannelRegistry instance = null;


	public ChannelRegistry()
	{
		// Each construction replaces the static list, so channels made through an earlier instance
		// are dropped.
		ChannelRegistry.channels = new Vector<EventChannel>();
	}


	public static ChannelRegistry getInstance()
	{
		if(ChannelRegistry.instance == null)
		{
			ChannelRegistry.instance = new ChannelRegistry();
		}
		return ChannelRegistry.instance;
	}


	// Returns the channel of the given type, creating it when none exists yet.
	public EventChannel getChannel(int type)
	{
		EventChannel eventChannel = null;
		int count = ChannelRegistry.channels.size();
		for(int index = 0; index < count; index++)
		{
			EventChannel candidate = ChannelRegistry.channels.elementAt(index);
			if(type == candidate.type)
			{
				eventChannel = candidate;
				break;
			}
		}
		if(eventChannel != null)
		{
			return eventChannel;
		}
		eventChannel = new EventChannel(type);
		ChannelRegistry.channels.addElement(eventChannel);
		return eventChannel;
	}
	

}
