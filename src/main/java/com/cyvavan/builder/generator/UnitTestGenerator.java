/*
 * For each ObjectDef in a Model, writes a file named after it with a "Test.java" suffix into the
 * model/oa folder under a root directory, updating an optional status label and progress bar as it
 * goes. The file text comes from an OAObjectUnitTestGenerator whose p calls are sent to this
 * class's p, which writes to the PrintWriter in os. os is opened before each generate call and
 * closed after it, so output only reaches a file during that window.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.generator.unittest.OAObjectUnitTestGenerator;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Writes out a unit test class for each ObjectDef in the current Model.
 */
public class UnitTestGenerator implements Serializable {
	protected int indent;
	protected int indentAmount = 4;
	protected PrintWriter os = null;
	
	Model model;
	ObjectDef objectDef;
	String dirName;
	JLabel lblStatus;
	JProgressBar progressBar;
	
	public void generateCode(Model md, String rootDirName, JLabel lbl, JProgressBar progressBar) throws Exception {
		this.lblStatus = lbl;
		this.progressBar = progressBar;
	    // The folder path is passed through OAString.convertFileName before mkdirs creates it.
	    dirName = rootDirName + "/model/oa";
		this.model = md;
	    dirName = OAString.convertFileName(dirName, true);
	    File f = new File(dirName);
	    f.mkdirs();

	    Hub<ObjectDef> hubObjectDef = model.getObjectDefs();
	    if (progressBar != null) {
	    	progressBar.setMinimum(0);
	    	progressBar.setMaximum(hubObjectDef.getSize());
	    	progressBar.setValue(0);
	    }

	    // Sends every generated line through this object's p, so it reaches whichever file os
	    // currently holds.
	    OAObjectUnitTestGenerator objUnitTestGen = new OAObjectUnitTestGenerator(md) {
			@Override
			protected void p(String line, int indentSpaces) {
				UnitTestGenerator.this.p(line, indentSpaces);
			}
	    };

	    // Runs until the Hub returns null for an index, which ends the loop after the last
	    // ObjectDef.
	    for (int i=0; ; i++) {
	        objectDef = hubObjectDef.get(i);
	        if (objectDef == null) break;
			if (lblStatus != null) lblStatus.setText("Generating " + objectDef.getName() + "Test.java");

	        if (progressBar != null) {
	        	// Set to the index before the file is written, so the bar stops at size minus one.
	        	progressBar.setValue(i);
	        }
			if (lblStatus != null) lblStatus.setText("Generating " + objectDef.getName() + "Test.java");
			
	        String s = dirName + "/" + objectDef.getName();
	        s = OAString.convertFileName(s);
	        f = new File(s + "Test.java");
	        os = new PrintWriter(new FileOutputStream(f));

	        s = model.getPackageName();
	        s = "package "+s+".model.oa;";
	        objUnitTestGen.generate(objectDef, s);
	    	
	        os.close();
	    }
	}
	
	/**
	 * Uses indentSpaces for this one call and then restores the previous indent.
	 */
	protected void p(String line, int indentSpaces) {
	    int hold = indent;
	    indent = indentSpaces;
	    p(line);
	    indent = hold;
	}
	
	/**
	 * The prefix is indent * indentAmount spaces, so indent 2 gives 8. The leading spaces of the
	 * first line are added to the prefix for the lines after it: with indent 0, "  if\nx" prints "
	 * if" and then "  x". Each line is also echoed to System.out.
	 */
	protected void p(String line) {
        String prefix = "";
        int x = indent * indentAmount;
        for (int i=0; i<x; i++) prefix += " ";
        
        if (line == null) line = "";
        BufferedReader br = new BufferedReader( new StringReader(line) );
        
        int i = 0;
        for ( ; ; i++) {
        	try {
	            String lineText = br.readLine();
	            if (lineText == null) break;
	            os.println(prefix + lineText);
	            System.out.println(prefix + lineText);

	            if (i==0) {
	                for (int j=0; j<lineText.length(); j++) {
	                    if (lineText.charAt(j) != ' ') break;
	                    prefix += " ";
	                }
	            }
        	}
        	catch (Exception e) {
        		
        	}
        }
        // Null or empty input reads no lines, so one blank line is written instead.
        if (i == 0) {
            os.println("");
            System.out.println();
        }
    }

}
