/* Stand-in for the absent com.cyvavan framework: a scroll pane for an OATable whose first columns stay fixed (in a second table used as the row header). Written from its callers in this project. */
package com.cyvavan.jfc;

import java.awt.Dimension;
import javax.swing.*;

public class OATableScrollPane extends JScrollPane {
    protected OATable table, fixedTable;

    /** Moves the first fixedColumns columns of table into a fixed table on the left. */
    public OATableScrollPane(OATable table, int fixedColumns) {
        super(table);
        this.table = table;
        int n = Math.min(fixedColumns, table.getAllTableColumns().length);
        if (n <= 0) return;
        fixedTable = createFixedTable(table);
        if (fixedTable == null) return;
        for (int i = 0; i < n; i++) fixedTable.addColumn(table.removeOAColumn(0));
        fixedTable.setRowHeight(table.getRowHeight());
        fixedTable.setIntercellSpacing(table.getIntercellSpacing());
        fixedTable.setFocusable(false);
        int w = fixedTable.getColumnModel().getTotalColumnWidth();
        fixedTable.setPreferredScrollableViewportSize(new Dimension(w, 10));
        setRowHeaderView(fixedTable);
        setCorner(ScrollPaneConstants.UPPER_LEFT_CORNER, fixedTable.getTableHeader());
    }

    /** The table for the fixed columns; shares the main table's hub. */
    protected OATable createFixedTable(final OATable mainTable) {
        return new OATable(mainTable.getHub()) {
            public void onDoubleClick() {
                mainTable.onDoubleClick();
            }
        };
    }

}
