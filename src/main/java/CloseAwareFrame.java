/*
 * Frame that, on a window-destroy event, posts an event with id 10015 and itself as target to its
 * ChatPanel, then passes the original event on to Frame's usual handling.
 */
import java.awt.Event;
import java.awt.Frame;

class CloseAwareFrame extends Frame {
    private ChatPanel host;

    public CloseAwareFrame(String title, ChatPanel parent) {
        super(title);

        this.host = parent;
    }

    public boolean handleEvent(Event event) {
        switch (event.id) {
        case Event.WINDOW_DESTROY:

            // Tell the host panel that this window is being closed
            Event closeEvent = new Event(this, 10015, null);
            host.postEvent(closeEvent);

            break;
        }

        return super.handleEvent(event);
    }
}
