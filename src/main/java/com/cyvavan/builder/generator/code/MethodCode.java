/*
 * Generates Java source text for a Swing OAButton that runs a model method, and returns it inside
 * a PropertyCode holder. getPropertyCode() builds and caches this only for methods flagged as
 * commands. The protected overload assembles createComponentMethodCode in stages: an anonymous
 * OAButton subclass for non-static methods, then setup statements driven by the method's flags,
 * then a lazy getter. The subclass collects input, acts on the multi-select hub or the active
 * object, and handles String or PDF results. The emitted text refers to an enclosing
 * "<ObjectDef>JfcBase" class with getHub() and getModel(), so it only compiles inside such a
 * class.
 */
package com.cyvavan.builder.generator.code;

import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.util.OAString;

public class MethodCode {

	/**
	 * Overwritten by getPropertyCode(Method) whenever it gets a non-null argument, so getMethod()
	 * returns the method most recently generated for.
	 */
	private Method method;

	public MethodCode(Method method) {
		this.method = method;
	}

	public Method getMethod() {
		return method;
	}

	/**
	 * Cache filled on the first call for a command method; later calls return it unchanged. A null
	 * or non-command method caches nothing, so the check repeats on each call and returns null.
	 */
	private PropertyCode propertyCode;
	public PropertyCode getPropertyCode() {
		if (propertyCode != null) return propertyCode;
		if (method != null && method.getIsCommand()) {
			propertyCode = getPropertyCode(method);
			propertyCode.isCommand = true;
			return propertyCode;
		}
		return null;
	}
	
	/**
	 * Builds a new PropertyCode on every call with no caching. A null method gets back only the
	 * component type and abbreviation. Example: class name "Approve" yields componentName
	 * "cmdApprove", createComponentMethod "createApproveButton()" and getComponentMethod
	 * "getApproveButton()".
	 */
	protected PropertyCode getPropertyCode(final Method method) {
		PropertyCode jfcCode = new PropertyCode();
		jfcCode.componentType = "OAButton";
		jfcCode.componentTypeAbbrev = "cmd";
		if (method == null) {
			return jfcCode;
		}
		
		this.method = method;
		ObjectDef od = method.getObjectDef();
		String upper = method.getClassName();
		
		jfcCode.componentName = "cmd" + upper;
		jfcCode.componentSignature = "protected OAButton " + jfcCode.componentName +";";
		jfcCode.createComponentMethod = "create" + method.getClassName() + "Button()";
		jfcCode.createComponentMethodCode = "public OAButton create" + upper + "Button() {\n";
		// A label suffix " ..." marks a button whose click leads to more UI: an input dialog, a
		// confirmation, a multi-select table or a PDF viewer. s is reused further down for other
		// strings.
		String s = "";
		boolean bHasInput = (method.getInputProperties().getSize() > 0);
		
		if (bHasInput || !OAString.isEmpty(method.getConfirmationMessage()) || method.getSupportsMultipleAtOnce()) {
			s = " ...";
		}
		else if (OAString.notNull(method.getSignature()).toLowerCase().indexOf("oapdfdoc") >= 0) {
			s = " ...";
		}
		
		// Static methods get a plain button in STATIC_OBJECT_METHOD mode with no anonymous
		// subclass, so the input, action, PDF and password overrides are never emitted for them.
		if (method.getIsStatic()) {
			jfcCode.createComponentMethodCode += (
					"    OAButton cmd = new OAButton(getHub(), \""+method.getDisplayName()+s+"\", OAButton.STATIC_OBJECT_METHOD);\n");
		}
		else {
			// Opens the anonymous subclass. The generated code picks HUB_METHOD or OBJECT_METHOD
			// at runtime from the model's multi-select flag. The matching "};" is appended after
			// the password block.
			jfcCode.createComponentMethodCode += (
			   "    OAButton cmd = new OAButton(getHub(), \""+method.getDisplayName()+s+"\", getModel().getAllowMultiSelect() ? OAButton.HUB_METHOD : OAButton.OBJECT_METHOD) { \n"
			);
			// output is the prefix that captures the call's result in generated code. The PDF
			// check runs first, so a PDF method is never treated as returning a String. A method
			// matching neither check gets a bare call statement.
			String output = "";
			boolean bReturnsString = false;

			if (OAString.notNull(method.getSignature()).toLowerCase().indexOf("oapdfdoc") >= 0) {
				output = "OAPdfDoc pdoc = ";
			}
			else if (OAString.notNull(method.getCode()).indexOf("public String") >= 0) {
				output = "String msg = ";
				bReturnsString = true;
			}

			// Input is gathered once, before the action, through getData(null); returning false
			// when it is null stops the action.
			if (bHasInput) {
				jfcCode.createComponentMethodCode += (
					"        private "+method.getClassName()+" data;\n"+
					"        @Override\n"+
					"        public boolean onActionGetInput() {\n"+
					"            data = getData(null);\n"+
					"            return (data != null);\n"+
					"        }\n"
				);
			}

			// In the generated action, a non-empty multi-select hub means acting on the selection;
			// otherwise the hub's active object is used.
			jfcCode.createComponentMethodCode += (			
			    "        @Override\n"+
			    "        public boolean onActionPerformed() throws Exception {\n"+
			    "            if ("+od.getName()+"JfcBase.this.getModel().getAllowMultiSelect() && "+od.getName()+"JfcBase.this.getModel().getMultiSelectHub().getSize() > 0) {\n"
			);			
			// Methods that handle many at once get the whole multi-select hub in one call on the
			// class. Other methods loop over the selection through performAction and stop at the
			// first false. Every branch closes the selection "if" block itself.
			if (method.getSupportsMultipleAtOnce()) {
			    if (bHasInput) {
					jfcCode.createComponentMethodCode += (
		                      "                if (data == null) return false;\n"+
		                      "                "+output+od.getName()+"."+method.getName()+"(getMultiSelectHub(), data);\n"
					);
		          if (bReturnsString) {
		        	  jfcCode.createComponentMethodCode += ("                this.setReturnMessage(msg);\n");
		          }
				  jfcCode.createComponentMethodCode += ("            }\n");
			    }
			    else {
			    	jfcCode.createComponentMethodCode += (
			    		"                "+output+od.getName()+"."+method.getName()+"(getMultiSelectHub());\n"
			    	);
				    if (bReturnsString) {
		        	  jfcCode.createComponentMethodCode += ("                this.setReturnMessage(msg);\n");
		            }
			    	jfcCode.createComponentMethodCode += ("            }\n");
			    }
			}
			else {
		            jfcCode.createComponentMethodCode += (
	                      "                for ("+od.getName()+" "+od.getLowerName()+" : "+od.getName()+"JfcBase.this.getModel().getMultiSelectHub()) {\n"+
	                      "                    if (!performAction("+od.getLowerName()+")) return false;\n"+
	                      "                }\n"+
	                      "            }\n"
		            );
			}

		        // The single-object branch ignores performAction's result and always returns true.
		        jfcCode.createComponentMethodCode += (
	                    "            else {\n"+
	                    "                "+od.getName()+" "+od.getLowerName()+" = "+od.getName()+"JfcBase.this.getHub().getAO();\n"+
	                    "                performAction("+od.getLowerName()+");\n"+
	                    "            }\n"+
	                    "            return true;\n"+
	                    "        }\n"
		        );
		        
			// performAction is emitted for every non-static method. It returns false for a null
			// object or missing input before making the call.
			jfcCode.createComponentMethodCode += (			
		              "        boolean performAction("+od.getName()+" "+od.getLowerName()+") throws Exception {\n"+
		              "            if ("+od.getLowerName()+" == null) return false;\n"
			);
		        if (bHasInput) {
		            jfcCode.createComponentMethodCode += (
	                            "            if (data == null) return false;\n"+
	                            "            "+output+od.getLowerName()+"."+method.getName()+"(data);\n"
	                    );
		        }
		        else {
		            jfcCode.createComponentMethodCode += (
	                            "            "+output+od.getLowerName()+"."+method.getName()+"();\n"
	                    );
		        }
		        if (bReturnsString) {
		            jfcCode.createComponentMethodCode += ("            this.setReturnMessage(msg);\n");
		        }
		        else if (output.indexOf("Pdf") >= 0) {
		            jfcCode.createComponentMethodCode += (
			            "            if (pdoc != null) {\n"+
			            "                try {\n"+
			            "                    byte[] bs = pdoc.getBytes();\n"+
			            "                    if (bs == null || bs.length == 0) {\n"+
			            "                        String msg = \"Please check to see if this has an html setup for the pdf\";\n"+
			            "                        JOptionPane.showMessageDialog(JfcDelegate.getMainWindow(), msg, \"Could not view PDF file\", JOptionPane.WARNING_MESSAGE);\n"+
			            "                        return false;\n"+
			            "                    }\n"+
			            "                    File file = File.createTempFile(\"Temp\", \".pdf\");\n"+
			            "                    FileOutputStream os = new FileOutputStream(file);\n"+
			            "                    os.write(bs);\n"+
			            "                    os.close();\n"+
			            "                    Desktop.getDesktop().open(file);\n"+
			            "                } \n"+
			            "                catch (Exception e) {\n"+
			            "                    LOG.log(Level.WARNING, \"error when trying to view PDF\", e);\n"+
			            "                    String msg = \"Error creating PDF\\n\" + e.getMessage();\n"+
			            "                    JOptionPane.showMessageDialog(JfcDelegate.getMainWindow(), msg, \"Could not view PDF\", JOptionPane.WARNING_MESSAGE);\n"+
			            "                }\n"+
			            "            }\n"
		            );
		        }
		        jfcCode.createComponentMethodCode += (                    
		            "            return true;\n"+
		            "        }\n"
		        );
			

			// The generated getData creates the model and dialog on first use and then reuses
			// them. It returns null on cancel, which makes onActionGetInput return false.
			if (bHasInput) {
				jfcCode.createComponentMethodCode += (		
					   "        private "+method.getClassName()+"Jfc jfc;\n"+
					   "        private "+method.getClassName()+"Model model;\n"+
					   "        "+method.getClassName()+" getData(final "+od.getName()+" "+od.getLowerName()+") {\n"+
					   "            if (jfc == null) {\n"+
					   "                model = new "+method.getClassName()+"Model();\n"+
					   "                jfc = new "+method.getClassName()+"Jfc(model);\n"+
					   "            }\n"
				);
			    jfcCode.createComponentMethodCode += (
				       "            if ("+od.getLowerName()+" != null) jfc.getDialog().setTitle(\""+od.getDisplayName()+": "+method.getDisplayName()+"\");\n"
	                );
				jfcCode.createComponentMethodCode += (
					    "            jfc.getDialog().setVisible(true);\n" +
					    "            if (jfc.wasCancelled()) return null;\n"	+				    
					    "            return model.get"+od.getName()+method.getUpperName()+"Method();\n" +
					    "        }\n"
			    );
			}

	        // The generated override reads the logged-in user's password through the path and
	        // returns it, SHA-hashed unless already hashed.
	        PropertyPath pp = method.getPasswordPropertyPath();
            if (pp != null) {
    	        jfcCode.createComponentMethodCode += (
    	                "        @Override\n" +
    	                "        public String getSHAHashPassword() {\n"
    	        );
    	        ObjectDef odx = od.getModel().getUserObjectDef();
    	        String sx;
    	        // Falls back to the class name "User" and variable "user" when the model defines
    	        // no user ObjectDef.
    	        if (odx == null) {
    	            s = "User";
    	            sx = "user";
    	        }
    	        else {
    	            s = odx.getName();
    	            sx = odx.getLowerName();
    	        }
    	        jfcCode.createComponentMethodCode += (
                        "            "+s+" "+sx+" = ModelDelegate.getLocalAppUserLogin().getAppUser();\n"+
                        "            if ("+sx+" == null) return null;\n"
                );                        
    	        jfcCode.createComponentMethodCode += (
                        "            String pw = " +sx+ ".getPropertyAsString("+pp.getPPString()+");\n" +
                        "            if (pw == null) return null;\n"
                );
    	        // b means "hash in generated code". It turns false only when the path ends in a
    	        // Property marked getUsesSHA, whose stored value is taken as already hashed. Any
    	        // other end property keeps b true.
    	        boolean b = true;
    	        AbstractProperty ap = pp.getEndProperty();
    	        if (ap instanceof Property) {
    	            if (((Property) ap).getUsesSHA()) b = false;
    	        }
    	        if (b) {
    	            jfcCode.createComponentMethodCode += (
                            "            pw = OAString.getSHAHash(pw);\n"
                    );
                    
    	        }
                jfcCode.createComponentMethodCode += (
                        "            return pw;\n" +
                        "        }\n"
                );
            }
	        
			jfcCode.createComponentMethodCode += (
		        "    };\n"
			);
		}
		
	    // Statements from here on are emitted for both static and non-static buttons.
	    jfcCode.createComponentMethodCode += (
    		"    cmd.setIcon(Resource.getJarIcon(\"command16.png\"));\n"
	    );

	    // The generated code attaches the multi-select hub only if the model allows multi-select
	    // at runtime.
	    if (method.getSupportsMultipleAtOnce()) {
	    	jfcCode.createComponentMethodCode += (
	    		"    if (getModel().getAllowMultiSelect()) {\n"+
	    	    "        cmd.setMultiSelectHub(getModel().getMultiSelectHub());\n"+
	    			"    }\n"
    		);
	    }
	    
	    s = method.getConfirmationMessage();
	    if (!OAString.isEmpty(s)) {
	        jfcCode.createComponentMethodCode += (
	    		"    cmd.setConfirmMessage(\""+s+"\");\n"
    		);
	    
    	    // With multi-select, the confirm dialog and the display component each get their own
    	    // read-only table of the selected objects.
    	    if (method.getSupportsMultipleAtOnce()) {
    	    	jfcCode.createComponentMethodCode += (
    	    		"    if (getModel().getAllowMultiSelect()) {\n"+
    	    	    "        "+od.getName()+"Jfc jfc = new "+od.getName()+"Jfc(getModel().getMultiSelectHub());\n"+
    	    	    "        jfc.getModel().setAllowTableFilter(false);\n"+
    	    	    "        cmd.setConfirmComponent(jfc.createTableScrollPane(jfc.createReadOnlyTable()));\n"+
    	    	    "        cmd.setDisplayComponent(jfc.createTableScrollPane(jfc.createReadOnlyTable()));\n"+
    	    		"    }\n"
	        	);
    	    }
	    }

	    // Emitted after the confirmation block, so this setDisplayComponent call runs later than
	    // the one there in the generated code.
	    if (method.getSupportsMultipleAtOnce()) {
    		jfcCode.createComponentMethodCode += (
    				"    if (getModel().getAllowMultiSelect()) {\n"+
    				"        "+od.getName()+"Jfc jfc = new "+od.getName()+"Jfc(getModel().getMultiSelectHub());\n"+
    				"        cmd.setDisplayComponent(jfc.createTableScrollPane(jfc.createReadOnlyTable()));\n"+
    				"    }\n"
	    	);
	    }
	    
	    // Password protection is flagged even for static methods, although the getSHAHashPassword
	    // override exists only in the non-static subclass.
	    if (method.getPasswordPropertyPath() != null) {
	            jfcCode.createComponentMethodCode += (
	                        "    cmd.setPasswordProtected(true);\n"
	                );
	    }
	    
	    	
	    // The processing text uses the description, or "Processing ..." when it is empty.
	    // getAllowCancel() is inlined as a literal true or false.
	    if (method.getShowProcessing()) {
	    	jfcCode.createComponentMethodCode += (	    			
	    			"    cmd.setUseSwingWorker(true);\n"+
	    			"    cmd.setProcessingText(\""+method.getDisplayName()+"\", \""+OAString.toString(method.getDescription(),"Processing ...")+"\");\n"
			    	
	    	);
	        jfcCode.createComponentMethodCode += (
	                    "    cmd.setAllowCancel("+method.getAllowCancel()+");\n"
	            );
	    }
    	
	    // Console and display paths take effect only together with showProcessing. The display
	    // path is used only when it ends in a LinkProperty, through the enclosing class's
	    // get<Link>Jfc() table panel.
	    if (method.getShowProcessing() && method.getConsolePropertyPath() != null) {
	    	PropertyPath pp = method.getConsolePropertyPath();
    		s = pp.getPPString();
	    	jfcCode.createComponentMethodCode += (	    			
	    			"    cmd.setConsoleProperty("+s+");\n"
	    	);
	    }
		
	    if (method.getShowProcessing() && method.getDisplayPropertyPath() != null) {
	    	PropertyPath pp = method.getDisplayPropertyPath();
	    	AbstractProperty ap = pp.getEndProperty();
	    	if (ap instanceof LinkProperty) {
	    		LinkProperty lp = ((LinkProperty)ap);
				s = "get"+lp.getUpperName()+"Jfc().createTablePanel(false, false)";
		    	jfcCode.createComponentMethodCode += (	    			
		    			"    cmd.setDisplayComponent("+s+");\n"
		    	);
	    	}
	    }
	    
	    jfcCode.createComponentMethodCode += (	    			
    			"    cmd.setMethodName("+od.getName()+".M_"+method.getUpperName()+");\n"
	    );

	    
	    if (!OAString.isEmpty(method.getCompletedMessage())) {
	        jfcCode.createComponentMethodCode += (	    			
	    			"    cmd.setCompletedMessage(\""+method.getCompletedMessage()+"\");\n"
		    );
	    }
	    
	    // Tooltip source order: the explicit tooltip, else the description, else no tooltip.
	    if (!OAString.isEmpty(method.getToolTip())) {
	        jfcCode.createComponentMethodCode += (	    			
	    			"    cmd.setToolTipText(\""+method.getToolTip()+"\");\n"
		    );
	    }
	    else if (!OAString.isEmpty(method.getDescription())) {
	        jfcCode.createComponentMethodCode += (	    			
	    			"    cmd.setToolTipText(\""+method.getDescription()+"\");\n"
		    );
	    }
	    
	    // Returns null in this class, so nothing is added unless a subclass supplies statements
	    // using the variable name "cmd".
	    s = getPermissionCode(method, "cmd");
	    if (s != null) jfcCode.createComponentMethodCode += s;

	    
	
	    // setup() is emitted last so it runs after every setter above.
	    jfcCode.createComponentMethodCode += (
	        "    cmd.setup();\n" +
	        "    return cmd;\n"+
	        "}\n"
	    );

	    
	    // The getter creates the button on its first call and stores it in the field declared by
	    // componentSignature.
	    jfcCode.getComponentMethod = "get" + upper + "Button()";
	    jfcCode.getComponentMethodCode = (
	        "public OAButton get" + upper + "Button() {\n"+
	        "    if (" + jfcCode.componentName+" == null) {\n" +
    		"        " + jfcCode.componentName + " = create" + upper + "Button();\n" +
    		"    }\n"+
	        "    return " + jfcCode.componentName+";\n"+
	        "}\n"
	    );
	    
		return jfcCode;
	}

	
    /**
     * These hooks return null here; callers must accept null as "no code".
     */
    protected String createEnablerCode(PropertyPath pp, boolean bCompareValue) {
        return null;
    }
    protected String createVisibleCode(PropertyPath pp, boolean bCompareValue) {
        return null;
    }
    protected String createLabelVisibleCode(PropertyPath pp, boolean bCompareValue) {
        return null;
    }
    
    
    protected String getPermissionCode(AbstractProperty prop, String componentName) {
        // do nothing for now
        return null;
    }

    /**
     * Boolean overloads pass "true" or "false" as strings. The enabled, visible and context
     * variants map onto the two flags of the four-argument getPermissionCode, which returns null
     * in this class.
     */
    protected String getEnabledCode(PropertyPath pp, boolean bCompareValue) {
        return getEnabledCode(pp, ""+bCompareValue);
    }
    protected String getEnabledCode(PropertyPath pp, String compareValue) {
        return getPermissionCode(pp, compareValue, true, false);
    }
    protected String getVisibleCode(PropertyPath pp, boolean bCompareValue) {
        return getVisibleCode(pp, ""+bCompareValue);
    }
    protected String getVisibleCode(PropertyPath pp, String compareValue) {
        return getPermissionCode(pp, compareValue, false, false);
    }

    protected String getContextEnabledCode(PropertyPath pp, boolean bCompareValue) {
        return getContextEnabledCode(pp, ""+bCompareValue);
    }
    protected String getContextEnabledCode(PropertyPath pp, String compareValue) {
        return getPermissionCode(pp, compareValue, true, true);
    }
    protected String getContextVisibleCode(PropertyPath pp, boolean bCompareValue) {
        return getContextVisibleCode(pp, ""+bCompareValue);
    }
    protected String getContextVisibleCode(PropertyPath pp, String compareValue) {
        return getPermissionCode(pp, compareValue, false, true);
    }
    protected String getPermissionCode(PropertyPath pp, String compareValue, boolean bEnabledCode, boolean bUserLoginHub ) {
        // do nothing for now
        return null;
    }
	
}
