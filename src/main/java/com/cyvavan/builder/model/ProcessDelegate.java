/*
 * Produces Java source text for a process. getCode returns a fixed process() stub with a
 * placeholder comment for any non-null process, and null for null. getCodeOLD builds a setup()
 * method that registers one hub listener per distinct source ObjectDef of the process's listen
 * paths; each listener calls onChange() when its generated property name changes.
 */
package com.cyvavan.builder.model;

import com.cyvavan.util.OAString;

import java.util.ArrayList;
import java.util.HashSet;

public class ProcessDelegate {
	
	public static String getCode(ProcessDef process) {
		if (process == null) return null;
		String code = "";
		code += "public void process() {\n";
		code += "    // custom code here\n";
		code += "}\n";
		return code;
	}
	
	
	public static String getCodeOLD(ProcessDef process) {
		if (process == null) return null;
		String code = "";
		
		code += "public void setup() {\n";
		
		HashSet<ObjectDef> hs = new HashSet<ObjectDef>();
		
		// one listener block per distinct source ObjectDef of the listen property paths
		for (int i=0; ;i++) {
			// Each pass takes the first source ObjectDef not seen yet and gathers all of its
			// paths. For paths from A, B, then A again, pass 0 gathers both A paths, pass 1
			// gathers the B path, and pass 2 finds none and ends the loop.
			ObjectDef odx = null;
			ArrayList<PropertyPath> al = new ArrayList<>();
			for (PropertyPath pp : process.getListenPropertyPaths()) {
				ObjectDef od = pp.getFromObjectDef();
				if (odx == null) {
					if (hs.contains(od)) continue;
					hs.add(od);
					odx = od;
				}
				else {
					if (od != odx) continue;
				}
				al.add(pp);
			}
			if (odx == null) break;
			
			String spp = null;
			for (PropertyPath pp : al) {
				if (spp == null) spp = pp.getPPString();
				else spp += ", " + pp.getPPString(); 
			}
			
			if (i>0) code += "\n";
			// Names use i+1, so the first block declares propName1 and hl1, and its property name
			// is the process name followed by 1.
			code += "    final String propName" + (i+1) + " = \"" + process.getName() + (i+1) + "\";\n";
			code += "    HubListener<" + odx.getName() + "> hl" + (i+1) + " = new HubListenerAdapter<" + odx.getName() + ">() {" + OAString.NL;
			code += "        @Override\n";
			code += "        public void afterPropertyChange(HubEvent<" + odx.getName() + "> e) {\n";
			code += "            if (propName" + (i+1) + ".equalsIgnoreCase(e.getPropertyName())) {\n";
			code += "                onChange();\n";
			code += "            }\n";
			code += "        }\n";
			code += "    };\n";
			code += "    ModelDelegate.get" + odx.getPluralName() + "().addHubListener(hl" + (i+1) + ", propName" + (i+1) + ", new String[] {\n";
			code += "        " + spp + OAString.NL;
			code += "    });\n";
			
		}
		
		code += "}\n";
		return code;
	}
}
