import java.awt.GridBagConstraints;
import java.awt.Insets;

// GridBagConstraints built in one call, as ChatPanel lays out the banner strip
class GridSpec extends GridBagConstraints {

    public GridSpec(int gridx, int gridy, int gridwidth, int gridheight,
                    double weightx, double weighty, int anchor, int fill,
                    Insets insets, int ipadx, int ipady) {
        super(gridx, gridy, gridwidth, gridheight, weightx, weighty,
              anchor, fill, insets, ipadx, ipady);
    }
}
