package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.control.ui.InsertFieldTextController;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.util.OAString;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This is an abstract base for link editing panels. The popup buttons in the permission panel hand
 * the selected property path to onEdit.
 */
public abstract class LinkPanel extends JPanel {

    /**
     * hubFromLinkProperty, hubToLinkProperty and hubLink must be set before
     * createGeneralPermissionPanel runs. The first two are dereferenced right away, and hubLink is
     * read on every confirmation update.
     */
    Hub<Link> hubLink;
    Hub<ObjectDef> hubObjectDef;
    Hub<LinkProperty> hubFromLinkProperty;
    Hub<LinkProperty> hubToLinkProperty;

    /**
     * The labels and combo boxes below are assigned only while the general permission panel is
     * being built.
     */
    JLabel lblVisiblePropertyFrom;
    JLabel lblEnabledPropertyFrom;
    JLabel lblContextVisiblePropertyFrom;
    JLabel lblContextEnabledPropertyFrom;

    JLabel lblVisiblePropertyTo;
    JLabel lblEnabledPropertyTo;
    JLabel lblContextVisiblePropertyTo;
    JLabel lblContextEnabledPropertyTo;

    OAPropertyPathComboBox cboVisiblePropertyFrom;
    OAPropertyPathComboBox cboEnabledPropertyFrom;
    OAPropertyPathComboBox cboContextVisiblePropertyFrom;
    OAPropertyPathComboBox cboContextEnabledPropertyFrom;

    OAPropertyPathComboBox cboVisiblePropertyTo;
    OAPropertyPathComboBox cboEnabledPropertyTo;
    OAPropertyPathComboBox cboContextVisiblePropertyTo;
    OAPropertyPathComboBox cboContextEnabledPropertyTo;

    // Builds the visible, enabled and confirmation controls for both link directions.
    JPanel createGeneralPermissionPanel() {
        JPanel pan = new JPanel(new GridBagLayout());
        pan.setBorder(ViewUtil.getPanelBorder());
        // The one GridBagConstraints object is mutated row by row. Each field row sets gridwidth
        // REMAINDER and fill HORIZONTAL, then resets both. If a reset is skipped, the next label
        // spans the whole row or stretches.
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();

        // This local shadows the hubObjectDef field, so the field is never read here. It starts as
        // the From side's ObjectDef and is reassigned to the To side's ObjectDef before the To
        // rows are built.
        Hub<ObjectDef> hubObjectDef = hubFromLinkProperty.getDetailHub("ObjectDef");
        // Both the From and To context rows use this hub, which is reached from the From side's
        // ObjectDef through Model to ContextObjectDef. It is not recomputed for the To side.
        Hub<ObjectDef> hubContextObjectDef = hubObjectDef.getDetailHub(OAString.cpp(new String[] { "Model", "ContextObjectDef" }));

        ////// From Visible PropertyPath
        lblVisiblePropertyFrom = new JLabel("Visible Property:");
        pan.add(lblVisiblePropertyFrom, gc);

        // The path picker offers single-valued references only, since many-valued paths are
        // hidden. It includes calculated properties, allows a link to be the final step and can
        // recurse through references. Methods, filters and duplicate entries are excluded.
        OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowFilters(false);
        config.setAllowDups(false);

        // The From rows edit properties of hubToLinkProperty, but their paths are picked from the
        // From side's ObjectDef. The To rows mirror this: they edit hubFromLinkProperty and pick
        // paths from the To side's ObjectDef.
        OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(this.hubToLinkProperty, "VisiblePropertyPath",
                hubObjectDef, config);
        // The combo starts at 15 columns and may widen to at most 75.
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(75);
        cboVisiblePropertyFrom = ptcbo;

        OAButton ocmd = new OAButton(this.hubToLinkProperty, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                // This is the active LinkProperty of the hub the button is bound to. With no
                // active object there is nothing to edit, so the click is ignored.
                LinkProperty ld = (LinkProperty) getHub().getAO();
                if (ld == null) {
                    return;
                }
                // The current path is passed to onEdit, which may be null if none has been chosen
                // yet.
                onEdit(ld.getVisiblePropertyPath());
            }
        };
        OAButton.setup(ocmd);

        Box box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        // The two radio buttons write true or false into the same compare-value property. They are
        // enabled only while a property path is set, because the comparison has nothing to test
        // without one.
        OARadioButton rad = new OARadioButton(this.hubToLinkProperty, "VisibleCompareValue", true);
        rad.setToolTipText("Check if Visible will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubToLinkProperty, "VisiblePropertyPath");
        box.add(rad);
        rad = new OARadioButton(this.hubToLinkProperty, "VisibleCompareValue", false);
        rad.setToolTipText("Check if Visible will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubToLinkProperty, "VisiblePropertyPath");
        box.add(rad);

        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // The combo and its button/radio box share one resizable cell. REMAINDER ends the grid row
        // after them.
        pan.add(new OAResizePanel(ptcbo, box), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        //////// From Enabled
        gc.anchor = GridBagConstraints.WEST;
        // Label cells use the WEST anchor, while field cells use NORTHWEST so that their tops line
        // up when the resize panel grows taller.
        lblEnabledPropertyFrom = new JLabel("Enabled Property:");
        pan.add(lblEnabledPropertyFrom, gc);

        config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        
        config.setShowCalc( true );
        
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        
        ptcbo = new OAPropertyPathComboBox(this.hubToLinkProperty, "EnabledPropertyPath", hubObjectDef, config);
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(75);
        cboEnabledPropertyFrom = ptcbo;

        ocmd = new OAButton(this.hubToLinkProperty, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                LinkProperty ld = (LinkProperty) getHub().getAO();
                if (ld == null) {
                    return;
                }
                onEdit(ld.getEnabledPropertyPath());
            }
        };
        OAButton.setup(ocmd);
        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));

        rad = new OARadioButton(this.hubToLinkProperty, "EnabledCompareValue", true);
        rad.setToolTipText("Check if Enabled will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubToLinkProperty, "EnabledPropertyPath");
        box.add(rad);
        rad = new OARadioButton(this.hubToLinkProperty, "EnabledCompareValue", false);
        rad.setToolTipText("Check if Enabled will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubToLinkProperty, "EnabledPropertyPath");
        box.add(rad);

        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        //////// from Context Visible 
        gc.anchor = GridBagConstraints.WEST;
        lblContextVisiblePropertyFrom = new JLabel("Context Visible Property:");
        pan.add(lblContextVisiblePropertyFrom, gc);

        config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowFilters(false);
        config.setAllowDups(false);
        
        ptcbo = new OAPropertyPathComboBox(this.hubToLinkProperty, "ContextVisiblePropertyPath", hubContextObjectDef,
                config);
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(75);
        cboContextVisiblePropertyFrom = ptcbo;

        ocmd = new OAButton(this.hubToLinkProperty, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                LinkProperty ld = (LinkProperty) getHub().getAO();
                if (ld == null) {
                    return;
                }
                onEdit(ld.getContextVisiblePropertyPath());
            }
        };
        OAButton.setup(ocmd);
        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        rad = new OARadioButton(this.hubToLinkProperty, "ContextVisibleCompareValue", true);
        rad.setToolTipText("Check if Visible will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubToLinkProperty, "ContextVisiblePropertyPath");
        box.add(rad);
        rad = new OARadioButton(this.hubToLinkProperty, "ContextVisibleCompareValue", false);
        rad.setToolTipText("Check if Visible will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubToLinkProperty, "ContextVisiblePropertyPath");
        box.add(rad);

        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        //////// Context Enabled
        gc.anchor = GridBagConstraints.WEST;
        lblContextEnabledPropertyFrom = new JLabel("Context Enabled Property:");
        pan.add(lblContextEnabledPropertyFrom, gc);

        config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        ptcbo = new OAPropertyPathComboBox(this.hubToLinkProperty, "ContextEnabledPropertyPath", hubContextObjectDef,
                config);
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(75);
        cboContextEnabledPropertyFrom = ptcbo;

        ocmd = new OAButton(this.hubToLinkProperty, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                LinkProperty ld = (LinkProperty) getHub().getAO();
                if (ld == null) {
                    return;
                }
                onEdit(ld.getContextEnabledPropertyPath());
            }
        };
        OAButton.setup(ocmd);
        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd, gc);
        box.add(Box.createHorizontalStrut(7));

        rad = new OARadioButton(this.hubToLinkProperty, "ContextEnabledCompareValue", true);
        rad.setToolTipText("Check if Enabled will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubToLinkProperty, "ContextEnabledPropertyPath");
        box.add(rad);
        rad = new OARadioButton(this.hubToLinkProperty, "ContextEnabledCompareValue", false);
        rad.setToolTipText("Check if Enabled will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubToLinkProperty, "ContextEnabledPropertyPath");
        box.add(rad);

        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        gc.anchor = GridBagConstraints.WEST;
        JLabel lbl = new JLabel("Confirmation:");
        pan.add(lbl, gc);

        // The text field is created 20 columns wide and may grow to 80 columns.
        OATextField txt = new OATextField(this.hubToLinkProperty, "confirmationMessage", 20) {
            // After each update, the attached label is renamed to show which object and property
            // the confirmation applies to.
            public void afterUpdate() {
                Link link = hubLink.getAO();
                String s = "Confirm Message";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
                    // For type 0 with a From property present, the label becomes the From object's
                    // name, a dot, the To property's upper name and the default text. For example,
                    // ObjectDef "Order" with upper name "Items" gives "Order.Items Confirm
                    // Message". In all other cases it stays "Confirm Message".
                    if (lpF != null && lpT.getType() == 0) {
                        s = lpF.getObjectDef().getName() + "." + lpT.getUpperName() + " " + s;
                    }
                }
                JLabel lbl = getLabel();
                if (lbl != null) {
                    lbl.setText(s);
                }
            }
        };
        txt.setMaxColumns(80);
        // The label is attached here so that afterUpdate can find it through getLabel and rewrite
        // its text.
        txt.setLabel(lbl, true);
        // The confirmation can only be edited while the To property's Type is 0 and the From
        // property is not Owned.
        txt.addEnabledCheck(hubToLinkProperty, "Type", 0);
        txt.addEnabledCheck(hubFromLinkProperty, "Owned", false);
        
        // Insertable field tags for the message come from the From side's ObjectDef. This matches
        // the <%=UpperName%> style mentioned in the tooltip.
        new InsertFieldTextController(txt, hubFromLinkProperty.getDetailHub("ObjectDef"));
        
        txt.setToolTipText("User confirmation message to display to the user before <%=UpperName%> change will be made.");
        OAResizePanel rpan = new OAResizePanel(txt);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(rpan, gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;

        gc.gridwidth = GridBagConstraints.REMAINDER;
        // This blank full-width row visually separates the From settings from the To settings.
        pan.add(new JLabel("  "), gc);
        gc.gridwidth = 1;

        // "to" side visible/enabled settings
        hubObjectDef = hubToLinkProperty.getDetailHub("ObjectDef");

        ////// To Visible PropertyPath
        lblVisiblePropertyTo = new JLabel("Visible Property:");
        // This label starts the To rows, which repeat the From layout but are bound the other way.
        pan.add(lblVisiblePropertyTo, gc);

        config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowFilters(false);
        config.setAllowDups(false);

        // This mirrors the From section. The To rows edit hubFromLinkProperty, with paths rooted
        // at the To side's ObjectDef that was assigned just above.
        ptcbo = new OAPropertyPathComboBox(this.hubFromLinkProperty, "VisiblePropertyPath", hubObjectDef, config);
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(75);
        cboVisiblePropertyTo = ptcbo;

        ocmd = new OAButton(this.hubFromLinkProperty, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                LinkProperty ld = (LinkProperty) getHub().getAO();
                if (ld == null) {
                    return;
                }
                onEdit(ld.getVisiblePropertyPath());
            }
        };
        OAButton.setup(ocmd);

        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        rad = new OARadioButton(this.hubFromLinkProperty, "VisibleCompareValue", true);
        rad.setToolTipText("Check if Visible will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubFromLinkProperty, "VisiblePropertyPath");
        box.add(rad);
        rad = new OARadioButton(this.hubFromLinkProperty, "VisibleCompareValue", false);
        rad.setToolTipText("Check if Visible will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubFromLinkProperty, "VisiblePropertyPath");
        box.add(rad);

        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        //////// To Enabled
        gc.anchor = GridBagConstraints.WEST;
        lblEnabledPropertyTo = new JLabel("Enabled Property:");
        pan.add(lblEnabledPropertyTo, gc);

        config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        
        config.setShowCalc( true );
        
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowFilters( false );
        config.setAllowDups(false);
        
        ptcbo = new OAPropertyPathComboBox(this.hubFromLinkProperty, "EnabledPropertyPath", hubObjectDef, config);
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(75);
        cboEnabledPropertyTo = ptcbo;

        ocmd = new OAButton(this.hubFromLinkProperty, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                LinkProperty ld = (LinkProperty) getHub().getAO();
                if (ld == null) {
                    return;
                }
                onEdit(ld.getEnabledPropertyPath());
            }
        };
        OAButton.setup(ocmd);
        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd, gc);
        box.add(Box.createHorizontalStrut(7));

        rad = new OARadioButton(this.hubFromLinkProperty, "EnabledCompareValue", true);
        rad.setToolTipText("Check if Enabled will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubFromLinkProperty, "EnabledPropertyPath");
        box.add(rad);
        rad = new OARadioButton(this.hubFromLinkProperty, "EnabledCompareValue", false);
        rad.setToolTipText("Check if Enabled will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubFromLinkProperty, "EnabledPropertyPath");
        box.add(rad);

        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        //////// To Context Visible 
        gc.anchor = GridBagConstraints.WEST;
        lblContextVisiblePropertyTo = new JLabel("Context Visible Property:");
        pan.add(lblContextVisiblePropertyTo, gc);

        config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        
        config.setShowCalc( true );
        
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowFilters(false);
        config.setAllowDups(false);
        
        // This uses the same hubContextObjectDef as the From context rows, not one derived from
        // the To side.
        ptcbo = new OAPropertyPathComboBox(this.hubFromLinkProperty, "ContextVisiblePropertyPath", hubContextObjectDef,
                config);
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(75);
        cboContextVisiblePropertyTo = ptcbo;

        ocmd = new OAButton(this.hubFromLinkProperty, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                LinkProperty ld = (LinkProperty) getHub().getAO();
                if (ld == null) {
                    return;
                }
                onEdit(ld.getContextVisiblePropertyPath());
            }
        };
        OAButton.setup(ocmd);
        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        rad = new OARadioButton(this.hubFromLinkProperty, "ContextVisibleCompareValue", true);
        rad.setToolTipText("Check if Visible will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubFromLinkProperty, "ContextVisiblePropertyPath");
        box.add(rad);
        rad = new OARadioButton(this.hubFromLinkProperty, "ContextVisibleCompareValue", false);
        rad.setToolTipText("Check if Visible will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubFromLinkProperty, "ContextVisiblePropertyPath");
        box.add(rad);

        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        //////// To Context Enabled
        gc.anchor = GridBagConstraints.WEST;
        lblContextEnabledPropertyTo = new JLabel("Context Enabled Property:");
        pan.add(lblContextEnabledPropertyTo, gc);

        config = new OAPropertyPathTreeConfig();
        config.setShowAll(true);
        config.setShowProps(true);
        
        config.setShowCalc( true );
        
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        
        ptcbo = new OAPropertyPathComboBox(this.hubFromLinkProperty, "ContextEnabledPropertyPath", hubContextObjectDef,
                config);
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(75);
        cboContextEnabledPropertyTo = ptcbo;

        ocmd = new OAButton(this.hubFromLinkProperty, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                LinkProperty ld = (LinkProperty) getHub().getAO();
                if (ld == null) {
                    return;
                }
                onEdit(ld.getContextEnabledPropertyPath());
            }
        };
        OAButton.setup(ocmd);
        box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));

        rad = new OARadioButton(this.hubFromLinkProperty, "ContextEnabledCompareValue", true);
        rad.setToolTipText("Check if Enabled will be based on the value being true, not null, or not 0");
        rad.setText("true");
        rad.addEnabledCheck(hubFromLinkProperty, "ContextEnabledPropertyPath");
        box.add(rad);
        rad = new OARadioButton(this.hubFromLinkProperty, "ContextEnabledCompareValue", false);
        rad.setToolTipText("Check if Enabled will be based on the value being false, null, or 0");
        rad.setText("false");
        rad.addEnabledCheck(hubFromLinkProperty, "ContextEnabledPropertyPath");
        box.add(rad);

        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pan.add(new OAResizePanel(ptcbo, box), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        gc.anchor = GridBagConstraints.WEST;
        lbl = new JLabel("Confirmation:");
        pan.add(lbl, gc);

        txt = new OATextField(this.hubFromLinkProperty, "confirmationMessage", 20) {
            public void afterUpdate() {
                Link link = hubLink.getAO();
                String s = "Confirm Message";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
                    // This is the mirror of the From confirmation: the name comes from the To
                    // object and the upper name from the From property, checked against the From
                    // property's type.
                    if (lpT != null && lpF.getType() == 0) {
                        s = lpT.getObjectDef().getName() + "." + lpF.getUpperName() + " " + s;
                    }
                }
                JLabel lbl = getLabel();
                if (lbl != null) {
                    lbl.setText(s);
                }
            }
        };
        txt.setMaxColumns(80);
        txt.setLabel(lbl, true);
        // This mirrors the From confirmation: Type is checked on the From property and Owned on
        // the To property.
        txt.addEnabledCheck(hubFromLinkProperty, "Type", 0);
        txt.addEnabledCheck(hubToLinkProperty, "Owned", false);

        // Insertable field tags for this message come from the To side's ObjectDef.
        new InsertFieldTextController(txt, hubToLinkProperty.getDetailHub("ObjectDef"));
        
        txt.setToolTipText("User confirmation message to display to the user before <%=UpperName%> change will be made.");
        rpan = new OAResizePanel(txt);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(rpan, gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;
        //////////

        
        gc.gridwidth = GridBagConstraints.REMAINDER;
        // The last filler cell takes all spare width and height, which keeps the rows packed at
        // the top left. The weights are left at 1.0, so any row added after this one would also
        // stretch.
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        pan.add(new JLabel(""), gc);

        return pan;
    }
}
