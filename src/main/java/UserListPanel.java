import java.awt.Panel;

// The panel beside the banner of the chat window
class UserListPanel extends Panel {
    Client client;

    public UserListPanel(Client client) {
        this.client = client;
    }

    // builds the panel in the applet's colours
    public void applyColors() {
        setBackground(client.bgColor);
        setForeground(client.fgColor);
    }
}
