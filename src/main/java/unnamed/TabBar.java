package unnamed;

import hp.ov.launcher.Launcher;

import java.awt.Component;
import java.awt.Image;

public class TabBar extends TabPanel implements TabSelectListener {

  public Launcher launcher;

  public TabBar(Launcher launcher) {
    this.launcher = launcher;

    // Set tab and panel visual properties
    this.setMargin(4);
    this.setTabPlacement(1);
    this.setCornerSize(launcher.getSettings().getCornerSize());
    this.setIconGap(launcher.getSettings().getIconGap());
    this.setBackground(launcher.getSettings().getBackgroundColor());

    // Hook onto own onTabSelect() method
    this.addTabListener(this);
  }

  /**
   * Show the selected tab's registered name in the status panel.
   */
  public void onTabSelect(TabEvent evt) {
    // Get the new tab's name
    String name = evt.getName();

    // Get registry and status panel contents
    TabRegistry tabRegistry = launcher.getHeader();
    StatusPanel statusPanel = launcher.getStatusPanel();

    // Set the status text from the newly selected tab
    String msgr = null;
    try {
      msgr = tabRegistry.getTabName(name);
      statusPanel.setMessage(msgr);
    }
    catch (Exception e) {
      System.out.println("onTabSelect: Null pointer exception");
    }
  }

  public Component addTab(String name, Image image, Component content) {
    return addTab(name, "", image, content);
  }

  public void selectFirstTab() {
    showTab(0, true);
  }
}
