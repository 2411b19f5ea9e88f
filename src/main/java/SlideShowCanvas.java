import java.applet.Applet;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.net.URL;
import java.util.Vector;

/**
 * This class implements a slide show canvas with sliding
 * transitions. It can be placed directly in an applet
 * with add().
 */

public class SlideShowCanvas extends Canvas implements Runnable {
    /**
     *
     * The current applet
     */
    private Applet applet;
    /**
     *
     * Animation thread
     */
    private Thread thread;
    /**
     * Parallel vectors indexed by slide number. addSlide appends one entry to each, so index i in
     * every vector describes slide i.
     */
    private Vector images = new Vector(6,2);
    private Vector urls = new Vector(6,2);
    private Vector durations = new Vector(6,2);
    private Vector transitions = new Vector(6,2);
    private Vector transitionStepCounts = new Vector(6,2);
    /**
     *
     * The number of slides in the show.
     */
    private int count;
    /**
     * The slide to display now.
     */
    private int current;
    /**
     * The next slide to display.
     */
    private int next;
    /**
     * The constants representing the various transition types.
     */
    private static final int SLIDE_NONE = 0;
    private static final int SLIDE_UP = 1;
    private static final int SLIDE_DOWN = 2;
    private static final int SLIDE_LEFT = 3;
    private static final int SLIDE_RIGHT = 4;
    /**
     * The current delay between animation steps, in milliseconds.
     */
    private int delay = 100;
    /**
     * SLIDE_NONE here means a slide is standing still; any other value means a transition is under
     * way.
     */
    private int transitionType;
    private int transitionStep;
    private int transitionSteps = 40;
    /**
     * Default slide duration, in seconds.
     */
    private int defaultDuration = 4;
    private int defaultTransition = SLIDE_UP;
    private int defaultTransitionSteps = 1;
    /**
     * The current offsets of the slide being transitioned
     */
    private double offsetX;
    private double offsetY;
    private double speedX;
    private double speedY;
    /**
     * The target of the URL being opened
     */
    private String target;
    private Image offscreenImage;
    private Graphics offscreenGraphics;
    /**
     * The backdrop color
     */
    private Color backdropColor = Color.black;
    /**
     * Set the current applet.
     */
    public void setApplet(Applet applet) {
        this.applet = applet;
    }
    /**
     * Starts the slide show.
     */
    public void start() {
        // Reads the current slide's duration, so at least one slide must be added before start.
        // Seconds become milliseconds: 4 gives 4000.
        delay = 1000*((Integer)durations.elementAt(current)).intValue();
        // next wraps to 0 after the last slide; with a single slide, next equals current.
        next = current+1;
        if (next >= count)
            next = 0;
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }
    /**
     * Terminates the slide show
     */
    public void stop() {
        if (thread != null) {
            thread.stop();
            thread = null;
        }
    }
    /**
     * The main slide show loop
     */
    public void run() {
        // Each pass repaints, sleeps for delay milliseconds, then advances the show. An interrupt
        // ends the loop.
        while (true) {
            repaint();
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                break;
            }
            advance();
        }
    }
    /**
     * Add a slide to the show: the image URL, the link URL, the duration
     * in seconds, the transition type and the number of transition steps.
     * Duration and transition step count may be -1 for defaults.
     */
    public void addSlide(URL imageURL, URL url,
                         int duration, String transition, int nSteps) {
        // -1 selects the defaults; any other value is used as given.
        if (duration == -1)
            duration = defaultDuration;
        int type = parseTransition(transition);
        if (nSteps == -1)
            nSteps = defaultTransitionSteps;
        // load the image
        Image image = getToolkit().getImage(imageURL);
        // Blocks until the image has loaded. If interrupted, the slide is still added, with a null
        // image, so the vectors stay aligned.
        MediaTracker tracker = new MediaTracker(this);
        try {
            // wait until it's loaded
            tracker.addImage(image, 0);
            tracker.waitForAll();
        } catch (InterruptedException e) {
            image = null;
            System.out.println(e.toString());
        }
        // add the image to the show
        images.addElement(image);
        urls.addElement(url);
        durations.addElement(new Integer(duration));
        transitions.addElement(new Integer(type));
        transitionStepCounts.addElement(new Integer(nSteps));
        ++count;

    }
    /**
     * Paint the canvas
     */
    public void paint(Graphics g) {
        // clear the image
        g.setColor(backdropColor);
        g.fillRect(0, 0, size().width, size().height);
        // draw the current image
        Image image = (Image)images.elementAt(current);
        // The next slide is drawn one full canvas width or height away, on the side opposite the
        // motion, so it slides in as the current one slides out. For example, with speedX negative
        // it starts at offsetX + width.
        g.drawImage(image, (int)offsetX, (int)offsetY, this);
        image = (Image)images.elementAt(next);
        if (image == null)
            return;
        // draw the next one too
        if (speedX < 0)
            g.drawImage(image, (int)offsetX + size().width, (int)offsetY, this);
        else if (speedX > 0)
            g.drawImage(image, (int)offsetX - size().width, (int)offsetY, this);
        else if (speedY < 0)
            g.drawImage(image, (int)offsetX, (int)offsetY + size().height, this);            
        else if (speedY > 0)
            g.drawImage(image, (int)offsetX, (int)offsetY - size().height, this);
    }
    /**
     *
     * Override this method to prevent AWT from erasing the background.
     * If an offscreen image is available, use that as the destination,
     * and blit it to the screen when it's done.
     */
    public void update(Graphics g) {
        // The first update paints directly and creates an offscreen buffer at the canvas's size at
        // that moment. Later updates paint into the buffer and copy it whole, with no erase step
        // in between.
        if (offscreenGraphics != null) {
            paint(offscreenGraphics);
            g.drawImage(offscreenImage, 0, 0, this);
        } else {
            paint(g);
            try {
                offscreenImage = createImage(size().width, size().height);
                offscreenGraphics = offscreenImage.getGraphics();
            } catch (Exception e) {
                System.out.println(decodeString(""));
                offscreenGraphics = null;
            }
        }
    }
    /**
     * Advance the show one step.
     * This changes the following instance variables:
     *      current
     *      next
     *      offsetX
     *      offsetY
     *      speedX
     *      speedY
     *      transitionStep
     *      transitionType
     */
    private void advance() {
        // Three states: start a transition, finish it once all steps are done, or take one step.
        // Starting only sets the speeds and does not move anything yet.
        if (transitionType == SLIDE_NONE) {
            // start a new transition
            transitionType = ((Integer)transitions.elementAt(current)).intValue();
            transitionSteps = ((Integer)transitionStepCounts.elementAt(current)).intValue();
            // Transition steps run 10 ms apart, against whole seconds between slides.
            transitionStep = 0;
            // set the timing for the transition -- fast!
            delay = 10;
            // initialize the new transition type
            switch (transitionType) {
            case SLIDE_LEFT:
                // Each step moves one share of the canvas size, so after transitionSteps steps the
                // slide has moved exactly one width or height. Width 400 with 40 steps gives 10 px
                // per step.
                speedX = -size().width/(double)transitionSteps;
                speedY = 0;
                return;
            case SLIDE_DOWN:
                speedX = 0;
                speedY = size().height/(double)transitionSteps;
                return;
            case SLIDE_UP:
                speedX = 0;
                speedY = -size().height/(double)transitionSteps;
                return;
            // SLIDE_RIGHT lands here, as does any other stored type.
            default:
                speedX = size().width/(double)transitionSteps;
                speedY = 0;
                return;
            }
        } else if (transitionStep >= transitionSteps) {
            // go on to the next slide
            if (++current >= count)
                current = 0;
            next = current + 1;
            if (next >= count)
                next = 0;
            // set the timing for the slide -- slow!
            delay = 1000*((Integer)durations.elementAt(current)).intValue();
                // stop the transition
            transitionType = SLIDE_NONE;
            // Resets the offsets so the new current slide is drawn at the origin.
            speedX = 0;
            speedY = 0;
            offsetX = 0;
            offsetY = 0;
        } else {
            // advance the transition
            ++transitionStep;
            offsetX += speedX;
            offsetY += speedY;
        }
    }
    /**
     * Shows the current slide's link in the status bar while the pointer is over the canvas.
     */
    public boolean mouseEnter(Event evt, int x, int y) {
        URL linkTo = (URL)urls.elementAt(current);
        if ((linkTo != null) && (applet != null)) {
            applet.showStatus(linkTo.toString());
        }
        return true;
    }
    public boolean mouseExit(Event evt, int x, int y) {
        if (applet != null) {
            applet.showStatus("");
        }
        return true;
    }
    /**
     * Links ending in "#" are never opened. When ChatPanel.initialized is true, nothing is opened
     * either, and the return value is whether the link ends in "#". Without an applet, only true
     * is returned.
     */
    public boolean mouseDown(Event evt, int x, int y) {
        boolean initialized = ChatPanel.initialized;
        URL linkTo = (URL)urls.elementAt(current);
        if (applet != null) {
            if (linkTo == null)
                return true;
            boolean endsWith = linkTo.toString().endsWith("#");
            if (initialized)
                return endsWith;
            if (!endsWith) {
                if (target != null)
                    applet.getAppletContext().showDocument(linkTo, target);
                else
                    applet.getAppletContext().showDocument(linkTo, "_blank");
            }
        }
        return true;
    }
    /**
     * null and unknown names give defaultTransition. Matching is case-sensitive.
     */
    private int parseTransition(String transition) {
        if (transition == null)
            return defaultTransition;
        else if (transition.equals("up"))
            return SLIDE_UP;
        else if (transition.equals("down"))
            return SLIDE_DOWN;
        else if (transition.equals("left"))
            return SLIDE_LEFT;
        else if (transition.equals("right"))
            return SLIDE_RIGHT;
        return defaultTransition;
    }
    public void setBackdropColor(Color c) {
        backdropColor = c;
    }
    public void setDefaultDuration(int n) {
        defaultDuration = n;
    }
    public void setDefaultTransition(String t) {
        defaultTransition = parseTransition(t);
    }
    public void setDefaultTransitionSteps(int nSteps) {
        defaultTransitionSteps = nSteps;
    }
    /**
     * Decodes an obfuscated string literal.
     */
    private static String decodeString (String s) {
    // The key repeats every five characters; XORing with the same key twice returns the input.
    char decodeBuffer[] = s.toCharArray();
    int key1[] = {0x15, 0x4b, 0x1c, 0x0073, 0x001d};
    int len = decodeBuffer.length;
    int k1 = key1.length;
    for (int i=0; i<len; i++) {
        char c = decodeBuffer[i];
        c ^= key1[i%k1];
        decodeBuffer[i] = c;
    }
    return new String(decodeBuffer);
}

}
