package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAObjectCallback;

public class ObjectCallbackTypeDelegate {

	/**
	 * The cast selects the AbstractDataProperty overload, which writes the object-level method
	 * when prop is null.
	 */
	public static String createCallbackCode(ObjectDef od) {
		return createCallbackCode(od, (AbstractDataProperty)null);
	}
	/**
	 * Returns null for a null property instead of generating code; otherwise it uses the
	 * property's own ObjectDef.
	 */
	public static String createCallbackCode(AbstractDataProperty prop) {
		if (prop == null) return null;
		return createCallbackCode(prop.getObjectDef(), prop);
	}
	public static String createCallbackCode(Method method) {
		if (method == null) return null;
		return createCallbackCode(method.getObjectDef(), method);
	}

	
	
	/**
	 * Builds the method text by string concatenation. With prop null it targets the whole object;
	 * otherwise it targets one property. The ObjectDef supplies the class and variable names used
	 * by the copy cases.
	 */
	public static String createCallbackCode(ObjectDef od, AbstractDataProperty prop) {
		String code = "";
	
		// Prefix for the method name. With prop null the header reads "callback"; for a property
		// named amount, s is "amountC", so the header reads "amountCallback".
		String s = (prop == null) ? "c" : (prop.getName() + "C");
		code += "public void " + s + "allback(final OAObjectCallback callback) {\n";
		code += "    if (callback == null) return;\n";
		code += "    switch (callback.getType()) {\n";
		
		final Hub<ObjectCallbackType> hubObjectCallbackType;
		// A property lists its own callback types, and the object-level method uses the
		// ObjectDef's list. The order of that hub is the order in which the cases are written.
		if (prop != null) hubObjectCallbackType = prop.getObjectCallbackTypes();
		else hubObjectCallbackType = od.getObjectCallbackTypes();
				
		for (ObjectCallbackType eqt : hubObjectCallbackType) {
			// Enum.valueOf throws IllegalArgumentException when a stored name is not a constant of
			// OAObjectCallback.Type, and NullPointerException when the name is null. Each name
			// must therefore match a constant exactly.
			OAObjectCallback.Type type = OAObjectCallback.Type.valueOf(eqt.getName());
			
		    // The label uses the stored name text, which valueOf has just confirmed is a valid
		    // constant name.
		    code += "    case " + eqt.getName() +":\n";  
		    
		    code += "        // todo: custom code here;\n";  
		    
		    // Every generated case acknowledges the callback before its type-specific lines.
		    code += "        callback.ack();\n";  
		    
		    // The allow-style types write setAllowed(true) with an empty response. Types not
		    // listed here fall to the default branch, which writes those same two lines as
		    // comments.
		    switch (type) {
		    case AllowEnabled:
		    case AllowVisible:
		    case AllowSave:
		    case AllowDelete:
		    case AllowCopy:
		    	code += "        callback.setAllowed(true); \n";
			    code += "        callback.setResponse(\"\");\n";
			    break;
		    case GetCopy:
		    	code += "        // do nothing and oaObj.createCopy will be used\n";
                // The sample stays commented out. For an ObjectDef named Order whose
                // getLowerName() returns order, it reads "// Order orderCopy = new Order();".
                code += "        // " + od.getName() + " " + od.getLowerName() + "Copy = new " + od.getName() + "();\n";
                code += "        // callback.setValue(" + od.getLowerName() + "Copy)\n";
		        break;
		    case AfterCopy:
                // Unlike GetCopy, this line is live code that casts callback.getValue() to the
                // object's class.
                code += "        " + od.getName() + " " + od.getLowerName() + "Copy = (" + od.getName() + ") callback.getValue();\n";
		        break;
		    case AllowSubmit:
		        break;
		    case VerifySave:
		    	code += "        callback.setAllowed(true);\n";
			    code += "        callback.setResponse(\"\");\n";
			    code += "        // callback.setThrowable(new RuntimeException(\"error\"));\n";
			    
			    break;
		    // Unlike VerifySave, this writes a refusal: setAllowed(false) and a live setThrowable
		    // line.
		    case VerifyDelete:
		    	code += "        callback.setAllowed(false);\n";
			    code += "        callback.setResponse(\"\");\n";
			    code += "        callback.setThrowable(new RuntimeException(\"error\"));\n";
			    
			    break;
		    case SetConfirmForSave:
		    	code += "        callback.setConfirmMessage(\"please confirm\"); \n";
			    code += "        callback.setConfirmTitle(\"confirm\"); \n";
			    break;
		    case SetConfirmForDelete:
		    	code += "        callback.setConfirmMessage(\"please confirm\"); \n";
			    code += "        callback.setConfirmTitle(\"confirm\"); \n";
		        break;
		    case VerifyPropertyChange:
			    if (prop == null) break;
			    // s is reused for the property's Java type, since the header that used it has
			    // already been written.
			    s = OAType.getJavaType(prop);
			    String s2;
			    
			    // Chooses how the generated line reads the new value. Boolean and int use the
			    // typed getters, other primitives convert through OAConv using the wrapper name
			    // from OAType, and anything else is cast to the Java type.
			    if ("boolean".equals(prop.getType())) {
			        s2 = "callback.getBooleanValue()";
			    }
			    else if ("int".equals(prop.getType())) {
                    s2 = "callback.getIntValue()";
                }
			    else if (OAType.isPrimitive(prop)) {
			        s2 = OAType.getWrapperName(prop);
			        s2 = "OAConv.to" + s2 + "(callback.getValue())";
			    }
			    else {
			        s2 = "(" + s + ") callback.getValue()";
			    }
			    // For an int property whose Java type is int, this emits "int value =
			    // callback.getIntValue();" followed by the old-value line.
			    code += "        " + s + " value = " + s2 + ";\n";
			    code += "        Object oldValue = getOldValue();\n";
			    code += "        // callback.setAllowed(true);\n";
			    code += "        // callback.setResponse(\"\");\n";
			    code += "        // callback.setThrowable(new RuntimeException(\"error\"));\n";
		    	break;
		    case SetConfirmForPropertyChange:
		    	code += "        callback.setConfirmMessage(\"please confirm\"); \n";
			    code += "        callback.setConfirmTitle(\"confirm\"); \n";
		        break;
		    case GetToolTip:
			    code += "        callback.setToolTip(\"tooltip\");\n"; 
		        break;
		    case UpdateLabel:
			    // The braces in the generated text scope the local lbl, so UpdateLabel and
			    // RenderLabel cases can both declare it in one switch.
			    code += "        { JLabel lbl = callback.getLabel();\n"; 
		        code += "        lbl.setText(\"\"); }\n"; 
		        break;
		    case RenderLabel:
			    code += "        { JLabel lbl = callback.getLabel();\n"; 
			    code += "        // use OAJfcUtil static methods ...  lbl.setX(..) / lbl.useX(..)\n        }\n"; 
		        break;
		    case GetFormat:
		        code += "        callback.setFormat(\"\");\n"; 
		        break;
		        
		    default:  
		    	code += "        // callback.setAllowed(true); \n";
		        code += "        // callback.setResponse(\"\");\n";
   		    }
		    // A break closes every case, including the default, so the generated cases never fall
		    // through.
		    code += "        break;\n";
		}			
		
		// Closes the generated switch and then the method. With an empty type hub, the result is
		// only the header, the null check and an empty switch.
		code += "    }\n";  
		code += "}\n";  
		return code;
	}

	
    /**
     * Uses the same template as the property builder, but the method name is the Method's name
     * plus Callback, and VerifyPropertyChange writes no typed value line.
     */
    public static String createCallbackCode(ObjectDef od, Method prop) {
        String code = "";
    
        // For a method named calc, the header reads "public void calcCallback(final
        // OAObjectCallback callback) {".
        code += "public void " + prop.getName() + "Callback(final OAObjectCallback callback) {\n";
        code += "    if (callback == null) return;\n";
        code += "    switch (callback.getType()) {\n";
        
        final Hub<ObjectCallbackType> hubObjectCallbackType;
        if (prop != null) hubObjectCallbackType = prop.getObjectCallbackTypes();
        else hubObjectCallbackType = od.getObjectCallbackTypes();
                
        // Cases come from the Method's own callback types, in hub order, and each name goes
        // through valueOf as above.
        for (ObjectCallbackType eqt : hubObjectCallbackType) {
        	OAObjectCallback.Type type = OAObjectCallback.Type.valueOf(eqt.getName());
        	
            code += "    case " + eqt.getName() +":\n";  
            
            code += "        // todo: custom code here;\n";  
            
            code += "        callback.ack();\n";  
            
            switch (type) {
                case AllowEnabled:
                case AllowVisible:
                case AllowSave:
                case AllowDelete:
                case AllowCopy:
                    code += "        callback.setAllowed(true); \n";
                    code += "        callback.setResponse(\"\");\n";
                    break;
                case GetCopy:
                    code += "        // do nothing and oaObj.createCopy will be used\n";
                    code += "        // " + od.getName() + " " + od.getLowerName() + "Copy = new " + od.getName() + "();\n";
                    code += "        // callback.setValue(" + od.getLowerName() + "Copy)\n";
                    break;
                case AfterCopy:
                    code += "        " + od.getName() + " " + od.getLowerName() + "Copy = (" + od.getName() + ") callback.getValue();\n";
                    break;
                case AllowSubmit:
                    break;
                case VerifySave:
                    code += "        callback.setAllowed(true);\n";
                    code += "        callback.setResponse(\"\");\n";
                    code += "        // callback.setThrowable(new RuntimeException(\"error\"));\n";
                    
                    break;
                case VerifyDelete:
                    code += "        callback.setAllowed(false);\n";
                    code += "        callback.setResponse(\"\");\n";
                    code += "        callback.setThrowable(new RuntimeException(\"error\"));\n";
                    
                    break;
                case SetConfirmForSave:
                    code += "        callback.setConfirmMessage(\"please confirm\"); \n";
                    code += "        callback.setConfirmTitle(\"confirm\"); \n";
                    break;
                case SetConfirmForDelete:
                    code += "        callback.setConfirmMessage(\"please confirm\"); \n";
                    code += "        callback.setConfirmTitle(\"confirm\"); \n";
                    break;
                case VerifyPropertyChange:
                    if (prop == null) break;
                    // Writes only the old-value line and commented samples, since a Method has no
                    // property type to convert to.
                    code += "        Object oldValue = getOldValue();\n";
                    code += "        // callback.setAllowed(true);\n";
                    code += "        // callback.setResponse(\"\");\n";
                    code += "        // callback.setThrowable(new RuntimeException(\"error\"));\n";
                    break;
                case SetConfirmForPropertyChange:
                    code += "        callback.setConfirmMessage(\"please confirm\"); \n";
                    code += "        callback.setConfirmTitle(\"confirm\"); \n";
                    break;
                case GetToolTip:
                    code += "        callback.setToolTip(\"tooltip\");\n"; 
                    break;
                case UpdateLabel:
                    code += "        { JLabel lbl = callback.getLabel();\n"; 
                    code += "        lbl.setText(\"\"); }\n"; 
                    break;
                case RenderLabel:
                    code += "        { JLabel lbl = callback.getLabel();\n"; 
                    code += "        // use OAJfcUtil static methods ...  lbl.setX(..) / lbl.useX(..)\n        }\n"; 
                    break;
                case GetFormat:
                    code += "        callback.setFormat(\"\");\n"; 
                    break;
                    
                default:  
                    code += "        // callback.setAllowed(true); \n";
                    code += "        // callback.setResponse(\"\");\n";
               }
            code += "        break;\n";
        }           
        
        code += "    }\n";  
        code += "}\n";  
        return code;
    }
	
    
    // LinkProperty
    public static String createCallbackCode(LinkProperty linkProperty) {
        // The ObjectDef comes from the link property and supplies the names used in the copy
        // templates.
        ObjectDef od = linkProperty.getObjectDef();
        String code = "";
    
        // For a link named customer, the header reads "public void customerCallback(final
        // OAObjectCallback callback) {".
        code += "public void " + linkProperty.getName() + "Callback(final OAObjectCallback callback) {\n";
        code += "    if (callback == null) return;\n";
        code += "    switch (callback.getType()) {\n";
        
        final Hub<ObjectCallbackType> hubObjectCallbackType;
        if (linkProperty != null) hubObjectCallbackType = linkProperty.getObjectCallbackTypes();
        else hubObjectCallbackType = od.getObjectCallbackTypes();
                
        // Cases come from the link property's own callback types, in hub order.
        for (ObjectCallbackType eqt : hubObjectCallbackType) {
            OAObjectCallback.Type type = OAObjectCallback.Type.valueOf(eqt.getName());
            
            code += "    case " + eqt.getName() +":\n";  
            
            code += "        // todo: custom code here;\n";  
            
            code += "        callback.ack();\n";  
            
            switch (type) {
                case AllowEnabled:
                case AllowVisible:
                case AllowSave:
                case AllowDelete:
                case AllowCopy:
                    code += "        callback.setAllowed(true); \n";
                    code += "        callback.setResponse(\"\");\n";
                    break;
                case GetCopy:
                    code += "        // do nothing and oaObj.createCopy will be used\n";
                    code += "        // " + od.getName() + " " + od.getLowerName() + "Copy = new " + od.getName() + "();\n";
                    code += "        // callback.setValue(" + od.getLowerName() + "Copy)\n";
                    break;
                case AfterCopy:
                    code += "        " + od.getName() + " " + od.getLowerName() + "Copy = (" + od.getName() + ") callback.getValue();\n";
                    break;
                case AllowSubmit:
                    break;
                case VerifySave:
                    code += "        callback.setAllowed(true);\n";
                    code += "        callback.setResponse(\"\");\n";
                    code += "        // callback.setThrowable(new RuntimeException(\"error\"));\n";
                    
                    break;
                case VerifyDelete:
                    code += "        callback.setAllowed(false);\n";
                    code += "        callback.setResponse(\"\");\n";
                    code += "        callback.setThrowable(new RuntimeException(\"error\"));\n";
                    
                    break;
                case SetConfirmForSave:
                    code += "        callback.setConfirmMessage(\"please confirm\"); \n";
                    code += "        callback.setConfirmTitle(\"confirm\"); \n";
                    break;
                case SetConfirmForDelete:
                    code += "        callback.setConfirmMessage(\"please confirm\"); \n";
                    code += "        callback.setConfirmTitle(\"confirm\"); \n";
                    break;
                case VerifyPropertyChange:
                    if (linkProperty == null) break;
                    // As in the Method builder, no typed value line is written for a link.
                    code += "        Object oldValue = getOldValue();\n";
                    code += "        // callback.setAllowed(true);\n";
                    code += "        // callback.setResponse(\"\");\n";
                    code += "        // callback.setThrowable(new RuntimeException(\"error\"));\n";
                    break;
                case SetConfirmForPropertyChange:
                    code += "        callback.setConfirmMessage(\"please confirm\"); \n";
                    code += "        callback.setConfirmTitle(\"confirm\"); \n";
                    break;
                case GetToolTip:
                    code += "        callback.setToolTip(\"tooltip\");\n"; 
                    break;
                case UpdateLabel:
                    code += "        { JLabel lbl = callback.getLabel();\n"; 
                    code += "        lbl.setText(\"\"); }\n"; 
                    break;
                case RenderLabel:
                    code += "        { JLabel lbl = callback.getLabel();\n"; 
                    code += "        // use OAJfcUtil static methods ...  lbl.setX(..) / lbl.useX(..)\n        }\n"; 
                    break;
                case GetFormat:
                    code += "        callback.setFormat(\"\");\n"; 
                    break;
                    
                default:  
                    code += "        // callback.setAllowed(true); \n";
                    code += "        // callback.setResponse(\"\");\n";
               }
            // Every case ends with a break, so the per-type bodies stay separate in the generated
            // switch.
            code += "        break;\n";
        }           
        
        code += "    }\n";  
        code += "}\n";  
        // Returns the complete text to the caller; nothing is written to a file here.
        return code;
    }
		
	
}
