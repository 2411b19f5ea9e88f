import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;

class AlertDialog extends Frame {

    private Button okButton;
    private TextArea messageArea;

    public AlertDialog(String message) {
        setTitle("okChat Alert");
        setLayout(null);
        addNotify();
        resize(363,178);
        messageArea = new TextArea(message, 20,20,TextArea.SCROLLBARS_VERTICAL_ONLY);
        messageArea.reshape(12, 24,336,100);
        messageArea.setFont(new Font(decode(""),Font.BOLD,18));
        messageArea.setForeground(new Color(220,10,10));
        messageArea.setBackground(new Color(255,255,255));
        messageArea.setEditable(false);

        setBackground(new Color(80,80,80));
        okButton  = new Button("OK");
        okButton.reshape(154,125,72,24);
        add(messageArea);
        add(okButton);
        okButton.requestFocus();
        show();
    }
    
    public boolean handleEvent(Event event) {
        switch(event.id) {
        case Event.ACTION_EVENT:
            if (event.target==okButton) {
                hide();
                dispose();
                return true;
            }
        }
        return false;
    }
    // XOR-decodes an embedded string literal
    private static String decode(String in) {
		char[] c = in.toCharArray();
		for (int i=0, size=c.length; i<size; i++) {
			c[i] ^= new int[] { '+', '5', '\u0007', '\r', '8' }[i%5];
		}
		return new String(c);
	}
}
