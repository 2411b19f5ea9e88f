/*
 * A 105×40 canvas that shows three rows at y 13, 25 and 37, with captions from the ChatResources
 * bundle at x 4 and values at x 70. The window mode chooses the bundle's language and the
 * localization applied to the first two values.
 */
import java.awt.Canvas;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Locale;
import java.util.ResourceBundle;

class StatusPanel extends Canvas {

	Client client;
	String firstLine;
	String secondLine;
	String thirdLine;
	private String language = decode("");
	private ResourceBundle bundle;
	private Locale locale;
	private int mode = 0;

	/**
	 * Uses the same position-based XOR as ImageButton's helper but with different constants.
	 */
	private static String decode(String s) {
		char[] decoded = s.toCharArray();
		for (int i = 0; i < (int) decoded.length; i++) {
			(decoded[i]) = (char) ((decoded[i]) ^ (i % 5 != 4 ? i % 5 != 3 ? i % 5 != 2 ? i % 5 != 1 ? 58 : 76 : 77 : 94 : 20));
		}
		return new String(decoded);
	}

	/**
	 * The locale, bundle, font and first line are set only when ChatPanel.initialized is false. An
	 * empty secondLineText is then replaced by a default, while thirdLine keeps the raw text.
	 */
	StatusPanel(Client client1, String secondLineText, int windowMode) {
		if (!ChatPanel.initialized) {
			if (windowMode == 0) {
				language = decode("");
			}
			if (windowMode == 1) {
				language = decode("");
			}
			if (windowMode == 2) {
				language = decode("");
			}
			mode = windowMode;
			locale = new Locale(language, "", "");
			bundle = ResourceBundle.getBundle("ChatResources", locale);
			setFont(new Font(client1.fontName, Font.PLAIN, 12));
			firstLine = decode("");
			thirdLine = secondLineText;
			if (secondLineText.length() == 0) {
				secondLine = decode("");
			} else {
				secondLine = secondLineText;
			}
		} else {
			secondLine = secondLineText;
		}
		client = client1;
		resize(105, 40);
		setBackground(client.secondaryColor);
		setForeground(client.secondaryTextColor);
		repaint();
	}

	void setFirstLine(String line) {
		firstLine = line;
		repaint();
	}

	void setSecondLine(String line) {
		secondLine = line;
		repaint();
	}

	void setThirdLine(String line) {
		thirdLine = line;
		repaint();
	}

	/**
	 * Only the first two values go through TextHelper.localize; the third is drawn as stored.
	 */
	public void paint(Graphics g) {
		g.drawString(TextHelper.localize(firstLine, mode), 70, 13);
		g.drawString(TextHelper.localize(secondLine, mode), 70, 25);
		g.drawString(thirdLine, 70, 37);
		g.drawString(bundle.getString("InfoPanelUsers"), 4, 25);
		g.drawString(bundle.getString("InfoPanelRoom"), 4, 13);
		g.drawString(bundle.getString("InfoPanelNick"), 4, 37);
	}
}
