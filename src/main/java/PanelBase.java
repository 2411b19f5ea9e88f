import java.awt.Panel;

// The panels of the chat window: they take the applet's text colour
class PanelBase extends Panel {
    public PanelBase(Client client) {
        setForeground(client.fgColor);
    }
}
