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

/**
 * Panel for editing links between objects. Sets up the hubs that feed the link's from and to
 * sides, wires their listeners, and holds the controls for both sides.
 */
public abstract class LinkPanel extends JPanel {
    Hub<Link> hubLink;
    Hub<Model> hubModel;
    Hub<ObjectDef> hubObjectDef;
    Hub<LinkProperty> hubFromLinkProperty;
    Hub<LinkProperty> hubToLinkProperty;

    Hub hubObjectDefFrom, hubObjectDefTo;
    Hub hubFromLinkType;
    Hub hubToLinkType;
    Hub hubFromSeqPropertiesAll;
    Hub hubToSeqPropertiesAll;

    Hub hubFromSeqProperties;
    Hub hubToSeqProperties;

    Hub hubFromLinkFKey;
    Hub hubToLinkFKey;

    private Hub hubCalcDependentPropertyPath;

    JTabbedPane tabFromCode;
    JTabbedPane tabToCode;

    boolean bSetupDone;

    private OACheckBox chkRecursive;
    private OACheckBox chkUseDataSource;
    private OACheckBox chkSearchOnly;
    private OATextArea txtaDescription;
    private OAHTMLTextPane htmlTextPane;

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
    private OATextArea txtaFromCode;
    private OATextArea txtaFromCallbackCode;
    private OATextArea txtaToCode;
    private OATextArea txtaToCallbackCode;
    JLabel lblLinkDataSourceName;
    OATextField txtLinkDataSourceName;


    public LinkPanel(Hub hubLink) {
        super();
        this.hubLink = hubLink;
        this.hubModel = hubLink.getDetailHub("Model");
        this.hubObjectDef = hubModel.getDetailHub("ObjectDefs");

        // These detail hubs follow the active link, so the from and to controls always show the
        // sides of the current link.
        this.hubFromLinkProperty = hubLink.getDetailHub("FromLinkProperty");
        this.hubToLinkProperty = hubLink.getDetailHub("ToLinkProperty");

        this.hubFromLinkFKey = hubFromLinkProperty.getDetailHub("linkFKeys");
        this.hubToLinkFKey = hubToLinkProperty.getDetailHub("linkFKeys");

        // The hubs must exist before the tabbed pane is built, because its controls are bound to
        // them.
        setupHubs();

        setLayout(new BorderLayout());
        add(getTabbedPane());

        // The flag is set only after the hubs and tabs exist, and update() is called once here so
        // the panel matches the link that is already active.
        this.bSetupDone = true;
        update();
    }

    protected void setupHubs() {
        hubFromLinkType = new Hub(String.class);
        hubFromLinkType.addElement("ONE");
        hubFromLinkType.addElement("MANY");
        // The position in this list is what gets stored in the link property's Type, so ONE maps
        // to 0 and MANY to 1; reordering these entries changes the meaning of saved values.
        hubFromLinkType.setLinkHubOnPos(hubFromLinkProperty, "Type");

        // The to side shares the same ONE/MANY list, so both sides always use the same
        // position-to-type mapping while keeping their own link to Type.
        hubToLinkType = hubFromLinkType.createSharedHub();
        hubToLinkType.setLinkHubOnPos(hubToLinkProperty, "Type");

        hubObjectDefFrom = hubFromLinkProperty.getDetailHub("objectDef");
        hubObjectDefTo = hubToLinkProperty.getDetailHub("objectDef");

        hubFromSeqPropertiesAll = hubFromLinkProperty.getDetailHub("ObjectDef.properties");
        hubFromSeqProperties = new Hub(Property.class);

        HubFilter hf = new HubFilter(hubFromSeqPropertiesAll, hubFromSeqProperties) {
            @Override
            public boolean isUsed(Object obj) {
                if (LinkPanel.this == null) {
                    return false;
                }
                Property pd = (Property) obj;
                LinkProperty lp = (LinkProperty) hubFromLinkProperty.getAO();
                if (lp == null) {
                    return false;
                }
                // A property is offered only if the active from link property would accept it as
                // its SeqProperty; with no active link property the list stays empty.
                return lp.isValidPropertyChange("SeqProperty", null, pd);
            }
        };
        // The list is filtered again when AutoSequence changes, since that can change which
        // properties are valid.
        hf.addDependentProperty("AutoSequence");
        hf.initialize();
        // Choosing an entry in the filtered list writes it to seqProperty on the active from link
        // property.
        hubFromSeqProperties.setLinkHub(hubFromLinkProperty, "seqProperty");

        hubToSeqPropertiesAll = hubToLinkProperty.getDetailHub("ObjectDef.properties");
        hubToSeqProperties = new Hub(Property.class);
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
                // This uses the same rule as the from side, checked against the active to link
                // property.
                boolean b = lp.isValidPropertyChange("SeqProperty", null, pd);
                return b;
            }
        };
        hf.addDependentProperty("AutoSequence");
        hf.initialize();
        hubToSeqProperties.setLinkHub(hubToLinkProperty, "seqProperty");

        hubLink.addHubListener(new HubListenerAdapter() {
            public void afterPropertyChange(HubEvent e) {
                String s = e.getPropertyName();
                // A null name and the "changed", "new" and "change" names are skipped, so only
                // edits to real properties call update().
                if (s == null || s.equalsIgnoreCase("changed") || s.equalsIgnoreCase("new") || s.equalsIgnoreCase("change")) {
                    return;
                }
                LinkPanel.this.update();

            }

            @Override
            public void afterChangeActiveObject(HubEvent e) {
                // Switching to another link refreshes the panel for the new active link.
                LinkPanel.this.update();
            }
        });
        // Any property edit on either side of the link also refreshes the panel.
        hubLink.getDetailHub("LinkProperties").addHubListener(new HubListenerAdapter() {
            public void afterPropertyChange(HubEvent e) {
                LinkPanel.this.update();
            }

        });

        hubCalcDependentPropertyPath = hubToLinkProperty.getDetailHub("CalcDependentPropertyPaths");
    }

}
