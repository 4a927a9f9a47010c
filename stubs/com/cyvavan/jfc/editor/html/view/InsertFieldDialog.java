/* Stand-in for the absent com.cyvavan framework: modal dialog to enter (or pick from a combo box) the property path of a field tag to insert. Written from its callers in this project. */
package com.cyvavan.jfc.editor.html.view;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class InsertFieldDialog extends JDialog {
    private JTextField txt;
    private JComboBox comboBox;
    private JPanel panField;
    private boolean bCanceled = true;

    public InsertFieldDialog(Window parent) {
        super(parent, "Insert Field", ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        JPanel pan = new JPanel(new BorderLayout(4, 4));
        pan.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        pan.add(new JLabel("Property path "), BorderLayout.WEST);
        panField = new JPanel(new BorderLayout());
        panField.add(getTextField(), BorderLayout.CENTER);
        pan.add(panField, BorderLayout.CENTER);

        JButton cmdOk = new JButton("Ok");
        JButton cmdCancel = new JButton("Cancel");
        cmdOk.addActionListener(e -> onOk());
        cmdCancel.addActionListener(e -> onCancel());
        JPanel panCmd = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        panCmd.add(cmdOk);
        panCmd.add(cmdCancel);
        pan.add(panCmd, BorderLayout.SOUTH);
        setContentPane(pan);
        getRootPane().setDefaultButton(cmdOk);
        getRootPane().registerKeyboardAction(e -> onCancel(), KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        pack();
    }

    /** The field holding the property path (also used as the combo box's editor). */
    public JTextField getTextField() {
        if (txt == null) {
            txt = new JTextField(30);
            txt.addActionListener(e -> {
                if (comboBox == null || !comboBox.isPopupVisible()) onOk();
            });
        }
        return txt;
    }

    public JComboBox getComboBox() {
        return comboBox;
    }

    /** Puts a combo box (e.g. a tree of property paths) in place of the plain text field. */
    public void setComboBox(JComboBox cbo) {
        this.comboBox = cbo;
        panField.removeAll();
        panField.add(cbo != null ? cbo : getTextField(), BorderLayout.CENTER);
        panField.revalidate();
        pack();
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            bCanceled = true;
            getTextField().selectAll();
            getTextField().requestFocusInWindow();
        }
        super.setVisible(b);
    }

    protected void onOk() {
        bCanceled = false;
        setVisible(false);
    }

    protected void onCancel() {
        bCanceled = true;
        setVisible(false);
    }

    /** The entered property path, trimmed; null when canceled or empty. */
    public String getPropertyPath() {
        if (bCanceled) return null;
        String s = getTextField().getText();
        s = s == null ? "" : s.trim();
        return s.length() == 0 ? null : s;
    }
}
