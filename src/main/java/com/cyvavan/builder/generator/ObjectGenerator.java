/*
 * Writes the domain object sources for a Model under rootDirName/model/oa. For each ObjectDef it
 * writes the object class, its PPx and PP property-path classes, and a search class. It also
 * writes a table-config class when table-config input properties exist, a class per filter, and a
 * class per method that has input properties. After all objects come request and response classes
 * for API methods, then remote client generation. Every generator is an anonymous subclass whose
 * p(line, indentSpaces) forwards to this class. Output therefore goes to the shared os field,
 * which generateCode reopens for each file and closes after it.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.generator.jfc.JfcPropertyGenerator;
import com.cyvavan.builder.generator.model.ApiMethodObjectGenerator;
import com.cyvavan.builder.generator.model.FilterObjectGenerator;
import com.cyvavan.builder.generator.model.MethodObjectGenerator;
import com.cyvavan.builder.generator.model.OAObjectGenerator;
import com.cyvavan.builder.generator.model.OAObjectPropertyPathGenerator;
import com.cyvavan.builder.generator.model.SearchObjectGenerator;
import com.cyvavan.builder.generator.model.TableConfigObjectGenerator;
import com.cyvavan.builder.model.ApiMethod;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAFile;
import com.cyvavan.util.OAString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ObjectGenerator implements Serializable {
    /**
     * Indent level in steps; p(line) multiplies it by indentAmount to get the number of leading
     * spaces.
     */
    protected int indent;
    protected int indentAmount = 4;
    /**
     * Writer for the file currently being generated. generateCode swaps it per file, and every
     * generator writes through it via p, so it must be open before a generator runs.
     */
    protected PrintWriter os = null;
    
    Model model;
    ObjectDef objectDef;
    /**
     * Base directory for generated sources: rootDirName plus /model/oa, passed once through
     * OAString.convertFileName; set by generateCode.
     */
    String dirName;
    JLabel lblStatus;
    JProgressBar progressBar;
    
    
    /**
     * lbl and progressBar may be null; each update checks for that first. Objects are processed
     * first, then API methods from md, then the remote client.
     */
    public void generateCode(Model md, String rootDirName, JLabel lbl, JProgressBar progressBar) throws Exception {
        String dirNameRemote = rootDirName + "/remote";
        dirName = rootDirName + "/model/oa";
        this.model = md;
        
        dirName = OAString.convertFileName(dirName, true);
        lblStatus = lbl;
        this.progressBar = progressBar;
        
        // Creates the base directory and its search, filter, trigger, method, tableconfig and api
        // subdirectories up front. The propertypath directory is not among them and is made per
        // file below.
        File file = new File(dirName);
        file.mkdirs();
        file = new File(OAFile.convertFileName(dirName + "/search"));
        file.mkdirs();
        file = new File(OAFile.convertFileName(dirName + "/filter"));
        file.mkdirs();
        file = new File(OAFile.convertFileName(dirName + "/trigger"));
        file.mkdirs();
        file = new File(OAFile.convertFileName(dirName + "/method"));
        file.mkdirs();
        file = new File(OAFile.convertFileName(dirName + "/tableconfig"));
        file.mkdirs();
        file = new File(OAFile.convertFileName(dirName + "/api"));
        file.mkdirs();
        
        Hub hubObjectDef = model.getObjectDefs();
        
        if (progressBar != null) {
            progressBar.setMinimum(0);
            progressBar.setMaximum(hubObjectDef.getSize());
            progressBar.setValue(0);
        }
        
        // All generators are built once, before the loop, and reused for every object. Each
        // forwards its output to this class's p, so it writes into whichever os is open when it is
        // called.
        OAObjectGenerator objGen = new OAObjectGenerator(md) {
            @Override
            protected void p(String line, int indentSpaces) {
                ObjectGenerator.this.p(line, indentSpaces);
            }
        };

        // The flag separates the two property-path generators: this one (true) writes the PPx
        // files and the next one (false) the PP files.
        OAObjectPropertyPathGenerator ppxGen = new OAObjectPropertyPathGenerator(md, true) {
            @Override
            protected void p(String line, int indentSpaces) {
                ObjectGenerator.this.p(line, indentSpaces);
            }
        };

        OAObjectPropertyPathGenerator ppGen = new OAObjectPropertyPathGenerator(md, false) {
            @Override
            protected void p(String line, int indentSpaces) {
                ObjectGenerator.this.p(line, indentSpaces);
            }
        };
        
        SearchObjectGenerator searchGen = new SearchObjectGenerator(md) {
            @Override
            protected void p(String line, int indentSpaces) {
                ObjectGenerator.this.p(line, indentSpaces);
            }
        };

        FilterObjectGenerator filterGen = new FilterObjectGenerator(md) {
            @Override
            protected void p(String line, int indentSpaces) {
                ObjectGenerator.this.p(line, indentSpaces);
            }
        };

        MethodObjectGenerator methodGen = new MethodObjectGenerator(md) {
            @Override
            protected void p(String line, int indentSpaces) {
                ObjectGenerator.this.p(line, indentSpaces);
            }
        };
        
        TableConfigObjectGenerator tableConfigGen = new TableConfigObjectGenerator(md) {
            @Override
            protected void p(String line, int indentSpaces) {
                ObjectGenerator.this.p(line, indentSpaces);
            }
        };
        
        ApiMethodObjectGenerator apiMethodObjectGen = new ApiMethodObjectGenerator(md) {
            @Override
            protected void p(String line, int indentSpaces) {
                ObjectGenerator.this.p(line, indentSpaces);
            }
        };
        
        String s;
        // No upper bound; the loop ends when elementAt returns null past the last object.
        for (int i=0; ; i++) {
            objectDef = (ObjectDef) hubObjectDef.elementAt(i);
            if (objectDef == null) break;

            if (lblStatus != null) {
                lblStatus.setText("Generating "+objectDef.getName()+".java");
            }
            if (progressBar != null) {
                // The value is the loop index against a maximum of the object count, so for four
                // objects it goes 0 to 3.
                progressBar.setValue(i);
            }
            
            if (lblStatus != null) {
                lblStatus.setText("Generating "+objectDef.getName()+".java");
            }
            
            s = OAString.convertFileName(dirName + "/" + objectDef.getName());
            file = new File(s + ".java");
            os = new PrintWriter(new FileOutputStream(file));

            // Each package statement is the model package plus the subpackage that matches the
            // directory the file goes into, here .model.oa.
            s = model.getPackageName();
            s = "package "+s+".model.oa;";
            objGen.generate(objectDef, s);
            os.close();
            
            if (lblStatus != null) {
                lblStatus.setText("Generating "+objectDef.getName() + "PPx.java");
            }
            s = OAString.convertFileName(dirName + "/propertypath/" + objectDef.getName() + "PPx");
            file = new File(s + ".java");
            // mkdirsForFile creates the propertypath directory, which is not made before the loop,
            // so opening the stream does not fail on a missing parent.
            OAFile.mkdirsForFile(file);
            
            
            os = new PrintWriter(new FileOutputStream(file));
            s = model.getPackageName();
            s = "package "+s+".model.oa.propertypath;";
            ppxGen.generate(objectDef, s);
            os.close();

            if (lblStatus != null) {
                lblStatus.setText("Generating "+objectDef.getName() + "PP.java");
            }
            s = OAString.convertFileName(dirName + "/propertypath/" + objectDef.getName() + "PP");
            file = new File(s + ".java");
            OAFile.mkdirsForFile(file);
            os = new PrintWriter(new FileOutputStream(file));
            s = model.getPackageName();
            s = "package "+s+".model.oa.propertypath;";
            ppGen.generate(objectDef, s);
            os.close();

            if (lblStatus != null) {
                lblStatus.setText("Generating "+objectDef.getName() + "Search.java");
            }
            s = OAString.convertFileName(dirName + "/search/" + objectDef.getName());
            file = new File(s + "Search.java");
            os = new PrintWriter(new FileOutputStream(file));
            s = model.getPackageName();
            s = "package "+s+".model.oa.search;";
            
            // The search class gets the object's search input properties, the class name Name plus
            // Search, the variable name lowerName plus Search, and the Search use type, together
            // with the bare package name and the full package statement.
            searchGen.generate(objectDef, objectDef.getSearchInputProperties(), model.getPackageName(), s,
                    objectDef.getName() + "Search", objectDef.getLowerName() + "Search", JfcPropertyGenerator.UseType.Search);
            os.close();

            // A table-config class is written only when the object has at least one table-config
            // input property.
            if (objectDef.getTableConfigInputProperties().size() > 0) {
                s = objectDef.getName() + "TableConfig";
                if (lblStatus != null) {
                    lblStatus.setText("Generating "+s+".java");                
                }
                s = OAString.convertFileName(dirName + "/tableconfig/" + s);
                file = new File(s + ".java");
                os = new PrintWriter(new FileOutputStream(file));
                s = model.getPackageName();
                s = "package "+s+".model.oa.tableconfig;";
                tableConfigGen.generate(objectDef, model.getPackageName(), s);
                os.close();
            }
            
            
            // Filter files are named by filter.getClassName(), not composed from the object name
            // as the other files are.
            for (Filter filter : objectDef.getFilters()) {                
                if (lblStatus != null) {
                    lblStatus.setText("Generating Filter: "+filter.getClassName()+".java");                
                }
                s = OAString.convertFileName(dirName + "/filter/" + filter.getClassName());
                file = new File(s + ".java");
                os = new PrintWriter(new FileOutputStream(file));
                s = model.getPackageName();
                s = "package "+s+".model.oa.filter;";
                filterGen.generate(objectDef, filter, model.getPackageName(), s);
                os.close();
            }

            for (Method method : objectDef.getMethods()) {
                // Methods with no input properties get no method class.
                if (method.getInputProperties().getSize() == 0) continue;
                if (lblStatus != null) {
                    lblStatus.setText("Generating "+objectDef.getName()+method.getUpperName()+"Method.java");                
                }
                s = OAString.convertFileName(dirName + "/method/" + objectDef.getName() + method.getUpperName());
                file = new File(s + "Method.java");
                os = new PrintWriter(new FileOutputStream(file));
                s = model.getPackageName();
                s = "package "+s+".model.oa.method;";
                methodGen.generate(objectDef, method, model.getPackageName(), s);
                os.close();
            }
            
        }            
        
        // ApiMethods
        String packageStatement = "package "+model.getPackageName()+".model.oa.api;";
        // API methods come from md after all objects are done, and all of them share one package
        // statement.
        for (ApiMethod apiMethod : md.getApiMethods()) {
            String name = apiMethod.getUpperName();
            // A request class is made only for more than one input property, so zero or one gives
            // no file; the response class below follows the same rule for output properties.
            if (apiMethod.getInputProperties().size() > 1) {
                if (lblStatus != null) {
                    lblStatus.setText("Generating API "+name+"Request.java");
                }
                s = OAString.convertFileName(dirName + "/api/" + name + "Request");
                file = new File(s + ".java");
                os = new PrintWriter(new FileOutputStream(file));
                apiMethodObjectGen.generate(apiMethod, apiMethod.getInputProperties(), model.getPackageName(), name + "Request", apiMethod.getName() + "Request", packageStatement);
                os.close();
            }
            if (apiMethod.getOutputProperties().size() > 1) {
                if (lblStatus != null) {
                    lblStatus.setText("Generating API "+name+"Response.java");
                }
                s = OAString.convertFileName(dirName + "/api/" + name + "Response");
                file = new File(s + ".java");
                os = new PrintWriter(new FileOutputStream(file));
                apiMethodObjectGen.generate(apiMethod, apiMethod.getOutputProperties(), model.getPackageName(), name + "Response", apiMethod.getName() + "Response", packageStatement);
                os.close();
            }
        }
        
        
        
        // The remote client generator receives the original rootDirName, not the model/oa
        // directory.
        RemoteClientGenerator rcg = new RemoteClientGenerator();
        rcg.generateCode(md, rootDirName);
        
    }    
    
    
    /**
     * Prints at an explicit level and then restores the previous one; this is the method the
     * generators' overrides call.
     */
    protected void p(String line, int indentSpaces) {
        int hold = indent;
        indent = indentSpaces;
        p(line);
        indent = hold;
    }
    
    /**
     * Prefixes each line with indent times indentAmount spaces, splitting on any line terminator
     * BufferedReader recognizes. Lines after the first also get the first line's leading spaces,
     * so a block keeps its shape.
     */
    protected void p(String line) {
        String s = "";
        int x = indent * indentAmount;
        for (int i=0; i<x; i++) {
            s += " ";
        }
        if (line == null) line = "";
        
        BufferedReader br = new BufferedReader(new StringReader(line));
        
        for (int i=0; ; i++) {
            try {
                String s2 = br.readLine();
                if (s2 == null) {
                    // an empty line still writes a blank line
                    if (i == 0) {
                        os.println("");
                        System.out.println();
                    }
                    break;
                }
                os.println(s + s2);
                System.out.println(s + s2);
                // The prefix is widened only once, after the first line is written, by that line's
                // leading spaces. For example, at indent 2 a first line starting with two spaces
                // prints at 10 spaces, and each later line is prefixed with 10 spaces.
                if (i == 0) {
                    for (int j=0; j<s2.length() && s2.charAt(j) == ' '; j++) {
                        s += " ";
                    }
                }
            }
            catch (Exception e) {
            }
        }
        
    }
}
