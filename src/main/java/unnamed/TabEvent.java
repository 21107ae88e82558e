package unnamed;

import java.awt.AWTEvent;

/**
 * Posted by a TabPanel when a tab is selected; carries the tab's name.
 */
public class TabEvent extends AWTEvent {

  public static final int TAB_SELECTED = AWTEvent.RESERVED_ID_MAX + 1;

  public String name;

  public TabEvent(Object src, String name) {
    super(src, TAB_SELECTED);
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
