package unnamed;

/**
 * The tab panel's resource table: the names TabPanel.applyAttributes and
 * applyTabAttributes handle, with their codes and value types.
 */
public class SharedState extends ResourceTable
{
  public SharedState()
  {
    // panel attributes; the base class adds background, foreground, font
    register("selectOnShow", 5, 3);
    register("faceColor", 6, 5);
    register("darkShadowColor", 7, 5);
    register("cornerSize", 8, 1);
    register("tabStyle", 9, 1);
    register("debugLevel", 10, 1);
    register("focusColor", 11, 5);
    register("tabPadding", 12, 1);
    register("iconGap", 13, 1);
    register("inactiveTabColor", 14, 5);
    register("inactiveTextColor", 15, 5);
    register("tabInset", 16, 1);
    register("margin", 17, 1);
    register("borderWidth", 19, 1);
    register("tabSpacing", 20, 1);
    register("tabPlacement", 23, 1);
    register("maxTabsPerRow", 24, 1);
    register("lightShadowColor", 25, 5);
    // tab attributes: the tab named by "tab", else all tabs
    register("tab", 104, 2);
    register("tabFont", 105, 4);
    register("tabHoverImage", 106, 6);
    register("tabImage", 107, 6);
    register("tabLabel", 108, 2);
  }
}
