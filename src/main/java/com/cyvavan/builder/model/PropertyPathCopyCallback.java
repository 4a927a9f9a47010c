/*
 * Hooks into an OACopyCallback so that each PropertyPath value passed to getPropertyValue is
 * swapped for a fresh PropertyPath built from the same path string. The source path's
 * from-ObjectDef is recorded next to each new path in al. After the copy, replace() puts those
 * recorded ObjectDefs back onto the new paths, or replace(od1, od2) points only the paths whose
 * recorded ObjectDef was od1 at od2 instead. The copy must therefore run before either replace
 * call.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.OACopyCallback;
import com.cyvavan.object.OAObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Used to track ObjectDef that is using PropertyPath object when they are copied.
 */
public class PropertyPathCopyCallback extends OACopyCallback {
    private HashMap<PropertyPath, Holder> hm;
    /**
     * One Holder per PropertyPath created in getPropertyValue; entries are only added, so replace
     * walks every path this callback has made.
     */
    private ArrayList<Holder> al = new ArrayList<>();
    
    class Holder {
        ObjectDef fromObjectDef;
        PropertyPath pp;
        public Holder(ObjectDef fromObjectDef, PropertyPath pp) {
            this.fromObjectDef = fromObjectDef;
            this.pp = pp;
        }
    }

    public void replace() {
        replace(null, null);
    }
    public void replace(ObjectDef od1, ObjectDef od2) {
        for (Holder h : al) {
            // without od1, every copied path gets its original from-ObjectDef back
            if (od1 == null) {
                h.pp.setFromObjectDef(h.fromObjectDef);
            }
            else if (h.fromObjectDef == od1) {
                h.pp.setFromObjectDef(od2);
            }
        }
        
    }
    
    @Override
    protected Object getPropertyValue(OAObject oaObj, String path, Object currentValue) {
        // The new PropertyPath gets only the path string, and the fresh object rather than the
        // original is handed to super; its from-ObjectDef is kept in a Holder so replace can set
        // it later.
        if (currentValue instanceof PropertyPath) {
            PropertyPath pp = (PropertyPath) currentValue;
            String s = pp.getPropertyPath();
            
            currentValue = new PropertyPath(s);
            Holder h = new Holder( pp.getFromObjectDef(), (PropertyPath)currentValue );
            al.add(h);
            
        }
        return super.getPropertyValue(oaObj, path, currentValue);
    }
    
    
    @Override
    protected OAObject createCopy(OAObject oaObj, String path, Hub hub, OAObject currentValue) {
        return super.createCopy(oaObj, path, hub, currentValue);
    }
    
    
}
