/*
 * Model object holding a Rectangle of bounds and an int extended state, each setter firing a
 * change under "Bounds" or "ExtendedState".
 */
package com.cyvavan.builder.model;

import com.cyvavan.object.OAObject;

import java.awt.Rectangle;

public class Setting extends OAObject {
    private Rectangle rectBounds;
    private int extendedState;
    
    public void setBounds(Rectangle r) {
        Rectangle old = rectBounds;
        // Stored by reference, so later edits to the caller's Rectangle fire no event.
        rectBounds = r;
        firePropertyChange("Bounds", old, r);
    }
    public Rectangle getBounds() {
        return rectBounds;
    }

    
    public int getExtendedState() {
        return extendedState;
    }
    public void setExtendedState(int x) {
        int old = extendedState;
        extendedState = x;
        firePropertyChange("ExtendedState", old, extendedState);
    }
    
}
