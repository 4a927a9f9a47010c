/*
 * Builds a Swing editor for a hub of RemoteClient objects: a split pane with a table over a
 * toolbar on the left and a form on the right. Every table column, form field and toolbar button
 * is built from the hubRemoteClient passed to the constructor, and fields also take a property
 * name. The form is built before the toolbar, so txtName already exists when the NEW button is
 * given it as its focus component.
 */
package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.RemoteClient;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextArea;
import com.cyvavan.jfc.OATextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;

public class RemoteClientPanel extends JPanel {

	/**
	 * Shared by every field, column and button built here; assigned in the constructor before any
	 * builder method runs.
	 */
	private Hub<RemoteClient> hubRemoteClient;
	/**
	 * Kept so the NEW button can focus the name field; it stays null until getGeneralPanel has
	 * run.
	 */
	private JTextField txtName;

	public RemoteClientPanel(final Hub<RemoteClient> hubRemoteClient) {
		setLayout(new BorderLayout());
		this.hubRemoteClient = hubRemoteClient;
		JPanel panEdit = getEditPanel();
		ViewUtil.getPanelBorder();
 		JPanel pan = new JPanel(new BorderLayout(0, 0));
		pan.add(getCommandToolBar(), BorderLayout.SOUTH);
		pan.add(getNavPanel(), BorderLayout.CENTER);
		// The left side holds the table over the toolbar, and the right side holds the form.
		JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, pan, panEdit);
		sp.setOneTouchExpandable(true);
		sp.setDividerSize(8);

		add(sp);
	}

	protected JPanel getEditPanel() {
		JPanel pan = getGeneralPanel();
		pan.setBorder(ViewUtil.getPanelBorder());
		return pan;
	}

	/**
	 * Each row follows one pattern: a label in one cell, then the field with gridwidth REMAINDER
	 * to close the row. Fill and gridwidth are reset afterwards so the next label keeps its
	 * natural size.
	 */
	JPanel getGeneralPanel() {
		JPanel pan = new JPanel();
		pan.setBorder(ViewUtil.getPanelBorder());
		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gc = ViewUtil.getGridBagConstraints(); 

		pan.setLayout(gb);
		JLabel lbl;
		OATextField txt;

		lbl = new JLabel("Name:");
		pan.add(lbl, gc);
		txt = new OATextField(hubRemoteClient, "Name", 15);
		txt.setMaxColumns(55);
		txt.setLabel(lbl);
		this.txtName = txt;
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER;
		pan.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;

		
		lbl = new JLabel("Lower Name:");
		pan.add(lbl, gc);
		txt = new OATextField(hubRemoteClient, "LowerName", 15);
		txt.setLabel(lbl);
		txt.setMaxColumns(40);
		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		pan.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;
		
		lbl = new JLabel("Description:");
		pan.add(lbl, gc);
		txt = new OATextField(hubRemoteClient, "Description", 30);
		txt.setMaxColumns(150);
		txt.setLabel(lbl);
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER;
		pan.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;

		// REMAINDER on the label puts it on its own row, so the code area below it can span the
		// full width.
		lbl = new JLabel("OnConnect code:");
		gc.gridwidth = gc.REMAINDER;
		pan.add(lbl, gc);
		OATextArea txta = new OACodeTextArea(hubRemoteClient, "ConnectCode", 2, 24);
		txta.setLabel(lbl);
		gc.fill = gc.BOTH;
		gc.gridwidth = gc.REMAINDER;
		// Weights of 1 let the two code areas share any spare height and width, while the
		// single-line fields keep weight 0.
		gc.weighty = 1.0f;
		gc.weightx = 1.0f;
		pan.add(new OAResizePanel(new JScrollPane(txta), 80, true), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;
		gc.weighty = 0.0f;
		gc.weightx = 0.0f;

		lbl = new JLabel("OnDisconnect code:");
		gc.gridwidth = gc.REMAINDER;
		pan.add(lbl, gc);
		txta = new OACodeTextArea(hubRemoteClient, "DisconnectCode", 2, 24);
		txta.setLabel(lbl);
		gc.fill = gc.BOTH;
		gc.gridwidth = gc.REMAINDER;
		gc.weighty = 1.0f;
		gc.weightx = 1.0f;
		pan.add(new OAResizePanel(new JScrollPane(txta), 80, true), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;
		gc.weighty = 0.0f;
		gc.weightx = 0.0f;
		
		
		
		
		// An empty label with both weights at 1 takes up the leftover space below the rows, which
		// keeps the form packed at the top.
		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.BOTH;
		gc.weighty = 1.0;
		gc.weightx = 1.0;
		pan.add(new JLabel(""), gc);
		return pan;
	}

	
	
	protected JPanel getNavPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setLayout(new BorderLayout());
		OATable table = new OATable(hubRemoteClient);

		OATextField txt;
		txt = new OATextField(hubRemoteClient, "Name", 17);
		txt.setTableHeading("Name");
		table.addColumn(txt);

		txt = new OATextField(hubRemoteClient, "Description", 22);
		txt.setTableHeading("Description");
		table.addColumn(txt);
		
		table.setPreferredSize(3, 1, false);
		panel.add(new JScrollPane(table));
		return panel;
	}

	protected JToolBar getCommandToolBar() {
		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setFloatable(false);
		tb.setRollover(true);
		OAButton cmd;

		cmd = new OAButton(hubRemoteClient, OACommand.NEW);
        // Set before setup, so the button knows which component to focus.
        cmd.setFocusComponent(txtName);
        cmd.setup();
		// The text is cleared after setup, which drops any caption that setup assigned.
		cmd.setText("");
		tb.add(cmd);

		cmd = new OAButton(hubRemoteClient, OACommand.REMOVE);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);

		cmd = new OAButton(hubRemoteClient, OACommand.UP);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);

		cmd = new OAButton(hubRemoteClient, OACommand.DOWN);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);

		return tb;
	}

}
