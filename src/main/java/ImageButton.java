/*
 * A self-drawn AWT button built on Canvas that paints an optional label, an optional image and a
 * bevel, and handles the old Event-model mouse and key callbacks. The handlers change the pressed,
 * tracking and hovered flags and then either repaint or call the draw methods directly. When a
 * click or Enter completes, they post an ACTION_EVENT. In toggle mode pressed flips on each
 * release inside the button; otherwise it holds only while the mouse is down and inside. Hovering
 * shows or hides a help tip through the nearest HintPanel ancestor.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

public class ImageButton extends Canvas {
	Image image;
	Color foreground;
	Color highlightColor;
	Color background;
	Color hoverColor;
	Color focusColor;
	/**
	 * Chooses the sunken bevel and the shifted image; for toggle buttons it is the lasting on/off
	 * state.
	 */
	boolean pressed;
	boolean toggle;
	/**
	 * True from a non-toggle mouseDown until mouseUp; it stops a second mouseDown from restarting
	 * the press and suppresses the help tip on enter.
	 */
	boolean tracking;
	boolean enabled = true;
	boolean borderless = false;
	boolean hovered = false;
	String text;
	String helpText;
	/**
	 * Used only by preferredSize, while painting uses the real size().
	 */
	int width;
	int height;

	public ImageButton(Image i, String s, String help, boolean flag, int w, int h) {
		width = w;
		height = h;
		text = s;
		toggle = flag;
		helpText = help;
		image = i;
		background = Color.lightGray;
		foreground = Color.black;
		hoverColor = Color.lightGray;
		highlightColor = Color.black;
		focusColor = Color.blue;
		// Waits for the image to finish loading before it is first painted; an interrupt ends the
		// wait silently.
		loadImage();
		setFont(new Font(decode(""), Font.PLAIN, 12));
	}

	private void loadImage() {
		MediaTracker mediatracker = new MediaTracker(this);
		mediatracker.addImage(image, 0);
		try {
			mediatracker.waitForID(0);
		} catch (InterruptedException interruptedexception) {
		}
	}

	/**
	 * Draws a dashed outline inset 2 px from every edge, with 2 px dashes on a 5 px step. For a
	 * width of 40, sx becomes 2 and ex becomes 37, and k runs 0, 5, up to 30. Hovered uses
	 * focusColor, and otherwise background erases the outline; a disabled or borderless button
	 * draws nothing. The arguments are in (sy, sx, ey, ex) order, like the other draw methods.
	 */
	public void drawDottedBorder(Graphics g, int sy, int sx, int ey, int ex) {
		int i = 2;
		int j = 3;
		sx = sx + i;
		sy = sy + i;
		ey = ey - i;
		ex = ex - i;
		if (!borderless) {
			if (hovered) {
				g.setColor(focusColor);
			} else {
				g.setColor(background);
			}
			if (enabled) {
				for (int k = 0; k < ex - sx; k = k + i + j) {
					g.drawLine(sx + k, sy, sx + k + i, sy);
					g.drawLine(sx + k, ey, sx + k + i, ey);
				}

				for (int l = 0; l < ey - sy; l = l + i + j) {
					g.drawLine(sx, sy + l, sx, sy + l + i);
					g.drawLine(ex, sy + l, ex, sy + l + i);
				}
			}
		}
	}

	/**
	 * Pressed draws a sunken edge with a bright bottom and right and a very dark top and left,
	 * plus an inner darker line. Unpressed draws the reverse, a raised edge.
	 */
	public void drawBevel(Graphics g, int sy, int sx, int ey, int ex) {
		if (pressed) {
			g.setColor(background.brighter());
			g.drawLine(sx, ey, ex - 1, ey);
			g.drawLine(ex, sy, ex, ey);
			g.setColor(background.darker().darker().darker());
			g.drawLine(sx, sy, sx, ey - 1);
			g.drawLine(sx, sy, ex - 1, sy);
			g.setColor(background.darker());
			g.drawLine(sx + 1, sy + 1, sx + 1, ey - 2);
			g.drawLine(sx + 1, sy + 1, ex - 2, sy + 1);
		} else {
			// Reduces to borderless and not (hovered and enabled), so a borderless button shows
			// its raised bevel only while hovered and enabled.
			if (borderless && (!hovered || !borderless || !enabled)) {
				// a borderless button that is not hovered gets its bevel painted over
				if (!hovered && borderless) {
					g.setColor(background);
					g.drawLine(sx, ey, ex - 1, ey);
					g.drawLine(ex, sy, ex, ey);
					g.setColor(background);
					g.drawLine(sx + 1, ey - 1, ex - 2, ey - 1);
					g.drawLine(ex - 1, sy + 1, ex - 1, ey - 1);
					g.setColor(background);
					g.drawLine(sx, sy, sx, ey - 1);
					g.drawLine(sx, sy, ex - 1, sy);
				}
				return;
			}
			g.setColor(background.darker().darker().darker());
			g.drawLine(sx, ey, ex - 1, ey);
			g.drawLine(ex, sy, ex, ey);
			g.setColor(background.darker());
			g.drawLine(sx + 1, ey - 1, ex - 2, ey - 1);
			g.drawLine(ex - 1, sy + 1, ex - 1, ey - 1);
			g.setColor(background.brighter());
			g.drawLine(sx, sy, sx, ey - 1);
			g.drawLine(sx, sy, ex - 1, sy);
		}
	}

	/**
	 * While ChatPanel.initialized is false there are three cases. Pressed fills the inside and
	 * draws the text at height-6, one pixel lower than usual. Enabled fills the area right of the
	 * image, in hoverColor when hovered, and draws the text in highlightColor or foreground.
	 * Disabled draws gray text if foreground is black, else a twice-brightened foreground. When
	 * initialized is true, it only draws the text in the brightened foreground. Text always starts
	 * 8 px right of the image.
	 */
	public void drawLabel(Graphics g, int sy, int sx, int ey, int ex) {
		boolean flag = ChatPanel.initialized;
		new Font(decode(""), Font.PLAIN, 12);
		boolean flag1 = pressed;
		int imageWidth = image != null ? image.getWidth(this) : 0; // a text-only button has no image
		if (!flag) {
			if (flag1) {
				g.setColor(background);
				g.fillRect(sx + 2, sy + 2, ex - 2, ey - 2);
				g.setColor(foreground);
				g.drawString(text, imageWidth + 8, height - 6);
				return;
			}
			g.setColor(background);
			// Fills only to the right of the image so that drawImageContent's area is not painted
			// over.
			g.fillRect(imageWidth + 1, sy + 1, (ex - 2) - imageWidth, ey - 2);
			flag1 = enabled;
		}
		if (!flag) {
			if (flag1) {
				if (hovered) {
					g.setColor(hoverColor);
					g.fillRect(imageWidth + 1, sy + 1, (ex - 2) - imageWidth, ey - 2);
					g.setColor(highlightColor);
					if (flag) {
						g.setColor(foreground);
					}
				} else {
					g.setColor(foreground);
				}
				if (!flag) {
					g.drawString(text, imageWidth + 8, height - 7);
					return;
				}
			}
			flag1 = foreground.equals(Color.black);
		}
		if (flag1) {
			g.setColor(Color.gray);
			if (flag) {
				g.setColor(foreground.brighter().brighter());
			}
		} else {
			g.setColor(foreground.brighter().brighter());
		}
		g.drawString(text, imageWidth + 8, height - 7);
	}

	/**
	 * With a label, the image keeps its natural size at the left; without one, it is stretched
	 * over the inside. Pressed shifts it one pixel further. Nothing is drawn while prepareImage
	 * reports the image not ready.
	 */
	public void drawImageContent(Graphics g, int sy, int sx, int ey, int ex) {
		if (prepareImage(image, image.getWidth(this), image.getHeight(this), this)) {
			if (text != null) {
				if (pressed) {
					g.drawImage(image, sx + 2, sy + 2, image.getWidth(this), image.getHeight(this), Color.lightGray, this);
				} else {
					g.drawImage(image, sx + 1, sy + 1, image.getWidth(this), image.getHeight(this), Color.lightGray, this);
				}
			} else if (pressed) {
				g.drawImage(image, sx + 2, sy + 2, ex - 2, ey - 2, Color.lightGray, this);
			} else {
				g.drawImage(image, sx + 1, sy + 1, ex - 2, ey - 2, Color.lightGray, this);
			}
		}
	}

	/**
	 * Draws the label before the image because the label's fill would cover the image, and the
	 * bevel comes last to sit on the edges; the far corner is (width-1, height-1).
	 */
	public void paint(Graphics g) {
		int i = size().height - 1;
		int j = size().width - 1;
		if (text != null) {
			drawLabel(g, 0, 0, i, j);
		}
		if (image != null) {
			drawImageContent(g, 0, 0, i, j);
		}
		drawBevel(g, 0, 0, i, j);
	}

	/**
	 * Toggle buttons change state only on release, while others start tracking and show as
	 * pressed; the event is always consumed.
	 */
	public boolean mouseDown(Event e, int x, int y) {
		if (enabled && !tracking && isWithinBounds(x, y) && !pressed) {
			hideHelp();
			if (toggle) {
				// state changed in mouse up
			} else {
				tracking = true;
				pressed = true;
				repaint();
			}
		}
		return true;
	}

	/**
	 * Non-toggle buttons fire only if the release is inside, so dragging out cancels the click;
	 * drawing is done at once through getGraphics.
	 */
	public boolean mouseUp(Event e, int x, int y) {
		if (enabled) {
			tracking = false;
			if (toggle && isWithinBounds(x, y)) {
				pressed = !pressed;
				paint(getGraphics());
				if (enabled) {
					postEvent(new Event(this, e.when, Event.ACTION_EVENT, e.x, e.y, e.key, e.modifiers, null));
				}
			} else if (pressed) {
				pressed = false;
				paint(getGraphics());
				if (enabled && isWithinBounds(x, y)) {
					postEvent(new Event(this, e.when, Event.ACTION_EVENT, e.x, e.y, e.key, e.modifiers, null));
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Keeps a non-toggle press shown only while the pointer stays inside the bounds.
	 */
	public boolean mouseDrag(Event e, int x, int y) {
		if (enabled) {
			if (!toggle) {
				if (isWithinBounds(x, y)) {
					if (!pressed) {
						pressed = true;
						repaint();
					}
				} else if (pressed) {
					pressed = false;
					repaint();
				}
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Enter acts like a click; toggle buttons also redraw the focus outline, which paint does not
	 * draw. Other keys, or a disabled button, return false so the event passes on.
	 */
	public boolean keyUp(Event e, int keyCode) {
		if (keyCode == Event.ENTER) {
			hideHelp();
			if (enabled) {
				if (toggle) {
					if (!pressed) {
						pressed = true;
					} else {
						pressed = false;
					}
					paint(getGraphics());
					drawDottedBorder(getGraphics(), 0, 0, size().height - 1, size().width - 1);
					if (enabled) {
						postEvent(new Event(this, e.when, Event.ACTION_EVENT, e.x, e.y, e.key, e.modifiers, null));
					}
				} else {
					paint(getGraphics());
					if (enabled) {
						postEvent(new Event(this, e.when, Event.ACTION_EVENT, e.x, e.y, e.key, e.modifiers, null));
					}
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false while tracking so no help tip appears during a press.
	 */
	public boolean mouseEnter(Event e, int x, int y) {
		hovered = true;
		if (enabled) {
			requestFocus();
		}
		if (borderless) {
			drawBevel(getGraphics(), 0, 0, size().height - 1, size().width - 1);
		}
		if (text != null) {
			drawLabel(getGraphics(), 0, 0, size().height - 1, size().width - 1);
		}
		drawDottedBorder(getGraphics(), 0, 0, size().height - 1, size().width - 1);
		if (!tracking) {
			showHelp(x, y);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Any exception while drawing, such as a null Graphics when the button is not displayable, is
	 * ignored.
	 */
	public boolean mouseExit(Event e, int x, int y) {
		try {
			hovered = false;
			if (borderless) {
				drawBevel(getGraphics(), 0, 0, size().height - 1, size().width - 1);
			}
			if (text != null) {
				drawLabel(getGraphics(), 0, 0, size().height - 1, size().width - 1);
			}
			drawDottedBorder(getGraphics(), 0, 0, size().height - 1, size().width - 1);
			hideHelp();
		} catch (Exception exception) {
		}
		return true;
	}

	/**
	 * Uses local coordinates with the right and bottom edges excluded, so for a width of 60, x 0
	 * to 59 is inside.
	 */
	protected boolean isWithinBounds(int x, int y) {
		return x >= 0 && x < size().width && y >= 0 && y < size().height;
	}

	public void enable() {
		setEnabledState(true);
	}

	public boolean isInteractive() {
		return enabled;
	}

	public void disable() {
		setEnabledState(false);
	}

	public void setFocusColor(Color focuscolor) {
		focusColor = focuscolor;
	}

	public void setHoverColor(Color hovercolor) {
		hoverColor = hovercolor;
	}

	public void setHighlightColor(Color highlightcolor) {
		highlightColor = highlightcolor;
	}

	public void setBackground(Color c) {
		background = c;
	}

	public void setForeground(Color c) {
		foreground = c;
	}

	public void setText(String text) {
		this.text = text;
		repaint();
	}

	public String getText() {
		return text;
	}

	public void setBorderless(boolean on) {
		borderless = on;
	}

	/**
	 * Repaints only when the state actually changes.
	 */
	protected void setEnabledState(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			repaint();
		}
	}

	public Dimension preferredSize() {
		return new Dimension(width, height);
	}

	/**
	 * Places the tip 18 px below the pointer and adds each component's location up to, but not
	 * including, the first HintPanel. For a pointer at (5,4) in a button at (10,20) inside a
	 * HintPanel, this gives (15,42). Nothing is shown when there is no HintPanel ancestor or no
	 * helpText.
	 */
	protected void showHelp(int x, int y) {
		if (helpText != null) {
			y += 18;
			Component components;
			for (components = this; components != null && !(components instanceof HintPanel); components = components.getParent()) {
				x += components.location().x;
				y += components.location().y;
			}
			if (components instanceof HintPanel) {
				((HintPanel) components).showTip(this, x, y, helpText);
			}
		}
	}

	/**
	 * Uses the same ancestor walk as showHelp but needs no coordinates.
	 */
	protected void hideHelp() {
		Component component = this;
		for (; component != null && !(component instanceof HintPanel); component = component.getParent()) {
		}
		if (component instanceof HintPanel) {
			((HintPanel) component).hideTip(this);
		}
	}

	/**
	 * XORs each character with a constant chosen by its index modulo 5, so the pattern repeats
	 * every five characters and the length is kept.
	 */
	private static String decode(String s) {
		char[] decoded = s.toCharArray();
		for (int i = 0; i < (int) decoded.length; i++) {
			(decoded[i]) = (char) ((decoded[i]) ^ (i % 5 != 4 ? i % 5 != 3 ? i % 5 != 2 ? i % 5 != 1 ? 15 : 12 : 79 : 37 : 33));
		}
		return new String(decoded);
	}
}
