/*
 * Builds an HTML list-report template for one ObjectDef. generateCode first collects code objects
 * for plain properties, calc properties and links whose matching UI property is flagged for report
 * use, and keeps them in the list fields. It then calls createReport, which emits nested table
 * markup with a header row and one templated data row between foreach/end markers. Column widths
 * come from each edit-table property's display and max lengths. The indent field is shared by
 * every emitting step and is raised and lowered around each nested tag.
 */
package com.cyvavan.builder.generator.jfc;

import com.cyvavan.builder.generator.code.LinkManyCode;
import com.cyvavan.builder.generator.code.LinkOneCode;
import com.cyvavan.builder.generator.code.LinkOneOwnedCode;
import com.cyvavan.builder.generator.code.PropertyCode;
import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.EditTableProperty;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.UIProperty;
import com.cyvavan.util.OAString;

import java.util.ArrayList;
import java.util.HashMap;

public class HtmlListReportGenerator {
	protected int indent;
    protected int indentAmount = 4;
    
    protected ObjectDef objectDef;
        
    ArrayList<PropertyCode> alPropertyJfcCode;
    ArrayList<PropertyCode> alCalcJfcCode;
    ArrayList<LinkOneOwnedCode> alLinkOneOwned;
    ArrayList<LinkOneCode> alLinkOne;
    ArrayList<LinkManyCode> alLinkMany;

    protected void p(final String line) {
        p(line, indent);
    }

    /**
     * Raises indent by the extra amount for just this line and then takes it back off, so the
     * shared indent is left unchanged afterward.
     */
    protected void p(final String line, int addIndentSpaces) {
        indent += addIndentSpaces;;
        p(line);
        indent -= addIndentSpaces;
    }
    
    
    /**
     * Matches on object identity, and the first in-use UI property whose path resolves to ap
     * decides the answer, even if a later one has a different report flag; with no match the
     * property counts as unused.
     */
    private boolean isUsed(AbstractProperty ap) {
        for (UIProperty uiprop : objectDef.getUIProperties()) {
            if (!uiprop.getUse()) continue;
            if (uiprop.getPropertyPath() == null) continue;
            AbstractProperty prop = uiprop.getPropertyPath().getProperty();
            if (prop == ap) {
                return uiprop.getUseReport();
            }
        }
        return false;
    }
    
    public void generateCode(ObjectDef objectDef) throws Exception {
        if (objectDef == null) return;
        // Must be set before any isUsed call, because isUsed reads the field rather than the
        // parameter.
        this.objectDef = objectDef;
  
        // 1: create Property controls
        alPropertyJfcCode = new ArrayList<PropertyCode>();
        for (Property prop : objectDef.getProperties()) {
            if (!isUsed(prop)) continue;
            JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(prop);
            PropertyCode jc = jfcPropertyGenerator.getJfcCode();
            if (jc != null) {
                alPropertyJfcCode.add(jc);
                // String properties that hold an image or icon name get a second, image-panel
                // entry right after their regular entry, built from a fresh generator.
                if (prop.getType().equals("String") && (prop.getImageName() || prop.getIconName())) {
                    jfcPropertyGenerator = new JfcPropertyGenerator(prop);
                    jc = jfcPropertyGenerator.getImagePanelJfcCode();
                    if (jc != null) alPropertyJfcCode.add(jc);
                }
            }
        }  
        
        // 2: create CalcProperty controls
        alCalcJfcCode = new ArrayList<PropertyCode>();
        for (CalcProperty prop : objectDef.getCalcProperties()) {
            if (!isUsed(prop)) continue;
            JfcPropertyGenerator jfcPropertyGenerator = new JfcPropertyGenerator(prop);
            PropertyCode jc = jfcPropertyGenerator.getJfcCode();
            if (jc != null) alCalcJfcCode.add(jc);
        }  

        // 3: create LinkOneOwnedCode  
        alLinkOneOwned = new ArrayList<LinkOneOwnedCode>();
        for (LinkProperty link : objectDef.getLinkProperties()) {
            // Type 0 links feed the owned-one and one lists, while type 1 links feed the many list
            // below.
            if (link.getType() != 0) continue;
            if (!link.getCreateMethod()) continue;
            if (!link.getReverseLinkProperty().getOwned()) continue;   
            if (!isUsed(link)) continue;
            
            InputProperty ip = new InputProperty(link);
            LinkOneOwnedCode lg = new LinkOneOwnedCode(ip);
            alLinkOneOwned.add(lg);            
        }
        
        // 4: create LinkOneCode
        alLinkOne = new ArrayList<LinkOneCode>();
        for (LinkProperty link : objectDef.getLinkProperties()) {
            if (link.getType() != 0) continue;
            if (!link.getCreateMethod()) continue;
            LinkPropertyDelegate.getReverseLinkProperty(link);
            // Owned links that auto-create a new object are left out of the one-link list.
            if (link.getOwned() && link.getAutoCreateNew()) continue;   
            if (!isUsed(link)) continue;
            
            LinkOneCode lg = new LinkOneCode(link);
            alLinkOne.add(lg);
        }
        
        // 5: create LinkManyCode
        alLinkMany = new ArrayList<LinkManyCode>();
        for (LinkProperty link : objectDef.getLinkProperties()) {
            if (!isUsed(link)) continue;
            if (link.getType() != 1) continue;
            if (!link.getCreateMethod()) continue;
            if (!isUsed(link)) continue;
            
            LinkManyCode lg = new LinkManyCode(link);
            alLinkMany.add(lg);
        }
        
        // Runs only after all lists are built and objectDef is set, since the report reads the
        // model through that field.
        createReport();
    }
    
     
    public void createReport() {

    	String s = null;
        // Resetting here makes each call start at column zero, whatever a previous call left
        // behind.
        indent = 0;
        String packName = objectDef.getModel().getPackageName();

        
    p("<!-- Generated by OABuilder -->");
    p("");
    p("<html>");
    ++indent;
    p("<head>");
    ++indent;
	p("<BASE HREF='classpath://"+packName+".report.html'>");
	p("<link rel='stylesheet' href='main.css' type='text/css'>");
    --indent;
    p("</head>");
    // Set to zero rather than decremented, so body lines up with the html tag instead of with
    // head.
    indent = 0;
	p("<body>");
    ++indent;
    p("<div class='background'>");
    ++indent;
    p("<table class=\"outer\" width=\"100%\">");
    ++indent;
    
    p("<tr>");
    ++indent;
    p("<td>");
    ++indent;

    
    // list of props
    p("<table class=\"list\" width=\"100%\">");
    ++indent;
    p("<tr>");
    ++indent;

    
    p("<th style=\"width: 20px; text-align: right\">#</th>");


    // Stays true only when every column gets a fixed pixel width; a trailing filler cell is then
    // added to the header and data rows to take up the remaining width.
    boolean bAllFixed = true;

    HashMap<EditTableProperty, Integer> hmExtraSpace = new HashMap<EditTableProperty, Integer>();
    int totExtraSpace = 0;
    for (EditTableProperty tp : objectDef.getEditTableProperties()) {
    	AbstractDataProperty adp = tp.getPropertyPath().getAbstractDataProperty();
    	int display = adp.getDisplayLength();
    	int maxLen = adp.getMaxLength();
    	
        // Non-strings, and strings whose max length exceeds the display length by less than 10,
        // get no extra space. For example, display 10 and max 15 gives 0, while display 20 and max
        // 50 gives 30.
        if (!OAType.isString(adp.getType()) || (maxLen-display)<10) {
        	hmExtraSpace.put(tp, 0);
        }
        else {
        	bAllFixed = false;
            totExtraSpace += (maxLen-display);
        	hmExtraSpace.put(tp, maxLen-display);
        }
    }
    
    
    for (EditTableProperty tp : objectDef.getEditTableProperties()) {
        s = tp.getColumnName();
        if (OAString.isEmpty(s)) s = tp.getPropertyPath().getDefaultColumnName();

    	int display = tp.getPropertyPath().getAbstractDataProperty().getDisplayLength();
    	tp.getPropertyPath().getAbstractDataProperty().getMaxLength();

    	
		String type = tp.getPropertyPath().getAbstractDataProperty().getType();
		String lr = OAType.isNumeric(type) ? "right" : "left";
        
		// Every property got an entry in the loop above, so the unboxing here finds a value.
		int x = hmExtraSpace.get(tp);
        if (x == 0) {
        	// Fixed columns get 5 px per display character, so display 10 gives 50px.
        	p("<th style=\"width: "+(display*5)+"px; text-align: "+lr+"\"><nobr>" + s + "</nobr></th>");
        }
        else {
        	// Each flexible column's share of the total extra space becomes a percentage. With
        	// extras of 30 and 90, the first gets 30*100/120 = 25%; integer division rounds down,
        	// so shares can sum to under 100.
        	x = x * 100 / totExtraSpace;
            p("<th width=\""+x+"%\" style=\"text-align: "+lr+"\"><nobr>" + s + "</nobr></th>");	
        }
    }

    
    if (bAllFixed) {
        p("<th>&nbsp;</th>");
    }
    
    --indent;
    p("</tr>");

    
    // The row between this marker and the end marker is the per-item template, with a counter cell
    // first and then one cell per edit-table property in header order.
    p("<%=foreach%>");  // start
    
    p("<tr>");
    ++indent;
    p("<td style=\"text-align: right\"><%=#counter, '4R,'%></td>");  
    for (EditTableProperty tp : objectDef.getEditTableProperties()) {
		String type = tp.getPropertyPath().getAbstractDataProperty().getType();
		String lr = OAType.isNumeric(type) ? "right" : "left";

    	int display = tp.getPropertyPath().getAbstractDataProperty().getDisplayLength();
    	int maxLen = tp.getPropertyPath().getAbstractDataProperty().getMaxLength();
    	boolean b = false;
        // Uses the same test as the width pass, so the format flag matches whether this column was
        // given a percentage width.
        if (OAType.isString(type) && (maxLen-display)>=10) b = true;
    	
    	String fmt = tp.getPropertyPath().getAbstractDataProperty().getCalcColumnFormat(b);
        // Emits the expanded property path and its format inside a template tag, so the value is
        // filled in for each row.
        p("<td style=\"text-align: "+lr+"\"><nobr><%=" + tp.getPropertyPath().getExpandedPropertyPath() + ", '"
			+ fmt + "'%></nobr></td>");
    }
    if (bAllFixed) {
        p("<td>&nbsp;</td>");
    }    
    --indent;
    p("</tr>");

    p("<%=end%>");  // end

    

    // Each decrement here undoes the increment made when the matching tag was opened, in reverse
    // order, so closing tags line up with their opening tags.
    --indent;
    p("</table>");
    
    
    --indent;
    p("</td>");
    --indent;
    p("</tr>");
    
    --indent;
    p("</table>");
    
    --indent;
    p("</div>");
    --indent;
    p("</body>");
    p("</html>");

    }    
}
