/*
 * Turns AWT key, mouse, focus, action and scrollbar events into calls on one Grid, which is both
 * the event source being listened to and the target of every call. Keys and mouse presses become
 * numeric codes for moveSelection, handleMouse and startEditing. The handler chooses each code
 * only from the key and the Shift and Control state, without interpreting it. Events from the grid
 * or its cursorCanvas drive navigation and selection, while keys from cellEditor end the edit
 * before any move. Scrollbar changes write the grid's topRow, leftColumn or horizontalScrollOffset
 * directly, then ask it to relayout and repaint.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class GridEventHandler
        implements KeyListener, MouseListener, MouseMotionListener, FocusListener, ActionListener, AdjustmentListener {
    /**
     * Set once in the constructor. Every listener method reads its fields and calls its methods,
     * so it must be non-null before any event arrives.
     */
    public Grid grid;

    public GridEventHandler(Grid grid) {
        this.grid = grid;
    }

    //
    // Key event support functions.
    //

    /**
     * Do nothing here.
     */
    public void keyTyped(KeyEvent e) {
    }

    /**
     * If in the grid window, call moveSelection, handleMouse or startEditing.
     * If in the cell editor window, call startEditing and moveSelection.
     */
    public void keyPressed(KeyEvent e) {
        // Modifiers are read once. Each case tests exact combinations, so a combination not
        // listed, such as Control and Shift together on an arrow, does nothing.
        boolean shift = e.isShiftDown();
        boolean control = e.isControlDown();

        // The grid and its cursorCanvas are treated alike because either may hold focus, depending
        // on the platform check in mousePressed.
        if ((e.getSource() == this.grid) || (e.getSource() == this.grid.cursorCanvas)) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_HOME:
                    if ((control == false) && (shift == false)) {
                        this.grid.moveSelection(20, e);
                    } else if ((control == true) && (shift == false)) {
                        this.grid.moveSelection(21, e);
                    }
                    break;
                case KeyEvent.VK_END:
                    if ((control == false) && (shift == false)) {
                        this.grid.moveSelection(16, e);
                    } else if ((control == true) && (shift == false)) {
                        this.grid.moveSelection(17, e);
                    }
                    break;
                // Some codes are shared between keys. Plain Page Down and Control+Down both send
                // 11, Control+Page Up and Control+Left send 12, Control+Page Down and
                // Control+Right send 13, and plain Page Up and Control+Up send 14.
                case KeyEvent.VK_PAGE_DOWN:
                    if ((control == false) && (shift == false)) {
                        this.grid.moveSelection(11, e);
                    } else if ((control == false) && (shift == true)) {
                        this.grid.moveSelection(4, e);
                    } else if ((control == true) && (shift == false)) {
                        this.grid.moveSelection(13, e);
                    } else if ((control == true) && (shift == true)) {
                        this.grid.moveSelection(6, e);
                    }
                    break;
                case KeyEvent.VK_PAGE_UP:
                    if ((control == false) && (shift == false)) {
                        this.grid.moveSelection(14, e);
                    } else if ((control == false) && (shift == true)) {
                        this.grid.moveSelection(7, e);
                    } else if ((control == true) && (shift == false)) {
                        this.grid.moveSelection(12, e);
                    } else if ((control == true) && (shift == true)) {
                        this.grid.moveSelection(5, e);
                    }
                    break;
                case KeyEvent.VK_LEFT:
                    if ((control == false) && (shift == false)) {
                        this.grid.moveSelection(10, e);
                    } else if ((control == false) && (shift == true)) {
                        this.grid.moveSelection(3, e);
                    } else if ((control == true) && (shift == false)) {
                        this.grid.moveSelection(12, e);
                    }
                    break;
                case KeyEvent.VK_UP:
                    if ((control == false) && (shift == false)) {
                        this.grid.moveSelection(22, e);
                    } else if ((control == false) && (shift == true)) {
                        this.grid.moveSelection(9, e);
                    } else if ((control == true) && (shift == false)) {
                        this.grid.moveSelection(14, e);
                    }
                    break;
                case KeyEvent.VK_RIGHT:
                    if ((control == false) && (shift == false)) {
                        this.grid.moveSelection(15, e);
                    } else if ((control == false) && (shift == true)) {
                        this.grid.moveSelection(8, e);
                    } else if ((control == true) && (shift == false)) {
                        this.grid.moveSelection(13, e);
                    }
                    break;
                case KeyEvent.VK_DOWN:
                    if ((control == false) && (shift == false)) {
                        this.grid.moveSelection(1, e);
                    } else if ((control == false) && (shift == true)) {
                        this.grid.moveSelection(2, e);
                    } else if ((control == true) && (shift == false)) {
                        this.grid.moveSelection(11, e);
                    }
                    break;
                // Enter and Space go to handleMouse rather than moveSelection. Space uses the same
                // codes as mousePressed: 2 plain, 3 with Shift, 0 with Control.
                case KeyEvent.VK_ENTER:
                    if ((control == false) && (shift == false)) {
                        this.grid.handleMouse(1, e);
                    }
                    break;
                case KeyEvent.VK_SPACE:
                    if ((control == false) && (shift == false)) {
                        this.grid.handleMouse(2, e);
                    } else if ((control == false) && (shift == true)) {
                        this.grid.handleMouse(3, e);
                    } else if ((control == true) && (shift == false)) {
                        this.grid.handleMouse(0, e);
                    }
                    break;
                // Tab sends the same code as Right (15) and Shift+Tab the same as Left (10), so
                // tabbing moves like the arrow keys.
                case KeyEvent.VK_TAB:
                    if ((control == false) && (shift == false)) {
                        this.grid.moveSelection(15, e);
                    } else if ((control == false) && (shift == true)) {
                        this.grid.moveSelection(10, e);
                    }
                    break;
                // Escape is listed so that it does not reach the default branch and start an edit.
                case KeyEvent.VK_ESCAPE:
                    break;
                case KeyEvent.VK_F2:
                    this.grid.startEditing(5, e);
                    break;
                default:
                    // Any other non-action key starts editing the cell.
                    if (!e.isActionKey()) {
                        e.consume();
                        this.grid.startEditing(2, e);
                    }
                    break;
            }
        } else if (e.getSource() == this.grid.cellEditor) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_ESCAPE:
                    // Escape sends code 3, not the code 4 used before moves, then consumes the
                    // event and returns.
                    this.grid.startEditing(3, e);
                    e.consume();
                    return;
                case KeyEvent.VK_TAB:
                    if ((control == false) && (shift == false)) {
                        // startEditing(4) runs before moveSelection, so the edit is ended while
                        // the edited cell is still selected.
                        this.grid.startEditing(4, e);
                        this.grid.moveSelection(15, e);
                        e.consume();
                        return;
                    }
                    // Shift+Tab mirrors Tab but moves with code 10. Tab with Control reaches break
                    // and is left unconsumed for the editor.
                    if ((control == false) && (shift == true)) {
                        this.grid.startEditing(4, e);
                        this.grid.moveSelection(10, e);
                        e.consume();
                        return;
                    }
                    break;
                case KeyEvent.VK_UP:
                    if ((control == false) && (shift == false)) {
                        this.grid.startEditing(4, e);
                        this.grid.moveSelection(22, e);
                        e.consume();
                        return;
                    }
                    break;
                case KeyEvent.VK_DOWN:
                    if ((control == false) && (shift == false)) {
                        this.grid.startEditing(4, e);
                        this.grid.moveSelection(1, e);
                        e.consume();
                        return;
                    }
                    break;
            } // End of Switch
        }
    }

    /**
     * If in the grid window, call handleMouse when space is released.
     */
    public void keyReleased(KeyEvent e) {
        // Only Space release is handled. It sends handleMouse(4), as mouseReleased does, so a
        // Space press and release act like a click.
        if ((e.getSource() == this.grid) || (e.getSource() == this.grid.cursorCanvas)) {
            switch (e.getKeyCode()) {
                case KeyEvent.VK_SPACE:
                    this.grid.handleMouse(4, e);
                    break;
            }
        }
    }

    //
    // Mouse event support functions.
    //

    public void mouseClicked(MouseEvent e) {
    }

    /**
     * Does nothing
     */
    public void mouseEntered(MouseEvent e) {
    }

    /**
     * Does nothing
     */
    public void mouseExited(MouseEvent e) {
    }

    /**
     * Calls handleMouse() to start cell selection.
     */
    public void mousePressed(MouseEvent e) {
        // Ignore presses on an expand icon in the grid
        if (this.grid instanceof GridBase) {
            // Presses on an expand icon return before focus or selection is changed.
            if (((GridBase) grid).isExpandIconAt(e.getX(), e.getY())) {
                return;
            }
        }

        if (this.grid.debugLevel > 1) {
            System.out.println("Grid: Mouse pressed");
        }
        // Presses with a click count above 2 are dropped. mouseReleased drops the same ones, so
        // press and release stay paired.
        if (e.getClickCount() > 2) {
            return;
        }

        // When ImageUtil.platformId() is 1, focus goes to cursorCanvas instead of the grid;
        // keyPressed accepts keys from either.
        if (ImageUtil.platformId() == 1) {
            this.grid.cursorCanvas.requestFocus();
        } else {
            this.grid.requestFocus();
        }

        boolean shift = e.isShiftDown();
        boolean control = e.isControlDown();

        // With Shift and Control both down, no branch matches and the press changes nothing beyond
        // focus.
        if ((shift == false) && (control == false)) {
            this.grid.handleMouse(2, e);
        } else if ((shift == true) && (control == false)) {
            this.grid.handleMouse(3, e);
        } else if ((shift == false) && (control == true)) {
            this.grid.handleMouse(0, e);
        }
    }

    /**
     * Call handleMouse().
     */
    public void mouseReleased(MouseEvent e) {
        if (e.getClickCount() > 2) {
            return;
        }
        this.grid.handleMouse(4, e);
    }

    /**
     * Call handleMouseDrag().
     */
    public void mouseDragged(MouseEvent e) {
        // Drag and move events go straight to the grid, with no click-count or modifier checks.
        this.grid.handleMouseDrag(e);
    }

    /**
     * Call updateCursorForMouse().
     */
    public void mouseMoved(MouseEvent e) {
        this.grid.updateCursorForMouse(e);
    }

    //
    // Focus event support functions.
    //

    public void focusGained(FocusEvent e) {
        // Both focus methods only flip grid.editing and redraw the headings, so the headings are
        // repainted whenever the flag changes.
        this.grid.editing = true;
        this.grid.refreshHeadings();
    }

    public void focusLost(FocusEvent e) {
        this.grid.editing = false;
        this.grid.refreshHeadings();
    }

    //
    // Action event support functions.
    //

    /**
     * Call startEditing() to end the current edit.
     */
    public void actionPerformed(ActionEvent e) {
        // Uses code 4, the same code keyPressed sends before moving out of the editor.
        this.grid.startEditing(4, e);
    }

    //
    // Adjustment event support functions.
    //

    /**
     * Calculate scrolling position of Scrollbar and call updateLayout and
     * invalidateArea.
     */
    public void adjustmentValueChanged(AdjustmentEvent e) {
        int value;
        // The vertical bar's value is a visible row position, not a row index. For example, if
        // posToVisPos(topRow, true) is 7 and the bar reports 7, nothing is redone; 8 is mapped
        // back through visPosToPos to a new topRow before relayout and repaint.
        if (e.getSource() == this.grid.verticalScrollbar) {
            value = this.grid.verticalScrollbar.getValue();
            if (grid.debugLevel > 0) {
                System.out.println("vsb.val: " + value);
            }

            if (value != this.grid.posToVisPos(this.grid.topRow, true)) {
                this.grid.topRow = this.grid.visPosToPos(value, true);
                this.grid.updateLayout(4);
                this.grid.invalidateArea(2, 0, 0);
            }
        } else if ((e.getSource() == this.grid.horizontalScrollbar) && (this.grid.scrolledHorizontally == true)) {
            value = this.grid.horizontalScrollbar.getValue();
            if (grid.debugLevel > 0) {
                System.out.println("hsb.val: " + value);
            }

            this.grid.horizontalScrollOffset = value;
            this.grid.invalidateArea(1, 0, 0);
        } else if (e.getSource() == this.grid.horizontalScrollbar) {
            value = this.grid.horizontalScrollbar.getValue();
            if (grid.debugLevel > 0) {
                System.out.println("hsb.val: " + value);
            }

            // Otherwise the horizontal bar works in visible column positions like the vertical
            // one, and leftColumn moves only when the value differs.
            if (value != this.grid.posToVisPos(this.grid.leftColumn, false)) {
                this.grid.leftColumn = this.grid.visPosToPos(value, false);
                this.grid.updateLayout(2);
                this.grid.invalidateArea(1, 0, 0);
            }
        }
    }
} // End of GridEventHandler class.
