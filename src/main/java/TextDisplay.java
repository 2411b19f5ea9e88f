/*
 * Keeps the chat's lines and their palette indices in two parallel vectors, draws the visible part
 * of them shifted by a pixel offset, and highlights one line chosen by a mouse click. appendText,
 * removeLine and clear change the vectors under the object's lock and then call update, which
 * hands the text's size to the attached ScrollingPanel and repaints. The panel's slider events
 * come back through handleEvent and set the offsets that paint reads. Until scroll is set, update
 * only repaints.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

// The scrolling, coloured text of the chat and the side list of users or rooms.
// A line's text before a {r,g,b} code (the sender) is drawn in that colour, the
// code is dropped and the rest is drawn in the line's palette colour (0-9).
// The ScrollingPanel's sliders deliver ACTION events: the offset in key, the
// orientation (1 horizontal, 2 vertical) in modifiers.
class TextDisplay extends Canvas {
    /**
     * Indexed by a line's colour number; appendText maps any number outside 0-9 to 0, so paint can
     * index this without a check.
     */
    static final Color[] PALETTE = {
        Color.black, Color.red, new Color(0, 128, 0), Color.blue, Color.magenta,
        new Color(0, 128, 128), new Color(255, 128, 0), Color.gray,
        new Color(128, 64, 0), new Color(0, 0, 128)
    };

    public ScrollingPanel scroll;
    public int fontSize;
    public String fontName;
    Client client;
    /**
     * One String per line; colours holds the Integer palette index at the same position, and every
     * change inserts or removes in both, so they stay the same length.
     */
    Vector lines = new Vector(50, 50);
    Vector colours = new Vector(50, 50);
    /**
     * Index of the highlighted line, -1 for none.
     */
    int selected = -1;
    int offsetX = 0;
    int offsetY = 0;
    /**
     * Read only by update(true): when false, appended lines leave the view where it is.
     */
    boolean autoScroll = true;

    public TextDisplay(Client client, int mode, String fontName, int fontSize) {
        this.client = client;
        setBackground(Color.white);
        setFont(fontSize, fontName);
    }

    public Font currentFont() {
        return getFont();
    }

    public void setFont(int size, String name) {
        fontSize = size;
        fontName = name;
        setFont(new Font(name, Font.PLAIN, size));
        update(false);
    }

    public synchronized void clear() {
        lines.removeAllElements();
        colours.removeAllElements();
        selected = -1;
        update(false);
    }

    // adds a line at the index, or at the end when it is -1
    public synchronized void appendText(String line, int at, int colour) {
        if (colour < 0 || colour >= PALETTE.length) colour = 0;
        // An index past the end would make insertElementAt throw, so it is treated like -1.
        if (at < 0 || at > lines.size()) at = lines.size();
        lines.insertElementAt(line, at);
        colours.insertElementAt(new Integer(colour), at);
        if (selected >= at) selected++;
        update(true);
    }

    public synchronized void removeLine(int index) {
        if (index < 0 || index >= lines.size()) return;
        lines.removeElementAt(index);
        colours.removeElementAt(index);
        if (selected == index) selected = -1;
        else if (selected > index) selected--;
        update(false);
    }

    // the line the user clicked, null when there is none
    public synchronized String selectedName() {
        if (selected < 0 || selected >= lines.size()) return null;
        return (String) lines.elementAt(selected);
    }

    public boolean mouseDown(Event evt, int x, int y) {
        synchronized (this) {
            int index = (y + offsetY) / lineHeight();
            selected = index < lines.size() ? index : -1;
        }
        repaint();
        return true;
    }

    public boolean handleEvent(Event evt) {
        if (evt.id == Event.ACTION_EVENT && scroll != null && evt.arg == scroll) {
            // Any modifiers value other than 1 is taken as the vertical bar.
            if (evt.modifiers == 1) offsetX = evt.key;
            else offsetY = evt.key;
            repaint();
            return true;
        }
        return super.handleEvent(evt);
    }

    int lineHeight() {
        return getFontMetrics(getFont()).getHeight();
    }

    // hands the size of the text to the sliders; to the end when asked
    void update(boolean toEnd) {
        if (scroll != null) {
            FontMetrics fm = getFontMetrics(getFont());
            int width = 0;
            for (int i = 0; i < lines.size(); i++) {
                // The widest line plus 4 pixels, room for the 2-pixel left margin that paint uses.
                width = Math.max(width, fm.stringWidth((String) lines.elementAt(i)) + 4);
            }
            int height = lines.size() * fm.getHeight();
            scroll.setBarRange(2, Math.max(size().height, 1), fm.getHeight());
            scroll.setScrollPosition(width, height);
            // Jumps only for appended lines and only when the text is taller than the canvas: 200
            // lines of 15 pixels, 3000 in all, in a 300-pixel canvas give offsetY 2700.
            if (toEnd && autoScroll && height > size().height) {
                offsetY = height - size().height;
                scroll.setBarPosition(2, 2);
            }
        }
        repaint();
    }

    public void update(Graphics g) {
        paint(g);
    }

    public synchronized void paint(Graphics g) {
        Dimension d = size();
        g.setColor(getBackground());
        g.fillRect(0, 0, d.width, d.height);
        FontMetrics fm = getFontMetrics(getFont());
        int lh = fm.getHeight();
        for (int i = offsetY / lh; i < lines.size() && i * lh - offsetY < d.height; i++) {
            int top = i * lh - offsetY;
            if (i == selected) {
                g.setColor(client.secondaryColor);
                g.fillRect(0, top, d.width, lh);
            }
            String line = (String) lines.elementAt(i);
            Color colour = PALETTE[((Integer) colours.elementAt(i)).intValue()];
            int x = 2 - offsetX;
            int y = top + fm.getAscent();
            int open = line.indexOf('{');
            int close = line.indexOf('}', open + 1);
            Color sender = open != -1 && close != -1 ? parseCode(line.substring(open + 1, close)) : null;
            if (sender != null) {
                // For "bob : {0,0,255}hi", '{' is at 6 and '}' at 14: "bob : " is drawn in blue,
                // then "hi" starts right after it. With no later '}', or a code parseCode rejects,
                // the whole line, braces included, is drawn in its palette colour.
                String head = line.substring(0, open);
                g.setColor(sender);
                g.drawString(head, x, y);
                x += fm.stringWidth(head);
                line = line.substring(close + 1);
            }
            // On the selected line only the part after the code takes the highlight text colour;
            // the sender part keeps its own.
            g.setColor(i == selected ? client.secondaryTextColor : colour);
            g.drawString(line, x, y);
        }
    }

    // the colour of a code "r,g,b", null when it is none
    static Color parseCode(String code) {
        int first = code.indexOf(',');
        int second = code.indexOf(',', first + 1);
        if (first == -1 || second == -1) return null;
        try {
            // A part that is not a number throws NumberFormatException, and a value outside 0-255
            // makes the Color constructor throw IllegalArgumentException; both land in the catch,
            // as the first is a subclass of the second.
            return new Color(Integer.parseInt(code.substring(0, first).trim()),
                             Integer.parseInt(code.substring(first + 1, second).trim()),
                             Integer.parseInt(code.substring(second + 1).trim()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
