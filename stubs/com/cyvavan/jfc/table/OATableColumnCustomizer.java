/* Stand-in for the absent com.cyvavan framework: per-column hook that adjusts an OATable cell's label and tooltip. Written from its callers in this project. */
package com.cyvavan.jfc.table;

import com.cyvavan.hub.Hub;
import javax.swing.JLabel;

public class OATableColumnCustomizer {
    protected Hub hub;

    public OATableColumnCustomizer(Hub hub) {
        this.hub = hub;
    }
    public OATableColumnCustomizer() {
    }

    /** The hub whose rows the column shows. */
    public Hub getLocalHub() { return hub; }

    public void customizeRenderer(JLabel label, Object value, boolean isSelected, boolean hasFocus, int row, int column, boolean wasChanged, boolean wasMouseOver) {
    }
    public String getToolTipText(Object object, int row, String defaultValue) {
        return defaultValue;
    }
}
