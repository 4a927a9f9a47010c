package com.cyvavan.builder.view;

import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OAList;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * Modal dialog for moving properties from one ObjectDef to another. "From" is the active ObjectDef
 * of the model's hub, "To" is picked from the objects it links to with a type 1 link, and the
 * properties picked in the list are put in the selected hub. The caller wires the Ok and Cancel
 * buttons.
 */
public class SplitObjectDialog extends JDialog {

    protected JButton cmdOk;
    protected JButton cmdCancel;

    public SplitObjectDialog(JFrame parent, Hub hubObjectDef, Hub hubFilteredObjectDef, Hub hubFilteredPropertyDef, Hub hubSelectedPropertyDef) {
        // Being modal, setVisible(true) blocks until the dialog is hidden. Listeners on the Ok and
        // Cancel buttons must be added before the dialog is shown.
        super(parent, "Split Object", true); // modal
        Container cont = getContentPane();
        cont.setLayout(new BorderLayout());

        JPanel pan = new JPanel(new GridBagLayout());
        pan.setBorder(new EmptyBorder(10, 10, 5, 10));
        GridBagConstraints gc = new GridBagConstraints();
        gc.insets = new Insets(2, 2, 2, 2);
        gc.anchor = GridBagConstraints.WEST;

        // Picking the From object changes the active ObjectDef of the model's hub, which refilters
        // the To objects and the properties.
        JLabel lbl = new JLabel("From Object:");
        pan.add(lbl, gc);
        // This combo is bound to hubObjectDef, so choosing an entry changes that hub's active
        // object.
        OAComboBox cbo = new OAComboBox(hubObjectDef, ObjectDef.P_Name, 20);
        lbl.setLabelFor(cbo);
        // REMAINDER ends the row. gridwidth is reset to 1 afterward so the next label starts a new
        // row in the first cell.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(cbo, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("To Object:");
        pan.add(lbl, gc);
        cbo = new OAComboBox(hubFilteredObjectDef, ObjectDef.P_Name, 20);
        cbo.setToolTipText("objects that the From object has a link to");
        lbl.setLabelFor(cbo);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(cbo, gc);
        cont.add(pan, BorderLayout.NORTH);

        // Several properties can be picked; the picked ones are the selected hub.
        OAList lst = new OAList(hubFilteredPropertyDef, AbstractProperty.P_Name, 12, 20);
        // Selecting rows in the list updates hubSelectedPropertyDef, which is what the caller
        // reads on Ok.
        lst.setSelectionHub(hubSelectedPropertyDef);
        JScrollPane sp = new JScrollPane(lst);
        sp.setBorder(new CompoundBorder(new EmptyBorder(0, 10, 0, 10), new TitledBorder("Properties to move")));
        cont.add(sp, BorderLayout.CENTER);

        pan = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 5));
        cmdOk = new JButton("Ok");
        OAButton.setup(cmdOk);
        pan.add(cmdOk);
        cmdCancel = new JButton("Cancel");
        OAButton.setup(cmdCancel);
        pan.add(cmdCancel);
        cont.add(pan, BorderLayout.SOUTH);

        pack();
        // Without a parent, the dialog keeps the default location.
        if (parent != null) setLocationRelativeTo(parent);
    }

    /**
     * The Ok and Cancel buttons have no listeners here and do nothing until the caller adds them.
     */
    public JButton getOkCommand() {
        return cmdOk;
    }

    public JButton getCancelCommand() {
        return cmdCancel;
    }
}
