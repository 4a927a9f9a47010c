package com.cyvavan.builder.view;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Shared layout settings for the editor panels.
 */
public class ViewUtil {

    /** Empty 5 pixel margin around a panel. */
    public static Border getPanelBorder() {
        return new EmptyBorder(5, 5, 5, 5);
    }

    /**
     * New constraints for a label/field grid: gridwidth 1, no fill, anchored WEST, with its own
     * Insets(1, 2, 1, 2) object. Callers change fill, gridwidth and weights per cell.
     */
    public static GridBagConstraints getGridBagConstraints() {
        GridBagConstraints gc = new GridBagConstraints();
        // Each call gets its own Insets object, so changing one returned gc's insets fields does
        // not change another's.
        gc.insets = new Insets(1, 2, 1, 2);
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        // For example, a field that should stretch needs fill HORIZONTAL and weightx above 0 set
        // by the caller.
        return gc;
    }
}
