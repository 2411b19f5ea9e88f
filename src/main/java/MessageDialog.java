/*
 * Builds a private-message window with a recipient field, a read-only history area, a message
 * field and Send and Cancel buttons, all labelled from the ChatResources bundle for the language
 * picked by mode. Pressing Send or Enter in the message field turns the comma-separated recipient
 * field into a pipe-joined list and sends it with the message through client.sendCommand using
 * code 410. Cancel and the window's close box both clear client.chatPanel.messageOpen before
 * disposing.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.util.Locale;
import java.util.ResourceBundle;

public class MessageDialog extends Frame {
   
    List nameList;
    Button sendButton, closeButton;
    Label textLabel;
    String target;
    public TextField messageField;
    TextField recipientField;
    Client client;
    Panel recipientPanel,messagePanel,buttonPanel,mainPanel;
    
    public TextArea historyArea;
   
    private int mode = 0;
    private ResourceBundle bundle;
    public String language;
    private Locale locale;

    /**
     * Fonts and colours are read from client, so it must be set; mode 0, 1 or 2 picks the language
     * for the bundle lookup.
     */
    public MessageDialog(Client _client,String name,boolean open,int _mode) {
        super(decode(""));
	mode = _mode;
	client = _client;
	if (mode == 0) language = decode("");
	if (mode == 1) language = decode("");
	if (mode == 2) language = decode("");
	locale = new Locale(language, "", "" );
	// getBundle falls back to the default locale or the base ChatResources bundle when no bundle
	// matches, and throws MissingResourceException if there is none.
	bundle = ResourceBundle.getBundle("ChatResources", locale );
        Dimension d;
        d = this.getToolkit().getScreenSize();
        nameList=new List();
        target = new String(decode(""));
        client = _client;
        target = name;
        this.setFont(new Font(client.fontName,Font.PLAIN,11));
        historyArea=new TextArea("",20,20,TextArea.SCROLLBARS_VERTICAL_ONLY);
        historyArea.setFont(new Font(client.fontName,Font.PLAIN,11));
        historyArea.setEditable(false);
        
        recipientPanel = new Panel();
        recipientPanel.setLayout(new BorderLayout());
        recipientPanel.setBackground(client.accentColor);
        recipientPanel.setForeground(client.accentTextColor);
        Component label = new Label(bundle.getString("PMW_lbl_SendMessage"));
        label.setForeground(client.accentTextColor);
        label.setFont(new Font(client.fontName,Font.PLAIN,11));
        recipientPanel.add("West",label);
        // The field starts with the given name, but the user may edit it into several names
        // separated by commas.
        recipientField = new  TextField(name);
        recipientField.setBackground(client.accentTextColor);
        recipientField.setForeground(client.accentColor);
        recipientPanel.add("Center",recipientField);
        
        messagePanel = new Panel();
        messagePanel.setLayout(new BorderLayout());
        messagePanel.setBackground(client.accentColor);
        messagePanel.setForeground(client.accentTextColor);
        textLabel = new Label(bundle.getString("PMW_lbl_Message"));
        textLabel.setForeground(client.accentTextColor);
        textLabel.setFont(new Font(client.fontName,Font.PLAIN,11));
        messagePanel.add("North",textLabel);
        messageField = new TextField();
        messageField.setBackground(Color.white);
        messageField.setForeground(Color.black);
        // The history area fills the middle of the message panel, with the input field under it.
        messagePanel.add("Center",historyArea);
        messagePanel.add("South",messageField);
        
        buttonPanel = new Panel();
        buttonPanel.setLayout(new BorderLayout());
        buttonPanel.setBackground(client.accentColor);
        buttonPanel.setForeground(client.accentTextColor);
        sendButton = new Button(bundle.getString("PMW_btn_Send"));
        sendButton.setForeground(Color.black);
        buttonPanel.add("West",sendButton);
        closeButton = new Button(bundle.getString("PMW_btn_Cancel"));
        closeButton.setForeground(Color.black);
        buttonPanel.add("East",closeButton);
        
        mainPanel = new Panel();
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add("North",recipientPanel);
        mainPanel.add("Center",messagePanel);
        mainPanel.add("South",buttonPanel);
        
        this.add("Center",mainPanel);
        this.setTitle(bundle.getString("PMW_Title"));
        this.setFont(new Font(client.fontName,Font.PLAIN,14));
        this.pack();
        this.resize(425,300);
        this.setLocation((d.width-380)/2,(d.height-130)/2);
        this.show();
        messageField.setText("");
    }
   
    /**
     * Returns the trimmed text before the first comma, or an empty string when there is no comma
     * or it is the first character; for example " bob , amy," gives "bob", while ",amy," gives "".
     */
    String firstToken(String aString) {
        String result="";
        int pos = aString.indexOf(',');
        if (pos>0 && pos<aString.length()) result=aString.substring(0,pos);
        return result.trim();
    }
    
    /**
     * Returns everything after the first comma, or an empty string when there is no comma or it is
     * the last character; for example "bob,amy," gives "amy,", and "amy," gives "".
     */
    String remainder(String aString) {
        String result="";
        int pos = aString.indexOf(',');
        if (pos==-1) return "";
        if (pos+1<aString.length()) result=aString.substring(pos+1);
        return result;
    }
   
    public boolean handleEvent(Event event) {
        switch(event.id) {
	case Event.WINDOW_DESTROY:
	    client.chatPanel.messageOpen = false;
	    this.dispose();
	    return true;
        case Event.ACTION_EVENT:
	    if (event.target==sendButton || event.target==messageField) {
		String message = messageField.getText();
               String recipients = buildRecipients();
               // With an empty message or no usable recipients nothing is sent and the typed text
               // stays in the field, but the event is still consumed.
               if (!message.equals("") && !recipients.equals("")) {
                   // Messages longer than 255 characters are cut to their first 255.
                   if (message.length()>255) message=message.substring(0,255);
                   // The payload is the recipients, a pipe, then the message, for example
                   // "bob|amy|hello" for recipients "bob, amy" and message "hello".
                   client.sendCommand(410,buildRecipients()+"|"+message);
                       messageField.setText("");
                   }
               return true;
	    } else if (event.target==closeButton) {
		client.chatPanel.messageOpen = false;
		this.dispose();
		return true;
	    }
	}
        return super.handleEvent(event);
    }
    
    /**
     * A comma is appended so the last name is also terminated; every later remainder then still
     * ends in a comma or is empty, so each pass removes one token and the loop ends. Tokens that
     * are empty, as between ",,", are skipped. For example " bob,,amy " becomes "bob,,amy,",
     * yields bob, an empty token and amy, builds "bob|amy|" and returns "bob|amy".
     */
    String buildRecipients() {
        String list = recipientField.getText().trim();
        String recipients = "";
        String t = "";
        list = list + ",";
        while (list.length()>0) {
            t=firstToken(list);
            if (t.length()>0) recipients=recipients+t+"|";
            list = remainder(list);
        }
        if (recipients.length()>0) recipients = recipients.substring(0,recipients.length()-1);
        return recipients;
    }
        // XOR-decodes an embedded string literal
        private static String decode(String in) {
		char[] c = in.toCharArray();
		// Each character is XORed with one of five keys in turn, chosen by its index mod 5;
		// running the result through again restores the input.
		for (int i=0, size=c.length; i<size; i++) {
			c[i] ^= new int[] { 'd', '-', 'c', '(', 'F' }[i%5];
		}
		return new String(c);
	}
}
