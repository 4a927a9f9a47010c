/*
 * Builds a Swing editor for the calendar definitions that belong to an object definition. getPanel
 * creates a horizontal split once and caches it. The left side is a table with a toolbar listing
 * the calendars. The right side is a tabbed pane whose General form edits the active calendar.
 * Every control is bound to hubUICalendar, a detail hub taken from hubObjectDef, so the table and
 * the form work on the same list and the same active calendar. Property-path combo boxes limit
 * what the user may pick by data type. Each popup button passes a PropertyPath to the abstract
 * onEdit, which a subclass supplies.
 */
package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.UICalendar;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OAJfcUtil;
import com.cyvavan.jfc.OAList;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.jfc.text.OATextController;
import com.cyvavan.jfc.tree.OATreeNodeData;
import com.cyvavan.util.OAFilter;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Subclasses supply onEdit, which the popup buttons call with the path to edit; everything else
 * here only builds and binds Swing components.
 */
public abstract class CalendarPanel {

	/**
	 * Detail hub of UICalendars under the active object definition; every table, field, combo and
	 * button below uses it as its data source.
	 */
	private Hub<UICalendar> hubUICalendar;
	private Hub<ObjectDef> hubObjectDef;
	/**
	 * Set by getGeneralPanel to the form's Name field and read by getLeftPanel as the focus target
	 * of the New button.
	 */
	private OATextField txtName;
	/**
	 * Cached result of getPanel; the dependent-path dialog also uses it to find its parent window.
	 */
	private JPanel panel;

	public CalendarPanel(Hub<ObjectDef> hubObjectDef) {
		this.hubObjectDef = hubObjectDef;
		// The detail hub is taken once here, so all panels built later share the same calendar
		// list.
		this.hubUICalendar = hubObjectDef.getDetailHub("UICalendars");
	}

	/**
	 * Lazily builds the split view on the first call and returns that same instance on every later
	 * call.
	 */
	public JPanel getPanel() {
		if (panel != null) {
			return panel;
		}
		JPanel panel = new JPanel();
		// The field is set before any child panel is built, so code that reads
		// CalendarPanel.this.panel sees this instance.
		this.panel = panel;
		panel.setLayout(new BorderLayout(0, 0));

		// Constructor arguments are evaluated left to right, so getLeftPanel runs before
		// getTabbedPanel and before getGeneralPanel.
		JSplitPane sp = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, getLeftPanel(), getTabbedPanel());
		// A resize weight of 0.0 gives all extra width to the tabbed side, so the calendar list
		// keeps its preferred width.
		sp.setResizeWeight(0.0);
		sp.setOneTouchExpandable(true);
		sp.setDividerSize(8);
		
		panel.add(sp, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * Each call creates a new panel: a toolbar of New, Remove, Up and Down commands on the
	 * calendar hub, plus an editable table of calendars.
	 */
	protected JPanel getLeftPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));

		JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
		tb.setFloatable(false);
		tb.setRollover(true);

		OAButton cmd = new OAButton(hubUICalendar, OACommand.NEW);
		cmd.setup();
		// The text is cleared after setup so the toolbar shows compact buttons without captions;
		// the same pattern repeats for the other commands.
		cmd.setText("");
		cmd.setFocusComponent(this.txtName);
		tb.add(cmd);

		cmd = new OAButton(hubUICalendar, OACommand.REMOVE);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);

		cmd = new OAButton(hubUICalendar, OACommand.UP);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);

		cmd = new OAButton(hubUICalendar, OACommand.DOWN);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);

		panel.add(tb, BorderLayout.SOUTH);

		OATable table = new OATable(hubUICalendar);
		// Drag and drop is allowed on the table alongside the Up and Down buttons for moving rows.
		table.setAllowDnD(true);

		// This local variable shadows the field, so the table's column editors never replace
		// this.txtName.
		OATextField txtName;
		txtName = new OATextField(hubUICalendar, "Name", 14);
		table.addColumn("Name", 15, txtName);

		txtName = new OATextField(hubUICalendar, "DisplayName", 14);
		table.addColumn("Display Name", 15, txtName);

		// The table gets its own combo instance with the same Date/DateTime rule as the one on the
		// General tab.
		OAPropertyPathComboBox ptcbo = createBeginDatePropertyPathCombo();
		table.addColumn("Begin Date Property", 20, ptcbo);

		table.setPreferredSize(4, 1, false);
		JScrollPane sp = new JScrollPane(table);

		panel.add(sp, BorderLayout.CENTER);
		return panel;
	}

	/**
	 * The tree shows plain and calculated properties, follows one-links recursively and hides
	 * many-links, methods and filters. Links themselves cannot be selected. The value is stored in
	 * BeginDatePropertyPath of the active calendar.
	 */
	protected OAPropertyPathComboBox createBeginDatePropertyPathCombo() {
		OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();

		config.setShowAll(false);
		config.setShowProps(true);
		config.setShowCalc(true);
		config.setShowMethods(false);
		config.setShowMany(false);
		config.setShowOne(true);
		config.setAllowSelectLink(false);
		config.setRecursive(true);
		config.setShowFilters(false);
		config.setAllowDups(false);

		OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(hubUICalendar, "BeginDatePropertyPath", hubObjectDef, config) {
			@Override
			protected boolean isValidSelection(Object[] objs) {
				// An empty or null selection is rejected before the last element is read, which
				// avoids an index out of range.
				if (objs == null || objs.length == 0) {
					return false;
				}
				// Only the last element, the selected end of the path, decides whether the
				// selection is valid.
				Object obj = objs[objs.length - 1];
				if (!(obj instanceof OATreeNodeData)) {
					return false;
				}
				OATreeNodeData tnd = (OATreeNodeData) obj;
				obj = tnd.object;
				if (!(obj instanceof AbstractDataProperty)) {
					return false;
				}
				AbstractDataProperty ap = (AbstractDataProperty)obj;
				// For example, an end property typed "DateTime" or "Date" passes, while one typed
				// "Time" or "String" returns false.
				boolean b = "Date".equals(ap.getType()) || "DateTime".equals(ap.getType());
				return b;
			}
		};

		ptcbo.setColumns(15);
		ptcbo.setMaxColumns(75);
		return ptcbo;
	}
	/**
	 * Same tree setup as the begin-date combo, but bound to BeginTimePropertyPath. It accepts end
	 * properties typed "Time" or "DateTime", so a plain "Date" property is rejected.
	 */
	protected OAPropertyPathComboBox createBeginTimePropertyPathCombo() {
		OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();

		config.setShowAll(false);
		config.setShowProps(true);
		config.setShowCalc(true);
		config.setShowMethods(false);
		config.setShowMany(false);
		config.setShowOne(true);
		config.setAllowSelectLink(false);
		config.setRecursive(true);
		config.setShowFilters(false);
		config.setAllowDups(false);

		OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(hubUICalendar, "BeginTimePropertyPath", hubObjectDef, config) {
			@Override
			protected boolean isValidSelection(Object[] objs) {
				if (objs == null || objs.length == 0) {
					return false;
				}
				Object obj = objs[objs.length - 1];
				if (!(obj instanceof OATreeNodeData)) {
					return false;
				}
				OATreeNodeData tnd = (OATreeNodeData) obj;
				obj = tnd.object;
				if (!(obj instanceof AbstractDataProperty)) {
					return false;
				}
				AbstractDataProperty ap = (AbstractDataProperty)obj;
				boolean b = "Time".equals(ap.getType()) || "DateTime".equals(ap.getType());
				return b;
			}
		};

		ptcbo.setColumns(15);
		ptcbo.setMaxColumns(75);
		return ptcbo;
	}
	/**
	 * Same tree setup and Date/DateTime check as the begin-date combo, bound to
	 * EndDatePropertyPath instead.
	 */
	protected OAPropertyPathComboBox createEndDatePropertyPathCombo() {
		OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();

		config.setShowAll(false);
		config.setShowProps(true);
		config.setShowCalc(true);
		config.setShowMethods(false);
		config.setShowMany(false);
		config.setShowOne(true);
		config.setAllowSelectLink(false);
		config.setRecursive(true);
		config.setShowFilters(false);
		config.setAllowDups(false);

		OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(hubUICalendar, "EndDatePropertyPath", hubObjectDef, config) {
			@Override
			protected boolean isValidSelection(Object[] objs) {
				if (objs == null || objs.length == 0) {
					return false;
				}
				Object obj = objs[objs.length - 1];
				if (!(obj instanceof OATreeNodeData)) {
					return false;
				}
				OATreeNodeData tnd = (OATreeNodeData) obj;
				obj = tnd.object;
				if (!(obj instanceof AbstractDataProperty)) {
					return false;
				}
				AbstractDataProperty ap = (AbstractDataProperty)obj;
				boolean b = "Date".equals(ap.getType()) || "DateTime".equals(ap.getType());
				return b;
			}
		};

		ptcbo.setColumns(15);
		ptcbo.setMaxColumns(75);
		return ptcbo;
	}

	/**
	 * Same tree setup and Time/DateTime check as the begin-time combo, bound to
	 * EndTimePropertyPath instead.
	 */
	protected OAPropertyPathComboBox createEndTimePropertyPathCombo() {
		OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();

		config.setShowAll(false);
		config.setShowProps(true);
		config.setShowCalc(true);
		config.setShowMethods(false);
		config.setShowMany(false);
		config.setShowOne(true);
		config.setAllowSelectLink(false);
		config.setRecursive(true);
		config.setShowFilters(false);
		config.setAllowDups(false);

		OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(hubUICalendar, "EndTimePropertyPath", hubObjectDef, config) {
			@Override
			protected boolean isValidSelection(Object[] objs) {
				if (objs == null || objs.length == 0) {
					return false;
				}
				Object obj = objs[objs.length - 1];
				if (!(obj instanceof OATreeNodeData)) {
					return false;
				}
				OATreeNodeData tnd = (OATreeNodeData) obj;
				obj = tnd.object;
				if (!(obj instanceof AbstractDataProperty)) {
					return false;
				}
				AbstractDataProperty ap = (AbstractDataProperty)obj;
				boolean b = "Time".equals(ap.getType()) || "DateTime".equals(ap.getType());
				return b;
			}
		};

		ptcbo.setColumns(15);
		ptcbo.setMaxColumns(75);
		return ptcbo;
	}
	/**
	 * Uses the same tree setup but does not override isValidSelection, so this method places no
	 * type rule on the chosen property. The path is stored under the property name
	 * isActivePropertyPath.
	 */
	protected OAPropertyPathComboBox createIsActivePropertyPathCombo() {
		OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();

		config.setShowAll(false);
		config.setShowProps(true);
		config.setShowCalc(true);
		config.setShowMethods(false);
		config.setShowMany(false);
		config.setShowOne(true);
		config.setAllowSelectLink(false);
		config.setRecursive(true);
		config.setShowFilters(false);
		config.setAllowDups(false);

		OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(hubUICalendar, "isActivePropertyPath", hubObjectDef, config);

		ptcbo.setColumns(15);
		ptcbo.setMaxColumns(75);
		return ptcbo;
	}
	
	protected JTabbedPane getTabbedPanel() {
		JTabbedPane tabbedPane = new JTabbedPane();
		// The controller ties the tab pane to the calendar hub; the instance needs no reference
		// because the pane keeps working through it.
		new TabbedPaneController(hubUICalendar, tabbedPane);
		tabbedPane.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		tabbedPane.setFocusable(true);

		// General is the only tab added; its form is wrapped in a scroll pane so a narrow window
		// can still reach every row.
		tabbedPane.addTab("General", Resource.getJarIcon("calendar.png"), new JScrollPane(this.getGeneralPanel()), null);

		return tabbedPane;
	}

	/**
	 * Each form row follows the same steps. A label is added first. Then the field is added with
	 * gridwidth REMAINDER and horizontal fill, which ends the row. Finally gridwidth and fill are
	 * reset so the next label starts a new, unstretched row.
	 */
	protected JPanel getGeneralPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ViewUtil.getPanelBorder());

		GridBagLayout gb = new GridBagLayout();
		GridBagConstraints gc = new GridBagConstraints();
		// The layout given in the constructor is replaced by gb here; the shared gc constraints
		// are then reused for every row.
		panel.setLayout(gb);
		gc.insets = new Insets(1, 2, 1, 2);
		gc.anchor = GridBagConstraints.WEST;

		JLabel jlbl;
		OATextField txt;
		OAComboBox cbo;
		OAPropertyPathComboBox ppcbo;
		OAButton ocmd;

		// Name
		jlbl = new JLabel("Calendar Name:");
		panel.add(jlbl, gc);

		txt = new OATextField(hubUICalendar, "Name", 15);
		txt.setMaxColumns(25);
		txt.setLabel(jlbl);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new OAResizePanel(txt), gc);
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;
		// The Name field is kept so the New toolbar button can focus it.
		txtName = txt;

		// DisplayName
		jlbl = new JLabel("Display Name:");
		panel.add(jlbl, gc);

		txt = new OATextField(hubUICalendar, "DisplayName", 15);
		txt.setMaxColumns(25);
		txt.setLabel(jlbl);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new OAResizePanel(txt), gc);
		gc.fill = GridBagConstraints.NONE;
		gc.gridwidth = 1;

		// Description
		jlbl = new JLabel("Description:");
		panel.add(jlbl, gc);

		txt = new OATextField(hubUICalendar, "Description", 30);
		new OATextController(txt, null, true);
		txt.setMaximumColumns(150);
		txt.setLabel(jlbl);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new OAResizePanel(txt), gc);
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;

		// Type
		jlbl = new JLabel("Type:");
		panel.add(jlbl, gc);

		// The calendar types come from a shared copy of UICalendar.hubType. The choice is linked
		// to the calendar's Type with setLinkHubOnPos, unlike the later combos that use
		// setLinkHub.
		Hub<String> hub = UICalendar.hubType.createSharedHub(false);
		hub.setLinkHubOnPos(hubUICalendar, "Type");

		cbo = new OAComboBox(hub, "", 11);
		cbo.setPopupColumns(12);
		cbo.setLabel(jlbl);
		cbo.setMaximumColumns(20);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new OAResizePanel(cbo), gc);
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;

		// BeginDatePropertyPath
		jlbl = new JLabel("Begin Date Property:");
		panel.add(jlbl, gc);

		ppcbo = createBeginDatePropertyPathCombo();
		ppcbo.setLabel(jlbl);

		ocmd = new OAButton(hubUICalendar, Resource.getJarIcon("popup16.png")) {
			@Override
			public void afterActionPerformed() {
				// The active calendar is read at click time. With no calendar selected the click
				// does nothing. Otherwise the stored path, which may still be null, goes to
				// onEdit.
				UICalendar uic = (UICalendar) getHub().getAO();
				if (uic == null) {
					return;
				}
				onEdit(uic.getBeginDatePropertyPath());
			}
		};
		// The static setup is applied to this anonymous subclass after construction, as with the
		// other popup buttons in this form.
		OAButton.setup(ocmd);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new OAResizePanel(ppcbo, ocmd), gc);
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;

		// BeginTimePropertyPath
		jlbl = new JLabel("Begin Time Property:");
		panel.add(jlbl, gc);

		ppcbo = createBeginTimePropertyPathCombo();
		ppcbo.setLabel(jlbl);

		ocmd = new OAButton(hubUICalendar, Resource.getJarIcon("popup16.png")) {
			@Override
			public void afterActionPerformed() {
				UICalendar uic = (UICalendar) getHub().getAO();
				if (uic == null) {
					return;
				}
				onEdit(uic.getBeginTimePropertyPath());
			}
		};
		OAButton.setup(ocmd);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new OAResizePanel(ppcbo, ocmd), gc);
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;

		// EndDatePropertyPath
		jlbl = new JLabel("End Date Property:");
		panel.add(jlbl, gc);

		ppcbo = createEndDatePropertyPathCombo();
		ppcbo.setLabel(jlbl);

		ocmd = new OAButton(hubUICalendar, Resource.getJarIcon("popup16.png")) {
			@Override
			public void afterActionPerformed() {
				UICalendar uic = (UICalendar) getHub().getAO();
				if (uic == null) {
					return;
				}
				onEdit(uic.getEndDatePropertyPath());
			}
		};
		OAButton.setup(ocmd);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new OAResizePanel(ppcbo, ocmd), gc);
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;

		// EndTimePropertyPath
		jlbl = new JLabel("End Time Property:");
		panel.add(jlbl, gc);

		ppcbo = createEndTimePropertyPathCombo();
		ppcbo.setLabel(jlbl);

		ocmd = new OAButton(hubUICalendar, Resource.getJarIcon("popup16.png")) {
			@Override
			public void afterActionPerformed() {
				UICalendar uic = (UICalendar) getHub().getAO();
				if (uic == null) {
					return;
				}
				onEdit(uic.getEndTimePropertyPath());
			}
		};
		OAButton.setup(ocmd);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new OAResizePanel(ppcbo, ocmd), gc);
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;

		// LinkProperty
		jlbl = new JLabel("Display Hub:");
		panel.add(jlbl, gc);

		// The choices are the many-link properties of the active object definition, and selecting
		// one writes it to the calendar's LinkProperty.
		Hub<LinkProperty> hubLp = hubObjectDef.getDetailHub("ManyLinkProperties").createSharedHub();
		hubLp.setLinkHub(hubUICalendar, "LinkProperty");
		cbo = new OAComboBox(hubLp, "Name", 15);
		cbo.setMaxColumns(30);
		cbo.setPopupColumns(22);
		cbo.setLabel(jlbl);
		cbo.setToolTipText("Only used if the date property is unique");
		// The combo is enabled only when there is an active calendar whose begin-date path ends at
		// a unique property. For example, if no begin-date path is set, or it ends at a property
		// whose getUnique is false, this returns false and the combo stays disabled.
		cbo.getController().getEnabledChangeListener().add(hubUICalendar, new OAFilter() {
			@Override
			public boolean isUsed(Object obj) {
				UICalendar uic = (UICalendar) hubUICalendar.getAO();
				if (uic == null) {
					return false;
				}
				PropertyPath pp = uic.getBeginDatePropertyPath();
				if (pp == null) {
					return false;
				}
				Property prop = (Property) pp.getEndProperty();
				boolean b = prop.getUnique();
				return b;
			}
		});
		// BeginDatePropertyPath is registered on the same listener so changes to that property are
		// also taken into account.
		cbo.getController().getEnabledChangeListener().add(hubUICalendar, "BeginDatePropertyPath");

		ocmd = new OAButton(hubUICalendar, Resource.getJarIcon("popup16.png")) {
			@Override
			public void afterActionPerformed() {
				UICalendar uic = (UICalendar) getHub().getAO();
				if (uic == null) {
					return;
				}
				LinkProperty lp = uic.getLinkProperty();
				if (lp == null) {
					return;
				}
				String s = lp.getName();
				// The calendar stores a LinkProperty, not a path, so a PropertyPath is built from
				// the active object definition and the link's name before calling onEdit.
				PropertyPath pp = new PropertyPath((ObjectDef) hubObjectDef.getAO(), s);
				onEdit(pp);
			}
		};
		OAButton.setup(ocmd);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new OAResizePanel(cbo, ocmd), gc);
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;

		//== Filter
		jlbl = new JLabel("Filter:");
		panel.add(jlbl, gc);

		// The filter choices follow the calendar's own ObjectDef through the path
		// "ObjectDef.Filters", and the choice is linked to the calendar's Filter.
		Hub<Filter> hubFilter = hubUICalendar.getDetailHub("ObjectDef.Filters").createSharedHub();
		hubFilter.setLinkHub(hubUICalendar, "Filter");
		cbo = new OAComboBox(hubFilter, "Name", 15);
		cbo.setMaxColumns(30);
		cbo.setPopupColumns(22);
		cbo.setLabel(jlbl);
		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new OAResizePanel(cbo), gc);
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;

		
		// isActive ppc
		jlbl = new JLabel("IsActive Property:");
		panel.add(jlbl, gc);

		ppcbo = createIsActivePropertyPathCombo();
		ppcbo.setLabel(jlbl);

		ocmd = new OAButton(hubUICalendar, Resource.getJarIcon("popup16.png")) {
			@Override
			public void afterActionPerformed() {
				UICalendar uic = (UICalendar) getHub().getAO();
				if (uic == null) {
					return;
				}
				onEdit(uic.getIsActivePropertyPath());
			}
		};
		OAButton.setup(ocmd);
		// The box holds the popup button, a 7-pixel gap and two radio buttons, which together
		// share one row with the isActive combo.
		Box box = new Box(BoxLayout.X_AXIS);
		box.add(ocmd);
		box.add(Box.createHorizontalStrut(7));
		OARadioButton rad;
		// Both radio buttons write to isActiveValue, one with true and one with false, and each is
		// enabled only while isActivePropertyPath is set.
		rad = new OARadioButton(hubUICalendar, "isActiveValue", true);
		rad.setToolTipText("Check if IsActive will be based on the value being true, not null, or not 0");
		rad.setText("true");
		rad.addEnabledCheck(hubUICalendar, "isActivePropertyPath");
		box.add(rad);

		rad = new OARadioButton(hubUICalendar, "isActiveValue", false);
		rad.setToolTipText("Check if IsActive will be based on the value being false, null, or 0");
		rad.setText("false");
		rad.addEnabledCheck(hubUICalendar, "isActivePropertyPath");
		box.add(rad);

		gc.fill = GridBagConstraints.HORIZONTAL;
		gc.gridwidth = GridBagConstraints.REMAINDER;
		panel.add(new OAResizePanel(ppcbo, new JComponent[] {ocmd, box}), gc);
		gc.gridwidth = 1;
		gc.fill = GridBagConstraints.NONE;

		// A final empty label takes all extra space with weight 1.0 in both directions, keeping
		// the rows packed at the top left.
		gc.gridwidth = GridBagConstraints.REMAINDER;
		gc.weighty = 1.0f;
		gc.weightx = 1.0f;
		jlbl = new JLabel("");
		panel.add(jlbl, gc);

		return panel;
	}

	/**
	 * Builds a list editor for the calendar's DependentPropertyPaths detail hub. Its toolbar has a
	 * popup-edit button, an Add dialog, and Remove, Up and Down commands.
	 */
	protected JPanel getDependentPropertyPathPanel() {
		JPanel panel = new JPanel(new BorderLayout(0, 0));
		JPanel p = new JPanel(new BorderLayout(0, 0));

		JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
		tb.setFloatable(false);
		tb.setRollover(true);
		p.add(tb, BorderLayout.SOUTH);

		Hub<PropertyPath> hubPropertyPath = hubUICalendar.getDetailHub("DependentPropertyPaths");

		OAButton ocmd;
		ocmd = new OAButton(hubPropertyPath, Resource.getJarIcon("popup16.png")) {
			@Override
			public void afterActionPerformed() {
				PropertyPath pp = (PropertyPath) getHub().getAO();
				if (pp == null) {
					return;
				}
				onEdit(pp);
			}
		};
		OAButton.setup(ocmd);
		tb.add(ocmd);

		// The dialog is built on the first click and reused on later clicks. Its tree shows only
		// one-links and many-links, without recursion, and allows links to be selected, unlike the
		// property combos above.
		OAButton cmd = new OAButton(hubPropertyPath, OACommand.ADD_MANUAL) {
			private OAPropertyPathDialog dlgPropertyPath;

			@Override
			public boolean onActionPerformed() {
				if (dlgPropertyPath == null) {
					OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
					config.setShowAll(false);
					config.setShowProps(false);
					config.setShowCalc(false);
					config.setShowMethods(false);
					config.setShowMany(true);
					config.setShowOne(true);
					config.setAllowSelectLink(true);
					config.setRecursive(false);

					// The parent window is found from the cached panel, so the dialog is placed
					// relative to the editor built by getPanel.
					dlgPropertyPath = new OAPropertyPathDialog(OAJfcUtil.getWindow(CalendarPanel.this.panel), "", hubPropertyPath, hubObjectDef, config);
					dlgPropertyPath.getPropertyPathTree();
				}
				dlgPropertyPath.setVisible(true);
				// Returning true reports that the action was handled after the dialog is shown.
				return true;
			}
		};
		cmd.setText("Add ...");
		cmd.setToolTipText("Add dependent properties to list");
		cmd.setup();
		tb.add(cmd);

		cmd = new OAButton(hubPropertyPath, OACommand.REMOVE);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);

		cmd = new OAButton(hubPropertyPath, OACommand.UP);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);

		cmd = new OAButton(hubPropertyPath, OACommand.DOWN);
		cmd.setup();
		cmd.setText("");
		tb.add(cmd);

		// Rows show each path's Description. Deleting from the list is allowed, but inserting is
		// not, so new entries come only through the Add dialog.
		OAList lst = new OAList(hubPropertyPath, "Description", 2, 32);
		lst.setAllowDelete(true);
		lst.setAllowInsert(false);
		JScrollPane sp = new JScrollPane(lst);

		p.add(sp, BorderLayout.CENTER);

		panel.add(p);
		return panel;
	}

	/**
	 * Called by every popup button; the argument may be null when the chosen calendar has no path
	 * stored for that field.
	 */
	public abstract void onEdit(PropertyPath propertyPath);
}
