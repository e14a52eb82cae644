/*
 * Holds the listeners for one event type in a list kept in ascending priority order, and hands
 * each dispatched event to them starting from the highest-priority end. addListener ignores a
 * handler already present by equals, and removeListener drops the first equal entry. dispatch
 * returns 3 when there are no listeners, 1 as soon as a handler returns 1, and otherwise the last
 * handler's result.
 */
package app.events2;

import java.util.Vector;

public class EventChannel
{
	public Vector<ListenerEntry> listeners = null;
	public int type;


	public class ListenerEntry
	{
		public EventHandler listener;
		public int priority;


		public ListenerEntry(EventHandler listener, int priority)
		{
			this.listener = listener;
			this.priority = priority;
		}


	}


	public EventChannel(int type)
	{
		this.listeners = new Vector<EventChannel.ListenerEntry>();
		this.type = type;
	}


	// Delivers from the last listener back to the first; a result of 1 stops delivery.
	public int dispatch(int code, Object data)
	{
		// Stays 2 when every entry's handler is null; if a handler throws, the result from the
		// previous handler is returned.
		int result = 2;
		try
		{
			int count = this.listeners.size();
			if(count == 0)
			{
				return 3;
			}
			for(int index = count - 1; index >= 0; index--)
			{
				ListenerEntry listener = this.listeners.elementAt(index);
				EventHandler handler = listener.listener;
				if(handler != null)
				{
					result = handler.handle(code, data);
					if(result == 1)
					{
						return 1;
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return result;
	}


	public void addListener(EventHandler handler, int priority)
	{
		boolean found = false;
		try
		{
			ListenerEntry entry;
			int count = this.listeners.size();
			for(int index = 0; index < count; index++)
			{
				entry = this.listeners.elementAt(index);
				EventHandler listener = entry.listener;
				// equals is called on the argument, so a null handler throws here; the empty catch
				// then leaves found false and the add goes ahead.
				if(!handler.equals(listener))
				{
					continue;
				}
				found = true;
				break;
			}
		}
		catch(Exception ex)
		{
		}
		if(found)
		{
			return;
		}
		// Keep the list ordered by ascending priority.
		try
		{
			int count = this.listeners.size();
			ListenerEntry entryNew = new ListenerEntry(handler, priority);
			if(count == 0)
			{
				this.listeners.addElement(entryNew);
			}
			else
			{
				for(int index = 0; index < count; index++)
				{
					ListenerEntry entryValue = this.listeners.elementAt(index);
					// Inserting before the first entry of equal or higher priority puts a new
					// handler ahead of older ones of the same priority: with [1,5,5] a new 5 gives
					// [1,new,5,5], so the reverse-order dispatch reaches it after the older 5s.
					if(priority <= entryValue.priority)
					{
						this.listeners.insertElementAt(entryNew, index);
						return;
					}
				}
				this.listeners.addElement(entryNew);
			}
		}
		catch(Exception exception)
		{
		}
	}


	public void removeListener(EventHandler handler)
	{
		try
		{
			int size = this.listeners.size();
			for(int index = 0; index < size; index++)
			{
				ListenerEntry listener = this.listeners.elementAt(index);
				EventHandler current = listener.listener;
				// The loop stops at the first match, so each call removes at most one entry.
				if(current.equals(handler))
				{
					this.listeners.removeElementAt(index);
					break;
				}
			}
		}
		catch(Exception ex)
		{
		}
	}
	
}
