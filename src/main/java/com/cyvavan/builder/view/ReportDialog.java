/*
 * Non-modal dialog with a toolbar holding print preview, print and refresh buttons, two tabs of
 * HTML panes for a model report and a changes report, and a status bar with a label and a progress
 * bar. No button actions or report content are set up here; callers get the buttons, panes, label
 * and progress bar through the getters and attach behavior and text themselves. Pressing Escape
 * anywhere in the window hides the dialog.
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

public class ReportDialog extends JDialog {

    protected JToolBar toolBar;
    protected JButton cmdPrint;
    protected JButton cmdPrintPreview;
    protected JButton cmdRefresh;
    protected OAHTMLTextPane htmlPane;
    protected OAHTMLTextPane htmlPaneChanges;
    protected JLabel lblStatus;
    protected JProgressBar progressBar;
    protected JTabbedPane tab;
    
    private static final String CMD_Close = "Close";
    
    /**
     * Tab indexes that match the order in which the constructor adds the tabs.
     */
    public static final int TAB_ModelReport = 0;
    public static final int TAB_ChangeReport = 1;

    public ReportDialog(Frame parent) {
        super(parent, "Object Model Report", false); // not modal
        Container cont = this.getContentPane();
        cont.add(getToolBar(), BorderLayout.NORTH);
        
        JTabbedPane t = getTabbedPane();
        // The binding is registered on the tabbed pane for WHEN_IN_FOCUSED_WINDOW and fires on key
        // release; the action only hides the dialog, so it can be shown again.
        t.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
                KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), CMD_Close);
        t.getActionMap().put(CMD_Close, new AbstractAction(){
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        
        // The panes come from the lazy getters, so later getter calls return the same instances
        // placed in these tabs.
        t.add("Model Report", new JScrollPane( getHtmlPane() ) );
        t.add("Changes Report", new JScrollPane( getChangesHtmlPane() ) );
        cont.add(t, BorderLayout.CENTER);
        
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // Sizes the dialog to 55% of screen width and 75% of screen height; a 1920 by 1080 screen
        // gives 1056 by 810.
        setSize((int) (d.width * .55), (int) (d.height * .75));
    
        JPanel pan = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.fill = GridBagConstraints.HORIZONTAL;

        // Null or empty text is replaced with a space so the label keeps the height of one text
        // line.
        lblStatus = new JLabel("  ") {
            public void setText(String s) {
                if (s == null || s.length() == 0) s = " ";
                super.setText(s);
            }
        };
        lblStatus.setBorder( new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(0,7,0,0)) );
        // Weight 1 lets the status label take all spare width, while the progress bar, added with
        // weights reset to zero, keeps its preferred size.
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        pan.add(lblStatus, gc);
        
        gc.weightx = gc.weighty = 0.0;
        // Horizontal bar with a range of 0 to 50.
        progressBar = new JProgressBar(0, 0, 50);

        gc.fill = GridBagConstraints.BOTH;
        pan.add(progressBar, gc);

        cont.add(pan, BorderLayout.SOUTH);

        if (parent != null) this.setLocationRelativeTo(parent);
    }

    /**
     * Builds the toolbar once; the button getters return null until this has run, and the
     * constructor calls it first.
     */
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
            htmlPane = new OAHTMLTextPane() {
                // Keys other than Escape are consumed, so the report text cannot be edited from
                // the keyboard, while Escape still reaches the dialog's close binding.
                protected void processKeyEvent(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        super.processKeyEvent(e);
                    }
                    else {
                        e.consume();
                    }
                }
            };
        }
        return htmlPane;
    }
    public OAHTMLTextPane getChangesHtmlPane() {
        if (htmlPaneChanges == null) {
            htmlPaneChanges = new OAHTMLTextPane() {
                protected void processKeyEvent(KeyEvent e) {
                    if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
                        super.processKeyEvent(e);
                    }
                    else {
                        e.consume();
                    }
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
     * Shows an empty dialog with no parent for a standalone look at the layout.
     */
    public static void main(String[] args) {
        ReportDialog dlg = new ReportDialog(null);
        dlg.setVisible(true);
    }

}
