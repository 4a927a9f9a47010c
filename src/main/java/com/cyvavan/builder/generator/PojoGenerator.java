/*
 * Writes one Java source file for each object definition in a model that is flagged for POJO
 * output, turning its properties and links into fields, constructors, accessors, Jackson
 * annotations and a toString method. generateCode stores the model, output directory and status
 * widgets, then for each flagged definition builds a Pojo description with PojoLoader and calls
 * createCode. createCode opens the output writer and calls the create* helpers in the order their
 * text must appear in the class. All helpers share mutable state: the current objectDef and pojo,
 * the open PrintWriter os, and the indent level that p reads, so they write into whichever file
 * createCode has open.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.model.LinkFKey;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.NameValue;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.PropertyPathLink;
import com.cyvavan.hub.Hub;
import com.cyvavan.pojo.Pojo;
import com.cyvavan.pojo.PojoDelegate;
import com.cyvavan.pojo.PojoImportMatch;
import com.cyvavan.pojo.PojoLink;
import com.cyvavan.pojo.PojoLinkFkey;
import com.cyvavan.pojo.PojoLinkMany;
import com.cyvavan.pojo.PojoLinkOne;
import com.cyvavan.pojo.PojoLinkOneReference;
import com.cyvavan.pojo.PojoLinkUnique;
import com.cyvavan.pojo.PojoProperty;
import com.cyvavan.pojo.PojoRegularProperty;
import com.cyvavan.util.OAString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Used to create POJO classes for each ObjectDef.
 */
public class PojoGenerator implements Serializable {
	// used by p(string) to control indentation
	protected int indent, indentAmount = 4;
	/**
	 * Opened by createCode for each class and closed at its end; p writes through it, so p must
	 * only run while a file is open.
	 */
	protected PrintWriter os = null; // used to write info to file

	/**
	 * Model, current definition and its loaded Pojo are set by generateCode before createCode runs
	 * and are read by every helper instead of being passed as arguments.
	 */
	Model model;
	ObjectDef objectDef;
	Pojo pojo;
    /**
     * Output directory after conversion; createCode appends the class name and ".java" to it
     * directly.
     */
    String dirName;

	JLabel lblStatus;
	
    /**
     * Optional progress display; both widgets may be null and every use checks for that.
     */
    JProgressBar progressBar;

    
    public PojoGenerator() {
	}	
	

	/** write to the file */
	protected void p(String line, int indent) { // used to add line to file and print to screen
		// Saves and restores the field so a one-off indent does not change the level used by later
		// calls.
		int hold = this.indent;
		this.indent = indent;
		p(line);
		this.indent = hold;
	}

	/**
	 * Prefixes every line of a possibly multi-line string with indent × indentAmount spaces, so at
	 * indent 2 each line gets 8 spaces; a null or empty string still writes one empty line to the
	 * file (the loop's first read returns null while the counter is 0), but nothing to the
	 * console.
	 */
	protected void p(String line) { // used to add line to file and print to screen
		String s = "";
		int x = this.indent * this.indentAmount;
		for (int i = 0; i < x; i++)
			s += " ";
		if (line == null)
			line = "";
		// Reading through a BufferedReader splits generated blocks on line breaks so each inner
		// line is indented, not only the first.
		BufferedReader br = new BufferedReader(new StringReader(line));
		for (int i = 0;; i++) {
			try {
				String input = br.readLine();
				if (input == null) {
					if (i == 0) {
						os.println("");
					}
					break;
				}
				os.println(s + input);
				System.out.println(s + input);
			} catch (Exception e) {
			}
		}
	}
    
	
	
    /**
     * Runs the generator twice when a base directory is given: first into dirName with the model
     * package, then into dirNameBase with the Spring package when one is set.
     */
    public void generateCode(Model md, String dirName, String dirNameBase, JLabel lbl, JProgressBar progressBar) throws Exception {
        
		generateCode(false, md, dirName, lbl, progressBar);
		if (OAString.isNotEmpty(dirNameBase)) generateCode(true, md, dirNameBase, lbl, progressBar);
		
	}
    
    /**
     * Each run overwrites the shared fields, so the second pass in the other overload fully
     * replaces the first pass's state.
     */
    public void generateCode(boolean bUseBasePackageName, Model md, String dirN, JLabel lbl, JProgressBar progressBar) throws Exception {
        model = md;
		dirName = OAString.convertFileName(dirN, true);

		this.lblStatus = lbl;
		this.progressBar = progressBar;

		File f = new File(dirN);
		// Creates the output directory and any missing parents before any file is opened.
		f.mkdirs();

        Hub<ObjectDef> hubObjectDef = model.getObjectDefs();
        if (progressBar != null) {
            progressBar.setMinimum(0);
            // The maximum counts every definition, including those skipped below, so the bar
            // advances by index rather than by files written.
            progressBar.setMaximum(hubObjectDef.getSize());
            progressBar.setValue(0);
        }
        // The loop has no upper bound and ends when elementAt returns null past the last
        // definition.
        for (int i = 0; ; i++) {
            objectDef = hubObjectDef.elementAt(i);
            if (objectDef == null) break;

            if (!objectDef.getCreatePojo()) continue;
            
            if (lblStatus != null) lblStatus.setText("Generating "+objectDef.getName()+".java");
            if (progressBar != null) progressBar.setValue(i);
    
            PojoLoader pl = new PojoLoader();
            // A fresh Pojo is built for each definition; it holds the regular properties and links
            // that the create* helpers iterate.
            pojo = pl.loadIntoPojo(objectDef);
            
            createCode(bUseBasePackageName);            
        }
    }

    
	/**
	 * Picks the Spring package only when asked and present, otherwise the model package; for
	 * example "com.acme" yields "package com.acme.model.pojo;", and an empty name yields an empty
	 * line.
	 */
	String getPackageStatement(boolean bUseBasePackageName) {
	    if (model == null) return "";
	    String s = model.getSpringPackageName();
	    if (!bUseBasePackageName || OAString.isEmpty(s)) {
	        s = model.getPackageName();
	    }
        if (s == null || s.length() < 1)
            return "";
        return "package " + s + ".model.pojo;";
    }

	/**
	 * Collects distinct import names needed by the property types of the definition, plus those of
	 * the key and import-match properties on targets of type-0 links with createMethod set.
	 */
	public String[] getAllImports(ObjectDef objectDef) {
		List<String> al = new ArrayList<String>();
		for (Property property : objectDef.getProperties()) {
			String s = OAType.getPojoImportForType(property);
			if (s != null) {
				if (al.indexOf(s) < 0) {
					al.add(s);
				}
			}
		}
        for (LinkProperty link : objectDef.getLinkProperties()) {
            // Links without createMethod, and links whose type is not 0, contribute no target
            // imports.
            if (!link.getCreateMethod() || link.getType() != 0) continue;
            boolean bFkFound = false;
            for (Property propertyDef : link.getObjectDef().getProperties()) {
                if (!propertyDef.getKey() && !propertyDef.getImportMatch()) continue;
                bFkFound = false;
                // This check does not depend on the current property: if any foreign key of the
                // link has a target property, the loop breaks on the first key or import-match
                // property and that link adds no imports.
                for (LinkFKey fk : link.getLinkFKeys()) {
                    if (fk.getToProperty() == null) continue;
                    bFkFound = true;
                    break;                    
                }
                if (bFkFound) break;
                String s = OAType.getPojoImportForType(propertyDef);
                if (s != null) {
                    if (al.indexOf(s) < 0) {
                        al.add(s);
                    }
                }
            }
        }
        
		// Returned as an array in first-seen order, with duplicates removed by the indexOf checks.
		String[] ss = new String[al.size()];
		al.toArray(ss);
		return ss;
	}

	/**
	 * Emits the file in a fixed order: header, package, imports, class annotation, fields, custom
	 * code 1, constructors, property and link methods, compound key, custom code 2, toString.
	 */
	protected void createCode(boolean bUseBasePackageName) throws Exception { // create methods code
		File f;

		f = new File(dirName + objectDef.getName() + ".java");

		os = new PrintWriter(new FileOutputStream(f));

		String s = model.getGeneratedByOABuilderText();
		if (s != null) {
			p("// " + s + "");
		}
	
		p(getPackageStatement(bUseBasePackageName));
		
		// Imports are computed early but written after the java.util and Jackson imports below.
		String[] imports = getAllImports(objectDef);

		p(" ");
		p("import java.util.*;");

		boolean bHasMany = false;
		// Cleared the first time the general Jackson annotation import is written, so that import
		// appears at most once however many properties or links need it.
		boolean bNeedsJackson = true;

		
		for (LinkProperty lp : objectDef.getLinkProperties()) {
		    if (!lp.getCreateMethod()) continue;
		    
		    boolean bCreatePojo = lp.getObjectDef().getCreatePojo();
		    
            // Only a link of type 1 to a POJO target gets a list field, so the import is added
            // once, for the first such link.
            if (!bHasMany && bCreatePojo && lp.getType() == 1) {
                p("import java.util.concurrent.CopyOnWriteArrayList;");
                bHasMany = true;
            }
            
            if (bNeedsJackson && bCreatePojo) {
                LinkProperty rlp = lp.getReverseLinkProperty();
                // Many-links add the annotation import only when their target has keys; one-links
                // to POJO targets add it here.
                if (lp.getType() != 0) {
                    // Loads the target's Pojo only to see whether it has key properties; with
                    // keys, the list is written with @JsonIdentityReference in createLinkMethods.
                    if (PojoDelegate.getPojoPropertyKeys(new PojoLoader().loadIntoPojo(lp.getObjectDef())).size() > 0) {
                        p("import com.fasterxml.jackson.annotation.*;");
                        bNeedsJackson = false;
                    }
                    // Link types other than 0 skip the reverse-link checks below whether or not
                    // the import was added.
                    continue;
                }
                
                // Either branch writes the import, so any type-0 link to a POJO target clears the
                // flag here.
                if (rlp.getType() != 0 || lp.getLinkFKeys().size() > 0) {
                    p("import com.fasterxml.jackson.annotation.*;");
                    bNeedsJackson = false;
                }
                else if (rlp.getType() == 0 ){
                    p("import com.fasterxml.jackson.annotation.*;");
                    bNeedsJackson = false;
                }
            }
        }		
        for (Property property : objectDef.getProperties()) {
            if (property.getNoPojo()) continue;
            // A property with a format string needs the annotation import; properties flagged
            // noPojo are ignored.
            if (OAString.isNotEmpty(property.getFormat()) && bNeedsJackson) {
                p("import com.fasterxml.jackson.annotation.*;");
                bNeedsJackson = false;
            }

            // A JSON property also needs databind annotations and the
            // EmbeddedJsonStringDeserializer from the util package of the chosen package; the loop
            // stops at the first JSON property, since these imports are needed only once.
            if (property.getJson() ) {
                if (bNeedsJackson) {
                    p("import com.fasterxml.jackson.annotation.*;");
                    bNeedsJackson = false;
                }
                p("import com.fasterxml.jackson.databind.annotation.*;");
                s = bUseBasePackageName && OAString.isNotEmpty(model.getSpringPackageName()) ? model.getSpringPackageName() : model.getPackageName();
                p("import "+s+".util.EmbeddedJsonStringDeserializer;");
                break;
            }
            
        }           

        if (bNeedsJackson) {
            List<PojoProperty> alKeys = PojoDelegate.getPojoPropertyKeys(pojo);
            // Keys alone still need the import, because the class is annotated with
            // @JsonIdentityInfo further down.
            if (alKeys.size() > 0) {
                p("import com.fasterxml.jackson.annotation.*;");
                bNeedsJackson = false;
            }
        }
		
		for (int i = 0; imports != null && i < imports.length; i++) {
			p("import " + imports[i] + ";");
		}

		//custom code used for this file 
        s = objectDef.getCustomPojoCode1();
        // First pass over custom code 1: only lines starting with "import " (after trimming) are
        // copied, so they land among the imports; other lines are inserted later into the class
        // body.
        if (OAString.isNotEmpty(s)) {
            boolean b = false;
            BufferedReader br = new BufferedReader(new StringReader(s));
            for (;;) {
                try {
                    String input = br.readLine();
                    if (input == null) break;
                    if (input.trim().indexOf("import ") != 0) continue; //only use specified imports
                    if (!b) {
                        p("// custom code from OABuilder");
                        b = true;
                    }
                    p(input);
                } catch (Exception e) {
                }
            }
        }
        // Same import-only pass for custom code 2, whose body lines are written just before
        // toString.
        s = objectDef.getCustomPojoCode2();
        if (OAString.isNotEmpty(s)) {
            boolean b = false;
            BufferedReader br = new BufferedReader(new StringReader(s));
            for (;;) {
                try {
                    String input = br.readLine();
                    if (input == null) break;
                    if (input.trim().indexOf("import ") != 0) continue; //only use specified imports
                    if (!b) {
                        p("// custom code from OABuilder");
                        b = true;
                    }
                    p(input);
                } catch (Exception e) {
                }
            }
        }
		
		String doc = ObjectDefDelegate.getJavaDoc(objectDef);
		if (doc != null) {
            p(" ");
            p(doc);		    
		}
		
		p(" ");
		
		List<PojoProperty> alKeys = PojoDelegate.getPojoPropertyKeys(pojo);
		// One key names its own property; several keys use "compoundKey", which resolves to the
		// getCompoundKey method written further down when there is more than one key.
		if (alKeys.size() > 0) {
	        String name;
		    if (alKeys.size() == 1) {
		        name = alKeys.get(0).getName();
		    }
		    else { 
		        name = "compoundKey";
		    }
		    p("@JsonIdentityInfo(generator = com.fasterxml.jackson.annotation.ObjectIdGenerators.PropertyGenerator.class, property = \"" + name + "\", scope = " + objectDef.getName() + ".class)");
		}

		p("public class " + objectDef.getName() + " implements java.io.Serializable {");
		// The class body is written at indent 1; helpers that change indent rely on it being 1
		// when they start.
		indent = 1;
		p("private static final long serialVersionUID = 1L;");
		p(" ");

		// Filled by createProperties and createLinkProperties with the field names that
		// createToString prints, in field order.
		List<String> alToString = new ArrayList<>();
		createProperties(alToString);
		createLinkProperties(alToString);

        s = objectDef.getCustomPojoCode1();
        // Second pass over custom code 1: import lines are skipped because they were already
        // written, and the rest goes after the fields and before the constructors.
        if (OAString.isNotEmpty(s)) {
            boolean b = false;
            BufferedReader br = new BufferedReader(new StringReader(s));
            for (;;) {
                try {
                    String input = br.readLine();
                    if (input == null) break;
                    if (input.trim().indexOf("import ") == 0) continue;  //dont include imports
                    if (!b) {
                        p("// custom code from OABuilder");
                        b = true;
                    }
                    p(input);
                } catch (Exception e) {
                }
            }
        }
		createConstructor();
		createPropertyMethods();
		createLinkMethods();

        // For keys id and code this writes "String key = getId() + "-" + getCode();", which joins
        // the key values with dashes.
        if (alKeys.size() > 1) {
            p("");
            p("public String getCompoundKey() {");
            indent++;
	        s = "";
	        for (PojoProperty pp : alKeys) {
	            if (s.length() > 0) s += " + \"-\" + ";
	            s += "get" + pp.getUpperName() + "()";
	        }
	        p("String key = " + s + ";");
	        p("return key;");
	        indent--;
	        p("}");
        }		

        s = objectDef.getCustomPojoCode2();
        // Body lines of custom code 2, with imports skipped, go after all generated methods and
        // before toString.
        if (OAString.isNotEmpty(s)) {
            p(" ");
            boolean b = false;
            BufferedReader br = new BufferedReader(new StringReader(s));
            for (;;) {
                try {
                    String input = br.readLine();
                    if (input == null) break;
                    if (input.trim().indexOf("import ") == 0) continue;  //dont include imports
                    if (!b) {
                        p("// custom code from OABuilder");
                        b = true;
                    }
                    p(input);
                } catch (Exception e) {
                }
            }
        }
		
		p(" ");
		createToString(alToString);
		
		// Returns indent to 0 for the closing brace of the class.
		indent--;
		p("}");
		p(" ");

		// Closing flushes the writer; the next definition opens a new writer over the same field.
		os.close();
	}

	/**
	 * For class Foo with fields id and name this writes the lines: return "Foo [" +, "id=" + id +,
	 * ", name=" + name +, "]"; with a comma only before the second and later fields.
	 */
	protected void createToString(List<String> alToString) {
	    p("@Override");
	    p("public String toString() {");
	    ++indent;
	    
	    p("return \"" + objectDef.getName() + " [\" +");
	    ++indent;
	    boolean bFirst = true;
	    for (String prop : alToString) {
	        String s = "\"";
	        if (bFirst) {
	            bFirst = false;
	        }
	        else {
	            s += ", ";
	        }
	        p(s + prop + "=\" + " + prop + " +");
	    }
	    --indent;
	    p("\"]\";");
	    
	    --indent;
	    p("}");
    }
    
    /**
     * Each regular POJO property is matched back to its model Property by name, then gets a field
     * and, when it has name values, a nested enum.
     */
    void createProperties(List<String> alToString) {
        for (PojoRegularProperty prp : pojo.getPojoRegularProperties()) {
            PojoProperty pjp = prp.getPojoProperty();
            Property propertyDef = objectDef.getProperties().find("name", pjp.getName());
			createProperty(propertyDef);
            // Whether a field joins toString depends only on its model type, as decided by OAType.
            if (OAType.getAddToString(propertyDef.getType())) {
                alToString.add(propertyDef.getName());
            }
			createEnumType(propertyDef);
		}
	}
    
    /**
     * A property with name values uses the enum type named after its upper name, which
     * createEnumType writes next to the field.
     */
    void createProperty(Property propertyDef) {
        String javaType = OAType.getPojoType(propertyDef);
        Hub h = propertyDef.getNameValues();
        if (h.getSize() > 0) {
            p("protected volatile " + propertyDef.getUpperName() + " " + propertyDef.getName() + ";");
        }
        else {
            p("protected volatile " + javaType + " " + propertyDef.getName()  +  ";");
        }
    }
    
    /**
     * Nothing is written for a null property, a noPojo property or one without name values.
     */
    void createEnumType(Property propertyDef) {
        if (propertyDef == null) return;
        
        if (propertyDef.getNoPojo()) return;

        Hub<NameValue> h = propertyDef.getNameValues();

        if (h.getSize() == 0) return;

        p(" ");
        p("public static enum " + propertyDef.getUpperName() + " {");
        
        String s = null;
        for (NameValue nv : h) {
            // Names are joined with ", ", so values A and B give the constant line "A, B;".
            s = OAString.concat(s, nv.getName(), ", ");
        }
        p("    " + s+";");
        
        p("}");
    }
            
    /**
     * Writes one field per link: a list for many-links, or an object reference followed by the key
     * fields that identify the linked object for one-links; the section comment is written once,
     * before the first link.
     */
    void createLinkProperties(List<String> alToString) {
        boolean bAddComment = true;
        for (PojoLink pl : pojo.getPojoLinks()) {
            LinkProperty lp = objectDef.getLinkProperties().find("name", pl.getName());
            if (bAddComment) {
                p("");
                p("// References to other objects");
                bAddComment = false;
            }
            p("// " + lp.getUpperName());
            PojoLinkMany plm = pl.getPojoLinkMany();
            if (plm != null) {
                String s = lp.getUpperName();
                // The list field is named "al" plus the link's upper name and is created empty, so
                // it is never null in a new instance.
                p("protected volatile CopyOnWriteArrayList<" + lp.getObjectDef().getName() + "> al" + s + " = new CopyOnWriteArrayList<>();");
                // Many-links get no key fields, so the rest of the loop is for one-links only.
                continue;
            }
            PojoLinkOne plo = pl.getPojoLinkOne();
            p("protected volatile " + lp.getObjectDef().getName() + " " + lp.getName() + ";");

            PojoLoader plx = new PojoLoader();
            Pojo pojox = plx.loadIntoPojo(lp.getObjectDef());
            List<PojoProperty> alKeys = PojoDelegate.getPojoPropertyKeys(pojox);
            if (alKeys.size() == 0) {
                createLinkProperties("", plo, lp, alToString);
            }
            else {
                createLinkProperties("", plo, lp, alToString);
            }
        }
    }

    /**
     * Writes the fields that hold the linked object's identity: foreign keys, then import-match
     * properties, then the unique property, recursing when a match or unique value is itself
     * reached through another one-link.
     */
    void createLinkProperties(String comment, PojoLinkOne plo, LinkProperty lp, List<String> alToString) {
        // The comment is a trail of the links followed so far; a non-empty one gains ", " so, for
        // example, "importMatch=dept" becomes "importMatch=dept, fkey: ..." on the field line.
        if (OAString.isEmpty(comment)) {
            comment = "";
        }
        else comment += ", ";

        for (PojoLinkFkey plfk : plo.getPojoLinkFkeys()) {
            PojoProperty pjp = plfk.getPojoProperty();
            String javaType = pjp.getJavaType();
            String pojoJavaType = javaType;
            // Primitive types become wrappers so the field can stay null when no linked value is
            // known.
            if (OAType.isPrimitive(model, pojoJavaType)) {
                // use wrapperType in case it is null
                pojoJavaType = OAType.getWrapperName(pojoJavaType);
            }
            Property pd = (Property) new PropertyPath(objectDef, pjp.getPropertyPath()).getEndProperty();
            // A property with name values takes the nested enum type of the class that declares
            // it, written as Owner.UpperName.
            if (pd.getNameValues().size() > 0) {
                pojoJavaType = pd.getObjectDef().getName() + "." + pd.getUpperName();
            }
            p("protected volatile " + pojoJavaType + " " + pjp.getName() + ";" + " // " + comment + "fkey: " + pjp.getPropertyPath());
            // Whether a field joins toString is decided by its declared Java type, not the wrapper
            // or enum type.
            if (OAType.getAddToString(javaType)) {
                alToString.add(pjp.getName());
            }
        }
        for (PojoImportMatch pim : plo.getPojoImportMatches()) {
            PojoProperty pjp = pim.getPojoProperty();
            if (pjp != null) {
                String javaType = pjp.getJavaType();
                String pojoJavaType = javaType;
                if (OAType.isPrimitive(model, pojoJavaType)) {
                    // use wrapperType in case it is null
                    pojoJavaType = OAType.getWrapperName(pojoJavaType);
                }
                Property pd = (Property) new PropertyPath(objectDef, pjp.getPropertyPath()).getEndProperty();
                if (pd.getNameValues().size() > 0) {
                    pojoJavaType = pd.getObjectDef().getName() + "." + pd.getUpperName();
                }

                p("protected volatile " + pojoJavaType + " " + pjp.getName() + ";" + " // " + comment + "importMatch: " + pjp.getPropertyPath());
                if (OAType.getAddToString(javaType)) {
                    alToString.add(pjp.getName());
                }
            }
            else { // recursive
                PojoLinkOneReference plor = pim.getPojoLinkOneReference();
                // The referenced link is looked up on the target definition, and its own key
                // fields are written with the trail extended by "importMatch=" plus its name.
                LinkProperty lpx = lp.getObjectDef().getLinkProperties().find("name", plor.getName()); 
                String s = OAString.concat(comment, "importMatch=" + lpx.getName(), ", ");
                createLinkProperties(s, plor.getPojoLinkOne(), lpx, alToString);
            }
        }
        PojoLinkUnique plu = plo.getPojoLinkUnique();
        if (plu != null) {
            PojoProperty pjp = plu.getPojoProperty();
            if (pjp != null) {
                String javaType = pjp.getJavaType();
                String pojoJavaType = javaType;

                if (OAType.isPrimitive(model, pojoJavaType)) {
                    // use wrapperType in case it is null
                    pojoJavaType = OAType.getWrapperName(pojoJavaType);
                }
                Property pd = (Property) new PropertyPath(objectDef, pjp.getPropertyPath()).getEndProperty();
                if (pd.getNameValues().size() > 0) {
                    pojoJavaType = pd.getObjectDef().getName() + "." + pd.getUpperName();
                }
                String s = "";
                // The select-hub path and unique-link name are added to the trail only when the
                // link has a select hub path.
                if (lp.getSelectHubPropertyPath() != null) {
                    String s2 = lp.getSelectHubPropertyPath().getPropertyPath();
                    s = OAString.concat(comment, "selectFrom=" + s2 + ", uniqueLink=" + lp.getName(), ", ");

                    s += ", ";
                }
                p("protected volatile " + pojoJavaType + " " + pjp.getName() + ";" + " // " + s + "link w/unique property: "+ pjp.getPropertyPath());
                if (OAType.getAddToString(javaType)) {
                    alToString.add(pjp.getName());
                }
            }
            else { // recursive
                PojoLinkOneReference plor = plu.getPojoLinkOneReference();
                LinkProperty lpx = lp.getObjectDef().getLinkProperties().find("name", plor.getName()); 
                String s2 = lp.getSelectHubPropertyPath() == null ? "" : lp.getSelectHubPropertyPath().getPropertyPath();
                // With no select hub path the trail records an empty "selectFrom=" value for the
                // recursive fields.
                String s = OAString.concat(comment, "selectFrom=" + s2 + ", uniqueLink=" + lpx.getName(), ",");
                createLinkProperties(s, plor.getPojoLinkOne(), lpx, alToString);
            }
        }
	}
	
	/**
	 * Writes a no-argument constructor that assigns default values, then, when unique-id
	 * properties exist, a second constructor that takes them.
	 */
	void createConstructor() {
		List<String> al = new ArrayList<String>();
		Hub hubPropertyDef = objectDef.getProperties();

		int x = hubPropertyDef.getSize();
		p(" ");
		p("public " + objectDef.getName() + "() {");

		x = hubPropertyDef.getSize();
		for (int i = 0; i < x; i++) {
			Property propertyDef = (Property) hubPropertyDef.elementAt(i);
			if (propertyDef.getNoPojo()) continue;

			String defaultValue = propertyDef.getDefaultValue();
			if (!OAString.isEmpty(defaultValue)) {
				// OADate and OADateTime defaults map to LocalDate.now() and LocalDateTime.now();
				// any other default is copied as a Java expression.
				if (defaultValue.startsWith("new OADate()")) {
					defaultValue = "LocalDate.now()";
				}
				else if (defaultValue.startsWith("new OADateTime()")) {
                    defaultValue = "LocalDateTime.now()";
				}
				if (!OAString.isEmpty(defaultValue)) {
					// Written with four extra spaces because the constructor body is printed
					// without changing indent.
					p("    this." + propertyDef.getName() + " = " + defaultValue + ";");
				}
			}
		}
		p("}");


		// find key and autoAssigned properties
		String s = "";
		x = hubPropertyDef.getSize();
		for (int i = 0; i < x; i++) {
			Property propertyDef = (Property) hubPropertyDef.elementAt(i);

			// Only unique-id properties that are not noPojo become constructor parameters, in
			// definition order.
			if (propertyDef.getUniqueId()) {
				if (propertyDef.getAutoAssign()) {
				    if (ObjectDefDelegate.hasImportMatch(objectDef)) {
				    }
				}
				if (!propertyDef.getNoPojo()) {
                    if (s.length() > 0) s += ", ";
                    String javaType = OAType.getPojoType(propertyDef);
                    s += javaType + " " + propertyDef.getName();

					String test = propertyDef.getUpperName();
					test = "set" + test + "(" + propertyDef.getName() + ");";
					// Each parameter is assigned through its setter; for an int property id the
					// result is "public Foo(int id) { this(); setId(id); }".
					al.add(test);
				}
			}
		}

		x = al.size();
		if (x > 0) {
			p("");
			p("public " + objectDef.getName() + "(" + s + ") {");
			// Calls the no-argument constructor first so defaults are set before the key values.
			p("    this();");
			indent++;
			for (int i = 0; i < x; i++) {
				p(al.get(i));
			}
			indent--;
			p("}");
		}
	}

	void createPropertyMethods() {
        for (PojoRegularProperty prp : pojo.getPojoRegularProperties()) {
            PojoProperty pjp = prp.getPojoProperty();
            Property property = objectDef.getProperties().find("name", pjp.getName());

            
			p(" "); // blank line

			String s = property.getPojoCode();
			// A non-blank custom POJO code on the property replaces the generated accessors
			// entirely.
			if (OAString.isEmpty(s, true)) {
	            s = PropertyDelegate.getPojoGeneratedCode(property);
			}
			p(s);
		}
	}
	
    /**
     * One-links get accessor code plus getter/setter pairs for their key fields; many-links get
     * only their accessor code.
     */
    void createLinkMethods() {
	    for (PojoLink pl : pojo.getPojoLinks()) {
	        LinkProperty lp = objectDef.getLinkProperties().find("name", pl.getName());

	        PojoLoader plx = new PojoLoader();
	        Pojo pojox = plx.loadIntoPojo(lp.getObjectDef());
	        List<PojoProperty> alKeys = PojoDelegate.getPojoPropertyKeys(pojox);

            PojoLinkOne plo = pl.getPojoLinkOne();
            if (plo != null) {
                p(""); // blank line
                // Links that are neither owned nor auto-created are left out of JSON output.
                if (!lp.getOwned() && !lp.getAutoCreateNew()) p("@JsonIgnore");
                p(LinkPropertyDelegate.getPojoGeneratedCode(lp));
                if (alKeys.size() == 0) {
                    createPojoLinkOneMethods(pl.getPojoLinkOne(), lp);
                }
                else {
                    createPojoLinkOneMethods(pl.getPojoLinkOne(), lp);
                }
            }
            else {
                p(""); // blank line
                // When the target has key properties the list is serialized by id, matching the
                // @JsonIdentityInfo on the target class.
                if (alKeys.size() > 0) p("@JsonIdentityReference");
                p(LinkPropertyDelegate.getPojoGeneratedCode(lp));
            }
        }
    }

    /**
     * Methods are written in the same order as the fields from createLinkProperties: foreign keys,
     * import matches, unique property.
     */
    void createPojoLinkOneMethods(PojoLinkOne plo, LinkProperty lp) {
        createLinkOneFkeyMethods(plo, lp);
        createLinkOneImportMatchMethods(plo, lp);
        createLinkOneUniqueMethods(plo, lp);
    }
            
    void createLinkOneFkeyMethods(PojoLinkOne plo, LinkProperty lp) {
        for (PojoLinkFkey plfk : plo.getPojoLinkFkeys()) {
            PojoProperty pjp = plfk.getPojoProperty();
            createPojoPropertyMethod(plo, lp, pjp);                
        }
	}

    /**
     * Writes a getter that reads the value from the linked object when it is loaded and otherwise
     * returns the stored field, and a setter that stores the value and clears the link when it no
     * longer agrees.
     */
    void createPojoPropertyMethod(PojoLinkOne plo, LinkProperty lp, PojoProperty pjp) {
        String javaType = pjp.getJavaType();
        String name = pjp.getName();
        String upperName = pjp.getUpperName();
        String pojoJavaType = javaType;
        if (OAType.isPrimitive(model, pojoJavaType)) {
            // use wrapperType in case it is null
            pojoJavaType = OAType.getWrapperName(pojoJavaType);
        }
        Property pd = (Property) new PropertyPath(objectDef, pjp.getPropertyPath()).getEndProperty();
        if (pd.getNameValues().size() > 0) {
            pojoJavaType = pd.getObjectDef().getName() + "." + pd.getUpperName();
        }

        p("public " + pojoJavaType + " get" + upperName + "() {");
        PropertyPath pp = new PropertyPath(objectDef, pjp.getPropertyPath());
        Property linkToProperty = (Property) pp.getEndAbstractDataProperty();

        // With no links in the path the value comes straight from the linked object when that
        // reference is set.
        if (pp.getLinkCount() == 0) {
            p("    if (this." + lp.getName() + " != null) return this." + lp.getName() + ".get" + linkToProperty.getUpperName() + "();");
        }
        else {
            ObjectDef od = objectDef;
            String lastVarx = "this";

            // Indent is set absolutely, so this method assumes it is called at class-body level 1.
            indent = 2;
            // Each link in the path declares a local for the next object and opens a null-check
            // block, so two links nest two blocks deep.
            for(PropertyPathLink ppl : pp.getPropertyPathLinks()) {
                LinkProperty lpx = ppl.getLinkProperty();
                ObjectDef odx = lpx.getObjectDef();
                
                p(odx.getName() + " " + odx.getLowerName() + " = " + lastVarx + ".get" + lpx.getUpperName() + "();");
                
                p("if (" + odx.getLowerName() + " != null) {");
                indent++;
                od = lpx.getObjectDef();
                lastVarx = odx.getLowerName();
            }            
            p("return " + lastVarx + ".get"+ pp.getEndAbstractDataProperty().getUpperName() + "();");

            // Closes one brace per opened block by stepping indent back to 2, then restores
            // class-body level 1.
            while (indent > 2) {
                indent--;
                p("}");
            }
            indent = 1;
        }
        

        
        // Fallback when the link or any object on the path is null: the stored key field.
        p("    return this." + name + ";");
        p("}");

        p("public void set" + upperName + "(" + pojoJavaType + " newValue) {");
        p("    this." + name + " = newValue;");
        
        // if fkey values have changed, then set link to null, so that it can be re-loaded when used
        String s = " != ";
        String s2 = "";
        if (!OAType.isPrimitive(model, javaType)) {
            s = ".equals(";
            s2 = ")";
        }
        
        // Setting null clears the link, so a stale linked object is not kept after its key is
        // removed.
        p("    if (newValue == null) set"+lp.getUpperName()+"(null);");
        p("    else {");
        ObjectDef od = objectDef;
        String lastVarx = null;
        
        // Indent 3 puts the checks inside the else block opened just above, inside the method.
        indent = 3;
        for(PropertyPathLink ppl : pp.getPropertyPathLinks()) {
            LinkProperty lpx = ppl.getLinkProperty();
            ObjectDef odx = lpx.getObjectDef();
            
            // The first path link checks this method's link field; later links fetch the next
            // object and clear the link when it is missing.
            if (lastVarx == null) {
                p("if (this." + lp.getName() + " != null) {");
                od = odx;
                lastVarx = lp.getName();
            }
            else {
                p(odx.getName() + " " + odx.getLowerName() + " = " + lastVarx + ".get" + lpx.getUpperName() + "();");
                p("if (" + odx.getLowerName() + " == null) set" + lp.getUpperName()+"(null);");
                p("else {");
                od = odx;
                lastVarx = odx.getLowerName();
            }
            indent++;
        }
        
        if (pd.getNameValues().size() > 0) {
            // Enum values are compared by identity, primitives through the wrapper's value getter,
            // and other types with equals; any mismatch clears the link so it can be reloaded for
            // the new key.
            p("if (" + lastVarx + ".get" + pp.getEndProperty().getUpperName() + "() != newValue) {");
            p("    this.set" + lp.getUpperName()+ "(null);");
            p("}");
        }
        else {
            if (OAType.isPrimitive(model, javaType)) {
                p("if (" + lastVarx + ".get" + pp.getEndProperty().getUpperName() + "() != newValue." + OAType.getWrapperGetValue(javaType) + "()) {");
                p("    this.set" + lp.getUpperName()+ "(null);");
                p("}");
            }
            else {
                p("if (!newValue.equals(" + lastVarx + ".get" + linkToProperty.getUpperName() + "())) {");
                p("    this.set" + lp.getUpperName()+ "(null);");
                p("}");
            }
        }
        // With one path link indent goes 4 → 3, braces are written at 3 and 2 to close the null
        // check and the else, and the final brace closes the setter.
        indent--;
        while (indent > 1) {
            p("}");
            indent--;
        }        
        p("}");
    }

        
    // find the property, and then the matching fkey
    void createLinkOneImportMatchMethods(PojoLinkOne plo, LinkProperty lp) {
        // A direct property gets its own getter and setter; a reference recurses into the nested
        // one-link, still passing the outer link, so its setters clear this class's link.
        for (PojoImportMatch pim : plo.getPojoImportMatches()) {
            // first look at direct properties
            PojoProperty pjp = pim.getPojoProperty();
            if (pjp != null) {
                createPojoPropertyMethod(plo, lp, pjp);
            }
            PojoLinkOneReference plor = pim.getPojoLinkOneReference();
            if (plor != null) {
                PojoLinkOne polx = plor.getPojoLinkOne();
                createPojoLinkOneMethods(polx, lp);
            }
        }
    }
        
    // find the property, and then the matching fkey
    void createLinkOneUniqueMethods(PojoLinkOne plo, LinkProperty lp) {
        // Without unique data the link has no unique key methods.
        PojoLinkUnique plu = plo.getPojoLinkUnique();
        if (plu == null) return;
        PojoProperty pjp = plu.getPojoProperty();
        if (pjp != null) {
            createPojoPropertyMethod(plo, lp, pjp);
        }
        PojoLinkOneReference plor = plu.getPojoLinkOneReference();
        // A unique value reached through another link recurses the same way as import matches,
        // keeping the outer link for clearing.
        if (plor != null) {
            PojoLinkOne polx = plor.getPojoLinkOne();
            createPojoLinkOneMethods(polx, lp);
        }
    }
	
}
