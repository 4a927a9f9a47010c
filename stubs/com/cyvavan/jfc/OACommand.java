/* Stand-in for the absent com.cyvavan framework: the command button (OAButton) under its older name, with its setup helpers. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;
import javax.swing.JComponent;

public class OACommand extends OAButton {
    public OACommand(Hub hub, ButtonCommand cmd) {
        super(hub, cmd);
    }

    public static void setupButton(JComponent comp) {
        setup(comp);
    }
}
