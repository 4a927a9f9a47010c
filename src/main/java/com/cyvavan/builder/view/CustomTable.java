/*
 * A table over a Hub with 5 pixels of horizontal and 2 of vertical cell spacing. It defines shared
 * row colors and a focus border; its focus colors swap the look and feel's table foreground and
 * background, and CustomTree uses them for its hover highlight.
 */
package com.cyvavan.builder.view;

import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.OATable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

public class CustomTable extends OATable {
	public final static Color COLOR_Odd = new Color(250,250,250);
	public final static Color COLOR_Even = new Color(245,245,245);
	
	public final static Color COLOR_Focus = UIManager.getColor("Table.foreground");
	public final static Color COLOR_Focus_Forground = UIManager.getColor("Table.background");
	public final static Border BORDER_Focus = new javax.swing.border.LineBorder(Color.white, 1);

	public CustomTable(Hub hub) {
		super(hub);
		setIntercellSpacing(new Dimension(5, 2));
	}
	public CustomTable(Hub hub, boolean bAddEnterKeyHack) {
		super(hub,bAddEnterKeyHack);
		setIntercellSpacing(new Dimension(5, 2));
	}

	/**
	 * -1 means no row is under the mouse.
	 */
	protected int mouseOverRow = -1;
	protected int mouseOverColumn;
	private java.awt.Rectangle rectMouseOver;
	
	
}
