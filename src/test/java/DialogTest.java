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
        for (int i = 0; i < list.getItemCount(); i++) list.deselect(i);
        list.select(Arrays.asList(list.getItems()).indexOf(item));
    }

    // the button's click in the chat window, on the event thread (a modal dialog may open)
    static void later(Object component) {
        Component c = (Component) component;
        EventQueue.invokeLater(() -> c.postEvent(new Event(c, Event.ACTION_EVENT, null)));
    }

    @Test
    void privateMessagesReachTheRecipientsWindow() throws Exception {
        Client a = connect("c5a");
        Client b = connect("c5b");
        waitFor(() -> a.chatPanel.names.contains("c5b"));
        ChatPanelTest.pick(a.chatPanel.secondaryDisplay, "[user]   c5b");
        click(field(a.chatPanel, "privateButton"));
        MessageDialog sender = a.chatPanel.messageWindow;
        assertEquals("c5b", sender.recipientField.getText());
        click(sender.sendButton);
        sender.messageField.setText("secret plan");
        sender.recipientField.setText("");
        click(sender.sendButton);
        sender.recipientField.setText("c5b");
        click(sender.sendButton);
        waitFor(() -> b.chatPanel.messageOpen
            && b.chatPanel.messageWindow.historyArea.getText().equals("Private message from c5a: secret plan\n"));
        waitFor(() -> sender.historyArea.getText().equals("Private message to c5b: secret plan\n"));
        click(sender.closeButton);
        assertFalse(a.chatPanel.messageOpen);
        assertFalse(sender.isShowing());
    }

    @Test
    void pmIgnoreMovesNamesAndDropsTheirMessages() throws Exception {
        Client client = connect("c5ign");
        ChatPanel panel = client.chatPanel;
        Peer pest = Peer.login(server(), "c5pest", "Lobby");
        Peer friend = Peer.login(server(), "c5friend", "Lobby");
        waitFor(() -> panel.notIgnoredNames.contains("c5pest") && panel.notIgnoredNames.contains("c5friend"));
        click(panel.pmIgnoreButton);
        SelectionDialog dialog = window(SelectionDialog.class);
        assertFalse(Arrays.asList(dialog.leftList.getItems()).contains("c5ign"));
        press(dialog, ">>");
        assertEquals(0, dialog.leftList.getItemCount());
        assertTrue(panel.ignoredNames.contains("c5friend"));
        press(dialog, "<<");
        assertTrue(panel.ignoredNames.isEmpty());
        select(dialog.leftList, "c5friend");
        press(dialog, "Invert");
        assertEquals(dialog.leftList.getItemCount() - 1, dialog.leftList.getSelectedItems().length);
        assertFalse(Arrays.asList(dialog.leftList.getSelectedItems()).contains("c5friend"));
        press(dialog, "Invert");
        press(dialog, ">");
        assertEquals(Arrays.asList("c5friend"), Arrays.asList(dialog.rightList.getItems()));
        press(dialog, "<");
        assertEquals(0, dialog.rightList.getItemCount());
        assertTrue(panel.ignoredNames.isEmpty() && panel.notIgnoredNames.contains("c5friend"));
        select(dialog.leftList, "c5pest");
        press(dialog, ">");
        assertEquals(Arrays.asList("c5pest"), Arrays.asList(dialog.rightList.getItems()));
        assertEquals(Arrays.asList("c5pest"), new java.util.ArrayList<>(panel.ignoredNames));
        assertFalse(panel.notIgnoredNames.contains("c5pest"));
        press(dialog, "Close");
        assertFalse(dialog.isShowing());
        pest.send("410:c5ign|buzz");
        friend.send("410:c5ign|hello friend");
        waitFor(() -> panel.messageOpen && panel.messageWindow.historyArea.getText().contains("hello friend"));
        assertFalse(panel.messageWindow.historyArea.getText().contains("buzz"));
    }

    @Test
    void silencedNamesAreNotShown() throws Exception {
        Client client = connect("c4sil");
        ChatPanel panel = client.chatPanel;
        Peer noisy = Peer.login(server(), "c4noisy", "Lobby");
        Peer calm = Peer.login(server(), "c4calm", "Lobby");
        waitFor(() -> panel.notSilencedNames.contains("c4noisy"));
        click(panel.silenceButton);
        SelectionDialog dialog = window(SelectionDialog.class);
        select(dialog.leftList, "c4noisy");
        press(dialog, ">");
        assertTrue(panel.silencedNames.contains("c4noisy"));
        press(dialog, "Close");
        noisy.send("460:noise");
        calm.send("460:calm words");
        waitFor(() -> lines(panel.displayArea).contains("c4calm : calm words"));
        assertFalse(lines(panel.displayArea).contains("c4noisy : noise"));
    }

    @Test
    void optionsChangeTheFontAndTheNoticesUnlessCancelled() throws Exception {
        Client client = connect("c7user");
        ChatPanel panel = client.chatPanel;
        later(field(panel, "optionsButton"));
        FontDialog options = window(FontDialog.class);
        options.sizeChoice.select("16");
        options.sizeChoice.dispatchEvent(new ItemEvent(options.sizeChoice, ItemEvent.ITEM_STATE_CHANGED, "16", ItemEvent.SELECTED));
        options.serverMessagesCheckbox.setState(false);
        options.serverMessagesCheckbox.dispatchEvent(new ItemEvent(options.serverMessagesCheckbox, ItemEvent.ITEM_STATE_CHANGED, "", ItemEvent.DESELECTED));
        options.okButton.dispatchEvent(new ActionEvent(options.okButton, ActionEvent.ACTION_PERFORMED, "OK"));
        waitFor(() -> panel.displayArea.fontSize == 16 && !client.showNotices);
        later(field(panel, "optionsButton"));
        FontDialog again = window(FontDialog.class);
        again.sizeChoice.select("10");
        again.cancelButton.dispatchEvent(new ActionEvent(again.cancelButton, ActionEvent.ACTION_PERFORMED, "Cancel"));
        waitFor(() -> !again.isShowing());
        Thread.sleep(200);
        assertEquals(16, panel.displayArea.fontSize);
    }

    @Test
    void customColourBecomesTheNickColourUnlessCancelled() throws Exception {
        Client client = connect("c3custom");
        ChatPanel panel = client.chatPanel;
        panel.nickColorChoice.select("Custom...");
        later(panel.nickColorChoice);
        ColorPickerDialog picker = window(ColorPickerDialog.class);
        int[] values = {10, 20, 30};
        java.awt.Scrollbar[] sliders = {picker.redSlider, picker.greenSlider, picker.blueSlider};
        for (int i = 0; i < 3; i++) {
            sliders[i].setValue(values[i]);
            sliders[i].dispatchEvent(new AdjustmentEvent(sliders[i], AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED, AdjustmentEvent.TRACK, values[i]));
        }
        assertEquals("20", picker.greenValueLabel.getText());
        picker.okButton.dispatchEvent(new ActionEvent(picker.okButton, ActionEvent.ACTION_PERFORMED, "OK"));
        waitFor(() -> "{10,20,30}".equals(panel.nickColor));
        assertEquals("NickColor", panel.nickColorChoice.getSelectedItem());
        panel.nickColorChoice.select("Custom...");
        later(panel.nickColorChoice);
        ColorPickerDialog again = window(ColorPickerDialog.class);
        assertEquals(20, again.greenSlider.getValue());
        again.redSlider.setValue(99);
        again.cancelButton.dispatchEvent(new ActionEvent(again.cancelButton, ActionEvent.ACTION_PERFORMED, "Cancel"));
        waitFor(() -> !again.isShowing());
        Thread.sleep(200);
        assertEquals("{10,20,30}", panel.nickColor);
    }
}
