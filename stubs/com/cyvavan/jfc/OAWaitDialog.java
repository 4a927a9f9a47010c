/* Stand-in for the absent com.cyvavan framework: a modal "please wait" dialog with a status line and a Cancel button. Written from its callers in this project. */
package com.cyvavan.jfc;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.WindowConstants;

public class OAWaitDialog extends JDialog {
    private final JLabel lblStatus = new JLabel("Please wait ...");
    private final JButton cmdCancel = new JButton("Cancel");
    private volatile boolean bCancelled;

    public OAWaitDialog(Window parent) {
        this(parent, true);
    }

    public OAWaitDialog(Window parent, boolean bAllowCancel) {
        super(parent, "Please wait", ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        JPanel pan = new JPanel(new BorderLayout(5, 8));
        pan.setBorder(BorderFactory.createEmptyBorder(12, 16, 8, 16));
        pan.add(lblStatus, BorderLayout.NORTH);
        JProgressBar pb = new JProgressBar();
        pb.setIndeterminate(true);
        pan.add(pb, BorderLayout.CENTER);
        JPanel panCmd = new JPanel(new FlowLayout(FlowLayout.CENTER));
        cmdCancel.addActionListener(e -> {
            bCancelled = true;
            setVisible(false);
        });
        cmdCancel.setVisible(bAllowCancel);
        panCmd.add(cmdCancel);
        pan.add(panCmd, BorderLayout.SOUTH);
        setContentPane(pan);
        setResizable(false);
    }

    public void setStatus(String msg) {
        lblStatus.setText(msg);
        if (isDisplayable()) pack();
    }

    public boolean wasCancelled() {
        return bCancelled;
    }

    @Override
    public void setVisible(boolean b) {
        if (b) {
            bCancelled = false;
            pack();
            if (getWidth() < 320) setSize(320, getHeight());
            setLocationRelativeTo(getOwner());
        }
        super.setVisible(b);
    }
}
