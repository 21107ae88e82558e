package unnamed;

import java.util.EventListener;

public interface TabSelectListener extends EventListener {

  // The tab has been selected
  public void onTabSelect(TabEvent evt);
}
