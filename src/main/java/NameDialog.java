/*
 * Window for creating a chat room. It collects a room name and an optional password typed twice,
 * then on OK sends a create command through the client. The constructor picks a resource bundle
 * from the locale index, places every widget at fixed pixel positions and shows the frame at once.
 * handleEvent sends OK to submit and sends Cancel or window closing to dispose. submit cleans up
 * the name and password before sending and disposes in every case.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.util.Locale;
import java.util.ResourceBundle;

public class NameDialog extends Frame {
    private Label titleLabel;

    private TextField nameField;

    private Checkbox passwordBox;

    private TextField passwordField;

    private TextField entryField;

    private Label promptLabel;

    private Label noteLabel;

    private Button okButton;

    private Button cancelButton;

    private boolean withPassword;

    /**
     * Set by submit. It holds the typed password cut to 10 chars, or "-" when no password is
     * wanted or the two entries differ.
     */
    private String password;

    /**
     * Set by submit and cut to 15 chars. When it is empty, no command is sent.
     */
    private String roomName;

    private Client client;

    private Font font;

    private int localeIndex;

    private ResourceBundle bundle;

    public String languageCode;

    private Locale locale;

    public NameDialog(Client parent, int localeIndex) {
        // This title is replaced by setTitle once the bundle is loaded.
        super(decrypt(""));
        this.client = parent;
        this.localeIndex = localeIndex;

        // Set up ResourceBundle
        if (localeIndex == 0)
            languageCode = decrypt("");

        if (localeIndex == 1)
            languageCode = decrypt("");

        if (localeIndex == 2)
            languageCode = decrypt("");

        // Only indices 0, 1 and 2 set languageCode. Any other value leaves it null, and Locale
        // throws a NullPointerException.
        locale = new Locale(languageCode, "", "");
        bundle = ResourceBundle.getBundle("ChatResources", locale);
        // Requires a non-null client with fontName set. One bold 12-point font is shared by all
        // the widgets.
        font = new Font(client.fontName, Font.BOLD, 12);

        final Dimension screenSize = getToolkit().getScreenSize();
        setForeground(Color.black);
        setBackground(Color.lightGray);
        setFont(font);
        setLayout(null);
        titleLabel = new Label(bundle.getString("ANR_lbl_RoomName"),
                Label.CENTER);
        titleLabel.setFont(font);
        nameField = new TextField("");
        nameField.setForeground(Color.black);
        nameField.setBackground(Color.white);
        nameField.setFont(font);
        passwordBox = new Checkbox(bundle.getString("ANR_chkbox_withPass"));
        passwordBox.setBackground(Color.lightGray);
        passwordBox.setFont(font);
        passwordField = new TextField("");
        passwordField.setEchoChar('*');
        passwordField.setForeground(Color.black);
        passwordField.setBackground(Color.white);
        passwordField.setFont(font);
        // Second masked entry. submit compares it with passwordField before accepting the
        // password.
        entryField = new TextField("");
        entryField.setEchoChar('*');
        entryField.setForeground(Color.black);
        entryField.setBackground(Color.white);
        entryField.setFont(font);
        promptLabel = new Label(bundle.getString("ANR_lbl_Password"),
                Label.LEFT);
        promptLabel.setFont(font);
        noteLabel = new Label(bundle.getString("ANR_lbl_Again"),
                Label.LEFT);
        noteLabel.setFont(font);
        okButton = new Button(bundle.getString("ANR_btn_Ok"));
        okButton.setFont(font);
        cancelButton = new Button(bundle.getString("ANR_btn_Cancel"));
        cancelButton.setFont(font);
        titleLabel.reshape(15, 31, 82, 19);
        promptLabel.reshape(29, 89, 63, 19);
        noteLabel.reshape(31, 125, 51, 19);
        okButton.reshape(68, 177, 75, 25);
        cancelButton.reshape(159, 177, 75, 25);
        nameField.reshape(100, 26, 121, 30);
        passwordBox.reshape(104, 55, 112, 17);
        passwordField.reshape(102, 85, 121, 30);
        entryField.reshape(101, 121, 121, 30);
        resize(329, 274);
        add(nameField);
        add(passwordBox);
        add(passwordField);
        add(entryField);
        add(titleLabel);
        add(cancelButton);
        add(okButton);
        add(noteLabel);
        add(promptLabel);
        pack();
        setTitle(bundle.getString("ANR_Title"));
        // Centres a 380 by 130 box rather than the frame's own size. On a 1024 by 768 screen this
        // gives (322, 319).
        setLocation((screenSize.width - 380) / 2,
            (screenSize.height - 130) / 2);
        show();
    }

    /**
     * Every event, handled here or not, is also passed to the Frame's own handling.
     */
    public boolean handleEvent(Event event) {
        if ((event.id == Event.WINDOW_DESTROY) && (event.target == this)) {
            closeDialog(event.target);
        } else if ((event.id == Event.ACTION_EVENT) && (event.target == cancelButton)) {
            closeDialog(event.target);
        } else if ((event.id == Event.ACTION_EVENT) && (event.target == okButton)) {
            submit(event.target);
        }

        return super.handleEvent(event);
    }

    public void closeDialog(Object target) {
        dispose();
    }

    public void submit(Object target) {
        if (passwordBox.getState() != true) {
            withPassword = false;
        } else {
            withPassword = true;
        }

        this.roomName = nameField.getText();

        // A name that begins with a space is cleared only if it also ends with one. For example, "
        // a " becomes empty while " a" is kept. Names longer than 15 chars are cut to the first 15
        // in both branches.
        if (this.roomName.startsWith(" ") == true) {
            if (this.roomName.endsWith(" ") == true) {
                this.roomName = "";
            }

            if ((this.roomName.length()) > 15) {
                this.roomName = this.roomName.substring(0, 15);
            }
        } else if ((this.roomName.length()) > 15) {
            this.roomName = this.roomName.substring(0, 15);
        }

        if (withPassword == true) {
            // When the two entries differ, withPassword stays true but the password becomes "-",
            // so the command carries "true -".
            if (this.entryField.getText()
                         .equals(this.passwordField.getText()) == true) {
                this.password = this.passwordField.getText();

                if ((this.password.length()) > 10) {
                    this.password = this.password.substring(0, 10);
                }
            } else {
                this.password = "-";
            }
        } else {
            this.password = "-";
        }

        // Writes the name, the flag and the password to standard output, separated by three fixed
        // strings.
        System.out.println(decrypt("") + this.roomName +
            decrypt("") + withPassword + decrypt("") +
            this.password);

        // For example, name "Chess" with the box checked and both entries "secret" sends "/create
        // Chess true secret". An empty name sends nothing, but the window still closes.
        if ((this.roomName != null) && (!this.roomName.equals(""))) {
            client.sendMessage("/create " + this.roomName + " " +
                withPassword + " " + this.password);
        }

        dispose();
    }

    // Decodes an obfuscated string with a repeating XOR key
    private static String decrypt(String _string) {
        // Each char is XORed with a key picked by its index mod 5, starting at 66 for index 0. The
        // result keeps the input's length.
        final char[] chars = _string.toCharArray();
        final int length = chars.length;

        for (int i = 0; i < length; i++) {
            final char tmpChar = chars[i];
            int character = 0;

            switch (i % 5) {
            case 0:
                character = 255 - 189;

                break;

            case 1:
                character = 267 - 213;

                break;

            case 2:
                character = 234 - 168;

                break;

            case 3:
                character = 39 + 46;

                break;

            default:
                character = 16 + 4;
            }

            chars[i] = (char) (tmpChar ^ character);
        }

        return new String(chars);
    }
}
