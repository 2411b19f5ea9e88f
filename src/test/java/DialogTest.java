/*
 * Exercises the chat client's dialogs end to end. Each test connects a client through the shared
 * fixture, opens a dialog from the chat window, and drives it by handing AWT events straight to
 * its buttons, lists, choices and sliders. Dialogs that open modally are started with later, so
 * the test thread stays free to find the window and work it. Results are checked on the panel's
 * state and, for messages, on what logged-in peers make arrive through the server. waitFor polls
 * for changes made on other threads.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentEvent;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

// The dialogs, opened from the real chat window (under Xvfb)
class DialogTest extends ChatFixture {

    /**
     * Searches only the dialog's direct children and takes the first Button whose label matches
     * exactly. Its action listeners then run synchronously on the calling thread. A missing label
     * fails the test with the label as the message.
     */
    static void press(Container dialog, String label) {
        for (Component c : dialog.getComponents()) {
            if (c instanceof Button && ((Button) c).getLabel().equals(label)) {
                c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, label));
                return;
            }
        }
        throw new AssertionError(label);
    }

    static void select(List list, String item) {
        // Every selection is cleared first because in a multi-select list select adds to the
        // earlier selection. The item must be present, since indexOf yields -1 otherwise.
        for (int i = 0; i < list.getItemCount(); i++) list.deselect(i);
        list.select(Arrays.asList(list.getItems()).indexOf(item));
    }

    // the button's click in the chat window, on the event thread (a modal dialog may open)
    static void later(Object component) {
        Component c = (Component) component;
        // invokeLater is needed because showing a modal dialog blocks its caller until the dialog
        // closes. Posting from the test thread would hang the test before it could press anything.
        EventQueue.invokeLater(() -> c.postEvent(new Event(c, Event.ACTION_EVENT, null)));
    }

    @Test
    void privateMessagesReachTheRecipientsWindow() throws Exception {
        Client a = connect("ansgar");
        Client b = connect("benno");
        waitFor(() -> a.chatPanel.names.contains("benno"));
        // Picking this entry in the secondary list makes that user the recipient the private
        // button fills in.
        ChatPanelTest.pick(a.chatPanel.secondaryDisplay, "[user]   benno");
        click(field(a.chatPanel, "privateButton"));
        MessageDialog sender = a.chatPanel.messageWindow;
        assertEquals("benno", sender.recipientField.getText());
        // The first send has an empty message and the second an empty recipient. The exact
        // one-line histories checked below show that neither of them was sent.
        click(sender.sendButton);
        sender.messageField.setText("secret plan");
        sender.recipientField.setText("");
        click(sender.sendButton);
        sender.recipientField.setText("benno");
        click(sender.sendButton);
        // The recipient's panel opens its own message window when the message arrives, worded
        // "from". The sender's window records the same text worded "to".
        waitFor(() -> b.chatPanel.messageOpen
            && b.chatPanel.messageWindow.historyArea.getText().equals("Private message from ansgar: secret plan\n"));
        waitFor(() -> sender.historyArea.getText().equals("Private message to benno: secret plan\n"));
        // Closing clears messageOpen as well as hiding the window.
        click(sender.closeButton);
        assertFalse(a.chatPanel.messageOpen);
        assertFalse(sender.isShowing());
    }

    @Test
    void pmIgnoreMovesNamesAndDropsTheirMessages() throws Exception {
        Client client = connect("ignaz");
        ChatPanel panel = client.chatPanel;
        Peer pest = Peer.login(server(), "pesty", "Lobby");
        Peer friend = Peer.login(server(), "frieda", "Lobby");
        waitFor(() -> panel.notIgnoredNames.contains("pesty") && panel.notIgnoredNames.contains("frieda"));
        click(panel.pmIgnoreButton);
        SelectionDialog dialog = window(SelectionDialog.class);
        // The client's own nick is not offered for ignoring.
        assertFalse(Arrays.asList(dialog.leftList.getItems()).contains("ignaz"));
        // ">>" moves every name right and "<<" moves them all back. Each move is mirrored at once
        // into panel.ignoredNames.
        press(dialog, ">>");
        assertEquals(0, dialog.leftList.getItemCount());
        assertTrue(panel.ignoredNames.contains("frieda"));
        press(dialog, "<<");
        assertTrue(panel.ignoredNames.isEmpty());
        select(dialog.leftList, "frieda");
        // With frieda the only selection among n names, Invert selects the other n-1 and deselects
        // her. A second Invert makes her the sole selection again, so the following ">" moves just
        // her.
        press(dialog, "Invert");
        assertEquals(dialog.leftList.getItemCount() - 1, dialog.leftList.getSelectedItems().length);
        assertFalse(Arrays.asList(dialog.leftList.getSelectedItems()).contains("frieda"));
        press(dialog, "Invert");
        press(dialog, ">");
        assertEquals(Arrays.asList("frieda"), Arrays.asList(dialog.rightList.getItems()));
        press(dialog, "<");
        assertEquals(0, dialog.rightList.getItemCount());
        assertTrue(panel.ignoredNames.isEmpty() && panel.notIgnoredNames.contains("frieda"));
        select(dialog.leftList, "pesty");
        press(dialog, ">");
        assertEquals(Arrays.asList("pesty"), Arrays.asList(dialog.rightList.getItems()));
        assertEquals(Arrays.asList("pesty"), new java.util.ArrayList<>(panel.ignoredNames));
        assertFalse(panel.notIgnoredNames.contains("pesty"));
        press(dialog, "Close");
        assertFalse(dialog.isShowing());
        // Both peers send private-message frames to this client, and only the ignored one's text
        // must be dropped. The check waits for frieda's line to appear before asserting that
        // pesty's is absent.
        pest.send("410:ignaz|buzz");
        friend.send("410:ignaz|hello friend");
        waitFor(() -> panel.messageOpen && panel.messageWindow.historyArea.getText().contains("hello friend"));
        assertFalse(panel.messageWindow.historyArea.getText().contains("buzz"));
    }

    @Test
    void silencedNamesAreNotShown() throws Exception {
        Client client = connect("silas");
        ChatPanel panel = client.chatPanel;
        Peer noisy = Peer.login(server(), "noisy", "Lobby");
        Peer calm = Peer.login(server(), "calm", "Lobby");
        // Silencing applies to room chat. Once noisy is moved right, its lines are kept out of the
        // main display while calm's still appear.
        waitFor(() -> panel.notSilencedNames.contains("noisy"));
        click(panel.silenceButton);
        SelectionDialog dialog = window(SelectionDialog.class);
        select(dialog.leftList, "noisy");
        press(dialog, ">");
        assertTrue(panel.silencedNames.contains("noisy"));
        press(dialog, "Close");
        noisy.send("460:noise");
        calm.send("460:calm words");
        waitFor(() -> lines(panel.displayArea).contains("calm : calm words"));
        assertFalse(lines(panel.displayArea).contains("noisy : noise"));
    }

    @Test
    void optionsChangeTheFontAndTheNoticesUnlessCancelled() throws Exception {
        Client client = connect("selma");
        ChatPanel panel = client.chatPanel;
        // The options button opens a modal dialog, hence later. Choice.select and
        // Checkbox.setState raise no item events when called from code, so the test dispatches
        // those events itself.
        later(field(panel, "optionsButton"));
        FontDialog options = window(FontDialog.class);
        options.sizeChoice.select("16");
        options.sizeChoice.dispatchEvent(new ItemEvent(options.sizeChoice, ItemEvent.ITEM_STATE_CHANGED, "16", ItemEvent.SELECTED));
        options.serverMessagesCheckbox.setState(false);
        options.serverMessagesCheckbox.dispatchEvent(new ItemEvent(options.serverMessagesCheckbox, ItemEvent.ITEM_STATE_CHANGED, "", ItemEvent.DESELECTED));
        // OK applies both changes. The font size and the client's notice switch are polled because
        // they may be set on another thread.
        options.okButton.dispatchEvent(new ActionEvent(options.okButton, ActionEvent.ACTION_PERFORMED, "OK"));
        waitFor(() -> panel.displayArea.fontSize == 16 && !client.showNotices);
        later(field(panel, "optionsButton"));
        FontDialog again = window(FontDialog.class);
        again.sizeChoice.select("10");
        // The size choice is changed, but Cancel is pressed. The short sleep gives any late apply
        // time to happen before the size is confirmed to still be 16.
        again.cancelButton.dispatchEvent(new ActionEvent(again.cancelButton, ActionEvent.ACTION_PERFORMED, "Cancel"));
        waitFor(() -> !again.isShowing());
        Thread.sleep(200);
        assertEquals(16, panel.displayArea.fontSize);
    }

    @Test
    void customColourBecomesTheNickColourUnlessCancelled() throws Exception {
        Client client = connect("kasimir");
        ChatPanel panel = client.chatPanel;
        // Choosing Custom... and firing the choice's action opens the modal colour picker.
        panel.nickColorChoice.select("Custom...");
        later(panel.nickColorChoice);
        ColorPickerDialog picker = window(ColorPickerDialog.class);
        int[] values = {10, 20, 30};
        java.awt.Scrollbar[] sliders = {picker.redSlider, picker.greenSlider, picker.blueSlider};
        // Scrollbar.setValue fires no AdjustmentEvent, so each slider gets one by hand. The green
        // label then shows 20.
        for (int i = 0; i < 3; i++) {
            sliders[i].setValue(values[i]);
            sliders[i].dispatchEvent(new AdjustmentEvent(sliders[i], AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, values[i]));
        }
        assertEquals("20", picker.greenValueLabel.getText());
        picker.okButton.dispatchEvent(new ActionEvent(picker.okButton, ActionEvent.ACTION_PERFORMED, "OK"));
        // OK stores the colour as {r,g,b}, here {10,20,30}, and the choice switches to NickColor
        // in place of Custom....
        waitFor(() -> "{10,20,30}".equals(panel.nickColor));
        assertEquals("NickColor", panel.nickColorChoice.getSelectedItem());
        panel.nickColorChoice.select("Custom...");
        later(panel.nickColorChoice);
        ColorPickerDialog again = window(ColorPickerDialog.class);
        // The reopened picker starts from the stored colour. Moving red to 99 and then cancelling
        // must leave the stored colour unchanged.
        assertEquals(20, again.greenSlider.getValue());
        again.redSlider.setValue(99);
        again.cancelButton.dispatchEvent(new ActionEvent(again.cancelButton, ActionEvent.ACTION_PERFORMED, "Cancel"));
        waitFor(() -> !again.isShowing());
        Thread.sleep(200);
        assertEquals("{10,20,30}", panel.nickColor);
    }
}
