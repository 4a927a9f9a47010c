/*
 * Shows an object-model report and a change report as two read-only HTML tabs in a non-modal
 * dialog, with a toolbar, a status label and a progress bar. The dialog builds its widgets but
 * attaches no actions to the Print, Print Preview and Refresh buttons. Callers reach the buttons,
 * panes, label and bar through getters, and the TAB_ constants match the order the tabs are added
 * in.
 */
package com.cyvavan.builder.view;

import com.cyvavan.builder.resource.Resource;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class DocMakerDialog extends JDialog {

    protected JToolBar  toolBar;
    protected JButton   cmdPrint, cmdPrintPreview, cmdRefresh;

    protected OAHTMLTextPane    htmlPane;
    protected OAHTMLTextPane    htmlPaneChanges;
    protected JLabel            lblStatus;
    protected JProgressBar  progressBar;
    protected JTabbedPane   tab;
    private static final String CMD_Close = "Close";
    
    /**
     * These indexes hold only while the constructor adds "Model Report" first and "Changes Report"
     * second.
     */
    public static final int TAB_ModelReport = 0;
    public static final int TAB_ChangeReport = 1;
    
    public DocMakerDialog(Frame parent) {
        super(parent, "Object Model Report", false);
        Container cont = getContentPane();
        
        cont.add(getToolBar(), BorderLayout.NORTH);
        JTabbedPane t = getTabbedPane();
        
        // Escape is mapped on the tabbed pane with WHEN_IN_FOCUSED_WINDOW and fires on key
        // release, so it hides the dialog from any focused child. The HTML panes pass Escape
        // through to make this work.
        t.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), CMD_Close);
        t.getActionMap().put(CMD_Close, new AbstractAction() {
            public @Override void actionPerformed(ActionEvent e) {
                DocMakerDialog.this.setVisible(false);
            }
        });
        t.add("Model Report", new JScrollPane(getHtmlPane()));
        t.add("Changes Report", new JScrollPane(getChangesHtmlPane()));
        cont.add(t, BorderLayout.CENTER);
        
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // The dialog is sized from the screen, not packed, e.g. a 1920x1080 screen gives 1056x810
        // (55% of the width, 75% of the height).
        setSize((int)(d.width*.55), (int)(d.height*.75));

        JPanel pan = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = gc.HORIZONTAL;
        
        // null or an empty string becomes a single space, so the label keeps a line of height and
        // the status bar does not collapse when cleared.
        lblStatus = new JLabel("  ") {
            @Override
            public void setText(String s) {
                if (s == null || s.length() == 0) s = " ";
                super.setText(s);
            }
        };
        lblStatus.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(0, 7, 0, 0)));
        gc.weightx = 1;
        gc.weighty = 1;
        pan.add(lblStatus, gc);

        gc.weightx = 0;  
        gc.weighty = 0;  
        // The arguments are orientation 0 (horizontal), minimum 0 and maximum 50; the bar takes no
        // extra width because its weightx is 0.
        progressBar = new JProgressBar(0, 0, 50);
        gc.fill = gc.BOTH;
        pan.add(progressBar, gc);

        cont.add(pan, BorderLayout.SOUTH);

        if (parent != null) setLocationRelativeTo(parent);
    }

    public JToolBar getToolBar() {
        if (toolBar != null) return toolBar;
        
        toolBar = new JToolBar();
        toolBar.setMargin(new Insets(1, 3, 1, 1));
        toolBar.setBorderPainted(false);
        toolBar.setFloatable(false);

        cmdPrintPreview = new JButton(Resource.getJarIcon("PrintPreview.gif"));
        cmdPrintPreview.setToolTipText("Print Preview of Object Model Report");
        OACommand.setupButton(cmdPrintPreview);
        toolBar.add(cmdPrintPreview);

        
        cmdPrint = new JButton(Resource.getJarIcon("Print.gif"));
        cmdPrint.setToolTipText("Print Object Model Report");
        OACommand.setupButton(cmdPrint);
        toolBar.add(cmdPrint);
        
        cmdRefresh = new JButton(Resource.getJarIcon("Refresh.gif"));
        cmdRefresh.setToolTipText("Refresh Reports");
        OACommand.setupButton(cmdRefresh);
        toolBar.add(cmdRefresh);
        
        return toolBar;
    }
    
    public OAHTMLTextPane getHtmlPane() {
        if (htmlPane == null) {
            // Every key event except Escape is consumed, so the user cannot type into the report.
            // Escape still reaches normal processing so the dialog's close binding can run.
            htmlPane = new OAHTMLTextPane() {
                @Override
                protected void processKeyEvent(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {super.processKeyEvent(e);}
                    else e.consume();
                }
            };
        }
        return htmlPane;
    }
    public OAHTMLTextPane getChangesHtmlPane() {
        if (htmlPaneChanges == null) {
            htmlPaneChanges = new OAHTMLTextPane() {
                @Override
                protected void processKeyEvent(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {super.processKeyEvent(e);}
                    else e.consume();
                }
            };
        }
        return htmlPaneChanges;
    }
    public JTabbedPane getTabbedPane() {
        if (tab == null) {
            tab = new JTabbedPane();
        }
        return tab;
    }

    /**
     * Returns null if called before getToolBar has run; the constructor calls it first, so a
     * constructed dialog always has the button.
     */
    public JButton getPrintButton() {
        return cmdPrint;
    }
    public JButton getRefreshButton() {
        return cmdRefresh;
    }
    public JButton getPrintPreviewButton() {
        return cmdPrintPreview;
    }
    public JLabel getStatusLabel() {
        return lblStatus;
    }
    public JProgressBar getProgressBar() {
        return progressBar;
    }
    
    /**
     * Opens the dialog on its own with no parent frame, so it is not positioned relative to
     * another window.
     */
    public static void main(String[] args) {
        DocMakerDialog dlg = new DocMakerDialog(null);
        dlg.setVisible(true);
    }
}
