package com.cyvavan.builder.generator.jfc;

import com.cyvavan.builder.generator.code.LinkManyCode;
import com.cyvavan.builder.generator.code.LinkOneCode;
import com.cyvavan.builder.generator.code.LinkOneOwnedCode;
import com.cyvavan.builder.generator.code.MethodCode;
import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;

import java.util.ArrayList;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.UIContainer;
import java.util.Stack;

/**
 * Collects per-part code builders for an ObjectDef's edit UI, then hands them to createJfc(); each
 * list is rebuilt on every generateCode call.
 */
public class JfcBaseEditGenerator {

	protected int indent;
	protected int indentAmount = 4;
	protected ObjectDef objectDef;
	protected String packageName;

	protected void p(String line) {
		p(line, indent);
	}

	/**
	 * Empty here, so p() output goes nowhere unless a subclass overrides this overload.
	 */
	protected void p(String line, int indent) {
	}

	ArrayList<PropertyCode> alPropertyJfcCode;
	ArrayList<PropertyCode> alCalcJfcCode;
	ArrayList<MethodCode> alMethodCode;
	ArrayList<LinkOneCode> alLinkOne;
	ArrayList<LinkOneOwnedCode> alLinkOneOwned;
	ArrayList<LinkManyCode> alLinkMany;

	public void generateCode(ObjectDef objectDef, String packageName) throws Exception {
		// A null ObjectDef leaves all lists and fields as they were and skips createJfc().
		if (objectDef == null) {
			return;
		}
		this.objectDef = objectDef;
		this.packageName = packageName;

		// Property's
		alPropertyJfcCode = new ArrayList<PropertyCode>();
		for (Property prop : objectDef.getProperties()) {
			prop.setObjectDef(objectDef);
			JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(prop, false, JfcPropertyGenerator.UseType.Regular);
			PropertyCode jc = jfcPropertyGenerator.getJfcCode();
			if (jc != null) {
				alPropertyJfcCode.add(jc);
				// A String property flagged as image or icon name gets a second, image-panel entry
				// right after its regular one, only if the regular code was non-null.
				if (prop.getType().equals("String") && (prop.getImageName() || prop.getIconName())) {
					jfcPropertyGenerator = new JfcPropertyGenerator(prop, false, JfcPropertyGenerator.UseType.Regular);
					jc = jfcPropertyGenerator.getImagePanelJfcCode();
					if (jc != null) {
						alPropertyJfcCode.add(jc);
					}
				}
			}
		}

		// CalcProperty's
		alCalcJfcCode = new ArrayList<PropertyCode>();
		for (CalcProperty prop : objectDef.getCalcProperties()) {
			JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(prop, false, JfcPropertyGenerator.UseType.Regular);
			PropertyCode jc = jfcPropertyGenerator.getJfcCode();
			if (jc != null) {
				alCalcJfcCode.add(jc);
			}
		}

		// Link One's
		alLinkOne = new ArrayList<LinkOneCode>();
		for (LinkProperty link : objectDef.getLinkProperties()) {
			// Type 0 links are one-links; type 1 links are handled as many-links below.
			if (link.getType() != 0) {
				continue;
			}
			if (!link.getCreateMethod()) {
				continue;
			}
			// Return value is unused; the call runs before the owned check in both one-link
			// passes.
			LinkPropertyDelegate.getReverseLinkProperty(link);
			// Owned auto-create one-links go only to alLinkOneOwned, so the two passes split
			// one-links without overlap.
			if (link.getOwned() && link.getAutoCreateNew()) {
				continue;
			}

			LinkOneCode lg = new LinkOneCode(link);
			alLinkOne.add(lg);
		}

		// Link One Owned's
		alLinkOneOwned = new ArrayList<LinkOneOwnedCode>();
		for (LinkProperty link : objectDef.getLinkProperties()) {
			if (link.getType() != 0) {
				continue;
			}
			if (!link.getCreateMethod()) {
				continue;
			}
			LinkPropertyDelegate.getReverseLinkProperty(link);
			if (link.getOwned() && link.getAutoCreateNew()) {
				InputProperty ip = new InputProperty(link);
				LinkOneOwnedCode lg = new LinkOneOwnedCode(ip);
				alLinkOneOwned.add(lg);
			}
		}

		// Link Many's
		alLinkMany = new ArrayList<LinkManyCode>();
		for (LinkProperty link : objectDef.getLinkProperties()) {
			if (link.getType() != 1) {
				continue;
			}
			// Many-links are kept if either a create method is requested or the UI uses them.
			if (!link.getCreateMethod() && !link.isUsedByUI()) {
				continue;
			}
			LinkManyCode lg = new LinkManyCode(link);
			alLinkMany.add(lg);
		}

		// Command Methods
		alMethodCode = new ArrayList<MethodCode>();
		for (Method method : objectDef.getMethods()) {
			// Built before the command check, so non-command methods also construct a MethodCode
			// that is discarded.
			MethodCode mc = new MethodCode(method);
			if (!method.getIsCommand()) {
				continue;
			}
			alMethodCode.add(mc);
		}

		createJfc();
	}

	/**
	 * Base for generators that emit Swing edit code for an ObjectDef; objectDef must be set before
	 * getControllerCode is called.
	 */
    // generates the uic, sending its output through this generator (indented), with pushed output buffered until popped
    public boolean generateUIContainer(final UIContainer uic) {
        // A null container emits nothing and returns false.
        if (uic == null) return false;
        
        JfcUIContainerGenerator gen = new JfcUIContainerGenerator() {
            Stack<ArrayList<String>> stack = new Stack<>();
            ArrayList<String> alCurrent;
            
            @Override
            protected void p(String line) {
                p(line, indent);
            }
            @Override
            protected void p(String line, int indent) {
                if (alCurrent != null) {
                    String s = "";
                    // Indent is four spaces per level, so indent 2 prefixes 8 spaces.
                    for (int i=0; i<indent;i++) {
                        s += "    ";
                    }
                    alCurrent.add(s + line);
                }
                else {
                    // With no buffer active, the line goes to the outer generator, adding its own
                    // indent to the nested one.
                    JfcBaseEditGenerator.this.p(line, indent + JfcBaseEditGenerator.this.indent);
                }
            }

            @Override
            protected void popOutput() {
                // Buffered lines are replayed with indent 0 because their indent was already baked
                // in when they were stored. alCurrent is cleared before the replay, so the lines
                // go straight to the outer generator, not into a buffer still waiting on the
                // stack.
                if (alCurrent != null) {
                    ArrayList<String> al = alCurrent;
                    alCurrent = null;
                    for (String s : al) {
                        p(s, 0);
                    }
                } 
                // With an empty stack, output goes direct again; otherwise the next outer buffer
                // becomes current.
                if (stack.size() == 0) alCurrent = null;
                else alCurrent = stack.pop();
            }

            @Override
            protected void pushOutput() {
                // Nested pushes keep the outer buffer on the stack so popOutput can restore it.
                if (alCurrent != null) stack.push(alCurrent);
                alCurrent = new ArrayList<String>();
            }
            
            
        };
        gen.generate(uic);
        return true;
    }

    protected ArrayList<String> getControllerCode(final String compName) {
        return getControllerCode(compName, true, true);
    }
    /**
     * Lines come out in a fixed order: enabled checks for object, context, then project context,
     * then visible checks in the same order. A null path adds no line.
     */
    protected ArrayList<String> getControllerCode(final String compName, boolean bIncludeVisible, boolean bIncludeEnabled) {

        ArrayList<String> al = new ArrayList<String>();
        String s = null;

        if (bIncludeEnabled) {
            // propertyPath enabled,
            s = _getEnabledControllerCode(objectDef.getEnabledPropertyPath(), ""+objectDef.getEnabledCompareValue(), false, compName);
            if (s != null) al.add(s);
            // context
            s = _getEnabledControllerCode(objectDef.getContextEnabledPropertyPath(), ""+objectDef.getContextEnabledCompareValue(), true, compName);
            if (s != null) al.add(s);
            // project context
            s = _getEnabledControllerCode(objectDef.getModel().getContextEnabledPropertyPath(), ""+objectDef.getModel().getContextEnabledCompareValue(), true, compName);
            if (s != null) al.add(s);
        }            
        
        if (bIncludeVisible) {
            // visible
            s = _getVisibleControllerCode(objectDef.getVisiblePropertyPath(), ""+objectDef.getVisibleCompareValue(), false, compName);
            if (s != null) al.add(s);
            // context
            s = _getVisibleControllerCode(objectDef.getContextVisiblePropertyPath(), ""+objectDef.getContextVisibleCompareValue(), true, compName);
            if (s != null) al.add(s);
            // project context
            s = _getVisibleControllerCode(objectDef.getModel().getContextVisiblePropertyPath(), ""+objectDef.getModel().getContextVisibleCompareValue(), true, compName);
            if (s != null) al.add(s);
        }        
        return al;
    }
    
    private String _getEnabledControllerCode(PropertyPath pp, String compareValue, boolean bUserLoginHub, final String compName) {
        return _getControllerCode(pp, compareValue, true, bUserLoginHub, compName);
    }
    private String _getVisibleControllerCode(PropertyPath pp, String compareValue, boolean bUserLoginHub, final String compName) {
        return _getControllerCode(pp, compareValue, false, bUserLoginHub, compName);
    }
    
    private String _getControllerCode(PropertyPath pp, String compareValue, boolean bEnabledCode, boolean bUserLoginHub, final String compName) {
        if (pp == null) return null;
        // An invalid path yields an error text that ends up in the generated lines instead of a
        // check.
        if (!pp.isValid()) {
            return "Error: propertyPath is invalid, " + pp.getPropertyPath();
        }

        String s = pp.getPPString();
        pp.getFromObjectDef();
        String sHub;
        // Context checks test the logged-in user hub instead of the edited object's hub.
        if (bUserLoginHub) {
            sHub = "ModelDelegate.getLocalAppUserHub()";
        }
        else sHub = "getHub()";
        if (bEnabledCode) {
            return compName +".addEnabledCheck("+sHub+", "+s+", "+compareValue+");";
        }
        return compName + ".addVisibleCheck("+sHub+", "+s+", "+compareValue+");";
    }
}
