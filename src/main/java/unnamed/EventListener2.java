package unnamed;

import java.util.EventListener;

/**
 * Receives the events of a grid or tree.
 */
public interface EventListener2 extends EventListener
{
	public void handleEvent(TreeEvent2 event);
}
