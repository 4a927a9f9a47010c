package com.cyvavan.builder.view.panel;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubCombined;
import com.cyvavan.hub.HubFilter;
import com.cyvavan.hub.HubMerger;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.control.OAJfcController;
import com.cyvavan.jfc.tree.OATreeNodeData;
import com.cyvavan.util.OAString;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The hub fields are read directly when getGeneralPanel3 runs. Calls such as getDetailHub are made
 * on hubFromLinkProperty, hubToLinkProperty, hubObjectDefFrom and hubObjectDefTo, so those hubs,
 * hubLink and hubObjectDef must be assigned before the panel is built.
 */
public abstract class LinkPanel extends JPanel {

    Hub<Link> hubLink;
    Hub<ObjectDef> hubObjectDef;

    Hub<LinkProperty> hubFromLinkProperty;
    Hub<LinkProperty> hubToLinkProperty;
    Hub hubObjectDefFrom;
    Hub hubObjectDefTo;

    JLabel lblSelectFrom;
    OAPropertyPathComboBox cboSelectFrom;
    JLabel lblSelectTo;
    OAPropertyPathComboBox cboSelectTo;

    JLabel lblDefaultFrom;
    OAPropertyPathComboBox cboDefaultFrom;
    JLabel lblDefaultTo;
    OAPropertyPathComboBox cboDefaultTo;

    JLabel lblPickFromLinkPropertyFrom;
    OAComboBox cboPickFromLinkPropertyFrom;

    JLabel lblPickFromLinkPropertyTo;
    OAComboBox cboPickFromLinkPropertyTo;

    JLabel lblFilterFrom;
    OAComboBox cboFilterFrom;
    JLabel lblFilterTo;
    OAComboBox cboFilterTo;

    /**
     * Builds the whole options panel in one pass. Every row is a label followed by its editors on
     * a shared GridBagConstraints. Each block that widens or stretches a cell puts gridwidth,
     * weightx and fill back to 1, 0 and NONE, so the next row's label starts a new row at its
     * natural size. Any new row has to keep that rule.
     */
    JPanel getGeneralPanel3() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = ViewUtil.getGridBagConstraints();

        JPanel pan = new JPanel(new GridBagLayout());

        JLabel lbl = new JLabel("");
        pan.add(lbl, gc);

        ButtonGroup grp = new ButtonGroup();
        OARadioButton rad;
        // The "yes" button is bound to CreateNew with the value true. Its afterUpdate rewrites the
        // row label so the question names the active Link's sides. For example, a From link
        // property named orders on ObjectDef Order, with a To side on Customer, gives "Ok to
        // Create a New Order for Customer.orders?".
        rad = new OARadioButton(hubFromLinkProperty, "CreateNew", true) {
            @Override
            public void afterUpdate() {
                Link link = hubLink.getAO();
                String s = "Create New";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
                    // The question is only built when both link properties exist. Otherwise the
                    // label keeps the short default text.
                    if (lpF != null && lpT != null && lpT.getObjectDef() != null) {
                        s = "Ok to Create a New " + lpF.getObjectDef().getName() + " for " + lpT.getObjectDef().getName() + "."
                                + lpF.getName() + "?";
                    }
                }
                if (getController() != null) {
                    @SuppressWarnings("deprecation")
                    JLabel lbl = getController().getLabel();
                    if (lbl != null) {
                        lbl.setText(s);
                    }
                }
            }
        };
        // Attaching the row's blank label to the "yes" button is what lets afterUpdate reach it
        // through getController().getLabel().
        rad.setLabel(lbl, true);
        rad.setText("yes");
        grp.add(rad);
        pan.add(rad, gc);

        // The "no" button writes false to the same property. setNullValue(false) pairs an unset
        // value with this button's false.
        rad = new OARadioButton(hubFromLinkProperty, "CreateNew", false);
        rad.setText("no");
        rad.setNullValue(false);
        grp.add(rad);
        // REMAINDER closes the row after the "no" button. Resetting to 1 lets the next label open
        // a new row.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(rad, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("");
        pan.add(lbl, gc);
        grp = new ButtonGroup();
        // This is the To side of the same question. The roles of lpF and lpT in the text are
        // swapped, so it names the To ObjectDef being created for the From side.
        rad = new OARadioButton(hubToLinkProperty, "CreateNew", true) {
            @Override
            public void afterUpdate() {
                Link link = hubLink.getAO();
                String s = "Create New";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
                    if (lpF != null && lpT != null) {
                        s = "Ok to Create a New " + lpT.getObjectDef().getName() + " for " + lpF.getObjectDef().getName() + "."
                                + lpT.getName() + "?";
                    }
                }
                if (getController() != null) {
                    @SuppressWarnings("deprecation")
                    JLabel lbl = getController().getLabel();
                    if (lbl != null) {
                        lbl.setText(s);
                    }
                }
            }
        };
        rad.setLabel(lbl, true);
        rad.setText("yes");
        grp.add(rad);
        pan.add(rad, gc);

        rad = new OARadioButton(hubToLinkProperty, "CreateNew", false);
        rad.setText("no");
        rad.setNullValue(false);
        grp.add(rad);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(rad, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("");
        pan.add(lbl, gc);
        grp = new ButtonGroup();
        // This pair follows the same layout for AutoCreateNew, with its own ButtonGroup so it
        // toggles independently of the CreateNew pair.
        rad = new OARadioButton(hubFromLinkProperty, "AutoCreateNew", true) {
            @Override
            public void afterUpdate() {
                Link link = hubLink.getAO();
                String s = "Auto Create New";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
                    if (lpF != null && lpT != null) {
                        s = "Ok to Auto Create a new " + lpF.getObjectDef().getName() + " for " + lpT.getObjectDef().getName() + "."
                                + lpF.getName() + "?";
                    }
                }
                if (getController() != null) {
                    @SuppressWarnings("deprecation")
                    JLabel lbl = getController().getLabel();
                    if (lbl != null) {
                        lbl.setText(s);
                    }
                }
            }
        };
        rad.setLabel(lbl, true);
        rad.setText("yes");
        grp.add(rad);
        pan.add(rad, gc);

        rad = new OARadioButton(hubFromLinkProperty, "AutoCreateNew", false);
        rad.setText("no");
        rad.setNullValue(false);
        grp.add(rad);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(rad, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("");
        pan.add(lbl, gc);
        grp = new ButtonGroup();
        rad = new OARadioButton(hubToLinkProperty, "AutoCreateNew", true) {
            @Override
            public void afterUpdate() {
                Link link = hubLink.getAO();
                String s = "Auto Create New";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
                    if (lpF != null && lpT != null) {
                        s = "Ok to Auto Create a new " + lpT.getObjectDef().getName() + " for " + lpF.getObjectDef().getName() + "."
                                + lpT.getName() + "?";
                    }
                }
                if (getController() != null) {
                    @SuppressWarnings("deprecation")
                    JLabel lbl = getController().getLabel();
                    if (lbl != null) {
                        lbl.setText(s);
                    }
                }
            }
        };
        rad.setLabel(lbl, true);
        rad.setText("yes");
        grp.add(rad);
        pan.add(rad, gc);

        rad = new OARadioButton(hubToLinkProperty, "AutoCreateNew", false);
        rad.setText("no");
        rad.setNullValue(false);
        grp.add(rad);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(rad, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("");
        pan.add(lbl, gc);
        grp = new ButtonGroup();
        // The CreateAdd pair asks "Ok to Add ... ?" instead. It falls back to "Allow Add".
        rad = new OARadioButton(hubFromLinkProperty, "CreateAdd", true) {
            @Override
            public void afterUpdate() {
                Link link = hubLink.getAO();
                String s = "Allow Add";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
                    if (lpF != null && lpT != null) {
                        s = "Ok to Add " + lpF.getObjectDef().getName() + " for " + lpT.getObjectDef().getName() + "." + lpF.getName()
                                + "?";
                    }
                }
                if (getController() != null) {
                    @SuppressWarnings("deprecation")
                    JLabel lbl = getController().getLabel();
                    if (lbl != null) {
                        lbl.setText(s);
                    }
                }
            }
        };
        rad.setLabel(lbl, true);
        rad.setText("yes");
        grp.add(rad);
        pan.add(rad, gc);
        rad = new OARadioButton(hubFromLinkProperty, "CreateAdd", false);
        rad.setText("no");
        rad.setNullValue(false);
        grp.add(rad);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(rad, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("");
        pan.add(lbl, gc);
        grp = new ButtonGroup();
        rad = new OARadioButton(hubToLinkProperty, "CreateAdd", true) {
            @Override
            public void afterUpdate() {
                Link link = hubLink.getAO();
                String s = "Allow Add";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
                    if (lpF != null && lpT != null) {
                        s = "Ok to Add " + lpT.getObjectDef().getName() + " for " + lpF.getObjectDef().getName() + "." + lpT.getName()
                                + "?";
                    }
                }
                if (getController() != null) {
                    @SuppressWarnings("deprecation")
                    JLabel lbl = getController().getLabel();
                    if (lbl != null) {
                        lbl.setText(s);
                    }
                }
            }
        };
        rad.setLabel(lbl, true);
        rad.setText("yes");
        grp.add(rad);
        pan.add(rad, gc);

        rad = new OARadioButton(hubToLinkProperty, "CreateAdd", false);
        rad.setText("no");
        rad.setNullValue(false);
        grp.add(rad);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(rad, gc);
        gc.gridwidth = 1;

        // NORTHWEST keeps the radio block pinned top-left when the outer panel is taller.
        gc.anchor = gc.NORTHWEST;
        panel.add(pan, gc);

        /*
         * defaults for creating a new object: DefaultPropertyPath
         */
        lblDefaultFrom = new JLabel("");
        // pan is still the first inner panel, already placed in panel. The default-path rows are
        // appended to it, so they appear under the radio rows.
        pan.add(lblDefaultFrom, gc);

        OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig() {
            @Override
            public boolean isValidSelection(Object[] objs) {
                if (objs == null || objs.length == 0) {
                    return false;
                }
                // objs is the selected path from the tree root, so its last element is the node
                // actually picked. An ObjectDef at depth 2 is taken as is.
                Object obj = objs[objs.length - 1];
                if (objs.length == 2 && obj instanceof ObjectDef) {
                    return true;
                }

                if (!(obj instanceof LinkProperty)) {
                    return false;
                }
                LinkProperty lp = (LinkProperty) obj;
                ObjectDef od = lp.getObjectDef();
                // cant use selfReference
                if (objs.length == 3 && lp == hubFromLinkProperty.getAO()) {
                    return false;
                }

                return super.isValidSelection(objs);

            }

            @Override
            public void updateTreeCellRendererComponent(Component comp, Object value, OATreeNodeData tnd) {
                super.updateTreeCellRendererComponent(comp, value, tnd);
                if (!(value instanceof LinkProperty)) {
                    return;
                }
                LinkProperty lp = (LinkProperty) value;
                ObjectDef od = lp.getObjectDef();

                OATreeNodeData tndParent = (OATreeNodeData) tnd.getParent();
                if (tndParent == null) {
                    return;
                }
                if (od == hubObjectDefFrom.getAO() && tndParent.getObject() instanceof ObjectDef && lp == hubFromLinkProperty.getAO()) {
                    Font font = comp.getFont();
                    if (font != null) {
                        comp.setFont(font.deriveFont(Font.PLAIN));
                    }

                }
            }
        };
        // The tree shows one-links only, recursively and without duplicates. Link nodes may be
        // selected, and ObjectDefs are looked up through hubObjectDefFrom.
        config.setShowAll(true);
        config.setShowProps(false);
        config.setShowCalc(false);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowFilters(false);
        config.setAllowDups(false);
        config.setFindObjectDefHub(hubObjectDefFrom);

        // hubx is the root list for the default-path combo. It is fed by the HubCombined below
        // from the CreateOne ObjectDefs, hubObjectDefTo, and the ObjectDef reached from the From
        // link property through the path OAString.cpp builds from ObjectDef, Model and
        // ContextObjectDef.
        Hub<ObjectDef> hubx = new Hub<ObjectDef>(ObjectDef.class);

        Hub<ObjectDef> hubCreateOneObjectDef = new Hub<ObjectDef>(ObjectDef.class);
        HubFilter<ObjectDef> hf = new HubFilter<ObjectDef>(hubObjectDef, hubCreateOneObjectDef);

        // Only ObjectDefs of hubObjectDef whose CreateOne property is true reach
        // hubCreateOneObjectDef.
        hf.addTrueFilter("CreateOne");

        HubCombined<ObjectDef> hubCombined = new HubCombined<ObjectDef>(hubx, new Hub[] { hubCreateOneObjectDef, hubObjectDefTo, 
                hubFromLinkProperty.getDetailHub(OAString.cpp(new String[] {"ObjectDef", "Model", "ContextObjectDef"})) });

        cboDefaultFrom = new OAPropertyPathComboBox(hubFromLinkProperty, "DefaultPropertyPath", hubx, config);
        ((OAJfcController) cboDefaultFrom.getController()).getEnabledChangeListener().clear();
        cboDefaultFrom.setColumns(15);
        cboDefaultFrom.setMaxColumns(75);
        cboDefaultFrom.setLabel(lblDefaultFrom);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;
        // The OAResizePanel wrapper, given REMAINDER, weightx 1 and HORIZONTAL, lets the combo
        // take the rest of the row and stretch between 15 and 75 columns.
        pan.add(new OAResizePanel(cboDefaultFrom), gc);
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        OACheckBox chk = new OACheckBox(hubFromLinkProperty, "DefaultPropertyPathIsHierarchy");
        chk.setText("Hier");
        chk.setToolTipText("should this property path be treated as a Hierarchy");
        // The checkbox is also refreshed when the link property's Type changes.
        chk.getController().getChangeListener().add(hubFromLinkProperty, "Type");
        p.add(chk);

        chk = new OACheckBox(hubFromLinkProperty, "DefaultPropertyPathCanBeChanged");
        chk.setText("Allow Change");
        chk.setToolTipText("can the value be changed");
        chk.getController().getChangeListener().add(hubFromLinkProperty, "Type");
        p.add(chk);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;
        // The old insets object is restored afterwards, not modified, so only this checkbox row
        // gets the 20-pixel left indent.
        Insets ins = gc.insets;
        gc.insets = new Insets(0, 20, 0, 0);
        pan.add(p, gc);
        gc.insets = ins;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

        lblDefaultTo = new JLabel("");
        pan.add(lblDefaultTo, gc);

        // This mirrors the From default-path config, but it checks against the To link property
        // for self-reference.
        config = new OAPropertyPathTreeConfig() {
            @Override
            public boolean isValidSelection(Object[] objs) {
                if (objs == null || objs.length == 0) {
                    return false;
                }
                Object obj = objs[objs.length - 1];
                if (objs.length == 2 && obj instanceof ObjectDef) {
                    return true;
                }

                if (!(obj instanceof LinkProperty)) {
                    return false;
                }
                LinkProperty lp = (LinkProperty) obj;
                ObjectDef od = lp.getObjectDef();
                // cant use selfReference
                if (objs.length == 3 && lp == hubToLinkProperty.getAO()) {
                    return false;
                }

                return super.isValidSelection(objs);

            }

            @Override
            public void updateTreeCellRendererComponent(Component comp, Object value, OATreeNodeData tnd) {
                super.updateTreeCellRendererComponent(comp, value, tnd);

                if (!(value instanceof LinkProperty)) {
                    return;
                }
                LinkProperty lp = (LinkProperty) value;
                ObjectDef od = lp.getObjectDef();

                OATreeNodeData tndParent = (OATreeNodeData) tnd.getParent();

                if (tndParent == null) {
                    return;
                }

                if (od == hubObjectDefFrom.getAO() && tndParent.getObject() instanceof ObjectDef && lp == hubToLinkProperty.getAO()) {
                    Font font = comp.getFont();
                    if (font != null) {
                        comp.setFont(font.deriveFont(Font.PLAIN));
                    }
                }
            }
        };
        config.setShowAll(true);
        config.setShowProps(false);
        config.setShowCalc(false);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowFilters(false);
        config.setAllowDups(false);
        config.setFindObjectDefHub(hubObjectDefTo);

        hubx = new Hub<ObjectDef>(ObjectDef.class);
        // The To side's roots are hubObjectDefFrom plus the ObjectDef reached from the To link
        // property through ObjectDef, Model and UserObjectDef.
        hubCombined = new HubCombined<ObjectDef>(hubx, new Hub[] { hubObjectDefFrom, 
                hubToLinkProperty.getDetailHub(
                        OAString.cpp(new String[] {"ObjectDef", "Model", "UserObjectDef"})),});
        cboDefaultTo = new OAPropertyPathComboBox(hubToLinkProperty, "DefaultPropertyPath", hubx, config);
        ((OAJfcController) cboDefaultTo.getController()).getEnabledChangeListener().clear();
        cboDefaultTo.setColumns(15);
        cboDefaultTo.setMaxColumns(75);
        cboDefaultTo.setLabel(lblDefaultTo);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;
        pan.add(new OAResizePanel(cboDefaultTo), gc);
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

        p = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        chk = new OACheckBox(hubToLinkProperty, "DefaultPropertyPathIsHierarchy");
        chk.setText("Hier");
        chk.setToolTipText("should this property path be treated as a Hierarchy");
        chk.getController().getChangeListener().add(hubToLinkProperty, "Type");
        p.add(chk);

        chk = new OACheckBox(hubToLinkProperty, "DefaultPropertyPathCanBeChanged");
        chk.setText("Allow Change");
        chk.setToolTipText("can the value be changed");
        chk.getController().getChangeListener().add(hubToLinkProperty, "Type");
        p.add(chk);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;
        ins = gc.insets;
        gc.insets = new Insets(0, 20, 0, 0);
        pan.add(p, gc);
        gc.insets = ins;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

        /*
         * MatchProperty: matchPropertyPath and matchStopPropertyPath
         */
        gc.anchor = gc.WEST;
        gc.weightx = 0.0;
        pan = new JPanel(new GridBagLayout());
        lbl = new JLabel("");
        pan.add(lbl, gc);

        config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
        config.setShowProps(false);
        config.setShowCalc(false);
        config.setShowMethods(false);
        config.setShowMany(true);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowFilters(true);
        config.setAllowDups(false);
        // The From link property's match path is picked in a tree rooted at the To ObjectDef.
        final OAPropertyPathComboBox cboMatchFrom = new OAPropertyPathComboBox(hubFromLinkProperty, "MatchPropertyPath",
                hubObjectDefTo, config) {
            @Override
            public void updateTreeCellRendererComponent(Component comp, Object value) {
                super.updateTreeCellRendererComponent(comp, value);
                if (!(value instanceof LinkProperty)) {
                    return;
                }
                LinkProperty lp = (LinkProperty) value;
                // Only LinkProperties that pass isValid are drawn bold, which marks the valid
                // choices in the tree.
                if (!isValid(lp)) {
                    return;
                }

                Font font = comp.getFont();
                if (font != null) {
                    comp.setFont(font.deriveFont(Font.BOLD));
                }
            }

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
                // A Filter node is judged by the node above it, so a filter under a valid
                // LinkProperty is accepted whenever that LinkProperty is. The element before the
                // Filter is also cast to OATreeNodeData.
                if (obj instanceof Filter && objs.length > 1) {
                    obj = objs[objs.length - 2];
                    tnd = (OATreeNodeData) obj;
                    obj = tnd.object;
                }
                if (!(obj instanceof LinkProperty)) {
                    // A bare ObjectDef is only accepted as a direct child of the root, and never
                    // when it is the From ObjectDef itself.
                    if (obj instanceof ObjectDef && objs.length == 2) {
                        if (obj != hubObjectDefFrom.getAO()) {
                            return true;
                        }
                    }
                    return false;
                }
                LinkProperty lp = (LinkProperty) obj;
                return isValid(lp);
            }

            // A LinkProperty whose Link type is 2 or 4 is never valid. If lp belongs to the active
            // From ObjectDef, it must itself be type 0, and its ObjectDef must be Lookup or
            // PreSelect. Otherwise lp is valid only when the From ObjectDef has a type 0
            // LinkProperty that reaches lp's ObjectDef, skipping those that lead to the To
            // ObjectDef. The renderer calls this for every LinkProperty node, so hubObjectDefFrom
            // needs an active object while the tree is shown.
            protected boolean isValid(final LinkProperty lp) {
                if (lp.getLink().getType() == 2) {
                    return false;
                }
                if (lp.getLink().getType() == 4) {
                    return false;
                }

                ObjectDef odForLink = lp.getObjectDef();
                ObjectDef odThis = (ObjectDef) hubObjectDefFrom.getAO();
                ObjectDef odOther = (ObjectDef) hubObjectDefTo.getAO();
                if (odThis.getLinkProperties().contains(lp)) {

                    // LP belongs to this objectDef

                    if (lp.getType() != 0) {
                        return false;
                    }

                    return odForLink.getLookup() || odForLink.getPreSelect();
                }

                // LP does not belong to this objectDef

                if (lp.getType() != 1) {
                }

                // The loop has no bound. getAt returns null past the last element, and that ends
                // it.
                for (int i = 0;; i++) {
                    LinkProperty lpx = (LinkProperty) odThis.getLinkProperties().getAt(i);
                    if (lpx == null) {
                        break;
                    }
                    if (lpx.getLink().getType() == 4) {
                        continue;
                    }
                    if (lpx.getLink().getType() == 2) {
                        continue;
                    }

                    if (lpx.getType() != 0) {
                        continue;
                    }
                    if (lpx.getObjectDef() == odOther) {
                        continue;
                    }

                    if (lpx.getObjectDef() == odForLink) {
                        return true;
                    }
                }

                return false;

            }

            @Override
            public void afterUpdate() {
                Link link = hubLink.getAO();
                String s = "Auto Match";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
                    if (lpF != null && lpT != null) {
                        s += " " + lpT.getObjectDef().getName() + "." + lpF.getUpperName() + " using";
                    }
                }
                if (getController() != null) {
                    JLabel lbl = (JLabel) getController().getLabel();
                    if (lbl != null) {
                        lbl.setText(s + ":");
                    }
                }
            }
        };
        cboMatchFrom.setLabel(lbl, true);
        cboMatchFrom.setColumns(15);
        cboMatchFrom.setMaxColumns(75);
        cboMatchFrom.setToolTipText("select a propertyPath for this to automatically match");

        // additional objectDefs: lookup/preSelect objectDefs reached by a one-link of this objectDef
        Hub<LinkProperty> hubLP1 = new Hub<LinkProperty>(LinkProperty.class);
        HubMerger hm = new HubMerger(hubObjectDefFrom, hubLP1, "LinkProperties", false);

        Hub<LinkProperty> hubLP2 = new Hub<LinkProperty>(LinkProperty.class);
        hf = new HubFilter(hubLP1, hubLP2) {
            @Override
            public boolean isUsed(Object object) {
                LinkProperty lpx = (LinkProperty) object;
                boolean b = (lpx != null && lpx.getType() == 0);
                if (b) {
                    b = (lpx.getObjectDef() != null && (lpx.getObjectDef().getLookup() || lpx.getObjectDef().getPreSelect()));
                }
                return b;
            }
        };
        // Only a change to Type re-runs this filter. The From chain lists no Lookup or PreSelect
        // dependency here, unlike the To chain further down.
        hf.addDependentProperty("Type");

        Hub<ObjectDef> hubOD1 = new Hub<ObjectDef>(ObjectDef.class);
        HubMerger<LinkProperty, ObjectDef> hm1 = new HubMerger<LinkProperty, ObjectDef>(hubLP2, hubOD1, "ObjectDef", true);

        Hub<ObjectDef> hubOD2 = new Hub<ObjectDef>(ObjectDef.class);
        hf = new HubFilter(hubOD1, hubOD2) {
            @Override
            public boolean isUsed(Object object) {
                ObjectDef odx = (ObjectDef) object;
                if (hubObjectDefTo.getAO() == odx) {
                    return false;
                }
                return (odx != null && (odx.getLookup() || odx.getPreSelect()));
            }
        };
        // hubOD2 on the From side is re-filtered on Lookup changes only. The To side also lists
        // PreSelect.
        hf.addDependentProperty("Lookup");
        cboMatchFrom.getPropertyTree().setAdditionalObjectDefs(hubOD2);

        gc.gridwidth = gc.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;
        pan.add(new OAResizePanel(cboMatchFrom), gc);

        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

        lbl = new JLabel("  Stop Matching Property");
        pan.add(lbl, gc);

        config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        // The stop path may end on plain or calculated properties. It is one level deep only,
        // since the tree is not recursive.
        config.setRecursive(false);
        config.setShowFilters(false);
        config.setAllowDups(false);
        final OAPropertyPathComboBox cboMatchStopFrom = new OAPropertyPathComboBox(hubFromLinkProperty,
                "MatchStopPropertyPath", hubObjectDefTo, config) {

        };
        cboMatchStopFrom.setLabel(lbl, true);
        cboMatchStopFrom.setColumns(15);
        cboMatchStopFrom.setMaxColumns(75);
        cboMatchStopFrom.setToolTipText("select a propertyPath for this to Stop automatically match");
        // The stop combo's enabled state follows the From link property's MatchPropertyPath.
        cboMatchStopFrom.addEnabledIfTrue(hubFromLinkProperty, "MatchPropertyPath");

        gc.gridwidth = gc.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;
        pan.add(new OAResizePanel(cboMatchStopFrom), gc);
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

        lbl = new JLabel("");
        pan.add(lbl, gc);

        config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
        config.setShowProps(false);
        config.setShowCalc(false);
        config.setShowMethods(false);
        config.setShowMany(true);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowFilters(true);
        config.setAllowDups(false);
        // This mirrors cboMatchFrom for the To link property, with the tree rooted at the From
        // ObjectDef.
        final OAPropertyPathComboBox cboMatchTo = new OAPropertyPathComboBox(hubToLinkProperty, "MatchPropertyPath",
                hubObjectDefFrom, config) {
            @Override
            public void updateTreeCellRendererComponent(Component comp, Object value) {
                super.updateTreeCellRendererComponent(comp, value);
                if (!(value instanceof LinkProperty)) {
                    return;
                }
                LinkProperty lp = (LinkProperty) value;
                if (!isValid(lp)) {
                    return;
                }

                Font font = comp.getFont();
                if (font != null) {
                    comp.setFont(font.deriveFont(Font.BOLD));
                }
            }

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
                if (obj instanceof Filter && objs.length > 1) {
                    obj = objs[objs.length - 2];
                    tnd = (OATreeNodeData) obj;
                    obj = tnd.object;
                }
                if (!(obj instanceof LinkProperty)) {
                    if (obj instanceof ObjectDef && objs.length == 2) {
                        if (obj != hubObjectDefTo.getAO()) {
                            return true;
                        }
                    }
                    return false;
                }
                LinkProperty lp = (LinkProperty) obj;
                return isValid(lp);
            }

            // Same rules as the From side's isValid with the roles swapped. odThis is the active
            // To ObjectDef, and the check against odOther skips one-links back to the From
            // ObjectDef.
            protected boolean isValid(final LinkProperty lp) {
                if (lp.getLink().getType() == 2) {
                    return false;
                }
                if (lp.getLink().getType() == 4) {
                    return false;
                }

                ObjectDef odForLink = lp.getObjectDef();
                ObjectDef odThis = (ObjectDef) hubObjectDefTo.getAO();
                ObjectDef odOther = (ObjectDef) hubObjectDefFrom.getAO();
                if (odThis.getLinkProperties().contains(lp)) {

                    // LP belongs to this objectDef

                    if (lp.getType() != 0) {
                        return false;
                    }

                    return odForLink.getLookup() || odForLink.getPreSelect();
                }

                // LP does not belong to this objectDef

                if (lp.getType() != 1) {
                }

                for (int i = 0;; i++) {
                    LinkProperty lpx = (LinkProperty) odThis.getLinkProperties().getAt(i);
                    if (lpx == null) {
                        break;
                    }
                    // This side only accepts Link type 0 in the loop, a narrower test than the
                    // From side's skipping of types 2 and 4.
                    if (lpx.getLink().getType() != 0) {
                        continue;
                    }

                    if (lpx.getType() != 0) {
                        continue;
                    }
                    if (lpx.getObjectDef() == odOther) {
                        continue;
                    }

                    if (lpx.getObjectDef() == odForLink) {
                        return true;
                    }
                }

                return false;

            }

            @Override
            public void afterUpdate() {
                Link link = hubLink.getAO();
                String s = "Auto Match";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
                    if (lpF != null && lpT != null) {
                        s += " " + lpF.getObjectDef().getName() + "." + lpT.getUpperName() + " using";
                    }
                }
                if (getController() != null) {
                    JLabel lbl = (JLabel) getController().getLabel();
                    if (lbl != null) {
                        lbl.setText(s + ":");
                    }
                }
            }
        };

        cboMatchTo.setToolTipText("select a propertyPath for this to automatically match");
        cboMatchTo.setLabel(lbl, true);
        cboMatchTo.setColumns(15);
        cboMatchTo.setMaxColumns(75);

        // additional objectDefs: lookup/preSelect objectDefs reached by a one-link of this objectDef
        hubLP1 = new Hub<LinkProperty>(LinkProperty.class);
        hm = new HubMerger(hubObjectDefTo, hubLP1, "LinkProperties", false);

        hubLP2 = new Hub<LinkProperty>(LinkProperty.class);
        hf = new HubFilter(hubLP1, hubLP2) {
            @Override
            public boolean isUsed(Object object) {
                LinkProperty lpx = (LinkProperty) object;
                boolean b = (lpx != null && lpx.getType() == 0);
                if (b) {
                    b = (lpx.getObjectDef() != null && (lpx.getObjectDef().getLookup() || lpx.getObjectDef().getPreSelect()));
                }
                return b;
            }
        };
        // The To chain also re-filters when Lookup or PreSelect change.
        hf.addDependentProperty("Type");
        hf.addDependentProperty("Lookup");
        hf.addDependentProperty("PreSelect");

        hubOD1 = new Hub<ObjectDef>(ObjectDef.class);
        hm1 = new HubMerger<LinkProperty, ObjectDef>(hubLP2, hubOD1, "ObjectDef", true);

        hubOD2 = new Hub<ObjectDef>(ObjectDef.class);
        hf = new HubFilter(hubOD1, hubOD2) {
            @Override
            public boolean isUsed(Object object) {
                ObjectDef odx = (ObjectDef) object;
                if (hubObjectDefFrom.getAO() == odx) {
                    return false;
                }
                return (odx != null && (odx.getLookup() || odx.getPreSelect()));
            }
        };
        hf.addDependentProperty("Lookup");
        hf.addDependentProperty("PreSelect");

        cboMatchTo.getPropertyTree().setAdditionalObjectDefs(hubOD2);

        gc.gridwidth = gc.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;
        pan.add(new OAResizePanel(cboMatchTo), gc);

        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

        lbl = new JLabel("  Stop Matching Property");
        pan.add(lbl, gc);

        config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
        config.setShowProps(true);
        config.setShowCalc(true);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(false);
        config.setShowFilters(false);
        config.setAllowDups(false);
        final OAPropertyPathComboBox cboMatchStopTo = new OAPropertyPathComboBox(hubToLinkProperty, "MatchStopPropertyPath",
                hubObjectDefFrom, config) {

        };
        cboMatchStopTo.setLabel(lbl, true);
        cboMatchStopTo.setColumns(15);
        cboMatchStopTo.setMaxColumns(75);
        cboMatchStopTo.setToolTipText("select a propertyPath for this to Stop automatically match");
        cboMatchStopTo.addEnabledIfTrue(hubToLinkProperty, "MatchPropertyPath");

        gc.gridwidth = gc.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;
        pan.add(new OAResizePanel(cboMatchStopTo), gc);
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

        /*
         * Select: propertyPath to select object(s) from
         */
        lblSelectFrom = new JLabel("");
        pan.add(lblSelectFrom, gc);

        config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
        config.setShowProps(false);
        config.setShowCalc(false);
        config.setShowMethods(false);
        config.setShowMany(true);
        config.setShowFilters(true);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setAllowDups(false);
        config.setFindObjectDefHub(hubObjectDefFrom);
        // The select path for the From link property is picked starting at the To ObjectDef.
        // Many-links and filters are shown as well.
        cboSelectFrom = new OAPropertyPathComboBox(hubFromLinkProperty, "SelectHubPropertyPath", hubObjectDefTo, config);
        ((OAJfcController) cboSelectFrom.getController()).getEnabledChangeListener().clear();

        cboSelectFrom.setColumns(15);
        cboSelectFrom.setMaxColumns(75);

        cboSelectFrom.setLabel(lblSelectFrom);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;
        pan.add(new OAResizePanel(cboSelectFrom), gc);
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

        lblSelectTo = new JLabel("");
        lblSelectTo.setToolTipText("select the propertyPath to where to select object(s) from");
        pan.add(lblSelectTo, gc);

        config = new OAPropertyPathTreeConfig() {
            @Override
            public boolean isValidSelection(Object[] objs) {
                if (objs == null || objs.length == 0) {
                    return false;
                }
                Object obj = objs[objs.length - 1];
                if (!(obj instanceof LinkProperty)) {
                    return false;
                }
                LinkProperty lp = (LinkProperty) obj;

                return super.isValidSelection(objs);
            }

            @Override
            public void updateTreeCellRendererComponent(Component comp, Object value) {
                super.updateTreeCellRendererComponent(comp, value);
                if (!(value instanceof LinkProperty)) {
                    return;
                }
                LinkProperty lp = (LinkProperty) value;
            }
        };
        config.setShowAll(false);
        config.setShowProps(false);
        config.setShowCalc(false);
        config.setShowMethods(false);
        config.setShowMany(true);
        config.setShowOne(true);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setAllowDups(false);
        config.setShowFilters(true);
        config.setFindObjectDefHub(hubObjectDefTo);

        cboSelectTo = new OAPropertyPathComboBox(hubToLinkProperty, "SelectHubPropertyPath", hubObjectDefFrom, config);
        ((OAJfcController) cboSelectTo.getController()).getEnabledChangeListener().clear();

        cboSelectTo.setColumns(15);
        cboSelectTo.setMaxColumns(75);
        cboSelectTo.setLabel(lblSelectTo);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;
        pan.add(new OAResizePanel(cboSelectTo), gc);
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

        /**
         * Properties with equal values
         */
        setupEqualPropertyPathCombos(pan, gc);

        /**
         * Pick from LP
         */
        lblPickFromLinkPropertyFrom = new JLabel("");
        lblPickFromLinkPropertyFrom.setToolTipText("select required property for this object");
        pan.add(lblPickFromLinkPropertyFrom, gc);

        Hub<LinkProperty> hx = new Hub<LinkProperty>(LinkProperty.class);
        // The candidates are the From ObjectDef's one-links that have CreateMethod set, excluding
        // both link properties of the active Link. With no active Link the list is empty.
        new HubFilter<LinkProperty>(hubObjectDefFrom.getDetailHub("OneLinkProperties"), hx) {
            @Override
            public boolean isUsed(LinkProperty lp) {
                Link link = hubLink.getAO();
                if (link == null) {
                    return false;
                }
                if (lp == link.getFromLinkProperty()) {
                    return false;
                }
                if (lp == link.getToLinkProperty()) {
                    return false;
                }
                if (!lp.getCreateMethod()) {
                    return false;
                }
                return true;
            }
        };
        // The link hub makes the combo's choice set PickFromLinkProperty on the active From link
        // property, and show its current value.
        hx.setLinkHub(hubFromLinkProperty, "PickFromLinkProperty");

        cboPickFromLinkPropertyFrom = new OAComboBox(hx, "Name", 15);
        cboPickFromLinkPropertyFrom.setMaxColumns(30);
        cboPickFromLinkPropertyFrom.getController().getEnabledChangeListener().clear();

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;

        chk = new OACheckBox(hubFromLinkProperty, "PickFromLinkPropertyCanBeChanged");
        chk.setText("Allow Change");
        chk.setToolTipText("can the value be changed after it's created");
        p.add(chk);
        pan.add(new OAResizePanel(cboPickFromLinkPropertyFrom, chk), gc);

        gc.weightx = 0;
        gc.fill = gc.NONE;
        gc.gridwidth = 1;

        lblPickFromLinkPropertyTo = new JLabel("");
        lblPickFromLinkPropertyTo.setToolTipText("select required property for this object");
        pan.add(lblPickFromLinkPropertyTo, gc);

        // This is the same candidate rule for the To ObjectDef. The choice is written to the To
        // link property.
        hx = new Hub<LinkProperty>(LinkProperty.class);
        new HubFilter<LinkProperty>(hubObjectDefTo.getDetailHub("OneLinkProperties"), hx) {
            @Override
            public boolean isUsed(LinkProperty lp) {
                Link link = hubLink.getAO();
                if (link == null) {
                    return false;
                }
                if (lp == link.getFromLinkProperty()) {
                    return false;
                }
                if (lp == link.getToLinkProperty()) {
                    return false;
                }
                if (!lp.getCreateMethod()) {
                    return false;
                }
                return true;
            }
        };
        hx.setLinkHub(hubToLinkProperty, "PickFromLinkProperty");

        cboPickFromLinkPropertyTo = new OAComboBox(hx, "Name", 15);
        cboPickFromLinkPropertyTo.setMaxColumns(30);
        cboPickFromLinkPropertyTo.setLabel(lblPickFromLinkPropertyTo);
        cboPickFromLinkPropertyTo.getController().getEnabledChangeListener().clear();

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;

        chk = new OACheckBox(hubToLinkProperty, "PickFromLinkPropertyCanBeChanged");
        chk.setText("Allow Change");
        chk.setToolTipText("can the value be changed after it's created");
        p.add(chk);
        pan.add(new OAResizePanel(cboPickFromLinkPropertyTo, chk), gc);
        gc.weightx = 0;
        gc.fill = gc.NONE;
        gc.gridwidth = 1;

        /**
         * Filter
         */
        lblFilterFrom = new JLabel("");
        lblFilterFrom.setToolTipText("select (optional) Filter");
        pan.add(lblFilterFrom, gc);

        // The choices are the Filters of the active From ObjectDef, and the selection is written
        // to the From link property's Filter.
        Hub<Filter> hubFilter = hubObjectDefFrom.getDetailHub("Filters");
        hubFilter.setLinkHub(hubFromLinkProperty, "Filter");

        cboFilterFrom = new OAComboBox(hubFilter, "Name", 15);
        cboFilterFrom.setMaxColumns(30);
        cboFilterFrom.getController().getEnabledChangeListener().clear();

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;
        pan.add(new OAResizePanel(cboFilterFrom), gc);

        gc.weightx = 0;
        gc.fill = gc.NONE;
        gc.gridwidth = 1;

        lblFilterTo = new JLabel("");
        lblFilterTo.setToolTipText("select (optional) Filter");
        pan.add(lblFilterTo, gc);

        // These are the To ObjectDef's Filters, linked to the To link property's Filter.
        hubFilter = hubObjectDefTo.getDetailHub("Filters");
        hubFilter.setLinkHub(hubToLinkProperty, "Filter");

        cboFilterTo = new OAComboBox(hubFilter, "Name", 15);
        cboFilterTo.setMaxColumns(30);
        cboFilterTo.setLabel(lblFilterTo);
        cboFilterTo.getController().getEnabledChangeListener().clear();

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;
        pan.add(new OAResizePanel(cboFilterTo), gc);
        gc.weightx = 0;
        gc.fill = gc.NONE;
        gc.gridwidth = 1;

        // This changes the current insets object in place, unlike the earlier swaps, so the
        // 32-pixel left inset applies to both remaining adds.
        gc.insets.left = 32;

        gc.fill = gc.HORIZONTAL;
        gc.anchor = gc.NORTHWEST;
        gc.weightx = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(pan, gc);

        // fill to bottom;
        gc.fill = gc.BOTH;
        // An empty label with weighty 1 and fill BOTH takes the spare height, keeping both inner
        // panels at the top.
        gc.weighty = 1;
        panel.add(new JLabel(""), gc);

        return panel;
    }

}
