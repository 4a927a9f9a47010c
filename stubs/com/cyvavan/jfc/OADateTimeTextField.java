/* Stand-in for the absent com.cyvavan framework: a text field bound to a date/time property of a hub's active object (shown and parsed with its format). Written from its callers in this project. */
package com.cyvavan.jfc;

import com.cyvavan.hub.Hub;

public class OADateTimeTextField extends OATextField {
    public OADateTimeTextField(Hub hub, String propertyPath, int cols) {
        super(hub, propertyPath, cols);
    }
}
