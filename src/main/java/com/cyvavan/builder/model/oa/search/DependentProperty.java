/*
 * Models a property that another property depends on, with a name, display text, an int type and a
 * rating, and each setter fires before- and after-change events. The TYPE_ constants and the
 * static hubType list give a type code and a label for it.
 */
package com.cyvavan.builder.model.oa.search;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAObject;

public class DependentProperty extends OAObject {

    public static final String P_Name = "Name";
    public static final String P_Type = "Type";
    public static final String P_Display = "Display";
    public static final String P_Rating = "Rating";

    protected String name;
    protected int type;
    protected String display;
    protected int rating;

    // types 
    public static final int TYPE_calc = 0; 
    public static final int TYPE_link = 1; 
    public static final int TYPE_trigger = 2; 
    public static final int TYPE_filter = 3; 
    
    /**
     * This enum's ordinals run Link, Calc, Trigger, Filter, which do not line up with the TYPE_
     * codes where calc is 0 and link is 1, so ordinals and codes must not be converted into each
     * other directly.
     */
    public static enum Type {Link, Calc, Trigger, Filter};
    
    /**
     * Shared by all instances; labels are added in TYPE_ order, so a type code from 0 to 3 is the
     * index of its label, e.g. TYPE_trigger 2 gives Trigger.
     */
    public static final Hub<String>	hubType;
    static {
        hubType = new Hub(String.class);
        hubType.add("Calc Property");
        hubType.add("Link Property");
        hubType.add("Trigger");
        hubType.add("Filter");
    }
    
    public String getName() {
        return name;
    }

    public void setName(String newValue) {
        fireBeforePropertyChange(P_Name, name, newValue);
        String old = name;
        name = newValue;
        firePropertyChange(P_Name, old, name);
    }
 
    public String getDisplay() {
        return display;
    }

    public void setDisplay(String newValue) {
        fireBeforePropertyChange(P_Display, display, newValue);
        String old = display;
        display = newValue;
        firePropertyChange(P_Display, old, display);
    }
    
    public int getType() {
        return type;
    }

    public void setType(int newValue) {
        fireBeforePropertyChange(P_Type, type, newValue);
        int old = type;
        type = newValue;
        firePropertyChange(P_Type, old, type);
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int newValue) {
        fireBeforePropertyChange(P_Rating, rating, newValue);
        int old = rating;
        rating = newValue;
        firePropertyChange(P_Rating, old, rating);
    }
}
