/*
 * Builds a Swing editor for the Link that is active in a hub. Paired controls for the link's from
 * and to LinkProperty sides are spread over tabs for general settings, save/delete rules,
 * generated code, permissions, data source names and help. The constructor derives detail hubs
 * from the link hub, calls setupHubs to create the type and sequence-property hubs and their
 * listeners, and builds every tab. Only then does it enable update, which rewrites label text and
 * enabled states from the active Link. Hub listeners call update again when the link or its sides
 * change. Subclasses supply onEdit, which receives property paths from the popup buttons.
 */
package com.cyvavan.builder.view.panel;

import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubFilter;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.jfc.OACheckBox;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.jfc.OATextArea;
import com.cyvavan.jfc.OATextField;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;

import java.awt.BorderLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import com.cyvavan.util.OAString;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ViewUtil;
import com.cyvavan.jfc.OACommand;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.OAResizePanel;
import com.cyvavan.jfc.control.ButtonController;
import com.cyvavan.jfc.control.OAJfcControllerFactory;
import com.cyvavan.jfc.control.TabbedPaneController;
import com.cyvavan.object.OAThreadLocalDelegate;
import com.cyvavan.util.OAFilter;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import com.cyvavan.jfc.OAScroller;
import com.cyvavan.jfc.text.OATextController;
import javax.swing.ButtonGroup;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.view.propertypath.OAPropertyPathTreeConfig;
import com.cyvavan.jfc.OAButton;
import com.cyvavan.jfc.control.OAJfcController;
import com.cyvavan.jfc.tree.OATreeNodeData;
import java.awt.Component;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import com.cyvavan.hub.HubCombined;
import com.cyvavan.hub.HubMerger;
import com.cyvavan.builder.gui.OACodeTextArea;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.ObjectCallbackType;
import com.cyvavan.jfc.OASplitPane;
import com.cyvavan.jfc.OATable;
import com.cyvavan.jfc.OATextFieldFilter;
import com.cyvavan.jfc.table.OATableColumn;
import com.cyvavan.object.OAObject;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import javax.swing.Box;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import com.cyvavan.builder.model.LinkFKey;
import com.cyvavan.hub.HubChangeListener;
import com.cyvavan.jfc.table.OATableColumnCustomizer;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.view.propertypath.OAPropertyPathDialog;
import com.cyvavan.jfc.OAList;
import javax.swing.JList;
import javax.swing.SwingUtilities;
import com.cyvavan.builder.control.ui.InsertFieldTextController;
import javax.swing.BoxLayout;

/**
 * Panel for editing links between objects. Sets up the hubs that feed the link's from and to
 * sides, wires their listeners, and holds the controls for both sides.
 */
public abstract class LinkPanel extends JPanel {
    /**
     * Source of everything on this panel. The active Link of this hub is what gets edited, and
     * every other hub below is a detail or filtered hub derived from it. Changing its active
     * object therefore repoints all bound controls at once.
     */
    Hub<Link> hubLink;
    /**
     * Detail hub holding the Model of the active Link; here it is only used to reach the model's
     * ObjectDefs.
     */
    Hub<Model> hubModel;
    /**
     * All ObjectDefs of the link's model. getGeneralPanel3 filters this on CreateOne to offer
     * extra roots for the from side's default property path tree.
     */
    Hub<ObjectDef> hubObjectDef;
    /**
     * Each side hub holds the single LinkProperty of its side of the active link, and most
     * controls bind to one of the two. Several controls labelled From are bound to the to hub and
     * the reverse. This matches how update words their labels, pairing one side's ObjectDef with
     * the other side's property name.
     */
    Hub<LinkProperty> hubFromLinkProperty;
    Hub<LinkProperty> hubToLinkProperty;

    /**
     * ObjectDef of each side's LinkProperty. They serve as roots or find hubs for the property
     * path trees, and as parents for the OneLinkProperties and Filters detail hubs used in General
     * III.
     */
    Hub hubObjectDefFrom, hubObjectDefTo;
    /**
     * String hubs holding ONE and MANY. It is their position, not their text, that is linked to
     * each side's Type, so the element order in setupHubs fixes which Type number each choice
     * writes.
     */
    Hub hubFromLinkType;
    Hub hubToLinkType;
    /**
     * Every Property of each side's ObjectDef. This is the unfiltered source for the matching
     * sequence hub below.
     */
    Hub hubFromSeqPropertiesAll;
    Hub hubToSeqPropertiesAll;

    /**
     * Properties that the active LinkProperty of that side accepts as its SeqProperty. They feed
     * cboSeqFrom and cboSeqTo, and a pick is written back to seqProperty through the link hub set
     * in setupHubs.
     */
    Hub hubFromSeqProperties;
    Hub hubToSeqProperties;

    /**
     * LinkFKey rows of each side, shown in the DataSource tab. The To Fkey section lists the from
     * side's rows and the From Fkey section lists the to side's.
     */
    Hub hubFromLinkFKey;
    Hub hubToLinkFKey;

    /**
     * Dependent property paths of the to LinkProperty, listed and edited in the Properties tab. It
     * must be assigned in setupHubs, before getTabbedPane builds that tab.
     */
    private Hub hubCalcDependentPropertyPath;

    /**
     * Nested code tab panes, each created once by its getter. update renames and enables tabs 0 to
     * 2 of each, so it depends on those getters adding exactly three tabs in a fixed order.
     */
    JTabbedPane tabFromCode;
    JTabbedPane tabToCode;

    /**
     * Stays false until the constructor has built the tabs. Listeners registered in setupHubs can
     * fire before that, and update dereferences labels that only exist after getTabbedPane. While
     * this is false, update therefore returns at once.
     */
    boolean bSetupDone;

    private OACheckBox chkRecursive;
    private OACheckBox chkUseDataSource;
    private OACheckBox chkSearchOnly;
    /**
     * Created lazily by getDescriptionTextArea and getHTMLTextPane; each is built at most once and
     * then reused.
     */
    private OATextArea txtaDescription;
    private OAHTMLTextPane htmlTextPane;

    /**
     * Question labels and yes/no radio pairs created in getGeneralPanel2 and getSaveDeletePanel.
     * They start with empty text. update fills in the text and sets enabled states from
     * LinkProperty.isEnabled, because the radios' own enabled listeners are cleared when they are
     * built.
     */
    JLabel lblOwnedFrom;
    JLabel lblOwnedTo;
    OARadioButton radOwnedFromTrue;
    OARadioButton radOwnedFromFalse;
    OARadioButton radOwnedToTrue;
    OARadioButton radOwnedToFalse;
    JLabel lblCreateMethodTo;
    OARadioButton radCreateMethodToTrue;
    OARadioButton radCreateMethodToFalse;
    JLabel lblCreateMethodFrom;
    OARadioButton radCreateMethodFromTrue;
    OARadioButton radCreateMethodFromFalse;
    JLabel lblRecursiveTo;
    OARadioButton radRecursiveToTrue;
    OARadioButton radRecursiveToFalse;
    JLabel lblRecursiveFrom;
    OARadioButton radRecursiveFromTrue;
    OARadioButton radRecursiveFromFalse;
    JLabel lblImportMatchTo;
    OARadioButton radImportMatchToTrue;
    OARadioButton radImportMatchToFalse;
    JLabel lblImportMatchFrom;
    OARadioButton radImportMatchFromTrue;
    OARadioButton radImportMatchFromFalse;
    JLabel lblCascadeSaveTo;
    OARadioButton radCascadeSaveToTrue;
    OARadioButton radCascadeSaveToFalse;
    JLabel lblCascadeSaveFrom;
    OARadioButton radCascadeSaveFromTrue;
    OARadioButton radCascadeSaveFromFalse;
    JLabel lblCascadeDeleteTo;
    OARadioButton radCascadeDeleteToTrue;
    OARadioButton radCascadeDeleteToFalse;
    JLabel lblCascadeDeleteFrom;
    OARadioButton radCascadeDeleteFromTrue;
    OARadioButton radCascadeDeleteFromFalse;
    JLabel lblAllowDeleteTo;
    OARadioButton radAllowDeleteToTrue;
    OARadioButton radAllowDeleteToFalse;
    JLabel lblAllowDeleteFrom;
    OARadioButton radAllowDeleteFromTrue;
    OARadioButton radAllowDeleteFromFalse;
    JLabel lblRequiredTo;
    OARadioButton radRequiredToTrue;
    OARadioButton radRequiredToFalse;
    JLabel lblRequiredFrom;
    OARadioButton radRequiredFromTrue;
    OARadioButton radRequiredFromFalse;
    /**
     * Labels and combos for the visible and enabled property paths, created in
     * createGeneralPermissionPanel. update prefixes these labels with an ObjectDef name and a
     * property name and enables each row.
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
    /**
     * Label and combo pairs created in getGeneralPanel2_2, getGeneralPanel3 and
     * setupEqualPropertyPathCombos. update sets their label text and enables each pair from the
     * matching LinkProperty.isEnabled result.
     */
    JLabel lblSortFrom;
    OAPropertyPathComboBox cboSortFrom;
    JLabel lblSortTo;
    OAPropertyPathComboBox cboSortTo;
    JLabel lblSelectFrom;
    OAPropertyPathComboBox cboSelectFrom;
    JLabel lblSelectTo;
    OAPropertyPathComboBox cboSelectTo;
    JLabel lblDefaultFrom;
    OAPropertyPathComboBox cboDefaultFrom;
    JLabel lblDefaultTo;
    OAPropertyPathComboBox cboDefaultTo;
    JLabel lblEqualFrom;
    OAPropertyPathComboBox cboEqualFrom;
    JLabel lblEqualTo;
    OAPropertyPathComboBox cboEqualTo;
    JLabel lblSeqFrom;
    OAComboBox cboSeqFrom;
    JLabel lblSeqTo;
    OAComboBox cboSeqTo;
    JLabel lblUniqueFrom;
    OAPropertyPathComboBox cboUniqueFrom;
    JLabel lblUniqueTo;
    OAPropertyPathComboBox cboUniqueTo;
    JLabel lblPickFromLinkPropertyFrom;
    OAComboBox cboPickFromLinkPropertyFrom;
    JLabel lblPickFromLinkPropertyTo;
    OAComboBox cboPickFromLinkPropertyTo;
    JLabel lblFilterFrom;
    OAComboBox cboFilterFrom;
    JLabel lblFilterTo;
    OAComboBox cboFilterTo;
    /**
     * Code editors, created lazily by their getters. The From areas edit the from LinkProperty and
     * appear in the To Code tab. The To areas edit the to LinkProperty and appear in the From Code
     * tab.
     */
    private OATextArea txtaFromCode;
    private OATextArea txtaFromCallbackCode;
    private OATextArea txtaToCode;
    private OATextArea txtaToCallbackCode;
    /**
     * Label and field for the Link's linkDataSourceName, built in getDataSourcePanel.
     */
    JLabel lblLinkDataSourceName;
    OATextField txtLinkDataSourceName;


    /**
     * Wires the panel to the link hub, and the order of steps matters. The side and FKey hubs must
     * exist before setupHubs runs. setupHubs must run before getTabbedPane, because the panels
     * bind to hubs it creates. update can only run once the tabs, and so the labels it writes to,
     * exist.
     */
    public LinkPanel(Hub hubLink) {
        super();
        this.hubLink = hubLink;
        // Each getDetailHub call follows the named property of the master hub's active object, so
        // these hubs change their contents whenever the active Link changes.
        this.hubModel = hubLink.getDetailHub("Model");
        this.hubObjectDef = hubModel.getDetailHub("ObjectDefs");

        this.hubFromLinkProperty = hubLink.getDetailHub("FromLinkProperty");
        this.hubToLinkProperty = hubLink.getDetailHub("ToLinkProperty");

        // The FKey hubs hang off the side hubs rather than off the link, so they track whichever
        // LinkProperty is active on each side.
        this.hubFromLinkFKey = hubFromLinkProperty.getDetailHub("linkFKeys");
        this.hubToLinkFKey = hubToLinkProperty.getDetailHub("linkFKeys");

        // Creates the type, sequence and dependent-path hubs that getTabbedPane binds to. Moving
        // this call after add(getTabbedPane()) would hand null hubs to those controls.
        setupHubs();

        setLayout(new BorderLayout());
        add(getTabbedPane());

        // Set only after the tabs exist. update then runs once by hand, so the labels show the
        // current link instead of their empty initial text.
        this.bSetupDone = true;
        update();
    }

    /**
     * Creates the derived hubs and registers the listeners that keep the labels current. It is
     * protected so a subclass can extend it. An override must still create the hubs the tab
     * builders use, and it runs before bSetupDone is set, so update calls triggered from here do
     * nothing.
     */
    protected void setupHubs() {
        // setLinkHubOnPos links the position of the selected string to Type. Adding ONE first and
        // MANY second therefore makes ONE write position 0 and MANY write position 1; swapping the
        // two calls would swap the meaning of every Type test in this class.
        hubFromLinkType = new Hub(String.class);
        hubFromLinkType.addElement("ONE");
        hubFromLinkType.addElement("MANY");
        hubFromLinkType.setLinkHubOnPos(hubFromLinkProperty, "Type");

        // The to side reuses the same two strings through a shared hub and links its own position
        // to the to LinkProperty's Type. Both type combos thus work from one ONE/MANY list.
        hubToLinkType = hubFromLinkType.createSharedHub();
        hubToLinkType.setLinkHubOnPos(hubToLinkProperty, "Type");

        hubObjectDefFrom = hubFromLinkProperty.getDetailHub("objectDef");
        hubObjectDefTo = hubToLinkProperty.getDetailHub("objectDef");

        // The dotted path reaches through the active from LinkProperty to its ObjectDef's
        // properties. This list is replaced whenever the from side or its ObjectDef changes.
        hubFromSeqPropertiesAll = hubFromLinkProperty.getDetailHub("ObjectDef.properties");
        hubFromSeqProperties = new Hub(Property.class);

        // Keeps a Property only if the active from LinkProperty reports it as a valid new
        // SeqProperty value. The rules for which properties qualify live in the model's
        // isValidPropertyChange rather than being repeated here.
        HubFilter hf = new HubFilter(hubFromSeqPropertiesAll, hubFromSeqProperties) {
            @Override
            public boolean isUsed(Object obj) {
                if (LinkPanel.this == null) {
                    return false;
                }
                Property pd = (Property) obj;
                LinkProperty lp = (LinkProperty) hubFromLinkProperty.getAO();
                // With no active from LinkProperty the filtered list is empty, which leaves
                // cboSeqFrom with nothing to pick.
                if (lp == null) {
                    return false;
                }
                return lp.isValidPropertyChange("SeqProperty", null, pd);
            }
        };
        // Re-runs the filter when AutoSequence changes on a Property, so edits to that flag show
        // up in the list without switching objects. initialize then fills the target hub from the
        // current source contents.
        hf.addDependentProperty("AutoSequence");
        hf.initialize();
        // Linking the filtered hub to seqProperty makes a pick in cboSeqFrom set the from
        // LinkProperty's seqProperty.
        hubFromSeqProperties.setLinkHub(hubFromLinkProperty, "seqProperty");

        hubToSeqPropertiesAll = hubToLinkProperty.getDetailHub("ObjectDef.properties");
        hubToSeqProperties = new Hub(Property.class);
        // Same filter for the to side, checked against the active to LinkProperty and linked to
        // its seqProperty.
        hf = new HubFilter(hubToSeqPropertiesAll, hubToSeqProperties) {
            @Override
            public boolean isUsed(Object obj) {
                if (LinkPanel.this == null) {
                    return false;
                }
                Property pd = (Property) obj;
                LinkProperty lp = (LinkProperty) hubToLinkProperty.getAO();
                if (lp == null) {
                    return false;
                }
                boolean b = lp.isValidPropertyChange("SeqProperty", null, pd);
                return b;
            }
        };
        hf.addDependentProperty("AutoSequence");
        hf.initialize();
        hubToSeqProperties.setLinkHub(hubToLinkProperty, "seqProperty");

        // Refreshes every label whenever the active Link changes, or one of its own properties
        // changes.
        hubLink.addHubListener(new HubListenerAdapter() {
            public void afterPropertyChange(HubEvent e) {
                String s = e.getPropertyName();
                // A null name and the bookkeeping names changed, new and change are skipped,
                // compared without regard to case. Flag-only changes therefore do not rerun the
                // whole of update.
                if (s == null || s.equalsIgnoreCase("changed") || s.equalsIgnoreCase("new") || s.equalsIgnoreCase("change")) {
                    return;
                }
                LinkPanel.this.update();

            }

            @Override
            public void afterChangeActiveObject(HubEvent e) {
                LinkPanel.this.update();
            }
        });
        // Any property change on either LinkProperty of the link triggers update, with no name
        // filter. The names, types and ObjectDefs of the sides feed nearly every label.
        hubLink.getDetailHub("LinkProperties").addHubListener(new HubListenerAdapter() {
            public void afterPropertyChange(HubEvent e) {
                LinkPanel.this.update();
            }

        });

        // Read by getPropertiesPanel while the tabs are built, so it has to be set here rather
        // than later.
        hubCalcDependentPropertyPath = hubToLinkProperty.getDetailHub("CalcDependentPropertyPaths");
    }

    /*
     * Panel with the labels, radio buttons and combo boxes for the two sides of a link.
     * The update method refreshes their text, tooltips and enabled states from the selected Link.
     */
    public void update() {
        // Nothing exists to update until the constructor has built the tabs; this guard covers
        // calls from listeners registered in setupHubs.
        if (!bSetupDone) return;
        // Both sides, and both side ObjectDefs, must exist for the labels below, so a link missing
        // any of them returns early and keeps the previous text. With no active link the method
        // carries on: every label gets placeholder text with an underscore, and every control is
        // disabled because bEnable is never set true.
        Link ld = (Link) hubLink.getAO();
        LinkProperty lpFrom = null;
        LinkProperty lpTo = null;
        if (ld != null) {
            lpFrom = ld.getFromLinkProperty();
            lpTo = ld.getToLinkProperty();
            if (lpFrom == null || lpTo == null) {
                return;
            }
            if (lpFrom.getObjectDef() == null || lpTo.getObjectDef() == null) {
                return;
            }
        }
        // s and bEnable are carried from each From block into the following To block. The To
        // blocks have no else branch, so with no active link they reuse the From block's
        // placeholder text and its false flag. Keep each pair adjacent and in this order when
        // editing.
        String s = "";
        boolean bEnable = false;

        if (ld != null) {
            // For example, a from side whose upper name is Emps gives the label Sort Emps by: and
            // enables it only if the from LinkProperty's isEnabled("SortPropertyPath") is true.
            s = "Sort " + lpFrom.getUpperName() + " by";
            bEnable = lpFrom.isEnabled("SortPropertyPath");
        }
        else s = "Sort _ by";
        lblSortFrom.setText(s + ":");
        lblSortFrom.setEnabled(bEnable);
        cboSortFrom.setEnabled(bEnable);

        if (ld != null) {
            s = "Sort " + lpTo.getUpperName() + " by";
            bEnable = lpTo.isEnabled("SortPropertyPath");
        }
        lblSortTo.setText(s + ":");
        lblSortTo.setEnabled(bEnable);
        cboSortTo.setEnabled(bEnable);

        if (ld != null) {
            s = "Select " + lpFrom.getUpperName() + " from";
            bEnable = lpFrom.isEnabled("SelectHubPropertyPath");
        }
        else s = "Select _ from";
        // The colon is appended here rather than in each branch, so the placeholder and the real
        // text share it.
        lblSelectFrom.setText(s + ":");
        s = "create HubMerger list to pick from";
        lblSelectFrom.setToolTipText(s);
        lblSelectFrom.setEnabled(bEnable);
        cboSelectFrom.setEnabled(bEnable);

        if (ld != null) {
            s = "Select " + lpTo.getUpperName() + " from";
            bEnable = lpTo.isEnabled("SelectHubPropertyPath");
        }
        lblSelectTo.setText(s + ":");
        s = "create HubMerger list to pick from";
        lblSelectTo.setToolTipText(s);
        lblSelectTo.setEnabled(bEnable);
        cboSelectTo.setEnabled(bEnable);

        if (ld != null) {
            s = "Default " + lpFrom.getUpperName() + " from";
            bEnable = lpFrom.isEnabled("DefaultPropertyPath");
        }
        else s = "Default _ from";
        lblDefaultFrom.setText(s + ":");
        s = "select default from";
        lblDefaultFrom.setToolTipText(s);
        lblDefaultFrom.setEnabled(bEnable);
        cboDefaultFrom.setEnabled(bEnable);

        if (ld != null) {
            s = "Default " + lpTo.getUpperName() + " from";
            bEnable = lpTo.isEnabled("DefaultPropertyPath");
        }
        lblDefaultTo.setText(s + ":");
        s = "select default from";
        lblDefaultTo.setToolTipText(s);
        lblDefaultTo.setEnabled(bEnable);
        cboDefaultTo.setEnabled(bEnable);

        // Unlike the blocks above, this prefix is set before the check. With no link the label
        // reads equal property path for : with nothing between, and the To block below rebuilds
        // the same prefix.
        s = "equal property path for ";
        if (ld != null) {
            s += lpFrom.getUpperName();
            bEnable = lpFrom.isEnabled("EqualPropertyPath");
        }
        lblEqualFrom.setText(s + ":");
        lblEqualFrom.setEnabled(bEnable);
        cboEqualFrom.setEnabled(bEnable);

        s = "equal property path for ";
        if (ld != null) {
            s += lpTo.getUpperName();
            bEnable = lpTo.isEnabled("EqualPropertyPath");
        }
        lblEqualTo.setText(s + ":");
        lblEqualTo.setEnabled(bEnable);
        cboEqualTo.setEnabled(bEnable);

        // Enablement follows isEnabled("SeqProperty"), the same property whose values the sequence
        // filter in setupHubs validates.
        if (ld != null) {
            s = "Sequence property for " + lpFrom.getUpperName();
            bEnable = lpFrom.isEnabled("SeqProperty");
        }
        else s = "Sequence property for _";
        lblSeqFrom.setText(s + ":");
        lblSeqFrom.setEnabled(bEnable);
        cboSeqFrom.setEnabled(bEnable);

        if (ld != null) {
            s = "Sequence property for " + lpTo.getUpperName();
            bEnable = lpTo.isEnabled("SeqProperty");
        }
        lblSeqTo.setText(s + ":");
        lblSeqTo.setEnabled(bEnable);
        cboSeqTo.setEnabled(bEnable);

        if (ld != null) {
            s = "Unique property for " + lpFrom.getUpperName();
            bEnable = lpFrom.isEnabled("UniquePropertyPath");
        }
        else s = "Unique property for _";
        lblUniqueFrom.setText(s + ":");
        lblUniqueFrom.setEnabled(bEnable);
        cboUniqueFrom.setEnabled(bEnable);

        if (ld != null) {
            s = "Unique property for " + lpTo.getUpperName();
            bEnable = lpTo.isEnabled("UniquePropertyPath");
        }
        lblUniqueTo.setText(s + ":");
        lblUniqueTo.setEnabled(bEnable);
        cboUniqueTo.setEnabled(bEnable);

        
        // Example: a from upper name of Emps gives Pick from link for creating Emps:.
        if (ld != null) {
            s = "Pick from link for creating " + lpFrom.getUpperName();
            bEnable = lpFrom.isEnabled("PickFromLinkProperty");
        }
        else s = "Pick from link for creating _";
        lblPickFromLinkPropertyFrom.setText(s + ":");
        lblPickFromLinkPropertyFrom.setEnabled(bEnable);
        cboPickFromLinkPropertyFrom.setEnabled(bEnable);

        if (ld != null) {
            s= "Pick from link for creating " + lpTo.getUpperName();
            bEnable = lpTo.isEnabled("PickFromLinkProperty");
        }
        lblPickFromLinkPropertyTo.setText(s + ":");
        lblPickFromLinkPropertyTo.setEnabled(bEnable);
        cboPickFromLinkPropertyTo.setEnabled(bEnable);

        
        // The filter label puts the side's name first, so Emps gives Emps Filter:.
        if (ld != null) {
            s = lpFrom.getUpperName() + " Filter";
            bEnable = lpFrom.isEnabled("Filter");
        }
        else s = "_ Filter";
        lblFilterFrom.setText(s + ":");
        lblFilterFrom.setEnabled(bEnable);
        cboFilterFrom.setEnabled(bEnable);

        if (ld != null) {
            s = lpTo.getUpperName() + " Filter";
            bEnable = lpTo.isEnabled("Filter");
        }
        lblFilterTo.setText(s + ":");
        lblFilterTo.setEnabled(bEnable);
        cboFilterTo.setEnabled(bEnable);

        // Ownership questions cross the sides: the from property's enable flag goes with a
        // question naming the to side's ObjectDef and the from side's title-cased name. With to
        // ObjectDef Dept this reads Does Dept own followed by that name and a question mark.
        if (ld != null) {
            bEnable = lpFrom.isEnabled("Owned");
            s = "Does " + lpTo.getObjectDef().getName() + " own " + OAString.toTitleCase(lpFrom.getName()) + "?";
        }
        else s = "Does _ own _ ?";
        lblOwnedFrom.setText(s);
        lblOwnedFrom.setEnabled(bEnable);
        radOwnedFromTrue.setEnabled(bEnable);
        radOwnedFromFalse.setEnabled(bEnable);

        if (ld != null) {
            bEnable = lpTo.isEnabled("Owned");
            s = "Does " + lpFrom.getObjectDef().getName() + " own " + OAString.toTitleCase(lpTo.getName()) + "?";
        }
        lblOwnedTo.setText(s);
        lblOwnedTo.setEnabled(bEnable);
        radOwnedToTrue.setEnabled(bEnable);
        radOwnedToFalse.setEnabled(bEnable);

        // The create-method question also crosses the sides. The from property's getter is named
        // on the to side's ObjectDef, and the To block below does the reverse.
        if (ld != null) {
            s = "Create method " + lpTo.getObjectDef().getName() + ".get" + OAString.toTitleCase(lpFrom.getName()) + "()?";
            bEnable = lpFrom.isEnabled("CreateMethod");
        }
        else s = "Create method _() ?";
        lblCreateMethodFrom.setText(s);
        lblCreateMethodFrom.setEnabled(bEnable);
        radCreateMethodFromTrue.setEnabled(bEnable);
        radCreateMethodFromFalse.setEnabled(bEnable);

        if (ld != null) {
            s = "Create method " + lpFrom.getObjectDef().getName() + ".get" + OAString.toTitleCase(lpTo.getName()) + "()?";
            bEnable = lpTo.isEnabled("CreateMethod");
        }
        lblCreateMethodTo.setText(s);
        lblCreateMethodTo.setEnabled(bEnable);
        radCreateMethodToTrue.setEnabled(bEnable);
        radCreateMethodToFalse.setEnabled(bEnable);

        if (ld != null) {
            // The recursive, import-match, cascade and required questions use each side's own
            // upper name, unlike the ownership and create-method questions above.
            s = "Is " + lpFrom.getUpperName() + " recursive?";
            bEnable = lpFrom.isEnabled("Recursive");
        }
        else s = "Is recursive?";
        lblRecursiveFrom.setText(s);
        lblRecursiveFrom.setEnabled(bEnable);
        radRecursiveFromTrue.setEnabled(bEnable);
        radRecursiveFromFalse.setEnabled(bEnable);

        if (ld != null) {
            s = "Is " + lpTo.getUpperName() + " recursive?";
            bEnable = lpTo.isEnabled("Recursive");
        }
        lblRecursiveTo.setText(s);
        lblRecursiveTo.setEnabled(bEnable);
        radRecursiveToTrue.setEnabled(bEnable);
        radRecursiveToFalse.setEnabled(bEnable);

        if (ld != null) {
            s = "Is " + lpFrom.getUpperName() + " an import match?";
            bEnable = lpFrom.isEnabled("ImportMatch");
        }
        else s = "Is import match?";
        lblImportMatchFrom.setText(s);
        lblImportMatchFrom.setEnabled(bEnable);
        radImportMatchFromTrue.setEnabled(bEnable);
        radImportMatchFromFalse.setEnabled(bEnable);

        if (ld != null) {
            s = "Is " + lpTo.getUpperName() + " an import match?";
            bEnable = lpTo.isEnabled("ImportMatch");
        }
        lblImportMatchTo.setText(s);
        lblImportMatchTo.setEnabled(bEnable);
        radImportMatchToTrue.setEnabled(bEnable);
        radImportMatchToFalse.setEnabled(bEnable);

        if (ld != null) {
            s = "Cascade save " + lpFrom.getUpperName() + "?";
            bEnable = lpFrom.isEnabled("CascadeSave");
        }
        else s = "Cascade save _ ?";
        lblCascadeSaveFrom.setText(s);
        lblCascadeSaveFrom.setEnabled(bEnable);
        radCascadeSaveFromTrue.setEnabled(bEnable);
        radCascadeSaveFromFalse.setEnabled(bEnable);

        if (ld != null) {
            s = "Cascade save " + lpTo.getUpperName() + "?";
            bEnable = lpTo.isEnabled("CascadeSave");
        }
        lblCascadeSaveTo.setText(s);
        lblCascadeSaveTo.setEnabled(bEnable);
        radCascadeSaveToTrue.setEnabled(bEnable);
        radCascadeSaveToFalse.setEnabled(bEnable);

        if (ld != null) {
            s = "Cascade delete " + lpFrom.getUpperName() + "?";
            bEnable = lpFrom.isEnabled("CascadeDelete");
        }
        else s = "Cascade delete _ ?";
        lblCascadeDeleteFrom.setText(s);
        lblCascadeDeleteFrom.setEnabled(bEnable);
        radCascadeDeleteFromTrue.setEnabled(bEnable);
        radCascadeDeleteFromFalse.setEnabled(bEnable);

        if (ld != null) {
            s = "Cascade delete " + lpTo.getUpperName() + "?";
            bEnable = lpTo.isEnabled("CascadeDelete");
        }
        lblCascadeDeleteTo.setText(s);
        lblCascadeDeleteTo.setEnabled(bEnable);
        radCascadeDeleteToTrue.setEnabled(bEnable);
        radCascadeDeleteToFalse.setEnabled(bEnable);

        // Both ObjectDef names in this question come from the from LinkProperty, paired with the
        // to side's upper name. For example, from ObjectDef Emp and to upper name Dept give Can
        // Emp be deleted if Emp.Dept exists?
        if (ld != null) {
            s = "Can " + lpFrom.getObjectDef().getName() + " be deleted if " + lpFrom.getObjectDef().getName() + "." + lpTo.getUpperName()
                    + " exists?";
            bEnable = lpFrom.isEnabled("AllowDelete");
        }
        else s = "Can _ be deleted if _ exists ?";
        lblAllowDeleteFrom.setText(s);
        lblAllowDeleteFrom.setEnabled(bEnable);
        radAllowDeleteFromTrue.setEnabled(bEnable);
        radAllowDeleteFromFalse.setEnabled(bEnable);

        if (ld != null) {
            s = "Can " + lpTo.getObjectDef().getName() + " be deleted if " + lpTo.getObjectDef().getName() + "."
                    + lpFrom.getUpperName() + " exists?";
            bEnable = lpTo.isEnabled("AllowDelete");
        }
        lblAllowDeleteTo.setText(s);
        lblAllowDeleteTo.setEnabled(bEnable);
        radAllowDeleteToTrue.setEnabled(bEnable);
        radAllowDeleteToFalse.setEnabled(bEnable);

        if (ld != null) {
            s = "Is " + lpFrom.getUpperName() + " required?";
            bEnable = lpFrom.isEnabled("Required");
        }
        else s = "Is _ required ?";
        lblRequiredFrom.setText(s);
        lblRequiredFrom.setEnabled(bEnable);
        radRequiredFromTrue.setEnabled(bEnable);
        radRequiredFromFalse.setEnabled(bEnable);

        if (ld != null) {
            s = "Is " + lpTo.getUpperName() + " required?";
            bEnable = lpTo.isEnabled("Required");
        }
        lblRequiredTo.setText(s);
        lblRequiredTo.setEnabled(bEnable);
        radRequiredToTrue.setEnabled(bEnable);
        radRequiredToFalse.setEnabled(bEnable);

        // Tab 0 of the From Code pane is titled after the accessor on the from ObjectDef for the
        // to property. A to Type of 1 gives get; any other type gives get/set. With from ObjectDef
        // Dept and to upper name Emps that is Dept.getEmps() or Dept.get/setEmps().
        if (ld != null) {
            if (lpTo.getType() == 1) {
                s = "get";
            }
            else {
                s = "get/set";
            }
            s = lpFrom.getObjectDef().getName() + "." + s + lpTo.getUpperName() + "()";
            bEnable = true;
        }
        else {
            s = "";
        }
        // Indices 0 to 2 are the three tabs added in getFromCodeTabbedPane, in that order. These
        // titles replace the fixed titles given there.
        tabFromCode.setTitleAt(0, s);
        tabFromCode.setEnabledAt(0, bEnable);

        // Tab 1 is enabled whenever a link is present. Its title uses the to side's plain name, so
        // Dept and emps give Dept.empsCallback().
        if (ld != null) {
            s = lpFrom.getObjectDef().getName() + "." + lpTo.getName() + "Callback()";
            bEnable = true;
        }
        else {
            s = "";
        }
        tabFromCode.setTitleAt(1, s);
        tabFromCode.setEnabledAt(1, bEnable);

        // The UI code tab applies only when the to side has Type 1; otherwise its title is blanked
        // and the tab disabled. With no link the title is a single space rather than empty.
        if (ld == null) {
            s = " ";
            bEnable = false;
        }
        else {
            s = lpFrom.getObjectDef().getName() + "." + lpTo.getName() + " User Interface";
            bEnable = (lpTo.getType() == 1);
            if (!bEnable) s = "";
        }
        tabFromCode.setTitleAt(2, s);
        tabFromCode.setEnabledAt(2, bEnable);

        // Mirror of the From Code titles for the To Code pane, built from the to ObjectDef and the
        // from side's names and Type.
        if (ld != null) {
            if (lpFrom.getType() == 1) {
                s = "get";
            }
            else {
                s = "get/set";
            }
            s = lpTo.getObjectDef().getName() + "." + s + lpFrom.getUpperName() + "()";
            bEnable = true;
        }
        else {
            s = "";
        }
        tabToCode.setTitleAt(0, s);
        tabToCode.setEnabledAt(0, bEnable);

        if (ld != null) {
            s = lpTo.getObjectDef().getName() + "." + lpFrom.getName() + "Callback()";
            bEnable = true;
        }
        else {
            s = "";
        }
        tabToCode.setTitleAt(1, s);
        tabToCode.setEnabledAt(1, bEnable);

        if (ld == null) {
            s = " ";
            bEnable = false;
        }
        else {
            s = lpTo.getObjectDef().getName() + "." + lpFrom.getName() + " User Interface";
            bEnable = (lpFrom.getType() == 1);
            if (!bEnable) s = "";
        }
        tabToCode.setTitleAt(2, s);
        tabToCode.setEnabledAt(2, bEnable);

        // Past the early returns, lpTo is non-null exactly when a link is active, so this check
        // behaves like ld != null. These From labels describe the to LinkProperty, which is what
        // the From combos are bound to in createGeneralPermissionPanel; an example is Dept.emps
        // Enabled Property:.
        s = "Enabled Property";
        String s2 = "Context Enabled Property";
        if (lpTo != null) {
            s = lpFrom.getObjectDef().getName() + "." + lpTo.getName() + " " + s;
            s2 = lpFrom.getObjectDef().getName() + "." + lpTo.getName() + " " + s2;
            bEnable = true;
        }
        else {
            bEnable = false;
        }

        lblEnabledPropertyFrom.setText(s + ":");
        lblEnabledPropertyFrom.setEnabled(bEnable);
        cboEnabledPropertyFrom.setEnabled(bEnable);
        lblContextEnabledPropertyFrom.setText(s2 + ":");
        lblContextEnabledPropertyFrom.setEnabled(bEnable);
        cboContextEnabledPropertyFrom.setEnabled(bEnable);

        // The visible labels use the upper name where the enabled labels above use the plain name.
        // The same link therefore gives Dept.Emps Visible Property: next to Dept.emps Enabled
        // Property:.
        s = "Visible Property";
        s2 = "Context Visible Property";
        if (lpTo != null) {
            s = lpFrom.getObjectDef().getName() + "." + lpTo.getUpperName() + " " + s;
            s2 = lpFrom.getObjectDef().getName() + "." + lpTo.getUpperName() + " " + s2;
            bEnable = true;
        }
        else {
            bEnable = false;
        }

        lblVisiblePropertyFrom.setText(s + ":");
        lblVisiblePropertyFrom.setEnabled(bEnable);
        cboVisiblePropertyFrom.setEnabled(bEnable);
        lblContextVisiblePropertyFrom.setText(s2 + ":");
        lblContextVisiblePropertyFrom.setEnabled(bEnable);
        cboContextVisiblePropertyFrom.setEnabled(bEnable);

        // To-side labels name the to ObjectDef and the from LinkProperty's upper name, matching
        // the from-bound combos they sit beside.
        s = "Enabled Property";
        s2 = "Context Enabled Property";
        if (lpFrom != null) {
            s = lpTo.getObjectDef().getName() + "." + lpFrom.getUpperName() + " " + s;
            s2 = lpTo.getObjectDef().getName() + "." + lpFrom.getUpperName() + " " + s2;
            bEnable = true;
        }
        else {
            bEnable = false;
        }

        lblEnabledPropertyTo.setText(s + ":");
        lblEnabledPropertyTo.setEnabled(bEnable);
        cboEnabledPropertyTo.setEnabled(bEnable);
        lblContextEnabledPropertyTo.setText(s2 + ":");
        lblContextEnabledPropertyTo.setEnabled(bEnable);
        cboContextEnabledPropertyTo.setEnabled(bEnable);

        s = "Visible Property";
        s2 = "Context Visible Property";
        if (lpFrom != null) {
            s = lpTo.getObjectDef().getName() + "." + lpFrom.getUpperName() + " " + s;
            s2 = lpTo.getObjectDef().getName() + "." + lpFrom.getUpperName() + " " + s2;
            bEnable = true;
        }
        else {
            bEnable = false;
        }

        lblVisiblePropertyTo.setText(s + ":");
        lblVisiblePropertyTo.setEnabled(bEnable);
        cboVisiblePropertyTo.setEnabled(bEnable);
        lblContextVisiblePropertyTo.setText(s2 + ":");
        lblContextVisiblePropertyTo.setEnabled(bEnable);
        cboContextVisiblePropertyTo.setEnabled(bEnable);
    }

	/**
	 * JLabel that adds bold to whatever style the look and feel gives it. The bitwise OR keeps an
	 * existing italic style rather than replacing it.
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
	 * Builds the top-level tabs in a fixed order: General I, General II, General III, Properties,
	 * Save/Delete, From Code, To Code, Permissions, DataSource and Help. The listener below refers
	 * to Properties by index 3, so inserting a tab ahead of it means updating that index.
	 */
	JTabbedPane getTabbedPane() {
		final JTabbedPane tab = new JTabbedPane();
		// TabbedPaneController ties this pane to hubLink. The instance is not kept in any field
		// here.
		new TabbedPaneController(hubLink, tab);
		tab.setFocusable(true);
		tab.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);  // user will need to use arrows to scroll the tabs

		JPanel p;
		p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.setBorder(ViewUtil.getPanelBorder());
		p.add(getGeneralPanel());
		tab.addTab("General I", Resource.getJarIcon("linkIcon.gif"), new JScrollPane(p));

		// General II places the yes/no question grid and the sort, sequence and unique grid side
		// by side. The second gets a 32 pixel left gap and takes the rest of the row.
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ViewUtil.getPanelBorder());

		GridBagConstraints gc = ViewUtil.getGridBagConstraints();
		gc.anchor = GridBagConstraints.NORTHWEST;

		panel.add(getGeneralPanel2(), gc);
		// This changes the Insets object gc holds, so the 32 pixel gap also applies to the filler
		// added after it.
		gc.insets.left = 32;
		gc.gridwidth = gc.REMAINDER; // last control on line
		gc.fill = gc.HORIZONTAL;
		p = getGeneralPanel2_2();
		panel.add(p, gc);

		gc.fill = gc.BOTH;
		gc.weighty = 1;
		gc.weightx = 1;
		// An empty label with both weights set to 1 absorbs spare space, so the two panels stay at
		// the top left.
		panel.add(new JLabel(""), gc);
		tab.addTab("General II", Resource.getJarIcon("linkIcon.gif"), new JScrollPane(panel));

		p = new JPanel(new BorderLayout());
		p.setBorder(ViewUtil.getPanelBorder());
		p.add(getGeneralPanel3());
		tab.addTab("General III", Resource.getJarIcon("linkIcon.gif"), new JScrollPane(p));

		
		// The Properties tab is not wrapped in a scroll pane, unlike its neighbours;
		// getPropertiesPanel already scrolls its list.
		p = new JPanel(new BorderLayout());
		p.setBorder(ViewUtil.getPanelBorder());
		p.add(getPropertiesPanel());
		
		tab.addTab("Properties", Resource.getJarIcon("linkIcon.gif"), p, "dependent property paths for calculated links");
		// Enables the Properties tab only when the active Link's type is 2, and sets its tab
		// component to match. This is evaluated when hubLink's active object changes.
		hubLink.addHubListener(new HubListenerAdapter<Link>() {
			@Override
			public void afterChangeActiveObject(HubEvent<Link> e) {
				Link link = hubLink.getAO();
				boolean b = (link != null && link.getType() == 2);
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

		// Help sits last. Its panel already contains a scroll pane, so it is added directly.
		JPanel pan = getHelpPanel();
		pan.setBorder(ViewUtil.getPanelBorder());
		tab.addTab("Help", Resource.getJarIcon("modelIcon.gif"), pan);
		
		return tab;
	}
		
	
	JPanel getGeneralPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gc = ViewUtil.getGridBagConstraints();
		// insets1 is the very Insets object gc started with, so assigning it back restores the
		// original spacing. insets2 adds a 12 pixel left gap before the to column.
		final Insets insets1 = gc.insets;
		final Insets insets2 = new Insets(1, 12, 1, 2);

		JLabel lbl;

		// Empty cell above the label column, so the From and To headers line up over their
		// columns.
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
		// Shows the from side's ObjectDef name by following the ObjectDef.name path from the
		// active LinkProperty. It is 10 columns wide and can grow to 25.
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
		
		// The link's type text sits in the label column, in a flow panel with its caption, in
		// place of a plain row label.
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		p.add(lbl, gc);
		olbl = new OALabel(hubLink, "TypeAsString");
		olbl.setLabel(lbl);
		p.add(olbl, gc);
		
		panel.add(p, gc);
		
		OAComboBox cbo;
		// An empty property name makes the combo list the ONE and MANY strings themselves. Picking
		// one sets the side's Type through the position link made in setupHubs.
		cbo = new OAComboBox(hubFromLinkType, "", 5);
		cbo.setMaxColumns(7);
		cbo.setNullDescription(null);

		p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

		// Each option checkbox is shown only when the LinkProperty reports that option as enabled.
		// Watching Type makes the controller re-run that test when the side switches between ONE
		// and MANY.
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

		// This checkbox watches its own OneAndOnlyOne value instead of Type, and registers Type as
		// a visibility trigger. A Type change and a toggle of the flag both re-evaluate it.
		chk = new OACheckBox(hubFromLinkProperty, "OneAndOnlyOne");
		chk.setText("1 & only 1");
		chk.setToolTipText("if this link is only enabled if other '1 and only 1' links are empty/null");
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
		// The type combo and its option checkboxes share the from column cell through one resize
		// panel.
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
		// Only the from field is attached to the row label through setLabel; the to field in the
		// same row has no label.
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
		// Cache size is editable only while the side's Type is 1, the second entry of the ONE/MANY
		// list.
		txt = new OATextField(hubFromLinkProperty, "cacheSize", 3);
		txt.setLabel(lbl);
		txt.setMaxColumns(5);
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
		// Default value is editable only while Type is 0, the ONE entry, which is the opposite
		// case to cache size.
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
		// Server-side calc is offered only on the to side. Two visibility conditions are
		// registered: the to Type equal to 1, and an active Link of type 2.
		chk = new OACheckBox(hubToLinkProperty, "ServerSideCalc");
		chk.setText("Calc on server");
		chk.setToolTipText("is this calculated link to be updated on server only?");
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
		

		// Processed binds to the Link itself, not to a side, and is hidden when the link is
		// Calculated or SearchOnly.
		chk = new OACheckBox(hubLink, "processed");
		chk.setText("Processed");
		chk.setToolTipText("Is this only created by a process?");
		chk.addVisibleCheck(hubLink, "Calculated", false);
		chk.addVisibleCheck(hubLink, "SearchOnly", false);
		p.add(chk);

		
		// Resets both sides to default names. The second setToolTipText call replaces the first,
		// so the tooltip shown is Create default names.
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
				
				// Both createDefaultName calls are grouped into one undoable step. endUndoable
				// runs in finally, so the group is closed even if a rename throws.
				try {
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
		
		// The option row starts at column 1 and spans to the end, centred under the from and to
		// columns. gridx is set back to -1, GridBagConstraints.RELATIVE, and the anchor restored,
		// so later rows flow as before.
		gc.anchor = GridBagConstraints.CENTER;
		gc.gridwidth = gc.REMAINDER; // last control on line
		gc.gridx = 1; 
		panel.add(p, gc);	
		gc.gridwidth = 1;
		gc.gridx = -1;
		gc.anchor = GridBagConstraints.NORTHWEST;

		
		lbl = new JLabel("Merge Property Path:");
		panel.add(lbl, gc);
		
		// Shows the to side's merger property path and relabels its caption on each text change:
		// Search Property Path when the link's type is 4, Merge Property Path otherwise. It stops
		// early if there is no caption, no active to LinkProperty or no Link.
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
		// The row is visible only while the to LinkProperty has a mergerPropertyPath. The
		// hierarchy and group-by rows that follow use the same rule with their own property.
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
		// One-line description field bound to the Link, 30 columns wide and growing to 120.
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

	/**
	 * Lazily creates a wrapping description editor for the Link, 3 rows by 24 columns. Its text
	 * controller is given no spell checker.
	 */
	public OATextArea getDescriptionTextArea() {
		if (txtaDescription == null) {
			txtaDescription = new OATextArea(this.hubLink, "description", 3, 24);
			txtaDescription.setLineWrap(true);
			new OATextController(txtaDescription, null, true);
		}
		return txtaDescription;
	}
	/**
	 * Help tab: the HTML editor in a scroll pane, with its toolbar made non-floating, set to
	 * rollover, and placed above it inside a scroller.
	 */
	protected JPanel getHelpPanel() {
		JPanel pan = new JPanel(new BorderLayout());
		pan.add(new JScrollPane(getHTMLTextPane()), BorderLayout.CENTER);
		this.getHTMLTextPane().getToolBar().setRollover(true);
		this.getHTMLTextPane().getToolBar().setFloatable(false);
		pan.add(new OAScroller(this.getHTMLTextPane().getToolBar()), BorderLayout.NORTH);
		
		return pan;
	}
	/**
	 * Lazily creates the HTML help editor bound to the Link's help property. Field insertion is
	 * switched off in the three places the controller offers it: menu item, toolbar button and
	 * popup item. Spell checking comes from Resource.
	 */
	public OAHTMLTextPane getHTMLTextPane() {
		if (htmlTextPane == null) {
			htmlTextPane = new OAHTMLTextPane(this.hubLink, "help");
			
			htmlTextPane.getController().getInsertFieldMenuItem().setEnabled(false);
			htmlTextPane.getController().getInsertFieldButton().setEnabled(false);
			htmlTextPane.getController().getPopupInsertFieldMenuItem().setEnabled(false);
			
			new OATextController(htmlTextPane, Resource.getSpellChecker(), true);
		}
		return htmlTextPane;
	}
	
	/**
	 * Builds the question grid for General II. Each row is an empty label, filled in by update,
	 * and a yes/no pair in its own ButtonGroup, so picking one clears the other. Clearing each
	 * radio's enabled listener leaves update as the code that enables or disables it.
	 */
	JPanel getGeneralPanel2() {
		JPanel pan = new JPanel(new GridBagLayout());
		GridBagConstraints gc = ViewUtil.getGridBagConstraints();
		
		lblCreateMethodTo = new JLabel("");
		pan.add(lblCreateMethodTo, gc);
		ButtonGroup grp = new ButtonGroup();
		radCreateMethodToTrue = new OARadioButton(hubToLinkProperty, "CreateMethod", true);
		radCreateMethodToTrue.getController().getEnabledChangeListener().clear();
		radCreateMethodToTrue.setText("yes");
		grp.add(radCreateMethodToTrue);
		pan.add(radCreateMethodToTrue, gc);
		radCreateMethodToFalse = new OARadioButton(hubToLinkProperty, "CreateMethod", false);
		radCreateMethodToFalse.getController().getEnabledChangeListener().clear();
		radCreateMethodToFalse.setText("no");
		// setNullValue(false) on each no button treats a null property value as false, so an unset
		// property selects no.
		radCreateMethodToFalse.setNullValue(false);
		grp.add(radCreateMethodToFalse);
		// REMAINDER ends the row after the no button, and gridwidth goes back to 1 for the next
		// label.
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radCreateMethodToFalse, gc);
		gc.gridwidth = 1;

		lblCreateMethodFrom = new JLabel("");
		pan.add(lblCreateMethodFrom, gc);
		grp = new ButtonGroup();
		radCreateMethodFromTrue = new OARadioButton(hubFromLinkProperty, "CreateMethod", true);
		radCreateMethodFromTrue.getController().getEnabledChangeListener().clear();
		radCreateMethodFromTrue.setText("yes");
		grp.add(radCreateMethodFromTrue);
		pan.add(radCreateMethodFromTrue, gc);
		radCreateMethodFromFalse = new OARadioButton(hubFromLinkProperty, "CreateMethod", false);
		radCreateMethodFromFalse.getController().getEnabledChangeListener().clear();
		radCreateMethodFromFalse.setText("no");
		radCreateMethodFromFalse.setNullValue(false);
		grp.add(radCreateMethodFromFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radCreateMethodFromFalse, gc);
		gc.gridwidth = 1;
		
		// update addresses these rows through their fields, not by position in the grid, so rows
		// can be reordered without touching update.
		lblOwnedTo = new JLabel("");
		pan.add(lblOwnedTo, gc);
		grp = new ButtonGroup();
		radOwnedToTrue = new OARadioButton(hubToLinkProperty, "Owned", true);
		radOwnedToTrue.getController().getEnabledChangeListener().clear();
		radOwnedToTrue.setText("yes");
		grp.add(radOwnedToTrue);
		pan.add(radOwnedToTrue, gc);
		radOwnedToFalse = new OARadioButton(hubToLinkProperty, "Owned", false);
		radOwnedToFalse.getController().getEnabledChangeListener().clear();
		radOwnedToFalse.setText("no");
		radOwnedToFalse.setNullValue(false);
		grp.add(radOwnedToFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radOwnedToFalse, gc);
		gc.gridwidth = 1;

		lblOwnedFrom = new JLabel("");
		pan.add(lblOwnedFrom, gc);

		grp = new ButtonGroup();
		radOwnedFromTrue = new OARadioButton(hubFromLinkProperty, "Owned", true);
		radOwnedFromTrue.getController().getEnabledChangeListener().clear();
		radOwnedFromTrue.setText("yes");
		grp.add(radOwnedFromTrue);
		pan.add(radOwnedFromTrue, gc);
		radOwnedFromFalse = new OARadioButton(hubFromLinkProperty, "Owned", false);
		radOwnedFromFalse.getController().getEnabledChangeListener().clear();
		radOwnedFromFalse.setText("no");
		radOwnedFromFalse.setNullValue(false);
		grp.add(radOwnedFromFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radOwnedFromFalse, gc);
		gc.gridwidth = 1;


		lblRequiredFrom = new JLabel("");
		pan.add(lblRequiredFrom, gc);

		grp = new ButtonGroup();
		radRequiredFromTrue = new OARadioButton(hubFromLinkProperty, "Required", true);
		radRequiredFromTrue.getController().getEnabledChangeListener().clear();
		radRequiredFromTrue.setText("yes");
		grp.add(radRequiredFromTrue);
		pan.add(radRequiredFromTrue, gc);
		radRequiredFromFalse = new OARadioButton(hubFromLinkProperty, "Required", false);
		radRequiredFromFalse.getController().getEnabledChangeListener().clear();
		radRequiredFromFalse.setText("no");
		radRequiredFromFalse.setNullValue(false);
		grp.add(radRequiredFromFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radRequiredFromFalse, gc);
		gc.gridwidth = 1;
		
		lblRequiredTo = new JLabel("");
		pan.add(lblRequiredTo, gc);

		grp = new ButtonGroup();
		radRequiredToTrue = new OARadioButton(hubToLinkProperty, "Required", true);
		radRequiredToTrue.getController().getEnabledChangeListener().clear();
		radRequiredToTrue.setText("yes");
		grp.add(radRequiredToTrue);
		pan.add(radRequiredToTrue, gc);
		radRequiredToFalse = new OARadioButton(hubToLinkProperty, "Required", false);
		radRequiredToFalse.getController().getEnabledChangeListener().clear();
		radRequiredToFalse.setText("no");
		radRequiredToFalse.setNullValue(false);
		grp.add(radRequiredToFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radRequiredToFalse, gc);
		gc.gridwidth = 1;

		lblRecursiveFrom = new JLabel("");
		pan.add(lblRecursiveFrom, gc);
		grp = new ButtonGroup();
		radRecursiveFromTrue = new OARadioButton(hubFromLinkProperty, "Recursive", true);
		radRecursiveFromTrue.getController().getEnabledChangeListener().clear();
		radRecursiveFromTrue.setText("yes");
		grp.add(radRecursiveFromTrue);
		pan.add(radRecursiveFromTrue, gc);
		radRecursiveFromFalse = new OARadioButton(hubFromLinkProperty, "Recursive", false);
		radRecursiveFromFalse.getController().getEnabledChangeListener().clear();
		radRecursiveFromFalse.setText("no");
		radRecursiveFromFalse.setNullValue(false);
		grp.add(radRecursiveFromFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radRecursiveFromFalse, gc);
		gc.gridwidth = 1;

		lblRecursiveTo = new JLabel("");
		pan.add(lblRecursiveTo, gc);
		grp = new ButtonGroup();
		radRecursiveToTrue = new OARadioButton(hubToLinkProperty, "Recursive", true);
		radRecursiveToTrue.getController().getEnabledChangeListener().clear();
		radRecursiveToTrue.setText("yes");
		grp.add(radRecursiveToTrue);
		pan.add(radRecursiveToTrue, gc);
		radRecursiveToFalse = new OARadioButton(hubToLinkProperty, "Recursive", false);
		radRecursiveToFalse.getController().getEnabledChangeListener().clear();
		radRecursiveToFalse.setText("no");
		radRecursiveToFalse.setNullValue(false);
		grp.add(radRecursiveToFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radRecursiveToFalse, gc);
		gc.gridwidth = 1;


		lblImportMatchFrom = new JLabel("");
		pan.add(lblImportMatchFrom, gc);
		grp = new ButtonGroup();
		radImportMatchFromTrue = new OARadioButton(hubFromLinkProperty, "ImportMatch", true);
		radImportMatchFromTrue.getController().getEnabledChangeListener().clear();
		radImportMatchFromTrue.setText("yes");
		grp.add(radImportMatchFromTrue);
		pan.add(radImportMatchFromTrue, gc);
		radImportMatchFromFalse = new OARadioButton(hubFromLinkProperty, "ImportMatch", false);
		radImportMatchFromFalse.getController().getEnabledChangeListener().clear();
		radImportMatchFromFalse.setNullValue(false);
		radImportMatchFromFalse.setText("no");
		grp.add(radImportMatchFromFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radImportMatchFromFalse, gc);
		gc.gridwidth = 1;

		lblImportMatchTo = new JLabel("");
		pan.add(lblImportMatchTo, gc);
		grp = new ButtonGroup();
		radImportMatchToTrue = new OARadioButton(hubToLinkProperty, "ImportMatch", true);
		radImportMatchToTrue.getController().getEnabledChangeListener().clear();
		radImportMatchToTrue.setText("yes");
		grp.add(radImportMatchToTrue);
		pan.add(radImportMatchToTrue, gc);
		radImportMatchToFalse = new OARadioButton(hubToLinkProperty, "ImportMatch", false);
		radImportMatchToFalse.getController().getEnabledChangeListener().clear();
		radImportMatchToFalse.setNullValue(false);
		radImportMatchToFalse.setText("no");
		grp.add(radImportMatchToFalse);
		gc.gridwidth = GridBagConstraints.REMAINDER;
		pan.add(radImportMatchToFalse, gc);
		gc.gridwidth = 1;

		return pan;
	}

	/**
	 * Save/Delete tab: cascade save, cascade delete and allow delete questions for each side. They
	 * are built the same way as the General II rows and labelled by update.
	 */
	JPanel getSaveDeletePanel() {
		JPanel pan = new JPanel(new GridBagLayout());
		GridBagConstraints gc = ViewUtil.getGridBagConstraints();

		lblCascadeSaveFrom = new JLabel("");
		pan.add(lblCascadeSaveFrom, gc);

		ButtonGroup grp = new ButtonGroup();
		radCascadeSaveFromTrue = new OARadioButton(hubFromLinkProperty, "CascadeSave", true);
		radCascadeSaveFromTrue.getController().getEnabledChangeListener().clear();
		radCascadeSaveFromTrue.setText("yes");
		grp.add(radCascadeSaveFromTrue);
		pan.add(radCascadeSaveFromTrue, gc);

		radCascadeSaveFromFalse = new OARadioButton(hubFromLinkProperty, "CascadeSave", false);
		radCascadeSaveFromFalse.getController().getEnabledChangeListener().clear();
		radCascadeSaveFromFalse.setText("no");
		radCascadeSaveFromFalse.setNullValue(false);
		grp.add(radCascadeSaveFromFalse);
		gc.gridwidth = gc.REMAINDER;
		pan.add(radCascadeSaveFromFalse, gc);
		gc.gridwidth = 1;

		lblCascadeSaveTo = new JLabel("");
		pan.add(lblCascadeSaveTo, gc);
		grp = new ButtonGroup();
		radCascadeSaveToTrue = new OARadioButton(hubToLinkProperty, "CascadeSave", true);
		radCascadeSaveToTrue.getController().getEnabledChangeListener().clear();
		radCascadeSaveToTrue.setText("yes");
		grp.add(radCascadeSaveToTrue);
		pan.add(radCascadeSaveToTrue, gc);
		radCascadeSaveToFalse = new OARadioButton(hubToLinkProperty, "CascadeSave", false);
		radCascadeSaveToFalse.getController().getEnabledChangeListener().clear();
		radCascadeSaveToFalse.setText("no");
		radCascadeSaveToFalse.setNullValue(false);
		grp.add(radCascadeSaveToFalse);
		gc.gridwidth = gc.REMAINDER;
		pan.add(radCascadeSaveToFalse, gc);
		gc.gridwidth = 1;

		lblCascadeDeleteFrom = new JLabel("");
		pan.add(lblCascadeDeleteFrom, gc);
		grp = new ButtonGroup();
		radCascadeDeleteFromTrue = new OARadioButton(hubFromLinkProperty, "CascadeDelete", true);
		radCascadeDeleteFromTrue.getController().getEnabledChangeListener().clear();
		radCascadeDeleteFromTrue.setText("yes");
		grp.add(radCascadeDeleteFromTrue);
		pan.add(radCascadeDeleteFromTrue, gc);
		radCascadeDeleteFromFalse = new OARadioButton(hubFromLinkProperty, "CascadeDelete", false);
		radCascadeDeleteFromFalse.getController().getEnabledChangeListener().clear();
		radCascadeDeleteFromFalse.setText("no");
		radCascadeDeleteFromFalse.setNullValue(false);
		grp.add(radCascadeDeleteFromFalse);
		gc.gridwidth = gc.REMAINDER;
		pan.add(radCascadeDeleteFromFalse, gc);
		gc.gridwidth = 1;

		lblCascadeDeleteTo = new JLabel("");
		pan.add(lblCascadeDeleteTo, gc);
		grp = new ButtonGroup();
		radCascadeDeleteToTrue = new OARadioButton(hubToLinkProperty, "CascadeDelete", true);
		radCascadeDeleteToTrue.getController().getEnabledChangeListener().clear();
		radCascadeDeleteToTrue.setText("yes");
		grp.add(radCascadeDeleteToTrue);
		pan.add(radCascadeDeleteToTrue, gc);
		radCascadeDeleteToFalse = new OARadioButton(hubToLinkProperty, "CascadeDelete", false);
		radCascadeDeleteToFalse.getController().getEnabledChangeListener().clear();
		radCascadeDeleteToFalse.setText("no");
		radCascadeDeleteToFalse.setNullValue(false);
		grp.add(radCascadeDeleteToFalse);
		gc.gridwidth = gc.REMAINDER;
		pan.add(radCascadeDeleteToFalse, gc);
		gc.gridwidth = 1;

		lblAllowDeleteFrom = new JLabel("");
		pan.add(lblAllowDeleteFrom, gc);
		grp = new ButtonGroup();
		radAllowDeleteFromTrue = new OARadioButton(hubFromLinkProperty, "AllowDelete", true);
		radAllowDeleteFromTrue.getController().getEnabledChangeListener().clear();
		radAllowDeleteFromTrue.setText("yes");
		grp.add(radAllowDeleteFromTrue);
		pan.add(radAllowDeleteFromTrue, gc);
		radAllowDeleteFromFalse = new OARadioButton(hubFromLinkProperty, "AllowDelete", false);
		radAllowDeleteFromFalse.getController().getEnabledChangeListener().clear();
		radAllowDeleteFromFalse.setText("no");
		radAllowDeleteFromFalse.setNullValue(false);
		grp.add(radAllowDeleteFromFalse);
		gc.gridwidth = gc.REMAINDER;
		pan.add(radAllowDeleteFromFalse, gc);
		gc.gridwidth = 1;

		lblAllowDeleteTo = new JLabel("");
		pan.add(lblAllowDeleteTo, gc);
		grp = new ButtonGroup();
		radAllowDeleteToTrue = new OARadioButton(hubToLinkProperty, "AllowDelete", true);
		radAllowDeleteToTrue.getController().getEnabledChangeListener().clear();
		radAllowDeleteToTrue.setText("yes");
		grp.add(radAllowDeleteToTrue);
		pan.add(radAllowDeleteToTrue, gc);
		radAllowDeleteToFalse = new OARadioButton(hubToLinkProperty, "AllowDelete", false);
		radAllowDeleteToFalse.getController().getEnabledChangeListener().clear();
		radAllowDeleteToFalse.setText("no");
		radAllowDeleteToFalse.setNullValue(false);
		grp.add(radAllowDeleteToFalse);
		gc.gridwidth = gc.REMAINDER;
		pan.add(radAllowDeleteToFalse, gc);
		gc.gridwidth = 1;

		// Filler with both weights set keeps the rows packed at the top left.
		gc.gridwidth = gc.REMAINDER;
		gc.weightx = 1;
		gc.weighty = 1;
		pan.add(new JLabel(""), gc);

		return pan;
	}
	/**
	 * Builds the sort, sequence and unique rows beside the question grid. It uses a plain
	 * GridBagConstraints with its own 2 pixel vertical insets rather than ViewUtil's. Each row is
	 * a label followed by a resize panel that ends the line.
	 */
	JPanel getGeneralPanel2_2() {
		JPanel pan = new JPanel(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		OAButton ocmd;
		gc.insets = new Insets(2, 1, 2, 1);
		gc.anchor = gc.WEST;
		
		lblSortFrom = new JLabel("");
		pan.add(lblSortFrom, gc);

		// One tree config serves both sort combos: plain and one-link properties, recursive, with
		// no calculated properties, methods, many-links or filters.
		OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
		config.setShowAll(false);
		config.setShowProps(true);
		config.setShowCalc(false);
		config.setShowMethods(false);
		config.setShowMany(false);
		config.setShowOne(true);
		config.setAllowSelectLink(true);
		config.setRecursive(true);
		config.setShowFilters(false);
		config.setAllowDups(false);
		// The tree is rooted at the from side's ObjectDef. The combo's enabled listener is cleared
		// so that update alone decides whether sorting applies.
		cboSortFrom = new OAPropertyPathComboBox(hubFromLinkProperty, "SortPropertyPath", hubObjectDefFrom, config);
		cboSortFrom.setColumns(15);
		cboSortFrom.setMaxColumns(75);
		((OAJfcController) cboSortFrom.getController()).getEnabledChangeListener().clear();

		// Popup button that hands the active from LinkProperty's SortPropertyPath to onEdit, which
		// may receive null if no path is set. With no active LinkProperty nothing happens.
		ocmd = new OAButton(hubFromLinkProperty, Resource.getJarIcon("popup16.png")) {
			public @Override
			void afterActionPerformed() {
				LinkProperty ld = (LinkProperty) getHub().getAO();
				if (ld == null)
					return;
				PropertyPath pp = ld.getSortPropertyPath();
				onEdit(pp);
			};
		};
		OAButton.setup(ocmd);
		
		// The Desc flag sits beside the combo and keeps its own enabled handling, unlike the
		// combo.
		OACheckBox chk = new OACheckBox(hubFromLinkProperty, "SortDescending");
		chk.setText("Desc");
		chk.setToolTipText("should this be sorted by descending order");
		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		pan.add(new OAResizePanel((ImageIcon) null, new JComponent[] { cboSortFrom, ocmd, chk }), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;
		
		lblSortTo = new JLabel("");
		pan.add(lblSortTo, gc);

		cboSortTo = new OAPropertyPathComboBox(hubToLinkProperty, "SortPropertyPath", hubObjectDefTo, config);
		cboSortTo.setColumns(15);
		cboSortTo.setMaxColumns(75);
		((OAJfcController) cboSortTo.getController()).getEnabledChangeListener().clear();

		// Same popup for the to side's sort path, working from the to LinkProperty hub.
		ocmd = new OAButton(hubToLinkProperty, Resource.getJarIcon("popup16.png")) {
			public @Override
			void afterActionPerformed() {
				LinkProperty ld = (LinkProperty) getHub().getAO();
				if (ld == null)
					return;
				PropertyPath pp = ld.getSortPropertyPath();
				onEdit(pp);
			};
		};
		OAButton.setup(ocmd);
		
		chk = new OACheckBox(hubToLinkProperty, "SortDescending");
		chk.setText("Desc");
		chk.setToolTipText("should this be sorted by descending order");
		gc.fill = gc.HORIZONTAL;
		gc.gridwidth = gc.REMAINDER;
		pan.add(new OAResizePanel((ImageIcon) null, new JComponent[] { cboSortTo, ocmd, chk }), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;
		
		lblSeqFrom = new JLabel("");
		pan.add(lblSeqFrom, gc);

		// Bound to the filtered sequence hub from setupHubs, so only properties the model accepts
		// appear, and choosing one writes seqProperty.
		cboSeqFrom = new OAComboBox(hubFromSeqProperties, "name", 15);
		cboSeqFrom.setMaxColumns(30);
		cboSeqFrom.getController().getEnabledChangeListener().clear();

		// Wraps the current SeqProperty in a new PropertyPath, so onEdit gets the same type as
		// from the other popup buttons.
		ocmd = new OAButton(hubFromSeqProperties, Resource.getJarIcon("popup16.png")) {
			public @Override
			void afterActionPerformed() {
				LinkProperty ld = (LinkProperty) hubFromLinkProperty.getAO();
				if (ld == null)
					return;
				Property prop = ld.getSeqProperty();
				onEdit(new PropertyPath(prop));
			};
		};
		OAButton.setup(ocmd);

		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		pan.add(new OAResizePanel(cboSeqFrom, ocmd), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;
		
		lblSeqTo = new JLabel("");
		pan.add(lblSeqTo, gc);

		cboSeqTo = new OAComboBox(hubToSeqProperties, "name", 15);
		cboSeqTo.setMaxColumns(30);
		cboSeqTo.getController().getEnabledChangeListener().clear();

		ocmd = new OAButton(hubToSeqProperties, Resource.getJarIcon("popup16.png")) {
			public @Override
			void afterActionPerformed() {
				LinkProperty ld = (LinkProperty) hubToLinkProperty.getAO();
				if (ld == null)
					return;
				Property prop = ld.getSeqProperty();
				onEdit(new PropertyPath(prop));
			};
		};
		OAButton.setup(ocmd);

		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		pan.add(new OAResizePanel(cboSeqTo, ocmd), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;
		
		// Unique
		lblUniqueFrom = new JLabel("");
		pan.add(lblUniqueFrom, gc);

		// Unique config: calculated properties are shown, the tree is not recursive, and
		// many-links, methods and filters are hidden.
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
		// This subclass narrows what can be picked. The renderer italicises LinkProperty nodes
		// that isValid rejects, and isValidSelection accepts plain properties but only those
		// LinkProperty nodes that pass isValid.
		cboUniqueFrom = new OAPropertyPathComboBox(hubFromLinkProperty, "UniquePropertyPath", hubObjectDefFrom, config) {
			@Override
			public void updateTreeCellRendererComponent(Component comp, Object value) {
				super.updateTreeCellRendererComponent(comp, value);
				if (!(value instanceof LinkProperty)) return;
				LinkProperty lp = (LinkProperty) value;
				if (isValid(lp)) return;
				Font font = comp.getFont();
				if (font != null) {
					comp.setFont(font.deriveFont(Font.ITALIC));
				}
			}
			@Override
			protected boolean isValidSelection(Object[] objs) {
				if (objs == null || objs.length == 0) return false;
				// Only the last node of the selected path decides. If that node is a Filter, the
				// node before it is checked instead, so a path ending in a link followed by one of
				// its filters tests the link.
				Object obj = objs[objs.length-1];
				if (!(obj instanceof OATreeNodeData)) return false;
				OATreeNodeData tnd = (OATreeNodeData) obj;
				obj = tnd.object;
				if ((obj instanceof Filter) && objs.length > 1) {
					obj = objs[objs.length-2];
					// The cast assumes the element before a Filter is also an OATreeNodeData, just
					// as the check above requires for the last element.
					tnd = (OATreeNodeData) obj;
					obj = tnd.object;						
				}
				
				if (!(obj instanceof LinkProperty)) return true; // prop
				LinkProperty lp = (LinkProperty) obj;
				return isValid(lp);
			}
			// only links of type 0 that are not the reverse link can be selected
			protected boolean isValid(LinkProperty lp) {
				if (lp.getLink().getType() != 0) return false;
				// Rejects the active to LinkProperty, the other half of this same link.
				if (lp == hubToLinkProperty.getAO()) return false;
				return true;
			}
		};
		cboUniqueFrom.setColumns(15);
		cboUniqueFrom.setMaxColumns(75);
		((OAJfcController) cboUniqueFrom.getController()).getEnabledChangeListener().clear();

		ocmd = new OAButton(hubFromLinkProperty, Resource.getJarIcon("popup16.png")) {
			public @Override void afterActionPerformed() {
				LinkProperty ld = (LinkProperty) getHub().getAO();
				if (ld == null) return;
				onEdit(ld.getUniquePropertyPath());
			};
		};
		OAButton.setup(ocmd);

		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		pan.add(new OAResizePanel(cboUniqueFrom, ocmd), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;
		
		lblUniqueTo = new JLabel("");
		pan.add(lblUniqueTo, gc);

		// Mirror for the to side, rooted at the to ObjectDef and sharing the same config.
		cboUniqueTo = new OAPropertyPathComboBox(hubToLinkProperty, "UniquePropertyPath", hubObjectDefTo, config) {
			@Override
			public void updateTreeCellRendererComponent(Component comp, Object value) {
				super.updateTreeCellRendererComponent(comp, value);
				if (!(value instanceof LinkProperty)) return;
				LinkProperty lp = (LinkProperty) value;
				if (isValid(lp)) return;
				Font font = comp.getFont();
				if (font != null) {
					comp.setFont(font.deriveFont(Font.ITALIC));
				}
			}
			@Override
			protected boolean isValidSelection(Object[] objs) {
				if (objs == null || objs.length == 0) return false;
				Object obj = objs[objs.length-1];
				if (!(obj instanceof OATreeNodeData)) return false;
				OATreeNodeData tnd = (OATreeNodeData) obj;
				obj = tnd.object;

				if ((obj instanceof Filter) && objs.length > 1) {
					obj = objs[objs.length-2];
					tnd = (OATreeNodeData) obj;
					obj = tnd.object;						
				}
				
				if (!(obj instanceof LinkProperty)) return true;
				LinkProperty lp = (LinkProperty) obj;
				return isValid(lp);
			}
			// To-side check: same link-type rule, with the active from LinkProperty excluded as
			// the reverse link.
			protected boolean isValid(LinkProperty lp) {
				if (lp.getLink().getType() != 0) return false;
				if (lp == hubFromLinkProperty.getAO()) return false;
				return true;
			}
		};
		cboUniqueTo.setColumns(15);
		cboUniqueTo.setMaxColumns(75);
		((OAJfcController) cboUniqueTo.getController()).getEnabledChangeListener().clear();
		gc.gridwidth = gc.REMAINDER;

		ocmd = new OAButton(hubToLinkProperty, Resource.getJarIcon("popup16.png")) {
			public @Override void afterActionPerformed() {
				LinkProperty ld = (LinkProperty) getHub().getAO();
				if (ld == null) return;
				onEdit(ld.getUniquePropertyPath());
			};
		};
		OAButton.setup(ocmd);

		gc.gridwidth = gc.REMAINDER;
		gc.fill = gc.HORIZONTAL;
		pan.add(new OAResizePanel(cboUniqueTo, ocmd), gc);
		gc.gridwidth = 1;
		gc.fill = gc.NONE;
		
		
		gc.gridwidth = gc.REMAINDER;
		gc.weightx = 1;
		gc.weighty = 1;
		gc.fill = gc.BOTH;
		pan.add(new JLabel(""), gc);
		
		return pan;
	}//end method getGeneralPanel2_2()

    /**
     * General III builds two grids. The first holds the create and add questions and the default
     * paths for both sides. The second holds auto match, stop match, select, equal, pick-from and
     * filter paths. Both reuse one gc, so each row restores gridwidth, weightx and fill before the
     * next.
     */
    JPanel getGeneralPanel3() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = ViewUtil.getGridBagConstraints();

        JPanel pan = new JPanel(new GridBagLayout());

        JLabel lbl = new JLabel("");
        pan.add(lbl, gc);

        ButtonGroup grp = new ButtonGroup();
        OARadioButton rad;
        // Yes buttons in this tab relabel their caption after each update, using the label
        // attached with setLabel below. For from ObjectDef Emp, to ObjectDef Dept and from name
        // emps this reads Ok to Create a New Emp for Dept.emps?
        rad = new OARadioButton(hubFromLinkProperty, "CreateNew", true) {
            @Override
            public void afterUpdate() {
                Link link = hubLink.getAO();
                String s = "Create New";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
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
        rad.setLabel(lbl, true);
        rad.setText("yes");
        grp.add(rad);
        pan.add(rad, gc);

        // The no button has no afterUpdate override; only the yes button sets the caption.
        rad = new OARadioButton(hubFromLinkProperty, "CreateNew", false);
        rad.setText("no");
        rad.setNullValue(false);
        grp.add(rad);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(rad, gc);
        gc.gridwidth = 1;

        lbl = new JLabel("");
        pan.add(lbl, gc);
        grp = new ButtonGroup();
        // To-side version with the roles swapped: the question names the to ObjectDef, then the
        // from ObjectDef and the to property.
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
        // AutoCreateNew follows the same pattern, with an Ok to Auto Create a new question.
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
        // CreateAdd follows the same pattern, with an Ok to Add question.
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

        gc.anchor = gc.NORTHWEST;
        // The first grid is attached to the outer panel here. The default-path rows below are
        // still added to it until pan is replaced further down.
        panel.add(pan, gc);

        /*
         * defaults for creating a new object: DefaultPropertyPath
         */
        lblDefaultFrom = new JLabel("");
        pan.add(lblDefaultFrom, gc);

        // Default-path tree rules. Here the selected path arrives as the raw tree objects, not
        // OATreeNodeData. A two-element path ending in an ObjectDef is accepted outright; anything
        // else must end in a LinkProperty. A three-element path ending in the active from
        // LinkProperty is refused before the base rules run.
        OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig() {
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

        // Tree roots for the from default path: HubCombined fills hubx from the ObjectDefs flagged
        // CreateOne, the to ObjectDef, and the model's context ObjectDef reached from the from
        // side.
        Hub<ObjectDef> hubx = new Hub<ObjectDef>(ObjectDef.class);

        Hub<ObjectDef> hubCreateOneObjectDef = new Hub<ObjectDef>(ObjectDef.class);
        // Keeps only the model's ObjectDefs whose CreateOne is true.
        HubFilter<ObjectDef> hf = new HubFilter<ObjectDef>(hubObjectDef, hubCreateOneObjectDef);

        hf.addTrueFilter("CreateOne");

        HubCombined<ObjectDef> hubCombined = new HubCombined<ObjectDef>(hubx, new Hub[] { hubCreateOneObjectDef, hubObjectDefTo, 
                hubFromLinkProperty.getDetailHub(OAString.cpp(new String[] {"ObjectDef", "Model", "ContextObjectDef"})) });

        // Bound to the from side's DefaultPropertyPath, with its enabled listener cleared so that
        // update alone enables it.
        cboDefaultFrom = new OAPropertyPathComboBox(hubFromLinkProperty, "DefaultPropertyPath", hubx, config);
        ((OAJfcController) cboDefaultFrom.getController()).getEnabledChangeListener().clear();
        cboDefaultFrom.setColumns(15);
        cboDefaultFrom.setMaxColumns(75);
        cboDefaultFrom.setLabel(lblDefaultFrom);
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;
        pan.add(new OAResizePanel(cboDefaultFrom), gc);
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        // Hierarchy and allow-change flags for the default path. They are indented 20 pixels under
        // the combo, and the saved insets are put back afterwards.
        OACheckBox chk = new OACheckBox(hubFromLinkProperty, "DefaultPropertyPathIsHierarchy");
        chk.setText("Hier");
        chk.setToolTipText("should this property path be treated as a Hierarchy");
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
        Insets ins = gc.insets;
        gc.insets = new Insets(0, 20, 0, 0);
        pan.add(p, gc);
        gc.insets = ins;
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

        lblDefaultTo = new JLabel("");
        pan.add(lblDefaultTo, gc);

        // To-side default rules mirror the from side, refusing the active to LinkProperty at depth
        // three.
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

                // Same plain-font rule for the active to LinkProperty when it points at the to
                // ObjectDef.
                if (od == hubObjectDefTo.getAO() && tndParent.getObject() instanceof ObjectDef && lp == hubToLinkProperty.getAO()) {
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

        // To-side roots are the from ObjectDef and the model's user ObjectDef. Unlike the from
        // side, no CreateOne filter is combined in.
        hubx = new Hub<ObjectDef>(ObjectDef.class);
        hubCombined = new HubCombined<ObjectDef>(hubx, new Hub[] { hubObjectDefFrom, 
                hubToLinkProperty.getDetailHub(
                        OAString.cpp(new String[] {"ObjectDef", "Model", "UserObjectDef"})),});
        // Bound to the to side's DefaultPropertyPath, with its enabled listener cleared for
        // update.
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
        // A fresh grid for the match, select, equal, pick-from and filter rows. It is attached to
        // the outer panel at the end of this method.
        pan = new JPanel(new GridBagLayout());
        lbl = new JLabel("");
        pan.add(lbl, gc);

        // Match config: no plain properties, but one-links, many-links and filters, recursive.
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
        // Match path of the from side, rooted at the to ObjectDef. The renderer bolds LinkProperty
        // nodes that isValid accepts. afterUpdate writes the caption, giving Auto Match Dept.Emps
        // using: for to ObjectDef Dept and from upper name Emps.
        final OAPropertyPathComboBox cboMatchFrom = new OAPropertyPathComboBox(hubFromLinkProperty, "MatchPropertyPath",
                hubObjectDefTo, config) {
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
                    // A non-link node is accepted only as a two-element path ending in an
                    // ObjectDef other than the from ObjectDef.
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

            // Link types 2 and 4 are refused. A LinkProperty owned by the from ObjectDef passes
            // only if it is type 0 and its target is a lookup or preselect ObjectDef. Any other
            // LinkProperty passes only if the from ObjectDef has its own type-0 LinkProperty,
            // outside link types 2 and 4 and not aimed at the to ObjectDef, with the same target.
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

                // Walks the from ObjectDef's link properties by index until getAt returns null
                // past the end. Example: if Emp has a type-0 link to Location and lp elsewhere
                // points at Location, the loop returns true on reaching that link.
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
        // Extra roots for the match tree are built as a chain. The merger gathers the from
        // ObjectDef's LinkProperties, and the filter keeps type-0 ones aimed at lookup or
        // preselect ObjectDefs. The second merger collects those targets, and the last filter
        // drops the to ObjectDef.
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
        // Re-filters when a LinkProperty's Type changes.
        hf.addDependentProperty("Type");

        Hub<ObjectDef> hubOD1 = new Hub<ObjectDef>(ObjectDef.class);
        HubMerger<LinkProperty, ObjectDef> hm1 = new HubMerger<LinkProperty, ObjectDef>(hubLP2, hubOD1, "ObjectDef", true);

        Hub<ObjectDef> hubOD2 = new Hub<ObjectDef>(ObjectDef.class);
        hf = new HubFilter(hubOD1, hubOD2) {
            @Override
            public boolean isUsed(Object object) {
                ObjectDef odx = (ObjectDef) object;
                // The to ObjectDef is already this tree's root, so it is left out of the extra
                // roots.
                if (hubObjectDefTo.getAO() == odx) {
                    return false;
                }
                return (odx != null && (odx.getLookup() || odx.getPreSelect()));
            }
        };
        // Re-filters when an ObjectDef's Lookup flag changes.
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
        config.setRecursive(false);
        config.setShowFilters(false);
        config.setAllowDups(false);
        // Stop-match path for the from side, usable only while MatchPropertyPath has a value. Its
        // caption is the fixed label added just before it.
        final OAPropertyPathComboBox cboMatchStopFrom = new OAPropertyPathComboBox(hubFromLinkProperty,
                "MatchStopPropertyPath", hubObjectDefTo, config) {

        };
        cboMatchStopFrom.setLabel(lbl, true);
        cboMatchStopFrom.setColumns(15);
        cboMatchStopFrom.setMaxColumns(75);
        cboMatchStopFrom.setToolTipText("select a propertyPath for this to Stop automatically match");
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
        // To-side match combo rooted at the from ObjectDef. It has the same shape as cboMatchFrom
        // with the sides swapped.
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
                    // In this loop any link type other than 0 is skipped, a narrower test than the
                    // two link-type checks in the from-side loop.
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
        // This side re-filters on changes to Type, Lookup and PreSelect.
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
        // Select path for the from side, rooted at the to ObjectDef, with the from ObjectDef as
        // its find hub. Many-links and filters are shown.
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

        // The to-side select tree accepts only paths whose last element is a LinkProperty, then
        // applies the base rules.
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

        // Pick-from choices are the one-links of the from ObjectDef, excluding both sides of this
        // link and keeping only those with CreateMethod set. The list is empty when there is no
        // active link.
        Hub<LinkProperty> hx = new Hub<LinkProperty>(LinkProperty.class);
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
        // Choosing an entry sets the from LinkProperty's PickFromLinkProperty.
        hx.setLinkHub(hubFromLinkProperty, "PickFromLinkProperty");

        cboPickFromLinkPropertyFrom = new OAComboBox(hx, "Name", 15);
        cboPickFromLinkPropertyFrom.setMaxColumns(30);
        cboPickFromLinkPropertyFrom.getController().getEnabledChangeListener().clear();

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1.0;
        gc.fill = gc.HORIZONTAL;

        // The Allow Change flag for the picked value shares the combo's row through the resize
        // panel.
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

        hx = new Hub<LinkProperty>(LinkProperty.class);
        // To-side pick list: one-links of the to ObjectDef, with the same exclusions.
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

        // Filters defined on the from ObjectDef. Linking them to Filter makes a pick set the from
        // LinkProperty's Filter.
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

        // To-side filters come from the to ObjectDef and set the to LinkProperty's Filter.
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

        // Indents the second grid 32 pixels by changing the Insets object gc holds, which also
        // applies to the filler added after it.
        gc.insets.left = 32;

        gc.fill = gc.HORIZONTAL;
        gc.anchor = gc.NORTHWEST;
        gc.weightx = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(pan, gc);

        // fill to bottom;
        gc.fill = gc.BOTH;
        gc.weighty = 1;
        panel.add(new JLabel(""), gc);

        return panel;
    }

    /**
     * Adds the equal property path rows for both sides to a caller's grid, using the caller's gc.
     * It is protected so a subclass can change these rows. It returns gc with gridwidth 1, weightx
     * 0 and fill NONE.
     */
    protected void setupEqualPropertyPathCombos(JPanel pan, GridBagConstraints gc) {
        lblEqualFrom = new JLabel("");
        lblEqualFrom.setToolTipText("select a propertyPath that each object needs to match");
        pan.add(lblEqualFrom, gc);

        // Shared config for both equal combos: one-links only, no calculated one or many,
        // recursive.
        OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
        config.setShowAll(false);
        config.setShowProps(false);
        config.setShowCalc(false);
        config.setShowMethods(false);
        config.setShowMany(false);
        config.setShowOne(true);
        config.setShowCalcMany(false);
        config.setShowCalcOne(false);
        config.setAllowSelectLink(true);
        config.setRecursive(true);
        config.setShowFilters(false);
        config.setAllowDups(false);
        cboEqualFrom = new OAPropertyPathComboBox(hubFromLinkProperty, "EqualPropertyPath", hubObjectDefFrom, config);
        ((OAJfcController) cboEqualFrom.getController()).getEnabledChangeListener().clear();
        cboEqualFrom.setColumns(15);
        cboEqualFrom.setMaxColumns(75);
        cboEqualFrom.setLabel(lblEqualFrom);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.fill = gc.HORIZONTAL;
        pan.add(new OAResizePanel(cboEqualFrom), gc);
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

        lblEqualTo = new JLabel("");
        lblEqualTo.setToolTipText("select a propertyPath that each object needs to match");
        pan.add(lblEqualTo, gc);

        cboEqualTo = new OAPropertyPathComboBox(hubToLinkProperty, "EqualPropertyPath", hubObjectDefTo, config);
        ((OAJfcController) cboEqualTo.getController()).getEnabledChangeListener().clear();
        cboEqualTo.setColumns(15);
        cboEqualTo.setMaxColumns(75);
        cboEqualTo.setLabel(lblEqualTo);

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.fill = gc.HORIZONTAL;
        pan.add(new OAResizePanel(cboEqualTo), gc);
        gc.gridwidth = 1;
        gc.weightx = 0;
        gc.fill = gc.NONE;

    }    

    JPanel getGeneralPanel4() {
        JPanel pan = new JPanel(new GridBagLayout());
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();

        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridwidth = 1;
        gc.gridwidth = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;

        pan.add(new JLabel("  "), gc);

        gc.gridwidth = 1;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridwidth = 1;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = 1;
        gc.weighty = 1;
        pan.add(new JLabel(""), gc);
        return pan;
    }

    /**
     * Returns the From Code tab pane, building it on the first call. The three tabs are added in a
     * fixed order because update sets titles and enabled states by index 0, 1 and 2.
     */
    JTabbedPane getFromCodeTabbedPane() {
        if (tabFromCode != null) {
            return tabFromCode;
        }
        tabFromCode = new JTabbedPane(SwingConstants.BOTTOM);
        tabFromCode.setFocusable(true);
        tabFromCode.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        new TabbedPaneController(hubLink, tabFromCode);

        tabFromCode.addTab("From Code", Resource.getJarIcon("linkIcon.gif"), getFromCodePanel());
        tabFromCode.addTab("From Callback", Resource.getJarIcon("linkIcon.gif"), getFromCallbackCodePanel());
        tabFromCode.addTab("From UI Code", Resource.getJarIcon("linkIcon.gif"), getFromUIPanel());

        return tabFromCode;
    }

    /**
     * To Code counterpart, cached the same way, with the same three-tab order that update relies
     * on.
     */
    JTabbedPane getToCodeTabbedPane() {
        if (tabToCode != null) {
            return tabToCode;
        }
        tabToCode = new JTabbedPane(SwingConstants.BOTTOM);
        tabToCode.setFocusable(true);
        tabToCode.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

        new TabbedPaneController(hubLink, tabToCode);

        tabToCode.addTab("To Code", Resource.getJarIcon("linkIcon.gif"), getToCodePanel());
        tabToCode.addTab("To Callback", Resource.getJarIcon("linkIcon.gif"), getToCallbackCodePanel());
        tabToCode.addTab("To UI Code", Resource.getJarIcon("linkIcon.gif"), getToUIPanel());

        return tabToCode;
    }

    /**
     * Generated-code editor for the From Code tab. It edits the to LinkProperty's Code, because
     * getToCodeTextArea is bound to hubToLinkProperty, and the button regenerates that code.
     */
    JPanel getFromCodePanel() {
        JPanel pan = new JPanel(new GridBagLayout());

        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        OAButton cmd = new OAButton(hubLink);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Link ld = (Link) hubLink.getAO();

                // showConfirmDialog here offers yes, no and cancel. YES_OPTION and OK_OPTION are
                // both 0, so only a yes answer goes on to replace existing non-empty code.
                String prev = ld.getToLinkProperty().getCode();
                if (prev != null && prev.length() > 0) {
                    int i = JOptionPane.showConfirmDialog(LinkPanel.this, "OK to replace existing code?");
                    if (i != JOptionPane.OK_OPTION) {
                        return;
                    }
                }

                String s = LinkPropertyDelegate.getOAObjectGeneratedCode(ld.getToLinkProperty(), true);
                ld.getToLinkProperty().setCode(s);

                // Records an undoable change on the Link under the name toCode, holding the old
                // and new text.
                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, ld, "toCode", prev, s));
            }
        });

        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setToolTipText("create default code");
        cmd.getController().getEnabledChangeListener().clear();
        OAButton.setup(cmd);
        tb.add(cmd);

        tb.add(Box.createHorizontalStrut(14));

        pan = new JPanel(new BorderLayout(0, 0));

        JScrollPane sp = new JScrollPane(getToCodeTextArea());
        pan.add(sp, BorderLayout.CENTER);
        pan.add(tb, BorderLayout.NORTH);

        return pan;
    }

    /**
     * From Callback tab: a split pane with the callback-type table on the left and the to
     * LinkProperty's callback code editor on the right.
     */
    JSplitPane getFromCallbackCodePanel() {
        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        OAButton cmd = new OAButton(hubToLinkProperty);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LinkProperty lp = (LinkProperty) hubToLinkProperty.getAO();

                // Existing callback code is overwritten only after a yes answer, as with the code
                // buttons.
                String prev = lp.getObjectCallbackCode();
                if (prev != null && prev.length() > 0) {
                    int i = JOptionPane.showConfirmDialog(LinkPanel.this, "OK to replace existing code?");
                    if (i != JOptionPane.OK_OPTION) {
                        return;
                    }
                }

                // The changed flag is read before setObjectCallbackCode runs and is passed to the
                // undoable edit, so it reflects the object's state prior to this edit.
                boolean wasChanged = (lp instanceof OAObject) && ((OAObject) lp).getChanged();
                String s = LinkPropertyDelegate.createCallbackCode(lp);
                lp.setObjectCallbackCode(s);

                OAUndoManager.add(
                        OAUndoableEdit.createUndoablePropertyChange(null, lp, "objectCallbackCode", prev, s, wasChanged));
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create default callback code for this property");
        tb.add(cmd);

        tb.addSeparator();
        tb.add(Box.createHorizontalStrut(14));

        JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(tb, BorderLayout.NORTH);
        JScrollPane sp = new JScrollPane(getToCallbackCodeTextArea());
        pan.add(sp, BorderLayout.CENTER);

        JPanel px = getFromCallbackPanel();
        JSplitPane spx = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, px, pan);

        spx.setOneTouchExpandable(true);
        spx.setDividerSize(8);

        return spx;
    }

    /**
     * Table of every ObjectCallbackType in the model, reached from the to side. The select column
     * is backed by the to LinkProperty's own ObjectCallbackTypes hub. The method is protected so
     * subclasses can replace it.
     */
    protected JPanel getFromCallbackPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(ViewUtil.getPanelBorder());

        Hub<ObjectCallbackType> hubAllObjectCallbackType = hubToLinkProperty.getDetailHub(OAString.cpp(
                new String[] {"ObjectDef", "Model", "ObjectCallbackTypes"}));
        Hub<ObjectCallbackType> hubTable = new Hub<ObjectCallbackType>(ObjectCallbackType.class);
        Hub<ObjectCallbackType> hubObjectCallbackType = hubToLinkProperty.getDetailHub("ObjectCallbackTypes");

        OATable table = new OATable(hubTable);
        // hubTable is a new, empty hub; the model-wide hub is given to the table as its filter
        // master.
        table.setFilterMasterHub(hubAllObjectCallbackType);
        table.setAllowDnD(false);
        table.setAllowSorting(true);
        table.setMultiSelectControlKey(true);
        table.addCounterColumn();

        table.setMultiSelectControlKey(true);
        table.addSelectionColumn(hubObjectCallbackType, "select", 6);
        OALabel olbl = new OALabel(hubObjectCallbackType, "Name", 21);
        OATableColumn tc = table.addColumn("Callback Type", 20, olbl);
        // The Callback Type column gets a text filter on Name.
        tc.setFilterComponent(new OATextFieldFilter("Name"));

        table.setPreferredSize(3, 3, true);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        return panel;
    }

    /**
     * Mirror of getFromCodePanel for the To Code tab. It edits the from LinkProperty's Code and
     * records the undo under fromCode.
     */
    JPanel getToCodePanel() {
        JPanel pan = new JPanel(new GridBagLayout());

        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        pan = new JPanel(new BorderLayout(0, 0));

        OAButton cmd = new OAButton(hubLink);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Link ld = (Link) hubLink.getAO();

                String prev = ld.getFromLinkProperty().getCode();
                if (prev != null && prev.length() > 0) {
                    int i = JOptionPane.showConfirmDialog(LinkPanel.this, "OK to replace existing code?");
                    if (i != JOptionPane.OK_OPTION) {
                        return;
                    }
                }

                String s = LinkPropertyDelegate.getOAObjectGeneratedCode(ld.getFromLinkProperty(), true);
                ld.getFromLinkProperty().setCode(s);

                OAUndoManager.add(OAUndoableEdit.createUndoablePropertyChange(null, ld, "fromCode", prev, s));
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setToolTipText("create default code for To Object");
        OAButton.setup(cmd);
        tb.add(cmd);

        tb.add(Box.createHorizontalStrut(14));

        cmd.getController().getEnabledChangeListener().clear();

        pan = new JPanel(new BorderLayout(0, 0));

        JScrollPane sp = new JScrollPane(getFromCodeTextArea());
        pan.add(sp, BorderLayout.CENTER);
        pan.add(tb, BorderLayout.NORTH);

        return pan;
    }

    /**
     * Mirror of getFromCallbackCodePanel for the from LinkProperty.
     */
    JSplitPane getToCallbackCodePanel() {
        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
        OAButton cmd = new OAButton(hubFromLinkProperty);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LinkProperty lp = (LinkProperty) hubFromLinkProperty.getAO();

                String prev = lp.getObjectCallbackCode();
                if (prev != null && prev.length() > 0) {
                    int i = JOptionPane.showConfirmDialog(LinkPanel.this, "OK to replace existing code?");
                    if (i != JOptionPane.OK_OPTION) {
                        return;
                    }
                }

                boolean wasChanged = (lp instanceof OAObject) && ((OAObject) lp).getChanged();
                String s = LinkPropertyDelegate.createCallbackCode(lp);
                lp.setObjectCallbackCode(s);

                OAUndoManager.add(
                        OAUndoableEdit.createUndoablePropertyChange(null, lp, "objectCallbackCode", prev, s, wasChanged));
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setup();
        cmd.setToolTipText("create default callback code for this property");
        tb.add(cmd);

        tb.addSeparator();
        tb.add(Box.createHorizontalStrut(14));

        JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.setBorder(ViewUtil.getPanelBorder());
        pan.add(tb, BorderLayout.NORTH);
        JScrollPane sp = new JScrollPane(getFromCallbackCodeTextArea());
        pan.add(sp, BorderLayout.CENTER);

        JPanel px = getToCallbackPanel();
        JSplitPane spx = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, px, pan);

        spx.setOneTouchExpandable(true);
        spx.setDividerSize(8);
        return spx;
    }

    /**
     * Mirror of getFromCallbackPanel, with the table and select column working through the from
     * side.
     */
    protected JPanel getToCallbackPanel() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(ViewUtil.getPanelBorder());

        Hub<ObjectCallbackType> hubAllObjectCallbackType = hubFromLinkProperty.getDetailHub(OAString.cpp(
                new String[] {"ObjectDef", "Model", "ObjectCallbackTypes"}));
        Hub<ObjectCallbackType> hubTable = new Hub<ObjectCallbackType>(ObjectCallbackType.class);
        Hub<ObjectCallbackType> hubObjectCallbackType = hubFromLinkProperty.getDetailHub("ObjectCallbackTypes");

        OATable table = new OATable(hubTable);
        table.setFilterMasterHub(hubAllObjectCallbackType);
        table.setAllowDnD(false);
        table.setAllowSorting(true);
        table.setMultiSelectControlKey(true);
        table.addCounterColumn();

        table.setMultiSelectControlKey(true);
        table.addSelectionColumn(hubObjectCallbackType, "select", 6);
        OALabel olbl = new OALabel(hubObjectCallbackType, "Name", 21);
        OATableColumn tc = table.addColumn("Callback Type", 20, olbl);
        tc.setFilterComponent(new OATextFieldFilter("Name"));

        table.setPreferredSize(3, 3, true);
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        return panel;
    }

    /**
     * Each code area is created once and reused. The last argument passes the opposite side's
     * ObjectDef hub, here the to side's for a from-side area.
     */
    public OATextArea getFromCodeTextArea() {
        if (txtaFromCode == null) {
            txtaFromCode = new OACodeTextArea(hubFromLinkProperty, "Code", 3, 14, hubObjectDefTo);
            txtaFromCode.setLineWrap(false);
        }
        return txtaFromCode;
    }

    public OATextArea getFromCallbackCodeTextArea() {
        if (txtaFromCallbackCode == null) {
            txtaFromCallbackCode = new OACodeTextArea(hubFromLinkProperty, "objectCallbackCode", 3, 14, hubObjectDefTo);
            txtaFromCallbackCode.setLineWrap(false);
        }
        return txtaFromCallbackCode;
    }

    public OATextArea getToCodeTextArea() {
        if (txtaToCode == null) {
            txtaToCode = new OACodeTextArea(hubToLinkProperty, "Code", 3, 14, hubObjectDefFrom);
            txtaToCode.setLineWrap(false);
        }
        return txtaToCode;
    }

    public OATextArea getToCallbackCodeTextArea() {
        if (txtaToCallbackCode == null) {
            txtaToCallbackCode = new OACodeTextArea(hubToLinkProperty, "objectCallbackCode", 3, 14, hubObjectDefFrom);
            txtaToCallbackCode.setLineWrap(false);
        }
        return txtaToCallbackCode;
    }

    /**
     * DataSource tab: the link table name, then a From Fkey section bound to the to LinkProperty
     * and a To Fkey section bound to the from one. Each section has index and constraint names and
     * a table of FKey names.
     */
    JPanel getDataSourcePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        gc.anchor = gc.NORTHWEST;

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        lblLinkDataSourceName = new JLabel("Link Table Name: ");
        p.add(lblLinkDataSourceName);
        txtLinkDataSourceName = new OATextField(hubLink, "linkDataSourceName", 25);
        txtLinkDataSourceName.setLabel(lblLinkDataSourceName);
        p.add(txtLinkDataSourceName);
        // gridwidth 0 is GridBagConstraints.REMAINDER, which ends the row.
        gc.gridwidth = 0;
        panel.add(p, gc);
        gc.gridwidth = 1;

        p = new JPanel(new GridBagLayout());
        p.setBorder(new TitledBorder("From Fkey"));

        OAJfcControllerFactory.createAoNotNull(hubToLinkProperty, p);

        JLabel jlbl = new JLabel("Index name:");
        p.add(jlbl, gc);
        OATextField txt = new OATextField(hubToLinkProperty, "IndexDataSourceName", 22);
        txt.setMaxColumns(55);
        txt.setLabel(jlbl);
        gc.gridwidth = 0;
        p.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Constraint name:");
        p.add(jlbl, gc);
        txt = new OATextField(hubToLinkProperty, "FkeyDataSourceName", 22);
        txt.setMaxCols(55);
        txt.setLabel(jlbl);
        gc.gridwidth = 0;
        p.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;

        OATable table = new OATable(hubToLinkFKey) {
            public void customizeRenderer(JLabel lbl, Object value, boolean isSelected, boolean hasFocus, int row, int column,
                    boolean wasChanged, boolean wasMouseOver) {
            }
        };

        OALabel lbl = new OALabel(hubToLinkFKey, "property.name");
        table.addColumn("Property", 9, lbl);

        txt = new OATextField(hubToLinkFKey, "dataSourceName");
        table.addColumn("New FKey Name", 18, txt);

        // Candidate columns for an FKey are the from side's ObjectDef properties, reached through
        // each FKey's link. A candidate is kept only when its type equals the FKey property's
        // type.
        String pp = "linkProperty.link.fromLinkProperty.ObjectDef.Properties";
        Hub<Property> hubProperty = hubToLinkFKey.getDetailHub(pp);
        Hub<Property> hubPropertyx = new Hub(Property.class);

        HubFilter<Property> hf = new HubFilter<Property>(hubProperty, hubPropertyx) {
            @Override
            public boolean isUsed(Property prop) {
                LinkFKey fk = (LinkFKey) hubToLinkFKey.getAO();
                if (fk == null)
                    return false;
                Property pkey = fk.getProperty();
                if (prop.getType().equals(pkey.getType()))
                    return true;
                return false;
            }
        };
        // Picking a candidate sets the FKey's toProperty. The empty entry, described as creating a
        // new fkey column, leaves it unset.
        hubPropertyx.setLinkHub(hubToLinkFKey, "toProperty");
        OAComboBox cbo = new OAComboBox(hubPropertyx, "Name", 12);
        cbo.setPopupColumns(20);
        cbo.setMaximumRowCount(15);
        cbo.setMaximumColumns(35);
        cbo.setMinimumColumns(10);
        cbo.setNullDescription("create a new fkey column");

        cbo.setMaxImageHeight(20);
        cbo.setMaxImageWidth(32);

        table.addColumn("or Property", 20, cbo);

        table.setPreferredSize(3, 3, true);

        // Pojo name can be edited only while ToProperty is unset.
        txt = new OATextField(hubToLinkFKey, "PojoName");
        txt.addEnabledCheck(hubToLinkFKey, "ToProperty", false);
        OATableColumn tc = table.addColumn("Pojo Name", 18, txt);
        // Rows with no PojoName show the computed name in italics; rows with one show it in plain
        // font. The font is set both ways because a table reuses one renderer label across rows.
        tc.setCustomizer(new OATableColumnCustomizer(hubToLinkFKey) {
            @Override
            public void customizeRenderer(JLabel label, Object value, boolean isSelected, boolean hasFocus, int row, int column,
                    boolean wasChanged, boolean wasMouseOver) {
                super.customizeRenderer(label, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
                LinkFKey fk = (LinkFKey) getLocalHub().getAt(row);
                if (fk != null && OAString.isEmpty(fk.getPojoName())) {
                    label.setFont(label.getFont().deriveFont(Font.ITALIC));
                    label.setText(fk.getCalcPojoName());
                } else {
                    label.setFont(label.getFont().deriveFont(Font.PLAIN));
                }
            }
        });

        JScrollPane sp = new JScrollPane(table);
        sp.setBorder(new TitledBorder("FKey Names"));
        OAJfcControllerFactory.createAoNotNull(hubToLinkProperty, sp);

        gc.fill = gc.BOTH;
        gc.weightx = gc.weighty = 1;
        gc.gridwidth = 0;
        p.add(sp, gc);
        gc.gridwidth = 1;
        gc.weightx = gc.weighty = 0;
        gc.fill = gc.NONE;

        panel.add(p, gc);

        p = new JPanel(new GridBagLayout());
        p.setBorder(new TitledBorder("To Fkey"));
        OAJfcControllerFactory.createAoNotNull(hubFromLinkProperty, p);

        jlbl = new JLabel("Index name:");
        p.add(jlbl, gc);
        txt = new OATextField(hubFromLinkProperty, "IndexDataSourceName", 22);
        txt.setMaxCols(55);
        txt.setLabel(jlbl);
        gc.gridwidth = 0;
        p.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;

        jlbl = new JLabel("Constraint name:");
        p.add(jlbl, gc);
        txt = new OATextField(hubFromLinkProperty, "FkeyDataSourceName", 22);
        txt.setMaxCols(55);
        txt.setLabel(jlbl);
        gc.gridwidth = 0;
        p.add(new OAResizePanel(txt), gc);
        gc.gridwidth = 1;

        table = new OATable(hubFromLinkFKey);
        lbl = new OALabel(hubFromLinkFKey, "property.name");
        table.addColumn("Property", 9, lbl);

        txt = new OATextField(hubFromLinkFKey, "dataSourceName");
        table.addColumn("New FKey Name", 20, txt);

        // To Fkey mirror: candidate columns come from the to side's ObjectDef properties.
        pp = "linkProperty.link.toLinkProperty.ObjectDef.Properties";
        hubProperty = hubFromLinkFKey.getDetailHub(pp);
        hubPropertyx = new Hub(Property.class);

        hf = new HubFilter<Property>(hubProperty, hubPropertyx) {
            @Override
            public boolean isUsed(Property prop) {
                LinkFKey fk = (LinkFKey) hubFromLinkFKey.getAO();
                if (fk == null)
                    return false;
                Property pkey = fk.getProperty();
                if (prop.getType().equals(pkey.getType()))
                    return true;
                return false;
            }
        };
        hubPropertyx.setLinkHub(hubFromLinkFKey, "toProperty");
        cbo = new OAComboBox(hubPropertyx, "Name", 12);
        cbo.setPopupColumns(20);
        cbo.setMaximumRowCount(15);
        cbo.setMaximumColumns(35);
        cbo.setMinimumColumns(10);
        cbo.setNullDescription("create a new fkey column");
        cbo.setMaxImageHeight(20);
        cbo.setMaxImageWidth(32);

        table.addColumn("or Property", 20, cbo);
        table.setPreferredSize(3, 3, true);

        txt = new OATextField(hubFromLinkFKey, "PojoName");
        txt.addEnabledCheck(hubFromLinkFKey, "ToProperty", false);
        tc = table.addColumn("Pojo Name", 18, txt);
        tc.setCustomizer(new OATableColumnCustomizer(hubFromLinkFKey) {
            @Override
            public void customizeRenderer(JLabel label, Object value, boolean isSelected, boolean hasFocus, int row, int column,
                    boolean wasChanged, boolean wasMouseOver) {
                super.customizeRenderer(label, value, isSelected, hasFocus, row, column, wasChanged, wasMouseOver);
                LinkFKey fk = (LinkFKey) getLocalHub().getAt(row);
                if (fk != null && OAString.isEmpty(fk.getPojoName())) {
                    label.setFont(label.getFont().deriveFont(Font.ITALIC));
                    label.setText(fk.getCalcPojoName());
                } else {
                    label.setFont(label.getFont().deriveFont(Font.PLAIN));
                }
            }
        });

        sp = new JScrollPane(table);
        sp.setBorder(new TitledBorder("FKey Names"));
        OAJfcControllerFactory.createAoNotNull(hubFromLinkProperty, sp);

        gc.fill = gc.BOTH;
        gc.weightx = gc.weighty = 1;
        gc.gridwidth = 0;
        p.add(sp, gc);
        gc.fill = gc.NONE;

        gc.weightx = gc.weighty = 0;
        gc.gridwidth = 1;

        // 32 pixel indent for the To Fkey section, again by changing gc's Insets object.
        gc.insets.left = 32;
        panel.add(p, gc);

        return panel;
    }

    /**
     * Standalone check: one Link between two new ObjectDefs, Dept and Emp, shown in a dialog with
     * an onEdit that does nothing.
     */
    public static void main(String[] args) {
        Hub hubLink = new Hub(Link.class);

        JDialog dlg = new JDialog((JFrame) null, "test");

        ObjectDef od = new ObjectDef();
        od.setName("Dept");

        ObjectDef od2 = new ObjectDef();
        od2.setName("Emp");

        Link link = new Link(od, od2);
        hubLink.add(link);
        // setPos(0) makes the link active, which is what every hub of the panel reads.
        hubLink.setPos(0);

        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        // DO_NOTHING_ON_CLOSE combined with this listener means closing the dialog prints a line
        // and exits the JVM.
        dlg.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        dlg.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                System.out.println("Looks Great!");
                System.exit(0);
            }
        });
        dlg.getContentPane().add(new LinkPanel(hubLink) {
            @Override
            public void onEdit(PropertyPath pp) {
            }
        });
        dlg.pack();
        dim = dlg.getSize();
        // Adds 85 pixels to the packed width, keeping the packed height.
        dlg.setSize(dim.width + 85, dim.height);
        dlg.setLocationRelativeTo(null);
        dlg.setVisible(true);
    }

    /**
     * Panel for the LinkProperty.TableCode so that code can be written by hand or generated.
     */
    protected JPanel getFromUIPanel() {
        // From UI Code tab: edits the to LinkProperty's TableCode. The button acts only for a to
        // side of Type 1 with an ObjectDef, and confirms before replacing non-empty code. It
        // writes a template with customizeRenderer and getToolTipText methods built from the
        // ObjectDef's names.
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        OATextArea txta = new OACodeTextArea(hubToLinkProperty, "TableCode", 4, 20, hubObjectDefFrom);
        JScrollPane jsp = new JScrollPane(txta);
        panel.add(jsp, BorderLayout.CENTER);

        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        OAButton cmd = new OAButton(hubToLinkProperty);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LinkProperty lp = (LinkProperty) hubToLinkProperty.getAO();
                if (lp == null)
                    return;
                // The same Type 1 rule that update uses to enable this tab is checked again here
                // before generating.
                if (lp.getType() != 1)
                    return;
                ObjectDef od = lp.getObjectDef();
                if (od == null)
                    return;

                String s = lp.getTableCode();
                if (!OAString.isEmpty(s)) {
                    int x = JOptionPane.showConfirmDialog(LinkPanel.this, "OK to replace existing code?");
                    if (x != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
                s = "";

                // The generated customizeRenderer takes the row object, named by the ObjectDef's
                // lower name, followed by the usual render flags.
                s += "public void customizeRenderer(JLabel lbl, " + od.getName() + " " + od.getLowerName()
                        + ", boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {\n";
                s += "    if (" + od.getLowerName() + " == null) return;\n";
                s += "    " + lp.getObjectDef().getName() + " " + lp.getName() + " = " + od.getLowerName() + ".get" + lp.getUpperName()
                        + "();\n";
                s += "    // use OAJfcUtil static methods ...  ex: useColorBorder, useDitto, alignLeft, useColorIcon, etc\n";
                s += "}\n";

                s += "public String getToolTipText(" + od.getName() + " " + od.getLowerName()
                        + ", int row, String defaultValue) {\n";
                s += "    if (" + od.getLowerName() + " == null) return defaultValue;\n";
                s += "    " + lp.getObjectDef().getName() + " " + lp.getName() + " = " + od.getLowerName() + ".get" + lp.getUpperName()
                        + "();\n";
                s += "    return \"<html>Value is \"+" + lp.getName() + ";\n";
                s += "}\n";
                lp.setTableCode(s);
            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setToolTipText("create default code for OATable column");
        OAButton.setup(cmd);
        tb.add(cmd);
        panel.add(tb, BorderLayout.NORTH);

        return panel;
    }

    /**
     * To UI Code mirror for the from LinkProperty. Its template also starts with an empty
     * initialize method.
     */
    protected JPanel getToUIPanel() {
        JPanel panel = new JPanel(new BorderLayout(0, 0));

        OATextArea txta = new OACodeTextArea(hubFromLinkProperty, "TableCode", 4, 20, hubObjectDefTo);
        JScrollPane jsp = new JScrollPane(txta);
        panel.add(jsp, BorderLayout.CENTER);

        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        OAButton cmd = new OAButton(hubFromLinkProperty);
        cmd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                LinkProperty lp = (LinkProperty) hubFromLinkProperty.getAO();
                if (lp == null)
                    return;
                if (lp.getType() != 1)
                    return;
                ObjectDef od = lp.getObjectDef();
                if (od == null)
                    return;

                String s = lp.getTableCode();
                if (!OAString.isEmpty(s)) {
                    int x = JOptionPane.showConfirmDialog(LinkPanel.this, "OK to replace existing code?");
                    if (x != JOptionPane.OK_OPTION) {
                        return;
                    }
                }
                s = "";

                s += "public void initialize() {\n";
                s += "}\n";

                s += "public void customizeRenderer(JLabel lbl, " + od.getName() + " " + od.getLowerName()
                        + ", boolean isSelected, boolean hasFocus, int row, boolean wasChanged, boolean wasMouseOver) {\n";
                s += "    if (" + od.getLowerName() + " == null) return;\n";
                s += "    " + lp.getObjectDef().getName() + " " + lp.getName() + " = " + od.getLowerName() + ".get" + lp.getUpperName()
                        + "();\n";
                s += "    // use OAJfcUtil static methods ...  ex: useColorBorder, useDitto, alignLeft, useColorIcon, etc\n";
                s += "}\n";

                s += "public String getToolTipText(" + od.getName() + " " + od.getLowerName()
                        + ", int row, String defaultValue) {\n";
                s += "    if (" + od.getLowerName() + " == null) return defaultValue;\n";
                s += "    " + lp.getObjectDef().getName() + " " + lp.getName() + " = " + od.getLowerName() + ".get" + lp.getUpperName()
                        + "();\n";
                s += "    return \"<html>Value is \"+" + lp.getName() + ";\n";
                s += "}\n";
                lp.setTableCode(s);

            }
        });
        cmd.setText("Generate Code");
        cmd.setFocusable(true);
        cmd.setToolTipText("create default code for OATable column");
        OAButton.setup(cmd);
        tb.add(cmd);
        panel.add(tb, BorderLayout.NORTH);

        return panel;
    }

    /**
     * Permissions tab: a General subtab with visible, enabled and confirmation settings, and a
     * Dependent Properties subtab with FROM and TO panels side by side.
     */
    JPanel createPermissionTabPanel() {
        JTabbedPane tab = new JTabbedPane(SwingConstants.BOTTOM);
        new TabbedPaneController(hubLink, tab);
        tab.setFocusable(true);

        tab.addTab("General", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(createGeneralPermissionPanel()));

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        gc.insets = new Insets(3, 3, 3, 3);
        gc.anchor = gc.WEST;
        gc.fill = gc.BOTH;
        gc.weighty = gc.weightx = 1;
        gc.gridwidth = 1;

        // The FROM panel edits the to LinkProperty's dependent paths, with trees rooted at the
        // from ObjectDef; the TO panel below swaps the hubs.
        JPanel p = createPermissionPanel(hubToLinkProperty, hubFromLinkProperty);
        p.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), "FROM", TitledBorder.CENTER, TitledBorder.TOP));
        panel.add(p, gc);

        // This controller retitles the FROM border from the active Link, giving Dept.emps for from
        // ObjectDef Dept and to name emps. It falls back to From when either side is missing.
        new OAJfcController(hubToLinkProperty, null, null, p, HubChangeListener.Type.AoNotNull, false, false) {
            @Override
            public void update(JComponent comp, Object obj, boolean bIncudeToolTip) {
                Link link = (Link) hubLink.getAO();
                String s = "From ";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
                    if (lpF != null && lpT != null) {
                        s = lpF.getObjectDef().getName() + "." + lpT.getName();
                    }
                }
                comp.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), s, TitledBorder.CENTER, TitledBorder.TOP));
            };
        };

        p = createPermissionPanel(hubFromLinkProperty, hubToLinkProperty);
        p.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), "TO", TitledBorder.CENTER, TitledBorder.TOP));
        panel.add(p, gc);

        // Same retitling for the TO panel, giving for example Emp.dept, with To as the fallback.
        new OAJfcController(hubFromLinkProperty, null, null, p, HubChangeListener.Type.AoNotNull, false, false) {
            @Override
            public void update(JComponent comp, Object obj, boolean bIncudeToolTip) {
                Link link = (Link) hubLink.getAO();
                String s = "To ";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
                    if (lpF != null && lpT != null) {
                        s = lpT.getObjectDef().getName() + "." + lpF.getName();
                    }
                }
                comp.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), s, TitledBorder.CENTER, TitledBorder.TOP));
            };
        };

        tab.addTab("Dependent Properties", Resource.getJarIcon("propertyIcon.gif"), new JScrollPane(panel));

        JPanel pan = new JPanel(new BorderLayout(0, 0));
        pan.add(tab);
        return pan;
    }

    /**
     * Builds the Object and Context dependent-path lists for one side. The second parameter
     * shadows the field of the same name, so here it means whichever hub the caller passed; its
     * ObjectDef roots the Object tree.
     */
    JPanel createPermissionPanel(Hub<LinkProperty> hubLinkProperty, Hub<LinkProperty> hubFromLinkProperty) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();
        gc.insets = new Insets(3, 3, 3, 3);
        gc.anchor = gc.WEST;
        gc.fill = gc.BOTH;
        gc.weighty = gc.weightx = 1;
        gc.gridwidth = 1;

        // View dependent paths of the first hub's LinkProperty, picked from the second hub's
        // ObjectDef.
        Hub<PropertyPath> hubDependentPropertyPath = hubLinkProperty.getDetailHub("ViewDependentPropertyPaths");
        Hub<ObjectDef> hubObjectDef = hubFromLinkProperty.getDetailHub("ObjectDef");

        JPanel p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDef);
        p.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), "Object", TitledBorder.CENTER, TitledBorder.TOP));
        panel.add(p, gc);

        // Context paths are picked from the model's context ObjectDef, reached from that same
        // ObjectDef.
        hubDependentPropertyPath = hubLinkProperty.getDetailHub("ContextDependentPropertyPaths");
        hubObjectDef = hubObjectDef.getDetailHub(OAString.cpp(new String[] { "Model", "ContextObjectDef" }));
        p = createDependentPropertiesPanel(hubDependentPropertyPath, hubObjectDef);
        p.setBorder(new TitledBorder(new EmptyBorder(1, 1, 1, 1), "Context", TitledBorder.CENTER, TitledBorder.TOP));
        panel.add(p, gc);

        return panel;
    }

    /**
     * List of dependent property paths, with a toolbar at the bottom. It holds a popup button that
     * hands the selected path to onEdit, an Add button that opens a path dialog, and a remove
     * button. Paths ending in a calculated property are drawn with that property's name in
     * italics.
     */
    JPanel createDependentPropertiesPanel(final Hub<PropertyPath> hubDependentPropertyPath, Hub<ObjectDef> hub) {
        JToolBar tb = new JToolBar(SwingConstants.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);

        // Does nothing when no path is selected in the list.
        OAButton ocmd = new OAButton(hubDependentPropertyPath, Resource.getJarIcon("popup16.png")) {
            @Override
            public void afterActionPerformed() {
                PropertyPath pp = (PropertyPath) getHub().getAO();
                if (pp == null) return;
                LinkPanel.this.onEdit(pp);
            }
        };
        OAButton.setup(ocmd);
        tb.add(ocmd);

        OAButton cmd = new OAButton(hubDependentPropertyPath, OACommand.ADD_MANUAL);
        cmd.setText("Add ...");
        cmd.setToolTipText("Add new properties to list");
        cmd.setup();
        cmd.addActionListener(new ActionListener() {
            private OAPropertyPathDialog dlgPropertyPath;
            @Override
            public void actionPerformed(ActionEvent e) {
                // The dialog and its config are built on the first click and kept in this
                // listener. Each Add button therefore has its own dialog, reused afterwards.
                if (dlgPropertyPath == null) {
                    OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
                    config.setShowAll(false);
                    config.setShowProps(true);
                    config.setShowCalc(true);
                    config.setShowMethods(false);
                    config.setShowMany(true);
                    config.setShowOne(true);
                    config.setAllowSelectLink(true);
                    config.setRecursive(true);
                    config.setShowFilters(false);
                    config.setAllowDups(false);
                
                    dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(LinkPanel.this), "", hubDependentPropertyPath, hub, config);
                }
                dlgPropertyPath.setVisible(true);
            }
        });
        
        tb.add(cmd);
        cmd=new OAButton(hubDependentPropertyPath, OACommand.REMOVE);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);
        
        JPanel panel = new JPanel(new BorderLayout(0, 0));
        panel.setBorder(ViewUtil.getPanelBorder());
        panel.add(tb, BorderLayout.SOUTH);

        OAList lst = new OAList(hubDependentPropertyPath, "Description", 2, 16) {
            @Override
            public Component getRenderer(Component renderer, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                renderer = super.getRenderer(renderer, list, value, index, isSelected, cellHasFocus);
                if (renderer instanceof JLabel && getHub() != null) {
                    PropertyPath pp = (PropertyPath) getHub().getAt(index);
                    if (pp != null) {
                        AbstractProperty ap = pp.getProperty();
                        if (ap instanceof CalcProperty) {
                            // calculated properties are shown with their name in italics
                            CalcProperty cp = (CalcProperty) ap;
                            String s = pp.getPropertyPath();
                            
                            // Keeps everything up to the last dot and replaces the final part with
                            // the italic name. For Dept.Manager.total the text becomes
                            // Dept.Manager. plus the italic name. With no dot, or a dot only at
                            // index 0, the prefix is empty.
                            int pos = s.lastIndexOf('.');
                            String newValue = "";
                            if (pos > 0) newValue = s.substring(0, pos) + ".";
                            
                            ((JLabel) renderer).setText("<html>" + newValue + "<i>" + cp.getName() + "</i>");
                        }
                    }
                }
                return renderer;
            }
        };
        // Delete is allowed from the list but insert is not; new entries come only through the Add
        // dialog.
        lst.setAllowDelete(true);
        lst.setAllowInsert(false);
        
        JScrollPane sp = new JScrollPane(lst);
        panel.add(sp);
        return panel;
    }

    /*
     * This is an abstract base for link editing panels. The popup buttons in the permission panel hand
     * the selected property path to onEdit.
     */
    // Builds the visible, enabled and confirmation controls for both link directions.
    JPanel createGeneralPermissionPanel() {
        JPanel pan = new JPanel(new GridBagLayout());
        pan.setBorder(ViewUtil.getPanelBorder());
        GridBagConstraints gc = ViewUtil.getGridBagConstraints();

        // The local hubObjectDef shadows the field. Here it is the from side's ObjectDef, the root
        // for the From rows, even though those rows edit the to LinkProperty. The context hub is
        // the model's context ObjectDef, reached from that same side.
        Hub<ObjectDef> hubObjectDef = hubFromLinkProperty.getDetailHub("ObjectDef");
        Hub<ObjectDef> hubContextObjectDef = hubObjectDef.getDetailHub(OAString.cpp(new String[] { "Model", "ContextObjectDef" }));

        ////// From Visible PropertyPath
        lblVisiblePropertyFrom = new JLabel("Visible Property:");
        pan.add(lblVisiblePropertyFrom, gc);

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

        // Visible path for the From rows, stored on the to LinkProperty; update rewrites its
        // label.
        OAPropertyPathComboBox ptcbo = new OAPropertyPathComboBox(this.hubToLinkProperty, "VisiblePropertyPath",
                hubObjectDef, config);
        ptcbo.setColumns(15);
        ptcbo.setMaxColumns(75);
        cboVisiblePropertyFrom = ptcbo;

        OAButton ocmd = new OAButton(this.hubToLinkProperty, Resource.getJarIcon("popup16.png")) {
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

        Box box = new Box(BoxLayout.X_AXIS);
        box.add(ocmd);
        box.add(Box.createHorizontalStrut(7));
        // The compare-value buttons choose whether visibility follows a true or a false value.
        // They are enabled only while VisiblePropertyPath is set.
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
        pan.add(new OAResizePanel(ptcbo, box), gc);

        gc.gridwidth = 1;
        gc.fill = GridBagConstraints.NONE;

        //////// From Enabled
        gc.anchor = GridBagConstraints.WEST;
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

        // Same true/false pair for the enabled path, enabled only while EnabledPropertyPath is
        // set.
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

        // Confirmation text for the to LinkProperty. afterUpdate relabels the caption, giving
        // Dept.Emps Confirm Message for from ObjectDef Dept and to upper name Emps, but only when
        // the to side has Type 0; otherwise the caption is Confirm Message.
        OATextField txt = new OATextField(this.hubToLinkProperty, "confirmationMessage", 20) {
            public void afterUpdate() {
                Link link = hubLink.getAO();
                String s = "Confirm Message";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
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
        txt.setLabel(lbl, true);
        // Editable only while the to side is Type 0 and the from side is not Owned.
        txt.addEnabledCheck(hubToLinkProperty, "Type", 0);
        txt.addEnabledCheck(hubFromLinkProperty, "Owned", false);
        
        // Field insertion for this message draws its fields from the from side's ObjectDef.
        new InsertFieldTextController(txt, hubFromLinkProperty.getDetailHub("ObjectDef"));
        
        txt.setToolTipText("User confirmation message to display to the user before <%=UpperName%> change will be made.");
        OAResizePanel rpan = new OAResizePanel(txt);
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(rpan, gc);
        gc.fill = GridBagConstraints.NONE;
        gc.gridwidth = 1;

        gc.gridwidth = GridBagConstraints.REMAINDER;
        pan.add(new JLabel("  "), gc);
        gc.gridwidth = 1;

        // "to" side visible/enabled settings
        hubObjectDef = hubToLinkProperty.getDetailHub("ObjectDef");

        ////// To Visible PropertyPath
        lblVisiblePropertyTo = new JLabel("Visible Property:");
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

        // Visible path for the To rows, stored on the from LinkProperty.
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

        // Mirror of the first confirmation field. The caption uses the to ObjectDef and the from
        // upper name when the from side is Type 0. The field is editable when the from side is
        // Type 0 and the to side is not Owned.
        txt = new OATextField(this.hubFromLinkProperty, "confirmationMessage", 20) {
            public void afterUpdate() {
                Link link = hubLink.getAO();
                String s = "Confirm Message";
                if (link != null) {
                    LinkProperty lpF = link.getFromLinkProperty();
                    LinkProperty lpT = link.getToLinkProperty();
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
        txt.addEnabledCheck(hubFromLinkProperty, "Type", 0);
        txt.addEnabledCheck(hubToLinkProperty, "Owned", false);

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
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        pan.add(new JLabel(""), gc);

        return pan;
    }

    /**
     * Properties tab: the to LinkProperty's calculated dependent paths in a list, with Add and
     * remove buttons. The Add dialog is built once per panel and rooted at the from ObjectDef.
     */
    public JPanel getPropertiesPanel() {
        JToolBar tb = new JToolBar(JToolBar.HORIZONTAL);
        tb.setFloatable(false);
        tb.setRollover(true);
    
        OAButton cmd = new OAButton(hubCalcDependentPropertyPath, OACommand.ADD_MANUAL);
        cmd.setText("Add ...");
        cmd.setToolTipText("Add new dependent property path to list");
        cmd.setup();
        cmd.addActionListener(new ActionListener() {
        	private OAPropertyPathDialog dlgPropertyPath;
			@Override
			public void actionPerformed(ActionEvent e) {
        		if (dlgPropertyPath == null) {
        			OAPropertyPathTreeConfig config = new OAPropertyPathTreeConfig();
	        		config.setShowAll(false);
	        		config.setShowProps(true);
	        		config.setShowCalc(true);
	        		config.setShowMethods(false);
	        		config.setShowMany(true);
	        		config.setShowOne(true);
	        		config.setAllowSelectLink(true);
	        		config.setRecursive(true);
	        		config.setShowFilters(false);
	        		config.setAllowDups(false);
	        		dlgPropertyPath = new OAPropertyPathDialog(SwingUtilities.getWindowAncestor(LinkPanel.this), "", hubCalcDependentPropertyPath, hubObjectDefFrom, config);
        		}
        		dlgPropertyPath.setVisible(true);
			}
		});
        tb.add(cmd);
    
        cmd = new OAButton(hubCalcDependentPropertyPath, OACommand.REMOVE);
        cmd.setText("");
        cmd.setup();
        tb.add(cmd);

        JPanel p = new JPanel(new BorderLayout(0, 0));
        p.setBorder(ViewUtil.getPanelBorder());
        p.add(tb, BorderLayout.SOUTH);
        
        OAList lst = new OAList(hubCalcDependentPropertyPath, "Description", 2, 16) {
        	// shows paths that end in a calculated property with that property's name in italics
        	@Override
        	public java.awt.Component getRenderer(java.awt.Component renderer, JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        		final java.awt.Component comp = super.getRenderer(renderer, list, value, index, isSelected, cellHasFocus);
        		if (comp instanceof JLabel) {
        			if (getHub() != null) {
        				PropertyPath pp = (PropertyPath) getHub().getAt(index);
        				if (pp != null) {
        					AbstractProperty ap = pp.getProperty();
        					if (ap instanceof CalcProperty) {
        						CalcProperty cp = (CalcProperty) ap;
        						String s = pp.getPropertyPath();
            					int pos = s.lastIndexOf('.');
            					String newValue = "";
            					if (pos > 0) {
            						newValue = s.substring(0, pos) + ".";
            					}
            					((JLabel)comp).setText("<html>" + newValue + "<i>" + cp.getName() + "</i>");
        					}
        				}
        			}
        		}
        		return comp;
        	}
        };
        // Delete is allowed from the list but insert is not; entries are added only through the
        // Add dialog.
        lst.setAllowDelete(true);
        lst.setAllowInsert(false);
        JScrollPane sp = new JScrollPane(lst);
        p.add(sp);
        
        return p;
    }

	
    /**
     * Called by the popup buttons with the path to edit. Several callers pass the result of a
     * getter such as getSortPropertyPath without a null check, so an implementation must accept
     * null.
     */
    public abstract void onEdit(PropertyPath pp);

}
