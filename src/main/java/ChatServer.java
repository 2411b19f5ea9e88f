/*
 * A multi-room chat server. main builds one instance, and its constructor does the setup: it reads
 * settings, the room list and message-of-the-day lines, checks a license key against the local
 * network address, opens the status and log files, makes sure at least one room exists, then
 * starts a ConnectionAcceptor on the configured port and a background thread. That thread wakes at
 * least every two minutes to stamp lastrun.txt and ask each room to drop idle clients. Accepted
 * sockets become ClientHandler objects placed in the default room. Each incoming line goes to
 * handleMessage, which splits off a numeric code and sends the payload to the login/control,
 * query, whisper or slash-command handler for that code range. Every handler reads and changes one
 * shared Vector of ChatRoom objects and finds users by scanning it. Room changes, kicks and exits
 * are broadcast as numeric notices.
 */
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

// 聊天服务器
public class ChatServer implements Runnable {

    /**
     * Holds the single command-line argument, or an empty string when the argument count is not
     * exactly one; main compares it with "-verbose".
     */
    private static String launchArg;
    /**
     * Starts at 5347 in the constructor; a "port" entry in chatserver.cfg overrides it, and a
     * non-numeric value falls back to 5347. It is read when the ConnectionAcceptor is built, after
     * loadConfig and checkHost have run.
     */
    protected int port;
    private RandomAccessFile dataFile;
    /**
     * status.txt, opened read-write; writeStatusFile overwrites it from offset 0 with the current
     * client count.
     */
    private RandomAccessFile statusFile;
    public RandomAccessFile recordFile;
    private int counter;
    /**
     * Set only from the "servername" config key, which also sets hasServerName.
     */
    private String serverName;
    public boolean verbose = false;
    private static boolean verboseArg;
    private boolean hasServerName;

    /**
     * Created last in the constructor, so connections arrive only after rooms, logger and status
     * file exist.
     */
    private ConnectionAcceptor listener;
    private int lobbyId;
    /**
     * ChatRoom objects in insertion order; the first element becomes the default channel and leads
     * the LIST_ROOMS reply. Rooms are added by loadConfig, the constructor and addRoom, and
     * removed by removeRoom, leaveRoom, disconnectClient and the /join and /create paths.
     */
    private Vector channels;
    private String password;
    /**
     * Collects the values of config keys moderator1 to moderator5; repeated or empty values are
     * kept, and /mod accepts a match with any entry.
     */
    private Vector moderatorPasswords;
    /**
     * Compared exactly by /op; set from the "operator" config key or by setOperator.
     */
    private String operatorPassword;
    /**
     * Name of the room new sockets join and the room removeRoom refuses to delete; the constructor
     * sets it to the first room's name.
     */
    private String defaultChannel;
    /**
     * Message-of-the-day lines from motd.txt, sent one per HISTORY reply.
     */
    private Vector history;
    private Vector spareList;

    /**
     * Scratch fields written during /userlist and countClients; they keep only the last room's
     * values and have no other reader in this class.
     */
    private int memberCount = 1;
    private int tmpCount = 1;
    private String lastStatus = decodeString("");
    private String lastName = "";
    /**
     * Thread running run(); shutdown and finalize stop it.
     */
    private Thread worker = null;
    /**
     * Only the exact value "jdbc" turns on the database password check during login.
     */
    private String dbMode = decodeString("");
    /**
     * Connection cap checked in acceptSocket; the "maxclients" key sets it (10 on a bad number),
     * and a failed license check lowers it to at most maxLoad.
     */
    public int maxClients = 10;
    /**
     * Part of the license hash input in checkHost and the ceiling applied to maxClients when the
     * key does not match.
     */
    private int maxLoad = 10;
    /**
     * License file that readProfile reads during checkHost.
     */
    public String configFile = "okchat.lic";

    /**
     * Message codes. handleMessage routes incoming codes by range: up to 199 to handleCommand, 200
     * to 399 to handleQuery, 400 to 450 to handleWhisper, 451 to 499 to handleRoomCommand, and
     * codes above 499 are dropped. The other constants label outgoing replies, for example ERROR
     * carries the numbered notices such as "17|nick".
     */
    public static final int JOIN_ROOM = 100;
    public static final int NOTICE = 150;
    public static final int KEEP_ALIVE = 160;
    public static final int LOGOUT = 161;
    public static final int PING = 166;
    public static final int CLOSE = 170;
    public static final int REGISTER = 180;
    public static final int LAST_COMMAND = 199;
    public static final int LIST_NAMES = 200;
    public static final int SET_INFO = 210;
    public static final int USER_JOINED = 220;
    public static final int USER_CHANGED = 230;
    public static final int USER_LEFT = 240;
    public static final int USER_MOVED = 145;
    public static final int USER_KICKED = 250;
    public static final int USER_INFO = 260;
    public static final int LIST_ROOMS = 300;
    public static final int ROOM_ADDED = 310;
    public static final int ROOM_REMOVED = 320;
    public static final int ROOM_INFO = 330;
    public static final int ROOM_MOVED = 340;
    public static final int MUTED = 350;
    public static final int UNMUTED = 360;
    public static final int HISTORY = 380;
    public static final int LAST_QUERY = 399;
    public static final int WHISPER = 410;
    public static final int ERROR = 420;
    public static final int STATUS = 450;
    public static final int LAST_ROOM_COMMAND = 499;
    public static final int ALERT = 610;
    public static final int FAIL = 900;
    public static final int USER_COUNT = 999;
    public static final int GREETING = 1000;

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;
    public static final int LEVEL_4 = 4;
    public static final int LEVEL_5 = 5;
    public static final int LEVEL_6 = 6;
    public static final int LEVEL_7 = 7;
    public static final int LEVEL_8 = 8;
    public static final int LEVEL_9 = 9;
    public static final int LEVEL_10 = 10;
    public static final int LEVEL_11 = 11;
    public static final int LEVEL_12 = 12;
    public static final int LEVEL_13 = 13;
    public static final int LEVEL_14 = 14;
    public static final int LEVEL_15 = 15;
    public static final int LEVEL_16 = 16;
    public static final int LEVEL_17 = 17;
    public static final int LEVEL_18 = 18;
    public static final int LEVEL_19 = 19;
    public static final int LEVEL_20 = 20;
    public static final int LEVEL_21 = 21;
    public static final int LEVEL_22 = 22;
    public static final int LEVEL_23 = 23;
    public static final int LEVEL_24 = 24;
    public static final int LEVEL_25 = 25;
    public static final int LEVEL_26 = 26;
    public static final int LEVEL_27 = 27;
    public static final int LEVEL_28 = 28;
    public static final int LEVEL_29 = 29;
    public static final int LEVEL_30 = 30;
    public static final int LEVEL_31 = 31;
    public static final int LEVEL_32 = 32;
    public static final int LEVEL_33 = 33;
    public static final int LEVEL_34 = 34;
    public static final int LEVEL_35 = 35;

    /**
     * hostName through stamp and greeting are filled by readProfile from the license file;
     * greeting is later sent in every GREETING reply.
     */
    public String hostName;
    public String address;
    public double ratio;
    public float scale;
    public int weight;
    public int timeout;
    public long stamp;
    public boolean enabled;
    public String greeting;
    /**
     * Counts room ids. It rises by one for every line read from rooms.txt, comments and blanks
     * included, and by one for each addRoom, which gives the new room nextId + 1.
     */
    public int nextId = 1;
    /**
     * True only when the config has "logip=yes"; leave log lines then include the client's
     * address.
     */
    private boolean logAddresses = false;
    private String dbUserName = decodeString("");
    private String dbPassword = null;
    /**
     * Holds the decoded nick while a login is checked and is set back to null on each exit from
     * the database step.
     */
    private String queryText = null;
    private String dbUrl = decodeString("");
    private String driverClass = decodeString("");
    /**
     * Set from the second /create token just before addRoom uses it.
     */
    private boolean privateFlag;
    /**
     * Reopened on each writeTimestamp call, so lastrun.txt holds only the latest stamp.
     */
    public FileWriter logWriter;
    public String welcomeText = decodeString("");
    public String serverTitle = decodeString("");
    private String footer = "okChat chat server";
    public int sentCount;
    boolean debugOn = false;
    private ChatRoom fallbackRoom = null;
    /**
     * Asynchronous log sink for logMessage; it falls back to standard output if chatserver.log
     * cannot be opened, and /logon and /logoff toggle it.
     */
    public AsyncLogWriter logger = null;

    static int guard;

    public ChatServer(boolean verbose) {
        this.verbose = verbose;
        // log always prints to standard output, whatever the verbose flag says.
        log(decodeString("") + verbose);
        port = 5347;
        serverName = decodeString("");
        hasServerName = false;
        lobbyId = 1;
        password = decodeString("");
        operatorPassword = decodeString("");
        defaultChannel = decodeString("");
        log(decodeString(""));
        log(decodeString("") + footer + decodeString(""));
        log(decodeString(""));
        log(decodeString(""));
        log(decodeString(""));
        channels = new Vector();
        history = new Vector();
        moderatorPasswords = new Vector();
        // Must run before checkHost and the acceptor, because it sets port, maxClients and the
        // room list they use.
        loadConfig();
        Date now = new Date();
        // Writes the start time to lastrun.txt; run() refreshes it on every cycle.
        writeTimestamp(now);
        log(decodeString("") + serverTitle + decodeString("") + welcomeText);
        sentCount = 0;
        try {
            // The logger must exist before logMessage is called below.
            logger = new AsyncLogWriter("chatserver.log");
        } catch (IOException e) {
            System.out.println(decodeString(""));
            logger = new AsyncLogWriter(System.out);
        }
        try {
            statusFile = new RandomAccessFile("status.txt", "rw");
            // Positions at the end of the file, although writeStatusFile seeks back to 0 before
            // every write.
            statusFile.seek(statusFile.length());
        } catch (IOException e) {
            // reportFatal exits the process, so the server never runs without a status file.
            reportFatal(e, decodeString(""));
        }
        // The return value is ignored; the check's only lasting effect is the possible cut to
        // maxClients.
        checkHost();
        // When rooms.txt gave no valid room, a room named Lobby with id 1 is created so the
        // default channel always exists.
        if (channels.size() == 0) {
            channels.addElement(new ChatRoom(this, "Lobby", 1, decodeString(""), false));
        }
        // The default channel is whichever room came first, for rooms.txt the first line that
        // produced a room.
        defaultChannel = ((ChatRoom) channels.firstElement()).getName();
        logMessage("okChat server started");
        // Seeds status.txt with the client count, which is 0 at this point.
        writeStatusFile(countClients() + "");
        listener = new ConnectionAcceptor(this, port);
        // The worker runs run() on this object; the constructor returns while both threads
        // continue.
        worker = new Thread(this);
        worker.start();
    }

    /**
     * Overwrites lastrun.txt with a fixed prefix and the given date; an IOException is printed and
     * startup or the idle sweep goes on.
     */
    void writeTimestamp(Date now) {
        try {
            logWriter = new FileWriter("lastrun.txt");
            logWriter.write(decodeString("") + now);
            logWriter.flush();
            logWriter.close();
        } catch (IOException ex) {
            System.out.println(ex);
        }
    }

    /**
     * Reads three files in order: chatserver.cfg, rooms.txt and motd.txt. Each has its own try
     * block, so a missing or unreadable file is logged and the others are still read.
     */
    void loadConfig() {
        String line;
        String key;
        String value;
        String nextLine;
        RandomAccessFile inputFile;
        try {
            inputFile = new RandomAccessFile("chatserver.cfg", "r");
            while ((line = inputFile.readLine()) != null) {
                line = line.trim();
                // Blank lines and lines starting with '#' are skipped; lines without '=' are
                // ignored.
                if (line.length() > 0 && !line.startsWith("#")) {
                    if (line.indexOf("=") != -1) {
                        // StringTokenizer drops empty tokens, so "port==5000" gives key "port" and
                        // value "5000", while "title=a=b" keeps only "a" as the value.
                        StringTokenizer st = new StringTokenizer(line, "=");
                        key = st.nextToken().trim();
                        value = "";
                        if (st.hasMoreTokens()) {
                            value = st.nextToken().trim();
                        }
                        // continue skips the remaining key tests for the operator key; any key not
                        // tested below is silently ignored.
                        if (key.equals("operator")) {
                            operatorPassword = value;
                            continue;
                        }
                        if (key.equals("moderator1")) {
                            moderatorPasswords.addElement(value);
                        } else if (key.equals("moderator2")) {
                            moderatorPasswords.addElement(value);
                        } else if (key.equals("moderator3")) {
                            moderatorPasswords.addElement(value);
                        } else if (key.equals("moderator4")) {
                            moderatorPasswords.addElement(value);
                        } else if (key.equals("moderator5")) {
                            moderatorPasswords.addElement(value);
                        } else if (key.equals("database")) {
                            dbMode = value;
                        } else if (key.equals("dburl")) {
                            dbUrl = value;
                        } else if (key.equals("dbuser")) {
                            dbUserName = value;
                        } else if (key.equals("dbpassword")) {
                            dbPassword = value;
                        } else if (key.equals("dbdriver")) {
                            driverClass = value;
                        } else if (key.equals("servername")) {
                            serverName = value;
                            hasServerName = true;
                        } else if (key.equals("port")) {
                            try {
                                port = Integer.parseInt(value);
                            } catch (NumberFormatException nfe) {
                                port = 5347;
                            }
                        } else if (key.equals("logip")) {
                            // Only the exact text "yes" turns address logging on; any other value
                            // leaves it off.
                            if (value.trim().equals("yes")) {
                                logAddresses = true;
                            }
                        } else if (key.equals("maxclients")) {
                            try {
                                maxClients = Integer.parseInt(value);
                            } catch (NumberFormatException nfe) {
                                maxClients = 10;
                            }
                        } else if (key.equals("title")) {
                            // trim never returns null, so title and welcome take the trimmed value
                            // as given.
                            if (value.trim() != null) {
                                serverTitle = value.trim();
                            } else {
                                serverTitle = decodeString("");
                            }
                        } else if (key.equals("welcome")) {
                            if (value.trim() != null) {
                                welcomeText = value.trim();
                            } else {
                                welcomeText = decodeString("");
                            }
                        }
                    }
                }
            }
            inputFile.close();
        } catch (IOException ioe) {
            log(decodeString(""));
        }
        try {
            String name;
            FileInputStream fin = new FileInputStream("rooms.txt");
            DataInputStream in = new DataInputStream(fin);
            // DataInputStream.readLine reads bytes as Latin-1 characters, one byte per char.
            while ((nextLine = in.readLine()) != null) {
                int roomId = 0;
                // The trimmed copy is not stored, so the tests below see each line as read.
                nextLine.trim();
                name = nextLine;
                // A line of the form "id=name" that is not a comment and does not start with a
                // space. For example "3=Music" yields name "Music" and id 3, while "x=Music"
                // parses to id 0.
                if (nextLine.length() > 0 && !nextLine.startsWith("#") && nextLine.indexOf("=") != -1 && !nextLine.startsWith(" ")) {
                    StringTokenizer st = new StringTokenizer(nextLine, "=");
                    String idText = st.nextToken();
                    name = null;
                    if (st.hasMoreTokens()) {
                        name = st.nextToken();
                        // parseIntSafe returns 0 for any text that is not an integer, and the id
                        // test below then rejects the line.
                        roomId = parseIntSafe(idText);
                    }
                }
                // A line without '=' sets a name but leaves roomId at 0, so "Music" on its own
                // adds no room.
                if (nextLine.length() > 0 && !nextLine.startsWith("#") && nextLine.indexOf("=") == -1 && !nextLine.startsWith(" ")) {
                    name = nextLine;
                }
                // A room is added only with a non-empty name and an id above zero; rooms.txt gives
                // none a password or private flag.
                if (name != null && name.length() > 0 && roomId > 0) {
                    channels.addElement(new ChatRoom(this, name, roomId, decodeString(""), false));
                }
                // Counts every line read, so after a 5-line rooms.txt nextId is 6 whether or not
                // rooms were added.
                nextId++;
            }
            fin.close();
        } catch (IOException ioe) {
            log(decodeString(""));
        }
        try {
            inputFile = new RandomAccessFile("motd.txt", "r");
            // RandomAccessFile.readLine removes the line terminator and reads one byte per char.
            while ((line = inputFile.readLine()) != null) {
                line.trim();
                key = line;
                // Non-empty lines not starting with '#' are appended to history in file order.
                if (line.length() > 0 && !line.startsWith("#")) {
                    if (line.endsWith("\r\n")) {
                        key = line.substring(0, line.length() - 2);
                    } else if (line.endsWith("\n\r")) {
                        key = line.substring(0, line.length() - 2);
                    } else if (line.endsWith("\n")) {
                        key = line.substring(0, line.length() - 1);
                    } else if (line.endsWith("\r")) {
                        key = line.substring(0, line.length() - 1);
                    }
                    if (key.length() > 0) {
                        history.addElement(key);
                    }
                }
            }
            inputFile.close();
        } catch (IOException ioe) {
            log(decodeString(""));
        }
    }

    /**
     * The wait releases this object's monitor between sweeps. An interrupt only ends the current
     * wait early, and the loop never exits.
     */
    public synchronized void run() {
        while (true) {
            try {
                wait(120000);
            } catch (InterruptedException exc) {
            }
            Date now = new Date();
            writeTimestamp(now);
            // Passes the current time in milliseconds to each room's idle check.
            long cutoff = now.getTime();
            for (int i = 0; i < channels.size(); i++) {
                ((ChatRoom) channels.elementAt(i)).disconnectIdle(cutoff, now);
            }
        }
    }

    /**
     * Values shorter than six characters or null are ignored, so "abc12" leaves the old password
     * unchanged.
     */
    public void setPassword(String newPass) {
        if (newPass != null && newPass.length() >= 6) {
            password = newPass;
        }
    }

    /**
     * Same six-character minimum as setPassword; a rejected value leaves the operator password
     * from the config in place.
     */
    public void setOperator(String newOp) {
        if (newOp != null && newOp.length() >= 6) {
            operatorPassword = newOp;
        }
    }

    /**
     * Searches rooms in list order and replies with the first match's host and address. An empty
     * name gets ERROR 22 and an unknown one gets "17|name".
     */
    public void sendUserInfo(String userName, ClientHandler sender) {
        if (userName == null || userName.length() == 0) {
            sender.sendWithId(ERROR, "22");
            return;
        }
        for (int i = 0; i < channels.size(); i++) {
            ChatRoom room = (ChatRoom) channels.elementAt(i);
            ClientHandler found = room.findClient(userName);
            if (found != null) {
                sender.send("User " + userName + " host " + found.getHostName() + " address " + found.getAddress());
                return;
            }
        }
        sender.sendWithId(ERROR, "17|" + userName);
    }

    /**
     * The password parameter shadows the field of the same name.
     */
    public void addRoom(String roomName, String password, boolean privateRoom, ClientHandler sender) {
        if (roomName == null || roomName.length() == 0) {
            sender.sendWithId(ERROR, "23");
            return;
        }
        // Names are compared exactly and case-sensitively, so "music" can exist next to "Music"; a
        // duplicate gets "19|name".
        for (int i = 0; i < channels.size(); i++) {
            ChatRoom room = (ChatRoom) channels.elementAt(i);
            if (room.getName().equals(roomName)) {
                sender.sendWithId(ERROR, "19|" + roomName);
                return;
            }
        }
        // The id is nextId + 1, then nextId rises, so with nextId at 5 the new room gets 6 and the
        // next created room gets 7.
        ChatRoom newRoom = new ChatRoom(this, roomName, nextId + 1, password, privateRoom);
        nextId++;
        // A room made by a registered user who is not a moderator is marked silent, so /join asks
        // for its password.
        if (sender.isRegistered() && !sender.isModerator()) {
            newRoom.setSilent(true);
        }
        channels.addElement(newRoom);
        // Every room is told of the new room, with "(private)" or "(open)" added to its name.
        if (privateRoom) {
            broadcastMessage(ROOM_ADDED, roomName + "(private)");
        } else {
            broadcastMessage(ROOM_ADDED, roomName + "(open)");
        }
    }

    // 校验授权文件中的密钥与本机网段生成的值，不符时限制最大连接数
    private boolean checkHost() {
        decodeString("");
        String profileKey;
        String ipText;
        try {
            // The key is the address-plus-host string that readProfile builds from the license
            // file.
            profileKey = readProfile(configFile);
            ipText = "";
        } catch (Exception e) {
            System.out.println(decodeString(""));
            return false;
        }
        String hostText;
        String hostCopy;
        byte[] rawAddr;
        try {
            // Builds a dotted address from the first four bytes of the local host address.
            rawAddr = InetAddress.getLocalHost().getAddress();
            for (int i = 0; i < 4; i++) {
                int b = rawAddr[i];
                // Java bytes are signed, so an octet read as -64 is shifted to 192.
                if (b < 0) {
                    b += 256;
                }
                ipText = ipText + b + ".";
            }
            hostText = ipText.substring(0, ipText.length() - 1);
            hostCopy = hostText;
        } catch (Exception e) {
            System.out.println(decodeString(""));
            return false;
        }
        log(decodeString("") + hostText);
        log(decodeString("") + port);
        String toks = hostText.substring(0, hostText.lastIndexOf('.', hostText.length()));
        System.out.println(decodeString("") + hostCopy);
        // The hash input is the network prefix followed by maxLoad, e.g. "192.168.1" and 10 give
        // "192.168.110", and the lowercased class name is the salt.
        String cmp = computeHash(toks + "" + maxLoad, getClass().getName().toLowerCase());
        // The comparison ignores case; on a match maxClients keeps its configured value.
        if (profileKey.equalsIgnoreCase(cmp)) {
            log(decodeString("") + maxClients);
            return true;
        }
        maxLoad = 10;
        // Without a valid key the cap is at most 10: a configured 50 becomes 10 and a configured 5
        // stays 5.
        maxClients = Math.min(maxLoad, maxClients);
        log(decodeString("") + maxClients);
        return false;
    }

    /**
     * Besides an empty name (ERROR 23) and an unknown room (ERROR "18|name"), the default channel
     * is refused with "24|name". Only the first room whose name matches exactly is removed, and
     * every remaining room is told.
     */
    public void removeRoom(String roomName, ClientHandler sender) {
        if (roomName == null || roomName.length() == 0) {
            sender.sendWithId(ERROR, "23");
            return;
        }
        if (roomName.equals(defaultChannel)) {
            sender.sendWithId(ERROR, "24|" + defaultChannel);
            return;
        }
        for (int i = 0; i < channels.size(); i++) {
            ChatRoom room = (ChatRoom) channels.elementAt(i);
            if (room.getName().equals(roomName)) {
                channels.removeElementAt(i);
                broadcastMessage(ROOM_REMOVED, roomName);
                return;
            }
        }
        sender.sendWithId(ERROR, "18|" + roomName);
    }

    /**
     * Returns dflt when s cannot be parsed in the given radix, null included: ("ff", 16, 0) gives
     * 255 and ("zz", 16, 7) gives 7.
     */
    static int parseIntOr(String s, int radix, int dflt) {
        int result = dflt;
        try {
            result = Integer.parseInt(s, radix);
        } catch (NumberFormatException nfe) {
            result = dflt;
        }
        return result;
    }

    /**
     * The kicked client is told first, while still in its room. Then all rooms get USER_KICKED,
     * and leaveRoom removes the client and sends USER_LEFT to its former room.
     */
    public void kickUser(String userName, ClientHandler sender) {
        if (userName == null || userName.length() == 0) {
            sender.sendWithId(ERROR, "22");
            return;
        }
        for (int i = 0; i < channels.size(); i++) {
            ChatRoom room = (ChatRoom) channels.elementAt(i);
            ClientHandler found = room.findClient(userName);
            if (found != null) {
                found.sendWithId(NOTICE, "You were kicked from the chat.");
                broadcastMessage(USER_KICKED, userName);
                leaveRoom(found);
                logMessage("kicked: " + userName + decodeString(""));
                return;
            }
        }
        sender.sendWithId(ERROR, "17|" + userName);
    }

    /**
     * Only MUTED or UNMUTED is sent to the target here; the moderator gets ERROR 26 or 33 with the
     * name as confirmation.
     */
    public void muteUser(String userName, ClientHandler sender, boolean mute) {
        if (userName == null || userName.length() == 0) {
            sender.sendWithId(ERROR, "22");
            return;
        }
        for (int i = 0; i < channels.size(); i++) {
            ChatRoom room = (ChatRoom) channels.elementAt(i);
            ClientHandler found = room.findClient(userName);
            if (found != null) {
                found.sendWithId(mute ? MUTED : UNMUTED, " ");
                if (mute) {
                    sender.sendWithId(ERROR, "26|" + userName);
                } else {
                    sender.sendWithId(ERROR, "33|" + userName);
                }
                return;
            }
        }
        sender.sendWithId(ERROR, "17|" + userName);
        logMessage("mute: " + userName + " not found");
    }

    /**
     * Returns 1 when the named user is found in any room and flagged registered, and 0 for an
     * empty or unknown name; both parties get an ERROR-coded notice.
     */
    public int registerUser(String userName, ClientHandler sender) {
        if (userName == null || userName.length() == 0) {
            sender.sendWithId(ERROR, decodeString(""));
            return 0;
        }
        for (int i = 0; i < channels.size(); i++) {
            ChatRoom room = (ChatRoom) channels.elementAt(i);
            ClientHandler found = room.findClient(userName);
            if (found != null) {
                found.setRegistered(true);
                found.sendWithId(ERROR, decodeString(""));
                sender.sendWithId(ERROR, decodeString("") + userName);
                return 1;
            }
        }
        sender.sendWithId(ERROR, decodeString("") + userName);
        return 0;
    }

    /**
     * Null sender, null input or empty input is dropped without a reply.
     */
    public void handleMessage(ClientHandler sender, String rawInput) {
        if (sender == null || rawInput == null || rawInput.length() <= 0) {
            return;
        }
        int codeNum = 0;
        String payload = "";
        // The trimmed string is not kept, so a leading space makes the code part non-numeric.
        rawInput.trim();
        int idx = rawInput.indexOf(':');
        // "410:bob|hi" splits at the first colon into code 410 and payload "bob|hi"; later colons
        // stay in the payload.
        if (idx != -1) {
            try {
                codeNum = Integer.parseInt(rawInput.substring(0, idx));
            } catch (NumberFormatException nfe) {
                codeNum = 0;
            }
            // Nothing after the colon, as in "160:", leaves the payload empty.
            payload = rawInput.length() < idx + 2 ? "" : rawInput.substring(idx + 1);
        } else {
            try {
                // Input without a colon is taken as a bare code with an empty payload, e.g. "161".
                // Non-numeric text becomes code 0 and reaches handleCommand's default.
                codeNum = Integer.parseInt(rawInput);
            } catch (NumberFormatException nfe) {
                codeNum = 0;
            }
        }
        // The range tests run in ascending order, so negative codes also reach handleCommand; 451
        // to 499 are slash commands and anything above 499 is ignored.
        if (codeNum <= LAST_COMMAND) {
            handleCommand(sender, codeNum, payload);
        } else if (codeNum <= LAST_QUERY) {
            handleQuery(sender, codeNum, payload);
        } else if (codeNum <= STATUS) {
            handleWhisper(sender, codeNum, payload);
        } else if (codeNum <= LAST_ROOM_COMMAND) {
            handleRoomCommand(sender, codeNum, payload);
        }
    }

    public void handleCommand(ClientHandler sender, int codeNum, String payload) {
        switch (codeNum) {
            case JOIN_ROOM: {
                // Login payload is nick|ident|room|lobbyId|token, then one or two more fields that
                // are not read here. StringTokenizer skips empty fields, so "a||b" counts as two
                // tokens.
                StringTokenizer cmd = new StringTokenizer(payload, "|");
                if (cmd.countTokens() < 6 || cmd.countTokens() > 7) {
                    sender.sendWithId(FAIL, "Login failed.");
                    leaveRoom(sender);
                } else {
                    String nick = cmd.nextToken();
                    String ident = cmd.nextToken();
                    String roomName = cmd.nextToken();
                    String lobbyIdStr = cmd.nextToken();
                    int lobbyIdVal = parseIntSafe(lobbyIdStr);
                    String token = cmd.nextToken();

                    queryText = decodeName(nick);
                    int idx1 = queryText.indexOf("'");
                    int idx2 = queryText.indexOf("\"");
                    // The quote checks use the decoded nick while the colon, semicolon and space
                    // checks use the raw nick; any hit refuses the login and removes the client.
                    int idx3 = nick.indexOf(":");
                    int idx4 = nick.indexOf(";");
                    int idx5 = nick.indexOf(" ");

                    if (idx1 >= 0 || idx2 >= 0 || idx3 >= 0 || idx4 >= 0 || idx5 >= 0) {
                        sender.sendWithId(NOTICE, "This nick is not allowed.");
                        leaveRoom(sender);
                        queryText = null;
                    } else {
                        // From here the client counts as accepted, even if the database check
                        // below still fails.
                        sender.accepted = true;

                        String sql = "SELECT * FROM users WHERE nick='" + queryText + "'";
                        // In jdbc mode the nick must have a users row whose password column equals
                        // the decoded token. No row or a different password fails the login,
                        // disconnects the client and returns before any room change.
                        if (dbMode.equals("jdbc")) {
                            try {
                                // A missing driver class is only printed; getConnection then fails
                                // and the SQLException path rejects the login.
                                Class.forName(driverClass);
                            } catch (ClassNotFoundException cnfe) {
                                System.err.print(decodeString(""));
                                System.out.println(cnfe.getMessage());
                            }
                            try {
                                Connection conn = DriverManager.getConnection(dbUrl, dbUserName, dbPassword);
                                Statement stmt = conn.createStatement();
                                stmt.setEscapeProcessing(false);
                                ResultSet rs = stmt.executeQuery(sql);
                                if (!rs.next() || !rs.getString("password").equals(decodeName(token))) {
                                    queryText = null;
                                    stmt.close();
                                    conn.close();
                                    sender.sendWithId(NOTICE, "Login failed.");
                                    disconnectClient(sender);
                                    return;
                                }
                                // The nick and email values are read and discarded; only the
                                // password match decides the login.
                                rs.getString("nick");
                                rs.getString("email");
                                queryText = null;
                                stmt.close();
                                conn.close();
                            } catch (SQLException se) {
                                // Prints every exception in the SQLException chain with its state,
                                // vendor code and query, then fails the login.
                                SQLException current = se;
                                System.out.println(decodeString(""));
                                while (current != null) {
                                    System.out.println(decodeString("") + current.getMessage());
                                    System.out.println(decodeString("") + current.getSQLState());
                                    System.out.println(decodeString("") + current.getErrorCode());
                                    System.out.println(decodeString("") + sql);
                                    current = current.getNextException();
                                    System.out.println("");
                                }
                                sender.sendWithId(NOTICE, "Login failed.");
                                disconnectClient(sender);
                                return;
                            }
                        }

                        // An existing session with the same nick is told it logged in elsewhere
                        // and removed; only the first room holding the nick is checked.
                        for (int i = 0; i < channels.size(); i++) {
                            ChatRoom candidate = (ChatRoom) channels.elementAt(i);
                            if (candidate.containsClient(nick)) {
                                ClientHandler dup = findClient(nick);
                                dup.sendWithId(NOTICE, "This nick logged in again elsewhere.");
                                leaveRoom(dup);
                                break;
                            }
                        }

                        // Runs when the requested room exists or a lobby id was given; otherwise
                        // the client is put in the default room.
                        if (roomName != null && findRoom(roomName) != null || lobbyIdVal != 0) {
                            ChatRoom defaultRoom = findRoom(defaultChannel);
                            ChatRoom targetRoom = findRoom(roomName);
                            // A requested room that is neither private nor silent is joined
                            // directly: the client leaves the default room and enters it.
                            if (defaultRoom != null && targetRoom != null && !targetRoom.isPrivate() && !targetRoom.isSilent()) {
                                defaultRoom.detachClient(sender);
                                targetRoom.addClient(sender);
                            } else if (defaultRoom != null && targetRoom != null && targetRoom.isPrivate() && targetRoom.isSilent()) {
                                targetRoom.detachClient(sender);
                                defaultRoom.addClient(sender);
                                roomName = defaultChannel;
                            } else if (lobbyIdVal != 0 && findRoomById(lobbyIdVal) != null) {
                                defaultRoom.detachClient(sender);
                                ChatRoom lobbyRoom = findRoomById(lobbyIdVal);
                                lobbyRoom.addClient(sender);
                                sender.sendWithId(JOIN_ROOM, nick + "|" + lobbyRoom.getName());
                                sender.sendWithId(USER_COUNT, "" + countClients());
                                sender.setIdentity(nick, ident, lobbyRoom.getName());
                                sender.sendWithId(GREETING, greeting + "|" + footer);
                                for (int i = 0; i < channels.size(); i++) {
                                    ChatRoom room = (ChatRoom) channels.elementAt(i);
                                    if (room.getId() == lobbyIdVal) {
                                        room.broadcastWithId(USER_JOINED, sender.getNick());
                                        break;
                                    }
                                }
                                logMessage("joined: " + sender.getNick() + " in room " + roomName);
                                return;
                            } else {
                                defaultRoom.addClient(sender);
                                roomName = defaultChannel;
                                System.out.println(decodeString(""));
                            }
                        } else {
                            roomName = defaultChannel;
                            ChatRoom defaultRoom = findRoom(roomName);
                            defaultRoom.addClient(sender);
                        }
                        // Replies go in this order: JOIN_ROOM with nick and room, the total user
                        // count, the identity is stored, then GREETING with the licensed greeting
                        // and footer text.
                        sender.sendWithId(JOIN_ROOM, nick + "|" + roomName);
                        sender.sendWithId(USER_COUNT, "" + countClients());
                        sender.setIdentity(nick, ident, roomName);
                        sender.sendWithId(GREETING, greeting + "|" + footer);
                        // Only the room the client ended up in hears USER_JOINED.
                        for (int i = 0; i < channels.size(); i++) {
                            ChatRoom room = (ChatRoom) channels.elementAt(i);
                            if (room.getName().equals(roomName)) {
                                room.broadcastWithId(USER_JOINED, sender.getNick());
                                break;
                            }
                        }
                        logMessage("joined: " + sender.getNick() + " in room " + roomName);
                    }
                }
                break;
            }
            // There is no break here, so CLOSE sends the greeting, then runs the socket close of
            // code 177 and the keep-alive check below.
            case CLOSE: {
                sender.sendWithId(GREETING, greeting + "|" + footer);
            }
            // Code 177 closes the client's socket and also falls through to the keep-alive check.
            case 177: {
                try {
                    sender.socket.close();
                } catch (IOException ioe) {
                    System.out.println(decodeString("") + ioe);
                }
            }
            case KEEP_ALIVE: {
                // The client is flushed only when the payload matches one fixed value; any other
                // payload does nothing.
                if (payload.equals(decodeString(""))) {
                    sender.flush();
                }
                break;
            }
            case REGISTER: {
                // Sets the sender's own registered flag with no further check, which is what lets
                // /create build rooms for that client.
                sender.setRegistered(true);
                return;
            }
            default:
                break;
        }
    }

    /**
     * Payload fields are pipe-separated; most queries need exactly one field and return without a
     * reply otherwise.
     */
    public void handleQuery(ClientHandler sender, int codeNum, String payload) {
        StringTokenizer cmd = new StringTokenizer(payload, "|");
        ChatRoom room;
        String roomList;
        switch (codeNum) {
            case LIST_NAMES:
                if (cmd.countTokens() < 1 || cmd.countTokens() > 1) {
                    return;
                }
                // A missing room name gives no reply at all for LIST_NAMES.
                room = findRoom(cmd.nextToken());
                if (room == null) return;
                sender.sendWithId(LIST_NAMES, room.getClientNames());
                return;
            // USER_INFO breaks out of the switch to the lookup after it, which reads the single
            // field as a nick.
            case USER_INFO:
                break;
            case LIST_ROOMS:
                // Room names with their labels joined by '|'; two rooms give
                // "Lobby<label>|Music<label>". An empty room list breaks to the nick lookup below.
                if (channels.size() > 0) {
                    roomList = ((ChatRoom) channels.elementAt(0)).getName() + ((ChatRoom) channels.elementAt(0)).getLabel();
                    for (int i = 1; i < channels.size(); i++) {
                        roomList = roomList
                            + "|" + ((ChatRoom) channels.elementAt(i)).getName()
                            + ((ChatRoom) channels.elementAt(i)).getLabel();
                    }
                    sender.sendWithId(LIST_ROOMS, roomList);
                    return;
                }
                break;
            case ROOM_INFO:
                if (cmd.countTokens() < 1 || cmd.countTokens() > 1) {
                    return;
                }
                String roomName = cmd.nextToken();
                room = findRoom(roomName);
                // The reply is plain text with the member count and private flag; an unknown room
                // gets "18|name".
                if (room != null) {
                    sender.send(
                        "Room " + room.getName() + ": " + room.getSize()
                        + " users" + ", private: " + room.isPrivate());
                } else {
                    sender.sendWithId(ERROR, "18|" + roomName);
                }
                return;
            // Sends each message-of-the-day line as its own HISTORY message, then falls into
            // default and returns.
            case HISTORY:
                roomList = "";
                for (int i = 0; i < history.size(); i++) {
                    roomList = (String) history.elementAt(i);
                    sender.sendWithId(HISTORY, roomList);
                }
            default:
                return;
        }
        // Reached only by USER_INFO or an empty LIST_ROOMS. Exactly one field is needed, and the
        // reply names the user's ident and room or sends "17|nick".
        if (cmd.countTokens() < 1 || cmd.countTokens() > 1) {
            return;
        }
        String userName = cmd.nextToken();
        ClientHandler found = findClient(userName);
        if (found != null) {
            sender.send("User " + found.getNick() + " (ident " + found.getIdent() + ") is in room " + found.getRoom());
        } else {
            sender.sendWithId(ERROR, "17|" + userName);
        }
    }

    /**
     * Only WHISPER does anything; other codes from 400 to 450 are dropped.
     */
    public void handleWhisper(ClientHandler sender, int codeNum, String payload) {
        payload.trim();
        StringTokenizer cmd = new StringTokenizer(payload, "|");
        if (codeNum == WHISPER) {
            // Needs exactly target|message, so a message that itself contains '|' splits into more
            // fields and is dropped.
            if (cmd.countTokens() < 2 || cmd.countTokens() > 2) {
                return;
            }
            String targetUser = cmd.nextToken();
            String message = cmd.nextToken();
            ClientHandler found = findClient(targetUser);
            if (found != null) {
                // The target gets the message as "20|sender|message" and the sender an echo
                // "21|target|message", both under the ERROR code.
                found.sendWithId(ERROR, "20|" + sender.getNick() + "|" + message);
                sender.sendWithId(ERROR, "21|" + targetUser + "|" + message);
            } else {
                sender.sendWithId(ERROR, "17|" + targetUser);
            }
        }
    }

    /**
     * Returns the client from the first room whose containsClient accepts the nick, or null when
     * no room holds it.
     */
    ClientHandler findClient(String nick) {
        for (int i = 0; i < channels.size(); i++) {
            ChatRoom room = (ChatRoom) channels.elementAt(i);
            if (room.containsClient(nick)) {
                return room.findClient(nick);
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive name match on the first room found; null when none match, and callers
     * such as /me and acceptSocket use the result without a null check.
     */
    ChatRoom findRoom(String name) {
        for (int i = 0; i < channels.size(); i++) {
            ChatRoom room = (ChatRoom) channels.elementAt(i);
            if (room.getName().equals(name)) {
                return room;
            }
        }
        return null;
    }

    /**
     * Returns the first room with the given id, or null; several rooms can share an id.
     */
    ChatRoom findRoomById(int id) {
        for (int i = 0; i < channels.size(); i++) {
            ChatRoom room = (ChatRoom) channels.elementAt(i);
            if (room.getId() == id) {
                return room;
            }
        }
        return null;
    }

    /**
     * Sums every room's size on each call, so the result reflects the rooms at that moment, with
     * no stored counter.
     */
    public int countClients() {
        int total = 0;
        for (int i = 0; i < channels.size(); i++) {
            tmpCount = ((ChatRoom) channels.elementAt(i)).getSize();
            total = total + tmpCount;
        }
        return total;
    }

    public void handleRoomCommand(ClientHandler sender, int codeNum, String payload) {
        boolean joinLeftPrivate = false;
        boolean createLeftPrivate = false;
        payload.trim();
        // The text splits at the first space: "/join Music secret" gives word "/join" and argument
        // "Music secret". "/me" or "/me " leaves the argument empty.
        String cmdWord = payload;
        String cmdArg = "";
        int sp = payload.indexOf(' ');
        if (sp != -1) {
            cmdWord = payload.substring(0, sp);
            cmdArg = payload.length() < sp + 2 ? "" : payload.substring(sp + 1);
        }
        // Everyone sees the basic list; a moderator also gets the moderator and operator lines and
        // returns before the admin block.
        if (cmdWord.equals("/help")) {
            sender.send("Commands of okChat:");
            sender.send("/help - this list");
            sender.send("/date - the date of the server");
            sender.send("/userlist - the rooms with their users (once in 30 s)");
            sender.send("/me text - tells the room what you do");
            sender.send("/whois nick - where a user is");
            sender.send("/join room password - enters a room (- for no password)");
            sender.send("/create name true|false password - a new room; /op password, /mod password - your rank");
            if (sender.isModerator()) {
                sender.send("Moderator commands:");
                sender.send("/info nick - the host and address of a user");
                sender.send("/create name true|false password - a new room");
                sender.send("/remove room - removes a room");
                sender.send("/kick nick - sends a user out of the chat");
                sender.send("/mute nick - only commands are sent for the user");
                sender.send("/unmute nick - the user may speak again");
                sender.send("/broadcast text - a line to every room");
                sender.send("/alert text - a popup for everybody");
                sender.send("Operator commands: /shutdown, /logon, /logoff");
                sender.send("");
                return;
            }
            // Reached only by non-moderators, so an operator (who is also made a moderator by /op)
            // sees the moderator branch instead.
            if (sender.isAdmin()) {
                sender.send("Operator commands:");
                sender.send("/shutdown - stops the server");
                sender.send("/logon - turns the log file on");
                sender.send("/logoff - turns the log file off");
                sender.send("/op password - makes you an operator");
            }
            sender.send("");
            return;
        } else if (cmdWord.equals("/date")) {
            sender.send("Date of the server: " + new Date());
            return;
        } else if (cmdWord.equals("/userlist")) {
            // lastMessage is whatever the ClientHandler last stored; the sender's own "/userlist"
            // line may already have updated it.
            long lastActivity = sender.lastMessage;
            long threshold = System.currentTimeMillis() - 30000;
            // 距上次活动不足 30 秒时不回复
            if (lastActivity > threshold) {
                return;
            }
            int grand = 0;
            findRoom(sender.getRoom());
            // Sends one STATUS line per room with its member list, then a total line; for two
            // rooms with 3 and 2 users the last line reads "Users online: 5".
            for (int i = 0; i < channels.size(); i++) {
                lastStatus = ((ChatRoom) channels.elementAt(i)).getClientList();
                memberCount = ((ChatRoom) channels.elementAt(i)).getSize();
                lastName = ((ChatRoom) channels.elementAt(i)).getName();
                sender.sendWithId(STATUS,
                    "Room " + lastName
                    + ": " + memberCount
                    + " users" + " - "
                    + lastStatus);
                grand = grand + memberCount;
            }
            sender.sendWithId(STATUS, "Users online: " + grand);
            return;
        } else if (cmdWord.equals("/me")) {
            // Sends "* nick text" only to the sender's current room.
            ChatRoom selected = findRoom(sender.getRoom());
            selected.broadcast(
                "* " + sender.getNick()
                + " " + cmdArg);
            return;
        } else if (cmdWord.equals("/whois")) {
            // The whole argument is taken as the nick; an unknown nick gets "17|nick".
            ClientHandler other = findClient(cmdArg);
            if (other != null) {
                sender.send("User " + other.getNick()
                    + " (ident " + other.getIdent() + ") is in room " + other.getRoom());
            } else {
                sender.sendWithId(ERROR, "17|" + cmdArg);
            }
            return;
        } else if (cmdWord.equals("/join")) {
            // Needs "room password"; without a space after the room name the command is ignored.
            // Help suggests "-" when there is no password.
            int sep = cmdArg.indexOf(" ");
            if (sep < 0) {
                return;
            }
            String targetRoom = cmdArg.substring(0, sep);
            ChatRoom current = findRoom(sender.getRoom());
            ChatRoom target = findRoom(targetRoom);
            String entryPass = cmdArg.substring(sep + 1);
            if (target == null) return;
            // Only silent rooms check the password, by exact comparison; a public room accepts any
            // second word.
            if (target.isSilent()) {
                if (!target.getPassword().equals(entryPass)) {
                    sender.sendWithId(FAIL, "Wrong password for this room.");
                    return;
                }
            }
            if (current != null && target != null) {
                // Joining the room one is already in does nothing. Otherwise the old room hears
                // USER_MOVED, and the target hears USER_JOINED before the sender is added.
                if (!targetRoom.equals(sender.getRoom())) {
                    current.broadcastWithId(
                        USER_MOVED,
                        sender.getNick() + "|" + targetRoom);
                    current.detachClient(sender);
                    target.broadcastWithId(USER_JOINED, sender.getNick());
                    target.addClient(sender);
                    sender.sendWithId(ROOM_MOVED, targetRoom);
                    sender.setRoom(targetRoom);
                    if (current.isPrivate()) {
                        joinLeftPrivate = true;
                    }
                }
                // A private room left empty by this move is removed and every room is told; the
                // flag is set only when a move really happened.
                if (joinLeftPrivate && current.getSize() == 0) {
                    String deadName = current.getName();
                    channels.removeElement(current);
                    broadcastMessage(ROOM_REMOVED, deadName);
                }
            }
            return;
        } else if (cmdWord.equals(decodeString(""))) {
            return;
        } else if (cmdWord.equals("/info")) {
            // Moderator-only, like the commands below; non-moderators get no reply.
            if (sender.isModerator()) {
                sendUserInfo(cmdArg, sender);
            }
            return;
        } else if (cmdWord.equals("/create")) {
            // Needs exactly three words: name, private flag and password. Other counts, or a name
            // already in use, are ignored without a reply.
            StringTokenizer newRoom = new StringTokenizer(cmdArg, " ");
            if (newRoom.countTokens() < 3) {
                return;
            }
            if (newRoom.countTokens() > 3) {
                return;
            }
            String newName = newRoom.nextToken();
            if (findRoom(newName) != null) {
                return;
            }
            String flag = newRoom.nextToken();
            // Only the exact word "true" makes the room private; "True" or "yes" makes it open.
            if (flag.equals("true")) {
                privateFlag = true;
            } else {
                privateFlag = false;
            }
            String newPass = newRoom.nextToken();
            // A moderator creates the room and stays where they are.
            if (sender.isModerator()) {
                addRoom(newName, newPass, privateFlag, sender);
            } else if (sender.isRegistered()) {
                addRoom(newName, newPass, privateFlag, sender);
                ChatRoom current = findRoom(sender.getRoom());
                ChatRoom last = findRoom(newName);
                if (current != null && last != null) {
                    if (!newName.equals(sender.getRoom())) {
                        current.broadcastWithId(USER_LEFT, sender.getNick());
                        current.detachClient(sender);
                        last.broadcastWithId(USER_JOINED, sender.getNick());
                        last.addClient(sender);
                        sender.sendWithId(ROOM_MOVED, newName);
                        sender.setRoom(newName);
                        if (current.isPrivate()) {
                            createLeftPrivate = true;
                        }
                    }
                    if (createLeftPrivate && current.getSize() == 0) {
                        String oldRoomName = current.getName();
                        channels.removeElement(current);
                        broadcastMessage(ROOM_REMOVED, oldRoomName);
                    }
                } else {
                    return;
                }
            } else {
                // Clients that are neither moderator nor registered get ERROR 27 and no room.
                sender.sendWithId(ERROR, "27");
                return;
            }
            return;
        } else if (cmdWord.equals("/remove")) {
            if (sender.isModerator()) {
                removeRoom(cmdArg, sender);
            }
            return;
        } else if (cmdWord.equals("/kick")) {
            if (sender.isModerator()) {
                kickUser(cmdArg, sender);
            }
            return;
        } else if (cmdWord.equals("/mute")) {
            if (sender.isModerator()) {
                muteUser(cmdArg, sender, true);
            }
            return;
        } else if (cmdWord.equals("/unmute")) {
            if (sender.isModerator()) {
                muteUser(cmdArg, sender, false);
            }
            return;
        } else if (cmdWord.equals("/broadcast")) {
            if (sender.isModerator()) {
                broadcastText("Broadcast: " + cmdArg);
            }
            return;
        } else if (cmdWord.equals("/alert")) {
            if (sender.isModerator()) {
                broadcastMessage(ALERT, cmdArg);
            }
            return;
        } else if (cmdWord.equals("/shutdown")) {
            // Operator-only, like /logon and /logoff.
            if (sender.isAdmin()) {
                shutdown();
            }
            return;
        } else if (cmdWord.equals("/logon")) {
            if (sender.isAdmin()) {
                logger.setEnabled(true);
            }
            return;
        } else if (cmdWord.equals("/logoff")) {
            if (sender.isAdmin()) {
                logger.setEnabled(false);
            }
            return;
        } else if (cmdWord.equals("/op")) {
            // An exact match with the operator password grants both moderator and admin rank and
            // confirms with ERROR 28.
            if (cmdArg.equals(operatorPassword)) {
                sender.setModerator(true);
                sender.setAdmin(true);
                sender.sendWithId(ERROR, "28");
                logMessage(sender.getNick() + " is an operator now");
            }
            return;
        } else if (cmdWord.equals("/mod")) {
            // Any configured moderator password grants moderator rank only; a wrong password gets
            // no reply.
            for (int i = 0; i < moderatorPasswords.size(); i++) {
                if (cmdArg.equals(moderatorPasswords.elementAt(i))) {
                    sender.setModerator(true);
                    sender.sendWithId(ERROR, "29");
                    logMessage(sender.getNick() + " is a moderator now");
                    return;
                }
            }
            return;
        }
        // Unknown slash commands are ignored. Other text goes to the sender's room as "nick :
        // text", with the whole payload including its first word.
        if (!cmdWord.startsWith("/")) {
            try {
                ChatRoom selected = findRoom(sender.getRoom());
                selected.broadcast(
                    "" + sender.getNick()
                    + " : " + payload);
            } catch (Exception e) {
                leaveRoom(sender);
            }
        }
    }

    /**
     * Sends the same coded message to every room in list order.
     */
    public void broadcastMessage(int codeNum, String text) {
        for (int i = 0; i < channels.size(); i++) {
            ChatRoom room = (ChatRoom) channels.elementAt(i);
            room.broadcastWithId(codeNum, text);
        }
    }

    /**
     * Same as broadcastMessage but without a code.
     */
    public void broadcastText(String text) {
        for (int i = 0; i < channels.size(); i++) {
            ChatRoom room = (ChatRoom) channels.elementAt(i);
            room.broadcast(text);
        }
    }

    public void flushRooms() {
        for (int i = 0; i < channels.size(); i++) {
            ChatRoom room = (ChatRoom) channels.elementAt(i);
            room.flushAll();
        }
    }

    /**
     * Each room gets the message prefixed with the sender's nick and a fixed separator.
     */
    public void broadcastFrom(ClientHandler sender, String msg) {
        for (int i = 0; i < channels.size(); i++) {
            ChatRoom room = (ChatRoom) channels.elementAt(i);
            room.broadcast(
                "" + sender.getNick()
                + decodeString("") + msg);
        }
    }

    private void shutdown() {
        // Clients are notified and flushed before the worker stops and the process exits.
        broadcastMessage(NOTICE, "The server is shutting down.");
        flushRooms();
        logMessage("okChat server stopped");
        for (int i = 0; i < 1000000; i++) ;
        worker.stop();
        // Exits with status 1 even for a stop requested by an operator.
        System.exit(1);
    }

    private void terminate() {
        shutdown();
    }

    /**
     * Admits the socket only while the current count is below maxClients: with a cap of 10, the
     * tenth client is accepted and status.txt reads 10, while an eleventh socket is closed without
     * any message.
     */
    void acceptSocket(Socket socket) {
        int current = countClients();
        if (maxClients > current) {
            ClientHandler client = new ClientHandler(this, socket);
            ChatRoom defaultRoom = findRoom(defaultChannel);
            // The client is placed in the default room before its thread starts.
            defaultRoom.addClient(client);
            client.start();
            writeStatusFile(current + 1 + "");
        } else {
            try {
                socket.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Removes the client from the first room that holds it and tells that room USER_LEFT. A
     * private room left empty is deleted and announced to all rooms.
     */
    void leaveRoom(ClientHandler sender) {
        for (int i = 0; i < channels.size(); i++) {
            ChatRoom room = (ChatRoom) channels.elementAt(i);
            if (room.removeClient(sender)) {
                // Fetched again by index after removeClient, so the removal step below works on
                // the same list position.
                room = (ChatRoom) channels.elementAt(i);
                room.broadcastWithId(USER_LEFT, sender.getNick());
                if (room.isPrivate() && room.getSize() == 0) {
                    String roomName = room.getName();
                    channels.removeElementAt(i);
                    broadcastMessage(ROOM_REMOVED, roomName);
                    return;
                }
                break;
            }
        }
        // Records the new client count and a leave line, including the address when logip is
        // enabled.
        writeStatusFile(countClients() + "");
        if (logAddresses) {
            logMessage("left: " + sender.getNick() + " from " + sender.getAddress());
        } else {
            logMessage("left: " + sender.getNick());
        }
    }

    /**
     * Works exactly like leaveRoom; the login path uses it after a failed password check.
     */
    void disconnectClient(ClientHandler sender) {
        for (int i = 0; i < channels.size(); i++) {
            ChatRoom room = (ChatRoom) channels.elementAt(i);
            if (!room.removeClient(sender)) continue;
            room = (ChatRoom) channels.elementAt(i);
            room.broadcastWithId(USER_LEFT, sender.getNick());
            if (room.isPrivate() && room.getSize() == 0) {
                String roomName = room.getName();
                channels.removeElementAt(i);
                broadcastMessage(ROOM_REMOVED, roomName);
                return;
            }
            break;
        }
        writeStatusFile(countClients() + "");
        if (logAddresses) {
            logMessage("left: " + sender.getNick() + " from " + sender.getAddress());
        } else {
            logMessage("left: " + sender.getNick());
        }
    }

    /**
     * Reads the license fields in a fixed binary order: boolean, UTF text, double, float, int, UTF
     * text, int, long, UTF text. The file must be written in that order, and the result is address
     * followed by hostName.
     */
    public String readProfile(String filePath) {
        try {
            FileInputStream fis = new FileInputStream(filePath);
            DataInputStream dis = new DataInputStream(fis);
            enabled = dis.readBoolean();
            hostName = dis.readUTF();
            ratio = dis.readDouble();
            scale = dis.readFloat();
            weight = dis.readInt();
            address = dis.readUTF();
            timeout = dis.readInt();
            stamp = dis.readLong();
            address = address + hostName;
            greeting = dis.readUTF();
        } catch (IOException e) {
            System.out.println(decodeString("") + e);
        }
        return address;
    }

    /**
     * Only queues the line on the async logger, so callers do no file I/O here.
     */
    void logMessage(String message) {
        logger.enqueueMessage(message);
    }

    void writeStatusFile(String status) {
        try {
            // Overwrites from the start with four spaces of padding, so "10    " followed by "9
            // " leaves "9" and spaces with no stale digit.
            statusFile.seek(0);
            statusFile.writeBytes(status + "    ");
        } catch (IOException ioe) {
            log(decodeString("") + new Date().toLocaleString() + decodeString("") + ioe);
        }
    }

    /**
     * Plain console output, independent of the verbose flag and the log file.
     */
    void log(String message) {
        System.out.println(message);
    }

    /**
     * Prints the message and exception and ends the process with status 1.
     */
    public static void reportFatal(Exception ex, String message) {
        System.out.println(message + decodeString("") + ex);
        System.exit(1);
    }

    // 由输入与盐值生成校验串
    private String computeHash(String input, String salt) {
        // Lowercases and trims both parts, so case and surrounding spaces in the input do not
        // change the result.
        String key = salt.toLowerCase().trim();
        String seed = input.toLowerCase().trim() + key;
        int len = seed.length();
        // Pads the seed to 40 characters with repeating digits 0 to 9; a 35-character seed gains
        // "01234".
        if (len < 40) {
            int pad = 40 - len;
            for (int i = 0; i < pad; i++) {
                seed = seed + (i % 10);
            }
        }
        if (len > 40) {
            seed = seed.substring(0, 40);
        }
        byte[] buf = new byte[40];
        // This deprecated getBytes keeps only the low byte of each of the first 40 characters.
        seed.getBytes(0, 40, buf, 0);
        // Adds to each of the first 20 bytes the byte at 22 minus its index, then mixes the first
        // ten bytes with shifted and XORed values.
        for (int i = 0; i < 20; i++) {
            buf[i] = (byte) (buf[i] + buf[22 - i]);
        }
        String result = "";
        for (int i = 0; i < 10; i++) {
            buf[i] ^= (byte) ((buf[10 + i] << 8) + buf[19 - i]) >> (buf[i] & 3);
            // Each byte is written as a signed decimal, so the result has no fixed length and may
            // contain minus signs.
            result = result + Integer.toString(buf[i], 10);
        }
        return result;
    }

    public static void main(String[] args) {
        // Exactly one argument is kept; none or several leave it empty. Verbose mode needs the
        // exact text "-verbose".
        if (args.length == 1) {
            launchArg = args[0];
            System.out.println(
                "" + launchArg + decodeString(""));
        } else {
            launchArg = "";
            System.out.println(
                decodeString("")
                    + launchArg
                    + decodeString(""));
        }
        verboseArg = launchArg.equals("-verbose");
        // The constructor starts the acceptor and worker threads, so main returns while the server
        // keeps running.
        new ChatServer(verboseArg);
    }

    private void debugLog(String message) {
        // debugOn is false by default and nothing in this class sets it, so the message prints
        // only if the flag is set elsewhere.
        if (debugOn) {
            System.out.println(decodeString("") + message);
        }
    }

    public String decodeName(String encoded) {
        String decoded = null;
        try {
            // Encodes with the platform default charset and decodes as UTF-8; on a UTF-8 platform
            // the text comes back unchanged.
            byte raw[] = encoded.getBytes();
            decoded = new String(raw, "UTF-8");
        } catch (UnsupportedEncodingException uee) {
            decoded = encoded;
        }
        return decoded;
    }

    /**
     * Any exception, including null input, yields 0: "12" gives 12 and "abc" gives 0, which room
     * loading and login treat as no id.
     */
    private int parseIntSafe(String value) {
        int result = 0;
        try {
            result = Integer.parseInt(value);
        } catch (Exception n) {
            result = 0;
        }
        return result;
    }

    /**
     * Stops the worker when the object is finalized; a failure there prints a message and exits
     * with status -1.
     */
    protected void finalize() {
        try {
            worker.stop();
        } catch (Exception e) {
            System.out.println(decodeString(""));
            System.exit(-1);
        }
    }

    // 解码混淆字符串
    private static String decodeString(String str) {
        // Works on a copy of the characters, so the output has the same length as the input.
        final char[] chars = str.toCharArray();
        final int totalLen = chars.length;
        for (int idx = 0; idx < totalLen; idx++) {
            final int step = idx;
            final char original = chars[step];
            // The key repeats every five characters, so positions 0 and 5 use the same mask; XOR
            // with the same mask twice gives back the original character.
            final int offset = step % 5;
            int keyMask;
            switch (offset) {
                case 0: keyMask = 0x4b; break;
                case 1: keyMask = 0x72; break;
                case 2: keyMask = 0x7f; break;
                case 3: keyMask = 0x34; break;
                default: keyMask = 0x38; break;
            }
            chars[step] = (char) (original ^ keyMask);
        }
        return new String(chars);
    }
}
