package com.cyvavan.builder.view;

import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.util.Util;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
	"About" dialog for this application.
*/
public class AboutDialog extends JDialog {

	public AboutDialog(JFrame frm) {
		super(frm);
		setTitle(Resource.getValue("ApplicationName"));
		getContentPane().setLayout(new BorderLayout());

		JLabel lbl;
		lbl = new JLabel(Resource.getJarIcon(Resource.getValue("SplashFileName")));
		getContentPane().add(lbl, BorderLayout.CENTER);
		
		String s = Resource.getValue("ApplicationName");
		s += "   ";
		s += " Version: " + Resource.getValue("Version") + " Release: " + Resource.getValue("Release");

		lbl = new JLabel("   " + s + "   ");
		lbl.setHorizontalAlignment(JLabel.CENTER);
		lbl.setFont(new Font(getName(), Font.PLAIN, 12));
		getContentPane().add(lbl, BorderLayout.NORTH);

		JPanel pan = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.anchor = GridBagConstraints.NORTH;
		// REMAINDER makes each added component end its own row, so the panel's labels stack
		// vertically in the order they are added.
		gc.gridwidth = GridBagConstraints.REMAINDER;

		lbl = new JLabel(Resource.getValue("CompanyName"));
		lbl.setHorizontalAlignment(JLabel.CENTER);
		pan.add(lbl, gc);

		lbl = new JLabel(Resource.getJarIcon(Resource.getValue("CompanyLogo")));
		pan.add(lbl, gc);

		lbl = new JLabel(Resource.getValue("HomePage"));
		lbl.setHorizontalAlignment(JLabel.CENTER);
		pan.add(lbl, gc);

		lbl = new JLabel("  ");
		pan.add(lbl, gc);
		
		lbl = new JLabel(Resource.getValue("Copyright"));
		lbl.setHorizontalAlignment(JLabel.CENTER);
		lbl.setFont(lbl.getFont().deriveFont(9f));
		pan.add(lbl, gc);
		
		getContentPane().add(pan, BorderLayout.SOUTH);
 
		// escape closes the dialog
		String strClose = "close";
		lbl.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
			.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0,false),strClose);
	    lbl.getActionMap().put(strClose, new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
		    }
		});

		(getRootPane()).setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		getRootPane().addMouseListener(new MouseAdapter() {
			public void mouseClicked( MouseEvent e) {
				// Any Exception from opening the browser is caught and ignored, so a failed launch
				// leaves the dialog as it was.
				try {Util.lauchBrowser(Resource.getValue("HomePage"));}
				catch (Exception ex) {}
			}
		});		

		// pack must run first so getSize returns the preferred size to scale; for example, a
		// packed 400x300 becomes 600x540, with each side truncated to an int.
		pack();
		
		Dimension d = this.getSize();
		d.width = (int) (d.width * 1.5);
		d.height = (int) (d.height * 1.8);
		this.setSize(d);
		
		
		// With no owner frame the dialog keeps its default location.
		if (frm != null) setLocationRelativeTo(frm);
	}
	
	/**
	 * Runs the standard addNotify, then centers the dialog on the screen from its current size; a
	 * 1920x1080 screen and a 600x540 dialog give the location (660, 270).
	 */
	public void addNotify_XXXX() {
		super.addNotify();
	    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	    Dimension dim2 = getSize();
	    int w = (int) dim2.getWidth();
	    int h = (int) dim2.getHeight();
	    int x = (dim.width / 2) - (w / 2);
	    int y = (dim.height / 2) - (h / 2);
	    this.setLocation(x, y);
	}


}
