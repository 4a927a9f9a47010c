/*
 * Generates Java Swing source text from a tree of UIContainer definitions. In generate, a
 * container without a valid property path is a layout node. Its type code picks a create*Panel
 * method, which emits a whole method and calls generate back for each child. A container with a
 * valid path instead emits statements that build one component into the generated local "comp".
 * Lines go through p at the shared indent level. Nested methods are emitted between pushOutput and
 * popOutput with indent reset to zero, so callers restore indent after recursing. A set of
 * declared component variable names is passed down, so repeated types are reassigned rather than
 * redeclared.
 */
package com.cyvavan.builder.generator.jfc;

import com.cyvavan.builder.generator.code.LinkManyCode;
import com.cyvavan.builder.generator.code.LinkOneCode;
import com.cyvavan.builder.generator.code.LinkOneOwnedCode;
import com.cyvavan.builder.generator.code.MethodCode;
import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.ObjectReport;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.PropertyPathLink;
import com.cyvavan.builder.model.UIContainer;
import com.cyvavan.util.OAString;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

public class JfcUIContainerGenerator {
    /**
     * Current nesting level used by p(String). The create*Panel methods set it to 0 for a method
     * header and 1 for its body. They reassign it after each recursive generate call, because a
     * nested method leaves it at 0.
     */
    protected int indent;
    protected int indentAmount = 4;
    protected String packageName;
    
    ArrayList<PropertyCode> alPropertyJfcCode;
    ArrayList<PropertyCode> alCalcJfcCode;
    ArrayList<PropertyCode> alMethodJfcCode;

    ArrayList<LinkOneCode> alLinkOne;
    ArrayList<LinkOneOwnedCode> alLinkOneOwned;
    ArrayList<LinkManyCode> alLinkMany;
    /**
     * Number of pushOutput calls not yet matched by popOutput. generate increments it before
     * emitting a nested panel method and decrements it afterward.
     */
    private int cntPushLevels;

    /**
     * Container treated like a tabbed-pane parent when borders are chosen: a labeled column, flow
     * or border panel directly under it gets no titled border.
     */
    UIContainer wizardContainer;
    /**
     * Largest fillPercent seen among the property and calculated-property components built by
     * generate.
     */
    private int maxFillPercent;
    
    /**
     * With this constructor the wizard container stays null, so the wizard comparisons in the
     * border logic can only match a null parent.
     */
    public JfcUIContainerGenerator() {
    }
    public JfcUIContainerGenerator(UIContainer wizardContainer) {
        this.wizardContainer = wizardContainer;
    }

    /**
     * Writes one generated line at the current indent level.
     */
    protected void p(String line) {
        p(line, indent);
    }
    /**
     * Every generated line reaches this overload, with a level as the second argument: 0, 1, or
     * deeper inside emitted blocks.
     */
    protected void p(String line, int indentSpaces) {
    }
    protected void pushOutput() {
    }
    protected void popOutput() {
    }

    /**
     * Top-level entry: starts with an empty set of declared names, no GridBagLayout and no label.
     * Returns the generated method name, or null when uic has a valid property path or an unmapped
     * type code.
     */
    public String generate(UIContainer uic) {
        HashSet<String> hsComponentType = new HashSet();  // component type abbrevs already created
        return generate(uic, false, hsComponentType, false);
    }
    
    // returns a method name if created, else null
    protected String generate(final UIContainer uic, boolean bUsesGridbagLayout, HashSet<String> hsComponentType, boolean bUseLabel) {
        // type is consulted only when the path is missing or invalid; a property-bound container
        // takes its form from the path's end property instead.
        int type = uic.getType();

        
        PropertyPath pp = uic.getPropertyPath();
        // A null or invalid path makes uic a layout container. It is emitted as its own method in
        // a pushed output level, rather than inline in the caller's method body.
        if (pp == null || !pp.isValid()) {
            String methodName = null;
            pushOutput();
            cntPushLevels++;
            // The nested method starts at level zero. The create*Panel method raises indent for
            // its body and leaves it at 0 on return, which is why every caller resets indent
            // afterward.
            indent = 0;
            
            // The type codes are mapped as follows: 0 and 1 are columns, 2 to 4 are flow, 5 to 8
            // are tab placements, 9 to 15 are border variants, and 16 to 19 are split panes. Any
            // other value produces no method, and null is returned.
            switch (type) {
            case 0:
            case 1:
                methodName = createColumnPanel(uic);
                break;
            case 2:
            case 3:
            case 4:
                methodName = createFlowPanel(uic);
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                methodName = createTabbedPane(uic);
                break;
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                methodName = createBorderPanel(uic);
                break;
            case 16:
            case 17:
            case 18:
            case 19:
                methodName = createSplitPanel(uic);
                break;
            }

            // popOutput balances the pushOutput above on every path through the switch, including
            // unmapped types, which return null.
            popOutput();
            cntPushLevels--;
            return methodName;
        }

        // The class of the end property selects which of the five branches below emits code; any
        // other kind emits nothing, and the method returns null.
        final AbstractProperty ap = pp.getEndProperty();
       
        // prefix turns each path link into a chained accessor of the generated class. For links
        // with upper names A and B it becomes "getAJfc().getBJfc().". It stays empty for a direct
        // property, so create calls remain unqualified.
        String prefix = "";
        for (PropertyPathLink ppl : pp.getPropertyPathLinks()) {
            LinkProperty lp = ppl.getLinkProperty();
            
            if (prefix.length() > 0) prefix += ".";
            prefix += "get" + lp.getUpperName() + "Jfc()";
        }
        if (prefix.length() > 0) {
            prefix += ".";
        }

        int x;
        if (ap instanceof Property) {
            Property prop = (Property) ap;
            JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(prop);
            PropertyCode jc = jfcPropertyGenerator.getJfcCode();
            // A container-level fillPercent overrides the generator's value and zeroes
            // expandPercentage. The component is then placed by weight and wrapped only when
            // command buttons require it.
            if (uic.getFillPercent() > 0) {
                jc.fillPercent = uic.getFillPercent();
                jc.expandPercentage = 0;
            }

            // The prefix is written into jc itself, so every later use of createComponentMethod on
            // this object includes it.
            jc.createComponentMethod = prefix + jc.createComponentMethod;
            // The first component with a given abbreviation in a scope is declared with its type,
            // and later ones reuse that local, because Java rejects a duplicate local in the same
            // block. For example, two components sharing one abbreviation give one declaration and
            // one plain assignment.
            if (!hsComponentType.contains(jc.componentTypeAbbrev)) {
                p(jc.componentType + " " + jc.componentTypeAbbrev + " = " + jc.createComponentMethod + ";");
                hsComponentType.add(jc.componentTypeAbbrev);
            }
            else {
                p(jc.componentTypeAbbrev + " = " + jc.createComponentMethod + ";");
            }
            // The component is bound to the generated "lbl" local that the caller emitted just
            // before this call.
            if (bUseLabel) {
                p(jc.componentTypeAbbrev+".setLabel(lbl);");
            }

            // View-only comes from the container flag first. Otherwise the generated code checks,
            // at runtime, the model of the first path link, or its own model when the path has no
            // links.
            if (uic.getViewOnly()) {
                p(jc.componentTypeAbbrev+".getController().setViewOnly(true);");
            }
            else if (pp.getLinkCount() > 0) { 
                LinkProperty lp = pp.getPropertyPathLinks().getAt(0).getLinkProperty(); 
                // viewOnly if the first link's model is viewOnly
                p("if (getModel().get"+lp.getUpperName()+"Model().getViewOnly()) " +
                    jc.componentTypeAbbrev+".getController().setViewOnly(true);");
            }
            else {
                // for panel components the viewOnly line is generated as a comment
                String s = "";
                // indexOf returning 0 is the starts-with test for "pan".
                if (jc.componentTypeAbbrev.indexOf("pan") == 0) s = "// ";
                p(s+"if (getModel().getViewOnly()) " +
                    jc.componentTypeAbbrev+".getController().setViewOnly(true);");
            }
            
            // collect command buttons attached to this property
            String cmd = null;
            // Command methods of the same object def whose attach path ends at this exact property
            // object (compared with ==) supply button create calls to place beside the component.
            for (com.cyvavan.builder.model.Method method : prop.getObjectDef().getMethods()) {
                MethodCode mc = new MethodCode(method);
                if (!method.getIsCommand()) continue;
                if (method.getAttachToPropertyPath() != null && method.getAttachToPropertyPath().getEndProperty() == jc.property) {
                    cmd = OAString.concat(cmd, mc.getPropertyCode().createComponentMethod, ", ");
                }
            }
            // The joined calls become a trailing argument text. No calls give "", a single call c1
            // gives ", c1", and text containing a comma, such as "c1, c2", gives ", new
            // JComponent[] {c1, c2}".
            if (cmd == null) cmd = "";
            else if (cmd.indexOf(",") > 0) {
                cmd = ", new JComponent[] {"+cmd + "}";
            }
            else cmd = ", " + cmd; 
            
            // The component takes the rest of the GridBag row; gridwidth goes back to 1 at the end
            // of this branch.
            if (bUsesGridbagLayout) p("gc.gridwidth = gc.REMAINDER;");

            // Components with a fill percentage get proportional GridBag weights. The others keep
            // zero weight and are wrapped only when they expand or carry buttons.
            if (jc.fillPercent > 0) {
                maxFillPercent = Math.max(maxFillPercent, jc.fillPercent);
                if (bUsesGridbagLayout) {
                    // Locale.ROOT keeps a dot as the decimal separator in the emitted float
                    // literal: fillPercent 75 gives "gc.weightx = 0.75f;". With fillBoth, weighty
                    // matches it and the fill is BOTH; otherwise the fill is HORIZONTAL.
                    p("gc.weightx = "+String.format(Locale.ROOT, "%.2ff",(jc.fillPercent/100f)) + ";");
                    if (jc.fillBoth) {
                        p("gc.weighty = "+String.format(Locale.ROOT, "%.2ff",(jc.fillPercent/100f)) + ";");
                        p("gc.fill = gc.BOTH;");
                    }
                    else {
                        p("gc.fill = gc.HORIZONTAL;");
                    }
                }
                

                // A resize wrapper is emitted when the component expands or has buttons. x is its
                // percentage argument and falls back to 100 when only buttons trigger the wrapper;
                // fillBoth appends ", true".
                if (jc.expandPercentage > 0 || cmd.length() > 0) {
                    x = jc.expandPercentage;
                    if (x == 0) x = 100;
                    if (jc.needsScrollPane) {
                        String s1 = "";
                        if (jc.fillBoth) s1 = ", true";
                        // With buttons, the wrapper call gets a leading null argument.
                        // Abbreviation a, one button c1 and expandPercentage 0 emit "comp = new
                        // OAResizePanel(null, new JScrollPane(a), c1, 100);".
                        String sx = OAString.isNotEmpty(cmd) ? "null, " : "";
                        p("comp = new OAResizePanel(" + sx + "new JScrollPane("+jc.componentTypeAbbrev+")"+cmd+", "+x+s1+");");
                        // The flag is cleared once the scroll pane is emitted, so jc records that
                        // the component is already wrapped.
                        jc.needsScrollPane = false;
                    }
                    else {
                        String s1 = "";
                        if (jc.fillBoth) s1 = ", true";
                        String sx = (OAString.isNotEmpty(cmd)) ? "null, " : "";
                        p("comp = new OAResizePanel("+sx+jc.componentTypeAbbrev+cmd+", "+x+s1+");");
                    }
                }
                else {
                    if (jc.needsScrollPane) {
                        p("comp = new JScrollPane("+jc.componentTypeAbbrev+");");
                        jc.needsScrollPane = false;
                    }
                    else {
                        p("comp = "+jc.componentTypeAbbrev+";");
                    }
                }
                // The constraints changed for this component are reset after the add, so the next
                // component starts with no fill and zero weights.
                if (bUsesGridbagLayout) {
                    p("panel.add(comp, gc);");
                    p("gc.fill = gc.NONE;");
                    p("gc.weightx = 0.0f;");
                    if (jc.fillBoth) p("gc.weighty = 0.0f;");
                }
            }
            else {
                // Without a fill percentage no weights are emitted, but a component that expands
                // or has buttons still gets a HORIZONTAL or BOTH fill while it is added.
                if (jc.expandPercentage > 0 || cmd.length() > 0) {
                    x = jc.expandPercentage;
                    if (x == 0) x = 100;
                    if (bUsesGridbagLayout) {
                        if (jc.fillBoth) {
                            p("gc.fill = gc.BOTH;");
                        }
                        else {
                            p("gc.fill = gc.HORIZONTAL;");
                        }
                    }

                    if (jc.needsScrollPane) {
                        String s1 = "";
                        if (jc.fillBoth) s1 = ", true";
                        String sx = OAString.isNotEmpty(cmd) ? "null, " : "";
                        p("comp = new OAResizePanel(" + sx + "new JScrollPane("+jc.componentTypeAbbrev+")"+cmd+", "+x+s1+");");
                        jc.needsScrollPane = false;
                    }
                    else {
                        String s1 = "";
                        if (jc.fillBoth) s1 = ", true";
                        // In this case the leading null argument needs both fillBoth and buttons.
                        String sx = (jc.fillBoth && OAString.isNotEmpty(cmd)) ? "null, " : "";
                        p("comp = new OAResizePanel("+sx+jc.componentTypeAbbrev+cmd+", "+x+s1+");");
                    }
                    if (bUsesGridbagLayout) {
                        p("panel.add(comp, gc);");
                        p("gc.fill = gc.NONE;");
                    }
                }
                else {
                    if (jc.needsScrollPane) {
                        p("comp = new JScrollPane("+jc.componentTypeAbbrev+");");
                        jc.needsScrollPane = false;
                    }
                    else {
                        p("comp = "+jc.componentTypeAbbrev+";");
                    }
                    if (bUsesGridbagLayout) {
                      p("panel.add(comp, gc);");
                    }
                }
            }
            // Restores the single-cell width that was set to REMAINDER at the start of this
            // branch.
            if (bUsesGridbagLayout) p("gc.gridwidth = 1;");
        }
        else if (ap instanceof CalcProperty) {
            // Calculated properties follow the same placement rules as plain properties, except
            // that no view-only line is emitted for them.
            CalcProperty calc = (CalcProperty) ap;
            JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(calc);
            PropertyCode jc = jfcPropertyGenerator.getJfcCode();
            
            jc.createComponentMethod = prefix + jc.createComponentMethod;
            
            if (uic.getFillPercent() > 0) {
                jc.fillPercent = uic.getFillPercent();
                jc.expandPercentage = 0;
            }
            if (!hsComponentType.contains(jc.componentTypeAbbrev)) {
                p(jc.componentType + " " + jc.componentTypeAbbrev + " = " + jc.createComponentMethod + ";");
                hsComponentType.add(jc.componentTypeAbbrev);
            }
            else {
                p(jc.componentTypeAbbrev + " = " + jc.createComponentMethod + ";");
            }

            if (bUseLabel) {
                p(jc.componentTypeAbbrev+".setLabel(lbl);");
            }
            if (bUsesGridbagLayout) p("gc.gridwidth = gc.REMAINDER;");

            String cmd = null;
            for (com.cyvavan.builder.model.Method method : calc.getObjectDef().getMethods()) {
                MethodCode mc = new MethodCode(method);
                if (!method.getIsCommand()) continue;
                if (method.getAttachToPropertyPath() != null && method.getAttachToPropertyPath().getEndProperty() == jc.property) {
                    cmd = OAString.concat(cmd, mc.getPropertyCode().createComponentMethod, ", ");
                }
            }
            if (cmd == null) cmd = "";
            else if (cmd.indexOf(",") > 0) {
                cmd = ", new JComponent[] {"+cmd + "}";
            }
            else cmd = ", " + cmd; 
            
            if (jc.fillPercent > 0) {
                maxFillPercent = Math.max(maxFillPercent, jc.fillPercent);
                if (bUsesGridbagLayout) {
                    p("gc.weightx = "+String.format(Locale.ROOT, "%.2ff",(jc.fillPercent/100f)) + ";");
                    if (jc.fillBoth) {
                        p("gc.weighty = "+String.format(Locale.ROOT, "%.2ff",(jc.fillPercent/100f)) + ";");
                        p("gc.fill = gc.BOTH;");
                    }
                    else {
                        p("gc.fill = gc.HORIZONTAL;");
                    }
                }

                if (jc.expandPercentage > 0 || cmd.length() > 0) {
                    x = jc.expandPercentage;
                    if (x == 0) x = 100;
                    if (jc.needsScrollPane) {
                        String s1 = "";
                        if (jc.fillBoth) s1 = ", true";
                        String sx = (jc.fillBoth && OAString.isNotEmpty(cmd)) ? "null, " : "";
                        p("comp = new OAResizePanel(" + sx + "new JScrollPane("+jc.componentTypeAbbrev+")"+cmd+", "+x+s1+");");
                        jc.needsScrollPane = false;
                    }
                    else {
                        String s1 = "";
                        if (jc.fillBoth) s1 = ", true";
                        String sx = (jc.fillBoth && OAString.isNotEmpty(cmd)) ? "null, " : "";
                        p("comp = new OAResizePanel("+sx+jc.componentTypeAbbrev+cmd+", "+x+s1+");");
                    }
                }
                else {
                    if (jc.needsScrollPane) {
                        p("comp = new JScrollPane("+jc.componentTypeAbbrev+");");
                        jc.needsScrollPane = false;
                    }
                    else {
                        p("comp = "+jc.componentTypeAbbrev+";");
                    }
                }
                if (bUsesGridbagLayout) {
                    p("panel.add(comp, gc);");
                    p("gc.fill = gc.NONE;");
                    p("gc.weightx = 0.0f;");
                    if (jc.fillBoth) p("gc.weighty = 0.0f;");
                }
            }
            else {
                if (jc.expandPercentage > 0 || cmd.length() > 0) {
                    x = jc.expandPercentage;
                    if (x == 0) x = 100;
                    if (bUsesGridbagLayout) {
                        if (jc.fillBoth) {
                            p("gc.fill = gc.BOTH;");
                        }
                        else {
                            p("gc.fill = gc.HORIZONTAL;");
                        }
                    }

                    if (jc.needsScrollPane) {
                        String s1 = "";
                        if (jc.fillBoth) s1 = ", true";
                        String sx = (jc.fillBoth && OAString.isNotEmpty(cmd)) ? "null, " : "";
                        p("comp = new OAResizePanel(" + sx + "new JScrollPane("+jc.componentTypeAbbrev+")"+cmd+", "+x+s1+");");
                        jc.needsScrollPane = false;
                    }
                    else {
                        String s1 = "";
                        if (jc.fillBoth) s1 = ", true";
                        String sx = (jc.fillBoth && OAString.isNotEmpty(cmd)) ? "null, " : "";
                        p("comp = new OAResizePanel("+sx+jc.componentTypeAbbrev+cmd+", "+x+s1+");");
                    }
                    if (bUsesGridbagLayout) {
                        p("panel.add(comp, gc);");
                        p("gc.fill = gc.NONE;");
                    }
                }
                else {
                    if (jc.needsScrollPane) {
                        p("comp = new JScrollPane("+jc.componentTypeAbbrev+");");
                        jc.needsScrollPane = false;
                    }
                    else {
                        p("comp = "+jc.componentTypeAbbrev+";");
                    }
                    if (bUsesGridbagLayout) {
                        p("panel.add(comp, gc);");
                    }
                }
            }
            if (bUsesGridbagLayout) p("gc.gridwidth = 1;");
        }
        else if (ap instanceof com.cyvavan.builder.model.Method) {
            // A method end property becomes a button. A method not marked as a command produces an
            // error text line in the output instead of a create call.
            com.cyvavan.builder.model.Method method = (com.cyvavan.builder.model.Method) ap;
            if (!method.getIsCommand()) {
                p("Error: method \""+method.getName()+"\"in UIContainer, is not flag as a command - there is no component created for it.");
            }
            else {
                // For class name Save and no path links this emits "comp = createSaveButton();".
                p("comp = "+prefix+"create"+method.getClassName()+"Button();");
            }
            if (bUsesGridbagLayout) {
                p("gc.gridwidth = gc.REMAINDER;");
                p("panel.add(comp, gc);");
                p("gc.gridwidth = 1;");
            }
        }
        
        else if (ap instanceof ObjectReport) {
            // Report panels always span the row and take all spare space in both directions; the
            // weights and fill are reset right after the add. The name passes through
            // OAString.mfcu before being embedded in "create...ReportPanel()".
            ObjectReport rpt = (ObjectReport) ap;
            String s = "create"+OAString.mfcu(rpt.getName())+"ReportPanel()";
            p("comp = "+s+";");

            if (bUsesGridbagLayout) {
                p("gc.gridwidth = gc.REMAINDER;");
                p("gc.weightx = 1.0f;");
                p("gc.weighty = 1.0f;");
                p("gc.fill = gc.BOTH;");
                p("panel.add(comp, gc);");
                p("gc.fill = gc.NONE;");
                p("gc.weightx = 0.0f;");
                p("gc.weighty = 0.0f;");
            }
        }
        else if (ap instanceof LinkProperty) {
            // Links split on their type: type 0 is built with LinkOneCode helpers, and every other
            // type with LinkManyCode helpers.
            LinkProperty link = (LinkProperty) ap;
            LinkProperty linkRev = link.getReverseLinkProperty();
            if (link.getType() == 0) {
                // With getGotoAllowEdit set, the generated code makes the link's model editable
                // before the component is built.
                if (uic.getGotoAllowEdit()) {
                    p("getModel().get"+link.getUpperName()+"Model().setViewOnly(false);");
                }
                // Unlike the property branches, commands come from the reverse link's object def
                // and must be attached to this link itself. The joined text takes the same "", ",
                // c1" or JComponent array forms.
                String cmd = null;
                for (com.cyvavan.builder.model.Method method : linkRev.getObjectDef().getMethods()) {
                    MethodCode mc = new MethodCode(method);
                    if (!method.getIsCommand()) continue;
                    if (method.getAttachToPropertyPath() != null && method.getAttachToPropertyPath().getEndProperty() == link) {
                        cmd = OAString.concat(cmd, mc.getPropertyCode().createComponentMethod, ", ");
                    }
                }
                if (cmd == null) cmd = "";
                else if (cmd.indexOf(",") > 0) {
                    cmd = ", new JComponent[] {"+cmd + "}";
                }
                else cmd = ", " + cmd; 

                LinkProperty revLink = LinkPropertyDelegate.getReverseLinkProperty(link);
                // Sub-branches are tried in order: an auto-created edit panel, tabs added straight
                // to the parent tabbed pane, a toolbar-and-edit panel, a component plus button in
                // a resize panel, and a fallback that holds the button in the generated "cmd"
                // local.
                if (link.getAutoCreateNew() && !getUseParentTabs(uic)) {
                    InputProperty ip = new InputProperty(link);
                    LinkOneOwnedCode lg = new LinkOneOwnedCode(ip);
                    // The edit panel comes from a LinkOneOwnedCode built over an InputProperty
                    // that wraps the link.
                    p("comp = "+prefix+lg.jfcMethod+".createEditOnePanel();");
                }
                else if (getUseParentTabs(uic) ) {
                    // add directly to tab control
                    LinkOneCode lg = new LinkOneCode(link); 
                    // The target's Jfc is created in a local named "jfc" plus the object def name,
                    // fed with the link's model from getModel().
                    p("" + link.getObjectDef().getName() + "Jfc jfc"+link.getObjectDef().getName()
                            +" = new "+lg.toObjectDef.getName()+"Jfc(getModel().get"+lg.linkNameUpper+"Model());");
                    // When the reverse link is type 1 with a create method, the reverse model's
                    // createUI flag is saved in b, cleared while the target's tabs are built, and
                    // restored afterward.
                    if (revLink.getType() == 1 && revLink.getCreateMethod()) {
                        p("boolean b = getModel().get"+link.getUpperName()+"Model().get"+revLink.getUpperName()+"Model().getCreateUI();");
                        p("getModel().get"+link.getUpperName()+"Model().get"+revLink.getUpperName()+"Model().setCreateUI(false);");
                    }

                    UIContainer uicx = link.getObjectDef().getDefaultUIContainer();
                    // Targets that will use a tabbed pane add their tabs into this tabbedPane,
                    // through their default container's TabbedPane method or
                    // createEditOnePanel(tabbedPane). Otherwise one tab, titled with the link's
                    // display name, holds the target's panel. No comp is set here, and the GridBag
                    // placement below is skipped for this case.
                    if (ObjectDefDelegate.getWillUseTabbedPane(link.getObjectDef())) {
                        if (uicx != null) {
                            p("jfc"+link.getObjectDef().getName()+".create"+uicx.getMethodName()+"TabbedPane(tabbedPane, false);");
                        }
                        else p("jfc"+link.getObjectDef().getName()+".createEditOnePanel(tabbedPane);");
                    }
                    else {
                        if (uicx != null) p("tabbedPane.addTab(\""+link.getDisplayName()+"\", "+link.getObjectDef().getName()+"Jfc.getTitleIcon(), jfc"+link.getObjectDef().getName()+".create"+uicx.getMethodName()+"Panel(false));");
                        else p("tabbedPane.addTab(\""+link.getDisplayName()+"\", "+link.getObjectDef().getName()+"Jfc.getTitleIcon(), jfc"+link.getObjectDef().getName()+".createEditPanel(false));");
                    }
                    if (revLink.getType() == 1 && revLink.getCreateMethod()) {
                        p("getModel().get"+link.getUpperName()+"Model().get"+revLink.getUpperName()+"Model().setCreateUI(b);");
                    }
                }
                else if (   (uic.getParentContainer() == null || uic.getParentContainer().getContainers().size() == 1)
                    && uic.getContainers().getSize() == 0 && pp.getLinkCount() == 0 && link.getOwned() &&
                    (link.getAutoCreateNew() || link.getCreateNew() && !link.getCreateAdd() )) 
                {
                    // Reached only for an owned link that is the sole child of its parent (or has
                    // no parent), with no children and no path links, that auto-creates or creates
                    // new without add. The generated panel places a one-object toolbar above the
                    // target's edit panel.
                    LinkOneCode lg = new LinkOneCode(link); 
                    p(lg.toObjectDef.getName()+"Jfc jfc = new "+lg.toObjectDef.getName()+"Jfc("+lg.fromObjectDef.getName()+"JfcBase.this.getModel().get"+lg.linkNameUpper+"Model());");
                    p("pan = new JPanel(new BorderLayout());");
                    p("pan.add(jfc.createToolBar(ToolBarOptions.createOneToolBar()), BorderLayout.NORTH);");
                    p("pan.add(jfc.createEditPanel());");
                    p("comp = pan;");
                }
                else if (uic.getParentContainer() != null && uic.getParentContainer().getContainers().size() != 1
                    || uic.getContainers().getSize() != 0) {
                    // Taken when the parent has more than one child or uic has children of its
                    // own. The component and its button call share one OAResizePanel whose last
                    // argument is 75.
                    LinkOneCode lg = new LinkOneCode(link);
                    if (!hsComponentType.contains(lg.componentAbbrev)) {
                        p(lg.componentClassName+" " + lg.componentAbbrev + " = " + prefix+lg.componentCreateMethod+";");
                        hsComponentType.add(lg.componentAbbrev);
                    }
                    else {
                        p(lg.componentAbbrev + " = " + prefix+lg.componentCreateMethod+";");
                    }
                    if (bUseLabel) {
                        // Link components wire the label through
                        // OAJfcControllerFactory.createOnlyAoNotNull on getHub() rather than
                        // through setLabel.
                        p("OAJfcControllerFactory.createOnlyAoNotNull(getHub(), lbl);");
                    }
                    if (uic.getViewOnly()) {
                        p(lg.componentAbbrev+".getController().setViewOnly(true);");
                    }
                    else if (pp.getLinkCount() > 0) { 
                        LinkProperty lp = pp.getPropertyPathLinks().getAt(0).getLinkProperty(); 
                        // viewOnly if the first link's model is viewOnly
                        p("if (getModel().get"+lp.getUpperName()+"Model().getViewOnly()) " +
                            lg.componentAbbrev+".getController().setViewOnly(true);");
                    }
                    else {
                        // for panel components the viewOnly line is generated as a comment
                        String s = "";
                        if (lg.componentAbbrev.indexOf("pan") == 0) s = "// ";
                        p(s+"if (getModel().getViewOnly()) " +
                            lg.componentAbbrev+".getController().setViewOnly(true);");
                    }
                    
                    // The abbreviation "actxt", in any case, gets a search icon as the first
                    // argument plus a tool tip. Other components get a leading null only when
                    // command buttons are present.
                    if (lg.componentAbbrev.equalsIgnoreCase("actxt")) {
                        p("comp = new OAResizePanel(Resource.getJarIcon(\"find16.png\"), " + lg.componentAbbrev+", " + prefix+lg.componentButtonMethod+cmd+", 75);");
                        String tt = link.getObjectDef().getAutoCompleteToolTip();

                        if (OAString.isNotEmpty(tt)) {
                            // Double quotes in the tool tip are backslash-escaped, so the text
                            // stays a valid Java string literal: She said "hi" becomes She said
                            // \"hi\". Without a configured tool tip, the generated code builds one
                            // at runtime from the model's display name.
                            tt = OAString.convert(tt,"\"", "\\\"");
                            p("((OAResizePanel) comp).setToolTipText(\""+tt+"\");");
                        }
                        else {
                            p("((OAResizePanel) comp).setToolTipText(\"Search for \" + getModel().getDisplayName());");
                        }
                    }
                    else {
                        String sx = OAString.isNotEmpty(cmd) ? "null, " : "";
                        p("comp = new OAResizePanel(" + sx + lg.componentAbbrev+", " + prefix+lg.componentButtonMethod+cmd+", 75);");
                    }
                }
                else {
                    // Fallback: the link's button is first assigned to the generated "cmd" JButton
                    // local, before the component is created. The resize panel then refers to that
                    // local, and the label wiring comes last.
                    LinkOneCode lg = new LinkOneCode(link);
    
                    p("cmd = " + prefix+lg.componentButtonMethod + ";");
    
                    if (!hsComponentType.contains(lg.componentAbbrev)) {
                        p(lg.componentClassName+" " + lg.componentAbbrev + " = " + prefix+lg.componentCreateMethod+";");
                        hsComponentType.add(lg.componentAbbrev);
                    }
                    else {
                        p(lg.componentAbbrev + " = " + prefix+lg.componentCreateMethod+";");
                    }
    
                    if (lg.componentAbbrev.equalsIgnoreCase("actxt")) {
                        p("comp = new OAResizePanel(Resource.getJarIcon(\"find16.png\"), " + lg.componentAbbrev+", cmd" + cmd + ", 75);");
                        String tt = link.getObjectDef().getAutoCompleteToolTip();
                        if (OAString.isNotEmpty(tt)) {
                            tt = OAString.convert(tt,"\"", "\\\"");
                            p("((OAResizePanel) comp).setToolTipText(\""+tt+"\");");
                        }
                        else {
                            p("((OAResizePanel) comp).setToolTipText(\"Search for \" + getModel().getDisplayName());");
                        }
                    }
                    else {
                        String sx = OAString.isNotEmpty(cmd) ? "null, " : "";
                        p("comp = new OAResizePanel(" + sx + lg.componentAbbrev+", cmd" + cmd + ", 75);");
                    }
                    if (bUseLabel) {
                        p("OAJfcControllerFactory.createOnlyAoNotNull(getHub(), lbl);");
                    }
                }
                // Links used as a hierarchy register the generated comp under the constant "P_"
                // plus the link's upper name, on the reverse link's object def.
                if (link.getIsUsedAsHierarchy()) {
                    p("addHierarchy("+link.getReverseLinkProperty().getObjectDef().getName()+".P_"+link.getUpperName()+", comp);");
                }

                // One-link components span the row. Fill type 3 adds full weights and a BOTH fill,
                // reset to zero afterward; any other fill type gets a HORIZONTAL fill.
                if (bUsesGridbagLayout && !getUseParentTabs(uic)) {
                    p("gc.gridwidth = gc.REMAINDER;");
                    if (uic.getFillType() == 3) {
                        p("gc.weightx = gc.weighty = 1.0f;");
                        p("gc.fill = gc.BOTH;");
                        p("panel.add(comp, gc);");
                    }
                    else p("gc.fill = gc.HORIZONTAL;");
                    p("panel.add(comp, gc);");
                    p("gc.gridwidth = 1;");
                    if (uic.getFillType() == 3) {
                        p("gc.weightx = gc.weighty = 0f;");
                    }
                    p("gc.fill = gc.NONE;");
                }
            }
            else {
                // For other link types the panel is chosen in order: a pick-from link that uses a
                // left join, then an owned link whose object def differs from its owner def, then
                // all remaining links. An emitted "if (bUseCombinedDetail)" defers some of these
                // choices to runtime.
                LinkManyCode lg = new LinkManyCode(link);
                LinkPropertyDelegate.getReverseLinkProperty(lg.linkProperty);
                LinkProperty lpReq = lg.linkProperty.getPickFromLinkProperty();
                if (lpReq != null && lpReq.getUsesLeftJoin()) {
                    p("comp = "+prefix+lg.jfcMethod+".createLeftJoin"+lpReq.getUpperName()+"Panel();");
                }                
                else if (link.getOwned() && lg.linkProperty.getObjectDef() != lg.linkProperty.getOwnerObjectDef()) {
                    ObjectDef odx = lg.linkProperty.getObjectDef();
                    boolean b = ObjectDefDelegate.doesEditTableHaveAll(odx, lg.linkProperty.getOwnerObjectDef());
                    // When doesEditTableHaveAll is false and the panel type is not 2, the
                    // generated code picks a combined panel if bUseCombinedDetail is true.
                    // Otherwise it picks a tree-table, a table or a combined panel.
                    if (!b && uic.getPanelType() != 2) {
                        p("if (bUseCombinedDetail) {");
                        p("    comp = "+prefix+lg.jfcMethod+".createCombinedPanel(false);");
                        p("}");
                        p("else {");
                        if (lg.linkProperty.getRecursive()) {
                            p("    comp = "+prefix+lg.jfcMethod+".createRecursiveTreeTablePanel();");
                        }
                        else {
                            UIContainer uicx = link.getObjectDef().getSplitPaneUIContainer();
                            if (uicx == null) {
                                p("    comp = "+prefix+lg.jfcMethod+".createTablePanel();");
                            }
                            else {
                                p("    comp = "+prefix+lg.jfcMethod+".createCombinedPanel();");
                            }
                        }
                        p("}");
                    }
                    else {
                        // Recursive links get a tree table. Others get a combined panel only when
                        // the target has a split-pane container and the panel type is not 2, and a
                        // table panel otherwise.
                        if (lg.linkProperty.getRecursive()) {
                            p("comp = "+prefix+lg.jfcMethod+".createRecursiveTreeTablePanel();");
                        }
                        else {
                            UIContainer uicx = link.getObjectDef().getSplitPaneUIContainer();
                            if (uic.getPanelType() != 2 && uicx != null) {
                                p("comp = "+prefix+lg.jfcMethod+".createCombinedPanel();");
                            }
                            else {
                                p("comp = "+prefix+lg.jfcMethod+".createTablePanel();");
                            }
                        }
                    }
                }
                else {
                    // Links with createAdd set and createNew clear get a growing list when the
                    // link is usually one and the target is a lookup, and a read-only table panel
                    // otherwise.
                    if (lg.linkProperty.getCreateAdd() && !lg.linkProperty.getCreateNew()) {
                        if (lg.linkProperty.getUsuallyOne() && lg.linkProperty.getObjectDef().getLookup()) {
                            p("comp = "+prefix+lg.jfcMethod+".createGrowingList();");
                        }
                        else {
                            p("comp = "+prefix+lg.jfcMethod+".createReadOnlyTablePanel();");
                        }
                    }
                    else {
                        ObjectDef odx = lg.linkProperty.getObjectDef();
                        boolean b = ObjectDefDelegate.doesEditTableHaveAll(odx, lg.linkProperty.getOwnerObjectDef());
                        // With doesEditTableHaveAll false and panel type not 2, a split-pane
                        // container forces a combined panel. Without one, bUseCombinedDetail
                        // chooses at runtime, and a recursive link's tree table is wrapped in a
                        // JScrollPane.
                        if (!b && uic.getPanelType() != 2) {
                            UIContainer uicx = link.getObjectDef().getSplitPaneUIContainer();
                            if (uicx != null) {
                                p("comp = "+prefix+lg.jfcMethod+".createCombinedPanel(false);");
                            }
                            else {
                                p("if (bUseCombinedDetail) {");
                                p("    comp = "+prefix+lg.jfcMethod+".createCombinedPanel(false);");
                                p("}");
                                if (lg.linkProperty.getRecursive()) {
                                   p("else comp = new JScrollPane("+prefix+lg.jfcMethod+".createRecursiveTreeTablePanel());");
                                }
                                else {
                                    p("else comp = "+prefix+lg.jfcMethod+".createTablePanel();");
                                }
                            }
                        }
                        else {
                            if (lg.linkProperty.getRecursive()) {
                                p("comp = "+prefix+lg.jfcMethod+".createRecursiveTreeTablePanel();");
                            }
                            else {
                                UIContainer uicx = link.getObjectDef().getSplitPaneUIContainer();
                                if (uic.getPanelType() != 2 && uicx != null) {                            
                                    p("comp = "+prefix+lg.jfcMethod+".createCombinedPanel();");
                                }
                                else {
                                    p("comp = "+prefix+lg.jfcMethod+".createTablePanel();");
                                }
                            }
                        }
                    }
                }
                // The fill type sets how the collection panel grows: 3 in both directions, 2
                // vertically, 1 horizontally. Any other value adds it with the current
                // constraints, and each setting is undone after the add.
                if (bUsesGridbagLayout) {
                    p("gc.gridwidth = gc.REMAINDER;");
                    if (uic.getFillType() == 3) {
                        // For fill type 3 the current insets are saved in the generated "insets"
                        // local. A 15-pixel right inset is used while this panel is added, then
                        // the saved insets are restored.
                        p("insets = gc.insets;");
                        p("gc.insets = new Insets(3, 3, 3, 15);");
                        p("gc.weightx = gc.weighty = 1.0f;");
                        p("gc.fill = gc.BOTH;");
                    }
                    else if (uic.getFillType() == 2) {
                        p("gc.weighty = 1.0f;");
                        p("gc.fill = gc.VERTICAL;");
                    }
                    else if (uic.getFillType() == 1) {
                        p("gc.weightx = 1.0f;");
                        p("gc.fill = gc.HORIZONTAL;");
                    }
                    p("panel.add(comp, gc);");
                    p("gc.gridwidth = 1;");

                    if (uic.getFillType() == 3) {
                        p("gc.insets = insets;");
                        p("gc.weightx = gc.weighty = .0f;");
                        p("gc.fill = gc.NONE;");
                    }
                    else if (uic.getFillType() == 2) {
                        p("gc.weighty = .0f;");
                        p("gc.fill = gc.NONE;");
                    }
                    else if (uic.getFillType() == 1) {
                        p("gc.weightx = .0f;");
                        p("gc.fill = gc.NONE;");
                    }
                }
            }
        }
        return null;
    }
    
    
    
    /**
     * Emits a GridBagLayout method. Each property child becomes an optional label followed by its
     * component, and each nested container becomes a call to its own generated method. Returns the
     * generated method name.
     */
    protected String createColumnPanel(UIContainer uic) {
        String s1;
        String s = "// label="+uic.getLabel()+", type="+UIContainer.hubType.getAt(uic.getType());
        String methodName = "create" + uic.getMethodName() + "Panel";
        // The trailing comment in the emitted header records the container's label and its type
        // name from UIContainer.hubType.
        p("protected JPanel "+methodName+"(boolean bUseCombinedDetail) { " + s);
        indent = 1;
        // The generated method overwrites its parameter with false, so every nested call it emits
        // passes false.
        p("bUseCombinedDetail = false;");
        p("GridBagConstraints gc = new GridBagConstraints();");
        p("gc.insets = new Insets(2, 2, 2, 2);");
        p("gc.anchor = gc.NORTHWEST;");

        p("JLabel lbl;");
        p("JComponent comp;");
        p("JPanel pan;");
        p("JButton cmd;");
        p("JPanel panel = new JPanel(new GridBagLayout());");
        p("Border border;");
        p("Insets insets;");
        p("OAJfcController jfcController;");

        // Seeded with "pan" because the generated method already declares "JPanel pan;", so a
        // component with that abbreviation is only reassigned.
        HashSet<String> hsComponentType = new HashSet(); 
        hsComponentType.add("pan");

        UIContainer parent = uic.getParentContainer();
        boolean b = false;
        
        // Top-level panels, and panels directly inside a tabbed pane or the wizard container, get
        // an empty 5,5,3,3 border. A labeled panel under any other container gets a titled border
        // with 2-pixel padding instead. The two tests never both pass.
        if (parent == null || parent.isTabbedPane() || parent == wizardContainer) {
            p("border = new EmptyBorder(5, 5, 3, 3);");
            b = true;
        }
        if ( !OAString.isEmpty(uic.getLabel())  && 
            (parent != null && !(parent.isTabbedPane() || parent == wizardContainer))       ) {
            p("border = new TitledBorder(\""+uic.getLabel()+"\");");
            p("border = new CompoundBorder(border, new EmptyBorder(2, 2, 2, 2));");
            p("OAJfcControllerFactory.createAoNotNull(getHub(), panel);");
            b = true;
        }
        if (b) {
            p("panel.setBorder(border);");
        }
        
    
        // Type 1 only drops the gridwidth REMAINDER lines this method emits itself; the component
        // lines emitted by generate still set their own row width.
        boolean bMultipleColumns = (uic.getType() == 1); 
        // Cleared when any child, or any child of a nested container, has fill type 3. While it is
        // set, a trailing empty label takes the spare space.
        boolean bNeedsFillLabel = true;
        
        for (UIContainer c : uic.getContainers()) {
            if (c.getPropertyPath() == null) {
                // pane based UIContainer - dont create label
                String mname = generate(c, true, hsComponentType, false);
                
                // Restores the body indent, which the nested method's closing brace left at 0.
                indent = 1;

                // find if children uicontainers contain any fills
                
                boolean bFillX = false;
                boolean bFillY = false;

                // The fill directions merge the nested container's own fill type with those of its
                // direct children. For example, a nested panel with fill 1 holding a child with
                // fill 2 gets BOTH, with weights of 1 in x and y.
                if (c.getFillType() == 3) {
                    bNeedsFillLabel = false;
                    bFillX = bFillY = true;
                }
                else if (c.getFillType() == 1) {
                    bFillX = true;
                }
                else if (c.getFillType() == 2) {
                    bFillY = true;
                }
                
                for (UIContainer cx : c.getContainers()) {
                    if (cx.getFillType() == 3) {
                        bNeedsFillLabel = false;
                        bFillX = bFillY = true;
                    }
                    else if (cx.getFillType() == 1) {
                        bFillX = true;
                    }
                    else if (cx.getFillType() == 2) {
                        bFillY = true;
                    }
                }
                
                // A nested panel without any fill spans the row and stretches only horizontally,
                // with zero weight.
                if (!bFillX && !bFillY) {
                    if (!bMultipleColumns) p("gc.gridwidth = gc.REMAINDER;");
                    p("comp = "+mname+"(bUseCombinedDetail);");
                    p("gc.fill = gc.HORIZONTAL;");
                    p("panel.add(comp, gc);");
                    p("gc.fill = gc.NONE;");
                    if (!bMultipleColumns) p("gc.gridwidth = 1;");
                }
                else {
                    if (bFillX && bFillY) {
                        p("gc.fill = gc.BOTH;");
                    }
                    else if (bFillX) p("gc.fill = gc.HORIZONTAL;");
                    else p("gc.fill = gc.VERTICAL;");
                    if (bFillX) p("gc.weightx = 1.0f;");
                    if (bFillY) p("gc.weighty = 1.0f;");
                    p("comp = "+mname+"(bUseCombinedDetail);");
                    
                    if (!bFillY && c.getPropertyPath() != null) {
                       p("comp = new OAResizePanel(comp, 90);");
                    }
                    // gridwidth is set to 1, then to REMAINDER for a single-column panel before
                    // the add, and reset afterward.
                    p("gc.gridwidth = 1;");
                    if (!bMultipleColumns) p("gc.gridwidth = gc.REMAINDER;");
                    p("panel.add(comp, gc);");
                    p("gc.fill = gc.NONE;");
                    p("gc.weightx = gc.weighty = 0.0f;");
                    if (!bMultipleColumns) p("gc.gridwidth = 1;");
                }
                continue;
            }
            
            // Property children get a label unless they are the panel's only child with fill type
            // 3, or an auto-created type 0 link.
            boolean bUseLabel = true;
            boolean bLabelAbove = c.getLabelAbove();
            if (c.getFillType() == 3) {
                bNeedsFillLabel = false;
                if (uic.getContainers().getSize() == 1) {
                    bUseLabel = false;
                }
            }
            
            boolean bIndented = false;
            LinkOneCode linkOneCode = null;
            PropertyPath pp = c.getPropertyPath();
            AbstractProperty ap = pp.getProperty();
            
            // A type 0 link is emitted inside a createUI guard on the first path link's model, or
            // on the link's own model when the path has no links. indent rises by one for the
            // guarded body.
            if (pp.isValid() && ap instanceof LinkProperty) {
                LinkProperty lp = (LinkProperty) ap;
                if (lp.getType() == 0) {
                    if (pp.getPropertyPathLinks().size() > 0) {
                        p("if (getModel().get"+pp.getPropertyPathLinks().get(0).getLinkProperty().getUpperName()+"Model().getCreateUI()) {");
                    }
                    else {
                        s1 = lp.getUpperName();
                        p("if (getModel().get"+s1+"Model().getCreateUI()) {");
                    }
                    indent++;
                    bIndented = true;
                    
                    linkOneCode = new LinkOneCode(lp);
                    if (lp.getAutoCreateNew()) bUseLabel = false;
                }
                else {
                    // For other link types the label goes above the component unless the link is
                    // usually one.
                    bLabelAbove = !lp.getUsuallyOne();
                }
            }

            boolean bIndented2 = false;
            // Insert code from LinkOneCode is emitted in its own brace block before the label.
            if (linkOneCode != null && linkOneCode.jfcInsertEditPanelCode != null) {
                bIndented2 = true;
                p("{");
                p(linkOneCode.jfcInsertEditPanelCode);
                p("}");
            }

            if (bUseLabel) {
                // A non-blank label gets a colon: "Name" becomes "Name:". A blank or
                // whitespace-only label is emitted unchanged.
                s1 = OAString.notNull(c.getLabel());
                if (!OAString.isEmpty(s1.trim())) s1 += ":";
                p("lbl = new JLabel(\""+s1+"\");");
                if (bLabelAbove && !bMultipleColumns) p("gc.gridwidth = gc.REMAINDER;");
                // The label is added only when there are several children or the label has text.
                // It is anchored WEST, except for a usually-one link, which keeps the NORTHWEST
                // default, and the anchor is restored after the add.
                if (uic.getContainers().getSize() > 1 || !OAString.isEmpty(c.getLabel())) {
                    b = true;
                    if (pp.isValid() && ap instanceof LinkProperty) {
                        LinkProperty lp = (LinkProperty) ap;
                        b = !lp.getUsuallyOne();
                    }
                    if (b) p("gc.anchor = gc.WEST;");
                    p("panel.add(lbl, gc);");
                    if (b) p("gc.anchor = gc.NORTHWEST;");
                }
                if (bLabelAbove && !bMultipleColumns) p("gc.gridwidth = 1;");
            }
        
            // Declarations inside an emitted block are scoped to that block. A copy of the set is
            // therefore passed, so names declared there are not treated as declared later in the
            // method.
            HashSet<String> hs = new HashSet();
            if (!bIndented && !bIndented2) {
                hs = hsComponentType;
            }
            else hs = new HashSet(hsComponentType);
            
            generate(c, true, hs, bUseLabel);

            if (bIndented) {
                indent--;
                p("}");
            }
            // indent returns to 1 whatever level the child's block left it at.
            indent = 1;
        }            

        // The empty label with weights of 1 on its own row absorbs extra space, so the other
        // components keep their preferred sizes at the NORTHWEST anchor.
        if (bNeedsFillLabel) {
            p("// take up remaining space");
            p("lbl = new JLabel(\"\");");
            p("gc.gridwidth = gc.REMAINDER;");
            p("gc.weightx = 1.0f;");
            p("gc.weighty = 1.0f;");
            p("panel.add(lbl, gc);");
            p("gc.gridwidth = 1;");
            p("gc.weightx = gc.weighty = 0.0f;");
        }

        p("return panel;");
        indent = 0;
        p("}");
        return methodName;
    }

    /**
     * Emits a tabbed-pane method. The first tab's content is built immediately; each later tab
     * gets a "loading ..." placeholder whose content is built in a SwingWorker when that tab is
     * selected. Link children that share the parent's tabs add their own tabs.
     */
    protected String createTabbedPane(UIContainer uic) {
        String s1, s;
        s = "// label="+uic.getLabel()+", type="+UIContainer.hubType.getAt(uic.getType());
        String methodName = "create" + OAString.mfcu(uic.getMethodName()) + "TabbedPane";
        // Two overloads are emitted: one creates its own pane by passing null, and the other fills
        // a given pane, which other generated code can call with its own tabbedPane.
        p("protected JTabbedPane "+methodName+"(final boolean bUseCombinedDetail) { " + s);
        p("    return "+methodName+"(null, bUseCombinedDetail);");
        p("}");
        
        p("protected JTabbedPane "+methodName+"(JTabbedPane tabbedPane, final boolean bUseCombinedDetail) { " + s);

        indent = 1;
        // Types 5 to 8 map to the JTabbedPane TOP, BOTTOM, LEFT and RIGHT placement constants.
        switch (uic.getType()) {
            case 5: s = "TOP"; break;
            case 6: s = "BOTTOM"; break;
            case 7: s = "LEFT"; break;
            case 8: s = "RIGHT"; break;
        }
        
        p("if (tabbedPane == null) {");
        p("    tabbedPane = new OATabbedPane(JTabbedPane."+s+");");
        // Only a root tabbed pane is stored in the generated class's tabbedPane field.
        if (uic.getParentContainer() == null) p("    this.tabbedPane = tabbedPane;");
        s = "SCROLL_TAB_LAYOUT";
        p("    tabbedPane.setTabLayoutPolicy(JTabbedPane."+s+");");
        p("    tabbedPane.setFocusable(true);");
        p("    new TabbedPaneController(getHub(), tabbedPane);");
        UIContainer parent = uic.getParentContainer();
        if (parent != null) {
            p("    Border border = new EmptyBorder(5, 5, 3, 3);");
            p("    tabbedPane.setBorder(border);");
        }
        p("}");
        
        p("JComponent comp;");
        p("JPanel pan;");
        p("JScrollPane sp;");
        p("Icon icon;");
        p("JButton cmd;");
        p("OAJfcController jfcController;"); 

        // Seeded with "pan", which the generated method declares just above.
        HashSet<String> hsComponentType = new HashSet(); 
        hsComponentType.add("pan");
        
        
        // loop through containers, to see if icons are required
        boolean bUsesIcons = false;
        for (UIContainer c : uic.getContainers()) {
            if (c.getPropertyPath() == null || !c.getPropertyPath().isValid()) continue;
            AbstractProperty ap = c.getPropertyPath().getEndProperty();
            if (ap instanceof LinkProperty) {
                bUsesIcons = true;
                break;
            }
        }

        bUsesIcons = true;

        
        // Counts the tabs emitted so far: tab 0 is built eagerly and later tabs lazily.
        int tabcnt = 0;
        for (UIContainer c : uic.getContainers()) {
            PropertyPath pp = c.getPropertyPath();
            
            if (pp == null) {
                // pane based UIContainer - dont create label
                String mname = generate(c, false, hsComponentType, false);
                indent = 1;
                
                // The emitted listener ignores every change once comp is set, and any selection
                // that is not this tab.
                if (tabcnt != 0) {
                    // this is used to create the comp in background
                    p("final int tabPos"+tabcnt+" = tabbedPane.getTabCount();");
                    p("tabbedPane.addChangeListener(new ChangeListener() {");
                    p("    volatile JComponent comp;");
                    p("    volatile Exception ex;");
                    p("    @Override");
                    p("    public void stateChanged(ChangeEvent e) {");
                    p("        if (comp != null) return;");
                    p("        final JTabbedPane tp = (JTabbedPane) e.getSource();");
                    p("        if (tp.getSelectedIndex() != tabPos"+tabcnt+") return;");
                    p("        SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {");
                    p("            @Override");
                    p("            protected Void doInBackground() throws Exception {");
                    p("                try {");
                    // Five extra levels nest the tab's build lines inside the emitted try block;
                    // the matching decrement follows the build call.
                    indent += 5;
                }
                p("comp = "+mname+"(bUseCombinedDetail);");

                if (tabcnt != 0) {
                    indent -= 5;
                    if (c.shouldUseScrollPane()) {
                        p("                    JScrollPane sp = new JScrollPane(comp);");
                        p("                    sp.getVerticalScrollBar().setUnitIncrement(50);");
                        p("                    comp = sp;");
                    }
                    p("                }");
                    p("                catch (Exception e) {");
                    p("                    ex = e;");
                    p("                }");
                    p("                return null;");
                    p("            }");
                    p("            @Override");
                    p("            protected void done() {");
                    p("                if (ex != null) {");
                    p("                    LOG.log(Level.WARNING, \"UI exception calling "+mname+"\", ex);");
                    p("                    JOptionPane.showMessageDialog(null, \"Exception while creating UI, message sent to tech support\", \"UI Exception\", JOptionPane.ERROR_MESSAGE);");
                    p("                }");
                    // done() runs on the event thread. It logs any exception and puts either the
                    // built component or an error label at the captured position, replacing the
                    // placeholder.
                    p("                if (comp == null) comp = new JLabel(\"Error creating UI\");");
                    p("                tp.setComponentAt(tabPos"+tabcnt+", comp);");
                    p("            }");
                    p("        };");
                    p("        sw.execute();");
                    p("    }");
                    p("});");
                }
                else {
                    // For the eager first tab, scroll wrapping is applied inline.
                    if (c.shouldUseScrollPane()) {
                        p("comp = new JScrollPane(comp);");
                    }
                }
                
                // Lazy tabs are added with a loading label that carries the wait icon, and the
                // first tab is added with its built comp.
                if (tabcnt != 0) {
                    if (!bUsesIcons) {
                        p("tabbedPane.addTab(\""+c.getLabel()+"\", null, new JLabel(\"loading ...\", Resource.getJarIcon(\"wait.png\"), JLabel.CENTER));");
                    }
                    else {
                        p("tabbedPane.addTab(\""+c.getLabel()+"\", getTitleIcon(), new JLabel(\"loading ...\", Resource.getJarIcon(\"wait.png\"), JLabel.CENTER));");
                    }
                }
                else if (!bUsesIcons) {
                    p("tabbedPane.addTab(\""+c.getLabel()+"\", null, comp);");
                }
                else {
                    p("tabbedPane.addTab(\""+c.getLabel()+"\", getTitleIcon(), comp);");
                }
                    
                p("");
                ++tabcnt;
                continue;
            }
            
            // A property child with an invalid path produces no tab and does not advance tabcnt.
            if (!pp.isValid()) continue;

            indent = 1;
        
            AbstractProperty ap = pp.getEndProperty();
            if (ap instanceof LinkProperty) {
                ObjectDef od = ((LinkProperty) ap).getObjectDef();
                // Link tabs use an icon named after the target object def's lower name plus
                // ".gif"; other tabs use the title icon.
                p("icon = Resource.getJarIcon(\""+od.getLowerName()+".gif\");");
            }
            else {
                if (!bUsesIcons) p("icon = null;");
                else p("icon = getTitleIcon();");
            } 

            // Fill type 3 and scroll-pane children also skip the GridBag wrapper. The third link
            // test below repeats the condition generate uses to emit its toolbar-and-edit panel.
            boolean bUseGridbag = (c.getFillType() != 3 && !c.shouldUseScrollPane());
            // no gridbag for link many, auto created, or a single owned edit panel
            if (bUseGridbag && ap instanceof LinkProperty) {
                LinkProperty link = (LinkProperty) ap;
                if (link.getType() == 1) {
                    bUseGridbag = false;
                }
                else if (link.getAutoCreateNew()) {
                    bUseGridbag = false;
                }
                else if (   (c.getParentContainer() == null || c.getParentContainer().getContainers().size() == 1)
                    && c.getContainers().getSize() == 0 && pp.getLinkCount() == 0 && link.getOwned() &&
                    (link.getAutoCreateNew() || link.getCreateNew() && !link.getCreateAdd() )) 
                {    
                    bUseGridbag = false;
                }
            }

            LinkProperty link;
            // Link tabs are wrapped in a createUI guard on the first path link's model, or on the
            // link's own model. The guard closes after addTab.
            if (ap instanceof LinkProperty) {
                link = (LinkProperty) ap;
                ((LinkProperty) ap).getObjectDef();
                if (pp.getPropertyPathLinks().size() > 0) {
                    p("if (getModel().get"+pp.getPropertyPathLinks().get(0).getLinkProperty().getUpperName()+"Model().getCreateUI()) {");
                }
                else {
                    s1 = link.getUpperName();
                    p("if (getModel().get"+s1+"Model().getCreateUI()) {");
                }
                indent++;
            }
            
            // Children that share the parent's tabs add their tabs inside generate, so here they
            // get no lazy wrapper, no GridBag panel and no addTab.
            boolean bSharesTabs = getUseParentTabs(c);
            
            if (tabcnt != 0 && !bSharesTabs) {
                // this is used to create the comp in background
                p("final int tabPos"+tabcnt+" = tabbedPane.getTabCount();");
                p("tabbedPane.addChangeListener(new ChangeListener() {");
                p("    volatile JComponent comp;");
                p("    volatile Exception ex;");
                p("    @Override");
                p("    public void stateChanged(ChangeEvent e) {");
                p("        if (comp != null) return;");
                p("        final JTabbedPane tp = (JTabbedPane) e.getSource();");
                p("        if (tp.getSelectedIndex() != tabPos"+tabcnt+") return;");
                p("        SwingWorker<Void, Void> sw = new SwingWorker<Void, Void>() {");
                p("            @Override");
                p("            protected Void doInBackground() throws Exception {");
                p("                try {");
                indent += 5;
            }

            // Fill type 1 or 2 sets the wrapper's initial weight and fill.
            if (bUseGridbag && !bSharesTabs) {
                p("JPanel panel = new JPanel(new GridBagLayout());");
                p("panel.setBorder(new EmptyBorder(5, 5, 3, 3));");
                p("GridBagConstraints gc = new GridBagConstraints();");
                p("gc.anchor = gc.NORTHWEST;");
                if (c.getFillType() == 1) {
                    p("gc.weightx = 1.0f;");
                    p("gc.fill = gc.HORIZONTAL;");
                }
                else if (c.getFillType() == 2) {
                    p("gc.weighty = 1.0f;");
                    p("gc.fill = gc.VERTICAL;");
                }
            }
            
            // A fresh set is passed for each tab. Apart from the first tab, each tab's code is
            // emitted inside a block of its own, so earlier declarations are not reused.
            generate(c, bUseGridbag, new HashSet(), false);

            // An empty label with full weights closes the wrapper so the content stays at the top
            // left, and the panel becomes the tab's comp.
            if (bUseGridbag && !bSharesTabs) {
                p("gc.weightx = gc.weighty = 1.0f;");
                p("gc.fill = gc.BOTH;");
                p("panel.add(new JLabel(\"\"), gc);");
                p("comp = panel;");
            }

            if (tabcnt != 0 && !bSharesTabs) {
                indent -= 5;
                if (c.shouldUseScrollPane()) {
                    p("                        JScrollPane sp = new JScrollPane(comp);");
                    p("                        sp.getVerticalScrollBar().setUnitIncrement(50);");
                    p("                        comp = sp;");
                }
                p("                }");
                p("                catch (Exception e) {");
                p("                    ex = e;");
                p("                }");
                p("                return null;");
                p("            }");
                p("            @Override");
                p("            protected void done() {");
                p("                if (ex != null) {");
                p("                    LOG.log(Level.WARNING, \"UI exception creating UI for "+uic.getObjectDef().getName()+"\", ex);");
                p("                    JOptionPane.showMessageDialog(null, \"Exception while creating UI, message sent to tech support\", \"UI Exception\", JOptionPane.ERROR_MESSAGE);");
                p("                }");
                p("                if (comp == null) comp = new JLabel(\"Error creating UI\");");
                p("                tp.setComponentAt(tabPos"+tabcnt+", comp);");
                p("            }");
                p("        };");
                p("        sw.execute();");
                p("    }");
                p("});");
            }
            else if (!bSharesTabs) {
                if (c.shouldUseScrollPane()) {
                    p("comp = new JScrollPane(comp);");
                    p("((JScrollPane)comp).getVerticalScrollBar().setUnitIncrement(50);");
                }
            }
            if (!bSharesTabs) {
                if (tabcnt != 0) {
                    p("tabbedPane.addTab(\""+c.getLabel()+"\", icon, new JLabel(\"loading ...\", Resource.getJarIcon(\"wait.png\"), JLabel.CENTER));");
                }
                else {
                    p("tabbedPane.addTab(\""+c.getLabel()+"\", icon, comp);");
                }
            }
            
            if (ap instanceof LinkProperty) {
                indent--;
                p("}");
            }
            p("");
            ++tabcnt;
        }
        p("return tabbedPane;");
        indent = 0;
        p("}");
        return methodName;
    }

    /**
     * Emits a FlowLayout method that adds each child in sequence, with an optional label before
     * each property component.
     */
    protected String createFlowPanel(UIContainer uic) {
        String s;
        s = "// label="+uic.getLabel()+", type="+UIContainer.hubType.getAt(uic.getType());
        String methodName = "create" + uic.getMethodName() + "Panel";
        p("protected JPanel "+methodName+"(boolean bUseCombinedDetail) { " + s);
        indent = 1;
        p("bUseCombinedDetail = false;");
        p("JLabel lbl;");
        p("JComponent comp;");
        // Types 2, 3 and 4 select LEFT, CENTER and RIGHT alignment; the gaps are 3 horizontal and
        // 0 vertical.
        switch (uic.getType()) {
            case 2: s = "LEFT"; break;
            case 3: s = "CENTER"; break;
            case 4: s = "RIGHT"; break;
        }
        p("JPanel panel = new JPanel(new FlowLayout(FlowLayout."+s+", 3, 0));");
        p("Border border;");

        UIContainer parent = uic.getParentContainer();

        boolean b = false;
        // Top-level and tab-hosted flow panels get an empty border. A labeled one under any other
        // non-wizard parent gets a titled compound border. A labeled top-level panel sets b but
        // keeps the empty border.
        if (parent == null || parent.isTabbedPane()) {
            p("border = new EmptyBorder(5, 5, 3, 3);");
            b = true;
        }
        if ( !OAString.isEmpty(uic.getLabel()) && (parent == null || parent != wizardContainer)) {
            if (parent != null && !parent.isTabbedPane()) {
                p("border = new TitledBorder(\""+uic.getLabel()+"\");");
                p("OAJfcControllerFactory.createAoNotNull(getHub(), panel);");
                p("border = new CompoundBorder(border, new EmptyBorder(2, 2, 2, 2));");
            }
            b = true;
        }
        if (b) {
            p("panel.setBorder(border);");
        }

        p("OAJfcController jfcController;"); 

        // Not seeded with "pan", since this generated method declares no pan local.
        HashSet<String> hsComponentType = new HashSet(); 
        
        
        String s1;
        for (UIContainer c : uic.getContainers()) {
            if (c.getPropertyPath() == null) {
                // pane based UIContainer - dont create label
                String mname = generate(c, false, hsComponentType, false);
                indent = 1;
                p("comp = "+mname+"(bUseCombinedDetail);");
                p("panel.add(comp);");
            }
            else {
                boolean bUseLabel = true;
    
                // The sole child of a tabbed-pane container gets no label.
                if (uic.getContainers().getSize() == 1 && uic.isTabbedPane()) {
                    bUseLabel = false;
                }
    
                boolean bIndented = false;
                LinkOneCode linkOneCode = null;
                
                PropertyPath pp = c.getPropertyPath();
                // Here the createUI guard is emitted for a link of any type, with four extra
                // spaces in the emitted text on top of the indent.
                if (pp != null && pp.isValid()) {
                    AbstractProperty ap = pp.getEndProperty();
                    if (ap instanceof LinkProperty) {
                        LinkProperty lp = (LinkProperty) ap;
                        linkOneCode = new LinkOneCode(lp);
                        if (pp.getPropertyPathLinks().size() > 0) {
                            p("    if (getModel().get"+pp.getPropertyPathLinks().get(0).getLinkProperty().getUpperName()+"Model().getCreateUI()) {");
                        }
                        else {
                            s1 = lp.getUpperName();
                            p("    if (getModel().get"+s1+"Model().getCreateUI()) {");
                        }
                        indent++;
                        bIndented = true;
                    }
                }
                
                if (bUseLabel) {
                    s1 = OAString.notNull(c.getLabel());
                    if (!OAString.isEmpty(s1.trim())) s1 += ":";
                    
                    p("lbl = new JLabel(\""+s1+"\");");
                    // The label is added to the panel only when there are several children or it
                    // has text. It is still created, and generate still receives bUseLabel.
                    if (uic.getContainers().getSize() > 1 || !OAString.isEmpty(c.getLabel())) p("panel.add(lbl);");
                }
                generate(c, false, hsComponentType, bUseLabel);
                // Every property child's comp is added inside its createUI block, if it has one.
                p("panel.add(comp);");
                if (bIndented) {
                    indent--;
                    p("}");
                }
                
                indent = 1;
            }
        }            
        
        p("return panel;");
        indent = 0;
        p("}");
        return methodName;
    }
    

    /**
     * Emits a BorderLayout method. Children are assigned to regions in order from a list chosen by
     * type, cycling when there are more children than regions. A non-center component is wrapped
     * together with its label.
     */
    protected String createBorderPanel(UIContainer uic) {
        String s1;
        String s = "// label="+uic.getLabel()+", type="+UIContainer.hubType.getAt(uic.getType());
        String methodName = "create" + OAString.mfcu(uic.getMethodName()) + "Panel";
        p("protected JPanel "+methodName+"(final boolean bUseCombinedDetail) { " + s);
        indent++;
        p("JPanel panel = new JPanel(new BorderLayout());");

        p("Border border;");
        UIContainer parent = uic.getParentContainer();
        boolean b = false;
        if (parent == null || parent.isTabbedPane()) {
            p("border = new EmptyBorder(5, 5, 3, 3);");
            b = true;
        }
        if ( !OAString.isEmpty(uic.getLabel()) && 
            (parent != null && !(parent.isTabbedPane() || parent == wizardContainer))       ) {
            p("border = new TitledBorder(\""+uic.getLabel()+"\");");
            p("OAJfcControllerFactory.createAoNotNull(getHub(), panel);");
            p("border = new CompoundBorder(border, new EmptyBorder(2, 2, 2, 2));");
            b = true;
        }
        if (b) {
            p("panel.setBorder(border);");
        }

        p("JComponent comp;");
        p("JPanel pan;");
        p("JButton cmd;");
        p("JScrollPane sp;");
        p("OAJfcController jfcController;");
        
        HashSet<String> hsComponentType = new HashSet(); 
        hsComponentType.add("pan");

        int type = uic.getType();
        boolean bFill = (uic.getFillType() != 0);
        String[] panelNames = null;
        // Type 12 has no case here and takes the default NORTH/SOUTH/CENTER.
        switch (type) {
        case 9: 
            panelNames = new String[] {"WEST", "EAST", "CENTER"};
            break;
        case 10: 
            panelNames = new String[] {"WEST", "CENTER"};
            break;
        case 11: 
            panelNames = new String[] {"EAST", "CENTER"};
            break;
        case 13: 
            panelNames = new String[] {"NORTH", "CENTER"};
            break;
        case 14: 
            panelNames = new String[] {"SOUTH", "CENTER"};
            break;
        case 15: 
            panelNames = new String[] {"CENTER"};
            break;
        default: 
            panelNames = new String[] {"NORTH", "SOUTH", "CENTER"};
            break;
        }
        // cnt picks the region. For type 10 (WEST, CENTER), three valid children go to WEST,
        // CENTER and WEST again; a child with an invalid path is skipped without advancing cnt.
        int cnt = 0;
        
        boolean bLbl = false;
        for (UIContainer c : uic.getContainers()) {
            PropertyPath pp = c.getPropertyPath();
            if (pp != null) {
                if (!pp.isValid()) continue;
                boolean bIndented = false;
                AbstractProperty ap = pp.getEndProperty();
                if (ap instanceof LinkProperty) {
                    LinkProperty lp = (LinkProperty) ap;
                    // A type 0 link is guarded by the createUI check of the first path link's
                    // model, or of the link's own model when the path has no links.
                    if (lp.getType() == 0) {
                        if (pp.getPropertyPathLinks().size() > 0) {
                            p("    if (getModel().get"+pp.getPropertyPathLinks().get(0).getLinkProperty().getUpperName()+"Model().getCreateUI()) {");
                        }
                        else {
                            s1 = lp.getUpperName();
                            p("    if (getModel().get"+s1+"Model().getCreateUI()) {");
                        }
                        indent++;
                        bIndented = true;
                    }
                }
               
                generate(c, false, hsComponentType, false);
                
                s1 = panelNames[cnt++ % panelNames.length];
                
                // CENTER components and non-type-0 link components go in unlabeled. Others are
                // wrapped with their label in a left-aligned FlowLayout panel with gaps of 8 and
                // 4.
                if ("CENTER".equals(s1) || (ap != null && ap instanceof LinkProperty && ((LinkProperty)ap).getType() != 0)) {
                    // no label
                }
                else {
                    String s2 = "";
                    // "JPanel panx;" and the JLabel type on lbl are emitted only for the first
                    // labeled child, so later children reuse the same generated locals.
                    if (!bLbl) {
                        p("JPanel panx;");
                        s2 = "JLabel ";
                        bLbl = true;
                    }
                    p("panx = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 4));");
                    String s3 = OAString.notNull(c.getLabel());
                    if (!OAString.isEmpty(s3.trim())) s3 += ":";
                    p(s2 + "lbl = new JLabel(\"" + s3 + "\");");
                    p("panx.add(lbl);");
                    p("panx.add(comp);");
                    p("comp = panx;");
                }
                
                p("panel.add(comp, BorderLayout."+s1+");");
                if (bIndented) {
                    indent--;
                    p("}");
                }
                indent = 1;
            }
            else {
                // A nested container becomes a call to its own generated method and takes the next
                // region in the same cycle.
                String mname = generate(c, false, hsComponentType, false);
                indent = 1;
                p("comp = "+mname+"(bUseCombinedDetail);");
                s1 = panelNames[cnt++ % panelNames.length];
                p("panel.add(comp, BorderLayout."+s1+");");
            }
        }

        p("return panel;");
        indent = 0;
        p("}");
        return methodName;
    }

    /**
     * Emits a JSplitPane method from the first two children of uic; any later children are not
     * used.
     */
    protected String createSplitPanel(UIContainer uic) {
        String s = "// label="+uic.getLabel()+", type="+UIContainer.hubType.getAt(uic.getType());
        String methodName = "create" + OAString.mfcu(uic.getMethodName()) + "Panel";
        p("protected JSplitPane "+methodName+"(boolean bUseCombinedDetail) { " + s);
        indent = 1;

        HashSet<String> hsComponentType = new HashSet();
        
        
        p("JComponent comp;");
        p("JComponent comp1 = null;");
        p("JScrollPane sp;");
        UIContainer c;
        
        // Each child's component is built into comp. It is wrapped in a scroll pane with a
        // 50-pixel unit increment when the child asks for one, and the first result is kept in
        // comp1.
        for (int i=0; i<2; i++) {            
            c = (UIContainer) uic.getContainers().getAt(i);
            // A null child ends the loop with an empty label as comp.
            if (c == null) {
                p("comp = new JLabel(\"\");");
                break;
            }
            if (c.getPropertyPath() != null) {
                generate(c, false, hsComponentType, false);
            }
            else {
                String mname = generate(c, false, hsComponentType, false);
                indent = 1;
                p("comp = "+mname+"(bUseCombinedDetail);");
            }
            if (c.shouldUseScrollPane()) {
                p("sp = new JScrollPane(comp);");
                p("sp.getVerticalScrollBar().setUnitIncrement(50);");
                p("comp = sp;");
            }
            if (i == 0) {
                p("comp1 = comp;");
            }
        }
        // Types 16 and 18 put the first child on the left or top and share resize space evenly.
        // Types 17 and 19 put it on the right or bottom and give 95 percent of extra space to the
        // second child, which sits on the left or top.
        switch (uic.getType()) {
        case 16:
            p("JSplitPane splitPane = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, comp1, comp);");
            p("splitPane.setResizeWeight(.5);");
            break;
        case 17:
            p("JSplitPane splitPane = new OASplitPane(JSplitPane.HORIZONTAL_SPLIT, comp, comp1);");
            p("splitPane.setResizeWeight(.95);");
            break;
        case 18:
            p("JSplitPane splitPane = new OASplitPane(JSplitPane.VERTICAL_SPLIT, comp1, comp);");
            p("splitPane.setResizeWeight(.5);");
            break;
        case 19:
            p("JSplitPane splitPane = new OASplitPane(JSplitPane.VERTICAL_SPLIT, comp, comp1);");
            p("splitPane.setResizeWeight(.95);");
            break;
        }

        // One-touch expand arrows and a 10-pixel divider are emitted for every split pane.
        p("splitPane.setOneTouchExpandable(true);");
        p("splitPane.setDividerSize(10);");

        p("return splitPane;");
        indent = 0;
        p("}");
        return methodName;
    }

    /**
     * True only when the parent is a tabbed pane, the path is valid and ends at a type 0 link, the
     * target's default UIContainer is absent or itself tabbed, and uic's useParentTabs flag is
     * set. Any failed test returns false, as does a null uic.
     */
    protected boolean getUseParentTabs(UIContainer uic) {
        if (uic == null) return false;        
        UIContainer uicParent = uic.getParentContainer();
        if (uicParent == null) return false;
        if (!uicParent.isTabbedPane()) return false;

        PropertyPath pp = uic.getPropertyPath();
        if (pp == null) return false;
        if (!pp.isValid()) return false;
        AbstractProperty ap = pp.getEndProperty();
        if (!(ap instanceof LinkProperty)) return false;
        
        LinkProperty lp = (LinkProperty) ap;
        if (lp.getType() != 0) return false;
        
        UIContainer uicx = lp.getObjectDef().getDefaultUIContainer();
        
        if (uicx != null && !uicx.isTabbedPane()) return false;
        
        return uic.getUseParentTabs();
    }

}
