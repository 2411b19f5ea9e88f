/*
 * Plain holder for one item's display data: text fields, integer position and spacing values, and
 * a bounds rectangle, all public with no behaviour.
 */
import java.awt.Rectangle;

class ItemInfo {
  public String title      = "";
  public String subtitle;
  public String iconName   = null;
  public String label      = "";
  public String hint       = null;

  public int index;
  public int count;
  public int level;
  public int order         = 0;
  public int depth         = 0;
  public int offset;
  public int length;
  public int flags         = 0;
  public int gap           = 0;
  public int padding       = 0;

  public String note       = "";

  /**
   * Stays null until a caller assigns a rectangle.
   */
  public Rectangle bounds = null;
}
