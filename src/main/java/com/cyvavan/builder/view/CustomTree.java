/*
 * A tree that highlights the row under the mouse pointer. Mouse motion records the hovered row and
 * its bounds, then repaints the old and new row areas; leaving the tree clears both. The renderer
 * wrapped in setupRenderer paints that row, when it is not selected, opaque in CustomTable's focus
 * colors. It hands every other case to the renderer the superclass installed.
 */
package com.cyvavan.builder.view;

import com.cyvavan.jfc.OATree;
import com.cyvavan.jfc.OATreeNode;
import com.cyvavan.jfc.tree.OATreeNodeData;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

public class CustomTree extends OATree {

	public CustomTree() {
		super();	
	}
	
	public CustomTree(int cols) {
		super(cols);
	}
	public CustomTree(int rows, int cols) {
		super(rows,cols);
	}
	
	private int rowLastMouse = -1;
	private Rectangle recLastMouse;
	@Override
	protected void processMouseEvent(MouseEvent e) {
		super.processMouseEvent(e);
		// On exit the hovered row is reset to -1 and its last bounds are repainted, so the
		// highlight disappears.
		if (e.getID() == MouseEvent.MOUSE_EXITED) {
			if (this.recLastMouse != null) {
				this.rowLastMouse = -1;
				this.repaint(this.recLastMouse);
				this.recLastMouse = null;
			}
		}
	}
	@Override
	protected void processMouseMotionEvent(MouseEvent e) {
		super.processMouseMotionEvent(e);
		
		Point pt = e.getPoint();
		int row = this.getRowForLocation(pt.x, pt.y);
		// An unchanged row returns early, which avoids repainting on every pixel of movement
		// within one row.
		if (row == this.rowLastMouse) return;
		
		this.rowLastMouse = row;
		if (this.recLastMouse != null) {
			// Repainting the previous bounds, after rowLastMouse has changed, erases the old
			// highlight.
			this.repaint(this.recLastMouse);
		}
		TreePath tp = this.getPathForRow(row);
		if (tp != null) {
			Object[] objs = tp.getPath();
			// The last path component is cast to OATreeNodeData, so the tree's model must supply
			// such objects.
			OATreeNodeData tnd = (OATreeNodeData) objs[objs.length-1];
			OATreeNode node = tnd.node;
			
			recLastMouse = getRowBounds(row);
			rowLastMouse = row;
			if (this.recLastMouse != null) {
				this.repaint(this.recLastMouse);
			}
		}
		else {
			// Off any row, getRowForLocation has already returned -1 into rowLastMouse, so no row
			// matches in the renderer.
			recLastMouse = null;
			row = -1;
		}
	}

	private TreeCellRenderer oldTreeCellRenderer;
	@Override
	protected void setupRenderer() {
		super.setupRenderer();
		// The renderer installed by the superclass is captured after super.setupRenderer runs,
		// because the wrapper delegates every cell to it.
		oldTreeCellRenderer = getCellRenderer();
	    this.setCellRenderer(new TreeCellRenderer() {
		    Color colorFore, colorBack;

	    	@Override
			public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row,
					boolean hasFocus) {
	    		Component comp = oldTreeCellRenderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
	    		
	    		boolean b = false;
	    		
	    		JLabel lbl = (JLabel) comp;
	    		if (row == rowLastMouse && !selected) {
	    			lbl.setOpaque(true);

		    		// The focus colors are copied on first use into plain Colors built from their
		    		// RGB values, then reused for every later cell.
		    		if (colorBack == null) {
		    			colorBack = new Color(CustomTable.COLOR_Focus.getRGB());
		    			colorFore = new Color(CustomTable.COLOR_Focus_Forground.getRGB());
		    		}
		    		lbl.setBackground(colorBack);
		    		lbl.setForeground(colorFore);
		    		b = true;
	    		}
	    		
	    		// The delegate may hand back the same label for every row, so opacity is reset for
	    		// non-hovered rows to keep an earlier highlight from carrying over.
	    		if (!b) lbl.setOpaque(false);
	    		return comp;
			}
	    });
	}
}
