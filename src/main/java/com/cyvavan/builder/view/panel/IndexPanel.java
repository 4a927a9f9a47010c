/*
 * Edits the indexes of the active object definition: a left-side table and toolbar list, add,
 * remove and reorder indexes, while the right-side form edits the selected index's name, unique
 * flag and ordered property list. All hubs derive from the object-definition hub: indexes and
 * their properties are detail hubs, and the property list used for picking is a shared hub.
 * Choosing a property in the combo box appends an IndexProperty for it to the active index unless
 * one already refers to it, then clears the choice. The popup button hands the selected row's
 * Property to the abstract onEdit.
 */
package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.model.Index;
import com.cyvavan.builder.model.IndexProperty;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.control.OAJfcControllerFactory;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.border.TitledBorder;

public abstract class IndexPanel extends JPanel {
	
	private Hub hubObjectDef, hubProperty, hubIndex, hubIndexProperty;
	
	private JPanel panNav, panEdit;
	private OATextField txtName;
	
	public IndexPanel(Hub hubObjectDef) {
		this.hubObjectDef = hubObjectDef;
		hubIndex = hubObjectDef.getDetailHub("Indexes");
		// Selection hub for the Add Property combo box; its listener below turns each choice into
		// an index entry.
		hubProperty = hubObjectDef.getDetailHub("Properties").createSharedHub();
		hubIndexProperty = hubIndex.getDetailHub("IndexProperties").createSharedHub();
		// picking a property adds it to the active index, then clears the selection
		hubProperty.addHubListener(new HubListenerAdapter() {
			@Override
			public void afterChangeActiveObject(HubEvent evt) {
				Index id = (Index) hubIndex.getAO();
				// Nothing is added without an active index, and the early return on a null
				// property also ends the second event fired when the selection is cleared below.
				if (id == null) return;
				Property pd = (Property) hubProperty.getAO();
				if (pd == null) return;
				
				Hub h = id.getIndexProperties();
				// Looks up by the Property reference, so picking a property already in the index
				// adds no duplicate row.
				if (h.find("Property", pd) == null) {
					IndexProperty ipd = new IndexProperty();
					ipd.setProperty(pd);
					h.add(ipd);
				}
				// Resetting the combo box lets the same property be picked again and leaves it
				// empty for the next addition.
				if (hubProperty.getAO() != null) hubProperty.setAO(null);
			}
		});
				
		// Must run before getCommandPanel, because the NEW button there focuses txtName, which is
		// only assigned here.
		JPanel panEdit = getEditPanel();
		
		JPanel pan = new JPanel(new BorderLayout());
		pan.add(getCommandPanel(), BorderLayout.SOUTH);
		pan.add(getNavPanel(), BorderLayout.CENTER);
		
		setLayout(new BorderLayout());
		
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(panEdit);
		JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, pan, new JScrollPane(p));
		sp.setOneTouchExpandable(true);
		sp.setDividerSize(8);
		add(sp);		
	}
	
	
	protected JPanel getEditPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ViewUtil.getPanelBorder());		
		GridBagConstraints gc = ViewUtil.getGridBagConstraints();

		JLabel lbl = new JLabel("Index Name:");
		panel.add(lbl, gc);
		// The field labelled Index Name edits the DataSourceName property, the same one shown as
		// Name in the navigation table.
		OATextField txt = new OATextField(hubIndex, "DataSourceName", 15);
		txt.setMaxColumns(70);
		txt.setLabel(lbl);
		txtName = txt;
		// The field spans the rest of the row, then the constraints are reset so the next label
		// starts a new row in a single cell.
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER;
		panel.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;
		
		lbl = new JLabel("Unique:");
		panel.add(lbl, gc);
		OACheckBox chk = new OACheckBox(hubIndex, "Unique", 15);
		chk.setLabel(lbl, true);
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER;
		panel.add(chk, gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;
		chk = null;
		lbl = null;
		
		JPanel panx = new JPanel(new BorderLayout());
		panx.setBorder(new TitledBorder("Index Properties"));
		OAJfcControllerFactory.createAoNotNull(hubIndex, panx);
		OATable table = new OATable(hubIndexProperty);
		// Shows the name of the Property that each index entry points to, read through the path
		// Property.name.
		OALabel olbl = new OALabel(hubIndexProperty, "Property.name");
		table.addColumn("Property Name", 15, olbl);
		chk = new OACheckBox(hubIndexProperty, "Desc");
		table.addColumn("Sort DESC", 12, chk);
		table.setPreferredSize(4, 1, false);
		panx.add(new JScrollPane(table));
		JPanel pan = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
		lbl = new JLabel("Add Property: ");
		pan.add(lbl);
		
		OAComboBox cbo = new OAComboBox(hubProperty, "Name");
		cbo.setLabel(lbl);
		cbo.setColumns(13);
		cbo.setPopupColumns(21);
		cbo.setMaximumRowCount(20);
		cbo.addEnabledCheck(hubIndex, null);
		pan.add(cbo);
		
		OAButton ocmd = new OAButton(hubIndexProperty, Resource.getJarIcon("popup16.png")) {
			@Override
			public void afterActionPerformed() {
				// Does nothing when no index-property row is selected; otherwise it wraps that
				// row's Property in a PropertyPath for onEdit.
				IndexProperty ip = (IndexProperty) getHub().getAO();
				if (ip == null) return;
				PropertyPath pp = new PropertyPath(ip.getProperty());
				IndexPanel.this.onEdit(pp);
			}
		};
		OAButton.setup(ocmd);
		pan.add(ocmd);
		
		// Up, down and remove act on the selected row of hubIndexProperty, changing the order or
		// content of the active index's property list.
		OAButton cmd = new OAButton(hubIndexProperty, OAButton.UP);
		cmd.setText("");
		cmd.setup();
		pan.add(cmd);
		cmd = new OAButton(hubIndexProperty, OAButton.DOWN);
		cmd.setText("");
		cmd.setup();
		pan.add(cmd);
		cmd = new OAButton(hubIndexProperty, OAButton.REMOVE);
		cmd.setText("");
		cmd.setup();
		pan.add(cmd);

		panx.add(pan, BorderLayout.SOUTH);
		
		gc.gridwidth = gc.REMAINDER;
		panel.add(panx, gc);
		gc.gridwidth = 1;
		
		return panel;
	}

    protected JPanel getNavPanel() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.setLayout(new BorderLayout());

		OATable table = new OATable(hubIndex);
		OATextField txt = new OATextField(hubIndex, "DataSourceName", 17);
		txt.setTableHeading("Name");
		table.addColumn(txt);
		table.setPreferredSize(4, 1, false);
		
		panel.add(new JScrollPane(table));
		return panel;
	}

    protected JToolBar getCommandPanel() {
		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setFloatable(false);
		tb.setRollover(true);
		OAButton cmd;
		
		cmd = new OAButton(hubIndex, OAButton.NEW);
		// Once a new index is created, focus moves to the name field so the user can type the name
		// straight away.
		cmd.setFocusComponent(txtName);
		cmd.setText("");
		cmd.setup();
		tb.add(cmd);

		cmd = new OAButton(hubIndex, OAButton.REMOVE);
		cmd.setText("");
		cmd.setup();
		tb.add(cmd);
		cmd = new OAButton(hubIndex, OAButton.UP);
		cmd.setText("");
		cmd.setup();
		tb.add(cmd);
		cmd = new OAButton(hubIndex, OAButton.DOWN);
		cmd.setText("");
		cmd.setup();
		tb.add(cmd);
		
		return tb;
	}

	/**
	 * Called with the path of the property to open when the popup button is pressed.
	 */
	public abstract void onEdit(PropertyPath pp);
	
}
