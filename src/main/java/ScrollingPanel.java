/*
 * Wraps a content component in a GridBagLayout with optional RangeSlider bars on the right and
 * bottom, and fixes its minimum size to the given width and height. When both bars exist, each is
 * shortened by barThickness so they do not overlap in the corner. On every layout, the stored
 * scroll position is pushed to the bars together with the content's current width or height. Each
 * ACTION_EVENT from a bar is passed on to the content as a new event that carries the orientation
 * code in its modifiers field and this panel as its argument.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Panel;

public class ScrollingPanel extends Panel {
  Component content;

  boolean horizontalEnabled;
  boolean verticalEnabled;

  public Dimension fixedSize;

  public RangeSlider horizontalBar;
  public RangeSlider verticalBar;

  int barThickness;
  int scrollX;
  int scrollY;

  // orientation codes: 1 = horizontal bar, 2 = vertical bar
  public ScrollingPanel(Component content,
                        boolean horizontalEnabled,
                        boolean verticalEnabled,
                        int width,
                        int height,
                        int barThickness) {
    this.content     = content;
    this.barThickness = barThickness;

    verticalBar   = null;
    horizontalBar = null;

    if (horizontalEnabled) {
      // With width 200 and thickness 16, the horizontal bar is 184 wide when a vertical bar shares
      // the bottom-right corner, and 200 wide otherwise.
      if (verticalEnabled) horizontalBar = new RangeSlider(1,
                                                           this,
                                                           width - this.barThickness,
                                                           this.barThickness);
      else                 horizontalBar = new RangeSlider(1,
                                                           this,
                                                           width,
                                                           this.barThickness);

      horizontalBar.setScrollValues(0, 10, 2);
    }

    if (verticalEnabled) {
      if (horizontalEnabled) verticalBar = new RangeSlider(2,
                                                           this,
                                                           this.barThickness,
                                                           height - this.barThickness);
      else                   verticalBar = new RangeSlider(2,
                                                           this,
                                                           this.barThickness,
                                                           height);

      verticalBar.setScrollValues(0, 10, 2);
    }

    setBackground(Color.lightGray);

    GridBagLayout layout = new GridBagLayout();
    GridBagConstraints c = new GridBagConstraints();

    setLayout(layout);
    c.fill = GridBagConstraints.BOTH;

    // Without a vertical bar, the content ends its row, so a horizontal bar falls onto the next
    // row. With one, the vertical bar ends the row instead.
    if (!verticalEnabled) c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1.0;
    c.weighty = 1.0;

    layout.setConstraints(this.content, c);
    add(this.content);

    if (verticalEnabled) {
      // One constraints object is reused, so every field that differs from the content's setup is
      // reset before each setConstraints call.
      c.fill      = GridBagConstraints.VERTICAL;
      c.weightx   = 0.0;
      c.weighty   = 1.0;
      c.gridwidth = GridBagConstraints.REMAINDER;

      layout.setConstraints(verticalBar, c);
      add(verticalBar);
    }

    if (horizontalEnabled) {
      c.fill      = GridBagConstraints.HORIZONTAL;
      c.weightx   = 1.0;
      c.weighty   = 0.0;
      // A gridwidth of 1 puts the horizontal bar in the first column under the content, leaving
      // the corner cell under the vertical bar empty.
      c.gridwidth = 1;

      layout.setConstraints(horizontalBar, c);
      add(horizontalBar);
    }

    // The given size becomes the minimum, while preferredSize returns the current size, so the
    // panel does not ask its parent for a different size than it already has.
    fixedSize = new Dimension(width, height);

    resize(fixedSize);
    validate();
  }

  public Dimension minimumSize() {
    return(fixedSize);
  }

  public Dimension preferredSize() {
    return(size());
  }

  public void setScrollPosition(int x, int y) {
    scrollX = x;
    scrollY = y;

    // The null checks are needed because a disabled bar's field stays null. Each bar's range uses
    // the content's current size along its axis.
    if (horizontalBar != null) horizontalBar.setRange(scrollX, content.size().width);
    if (verticalBar   != null) verticalBar.setRange(scrollY, content.size().height);
  }

  public void setBarRange(int orientation, int n, int m) {
    if ((orientation == 1) && (horizontalBar != null)) {
      // Passing the bar's current value keeps its position, and only the other two scroll values
      // are replaced.
      horizontalBar.setScrollValues(horizontalBar.value, n, m);
    }
    else if ((orientation == 2) && (verticalBar != null)) {
      verticalBar.setScrollValues(verticalBar.value, n, m);
    }
  }

  public void setBarPosition(int orientation, int n) {
    if ((orientation == 1) && (horizontalBar != null)) {
      horizontalBar.scrollToEdge(n);
    }
    else if ((orientation == 2) && (verticalBar != null)) {
      verticalBar.scrollToEdge(n);
    }
  }

  public boolean handleEvent(Event evt) {
    if ((evt.target == horizontalBar) || (evt.target == verticalBar)) {
      if (evt.id == Event.ACTION_EVENT) {
        // the orientation is passed on to the content in the modifiers field
        int orientation = 1;

        if (evt.target == verticalBar) orientation = 2;

        // The new event keeps the bar as target, zeroes the time and coordinates, and puts 1 or 2
        // into modifiers as the orientation code.
        Event e = new Event(evt.target, 0L, evt.id, 0, 0, evt.key, orientation, this);

        // The content receives the event directly instead of it rising to this panel's parent, and
        // returning true stops further handling.
        content.deliverEvent(e);

        return(true);
      }
    }

    // Events from other sources, and bar events that are not actions, go to the default handling.
    return(super.handleEvent(evt));
  }

  public void layout() {
    super.layout();

    // After the layout pass the content may have a new size, so the bars are re-synced with the
    // stored scroll position.
    setScrollPosition(scrollX, scrollY);
  }
}
