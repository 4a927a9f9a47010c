/* Stand-in for the absent com.cyvavan framework: binds an OAHTMLTextPane to hub.AO.property (HTML in, edits written back) and holds its toolbar, popup and insert-field commands. Written from its callers in this project. */
package com.cyvavan.jfc.editor.html.control;

import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubChangeListener;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.control.OAJfcController;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;
import com.cyvavan.jfc.editor.html.view.InsertFieldDialog;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

public class OAHTMLTextPaneController extends OAJfcController {
    private OAHTMLTextPane pane;
    private boolean bSettingText, bDirty, bListening;
    private String lastValue;
    private Object objEditing;
    private Timer timer;
    private JToolBar toolBar;
    private JPopupMenu popup;
    private InsertFieldDialog dlgInsertField;
    private JMenuItem miInsertField, miPopupInsertField;
    private JButton cmdInsertField;

    public OAHTMLTextPaneController(Hub hub, OAHTMLTextPane pane, String propertyPath) {
        super(hub, null, propertyPath, pane, HubChangeListener.Type.AoNotNull, false, true);
        this.pane = pane;
        pane.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { onEdit(); }
            public void removeUpdate(DocumentEvent e) { onEdit(); }
            public void changedUpdate(DocumentEvent e) { onEdit(); }
        });
        pane.addPropertyChangeListener("document", e -> {
            if (e.getNewValue() instanceof javax.swing.text.Document d) d.addDocumentListener(new DocumentListener() {
                public void insertUpdate(DocumentEvent ev) { onEdit(); }
                public void removeUpdate(DocumentEvent ev) { onEdit(); }
                public void changedUpdate(DocumentEvent ev) { onEdit(); }
            });
        });
        pane.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) { saveText(); }
        });
        pane.putClientProperty(OATextField.SAVE_TYPED, (Runnable) this::saveText);
        pane.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) { onMouse(e); }
            public void mouseReleased(MouseEvent e) { onMouse(e); }
        });
        timer = new Timer(700, e -> saveText());
        timer.setRepeats(false);
        bListening = true;
        update();
    }

    // ---- binding
    @Override
    public void update(JComponent comp, Object obj, boolean bIncludeToolTip) {
        super.update(comp, obj, bIncludeToolTip);
        if (pane == null || hub == null || propertyPath == null) return;
        if (bDirty && objEditing != obj) saveText();
        String s = obj == null ? "" : getValueAsString(obj, null);
        if (s == null) s = "";
        if (obj == objEditing && s.equals(lastValue)) return;
        objEditing = obj;
        lastValue = s;
        setPaneText(s);
    }

    /** Shows value in the pane: field tags are kept as visible text, plain text keeps its line breaks. */
    protected void setPaneText(String value) {
        String s = value;
        if (s.length() > 0 && !s.trim().startsWith("<") && !s.contains("</")) {
            s = s.replace("&", "&amp;").replace("<%=", "\u0001").replace("<", "&lt;").replace("\u0001", "<%=").replace("\n", "<br>");
        }
        s = s.replace("<%=", "&lt;%=").replace("%>", "%&gt;");
        bSettingText = true;
        try {
            pane.setText(s);
            pane.setCaretPosition(0);
        }
        catch (Exception e) {
        }
        finally {
            bSettingText = false;
            bDirty = false;
        }
    }

    /** The pane's HTML with field tags turned back into &lt;%=path%&gt;; empty when there is no content. */
    public String getPaneText() {
        String s = pane.getText();
        if (s == null) return "";
        try {
            if (pane.getDocument().getText(0, pane.getDocument().getLength()).trim().length() == 0 && !s.toLowerCase().contains("<img")) return "";
        }
        catch (Exception e) {
        }
        return s.replace("&lt;%=", "<%=").replace("%&gt;", "%>");
    }

    protected void onEdit() {
        if (!bListening || bSettingText || hub == null || propertyPath == null) return;
        bDirty = true;
        timer.restart();
    }

    /** Writes pending edits to the object that was being edited. */
    public void saveText() {
        if (!bDirty) return;
        bDirty = false;
        timer.stop();
        if (objEditing == null) return;
        String s = getPaneText();
        if (s.equals(lastValue)) return;
        lastValue = s;
        setValue(objEditing, s);
    }

    @Override
    protected void updateEnabled() {
        super.updateEnabled();
        if (toolBar == null) return;
        boolean b = pane.isEditable();
        for (Component c : toolBar.getComponents()) {
            if (c != cmdInsertField) c.setEnabled(b);
        }
    }

    // ---- commands
    /** Runs an editor kit action on this pane (not on whatever text component had focus last). */
    protected void run(Action a) {
        if (!pane.isEditable()) return;
        a.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
        pane.requestFocusInWindow();
    }

    public JToolBar getToolBar() {
        if (toolBar != null) return toolBar;
        toolBar = new JToolBar();
        toolBar.add(createButton("B", Font.BOLD, "Bold", new StyledEditorKit.BoldAction()));
        toolBar.add(createButton("I", Font.ITALIC, "Italic", new StyledEditorKit.ItalicAction()));
        toolBar.add(createButton("U", Font.PLAIN, "Underline", new StyledEditorKit.UnderlineAction()));
        toolBar.addSeparator();
        final JComboBox<String> cboFont = new JComboBox<>(new String[] {"SansSerif", "Serif", "Monospaced"});
        cboFont.setToolTipText("Font");
        cboFont.setMaximumSize(cboFont.getPreferredSize());
        cboFont.setFocusable(false);
        cboFont.addActionListener(e -> run(new StyledEditorKit.FontFamilyAction("font", (String) cboFont.getSelectedItem())));
        toolBar.add(cboFont);
        final JComboBox<Integer> cboSize = new JComboBox<>(new Integer[] {8, 10, 12, 14, 16, 18, 24, 36});
        cboSize.setSelectedItem(12);
        cboSize.setToolTipText("Font size");
        cboSize.setMaximumSize(cboSize.getPreferredSize());
        cboSize.setFocusable(false);
        cboSize.addActionListener(e -> run(new StyledEditorKit.FontSizeAction("size", (Integer) cboSize.getSelectedItem())));
        toolBar.add(cboSize);
        JButton cmd = new JButton("A");
        cmd.setToolTipText("Text color");
        cmd.setForeground(Color.red);
        cmd.setFocusable(false);
        cmd.addActionListener(e -> {
            Color c = JColorChooser.showDialog(pane, "Text color", StyleConstants.getForeground(pane.getInputAttributes()));
            if (c != null) run(new StyledEditorKit.ForegroundAction("color", c));
        });
        toolBar.add(cmd);
        toolBar.addSeparator();
        toolBar.add(createButton("L", Font.PLAIN, "Align left", new StyledEditorKit.AlignmentAction("left", StyleConstants.ALIGN_LEFT)));
        toolBar.add(createButton("C", Font.PLAIN, "Center", new StyledEditorKit.AlignmentAction("center", StyleConstants.ALIGN_CENTER)));
        toolBar.add(createButton("R", Font.PLAIN, "Align right", new StyledEditorKit.AlignmentAction("right", StyleConstants.ALIGN_RIGHT)));
        toolBar.addSeparator();
        toolBar.add(getInsertFieldButton());
        updateEnabled();
        return toolBar;
    }

    private JButton createButton(String text, int style, String toolTip, final Action a) {
        JButton cmd = new JButton(text);
        cmd.setFont(cmd.getFont().deriveFont(style));
        cmd.setToolTipText(toolTip);
        cmd.setFocusable(false);
        cmd.addActionListener(e -> run(a));
        return cmd;
    }

    public JPopupMenu getPopupMenu() {
        if (popup != null) return popup;
        popup = new JPopupMenu();
        JMenuItem mi = new JMenuItem("Cut");
        mi.addActionListener(e -> pane.cut());
        popup.add(mi);
        mi = new JMenuItem("Copy");
        mi.addActionListener(e -> pane.copy());
        popup.add(mi);
        mi = new JMenuItem("Paste");
        mi.addActionListener(e -> pane.paste());
        popup.add(mi);
        popup.addSeparator();
        popup.add(getPopupInsertFieldMenuItem());
        return popup;
    }

    /** Shows the popup on the popup trigger, unless another controller (e.g. a spell checker's) already shows one. */
    protected void onMouse(final MouseEvent e) {
        if (!e.isPopupTrigger() || e.isConsumed()) return;
        SwingUtilities.invokeLater(() -> {
            if (MenuSelectionManager.defaultManager().getSelectedPath().length > 0) return;
            JPopupMenu pm = getPopupMenu();
            for (Component c : pm.getComponents()) {
                if (c instanceof JMenuItem && c != miPopupInsertField && !"Copy".equals(((JMenuItem) c).getText())) c.setEnabled(pane.isEditable());
            }
            pm.show(pane, e.getX(), e.getY());
        });
    }

    // ---- insert field
    private ImageIcon getFieldIcon() {
        URL url = OAHTMLTextPane.class.getResource("view/image/field.gif");
        return url == null ? null : new ImageIcon(url);
    }

    public InsertFieldDialog getInsertFieldDialog() {
        if (dlgInsertField == null) dlgInsertField = new InsertFieldDialog(SwingUtilities.getWindowAncestor(pane));
        return dlgInsertField;
    }

    /** Menu item for an application's menu. */
    public JMenuItem getInsertFieldMenuItem() {
        if (miInsertField == null) {
            miInsertField = new JMenuItem("Insert Field ...", getFieldIcon());
            miInsertField.setToolTipText("Insert a field (property path) tag");
            miInsertField.addActionListener(e -> onInsertField());
        }
        return miInsertField;
    }

    public JButton getInsertFieldButton() {
        if (cmdInsertField == null) {
            cmdInsertField = new JButton(getFieldIcon());
            if (cmdInsertField.getIcon() == null || cmdInsertField.getIcon().getIconWidth() <= 1) cmdInsertField.setText("Field");
            cmdInsertField.setToolTipText("Insert a field (property path) tag");
            cmdInsertField.setFocusable(false);
            cmdInsertField.addActionListener(e -> onInsertField());
        }
        return cmdInsertField;
    }

    public JMenuItem getPopupInsertFieldMenuItem() {
        if (miPopupInsertField == null) {
            miPopupInsertField = new JMenuItem("Insert Field ...", getFieldIcon());
            miPopupInsertField.addActionListener(e -> onInsertField());
        }
        return miPopupInsertField;
    }

    /** Asks for a property path and inserts it as a field tag at the caret. */
    public void onInsertField() {
        if (!pane.isEditable()) return;
        int pos = pane.getCaretPosition();
        InsertFieldDialog dlg = getInsertFieldDialog();
        dlg.setLocationRelativeTo(pane);
        dlg.setVisible(true);
        String pp = dlg.getPropertyPath();
        if (pp == null) return;
        insertField(pos, pp);
    }

    public void insertField(int pos, String propertyPath) {
        String s = "<%=" + propertyPath + "%>";
        try {
            pos = Math.max(0, Math.min(pos, pane.getDocument().getLength()));
            pane.getDocument().insertString(pos, s, pane.getInputAttributes());
            pane.setCaretPosition(pos + s.length());
        }
        catch (Exception e) {
        }
        pane.requestFocusInWindow();
    }
}
