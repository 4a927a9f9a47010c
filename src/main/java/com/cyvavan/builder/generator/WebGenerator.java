/*
 * Writes three Java files for each ObjectDef in a Model into one directory: a WebBase file, a Web
 * file and a SearchWeb file. Each file comes from its own generator subclass whose p calls are
 * routed to this class's p. That method replaces "Jfc" with "Web" and "jfc" with "web" and writes
 * into os. The method reassigns os before each generator runs and closes it after.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.generator.web.WebBaseEditGenerator;
import com.cyvavan.builder.generator.web.WebEditGenerator;
import com.cyvavan.builder.generator.web.WebSearchGenerator;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.util.OAString;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 * Writes out the Web base, edit and search classes for each ObjectDef in the Model.
 */
public class WebGenerator implements Serializable {
	protected int indent;
	protected int indentAmount = 4;
	protected PrintWriter os = null;
	
	protected Model model;
	protected ObjectDef objectDef;
	protected String dirJsp;
	protected String fs = File.separator;
	
	
	// write line to os
	protected void p(String line, int indentSpaces) {
	    int hold = indent;
	    indent = indentSpaces;
	    p(line);
	    indent = hold;
	}
	
	// write line to os
	protected void p(String line) {
		// The first line is printed as given. Every later line gets the first line's leading
		// spaces added in front. Example: "  a\nb" prints "  a" and then "  b".
		String firstLine = null;
		String firstLineIndent = null;
		
		line = OAString.convert(line, "Jfc", "Web");
		line = OAString.convert(line, "jfc", "web");
		
        if (line == null) line = "";
        // String.split drops trailing empty strings, but an empty input still yields one empty
        // element, so it prints one indented blank line.
        for (String s : line.split("\n")) {
        	if (firstLineIndent == null) {
        		if (firstLine == null) firstLine = s;
        		else {
        			firstLineIndent = "";
            	    // Counts leading spaces over the whole text, which begins with the first line,
            	    // so this equals the first line's indent.
            	    for (int i=0; i<line.length(); i++) {
        	            if (line.charAt(i) != ' ') break;
        	            firstLineIndent += " ";
            	    }
        		}
        	}
        	if (firstLineIndent != null) {
        		_p(firstLineIndent + s);
        	}
        	else _p(s);
        }
	}
	 
	/**
	 * Adds indent * indentAmount spaces before the line, writes it to os and echoes it to
	 * System.out.
	 */
	private void _p(String line) {
        String prefix = "";
        int x = indent * indentAmount;
        for (int i=0; i<x; i++) prefix += " ";
        
        os.println(prefix + line);
        System.out.println(prefix + line);
	}
	 
	
	public void generateCode(Model model, String dirJsp) throws Exception {
	    
	    // A null model returns before any directory is created.
	    if (model == null) return;
	    this.model = model;
	    this.dirJsp = dirJsp;
	    
	    File f = new File(dirJsp);
	    f.mkdirs();
	    
	    // Stops at the first index for which getAt returns null.
	    for (int i=0; ; i++) {
	        objectDef = (ObjectDef)model.getObjectDefs().getAt(i);
	        if (objectDef == null) break;

	        String s = dirJsp + "/" + objectDef.getName() + "WebBase.java";
	        s = OAString.convertFileName(s);
	        System.out.println("Creating " + s);
	        os = new PrintWriter( new FileOutputStream(s));
	        
	        // Each of the three generators writes through the same os, so every file must be
	        // opened just before its generator runs and closed just after.
	        WebBaseEditGenerator bgen = new WebBaseEditGenerator() {
				@Override
				protected void p(String line, int indentSpaces) {
					WebGenerator.this.p(line,indentSpaces);
				}
	        };
	        bgen.generateCode(objectDef, model.getPackageName());
	        os.close();

	        s = dirJsp + "/" + objectDef.getName() + "Web.java";
            s = OAString.convertFileName(s);
	        System.out.println("Creating " + s);
	        os = new PrintWriter( new FileOutputStream(s));

	        WebEditGenerator gen = new WebEditGenerator() {
				@Override
				protected void p(String line, int indentSpaces) {
					WebGenerator.this.p(line, indentSpaces);
				}
	        };
	        gen.generateCode(objectDef, model.getPackageName());
	        os.close();

	        s = dirJsp + "/" + objectDef.getName() + "SearchWeb.java";
            s = OAString.convertFileName(s);
	        os = new PrintWriter( new FileOutputStream(s));

	        WebSearchGenerator sgen = new WebSearchGenerator() {
				@Override
				protected void p(String line, int indentSpaces) {
					WebGenerator.this.p(line, indentSpaces);
				}
	        };
	        sgen.generateCode(objectDef, model.getPackageName());
	        os.close();
	    }
	}
}
