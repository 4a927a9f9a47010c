/* Stand-in for the absent com.cyvavan framework: a JSplitPane with continuous layout that knows how deeply it is nested. Written from its callers in this project. */
package com.cyvavan.jfc;

import java.awt.Component;
import java.awt.Container;
import javax.swing.JSplitPane;

public class OASplitPane extends JSplitPane {
    public OASplitPane() {
        this(HORIZONTAL_SPLIT);
    }

    public OASplitPane(int orientation) {
        super(orientation);
        setContinuousLayout(true);
    }

    public OASplitPane(int orientation, Component left, Component right) {
        super(orientation, true, left, right);
    }

    /** 1 for a split pane that is not inside another split pane, 2 inside one, ... */
    public int getLevel() {
        int level = 1;
        for (Container c = getParent(); c != null; c = c.getParent()) {
            if (c instanceof JSplitPane) level++;
        }
        return level;
    }
}
