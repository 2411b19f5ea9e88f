/*
 * Small help window that draws three centred text lines: a prefix plus line1, a fixed hint to type
 * /help, and a prefix plus line2. The constructor compares the code argument with a fixed value
 * and ends the process on a mismatch. Otherwise it sizes, centres and shows the frame. A mouse
 * click or the close button hides the window rather than disposing it.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;

public class MessageFrame extends Frame {
    private String line1;

    private String line2;

    public MessageFrame(String code, String line1, String line2) {
        super("okChat Help");

        this.line1 = decrypt("");
        this.line2 = decrypt("");

        // Any code other than the expected value ends the whole JVM with exit status 1 before the
        // window is built.
        if (!code.equals(decrypt(""))) {
            System.exit(1);
        }

        this.line1 = line1;
        this.line2 = line2;

        final Dimension screenSize = getToolkit().getScreenSize();
        setForeground(Color.black);
        setBackground(Color.white);
        resize(400, 150);
        setResizable(false);
        // pack resizes the frame to preferredSize, 380 by 130, replacing the 400 by 150 set above.
        // Centring still uses 400 by 150.
        pack();
        setLocation((screenSize.width - 400) / 2,
            (screenSize.height - 150) / 2);
        show();
    }

    /**
     * Each line is centred with (width - text width) / 2. Baselines start 20 pixels below the top
     * inset and step by font height plus 2. For example, a height of 15 puts them at 20, 37 and 54
     * below the inset.
     */
    public void paint(Graphics g) {
        final int lineGap = 2;
        final int topMargin = 20;
        final FontMetrics fontMetrics = getFontMetrics(getFont());
        final String firstLine = decrypt("") + line1;
        g.drawString(firstLine,
            (size().width - fontMetrics.stringWidth(firstLine)) / 2,
            insets().top + topMargin);

        final String hint = "Type /help in the chat for the commands.";
        g.drawString(hint,
            (size().width - fontMetrics.stringWidth(hint)) / 2,
            (insets().top + fontMetrics.getHeight()) + lineGap + topMargin);

        final String secondLine = decrypt("") + line2;
        g.drawString(secondLine,
            ((size().width - fontMetrics.stringWidth(secondLine)) / 2),
            (insets().top + (2 * (fontMetrics.getHeight() + lineGap))) +
            topMargin);
    }

    /**
     * Hiding keeps the frame alive, so a later show can display it again.
     */
    public boolean handleEvent(Event event) {
        switch (event.id) {
        case Event.WINDOW_DESTROY:
            hide();

            break;

        case Event.MOUSE_DOWN:
            hide();

            break;
        }

        return super.handleEvent(event);
    }

    public Dimension preferredSize() {
        return new Dimension(380, 130);
    }

    // Decodes an obfuscated string with a repeating XOR key
    private static String decrypt(String _string) {
        // Each char is XORed with a key picked by its index mod 5, beginning with 18 at index 0.
        // The output has the same length as the input.
        final char[] chars = _string.toCharArray();
        final int length = chars.length;

        for (int i = 0; i < length; i++) {
            final char tmpChar = chars[i];
            int character = 0;

            switch (i % 5) {
            case 0:
                character = 18;

                break;

            case 1:
                character = 158 - 77;

                break;

            case 2:
                character = 71;

                break;

            case 3:
                character = 12 + 65;

                break;

            default:
                character = 16 + 68;
            }

            chars[i] = (char) (tmpChar ^ character);
        }

        return new String(chars);
    }
}
