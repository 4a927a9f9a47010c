/*
 * Builds the icon shown beside a property in a cell: a small text image for the property's type,
 * followed by one icon for each flag that is set. All of these are combined into a MultiImageIcon
 * on the given label. The icons are loaded once as static fields from an image folder beside this
 * class. The Property overload draws the type image through the parent's Graphics, so it adds that
 * image only when the parent returns a Graphics2D. The LinkProperty overload adds only the
 * import-match icon, and neither overload reads value, index, isSelected or cellHasFocus.
 */
package com.cyvavan.builder.view;

import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Property;
import com.cyvavan.image.MultiImageIcon;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;

public class AppRenderer {
	/**
	 * Each icon is loaded at class initialization from a path relative to this class; iconRequired
	 * and iconNameValue load the same file.
	 */
	public static final ImageIcon iconPKey = new ImageIcon( AppRenderer.class.getResource("image/Pkey.gif"));
	public static final ImageIcon iconSort = new ImageIcon( AppRenderer.class.getResource("image/Sort.gif"));
	public static final ImageIcon iconSeq = new ImageIcon( AppRenderer.class.getResource("image/Seq.gif"));
	public static final ImageIcon iconAutoNumber = new ImageIcon( AppRenderer.class.getResource("image/AutoNumber.gif"));
	public static final ImageIcon iconIndex = new ImageIcon( AppRenderer.class.getResource("image/indexIcon.gif"));
	public static final ImageIcon iconRequired = new ImageIcon( AppRenderer.class.getResource("image/namevalue.gif"));
	public static final ImageIcon iconCode = new ImageIcon( AppRenderer.class.getResource("image/Code.gif"));
	public static final ImageIcon iconError = new ImageIcon( AppRenderer.class.getResource("image/Error.gif"));
	public static final ImageIcon iconNonDb = new ImageIcon( AppRenderer.class.getResource("image/NonDb.gif"));
	public static final ImageIcon iconNonDb2 = new ImageIcon( AppRenderer.class.getResource("image/NonDb2.gif"));
	public static final ImageIcon iconLookup = new ImageIcon( AppRenderer.class.getResource("image/Lookup.gif"));
	public static final ImageIcon iconNameValue = new ImageIcon( AppRenderer.class.getResource("image/namevalue.gif"));
	public static final ImageIcon iconLinkObject = new ImageIcon( AppRenderer.class.getResource("image/linkObject.gif"));
	public static final ImageIcon iconMatch = new ImageIcon( AppRenderer.class.getResource("image/match.gif"));
	public static final ImageIcon iconCreateOne = new ImageIcon( AppRenderer.class.getResource("image/CreateOne.gif"));
	public static final ImageIcon iconLink = new ImageIcon( AppRenderer.class.getResource("image/linkIcon.gif"));
	public static final ImageIcon iconCalcLink = new ImageIcon( AppRenderer.class.getResource("image/calcLinkIcon.gif"));
	public static final ImageIcon iconMethod = new ImageIcon( AppRenderer.class.getResource("image/methodIcon.gif"));

	
	/**
	 * A null property clears the icon. Otherwise images are added in a fixed order: type text,
	 * then primary key, auto number, sequence, name/value, index, custom code, error, transient
	 * and import match. Icons for different properties therefore line up in the same order.
	 */
	public static void render(Property pd, JComponent parent, JLabel lbl, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (pd == null) {
			lbl.setIcon(null);
			return;
		}
		pd.getObjectDef();
		
		Vector vec = new Vector(3,3);
		Graphics g = parent.getGraphics();
		// getGraphics returns null while the parent is not displayable, and null fails this
		// instanceof check, so the type image is then left out.
		if (g instanceof Graphics2D) {
			vec.addElement(getTypeImage((Graphics2D) parent.getGraphics(), parent.getFont(), pd.getType(), pd.getMaxLength(), pd));
		}
		if (pd.getUniqueId()) vec.addElement(iconPKey.getImage());
		if (pd.getAutoAssign()) vec.addElement(iconAutoNumber.getImage());
		if (pd.getAutoSequence()) vec.addElement(iconSeq.getImage());
		if (pd.getNameValues().getSize() > 0) vec.addElement(iconNameValue.getImage());
		if (pd.getIndex()) vec.addElement(iconIndex.getImage());
		if (pd.getCustomCode()) vec.addElement(iconCode.getImage());
		if (pd.getError()) vec.addElement(iconError.getImage());
		if (pd.getTransient()) vec.addElement(iconNonDb.getImage());
		if (pd.getImportMatch()) vec.addElement(iconMatch.getImage());
		
		// With nothing to show, the icon is cleared instead of being set to an empty
		// MultiImageIcon.
		if (vec.size() == 0) { 
			lbl.setIcon(null);
		}
		else {
			Image[] images = new Image[vec.size()];
			vec.copyInto(images);
			MultiImageIcon mii = new MultiImageIcon(images);
			lbl.setIcon(mii);
		}
	}
	

	/**
	 * Same flow as the Property overload, but only the import-match flag contributes an image, so
	 * the result is either that one icon or no icon.
	 */
	public static void render(LinkProperty lp, JComponent parent, JLabel lbl, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (lp == null) {
			lbl.setIcon(null);
			return;
		}
		lp.getObjectDef();
		
		Vector vec = new Vector(3,3);
		parent.getGraphics();

		if (lp.getImportMatch()) {
			vec.addElement(iconMatch.getImage());
		}
		if (vec.size() == 0) { 
			lbl.setIcon(null);
		}
		else {
			Image[] images = new Image[vec.size()];
			vec.copyInto(images);
			MultiImageIcon mii = new MultiImageIcon(images);
			lbl.setIcon(mii);
		}
	}
	

	/**
	 * Maps the type to a short label and draws it in gray on white. A String with max 50 gives
	 * "(50)", "Integer" gives "I", an empty type gives "?" and a null type gives a space. DateTime
	 * gives "dt", or "dt+z" when a time zone property path is set. A processed property then gets
	 * ":P" appended, so "(50)" becomes "(50):P".
	 */
	static Image getTypeImage(Graphics2D graphics, Font font, String type, int max, Property pd) {
		String s = null;
		if (type == null) s = " ";
		else if (type.equals("String")) {
			s = "(" + max + ")";
		}
		else if (type.equals("String (Long)")) {
			s = "(L)";
		}
		else if (type.equals("Currency")) {
			s = "$";
		}
		else if (type.equals("DateTime")) {
			s = "dt";
			if (pd != null && pd.getTimeZonePropertyPath() != null ) s += "+z";
		}
		else if (type.equals("TimeZone")) {
			s = "(" + max + ")";
		}
		else if (type.length() == 0) s = "?"; 
		else s = type.substring(0,1);
		
		if (pd.getProcessed()){
			s += ":P";
		}
		
		// The image is sized to the string's bounds at 8.5 points, with each side truncated to an
		// int.
		font = font.deriveFont(8.5f); 
		Rectangle2D rect = font.getStringBounds(s, graphics.getFontRenderContext() );
		
		BufferedImage bi = new BufferedImage((int)rect.getWidth(), (int)rect.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = (Graphics2D) bi.getGraphics();

		g.setFont(font);
		g.setColor(Color.white);
		g.fillRect(0,0, (int) rect.getWidth(), (int)rect.getHeight());
		
		g.setColor(Color.gray);
		LineMetrics lm = font.getLineMetrics(s, g.getFontRenderContext());
		// The baseline is placed at the line height minus the descent, which is the ascent plus
		// the leading, so the tops of the glyphs fall inside the image.
		g.drawString(s, 0f, lm.getHeight() - lm.getDescent());

		return bi;
	}
}
