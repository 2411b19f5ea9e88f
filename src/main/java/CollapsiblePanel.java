/*
 * Lays out added components in a left-aligned row behind a 14-pixel left inset, and lets a click
 * near the left edge swap that row for an empty one, shrinking the panel to 10 or 12 pixels high;
 * a second click swaps it back. expand and collapse change the child and the height field, then
 * revalidate, and preferredSize and minimumSize report width and height so a parent's layout picks
 * up the new size. After either toggle, mouseUp posts an ACTION_EVENT with this panel as target so
 * a parent can react. paint draws the toggle box and arrow, plus two bottom edge lines in extended
 * mode, which insets reserves 2 pixels for.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Panel;

public class CollapsiblePanel extends Panel {
  boolean collapsed = false;
  boolean armed     = false;
  boolean extended;

  int width;
  int height;
  /**
   * Keeps the height given to the constructor, because collapse overwrites height and expand
   * restores it from here.
   */
  int savedHeight;

  Panel buttonRow;
  Panel emptyRow;

  public CollapsiblePanel(boolean isExtendedLength, int width, int height) {
    this.width  = width;
    this.height = height;
    extended    = isExtendedLength;

    savedHeight = height;

    buttonRow = new Panel();
    emptyRow  = new Panel();

    buttonRow.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));
    emptyRow.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 0));

    setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    setBackground(Color.lightGray);

    add(buttonRow);
  }

  public void addComponent(Component c) {
    buttonRow.add(c);
  }

  public boolean isCollapsed() {
    return(collapsed);
  }

  public void expand() {
    collapsed = false;

    // Marking the layout stale before swapping children lets the validate call below lay out the
    // newly added row.
    invalidate();

    remove(emptyRow);
    add(buttonRow);

    height = savedHeight;

    validate();
    repaint();
  }

  public void collapse() {
    collapsed = true;

    invalidate();

    remove(buttonRow);
    add(emptyRow);

    // The extended collapsed height is 2 more than the plain one, matching the 2-pixel bottom
    // inset used for the edge lines.
    if (extended)
      height = 12;
    else
      height = 10;

    validate();
    repaint();
  }

  public Dimension preferredSize() {
    return(new Dimension(width, height));
  }

  public Dimension minimumSize() {
    return(new Dimension(width, height));
  }

  public boolean mouseUp(Event evt, int x, int y) {
    if (collapsed) {
      // The collapsed hit zone matches the width of the box paint draws when collapsed: with
      // savedHeight 20, clicks at x from 0 to 27 expand the panel.
      if (x <= savedHeight + 7) {
        expand();

        // The posted event has a null argument. Returning true marks the mouse event as handled.
        postEvent(new Event(this, evt.when, Event.ACTION_EVENT, evt.x, evt.y, evt.key, evt.modifiers, null));

        return(true);
      }
    }
    else {
      // When expanded, only the 8-pixel toggle box at the left edge collapses the panel.
      if (x <= 8) {
        collapse();

        postEvent(new Event(this, evt.when, Event.ACTION_EVENT, evt.x, evt.y, evt.key, evt.modifiers, null));

        return(true);
      }
    }

    // Clicks outside the toggle area are left unhandled so other handlers can see them.
    return(false);
  }

  public void paint(Graphics g) {
    super.paint(g);

    // Uses the actual size, which can differ from preferredSize if the parent's layout gave the
    // panel another size.
    Dimension d = size();

    if (extended) {
      g.setColor(Color.gray);
      g.drawLine(0,         d.height - 2, d.width - 2, d.height - 2);
      g.setColor(Color.white);
      g.drawLine(0,         d.height - 1, d.width - 1, d.height - 1);
    }

    if (collapsed) {
      g.setColor(Color.lightGray);
      if (extended) {
        // Stopping 4 pixels short of the bottom leaves the two edge lines drawn above visible in
        // extended mode.
        g.draw3DRect(0, 0, savedHeight + 7, d.height - 4, true);
      }
      else {
        g.draw3DRect(0, 0, savedHeight + 7, d.height - 2, true);
      }
    }
    else {
      g.setColor(Color.lightGray);
      if (extended) {
        g.draw3DRect(0, 0, 8, d.height - 4, true);
      }
      else {
        g.draw3DRect(0, 0, 8, d.height - 2, true);
      }
    }

    if (collapsed) {
      g.setColor(Color.blue.darker());
      // Three shrinking vertical strokes form a right-pointing arrow for the collapsed state; the
      // expanded branch draws horizontal strokes instead, forming a downward arrow.
      g.drawLine(3, 1, 3, 7);
      g.drawLine(4, 2, 4, 6);
      g.drawLine(5, 3, 5, 5);

      g.setColor(Color.white);
      g.drawLine(3, 7, 6, 4);

      g.setColor(Color.lightGray);
      if (extended) {
        g.fillRect(savedHeight, 2, savedHeight + 8, d.height - 4);
      }
      else {
        g.fillRect(savedHeight, 2, savedHeight + 8, d.height - 2);
      }

      g.setColor(Color.gray);
      if (extended) g.drawLine(savedHeight + 7, 1, savedHeight, d.height - 4);
      else          g.drawLine(savedHeight + 7, 1, savedHeight, d.height - 2);
    }
    else {
      g.setColor(Color.blue.darker());
      g.drawLine(1, 3, 7, 3);
      g.drawLine(2, 4, 6, 4);
      g.drawLine(3, 5, 5, 5);
      g.setColor(Color.white);
      g.drawLine(7, 3, 4, 6);
    }
  }

  public Insets insets() {
    if (extended) {
      // The 14-pixel left inset keeps the children clear of the toggle box, and the extra bottom
      // inset in extended mode keeps them off the edge lines.
      return(new Insets(0, 14, 2, 0));
    }
    else {
      return(new Insets(0, 14, 0, 0));
    }
  }
}
