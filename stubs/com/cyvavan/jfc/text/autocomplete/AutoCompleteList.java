/* Stand-in for the absent com.cyvavan framework: a popup list under a text field that shows matches while typing (from getSearchData) and reports the picked one. Written from its callers in this project. */
package com.cyvavan.jfc.text.autocomplete;

import java.awt.Dimension;
import java.awt.event.*;
import javax.swing.*;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AutoCompleteList {
    protected final JTextField txt;
    protected final JList list;
    protected final boolean bExactMatch;
    protected boolean bShowOne;
    private final JPopupMenu popup = new JPopupMenu();
    private final Timer timer;
    private boolean bSetting;

    public AutoCompleteList(JTextField txt, JList list, boolean bExactMatch) {
        this.txt = txt;
        this.list = list;
        this.bExactMatch = bExactMatch;
        list.setFocusable(false);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JScrollPane sp = new JScrollPane(list);
        sp.setBorder(null);
        popup.add(sp);
        popup.setFocusable(false);
        timer = new Timer(250, e -> search());
        timer.setRepeats(false);
        txt.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { changed(); }
            public void removeUpdate(DocumentEvent e) { changed(); }
            public void changedUpdate(DocumentEvent e) {}
        });
        txt.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) { onKey(e); }
        });
        txt.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent e) { popup.setVisible(false); }
        });
        list.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int i = list.locationToIndex(e.getPoint());
                if (i >= 0) select(i);
            }
        });
        list.addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {
                int i = list.locationToIndex(e.getPoint());
                list.setToolTipText(i < 0 ? null : getToolTipText(i));
            }
        });
    }

    /** Show the list even when there is only one match. */
    public void setShowOne(boolean b) { bShowOne = b; }

    // ---- hooks
    /** The matches (display values) for text, with the caret at offset. */
    protected String[] getSearchData(String text, int offset) { return null; }
    protected String getClosestMatch(String text) { return text; }
    /** The text to put in the field for the picked row. */
    protected String getTextForSelectedValue(int pos, String value) { return value; }
    /** A row was picked: default puts value in the text field. */
    protected void onValueSelected(int pos, String value) {
        setText(value);
    }
    protected String getToolTipText(int pos) { return null; }

    /** Sets the field's text without starting a search. */
    protected void setText(String s) {
        bSetting = true;
        try {
            txt.setText(s == null ? "" : s);
        } finally {
            bSetting = false;
        }
    }

    private void changed() {
        if (bSetting || !txt.hasFocus()) return;
        timer.restart();
    }

    protected void search() {
        String text = txt.getText();
        String[] ss = getSearchData(text, txt.getCaretPosition());
        if (ss == null || ss.length == 0 || (ss.length == 1 && !bShowOne)) {
            popup.setVisible(false);
            return;
        }
        list.setListData(ss);
        list.setVisibleRowCount(Math.min(ss.length, 12));
        Dimension d = list.getPreferredScrollableViewportSize();
        d.width = Math.max(d.width + 20, txt.getWidth());
        popup.setPopupSize(d.width, d.height + 4);
        if (txt.isShowing()) popup.show(txt, 0, txt.getHeight());
    }

    private void onKey(KeyEvent e) {
        boolean showing = popup.isVisible();
        int n = list.getModel().getSize();
        switch (e.getKeyCode()) {
        case KeyEvent.VK_DOWN:
            if (!showing) {
                search();
                break;
            }
            list.setSelectedIndex(Math.min(list.getSelectedIndex() + 1, n - 1));
            list.ensureIndexIsVisible(list.getSelectedIndex());
            e.consume();
            break;
        case KeyEvent.VK_UP:
            if (!showing) break;
            list.setSelectedIndex(Math.max(list.getSelectedIndex() - 1, 0));
            list.ensureIndexIsVisible(list.getSelectedIndex());
            e.consume();
            break;
        case KeyEvent.VK_ESCAPE:
            popup.setVisible(false);
            break;
        case KeyEvent.VK_ENTER:
            timer.stop();
            if (showing && list.getSelectedIndex() >= 0) select(list.getSelectedIndex());
            else if (showing && n == 1) select(0);
            else {
                popup.setVisible(false);
                String s = getClosestMatch(txt.getText());
                if (s != null) onValueSelected(-1, s);
            }
            e.consume();
            break;
        }
    }

    protected void select(int pos) {
        popup.setVisible(false);
        Object v = list.getModel().getElementAt(pos);
        String s = getTextForSelectedValue(pos, v == null ? null : v.toString());
        onValueSelected(pos, s);
    }
}
