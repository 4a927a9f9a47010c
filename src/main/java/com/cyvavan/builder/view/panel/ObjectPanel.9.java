package com.cyvavan.builder.view.panel;
import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.GroupByProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.SortByProperty;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubAutoMatch;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListener;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAColorComboBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAScroller;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;
import com.cyvavan.jfc.text.OATextController;
import com.cyvavan.object.OAObject;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

// Panel-building and editor-setup code for an object definition: help text, import and
// annotation code areas, a color selector, a flag checkbox, group-by and sort-by property
// tables, and a CSV data tab.
@SuppressWarnings("serial")
public abstract class ObjectPanel extends JPanel {
	
	private OAHTMLTextPane htmlTextPane;
	final Hub<GroupByProperty> hubGroupByProperty;
	final Hub<SortByProperty> hubSortByProperty;
	private OATextField txtObjectName;
	private OACodeTextArea txtaImportCode;
	private OACodeTextArea txtaClassAnnotationCode;
	private OAColorComboBox cboColor;
	private OACheckBox chkFlag;
	private boolean bResetingGroupByProperties;
	private boolean bResetingSortByProperties;
	private Hub<ObjectDef> hubObjectDef;

    protected JPanel getHelpPanel() {
		JPanel pan = new JPanel(new BorderLayout());
		pan.add(new JScrollPane(getHTMLTextPane()), BorderLayout.CENTER);
		// The toolbar comes from the lazily built pane. Here it is made non-floating and wrapped
		// in a scroller above the text.
		getHTMLTextPane().getToolBar().setRollover(true);
		getHTMLTextPane().getToolBar().setFloatable(false);
		pan.add(new OAScroller(getHTMLTextPane().getToolBar()), BorderLayout.NORTH);
		return pan;
	}
    
	public OAHTMLTextPane getHTMLTextPane() {
		if (htmlTextPane == null) {
			htmlTextPane = new OAHTMLTextPane(hubObjectDef, "Help");
			// Insert-field is turned off in all three places it is offered: the menu item, the
			// toolbar button and the popup item.
			htmlTextPane.getController().getInsertFieldMenuItem().setEnabled(false);
			htmlTextPane.getController().getInsertFieldButton().setEnabled(false);
			htmlTextPane.getController().getPopupInsertFieldMenuItem().setEnabled(false);
			// Attaches the spell checker to the help text pane.
			new OATextController(htmlTextPane, Resource.getSpellChecker(), true);
		}
		return htmlTextPane;
	}

	protected JPanel getImportCodePanel() {
		JPanel pan = new JPanel(new BorderLayout());
		pan.add(new JScrollPane(getImportCodeTextArea()), BorderLayout.CENTER);
		return pan;
	}

	public OACodeTextArea getImportCodeTextArea() {
		if (txtaImportCode == null) {
			// Created once on first call and bound to the "importCode" property of the active
			// ObjectDef.
			txtaImportCode = new OACodeTextArea(hubObjectDef, "importCode", 3, 20, hubObjectDef);
			txtaImportCode.setLineWrap(false);
			txtaImportCode.setToolTipText("Java import code to add to this *.java OAObject code");
		}
		return txtaImportCode;
	}

	public OACodeTextArea getClassAnnotationCodeTextArea() {
		if (txtaClassAnnotationCode == null) {
			txtaClassAnnotationCode = new OACodeTextArea(hubObjectDef, "classAnnotationCode", 3, 20, hubObjectDef);
			txtaClassAnnotationCode.setLineWrap(false);
			txtaClassAnnotationCode.setToolTipText("Java Class Annotation code to add to this *.java OAObject code");
		}
		return txtaClassAnnotationCode;
	}

    public OAColorComboBox getColorComboBox() {
		if (cboColor == null) {
			cboColor = new OAColorComboBox(hubObjectDef, "color", 2) {
				@Override
				public Dimension getMaximumSize() {
					// The maximum size is capped at the preferred size so a stretching layout does
					// not widen the combo box.
					return super.getPreferredSize();
				}
			};
			cboColor.setText("Color");
			// The combo box is shown only while the active ObjectDef has flag set. It is hidden
			// when there is no active object.
			hubObjectDef.addHubListener(new HubListenerAdapter() {
				@Override
				public void afterChangeActiveObject(HubEvent e) {
					ObjectDef od = hubObjectDef.getAO();
					boolean b = od != null && od.getFlag();
					cboColor.setVisible(b);
				}
				public void afterPropertyChange(HubEvent e) {
					// A change to "flag" on any object re-runs the visibility check against the
					// active object.
					if ("flag".equalsIgnoreCase(e.getPropertyName())) {
						afterChangeActiveObject(e);
					}
				}
			});
		}
		return cboColor;
	}

	public OACheckBox getFlagCheckBox() {
		if (chkFlag == null) {
			chkFlag = new OACheckBox(hubObjectDef, "flag");
			chkFlag.setToolTipText("Color code OAObject");
			chkFlag.setText("Flag");
		}
		return chkFlag;
	}

    public OATextField getObjectNameTextField() {
		return txtObjectName;
	}

    /**
     * Called by the toolbar buttons with the property path of the selected group-by or sort-by
     * row.
     */
    public abstract void onEdit(PropertyPath pp);


	protected JPanel getGroupByPropertiesPanel() {
		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setFloatable(false);
		tb.setRollover(true);

		// Opens the editor for the selected row's property path. It does nothing when no row is
		// active.
		OAButton ocmd = new OAButton(hubGroupByProperty, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
            	GroupByProperty gp = (GroupByProperty) getHub().getAO();
            	if (gp == null) return;
            	onEdit(gp.getPropertyPath());
            }
		};
		OAButton.setup(ocmd);
		tb.add(ocmd);
		
		Hub<PropertyPath> hubPropertyPath = new Hub<>(PropertyPath.class);
		HubListener hl = new HubListenerAdapter() {
			@Override
			public void onNewList(HubEvent e) {
				// Sets the flag while rebuilding, so the listener on hubPropertyPath skips
				// ham.update(); otherwise clear() would push removals back into hubGroupByProperty
				// halfway through the copy.
				bResetingGroupByProperties = true;
				hubPropertyPath.clear();
				for (GroupByProperty sp : hubGroupByProperty) {
					hubPropertyPath.add(sp.getPropertyPath());	
				}
				bResetingGroupByProperties = false;
			}
			// A removal from the group-by list rebuilds the whole mirror list rather than removing
			// one entry.
			public void afterRemove(HubEvent e) {
				onNewList(e);
			}
		};
		// Seeds hubPropertyPath before the listener is added. The event is null here, so onNewList
		// must never read e.
		hl.onNewList(null);
		hubGroupByProperty.addHubListener(hl);
		
		// Pairs each GroupByProperty with the PropertyPath in hubPropertyPath. The dialog edits
		// hubPropertyPath, and update() carries those adds and removes into hubGroupByProperty.
		final HubAutoMatch ham = new HubAutoMatch(hubGroupByProperty, "PropertyPath", hubPropertyPath, true);
		hubPropertyPath.addHubListener(new HubListenerAdapter() {
			// Only user edits, made while no rebuild is running, are propagated.
			void update() {
				if (!bResetingGroupByProperties) {
					ham.update();
				}
			}
			public void afterAdd(HubEvent e) {
				update();
			}
			public void afterInsert(HubEvent e) {
				update();
			}
			public void afterRemove(HubEvent e) {
				update();
			}
		});

		OAButton cmd = new OAButton(hubGroupByProperty, OACommand.ADD_MANUAL);
		cmd.setText("Add ...");
		cmd.setToolTipText("Add new GroupBy properties");
		cmd.setup();
		
		cmd.addActionListener(new ActionListener() {
			private OAPropertyPathDialog dlgPropertyPath;
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is built on first use and reused after that, so the config below is
				// applied once.
				if (dlgPropertyPath == null) {
					OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
					// Group-by offers only links, both many and one, recursively, and a link
					// itself can be chosen. Properties, calculated values and methods are hidden.
					config.setShowAll(false);
					config.setShowProps(false);
					config.setShowCalc(false);
					config.setShowMethods(false);
					config.setShowMany(true);
					config.setShowOne(true);
					config.setAllowSelectLink(true);
					config.setRecursive(true);

					dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(ObjectPanel.this), "",
							hubPropertyPath, 
							hubObjectDef, 
							config
					);
				}
				dlgPropertyPath.setVisible(true);
			}
		});
		tb.add(cmd);
	
		cmd = new OAButton(hubGroupByProperty, OACommand.REMOVE);
		cmd.setup();
		// Text is cleared after setup() so the button keeps no caption.
		cmd.setText("");
		tb.add(cmd);

		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.setBorder(ViewUtil.getPanelBorder());

		cmd = new OAButton(hubGroupByProperty, OACommand.UP);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);
		cmd = new OAButton(hubGroupByProperty, OACommand.DOWN);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);
		
		panel.add(tb, BorderLayout.SOUTH);
		
		
		OATable table = new OATable(hubGroupByProperty) {
			 
		};
		table.setAllowDnD(true);

		// The first column is bound to "Name". The next two columns are defined the same way for
		// "UpperName" and "DisplayName".
		table.setPreferredSize(4, 2, false);
		OATextField txt = new OATextField(hubGroupByProperty, "Name", 14);
		table.addColumn("Name", txt);

		txt = new OATextField(hubGroupByProperty, "UpperName", 14);
		table.addColumn("Upper Name", txt);

		txt = new OATextField(hubGroupByProperty, "DisplayName", 14) {
			public void customizeTableRenderer(final JLabel label, JTable table, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column, final boolean wasChanged,
					final boolean wasMouseOver) {
				GroupByProperty sp = hubGroupByProperty.getAt(row);
				// The renderer label is reused across rows, so the font is reset to plain before a
				// row may switch it to italic.
				label.setFont(label.getFont().deriveFont(Font.PLAIN));
				// With no display name set, the row shows the path's default name in italics. This
				// marks a derived value rather than one that was entered.
				if (sp != null && OAString.isEmpty(sp.getDisplayName())) {
					PropertyPath pp = sp.getPropertyPath();
					if (pp != null) {
						String s = pp.getDefaultDisplayName(false);
						label.setText(s);
					}
					label.setFont(label.getFont().deriveFont(Font.ITALIC));
				}
			}
		};
		table.addColumn("Display Name", 16, txt);

		
		table.addColumn("Property Path", 35, new OALabel(hubGroupByProperty, OAString.cpp(new String[] {"PropertyPath", "Description"})) {
			public void customizeTableRenderer(final JLabel label, JTable table, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column) {
				GroupByProperty gbp = (GroupByProperty) getHub().getAt(row);
				if (gbp != null) {
					// An invalid row gets red text when it is selected and a yellow background
					// otherwise, so the mark stays visible over the selection color.
					if (!gbp.getIsValid()) {
						if (isSelected) {
							label.setForeground(Color.red);
						}
						else {
							label.setOpaque(true);
							label.setBackground(Color.yellow);
						}
					}
				}
			}
			
			// Invalid rows show a tooltip naming the reverse property path. Valid rows keep the
			// default tooltip.
			public String getToolTipText(int row, int column, String defaultValue) {
				GroupByProperty gbp = (GroupByProperty) getHub().getAt(row);
				if (gbp != null && !gbp.getIsValid()) {
					String s = gbp.getPropertyPath().getReversePropertyPath().getPropertyPath();
					return "<html>reverse property path \""+s+"\"is not valid.<br>Methods might not be created.";
				}
				return defaultValue;
			}
		});

		JScrollPane sp = new JScrollPane(table);
		panel.add(sp);
				
		return panel;
	}

	
	protected JPanel getSortByPropertiesPanel() {
		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setFloatable(false);
		tb.setRollover(true);

		// Same as the group-by editor button, but for the selected sort-by row.
		OAButton ocmd = new OAButton(hubSortByProperty, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
            	SortByProperty sp = (SortByProperty) getHub().getAO();
            	if (sp == null) return;
            	onEdit(sp.getPropertyPath());
            }
		};
		OAButton.setup(ocmd);
		tb.add(ocmd);
		
		Hub<PropertyPath> hubPropertyPath = new Hub<>(PropertyPath.class);
		HubListener hl = new HubListenerAdapter() {
			@Override
			public void onNewList(HubEvent e) {
				// Same guard as in the group-by panel, so the rebuild does not call ham.update()
				// back into hubSortByProperty.
				bResetingSortByProperties = true;
				hubPropertyPath.clear();
				for (SortByProperty sp : hubSortByProperty) {
					hubPropertyPath.add(sp.getPropertyPath());	
				}
				bResetingSortByProperties = false;
			}
			public void afterRemove(HubEvent e) {
				onNewList(e);
			}
		};
		// Seeds the mirror list before registering the listener. The null event must not be read.
		hl.onNewList(null);
		hubSortByProperty.addHubListener(hl);
		
		final HubAutoMatch ham = new HubAutoMatch(hubSortByProperty, "PropertyPath", hubPropertyPath, true);
		hubPropertyPath.addHubListener(new HubListenerAdapter() {
			void update() {
				if (!bResetingSortByProperties) {
					ham.update();
				}
			}
			public void afterAdd(HubEvent e) {
				update();
			}
			public void afterInsert(HubEvent e) {
				update();
			}
			public void afterRemove(HubEvent e) {
				update();
			}
		});

		OAButton cmd = new OAButton(hubSortByProperty, OACommand.ADD_MANUAL);
		cmd.setText("Add ...");
		cmd.setToolTipText("Add new SortBy properties");
		cmd.setup();
		
		cmd.addActionListener(new ActionListener() {
			private OAPropertyPathDialog dlgPropertyPath;
			@Override
			public void actionPerformed(ActionEvent e) {
				if (dlgPropertyPath == null) {
					OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
					// Sort-by differs from group-by: plain and calculated properties are shown,
					// only one-links are followed, and a link itself cannot be chosen.
					config.setShowAll(false);
					config.setShowProps(true);
					config.setShowCalc(true);
					config.setShowMethods(false);
					config.setShowMany(false);
					config.setShowOne(true);
					config.setAllowSelectLink(false);
					config.setRecursive(true);
					
					dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(ObjectPanel.this), "",
							hubPropertyPath, 
							hubObjectDef, 
							config
					);
				}
				dlgPropertyPath.setVisible(true);
			}
		});
		tb.add(cmd);
	
		cmd = new OAButton(hubSortByProperty, OACommand.REMOVE);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);

		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.setBorder(ViewUtil.getPanelBorder());

		cmd = new OAButton(hubSortByProperty, OACommand.UP);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);
		cmd = new OAButton(hubSortByProperty, OACommand.DOWN);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);
		
		panel.add(tb, BorderLayout.SOUTH);
		
		
		OATable table = new OATable(hubSortByProperty) {
			 
		};
		table.setAllowDnD(true);

		table.setPreferredSize(4, 2, false);
		OATextField txt = new OATextField(hubSortByProperty, "Name", 14);
		table.addColumn("Name", txt);

		txt = new OATextField(hubSortByProperty, "UpperName", 14);
		table.addColumn("Upper Name", txt);

		txt = new OATextField(hubSortByProperty, "DisplayName", 14) {
			public void customizeTableRenderer(final JLabel label, JTable table, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column, final boolean wasChanged,
					final boolean wasMouseOver) {
				SortByProperty sp = hubSortByProperty.getAt(row);
				// Reset to plain for the same reason as in the group-by table, since the label is
				// shared across rows.
				label.setFont(label.getFont().deriveFont(Font.PLAIN));
				if (sp != null && OAString.isEmpty(sp.getDisplayName())) {
					PropertyPath pp = sp.getPropertyPath();
					if (pp != null) {
						String s = pp.getDefaultDisplayName(true);
						label.setText(s);
					}
					label.setFont(label.getFont().deriveFont(Font.ITALIC));
				}
			}
		};
		table.addColumn("Display Name", 16, txt);

		table.addColumn("Property Path", 35, new OALabel(hubSortByProperty, OAString.cpp(new String[] {"PropertyPath", "Description"})) {
			public void customizeTableRenderer(final JLabel label, JTable table, final Object value,
					final boolean isSelected, final boolean hasFocus, final int row, final int column) {
				SortByProperty gbp = (SortByProperty) getHub().getAt(row);
				if (gbp != null) {
					if (!gbp.getIsValid()) {
						if (isSelected) {
							label.setForeground(Color.red);
						}
						else {
							label.setOpaque(true);
							label.setBackground(Color.yellow);
						}
					}
				}
			}
			
			public String getToolTipText(int row, int column, String defaultValue) {
				SortByProperty gbp = (SortByProperty) getHub().getAt(row);
				if (gbp != null && !gbp.getIsValid()) {
					String s = gbp.getPropertyPath().getReversePropertyPath().getPropertyPath();
					return "<html>reverse property path \""+s+"\"is not valid.<br>Methods might not be created.";
				}
				return defaultValue;
			}
		});

		JScrollPane sp = new JScrollPane(table);
		panel.add(sp);
				
		return panel;
	}

	protected JPanel getDataPanel() {
		JTabbedPane tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);

		// The tabs are tied to hubObjectDef. The only tab holds the CSV sample data editor.
		new TabbedPaneController(hubObjectDef, tabbedPane);

		JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
		tb.setFloatable(false);
		tb.setRollover(true);
		OAButton cmd;
		
		cmd = new OAButton(hubObjectDef);
		cmd.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
	            ObjectDef objectDef = hubObjectDef.getAO();
				// Puts a heading line in front of any existing sample data. For example, heading
				// "id,name" and data "1,a" give "id,name\n1,a". Null data gives the heading plus a
				// newline.
				String heading = ObjectDefDelegate.getCsvColumnHeading(objectDef);
				String prev = objectDef.getCsvSampleData();
	            // The changed state is captured before the set call, so undo can restore it
	            // together with the old value.
	            boolean wasChanged = (objectDef instanceof OAObject) && ((OAObject) objectDef).getChanged();
	            String s = heading + "\n" + OAString.notNull(prev);
	            objectDef.setCsvSampleData(s);
                // Records the old and new text so the edit can be undone.
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, objectDef, "CsvSampleData", prev, s, wasChanged));
			}
		});
		cmd.setText("Generate Column Headings");
		cmd.setFocusable(true);
		cmd.setup();
		cmd.setToolTipText("create column heading using property names");
		tb.add(cmd);
	
		// This editor is bound to the same "CsvSampleData" property that the heading button
		// writes.
		OACodeTextArea ctxta = new OACodeTextArea(hubObjectDef, "CsvSampleData", 3, 20, hubObjectDef);
		JScrollPane sp = new JScrollPane(ctxta);

		JPanel pan = new JPanel(new BorderLayout(0, 0));
		pan.setBorder(ViewUtil.getPanelBorder());

		pan.add(sp, BorderLayout.CENTER);
		pan.add(tb, BorderLayout.NORTH);
		tabbedPane.addTab("CSV Sample Data", Resource.getJarIcon("objectIcon.gif"), pan, null);
		
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		panel.add(tabbedPane);
		return panel;
	}

}
