package com.cyvavan.builder.view.panel;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.control.ButtonController;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.object.OAThreadLocalDelegate;
import com.cyvavan.util.OAFilter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * This is the editor for one Link and its from and to LinkProperty objects. The from and to
 * columns are kept in step, each bound to its own hub.
 */
public abstract class LinkPanel extends JPanel {
	Hub<Link> hubLink;
	Hub<LinkProperty> hubFromLinkProperty;
	Hub<LinkProperty> hubToLinkProperty;
	Hub hubFromLinkType;
	Hub hubToLinkType;
    
	/**
	 * The label keeps its font's family, size and style and adds bold on top, so an italic font
	 * stays italic.
	 */
	class BoldLabel extends JLabel {
		public BoldLabel(String s) {
			super(s);
			Font font = getFont();
			font = new Font(font.getName(), font.getStyle() | Font.BOLD, font.getSize());
			setFont(font);
		}
	}
	/**
	 * This builds the tab set for the active link in hubLink. Because one tab is enabled or
	 * disabled by its position, the order of addTab calls is significant.
	 */
	JTabbedPane getTabbedPane() {
		final JTabbedPane tab = new JTabbedPane();
		new TabbedPaneController(hubLink, tab);
		tab.setFocusable(true);
		tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);  // user will need to use arrows to scroll the tabs

		JPanel p;
		p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.setBorder(ViewUtil.getPanelBorder());
		p.add(getGeneralPanel());
		tab.addTab("General I", Resource.getJarIcon("linkIcon.gif"), new JScrollPane(p));

		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ViewUtil.getPanelBorder());

		GridBagConstraints gc = ViewUtil.getGridBagConstraints();
		gc.anchor = GridBagConstraints.NORTHWEST;

		panel.add(getGeneralPanel2(), gc);
		// The second panel ends the row and is set 32 pixels to the right of the first.
		gc.insets.left = 32;
		gc.gridwidth = gc.REMAINDER; // last control on line
		gc.fill = gc.HORIZONTAL;
		p = getGeneralPanel2_2();
		panel.add(p, gc);

		gc.fill = gc.BOTH;
		gc.weighty = 1;
		gc.weightx = 1;
		// This weighted, fully filled empty cell takes up the leftover space, which keeps the
		// panels above it pinned to the top left.
		panel.add(new JLabel(""), gc);
		tab.addTab("General II", Resource.getJarIcon("linkIcon.gif"), new JScrollPane(panel));

		p = new JPanel(new BorderLayout());
		p.setBorder(ViewUtil.getPanelBorder());
		p.add(getGeneralPanel3());
		tab.addTab("General III", Resource.getJarIcon("linkIcon.gif"), new JScrollPane(p));

		
		p = new JPanel(new BorderLayout());
		p.setBorder(ViewUtil.getPanelBorder());
		p.add(getPropertiesPanel());
		
		tab.addTab("Properties", Resource.getJarIcon("linkIcon.gif"), p, "dependent property paths for calculated links");
		// This listener is registered after the Properties tab exists, so index 3 is valid
		// whenever it runs.
		hubLink.addHubListener(new HubListenerAdapter<Link>() {
			@Override
			public void afterChangeActiveObject(HubEvent<Link> e) {
				Link link = hubLink.getAO();
				boolean b = (link != null && link.getType() == 2);
				// Index 3 is the Properties tab because it is the fourth tab added, after General
				// I, II and III. Adding, removing or reordering any tab before it shifts that
				// index, so this number must be updated with it. The tab is enabled only while the
				// active link's type is 2.
				tab.setEnabledAt(3, b);
				tab.getTabComponentAt(3).setEnabled(b); 
			}
		});
		
		p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.setBorder(ViewUtil.getPanelBorder());
		p.add(getSaveDeletePanel());
		tab.addTab("Save/Delete", Resource.getJarIcon("linkIcon.gif"), new JScrollPane(p));

		p = new JPanel(new BorderLayout());
		p.setBorder(ViewUtil.getPanelBorder());
		p.add(getFromCodeTabbedPane());
		tab.addTab("From Code", Resource.getJarIcon("linkIcon.gif"), p);

		p = new JPanel(new BorderLayout());
		p.setBorder(ViewUtil.getPanelBorder());
		p.add(getToCodeTabbedPane());
		tab.addTab("To Code", Resource.getJarIcon("linkIcon.gif"), p);

		tab.addTab("Permissions", Resource.getJarIcon("linkIcon.gif"), createPermissionTabPanel());
		
		p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.setBorder(ViewUtil.getPanelBorder());
		p.add(getDataSourcePanel());
		tab.addTab("DataSource", Resource.getJarIcon("linkIcon.gif"), new JScrollPane(p));

		JPanel pan = getHelpPanel();
		pan.setBorder(ViewUtil.getPanelBorder());
		tab.addTab("Help", Resource.getJarIcon("modelIcon.gif"), pan);
		
		return tab;
	}
		
	
	/**
	 * This builds a three-column grid: a caption column, the From property and the To property.
	 * One constraints object is reused for every cell. Each row ends with a REMAINDER cell, after
	 * which gridwidth goes back to 1, weightx to 0, fill to NONE and insets to insets1. Any row
	 * that skips these resets changes every row after it.
	 */
	JPanel getGeneralPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = ViewUtil.getGridBagConstraints();
		// insets1 keeps the constraints' original Insets object, and insets2 is a separate one.
		// The code swaps gc.insets between the two and never edits them in place, so the 12-pixel
		// left gap appears only in the To column.
		final Insets insets1 = gc.insets;
		final Insets insets2 = new Insets(1, 12, 1, 2);

		JLabel lbl;

		// This empty cell fills the caption column on the header row, so "From:" and "To:" sit
		// above their own columns.
		lbl = new JLabel("");
		panel.add(lbl, gc);

		lbl = new BoldLabel("From:");
		OAJfcControllerFactory.createAoNotNull(hubLink, lbl);
		gc.weightx = 1;
		panel.add(lbl, gc);

		lbl = new BoldLabel("To:");
		OAJfcControllerFactory.createAoNotNull(hubLink, lbl);
		gc.insets = insets2;
		gc.gridwidth = gc.REMAINDER; // last control on line
		gc.weightx = 1;
		panel.add(lbl, gc);
		gc.gridwidth = 1;

		gc.weightx = 0;
		gc.insets = insets1;
		panel.add(new JLabel(""), gc);

		OALabel olbl;
		olbl = new OALabel(hubFromLinkProperty, "ObjectDef.name", 10);
		olbl.setMaxColumns(25);

		gc.weightx = 1;
		gc.fill = gc.HORIZONTAL;
		panel.add(new OAResizePanel(olbl), gc);
		gc.fill = gc.NONE;

		olbl = new OALabel(hubToLinkProperty, "ObjectDef.name", 10);
		olbl.setMaxColumns(25);
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER; // last control on line
		gc.insets = insets2;
		panel.add(new OAResizePanel(olbl), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;

		gc.weightx = 0;
		gc.insets = insets1;
		lbl = new JLabel("Type: ");
		
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(lbl, gc);
		olbl = new OALabel(hubLink, "TypeAsString");
		olbl.setLabel(lbl);
		p.add(olbl, gc);
		
		panel.add(p, gc);
		
		OAComboBox cbo;
		cbo = new OAComboBox(hubFromLinkType, "", 5);
		cbo.setMaxColumns(7);
		cbo.setNullDescription(null);

		p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

		OACheckBox chk = new OACheckBox(hubFromLinkProperty, "UsuallyOne");
		chk.setText("usually one");
		chk.setToolTipText("if this link usually only has one value, and rarely more than that");
		chk.getController().getChangeListener().add(hubFromLinkProperty, "Type"); // force enable check to re-run
		chk.getController().getVisibleChangeListener().add(hubFromLinkProperty, new OAFilter() {
			@Override
			public boolean isUsed(Object obj) {
				LinkProperty lp = hubFromLinkProperty.getAO();
				return (lp != null && lp.isEnabled("UsuallyOne"));
			}
		});
		p.add(chk);


		chk = new OACheckBox(hubFromLinkProperty, "MultiSelect");
		chk.setText("multi-select");
		chk.setToolTipText("UI should allow for selecting many.");
		chk.getController().getChangeListener().add(hubFromLinkProperty, "Type"); // force enable check to re-run
		chk.getController().getVisibleChangeListener().add(hubFromLinkProperty, new OAFilter() {
			@Override
			public boolean isUsed(Object obj) {
				LinkProperty lp = hubFromLinkProperty.getAO();
				return (lp != null && lp.isEnabled("MultiSelect"));
			}
		});
		p.add(chk);
		
		chk = new OACheckBox(hubFromLinkProperty, "CouldBeLarge");
		chk.setText("large");
		chk.setToolTipText("if this link could have a large amount of objects");
		chk.getController().getChangeListener().add(hubFromLinkProperty, "Type"); // force enable check to re-run
		chk.getController().getVisibleChangeListener().add(hubFromLinkProperty, new OAFilter() {
			@Override
			public boolean isUsed(Object obj) {
				LinkProperty lp = hubFromLinkProperty.getAO();
				return (lp != null && lp.isEnabled("CouldBeLarge"));
			}
		});
		p.add(chk);

		chk = new OACheckBox(hubFromLinkProperty, "OneAndOnlyOne");
		chk.setText("1 & only 1");
		chk.setToolTipText("if this link is only enabled if other '1 and only 1' links are empty/null");
		// Unlike the other check boxes, this one re-runs its enabled check on its own property. It
		// adds Type only as a visibility trigger.
		chk.getController().getChangeListener().add(hubFromLinkProperty, "OneAndOnlyOne"); 
		chk.getController().getVisibleChangeListener().add(hubFromLinkProperty, new OAFilter() {
			@Override
			public boolean isUsed(Object obj) {
				LinkProperty lp = hubFromLinkProperty.getAO();
				return (lp != null && lp.isEnabled("OneAndOnlyOne"));
			}
		});
		chk.getController().getVisibleChangeListener().add(hubFromLinkProperty, "Type");
		p.add(chk);
		
		gc.weightx = 1;
		gc.fill = gc.HORIZONTAL;
		// The type combo box and the row of check boxes share one cell of the From column.
		panel.add(new OAResizePanel(cbo, p), gc);
		gc.fill = gc.NONE;

		cbo = new OAComboBox(hubToLinkType, "", 5);
		cbo.setMaxColumns(7);
		cbo.setNullDescription(null);
		p = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));		
		chk = new OACheckBox(hubToLinkProperty, "UsuallyOne");
		chk.setText("usually one");
		chk.setToolTipText("if this link usually only has one value, and rarely more than that");
		chk.getController().getChangeListener().add(hubToLinkProperty, "Type"); // force enable check to re-run
		chk.getController().getVisibleChangeListener().add(hubToLinkProperty, new OAFilter() {
			@Override
			public boolean isUsed(Object obj) {
				LinkProperty lp = hubToLinkProperty.getAO();
				return (lp != null && lp.isEnabled("UsuallyOne"));
			}
		});
		p.add(chk);		
		
		chk = new OACheckBox(hubToLinkProperty, "MultiSelect");
		chk.setText("multi-select");
		chk.setToolTipText("UI should allow for selecting many");
		chk.getController().getChangeListener().add(hubToLinkProperty, "Type"); // force enable check to re-run
		chk.getController().getVisibleChangeListener().add(hubToLinkProperty, new OAFilter() {
			@Override
			public boolean isUsed(Object obj) {
				LinkProperty lp = hubToLinkProperty.getAO();
				return (lp != null && lp.isEnabled("MultiSelect"));
			}
		});
		p.add(chk);
		
		chk = new OACheckBox(hubToLinkProperty, "CouldBeLarge");
		chk.setText("large");
		chk.setToolTipText("if this link could have a large amount of objects");
		chk.getController().getChangeListener().add(hubToLinkProperty, "Type"); // force enable check to re-run
		chk.getController().getVisibleChangeListener().add(hubToLinkProperty, new OAFilter() {
			@Override
			public boolean isUsed(Object obj) {
				LinkProperty lp = hubToLinkProperty.getAO();
				return (lp != null && lp.isEnabled("CouldBeLarge"));
			}
		});
		p.add(chk);		
		

		chk = new OACheckBox(hubToLinkProperty, "OneAndOnlyOne");
		chk.setText("1 & only 1");
		chk.setToolTipText("if this link is only enabled if other '1 and only 1' links are empty/null");
		chk.getController().getChangeListener().add(hubToLinkProperty, "OneAndOnlyOne"); 
		chk.getController().getVisibleChangeListener().add(hubToLinkProperty, new OAFilter() {
			@Override
			public boolean isUsed(Object obj) {
				LinkProperty lp = hubToLinkProperty.getAO();
				return (lp != null && lp.isEnabled("OneAndOnlyOne"));
			}
		});
		chk.getController().getVisibleChangeListener().add(hubToLinkProperty, "Type");
		p.add(chk);
		
		
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER; // last control on line
		gc.insets = insets2;
		panel.add(new OAResizePanel(cbo, p), gc);
		gc.gridwidth = 1;

		gc.weightx = 0;
		gc.fill = gc.NONE;
		gc.insets = insets1;
		lbl = new JLabel("Name:");
		panel.add(lbl, gc);
		OATextField txt;

		txt = new OATextField(hubFromLinkProperty, "Name", 15);
		txt.setMaxColumns(25);
		txt.setLabel(lbl);

		gc.fill = gc.HORIZONTAL;
		gc.weightx = 1;
		panel.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;

		txt = new OATextField(hubToLinkProperty, "Name", 15);
		txt.setMaxColumns(25);
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER; // last control on line
		gc.insets = insets2;
		panel.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;

		gc.weightx = 0;
		gc.insets = insets1;
		lbl = new JLabel("Upper:");
		OAJfcControllerFactory.createAoNotNull(hubLink, lbl);
		panel.add(lbl, gc);
		txt = new OATextField(hubFromLinkProperty, "UpperName", 15);
		txt.setLabel(lbl);
		txt.setMaxColumns(25);
		gc.fill = gc.HORIZONTAL;
		gc.weightx = 1;
		panel.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;

		txt = new OATextField(hubToLinkProperty, "UpperName", 15);
		txt.setMaxColumns(25);
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER; // last control on line
		gc.insets = insets2;
		panel.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;

		gc.weightx = 0;
		gc.insets = insets1;
		lbl = new JLabel("Display:");
		panel.add(lbl, gc);
		txt = new OATextField(hubFromLinkProperty, "DisplayName", 15);
		txt.setLabel(lbl);
		txt.setMaxColumns(25);
		gc.fill = gc.HORIZONTAL;
		gc.weightx = 1;
		panel.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;

		txt = new OATextField(hubToLinkProperty, "DisplayName", 15);
		txt.setMaxColumns(25);
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER; // last control on line
		gc.insets = insets2;
		panel.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;

		gc.weightx = 0;
		gc.insets = insets1;
		lbl = new JLabel("Cache size:");
		panel.add(lbl, gc);
		txt = new OATextField(hubFromLinkProperty, "cacheSize", 3);
		txt.setLabel(lbl);
		txt.setMaxColumns(5);
		// Cache size can be edited only when the property's Type is 1. Default value uses the same
		// rule with Type 0.
		txt.addEnabledCheck(hubFromLinkProperty, "Type", 1);
		txt.setToolTipText("number of hubs to have in cache.");

		gc.fill = gc.HORIZONTAL;
		gc.weightx = 1;
		panel.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;

		txt = new OATextField(hubToLinkProperty, "cacheSize", 3);
		txt.setMaxColumns(5);
		txt.addEnabledCheck(hubToLinkProperty, "Type", 1);
		txt.setToolTipText("number of hubs to have in cache.");

		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER; // last control on line
		gc.insets = insets2;
		panel.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;

		gc.weightx = 0;
		gc.insets = insets1;
		lbl = new JLabel("Default Value:");
		panel.add(lbl, gc);
		txt = new OATextField(hubFromLinkProperty, "DefaultValue", 15);
		txt.setLabel(lbl);
		txt.setMaxColumns(25);
		txt.addEnabledCheck(hubFromLinkProperty, "Type", 0);
		gc.fill = gc.HORIZONTAL;
		gc.weightx = 1;
		panel.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;

		txt = new OATextField(hubToLinkProperty, "DefaultValue", 15);
		txt.addEnabledCheck(hubToLinkProperty, "Type", 0);
		txt.setMaxColumns(25);
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER; // last control on line
		gc.insets = insets2;
		panel.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;

		gc.weightx = 0;
		gc.insets = insets1;
		p = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		chk = new OACheckBox(hubToLinkProperty, "ServerSideCalc");
		chk.setText("Calc on server");
		chk.setToolTipText("is this calculated link to be updated on server only?");
		// This box shows only when the to-property's Type is 1 and the active link's type is 2.
		// The filter reads the link from hubLink and ignores the object passed to it.
		chk.getController().getVisibleChangeListener().add(hubToLinkProperty, "Type", Integer.valueOf(1));
		chk.getController().getVisibleChangeListener().add(hubToLinkProperty, new OAFilter() {
			@Override
			public boolean isUsed(Object obj) {
				Link link = hubLink.getAO();
				boolean b = (link != null && link.getType() == 2);
				return b;
			}
		});
		
		p.add(chk);
		

		chk = new OACheckBox(hubLink, "processed");
		chk.setText("Processed");
		chk.setToolTipText("Is this only created by a process?");
		// Processed is hidden when the link is Calculated or SearchOnly.
		chk.addVisibleCheck(hubLink, "Calculated", false);
		chk.addVisibleCheck(hubLink, "SearchOnly", false);
		p.add(chk);

		
		JButton cmd = new JButton("Reset names");
		cmd.setToolTipText("Set to default names");
		OACommand.setupButton(cmd);
		
		cmd.setToolTipText("Create default names");
		new ButtonController(hubLink, cmd);
		cmd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Link ld = hubLink.getActiveObject();
				if (ld == null) return;
				
				try {
					// The undoable block wraps both renames, so one undo reverts both names.
					// Closing it in finally keeps the block from staying open if createDefaultName
					// throws. With no active link the method returns before opening it, and a null
					// from or to property is skipped.
					OAThreadLocalDelegate.startUndoable("reset default link property names");
					
					LinkProperty lp = ld.getFromLinkProperty();
					if (lp != null) {
						lp.createDefaultName();
					}
					lp = ld.getToLinkProperty();
					if (lp != null) {
						lp.createDefaultName();
					}
				}
				finally {
					OAThreadLocalDelegate.endUndoable();
				}
			}
		});
		p.add(cmd);

		chk = new OACheckBox(hubLink, "flag");
		chk.setText("Flag");
		p.add(chk);
		
		// The button row is placed explicitly at gridx 1, so it starts in the From column and
		// spans to the end. It is centered instead of anchored at the top left.
		gc.anchor = GridBagConstraints.CENTER;
		gc.gridwidth = gc.REMAINDER; // last control on line
		gc.gridx = 1; 
		panel.add(p, gc);	
		gc.gridwidth = 1;
		// -1 is GridBagConstraints.RELATIVE, so later rows go back to being placed after the
		// previous cell. The anchor is then reset so the remaining rows align as before.
		gc.gridx = -1;
		gc.anchor = GridBagConstraints.NORTHWEST;

		
		lbl = new JLabel("Merge Property Path:");
		panel.add(lbl, gc);
		
		// The overridden setText relabels this row as "Search Property Path" when the link type is
		// 4, otherwise "Merge Property Path". It leaves the label text alone when no label is
		// attached yet, no to-property is active, or that property has no link.
		olbl = new OALabel(hubToLinkProperty, "mergerPropertyPath.PropertyPath", 20) {
			@Override
			public void setText(String text) {
				super.setText(text);
				
				JLabel lbl = getLabel();
				if (lbl == null) return;
				
				LinkProperty lp = hubToLinkProperty.getAO();
				if (lp == null) return;

				Link link = lp.getLink();
				if (link == null) return;

				String txt;
				if (lp != null && link.getType() == 4) {
					txt = "Search Property Path";
				}
				else {
					txt = "Merge Property Path";
				}
				lbl.setText(txt);
			}			
		};
		olbl.setLabel(lbl);
		olbl.setMaxColumns(100);
		olbl.addVisibleCheck(hubToLinkProperty, "mergerPropertyPath");
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER; // last control on line
		panel.add(olbl, gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;
		
		lbl = new JLabel("Hier Property Path:");
		panel.add(lbl, gc);
		olbl = new OALabel(hubToLinkProperty, "hierPropertyPath.PropertyPath", 20);
		olbl.setMaxColumns(100);
		olbl.setLabel(lbl);
		olbl.addVisibleCheck(hubToLinkProperty, "hierPropertyPath");
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER; // last control on line
		panel.add(new OAResizePanel(olbl), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;
		
		lbl = new JLabel("GroupBy Merger Property Path:");
		panel.add(lbl, gc);
		olbl = new OALabel(hubToLinkProperty, "GroupByMergerPropertyPath.PropertyPath", 20);
		olbl.setMaxColumns(100);
		olbl.setLabel(lbl);
		olbl.addVisibleCheck(hubToLinkProperty, "GroupByMergerPropertyPath");
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER; // last control on line
		panel.add(new OAResizePanel(olbl), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;
		
		lbl = new JLabel("GroupBy Property Path:");
		panel.add(lbl, gc);
		olbl = new OALabel(hubToLinkProperty, "GroupByPropertyPath.PropertyPath", 20);
		olbl.setMaxColumns(100);
		olbl.setLabel(lbl);
		olbl.addVisibleCheck(hubToLinkProperty, "GroupByPropertyPath");
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER; // last control on line
		panel.add(new OAResizePanel(olbl), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;
		
		lbl = new JLabel("Description:");
		panel.add(lbl, gc);
		txt = new OATextField(hubLink, "description", 30);
		txt.setLabel(lbl);
		txt.setMaxColumns(120);
		gc.gridwidth = gc.REMAINDER; // last control on line
		gc.fill = gc.HORIZONTAL;
		panel.add(new OAResizePanel(txt), gc);
		gc.fill = gc.NONE;
		gc.gridwidth = 1;

		return panel;
	}
}
