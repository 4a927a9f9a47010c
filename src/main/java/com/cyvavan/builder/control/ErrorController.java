/*
 * Reports errors and messages as modal dialogs with a single Ok button, parented to the frame the
 * FrameController supplies.
 */
package com.cyvavan.builder.control;

import javax.swing.JOptionPane;

/**
 * Shows error and information dialogs on the main frame.
 */
public class ErrorController {
	protected FrameController controlFrame;
	
	public ErrorController(FrameController fc) {
		this.controlFrame = fc; 
	}
	
	public void showError(String msg) {
	    if (msg == null) msg = "";
	    // A null message shows as empty. Messages over 70 characters are cut to the first 68 plus
	    // " ...", so a 100-character message shows 72.
	    if (msg.length() > 70) msg = msg.substring(0, 68) + " ...";
        String[] s = {"Ok"};
        JOptionPane.showOptionDialog(controlFrame.getFrame(),
                msg, 
                "OABuilder Error", 
                JOptionPane.YES_NO_OPTION, 
                JOptionPane.ERROR_MESSAGE, 
                null, s, s[0]);
	}

	/**
	 * Unlike showError, the message is neither null-checked nor shortened.
	 */
	public void showMessage(String msg) {
        String[] s = {"Ok"};
        JOptionPane.showOptionDialog(controlFrame.getFrame(),
                msg, 
                "OABuilder", 
                JOptionPane.YES_NO_OPTION, 
                JOptionPane.INFORMATION_MESSAGE, 
                null, s, s[0]);
	}
	

	
}
