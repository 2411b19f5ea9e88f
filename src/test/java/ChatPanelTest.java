/*
 * Each test logs the applet in through its login form, works the chat window's choices, buttons,
 * lists and dialogs by posting AWT 1.0 events, and checks both the frames received by a Peer on
 * the same server and the lines in the panel's TextDisplays. The helpers turn a choice selection
 * or a list click into the event a user would make; other controls are fetched by field name
 * through reflection.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Choice;
import java.awt.Color;
import java.awt.Event;
import java.awt.TextField;
import java.util.List;
import org.junit.jupiter.api.Test;

// The chat window's controls, clicked in the real ChatPanel of the real applet (under Xvfb)
class ChatPanelTest extends ChatFixture {

    static void choose(Choice choice, String item) throws Exception {
        // select alone posts no event, so the ACTION event of a user's choice is posted after it
        // with the item as arg.
        choice.select(item);
        action(choice, item);
    }

    // a click on the line of the side list
    static void pick(TextDisplay display, String line) throws Exception {
        int index = lines(display).indexOf(line);
        assertTrue(index >= 0, line);
        // The click lands 2 pixels into the line, found as index times line height; this holds
        // only while the list is not scrolled, since mouseDown adds offsetY.
        int y = index * display.lineHeight() + 2;
        java.awt.EventQueue.invokeAndWait(() -> display.postEvent(new Event(display, 0, Event.MOUSE_DOWN, 5, y, 0, 0)));
    }

    static boolean shows(Client client, String text) {
        return lines(client.chatPanel.displayArea).stream().anyMatch(l -> l.contains(text));
    }

    @Test
    void sendTextWithColoursEmotionsActionsQuickTextsAndCommands() throws Exception {
        Client client = connect("gustav");
        ChatPanel panel = client.chatPanel;
        Peer peer = Peer.login(server(), "petra", "Lobby");
        action(panel.inputField, "hello room");
        // The text goes out as a 450 frame ending in ~0, the message colour's palette index.
        assertEquals("450:gustav : hello room~0", peer.expect("450:"));
        choose(panel.messageColorChoice, "Blue");
        choose(panel.nickColorChoice, "Red");
        choose(panel.emotionChoice, "smile");
        // Sends are spaced over a second apart here; threeFastSendsDisconnect shows that three
        // quick ones end the connection.
        Thread.sleep(1100);
        action(panel.inputField, "colourful");
        // Blue is palette index 3, so the frame ends in ~3; the red nick colour goes in as the
        // code {255,0,0} before the emotion's text.
        assertEquals("450:gustav : {255,0,0}(smiles happily) colourful~3", peer.expect("450:"));
        // The shown line loses the ~3, which is kept as the line's colour instead.
        waitFor(() -> lines(panel.displayArea).contains("gustav : {255,0,0}(smiles happily) colourful"));
        assertEquals(3, panel.displayArea.colours.lastElement());
        Choice quick = (Choice) field(panel, "quickChoice");
        choose(quick, "Thank you!");
        assertEquals("Thank you!", panel.inputField.getText());
        // After putting its text in the input field, the choice goes back to its label.
        assertEquals("Quick text", quick.getSelectedItem());
        Thread.sleep(1100);
        action(panel.inputField, "x");
        action(panel.inputField, "/date");
        // Neither the one-letter line nor the command reaches the peer within half a second; /date
        // is answered in the sender's window.
        assertTrue(peer.drain(500).isEmpty());
        waitFor(() -> shows(client, "Date of the server: "));
        waitFor(() -> client.ready);
        Thread.sleep(2100);
        choose(panel.actionsChoice, "Hello");
        // An action choice sends a 450 frame that starts with * and the nick.
        assertEquals("450:* gustav greeting everybody in the room", peer.expect("450:"));
    }

    @Test
    void threeFastSendsDisconnect() throws Exception {
        Client client = connect("flora");
        ChatPanel panel = client.chatPanel;
        action(panel.inputField, "one");
        action(panel.inputField, "two");
        assertTrue(client.socket != null);
        action(panel.inputField, "three");
        waitFor(() -> client.socket == null);
    }

    @Test
    void readClearScrollWhoWhereHelpAndWebsite() throws Exception {
        Client client = connect("lena");
        ChatPanel panel = client.chatPanel;
        // 200 lines are taller than the view, so auto-scrolling moves offsetY off 0.
        for (int i = 0; i < 200; i++) panel.printLine("line " + i);
        waitFor(() -> panel.displayArea.offsetY > 0);
        int bottom = panel.displayArea.offsetY;
        panel.displayScroll.verticalBar.stepBackward();
        waitFor(() -> panel.displayArea.offsetY < bottom);
        RangeSlider bar = panel.displayScroll.verticalBar;
        int[] values = new int[2];
        java.awt.EventQueue.invokeAndWait(() -> {
            // These calls go straight to the slider's handlers, on the event thread.
            bar.mouseDown(null, 5, bar.thumb.y - 1);   // the track above the thumb: a page back
            bar.mouseUp(null, 5, 0);
            values[0] = bar.value;
            bar.mouseMove(null, 5, 100);
            bar.mouseDrag(null, 5, 100);   // a drag that does not move
            values[1] = bar.value;
            bar.setScrollValues(bar.max - bar.extent, bar.blockIncrement, bar.unitIncrement);
        });
        assertEquals(values[0], values[1]);
        // After moving to max minus extent, the thumb sits at the bottom of the track, vMargin
        // above the slider's lower edge.
        assertEquals(bar.size().height - bar.thumb.height - bar.vMargin, bar.thumb.y);
        ImageButton stop = (ImageButton) field(panel, "autoScrollButton");
        ImageButton textOnly = new ImageButton(null, "Text", "help", false, 60, 22);   // no image, not shown
        // Painting into an offscreen image's Graphics needs no window.
        textOnly.paint(new java.awt.image.BufferedImage(60, 22, java.awt.image.BufferedImage.TYPE_INT_RGB).getGraphics());
        textOnly.setText("Other");
        int back = panel.displayArea.offsetY;
        // A MOUSE_UP on the auto-scroll button toggles it: the first stops following new lines,
        // the second resumes.
        java.awt.EventQueue.invokeAndWait(() -> stop.postEvent(new Event(stop, 0, Event.MOUSE_UP, 5, 5, 0, 0)));
        panel.printLine("line 200");
        assertEquals(back, panel.displayArea.offsetY);
        java.awt.EventQueue.invokeAndWait(() -> stop.postEvent(new Event(stop, 0, Event.MOUSE_UP, 5, 5, 0, 0)));
        panel.printLine("line 201");
        assertTrue(panel.displayArea.offsetY > bottom);
        click(field(panel, "clearTextButton"));
        assertFalse(lines(panel.displayArea).contains("line 199"));
        click(field(panel, "whoWhereButton"));
        waitFor(() -> shows(client, "Users online: "));
        click(field(panel, "whoWhereButton"));
        // A second Who,Where? within 30 seconds gets a local wait notice instead of an answer.
        assertTrue(shows(client, "*** Please wait: Who,Where? may be asked once in 30 seconds."));
        click(field(panel, "helpButton"));
        MessageFrame help = window(MessageFrame.class);
        assertEquals("okChat - free version, at most 10 users", field(help, "line2"));
        // A mouse click anywhere in the help window closes it.
        java.awt.EventQueue.invokeAndWait(() -> help.postEvent(new Event(help, 0, Event.MOUSE_DOWN, 50, 50, 0, 0)));
        assertFalse(help.isShowing());
        click(field(panel, "websiteButton"));
        assertTrue(shown.stream().anyMatch(s -> s.endsWith("/client/help.html _blank")));
    }

    @Test
    void levelAndColourCodesOfALine() throws Exception {
        Client client = connect("rufus");
        TextDisplay display = client.chatPanel.displayArea;
        client.chatPanel.displayText("bob : {0,0,255}hi~4");
        client.chatPanel.displayText("plain line");
        List<String> lines = lines(display);
        assertEquals("bob : {0,0,255}hi", lines.get(lines.size() - 2));
        assertEquals(4, display.colours.elementAt(lines.size() - 2));
        assertEquals(0, display.colours.lastElement());
        assertEquals(Color.blue, TextDisplay.parseCode("0,0,255"));
        assertNull(TextDisplay.parseCode("0,0"));
        assertNull(TextDisplay.parseCode("a,b,c"));
    }

    @Test
    void sideListJoinsRoomsShowsInfoAndCreatesRooms() throws Exception {
        Client client = connect("hanno");
        ChatPanel panel = client.chatPanel;
        Peer other = Peer.login(server(), "olga", "Games");
        click(field(panel, "roomsButton"));
        // Rooms are listed with their kind padded to nine characters, "[open]   " or "[private]".
        assertTrue(lines(panel.secondaryDisplay).contains("[open]   Games"));
        other.send("460:/mod modone");
        // After /mod, olga creates a room named hanno, which the side list picks up without
        // another click; /remove takes it out again.
        other.send("460:/create hanno false -");
        waitFor(() -> lines(panel.secondaryDisplay).contains("[open]   hanno"));
        other.send("460:/remove hanno");
        waitFor(() -> !lines(panel.secondaryDisplay).contains("[open]   hanno"));
        assertTrue(lines(panel.secondaryDisplay).contains("[open]   Lobby"));
        // The room and user buttons act on the line picked in the side list.
        pick(panel.secondaryDisplay, "[open]   Games");
        click(field(panel, "infoRoomButton"));
        waitFor(() -> shows(client, "Room Games: "));
        pick(panel.secondaryDisplay, "[open]   Games");
        click(field(panel, "joinRoomButton"));
        waitFor(() -> "Games".equals(client.channel) && panel.names.contains("olga"));
        // The status bar shows the room on its first line, the user count on its second and the
        // nick on its third.
        assertEquals("Games", panel.statusBar.firstLine);
        assertEquals("hanno", panel.statusBar.thirdLine);
        waitFor(() -> "2".equals(panel.statusBar.secondLine));
        pick(panel.secondaryDisplay, "[user]   olga");
        click(field(panel, "infoUserButton"));
        waitFor(() -> shows(client, "User olga (ident -) is in room Games"));
        click(field(panel, "newRoomButton"));
        NameDialog create = window(NameDialog.class);
        ((TextField) field(create, "nameField")).setText("Vault");
        ((java.awt.Checkbox) field(create, "passwordBox")).setState(true);
        ((TextField) field(create, "passwordField")).setText("key");
        ((TextField) field(create, "entryField")).setText("key");
        assertEquals('*', ((TextField) field(create, "entryField")).getEchoChar());
        click(field(create, "okButton"));
        waitFor(() -> "Vault".equals(client.channel));
        other.send("300:");
        // A 300 frame asks the server for the rooms; the new room is listed as Vault(private).
        assertTrue(other.expect("300:").contains("Vault(private)"));
        Client guest = connect("gisela");
        click(field(guest.chatPanel, "roomsButton"));
        pick(guest.chatPanel.secondaryDisplay, "[private]Vault");
        click(field(guest.chatPanel, "joinRoomButton"));
        // Joining a private room asks for its password in an InputDialog.
        InputDialog ask = window(InputDialog.class);
        assertEquals('*', ((TextField) field(ask, "inputField")).getEchoChar());
        ((TextField) field(ask, "inputField")).setText("key");
        click(field(ask, "okButton"));
        waitFor(() -> "Vault".equals(guest.channel));
    }

    @Test
    void cancelledDialogsSendNothing() throws Exception {
        Client client = connect("konrad");
        click(field(client.chatPanel, "newRoomButton"));
        NameDialog create = window(NameDialog.class);
        ((TextField) field(create, "nameField")).setText("Nope");
        click(field(create, "cancelButton"));
        assertFalse(create.isShowing());
        // Waits briefly so that a room sent by mistake would have had time to arrive.
        Thread.sleep(300);
        assertFalse(client.chatPanel.rooms.stream().anyMatch(n -> ((Notice) n).getName().equals("Nope")));
    }

    @Test
    void bannerTurnsItsSlidesAndFollowsTheirLinks() throws Exception {
        // autoconnect skips the login form; bannerdelay 1 and a second slide make the banner turn.
        Client client = applet("nick", "ursula", "autoconnect", "yes", "bannerdelay", "1",
            "slide2", "banner1.gif,index.html,up");
        SlideShowCanvas banner = client.chatPanel.banner;
        assertEquals(2, field(banner, "count"));
        // field0 wraps the checked exception so that it can be used in the BooleanSupplier.
        waitFor(() -> (int) field0(banner, "current") == 1);
        // A click on the banner opens the current slide's link, here the second slide's
        // index.html, in a new window.
        java.awt.EventQueue.invokeAndWait(() -> banner.postEvent(new Event(banner, 0, Event.MOUSE_DOWN, 5, 5, 0, 0)));
        assertTrue(shown.stream().anyMatch(s -> s.endsWith("/client/index.html _blank")));
    }

    static Object field0(Object owner, String name) {
        try {
            return field(owner, name);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
