/*
 * Dialog for picking a font face and size from two lists, with a live preview, plus a
 * server-messages checkbox. The constructor picks a resource bundle from the locale index, lays
 * out widgets at fixed pixel positions, fills the face list from the toolkit and the size list
 * with even sizes, and preselects the caller's values. Item events rebuild the preview font. OK
 * stores the chosen font and sets confirmed before disposing, and Cancel clears font. The public
 * fields carry the result back to the caller.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;
import java.util.ResourceBundle;

class FontDialog extends Dialog implements ItemListener, ActionListener {
    /**
     * Stays false unless the OK button is pressed.
     */
    public boolean confirmed = false;

    /**
     * Written by buildFont on every face or size change as well as on OK, so it can hold a preview
     * font before OK. Cancel sets it to null.
     */
    public Font font;

    Client client;

    Choice fontChoice;

    TextField preview;

    Choice sizeChoice;

    Button okButton;

    Button cancelButton;

    Checkbox serverMessagesCheckbox;

    Button thirdButton;

    /**
     * Follows the checkbox on every toggle, so a change made before Cancel is still kept here.
     */
    public boolean serverMessages = true;

    private int localeIndex;

    private ResourceBundle bundle;

    public String languageCode;

    private Locale locale;

    public FontDialog(Frame frame, boolean modal, Client client, boolean serverMessages,
        int fontSize, String fontName, int localeIndex) {
        super(frame, modal);

        this.client = client;

        this.serverMessages = serverMessages;
        this.localeIndex = localeIndex;

        // Set up ResourceBundle
        if (localeIndex == 0)
            languageCode = decrypt("");

        if (localeIndex == 1)
            languageCode = decrypt("");

        if (localeIndex == 2)
            languageCode = decrypt("");

        // Only indices 0, 1 and 2 set languageCode. Any other value leaves it null, and Locale
        // rejects a null language with a NullPointerException.
        locale = new Locale(languageCode, "", "");
        // Every label below is looked up by key in the ChatResources bundle, and a missing key
        // throws MissingResourceException.
        bundle = ResourceBundle.getBundle("ChatResources", locale);

        final String[] fonts = getToolkit().getFontList();
        final Dimension screenSize = getToolkit().getScreenSize();
        setLayout(null);
        // The window is 250 by 300 plus the frame insets, and every child is offset by the insets,
        // so the layout keeps its pixel positions whatever the border size.
        resize((insets().left + insets().right) + 250,
            (insets().top + insets().bottom) + 300);
        fontChoice = new Choice();
        fontChoice.setBounds(12 + insets().left, 30 + insets().top, 160, 25);
        add(fontChoice);
        preview = new TextField(bundle.getString("OP_txt_Example"));
        preview.setBounds(60 + insets().left, 70 + insets().top, 130, 60);
        preview.setBackground(Color.white);
        preview.setForeground(Color.black);
        preview.setEditable(false);
        add(preview);
        sizeChoice = new Choice();
        sizeChoice.setBounds(180 + insets().left, 30 + insets().top, 50, 23);
        sizeChoice.setBackground(Color.white);
        add(sizeChoice);
        serverMessagesCheckbox = new Checkbox(bundle.getString("OP_chkbox_ServerMsg"), serverMessages);
        serverMessagesCheckbox.setBounds(40 + insets().left, 180 + insets().top, 250, 23);
        add(serverMessagesCheckbox);
        okButton = new Button();
        okButton.setLabel(bundle.getString("OP_btn_Ok"));
        okButton.setBounds(35 + insets().left, 220 + insets().top, 75, 24);
        add(okButton);
        cancelButton = new Button();
        cancelButton.setLabel(bundle.getString("OP_btn_Cancel"));
        cancelButton.setBounds(130 + insets().left, 220 + insets().top, 75, 24);
        add(cancelButton);
        setTitle(bundle.getString("OP_Title"));
        // Centres the window on the screen. For example, a 1024-wide screen with 8 pixels of side
        // insets gives an x of (1024 - 258) / 2 = 383.
        setLocation((screenSize.width - ((insets().left + insets().right) +
                250)) / 2,
            (screenSize.height - ((insets().top + insets().bottom) + 300)) / 2);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        serverMessagesCheckbox.addItemListener(this);
        fontChoice.addItemListener(this);
        sizeChoice.addItemListener(this);
        serverMessagesCheckbox.addItemListener(this);

        for (int i = 0; i < fonts.length; i++) {
            fontChoice.addItem(fonts[i]);
        }

        fontChoice.select(fontName);
        preview.setFont(new Font(fontName, Font.PLAIN, fontSize));

        // Adds the sizes 8, 10, 12, 14, 16, 18 and 20. The loop stops before 22.
        for (int i = 8; i < 22; i += 2) {
            sizeChoice.addItem("" + i);
        }

        // An IllegalArgumentException from selecting the caller's size is ignored, which leaves
        // the list's default selection. The preview already uses the given size either way.
        try {
            sizeChoice.select("" + fontSize);
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * Reads the current selections into a plain Font and also stores it in the font field. If the
     * size text does not parse, for example null when nothing is selected, the size falls back to
     * 12. An index of -1, meaning no face is selected, falls back to the first face.
     */
    private Font buildFont() {
        int fontSize = 12;

        try {
            fontSize = Integer.parseInt(sizeChoice.getSelectedItem());
        } catch (NumberFormatException e) {
        }

        font = new Font(fontChoice.getItem((fontChoice.getSelectedIndex() >= 0)
                    ? fontChoice.getSelectedIndex() : 0), Font.PLAIN, fontSize);

        return font;
    }

    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();

        if (source == okButton) {

            // Build the selected font and close the dialog
            confirmed = true;
            font = buildFont();
            dispose();
        } else if (source == cancelButton) {
            font = null;
            dispose();
        }
    }

    public void itemStateChanged(ItemEvent event) {
        Object source = event.getSource();

        // Face and size changes take the same path: the whole font is rebuilt from both lists.
        if (source == fontChoice) {
            preview.setFont(buildFont());
        } else if (source == sizeChoice) {
            preview.setFont(buildFont());
        } else if (source == serverMessagesCheckbox) {
            serverMessages = serverMessagesCheckbox.getState();
        }
    }

    // Decodes an obfuscated string with a repeating XOR key
    private static String decrypt(String _string) {
        // Each char is XORed with a key picked by its index mod 5, so index 5 reuses the index-0
        // key of 71. The output has the same length as the input, and applying the method twice
        // gives the input back.
        final char[] chars = _string.toCharArray();
        final int length = chars.length;

        for (int i = 0; i < length; i++) {
            final char tmpChar = chars[i];
            int character = 0;

            switch (i % 5) {
            case 0:
                character = 71;

                break;

            case 1:
                character = 128 - 25;

                break;

            case 2:
                character = 92 - 65;

                break;

            case 3:
                character = 231 - 156;

                break;

            default:
                character = 3;
            }

            chars[i] = (char) (tmpChar ^ character);
        }

        return new String(chars);
    }
}
