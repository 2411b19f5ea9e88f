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

class ChatPanel extends Panel 
{
    private Client client;
     Choice sectionChoice;
    int listMode;			// type of list to display
 
 public Vector entries;
  
 public Vector names;		// people currently in chat room
 public Vector ignoredNames;
 
 
 public Vector seenNames;		// names we've seen so far
 public Vector watchedNames;
 public Vector addedNames; 	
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
    public String lastText = decode("");

    public TextField echoField;

    public int level = 0;


   
    private ImageButton refreshButton;
    private ImageButton scrollUpButton;
    private ImageButton moveUpButton;
    private ImageButton moveDownButton;
    ImageButton browseButton;
    ImageButton toggleButton;
    private ImageButton removeButton;
    private ImageButton clearButton;
    private ImageButton pinButton;
       private ImageButton exitButton;
     private ImageButton settingsButton;
    
    private ImageButton copyButton;
    private ImageButton closeButton;
    private Button spareButton;
    private ImageButton historyButton;
    private ImageButton mailButton;
    private Button toggleLoginButton;
    ImageButton newWindowButton;



    // Special panel variables
    public TextDisplay displayArea;      //Main text display area
    public ScrollingPanel displayScroll;          // main scroller
    public ScrollingPanel secondaryScroll;
    public TextDisplay secondaryDisplay;

    Label statusLabel;
    Choice actionChoice;
    Choice commandChoice;
    Choice nickChoice;
    private Choice quickChoice;
     ColorPickerDialog optionsHolder;
    private long lastSendTime = 0;
    private boolean sendBlocked = false;
    private int rapidSendCount = 0;
    private long lastRefreshTime = 0;
    private boolean pendingRefresh = false;
    private int refreshCount = 0;
    private HintPanel layoutPanel;
    public boolean messageOpen = false;
    SelectionDialog addDialog;
    SelectionDialog removeDialog;
    TextField inputField;
public UserListPanel userList;
   /* Color controls*/
            
    int red = 0;
    int green = 0;
    int blue = 0;

            /* Font controls*/
             int fontSize = 12;
    private ResourceBundle messages;
    public String language;
    PanelBase mainPanel;
        Notice spareHolder;
   InputDialog userDialog;
   public String fontName = "";
   public String themeName = "";
    public String titleText = "";
    Locale locale;
    NameDialog chatDialog;
    private int windowMode;
    private long lastMenuTime = 0;
    private boolean showsExtras;
    SlideShowCanvas session;
    
        
        
         public ChatPanel(Client applet, int mode) 
	{
        
       
        windowMode = mode;
		this.client = applet;
                    if (mode == 0) language = decode("");
                    else
                    if (mode == 1) language = decode("");
                    else
                    if (mode == 2) language = decode("");
                    
                      locale = new Locale(language, "", "");
                     messages = ResourceBundle.getBundle("ChatResources", locale);
                    level = client.delay;
                    showsExtras = client.sendPing;
                    
	    listMode = 1; // names list
		entries = new Vector(8, 2);
		names = new Vector(8, 2);
                ignoredNames = new Vector(8, 2);
		seenNames = new Vector(8, 2);
		watchedNames = new Vector(8, 2);
                addedNames = new Vector(8, 2);
		setForeground(applet.fgColor);
		setBackground(applet.bgColor);

      warmColor = new Color(245, 232, 213);
        textColor = Color.black;
        coolColor = new Color(229, 247, 246);
        inkColor = Color.black;
                
              baseUrl = applet.documentUrl;

                applet.getParameter(decode(""));
               
            int delay = 10;
       String parameter = applet.getParameter("bannerdelay");
        if (parameter != null) {
            delay = Integer.parseInt(parameter);
        }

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
         displayScroll =  new ScrollingPanel
                    ( displayArea, true, true,
                    size().width - (int) (size().width * 0.4), 100, 14);
            displayArea.scroll =  displayScroll;

            sectionChoice = new Choice();
                    sectionChoice.addItem(messages.getString("MainChoiceActions"));

                    for (int i = 1; i <= Integer.parseInt(messages.getString("NummerActions")); i++)
                        sectionChoice.addItem(messages.getString("Action" + i));
                    
                    sectionChoice.setBackground(applet.bgColor);
                    sectionChoice.setForeground(applet.fgColor);
                    sectionChoice.setFont(new Font(applet.fontName, Font.PLAIN, 12));
                    
                          nickChoice = new Choice();
                    nickChoice.addItem(messages.getString("MainChoiceEmotions"));

                    for (int i = 1; i <= Integer.parseInt(messages.getString("NummerEmotions")); i++)
                        nickChoice.addItem(messages.getString("Emotion" + i));
                    
                    nickChoice.setBackground(applet.fgColor);
                    nickChoice.setForeground(applet.bgColor);
                    nickChoice.setFont(new Font(applet.fontName, Font.PLAIN, 12));

                          actionChoice = new Choice();
                    actionChoice.add(messages.getString("MainChoiceNickColor"));
                    actionChoice.add("Black");
                    actionChoice.add("Gray");
                    actionChoice.add("Maroon");
                    actionChoice.add("Red");
                    actionChoice.add("Purple");
                    actionChoice.add("Fuchsia");
                    actionChoice.add("Green");
                    actionChoice.add("Lime");
                    actionChoice.add("Olive");
                    actionChoice.add("Navy");
                    actionChoice.add("Blue");
                    actionChoice.add("Teal");
                    actionChoice.add("Aqua");
                    actionChoice.add("Orange");
                    actionChoice.add("Brown");
                    actionChoice.add("Pink");
                    actionChoice.add("Gold");
                    actionChoice.add("Custom...");
                    actionChoice.select(messages.getString("MainChoiceNickColor"));
                    actionChoice.setBackground(applet.bgColor);
                    actionChoice.setForeground(applet.fgColor);
                    actionChoice.setFont(new Font(applet.fontName, Font.PLAIN, 12));
                    
                    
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

                                              commandChoice = new Choice();
                    commandChoice.add(messages.getString("MainChoiceMessColor"));
                    commandChoice.add("Red");
                    commandChoice.add("Green");
                    commandChoice.add("Blue");
                    commandChoice.add("Magenta");
                    commandChoice.add("Teal");
                    commandChoice.add("Orange");
                    commandChoice.add("Gray");
                    commandChoice.add("Brown");
                     commandChoice.add("Navy");
                    commandChoice.setBackground(applet.bgColor);
                    commandChoice.setForeground(applet.fgColor);
                    commandChoice.setFont(new Font(applet.fontName, Font.PLAIN, 12));

                   echoField = new TextField(decode(""), 10);
                    echoField.setVisible(false);

                    Panel lineOne = new Panel();
                    lineOne.setBackground(applet.bgColor);
                    lineOne.setLayout(new        
                            FlowLayout(FlowLayout.LEFT, 0, 0));
                    lineOne.add(quickChoice);
                    lineOne.add(sectionChoice);
                    lineOne.add(commandChoice);
                    lineOne.add(actionChoice);
                    lineOne.add(echoField);            
                    lineOne.setBackground(applet.bgColor);

                    inputField = new TextField("", 30);
                     
                  
                     

                      secondaryDisplay = new TextDisplay(applet, windowMode, applet.fontName, applet.fontSize);
                     secondaryScroll =  new ScrollingPanel
                    ( secondaryDisplay, false, true, 10, 20, 10);
                          secondaryDisplay.scroll =  secondaryScroll;

                           Panel lineOneSupport = new Panel();
                          lineOneSupport.setLayout(new BorderLayout(0, 0));               

                           inputField.setBackground(             
                            Color.white);
                           Panel lineTwoSupport = new Panel();
                          lineTwoSupport.setLayout(new BorderLayout(0, 0));                     
                          lineTwoSupport.add("Center", inputField);
                          lineTwoSupport.add("East", nickChoice);
                          lineOneSupport.add("South", lineTwoSupport);
                          lineOneSupport.add("North", lineOne);
                          
                          mainPanel = new PanelBase(applet);
                          mainPanel.setLayout(new BorderLayout(0, 0));      
                            mainPanel.setBackground(applet.bgColor);
                          CollapsiblePanel iconStrip =  new CollapsiblePanel(true, 250, 25);
                          statusBar = new StatusPanel(applet, applet.nickname,  windowMode);
                          
                          Panel subPanel = new Panel();
                          subPanel.setLayout(new
                        FlowLayout(FlowLayout.LEFT, 0, 0));
                          subPanel.add(statusBar);
                          
                          int IconWidth = 22;
        int IconHeight = 22;
        
        try {
            exitButton = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "exit.gif")), null, messages.getString("MainBtnLblExit"), false, IconWidth, IconHeight);
            historyButton =new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "whowhere.gif")), null, messages.getString("MainBtnLblWhoWhere"), false, IconWidth, IconHeight);
            copyButton = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "website.gif")), null, messages.getString("MainBtnLblWebsite"), false, IconWidth, IconHeight);
            closeButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "help.gif")), null, "Help", false, IconWidth, IconHeight);
            pinButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "clear.gif")), null, messages.getString("MainBtnLblClear"), false, IconWidth, IconHeight);
            settingsButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "options.gif")), null, messages.getString("MainBtnLblOptions"), false, IconWidth, IconHeight);
             newWindowButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "pmignore.gif")), null, messages.getString("MainBtnLblPMIgnore"), false, IconWidth, IconHeight);
              browseButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "silence.gif")), null, messages.getString("MainBtnLblSilence"), false, IconWidth, IconHeight);
             
              refreshButton = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(),"users.gif")), null, messages.getString("MainBtnLblUSERS"), false, 45, 25);
              scrollUpButton = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "rooms.gif")), null, messages.getString("MainBtnLblROOMS"), false, 45, 25);
                moveUpButton = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "infouser.gif")), null, messages.getString("MainBtnLblInfoU"), false, 40, 28);
               removeButton = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "joinroom.gif")), null, messages.getString("MainBtnLblJoinR"), false, 40, 28);
              moveDownButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "private.gif")), null, messages.getString("MainBtnLblPriv"), false, 40, 28);
              clearButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "inforoom.gif")), null, messages.getString("MainBtnLblInfoR"), false, 40, 28);
              
                   toggleButton  = new ImageButton(
					applet.getImage(new URL(applet.getDocumentBase(), "autoscroll.gif")), null, messages.getString("MainBtnLblAutoScroll"), true, 22, 22);
                           
                    if (showsExtras)       mailButton  = new ImageButton( applet.getImage(new URL(applet.getDocumentBase(), "newroom.gif")), messages.getString("MainBtnNewRoom"), messages.getString("MainLblNewRoom"), false, 67, 22 );
        }
        catch (MalformedURLException error) {
            error.printStackTrace();
           
        }
        


                   if (applet.fullPage) {
                             toggleLoginButton = new Button(messages.getString("MainBtnLblFloat"));
                             toggleLoginButton.setFont(new Font(applet.fontName, 0, 12));
                             toggleLoginButton.setForeground(Color.black);
                   }
                   else {         toggleLoginButton = new Button( messages.getString("MainBtnLblEmbed"));
                            toggleLoginButton.setFont(new Font(applet.fontName, 0, 12));
                             toggleLoginButton.setForeground(Color.black);
                   }
                    exitButton.setBorderless(true);
                    historyButton.setBorderless(true);
                     copyButton.setBorderless(true);
                     closeButton.setBorderless(true);
                    pinButton.setBorderless(true);
                    settingsButton.setBorderless(true);
                     toggleButton.setBorderless(true);
                     newWindowButton.setBorderless(true);
                     browseButton.setBorderless(true);
                    if (showsExtras) { 
                            mailButton.setBorderless(true);
                            mailButton.setFont(new Font(applet.fontName, 0, 12));
                        }
             removeButton.disable();
                  clearButton.disable();
                  Label blankLabel =  new Label(" ");
                
                Panel usersPanel = new Panel();
                 if (userList == null) {
            userList = new UserListPanel(applet);
            userList.b();
        }
                    
                usersPanel.setLayout(new GridBagLayout());
                       
                        iconStrip.addComponent(exitButton);
                        iconStrip.addComponent(copyButton);
                        iconStrip.addComponent(pinButton);
                        iconStrip.addComponent(historyButton);
                        iconStrip.addComponent(copyButton);
                        iconStrip.addComponent(settingsButton);
                        iconStrip.addComponent(closeButton);
                       iconStrip.addComponent(blankLabel);
                         iconStrip.addComponent(browseButton);
                           iconStrip.addComponent(newWindowButton);
                           iconStrip.addComponent(toggleButton);
                          if (showsExtras) { 
                              iconStrip.addComponent(mailButton);
                          }
                          iconStrip.addComponent(toggleLoginButton);

        SlideShowCanvas slideshow = session = new SlideShowCanvas();
        slideshow.reshape(0, 0, width, height);
        slideshow.setBackdropColor(applet.bgColor);
        slideshow.setApplet(applet);
         usersPanel.add(slideshow, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
                    10, 0, new Insets( 0, 3, 0, 0), 0, 0));
                 usersPanel.add(userList, new GridBagConstraints( 0, 1, 1, 1, 0.0, 0.0,
                    10, 0, new Insets( 0, 3, 0, 0), 0, 0));
                    
                     Container stripPanel = new HintPanel();
                      stripPanel.setLayout(new BorderLayout(0, 0));
                    stripPanel.add("Center", usersPanel);
                       stripPanel.add("South", iconStrip);

		slideshow.show();

		loadEntries(slideshow, delay);

		slideshow.start();

                mainPanel.add("North", stripPanel);
                mainPanel.add("Center", displayScroll);
	   
	 
                mainPanel.add("South", lineOneSupport);


                PanelBase bottomPanel = new PanelBase(applet);
                bottomPanel.setBackground(applet.bgColor);
         bottomPanel.setLayout(new BorderLayout());
         
         PanelBase midPanel = new PanelBase(applet);
                midPanel.setBackground(applet.bgColor);
         midPanel.setLayout(new BorderLayout(1, 1));
                                                         
          PanelBase topPanel = new PanelBase(applet);
                topPanel.setBackground(applet.bgColor);
                 topPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
          topPanel.add(removeButton);
         topPanel.add(clearButton);
          
          topPanel.add(moveUpButton);
          topPanel.add(moveDownButton);
         bottomPanel.add("West", refreshButton);
         bottomPanel.add("East", scrollUpButton);
         bottomPanel.add("South", statusBar); 
          midPanel.add("Center", secondaryScroll);
   
          
          Panel originPanel = new Panel();
                    originPanel.setLayout(new BorderLayout(0, 0));
                     
                    
                    originPanel.add("Center", mainPanel);
         
       Container lowerPanel = new HintPanel();
       lowerPanel.setLayout(new BorderLayout(0, 1));
       
       lowerPanel.add("South", bottomPanel);
        lowerPanel.add("Center", midPanel);
        lowerPanel.add("North", topPanel);
      
         
          
 
          setLayout(new BorderLayout(1, 1));
          add("Center", originPanel);
          
          add("East", lowerPanel);

          inputField.setBackground(Color.white);                     
          inputField.setForeground(Color.black);                     
          
          inputField.requestFocus();

              if (Client.debugEnabled) initialized = !initialized;
    };
    
 static boolean initialized;
 
   void loadEntries(SlideShowCanvas canvas, int delay) {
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
                        try {
                            imageSource = new URL(baseUrl,decode("") + source);
                        }
                        catch (Exception error) {
                            System.out.println(error.toString());
                        }
                    }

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

                    if (parts.hasMoreTokens()) {
                        String param = parts.nextToken();
                        intValue = Integer.parseInt(param);
                    }

                    canvas.addSlide(imageSource, linkTarget, delay, caption, intValue);
                    index++;
                };
            }
            catch (Exception error) {
                System.out.println(error.toString());
            }
        }
		
                public boolean action(Event event, Object object) {
                    if (event.target == quickChoice) {

                        String quickText = quickChoice.getSelectedItem();

                        if (!quickText.equals("Quick text")) {
                            quickChoice.select("Quick text");
                            inputField.setText(quickText);
                            inputField.setCaretPosition(quickText.length());
                            inputField.requestFocus();
                        }
                        return true;
                    }
                    else if (event.target instanceof CollapsiblePanel) {
                        mainPanel.invalidate();
                        mainPanel.validate();
                        return true;
                    }
                    else if (event.target == settingsButton) {
                        Frame localFrame = new Frame();
                        FontDialog fontDialog;
                        fontDialog = new FontDialog(localFrame, true, client, client.showNotices, displayArea.fontSize, displayArea.fontName, windowMode);

                        fontDialog.bold = client.showNotices;
                        
                        fontDialog.show();

                         client.showNotices = fontDialog.bold;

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
                            if ((fontSize != oldFontSize) ||     (oldFont != fontDialog.font)) {
                                displayArea.setFont(fontSize, newFontName);
                            }
                        }
                        
                        inputField.requestFocus();
                    }  
                    else if (event.target == newWindowButton) {
                        newWindowButton.setEnabled(false);
                        addDialog = new SelectionDialog(this, client, ignoredNames, seenNames, client.nickname, true, windowMode);
                        return true;
                       
                    } 
                   
                    if (event.target == actionChoice) {

                        String choiceText = actionChoice.getSelectedItem();

                        if (choiceText.equals("Black")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{0,0,0}";
                        }
                        if (choiceText.equals("Gray")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{128,128,128}";
                        }
                        if (choiceText.equals("Maroon")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{128,0,0}";
                        }
                        if (choiceText.equals("Red")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{255,0,0}";
                        }
                        if (choiceText.equals("Purple")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{128,0,128}";
                        }
                        if (choiceText.equals("Fuchsia")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{255,0,255}";
                        }
                        if (choiceText.equals("Green")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{0,128,0}";
                        }
                        if (choiceText.equals("Lime")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{0,200,0}";
                        }
                        if (choiceText.equals("Olive")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{128,128,0}";
                        }
                        if (choiceText.equals("Navy")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{0,0,128}";
                        }
                        if (choiceText.equals("Blue")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{0,0,255}";
                        }
                        if (choiceText.equals("Teal")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{0,128,128}";
                        }
                        if (choiceText.equals("Aqua")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{0,192,192}";
                        }
                        if (choiceText.equals("Orange")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{255,128,0}";
                        }
                        if (choiceText.equals("Brown")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{139,69,19}";
                        }
                        if (choiceText.equals("Pink")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{255,105,180}";
                        }
                        if (choiceText.equals("Gold")) {
                            echoField.setText(" ");
                            inputField.requestFocus();
                            echoField.setText(decode(""));
                            lastText = "{218,165,32}";
                        }
                        if (choiceText.equals("Custom...")) {
                            pickColor();
                            actionChoice.select("NickColor");
                        }
                        return true;
                    }

                    return true;
                }

                public    void pickColor() {
        String saveColor = "";
         
                    Frame frame = new Frame();
                    ColorPickerDialog colorDialog;
                         
                         
                     colorDialog = new ColorPickerDialog(frame, true,  windowMode);
                            
                            colorDialog.redSlider.setValue(red);
                           colorDialog.greenSlider.setValue(green);
                         colorDialog.blueSlider.setValue(blue);
                         colorDialog.colorPreview.setBackground(
                         new Color(red, green, blue));
                         
                         colorDialog.redValueLabel.setText(red + "" );
                        colorDialog.greenValueLabel.setText(green + "" );
                        colorDialog.blueValueLabel.setText(blue + "" );
                        
			colorDialog.show();
                        
                        
                            if (colorDialog.selectedColor != null) {
                                red = colorDialog.redSlider.getValue();
                                green = colorDialog.greenSlider.getValue();
                                blue = colorDialog.blueSlider.getValue();
                                 
                                 saveColor = "{" + colorDialog.redSlider.getValue() +  "," +  colorDialog.greenSlider.getValue() + "," + colorDialog.blueSlider.getValue() + "}";
                                 echoField.setText(saveColor);
                                lastText = saveColor;
                                 
                            }
                        
                        
                    inputField.requestFocus();
                   
    }   


      
    public boolean handleEvent(Event event) {

            if (event.id == Event.ACTION_EVENT && event.target == inputField ) {
                sendInput(event);
            }
       
            if (event.id == Event.ACTION_EVENT && event.target == sectionChoice ) {
                      sendCommandChoice(event);
            }
           if (event.id == Event.ACTION_EVENT && event.target == refreshButton) {
                   switchToNameList();   
                   
            }
             if (event.id == Event.ACTION_EVENT && event.target == scrollUpButton) {
                   switchToChannelList(event.target);   
            }
                if (event.id == Event.ACTION_EVENT && event.target == clearButton) {
                    handleIgnore(event.target);
            }
                    if (event.id == Event.ACTION_EVENT && event.target == browseButton) {    
                        openBrowseDialog(event.target);
            }
                      if (event.id == Event.ACTION_EVENT && event.target == moveUpButton) {
                        handleUserMenu(event.target);  
            }
                       if (event.id == Event.ACTION_EVENT && event.target == removeButton) {
              handleUserSelect(event.target); 
            }
                    if (event.id == Event.ACTION_EVENT && event.target == copyButton) {
                        openWebsite(event.target);            // open the website
            }
                if (event.id == Event.ACTION_EVENT && event.target == closeButton) {
                    showHelp(event.target);                        
            }
                    if (event.id == Event.ACTION_EVENT && event.target == pinButton) {
                         clearDisplay(event);           
            }
                    if (event.id == Event.ACTION_EVENT && event.target == historyButton) {
                    handleRefresh(event);       
            }
                    if (event.id == Event.ACTION_EVENT && event.target == commandChoice) {
                      handleLevelChange(event);    
            }
                        if (event.id == Event.ACTION_EVENT && event.target == moveDownButton) {
                     openPrivateChat(event, true);          
            }
                         if (event.id == Event.ACTION_EVENT && event.target == mailButton) {
                    openChatDialog(event);             
		}
                    if (event.id == Event.ACTION_EVENT && event.target == toggleButton) {
                    displayArea.autoScroll = !toggleButton.pressed;
            }
    if (event.id == Event.ACTION_EVENT && event.target == toggleLoginButton) {
          if (client.fullPage) {
		   
                            client.fullPage = false;
                           client.createChatWindow(); 
                           toggleLoginButton.setLabel("Embed");
                   
                                   
                  }
              else if (!client.fullPage) {
        		    client.fullPage = true;  
                            client.restoreLayout();    
                            toggleLoginButton.setLabel("Float");
                                              
 
                  }
               return true;
               
            
 	} 

	if (event.id == 10015) {
             if (!client.fullPage) {
        		    client.fullPage = true;  
                            client.restoreLayout();    
                            toggleLoginButton.setLabel("Float");
                            return true;
                  }
                else return true;
        }
	if (event.id == 10030) {
		    if (client.fullPage)  {
                            hide();
                            client.disconnect(decode(""));
                             return true;
                    }
                    else if (!client.fullPage) {
                             client.chatWindow.hide();
                            client.chatWindow.dispose();
                            client.disconnect(decode(""));
                             return true;
                    }
		return true;
	}
         if (event.id == Event.ACTION_EVENT && event.target == exitButton) {
                if (client.fullPage) {
                    try {
                        Thread.sleep(200);
                    }
                    catch (Exception e) {
                        
                    }
                    client.disconnect(decode(""));
                    
                    return true;
                        
                  }
                  else if (!client.fullPage) {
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
        
        
    private void handleRefresh(Event e) {
 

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
    
     private void handleLevelChange(Event e) {
         
         String chatLevel = commandChoice.getSelectedItem();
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
    
    
    
   private void openChatDialog(Event e) { 
                if (chatDialog != null) {
                    chatDialog.hide();
                    chatDialog.dispose();
                }
               
                chatDialog = new NameDialog(client, windowMode);
   }
                
     private void clearDisplay(Event e) { 
        
                displayArea.clear();
                inputField.requestFocus();
   }
    
    
     // disconnects after three commands within two seconds of each other
     private void openPrivateChat(Event e) { 
              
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

     private void sendCommandChoice(Event e) {
                    if (client.connected && client.ready) {
                        openPrivateChat(e);
                        int index = sectionChoice.getSelectedIndex();
                        Integer.parseInt(messages.getString("NummerActions"));
                        client.sendMessage("/me " + messages.getString("ActionTXT" + index));
                        sectionChoice.select(messages.getString("MainChoiceActions"));
                        inputField.requestFocus();
                    }
    }
     
     private void sendInput(Event event) {
                    String text = (String) event.arg;
                    String text2 = "";
                    int index = nickChoice.getSelectedIndex();
                    if (index == 0) {
                        text2 = "";
                    }
                    else {
                        text2 = "(" + messages.getString("EmotionTXT" + index) + ") ";
                    }
  
                   
                    if (System.currentTimeMillis() - lastSendTime <= 1000) rapidSendCount++;
                             else rapidSendCount = 0;
                    if (rapidSendCount >= 2) {
                        client.sendMessage("/me was disconnected for flooding");
                        postEvent( new Event(this, 10030, null));
                    }
                    else {
                        if (text.length() > 255) text = text.substring(0, 255);
                    if (text.length() < 2) return;
                    if (text.startsWith("/")) client.sendMessage(text);
                    else {
                        client.sendMessage("" + lastText + TextHelper.formatText(text2, windowMode) + "" + text + "~" + level);
                        nickChoice.select(0);
                    }
                    inputField.setText("");
                    }
                    lastSendTime = System.currentTimeMillis();
    }
                   
    public void handleUserMenu(Object target) {
        
        String user = secondaryDisplay.selectedName();
        if (user == null || user.equals("")) return;

        user = user.substring(9);
       
         client.sendCommand(260, user);
       }
	
        public void showHelp(Object target) {
                    if (helpWindow != null) helpWindow.dispose();
                    helpWindow = new MessageFrame(decode(""), titleText, themeName);
        }
        
         public void openWebsite(Object target) {
		 try {
             
                 URL url = new URL(client.getCodeBase() + "help.html");
                 client.getAppletContext().showDocument(url, "_blank");
             
         }
         catch (MalformedURLException e) {
             
         }
              
        }
        
        public void logout(Object target) {
                client.disconnect(decode(""));
               
                 
        }
        
        
        public void openBrowseDialog(Object target) {
             browseButton.setEnabled(false);
             removeDialog = new SelectionDialog(this, client, watchedNames, addedNames, client.nickname, false, windowMode);  
         
        }  
        
        public void handleUserSelect(Object target) {
        	String user = secondaryDisplay.selectedName();
                
        	boolean useful = false;
                if (user == null || user.equals("")) return;

                user = user.substring(9);
               

                for (int h = 0; h < entries.size(); h++) {
                    if (((Notice) entries.elementAt(h)).getName().equals(user))
                        useful = ((Notice) entries.elementAt(h)).isEnabled();
                }

                if (!useful) {
                    client.sendMessage("/join " + user +     " -");
                    switchToNameList();
                    inputField.requestFocus();
                    return;
                }

        	 if (userDialog != null) {
                    userDialog.hide();
                    userDialog.dispose();
        	 }
                  userDialog =  new InputDialog(client, user, windowMode);
        }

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
        
         public void handleIgnore(Object target) {
        	String user = secondaryDisplay.selectedName();
        	if (user == null || user.equals("")) return;
                user = user.substring(9);
        	client.sendCommand(330, user);
        }
         
         
	public void switchToNameList() {
		listMode = 1; // names list
		secondaryDisplay.clear();
		for (int h = 0; h < names.size(); h++) {
			secondaryDisplay.appendText("[user]   " + (String) names.elementAt(h), -1, 0);
		}
                removeButton.disable();
                clearButton.disable();
                moveUpButton.enable();
                moveDownButton.enable();
         }
	
	public void switchToChannelList(Object target) {
		listMode = 0; // entries list
		secondaryDisplay.clear();
		for (int j = 0; j < entries.size(); j++) {
                
                    if (((Notice) entries.elementAt(j)).isEnabled()) 
                        	secondaryDisplay.appendText("[private]" + ((Notice) entries.elementAt(j)).getName(), -1, 0);
                    else {
                        secondaryDisplay.appendText("[open]   " +  ((Notice) entries.elementAt(j)).getName(), -1, 0);
                    }
                }
                   moveUpButton.disable();
                moveDownButton.disable();
                removeButton.enable();
                clearButton.enable();
         }
	
	 void printWelcome() {
		printLine("*** " + client.messages.elementAt(12) );
	}
	
	 void printAndClear(String line) {
		printLine(decode("") + line);
		clearOutput();
	}
        
        
        
    void sendRaw(String line)  {
		client.sendMessage(line);
	}
    
    void clearOutput() {
		secondaryDisplay.clear();
	}
    
     void addName(String nickname, boolean announce) {
		Enumeration e = names.elements();
		while (e.hasMoreElements()) {
			if (e.nextElement().equals(nickname)) return;
		}
		names.addElement(nickname);
		if (listMode == 1) { // names list
				secondaryDisplay.appendText("[user]   " + nickname, -1, 0);
                }
		statusBar.setSecondLine("" + names.size());
		if (announce && client.showNotices)
			printLine("*** " + TextHelper.formatText(nickname, windowMode) + " "
			                      + client.messages.elementAt(3) ); 
    
		// record names that are neither seen nor ignored yet
                      for (int h = 0; h < seenNames.size(); h++) {
			if (nickname.equals(seenNames.elementAt(h))) return;
		}
                      for (int g = 0; g < ignoredNames.size(); g++) {
			if (nickname.equals(ignoredNames.elementAt(g))) return;
		}
		seenNames.addElement(nickname);
		addedNames.addElement(nickname);
	}
     
     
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
      
     void addEntry(String line) { // add entry to entries vector
		boolean enabled = false;
		int i = line.indexOf("(");
        if (i < 0) return;
	
		for (int h = 0; h < entries.size(); h++) {
			if (entries.elementAt(h).equals(line.substring(0, i)))
				return; // already in list	
		}
        
		if (line.substring(i).equals("(private)")) 
                    enabled = true;
                        entries.addElement(new Notice(client, line.substring(0, i), enabled));
                    
		if (listMode == 0) // entries list
			if (enabled)
				 secondaryDisplay.appendText("[private]" + line.substring(0, i), -1, 0);
		
		else  secondaryDisplay.appendText("[open]   " + line.substring(0, i), -1, 0);
            
		
	}
      
    void removeEntry(String entry)  { // remove entry from entries vector

                for (int h = 0; h < entries.size(); h++) {
                    if (((Notice) entries.elementAt(h)).getName().equals(entry)) {
                       if (listMode == 0) secondaryDisplay.removeLine(h); // the list shows the entries in order
                       entries.removeElementAt(h);
                        break;
                    }
		}
	}
    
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
        
          public void appendToPanel(String text) {
         
              if (windowMode == 2) messageWindow.historyArea.append(TextHelper.formatHtml(text));
              else messageWindow.historyArea.append(text);
	 
        }
       
         	
	 public void displayText(String string) 
	{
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
