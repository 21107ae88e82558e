/*
 * Routes a TabPanel's input to it: a mouse press takes focus and is passed on, arrow keys move to
 * a neighbouring tab, Space and Enter select the focused tab, and focus changes switch the focus
 * mark. All state lives in the panel's fields, which this class reads and sets directly.
 */
package unnamed;

import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Mouse, keyboard and focus input of a TabPanel.
 */
public class TabInputHandler
  implements KeyListener, MouseListener, FocusListener
{
  public TabPanel tabPanel;

  public TabInputHandler(TabPanel tabPanel)
  {
    this.tabPanel = tabPanel;
  }

  public void mousePressed(MouseEvent e)
  {
    // Pressing a tab also asks for keyboard focus, so the arrow keys work after a click.
    this.tabPanel.requestFocus();
    this.tabPanel.handleMousePress(e);
  }

  public void mouseReleased(MouseEvent e) {}

  public void mouseClicked(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}

  public void keyPressed(KeyEvent e)
  {
    switch (e.getKeyCode())
    {
    case KeyEvent.VK_LEFT: 
    case KeyEvent.VK_UP: 
      // Left and Up both step backward and Right and Down step forward; the key event is passed
      // along with the direction.
      this.tabPanel.selectNeighbor(false, e); break;
    case KeyEvent.VK_RIGHT: 
    case KeyEvent.VK_DOWN: 
      this.tabPanel.selectNeighbor(true, e); break;
    case KeyEvent.VK_SPACE: 
    case KeyEvent.VK_ENTER: 
      if (this.tabPanel.focusedTab != null) {
        this.tabPanel.setSelectedTab(this.tabPanel.focusedTab, true);
      }
      break;
    }
  }

  public void keyReleased(KeyEvent e) {}

  public void keyTyped(KeyEvent e) {}

  public void focusGained(FocusEvent e)
  {
    setFocusPainted(true);
    // keys move on from the selected tab until a tab has the focus
    if (this.tabPanel.focusedTab == null) {
      this.tabPanel.setFocusedTab(this.tabPanel.selectedTab, e);
    }
  }

  public void focusLost(FocusEvent e)
  {
    setFocusPainted(false);
  }

  private void setFocusPainted(boolean painted)
  {
    this.tabPanel.focusPainted = painted;
    // Only the flag changes when there is no focused tab or the panel is not on screen, since
    // there is nothing to redraw now.
    if ((this.tabPanel.focusedTab == null) || (!this.tabPanel.isShowing())) {
      return;
    }
    Graphics g = this.tabPanel.getGraphics();
    if (g == null) {
      return;
    }
    this.tabPanel.paintTabBackground(g, this.tabPanel.focusedTab);
    g.dispose();
  }
}
