/*
 * Password prompt window for joining a room. It builds a fixed-layout frame with a masked field
 * and OK and Cancel buttons, takes its labels from a resource bundle chosen by the mode argument,
 * and shows itself from the constructor. Events come through the old handleEvent path. OK sends a
 * join command with the room and the typed text to the client, switches the chat panel to its name
 * list, focuses the chat input and disposes. Cancel or closing the window only disposes.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.util.Locale;
import java.util.ResourceBundle;

public class InputDialog extends Frame {
    private TextField inputField;

    private Button okButton;

    private Button cancelButton;

    private Label passwordLabel;

    private Client client;

    private String room;

    private int mode = 0;

    private ResourceBundle bundle;

    public String languageCode;

    private Locale locale;

    public InputDialog(Client client, String room, int mode) {
        this.client = client;
        this.room = room;
        this.mode = mode;

        // Set up ResourceBundle
        if (mode == 0)
            languageCode = decrypt("");

        if (mode == 1)
            languageCode = decrypt("");

        if (mode == 2)
            languageCode = decrypt("");

        // Only modes 0, 1 and 2 set languageCode. Any other mode leaves it null, and Locale then
        // throws a NullPointerException.
        locale = new Locale(languageCode, "", "");
        bundle = ResourceBundle.getBundle("ChatResources", locale);

        final Dimension screenSize = getToolkit().getScreenSize();
        setForeground(Color.black);
        setBackground(new Color(0xc0, 0xc0, 0xc0));
        // Requires a non-null client whose fontName is set. The same face is used at sizes 12, 10
        // and 11 below.
        setFont(new Font(client.fontName, Font.BOLD, 12));
        setTitle(bundle.getString("PSW_Title"));
        setLayout(null);
        inputField = new TextField("");
        inputField.setEchoChar('*');
        inputField.setForeground(Color.black);
        inputField.setBackground(Color.white);
        inputField.setFont(new Font(client.fontName, Font.BOLD, 10));
        okButton = new Button(bundle.getString("PSW_btn_Ok"));
        okButton.setFont(new Font(client.fontName, Font.BOLD, 11));
        cancelButton = new Button(bundle.getString("PSW_btn_Cancel"));
        cancelButton.setFont(new Font(client.fontName, Font.BOLD, 11));
        passwordLabel = new Label(bundle.getString("PSW_lbl_Password"),
                Label.LEFT);
        passwordLabel.setFont(new Font(client.fontName, Font.BOLD, 11));
        inputField.reshape(55, 65, 121, 24);
        okButton.reshape(38, 100, 75, 25);
        cancelButton.reshape(121, 100, 75, 25);
        passwordLabel.reshape(82, 44, 82, 19);
        resize(235, 187);
        add(inputField);
        add(cancelButton);
        add(okButton);
        add(passwordLabel);
        // The position is computed from a 380 by 130 box, not from the window's own size. On a
        // 1024 by 768 screen this gives (322, 319).
        setLocation((screenSize.width - 380) / 2,
            (screenSize.height - 130) / 2);
        // Shown from inside the constructor, so creating the object is enough to display it.
        show();
    }

    public boolean handleEvent(Event event) {
        // Only a destroy aimed at this window itself closes it. Each branch still returns the
        // Frame's own handling of the event.
        if ((event.id == Event.WINDOW_DESTROY) && (event.target == this)) {
            closeDialog(event.target);

            return super.handleEvent(event);
        }

        if ((event.id == Event.ACTION_EVENT) && (event.target == cancelButton)) {
            closeDialog(event.target);

            return super.handleEvent(event);
        }

        if ((event.id == Event.ACTION_EVENT) && (event.target == okButton)) {
            // Unlike the other two branches, this one does not return early. It falls through to
            // the shared super call below.
            submit(event.target);
        }

        return super.handleEvent(event);
    }

    /**
     * The command is the room and the field text joined by single spaces. For example, room
     * "lobby" with text "abc" sends "/join lobby abc", and an empty field sends a command that
     * ends in a space. It requires client.chatPanel to be non-null.
     */
    private void submit(Object target) {
        client.sendMessage("/join " + room + " " +
            inputField.getText());

        client.chatPanel.switchToNameList();
        client.chatPanel.inputField.requestFocus();

        dispose();
    }

    /**
     * The target argument is not used. It only disposes the window.
     */
    private void closeDialog(Object target) {
        dispose();
    }

    // Decodes an obfuscated string with a repeating XOR key
    private static String decrypt(String _string) {
        // Each char is XORed with a key chosen by its index mod 5, starting at 120 for index 0.
        // The result has the input's length.
        final char[] chars = _string.toCharArray();
        final int length = chars.length;

        for (int i = 0; i < length; i++) {
            final char tmpChar = chars[i];
            int character = 0;

            switch (i % 5) {
            case 0:
                character = 102 + 18;

                break;

            case 1:
                character = 185 - 136;

                break;

            case 2:
                character = 80 - 57;

                break;

            case 3:
                character = 116;

                break;

            default:
                character = 71 + 14;
            }

            chars[i] = (char) (tmpChar ^ character);
        }

        return new String(chars);
    }
}
