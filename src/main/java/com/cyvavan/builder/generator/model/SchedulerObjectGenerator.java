/*
 * Emits a scheduler input object class by overriding the hooks of InputObjectGenerator. It adds
 * the model's oa.search import and extra reset lines, constants, fields and accessors. On top of
 * the fixed Initialized, BeginDate, BeginTime, EndDate and EndTime properties, each inherited
 * hubInputProperty entry that has a LinkProperty gets Visible and Enabled booleans, each with a P_
 * constant, a field and a change-firing getter/setter pair. Each link-one also gets an empty
 * callback annotated with those constants. The names are built separately in each hook from
 * getName and getUpperName, so they must be changed together.
 */
package com.cyvavan.builder.generator.model;

import com.cyvavan.builder.generator.code.LinkOneCode;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;

import java.util.Vector;

public class SchedulerObjectGenerator extends InputObjectGenerator {
    private static final long serialVersionUID = 1L;

    public SchedulerObjectGenerator(Model model) {
        super(model);
    }

    /**
     * called to update imports
     */
    @Override
    protected void addImports(Vector imports) {
        super.addImports(imports);
        // Added after the base imports so the generated class can use types from the model's
        // oa.search package.
        imports.addElement(model.getPackageName() + ".model.oa.search.*");

    }

    @Override
    public String getImplements() {
        return null;
    }

    @Override
    protected void addMoreResets() {
        // Reset sets the four date and time values to null and clears the initialized flag; the
        // per-link Visible and Enabled flags are not reset here.
        p("        setBeginDate(null);");
        p("        setBeginTime(null);");
        p("        setEndDate(null);");
        p("        setEndTime(null);");
        p("        setInitialized(false);");
    }

    @Override
    protected void getCustomLinkOneCode(LinkOneCode linkOneCode) {
        // The annotation refers to constants written in addMoreStatics. For example, a link named
        // customer with upper name Customer yields customerCallback, annotated with
        // visibleProperty=P_CustomerVisible and enabledProperty=P_CustomerEnabled, and its body is
        // empty.
        LinkProperty lp = linkOneCode.linkProperty;
        p("    @OAObjCallback(visibleProperty=P_" + lp.getUpperName() + "Visible, enabledProperty=P_" + lp.getUpperName() + "Enabled)");
        p("    public void " + lp.getName() + "Callback(OAObjectCallback callback) {");
        p("    }");
    }

    @Override
    protected void addMoreStatics() {

        // Each constant's value is the property name without the P_ prefix, and the generated
        // setters pass these constants to fireBeforePropertyChange and firePropertyChange.
        p("    public static final String P_Initialized = \"Initialized\";");
        p("    public static final String P_BeginDate = \"BeginDate\";");
        p("    public static final String P_BeginTime = \"BeginTime\";");
        p("    public static final String P_EndDate = \"EndDate\";");
        p("    public static final String P_EndTime = \"EndTime\";");

        // isVisible/isEnabled
        for (InputProperty ip : hubInputProperty) {
            LinkProperty lp = ip.getLinkProperty();
            // Entries without a link property get no visibility flags. addMoreProperties and
            // addMoreMethods skip them the same way, so constants, fields and accessors stay
            // one-to-one.
            if (lp == null) {
                continue;
            }
            p("    public static final String P_" + lp.getUpperName() + "Visible = \"" + lp.getUpperName() + "Visible\";");
            p("    public static final String P_" + lp.getUpperName() + "Enabled = \"" + lp.getUpperName() + "Enabled\";");
        }
    }

    @Override
    protected void addMoreProperties() {
        p("    public boolean initialized;");
        p("    public OADate beginDate;");
        p("    public OATime beginTime;");
        p("    public OADate endDate;");
        p("    public OATime endTime;");

        for (InputProperty ip : hubInputProperty) {
            LinkProperty lp = ip.getLinkProperty();
            if (lp == null) {
                continue;
            }
            // Field names use getName, such as customerVisible, while constants and accessors use
            // getUpperName, such as P_CustomerVisible and getCustomerVisible.
            p("    public boolean " + lp.getName() + "Visible;");
            p("    public boolean " + lp.getName() + "Enabled;");
        }
    }

    @Override
    protected void addMoreMethods() {
        p("");
        // Each generated setter saves the old value, fires the before-change event with the old
        // and new values, assigns the new value, and then fires the change event with the stored
        // value. This order keeps the old value available to the before-change event.
        p("    public boolean getInitialized() {");
        p("        return initialized;");
        p("    }");
        p("    public void setInitialized(boolean newValue) {");
        p("        boolean old = initialized;");
        p("        fireBeforePropertyChange(" + "P_Initialized" + ", old, newValue);");
        p("        this.initialized = newValue;");
        p("        firePropertyChange(" + "P_Initialized" + ", old, this.initialized);");
        p("    }");

        p("    public OADate getBeginDate() {");
        p("        return beginDate;");
        p("    }");
        p("    public void setBeginDate(OADate newValue) {");
        p("        OADate old = beginDate;");
        p("        fireBeforePropertyChange(" + "P_BeginDate" + ", old, newValue);");
        p("        this.beginDate = newValue;");
        p("        firePropertyChange(" + "P_BeginDate" + ", old, this.beginDate);");
        p("    }");

        p("    public OATime getBeginTime() {");
        p("        return beginTime;");
        p("    }");
        p("    public void setBeginTime(OATime newValue) {");
        p("        OATime old = beginTime;");
        p("        fireBeforePropertyChange(" + "P_BeginTime" + ", old, newValue);");
        p("        this.beginTime = newValue;");
        p("        firePropertyChange(" + "P_BeginTime" + ", old, this.beginTime);");
        p("    }");

        p("    public OADate getEndDate() {");
        p("        return endDate;");
        p("    }");
        p("    public void setEndDate(OADate newValue) {");
        p("        OADate old = endDate;");
        p("        fireBeforePropertyChange(" + "P_EndDate" + ", old, newValue);");
        p("        this.endDate = newValue;");
        p("        firePropertyChange(" + "P_EndDate" + ", old, this.endDate);");
        p("    }");

        p("    public OATime getEndTime() {");
        p("        return endTime;");
        p("    }");
        p("    public void setEndTime(OATime newValue) {");
        p("        OATime old = endTime;");
        p("        fireBeforePropertyChange(" + "P_EndTime" + ", old, newValue);");
        p("        this.endTime = newValue;");
        p("        firePropertyChange(" + "P_EndTime" + ", old, this.endTime);");
        p("    }");

        // isVisible/isEnabled
        for (InputProperty ip : hubInputProperty) {
            LinkProperty lp = ip.getLinkProperty();
            if (lp == null) {
                continue;
            }
            // The same getter/setter pattern is written for each link's Visible and Enabled flags,
            // keyed by the P_ constants from addMoreStatics.
            p("    public boolean get" + lp.getUpperName() + "Visible() {");
            p("        return " + lp.getName() + "Visible;");
            p("    }");
            p("    public void set" + lp.getUpperName() + "Visible(boolean newValue) {");
            p("        boolean old = " + lp.getName() + "Visible;");
            p("        fireBeforePropertyChange(P_" + lp.getUpperName() + "Visible, old, newValue);");
            p("        this." + lp.getName() + "Visible = newValue;");
            p("        firePropertyChange(P_" + lp.getUpperName() + "Visible, old, this." + lp.getName() + "Visible);");
            p("    }");
            p("    public boolean get" + lp.getUpperName() + "Enabled() {");
            p("        return " + lp.getName() + "Enabled;");
            p("    }");
            p("    public void set" + lp.getUpperName() + "Enabled(boolean newValue) {");
            p("        boolean old = " + lp.getName() + "Enabled;");
            p("        fireBeforePropertyChange(P_" + lp.getUpperName() + "Enabled, old, newValue);");
            p("        this." + lp.getName() + "Enabled = newValue;");
            p("        firePropertyChange(P_" + lp.getUpperName() + "Enabled, old, this." + lp.getName() + "Enabled);");
            p("    }");
        }
    }

    /**
     * Empty override, so this generator writes nothing for the isDataEntered hook.
     */
    @Override
    protected void createIsDataEntered() {
    }
}
