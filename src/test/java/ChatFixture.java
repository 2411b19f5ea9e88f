/*
 * Starts the chat server once for all tests from copies of the shipped files with a free port, or
 * in a separate JVM for other settings. Tests drive it through Peer, a raw socket client, or
 * through the real Client applet in a Frame. Everything a test opens goes into opened and is shut
 * by the AfterEach method, which then waits until the server counts no clients, so each test
 * starts with an empty chat. shown collects the documents the applet asks its browser to open, and
 * waitFor is the polling used throughout.
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

// Test helpers: the real server (in the tests' working folder, or in a process of its own),
// a peer that speaks the frames of PROTOCOL.md, and the real applet under a test AppletStub.
class ChatFixture {
    /**
     * The project folder holding server and client; the okchat.root property replaces the default,
     * the parent of the working folder.
     */
    static final Path ROOT = Paths.get(System.getProperty("okchat.root", "..")).toAbsolutePath();
    static ChatServer server;
    static int port;
    static List<String> shown = new ArrayList<>();
    static List<Object> opened = new ArrayList<>();

    // the server takes at most 10 users (unlicensed): every test leaves the chat
    @org.junit.jupiter.api.AfterEach
    void leave() throws Exception {
        for (Object o : opened) {
            try {
                // Each entry is either a Client or a Peer; a failure is printed so the rest are
                // still closed.
                if (o instanceof Client) ((Client) o).stop();
                else ((Peer) o).close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        opened.clear();
        for (Window w : Window.getWindows()) w.dispose();
        // Waits up to 10 seconds for the server to see every connection of the test gone.
        if (server != null) waitFor(() -> server.countClients() == 0);
    }

    // copies the shipped server files to dir with a free port and the given key=value settings
    static int prepare(Path dir, String... settings) throws IOException {
        Files.createDirectories(dir);
        for (String f : new String[] {"chatserver.cfg", "rooms.txt", "motd.txt", "okchat.lic", "users.sql"}) {
            Files.copy(ROOT.resolve("server").resolve(f), dir.resolve(f), StandardCopyOption.REPLACE_EXISTING);
        }
        int free;
        // Binding port 0 lets the system pick a free port, which is released again before the
        // server takes it.
        try (ServerSocket s = new ServerSocket(0)) {
            free = s.getLocalPort();
        }
        List<String> lines = Files.readAllLines(dir.resolve("chatserver.cfg"));
        List<String> changes = new ArrayList<>(Arrays.asList(settings));
        // Added last, so the free port wins over any port given in settings.
        changes.add("port=" + free);
        for (String change : changes) {
            // The key keeps its '=', so "port=" replaces only lines starting with "port=" and not
            // ones like "portal="; a key with no line in the file adds nothing.
            String key = change.substring(0, change.indexOf('=') + 1);
            lines.replaceAll(l -> l.startsWith(key) ? change : l);
        }
        Files.write(dir.resolve("chatserver.cfg"), lines);
        return free;
    }

    // the shared server of the tests, started once in their working folder
    static synchronized int server() throws Exception {
        if (server == null) {
            port = prepare(Paths.get("").toAbsolutePath());
            // Created once per test JVM; synchronized keeps two callers from making two servers,
            // and later calls return the stored port.
            server = new ChatServer(false);
        }
        return port;
    }

    // a server in a process and folder of its own, for other settings and for /shutdown
    static Process child(Path dir, int port) throws Exception {
        Process p = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "ChatServer")
            .directory(dir.toFile()).redirectErrorStream(true)
            .redirectOutput(dir.resolve("out.txt").toFile()).start();
        // Polls until a connection to the port succeeds; each probe socket is closed at once.
        waitFor(() -> {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        });
        return p;
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls every 50 ms and fails the test with an AssertionError after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(50);
        }
    }

    // a client speaking the frames of PROTOCOL.md
    static class Peer {
        Socket socket;
        DataInputStream in;
        DataOutputStream out;

        Peer(int port) throws IOException {
            socket = new Socket("127.0.0.1", port);
            // Recorded right after connecting, so leave closes it even if a later step throws.
            opened.add(this);
            // Each read waits at most 5 seconds, so expect throws SocketTimeoutException when no
            // matching frame comes.
            socket.setSoTimeout(5000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        static Peer login(int port, String nick, String room) throws IOException {
            Peer p = new Peer(port);
            // writeUTF sends a two-byte length followed by modified UTF-8, and readUTF reads the
            // same form.
            p.send("100:" + nick + "|-|" + room + "|0|null|okChat");
            p.expect("220:" + nick);
            return p;
        }

        void send(String frame) throws IOException {
            out.writeUTF(frame);
            out.flush();
        }

        // the first frame that starts with prefix; fails when none comes
        String expect(String prefix) throws IOException {
            while (true) {
                String frame = in.readUTF();
                // Frames that don't match are read and dropped.
                if (frame.startsWith(prefix)) return frame;
            }
        }

        // every frame that comes within the time
        List<String> drain(int millis) throws IOException {
            List<String> frames = new ArrayList<>();
            // The timeout applies to each read, so collecting ends at the first gap of millis
            // without a frame; the finally block restores the usual 5 seconds.
            socket.setSoTimeout(millis);
            try {
                while (true) frames.add(in.readUTF());
            } catch (SocketTimeoutException e) {
                return frames;
            } finally {
                socket.setSoTimeout(5000);
            }
        }

        boolean closed() throws IOException {
            try {
                while (true) in.readUTF();
            } catch (SocketTimeoutException e) {
                return false;
            } catch (IOException e) {
                // End of stream raises EOFException, which is an IOException.
                return true;
            }
        }

        void close() throws IOException {
            socket.close();
        }
    }

    // the real applet in a frame, its browser a stub with the given parameters
    static Client applet(String... params) throws Exception {
        // Without a display the test is skipped rather than failed.
        org.junit.jupiter.api.Assumptions.assumeFalse(java.awt.GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
        Map<String, String> values = new HashMap<>();
        values.put("port", "" + server());
        values.put("slide1", "banner1.gif,help.html,left");
        // Pairs of name and value override the defaults; a trailing name without a value is
        // ignored.
        for (int i = 0; i + 1 < params.length; i += 2) values.put(params[i], params[i + 1]);
        URL base = ROOT.resolve("client").toUri().toURL();
        AppletContext context = (AppletContext) Proxy.newProxyInstance(ChatFixture.class.getClassLoader(),
            new Class[] {AppletContext.class}, (proxy, method, args) -> {
                // Records the URL and the last argument, which is the target name when one is
                // passed and the URL again when not.
                if (method.getName().equals("showDocument")) shown.add(args[0] + " " + args[args.length - 1]);
                if (method.getName().equals("getImage")) return java.awt.Toolkit.getDefaultToolkit().getImage((URL) args[0]);
                return null;
            });
        AppletStub stub = (AppletStub) Proxy.newProxyInstance(ChatFixture.class.getClassLoader(),
            new Class[] {AppletStub.class}, (proxy, method, args) -> {
                switch (method.getName()) {
                    case "getParameter": return values.get(args[0]);
                    case "getCodeBase":
                    case "getDocumentBase": return base;
                    case "getAppletContext": return context;
                    case "isActive": return true;
                    default: return null;
                }
            });
        // Recorded before init so leave stops it even when start-up throws.
        Client client = new Client();
        opened.add(client);
        // Set before init, because Applet.getParameter asks the stub.
        client.setStub(stub);
        Frame frame = new Frame("okChat test");
        frame.add(client);
        frame.setSize(640, 360);
        frame.show();
        client.init();
        client.start();
        // Lays out what init and start added to the applet.
        frame.validate();
        return client;
    }

    // the login form filled and Connect clicked; returns when the room's names arrived
    static Client connect(String nick) throws Exception {
        Client client = applet();
        ((java.awt.TextField) field(client, "nameField")).setText(nick);
        click(field(client, "connectButton"));
        waitFor(() -> client.chatPanel != null && client.namesLoaded && client.motdShown);
        return client;
    }

    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the owner's own class, so inherited fields are not found.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    // an AWT 1.0 ACTION event from the component, as a click or Enter makes it
    static void click(Object component) throws Exception {
        action(component, null);
    }

    static void action(Object component, Object arg) throws Exception {
        Component c = (Component) component;
        // invokeAndWait returns only after the event has been handled on the event thread.
        EventQueue.invokeAndWait(() -> c.postEvent(new java.awt.Event(c, java.awt.Event.ACTION_EVENT, arg)));
    }

    // a key typed in the component
    static void key(Object component, int key) throws Exception {
        Component c = (Component) component;
        EventQueue.invokeAndWait(() -> c.postEvent(new java.awt.Event(c, 0, java.awt.Event.KEY_PRESS, 0, 0, key, 0)));
    }

    // the showing window of the class, once it is there
    static <T extends Window> T window(Class<T> type) throws Exception {
        List<T> found = new ArrayList<>();
        waitFor(() -> {
            found.clear();
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) found.add(type.cast(w));
            }
            return !found.isEmpty();
        });
        // When several match, the last in Window.getWindows order is returned.
        return found.get(found.size() - 1);
    }

    // the lines that a TextDisplay shows
    static List<String> lines(TextDisplay display) {
        // A copy, so the list a test holds does not change as more lines arrive.
        return new ArrayList<>(display.lines);
    }
}
