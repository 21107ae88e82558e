package unnamed;

import hp.ov.launcher.Launcher;

import java.awt.Image;
import java.awt.Panel;
import java.util.Hashtable;

public class TabRegistry extends Hashtable {
  public Launcher launcher;

  public TabBar tabBar;

  public TabRegistry(Launcher launcher) {
    this.launcher = launcher;
    this.tabBar = new TabBar(launcher);
  }

  public Panel getTabBar() {
    return this.tabBar;
  }

  public String getTabName(String tabid) {
    return (String)get(tabid);
  }

  public TreeComponent addTab(String tabid, Image icon, String tabname) {
    TreeComponent tree = new TreeComponent(launcher);
    putTabName(tabid, tabname);
    tabBar.addTab(tabid, icon, tree);

    return tree;
  }

  public void showTabs() {
    StatusPanel statusPanel = launcher.getStatusPanel();

    if (this.isEmpty()) {
      statusPanel.setMessage(LauncherMessages.localize(17, "No registration information found."));
    }
    else {
      tabBar.selectFirstTab();
      statusPanel.setMessage(LauncherMessages.localize(18, "Select tabs to find available operations."));
    }
  }

  private void putTabName(String tabid, String tabname) {
    this.put(tabid, tabname);
  }
}
