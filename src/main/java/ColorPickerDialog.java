/*
 * A modal-capable color chooser dialog: three vertical scrollbars set red, green and blue from 0
 * to 255, a label swatch shows the mixed color, and a label under each bar shows its number. The
 * constructor picks a locale from languageIndex, reads the title and button captions from the
 * ChatResources bundle, lays out every component at fixed pixel positions, centers the window and
 * then registers itself as the listener. Scrollbar moves repaint the swatch. OK stores the mixed
 * color in selectedColor and sets confirmed; Cancel clears selectedColor; both dispose the dialog.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.Locale;
import java.util.ResourceBundle;

public class ColorPickerDialog extends Dialog implements AdjustmentListener, ActionListener {
   /**
    * Set only by the OK button, so it stays false when the dialog is closed with Cancel.
    */
   public boolean confirmed = false;
   /**
    * Holds the last mixed color after OK, or null after Cancel; pickColor also overwrites it on
    * every slider move.
    */
   public Color selectedColor;
   private int languageIndex = 0;
   private ResourceBundle messages;
   public String languageCode;
   private Locale locale;
   Label colorPreview;
   Button okButton;
   Button cancelButton;
   Label hintLabel;
   Scrollbar redSlider;
   Scrollbar greenSlider;
   Scrollbar blueSlider;
   Label redLabel;
   Label greenLabel;
   Label blueLabel;
   Label redValueLabel;
   Label greenValueLabel;
   Label blueValueLabel;

   /**
    * languageIndex 0, 1 or 2 selects the language code for the resource bundle; the captions come
    * from keys CCS_btn_Ok, CCS_btn_Cancel and CCS_Title, and getString throws
    * MissingResourceException if one is absent.
    */
   public ColorPickerDialog(Frame frame, boolean modal, int languageIndex) {
      super(frame, modal);

      this.languageIndex = languageIndex;

      /*
       * Load messages
       */
      if(languageIndex == 0) {
         languageCode = decrypt("");
      }
      if(languageIndex == 1) {
         languageCode = decrypt("");
      }
      if(languageIndex == 2) {
         languageCode = decrypt("");
      }
      locale = new Locale(languageCode, "", "");
      messages = ResourceBundle.getBundle(
        "ChatResources",
        locale);

      Dimension screenSize = getToolkit().getScreenSize();

      setLayout(null);  // Absolute.
      // The content area is 220 by 300 pixels; insets are added so the border does not eat into
      // the absolutely placed components.
      resize(insets().left + insets().right + 220, insets().top + insets().bottom + 300);
      setBackground(new Color(222, 222, 222));

      /*
       * Color swatch
       */
      colorPreview = new Label("");
      // The swatch has no text; only its background color changes, in adjustmentValueChanged.
      colorPreview.setBounds(insets().left + 95, insets().top + 50, 100, 100);
      add(colorPreview);

      /*
       * OK
       */
      okButton = new Button();
      okButton.setLabel(messages.getString("CCS_btn_Ok"));
      okButton.setBounds(insets().left + 15, insets().top + 220, 75, 24);
      add(okButton);

      /*
       * Cancel
       */
      cancelButton = new Button();
      cancelButton.setLabel(messages.getString("CCS_btn_Cancel"));
      cancelButton.setBounds(insets().left + 120, insets().top + 220, 75, 24);
      add(cancelButton);

      /*
       * Sliders
       */
      redSlider = new Scrollbar(Scrollbar.VERTICAL, 0, 1, 0, 256);
      // With value 0, visible amount 1, minimum 0 and maximum 256, the reachable values are 0 to
      // 255 (maximum minus visible amount), exactly the range Color accepts.
      redSlider.setBounds(insets().left + 15, insets().top + 50, 20, 100);
      add(redSlider);
      greenSlider = new Scrollbar(Scrollbar.VERTICAL, 0, 1, 0, 256);
      greenSlider.setBounds(insets().left + 40, insets().top + 50, 20, 100);
      add(greenSlider);
      blueSlider = new Scrollbar(Scrollbar.VERTICAL, 0, 1, 0, 256);
      blueSlider.setBounds(insets().left + 65, insets().top + 50, 20, 100);
      add(blueSlider);

      /*
       * Labels above sliders
       */
         // R.
         redLabel = new Label("R");
         redLabel.setBounds(insets().left + 21, insets().top + 31, 12, 18);
         redLabel.setFont(new Font(decrypt(""), Font.BOLD, 12));
         redLabel.setForeground(Color.red);
         add(redLabel);
         // G.
         greenLabel = new Label("G");
         greenLabel.setBounds(insets().left + 46, insets().top + 31, 12, 18);
         greenLabel.setFont(new Font(decrypt(""), Font.BOLD, 12));
         greenLabel.setForeground(new Color(0x008000));
         add(greenLabel);
         // B.
         blueLabel = new Label("B");
         blueLabel.setBounds(insets().left + 71, insets().top + 31, 12, 18);
         blueLabel.setFont(new Font(decrypt(""), Font.BOLD, 12));
         blueLabel.setForeground(Color.blue);
         add(blueLabel);

      /*
       * Labels below sliders (values)
       */
         // R.
         redValueLabel = new Label("");
         redValueLabel.setBounds(insets().left + 15, insets().top + 160, 24, 12);
         redValueLabel.setFont(new Font(decrypt(""), Font.BOLD, 12));
         redValueLabel.setForeground(Color.red);
         add(redValueLabel);
         // G.
         greenValueLabel = new Label("");
         greenValueLabel.setBounds(insets().left + 40, insets().top + 160, 24, 12);
         greenValueLabel.setFont(new Font(decrypt(""), Font.BOLD, 12));
         greenValueLabel.setForeground(new Color(0x008040));
         add(greenValueLabel);
         // B.
         blueValueLabel = new Label("");
         blueValueLabel.setBounds(insets().left + 65, insets().top + 160, 24, 12);
         blueValueLabel.setFont(new Font(decrypt(""), Font.BOLD, 12));
         blueValueLabel.setForeground(Color.blue);
         add(blueValueLabel);

      setTitle(messages.getString("CCS_Title"));
      // Centers using the same outer size passed to resize; for example a 1920 pixel wide screen
      // and insets of 4 on each side give x = (1920 - 228) / 2 = 846.
      setLocation((screenSize.width - (insets().left + insets().right + 220)) / 2,
        (screenSize.height - (insets().top + insets().bottom + 300)) / 2);

      // Listeners are added after every component exists, so no handler can run against a
      // half-built dialog.
      okButton.addActionListener(this);
      cancelButton.addActionListener(this);
      redSlider.addAdjustmentListener(this);
      greenSlider.addAdjustmentListener(this);
      blueSlider.addAdjustmentListener(this);
   }

   /**
    * Reads the three scrollbars at call time and stores the result in selectedColor as well as
    * returning it.
    */
   private Color pickColor() {
      selectedColor = new Color(
        redSlider.getValue(),
        greenSlider.getValue(),
        blueSlider.getValue());

      return selectedColor;
   }

   public void actionPerformed(ActionEvent event) {
      Object source = event.getSource();

      if(source == okButton) {
         confirmed = true;
         selectedColor = pickColor();
         // Disposing releases the window; confirmed and selectedColor remain readable on this
         // object afterwards.
         dispose();
         return;
      }

      if(source == cancelButton) {
         selectedColor = null;
         dispose();
         return;
      }
   }

   /**
    * Any of the three sliders repaints the swatch from all three current values, but only the
    * label of the slider that fired is updated, so a value label stays blank until its own slider
    * has moved once.
    */
   public void adjustmentValueChanged(AdjustmentEvent event) {
      Object source = event.getSource();

      pickColor();
      colorPreview.setBackground(new Color(
        redSlider.getValue(),
        greenSlider.getValue(),
        blueSlider.getValue()));

      if(source == redSlider) {
         redValueLabel.setText(String.valueOf("").concat(String.valueOf(redSlider.getValue())));
         return;
      }

      if(source == greenSlider) {
         greenValueLabel.setText(String.valueOf("").concat(String.valueOf(greenSlider.getValue())));
         return;
      }

      if(source == blueSlider) {
         blueValueLabel.setText(String.valueOf("").concat(String.valueOf(blueSlider.getValue())));
         return;
      }
   }

   /**
    * Each character is XORed with a key that cycles every five positions; for example index 7
    * gives 7 % 5 = 2 and uses lf - 7. Applying the same routine twice restores the input.
    */
   private static String decrypt(String s) {   // Dumb string obfuscation.
      char[] chars = s.toCharArray();
      char lf = '\n';
      int carry = lf;

      for(int i = 0; i < chars.length; i++) {
         switch(i % 5) {
         case 0:
            carry = lf + 79;
            break;
         case 1:
            carry = lf + 103;
            break;
         case 2:
            carry = lf - 7;
            break;
         case 3:
            carry = lf + 28;
            break;
         default:
            carry = lf + 110;
         }
         chars[i] ^= carry;
      }
      return new String(chars);
   }
}
