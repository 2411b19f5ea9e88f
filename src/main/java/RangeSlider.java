/*
 * A hand-drawn scrollbar on a Canvas: square arrow buttons sit at both ends and a thumb sized by
 * extent / max moves between them. The scroll value runs from 0 to max - extent and is always
 * recomputed from the thumb's pixel position by syncHorizontalValue or syncVerticalValue after the
 * thumb moves. Mouse handlers either step (arrow), page (track) or drag (thumb), and each change
 * is reported by delivering an ACTION_EVENT to eventTarget with the value in the key field and an
 * action code in the modifiers field: 1 step back, 2 step forward, 3 page back, 4 page forward, 5
 * drag or reset. setRange must run before setScrollValues, since the latter uses max, extent and
 * the thumb size. Painting is double-buffered through an offscreen image.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

public class RangeSlider extends Canvas {
   /**
    * Compared against the orientation passed to the constructor; any other value is treated as
    * vertical.
    */
   public final int ORIENT_HORIZONTAL = 1;
   public final int ORIENT_VERTICAL = 2;
   public final int ARROW_PREV = 1;
   public final int ARROW_NEXT = 2;
   /**
    * Slots 0 to 4 are used: 0 face, 1 black, 2 white, 3 gray, 4 light gray; the rest stay null.
    */
   Color[] palette;
   /**
    * Receives every change notification through deliverEvent; it must be non-null once the slider
    * is touched or setRange finds no scrolling.
    */
   Component eventTarget;
   int arrowXs[];
   int arrowYs[];
   Rectangle thumb;
   Dimension minSize;
   Graphics offscreenGraphics;
   Image offscreenImage;
   /**
    * Set by step and page actions and cleared in mouseUp; while true, mouseDrag ignores movement,
    * so only a press that lands on the thumb itself can drag it.
    */
   boolean dragging;
   boolean startArrowPressed;
   boolean endArrowPressed;
   int lastWidth;
   int lastHeight;
   /**
    * Last value announced to eventTarget; step and drag handlers compare against it so repeated
    * identical values are not resent.
    */
   int lastValue;
   int lastMouseX;
   int lastMouseY;
   /**
    * Both margins equal the slider's thickness, which makes each end arrow button a square and
    * defines where the track begins and ends.
    */
   int hMargin;
   int vMargin;
   int prefWidth;
   int prefHeight;
   int orientation;
   /**
    * True when there is nothing to scroll (max <= extent, or before the first setRange); mouse
    * handlers then do nothing and no thumb is drawn.
    */
   public boolean empty;
   public int value;
   public int max;
   public int extent;
   public int blockIncrement;
   public int unitIncrement;

   /**
    * Records the pointer so the first mouseDrag measures its delta from where the mouse last was.
    */
   public boolean mouseMove(Event event, int x, int y) {
      if(empty == true) {
         return true;
      }

      lastMouseX = x;
      lastMouseY = y;

      return true;
   }

   /**
    * Flat look used for a pressed arrow button: light gray fill with a gray one-pixel outline.
    */
   public void drawFrame(Graphics graphics, int x, int y, int w, int h) {
      graphics.setColor(palette[4]);
      graphics.fillRect(x, y, w, h);
      graphics.setColor(palette[3]);
      graphics.drawRect(x, y, w - 1, h - 1);
   }

   /**
    * When the whole range fits (for example max 50, extent 50), the slider becomes empty, jumps to
    * value 0 and sends code 5 with key 0 so the target can reset; otherwise the thumb is resized
    * before repainting.
    */
   public void setRange(int max, int extent) {
      this.max = max;
      this.extent = extent;
      if(max <= extent) {
         empty = true;
         scrollToEdge(1);
         Event e = new Event(this, 0, Event.ACTION_EVENT, 0, 0, 0, 5, null);
         eventTarget.deliverEvent(e);
         return;
      }
      empty = false;
      resizeThumb();
      repaint();
   }

   /**
    * Maps thumb.y onto the value range: with height 140, vMargin 20 and a 20 pixel thumb, the
    * travel r is 140 - 60 = 80; thumb.y 60 gives q = 40 / 80 = 0.5, and max 100 with extent 20
    * gives value 40.
    */
   public void syncVerticalValue() {
      int r = size().height - (thumb.height + (vMargin * 2));
      double q = ((double) (thumb.y - vMargin) / r);
      value = (int) ((max - extent) * q);
   }

   public void paint(Graphics g) {
      int w = size().width;
      int h = size().height;

      if((w > 0) && (h > 0)) {
         // The offscreen image is rebuilt only on the first paint or after a size change, so a
         // resize never draws into a buffer of the old size.
         if((offscreenGraphics == null) || (w != lastWidth) || (h != lastHeight)) {
            lastWidth = w;
            lastHeight = h;

            /*
             * Offscreen image
             */
            offscreenImage = createImage(w, h);

            if(offscreenImage != null) {
               if(offscreenGraphics != null) {
                  offscreenGraphics.dispose();   // Release the old graphics context.
               }
               offscreenGraphics = offscreenImage.getGraphics();
            }
         }

         if((offscreenGraphics != null) && (offscreenImage != null)) {
            drawSlider(offscreenGraphics, 0, 0, w, h);
            // Drawing goes to the buffer first and is copied in one drawImage call, which avoids
            // visible partial frames.
            g.drawImage(offscreenImage, 0, 0, this);
         }
      }
   }

   /**
    * Does nothing at value 0; otherwise it marks the start arrow pressed so the next paint shows
    * it lowered, and moves the thumb by the pixel equivalent of unitIncrement.
    */
   void stepBackward() {
      if(value <= 0) {
         return;
      }

      dragging = true;
      startArrowPressed = true;
      value -= unitIncrement;

      if(value < 0) {
         value = 0;
      }
      if(orientation == ORIENT_HORIZONTAL) {
         int w = size().width - (2 * hMargin);
         // Converts value units to pixels over the track; for example unitIncrement 1, track 200
         // and max 1000 give 0, which is raised to 1 so every click moves the thumb.
         int tw = (unitIncrement * w) / max;   // Pixels.
         if(tw <= 0) {
            tw = 1;
         }
         int min = hMargin;
         thumb.x -= tw;
         if(thumb.x < min) {
            thumb.x = min;
         }
         // The value set above is replaced by the one derived from the clamped thumb position, so
         // value and thumb stay consistent.
         syncHorizontalValue();
      } else {
         int h = size().height - (2 * vMargin);
         int th = (unitIncrement * h) / max;   // Pixels.
         if(th <= 0) {
            th = 1;
         }
         int min = vMargin;
         thumb.y -= th;
         if(thumb.y < min) {
            thumb.y = min;
         }
         syncVerticalValue();
      }
      repaint();

      if(value != lastValue) {
         Event e = new Event(this, 0, Event.ACTION_EVENT, 0, 0, value, 1, null);
         eventTarget.deliverEvent(e);
         lastValue = value;
      }
   }

   /**
    * Ends any step or page action so later drags are accepted again, and clears both pressed
    * arrows before repainting them raised.
    */
   public boolean mouseUp(Event event, int x, int y) {
      if(empty == true) {
         return true;
      }

      dragging = false;
      if(startArrowPressed || endArrowPressed) {
         endArrowPressed = false;
         startArrowPressed = false;
      }
      repaint();

      return true;
   }

   /**
    * Only orientation, target and preferred size are fixed here; the slider starts empty with a
    * zero-sized thumb until setRange and setScrollValues supply a range.
    */
   RangeSlider(int orientation, Component eventTarget, int prefWidth, int prefHeight) {
      this.orientation = orientation;
      this.eventTarget = eventTarget;
      this.prefWidth = prefWidth;
      this.prefHeight = prefHeight;
      thumb = new Rectangle(0, 0, 0, 0);
      palette = new Color[10];
      palette[0] = new Color(223, 223, 223);   // Face color.
      palette[1] = Color.black;   // Shadow.
      palette[2] = Color.white;   // Highlight.
      palette[3] = Color.gray;
      palette[4] = Color.lightGray;
      arrowXs = new int[3];
      arrowYs = new int[3];

      if(orientation == ORIENT_HORIZONTAL) {
         // Horizontal slider.
         vMargin = prefHeight;
         // For a horizontal slider the height is the arrow size; for a vertical one, in the else
         // branch, the width is, and the thumb starts just past the first arrow.
         hMargin = vMargin;
         thumb.x = hMargin;
      } else {
         // Vertical slider.
         hMargin = prefWidth;
         vMargin = hMargin;
         thumb.y = vMargin;
      }
      endArrowPressed = false;
      startArrowPressed = false;
      dragging = false;
      empty = true;
      minSize = new Dimension(prefWidth, prefHeight);
      resize(minSize);
      validate();
   }

   /**
    * The thumb length is extent / max of the track: max 100, extent 25 and a 200 pixel track give
    * (1 - 75 / 100) * 200 = 50 pixels. It never drops below 8 pixels so it stays grabbable, and it
    * fills the slider's full thickness.
    */
   void resizeThumb() {
      int miss = max - extent;
      int w;
      if(orientation == ORIENT_HORIZONTAL){
         w = size().width - (2 * hMargin);
      } else {
         w = size().height - (2 * vMargin);
      }
      double tw = (1.0 - (double) miss / max) * w;
      if(orientation == ORIENT_HORIZONTAL) {
         thumb.width = (int) tw;
         if(thumb.width < 8) {
            thumb.width = 8;
         }
         thumb.height = size().height;
      } else {
         thumb.width = size().width;
         thumb.height = (int) tw;
         if(thumb.height < 8) {
            thumb.height = 8;
         }
      }
   }

   public Dimension minimumSize() {
      return minSize;
   }

   /**
    * Fills a triangle inside the given box: direction 1 points left, 2 right, 3 up, 4 down. The
    * vertex arrays are reused fields, so calls must not overlap.
    */
   public void drawArrow(Graphics graphics, int direction, int x, int y, int w, int h) {
      int halfW = (int) Math.round(w / 2.0);
      int halfH = (int) Math.round(h / 2.0);

      switch(direction) {
         case 3:   // Up.
            arrowXs[0] = x;
            arrowYs[0] = y + h - 1;

            arrowXs[1] = x + w - 1;
            arrowYs[1] = y + h - 1;

            arrowXs[2] = x + halfW - 1;
            arrowYs[2] = y;
            break;
         case 1:   // Left.
            arrowXs[0] = x + w - 1;
            arrowYs[0] = y;

            arrowXs[1] = x + w - 1;
            arrowYs[1] = y + h - 1;

            arrowXs[2] = x;
            arrowYs[2] = y + halfH - 1;
            break;
         case 2:   // Right.
            arrowXs[0] = x;
            arrowYs[0] = y;

            arrowXs[1] = x;
            arrowYs[1] = y + h - 1;

            arrowXs[2] = x + w - 1;
            arrowYs[2] = y + halfH - 1;
            break;
         case 4:   // Down.
            arrowXs[0] = x;
            arrowYs[0] = y;

            arrowXs[1] = x + w - 1;
            arrowYs[1] = y;

            arrowXs[2] = x + halfW - 1;
            arrowYs[2] = y + h - 1;
            break;
      }

      // An empty slider draws its arrows in the face color rather than black.
      if(empty == true) {
         graphics.setColor(palette[0]);
      } else {
         graphics.setColor(palette[1]);
      }
      graphics.fillPolygon(arrowXs, arrowYs, 3);
   }

   /**
    * Skips the default background clear before paint, since paint covers the whole area from the
    * offscreen image anyway.
    */
   public void update(Graphics graphics) {
      paint(graphics);
   }

   /**
    * Horizontal counterpart of syncVerticalValue: the fraction of the free travel to the left of
    * the thumb times (max - extent), truncated toward zero.
    */
   public void syncHorizontalValue() {
      int r = size().width - (thumb.width + (hMargin * 2));
      double q = ((double) (thumb.x - hMargin) / r);
      value = (int) ((max - extent) * q);
   }

   /**
    * Moves back by blockIncrement worth of pixels and briefly paints the track before the thumb
    * gray through a temporary Graphics, which is disposed at the end.
    */
   void pageBackward() {
      dragging = true;
      Graphics graphics = getGraphics();
      graphics.setColor(palette[3]);

      value -= blockIncrement;
      if(value < 0) {
         value = 0;
      }
      if(orientation == ORIENT_HORIZONTAL) {
         int w = size().width - (2 * hMargin);
         int tw = (blockIncrement * w) / max;   // Pixels.
         int min = hMargin;
         // The highlight covers from the start arrow up to the thumb's current position, taken
         // before the thumb moves.
         graphics.fillRect(min, 0, thumb.x - hMargin, size().height - 1);
         thumb.x -= tw;
         if(thumb.x < min) {
            thumb.x = min;
         }
         syncHorizontalValue();
      } else {
         int h = size().height - (2 * vMargin);
         int th = (blockIncrement * h) / max;   // Pixels.
         int min = vMargin;
         graphics.fillRect(0, min, size().width - 1, thumb.y - vMargin);
         thumb.y -= th;
         if(thumb.y < min) {
            thumb.y = min;
         }
         syncVerticalValue();
      }
      // Unlike the step methods, the page methods send their event even when the value did not
      // change.
      Event e = new Event(this, 0, Event.ACTION_EVENT, 0, 0, value, 3, null);
      eventTarget.deliverEvent(e);

      graphics.dispose();
   }

   /**
    * Edge 1 puts value 0 and the thumb against the start arrow; any other edge gives value max -
    * extent and the thumb against the end arrow.
    */
   public void scrollToEdge(int edge) {
      if(edge == 1) {   // Scroll to the beginning.
         value = 0;
         if(orientation == ORIENT_HORIZONTAL) {
            thumb.x = hMargin;
         } else {
            thumb.y = vMargin;
         }
      } else {   // Scroll to the end.
         value = max - extent;
         if(orientation == ORIENT_HORIZONTAL) {
            thumb.x = size().width - (thumb.width + hMargin);
         } else {
            thumb.y = size().height - (thumb.height + vMargin);
         }
      }
      repaint();
   }

   /**
    * Paints the face, clamps the thumb inside the track, draws both arrow buttons and then the
    * thumb; the thumb is skipped when empty.
    */
   public void drawSlider(Graphics graphics, int x, int y, int w, int h) {
      graphics.setColor(palette[0]);
      graphics.fillRect(x, y, w, h);

      // Enforce thumb boundaries.
      if(orientation == ORIENT_HORIZONTAL) {
         // Clamping here keeps the thumb inside the track even after the slider has been resized.
         int mx = hMargin;
         int mx1 = size().width - (thumb.width + hMargin);
         if(thumb.x < mx) {
            thumb.x = hMargin;
         }
         if(thumb.x > mx1) {
            thumb.x = mx1;
         }
      } else {
         int my = vMargin;
         int my1 = size().height - (thumb.height + vMargin);
         if(thumb.y < my) {
            thumb.y = vMargin;
         }
         if(thumb.y > my1) {
            thumb.y = my1;
         }
      }

      /*
       * Arrows
       */
      if((orientation == ORIENT_HORIZONTAL)) {
         if(startArrowPressed == true) {   // Lower.
            drawFrame(graphics, x, y, hMargin, vMargin);
         } else {   // Pop up.
            drawBevel(graphics, x, y, hMargin, vMargin);
         }
         drawArrow(graphics, 1, x + 3, y + 3, hMargin - 6, vMargin - 6);
         // Right side.
         x += w - hMargin;
         if(endArrowPressed == true) {   // Lower.
            drawFrame(graphics, x, y, hMargin, vMargin);
         } else {   // Pop up.
            drawBevel(graphics, x, y, hMargin, vMargin);
         }
         drawArrow(graphics, 2, x + 3, y + 3, hMargin - 6, vMargin - 6);
      } else {   // Vertical slider.
         if(startArrowPressed == true) {   // Lower.
            drawFrame(graphics, x, y, hMargin, vMargin);
         } else {   // Pop up.
            drawBevel(graphics, x, y, hMargin, vMargin);
         }
         drawArrow(graphics, 3, x + 3, y + 3, hMargin - 6, vMargin - 6);
         // Bottom side.
         y += h - vMargin;
         if(endArrowPressed == true) {   // Lower.
            drawFrame(graphics, x, y, hMargin, vMargin);
         } else {   // Pop up.
            drawBevel(graphics, x, y, hMargin, vMargin);
         }
         drawArrow(graphics, 4, x + 4, y + 4, hMargin - 7, vMargin - 7);
      }

      /*
       * Thumb
       */
      startArrowPressed = false;
      // Pressed flags are cleared after drawing, so a pressed arrow appears lowered for one paint,
      // until the next repaint draws it raised.
      endArrowPressed = false;
      if(empty == true) {
         return;
      }
      drawBevel(graphics,
      thumb.x,
      thumb.y,
      thumb.width,
      thumb.height);
   }

   /**
    * Mirror of stepBackward; the local max is the highest valid value (max - extent), while
    * this.max is still used for the pixel conversion.
    */
   void stepForward() {
      int max = this.max - extent;
      if(value >= max) {
         return;
      }

      dragging = true;
      endArrowPressed = true;
      value += unitIncrement;

      if(value > max) {
         value = max;
      }
      if(orientation == ORIENT_HORIZONTAL) {
         int w = size().width - (2 * hMargin);
         int tw = (unitIncrement * w) / this.max;   // Pixels.
         if(tw <= 0) {
            tw = 1;
         }
         int max2 = size().width - (thumb.width + hMargin);
         thumb.x += tw;
         if(thumb.x > max2) {
            thumb.x = max2;
         }
         syncHorizontalValue();
      } else {
         int h = size().height - (2 * vMargin);
         int th = (unitIncrement * h) / this.max;   // Pixels.
         if(th <= 0) {
            th = 1;
         }
         int max2 = size().height - (thumb.height + vMargin);
         thumb.y += th;
         if(thumb.y > max2) {
            thumb.y = max2;
         }
         syncVerticalValue();
      }
      repaint();

      if(value != lastValue) {
         Event e = new Event(this, 0, Event.ACTION_EVENT, 0, 0, value, 2, null);
         eventTarget.deliverEvent(e);
         lastValue = value;
      }
   }

   /**
    * Reports the current size as preferred, so a layout keeps whatever size the slider already
    * has.
    */
   public Dimension preferredSize() {
      return size();
   }

   /**
    * Raised 3D box: light gray fill, face color and white on the top and left edges, gray and
    * black on the right and bottom.
    */
   public void drawBevel(Graphics graphics, int x, int y, int w, int h) {
      graphics.setColor(palette[4]);
      graphics.fillRect(x, y, w, h);
      graphics.setColor(palette[0]);
      graphics.drawLine(x, y, x + w - 1, y);
      graphics.drawLine(x, y, x, y + h - 1);

      graphics.setColor(palette[2]);
      graphics.drawLine(x + 1, y + 1,
      x + w - 4,
      y + 1);
      graphics.drawLine(x + 1, y + 1,
      x + 1,
      y + h - 4);

      graphics.setColor(palette[3]);
      graphics.drawLine(x + w - 2, y + 1,
      x + w - 2,
      y + h - 2);
      graphics.drawLine(x + 1,
      y + h - 2,
      x + w - 2,
      y + h - 2);

      graphics.setColor(palette[1]);
      graphics.drawLine(x + w - 1, y,
      x + w - 1,
      y + h - 1);
      graphics.drawLine(x, y + h - 1,
      x + w - 1,
      y + h - 1);
   }

   /**
    * Hit zones are tested in order: the start arrow (first margin), the end arrow (last margin),
    * the track before the thumb, the track after it; a press on the thumb triggers none of them
    * and leaves dragging false, so a drag can follow.
    */
   public boolean mouseDown(Event event, int x, int y) {
      if(empty == true) {
         return true;
      }

      if(orientation == ORIENT_HORIZONTAL) {
         if((x >= 0) && (x <= hMargin)) {
            stepBackward();
         } else if((x >= size().width - hMargin)   && (x <= size().width)) {
            stepForward();
         } else if(x < thumb.x) {
            pageBackward();
         } else if(x > thumb.x + thumb.width) {
            pageForward();
         }
      } else {
         if((y >= 0) && (y <= vMargin)) {
            stepBackward();
         } else if((y >= size().height - vMargin) && (y <= size().height)) {
            stepForward();
         } else if(y < thumb.y) {
            pageBackward();
         } else if(y > thumb.y + thumb.height) {
            pageForward();
         }
      }

      return true;
   }

   /**
    * Values outside 0 to max - extent fall back to 0. The thumb is then placed proportionally:
    * value 40, max - extent 80, width 300, thumb 60 and hMargin 20 give x = 20 + (40 * 200) / 80 =
    * 120.
    */
   public void setScrollValues(int value, int blockIncrement, int unitIncrement) {
      int max = (this.max - extent);
      if((value >= 0) && (value <= max)) {
         this.value = value;
      } else {   // Default.
         this.value = 0;
      }
      this.blockIncrement = blockIncrement;
      this.unitIncrement = unitIncrement;
      if(max > 0) {   // The thumb follows the value.
         if(orientation == ORIENT_HORIZONTAL) {
            thumb.x = hMargin + (this.value * (size().width - (thumb.width + (hMargin * 2)))) / max;
         } else {
            thumb.y = vMargin + (this.value * (size().height - (thumb.height + (vMargin * 2)))) / max;
         }
      }
      repaint();
   }

   public boolean mouseDrag(Event event, int x, int y) {
      // Ignored while empty or after a press on an arrow or the track, until mouseUp clears
      // dragging.
      if((empty == true) || (dragging == true)) {
         return true;
      }

      if(orientation == ORIENT_HORIZONTAL) {
         int dx = x - lastMouseX;
         thumb.x += dx;
         int max = size().width - (thumb.width + hMargin);
         int min = hMargin;

         // Clamping uses the far edge of the track so the thumb cannot slide under the end arrow.
         if(thumb.x + thumb.width > size().width - hMargin) {
            thumb.x = max;
         }
         if(thumb.x < min) {
            thumb.x = min;
         }
         syncHorizontalValue();
      } else {
         int dy = y - lastMouseY;
         thumb.y += dy;
         int max = size().height - (thumb.height + vMargin);
         int min = vMargin;

         if(thumb.y + thumb.height > size().height - vMargin) {
            thumb.y = max;
         }
         if(thumb.y < min) {
            thumb.y = min;
         }
         syncVerticalValue();
      }
      lastMouseX = x;
      lastMouseY = y;
      repaint();
      if(value != lastValue) {
         // Tell the container about it.
         Event e = new Event(this, 0, Event.ACTION_EVENT, 0, 0, value, 5, null);
         eventTarget.deliverEvent(e);
         lastValue = value;
      }

      return true;
   }

   /**
    * Mirror of pageBackward: the gray highlight covers the track from the thumb's trailing edge to
    * the end arrow before the thumb advances.
    */
   void pageForward() {
      dragging = true;
      Graphics graphics = getGraphics();
      graphics.setColor(palette[3]);

      value += blockIncrement;
      int max = this.max - extent;
      if(value > max) {
         value = max;
      }
      if(orientation == ORIENT_HORIZONTAL) {
         int w = size().width - (2 * hMargin);
         int tw = (blockIncrement * w) / this.max;   // Pixels.
         int x = thumb.x + thumb.width;
         graphics.fillRect(x, 0, size().width - x - hMargin, size().height - 1);
         thumb.x += tw;
         int max2 = size().width - (thumb.width + hMargin);
         if(thumb.x > max2) {
            thumb.x = max2;
         }
         syncHorizontalValue();
      } else {
         int h = size().height - (2 * vMargin);
         int th = (blockIncrement * h) / this.max;   // Pixels.
         int y = thumb.y + thumb.height;
         graphics.fillRect(0, y, size().width - 1, size().height - y - vMargin);
         thumb.y += th;
         int max2 = size().height - (thumb.height + vMargin);
         if(thumb.y > max2) {
            thumb.y = max2;
         }
         syncVerticalValue();
      }
      Event e = new Event(this, 0, Event.ACTION_EVENT, 0, 0, value, 4, null);
      eventTarget.deliverEvent(e);

      graphics.dispose();
   }
}
