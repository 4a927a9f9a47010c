package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubFilter;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OATextArea;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.text.OATextController;
import com.cyvavan.util.OAString;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

public abstract class ObjectPanel extends JPanel {
	// main model components
    private Hub<ObjectDef> hubObjectDef;

	// form components
    private OATextField txtObjectName;

    // Builds the edit panel for an object definition: name fields, sort and soft-delete/version/time-series
    // property choosers, and the groups of option check boxes.
    protected JPanel getEditPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(""));
        GridBagLayout gb = new GridBagLayout();
        // This one GridBagConstraints is reused for every add on all three panels, so each row
        // must set gridwidth, fill and weights again. Anything left over from the row before
        // carries into the next one.
        GridBagConstraints gc = new GridBagConstraints();
        panel.setLayout(gb);
        // gc.insets is a single Insets object shared by every later add. The Description label
        // changes its top value in place and restores it afterwards.
        gc.insets = new Insets(1, 2, 1, 2);
        gc.anchor = GridBagConstraints.WEST;

        JLabel label = new JLabel("Name:");
        panel.add(label, gc);
        OATextField tf = new OATextField(hubObjectDef, "name", 15);
        tf.setMaximumColumns(50);
        tf.setLabel(label);
        txtObjectName = tf;
        // Row pattern: the label takes one cell, then REMAINDER with HORIZONTAL fill lets the
        // field take the rest of the row and stretch.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf), gc);

        // Reset after the previous field so this label does not span the row or stretch.
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        label = new JLabel(" plural: ");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "pluralName", 15);
        tf.setLabel(label);
        tf.setMaximumColumns(50);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf), gc);


        gc.gridwidth = 1;
        label = new JLabel("Lower Name:");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "lowerName", 15);
        tf.setMaximumColumns(50);
        tf.setLabel(label);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf, 80), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        label = new JLabel(" plural: ");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "pluralLowerName", 15);
        tf.setLabel(label);
        tf.setMaximumColumns(50);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf, 80), gc);


        
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        label = new JLabel("Display Name:");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "displayName", 15);
        tf.setMaximumColumns(50);
        tf.setLabel(label);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf, 80), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        label = new JLabel(" plural:");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "pluralDisplayName", 15);
        tf.setMaximumColumns(50);
        tf.setLabel(label);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf, 80), gc);
        

        gc.gridwidth = 1;
        // Fill is reset to NONE and this field is added without a resize panel, so it keeps its
        // 3-column preferred width. Estimated Count below does the same at 4 columns.
        gc.fill = GridBagConstraints.NONE;
        label = new JLabel("Abbreviation:");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "shortName", 3);
        tf.setMaximumColumns(8);
        tf.setLabel(label);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(tf, gc);

        gc.gridwidth = 1;
        label = new JLabel("Estimated Count:");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "total", 4);
        tf.setMaximumColumns(8);
        tf.setLabel(label);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(tf, gc);

        gc.gridwidth = 1;
        label = new JLabel("DB Name:");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "dataSourceName", 15);
        tf.setMaximumColumns(50);
        tf.setLabel(label);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf), gc);

        
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        label = new JLabel("Pkey Name:");
        panel.add(label, gc);
        tf = new OATextField(hubObjectDef, "PKeyDataSourceName", 15);
        tf.setLabel(label);
        tf.setMaximumColumns(50);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new OAResizePanel(tf, 80), gc);


        
        
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        // The sort path tree offers plain, calculated and hub-calculated properties reached
        // through single-valued ("one") links. It also lets a link itself be picked, and it
        // recurses into linked objects. Methods and many-valued links are left out.
        OAPropertyPathTreeConfig treeConfig = new OAPropertyPathTreeConfig();
        treeConfig.setShowAll(false);
        treeConfig.setShowProps(true);
        treeConfig.setShowCalc(true);
        treeConfig.setShowMethods(false);
        treeConfig.setShowMany(false);
        treeConfig.setShowOne(true);
        treeConfig.setAllowSelectLink(true);
        treeConfig.setRecursive(true);
        treeConfig.setShowHubCalc(true);
        
        label = new JLabel("Sort Property:");
        panel.add(label, gc);
        final OAPropertyPathComboBox cbx = new OAPropertyPathComboBox(hubObjectDef, "sortPropertyPath", hubObjectDef, treeConfig);
        cbx.setColumns(15);
        cbx.setMaximumColumns(50);
        cbx.setLabel(label);
        gc.anchor = GridBagConstraints.WEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;

        OAButton butPopupSort = new OAButton(hubObjectDef, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                // With no active ObjectDef there is nothing to edit, so the click does nothing.
                ObjectDef ot = hubObjectDef.getAO();
                if (ot == null) return;
                ObjectPanel.this.onEdit(ot.getSortPropertyPath());
            }
        };
        OAButton.setup(butPopupSort);
        
        panel.add(new OAResizePanel(cbx, butPopupSort), gc);

        
        // AutoCreate using Prop

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        label = new JLabel("AutoCreate using:");
        panel.add(label, gc);
        Hub<Property> hp = hubObjectDef.getDetailHub("Properties");
        Hub<Property> hFiltered = new Hub<Property>(Property.class);
        // Only properties with at least one name/value entry are offered. Registering nameValues
        // makes a property enter or leave the list when its entries change.
        HubFilter f = new HubFilter<Property>(hp, hFiltered) {
            @Override
            public boolean isUsed(Property p) {
                if (p.getNameValues().getSize() > 0) return true;
                return false;
            }
        };
        f.addDependentProperty("nameValues");
        // Linking the filtered hub to NameValueProperty makes the combo selection read from and
        // write to that property of the active ObjectDef.
        hFiltered.setLinkHub(hubObjectDef, "NameValueProperty");

        OAComboBox cb = new OAComboBox(hFiltered, "name", 15);
        cb.setLabel(label);
        cb.setMaximumColumns(50);
        cb.setPopupColumns(25);
        cb.setToolTipText("select a property with name/value that is used to autocreate objects");

        OAButton bpPropertyPath = new OAButton(hFiltered, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property prop = (Property) getHub().getAO();
                PropertyPath pp = new PropertyPath(prop);
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(bpPropertyPath);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cb, bpPropertyPath), gc);


        
        
        // Soft delete
        gc.gridwidth = 1;
        label = new JLabel("Soft Delete Property:");
        panel.add(label, gc);
        hp = hubObjectDef.getDetailHub("Properties");
        hFiltered = new Hub<Property>(Property.class);
        f = new HubFilter<Property>(hp, hFiltered) {
            @Override
            public boolean isUsed(Property p) {
                // Only date-typed properties can be chosen as the soft-delete marker.
                if (OAType.isDate(p.getType())) return true;
                return false;
            }
        };
        f.addDependentProperty("type");
        hFiltered.setLinkHub(hubObjectDef, "SoftDeleteProperty");

        cb = new OAComboBox(hFiltered, "name", 15);
        cb.setLabel(label);
        cb.setMaximumColumns(50);
        cb.setPopupColumns(25);
        cb.setToolTipText("select property used to mark/flag as soft deleted");

        bpPropertyPath = new OAButton(hFiltered, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property prop = (Property) getHub().getAO();
                PropertyPath pp = new PropertyPath(prop);
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(bpPropertyPath);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cb, bpPropertyPath), gc);

        // reason Property
        gc.gridwidth = 1;
        label = new JLabel(" Reason Property:");
        panel.add(label, gc);
        hp = hubObjectDef.getDetailHub("Properties");
        hFiltered = new Hub<Property>(Property.class);
        f = new HubFilter<Property>(hp, hFiltered) {
            @Override
            public boolean isUsed(Property p) {
                // Only string-typed properties can hold the soft-delete reason.
                if (OAType.isString(p.getType())) return true;
                return false;
            }
        };
        f.addDependentProperty("type");
        hFiltered.setLinkHub(hubObjectDef, "SoftDeleteReasonProperty");

        cb = new OAComboBox(hFiltered, "name", 15);
        cb.setLabel(label);
        cb.setMaximumColumns(50);
        cb.setPopupColumns(25);
        cb.setToolTipText("select property used to store the reason for a soft delete");
        // Enablement is tied to SoftDeleteProperty, so the reason chooser depends on a soft-delete
        // property being set.
        cb.addEnabledCheck(hubObjectDef, "SoftDeleteProperty", true);

        bpPropertyPath = new OAButton(hFiltered, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property prop = (Property) getHub().getAO();
                PropertyPath pp = new PropertyPath(prop);
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(bpPropertyPath);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cb, bpPropertyPath), gc);

        
        // Version
        gc.gridwidth = 1;
        label = new JLabel("Version Property:");
        panel.add(label, gc);
        hp = hubObjectDef.getDetailHub("Properties");
        hFiltered = new Hub<Property>(Property.class);
        f = new HubFilter<Property>(hp, hFiltered) {
            @Override
            public boolean isUsed(Property p) {
                // Only date-time properties are offered. The Time Series chooser below uses the
                // same filter.
                if (OAType.isDateTime(p.getType())) return true;
                return false;
            }
        };
        f.addDependentProperty("type");
        hFiltered.setLinkHub(hubObjectDef, "VersionProperty");

        cb = new OAComboBox(hFiltered, "name", 15);
        cb.setLabel(label);
        cb.setMaximumColumns(50);
        cb.setPopupColumns(25);
        cb.setToolTipText("select timestamp property used to keep version for each record");

        bpPropertyPath = new OAButton(hFiltered, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property prop = (Property) getHub().getAO();
                PropertyPath pp = new PropertyPath(prop);
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(bpPropertyPath);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cb, bpPropertyPath), gc);

        // VersionLinkProperty
        gc.gridwidth = 1;
        label = new JLabel("Version Link:");
        panel.add(label, gc);
        Hub<LinkProperty> hubLP = hubObjectDef.getDetailHub("LinkProperties");
        final Hub<LinkProperty> hub = new Hub<LinkProperty>(LinkProperty.class);
        // Unlike the other filters, no dependent property is registered here. The list is filtered
        // by type, recursion and the reverse link's type as they are when each link is checked.
        f = new HubFilter<LinkProperty>(hubLP, hub) {
            @Override
            public boolean isUsed(LinkProperty lp) {
                // only a non-recursive "one" link back to this object, whose reverse is a "many" link
                if (lp.getType() == 0 && lp.getObjectDef() == hubObjectDef.getAO()) {
                    if (lp.getRecursive()) {
                        return false;
                    }
                    if (lp.getReverseLinkProperty().getType() != 1) {
                        return false;
                    }
                    return true;
                }
                return false;
            }
        };
        hub.setLinkHub(hubObjectDef, "VersionLinkProperty");

        cb = new OAComboBox(hub, "name", 15);
        cb.setLabel(label);
        cb.setMaximumColumns(50);
        cb.setPopupColumns(25);
        cb.setToolTipText("select O2M Link from this Object to itself, and children are the past versions");
        // Enablement is tied to VersionProperty, so a version link is chosen together with a
        // version timestamp.
        cb.addEnabledCheck(hubObjectDef, "VersionProperty", true);

        bpPropertyPath = new OAButton(hub, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                LinkProperty lp = (LinkProperty) getHub().getAO();
                PropertyPath pp = new PropertyPath(lp);
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(bpPropertyPath);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cb, bpPropertyPath), gc);

        
        
        // timeseries
        gc.gridwidth = 1;
        label = new JLabel("Time Series Property:");
        panel.add(label, gc);
        hp = hubObjectDef.getDetailHub("Properties");
        hFiltered = new Hub<Property>(Property.class);
        f = new HubFilter<Property>(hp, hFiltered) {
            @Override
            public boolean isUsed(Property p) {
                if (OAType.isDateTime(p.getType())) return true;
                return false;
            }
        };
        f.addDependentProperty("type");
        hFiltered.setLinkHub(hubObjectDef, "TimeSeriesProperty");

        cb = new OAComboBox(hFiltered, "name", 15);
        cb.setLabel(label);
        cb.setMaximumColumns(50);
        cb.setPopupColumns(25);
        cb.setToolTipText("select timestamp property used for time series");

        bpPropertyPath = new OAButton(hFiltered, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property prop = (Property) getHub().getAO();
                PropertyPath pp = new PropertyPath(prop);
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(bpPropertyPath);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cb, bpPropertyPath), gc);

        

        // FreezeProperty
        gc.gridwidth = 1;
        label = new JLabel("Freeze Property:");
        panel.add(label, gc);
        hp = hubObjectDef.getDetailHub("Properties");
        // No type filter here. Every property is offered through a hub shared with Properties
        // instead of a filtered copy.
        hFiltered = hp.createShared();
        hFiltered.setLinkHub(hubObjectDef, "FreezeProperty");

        cb = new OAComboBox(hFiltered, "name", 15);
        cb.setLabel(label);
        cb.setMaximumColumns(50);
        cb.setPopupColumns(25);
        cb.setToolTipText("select property used to freeze the object from being changed");

        bpPropertyPath = new OAButton(hFiltered, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                Property prop = (Property) getHub().getAO();
                PropertyPath pp = new PropertyPath(prop);
                ObjectPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(bpPropertyPath);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new OAResizePanel(cb, bpPropertyPath), gc);

        
        
        // filler at bottom to push things up
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new JLabel(""), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.weighty = 0.0;
        gc.weightx = 0.0;

        
        // checkbox panel
        gc.gridwidth = 1;
        // panelBot holds the three check-box rows and the description. It is placed beside the
        // main form in pp.
        JPanel panelBot = new JPanel(new GridBagLayout());

        // Each row is a horizontal Box with 7-pixel struts between boxes. Trailing glue pushes
        // them to the left.
        Box boxModel = new Box(BoxLayout.X_AXIS);
        boxModel.setBorder(new TitledBorder(""));

        OACheckBox cbClass = new OACheckBox(hubObjectDef, "UseDataSource");
        // Enabled only while LocalOnly is false, the opposite of Add to Cache further on.
        cbClass.addEnabledCheck(hubObjectDef, "LocalOnly", false);
        cbClass.setText("Use DataSource");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "InitializeNewObjects");
        cbClass.setText("Initialize");
        cbClass.setToolTipText("Initialize new objects to default values?");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "LocalOnly");
        cbClass.setText("Local Only");
        cbClass.setToolTipText("true if object should not be shared with server and other clients");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "AddToCache");
        cbClass.setText("Add to Cache");
        cbClass.setToolTipText("add objects to cache, if local only, required if using OASync or database");
        // Enablement follows LocalOnly, as the tooltip explains.
        cbClass.addEnabledCheck(hubObjectDef, "LocalOnly");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalGlue());

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panelBot.add(boxModel, gc);

        // box2
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        boxModel = new Box(BoxLayout.X_AXIS);
        boxModel.setBorder(new TitledBorder(""));

        cbClass = new OACheckBox(hubObjectDef, "lookup");
        cbClass.setText("Lookup");
        cbClass.setToolTipText("is this a lookup object, mostly used in dropdown selects?");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "preSelect");
        cbClass.setToolTipText("PreSelect objects on Application startup");
        cbClass.setText("Pre-Select");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "DefaultAsOwned");
        cbClass.setToolTipText("if check, then this object will default to be an owned object for new links");
        cbClass.setText("Owned");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "processed");
        cbClass.setText("Processed");
        cbClass.setToolTipText("Is this created by a process?");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "CreateOne");
        cbClass.setToolTipText("automatically create only one");
        cbClass.setText("Create only one");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "NoReverseCreateMethod");
        // The "Multi-purpose" text is bound to NoReverseCreateMethod.
        cbClass.setText("Multi-purpose");
        cbClass.setToolTipText("true if links to this objects should have createMethod=false as the default?");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalGlue());

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panelBot.add(boxModel, gc);

        // box3
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        boxModel = new Box(BoxLayout.X_AXIS);
        boxModel.setBorder(new TitledBorder(""));

        cbClass = new OACheckBox(hubObjectDef, "CreatePojo");
        cbClass.setToolTipText("Create POJO for this model object");
        cbClass.setText("Create POJO");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "PojoSingleton");
        cbClass.setToolTipText("Is this POJO going to be used as a singleton on foreign App?");
        cbClass.setText("POJO Singleton");
        // Shown only while the ObjectDef's PojoSingletonCalcVisible is true.
        cbClass.addVisibleCheck(hubObjectDef, "PojoSingletonCalcVisible", true);
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "JsonUsesCapital");
        cbClass.setToolTipText("JSON uses capital/titled case");
        cbClass.setText("JSON titled");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "hide");
        cbClass.setToolTipText("Hide object when hide option is on");
        cbClass.setText("Hide");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(7));

        cbClass = new OACheckBox(hubObjectDef, "hideLinks");
        cbClass.setToolTipText("hide links to other objects");
        cbClass.setText("Hide Links");
        boxModel.add(cbClass);
        boxModel.add(Box.createHorizontalStrut(15));

        // The flag and color controls come from this class's own methods and share the third row,
        // after a wider 15-pixel strut.
        boxModel.add(getFlagCheckBox());
        boxModel.add(getColorComboBox());

        boxModel.add(Box.createHorizontalGlue());

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panelBot.add(boxModel, gc);

        // description

        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        // Saves the shared top inset so the Description label can get 12 pixels of space above it.
        // The value is put back before the text area is added, so later rows keep the normal
        // 1-pixel gap.
        int top = gc.insets.top;
        gc.insets.top = 12;
        label = new JLabel("Description:");
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panelBot.add(label, gc);

        gc.insets.top = top;
        OATextArea txt = new OATextArea(hubObjectDef, "Description", 8, 30);
        txt.setLabel(label);
        txt.setLineWrap(true);
        txt.setWrapStyleWord(true);

        // The controller attaches the spell checker and the right-click options that the tooltip
        // below points to.
        OATextController txtController = new OATextController(txt, Resource.getSpellChecker(), true);

        // Any existing tooltip is kept, with the hint added on a new line. For example, a tip of
        // "Notes" becomes "<html>Notes<br><small><i>Right click for more options".
        String txtTip = (String) txt.getToolTipText();
        if (!OAString.isEmpty(txtTip)) {
            txtTip = "<html>" + txtTip + "<br>";
        } else txtTip = "<html>";
        txtTip += "<small><i>Right click for more options";
        txt.setToolTipText(txtTip);

        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        // BOTH fill with full weights lets the description area take the remaining width and
        // height of panelBot.
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        panelBot.add(new OAResizePanel(new JScrollPane(txt), 90), gc);

        // filler at bottom to push things up
        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;
        gc.weighty = 0.0;
        gc.weightx = 0.0;
        // Weighted filler under the description that keeps the contents of panelBot at the top.
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        panelBot.add(new JLabel(""), gc);
        gc.fill = GridBagConstraints.NONE;
        gc.weighty = 0.0;
        gc.weightx = 0.0;

        
        
        // The outer panel: the edit form on the left, with gridwidth still 1, and panelBot to its
        // right, ending the row. NORTHWEST anchors both to the top.
        final JPanel pp = new JPanel(new GridBagLayout());
        gc.anchor = GridBagConstraints.NORTHWEST;
        pp.add(panel, gc);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pp.add(panelBot, gc);

        // filler at bottom to push things up
        gc.fill = GridBagConstraints.BOTH;
        gc.weighty = 1.0;
        gc.weightx = 1.0;
        pp.add(new JLabel(""), gc);

        
        return pp;
        
    }
}
