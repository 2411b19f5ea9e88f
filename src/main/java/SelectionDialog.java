/*
 * Lets the user move chat names between two lists, for either the private-message ignore list or
 * the silence list depending on the pmIgnore flag. The left list holds available names minus the
 * user's own nick, the right one the currently chosen names. Each move updates both the lists and
 * the matching pair of name vectors on the owning ChatPanel, so the owner's state stays in step
 * with what is shown. Closing through the button or the window disposes the frame and re-enables
 * the owner's button for that mode. A selection in one list clears the other, so Invert and the
 * single-move buttons act on one side at a time.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

class SelectionDialog extends Frame implements ActionListener, ItemListener {

    /**
     * Both lists show 10 rows and allow several items to be selected at once.
     */
    List leftList = new List(10,true),rightList = new List(10,true);
    ChatPanel owner;
    Client client;
    /**
     * True means ignore mode and false silence mode; this chooses the colours, the label texts and
     * which owner vectors are changed by moves.
     */
    boolean pmIgnore;
    private ResourceBundle bundle;
    private Locale locale;
    private String language;

    public SelectionDialog(ChatPanel _owner,Client _client,
                           Vector selected,Vector available,
                           String ownNick,boolean type,int mode) {
        // Mode 0, 1 or 2 picks the language used to load the ChatResources bundle.
        super(decode(""));
        Dimension d;
        d = this.getToolkit().getScreenSize();
        if (mode == 0) {
            language = decode("");
        }
        if (mode == 1) {
            language = decode("");
        }
        if (mode == 2) {
            language = decode("");
        }
        locale = new Locale(language,"","");
        bundle = ResourceBundle.getBundle("ChatResources",locale);
        owner = _owner;
        pmIgnore = type;
        client = _client;
        
        GridBagLayout layout = new GridBagLayout();
        this.setFont(new Font(client.fontName,Font.BOLD,14));
        leftList.setFont(new Font(client.fontName,Font.BOLD,14));
        rightList.setFont(new Font(client.fontName,Font.BOLD,14));
        this.setLayout(layout);
        this.setBackground(client.primaryColor);
        this.setForeground(Color.black);
        // The grid puts the left list in column 0 and the right list in column 2, each spanning
        // rows 1 to 6, with their headings in row 0 and the six buttons stacked in column 1.
        addToGrid(leftList,0,1,1,6,1.0,1.0);
        addToGrid(rightList,2,1,1,6,1.0,1.0);
        leftList.addActionListener(this);
        leftList.addItemListener(this);
        rightList.addActionListener(this);
        rightList.addItemListener(this);
        if (pmIgnore) {
            rightList.setBackground(client.errorTextColor);
            leftList.setBackground(client.errorColor);
        } else {
            rightList.setBackground(client.warnTextColor);
            leftList.setBackground(client.warnColor);
        }
        if (pmIgnore) {
            Label label =
            new Label(bundle.getString("PMIgnoreLBNotIgnore"));
            addToGrid(label,0,0,1,1,0.0,1.0);
            Label label2 =
            new Label(bundle.getString("PMIgnoreLBIgnore"));
            addToGrid(label2,2,0,1,1,0.0,1.0);
            this.setTitle(bundle.getString("PMIgnoreTitle"));
            label2.setForeground(client.primaryTextColor);
            label.setForeground(client.primaryTextColor);
        } else {
            Label label =
            new Label(bundle.getString("SilenceLBNotSilence"));
            addToGrid(label,0,0,1,1,0.0,1.0);
            Label label2 =
            new Label(bundle.getString("SilenceLBSilence"));
            addToGrid(label2,2,0,1,1,0.0,1.0);
            this.setTitle(bundle.getString("SilenceTitle"));
            label2.setForeground(client.primaryTextColor);
            label.setForeground(client.primaryTextColor);
        }
        Button button= new Button(">");
        addToGrid(button,1,1,1,1,0.0,1.0);
        button.addActionListener(this);
        
        button= new Button(">>");
        addToGrid(button,1,2,1,1,0.0,1.0);
        button.addActionListener(this);
        
        button= new Button("<");
        addToGrid(button,1,3,1,1,0.0,1.0);
        button.addActionListener(this);
        
        button= new Button("<<");
        addToGrid(button,1,4,1,1,0.0,1.0);
        button.addActionListener(this);
	
	// This label is not taken from the bundle, so actionPerformed compares against the same
	// literal.
	button= new Button("Invert");
        addToGrid(button,1,5,1,1,0.0,1.0);
        button.addActionListener(this);
        
        button=
        new Button(bundle.getString("MainButtonClose"));
        addToGrid(button,1,6,1,1,0.0,1.0);
        button.addActionListener(this);
        
        for (int i=0; i<available.size(); i++) {
            // The user's own nick is left out of the available names, while the selected names are
            // copied unfiltered.
            if (ownNick.equals(available.elementAt(i))) continue;
            leftList.addItem((String)available.elementAt(i));
        }
        for (int i=0; i<selected.size(); i++) {
            rightList.addItem((String)selected.elementAt(i));
        }
        this.pack();
        this.setLocation((d.width-380)/2,(d.height-130)/2);
        this.show();
    }
    
    /**
     * Adds a component to this frame and then sets its grid cell, span and weights with fill BOTH;
     * the constraints only take effect at the next layout, which pack performs later. The frame's
     * layout must be a GridBagLayout or the cast fails.
     */
    void addToGrid(Component component,int x,int y,
                   int width,int height,
                   double weightx,double weighty) {
        GridBagLayout layout = (GridBagLayout)getLayout();
        GridBagConstraints sizer = new GridBagConstraints();
        sizer.fill = GridBagConstraints.BOTH;
        sizer.gridx = x;
        sizer.gridy = y;
        sizer.gridwidth = width;
        sizer.gridheight = height;
        sizer.weightx = weightx;
        sizer.weighty = weighty;
        add(component);
        layout.setConstraints(component,sizer);
    }
    
    /**
     * Each item's selection is flipped, so items selected before end up unselected and the rest
     * become selected.
     */
    void invertSelection(List list) {
        for (int i=0; i<list.getItemCount(); i++) {
            if (list.isIndexSelected(i)) {
                list.deselect(i);
            } else {
                list.select(i);
            }
        }
    }
    
    void deselectAll(List list) {
        for (int i=0; i<list.getItemCount(); i++) {
                list.deselect(i);
        }
    }
    
    /**
     * Direction 1 moves names left to right, adding them to the ignored or silenced vector and
     * removing them from its opposite; direction 2 does the reverse. With all set every item is
     * copied and the source list is then emptied; otherwise only the selected items move, are left
     * selected in the target and the first of them is scrolled into view. removeElement drops only
     * the first equal entry from a vector.
     */
    void moveItems(List fromList,List toList,boolean all,int direction) {
        if (all) {
            for (int i=0; i<fromList.getItemCount(); i++) {
                toList.add(fromList.getItem(i));
                fromList.getItem(i);
                if (direction==1 && pmIgnore) {
                    owner.ignoredNames.addElement(fromList.getItem(i));
                    owner.notIgnoredNames.removeElement(fromList.getItem(i));
                } else if (direction==2 && pmIgnore) {
                    owner.notIgnoredNames.addElement(fromList.getItem(i));
                    owner.ignoredNames.removeElement(fromList.getItem(i));
                } else if (direction==1 && !pmIgnore) {
                    owner.silencedNames.addElement(fromList.getItem(i));
                    owner.notSilencedNames.removeElement(fromList.getItem(i));
                } else if (direction==2 && !pmIgnore) {
                    owner.notSilencedNames.addElement(fromList.getItem(i));
                    owner.silencedNames.removeElement(fromList.getItem(i));
                }
            
            }
            fromList.removeAll();
        } else {
            // Both the selected texts and their indexes are captured before either list is
            // changed.
            String selectedList[] = fromList.getSelectedItems();
            int[] selectedIndexes = fromList.getSelectedIndexes();
            // Clearing the target's selection leaves only the newly moved names selected there.
            deselectAll(toList);
            for (int i=0; i<selectedList.length; i++ ) {
                if (direction==1 && pmIgnore) {
                    toList.add(selectedList[i]);
                    owner.ignoredNames.addElement(selectedList[i]);
                    owner.notIgnoredNames.removeElement(selectedList[i]);
                    toList.select(toList.getItemCount()-1);
                    if (i==0) toList.makeVisible(toList.getItemCount()-1);
                } else if (direction==2 && pmIgnore) {
                    toList.add(selectedList[i]);
                    owner.notIgnoredNames.addElement(selectedList[i]);
                    owner.ignoredNames.removeElement(selectedList[i]);
                    toList.select(toList.getItemCount()-1);
                    if (i==0) toList.makeVisible(toList.getItemCount()-1);
                } else if (direction==1 && !pmIgnore) {
                    toList.add(selectedList[i]);
                    owner.silencedNames.addElement(selectedList[i]);
                    owner.notSilencedNames.removeElement(selectedList[i]);
                    toList.select(toList.getItemCount()-1);
                    if (i==0) toList.makeVisible(toList.getItemCount()-1);
                } else if (direction==2 && !pmIgnore) {
                    toList.add(selectedList[i]);
                    owner.notSilencedNames.addElement(selectedList[i]);
                    owner.silencedNames.removeElement(selectedList[i]);
                    toList.select(toList.getItemCount()-1);
                    if (i==0) toList.makeVisible(toList.getItemCount()-1);
                }
            }
            // Removing from the highest index down keeps the lower indexes valid; for indexes 1
            // and 3, removing 1 first would shift the old item 3 to index 2.
            for (int i=selectedIndexes.length-1; i>=0; i-- ) {
                fromList.remove(selectedIndexes[i]);
            }
        }
    }
    
    public void actionPerformed(ActionEvent event) {
        String command=event.getActionCommand();
        
        if (">".equals(command) ) {
            moveItems(leftList,rightList,false,1);
        } else if (">>".equals(command) ) {
            moveItems(leftList,rightList,true,1);
        } else if ("<".equals(command) ) {
            moveItems(rightList,leftList,false,2);
        } else if ("<<".equals(command) ) {
            moveItems(rightList,leftList,true,2);
        } else if ("Invert".equals(command) ) {
            // Invert acts on the left list if it has a selection, otherwise on the right list, and
            // does nothing when neither has one.
            if (leftList.getSelectedItems().length>0) invertSelection(leftList);
            else if (rightList.getSelectedItems().length>0) invertSelection(rightList);
        } else if (bundle.getString("MainButtonClose").equals(command) ) {
            // The owner's button for this mode is re-enabled so the dialog can be opened again.
            this.dispose();
            if (pmIgnore) owner.pmIgnoreButton.enable();
            else owner.silenceButton.enable();
        }
	    
    }
    
    /**
     * Selecting in one list clears the other, keeping at most one side selected for the move and
     * Invert buttons.
     */
    public void itemStateChanged(ItemEvent event) {
        List list = ((List)event.getSource());
        if (list==leftList) deselectAll(rightList);
        else if (list==rightList) deselectAll(leftList);
    }
    
    public boolean handleEvent(Event event) {
        switch(event.id) {
        
        // Closing the window has the same effect as the Close button; the event is still passed on
        // to the default handling.
        case Event.WINDOW_DESTROY:
            this.dispose();
            if (pmIgnore) owner.pmIgnoreButton.enable();
            else owner.silenceButton.enable();
            break;
        }
        return super.handleEvent(event);
    }
    // XOR-decodes an embedded string literal
    private static String decode(String in) {
		char[] c = in.toCharArray();
		for (int i=0, size=c.length; i<size; i++) {
			// Each character is XORed with one of five keys in turn, chosen by its index mod 5;
			// running the result through again restores the input.
			c[i] ^= new int[] { '4', 'a', '>', '8', '2' }[i%5];
		}
		return new String(c);
	}
}
