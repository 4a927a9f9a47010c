/*
 * Shows a read-only, sortable table of dependent properties in a modeless dialog, with Reset to
 * rebuild the list from the active model and Close to hide the dialog. The property hub is created
 * once in the constructor and given to the table as its master filter hub. The Name and Rating
 * columns read from that hub, and the Type column reads from a shared type list linked to it.
 * Reset passes the model hub's active object and the property hub to the delegate. Panels,
 * buttons, table and dialog are each built on first request and cached, so later calls return the
 * same instances.
 */
package com.cyvavan.builder.view.oa;

import com.cyvavan.builder.delegate.DependentPropertyDelegate;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.oa.search.DependentProperty;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATableScrollPane;
import com.cyvavan.jfc.OATextFieldFilter;
import com.cyvavan.jfc.table.OATableColumn;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class DependentPropertySearchJfc {

    private static Logger LOG = Logger.getLogger(DependentPropertySearchJfc.class.getName());

    private JPanel panMain;
    private JButton cmdReset;
    private JPanel panSelect;
    private JButton cmdCancel;
    private Window winParent;
    private JDialog dialog;
    private Hub<Model> hubModel;
    /**
     * Created empty by the constructor; within this class only onReset fills it, through the
     * delegate, and getHub hands the same instance to callers.
     */
    protected Hub<DependentProperty> hubDependentProperty; 
    private JPanel panTable;

    public DependentPropertySearchJfc(Window winParent, Hub<Model> hubModel) {
        this.winParent = winParent;
        this.hubModel = hubModel;
        
        hubDependentProperty = new Hub<DependentProperty>(DependentProperty.class); 
    }

    public Hub<DependentProperty> getHub() {
        return hubDependentProperty; 
    }

    public JPanel getMainPanel() {
        if (panMain != null) {
            return panMain;
        }
        panMain = new JPanel(new BorderLayout());

        Border border = new EmptyBorder(2, 5, 5, 5);
        border = new CompoundBorder(border, new TitledBorder(""));
        // Gives the select panel a 2-pixel top and 5-pixel side and bottom margin around an
        // untitled titled border before it fills the center.
        getSelectPanel().setBorder(border);
        panMain.add(getSelectPanel(), BorderLayout.CENTER);

        return panMain;
    }

    public JButton getResetButton() {
        if (cmdReset == null) {
            cmdReset = new JButton("Reset");
            cmdReset.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onReset();
                }
            });
            OAButton.setup(cmdReset);
            cmdReset.setFocusPainted(true);
        }
        return cmdReset;
    }

    protected JPanel getSelectPanel() {
        if (panSelect != null) {
            return panSelect;
        }
        panSelect = new JPanel(new BorderLayout(0, 0));

        final OATableScrollPane spTable = new OATableScrollPane(getReadOnlyTable(), 1);
        panSelect.add(spTable, BorderLayout.CENTER);

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 0));
        
        panel.add(getResetButton());
        
        panel.add(getCancelButton());
        panSelect.add(panel, BorderLayout.SOUTH);

        return panSelect;
    }

    protected OATable table;
    public OATable getReadOnlyTable() {
        if (table != null) {
            return table;
        }
        
        // The table gets its own hub of the same class and takes the property hub as master filter
        // hub, instead of being bound to the property hub directly.
        table = new OATable(new Hub(DependentProperty.class));
        table.setMasterFilterHub(getHub());
        table.setAllowDnD(false);
        table.setAllowSorting(true);
        table.addCounterColumn();
        createTableColumns(table);
        table.setPreferredSize(24, 3, true);
        return table;
    }

    protected void createTableColumns(OATable table) {
        OATableColumn tc;
        Hub h;
        tc = table.addColumn("Name", 18, new OALabel(getHub(), "name"));
        // The filter field on the Name column is keyed on the same name property that the column's
        // label shows.
        tc.setFilterComponent(new OATextFieldFilter("name"));
        
        // A shared copy of the type list is linked by position to the property hub's "type" value,
        // so the Type column's label reads its text from that list.
        h = DependentProperty.hubType.createShared();
        h.setLinkHubOnPos(hubDependentProperty, "type");
        table.addColumn("Type", 10, new OALabel(h, ""));
        // The Rating label gets a width argument of 4, while the column itself is 6 wide.
        table.addColumn("Rating", 6, new OALabel(getHub(), "Rating", 4));
    }

    public JButton getCancelButton() {
        if (cmdCancel == null) {
            cmdCancel = new JButton("Close");
            cmdCancel.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onCancel();
                }
            });
            String cmd = "cancel";
            // Binding Escape with WHEN_IN_FOCUSED_WINDOW lets the key close the dialog from any
            // focused component in the same window, not only when the button has focus.
            cmdCancel.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), cmd);
            cmdCancel.getActionMap().put(cmd, new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    onCancel();
                }
            });
            OAButton.setup(cmdCancel);
            cmdCancel.setFocusPainted(true);
        }
        return cmdCancel;
    }

    public JDialog getDialog(Component comp) {
        if (dialog != null) {
            return dialog;
        }

        Window win = winParent;
        // A modeless dialog leaves the parent window usable, and HIDE_ON_CLOSE only hides it, so
        // the cached instance and its hub survive for the next getDialog call.
        dialog = new JDialog(win, "Dependent Properties", Dialog.ModalityType.MODELESS);
        dialog.setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        dialog.setLayout(new BorderLayout());
        dialog.add(getMainPanel(), BorderLayout.CENTER);
        dialog.pack();
        // The packed size is capped at 90% of the screen; for example, a 1200x900 pack on a
        // 1280x1024 screen gives min(1200, 1152) = 1152 wide and min(900, 921.6) = 900 high.
        Dimension d = dialog.getSize();
        final Dimension dScr = Toolkit.getDefaultToolkit().getScreenSize();
        int w = (int) Math.min(d.width, (dScr.width * .9));
        int h = (int) Math.min(d.height, (dScr.height * .9));
        dialog.setSize(w, h);

        // getParent returns the owner window, and the dialog is centered on it only when there is
        // one.
        final Component compx = dialog.getParent(); // owner
        if (compx != null) {
            dialog.setLocationRelativeTo(compx);
        }

        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
            }

            @Override
            public void windowClosing(WindowEvent e) {
            }
        });

        return dialog;
    }

    // custom methods

    public void onReset() {
        // The active model is read at click time, so Reset always rebuilds the property list for
        // whichever model is currently selected in the model hub.
        Model model = hubModel.getAO();
        DependentPropertyDelegate.updateDependentProperties(model, hubDependentProperty);
    }
    /**
     * Hides the dialog rather than disposing it, so its table and property hub keep their contents
     * until the next Reset.
     */
    protected void onCancel() {
        if (dialog != null) {
            dialog.setVisible(false);
        }
    }
}
