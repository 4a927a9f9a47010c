package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;

/**
 * Java types for the input and output properties of an API method, by the rules
 * InputObjectGenerator uses for the fields it writes.
 */
public class InputPropertyDelegate {

    /**
     * A Property gives its Java type, or a Hub of its wrapper type for multi select (input type 3).
     * A CalcProperty gives its Java type. A link gives the linked class for input type 1, else a
     * Hub of it. Null when the input is not used or its path is not valid.
     */
    private static String getType(InputProperty ip) {
        if (ip == null || ip.getInputType() == InputProperty.INPUTTYPE_NoInput) return null;
        AbstractProperty ap = ip.getPropertyDef();
        PropertyPath pp = ip.getPropertyPath();
        if (ap == null) {
            if (pp == null || !pp.isValid()) return null;
            ap = pp.getEndProperty();
        }
        if (ap instanceof Property) {
            // Multi select uses the wrapper name because a Hub cannot hold a primitive, so an int
            // property becomes Hub<Integer>.
            if (ip.getInputType() == InputProperty.INPUTTYPE_Many) return "Hub<" + OAType.getWrapperName((Property) ap) + ">";
            return OAType.getJavaType((Property) ap);
        }
        if (ap instanceof CalcProperty) return OAType.getJavaType((CalcProperty) ap);

        LinkProperty lp = ip.getLinkProperty();
        // The ObjectDef comes from the LinkProperty when one is set, else from the start of the
        // path.
        ObjectDef od = (lp != null) ? lp.getObjectDef() : pp.getFromObjectDef();
        if (od == null) return null;
        if (ip.getInputType() == InputProperty.INPUTTYPE_One) return od.getName();
        return "Hub<" + od.getName() + ">";
    }

    /**
     * A range (input type 2) on a property has a second value; on a link it is a Hub instead.
     */
    private static boolean isRange(InputProperty ip) {
        // A range on a link end, with a link and no property, is not split into two values;
        // getType already gives it a Hub.
        return ip.getInputType() == InputProperty.INPUTTYPE_Range && (ip.getPropertyDef() != null || ip.getLinkProperty() == null);
    }

    /**
     * The parameter list, e.g. "String name, int age, int age2": a range input (type 2) on a
     * property adds a second parameter for its upper value. Null when no input is used.
     */
    public static String getParameterTypes(Hub<InputProperty> hub) {
        String params = null;
        for (InputProperty ip : hub) {
            String type = getType(ip);
            if (type == null) continue;
            String name = ip.getCalcName();
            String s = type + " " + name;
            if (isRange(ip)) s += ", " + type + " " + name + "2";
            params = (params == null) ? s : params + ", " + s;
        }
        return params;
    }

    /**
     * "void" without outputs, the type of a single output, else multiName (the response class
     * that holds several values, or a range's two values).
     */
    public static String getOutputType(Hub<InputProperty> hub, String multiName) {
        String type = null;
        int cnt = 0;
        for (InputProperty ip : hub) {
            String s = getType(ip);
            if (s == null) continue;
            // A range counts twice, so a single range output still returns multiName, which holds
            // its low and high values.
            if (isRange(ip)) cnt++;
            // type keeps the first output's type and is used only when cnt ends at 1.
            if (++cnt == 1) type = s;
        }
        if (cnt == 0) return "void";
        if (cnt == 1) return type;
        return multiName;
    }
}
