/*
 * Declares the fields of a hub definition and the HubDefType kinds; its main method exercises
 * parsing the enum by name and through OAConverter.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAObject;
import com.cyvavan.util.OAConverter;

public class HubDef extends OAObject {
    private ObjectDef objectDef;
    private String name;
    private String propertyPath;
    private Hub hubPropertyPaths;
    private Hub hubFilterPropertyPaths;
    private HubDefType type;
    
    public static enum HubDefType {
        Select, Detail, Merge, Copy, Shared, Filter;
    }
    
    
    /**
     * HubDefType.valueOf and Enum.valueOf match names exactly and throw IllegalArgumentException
     * for an unknown name, so Select must keep its spelling.
     */
    public static void main(String[] args) {
        HubDefType xx = HubDefType.valueOf("Select");
        if (xx instanceof Enum) {
            System.out.println("xxx");
            Enum e = Enum.valueOf(HubDefType.class, "Select");
        }
        
        
        System.out.println("==>"+xx);
        
        Object obj = OAConverter.convert(HubDefType.class, "SelECT");
        obj = OAConverter.convert(HubDefType.class, 1);

        
        int x = 4;
        x++;
        
    }
}
