/*
 * Writes the model-layer Java source files for every ObjectDef in a Model: a model class and a
 * search model for each object, a filter model per filter, a method model per method that has
 * input properties, and a table-config model when the object has table-config input properties.
 * generateCode creates the output directories, then opens each file in turn into the shared os
 * field. It hands the current object to an anonymous subclass of the matching generator, whose
 * p(line, indentSpaces) is routed back to this class. As a result, all emitted text lands in
 * whichever file is open and is echoed to standard output.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.generator.model.FilterModelGenerator;
import com.cyvavan.builder.generator.model.MethodModelGenerator;
import com.cyvavan.builder.generator.model.OAObjectModelGenerator;
import com.cyvavan.builder.generator.model.SearchModelGenerator;
import com.cyvavan.builder.generator.model.TableConfigModelGenerator;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.util.OAString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class ModelGenerator implements Serializable {
    /**
     * Indent level in steps, not spaces; _p multiplies it by indentAmount, so level 3 with the
     * default 4 gives 12 spaces.
     */
    protected int indent;
    protected int indentAmount = 4;
    /**
     * Writer for the file being generated; generateCode replaces it before each file and closes it
     * after. _p writes to it, so p may only run while a file is open.
     */
    protected PrintWriter os = null;

    protected Model model;
    /**
     * Object whose files are currently being written; reassigned on each pass of the loop in
     * generateCode.
     */
    protected ObjectDef objectDef;

    protected String dirModel;
    protected String dirOASearch;
    protected String dirOAScheduler;

    protected String dirOAFilter;
    protected String dirOAMethod;
    protected String dirTableConfig;
    protected String fs = File.separator;
    
    JLabel lblStatus;
    JProgressBar progressBar;
    
    
    /**
     * Prints at an explicit level and then restores the previous one, so a nested generator can
     * pick its own level without changing the level seen by later calls. The anonymous generators
     * in generateCode send their output here.
     */
    protected void p(String line, int indentSpaces) {
        int hold = indent;
        indent = indentSpaces;
        p(line);
        indent = hold;
    }
    
    /**
     * Splits on newline characters. The first segment prints as is, and each later segment is
     * prefixed with the first line's leading spaces, so a multi-line block keeps its shape. For
     * example, at indent 1, a string of two spaces, a, newline, b prints 6 spaces then a, then 6
     * spaces then b. A null line prints a line holding only the indent.
     */
    protected void p(String line) {
        String firstLine = null;
        String firstLineIndent = null;
        if (line == null) line = "";
        for (String s : line.split("\n")) {
            // firstLineIndent staying null marks the first segment. It is computed once, on the
            // second segment, by counting the leading spaces of the whole string, which are those
            // of its first line.
            if (firstLineIndent == null) {
                if (firstLine == null) firstLine = s;
                else {
                    firstLineIndent = "";
                    for (int i=0; i<line.length() && line.charAt(i) == ' '; i++) {
                        firstLineIndent += " ";
                    }
                }
            }
            if (firstLineIndent != null) _p(firstLineIndent + s);
            else _p(s);
        }
    }
    
    /**
     * Builds indent times indentAmount spaces and writes the padded line to both os and standard
     * output.
     */
    private void _p(String line) {
        String s = "";
        int x = indent * indentAmount;
        for (int i=0; i<x; i++) {
            s += " ";
        }
        os.println(s + line);
        System.out.println(s + line);
    }
    
    /**
     * Returns at once for a null model. lbl and progressBar may be null and are then left alone.
     * Per object, files are written in a fixed order, and each generator runs only while os points
     * at its own file.
     */
    public void generateCode(Model model, String dirModel, JLabel lbl, JProgressBar progressBar) throws Exception {
        if (model == null) return;

        this.model = model;
        this.lblStatus = lbl;
        this.progressBar = progressBar;
        
        this.dirModel = dirModel;
        
        // Subdirectory paths use forward slashes; mkdirs creates each one with any missing parents
        // and leaves existing ones untouched.
        dirOASearch = dirModel + "/search";
        dirOAFilter = dirModel + "/filter";
        dirOAMethod = dirModel + "/method";
        dirTableConfig = dirModel + "/tableconfig";
        
        File fileModel = new File(dirModel);
        fileModel.mkdirs();

        File fileSearch = new File(dirOASearch);
        fileSearch.mkdirs();

        File fileFilter = new File(dirOAFilter);
        fileFilter.mkdirs();
        
        File fileMethod = new File(dirOAMethod);
        fileMethod.mkdirs();

        File fileTableConfig = new File(dirTableConfig);
        fileTableConfig.mkdirs();
        
        if (progressBar != null) {
            progressBar.setMinimum(0);
            // The maximum is the object count, but the value is set to the loop index, so for
            // three objects it goes 0, 1, 2.
            progressBar.setMaximum(model.getObjectDefs().getSize());
            progressBar.setValue(0);
        }
        
        // No upper bound; the loop ends when getAt returns null past the last object.
        for (int i=0; ; i++) {
            objectDef = (ObjectDef) model.getObjectDefs().getAt(i);
            if (objectDef == null) break;

            if (lblStatus != null) {
                lblStatus.setText("Generating "+objectDef.getName()+".java");
            }
            if (progressBar != null) {
                progressBar.setValue(i);
            }
            
            String s = dirModel + "/"+objectDef.getName()+"Model.java";
            s = OAString.convertFileName(s);
            System.out.println("Creating "+s);
            os = new PrintWriter(new FileOutputStream(s));
            
            // A fresh anonymous generator per file forwards its output through this class's p,
            // which writes to the os opened just above.
            OAObjectModelGenerator gen = new OAObjectModelGenerator() {
                @Override
                protected void p(String line, int indentSpaces) {
                    ModelGenerator.this.p(line, indentSpaces);
                }
            };
            gen.generateCode(objectDef, model.getPackageName());
            os.close();
            
            s = dirModel + "/search/"+objectDef.getName()+"SearchModel.java";
            s = OAString.convertFileName(s);
            System.out.println("Creating "+s);
            os = new PrintWriter(new FileOutputStream(s));
            
            SearchModelGenerator sgen = new SearchModelGenerator() {
                @Override
                protected void p(String line, int indentSpaces) {
                    ModelGenerator.this.p(line, indentSpaces);
                }
            };
            sgen.generateCode(objectDef, model.getPackageName());
            os.close();
            
            
            for (Filter filter : objectDef.getFilters()) {
                s = dirModel + "/filter/"+objectDef.getName() + filter.getUpperName() + "FilterModel.java";
                s = OAString.convertFileName(s);
                System.out.println("Creating "+s);
                os = new PrintWriter(new FileOutputStream(s));
    
                FilterModelGenerator fgen = new FilterModelGenerator() {
                    @Override
                    protected void p(String line, int indentSpaces) {
                        ModelGenerator.this.p(line, indentSpaces);
                    }
                };
                fgen.generateCode(objectDef, filter, model.getPackageName());    
                os.close();
            }

            for (Method method : objectDef.getMethods()) {
                // Methods with no input properties get no method model file.
                if (method.getInputProperties().getSize() == 0) continue;
                s = dirModel + "/method/"+objectDef.getName() + method.getUpperName() + "MethodModel.java";
                s = OAString.convertFileName(s);
                System.out.println("Creating "+s);
                os = new PrintWriter(new FileOutputStream(s));
    
                MethodModelGenerator mgen = new MethodModelGenerator() {
                    @Override
                    protected void p(String line, int indentSpaces) {
                        ModelGenerator.this.p(line, indentSpaces);
                    }
                };
                mgen.generateCode(objectDef, method, model.getPackageName());    
                os.close();
            }

            // A table-config model is written only when the object has at least one table-config
            // input property.
            if (objectDef.getTableConfigInputProperties().size() > 0) {
                s = dirModel + "/tableconfig/"+objectDef.getName() + "TableConfigModel.java";
                s = OAString.convertFileName(s);
                System.out.println("Creating "+s);
                os = new PrintWriter(new FileOutputStream(s));
    
                TableConfigModelGenerator tcgen = new TableConfigModelGenerator() {
                    @Override
                    protected void p(String line, int indentSpaces) {
                        ModelGenerator.this.p(line, indentSpaces);
                    }
                };
                tcgen.generateCode(objectDef, model.getPackageName());    
                os.close();
            }
            
        }            

    }
}
