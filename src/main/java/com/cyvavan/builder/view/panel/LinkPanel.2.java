package com.cyvavan.builder.view.panel;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.view.propertypath.OAPropertyPathComboBox;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OAComboBox;
import com.cyvavan.jfc.OARadioButton;
import com.cyvavan.util.OAString;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Panel with the labels, radio buttons and combo boxes for the two sides of a link.
 * The update method refreshes their text, tooltips and enabled states from the selected Link.
 */
public abstract class LinkPanel extends JPanel {

    Hub<Link> hubLink;
    JTabbedPane tabFromCode;
    JTabbedPane tabToCode;
    boolean bSetupDone;

    JLabel lblOwnedFrom;
    JLabel lblOwnedTo;
    OARadioButton radOwnedFromTrue, radOwnedFromFalse;
    OARadioButton radOwnedToTrue, radOwnedToFalse;

    JLabel lblCreateMethodTo;
    OARadioButton radCreateMethodToTrue, radCreateMethodToFalse;
    JLabel lblCreateMethodFrom;
    OARadioButton radCreateMethodFromTrue, radCreateMethodFromFalse;

    JLabel lblRecursiveTo;
    OARadioButton radRecursiveToTrue, radRecursiveToFalse;
    JLabel lblRecursiveFrom;
    OARadioButton radRecursiveFromTrue, radRecursiveFromFalse;

    JLabel lblImportMatchTo;
    OARadioButton radImportMatchToTrue, radImportMatchToFalse;
    JLabel lblImportMatchFrom;
    OARadioButton radImportMatchFromTrue, radImportMatchFromFalse;

    JLabel lblCascadeSaveTo;
    OARadioButton radCascadeSaveToTrue, radCascadeSaveToFalse;
    JLabel lblCascadeSaveFrom;
    OARadioButton radCascadeSaveFromTrue, radCascadeSaveFromFalse;

    JLabel lblCascadeDeleteTo;
    OARadioButton radCascadeDeleteToTrue, radCascadeDeleteToFalse;
    JLabel lblCascadeDeleteFrom;
    OARadioButton radCascadeDeleteFromTrue, radCascadeDeleteFromFalse;

    JLabel lblAllowDeleteTo;
    OARadioButton radAllowDeleteToTrue, radAllowDeleteToFalse;
    JLabel lblAllowDeleteFrom;
    OARadioButton radAllowDeleteFromTrue, radAllowDeleteFromFalse;

    JLabel lblRequiredTo;
    OARadioButton radRequiredToTrue, radRequiredToFalse;
    JLabel lblRequiredFrom;
    OARadioButton radRequiredFromTrue, radRequiredFromFalse;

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

    /**
     * Refreshes every label, radio pair, combo box and code tab title from the hub's active Link.
     * Each From block is followed by its To block. When no Link is active, the To block reuses the
     * placeholder text and the false enable flag left by the From block, so keep each pair in this
     * order.
     */
    public void update() {
        // Before setup has finished the widgets may not exist yet, so nothing is touched.
        if (!bSetupDone) return;
        Link ld = (Link) hubLink.getAO();
        LinkProperty lpFrom = null;
        LinkProperty lpTo = null;
        if (ld != null) {
            lpFrom = ld.getFromLinkProperty();
            lpTo = ld.getToLinkProperty();
            // A Link missing either side, or a side without an object definition, returns without
            // changing anything, so the widgets keep whatever the previous call showed. This also
            // means lpFrom, lpTo and their object definitions are non-null in every later branch
            // that tests ld != null.
            if (lpFrom == null || lpTo == null) {
                return;
            }
            if (lpFrom.getObjectDef() == null || lpTo.getObjectDef() == null) {
                return;
            }
        }
        String s = "";
        // Starts false so that, with no active Link, every section stays disabled; nothing below
        // sets it true unless a Link is active.
        boolean bEnable = false;

        if (ld != null) {
            // Each side's widgets are enabled only when that LinkProperty reports the matching
            // property name as enabled, such as "SortPropertyPath" here.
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

        // Unlike the other labels, this text is rebuilt from a fixed prefix for each side, so with
        // no Link both labels read "equal property path for :".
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

        // The Owned question crosses sides: the From label asks whether the To side's object
        // definition owns the From property, and the To label asks the reverse. For example, a To
        // object named "Order" and a From property named "items" give "Does Order own ", then the
        // title-cased "items", then "?".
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

        // As with ownership, the getter named here is qualified by the other side's object
        // definition, followed by the title-cased name of this side's property.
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

        // Both object names in this question come from the same side's object definition; only the
        // property after the dot comes from the other side.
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

        // A type of 1 names only a getter in the tab title; any other type names get/set.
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
        // setTitleAt and setEnabledAt need tabs 0, 1 and 2 to already exist in both tab panes, or
        // Swing throws IndexOutOfBoundsException. With no Link these titles are empty and bEnable
        // is still false from the sections above.
        tabFromCode.setTitleAt(0, s);
        tabFromCode.setEnabledAt(0, bEnable);

        if (ld != null) {
            // Uses the raw name rather than the upper name, so an object named "Customer" and a To
            // property named "orders" give "Customer.ordersCallback()".
            s = lpFrom.getObjectDef().getName() + "." + lpTo.getName() + "Callback()";
            bEnable = true;
        }
        else {
            s = "";
        }
        tabFromCode.setTitleAt(1, s);
        tabFromCode.setEnabledAt(1, bEnable);

        // With no Link the title is a single space rather than empty. With a Link, this tab is
        // enabled and titled only when the other side's type is 1; otherwise its title is blanked.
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

        if (ld != null) {
            // Mirrors the From tabs: the getter is qualified by the To side's object definition
            // and named after the From property, with type 1 again meaning get only.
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

        s = "Enabled Property";
        String s2 = "Context Enabled Property";
        // lpTo is null here only when no Link is active, because the early returns above rule out
        // a Link with a missing side; the check is therefore equivalent to ld != null.
        if (lpTo != null) {
            // The From enabled-property labels use the raw To property name, while the
            // visible-property labels below use the upper name.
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

        // The To-side labels mirror the From side: the From property's upper name qualified by the
        // To side's object definition, enabled whenever a Link is active.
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

}
