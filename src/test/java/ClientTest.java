/*
 * Builds the applet with different parameters and checks what it reads from them, how it connects
 * in a floating window or inside the applet, and how it reacts to server commands sent by a Peer
 * with operator rights. All tests run against the shared server from ChatFixture and are cleaned
 * up by its AfterEach.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Event;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.net.ServerSocket;
import org.junit.jupiter.api.Test;

// The applet: start, connect, float and embed, and what the server pushes (under Xvfb)
class ClientTest extends ChatFixture {

    @Test
    void startTakesTheParametersAndReadsTheMessages() throws Exception {
        // colors carries background and foreground as two hex values; the port parameter overrides
        // the shared server's port.
        Client client = applet("colors", "#102030,405060", "nicklabel", "Name:", "fontsize", "15", "port", "4242");
        assertEquals("Name:", ((Label) field(client, "nickLabel")).getText());
        // A label that is not given keeps its default text.
        assertEquals("Ident:", ((Label) field(client, "identLabel")).getText());
        assertEquals(new Color(0x102030), client.getBackground());
        assertEquals(new Color(0x405060), client.getForeground());
        assertEquals(15, client.getFont().getSize());
        assertEquals(4242, client.port);
        // messages is indexed by the number before '=' in the messages file.
        assertEquals("has entered the room.", client.messages.elementAt(3));
        assertEquals("went to room", client.messages.elementAt(36));
        Client defaults = applet("msgpath", "nowhere");
        // With no readable messages file, the defaults hold and the log names the file.
        assertEquals(new Color(255, 255, 226), defaults.getBackground());
        assertEquals(12, defaults.getFont().getSize());
        assertTrue(((TextArea) field(defaults, "log")).getText().contains("messages.txt cannot be read"));
        java.nio.file.Files.createDirectories(java.nio.file.Paths.get("short"));
        // An empty value for 3 and a text for 4; index 4 must still be read.
        java.nio.file.Files.write(java.nio.file.Paths.get("short", "messages.txt"), "3=\n4=went away.\n".getBytes());
        // msgpath is taken relative to the client folder, so the test passes the path from there
        // to the file written in the working folder.
        Client shortMessages = applet("msgpath", ROOT.resolve("client").relativize(java.nio.file.Paths.get("short").toAbsolutePath()).toString());
        assertEquals("went away.", shortMessages.messages.elementAt(4));
    }

    @Test
    void autoConnectLogsInWithTheGivenNickAndToken() throws Exception {
        Client client = applet("nick", "aurel", "autoconnect", "yes", "token", "tok");
        assertNotNull(client.chatPanel);
        assertEquals("tok", client.token);
        // autoconnect logs in with the nick parameter without the login form.
        waitFor(() -> client.namesLoaded && client.chatPanel.names.contains("aurel"));
    }

    @Test
    void connectOpensTheChatWindowWithTheRoom() throws Exception {
        Client client = connect("clara");
        assertTrue(client.chatWindow.isShowing());
        waitFor(() -> client.serverReady && client.usersLoaded);
        String text = String.join("\n", lines(client.chatPanel.displayArea));
        assertTrue(text.contains("*** Welcome to okChat!"));
        assertTrue(text.contains("*** You are now in room Lobby"));
        assertTrue(text.contains("users online."));
        assertTrue(text.contains("Be friendly, and type /help for the commands."));
        assertTrue(lines(client.chatPanel.secondaryDisplay).contains("[user]   clara"));
        assertEquals("okChat - free version, at most 10 users", client.chatPanel.greeting);
        assertTrue(client.chatPanel.rooms.size() >= 3);
        Client embedded = applet("embedded", "yes");
        ((TextField) field(embedded, "nameField")).setText("emil");
        // Key 10, Enter, in the ident field connects like the button.
        key(field(embedded, "identField"), 10);
        // With embedded set to yes the panel goes into the applet and no window is made.
        waitFor(() -> embedded.chatPanel != null && embedded.chatPanel.getParent() == embedded);
        assertNull(embedded.chatWindow);
    }

    @Test
    void connectRefusesEmptyAndLongNicksAndReportsAMissingServer() throws Exception {
        Client client = applet();
        // An empty nick and then a 16-character nick both leave the applet unconnected.
        click(field(client, "connectButton"));
        ((TextField) field(client, "nameField")).setText("sixteen-letters!");
        click(field(client, "connectButton"));
        assertNull(client.socket);
        int closed;
        // A port that was free a moment ago has nothing listening.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        Client lost = applet("port", "" + closed, "nick", "lothar");
        click(field(lost, "connectButton"));
        String log = ((TextArea) field(lost, "log")).getText();
        assertTrue(log.contains("Cannot connect to"));
        assertTrue(log.contains("*** The chat server cannot be reached."));
        assertNull(lost.chatPanel);
    }

    @Test
    void floatEmbedCloseAndExitThenConnectAgain() throws Exception {
        Client client = connect("tilda");
        ChatPanel panel = client.chatPanel;
        java.awt.Button toggle = (java.awt.Button) field(panel, "floatButton");
        // The float button moves the panel between the window and the applet and then names the
        // other place.
        click(toggle);
        assertEquals(client, panel.getParent());
        assertEquals("Float", toggle.getLabel());
        click(toggle);
        assertTrue(client.chatWindow.isShowing());
        assertEquals("Embed", toggle.getLabel());
        click(field(panel, "exitButton"));
        assertTrue(((java.awt.Component) field(client, "connectButton")).isShowing());
        click(field(client, "connectButton"));
        waitFor(() -> client.chatPanel != panel && client.namesLoaded);
        ChatPanel again = client.chatPanel;
        // Closing the chat window puts the panel back in the applet without ending the connection.
        client.chatWindow.postEvent(new Event(client.chatWindow, Event.WINDOW_DESTROY, null));
        waitFor(() -> again.getParent() == client && client.embedded);
        click(field(again, "exitButton"));
        // Exit while embedded closes the socket and drops the panel.
        assertNull(client.socket);
        assertNull(client.chatPanel);
    }

    @Test
    void alertMuteAndKickFromTheServer() throws Exception {
        Client client = connect("walter");
        Peer op = Peer.login(server(), "oskar", "Lobby");
        op.send("460:/op opsecret");
        // Waits for the 420 frame with 28 before sending operator commands.
        op.expect("420:28");
        op.send("460:/alert mind the gap");
        AlertDialog alert = window(AlertDialog.class);
        assertEquals("mind the gap", ((TextArea) field(alert, "messageArea")).getText());
        click(field(alert, "okButton"));
        assertTrue(!alert.isShowing());
        op.send("460:/mute walter");
        waitFor(() -> !client.broadcast);
        // While muted, plain text is held back and commands still go out.
        client.sendMessage("hello, is anybody there?");
        client.sendMessage("/whois oskar");
        waitFor(() -> lines(client.chatPanel.displayArea).stream().anyMatch(l -> l.startsWith("User oskar ")));
        assertTrue(lines(client.chatPanel.displayArea).contains("*** You are muted: only commands are sent."));
        assertTrue(op.drain(300).stream().noneMatch(f -> f.contains("hello, is anybody there?")));
        op.send("460:/unmute walter");
        waitFor(() -> client.broadcast);
        Peer.login(server(), "goran", "Lobby");
        Peer.login(server(), "agnes", "Games");
        waitFor(() -> client.chatPanel.names.contains("goran"));
        op.send("460:/kick goran");
        op.send("460:/kick agnes");
        // The broadcast is sent after both kicks, so once it shows, the kick notices have been
        // handled.
        op.send("460:/broadcast done");
        waitFor(() -> lines(client.chatPanel.displayArea).contains("Broadcast: done"));
        String text = String.join("\n", lines(client.chatPanel.displayArea));
        assertTrue(text.contains("*** goran was removed from the chat.") && !text.contains("*** goran has left the room."));
        // A kick in another room shows nothing here.
        assertTrue(!text.contains("agnes was removed") && !client.chatPanel.names.contains("goran"));
        client.showNotices = false;   // Options: server messages off
        op.send("460:/kick walter");
        // Even with notices off, being kicked closes the connection.
        waitFor(() -> client.socket == null);
    }
}
