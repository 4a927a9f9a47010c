/* Stand-in for the absent com.cyvavan framework: a table column's filter field: accepts the rows whose property contains the typed text. Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.object.OAObjectReflectDelegate;
import com.cyvavan.util.OAConv;
import com.cyvavan.util.OAFilter;
import javax.swing.JTextField;

public class OATextFieldFilter extends JTextField implements OAFilter {
    protected final String propertyPath;

    public OATextFieldFilter(String propertyPath) {
        super(6);
        this.propertyPath = propertyPath;
    }

    /** True when the text is empty or obj's property contains it (ignoring case). */
    public boolean isUsed(Object obj) {
        String t = getText().trim().toLowerCase();
        if (t.length() == 0) return true;
        String s = OAConv.toString(obj == null ? null : OAObjectReflectDelegate.getProperty(obj, propertyPath), null);
        return s != null && s.toLowerCase().contains(t);
    }
}
