/*
 * Builds and drives the main chat screen of an AWT applet client. The constructor assembles a
 * banner slideshow, an icon strip, the main text display, an input row with choice menus and a
 * side list that shows either users or rooms, with labels taken from a ResourceBundle picked by
 * window mode. handleEvent and action route user input to small handlers that send text and slash
 * commands through Client, open dialogs, or post custom event 10030 to disconnect a flooding user.
 * addName, removeName, addEntry and displayText take incoming data and keep the names and rooms
 * vectors aligned, index for index, with the side display.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Panel subclass that holds the whole chat UI and the client-side lists of users and rooms. It
 * keeps a Client reference for sending and for shared flags such as embedded, showNotices and
 * nickname.
 */
class ChatPanel extends Panel 
{
    /**
     * Owning applet. Every outgoing message, command and disconnect goes through it, and its
     * embedded flag decides whether exiting hides this panel or disposes the separate chat window.
     */
    private Client client;
     Choice actionsChoice;
    /**
     * 1 while the side display lists users, 0 while it lists rooms. The add and remove methods
     * only touch the side display when this mode matches the vector they change.
     */
    int listMode;			// type of list to display
 
 /**
  * Notice objects, one per room, in the same order as the lines shown in rooms mode; removeEntry
  * relies on that order to delete line h together with element h.
  */
 public Vector rooms;
  
 /**
  * Plain nickname strings. In names mode, line i of secondaryDisplay is element i of this vector,
  * which is how renameName and the remove methods find the line to delete.
  */
 public Vector names;		// people currently in chat room
 /**
  * Paired with notIgnoredNames and handed to the PM-ignore SelectionDialog; addName never adds a
  * nickname that is already in either list.
  */
 public Vector ignoredNames;
 
 
 /**
  * addName fills this list only with names absent from both this list and ignoredNames, so each
  * nickname enters it once.
  */
 public Vector notIgnoredNames;		// names we've seen so far
 /**
  * Paired with notSilencedNames for the silence SelectionDialog; addName grows notSilencedNames at
  * the same moment it grows notIgnoredNames.
  */
 public Vector silencedNames;
 public Vector notSilencedNames; 	
 StatusPanel statusBar;		// nickname and name count display
 FontMetrics fontMetrics;
 

      URL helpUrl;
      Image image;

    MessageFrame helpWindow;
    MessageDialog messageWindow;

  URL baseUrl;
 private Color warmColor;

        private Color textColor;

        private Color coolColor;
        private Color inkColor;
    /**
     * Prefix put in front of every non-command chat line. The nick colour menu or pickColor sets
     * it to an "{r,g,b}" string such as "{255,0,0}".
     */
    public String nickColor = decode("");

    /**
     * Hidden field in the first input row; the colour handlers write into it, and pickColor leaves
     * the chosen "{r,g,b}" text there.
     */
    public TextField echoField;

    /**
     * Message colour level from 0 to 9, appended to each sent chat line as "~level". The
     * constructor seeds it from client.firstLevel, and handleLevelChange changes it.
     */
    public int level = 0;


   
    private ImageButton usersButton;
    private ImageButton roomsButton;
    private ImageButton infoUserButton;
    private ImageButton privateButton;
    ImageButton silenceButton;
    ImageButton autoScrollButton;
    private ImageButton joinRoomButton;
    private ImageButton infoRoomButton;
    private ImageButton clearTextButton;
       private ImageButton exitButton;
     private ImageButton optionsButton;
    
    private ImageButton websiteButton;
    private ImageButton helpButton;
    private Button spareButton;
    private ImageButton whoWhereButton;
    private ImageButton newRoomButton;
    private Button floatButton;
    ImageButton pmIgnoreButton;



    // Special panel variables
    public TextDisplay displayArea;      //Main text display area
    /**
     * Scroller around displayArea; the constructor also stores it in displayArea.scroll so the
     * display can reach its own scroller.
     */
    public ScrollingPanel displayScroll;          // main scroller
    public ScrollingPanel secondaryScroll;
    /**
     * Side list of users or rooms. Each line starts with a 9-character tag ("[user]   ", "[open]
     * " or "[private]"), which the selection handlers strip with substring(9).
     */
    public TextDisplay secondaryDisplay;

    Label statusLabel;
    Choice nickColorChoice;
    Choice messageColorChoice;
    Choice emotionChoice;
    private Choice quickChoice;
     ColorPickerDialog optionsHolder;
    /**
     * Time of the last chat send; together with rapidSendCount it drives the flood check in
     * sendInput.
     */
    private long lastSendTime = 0;
    private boolean sendBlocked = false;
    private int rapidSendCount = 0;
    /**
     * Together with refreshCount, the flood check for actions, run by the one-argument
     * openPrivateChat.
     */
    private long lastRefreshTime = 0;
    private boolean pendingRefresh = false;
    private int refreshCount = 0;
    private HintPanel layoutPanel;
    /**
     * True once this panel has created a MessageDialog; while it is set, private chat requests
     * reuse messageWindow instead of opening another.
     */
    public boolean messageOpen = false;
    SelectionDialog pmIgnoreDialog;
    SelectionDialog silenceDialog;
    TextField inputField;
public UserListPanel userList;
   /* Color controls*/
            
    int red = 0;
    /**
     * Together with red and blue, the last custom colour picked; pickColor presets its sliders
     * from these three values.
     */
    int green = 0;
    int blue = 0;

            /* Font controls*/
             int fontSize = 12;
    /**
     * Localised labels and texts from the ChatResources bundle, including numbered keys such as
     * Action1 or EmotionTXT2 that are looked up by menu index.
     */
    private ResourceBundle messages;
    public String language;
    Panel mainPanel;
        Notice spareHolder;
   InputDialog passwordDialog;
   public String fontName = "";
   public String greeting = "";
    public String footer = "";
    Locale locale;
    NameDialog newRoomDialog;
    /**
     * Set once in the constructor to 0, 1 or 2; it selects the language and decides how
     * displayText, sendInput and appendToPanel format text.
     */
    private int windowMode;
    /**
     * Time of the last /userlist request. It starts at 0, so the first request always passes the
     * 30-second check in askWhoWhere.
     */
    private long lastMenuTime = 0;
    /**
     * Copy of client.sendPing. When it is false, newRoomButton is never created and stays null.
     */
    private boolean showsExtras;
    /**
     * Same object as the local slideshow built in the constructor, kept so other code can reach
     * the banner.
     */
    SlideShowCanvas banner;
    
        
        
         /**
          * Builds every component and the whole layout tree in one pass, then starts the banner
          * slideshow. The vectors, displays and buttons it creates are used by every other method,
          * so none of those methods can run before it finishes.
          */
         public ChatPanel(Client applet, int mode) 
	{
        
       
        windowMode = mode;
		this.client = applet;
                    // Each of the three window modes gets its own decoded language code, which
                    // sets the locale for the ResourceBundle lookup below.
                    if (mode == 0) language = decode("");
                    else
                    if (mode == 1) language = decode("");
                    else
                    if (mode == 2) language = decode("");
                    
                      locale = new Locale(language, "", "");
                     // Resolves ChatResources for that locale with ResourceBundle's usual
                     // fallback; each later getString call throws MissingResourceException if its
                     // key is absent.
                     messages = ResourceBundle.getBundle("ChatResources", locale);
                    level = client.firstLevel;
                    showsExtras = client.sendPing;
                    
	    listMode = 1; // names list
		// Each vector starts with room for 8 entries and grows by 2 at a time.
		rooms = new Vector(8, 2);
		names = new Vector(8, 2);
                ignoredNames = new Vector(8, 2);
		notIgnoredNames = new Vector(8, 2);
		silencedNames = new Vector(8, 2);
                notSilencedNames = new Vector(8, 2);
		setForeground(applet.fgColor);
		setBackground(applet.bgColor);

      // Fixed palette colours kept in fields; the main components take their colours from
      // applet.fgColor and applet.bgColor instead.
      warmColor = new Color(245, 232, 213);
        textColor = Color.black;
        coolColor = new Color(229, 247, 246);
        inkColor = Color.black;
                
              baseUrl = applet.documentUrl;

                applet.getParameter(decode(""));
               
            // The delay given to every slide defaults to 10. The bannerdelay parameter overrides
            // it, but it must be a plain integer, or parseInt throws out of the constructor.
            int delay = 10;
       String parameter = applet.getParameter("bannerdelay");
        if (parameter != null) {
            delay = Integer.parseInt(parameter);
        }

        // The banner defaults to 468 by 60. A bannersize of "728,90" sets width 728 and height 90,
        // while a single value such as "300" changes only the width.
        int width = 468;
        int height = 60;
        String argument = applet.getParameter("bannersize");
        if (argument != null) {
            final var st = new StringTokenizer(argument, ",");
            if (st.hasMoreTokens()) {
                width = Integer.parseInt(st.nextToken());
            }
            if (st.hasMoreTokens()) {
                height = Integer.parseInt(st.nextToken());
            }
        }
        
       
        displayArea = new TextDisplay(applet, windowMode, applet.fontName, applet.fontSize);
         // The initial viewport width is the panel's current width minus 40 percent of it, with
         // the fraction truncated by the cast. For example, 500 gives 500 - 200 = 300, and 333
         // gives 333 - 133 = 200.
         displayScroll =  new ScrollingPanel
                    ( displayArea, true, true,
                    size().width - (int) (size().width * 0.4), 100, 14);
            displayArea.scroll =  displayScroll;

            // Item 0 is the placeholder label, and items 1 to N come from Action1..ActionN, where
            // N is the NummerActions value. sendAction maps a selected index i to the text
            // ActionTXTi.
            actionsChoice = new Choice();
                    actionsChoice.addItem(messages.getString("MainChoiceActions"));

                    for (int i = 1; i <= Integer.parseInt(messages.getString("NummerActions")); i++)
                        actionsChoice.addItem(messages.getString("Action" + i));
                    
                    actionsChoice.setBackground(applet.bgColor);
                    actionsChoice.setForeground(applet.fgColor);
                    actionsChoice.setFont(new Font(applet.fontName, Font.PLAIN, 12));
                    
                          emotionChoice = new Choice();
                    emotionChoice.addItem(messages.getString("MainChoiceEmotions"));

                    // Emotion items are built the same way. Index i pairs with EmotionTXTi in
                    // sendInput, and index 0, the header, means no emotion. This menu swaps the
                    // foreground and background colours.
                    for (int i = 1; i <= Integer.parseInt(messages.getString("NummerEmotions")); i++)
                        emotionChoice.addItem(messages.getString("Emotion" + i));
                    
                    emotionChoice.setBackground(applet.fgColor);
                    emotionChoice.setForeground(applet.bgColor);
                    emotionChoice.setFont(new Font(applet.fontName, Font.PLAIN, 12));

                          // The entries after the header must match the literal names tested in
                          // action, which turn each one into an "{r,g,b}" string; Custom... opens
                          // pickColor instead.
                          nickColorChoice = new Choice();
                    nickColorChoice.add(messages.getString("MainChoiceNickColor"));
                    nickColorChoice.add("Black");
                    nickColorChoice.add("Gray");
                    nickColorChoice.add("Maroon");
                    nickColorChoice.add("Red");
                    nickColorChoice.add("Purple");
                    nickColorChoice.add("Fuchsia");
                    nickColorChoice.add("Green");
                    nickColorChoice.add("Lime");
                    nickColorChoice.add("Olive");
                    nickColorChoice.add("Navy");
                    nickColorChoice.add("Blue");
                    nickColorChoice.add("Teal");
                    nickColorChoice.add("Aqua");
                    nickColorChoice.add("Orange");
                    nickColorChoice.add("Brown");
                    nickColorChoice.add("Pink");
                    nickColorChoice.add("Gold");
                    nickColorChoice.add("Custom...");
                    nickColorChoice.select(messages.getString("MainChoiceNickColor"));
                    nickColorChoice.setBackground(applet.bgColor);
                    nickColorChoice.setForeground(applet.fgColor);
                    nickColorChoice.setFont(new Font(applet.fontName, Font.PLAIN, 12));
                    
                    
            // The first entry is a placeholder. action copies any other entry into inputField and
            // then reselects the placeholder, so the same phrase can be picked again.
            quickChoice = new Choice();
                    quickChoice.add("Quick text");
                    quickChoice.add("Hello everybody!");
                    quickChoice.add("How are you?");
                    quickChoice.add("Welcome!");
                     quickChoice.add("Thank you!");
                    quickChoice.add("Good bye!");
                    quickChoice.setBackground(applet.bgColor);
                    quickChoice.setForeground(applet.fgColor);
                    quickChoice.select("Quick text");
                    quickChoice.setFont(new Font(applet.fontName, Font.PLAIN, 12));

                                              // The order matches the numbers handleLevelChange
                                              // assigns: the header is 0, Red is 1, and so on up
                                              // to Navy at 9.
                                              messageColorChoice = new Choice();
                    messageColorChoice.add(messages.getString("MainChoiceMessColor"));
                    messageColorChoice.add("Red");
                    messageColorChoice.add("Green");
                    messageColorChoice.add("Blue");
                    messageColorChoice.add("Magenta");
                    messageColorChoice.add("Teal");
                    messageColorChoice.add("Orange");
                    messageColorChoice.add("Gray");
                    messageColorChoice.add("Brown");
                     messageColorChoice.add("Navy");
                    messageColorChoice.setBackground(applet.bgColor);
                    messageColorChoice.setForeground(applet.fgColor);
                    messageColorChoice.setFont(new Font(applet.fontName, Font.PLAIN, 12));

                   // Hidden helper field that sits in the choice row, so the colour handlers can
                   // write to it without showing anything.
                   echoField = new TextField(decode(""), 10);
                    echoField.setVisible(false);

                    // First input row, holding the four choice menus left-aligned with no gaps,
                    // plus the hidden echo field.
                    Panel lineOne = new Panel();
                    lineOne.setBackground(applet.bgColor);
                    lineOne.setLayout(new        
                            FlowLayout(FlowLayout.LEFT, 0, 0));
                    lineOne.add(quickChoice);
                    lineOne.add(actionsChoice);
                    lineOne.add(messageColorChoice);
                    lineOne.add(nickColorChoice);
                    lineOne.add(echoField);            
                    lineOne.setBackground(applet.bgColor);

                    // Main text entry. Pressing Enter produces the ACTION_EVENT that handleEvent
                    // hands to sendInput.
                    inputField = new TextField("", 30);
                     
                  
                     

                      // The side list uses the same applet font and window mode as the main
                      // display, so user and room lines render like chat text.
                      secondaryDisplay = new TextDisplay(applet, windowMode, applet.fontName, applet.fontSize);
                     secondaryScroll =  new ScrollingPanel
                    ( secondaryDisplay, false, true, 10, 20, 10);
                          secondaryDisplay.scroll =  secondaryScroll;

                           // Stacks the choice row above the input row. In the input row, the text
                           // field fills the centre and the emotion menu sits to its east.
                           Panel lineOneSupport = new Panel();
                          lineOneSupport.setLayout(new BorderLayout(0, 0));               

                           inputField.setBackground(             
                            Color.white);
                           Panel lineTwoSupport = new Panel();
                          lineTwoSupport.setLayout(new BorderLayout(0, 0));                     
                          lineTwoSupport.add("Center", inputField);
                          lineTwoSupport.add("East", emotionChoice);
                          lineOneSupport.add("South", lineTwoSupport);
                          lineOneSupport.add("North", lineOne);
                          
                          mainPanel = new Panel();
                          mainPanel.setLayout(new BorderLayout(0, 0));      
                            mainPanel.setBackground(applet.bgColor);
                          // Collapsible icon strip; action reacts to any event whose target is a
                          // CollapsiblePanel by laying out mainPanel again.
                          CollapsiblePanel iconStrip =  new CollapsiblePanel(true, 250, 25);
                          // Status panel that starts with the nickname. addName and the remove
                          // methods keep its second line set to the current name count.
                          statusBar = new StatusPanel(applet, applet.nickname,  windowMode);
                          
                          Panel subPanel = new Panel();
                          subPanel.setLayout(new
                        FlowLayout(FlowLayout.LEFT, 0, 0));
                          subPanel.add(statusBar);
                          
                          // Size shared by the small strip icons; the list and room buttons below
                          // use their own fixed sizes.
                          int iconWidth = 22;
        int iconHeight = 22;
        
        // All images load relative to the applet's document base. If a URL is malformed, the stack
        // trace prints and every button after it in this block is left null.
        try {
            exitButton = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "exit.gif")), null, messages.getString("MainBtnLblExit"), false, iconWidth, iconHeight);
            whoWhereButton =new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "whowhere.gif")), null, messages.getString("MainBtnLblWhoWhere"), false, iconWidth, iconHeight);
            websiteButton = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "website.gif")), null, messages.getString("MainBtnLblWebsite"), false, iconWidth, iconHeight);
            helpButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "help.gif")), null, "Help", false, iconWidth, iconHeight);
            clearTextButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "clear.gif")), null, messages.getString("MainBtnLblClear"), false, iconWidth, iconHeight);
            optionsButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "options.gif")), null, messages.getString("MainBtnLblOptions"), false, iconWidth, iconHeight);
             pmIgnoreButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "pmignore.gif")), null, messages.getString("MainBtnLblPMIgnore"), false, iconWidth, iconHeight);
              silenceButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "silence.gif")), null, messages.getString("MainBtnLblSilence"), false, iconWidth, iconHeight);
             
              // The Users and Rooms switches are 45 by 25, and the four side action buttons below
              // are 40 by 28.
              usersButton = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(),"users.gif")), null, messages.getString("MainBtnLblUSERS"), false, 45, 25);
              roomsButton = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "rooms.gif")), null, messages.getString("MainBtnLblROOMS"), false, 45, 25);
                infoUserButton = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "infouser.gif")), null, messages.getString("MainBtnLblInfoU"), false, 40, 28);
               joinRoomButton = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "joinroom.gif")), null, messages.getString("MainBtnLblJoinR"), false, 40, 28);
              privateButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "private.gif")), null, messages.getString("MainBtnLblPriv"), false, 40, 28);
              infoRoomButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "inforoom.gif")), null, messages.getString("MainBtnLblInfoR"), false, 40, 28);
              
                   // Only this button passes true as the fourth argument, and handleEvent reads
                   // its pressed state so that auto scrolling is off while it is pressed.
                   autoScrollButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "autoscroll.gif")), null, messages.getString("MainBtnLblAutoScroll"), true, 22, 22);
                           
                    // Created only when showsExtras is set. Unlike the others, it passes a bundle
                    // string as its second argument where the rest pass null.
                    if (showsExtras)       newRoomButton  = new ImageButton( applet.getImage(new URL(applet.getDocumentBase(), "newroom.gif")), messages.getString("MainBtnNewRoom"), messages.getString("MainLblNewRoom"), false, 67, 22 );
        }
        catch (MalformedURLException error) {
            error.printStackTrace();
           
        }
        


                   // The label names the opposite of the current state: Float while embedded,
                   // Embed while in a separate window. handleEvent swaps it, using literal English
                   // text, on each press.
                   if (applet.embedded) {
                             floatButton = new Button(messages.getString("MainBtnLblFloat"));
                             floatButton.setFont(new Font(applet.fontName, Font.PLAIN, 12));
                             floatButton.setForeground(Color.black);
                   }
                   else {         floatButton = new Button( messages.getString("MainBtnLblEmbed"));
                            floatButton.setFont(new Font(applet.fontName, Font.PLAIN, 12));
                             floatButton.setForeground(Color.black);
                   }
                    exitButton.setBorderless(true);
                    whoWhereButton.setBorderless(true);
                     websiteButton.setBorderless(true);
                     helpButton.setBorderless(true);
                    clearTextButton.setBorderless(true);
                    optionsButton.setBorderless(true);
                     autoScrollButton.setBorderless(true);
                     pmIgnoreButton.setBorderless(true);
                     silenceButton.setBorderless(true);
                    if (showsExtras) { 
                            newRoomButton.setBorderless(true);
                            newRoomButton.setFont(new Font(applet.fontName, Font.PLAIN, 12));
                        }
             // The panel starts in names mode, so the room-only buttons begin disabled;
             // switchToNameList and switchToChannelList flip these four buttons between the two
             // modes.
             joinRoomButton.disable();
                  infoRoomButton.disable();
                  Label blankLabel =  new Label(" ");
                
                // A grid column with the banner in row 0 and the user list panel in row 1, each
                // centred with a 3-pixel left inset and no stretching.
                Panel usersPanel = new Panel();
                 if (userList == null) {
            userList = new UserListPanel(applet);
            userList.applyColors();
        }
                    
                usersPanel.setLayout(new GridBagLayout());
                       
                        // Strip order: the general buttons first, then a blank spacer, then
                        // silence, PM-ignore and auto scroll, then the optional new-room button
                        // and the float button last.
                        iconStrip.addComponent(exitButton);
                        iconStrip.addComponent(websiteButton);
                        iconStrip.addComponent(clearTextButton);
                        iconStrip.addComponent(whoWhereButton);
                        iconStrip.addComponent(websiteButton);
                        iconStrip.addComponent(optionsButton);
                        iconStrip.addComponent(helpButton);
                       iconStrip.addComponent(blankLabel);
                         iconStrip.addComponent(silenceButton);
                           iconStrip.addComponent(pmIgnoreButton);
                           iconStrip.addComponent(autoScrollButton);
                          if (showsExtras) { 
                              iconStrip.addComponent(newRoomButton);
                          }
                          iconStrip.addComponent(floatButton);

        // The canvas is kept both locally and in the banner field, so later code can control the
        // same slideshow.
        SlideShowCanvas slideshow = banner = new SlideShowCanvas();
        // Sizes the canvas to the banner width and height worked out from bannersize.
        slideshow.reshape(0, 0, width, height);
        slideshow.setBackdropColor(applet.bgColor);
        slideshow.setApplet(applet);
         usersPanel.add(slideshow, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 3, 0, 0), 0, 0));
                 usersPanel.add(userList, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 3, 0, 0), 0, 0));
                    
                     // Top block of the main area: the banner and user list in the centre, with
                     // the icon strip underneath.
                     Container stripPanel = new HintPanel();
                      stripPanel.setLayout(new BorderLayout(0, 0));
                    stripPanel.add("Center", usersPanel);
                       stripPanel.add("South", iconStrip);

		slideshow.show();

		// loadSlides reads the slideN parameters and adds each slide to the canvas before start is
		// called.
		loadSlides(slideshow, delay);

		slideshow.start();

                // Main area: banner and icons on top, the chat display filling the centre, and the
                // two input rows at the bottom.
                mainPanel.add("North", stripPanel);
                mainPanel.add("Center", displayScroll);
	   
	 
                mainPanel.add("South", lineOneSupport);


                Panel bottomPanel = new Panel();
                bottomPanel.setBackground(applet.bgColor);
         bottomPanel.setLayout(new BorderLayout());
         
         Panel midPanel = new Panel();
                midPanel.setBackground(applet.bgColor);
         midPanel.setLayout(new BorderLayout(1, 1));
                                                         
          Panel topPanel = new Panel();
                topPanel.setBackground(applet.bgColor);
                 topPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
          topPanel.add(joinRoomButton);
         topPanel.add(infoRoomButton);
          
          topPanel.add(infoUserButton);
          topPanel.add(privateButton);
         // The Users and Rooms buttons switch what the side list shows; the status bar sits
         // beneath them.
         bottomPanel.add("West", usersButton);
         bottomPanel.add("East", roomsButton);
         bottomPanel.add("South", statusBar); 
          midPanel.add("Center", secondaryScroll);
   
          
          Panel originPanel = new Panel();
                    originPanel.setLayout(new BorderLayout(0, 0));
                     
                    
                    originPanel.add("Center", mainPanel);
         
       // Side column: room and user action buttons on top, the users or rooms list in the middle,
       // and the list switches plus the status bar at the bottom.
       Container lowerPanel = new HintPanel();
       lowerPanel.setLayout(new BorderLayout(0, 1));
       
       lowerPanel.add("South", bottomPanel);
        lowerPanel.add("Center", midPanel);
        lowerPanel.add("North", topPanel);
      
         
          
 
          // The chat area takes the centre of this panel and the side column sits to its east,
          // with 1-pixel gaps.
          setLayout(new BorderLayout(1, 1));
          add("Center", originPanel);
          
          add("East", lowerPanel);

          inputField.setBackground(Color.white);                     
          inputField.setForeground(Color.black);                     
          
          inputField.requestFocus();

              // When client debugging is on, each construction flips this shared static flag, so
              // its value tracks whether an odd or even number of panels have been built.
              if (Client.debugEnabled) initialized = !initialized;
    };
    
 static boolean initialized;
 
   /**
    * Reads the applet parameters slide1, slide2 and so on until the first one that is missing.
    * Each holds up to four comma-separated parts: image, link, caption and an integer. For
    * "a.gif,page.html,Hi,2", the image URL comes from baseUrl with a decoded prefix before a.gif,
    * the link from baseUrl and page.html, the caption is Hi and the number is 2.
    */
   void loadSlides(SlideShowCanvas canvas, int delay) {
            try {
                int index = 0;
                     
                while (true) {
                    String entry = client.getParameter("slide" + (index + 1));
                    if (entry == null) break;

                    URL imageSource = null;
                    URL linkTarget = null;
                    String caption = null;
                    int intValue = -1;

                    StringTokenizer parts = new StringTokenizer(entry, ",");

                    if (parts.hasMoreTokens()) {
                        String source = parts.nextToken();
                        // A bad image URL only prints the error and leaves imageSource null; the
                        // slide is still added.
                        try {
                            imageSource = new URL(baseUrl,decode("") + source);
                        }
                        catch (Exception error) {
                            System.out.println(error.toString());
                        }
                    }

                    // The link part is optional: without it, linkTarget stays null, and a
                    // malformed link is printed and also left null.
                    try {
                        linkTarget =  parts.hasMoreTokens()
                                ? new URL(baseUrl, parts.nextToken())
                                : null;
                    }
                    catch (Exception error) {
                        System.out.println(error.toString());
                    }

                    if (parts.hasMoreTokens()) {
                        caption = parts.nextToken();
                    }

                    // The fourth part must be an integer. A NumberFormatException jumps to the
                    // outer catch, which ends the loop, so this slide and every later one are
                    // skipped.
                    if (parts.hasMoreTokens()) {
                        String param = parts.nextToken();
                        intValue = Integer.parseInt(param);
                    }

                    // Missing parts keep their defaults, so "b.gif" alone adds a slide with no
                    // link, no caption and the number -1.
                    canvas.addSlide(imageSource, linkTarget, delay, caption, intValue);
                    index++;
                };
            }
            catch (Exception error) {
                System.out.println(error.toString());
            }
        }
		
                /**
                 * Old-style AWT action callback for quick text, strip toggles, the options dialog,
                 * PM-ignore and nick colour. Every path returns true. Because this class overrides
                 * handleEvent, action events reach this method only through the super.handleEvent
                 * call at the end of handleEvent.
                 */
                public boolean action(Event event, Object object) {
                    if (event.target == quickChoice) {

                        String quickText = quickChoice.getSelectedItem();

                        // Choosing the placeholder itself does nothing. Any phrase replaces the
                        // input text, puts the caret at its end and returns focus, so the user can
                        // edit it before pressing Enter.
                        if (!quickText.equals("Quick text")) {
                            quickChoice.select("Quick text");
                            inputField.setText(quickText);
                            inputField.setCaretPosition(quickText.length());
                            inputField.requestFocus();
                        }
                        return true;
                    }
                    else if (event.target instanceof CollapsiblePanel) {
                        // A toggle of the icon strip changes its size, so invalidate followed by
                        // validate makes mainPanel apply the new layout.
                        mainPanel.invalidate();
                        mainPanel.validate();
                        return true;
                    }
                    else if (event.target == optionsButton) {
                        // The dialog is created modal with a fresh, unshown Frame as its owner, so
                        // show blocks until the dialog closes, and the fields read afterwards hold
                        // the user's choices.
                        Frame localFrame = new Frame();
                        FontDialog fontDialog;
                        fontDialog = new FontDialog(localFrame, true, client, client.showNotices, displayArea.fontSize, displayArea.fontName, windowMode);

                        fontDialog.serverMessages = client.showNotices;
                        
                        fontDialog.show();

                         // Copies the dialog's server-message toggle back to the client, whether
                         // or not a font was chosen.
                         client.showNotices = fontDialog.serverMessages;

                        // The new size and name are applied only when the dialog leaves a font. A
                        // size item that is not a number falls back to 14.
                        if (fontDialog.font != null) {
                            int oldFontSize = fontSize;
                            Font oldFont = displayArea.currentFont();
                            String newFontName = fontDialog.fontChoice.getSelectedItem();
                            try {
                            	 fontSize = Integer.parseInt(fontDialog.sizeChoice.getSelectedItem());
                            }
                            catch (NumberFormatException error) {
                            	 fontSize = 14;
                            }
                            // setFont runs when the size changed or when the dialog's font is a
                            // different object from the display's current one; the fonts are
                            // compared by reference, not with equals.
                            if ((fontSize != oldFontSize) ||     (oldFont != fontDialog.font)) {
                                displayArea.setFont(fontSize, newFontName);
                            }
                        }
                        
                        inputField.requestFocus();
                    }  
                    else if (event.target == pmIgnoreButton) {
                        // The button is disabled before the dialog opens, and nothing in this
                        // class enables it again. The dialog receives this panel, both name lists,
                        // the nickname and the window mode.
                        pmIgnoreButton.setEnabled(false);
                        pmIgnoreDialog = new SelectionDialog(this, client, ignoredNames, notIgnoredNames, client.nickname, true, windowMode);
                        return true;
                       
                    } 
                   
                    // Each named colour clears the hidden echo field, returns focus to the input
                    // and stores its RGB triple in nickColor; for example, Orange gives
                    // "{255,128,0}". An item that matches no name leaves nickColor unchanged.
                    if (event.target == nickColorChoice) {

                        String choiceText = nickColorChoice.getSelectedItem();

                        if (choiceText.equals("Black")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{0,0,0}";
                        }
                        if (choiceText.equals("Gray")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{128,128,128}";
                        }
                        if (choiceText.equals("Maroon")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{128,0,0}";
                        }
                        if (choiceText.equals("Red")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{255,0,0}";
                        }
                        if (choiceText.equals("Purple")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{128,0,128}";
                        }
                        if (choiceText.equals("Fuchsia")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{255,0,255}";
                        }
                        if (choiceText.equals("Green")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{0,128,0}";
                        }
                        if (choiceText.equals("Lime")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{0,200,0}";
                        }
                        if (choiceText.equals("Olive")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{128,128,0}";
                        }
                        if (choiceText.equals("Navy")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{0,0,128}";
                        }
                        if (choiceText.equals("Blue")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{0,0,255}";
                        }
                        if (choiceText.equals("Teal")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{0,128,128}";
                        }
                        if (choiceText.equals("Aqua")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{0,192,192}";
                        }
                        if (choiceText.equals("Orange")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{255,128,0}";
                        }
                        if (choiceText.equals("Brown")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{139,69,19}";
                        }
                        if (choiceText.equals("Pink")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{255,105,180}";
                        }
                        if (choiceText.equals("Gold")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            nickColor = "{218,165,32}";
                        }
                        // Custom colour opens the picker and then tries to reselect the menu by
                        // the label NickColor.
                        if (choiceText.equals("Custom...")) {
                            pickColor();
                            nickColorChoice.select("NickColor");
                        }
                        return true;
                    }

                    return true;
                }

                /**
                 * Opens a modal colour picker preset to the last custom colour and, when a colour
                 * is chosen, stores it both as the remembered red, green and blue and as
                 * nickColor.
                 */
                public    void pickColor() {
        String saveColor = "";
         
                    Frame frame = new Frame();
                    ColorPickerDialog colorDialog;
                         
                         
                     colorDialog = new ColorPickerDialog(frame, true,  windowMode);
                            
                            // The sliders, preview and value labels all start from the remembered
                            // red, green and blue, which are 0, 0, 0 on first use.
                            colorDialog.redSlider.setValue(red);
                           colorDialog.greenSlider.setValue(green);
                         colorDialog.blueSlider.setValue(blue);
                         colorDialog.colorPreview.setBackground(
                         new Color(red, green, blue));
                         
                         colorDialog.redValueLabel.setText(red + "" );
                        colorDialog.greenValueLabel.setText(green + "" );
                        colorDialog.blueValueLabel.setText(blue + "" );
                        
			colorDialog.show();
                        
                        
                            // A null selectedColor leaves red, green, blue and nickColor
                            // untouched. Otherwise the slider values become both the remembered
                            // RGB and nickColor; for example, 10, 20 and 30 give "{10,20,30}".
                            if (colorDialog.selectedColor != null) {
                                red = colorDialog.redSlider.getValue();
                                green = colorDialog.greenSlider.getValue();
                                blue = colorDialog.blueSlider.getValue();
                                 
                                 saveColor = "{" + colorDialog.redSlider.getValue() +  "," +  colorDialog.greenSlider.getValue() + "," + colorDialog.blueSlider.getValue() + "}";
                                 echoField.setText(saveColor);
                                nickColor = saveColor;
                                 
                            }
                        
                        
                    inputField.requestFocus();
                   
    }   


      
    /**
     * Runs before action. Each action-event test is a separate if, and most handlers don't return,
     * so control falls through to super.handleEvent, which in AWT passes action events on to
     * action. Only the float button, the exit button and the custom ids 10015 and 10030 return
     * true and stop there.
     */
    public boolean handleEvent(Event event) {

            // Enter in the input field sends its text; event.arg carries that text into sendInput.
            if (event.id == Event.ACTION_EVENT && event.target == inputField ) {
                sendInput(event);
            }
       
            if (event.id == Event.ACTION_EVENT && event.target == actionsChoice ) {
                      sendAction(event);
            }
           // The Users and Rooms buttons rebuild the side list from names or rooms and swap which
           // action buttons are enabled.
           if (event.id == Event.ACTION_EVENT && event.target == usersButton) {
                   switchToNameList();   
                   
            }
             if (event.id == Event.ACTION_EVENT && event.target == roomsButton) {
                   switchToChannelList(event.target);   
            }
                if (event.id == Event.ACTION_EVENT && event.target == infoRoomButton) {
                    showRoomInfo(event.target);
            }
                    if (event.id == Event.ACTION_EVENT && event.target == silenceButton) {    
                        openSilenceDialog(event.target);
            }
                      if (event.id == Event.ACTION_EVENT && event.target == infoUserButton) {
                        showUserInfo(event.target);  
            }
                       if (event.id == Event.ACTION_EVENT && event.target == joinRoomButton) {
              joinRoom(event.target); 
            }
                    if (event.id == Event.ACTION_EVENT && event.target == websiteButton) {
                        openWebsite(event.target);            // open the website
            }
                if (event.id == Event.ACTION_EVENT && event.target == helpButton) {
                    showHelp(event.target);                        
            }
                    if (event.id == Event.ACTION_EVENT && event.target == clearTextButton) {
                         clearDisplay(event);           
            }
                    if (event.id == Event.ACTION_EVENT && event.target == whoWhereButton) {
                    askWhoWhere(event);       
            }
                    if (event.id == Event.ACTION_EVENT && event.target == messageColorChoice) {
                      // The message colour menu updates level, which is attached to each later
                      // chat line.
                      handleLevelChange(event);    
            }
                        if (event.id == Event.ACTION_EVENT && event.target == privateButton) {
                     // The two-argument call resolves to the openPrivateChat(Object, boolean)
                     // overload, because an Event is an Object; the one-argument version is the
                     // action flood check.
                     openPrivateChat(event, true);          
            }
                         // When showsExtras is false, newRoomButton is null, and no real event
                         // target equals null, so this test never fires.
                         if (event.id == Event.ACTION_EVENT && event.target == newRoomButton) {
                    openNewRoomDialog(event);             
		}
                    if (event.id == Event.ACTION_EVENT && event.target == autoScrollButton) {
                    // Auto scroll is on while the toggle is not pressed.
                    displayArea.autoScroll = !autoScrollButton.pressed;
            }
    // Toggles between embedded and a separate window. Leaving embedded mode creates the chat
    // window, entering it restores the applet layout, and the label then names the next move.
    if (event.id == Event.ACTION_EVENT && event.target == floatButton) {
          if (client.embedded) {
		   
                            client.embedded = false;
                           client.createChatWindow(); 
                           floatButton.setLabel("Embed");
                   
                                   
                  }
              else if (!client.embedded) {
        		    client.embedded = true;  
                            client.restoreLayout();    
                            floatButton.setLabel("Float");
                                              
 
                  }
               return true;
               
            
 	} 

	// Custom event 10015 re-embeds the panel only when it is currently floating; when it is
	// already embedded, the event is just consumed.
	if (event.id == 10015) {
             if (!client.embedded) {
        		    client.embedded = true;  
                            client.restoreLayout();    
                            floatButton.setLabel("Float");
                            return true;
                  }
                else return true;
        }
	// Custom event 10030, posted by the flood checks, disconnects. When embedded, this panel is
	// hidden first; when floating, the chat window is hidden and disposed first.
	if (event.id == 10030) {
		    if (client.embedded)  {
                            hide();
                            client.disconnect(decode(""));
                             return true;
                    }
                    else if (!client.embedded) {
                             client.chatWindow.hide();
                            client.chatWindow.dispose();
                            client.disconnect(decode(""));
                             return true;
                    }
		return true;
	}
         // The exit button waits 200 ms and then disconnects. An interrupted sleep is ignored, so
         // the disconnect still runs, and a floating window is hidden and disposed first.
         if (event.id == Event.ACTION_EVENT && event.target == exitButton) {
                if (client.embedded) {
                    try {
                        Thread.sleep(200);
                    }
                    catch (Exception e) {
                        
                    }
                    client.disconnect(decode(""));
                    
                    return true;
                        
                  }
                  else if (!client.embedded) {
                        try {
                        Thread.sleep(200);
                         }
                        catch (Exception e) {
                        
                    }
                  
                    client.chatWindow.hide();
                    client.chatWindow.dispose();
                    client.disconnect(decode(""));
                   
                    return true;

                }
                return true;
        
 }
     
     
        return super.handleEvent(event);
	    }
        
        
    /**
     * Allows /userlist once every 30 seconds. With lastMenuTime at 100000 ms, a request at 125000
     * is refused because 100000 is not below 95000, while one at 131000 passes because 100000 <
     * 101000.
     */
    private void askWhoWhere(Event e) {
 

            if (lastMenuTime < System.currentTimeMillis() - 30000) {
              client.sendMessage("/userlist");
              lastMenuTime = System.currentTimeMillis();
              inputField.requestFocus();
              
            }
                    
            else
                {
                    displayText("*** Please wait: Who,Where? may be asked once in 30 seconds.");
                    inputField.requestFocus();
                }
            
    }
    
     /**
      * Maps the chosen menu text to a level from 0 to 9. Text that matches none of these entries
      * leaves level as it was.
      */
     private void handleLevelChange(Event e) {
         
         String chatLevel = messageColorChoice.getSelectedItem();
         if (chatLevel.equals(messages.getString("MainChoiceMessColor"))) level = 0;
           if (chatLevel.equals("Red")) level = 1;  
           if (chatLevel.equals("Green")) level = 2;  
           if (chatLevel.equals("Blue")) level = 3;  
           if (chatLevel.equals("Magenta")) level = 4;  
           if (chatLevel.equals("Teal")) level = 5;  
           if (chatLevel.equals("Orange")) level = 6;  
           if (chatLevel.equals("Gray")) level = 7;  
           if (chatLevel.equals("Brown")) level = 8;  
           if (chatLevel.equals("Navy")) level = 9;  
            
                inputField.requestFocus();
    }
    
    
    
   /**
    * Any earlier new-room dialog is hidden and disposed first, so only one exists at a time.
    */
   private void openNewRoomDialog(Event e) { 
                if (newRoomDialog != null) {
                    newRoomDialog.hide();
                    newRoomDialog.dispose();
                }
               
                newRoomDialog = new NameDialog(client, windowMode);
   }
                
     private void clearDisplay(Event e) { 
        
                displayArea.clear();
                inputField.requestFocus();
   }
    
    
     // disconnects after three commands within two seconds of each other
     private void openPrivateChat(Event e) { 
              
              // Takes calls at 0, 1500 and 2800 ms as an example: the second raises refreshCount
              // to 1, and the third raises it to 2, which sends the notice and posts event 10030.
              // A gap of 2000 ms or more resets the count to 0.
              if (System.currentTimeMillis() - lastRefreshTime < 2000) {
            refreshCount++;
        }
        else refreshCount = 0;
        if (refreshCount >= 2) {
              client.sendMessage("/me was disconnected for flooding");
                postEvent( new Event(this, 10030, null));     
              
        }  
            
           lastRefreshTime = System.currentTimeMillis();
			
   }

     /**
      * Runs only while the client is connected and ready. It applies the action flood check first,
      * then sends the selected action's ActionTXT text as a /me line, even on the call that trips
      * the check, and resets the menu to its header.
      */
     private void sendAction(Event e) {
                    if (client.connected && client.ready) {
                        openPrivateChat(e);
                        int index = actionsChoice.getSelectedIndex();
                        Integer.parseInt(messages.getString("NummerActions"));
                        client.sendMessage("/me " + messages.getString("ActionTXT" + index));
                        actionsChoice.select(messages.getString("MainChoiceActions"));
                        inputField.requestFocus();
                    }
    }
     
     /**
      * Builds and sends one chat line from the input field, with the emotion prefix, nick colour
      * and level, after the flood check.
      */
     private void sendInput(Event event) {
                    String text = (String) event.arg;
                    String text2 = "";
                    int index = emotionChoice.getSelectedIndex();
                    // Index 0 is the emotion header and adds nothing. Any other index i wraps
                    // EmotionTXTi in parentheses followed by a space.
                    if (index == 0) {
                        text2 = "";
                    }
                    else {
                        text2 = "(" + messages.getString("EmotionTXT" + index) + ") ";
                    }
  
                   
                    // With sends at 0, 800 and 1500 ms, the count reaches 2 on the third send, and
                    // the user is disconnected instead of the text being sent. A pause of more
                    // than 1000 ms resets the count to 0.
                    if (System.currentTimeMillis() - lastSendTime <= 1000) rapidSendCount++;
                             else rapidSendCount = 0;
                    if (rapidSendCount >= 2) {
                        client.sendMessage("/me was disconnected for flooding");
                        postEvent( new Event(this, 10030, null));
                    }
                    else {
                        // Text is cut to 255 characters first. Then anything shorter than 2
                        // characters is dropped without clearing the field or updating
                        // lastSendTime.
                        if (text.length() > 255) text = text.substring(0, 255);
                    if (text.length() < 2) return;
                    // Slash commands go out exactly as typed, without colour, emotion or level.
                    if (text.startsWith("/")) client.sendMessage(text);
                    else {
                        // With nickColor "{0,0,255}", text "hello" and level 2, the line is
                        // "{0,0,255}", then the emotion prefix passed through
                        // TextHelper.formatText, then "hello~2". The trailing "~N" matches what
                        // displayText reads as a colour level.
                        client.sendMessage("" + nickColor + TextHelper.formatText(text2, windowMode) + "" + text + "~" + level);
                        emotionChoice.select(0);
                    }
                    inputField.setText("");
                    }
                    lastSendTime = System.currentTimeMillis();
    }
                   
    /**
     * substring(9) drops the 9-character "[user]   " tag, so the line "[user]   guest1" yields
     * "guest1", which is sent with command 260. Nothing is sent when no line is selected.
     */
    public void showUserInfo(Object target) {
        
        String user = secondaryDisplay.selectedName();
        if (user == null || user.equals("")) return;

        user = user.substring(9);
       
         client.sendCommand(260, user);
       }
	
        /**
         * Any earlier help window is disposed before a new MessageFrame opens with the current
         * footer and greeting.
         */
        public void showHelp(Object target) {
                    if (helpWindow != null) helpWindow.dispose();
                    helpWindow = new MessageFrame(decode(""), footer, greeting);
        }
        
         /**
          * Opens help.html from the applet's code base in a new browser window through the
          * "_blank" target. A malformed URL is ignored.
          */
         public void openWebsite(Object target) {
		 try {
             
                 URL url = new URL(client.getCodeBase() + "help.html");
                 client.getAppletContext().showDocument(url, "_blank");
             
         }
         catch (MalformedURLException e) {
             
         }
              
        }
        
        /**
         * Disconnects through the client without touching the windows or the embedded state.
         */
        public void logout(Object target) {
                client.disconnect(decode(""));
               
                 
        }
        
        
        /**
         * Same pattern as PM-ignore: the button is disabled, and the dialog gets this panel, the
         * silenced and not-silenced lists, and false where PM-ignore passes true.
         */
        public void openSilenceDialog(Object target) {
             silenceButton.setEnabled(false);
             silenceDialog = new SelectionDialog(this, client, silencedNames, notSilencedNames, client.nickname, false, windowMode);  
         
        }  
        
        /**
         * Looks up the selected room's Notice by name. If none matches, privateRoom stays false
         * and the join goes ahead as for an open room. Open rooms are joined with "/join name -"
         * and the side list switches back to users. Private rooms open an InputDialog instead,
         * replacing any earlier one.
         */
        public void joinRoom(Object target) {
        	String user = secondaryDisplay.selectedName();
                
        	boolean privateRoom = false;
                if (user == null || user.equals("")) return;

                user = user.substring(9);
               

                for (int h = 0; h < rooms.size(); h++) {
                    if (((Notice) rooms.elementAt(h)).getName().equals(user))
                        privateRoom = ((Notice) rooms.elementAt(h)).isPrivate();
                }

                if (!privateRoom) {
                    client.sendMessage("/join " + user +     " -");
                    switchToNameList();
                    inputField.requestFocus();
                    return;
                }

        	 if (passwordDialog != null) {
                    passwordDialog.hide();
                    passwordDialog.dispose();
        	 }
                  passwordDialog =  new InputDialog(client, user, windowMode);
        }

   /**
    * Opens a private chat with the selected user; selecting your own nickname does nothing. If a
    * message window is already open, focus=true retargets its recipient and the window is focused;
    * otherwise a new MessageDialog is made and messageOpen is set.
    */
   public void openPrivateChat(Object target, boolean focus) {
		String user = secondaryDisplay.selectedName();

		if (user == null || user.equals("")) return;

		user = user.substring(9);

		if (user.equals(client.nickname)) return;
		
		if (messageOpen) {
			if (focus) messageWindow.recipientField.setText(user);
			messageWindow.requestFocus();
		}
		else {
			messageWindow = new MessageDialog(client, user, true, windowMode);
                        messageOpen = true;
			messageWindow.requestFocus();
			
		}
	}
        
        /**
         * Same as the selection-based version, but takes the name directly and also empties the
         * message field. When a window is already open and focus is false, nothing changes.
         */
        public void openPrivateChatWith(String user, boolean focus) {
		
		if (user == null || user.equals(client.nickname) || user.equals("")) return;
		
		if (messageOpen) {
			if (focus) {
                            messageWindow.recipientField.setText(user);
                            messageWindow.requestFocus();
                            messageWindow.messageField.setText("");
                        }
		}
		else {
			messageWindow = new MessageDialog(client, user, true, windowMode);
                        messageOpen = true;
			messageWindow.requestFocus();
			messageWindow.messageField.setText("");
		}
	}
        
         /**
          * The "[open]   " and "[private]" tags are both 9 characters, so substring(9) leaves the
          * bare room name, which is sent with command 330.
          */
         public void showRoomInfo(Object target) {
        	String user = secondaryDisplay.selectedName();
        	if (user == null || user.equals("")) return;
                user = user.substring(9);
        	client.sendCommand(330, user);
        }
         
         
	/**
	 * Rebuilds the side list from names with the "[user]   " tag, so line i again matches element
	 * i, and enables only the user buttons.
	 */
	public void switchToNameList() {
		listMode = 1; // names list
		secondaryDisplay.clear();
		for (int h = 0; h < names.size(); h++) {
			secondaryDisplay.appendText("[user]   " + names.elementAt(h), -1, 0);
		}
                joinRoomButton.disable();
                infoRoomButton.disable();
                infoUserButton.enable();
                privateButton.enable();
         }
	
	/**
	 * Rebuilds the side list from rooms, tagging each line by its Notice's private flag, and
	 * enables only the room buttons.
	 */
	public void switchToChannelList(Object target) {
		listMode = 0; // rooms list
		secondaryDisplay.clear();
		for (int j = 0; j < rooms.size(); j++) {
                
                    if (((Notice) rooms.elementAt(j)).isPrivate()) 
                        	secondaryDisplay.appendText("[private]" + ((Notice) rooms.elementAt(j)).getName(), -1, 0);
                    else {
                        secondaryDisplay.appendText("[open]   " +  ((Notice) rooms.elementAt(j)).getName(), -1, 0);
                    }
                }
                   infoUserButton.disable();
                privateButton.disable();
                joinRoomButton.enable();
                infoRoomButton.enable();
         }
	
	 /**
	  * Prints client message 12 after the "*** " notice marker.
	  */
	 void printWelcome() {
		printLine("*** " + client.messages.elementAt(12) );
	}
	
	 /**
	  * Prints the line with a decoded prefix, then empties the side list.
	  */
	 void printAndClear(String line) {
		printLine(decode("") + line);
		clearOutput();
	}
        
        
        
    void sendRaw(String line)  {
		client.sendMessage(line);
	}
    
    /**
     * Empties the side list only; the names and rooms vectors are left intact.
     */
    void clearOutput() {
		secondaryDisplay.clear();
	}
    
     /**
      * Adds a nickname once. A duplicate returns before anything else, so it neither updates the
      * count nor prints a notice. The side line is added only in names mode, and the join notice
      * is printed only when announce and client.showNotices are both true.
      */
     void addName(String nickname, boolean announce) {
		Enumeration e = names.elements();
		while (e.hasMoreElements()) {
			if (e.nextElement().equals(nickname)) return;
		}
		names.addElement(nickname);
		if (listMode == 1) { // names list
				secondaryDisplay.appendText("[user]   " + nickname, -1, 0);
                }
		// After each real addition, the status bar's second line shows the new count as text, for
		// example "5".
		statusBar.setSecondLine("" + names.size());
		if (announce && client.showNotices)
			printLine("*** " + TextHelper.formatText(nickname, windowMode) + " "
			                      + client.messages.elementAt(3) ); 
    
		// record names that are neither seen nor ignored yet
                      for (int h = 0; h < notIgnoredNames.size(); h++) {
			// These two scans return early, so the nickname reaches notIgnoredNames and
			// notSilencedNames only if it is in neither notIgnoredNames nor ignoredNames.
			if (nickname.equals(notIgnoredNames.elementAt(h))) return;
		}
                      for (int g = 0; g < ignoredNames.size(); g++) {
			if (nickname.equals(ignoredNames.elementAt(g))) return;
		}
		notIgnoredNames.addElement(nickname);
		notSilencedNames.addElement(nickname);
	}
     
     
      /**
       * In names mode, the old line is removed at its index first. If oldname is then found, it is
       * replaced in names, h is passed to appendText where other calls pass -1, and a rename
       * notice is printed. An unknown oldname changes nothing and prints nothing.
       */
      void renameName(String oldname, String newname) {
		
		if (listMode == 1) { // names list
				int j = names.indexOf(oldname);
				if (j >= 0) // object is in the list
						secondaryDisplay.removeLine(j); // remove it
		}                   

		for (int h = 0; h < names.size(); h++) { // then find the old name
			if (names.elementAt(h).equals(oldname)) {   
				names.setElementAt(newname, h); // new
				if (listMode == 1) secondaryDisplay.appendText("[user]   " + newname, h, 0); // in the place of the old line
				printLine("*** " + oldname + " "
				                     + client.messages.elementAt(6)  + " " + newname);
				break;
			}
		}
	}
      
      /**
       * The display line is deleted before the element, so index i still points at the right line.
       * The loop breaks right after removeElement, so it stops enumerating once the Vector has
       * changed. Prints client message 4 when notices are on and updates the count.
       */
      void removeName(String nickname)  { // remove name from names vector
		if (listMode == 1) { // names list
			int i = names.indexOf(nickname);
			if (i >= 0) // object is in the vector
				secondaryDisplay.removeLine(i);
		}
		Enumeration e = names.elements();
		while (e.hasMoreElements()) {
			if (!e.nextElement().equals(nickname)) continue;
				names.removeElement(nickname); // delete if found
				if (client.showNotices)
					printLine("*** " + nickname + " "
					                      + client.messages.elementAt(4) );
				break;                        
			}
		statusBar.setSecondLine("" + names.size());
	}
      
      // removes a name without a notice
      void pruneNames(String nickname)  { // remove name from names vector
		if (listMode == 1) { // names list

			int i = names.indexOf(nickname);

			if (i >= 0) // object is in the vector
				secondaryDisplay.removeLine(i);
		}
		Enumeration e = names.elements();
		while (e.hasMoreElements()) {
			if (!e.nextElement().equals(nickname)) continue;
				names.removeElement(nickname); // delete if found
				break;                        
			}
		
		statusBar.setSecondLine("" + names.size());
	}
      
      /**
       * Same removal, but prints client message 5 when notices are on and leaves the status bar
       * count unchanged.
       */
      void removeNameQuietly(String nickname)  { // remove name from names vector
		if (listMode == 1) { // names list

			int i = names.indexOf(nickname);

			if (i >= 0) // object is in the vector
				secondaryDisplay.removeLine(i);
		}
		Enumeration e = names.elements();
		while (e.hasMoreElements()) {
			if (!e.nextElement().equals(nickname)) continue;
				names.removeElement(nickname); // delete if found
				if (client.showNotices)
					printLine("*** " + nickname + " "
					                      + client.messages.elementAt(5) );
				break;                        
			}
	}
      
     /**
      * Expects "name(suffix)". For "lobby(private)", i is 5, the name is "lobby" and the room is
      * private. Any other suffix, such as "(open)", makes it open, and a line with no "(" is
      * ignored.
      */
     void addEntry(String line) { // add entry to rooms vector
		boolean privateRoom = false;
		int i = line.indexOf("(");
        if (i < 0) return;
	
		for (int h = 0; h < rooms.size(); h++) {
			if (rooms.elementAt(h).equals(line.substring(0, i)))
				return; // already in list	
		}
        
		if (line.substring(i).equals("(private)")) 
                    privateRoom = true;
                        rooms.addElement(new Notice(client, line.substring(0, i), privateRoom));
                    
		// The else pairs with the inner if, so in rooms mode a private room is shown with
		// "[private]" and an open one with "[open]   ", and nothing is drawn in names mode.
		if (listMode == 0) // rooms list
			if (privateRoom)
				 secondaryDisplay.appendText("[private]" + line.substring(0, i), -1, 0);
		
		else  secondaryDisplay.appendText("[open]   " + line.substring(0, i), -1, 0);
            
		
	}
      
    /**
     * Removes the first room whose Notice name matches; in rooms mode, display line h goes too,
     * because the list shows rooms in vector order. An unknown name changes nothing.
     */
    void removeEntry(String entry)  { // remove entry from rooms vector

                for (int h = 0; h < rooms.size(); h++) {
                    if (((Notice) rooms.elementAt(h)).getName().equals(entry)) {
                       if (listMode == 0) secondaryDisplay.removeLine(h); // the list shows the rooms in order
                       rooms.removeElementAt(h);
                        break;
                    }
		}
	}
    
    /**
     * Clears the side list only in names mode, empties names, shows the nickname on the status
     * bar's first line and blanks the count line.
     */
    void resetNames(String nickname) {
		if (listMode != 0)
			secondaryDisplay.clear();
		names.removeAllElements();
		statusBar.setFirstLine(nickname);
		statusBar.setSecondLine("");
	}
	
	void printLine(String line)    {
		displayText(line);
	}
        
          /**
           * Writes to the private message window's history, converting to HTML first in mode 2.
           * messageWindow is null until a private chat has been opened, so this needs one to
           * exist.
           */
          public void appendToPanel(String text) {
         
              if (windowMode == 2) messageWindow.historyArea.append(TextHelper.formatHtml(text));
              else messageWindow.historyArea.append(text);
	 
        }
       
         	
	 /**
	  * Strips a trailing "~N" and uses N as the colour level. For example, "hello~3" shows "hello"
	  * with level 3, while "hello~x" is shown whole with level 0. Mode 1 formats with formatText,
	  * mode 2 with formatHtml, and mode 0 shows the text raw.
	  */
	 public void displayText(String string) 
	{
                // Strings under 2 characters are ignored, which also keeps the charAt(length - 2)
                // check in range.
                if (string.length() < 2) return;  
                // a trailing "~N" (N a digit) is the line's colour level
                boolean levelled = string.charAt(string.length() - 2) == '~' && Character.isDigit(string.charAt(string.length() - 1));
              
		if (windowMode == 1) {
                    if (levelled) {
                         displayArea.appendText(TextHelper.formatText(   
                                 string.substring(0, string.length() - 2), 1), -1, Integer.parseInt(string.substring(string.length() - 1)));
                    }    
                    else displayArea.appendText(TextHelper.formatText(string, 1), -1, 0);  
                    
                    
                 }
                else if (windowMode == 2) {
                    if (levelled) {
                         displayArea.appendText(TextHelper.formatHtml(   
                                 string.substring(0, string.length() - 2)), -1, Integer.parseInt(string.substring(string.length() - 1)));
                    }   
                    else displayArea.appendText(TextHelper.formatHtml(string), -1, 0);  
                 }
                else if (windowMode == 0) {
                    if (levelled) {
                         displayArea.appendText(
                                 string.substring(
                                 0, string.length() - 2), -1, Integer.parseInt(string.substring(string.length() - 1)));     
                    }    
                    else displayArea.appendText(string, -1, 0);
                    
                    
                }
	}
        
 
      /**
       * XORs each character with a five-character key that repeats by position, so position 7 uses
       * the key's third character. Applying it twice returns the original text, so the same method
       * both encodes and decodes.
       */
      private static String decode(String text) {
        char[] buf = text.toCharArray();
        for (int pos = 0, len = buf.length; pos < len; pos++) {
            buf[pos] ^= switch (pos % 5) {
                case 0 -> ':';
                case 1 -> 'C';
                case 2 -> '9';
                case 3 -> 'U';
                default -> '9';
            };
        }
        return new String(buf);
 }
     
}
