import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

public class Client extends Applet implements Runnable {
    public int port = 5347;
    public Socket socket;
    protected DataInputStream input = null;
    protected DataOutputStream output = null;
    public TextArea log;
    private ReaderThread reader;
    private ClientPinger pinger;
    public String nickname = "";
    public String ident = "";
    public String channel = "Lobby";
    public String token = null;
    public boolean privateChat = false;
    private String privateTarget;
    public boolean broadcast = true;
    public boolean publicMode = true;
    public boolean sendPing = true;
    private boolean autoConnect = false;
    public Vector messages = new Vector(8, 2);
    public Vector ignoreList = new Vector(8, 2);
    boolean joined = false;
    boolean listening = true;
    boolean usersLoaded = false;
    boolean namesLoaded = false;
    boolean motdShown = false;
    boolean soundOn = true;
    boolean ready = false;
    boolean userSent = false;
    int timeout = 5000;
    private String lastLine = null;
    public boolean showNotices = true;
    Color bgColor;
    Color fgColor;
    public boolean embedded = false;
    public CloseAwareFrame chatWindow;
    String sessionId = decode("");
    String host = "";
    Dimension screenSize;
    public String theme = decode("");
    public int themeIndex = 0;
    public int firstLevel = 0;
    String wordSource = "";
    Vector wordList;
    boolean autoStart = true;
    boolean connected = false;
    private String imagePath = "okchat.gif";
    private Image backgroundImage;
    private String fallbackImage = "offline.gif";
    private boolean imageLoaded;
    private long stopTime;
    boolean started = false;
    public ChatPanel chatPanel;
    private Label nickLabel;
    private TextField nameField;
    private Label identLabel;
    private TextField identField;
    private Panel mainPanel;
    private Button connectButton;
    public URL documentUrl;
    public Color primaryColor;
    public Color primaryTextColor;
    public Color secondaryColor;
    public Color secondaryTextColor;
    public Color errorColor;
    public Color errorTextColor;
    public Color warnColor;
    public Color warnTextColor;
    public Color infoColor;
    public Color infoTextColor;
    public Color accentColor;
    public Color accentTextColor;
    public boolean serverReady;
    public String motd = "okChat";
    private String extraParam = null;
    public String fontName;
    public int fontSize;
    public int lobbyId = 0;
    public static boolean debugEnabled;

    public Client() {
    }

    public void init() {
        if (this.socket != null) {
            return;
        } else {
            this.loadImage(this.imagePath);
            this.readParameters();
            this.setLayout(new FlowLayout());
            this.identLabel.setBackground(this.bgColor);
            this.identLabel.setForeground(this.fgColor);
            Panel leftPanel = new Panel();
            leftPanel.setLayout(new BorderLayout());
            leftPanel.setBackground(this.bgColor);
            leftPanel.add("North", this.nickLabel);
            leftPanel.add("South", this.identLabel);
            this.nameField = new TextField(30);
            this.nameField.setBackground(this.bgColor);
            this.identField = new TextField(30);
            this.identField.setBackground(this.bgColor);
            this.identField.setForeground(this.fgColor);
            Panel fieldsPanel = new Panel();
            fieldsPanel.setBackground(this.bgColor);
            fieldsPanel.setLayout(new BorderLayout());
            fieldsPanel.add("North", this.nameField);
            fieldsPanel.add("South", this.identField);
            this.connectButton = new Button("Connect");
            this.connectButton.setBackground(this.bgColor);
            this.connectButton.setForeground(this.fgColor);
            Container inputPanel = new Panel();
            inputPanel.setLayout(new BorderLayout());
            inputPanel.add("West", leftPanel);
            inputPanel.add("Center", fieldsPanel);
            Panel buttonPanel = new Panel();
            buttonPanel.setBackground(this.bgColor);
            buttonPanel.add(this.connectButton);
            Panel logPanel = new Panel();
            logPanel.setBackground(this.bgColor);
            logPanel.setLayout(new BorderLayout());
            this.log = new TextArea("", 5, 30);
            this.log.setBackground(this.bgColor);
            logPanel.add("Center", this.log);
            Container formPanel = new Panel();
            formPanel.setLayout(new BorderLayout());
            formPanel.add("Center", inputPanel);
            formPanel.add("South", buttonPanel);
            this.mainPanel = new Panel();
            this.mainPanel.setLayout(new BorderLayout());
            this.mainPanel.add("North", formPanel);
            this.mainPanel.add("Center", logPanel);
            this.setBackground(this.bgColor);
            this.setForeground(this.fgColor);
            this.setFont(new Font(this.fontName, Font.PLAIN, this.fontSize));
            this.add(decode(""), this.mainPanel);
            this.nameField.setText(this.nickname);
            this.identField.setText(this.ident);
            this.nameField.requestFocus();
            this.nameField.selectAll();
            this.wordList = new Vector(5, 1);
            StringTokenizer wordTokenizer = new StringTokenizer(this.wordSource, "", true);
            while (wordTokenizer.hasMoreTokens()) {
                String word = wordTokenizer.nextToken();
                this.wordList.addElement(word);
            }
            if (!this.autoConnect) {
                String javaVersion = System.getProperty("java.version");
                this.log.appendText("Welcome to " + this.motd + "\n");
                this.log.appendText("Type your nick and ident, then press Connect.\n");
                this.log.appendText("Java " + javaVersion + "\n");
                this.log.appendText("Ready.\n");
            }
            this.loadMessages();
            this.run();
        }
    }

    private void markReady() {
        if (!this.embedded) {
            if (this.autoConnect) {
                this.connectButton.hide();
                this.identLabel.hide();
                this.nickLabel.hide();
                this.nameField.hide();
                this.identField.hide();
            }

            this.pause(50);
        }

        this.started = true;
    }

    private void loadImage(String fileName) {
        try {
            if (!this.imageLoaded) {
                this.repaint();
                MediaTracker tracker = new MediaTracker(this);
                if (fileName != null) {
                    this.backgroundImage = this.fetchImage(fileName);
                    if (this.backgroundImage != null) {
                        tracker.addImage(this.backgroundImage, 0);
                    }
                }

                try {
                    tracker.waitForAll();
                    this.imageLoaded = !tracker.isErrorAny();
                } catch (InterruptedException e) {
                    System.out.println(e.toString());
                }
            }
        } catch (Exception e) {
            System.out.println(e.toString());
        }

    }

    private void pause(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }

    }

    public String getAppletInfo() {
        return decode("");
    }

    private Image fetchImage(String relPath) {
        return this.getImage(this.getCodeBase(), relPath);
    }

    public void paint(Graphics g) {
        if (this.backgroundImage != null && this.imageLoaded) {
            int w = this.getSize().width;
            int h = this.getSize().height;
            if (!g.drawImage(this.backgroundImage, 0, 0, w, h, Color.white, null)) {
                this.repaint();
                return;
            }
        } else {
            g.setColor(Color.white);
            g.fillRect(0, 0, this.getSize().width, this.getSize().height);
        }

    }

    private void readParameters() {
        this.host = this.getCodeBase().getHost();
        this.screenSize = this.getToolkit().getScreenSize();
        String docBase = this.getDocumentBase().toString();
        int slashPos = docBase.lastIndexOf("/");
        int dotPos = docBase.lastIndexOf(".");
        if (dotPos > slashPos) {
            docBase = docBase.substring(0, slashPos) + "/";
        }

        String protocol = docBase.substring(0, docBase.indexOf(":"));
        String hostUrl = protocol + "://" + this.host;
        String relUrl = this.getParameter("msgpath");
        if (relUrl == null) {
            relUrl = "";
        }

        // Builds the base URL of the message file from the document base and the optional relative path
        if (this.host.equals("")) {
            if (relUrl.equals("")) {
                docBase = docBase.substring(0, docBase.lastIndexOf("/")) + "/";
            } else if (relUrl.startsWith("/")) {
                docBase = docBase.substring(0, docBase.lastIndexOf("/")) + relUrl + "/";
            } else {
                docBase = docBase.substring(0, docBase.lastIndexOf("/")) + "/" + relUrl + "/";
            }
        } else {
            if (relUrl.equals("")) {
                docBase = docBase;
            } else if (relUrl.startsWith("/")) {
                docBase = hostUrl + relUrl + "/";
            } else {
                docBase = docBase + relUrl + "/";
            }
        }

        try {
            this.documentUrl = new URL(docBase);
        } catch (Exception e) {
            System.out.println(e.toString());
        }

        String value;

        try {
            value = this.getParameter("port");
            if (value != null) {
                this.port = Integer.parseInt(value);
            }
        } catch (Exception e) {
        }

        this.primaryColor = new Color(10, 133, 196);
        this.primaryTextColor = Color.black;
        value = this.getParameter("primarycolors");
        if (value != null) {
            StringTokenizer colorTok = new StringTokenizer(value, ",");
            if (colorTok.hasMoreTokens()) {
                this.primaryColor = parseColor(colorTok.nextToken());
            }

            if (colorTok.hasMoreTokens()) {
                this.primaryTextColor = parseColor(colorTok.nextToken());
            }
        }

        this.secondaryColor = new Color(10, 133, 196);
        this.secondaryTextColor = new Color(255, 255, 0);
        value = this.getParameter("secondarycolors");
        if (value != null) {
            StringTokenizer colorTok = new StringTokenizer(value, ",");
            if (colorTok.hasMoreTokens()) {
                this.secondaryColor = parseColor(colorTok.nextToken());
            }

            if (colorTok.hasMoreTokens()) {
                this.secondaryTextColor = parseColor(colorTok.nextToken());
            }
        }

        this.bgColor = new Color(255, 255, 226);
        this.fgColor = Color.black;
        value = this.getParameter("colors");
        if (value != null) {
            StringTokenizer colorTok = new StringTokenizer(value, ",");
            if (colorTok.hasMoreTokens()) {
                this.bgColor = parseColor(colorTok.nextToken());
            }

            if (colorTok.hasMoreTokens()) {
                this.fgColor = parseColor(colorTok.nextToken());
            }
        }

        this.errorColor = new Color(180, 180, 255);
        this.errorTextColor = new Color(248, 94, 94);
        value = this.getParameter("errorcolors");
        if (value != null) {
            StringTokenizer colorTok = new StringTokenizer(value, ",");
            if (colorTok.hasMoreTokens()) {
                this.errorColor = parseColor(colorTok.nextToken());
            }

            if (colorTok.hasMoreTokens()) {
                this.errorTextColor = parseColor(colorTok.nextToken());
            }
        }

        this.warnColor = new Color(218, 102, 113);
        this.warnTextColor = new Color(113, 102, 218);
        value = this.getParameter("warncolors");
        if (value != null) {
            StringTokenizer colorTok = new StringTokenizer(value, ",");
            if (colorTok.hasMoreTokens()) {
                this.warnColor = parseColor(colorTok.nextToken());
            }

            if (colorTok.hasMoreTokens()) {
                this.warnTextColor = parseColor(colorTok.nextToken());
            }
        }

        this.infoColor = new Color(5, 118, 177);
        this.infoTextColor = Color.yellow;
        value = this.getParameter("infocolors");
        if (value != null) {
            StringTokenizer colorTok = new StringTokenizer(value, ",");
            if (colorTok.hasMoreTokens()) {
                this.infoColor = parseColor(colorTok.nextToken());
            }

            if (colorTok.hasMoreTokens()) {
                this.infoTextColor = parseColor(colorTok.nextToken());
            }
        }

        this.accentColor = new Color(66, 80, 155);
        this.accentTextColor = Color.yellow;
        value = this.getParameter("accentcolors");
        if (value != null) {
            StringTokenizer colorTok = new StringTokenizer(value, ",");
            if (colorTok.hasMoreTokens()) {
                this.accentColor = parseColor(colorTok.nextToken());
            }

            if (colorTok.hasMoreTokens()) {
                this.accentTextColor = parseColor(colorTok.nextToken());
            }
        }

        value = this.getParameter("embedded");
        if (value != null) {
            if (value.equals("yes")) {
                this.embedded = true;
            }
            value = this.getParameter("nick");
        } else {
            value = this.getParameter("nick");
        }

        if (value != null) {
            this.nickname = value;
        }

        value = this.getParameter("ident");
        if (value != null) {
            this.ident = value;
        }

        value = this.getParameter("room");
        if (value != null) {
            this.channel = value;
        }

        value = this.getParameter("autoconnect");
        if (value != null) {
            if (value.equals("yes")) {
                this.autoConnect = true;
            }
            value = this.getParameter("ping");
        } else {
            value = this.getParameter("ping");
        }

        if (value == null) {
            this.sendPing = true;
        } else if (value.equals("no")) {
            this.sendPing = false;
        } else {
            this.sendPing = true;
        }

        value = this.getParameter("lobby");
        if (value == null) {
            this.lobbyId = 0;
        } else {
            try {
                this.lobbyId = Integer.parseInt(value);
            } catch (Exception e) {
                this.lobbyId = 0;
            }
        }

        value = this.getParameter("nicklabel");
        if (value == null) {
            this.nickLabel = new Label("Nickname:");
        } else {
            this.nickLabel = new Label(value);
        }

        this.nickLabel.setBackground(this.bgColor);
        this.nickLabel.setForeground(this.fgColor);
        value = this.getParameter("identlabel");
        if (value != null) {
            this.identLabel = new Label(value);
        } else {
            this.identLabel = new Label("Ident:");
        }

        value = this.getParameter("theme");
        if (value != null && value.equals("text")) {
            this.theme = value;
            this.themeIndex = 1;
        } else if (value != null && value.equals("html")) {
            this.theme = "html";
            this.themeIndex = 2;
        } else if (value == null) {
            this.theme = "standard";
            this.themeIndex = 0;
        } else if (value.equals("standard")) {
            this.theme = "standard";
            this.themeIndex = 0;
        }

        value = this.getParameter("level");
        if (value != null) {
            try {
                this.firstLevel = Integer.parseInt(value);
            } catch (NumberFormatException e) {
            }
        }

        value = this.getParameter("token");
        if (value != null) {
            if (this.autoConnect) {
                this.token = value.trim();
            } else {
                this.token = null;
            }
        } else {
            this.token = null;
        }

        value = this.getParameter(decode(""));
        if (value != null) {
            this.wordSource = value.trim();
        } else {
            this.autoStart = false;
            this.wordSource = decode("");
        }

        value = this.getParameter(decode(""));
        if (value == null) {
            this.extraParam = decode("");
        } else {
            this.extraParam = value.trim();
        }

        value = this.getParameter("font");
        if (value == null) {
            this.fontName = "SansSerif";
        } else if (value.length() > 0) {
            this.fontName = value.trim();
        } else {
            this.fontName = "SansSerif";
        }

        value = this.getParameter("fontsize");
        if (value == null) {
            this.fontSize = 12;
        } else if (value.length() > 0) {
            try {
                this.fontSize = Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                this.fontSize = 12;
            }
        } else {
            this.fontSize = 12;
        }

    }

    public String convertEncoding(String in) {
        String encoded = in;

        try {
            encoded = new String(in.getBytes(), decode(""));
        } catch (UnsupportedEncodingException e) {
        }

        return encoded;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getIdent() {
        return this.ident;
    }

    public void setNickname(String name) {
        this.nickname = name;
    }

    public void setIdent(String pass) {
        this.ident = pass;
    }

    public void loadMessages() {
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        this.messages.addElement(decode(""));
        URL numsURL = null;
        InputStream nis = null;

        try {
            numsURL = new URL(this.documentUrl, "messages.txt");
        } catch (MalformedURLException e) {
            if (!this.autoConnect) {
                this.log.appendText(decode(""));
            }
        }

        try {
            nis = numsURL.openStream();
        } catch (IOException e) {
            if (!this.autoConnect) {
                this.log.appendText("The message file messages.txt cannot be read.\n");
            }
        }

        DataInputStream dis = new DataInputStream(nis);
        String nline = "";

        while (true) {
            try {
                nline = dis.readLine();
            } catch (Exception e) {
                if (!this.autoConnect) {
                    this.log.appendText(decode(""));
                }
                try {
                    dis.close();
                } catch (Exception i) {
                }
                return;
            }

            if (nline == null) {
                try {
                    nis.close();
                    dis.close();
                } catch (IOException i) {
                    if (!this.autoConnect) {
                        this.log.appendText(decode(""));
                    }
                }

                return;
            }

            nline = nline.trim();
            if (nline.length() > 0 && !nline.startsWith("#")) {
                StringTokenizer ntokens = new StringTokenizer(nline, "=");
                String nnum = ntokens.nextToken().trim();
                String nmsg = ntokens.hasMoreTokens() ? ntokens.nextToken().trim() : "";
                if (nnum.equals("1")) {
                    this.messages.setElementAt(nmsg, 1);
                } else if (nnum.equals("2")) {
                    this.messages.setElementAt(nmsg, 2);
                } else if (nnum.equals("3")) {
                    this.messages.setElementAt(nmsg, 3);
                } else if (nnum.equals("4")) {
                    this.messages.setElementAt(nmsg, 4);
                } else if (nnum.equals("5")) {
                    this.messages.setElementAt(nmsg, 5);
                } else if (nnum.equals("6")) {
                    this.messages.setElementAt(nmsg, 6);
                } else if (nnum.equals("7")) {
                    this.messages.setElementAt(nmsg, 7);
                } else if (nnum.equals("8")) {
                    this.messages.setElementAt(nmsg, 8);
                } else if (nnum.equals("9")) {
                    this.messages.setElementAt(nmsg, 9);
                } else if (nnum.equals("10")) {
                    this.messages.setElementAt(nmsg, 10);
                } else if (nnum.equals("11")) {
                    this.messages.setElementAt(nmsg, 11);
                } else if (nnum.equals("12")) {
                    this.messages.setElementAt(nmsg, 12);
                } else if (nnum.equals("13")) {
                    this.messages.setElementAt(nmsg, 13);
                } else if (nnum.equals("14")) {
                    this.messages.setElementAt(nmsg, 14);
                } else if (nnum.equals("15")) {
                    this.messages.setElementAt(nmsg, 15);
                } else if (nnum.equals("16")) {
                    this.messages.setElementAt(nmsg, 16);
                } else if (nnum.equals("17")) {
                    this.messages.setElementAt(nmsg, 17);
                } else if (nnum.equals("18")) {
                    this.messages.setElementAt(nmsg, 18);
                } else if (nnum.equals("19")) {
                    this.messages.setElementAt(nmsg, 19);
                } else if (nnum.equals("20")) {
                    this.messages.setElementAt(nmsg, 20);
                } else if (nnum.equals("21")) {
                    this.messages.setElementAt(nmsg, 21);
                } else if (nnum.equals("22")) {
                    this.messages.setElementAt(nmsg, 22);
                } else if (nnum.equals("23")) {
                    this.messages.setElementAt(nmsg, 23);
                } else if (nnum.equals("24")) {
                    this.messages.setElementAt(nmsg, 24);
                } else if (nnum.equals("25")) {
                    this.messages.setElementAt(nmsg, 25);
                } else if (nnum.equals("26")) {
                    this.messages.setElementAt(nmsg, 26);
                } else if (nnum.equals("27")) {
                    this.messages.setElementAt(nmsg, 27);
                } else if (nnum.equals("28")) {
                    this.messages.setElementAt(nmsg, 28);
                } else if (nnum.equals("29")) {
                    this.messages.setElementAt(nmsg, 29);
                } else if (nnum.equals("30")) {
                    this.messages.setElementAt(nmsg, 30);
                } else if (nnum.equals("31")) {
                    this.messages.setElementAt(nmsg, 31);
                } else if (nnum.equals("32")) {
                    this.messages.setElementAt(nmsg, 32);
                } else if (nnum.equals("33")) {
                    this.messages.setElementAt(nmsg, 33);
                } else if (nnum.equals("34")) {
                    this.messages.setElementAt(nmsg, 34);
                } else if (nnum.equals("35")) {
                    this.messages.setElementAt(nmsg, 35);
                } else if (nnum.equals("36")) {
                    this.messages.setElementAt(nmsg, 36);
                }
            }
        }
    }

    public synchronized void connect() {
        if (this.socket != null) {
            return;
        } else {
            this.nickname = this.nameField.getText();
            this.ident = this.identField.getText();
            if (this.nickname.length() == 0) {
                return;
            } else if (this.nickname.length() > 15) {
                return;
            } else {
                if (!this.autoConnect) {
                    this.log.appendText("Connecting to " + this.host + "\n");
                    this.log.appendText("Please wait...\n");
                }

                if (this.ident.length() == 0) {
                    this.ident = "-";
                }

                if (this.channel.length() == 0) {
                    this.channel = decode("");
                }

                try {
                    this.socket = new Socket(this.host, this.port);
                    if (this.socket != null) {
                        this.input = new DataInputStream(new BufferedInputStream(this.socket.getInputStream()));
                        this.output = new DataOutputStream(new BufferedOutputStream(this.socket.getOutputStream()));
                        this.connected = true;
                        this.chatPanel = new ChatPanel(this, this.themeIndex);
                        this.showChatWindow();
                        this.chatPanel.printLine("*** " + this.messages.elementAt(13) + " " + this.host);
                        this.reader = new ReaderThread(this, this.input);
                        this.chatPanel.printWelcome();
                        Date currDate = new Date();
                        this.sessionId = decode("") + currDate.getTime();
                        this.sendCommand(100, this.nickname + "|" + this.ident + "|" + this.channel + "|" + this.lobbyId + "|" + this.token + "|" + this.motd);
                        this.userSent = true;
                        this.pinger = null;
                        this.pinger = new ClientPinger(this);
                        if (this.sendPing) {
                            this.sendCommand(180, decode(""));
                        }

                        if (!this.autoConnect) {
                            this.log.appendText("Connected to " + this.host + "\n");
                        }
                    } else {
                        this.loadImage(this.fallbackImage);
                    }
                } catch (SecurityException e) {
                    try {
                        if (!this.autoConnect) {
                            this.log.appendText("*** " + this.messages.elementAt(16) + "\n");
                        }

                        this.socket = null;
                        return;
                    } catch (Exception ex) {
                        System.out.println(decode("") + ex);
                    }
                } catch (Exception e) {
                    try {
                        this.socket = null;
                        this.imageLoaded = false;
                        if (!this.autoConnect) {
                            this.loadImage(this.fallbackImage);
                            this.repaint();
                            this.log.appendText("Cannot connect to " + this.host + "\n");
                            this.log.appendText("*** " + this.messages.elementAt(15) + "\n");
                        } else {
                            this.connectButton.hide();
                            this.identLabel.hide();
                            this.nickLabel.hide();
                            this.nameField.hide();
                            this.identField.hide();
                            this.log.hide();
                            this.loadImage(this.fallbackImage);
                            this.repaint();
                            System.out.println(decode("") + this.host);
                        }

                        return;
                    } catch (Exception ex) {
                        System.out.println(decode("") + ex);
                    }
                }

                this.connectButton.setLabel("Connect");
                this.connectButton.disable();
            }
        }
    }

    public void createChatWindow() {
        this.chatWindow = new CloseAwareFrame(decode(""), this.chatPanel);
        this.chatWindow.setTitle("okChat - " + this.host);
        this.chatWindow.setLayout(new BorderLayout());
        this.chatWindow.add("Center", this.chatPanel);
        this.chatWindow.pack();
        this.chatWindow.resize(this.screenSize.width - 100, this.screenSize.height - 120);
        this.chatWindow.setLocation((this.screenSize.width - (this.screenSize.width - 100)) / 2, (this.screenSize.height - (this.screenSize.height - 120)) / 2);
        this.chatWindow.show();
        this.setLayout(new FlowLayout());
        this.add(decode(""), this.mainPanel);
        this.validate();
    }

    public void restoreLayout() {
        this.remove(this.mainPanel);
        this.chatWindow.hide();
        this.chatWindow.dispose();
        this.setLayout(new BorderLayout());
        this.add("Center", this.chatPanel);
        this.validate();
        this.show();
        this.chatPanel.show();
    }

    protected void finalize() {
        System.out.println(decode(""));

        try {
            if (this.pinger != null) {
                this.pinger.stop();
            }

            System.out.println(decode(""));
            if (this != null) {
                this.destroy();
            }

            System.out.println(decode(""));
        } catch (Exception e) {
            System.err.println(decode(""));
        }

    }

    public void showChatWindow() {
        if (this.embedded) {
            this.mainPanel.hide();
            this.setLayout(new BorderLayout());
            this.add("Center", this.chatPanel);
            this.validate();
            this.show();
        } else {
            if (this.autoConnect) {
                this.connectButton.hide();
                this.identLabel.hide();
                this.nickLabel.hide();
                this.nameField.hide();
                this.identField.hide();
            }

            this.chatWindow = new CloseAwareFrame(this.motd, this.chatPanel);
            this.chatWindow.setTitle("okChat - " + this.host);
            this.chatWindow.setLayout(new BorderLayout());
            this.chatWindow.add("Center", this.chatPanel);
            this.chatWindow.pack();
            this.chatWindow.resize(this.screenSize.width - 100, this.screenSize.height - 120);
            this.chatWindow.setLocation((this.screenSize.width - (this.screenSize.width - 100)) / 2, (this.screenSize.height - (this.screenSize.height - 120)) / 2);
            this.chatWindow.show();
        }

    }

    public void disconnect(String msg) {
        System.out.println(decode(""));
        if (this.socket == null) {
            return;
        } else {
            try {
                this.chatPanel.banner.stop();
            } catch (Exception e) {
            }

            try {
                if (this.pinger != null) {
                    this.pinger.stop();
                }
            } catch (Exception e) {
            }

            try {
                this.socket.close();
            } catch (IOException x) {
                System.out.println(decode(""));
            }

            this.socket = null;
            if (this.embedded) {
                this.remove(this.chatPanel);
                this.chatPanel = null;
                this.setLayout(new FlowLayout());
                this.add(decode(""), this.mainPanel);
                this.validate();
                if (!this.autoConnect) {
                    this.mainPanel.show();
                    this.nameField.requestFocus();
                    this.nameField.selectAll();
                    this.log.appendText("Disconnected.\n");
                } else {
                    this.mainPanel = null;
                }
            } else {
                this.chatWindow.hide();
                this.chatWindow.dispose();
                this.chatWindow = null;
                if (!this.autoConnect) {
                    this.mainPanel.show();
                } else {
                    this.mainPanel = null;
                }
            }

            this.connectButton.enable();
            this.joined = false;
            this.listening = false;
            this.usersLoaded = false;
            this.namesLoaded = false;
            this.motdShown = false;
            this.soundOn = false;
            this.ready = false;
            this.connected = false;
        }
    }

    public void run() {
        if (this.autoConnect) {
            this.connect();
        }

    }

    public void stop() {
        this.stopTime = System.currentTimeMillis();
        if (this.chatPanel == null) {
            super.stop();
        }

        this.disconnect(decode(""));
    }

    synchronized void sendCommand(int number, String parameters) {
        if (parameters == null) {
            try {
                this.output.writeUTF("" + number);
                this.output.flush();
            } catch (IOException x) {
                return;
            } catch (NullPointerException x) {
                return;
            }
        } else {
            try {
                this.output.writeUTF("" + number + ":" + parameters);
                this.output.flush();
            } catch (IOException x) {
                return;
            } catch (NullPointerException x) {
                return;
            }
        }

    }

    synchronized void sendMessage(String msg) {
        if (msg.length() < 4) {
            return;
        } else {
            if (this.privateChat) {
                if (msg.startsWith("/")) {
                    try {
                        this.output.writeUTF("460:" + msg);
                        this.output.flush();
                    } catch (IOException x) {
                        return;
                    } catch (NullPointerException x) {
                        return;
                    }
                    return; // a command is not sent to the private chat's target too
                }

                if (this.publicMode) {
                    this.sendCommand(410, this.privateTarget + "|" + msg);
                } else {
                    this.chatPanel.printLine("*** " + this.messages.elementAt(7));
                }
            } else if (this.broadcast) {
                if (msg != null && msg.length() > 0) {
                    try {
                        this.output.writeUTF("460:" + msg);
                        this.output.flush();
                    } catch (IOException x) {
                        return;
                    } catch (NullPointerException x) {
                        return;
                    }
                }
            } else {
                if (msg.startsWith("/")) {
                    try {
                        this.output.writeUTF("460:" + msg);
                        this.output.flush();
                    } catch (IOException x) {
                        return;
                    } catch (NullPointerException x) {
                        return;
                    }
                }

                this.chatPanel.printLine("*** " + this.messages.elementAt(8));
            }

        }
    }

    private void flushOutput() {
        try {
            this.output.flush();
        } catch (IOException x) {
            System.out.println(decode("") + x);
        }

    }

    // Handles a server line of the form "number:parameters"
    void handleCommand(String command) {
        int commandNumber = 0;
        String param = "";
        String origCommand = command;
        int num = 0;
        command = command.trim();
        num = command.indexOf(58);
        if (num != -1) {
            try {
                commandNumber = Integer.parseInt(command.substring(0, num));
            } catch (NumberFormatException err) {
                commandNumber = 0;
            }

            param = command.substring(num + 1);
        } else {
            try {
                commandNumber = Integer.parseInt(command);
            } catch (NumberFormatException err) {
                commandNumber = 0;
            }
        }

        StringTokenizer tokens = new StringTokenizer(param, "|");

        int num2;
        String nickname;
        String message;
        String prevString;
        String oldname;
        String newname;
        switch (commandNumber) {
            case 100:
                this.nickname = tokens.nextToken();
                this.channel = tokens.nextToken();
                this.chatPanel.printLine("*** " + this.messages.elementAt(11) + " " + this.channel);
                this.chatPanel.resetNames(this.channel);
                this.joined = true;
                this.sendCommand(380, "");
                this.sendCommand(300, "");
                this.sendCommand(200, this.channel);
                break;
            case 145:
                nickname = tokens.nextToken();
                message = tokens.nextToken();
                if (!nickname.equals(this.nickname)) {
                    this.chatPanel.pruneNames(nickname);
                    if (this.showNotices) {
                        this.chatPanel.printLine("*** " + nickname + " " + this.messages.elementAt(36) + " " + message);
                    }

                    return;
                }
                break;
            case 150:
                this.disconnect(decode("") + this.messages.elementAt(14) + "" + param);

                return;
            case 166:
                this.sendCommand(166, "");
                break;
            case 200:
                while (tokens.hasMoreTokens()) {
                    this.chatPanel.addName(tokens.nextToken(), false);
                }

                this.namesLoaded = true;
                break;
            case 210:
                nickname = tokens.nextToken();
                if (!nickname.equals(this.nickname)) {
                    this.chatPanel.addName(nickname, false);
                }
                break;
            case 220:
                nickname = tokens.nextToken();
                if (!nickname.equals(this.nickname)) {
                    this.chatPanel.addName(nickname, true);
                }
                break;
            case 230:
                oldname = tokens.nextToken();
                newname = tokens.nextToken();
                this.chatPanel.renameName(oldname, newname);
                if (oldname.compareTo(this.nickname) == 0) {
                    this.nickname = newname;
                }
                break;
            case 240:
                nickname = tokens.nextToken();
                if (!nickname.equals(this.nickname)) {
                    this.chatPanel.removeName(nickname);
                }
                break;
            case 250:
                nickname = tokens.nextToken();
                this.chatPanel.removeNameQuietly(nickname);
                break;
            case 300:
                while (tokens.hasMoreTokens()) {
                    this.chatPanel.addEntry(tokens.nextToken());
                }

                this.usersLoaded = true;
                break;
            case 310:
                this.chatPanel.addEntry(tokens.nextToken());
                break;
            case 320:
                this.chatPanel.removeEntry(tokens.nextToken());
                break;
            case 340:
                this.channel = tokens.nextToken();
                if (this.showNotices) {
                    this.chatPanel.printLine("*** " + this.messages.elementAt(11) + " " + this.channel);
                }

                this.chatPanel.resetNames(this.channel);
                this.sendCommand(200, this.channel);
                break;
            case 350:
                this.broadcast = false;
                this.publicMode = false;
                break;
            case 360:
                this.broadcast = true;
                this.publicMode = true;
                break;
            case 380:
                if (param.length() == 0) {
                    this.chatPanel.printLine("\n");
                } else {
                    this.chatPanel.printLine(tokens.nextToken());
                }

                this.motdShown = true;
                break;
            case 420:
                this.handleError(tokens);
                break;
            case 450:
                num2 = param.indexOf(58);
                if (num2 > 0) {
                    nickname = param.substring(0, num2 - 1);
                    boolean shouldAppend = true;

                    for (int i1 = 0; i1 < this.chatPanel.silencedNames.size(); ++i1) {
                        if (this.chatPanel.silencedNames.elementAt(i1).equals(nickname)) {
                            shouldAppend = false;
                            break;
                        }
                    }

                    if (shouldAppend) {
                        this.chatPanel.printLine(param);
                    }
                } else {
                    this.chatPanel.printLine(param);
                }
                break;
            case 610:
                new AlertDialog(param);
                break;
            case 900:
                this.chatPanel.printLine(param);
                break;
            case 999:
                this.chatPanel.printLine("*** Connected to " + this.host + ", " + param + " users online.");
                break;
            case 1000:
                this.chatPanel.greeting = tokens.nextToken();
                this.chatPanel.footer = tokens.nextToken();
                this.serverReady = true;
                break;
            default:
                // Lines from ignored senders ("sender>text") are dropped
                num = origCommand.indexOf(62);
                if (num != -1) {
                    oldname = origCommand.substring(0, num);
                    for (num2 = 0; num2 < this.ignoreList.size(); ++num2) {
                        prevString = (String) this.ignoreList.elementAt(num2);
                        if (prevString.equals(oldname)) {
                            return;
                        }
                    }
                }

                this.chatPanel.printLine(origCommand);
        }

    }

    public void handleError(StringTokenizer tokens) {
        int code = 0;
        String codeText = tokens.nextToken();

        try {
            code = Integer.parseInt(codeText);
        } catch (NumberFormatException err) {
            code = 0;
        }

        switch (code) {
            case 17:
                this.chatPanel.printLine("*** " + tokens.nextToken() + " " + this.messages.elementAt(code));
                break;
            case 18:
            case 19:
                this.chatPanel.printLine("*** " + tokens.nextToken() + " " + this.messages.elementAt(code));
                break;
            case 20:
            case 21:
                String nickname = tokens.nextToken();
                String message = tokens.nextToken();
                if (nickname != null && message != null) {
                    String rawString = "";

                    for (int i = 0; i < this.chatPanel.ignoredNames.size(); ++i) {
                        String prevString = (String) this.chatPanel.ignoredNames.elementAt(i);
                        if (prevString.equals(nickname)) {
                            return;
                        }
                    }

                    if (!this.chatPanel.messageOpen) {
                        this.chatPanel.openPrivateChatWith(nickname, false);
                        rawString = "" + this.messages.elementAt(code) + " " + nickname + ": " + message + "\n";
                        this.chatPanel.appendToPanel(rawString);
                    } else {
                        rawString = "" + this.messages.elementAt(code) + " " + nickname + ": " + message + "\n";
                        this.chatPanel.appendToPanel(rawString);
                    }
                }
                break;
            case 24:
            case 26:
                this.chatPanel.printLine("*** " + tokens.nextToken() + " " + this.messages.elementAt(code));
                break;
            case 33:
            case 34:
                this.chatPanel.printLine("*** " + tokens.nextToken() + " " + this.messages.elementAt(code));
                break;
            default:
                if (this.showNotices) {
                    this.chatPanel.printLine("*** " + this.messages.elementAt(code));
                }
        }

    }

    public static Color parseColor(String color) {
        if (color == null) {
            return Color.black;
        } else {
            if (color.startsWith("#")) {
                color = color.substring(1);
            }

            try {
                Color ourColor = new Color(Integer.parseInt(color, 16));
                return ourColor;
            } catch (NumberFormatException e) {
                return Color.black;
            }
        }
    }

    public boolean keyDown(Event evt, int key) {
        if (evt.target == this.nameField) {
            if (key == Event.TAB) {
                this.identField.requestFocus();
                this.identField.selectAll();
                return true;
            }
        } else if (evt.target == this.identField && key == Event.ENTER) {
            this.connect();
            return true;
        }

        return super.keyDown(evt, key);
    }

    public boolean action(Event evt, Object arg) {
        if (evt.target == this.connectButton && this.connectButton.getLabel().equals("Connect")) {
            this.connect();
            return true;
        } else {
            return false;
        }
    }

    private void applySettings(FontDialog fontchooser) {
        if (fontchooser.serverMessages) {
            this.showNotices = true;
        } else {
            this.showNotices = false;
        }

    }

    void printLine(String msg) {
        System.out.println(msg);
    }

    // XORs each character with a repeating five-character key
    private static String decode(String s) {
        int ki = 0;
        char[] data = s.toCharArray();
        char[] kd = new char[]{'A', 'k', 'x', '\u0003', 'S'};

        for (char aData : data) {
            data[ki] = (char) (aData ^ kd[ki % kd.length]);
            ++ki;
        }

        return new String(data);
    }
}
