/*
 * Small Swing frame for building text fields by hand. A toolbar button adds new JTextFields to the
 * frame and registers the frame as each field's focus listener. focusGained records the last
 * focused field in compFocus. The two color combos and the column-count field then act on that
 * recorded field.
 */
package com.cyvavan.builder.gui;

import com.cyvavan.jfc.OAColorComboBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class OAGuiBuilderFrame extends JFrame implements FocusListener {
	JToolBar toolbar;
	JButton cmdTextField;
	JTextField txtColumn;
	OAColorComboBox fccbo;
	OAColorComboBox bccbo;
	
	public OAGuiBuilderFrame() {
		// FlowLayout places components in the order they are added, so the toolbar comes first and
		// each created field follows it.
		getContentPane().setLayout(new FlowLayout());
		
		toolbar = new JToolBar();
		ActionListener al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCreateTextField();
			}
		};
		cmdTextField = new JButton("TextField");
		cmdTextField.addActionListener(al);
		toolbar.add(cmdTextField);

		
		al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onChangeFColor();
			}
		};
		fccbo = new OAColorComboBox(); // foreground color of the focused field
		fccbo.addActionListener(al);
		toolbar.add(fccbo);

		
		al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onChangeBColor();
			}
		};
		bccbo = new OAColorComboBox(); // background color of the focused field
		bccbo.addActionListener(al);
		toolbar.add(bccbo);
		
		txtColumn = new JTextField(5);
		al = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onChangeTextField();
			}
		};
		txtColumn.addActionListener(al);
		toolbar.add(txtColumn);
		
		getContentPane().add(toolbar, BorderLayout.NORTH);
		
		pack();
	}
	
	/**
	 * Last component that gained focus. It is null until a created field is focused, and it keeps
	 * its value after focus is lost. Only fields from onCreateTextField register this listener, so
	 * it always holds one of those JTextFields.
	 */
	Component compFocus;
	
	protected void onChangeFColor() {
	    JTextField txt = (JTextField) compFocus;
	    // Until some created field has been focused, a color change does nothing.
	    if (txt == null) return;
	    Color c = fccbo.getColor();
            txt.setForeground(c); 
	}
	protected void onChangeBColor() {
	    JTextField txt = (JTextField) compFocus;
        if (txt == null) return;
        Color c = bccbo.getColor();
        txt.setBackground(c); 
    }	

	protected void onCreateTextField() {
	    JTextField txt = new JTextField(5);
	    txt.addFocusListener(this);
	    getContentPane().add(txt);
        // Repacking resizes the frame so the new field is visible.
        pack();
	}
	
	protected void onChangeTextField() {
        // An unparsable number, a value of 0 or less, or no focused field beeps instead. With no
        // focused field, txt is null and the setColumns call throws into the catch. For example
        // "12" sets 12 columns and repacks, while "0" or "abc" only beeps.
        try {
    	    JTextField txt = (JTextField) compFocus;
    	    int x = Integer.parseInt(  txtColumn.getText()  );
    	    if (x > 0) {
                txt.setColumns(x);
                pack();
                return;
    	    }
        }
        catch (Exception e) {}
        Toolkit.getDefaultToolkit().beep();
    }
	
	public void focusGained(FocusEvent e) {
	    compFocus = (Component) e.getSource();
	}
	public void focusLost(FocusEvent e) {
	}	
	
	
	public static void main(String[] args) {
		OAGuiBuilderFrame frm = new OAGuiBuilderFrame();
		frm.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frm.setVisible(true);
	}
}
