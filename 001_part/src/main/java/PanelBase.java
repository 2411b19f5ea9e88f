import java.awt.Panel;

// The panels of the chat window: they take the applet's text colour
class PanelBase extends Panel {
    Client client;

    public PanelBase(Client client) {
        this.client = client;
        setForeground(client.fgColor);
    }
}
