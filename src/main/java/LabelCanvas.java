import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;

/**
 * This class implements a simple label canvas. It can be placed
 * directly in an applet with add(). To change the style of the label,
 * extend this class, overriding the paint() method.
 *
 */
public class LabelCanvas extends Canvas {
    /**
     *
     * The label text.
     */
    protected String text;
    public void setText(String s) {
        text = s;
    }
    public void paint(Graphics g) {
        int width = size().width - 1;
        int height = size().height - 1;
        g.setColor(Color.yellow);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.black);
        g.drawRect(0, 0, width, height);
        g.drawString(text, 4, height - 3);
    }
}
