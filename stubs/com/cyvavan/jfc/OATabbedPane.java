/* Stand-in for the absent com.cyvavan framework: a JTabbedPane. Written from its callers in this project. */
package com.cyvavan.jfc;

import javax.swing.JTabbedPane;

public class OATabbedPane extends JTabbedPane {
    public OATabbedPane() {
        super();
    }

    public OATabbedPane(int tabPlacement) {
        super(tabPlacement);
    }

}
