/*
 * Tests the chat server's protocol over real sockets, with Peer speaking frames of the form
 * code:payload whose fields are separated by '|'. Most tests share one server started once in
 * start, so rooms and users from earlier tests may still be present, and some assertions allow for
 * that. Tests that need their own configuration, or must stop the server, use prepare and child to
 * run a separate process in a temporary directory. Files the shared server writes to the working
 * directory are checked through read, and its in-process object is queried directly for rooms and
 * client counts.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The chat server's jobs over real sockets (PROTOCOL.md)
class ServerTest extends ChatFixture {
    /**
     * Port of the shared server, set once before any test runs.
     */
    static int port;

    @BeforeAll
    static void start() throws Exception {
        port = server();
    }

    @Test
    void startWritesItsFilesAndListens() throws Exception {
        Peer p = Peer.login(port, "starter", "Lobby");
        // The log lines are polled for because they may be written after the login answer.
        // status.txt must begin with a number.
        waitFor(() -> read("chatserver.log").contains("okChat server listening on port " + port));
        assertTrue(read("chatserver.log").contains("okChat server started"));
        assertTrue(read("lastrun.txt").length() > 0);
        assertTrue(read("status.txt").matches("\\d+.*"));
        // An empty 380 frame asks for the welcome text.
        p.send("380:");
        assertEquals("380:Welcome to okChat!", p.expect("380:"));
    }

    @Test
    void loginEntersTheDefaultANamedOrANumberedRoom() throws Exception {
        Peer a = new Peer(port);
        // The login frame carries nick, ident, room name, a room number, a token and a client
        // name. An unknown room name lands in Lobby, and the answer is followed by a 999 frame
        // with a number and a 1000 banner.
        a.send("100:nadia|-|Nowhere|0|null|okChat");
        assertEquals("100:nadia|Lobby", a.expect("100:"));
        assertTrue(a.expect("999:").matches("999:\\d+"));
        assertTrue(a.expect("1000:").startsWith("1000:okChat - free version"));
        Peer b = new Peer(port);
        b.send("100:bruno|id|Music|0|null|okChat");
        assertEquals("100:bruno|Music", b.expect("100:"));
        Peer c = new Peer(port);
        // With no room name given, the number 2 selects Games.
        c.send("100:carla|-|-|2|null|okChat");
        assertEquals("100:carla|Games", c.expect("100:"));
    }

    @Test
    void loginRefusesBadNicksShortFramesAndReplacesADuplicate() throws Exception {
        Peer bad = new Peer(port);
        // A nick starting with a quote is refused with 150. An empty last field makes the whole
        // login fail with 900.
        bad.send("100:'bad|-|Lobby|0|null|okChat");
        assertEquals("150:This nick is not allowed.", bad.expect("150:"));
        Peer shortFrame = new Peer(port);
        shortFrame.send("100:nomotd|-|Lobby|0|null|");
        assertEquals("900:Login failed.", shortFrame.expect("900:"));
        Peer first = Peer.login(port, "twin", "Lobby");
        // A second login under the same nick sends 150 to the first connection and closes it. The
        // new connection keeps the nick, as whois shows.
        Peer second = Peer.login(port, "twin", "Lobby");
        first.expect("150:");
        assertTrue(first.closed());
        second.send("460:/whois twin");
        assertTrue(second.expect("450:").startsWith("450:User twin "));
    }

    @Test
    void databaseLoginChecksTheToken(@TempDir Path dir) throws Exception {
        // prepare points login at an H2 database in the temp directory, users.sql fills it, and
        // the child server uses it. The finally block stops the process even when an assertion
        // fails.
        int childPort = prepare(dir, "database=jdbc", "dburl=jdbc:h2:" + dir.resolve("okchatdb"));
        org.h2.tools.RunScript.main("-url", "jdbc:h2:" + dir.resolve("okchatdb"), "-user", "sa",
            "-script", dir.resolve("users.sql").toString());
        Process server = child(dir, childPort);
        try {
            Peer wrong = new Peer(childPort);
            wrong.send("100:alice|-|Lobby|0|guess|okChat");
            // A wrong token and an unknown nick are both refused with 150.
            assertEquals("150:Login failed.", wrong.expect("150:"));
            Peer unknown = new Peer(childPort);
            unknown.send("100:zed|-|Lobby|0|secret|okChat");
            unknown.expect("150:");
            Peer right = new Peer(childPort);
            right.send("100:alice|-|Lobby|0|secret|okChat");
            assertEquals("100:alice|Lobby", right.expect("100:"));
            // Dropping the users table makes the lookup itself fail. The server answers that with
            // the same 150 Login failed instead of letting the user in.
            try (java.sql.Connection db = java.sql.DriverManager.getConnection("jdbc:h2:" + dir.resolve("okchatdb"), "sa", "")) {
                db.createStatement().execute("DROP TABLE users");
            }
            Peer failed = new Peer(childPort);
            failed.send("100:alice|-|Lobby|0|secret|okChat");
            assertEquals("150:Login failed.", failed.expect("150:"));
        } finally {
            server.destroy();
        }
    }

    @Test
    void chatAndMeReachOnlyTheSendersRoom() throws Exception {
        Peer a = Peer.login(port, "alma", "Music");
        Peer b = Peer.login(port, "boris", "Music");
        Peer other = Peer.login(port, "cyril", "Games");
        // Room chat goes to everyone in the sender's room, the sender included, with the colour
        // prefix and trailing text passed through unchanged. /me becomes a "* nick action" line.
        // The peer in another room gets no 450 within 300 ms.
        a.send("460:{255,0,0}hello~3");
        assertEquals("450:alma : {255,0,0}hello~3", b.expect("450:"));
        a.send("460:/me waves");
        assertEquals("450:* alma waves", b.expect("450:"));
        assertEquals("450:alma : {255,0,0}hello~3", a.expect("450:"));
        assertTrue(other.drain(300).stream().noneMatch(f -> f.startsWith("450:")));
        // Closing a socket announces the departure to the room with 240.
        a.close();
        assertEquals("240:alma", b.expect("240:"));
    }

    @Test
    void whisperReachesTheTargetOrAnswersNotFound() throws Exception {
        Peer a = Peer.login(port, "wanda", "Lobby");
        Peer b = Peer.login(port, "xaver", "Games");
        // The target gets a 420 frame with the sender and text, and the sender gets a different
        // code with the target. An unknown target gets a third code with just the name.
        a.send("410:xaver|psst");
        assertEquals("420:20|wanda|psst", b.expect("420:"));
        assertEquals("420:21|xaver|psst", a.expect("420:"));
        a.send("410:nobody|psst");
        assertEquals("420:17|nobody", a.expect("420:"));
    }

    @Test
    void roomsAreListedJoinedCreatedAndRemoved() throws Exception {
        Peer a = Peer.login(port, "rosa", "Lobby");
        // The list starts with the three built-in rooms, and more may follow from other tests.
        a.send("300:");
        assertTrue(a.expect("300:").startsWith("300:Lobby(open)|Games(open)|Music(open)"));
        a.send("330:Games");
        assertTrue(a.expect("450:Room Games: ").endsWith(" users, private: false"));
        // Joining a room that does not exist creates nothing: asking for Attic's info afterwards
        // is answered with a 420 naming it.
        a.send("460:/join Attic -");
        a.send("330:Attic");
        assertEquals("420:18|Attic", a.expect("420:"));
        a.send("460:/join Games -");
        assertEquals("340:Games", a.expect("340:"));
        // Creating a private room is refused with 420:27 at first and accepted after the 180
        // frame. The creator then gets 310 for the new room and 340 for entering it.
        a.send("460:/create Den true pw");
        assertEquals("420:27", a.expect("420:"));
        a.send("180:");
        a.send("460:/create Den true pw");
        assertEquals("310:Den(private)", a.expect("310:"));
        assertEquals("340:Den", a.expect("340:"));
        Peer b = Peer.login(port, "raoul", "Lobby");
        b.send("460:/join Den wrong");
        assertEquals("900:Wrong password for this room.", b.expect("900:"));
        b.send("460:/join Den pw");
        assertEquals("340:Den", b.expect("340:"));
        // As a plain user, /remove Games has no effect, since Games is still listed at the end.
        // After /mod answers 420:29, the user can remove a room it created (320), but removing
        // Lobby is answered with 420:24.
        b.send("460:/remove Games");
        b.send("460:/mod modone");
        assertEquals("420:29", b.expect("420:"));
        b.send("460:/create Hall false -");
        assertEquals("310:Hall(open)", b.expect("310:"));
        b.send("460:/remove Hall");
        assertEquals("320:Hall", b.expect("320:"));
        b.send("460:/remove Lobby");
        assertEquals("420:24|Lobby", b.expect("420:"));
        a.send("300:");
        assertTrue(a.expect("300:").contains("Games(open)"));
    }

    @Test
    void namesUserInfoWhoisUserlistDateAndHelp() throws Exception {
        Peer a = Peer.login(port, "nina", "Music");
        Peer b = Peer.login(port, "otto", "Music");
        a.send("200:Music");
        // Music may still hold users from other tests, so only the tail of the names list is
        // pinned.
        assertTrue(a.expect("200:").matches("200:(.*\\|)?nina\\|otto"));
        // A names request for a room that does not exist; no answer is checked.
        a.send("200:Nowhere");
        a.send("260:otto");
        assertEquals("450:User otto (ident -) is in room Music", a.expect("450:"));
        a.send("460:/whois ghost");
        assertEquals("420:17|ghost", a.expect("420:"));
        // /userlist gives a line per room, then a total count line.
        a.send("460:/userlist");
        assertTrue(a.expect("450:Room Music").contains("nina, otto"));
        assertTrue(a.expect("450:Users online: ").matches("450:Users online: \\d+"));
        a.send("460:/userlist");
        a.send("460:/date");
        assertTrue(a.expect("450:").startsWith("450:Date of the server: "));
        // The header comes first, then the remaining lines are drained for 300 ms. A plain user
        // sees the listed commands but not /kick.
        a.send("460:/help");
        assertEquals("450:Commands of okChat:", a.expect("450:"));
        List<String> help = a.drain(300);
        for (String command : new String[] {"/help", "/date", "/userlist", "/me", "/whois", "/join", "/create", "/op", "/mod"}) {
            assertTrue(help.stream().anyMatch(l -> l.contains(command)), command);
        }
        assertFalse(help.stream().anyMatch(l -> l.contains("/kick")));
    }

    @Test
    void ranksOpenTheModeratorAndOperatorCommands() throws Exception {
        Peer op = Peer.login(port, "opal", "Games");
        Peer user = Peer.login(port, "yusuf", "Games");
        // The first user hears the second join with 220.
        op.expect("220:yusuf");
        // Before /op with the right password, /kick, a wrong /op and /info all get no answer
        // within 300 ms.
        op.send("460:/kick yusuf");
        op.send("460:/op wrong");
        op.send("460:/info yusuf");
        assertTrue(op.drain(300).isEmpty());
        op.send("460:/op opsecret");
        assertEquals("420:28", op.expect("420:"));
        op.send("460:/info yusuf");
        // /info reports the host, which for a local test peer contains 127.0.0.1.
        assertTrue(op.expect("450:User yusuf host ").contains("127.0.0.1"));
        // Mute and unmute are each signalled to the target (350 and 360 with a blank payload) and
        // confirmed to the operator by 420 with the nick.
        op.send("460:/mute yusuf");
        assertEquals("350: ", user.expect("350:"));
        assertEquals("420:26|yusuf", op.expect("420:"));
        op.send("460:/unmute yusuf");
        assertEquals("360: ", user.expect("360:"));
        assertEquals("420:33|yusuf", op.expect("420:"));
        op.send("460:/broadcast news");
        assertEquals("450:Broadcast: news", user.expect("450:Broadcast"));
        op.send("460:/alert hello all");
        assertEquals("610:hello all", user.expect("610:"));
        // After /logoff and /logon the operator can still kick. The kicked user gets 150 and is
        // closed, the operator sees 250 then 240, and the log records the kick.
        op.send("460:/logoff");
        op.send("460:/logon");
        op.send("460:/kick yusuf");
        assertEquals("150:You were kicked from the chat.", user.expect("150:"));
        assertEquals("250:yusuf", op.expect("250:"));
        assertEquals("240:yusuf", op.expect("240:"));
        assertTrue(user.closed());
        waitFor(() -> read("chatserver.log").contains("kicked: yusuf"));
    }

    @Test
    void shutdownStopsTheServerForAnOperatorOnly(@TempDir Path dir) throws Exception {
        int childPort = prepare(dir);
        // A directory placed where the log file should be makes opening the log fail. The server
        // must still start and serve.
        Files.createDirectories(dir.resolve("chatserver.log"));   // a log file that cannot be opened
        Process server = child(dir, childPort);
        Peer a = Peer.login(childPort, "abel", "Lobby");
        // A non-operator's /shutdown is ignored. After /op, the same command warns with 150 and
        // the process exits within 10 seconds.
        a.send("460:/shutdown");
        assertTrue(a.drain(300).isEmpty());
        a.send("460:/op opsecret");
        a.expect("420:28");
        a.send("460:/shutdown");
        assertEquals("150:The server is shutting down.", a.expect("150:"));
        assertTrue(server.waitFor(10, java.util.concurrent.TimeUnit.SECONDS));
    }

    @Test
    void idleUsersAreDroppedAndStatusCountsTheUsers() throws Exception {
        Peer idle = Peer.login(port, "idler", "Music");
        waitFor(() -> read("status.txt").trim().length() > 0);
        // disconnectIdle is given a future time. 200000 ms ahead keeps the user, while 300001 ms
        // ahead drops it and closes its socket, so the idle limit lies between the two. The status
        // file is then awaited with the new count.
        ChatRoom music = server.findRoom("Music");
        music.disconnectIdle(System.currentTimeMillis() + 200000, new Date());
        assertTrue(music.containsClient("idler"));
        music.disconnectIdle(System.currentTimeMillis() + 300001, new Date());
        assertFalse(music.containsClient("idler"));
        assertTrue(idle.closed());
        waitFor(() -> read("status.txt").startsWith("" + server.countClients()));
    }

    @Test
    void atMostTenUsersAndTheStatusFileFollowsTheirCount() throws Exception {
        Peer[] users = new Peer[10];
        // Ten logins fill the server, and the eleventh connection is closed. status.txt follows
        // the count, from 10 down to 9 when one user leaves.
        for (int i = 0; i < 10; i++) users[i] = Peer.login(port, "ugo" + i, "Lobby");
        Peer eleventh = new Peer(port);
        eleventh.send("100:latecomer|-|Lobby|0|null|okChat");
        assertTrue(eleventh.closed());
        assertEquals(10, server.countClients());
        waitFor(() -> read("status.txt").trim().equals("10"));
        users[0].close();
        waitFor(() -> read("status.txt").trim().equals("9"));
    }

    /**
     * Any failure, such as the file not existing yet, yields an empty string, so waitFor polls
     * again instead of failing.
     */
    static String read(String name) {
        try {
            return new String(Files.readAllBytes(Paths.get(name)));
        } catch (Exception e) {
            return "";
        }
    }
}
