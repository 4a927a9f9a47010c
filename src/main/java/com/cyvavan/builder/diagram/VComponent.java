/*
 * Swing panel for one diagram element that sits in a DiagramLayeredPane and is moved or resized
 * with the mouse. Mouse events go through process: the pointer's position near an edge picks a
 * resize or move cursor, dragging draws an XOR outline on the pane's glass pane, and releasing
 * applies the new bounds. ptStart is set on press and read by the drag and release code, and
 * rectLast remembers the drawn outline so hideShadow can erase it. The border reflects the active,
 * hilite, flag and outline states, using static borders that the color setters rebuild for every
 * instance.
 */
package com.cyvavan.builder.diagram;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class VComponent extends JPanel {

    protected DiagramLayeredPane layeredPane;  
    /**
     * Set on press and refreshed on each hover move while active; drags do not pass through the
     * MOUSE_MOVED branch, so during a drag it stays at the press point and both drag and release
     * measure their offsets from it.
     */
    Point ptStart; // mouse down
    Point ptLast;  // last cursor position
    /**
     * Glass-pane rectangle drawn last by showShadow; null means there is nothing to erase.
     */
    Rectangle rectLast; // last shadow
    /**
     * Cursor constant chosen by setCursor(Point); mouseDragged and mouseReleased read it to decide
     * which edges move.
     */
    int cursorType;
    boolean bMouseDown;  // is mouse down and editing component
    boolean bActive;  // has been selected
    boolean bHilite;
    protected boolean bFlag;  
    boolean bAllowResize=true;
    boolean bAllowMove=true;
    
    Point ptLastMouse;
    boolean bHide;
    boolean bHideLinks;
    
    /**
     * Static, so a color change affects every instance, but only once that instance next calls
     * updateBorder.
     */
    protected static Color colorActive, colorInactive, colorHilite, colorFlag;
    protected static Border borderActive, borderInactive, borderHilite, borderFlag;
    protected static Font defaultFont;

    // width of the edge area that is used for resizing
    static final int BORDERSIZE = 6;
    
    // bAllowResize is a flag to know if it should allow resizing, draw shadow
    private boolean bOutline;  // flag to draw an extra outline border around the component
    
    static {
    	// Runs before any constructor, so the borders exist when the constructor's
    	// setActive(false) calls updateBorder.
    	setActiveColor(Color.red);
    	setInactiveColor(Color.black);
    	setHiliteColor(Color.blue);
    	setFlagColor(Color.green.darker());
    }
    
    public VComponent() {
    	setLayout(new BorderLayout());
    	
        setBackground(Color.white);
        setOpaque(false);

        // Enabling these masks makes processMouseEvent and processMouseMotionEvent receive events
        // even when no listener is registered.
        enableEvents(AWTEvent.KEY_EVENT_MASK);
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
        setActive(false); // update border 
    }

    protected void setLayeredPane(DiagramLayeredPane lp) {
        layeredPane = lp;
    }

    public @Override boolean isFocusTraversable() {
        return true;
    }

    public static void setActiveColor(Color color) {
    	colorActive = color;
    	// Insets total 1 + 2 + 1 = 4 pixels per side, matching the inactive border's 1 + 1 + 2, so
    	// switching states does not shift child components.
    	borderActive = new CompoundBorder(new EmptyBorder(1, 1, 1, 1), new LineBorder(color, 2));
    	borderActive = new CompoundBorder(borderActive, new EmptyBorder(1, 1, 1, 1));
    }
    public static Color getActiveColor() {
    	return colorActive;
    }
    public static void setInactiveColor(Color color) {
    	colorInactive = color;
    	// A null color leaves inactive components with no border, so their insets drop from 4
    	// pixels to 0.
    	if (color != null) {
        	borderInactive = new CompoundBorder(new EmptyBorder(1, 1, 1, 1), new LineBorder(color, 1));
        	borderInactive = new CompoundBorder(borderInactive, new EmptyBorder(2, 2, 2, 2));    		
    	}
    	else {
        	borderInactive = null;
    	}
    }
    
    public static Font getDefaultFont() {
    	return defaultFont;
    }

    public static void setDefaultFont(Font f) {
    	defaultFont = f;
    }

    public static Color getInactiveColor() {
    	return colorInactive;
    }
    
    public static void setHiliteColor(Color color) {
    	colorHilite = color;
    	borderHilite = new CompoundBorder(new EmptyBorder(1, 1, 1, 1), new LineBorder(color, 2));
    	borderHilite = new CompoundBorder(borderHilite, new EmptyBorder(1, 1, 1, 1));
    }
    public static Color getHiliteColor() {
    	return colorHilite;
    }
    public static void setFlagColor(Color color) {
    	colorFlag = color;
    	borderFlag = new CompoundBorder(new EmptyBorder(1, 1, 1, 1), new LineBorder(colorFlag, 2));
    	borderFlag = new CompoundBorder(borderFlag, new EmptyBorder(1, 1, 1, 1));
    }
    public static Color getFlagColor() {
    	return colorFlag;
    }
    
    
    public void setHilite(boolean b) {
    	bHilite = b;
    	updateBorder();
    }
    public boolean getHilite() {
    	return bHilite;
    }

    public void setFlag(boolean b) {
    	bFlag = b;
    	updateBorder();
    }
    public boolean getFlag() {
    	return bFlag;
    }

    public void setHide(boolean b) {
    	bHide = b;
    }
    public boolean getHide() {
    	return bHide;
    }

    public void setHideLinks(boolean b) {
    	bHideLinks = b;
    }
    public boolean getHideLinks() {
    	return bHideLinks;
    }

    
    public void setOutline(boolean tf) {
        // The border is rebuilt only when the value actually changes.
        boolean b = tf != bOutline;
        bOutline = tf;
        if (b) updateBorder();
    }
    public boolean getOutline() {
    	return bOutline;
    }
    
    /**
     * Active takes priority over hilite, then flag, then inactive; the outline adds a 3
     * pixel yellow ring outside whichever is chosen.
     */
    public void updateBorder() {
    	Border border;
    	if (bActive) {
    		border = borderActive;
    	}
    	else if (bHilite) {
    		border = borderHilite;
    	}
    	else if (bFlag) {
    		border = borderFlag;
    	}
    	else {
    		border = borderInactive;
    	}
    	
    	if (bOutline) {
    		// The yellow ring raises the insets from 4 to 7 pixels, and a new CompoundBorder is
    		// built on every call.
    		border = new CompoundBorder(new LineBorder(Color.YELLOW, 3), border);
    	}
    	setBorder(border);
    }

    public void setActive(boolean tf) {
        bActive = tf;
        updateBorder();
    }
    public boolean getActive() {
    	return bActive;
    }
    
    protected @Override void processMouseEvent(MouseEvent e) {
        // The superclass call comes first, so registered listeners see the event before the
        // editing logic runs.
        super.processMouseEvent(e);
        process(e, e.getID());
    }

    protected @Override void processMouseMotionEvent(MouseEvent e) {
        super.processMouseMotionEvent(e);
        process(e, e.getID());
    }
    
    protected void process(MouseEvent e, int id) {

        // With moving disabled, everything below is skipped, including enter and exit
        // notifications to the pane and double-click edit requests.
        if (!bAllowMove) return;
        
        switch (id) {
        case MouseEvent.MOUSE_ENTERED:
            if (layeredPane != null) layeredPane.onMouseEnter(this);
            // Entering with a button held keeps the current drag cursor; otherwise control falls
            // through to the hover-cursor logic.
            if (bMouseDown) {
                return;
            }
            
            // fall to mouseMoved
            
        case MouseEvent.MOUSE_MOVED:
            // Inactive components always show the default cursor, which also leaves cursorType at
            // DEFAULT so a later release changes nothing.
            if (!bActive) {
                cursorType = Cursor.DEFAULT_CURSOR;
                setCursor(Cursor.getPredefinedCursor(cursorType));
                return;
            }
            ptStart = e.getPoint();
            setCursor(ptStart);
            
            break;

        case MouseEvent.MOUSE_PRESSED:
        	// The viewport position is read before and after the pane is notified; if it changed,
        	// the press scrolled the view, so bMouseDown stays false and the following drag and
        	// release are ignored.
        	Point p = getViewPosition();
        	
            ptStart = e.getPoint();
            
            if (layeredPane != null) layeredPane.setActive(this);
            Point p2 = getViewPosition();
            
            // it was just scrolled, dont select it.
            if (p != null && p2 != null && (p2.x != p.x || p2.y != p.y)) {
            	bMouseDown = false;
            	return;
            }
            bMouseDown = true;
            // Reuses the hover branch to pick the cursor type at the press point, which sets the
            // mode for the whole drag.
            process(e, MouseEvent.MOUSE_MOVED);
            requestFocus();
            
            break;
        case MouseEvent.MOUSE_DRAGGED:
            mouseDragged(e.getPoint());
            break;
        case MouseEvent.MOUSE_RELEASED:
            // A release without a valid press does nothing; otherwise the outline is erased before
            // the bounds change.
            if (!bMouseDown) break;
            bMouseDown = false;
            hideShadow();
            mouseReleased(e.getPoint(), cursorType);
            break;
        case MouseEvent.MOUSE_EXITED:
            // While a button is held the resize cursor is kept, even outside the component.
            if (!bMouseDown) {
                if (cursorType != Cursor.DEFAULT_CURSOR) {
                    cursorType = Cursor.DEFAULT_CURSOR;
                    setCursor(Cursor.getPredefinedCursor(cursorType));
                }
            }
            if (layeredPane != null) layeredPane.onMouseExit(this);
    	    break;
        case MouseEvent.MOUSE_CLICKED:

            // Only an exact double click asks the pane to edit this component.
            if (e.getClickCount() == 2 && layeredPane != null) {
                layeredPane.requestEdit(this);
            }

            break;
        }
    }

    protected void setCursor(Point ptStart) {
  
        Dimension dimSize = getSize();
        
        // 0 is Cursor.DEFAULT_CURSOR.
        cursorType = 0;
        if (ptStart.y < BORDERSIZE) {
            if (ptStart.x < BORDERSIZE) {
                cursorType = Cursor.NW_RESIZE_CURSOR;
            } else if (ptStart.x > dimSize.width - BORDERSIZE) {
                cursorType = Cursor.NE_RESIZE_CURSOR;
            } else {
                cursorType = Cursor.N_RESIZE_CURSOR;
            }
        } else if (ptStart.y > dimSize.height - BORDERSIZE+1) {
            if (ptStart.x < BORDERSIZE) {
                cursorType = Cursor.SW_RESIZE_CURSOR;
            } else if (ptStart.x > dimSize.width - BORDERSIZE) {
                cursorType = Cursor.SE_RESIZE_CURSOR;
            } else {
                cursorType = Cursor.S_RESIZE_CURSOR;
            }
        } else if (ptStart.x < BORDERSIZE) {
            cursorType = Cursor.W_RESIZE_CURSOR;
        } else if (ptStart.x > dimSize.width - BORDERSIZE) {
            cursorType = Cursor.E_RESIZE_CURSOR;
        } else {
            cursorType = Cursor.MOVE_CURSOR;
        }
        // When resizing is disallowed, the edge hit test is overridden: a press always moves the
        // component, and hovering shows the default cursor.
        if (!bAllowResize) {
            if (bMouseDown) {
                cursorType = Cursor.MOVE_CURSOR;
            } else {
            	cursorType = Cursor.DEFAULT_CURSOR;
            }
        }
        
        setCursor(Cursor.getPredefinedCursor(cursorType));
    }
    
    protected void resetCursor() {
        setCursor(Cursor.getPredefinedCursor(cursorType));
    }
    
    
    /**
     * Corner types recurse into two edge types, and each call re-reads getBounds, so the second
     * edge builds on the first: SE dragged by (+20,+10) on 100x50 first sets height 60, then width
     * 120.
     */
    protected void mouseReleased(Point pt, int type) {
        int x = pt.x - ptStart.x;
        int y = pt.y - ptStart.y;
        Rectangle rect = getBounds();

        final int min = 16;
        Dimension dimMin = getMinimumSize();
        
        switch (type) {
        case Cursor.SE_RESIZE_CURSOR:
            mouseReleased(pt, Cursor.S_RESIZE_CURSOR);
            mouseReleased(pt, Cursor.E_RESIZE_CURSOR);
            return;
        case Cursor.SW_RESIZE_CURSOR:
            mouseReleased(pt, Cursor.S_RESIZE_CURSOR);
            mouseReleased(pt, Cursor.W_RESIZE_CURSOR);
            return;
        case Cursor.NW_RESIZE_CURSOR:
            mouseReleased(pt, Cursor.N_RESIZE_CURSOR);
            mouseReleased(pt, Cursor.W_RESIZE_CURSOR);
            return;
        case Cursor.NE_RESIZE_CURSOR:
            mouseReleased(pt, Cursor.N_RESIZE_CURSOR);
            mouseReleased(pt, Cursor.E_RESIZE_CURSOR);
            return;

        case Cursor.E_RESIZE_CURSOR:
            rect.width += x;
            break;
        case Cursor.S_RESIZE_CURSOR:
            rect.height += y;
            break;
        case Cursor.N_RESIZE_CURSOR:
            rect.y += y;
            rect.height += -y;
            // If the top edge passes the minimum height, y is pulled back by the shortfall: y 10,
            // height 50, drag +45 gives y 55 and height 5, and a minimum height of 20 moves y back
            // to 40.
            if (rect.height < dimMin.height) { 
                rect.y -= dimMin.height - rect.height;
            }
                
            break;
        case Cursor.W_RESIZE_CURSOR:
            rect.x += x;
            rect.width += -x;
            // Same pull-back as the top edge, applied to x against the minimum width.
            if (rect.width < dimMin.width) { 
                rect.x -= dimMin.width - rect.width;
            }
            break;

        case Cursor.MOVE_CURSOR:
            rect.x += x;
            rect.y += y;

            break;
        // Default and any other cursor type leave the bounds untouched.
        default:
            return;
        }
        
        // A 16-pixel floor applies to every case; a plain move leaves the size unchanged, so it
        // has no effect there.
        rect.width = (int)Math.max(min, rect.width);
        rect.height = (int)Math.max(min, rect.height);
        
        setBounds(rect.x, rect.y, rect.width, rect.height);
        
    }

    protected void mouseDragged(Point pt) {
        if (!bMouseDown) {
            return;
        }

        // The component does not move during a drag, so this offset from the press point equals
        // the total pointer travel.
        int x = pt.x - ptStart.x;
        int y = pt.y - ptStart.y;
        
        Dimension dim = getSize();

        // Autoscroll only when this is the pane's active component and there is no
        // multi-selection; the pointer is moved into parent coordinates by adding this component's
        // location.
        if (layeredPane.activeComp == this && layeredPane.selectedComponents == null) {
            Point pt2 = getLocation();
            layeredPane.autoscroll(new Point(pt2.x + pt.x, pt2.y + pt.y));
        }
        
        
        switch (cursorType) {
        case Cursor.SW_RESIZE_CURSOR:
            // For corners, the moving edges shift the origin and the size changes the opposite
            // way: SW dragged by (-10,+5) shifts the outline 10 left, makes it 10 wider and makes
            // it 5 taller.
            showShadow(new Point(x, 0), new Dimension(-x, y));
            break;
        case Cursor.SE_RESIZE_CURSOR:
            showShadow(new Point(0, 0), new Dimension(x, y));
            break;
        case Cursor.NW_RESIZE_CURSOR:
            showShadow(new Point(x, y), new Dimension(-x, -y));
            break;
        case Cursor.NE_RESIZE_CURSOR:
            showShadow(new Point(0, y), new Dimension(x, -y));
            break;

        case Cursor.N_RESIZE_CURSOR:  // top
            pt.x = 0;
            showShadow(new Point(0, y), new Dimension(0, -y));
            break;
        case Cursor.S_RESIZE_CURSOR:
            pt.x = 0;
            showShadow(new Point(0, 0), new Dimension(0, y));
            break;
        case Cursor.W_RESIZE_CURSOR: // left
            pt.y = 0;
            showShadow(new Point(x, 0), new Dimension(-x, 0));
            break;
        case Cursor.E_RESIZE_CURSOR:
            pt.y = 0;
            showShadow(new Point(0, 0), new Dimension(x, 0));
            break;
        case Cursor.MOVE_CURSOR:
            showShadow(new Point(x, y));
            break;
        }
    }
    
    /**
     * Walks up the ancestors to the nearest JViewport; it returns null outside a scroll pane,
     * which turns off the scroll check in process.
     */
    Point getViewPosition() {
    	Container cont = getParent();
    	while (cont != null) {
    		if (cont instanceof JViewport) {
    			JViewport vp = (JViewport) cont;
    			return vp.getViewPosition();
    		}
    		cont = cont.getParent();
    	}
    	return null;
    }
    
    
    /**
     * Get the amount to adjust the point from this component to fit on the glassPane
     */
    protected Point getAmountToGlassPane() {
        // Sums the locations of each ancestor below rootPane (rootPane excluded), then divides by
        // _scale because the glass graphics are scaled: offsets of 200 at scale 2 give 100, which
        // is drawn back at 200.
        Point pt = new Point(0, 0);
        Component findComp = layeredPane.rootPane;
        Component comp = this;
        while (true) {
            comp = comp.getParent();
            if (comp == findComp || comp == null) {
                break;
            }   
            Point p = comp.getLocation();
            pt.x += p.x;
            pt.y += p.y;
        }
        
        pt.x = (int) (pt.x / layeredPane._scale);
        pt.y = (int) (pt.y / layeredPane._scale);
        
        return pt;
    }
    
    protected Graphics getGlassGraphics() {
        
        Graphics2D g = (Graphics2D) layeredPane.glassPane.getGraphics();
        g.scale(layeredPane._scale, layeredPane._scale);

        Component c = getParent();
        
        Color color = getParent().getBackground();
        
        // XOR against the parent's background: drawing the same rectangle again restores the
        // pixels, which is how hideShadow erases the outline.
        g.setXORMode(color);
        return g;
    }
    
    public void showShadow() {
        showShadow(null);
    }
    public void showShadow(Point point) {
        showShadow(point, null);
    }
    
    public void showShadow(Point point, Dimension dimIncrease) {
        // The previous outline is erased first, so at most one is ever on the glass pane.
        hideShadow();
        
        if (point == null) {
            point = new Point(0, 0);
        }
        
        Rectangle rect = getBounds();
        
        rect.x += point.x;
        rect.y += point.y;

        if (dimIncrease != null) {
            rect.width += dimIncrease.width;
            rect.height += dimIncrease.height;
        }
        
        Point ptAdj = getAmountToGlassPane();
        
        rect.x += ptAdj.x;
        rect.y += ptAdj.y;
        
        // drawRect covers width + 1 pixels, so one is taken off to match the real bounds.
        rect.width--;
        rect.height--;
        
        Graphics g = getGlassGraphics();
        g.setColor(Color.black);
        g.drawRect(rect.x, rect.y, rect.width, rect.height);
        rectLast = rect;
        g.dispose();
    }
    
    
    public void hideShadow() {
        Rectangle rect = rectLast;
        if (rect == null) return;
        rectLast = null;
        Graphics g = getGlassGraphics();
        // Redraws the remembered rectangle in XOR mode to reverse the earlier drawing.
        g.drawRect(rect.x, rect.y, rect.width, rect.height);
        g.dispose();
    }
    
    public @Override void paintComponent(Graphics g) {
        boolean bBuffered = this.isDoubleBuffered();
        // While printing, double buffering is turned off for this paint and restored at the end.
        if (layeredPane.bPrinting) setDoubleBuffered(false);
        
        super.paintComponent(g);
        
        Color c = this.getBackground();
        // Alpha 215 of 255 gives about 84 percent opacity; because the panel is non-opaque, what
        // lies beneath shows faintly through.
        Color cx = new Color(c.getRed(), c.getGreen(), c.getBlue(), 215);
        if (g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D) g;
            g2.setPaint(cx);
            Dimension d = getSize();
            g2.fillRect(0, 0, d.width, d.height);
            g2.setPaint(c);
        }
        else {
            g.setColor(cx);
            Dimension d = getSize();
            g.fillRect(0, 0, d.width, d.height);
            g.setColor(c);
        }
        
        
        // Clearing the record means a later hideShadow draws nothing for the outline that existed
        // before this paint.
        rectLast = null;
        if (layeredPane.bPrinting) setDoubleBuffered(bBuffered);
    }
}
