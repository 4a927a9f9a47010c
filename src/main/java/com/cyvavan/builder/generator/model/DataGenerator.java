/*
 * Writes the Java source of a sample-data class, also named DataGenerator, from a Model, printing
 * each line through the inherited p() at the current indent. For each object definition it emits a
 * create method, prepopulate methods that fill one-links, and populate methods that fill
 * properties and the remaining links. The field objectDef holds the definition being written and
 * is read by createUniqueProperties, createProperties, createLinkProperties and the two link
 * writers, so generateCode must set it before calling them. The emitted createSamples runs three
 * passes (create, prepopulate, populate) over lookups first and then other objects, and the
 * emitted add/done pair keeps a stack of the links being filled so that link chains stop.
 */
package com.cyvavan.builder.generator.model;

import com.cyvavan.builder.generator.Generator;
import com.cyvavan.builder.model.AppComponent;
import com.cyvavan.builder.model.AppContainer;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAString;

import java.io.Serializable;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashSet;

public class DataGenerator extends Generator implements Serializable {
	static final long serialVersionUID = 1L;
	Model model;
	/**
	 * Definition currently being written. The loops in generateCode set it and the helper methods
	 * read it instead of taking it as a parameter, so a helper that runs after a loop ends sees
	 * whatever value that loop left.
	 */
	ObjectDef objectDef;
	
	/**
	 * Emits the whole class in one pass into the given writer: the guard methods, then
	 * create/prepopulate for every definition, then populate for every definition, then
	 * createSamples, the local hub fields and main. It stores model in a field because the helper
	 * methods read it.
	 */
	public void generateCode(Model model, Writer writer) throws Exception {
		
        setWriter(writer);
        this.model = model;
        String msg = model.getGeneratedByOABuilderText();
        // The header comment is written only when the model supplies generated-by text, using the
        // "//" prefix from getCommentString.
        if (msg != null) p(""+getCommentString()+" "+msg+"");
        p("package "+model.getPackageName()+".util;");
        p("import java.util.Stack;");
        p("import java.math.*;");
        p("import java.awt.Color;");
        p("import com.cyvavan.object.*;");
        p("import com.cyvavan.hub.*;");
        p("import com.cyvavan.datasource.*;");
        p("import com.cyvavan.util.*;");
        p("import "+model.getPackageName()+".model.oa.*;");
        p("import "+model.getPackageName()+".model.oa.filter.*;");
        p("import "+model.getPackageName()+".delegate.*;");
        p(" ");
        p("public class DataGenerator {");
        // Class members are printed one level in; each helper raises and lowers indent in pairs so
        // that the closing braces line up.
        indent = 1;

        p("OASelect sel;");
        p("Hub hub;");

        
        // Emitted guard: add pushes the link info for a link name and returns false when the stack
        // already holds more than 20 entries or already holds that same link, so a chain of links
        // that leads back to itself stops instead of recursing.
        p("final Stack<OALinkInfo> stack = new Stack<>();");
        p("public boolean add(OAObject obj, String linkName) {");
        p("    if (stack.size() > 20) {");
        p("        return false;");
        p("    }");
        p("    OAObjectInfo oi = OAObjectInfoDelegate.getObjectInfo(obj);");
        p("    OALinkInfo li = oi.getLinkInfo(linkName); ");
        p("    if (li == null) throw new RuntimeException(\"link=\"+linkName+\", does not exist for object=\"+obj);");
        p("    if (stack.contains(li)) return false;");
        p("    stack.push(li);");
        p("    return true;");
        p("}");
        
    	// Emitted partner of add: it pops and throws unless the popped entry is the same link, so
    	// every add that returns true must be closed by exactly one done for the same link, in
    	// reverse order.
    	p("public void done(OAObject obj, String linkName) {");
    	p("    OAObjectInfo oi = OAObjectInfoDelegate.getObjectInfo(obj);");
    	p("    OALinkInfo li = oi.getLinkInfo(linkName); ");
    	p("    if (li == null) throw new RuntimeException(\"link=\"+linkName+\", does not exist for object=\"+obj);");    	
    	p("    if (stack.pop() != li) {");
    	p("        throw new RuntimeException(\"link=\"+linkName+\", for object=\"+obj+\", is not on the top of the stack\");");
    	p("    }");
        p("}");

        // Each loop over the object definitions ends at the first null from getAt, which these
        // loops take as the end of the list.
        for (int i=0; ;i++) {
        	objectDef = (ObjectDef) model.getObjectDefs().getAt(i);
        	if (objectDef == null) break;

            p("");
            // The create method only instantiates the object; links and properties are filled
            // later by prepopulate and populate.
            p("public "+objectDef.getName()+" create"+objectDef.getName()+"() {");
            indent++;
            
            p(""+objectDef.getName()+" "+OAString.mfucl(objectDef.getName())+" = new "+objectDef.getName()+"();");
            p("return "+OAString.mfucl(objectDef.getName())+";");

            indent--;
            p("}");
            
            
            p("");
            p("public void prepopulate("+objectDef.getName()+" obj) {");
            p("    prepopulate(obj, 0);");
            p("}");
            // The level argument is the nesting depth for self-linking definitions, and the
            // one-argument overload starts it at 0; x and tot are declared once for the
            // random-pick and count code that the link writers emit.
            p("public void prepopulate("+objectDef.getName()+" obj, int level) {");
        	indent++;
            p("int x;");
            p("int tot;");

            
            // With true, only one-links that have no select-hub path and no pick-from link get
            // code here; the populate pass handles the other links.
            createLinkProperties(true);
            
            indent--;
            p("}");
        }

        for (int i=0; ;i++) {
        	objectDef = (ObjectDef) model.getObjectDefs().getAt(i);
        	if (objectDef == null) break;
        	
            p("");
            p("public void populate("+objectDef.getName()+" obj) {");
            p("    populate(obj, 0);");
            p("}");
            
            // Unique-value fields are declared at class level, between the two populate overloads,
            // because the populate body written next increments and reads them.
            createUniqueProperties();
            
            p("public void populate("+objectDef.getName()+" obj, int level) {");
        	indent++;
            p("int x;");
            p("int tot;");

            
        	// Properties are written before links, and createLinkProperties(false) adds
        	// default-value links, many-links, and one-links that use a select-hub path or a
        	// pick-from link.
        	createProperties();
        	createLinkProperties(false);
        	
            indent--;
            p("}");
        }

        p("public void createSamples() {");
        // hs collects the definitions whose objects are reached through ModelDelegate getters:
        // preselects, lookups and the hub targets of app containers. Those are created through
        // ModelDelegate, and every other definition uses a local hub.
        HashSet<ObjectDef> hs = new HashSet<>();
        
        for (int ii=0; ; ii++) {
        	objectDef = (ObjectDef) model.getObjectDefs().getAt(ii);
        	if (objectDef == null) break;
            if (objectDef.getPreSelect() || objectDef.getLookup() ) {
            	hs.add(objectDef);
            }
        }

    	addAppContainerListAllHubs(hs);
    	
        /* 
           objects that are not in a Hub, must have a Hub created so they can be filled in with data, then used
                to create other objects
        */
        ArrayList<ObjectDef> alHubsNeeded = new ArrayList<>();
        // A definition gets its own emitted hub only if it is not in hs and has no owner other
        // than itself. For example, a definition with one other owner is skipped, but one whose
        // single owner is itself is kept.
        for (int ii=0; ;ii++) {
        	objectDef = (ObjectDef) model.getObjectDefs().getAt(ii);
        	if (objectDef == null) break;
        	if (hs.contains(objectDef)) continue;
        	ObjectDef[] ods = ObjectDefDelegate.getOwners(objectDef);
	        if (ods != null && ods.length > 0 && !(ods.length == 1 && ods[0] == objectDef)) continue;
	        alHubsNeeded.add(objectDef);
        }
        
        ArrayList<ObjectDef> al = new ArrayList<ObjectDef>();
        for (int ii=0; ; ii++) {
        	objectDef = (ObjectDef) model.getObjectDefs().getAt(ii);
        	if (objectDef == null) break;
        	
        	LinkProperty lp = ObjectDefDelegate.getOwnerLinkForLinkObject(objectDef);
        	if (lp == null) continue;
        	if (hs.contains(lp.getPickFromLinkProperty().getObjectDef())) continue;  // has good lookup
        }
        for (ObjectDef od : al) {
            if (hs.contains(od)) continue;
            objectDef = od;
            ObjectDef[] ods = ObjectDefDelegate.getOwners(objectDef);
            if (ods != null && ods.length > 0) continue;
            if (alHubsNeeded.contains(od)) continue;
            alHubsNeeded.add(od);
        }

        
        // Body of createSamples; the single emitted x holds the object count for every loop that
        // follows.
        indent++;
        p("int x;");

        p("// lookups");
        for (int ii=0; ; ii++) {
        	objectDef = (ObjectDef) model.getObjectDefs().getAt(ii);
        	if (objectDef == null) break;

            if (hs.contains(objectDef)) {
            	// Count rule for lookups: createOne gives 1; a total of 0 or less gives 5 to 24 at
            	// random; a total above 100 gives 50 to 99; otherwise the total is used as is. For
            	// example, a total of 30 gives 30 and a total of 250 gives 50 to 99.
            	int x = objectDef.getTotal();
            	if (objectDef.getCreateOne()) {
            		p("x = 1;");
            	}
            	else if (x <= 0) {
            		p("x = 5 + ((int) (Math.random()*20));");
            	}
            	else if (x > 100) {
            		p("x = 50 + ((int) (Math.random()*50));");
            	}
            	else {
            		p("x = "+x+";");
            	}
                p("for (int i=0; i<x; i++) {");
                p("    "+objectDef.getName()+" "+objectDef.getLowerName()+" = create"+objectDef.getName()+"();");
        
                // A createOne definition is stored under CreateOne<Name>Hub rather than its plural
                // name; the same naming rule is used wherever a ModelDelegate hub is read.
                String hubName = objectDef.getPluralName();
                if (objectDef.getCreateOne()) hubName = "CreateOne"+objectDef.getName()+"Hub";
                p("    ModelDelegate.get"+hubName+"().add("+objectDef.getLowerName()+");");
                
                // For one-links with autoCreateNew whose target has a local hub, the object
                // returned by the link's getter is also added to that hub, so that later passes
                // loop over it.
                for (LinkProperty link : objectDef.getLinkProperties()) {
                    if (link.getType() != 0) continue;
                    if (!link.getAutoCreateNew()) continue;
                    if (!alHubsNeeded.contains(link.getObjectDef())) continue;

                    p("    hub"+link.getObjectDef().getName()+".add("+objectDef.getLowerName()+".get"+link.getUpperName()+"());");
                }
                p("}");
            }
        }
        
        if (al.size() > 0) {
            p("");
            p("// others for creating required props");
        }
        for (ObjectDef od : al) {
            if (hs.contains(od)) continue;
            ObjectDef[] ods = ObjectDefDelegate.getOwners(od);
            if (ods != null && ods.length > 0) continue;
            int x = od.getTotal();
    		if (x > 0 && x <= 100) {
        		p("x = "+x+";");
    		}
    		else {
        		p("x = 5 + ((int) (Math.random()*20));");
    		}
            p("for (int i=0; i<x; i++) {");
            p("    "+od.getName()+" "+od.getLowerName()+" = create"+od.getName()+"();");
            p("    hub"+od.getName()+".add("+od.getLowerName()+");");
            p("}");
            hs.add(od);
        }
        
        p("");
        p("// others");
        // Remaining top-level definitions, meaning those not yet in hs and with no owner but
        // themselves. A total from 1 to 100 is used exactly and any other total gives 5 to 24, so
        // a total of 250 gives 5 to 24 here, unlike in the lookup rule.
        for (int ii=0; ; ii++) {
        	objectDef = (ObjectDef) model.getObjectDefs().getAt(ii);
        	if (objectDef == null) break;
            if (hs.contains(objectDef)) continue;
            ObjectDef[] ods = ObjectDefDelegate.getOwners(objectDef);
            if (ods != null && ods.length > 0 && !(ods.length == 1 && ods[0] == objectDef)) continue;

        	int x = objectDef.getTotal();
    		if (x > 0 && x <= 100) {
        		p("x = "+x+";");
    		}
    		else {
        		p("x = 5 + ((int) (Math.random()*20));");
    		}
            p("for (int i=0; i<x; i++) {");
            p("    "+objectDef.getName()+" "+objectDef.getLowerName()+" = create"+objectDef.getName()+"();");
            p("    hub"+objectDef.getName()+".add("+objectDef.getLowerName()+");");

            for (LinkProperty link : objectDef.getLinkProperties()) {
                if (link.getType() != 0) continue;
                if (!link.getAutoCreateNew()) continue;
                if (!alHubsNeeded.contains(link.getObjectDef())) continue;
                p("    hub"+link.getObjectDef().getName()+".add("+objectDef.getLowerName()+".get"+link.getUpperName()+"());");
            }
            p("}");
            // Marking the definition in hs keeps it from being emitted a second time in this pass.
            hs.add(objectDef);
        }        

        
        p(" ");
        p("// Now prepopulate new objects");
        // Each pass rebuilds hs from the app containers, and the lookup loop then adds preselects
        // and lookups. Definitions in hs are walked through ModelDelegate and the rest through
        // their local hub fields.
        hs = new HashSet<>();
        addAppContainerListAllHubs(hs);
        
        p("// lookups");
        for (int ii=0; ; ii++) {
        	objectDef = (ObjectDef) model.getObjectDefs().getAt(ii);
        	if (objectDef == null) break;
        	if (objectDef.getPreSelect() || objectDef.getLookup() || hs.contains(objectDef)) {
            	hs.add(objectDef);
            	
            	String hubName = objectDef.getPluralName();
                if (objectDef.getCreateOne()) hubName = "CreateOne"+objectDef.getName()+"Hub";
            	
                p("for ("+objectDef.getName()+" "+objectDef.getLowerName()+" : ModelDelegate.get"+hubName+"()) {"); 
                p("    prepopulate("+objectDef.getLowerName()+");");
                
                // The auto-created one-link children are added to the local hubs again here, with
                // the same filter as the create pass.
                for (LinkProperty link : objectDef.getLinkProperties()) {
                    if (link.getType() != 0) continue;
                    if (!link.getAutoCreateNew()) continue;
                    if (!alHubsNeeded.contains(link.getObjectDef())) continue;

                    p("    hub"+link.getObjectDef().getName()+".add("+objectDef.getLowerName()+".get"+link.getUpperName()+"());");

                }
                p("}");
            }
        }


        if (al.size() > 0) {
            p("");
            p("// others for creating required props");
            for (ObjectDef od : al) {
                if (hs.contains(od)) continue;
                ObjectDef[] ods = ObjectDefDelegate.getOwners(od);
                if (ods != null && ods.length > 0) continue;

                String hubName = od.getPluralName();
                if (od.getCreateOne()) hubName = "CreateOne"+od.getName()+"Hub";	
            	
                p("for ("+od.getName()+" "+od.getLowerName()+" : ModelDelegate.get"+hubName+"()) {"); 
                p("    prepopulate("+od.getLowerName()+");");
                for (LinkProperty link : od.getLinkProperties()) {
                    if (link.getType() != 0) continue;
                    if (!link.getAutoCreateNew()) continue;
                    if (!alHubsNeeded.contains(link.getObjectDef())) continue;

                    p("    hub"+link.getObjectDef().getName()+".add("+od.getLowerName()+".get"+link.getUpperName()+"());");
                }
                p("}");
                hs.add(od);
            }
        }
        
        
        p("");
        p("// others");
        for (int ii=0; ; ii++) {
        	objectDef = (ObjectDef) model.getObjectDefs().getAt(ii);
        	if (objectDef == null) break;
            
            if (hs.contains(objectDef)) continue;
            ObjectDef[] ods = ObjectDefDelegate.getOwners(objectDef);
            if (ods != null && ods.length > 0 && !(ods.length == 1 && ods[0] == objectDef)) continue;
            
            // Others are walked through the hub<Name> field that is declared from alHubsNeeded
            // below.
            p("for ("+objectDef.getName()+" "+objectDef.getLowerName()+" : hub"+objectDef.getName()+") {"); 
            p("    prepopulate("+objectDef.getLowerName()+");");
            p("}");
            hs.add(objectDef);
        }
        
        
        p("");
        // Populate runs only after every object has been created and prepopulated, so random picks
        // and select-hub paths in populate can use objects and one-links that already exist.
        p("// Now populate new objects");
        hs = new HashSet<>();
        addAppContainerListAllHubs(hs);
        
        p("// lookups");
        for (int ii=0; ; ii++) {
        	objectDef = (ObjectDef) model.getObjectDefs().getAt(ii);
        	if (objectDef == null) break;
        	if (objectDef.getPreSelect() || objectDef.getLookup() || hs.contains(objectDef)) {
            	hs.add(objectDef);
            	
            	String hubName = objectDef.getPluralName();
                if (objectDef.getCreateOne()) hubName = "CreateOne"+objectDef.getName()+"Hub";
            	
                p("for ("+objectDef.getName()+" "+objectDef.getLowerName()+" : ModelDelegate.get"+hubName+"()) {"); 
                p("    populate("+objectDef.getLowerName()+");");
                p("}");
            }
        }

        if (al.size() > 0) {
            p("");
            p("// others for creating required props");
            for (ObjectDef od : al) {
                if (hs.contains(od)) continue;
                ObjectDef[] ods = ObjectDefDelegate.getOwners(od);
                if (ods != null && ods.length > 0) continue;
                
                String hubName = od.getPluralName();
                if (od.getCreateOne()) hubName = "CreateOne"+od.getName()+"Hub";	
                
                p("for ("+od.getName()+" "+od.getLowerName()+" : ModelDelegate.get"+hubName+"()) {"); 
                p("    populate("+od.getLowerName()+");");
                p("}");
                
                
                hs.add(od);
            }
        }
        
        p("");
        p("// others");
        for (int ii=0; ; ii++) {
        	objectDef = (ObjectDef) model.getObjectDefs().getAt(ii);
        	if (objectDef == null) break;
            
            if (hs.contains(objectDef)) continue;
            ObjectDef[] ods = ObjectDefDelegate.getOwners(objectDef);
            if (ods != null && ods.length > 0 && !(ods.length == 1 && ods[0] == objectDef)) continue;
            
            p("for ("+objectDef.getName()+" "+objectDef.getLowerName()+" : hub"+objectDef.getName()+") {"); 
            p("    populate("+objectDef.getLowerName()+");");
            p("}");
            hs.add(objectDef);
        }

        
        
        indent--;
        p("}");

        p("");
        p("// Hubs to hold sample data that is not in ModelDelegate");
        // One private Hub per entry in alHubsNeeded, matching the hub<Name> references written
        // into createSamples.
        for (ObjectDef od : alHubsNeeded) {
        	objectDef = od;
            p("private Hub<"+objectDef.getName()+"> hub"+objectDef.getName()+" = new Hub<"+objectDef.getName()+">("+objectDef.getName()+".class);");
        }
        
        p("");
        // The emitted entry point calls OAObjectCallbackDelegate.demoAllowAllToPass(true) before
        // it runs createSamples.
        p("public static void main(String[] args) {");
        p("    OAObjectCallbackDelegate.demoAllowAllToPass(true);");
        p("    DataGenerator dg = new DataGenerator();");
        p("    dg.createSamples();");
        p("    System.out.println(\"createSamples is done\");");
        p("}");


        // Closes the emitted class opened before the guard methods.
        indent--;
        p("}");          
        p(" ");
    }
	
	/**
	 * Scans all Hubs in any AppContainer.
	 */
	void addAppContainerListAllHubs(HashSet<ObjectDef> hashObjectDef) {
        // Without a main app container, nothing is added and hs keeps only what the caller already
        // put in it.
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) return;
        _addAppContainerListAllHubs(acMain, hashObjectDef);
         
        boolean hasLeafContainer = false;
        for (AppContainer ac : acMain.getAppContainers()) {
            if (ac.getAppContainers().size() == 0) {
                hasLeafContainer = true;
            }
        }
	}
	/**
	 * Depth-first walk of a container and all of its nested containers. Each component of type 1
	 * adds the target definition of its property path, and the set absorbs duplicates.
	 */
	void _addAppContainerListAllHubs(AppContainer ac, HashSet<ObjectDef> hsObjectDef) {
	    if (ac == null) return;
        for (AppComponent comp : ac.getAppComponents()) {
            if (comp.getType() != 1) continue;  // hub component
            PropertyPath pp = comp.getPropertyPath();
            ObjectDef od =  pp.getToObjectDef();
            
	        if (od != null) hsObjectDef.add(od);
	        
        }
        for (AppContainer acx : ac.getAppContainers()) {
            _addAppContainerListAllHubs(acx, hsObjectDef);
        }
	}
	
	
	@Override
	protected String getCommentString() {
		return "//";
	}
	
	/**
	 * Applies the same skips as createProperties (default value, auto sequence, auto assign), so a
	 * field is declared for each unique property that populate later increments.
	 */
	void createUniqueProperties() throws Exception {
        Hub<Property> hp = objectDef.getProperties();
    	int x = hp.getSize();
    	for (int i=0; i<x; i++) {
            Property propertyDef = hp.elementAt(i);
            if (!OAString.isEmpty(propertyDef.getDefaultValue())) continue;
            if (propertyDef.getAutoSequence()) continue;
            if (propertyDef.getAutoAssign()) continue;
            if (!propertyDef.getUnique()) continue;
            
            // create unique property
            String code = PropertyDelegate.getUniqueProperty(propertyDef);
            p("private " + code + " // unique value for "+propertyDef.getName());
    	}
	}
	/**
	 * Writes one statement per property of objectDef into the populate body. Skipped properties
	 * get a marker comment, so the reason is visible in the emitted code.
	 */
	void createProperties() throws Exception {
        Hub<Property> hp = objectDef.getProperties();
    	int x = hp.getSize();
    	String objName = OAString.mfucl(objectDef.getName());
    	for (int i=0; i<x; i++) {
    	    Property propertyDef = hp.elementAt(i);
            if (!OAString.isEmpty(propertyDef.getDefaultValue())) {
                p("// "+propertyDef.getName()+" has a default value");
                continue;
            }
            if (propertyDef.getAutoAssign()) {
                p("// "+propertyDef.getName()+" is auto assigned");
                continue;
            }
            if (propertyDef.getAutoSequence()) {
                p("// "+propertyDef.getName()+" is auto sequence");
                continue;
            }
            if (propertyDef.getUnique()) {
                // increase unique property
                String code = PropertyDelegate.getUniquePropertyIncrement(propertyDef);
                p(code);

                
                code = PropertyDelegate.getUniquePropertyName(propertyDef);
                p("obj.set"+propertyDef.getUpperName()+"("+code+");");
                continue;
            }
            
            String code = propertyDef.getName();
            // The date check is true when the lowercased type appears within "date", as for
            // "Date". A property such as InactiveDate is then set only when Math.random() is below
            // .8, so about 1 in 5 objects stay active.
            if (code.toLowerCase().indexOf("inactive") >= 0 && "date".indexOf(OAString.notNull(propertyDef.getType()).toLowerCase()) >= 0) {
                code = PropertyDelegate.getSampleDataCode(propertyDef);
                p("if (Math.random() < .8) obj.set"+propertyDef.getUpperName()+"("+code+");");
            }
            else  {
                code = PropertyDelegate.getSampleDataCode(propertyDef);
                p("obj.set"+propertyDef.getUpperName()+"("+code+");");
            }
    	}
	}
	
    /**
     * The bPrepopulate flag splits the links between the two passes, so each qualifying link gets
     * code in exactly one of prepopulate or populate.
     */
    void createLinkProperties(boolean bPrepopulate) throws Exception {
        Hub<LinkProperty> hp = objectDef.getLinkProperties();
        
        String objName = OAString.mfucl(objectDef.getName());
        
        // link types: 0 = one, 1 = many
        // create default values
        if (!bPrepopulate) {
	        // Default-value block, written for populate only: one-links whose getLink() type is 0,
	        // that have a create method, have a default property path, and whose reverse has none.
	        // The emitted code fills the link only when it is still null.
	        for (LinkProperty linkProperty : hp) {
	            if (linkProperty.getType() != 0) continue;
	            if (linkProperty.getLink().getType() != 0) continue;
	            if (!linkProperty.getCreateMethod()) continue;
	            if (linkProperty.getLink().getType() != 0) continue;
	            if (linkProperty.getReverseLinkProperty().getDefaultPropertyPath() != null) continue;
	            if (linkProperty.getDefaultPropertyPath() == null) continue;	            

	            p("if (obj.get"+linkProperty.getUpperName()+"() == null) {");
	            
	            ObjectDef odTo = linkProperty.getObjectDef();

	            // Lookup or preselect targets are picked at random from their ModelDelegate hub;
	            // other targets come from OAObjectCacheDelegate.getRandom(class, 500).
	            if (odTo.getLookup() || odTo.getPreSelect()) {
	                String hubName = odTo.getPluralName();
	                if (odTo.getCreateOne()) hubName = "CreateOne"+odTo.getName()+"Hub";
	                p("    hub = ModelDelegate.get"+hubName+"();");
                    p("    x = (int) (Math.random()*hub.getSize());");
    	            p("    obj.set"+linkProperty.getUpperName()+"(("+odTo.getName()+") hub.getAt(x));");
	            }
	            else {
	                p("    obj.set"+linkProperty.getUpperName()+"(("+odTo.getName()+") OAObjectCacheDelegate.getRandom("+odTo.getName()+".class, 500));");
	            }
	            
	            p("}");
	        }
        }
        
        // handle links     
        for (LinkProperty linkProperty : hp) {
            // Links with a default property path on either side are left out here, since the
            // default-value block or the other side handles them.
            if (linkProperty.getLink().getType() != 0) continue;
            if (!linkProperty.getCreateMethod()) continue;
            if (linkProperty.getLink().getType() != 0) continue;
            if (linkProperty.getDefaultPropertyPath() != null) continue;
            if (linkProperty.getReverseLinkProperty().getDefaultPropertyPath() != null) continue;	            
            
            // Prepopulate takes the plain one-links. Populate takes many-links and the one-links
            // that need a select-hub path or a pick-from link, and those run later because they
            // depend on other objects being linked first.
            if (bPrepopulate) {
                if (linkProperty.getType() == 1) continue;
                if (linkProperty.getSelectHubPropertyPath() != null) continue;
                if (linkProperty.getPickFromLinkProperty() != null) continue;
            }
            else {
                if (linkProperty.getType() != 1) {
                    if (linkProperty.getSelectHubPropertyPath() == null && linkProperty.getPickFromLinkProperty() == null) continue;
                }
            }
            ObjectDef odTo = linkProperty.getObjectDef();
            boolean bIsLookup = odTo.getLookup();
            

            // Auto-created links and links matched from another property path are not written.
            boolean bInclude = true;
            if (linkProperty.getAutoCreateNew()) {
                bInclude = false;
            }
            else if (linkProperty.getMatchPropertyPath() != null) {
                // link is created by another link or property
                bInclude = false;
            }

            if (!bInclude) continue;
            
            // Each link's code sits inside the add guard. That stops the chain, and it also scopes
            // locals named after the link, so two links cannot clash.
            p("if (add(obj, "+objectDef.getName()+".P_"+linkProperty.getUpperName()+")) {");
            indent++;

            p("// "+linkProperty.getName());
            
            if (linkProperty.getType() == 1) {
                createManyLink(linkProperty, odTo);
            }
            else {
                createOneLink(linkProperty, odTo, bPrepopulate);	
            }
            
            p("done(obj, "+objectDef.getName()+".P_"+linkProperty.getUpperName()+");");
            indent--;
            p("}");
        }

    }
    
    /**
     * Uses "obj", the parameter name of the emitted prepopulate and populate methods.
     */
    void createOneLink(LinkProperty link, ObjectDef odTo, boolean bPrepopulate) throws Exception {
    	createOneLink(link, odTo, "obj", bPrepopulate);
    }
    
    void createOneLink(LinkProperty linkProperty, ObjectDef odTo, String objName, boolean bPrepopulate) throws Exception {

        // A newly created linked object gets prepopulate in the prepopulate pass and populate
        // otherwise.
        String prefix = bPrepopulate?"pre":"";
        
        // The linked object already exists, so only its own fill method is called.
        if (linkProperty.getAutoCreateNew()) {
            p(prefix+"populate(obj.get"+linkProperty.getUpperName()+"());");
            return;
        }
        
        LinkProperty revLink = LinkPropertyDelegate.getReverseLinkProperty(linkProperty);
        
        // owned by other side
        if (revLink.getOwned() || revLink.getRecursive()) {
            // When the reverse side owns the link or is recursive, only a marker comment is
            // written.
            p("//    owned");
        }
        else {
            boolean bRequired = linkProperty.getRequired();

            if (linkProperty.getSelectHubPropertyPath() != null) {
                // Picks a random element of the hub reached through the select-hub path; nothing
                // is set when that path yields null.
                p("hub = (Hub) obj.getProperty(OAString.cpp("+linkProperty.getSelectHubPropertyPath().getOAStringCpp()+"));");
                p("if (hub != null) {");
                p("    x = (int) (Math.random()*hub.getSize());");
                p("    "+objName+".set"+linkProperty.getUpperName()+"(("+odTo.getName()+") hub.getAt(x));");
                p("}");
            }
            else if (linkProperty.getPickFromLinkProperty() != null) {
                // For pick-from links, a new target object is always created, filled and then
                // assigned.
                p(linkProperty.getObjectDef().getName()+" "+linkProperty.getName()+" = create"+linkProperty.getObjectDef().getName()+"();");
                p(prefix+"populate("+linkProperty.getName()+");");
                p(objName+".set"+linkProperty.getUpperName()+"("+linkProperty.getName()+");");
            }
            else if (odTo.getLookup() || odTo.getPreSelect()) {
            	String hubName = odTo.getPluralName();
                if (odTo.getCreateOne()) hubName = "CreateOne"+odTo.getName()+"Hub";

            	p("hub = ModelDelegate.get"+hubName+"();");
            	
                // An optional lookup is set with about 85% probability, so some objects keep an
                // empty link.
                if (!linkProperty.getRequired()) {
                    p("if (Math.random() < .85) {");
                    indent++;
                }
	            p("x = (int) (Math.random()*hub.getSize());");
	            p(objName+".set"+linkProperty.getUpperName()+"(("+odTo.getName()+") hub.getAt(x));");
                if (!linkProperty.getRequired()) {
                    indent--;
                    p("}");
                }
            }
            else {
                boolean bCreateAdd = linkProperty.getCreateAdd();
                // Reusing a random cached object is turned off when the reverse side owns the
                // link.
                if (bCreateAdd && revLink.getOwned()) bCreateAdd = false;
                boolean bCreateNew = linkProperty.getCreateNew();

                p(odTo.getName()+" "+linkProperty.getName()+" = null;");
                
                if (bCreateAdd && bCreateNew) {
                    // With both options on, a random cached object is tried 75% of the time, and a
                    // new object is created when none was found.
                    p("if (Math.random() < .75) {");
                    indent++;
                }
                if (bCreateAdd) {
                    p(linkProperty.getName()+" = ("+odTo.getName()+") OAObjectCacheDelegate.getRandom("+odTo.getName()+".class, 500);");
                    p("if ("+linkProperty.getName()+" != null) "+objName+".set"+linkProperty.getUpperName()+"("+linkProperty.getName()+");");
                }
                if (bCreateAdd && bCreateNew) {
                    indent--;
                    p("}");
                    p("if ("+linkProperty.getName()+" == null) {");
                    indent++;
                }
                if (bCreateNew) {
                    p(linkProperty.getName()+" = create"+linkProperty.getObjectDef().getName()+"();");
                    p(prefix+"populate("+linkProperty.getName()+");");
                    p(objName+".set"+linkProperty.getUpperName()+"("+linkProperty.getName()+");");
                                
                    // check to see if an "equals" property needs to be linked
                    PropertyPath pp = linkProperty.getEqualPropertyPath();
                    PropertyPath pp2 = revLink.getEqualPropertyPath();
                    if (pp != null && pp2 != null) {
                        p("// setting equals property");
                        // Turns the getter call into a setter call. For example, getCompany()
                        // becomes name.setCompany( after the leading g is swapped and the closing
                        // ) is dropped, and appending obj.getCompany()); gives
                        // name.setCompany(obj.getCompany());.
                        String code = linkProperty.getName()+".s"+pp.getMethodCall().substring(1);
                        code = code.substring(0,code.length()-1);
                        code += "obj."+pp2.getMethodCall()+");";
                        p(code);
                    }
                }
                if (bCreateAdd && bCreateNew) {
                    indent--;
                    p("}");
                }
            }
        }
    }

    /**
     * Writes a loop that adds a random number of objects to a many-link, choosing the source in
     * this order: select-hub path, pick-from link, lookup hub, then cache or new creation.
     */
    void createManyLink(LinkProperty link, ObjectDef odTo) throws Exception {

        if (link.getAutoCreateNew()) {
        }
        
        LinkProperty revLink = LinkPropertyDelegate.getReverseLinkProperty(link);
        if (revLink.getOwned()) {
        }

        // could be created by an owner, which is created by other side of 1toM or Mto1
        LinkProperty lp = ObjectDefDelegate.getOwnerLinkForLinkObject(odTo);
        if (lp != null && lp.getOwned()) {
            if (lp.getPickFromLinkProperty() == revLink) {
                //link will be created by its owner of other side of Mto1
                p("//   will be created by "+lp.getReverseLinkProperty().getObjectDef().getName());
                return;
            }
        }

        // Self-links are wrapped in an emitted level < 3 check and add 0 to 2 objects; links to
        // other definitions add 0 to 3.
        if (link.getObjectDef() == objectDef) {
            p( "if (level < 3) {");
            indent++;
            p("tot = ((int) (Math.random()*3));");
        }
        else {
            p("tot = ((int) (Math.random()*4));");
        }
        // The emitted loop tops the list up rather than adding a fixed count. For example, a draw
        // of 3 with 1 existing adds 2, and a draw of 1 with 2 existing gives -1, so nothing is
        // added.
        p("tot -= obj.get"+link.getUpperName()+"().size();");

        p("for (int cnt=0; cnt<tot; cnt++) {");
        indent++;
        

        // A recursive self-link skips reuse and the select-hub, pick-from and lookup branches and
        // always creates new children.
        boolean bRecursive = (link.getObjectDef() == objectDef) && link.getRecursive();
        
        boolean bCreateAdd = false;
        if (!bRecursive) {
            bCreateAdd = link.getCreateAdd();
        }
        if (bCreateAdd && revLink.getOwned()) bCreateAdd = false;
        boolean bCreateNew = link.getCreateNew();
        
        if (!bRecursive && link.getSelectHubPropertyPath() != null) {
            p("hub = (Hub) obj.getProperty(OAString.cpp("+link.getSelectHubPropertyPath().getOAStringCpp()+"));");
            p("if (hub != null) {");
            p("    x = (int) (Math.random()*hub.getSize());");
            p("    obj.get"+link.getUpperName()+"().add(("+odTo.getName()+") hub.getAt(x));");
            p("}");
        }
        else if (!bRecursive && link.getPickFromLinkProperty() != null) {
            p(link.getObjectDef().getName()+" "+link.getName()+" = create"+link.getObjectDef().getName()+"();");
            p("obj.get"+link.getUpperName()+"().add("+link.getName()+");");
            p("populate("+link.getName()+");");
        }
        else if (!bRecursive && odTo.getLookup()) {
        	String hubName = odTo.getPluralName();
            if (odTo.getCreateOne()) hubName = "CreateOne"+odTo.getName()+"Hub";
            
        	p("hub = ModelDelegate.get"+hubName+"();");
        	
            if (!link.getRequired()) {
                // Optional lookup entries are added with 75% probability on each pass of the loop.
                p("if (Math.random() < .75) {");
                indent++;
            }
            p("x = (int) (Math.random()*hub.getSize());");
            p("obj.get"+link.getUpperName()+"().add(("+odTo.getName()+") hub.getAt(x));");
            if (!link.getRequired()) {
                indent--;
                p("}");
            }
        }
        else {
            p(odTo.getName()+" "+odTo.getLowerName()+" = null;");

            if (bCreateAdd && bCreateNew) {
                p("if (Math.random() < .75) {");
                indent++;
            }
            if (bCreateAdd) {
                p(odTo.getLowerName()+" = ("+odTo.getName()+") OAObjectCacheDelegate.getRandom("+odTo.getName()+".class, 500);");
                p("if ("+odTo.getLowerName()+" != null) obj.get"+link.getUpperName()+"().add("+odTo.getLowerName()+");");
            }
            if (bCreateAdd && bCreateNew) {
                indent--;
                p("}");
                p("if ("+odTo.getLowerName()+" == null) {");
                indent++;
            }
            if (bCreateNew) {
                indent--;
                p("    "+odTo.getLowerName()+" = create"+link.getObjectDef().getName()+"();");
                p("    obj.get"+link.getUpperName()+"().add("+odTo.getLowerName()+");");
                if (bRecursive) {
                    // Recursive children are populated at level+1, which the emitted level < 3
                    // check reads.
                    p("    populate("+odTo.getLowerName()+", level+1);");
                }
                else {
                    p("    populate("+odTo.getLowerName()+");");
                }
                indent++;
            }
            if (bCreateAdd && bCreateNew) {
                indent--;
                p("}");
            }
        }
        indent--;
        p("}"); // for loop
        
        // Closes the level < 3 block that was opened only for self-links.
        if (link.getObjectDef() == objectDef) {
            indent--;
            p("}");
        }
    }

}
