package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

/**
 * Container placed over a cell; it shows the visible part of the user component it wraps.
 */
public class EmbeddedComponent extends Container {

	public Component child;

	public EmbeddedComponent(Component child) {
		this.child = child;
		setLayout(null);
		add(child);
	}

	public Component getChild() { return child; }

	public void layoutComponent(Rectangle cell, Rectangle visible) {
		setBounds(visible.x, visible.y, visible.width, visible.height);
		child.setBounds(cell.x - visible.x, cell.y - visible.y, cell.width, cell.height);
	}

  } // EmbeddedComponent
