/*
 * Builds the Java source text of an API method stub from an ApiMethod. The return type comes from
 * the output properties, and the parameters from the input properties. When there are outputs, the
 * body declares a response variable, leaves a placeholder comment for custom code, and returns the
 * response. getDefaultValue supplies the starting literal for primitive and String responses.
 */
package com.cyvavan.builder.model;

import com.cyvavan.util.OAString;

public class ApiMethodDelegate {

    public static String createCode(ApiMethod method) {
        if (method == null) return null;

        String code = "public ";
        String responseType = com.cyvavan.builder.model.InputPropertyDelegate.getOutputType(
                method.getOutputProperties(),
                method.getUpperName() + "Response");

        code += responseType + " ";

        String name = OAString.notEmpty(method.getName(), "methodNameNotSet");
        code += name;
        code += "(";
        String s = null;
        // With more than one input property, they collapse into one request parameter named after
        // the method's upper name. Zero or one input is rendered as plain parameter text, which is
        // empty when there is none.
        if (method.getInputProperties().size() > 1) {
            s = method.getUpperName() + "Request request";
        } else {
            s = com.cyvavan.builder.model.InputPropertyDelegate.getParameterTypes(method.getInputProperties());
            if (s == null) s = "";
        }
        code += s;
        code += ") { \n";

        if (method.getOutputProperties().size() > 0) {
            // A lowercase first letter, as with int or boolean, or the type String gets a literal
            // default instead of a constructor call. For example, boolean gives false, String
            // gives null and int gives 0.
            if (responseType.length() > 0 && (Character.isLowerCase(responseType.charAt(0)) || responseType.equals("String")) ) {
                code += "    " + responseType + " response = " + getDefaultValue(responseType) + ";\n";
            }
            else {
                code += "    " + responseType + " response = new " + responseType + "();\n";
            }
        }
        
        code += "    \n";
        code += "    // todo: custom code for API method\n";
        code += "    \n";
        
        if (method.getOutputProperties().size() > 0) {
            code += "    return response;\n";
        }

        code += "}\n";
                
        return code;
    }

    private static String getDefaultValue(String type) {
        if (type.equals("boolean")) return "false";
        if (type.equals("String") || type.endsWith("]")) return "null";
        return "0";
    }

}
