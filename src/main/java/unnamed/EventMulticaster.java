/*
 * Joins listeners into one, so a single field can hold any number of them; each node calls a
 * first, then b, and repeated add calls nest nodes into a chain.
 */
package unnamed;

/**
 * Chains listeners: each multicaster forwards an event to a, then to b
 * (the pattern of java.awt.AWTEventMulticaster).
 */
public class EventMulticaster implements EventListener2, TabSelectListener
{
	protected Object a, b;

	protected EventMulticaster(Object a, Object b)
	{
		this.a = a;
		this.b = b;
	}

	public void handleEvent(TreeEvent2 event)
	{
		((EventListener2)a).handleEvent(event);
		((EventListener2)b).handleEvent(event);
	}

	public void onTabSelect(TabEvent evt)
	{
		((TabSelectListener)a).onTabSelect(evt);
		((TabSelectListener)b).onTabSelect(evt);
	}

	public static EventListener2 add(EventListener2 a, EventListener2 b)
	{
		// A null side adds nothing, so the other listener is returned unwrapped and no node is
		// made.
		if (a == null)
			return b;
		if (b == null)
			return a;
		return new EventMulticaster(a, b);
	}

	public static TabSelectListener add(TabSelectListener a, TabSelectListener b)
	{
		if (a == null)
			return b;
		if (b == null)
			return a;
		return new EventMulticaster(a, b);
	}
}
