/*
 * Shows one floating text label inside this panel near a requested point, pulled back inside the
 * panel's right and bottom edges when it would overflow. showTip records which component asked,
 * sizes the label from the message's font metrics and then shows or repaints it; hideTip hides it
 * only for that same component.
 */
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Panel;

public class HintPanel extends Panel {

	protected LabelCanvas tip;
	Font font = new Font(decode(""),Font.PLAIN,12);
	Component target;
     
    public HintPanel() {
        tip = new LabelCanvas();
        tip.setFont(font);
        tip.hide();
        add(tip);
    }
    
    /**
     * The label's size is the message width plus 8 pixels by the font height plus 4, measured with
     * the same font the label draws in.
     */
    public void showTip(Component comp,int x,int y,String message) {
        target = comp;
        FontMetrics fm = getGraphics().getFontMetrics(font);
        int width=fm.stringWidth(message)+8;
        int height=fm.getHeight()+4;
        tip.setText(message);
        // For example, with a panel 300 wide and a label 108 wide, x = 250 gives 358 > 298, so x
        // becomes 300 - 108 - 2 = 190.
        if  (x+width>this.size().width-2 ) x=this.size().width-width-2;
        if  (y+25>this.size().height ) y=this.size().height-height-60;
        tip.reshape(x,y,width,height);
        if (tip.isShowing()) tip.repaint();
        else tip.show();
    }
    
    /**
     * A component that is no longer the current target cannot hide a tip that another component
     * has since shown.
     */
    public void hideTip(Component comp) {
        if (comp==target) tip.hide();
    }
    // XOR-decodes an embedded string literal
    private static String decode(String in) {
		char[] c = in.toCharArray();
		for (int i=0, size=c.length; i<size; i++) {
			c[i] ^= new int[] { 'C', '&', 'C', '(', '~' }[i%5];
		}
		return new String(c);
	}
}
