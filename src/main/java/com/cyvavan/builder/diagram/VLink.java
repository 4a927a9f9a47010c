/*
 * Draws an orthogonal connector between two diagram components as a transparent panel inside a
 * layered pane, with the panel sized to span from one component's edge to the other's. adjust()
 * picks one of four layouts, records in cord0..cord3 which component attaches at which corner, and
 * sets the panel bounds; the paint code then draws a vertical segment at the center percentage
 * plus a horizontal segment for each attached corner, with an icon at each end. Mouse handling
 * chooses a resize cursor from the point's region, draws an XOR shadow line on the glass pane
 * while dragging, and on release turns that line into new attach percentages or a new center
 * before re-running adjust(). The link listens to both connected components so any move, resize,
 * show or hide re-runs adjust(). Tool tips use one static window shared by every link.
 */
package com.cyvavan.builder.diagram;

import com.cyvavan.jfc.OAJfcUtil;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * JComponent for use within a LayeredPane. This will split into 2 to 4
 * components, based upon the relationship of the axis of the two JComponents.
 * Result is that the Links will not hide the JComponents
 * 
 */
public class VLink extends JPanel implements ComponentListener {
    /**
     * Floor for minimumGap, the horizontal distance two components need between them before the
     * link runs straight across.
     */
    protected static final int MINIMUMGAP = 10;

    /**
     * Until this is set, adjust() does nothing; paintComponent and the glass-pane drawing
     * dereference it without a check.
     */
    public DiagramLayeredPane layeredPane;
    /**
     * Mouse point, relative to this panel, from the last press, move or enter; drag offsets are
     * measured from it.
     */
    Point ptStart;
    /**
     * ptA and ptB are the ends of the XOR shadow line, in parent coordinates; ptA being null means
     * no shadow is on screen.
     */
    Point ptA;
    Point ptB;
    /**
     * Cursor picked by getCursor(); it also tells drag and release which edge they edit, and
     * DEFAULT_CURSOR means the press is ignored.
     */
    int cursorType;
    boolean bAllowMove = true;
    /**
     * When false, the next paint replays the cached points instead of recomputing the geometry.
     */
    boolean bRepaint = true;
    boolean bMouseDown;
    boolean bActive; // was selected by user
    boolean bHilite;
    boolean bFlag;

    /**
     * Percentage (0 to 100) of the inner width, BORDERSIZE less than the panel, at which the
     * vertical segment is drawn; setting either component resets it to -1.
     */
    int center;

    // components being connected by this link
    VComponent compFrom, compTo;
    /**
     * Attach heights as percentages of each component's height; 25 on an 80-pixel component puts
     * the end 20 pixels down.
     */
    public int compFromY, compToY;

    // components connected to this object
    VComponent cord0;
    VComponent cord1;
    VComponent cord2;
    VComponent cord3;

    /**
     * Left-facing icons; the *Right fields hold the variants used when an end sits on the right
     * side of the panel.
     */
    ImageIcon iconFrom, iconTo;
    ImageIcon iconFromRight, iconToRight;
    boolean bCenterAdjusted;
    /**
     * Width of the wider of the from and to icons; it widens side-by-side layouts and limits how
     * far the vertical segment can be dragged.
     */
    int iconWidth = 0;

    /**
     * Small handle, in panel coordinates, that drags both ends together; it exists only in
     * straight-across layouts whose components overlap vertically.
     */
    Rectangle recMiddle;
    /**
     * Set by getCursor() when the point is in recMiddle; the drag and release code then handles
     * the top and bottom edges together.
     */
    boolean bResizeBoth;

    /**
     * Width remembered for side-by-side layouts; adjust() takes the larger of it and the computed
     * width, and straight-across layouts reset it to 0.
     */
    private int width;

    /**
     * Logical visibility that painting and mouse handling check; the Swing visibility is set only
     * by the first setVisible(true).
     */
    boolean bVisible = true;
    private boolean bVisibleCalled;

    /**
     * BORDERSIZE is the thickness of the grab band along each edge; BORDERGAP is the inset from
     * the panel edge to the drawn lines.
     */
    static final int BORDERSIZE = 12;
    static final int BORDERGAP = 6;

    /**
     * Per-instance gap that updateIcons() recomputes from the icon widths; adjust() compares the
     * components' horizontal distance against it.
     */
    int minimumGap = MINIMUMGAP;
    /**
     * Cache from the last full paint: pairs of line endpoints, then the icon positions, ended by a
     * null when not full.
     */
    private Point[] points = new Point[18];
    /**
     * Icons chosen by the last full paint, reused when the cache is replayed.
     */
    private ImageIcon icon1, icon2;

    /**
     * Active, inactive and flag colors are static and so shared by every link; the hilite color is
     * per instance.
     */
    static Color colorActive = Color.red;
    static Color colorInactive = Color.black;
    Color colorHilite = OAJfcUtil.colorBackgroundDarkest;
    static Color colorFlag = Color.green.darker();

    /**
     * Point of the last cursor computation; setCursor(Point) recomputes only when it is given a
     * different point.
     */
    private Point ptLastSetCursor;

    /**
     * Tool tip anchor in this panel's coordinates, with a window and label created once and shared
     * by all links.
     */
    protected static Point ptToolTip;
    private static JWindow winToolTip;
    private static JLabel lblToolTip;

    /**
     * Creates a link with no components attached, both ends at 10 percent; adjust() returns early
     * until both a pane and a component are set.
     */
    public VLink() {
        this(null, 10, null, 10);
    }

    /**
     * setCenter(50) must come last because setToComponent and setFromComponent reset center to -1.
     */
    public VLink(VComponent compFrom, int compFromY, VComponent compTo, int compToY) {
        this.compFromY = compFromY;
        this.compToY = compToY;
        setOpaque(false);
        // Enabling these events makes the process*Event overrides run even when no listeners are
        // registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK | AWTEvent.KEY_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);
        setMinimumSize(new Dimension(24, 24));
        setActive(false);
        this.compFrom = compFrom;
        this.compTo = compTo;
        if (compFrom == null || compTo == null) {
            bAllowMove = false;
        }
        setToComponent(compTo);
        setFromComponent(compFrom);
        setCenter(50);
    }

    /**
     * The first setVisible(true) really shows the panel. Every later change only flips bVisible
     * and repaints, so the link stays laid out and listening. For example, false, true, false
     * leaves Swing visibility true while bVisible ends up false.
     */
    @Override
    public void setVisible(boolean b) {
        if (bVisible != b || (!bVisibleCalled && b)) {
            bVisible = b;
            if (b && !bVisibleCalled) {
                bVisibleCalled = true;
                super.setVisible(b);
            } else {
                bRepaint = true;
                repaint();
            }
        }
    }

    /**
     * Lets the requestFocus() made on mouse press take effect.
     */
    @Override
    public boolean isFocusTraversable() {
        return true;
    }

    /**
     * Computes the bounds as soon as the panel has a parent.
     */
    @Override
    public void addNotify() {
        super.addNotify();
        adjust();
    }

    /**
     * Sets the width kept as the minimum by side-by-side layouts.
     */
    public void setWidth(int w) {
        width = w;
    }

    public void setIconTo(ImageIcon icon) {
        iconTo = icon;
        updateIcons();
    }

    public void setIconFrom(ImageIcon icon) {
        iconFrom = icon;
        updateIcons();
    }

    /**
     * Writes the same field as setIconTo; the left variant is the default icon.
     */
    public void setIconToLeft(ImageIcon icon) {
        iconTo = icon;
        updateIcons();
    }

    public void setIconFromLeft(ImageIcon icon) {
        iconFrom = icon;
        updateIcons();
    }

    public void setIconToRight(ImageIcon icon) {
        iconToRight = icon;
        updateIcons();
    }

    public void setIconFromRight(ImageIcon icon) {
        iconFromRight = icon;
        updateIcons();
    }

    /**
     * Position of the link between the to/from components
     */
    public void setCenter(int x) {
        // Unlike setCenterInternal, this neither relays out nor calls componentResized; the value
        // takes effect at the next adjust or paint.
        bCenterAdjusted = true;
        center = x;
    }

    /**
     * Also calls the componentResized(int, int, int, int) method so overrides learn the new center
     * and current width.
     */
    protected void setCenterInternal(int x) {
        center = x;
        componentResized(compFromY, compToY, center, getBounds().width);
    }

    /**
     * Recomputes spacing from the icons. With a 16-pixel from icon and a 12-pixel to icon,
     * minimumGap becomes 8 + 28 = 36 and iconWidth becomes 16; with no icons, 8 is raised to
     * MINIMUMGAP.
     */
    protected void updateIcons() {
        minimumGap = 8; // 4 on ea side
        if (iconFrom != null) {
            minimumGap += iconFrom.getIconWidth();
        }
        if (iconTo != null) {
            minimumGap += iconTo.getIconWidth();
        }
        if (minimumGap < MINIMUMGAP) {
            minimumGap = MINIMUMGAP;
        }

        iconWidth = 0;
        if (iconTo != null) {
            iconWidth = iconTo.getIconWidth();
        }
        if (iconFrom != null) {
            iconWidth = Math.max(iconWidth, iconFrom.getIconWidth());
        }

        bRepaint = true;
        repaint();
    }

    /**
     * Source component where arrow to originates
     */
    public void setToComponent(VComponent compTo) {
        // Moves the component listener from the old component to the new one, so only the current
        // ends drive adjust().
        if (this.compTo != null) {
            this.compTo.removeComponentListener(this);
        }
        this.compTo = compTo;
        if (compTo != null) {
            compTo.addComponentListener(this);
        }
        // The side-by-side layouts then force 0 or 100; straight-across layouts keep the value
        // they find.
        center = -1;
        adjust();
    }

    public VComponent getToComponent() {
        return this.compTo;
    }

    /**
     * Source component where arrow from originates
     */
    public void setFromComponent(VComponent compFrom) {
        if (this.compFrom != null) {
            this.compFrom.removeComponentListener(this);
        }
        this.compFrom = compFrom;
        if (compFrom != null) {
            compFrom.addComponentListener(this);
        }
        center = -1;
        adjust();
    }

    public VComponent getFromComponent() {
        return this.compFrom;
    }

    /**
     * Percentage of the from component's height; relays out right away.
     */
    public void setFromYPos(int y) {
        this.compFromY = y;
        adjust();
    }

    public int getFromYpos() {
        return this.compFromY;
    }

    /**
     * Percentage of the to component's height; relays out right away.
     */
    public void setToYPos(int y) {
        this.compToY = y;
        adjust();
    }

    public int getToYpos() {
        return this.compToY;
    }

    /**
     * Static, so the change affects every link.
     */
    public static void setActiveColor(Color color) {
        colorActive = color;
    }

    public static Color getActiveColor() {
        return colorActive;
    }

    public static void setInactiveColor(Color color) {
        colorInactive = color;
    }

    public static Color getInactiveColor() {
        return colorInactive;
    }

    public void setHiliteColor(Color color) {
        colorHilite = color;
    }

    public Color getHiliteColor() {
        return colorHilite;
    }

    /**
     * Repaints only on change; a full redraw is needed because hilite doubles the lines.
     */
    public void setHilite(boolean b) {
        if (bHilite != b) {
            bHilite = b;
            bRepaint = true;
            repaint();
        }
    }

    public boolean getHilite() {
        return bHilite;
    }

    public static void setFlagColor(Color color) {
        colorFlag = color;
    }

    public static Color getFlagColor() {
        return colorFlag;
    }

    /**
     * Flag color is used only when the link is neither active nor hilited.
     */
    public void setFlag(boolean b) {
        if (bFlag != b) {
            bFlag = b;
            bRepaint = true;
            repaint();
        }
    }

    public boolean getFlag() {
        return bFlag;
    }

    /**
     * Every listener callback from either connected component re-runs adjust() so the link follows
     * it.
     */
    @Override
    public void componentHidden(ComponentEvent e) {
        adjust();
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        adjust();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        adjust();
    }

    @Override
    public void componentShown(ComponentEvent e) {
        adjust();
    }

    /**
     * An active link draws doubled lines and the middle handle, so the cache is invalidated.
     */
    public void setActive(boolean tf) {
        if (bActive != tf) {
            bActive = tf;

            updateIcons();

            bRepaint = true;
            repaint();
        }
    }

    public boolean getActive() {
        return bActive;
    }

    protected void adjust() {
        // No layout is possible before the link is placed in a pane or while both ends are
        // missing.
        if (layeredPane == null) {
            return;
        }
        // Local copy so the comparisons below use one consistent value.
        int minimumGap = this.minimumGap;

        if (compFrom == null && compTo == null) {
            return;
        }

        // The previous corners are kept so side-by-side layouts can add 10 pixels when the attach
        // corners change.
        Object prev0 = cord0;
        Object prev1 = cord1;
        Object prev2 = cord2;
        Object prev3 = cord3;

        // With one end missing, both ends use the same component and the link loops back onto it.
        VComponent compFrom = this.compFrom;
        VComponent compTo = this.compTo;
        if (compFrom == null) {
            compFrom = compTo;
        }
        if (compTo == null) {
            compTo = compFrom;
        }

        Rectangle bounds = getBounds();

        bRepaint = true;

        boolean bAdjustWidth = true;
        Rectangle r1 = compFrom.getBounds();
        Rectangle r2 = compTo.getBounds();
        // Converts the attach percentage to pixels; height 80 at 25 percent gives 20.
        int pos1 = (int) (r1.height * (compFromY / 100.0));
        int pos2 = (int) (r2.height * (compToY / 100.0));

        VComponent c1, c2;

        // Orders the ends so that c1, r1 and pos1 belong to the upper attach point; the panel
        // therefore always runs from the upper point down to the lower one.
        if (r1.y + pos1 <= r2.y + pos2) {
            c1 = compFrom;
            c2 = compTo;
        } else {
            c1 = compTo;
            c2 = compFrom;
            Rectangle holdr = r1;
            r1 = r2;
            r2 = holdr;
            int holdi = pos1;
            pos1 = pos2;
            pos2 = holdi;
        }
        if (c1 == null) {
            c1 = c2;
        }
        if (c2 == null) {
            c2 = c1;
        }

        // Clears every corner and the handle so only the chosen layout's entries remain.
        cord1 = cord3 = cord0 = cord2 = null;
        recMiddle = null;

        boolean bMiddle = false;
        // Lower component wholly to the right. Example: r1 x=0 width 100, r2 x=150 gives a gap of
        // 50 ≥ 10, so bounds.x = 100 - 6 = 94 and width = 150 - 94 + 6 = 62.
        if (r2.x - (r1.x + r1.width) >= minimumGap) { // origin
            // 0-right
            cord0 = c1;
            cord3 = c2;
            width = 0;
            bounds.x = r1.x + r1.width - BORDERGAP;
            bounds.y = r1.y + pos1 - BORDERGAP;
            bounds.width = r2.x - bounds.x + BORDERGAP;
            bounds.height = r2.y + pos2 - bounds.y + BORDERGAP;
            bMiddle = true;
            // 0 and 100 are left by the side-by-side layouts, so the vertical segment is moved
            // back to the middle.
            if (center == 0 || center == 100) {
                center = 50;
            }
        } else if (r1.x - (r2.x + r2.width) >= minimumGap) { // origin
            // 1->left
            cord1 = c1;
            cord2 = c2;
            width = 0;
            bounds.x = r2.x + r2.width - BORDERGAP;
            bounds.y = r1.y + pos1 - BORDERGAP;
            bounds.width = r1.x + BORDERGAP - bounds.x;
            bounds.height = r2.y + pos2 + BORDERGAP - bounds.y;
            bMiddle = true;
            if (center == 0 || center == 100) {
                center = 50;
            }
        } else if (r1.x < r2.x) { // side by side & origin on left
            // from=left, to=left
            cord0 = c1;
            cord2 = c2;
            bounds.x = Math.min(r1.x + r1.width, r2.x + r2.width) - BORDERGAP;
            bounds.y = r1.y + pos1 - BORDERGAP;
            bounds.height = r2.y + pos2 + BORDERGAP - bounds.y;

            // Example: right edges 200 and 180 with no icons give w = 20 + 12 + 6 + 0 = 38.
            int w = Math.abs(r2.x + r2.width - (r1.x + r1.width)) + BORDERSIZE + BORDERGAP + iconWidth;

            if (cord0 != prev0 || cord2 != prev2) {
                w += 10;
            }

            // Never narrower than the stored width, so a width set by dragging survives later
            // re-layouts.
            bounds.width = Math.max(width, w);
            width = bounds.width;

            setCenterInternal(100);
        } else { // side by side & origin on right
            // from=right, to=right
            cord1 = c1;
            cord3 = c2;
            bounds.y = r1.y + pos1 - BORDERGAP;
            bounds.height = r2.y + pos2 + BORDERGAP - bounds.y;

            // Example: r1.x=100 and r2.x=80 give w = 20 + 18 = 38 and bounds.x = 100 - 32 = 68, so
            // the right line end at 106 - 6 lands on r1.x.
            int w = r1.x - r2.x + BORDERSIZE + BORDERGAP + iconWidth;
            if (cord1 != prev1 || cord3 != prev3) {
                w += 10;
            }

            w = Math.max(w, width);
            bounds.width = w;

            width = w;
            bounds.x = Math.max(r1.x, r2.x) - (w - BORDERGAP);
            setCenterInternal(0);
        }

        // Skips setBounds when nothing changed, which avoids a redundant resize event.
        if (!getBounds().equals(bounds)) {
            setBounds(bounds);
        }

        // The handle appears only in straight-across layouts where the upper component's bottom
        // reaches below the lower component's top.
        if (bMiddle && r1.y + r1.height > r2.y) {
            int centerx = (int) ((bounds.width - BORDERSIZE) * (center / 100.0));
            centerx += BORDERGAP;
            int y1 = r2.y;
            y1 = Math.max(y1, bounds.y);
            int y2 = Math.min(r1.y + r1.height, r2.y + r2.height);
            y2 = Math.min(y2, bounds.y + bounds.height);
            // The handle sits halfway down the vertical overlap, clipped to the panel. Example:
            // overlap 100 to 140 with bounds.y=90 gives y1 = 120 - 90 = 30.
            y1 += (y2 - y1) / 2;
            y1 -= bounds.y;
            recMiddle = new Rectangle(centerx - 2, y1 - 2, 6, 5);
        }
        // Repaints the parent so both the old and the new area of the link are refreshed.
        Container cont = getParent();
        if (cont != null) {
            cont.repaint();
        }
    }

    /**
     * Sums the ancestors' offsets from the parent up to, but not including, the root pane. This
     * moves parent coordinates into the glass pane's space, then divides by the pane's scale
     * because the glass graphics are scaled. Example: an offset of 40 at scale 2 gives 20.
     */
    protected Point getAmountToGlassPane() {
        Point pt = new Point(0, 0);

        Component comp = this;
        for (;;) {
            comp = comp.getParent();
            if (comp == null) {
                break;
            }
            if (comp == layeredPane.rootPane) {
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

    /**
     * XOR mode against the parent background means drawing the same line twice erases it;
     * hideShadow relies on this.
     */
    protected Graphics getGlassGraphics() {
        Graphics2D g;
        g = (Graphics2D) layeredPane.glassPane.getGraphics();
        g.scale(layeredPane._scale, layeredPane._scale);
        g.setXORMode(getParent().getBackground());
        return g;
    }

    /**
     * With no graphics passed, it draws through a fresh glass-pane graphics.
     */
    public void showShadow(Graphics g) {
        boolean flag = false;
        if (g == null) {
            g = getGlassGraphics();
            if (g == null) {
                return;
            }
            flag = true;
        }

        Point ptAdj = getAmountToGlassPane();
        Point p1 = new Point(ptA);
        p1.translate(ptAdj.x, ptAdj.y);
        Point p2 = new Point(ptB);
        p2.translate(ptAdj.x, ptAdj.y);
        g.setColor(colorActive);
        g.drawLine(p1.x, p1.y, p2.x, p2.y);
    }

    public void hideShadow() {
        hideShadow(null);
    }

    /**
     * Erases by redrawing the XOR line, then clears ptA so a second call does nothing.
     */
    public void hideShadow(Graphics g) {
        if (ptA != null) {
            showShadow(g);
            ptA = null;
        }
    }

    /**
     * Empty; it is called with the attach percentages, center and width whenever this panel is
     * resized or its center is set internally, so subclasses can override it.
     */
    public void componentResized(int yFrom, int yTo, int center, int width) {
    }

    @Override
    protected void processComponentEvent(ComponentEvent e) {
        super.processComponentEvent(e);

        switch (e.getID()) {
        case ComponentEvent.COMPONENT_RESIZED:
            componentResized(compFromY, compToY, center, getBounds().width);
            break;
        }
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // A logically hidden link ignores the mouse completely, including registered listeners.
        if (!bVisible) {
            return;
        }
        super.processMouseEvent(e);
        process(e, e.getID());
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        if (!bVisible) {
            return;
        }
        super.processMouseMotionEvent(e);
        process(e, e.getID());
    }

    /**
     * Dispatches mouse events; MOUSE_PRESSED calls it again as a move to refresh the cursor.
     */
    protected void process(MouseEvent e, int id) {
        switch (id) {

        case MouseEvent.MOUSE_CLICKED:
            // A double click asks the pane to edit this link.
            if (e.getClickCount() == 2 && layeredPane != null) {
                layeredPane.requestEdit(this);
            }
            break;

        case MouseEvent.MOUSE_PRESSED:
            // Presses outside any grab region are ignored, so the transparent body of the panel
            // never starts a drag.
            if (cursorType == Cursor.DEFAULT_CURSOR) {
                return;
            }
            bMouseDown = true;
            ptStart = e.getPoint();

            if (layeredPane != null) {
                layeredPane.setActive(this);
            }

            requestFocus();

            // Because bMouseDown is now true, getCursor keeps the cursor locked for the rest of
            // the drag.
            process(e, MouseEvent.MOUSE_MOVED);
            break;

        case MouseEvent.MOUSE_RELEASED:
            // Only commits when a drag has left a shadow line.
            bMouseDown = false;
            if (ptA != null) {
                mouseReleased(e.getPoint(), cursorType);
                hideShadow();
            }
            break;

        case MouseEvent.MOUSE_ENTERED:
            // While dragging, enter and exit are ignored so the cursor and the pane's hover state
            // stay put.
            if (bMouseDown) {
                break;
            }
            if (layeredPane != null) {
                layeredPane.onMouseEnter(this);
            }
            // fall through
        case MouseEvent.MOUSE_MOVED:
            ptStart = e.getPoint();
            setCursor(ptStart);
            break;

        case MouseEvent.MOUSE_EXITED:
            if (bMouseDown) {
                break;
            }
            if (cursorType != Cursor.DEFAULT_CURSOR) {
                cursorType = Cursor.DEFAULT_CURSOR;
                setCursor(Cursor.getPredefinedCursor(cursorType));
            }
            if (layeredPane != null) {
                layeredPane.onMouseExit(this);
            }
            break;

        // Erases the previous shadow and draws the new one through the same graphics, then
        // releases it.
        case MouseEvent.MOUSE_DRAGGED:
            if (cursorType == Cursor.DEFAULT_CURSOR) {
                return;
            }
            Graphics g = getGlassGraphics();
            hideShadow(g);
            mouseDragged(e.getPoint(), g);
            g.dispose();
            break;
        }
    }

    /**
     * True when the point lies in one of the grab regions.
     */
    protected boolean isValid(Point pt) {
        return (getCursor(pt) != Cursor.DEFAULT_CURSOR);
    }

    /**
     * Tests the regions in order: middle handle (active links only), vertical band, then the
     * corner bands. Example: width 112 at center 50 gives centerx 56, so the vertical band spans x
     * 51 to 62; the top band is y < 13 and the bottom band is y > height - 11.
     */
    protected int getCursor(Point pt) {
        if (bMouseDown) {
            return cursorType;
        }
        bResizeBoth = false;

        Dimension dimSize = getSize();
        int cursorType = Cursor.DEFAULT_CURSOR;
        if (!bVisible) {
            return cursorType;
        }

        int centerx = (int) ((dimSize.width - BORDERSIZE) * (center / 100.0));
        centerx += BORDERGAP;

        // first, see if point is in the middle rect
        if (bActive && recMiddle != null && recMiddle.contains(pt)) {
            cursorType = Cursor.N_RESIZE_CURSOR;
            bResizeBoth = true;
        } else if (dimSize.height > BORDERSIZE + 1 && pt.x > centerx - BORDERGAP && pt.x < centerx + BORDERGAP + 1) {
            cursorType = Cursor.E_RESIZE_CURSOR;
        } else if (cord0 != null && pt.x < centerx && pt.y < BORDERSIZE + 1) {
            cursorType = Cursor.N_RESIZE_CURSOR;
        } else if (cord1 != null && pt.x > centerx && pt.y < BORDERSIZE + 1) {
            cursorType = Cursor.N_RESIZE_CURSOR;
        } else if (cord2 != null && pt.x < centerx && pt.y > dimSize.height - BORDERSIZE + 1) {
            cursorType = Cursor.S_RESIZE_CURSOR;
        } else if (cord3 != null && pt.x > centerx && pt.y > dimSize.height - BORDERSIZE + 1) {
            cursorType = Cursor.S_RESIZE_CURSOR;
        } else {
            cursorType = Cursor.DEFAULT_CURSOR;
        }
        return cursorType;
    }

    /**
     * Because the remembered point is unchanged, this reapplies the stored cursor; only before any
     * cursor was set does it compute one at (2, 2).
     */
    protected void resetCursor() {
        setCursor(ptLastSetCursor == null ? new Point(2, 2) : ptLastSetCursor);
    }

    /**
     * Recomputes the cursor type only for a new point.
     */
    protected void setCursor(Point ptStart) {
        if (!ptStart.equals(ptLastSetCursor)) {
            cursorType = getCursor(ptStart);
            ptLastSetCursor = ptStart;
        }
        setCursor(Cursor.getPredefinedCursor(cursorType));
    }

    /**
     * Turns the shadow line left by mouseDragged into new percentages or a new center; ptA must
     * still be set, which is why hideShadow runs only at the end.
     */
    private void mouseReleased(Point pt, int type) {
        if (compFrom == null || compTo == null) {
            return;
        }
        Rectangle bounds = this.getBounds();
        Rectangle rec;
        int diff;

        int centerx = (int) ((bounds.width - BORDERSIZE) * (center / 100.0));
        centerx += BORDERGAP;

        switch (cursorType) {
        case Cursor.N_RESIZE_CURSOR:
            if (cord0 != null) {
                rec = cord0.getBounds();
                // Example: a component at y=100 with height 80 and ptA.y=140 gives 40 * 100 / 80 =
                // 50 percent.
                diff = ptA.y - rec.y;
                diff = (int) (diff * 100.0 / rec.height);

                if (cord0 == compFrom) {
                    compFromY = diff;
                } else {
                    compToY = diff;
                }
            } else {
                rec = cord1.getBounds();
                diff = ptA.y - rec.y;
                diff = (int) (diff * 100.0 / rec.height);

                // On a self-link the top edge belongs to whichever end has the smaller percentage,
                // that is, the upper one.
                if (compFrom == compTo) {
                    if (compFromY <= compToY) {
                        compFromY = diff;
                    } else {
                        compToY = diff;
                    }
                } else {
                    if (cord1 == compFrom) {
                        compFromY = diff;
                    } else {
                        compToY = diff;
                    }
                }
            }
            // Dragging the middle handle falls through so the bottom end is updated too.
            if (!bResizeBoth) {
                break;
            }

        case Cursor.S_RESIZE_CURSOR:
            if (cord2 != null) {
                rec = cord2.getBounds();
                diff = ptA.y - rec.y;
                diff = (int) (diff * 100.0 / rec.height);
                if (cord2 == compFrom) {
                    compFromY = diff;
                } else {
                    compToY = diff;
                }
            } else {
                rec = cord3.getBounds();
                diff = ptA.y - rec.y;
                diff = (int) (diff * 100.0 / rec.height);

                // On a self-link the bottom edge belongs to the end with the larger percentage.
                if (compFrom == compTo) {
                    if (compFromY >= compToY) {
                        compFromY = diff;
                    } else {
                        compToY = diff;
                    }
                } else {
                    if (cord3 == compTo) {
                        compToY = diff;
                    } else {
                        compFromY = diff;
                    }
                }
            }
            break;

        case Cursor.E_RESIZE_CURSOR:
            // Converts the new x into a percentage of the inner width. Example: bounds.x=94, width
            // 62, ptA.x=119 gives (119 - 100) * 100 / 50 = 38.
            int c = ptA.x - (bounds.x + BORDERGAP);
            c = (int) (c * 100.0 / (bounds.width - BORDERSIZE));

            // Right-hand loop (cord0 and cord2) keeps center at 100 and widens the panel instead;
            // straight-across layouts store a percentage; the left-hand loop keeps center at 0 and
            // moves the left edge.
            if (cord0 != null) {
                if (cord2 == null) {
                    setCenterInternal(c);
                } else {
                    setCenterInternal(100);
                    width = ptA.x - bounds.x + BORDERGAP;
                    setSize(width, getSize().height);
                }
            } else if (cord2 != null) {
                setCenterInternal(c);
            } else {
                setCenterInternal(0);
                width = bounds.width - (ptA.x - getLocation().x) + BORDERGAP;
                setBounds(ptA.x - BORDERGAP, bounds.y + BORDERGAP, width, bounds.height);
            }
            break;
        }
        hideShadow();

        // Relays out with the new values and forces a full redraw.
        bCenterAdjusted = true;
        adjust();
        bRepaint = true;
        repaint();
    }

    /**
     * Builds the proposed shadow line in parent coordinates from the drag offset. Each end's y is
     * clamped to BORDERGAP inside the attached component; for example, with a component at y=100
     * and height 80, y stays between 106 and 174.
     */
    private void mouseDragged(Point pt, Graphics g) {
        int x = pt.x - ptStart.x;
        int y = pt.y - ptStart.y;
        Rectangle bounds = this.getBounds();
        Point ptHold1 = null, ptHold2 = null;
        Rectangle rec, recHold = null;

        int centerx = (int) ((bounds.width - BORDERSIZE) * (center / 100.0));
        centerx += BORDERGAP;
        int iconWidth = this.iconWidth;

        switch (cursorType) {
        case Cursor.N_RESIZE_CURSOR:
            if (cord0 != null) {
                rec = cord0.getBounds();
                ptA = new Point(bounds.x + BORDERGAP, bounds.y + BORDERGAP + y);
                if (ptA.y < rec.y + BORDERGAP) {
                    ptA.y = rec.y + BORDERGAP;
                }
                if (ptA.y > rec.y + rec.height - BORDERGAP) {
                    ptA.y = rec.y + rec.height - BORDERGAP;
                }
                ptB = new Point(bounds.x + centerx, ptA.y);
                // The line never starts inside the component it leaves.
                if (ptA.x < rec.x + rec.width) {
                    ptA.x = rec.x + rec.width;
                }
            } else {
                rec = cord1.getBounds();
                ptA = new Point(bounds.x + centerx, bounds.y + BORDERGAP + y);
                if (ptA.y < rec.y + BORDERGAP) {
                    ptA.y = rec.y + BORDERGAP;
                }
                if (ptA.y > rec.y + rec.height - BORDERGAP) {
                    ptA.y = rec.y + rec.height - BORDERGAP;
                }
                ptB = new Point(bounds.x + bounds.width - BORDERGAP, ptA.y);
                if (ptB.x > rec.x) {
                    ptB.x = rec.x;
                }
            }
            // For the middle handle, keeps the top result and falls into the bottom case, then
            // merges both into one line.
            if (!bResizeBoth) {
                break;
            }
            ptHold1 = ptA;
            ptHold2 = ptB;
            recHold = rec;
            // fall through
        case Cursor.S_RESIZE_CURSOR:
            if (cord2 != null) {
                rec = cord2.getBounds();
                ptA = new Point(bounds.x + BORDERGAP, bounds.y + bounds.height - BORDERGAP + y);
                if (ptA.y < rec.y + BORDERGAP) {
                    ptA.y = rec.y + BORDERGAP;
                }
                if (ptA.y > rec.y + rec.height - BORDERGAP) {
                    ptA.y = rec.y + rec.height - BORDERGAP;
                }
                ptB = new Point(bounds.x + centerx, ptA.y);
                if (ptA.x < rec.x + rec.width) {
                    ptA.x = rec.x + rec.width;
                }
            } else {
                rec = cord3.getBounds();
                ptA = new Point(bounds.x + centerx, bounds.y + bounds.height - BORDERGAP + y);
                if (ptA.y < rec.y + BORDERGAP) {
                    ptA.y = rec.y + BORDERGAP;
                }
                if (ptA.y > rec.y + rec.height - BORDERGAP) {
                    ptA.y = rec.y + rec.height - BORDERGAP;
                }
                ptB = new Point(bounds.x + bounds.width - BORDERGAP, ptA.y);
                if (ptB.x > rec.x) {
                    ptB.x = rec.x;
                }
            }
            // Uses the widest x span of both lines and one y clamped inside both components; pt is
            // relative to the panel, so bounds.y moves it to parent coordinates.
            if (bResizeBoth && recHold != null) {
                ptA.x = Math.min(Math.min(Math.min(ptA.x, ptB.x), ptHold1.x), ptHold2.x);
                ptB.x = Math.max(Math.max(Math.max(ptA.x, ptB.x), ptHold1.x), ptHold2.x);
                y = bounds.y + pt.y;

                y = Math.max(Math.max(rec.y + BORDERGAP, recHold.y + BORDERGAP), y);
                y = Math.min(Math.min(rec.y + rec.height - BORDERGAP, recHold.y + recHold.height - BORDERGAP), y);
                ptA.y = ptB.y = y;
            }
            break;

        case Cursor.E_RESIZE_CURSOR:
            // if horizontal, then allow it to go no more than -|+ width to the center of the link cords
            ptA = new Point(bounds.x + centerx + x, bounds.y + BORDERGAP);
            ptB = new Point(bounds.x + centerx + x, bounds.y + bounds.height - BORDERGAP);
            if (cord0 != null) {
                // Straight across to the right: stays inside the panel, leaving room for the
                // icons.
                if (cord3 != null) {
                    if (ptA.x < bounds.x + BORDERGAP + iconWidth) {
                        ptA.x = ptB.x = bounds.x + (BORDERGAP + iconWidth);
                    }
                    if (ptA.x > bounds.x + bounds.width - (BORDERGAP + iconWidth)) {
                        ptA.x = ptB.x = bounds.x + bounds.width - (BORDERGAP + iconWidth);
                    }
                } else {
                    // Right-hand loop: cannot pass left of the further right edge plus the icon
                    // room; there is no right limit because release widens the panel.
                    Rectangle r1 = cord0.getBounds();
                    Rectangle r2 = cord2.getBounds();
                    int min = Math.max(r1.x + r1.width, r2.x + r2.width);
                    if (ptA.x < min + (BORDERGAP + iconWidth)) {
                        ptA.x = ptB.x = min + (BORDERGAP + iconWidth);
                    }
                }
            } else {
                // Straight across to the left: stays inside the panel.
                if (cord2 != null) {
                    if (ptA.x < bounds.x + (BORDERGAP + iconWidth)) {
                        ptA.x = ptB.x = bounds.x + (BORDERGAP + iconWidth);
                    }
                    if (ptA.x > bounds.x + bounds.width - (BORDERGAP + iconWidth)) {
                        ptA.x = ptB.x = bounds.x + bounds.width - (BORDERGAP + iconWidth);
                    }
                } else {
                    // Left-hand loop: cannot pass right of the nearer left edge less the icon
                    // room.
                    Rectangle r1 = cord1.getBounds();
                    Rectangle r2 = cord3.getBounds();
                    int max = Math.min(r1.x, r2.x);
                    if (ptA.x > max - (BORDERGAP + iconWidth)) {
                        ptA.x = ptB.x = max - (BORDERGAP + iconWidth);
                    }
                }
            }
            break;
        default:
            // Any other cursor draws no shadow.
            return;
        }
        showShadow(g);
    }

    @Override
    public void paintComponent(Graphics gr) {
        Graphics2D g = (Graphics2D) gr;
        // Removes any drag shadow first so it is not left on the glass pane.
        hideShadow();

        if (!bVisible) {
            return;
        }
        boolean bBuffered = isDoubleBuffered();
        try {
            // While printing, double buffering is turned off; the finally block restores it.
            if (layeredPane.bPrinting) {
                setDoubleBuffered(false);

            }
            super.paintComponent(g);
            if (bVisible) {
                Stroke stroke = getLineStroke();
                Stroke strokeHold = null;
                if (stroke != null) {
                    strokeHold = g.getStroke();
                    g.setStroke(stroke);
                }
                _paintComponent(g);
                if (stroke != null) {
                    g.setStroke(strokeHold);
                }
            }

        } finally {
            if (layeredPane.bPrinting) {
                setDoubleBuffered(bBuffered);
            }
        }

    }

    /**
     * Returns null, which keeps the graphics' current stroke; overrides can supply a stroke.
     */
    protected Stroke getLineStroke() {
        return null;
    }

    private void _paintComponent(Graphics2D g) {
        Color c = null;
        Dimension dimSize = getSize();

        // Color precedence: active, then hilite, then flag, then inactive.
        if (bActive) {
            c = colorActive;
        } else if (bHilite) {
            c = colorHilite;
        } else if (bFlag) {
            c = colorFlag;
        } else {
            c = colorInactive;
        }

        g.setColor(c);

        if (recMiddle != null && bActive) {
            g.fillRect(recMiddle.x, recMiddle.y, recMiddle.width, recMiddle.height);
        }

        // Replays the cache. Example: 8 line points plus 2 icon points are counted as 10, minus 2
        // leaves 8, so 4 lines are drawn and the icons go at indexes 8 and 9.
        if (!bRepaint) {
            // redraw from the saved points, the last ones being the icon positions
            int x;
            for (x = 0; x < points.length; x++) {
                if (points[x] == null) {
                    break;
                }
            }
            if (icon1 != null) {
                x--;
            }
            if (icon2 != null) {
                x--;
            }
            for (int i = 0; i < x; i += 2) {
                g.drawLine(points[i].x, points[i].y, points[i + 1].x, points[i + 1].y);
            }

            if (icon1 != null) {
                icon1.paintIcon(this, g, points[x].x, points[x].y);
                x++;
            }
            if (icon2 != null) {
                icon2.paintIcon(this, g, points[x].x, points[x].y);
            }
            return;
        }
        // Later paints replay the cache until something sets bRepaint again.
        bRepaint = false;

        int centerx = (int) ((dimSize.width - BORDERSIZE) * (center / 100.0));
        centerx += BORDERGAP;

        Point ptLoc = getLocation();
        int pointPos = 0;

        // draw from or to icon here
        int y2 = 20, x2 = 20;
        int y1 = 20, x1 = 20;
        // An icon at a right-hand end is shifted left by its width so it stays inside the panel.
        boolean bBackup1 = false;
        boolean bBackup2 = false;

        // Vertical segment, doubled one pixel to the right when active or hilited, as every
        // segment below is.
        g.drawLine(centerx, BORDERGAP + 1, centerx, dimSize.height - BORDERGAP - 1);
        points[pointPos++] = new Point(centerx, BORDERGAP + 1);
        points[pointPos++] = new Point(centerx, dimSize.height - BORDERGAP - 1);

        if (bActive || bHilite) {
            g.drawLine(centerx + 1, BORDERGAP, centerx + 1, dimSize.height - BORDERGAP);
            points[pointPos++] = new Point(centerx + 1, BORDERGAP);
            points[pointPos++] = new Point(centerx + 1, dimSize.height - BORDERGAP);
        }

        int gap = 0;

        if (cord0 != null) {
            // In the right-hand loop the panel starts at the nearer right edge, so the line from
            // the component with the further right edge is shortened by the difference.
            if (cord2 != null) {
                Rectangle r = cord0.getBounds();
                Rectangle r2 = cord2.getBounds();
                gap = (r.x + r.width) - (r2.x + r2.width);
                if (gap < 0) {
                    gap = 0;
                }
            }
            g.drawLine(BORDERGAP + gap, BORDERGAP, centerx, BORDERGAP);
            points[pointPos++] = new Point(BORDERGAP + gap, BORDERGAP);
            points[pointPos++] = new Point(centerx, BORDERGAP);
            if (bActive || bHilite) {
                g.drawLine(BORDERGAP + gap, BORDERGAP + 1, centerx, BORDERGAP + 1);
                points[pointPos++] = new Point(BORDERGAP + gap, BORDERGAP + 1);
                points[pointPos++] = new Point(centerx, BORDERGAP + 1);
            }
            // The top-left end gets the from icon unless compFrom is set and is a different
            // component.
            if (cord0 != compFrom && compFrom != null) {
                x2 = BORDERGAP + gap;
                y2 = BORDERGAP;
            } else {
                x1 = BORDERGAP + gap;
                y1 = BORDERGAP;
            }
        }
        if (cord1 != null) {
            if (cord3 != null) {
                Rectangle r = cord1.getBounds();
                Rectangle r2 = cord3.getBounds();
                gap = r2.x - r.x;
                if (gap < 0) {
                    gap = 0;
                }
            }
            g.drawLine(centerx, BORDERGAP, dimSize.width - BORDERGAP - gap, BORDERGAP);
            points[pointPos++] = new Point(centerx, BORDERGAP);
            points[pointPos++] = new Point(dimSize.width - BORDERGAP - gap, BORDERGAP);
            if (bActive || bHilite) {
                g.drawLine(centerx, BORDERGAP + 1, dimSize.width - BORDERGAP - gap, BORDERGAP + 1);
                points[pointPos++] = new Point(centerx, BORDERGAP + 1);
                points[pointPos++] = new Point(dimSize.width - BORDERGAP - gap, BORDERGAP + 1);
            }
            // On a self-link the from icon goes on top only when the from percentage is the
            // smaller one.
            if (cord1 == compFrom && (compFrom != compTo || compFromY < compToY)) {
                x1 = dimSize.width - BORDERGAP - gap;
                y1 = BORDERGAP;
                bBackup1 = true;
            } else {
                x2 = dimSize.width - BORDERGAP - gap;
                y2 = BORDERGAP;
                bBackup2 = true;
            }
        }
        // In the right-hand loop the bottom line is shortened when cord2 has the further right
        // edge.
        if (cord2 != null) {
            if (cord0 != null) {
                Rectangle r = cord0.getBounds();
                Rectangle r2 = cord2.getBounds();
                gap = (r2.x + r2.width) - (r.x + r.width);
                if (gap < 0) {
                    gap = 0;
                }
            }

            g.drawLine(BORDERGAP + gap, dimSize.height - BORDERGAP, centerx, dimSize.height - BORDERGAP);
            points[pointPos++] = new Point(BORDERGAP + gap, dimSize.height - BORDERGAP);
            points[pointPos++] = new Point(centerx, dimSize.height - BORDERGAP);

            if (bActive || bHilite) {
                g.drawLine(BORDERGAP + gap, dimSize.height - BORDERGAP + 1, centerx, dimSize.height - BORDERGAP + 1);
                points[pointPos++] = new Point(BORDERGAP + gap, dimSize.height - BORDERGAP + 1);
                points[pointPos++] = new Point(centerx, dimSize.height - BORDERGAP + 1);
            }
            if (cord2 == compFrom) {
                x1 = BORDERGAP + gap;
                y1 = dimSize.height - BORDERGAP;
            } else {
                x2 = BORDERGAP + gap;
                y2 = dimSize.height - BORDERGAP;
            }
        }
        // In the left-hand loop the bottom line is shortened when cord1 starts further left than
        // cord3.
        if (cord3 != null) {
            gap = 0;
            if (cord1 != null) {
                Rectangle r = cord1.getBounds();
                Rectangle r2 = cord3.getBounds();
                gap = r.x - r2.x;
                if (gap < 0) {
                    gap = 0;
                }
            }

            g.drawLine(centerx, dimSize.height - BORDERGAP, dimSize.width - BORDERGAP - gap, dimSize.height - BORDERGAP);
            points[pointPos++] = new Point(centerx, dimSize.height - BORDERGAP);
            points[pointPos++] = new Point(dimSize.width - BORDERGAP - gap, dimSize.height - BORDERGAP);

            if (bActive || bHilite) {
                g.drawLine(centerx, dimSize.height - BORDERGAP + 1, dimSize.width - BORDERGAP - gap, dimSize.height - BORDERGAP + 1);
                points[pointPos++] = new Point(centerx, dimSize.height - BORDERGAP + 1);
                points[pointPos++] = new Point(dimSize.width - BORDERGAP - gap, dimSize.height - BORDERGAP + 1);
            }
            // On a self-link the from icon goes on the bottom only when the from percentage is the
            // larger one.
            if (cord3 == compFrom && (compFrom != compTo || compToY < compFromY)) {
                x1 = dimSize.width - BORDERGAP - gap;
                y1 = dimSize.height - BORDERGAP;
                bBackup1 = true;
            } else {
                x2 = dimSize.width - BORDERGAP - gap;
                y2 = dimSize.height - BORDERGAP;
                bBackup2 = true;
            }

        }

        // build icons
        boolean bRight = false;
        boolean bLeft;
        // Right-hand loop uses the left icons and left-hand loop the right icons; straight-across
        // links choose by which end is further right.
        if (cord0 != null && cord2 != null) {
            bLeft = true;
        } else {
            bLeft = false;
            if (cord1 != null && cord3 != null) {
                bRight = true;
            }
        }

        if (bRight || (!bLeft && x1 >= x2)) {
            icon1 = iconFromRight;
        } else {
            icon1 = iconFrom;
        }
        // Falls back to whichever variant is set.
        if (icon1 == null) {
            icon1 = (iconFrom != null) ? iconFrom : iconFromRight;
        }

        if (icon1 != null) {
            // icon drawn to the left of the end point when on the right side
            if (bBackup1) {
                x1 -= icon1.getIconWidth();
            }
            // Centers the icon vertically on its line.
            y1 -= icon1.getIconHeight() / 2;
            icon1.paintIcon(this, g, x1, y1);
            points[pointPos++] = new Point(x1, y1);
        }

        if (bRight || (!bLeft && x1 <= x2)) {
            icon2 = iconToRight;
        } else {
            icon2 = iconTo;
        }
        if (icon2 == null) {
            icon2 = (iconTo != null) ? iconTo : iconToRight;
        }

        if (icon2 != null) {
            // icon drawn to the left of the end point when on the right side
            if (bBackup2) {
                x2 -= icon2.getIconWidth();
            }
            y2 -= icon2.getIconHeight() / 2;
            icon2.paintIcon(this, g, x2, y2);
            points[pointPos++] = new Point(x2, y2);
        }
        // Terminates the cache for replay when fewer than all slots were used.
        if (pointPos < points.length) {
            points[pointPos] = null;
        }
    }

    /**
     * Empty; it is called with the corner component and its index (0 to 3) when the pointer rests
     * on an end's icon area.
     */
    public void updateToolTip(VComponent vcomp, int coord) {
    }

    /**
     A component is requesting a hide of the tool tip
     */
    public static void hideToolTip() {
        // Static because the tool tip window is shared by every link.
        if (winToolTip != null && winToolTip.isVisible()) {
            winToolTip.setVisible(false);
        }
    }

    public void showToolTip(String text) {
        // Needs an anchor set by updateToolTip(Point) first.
        if (ptToolTip == null) {
            return;
        }

        // The window and label are made once, owned by the window containing the first link that
        // shows a tip, and reused after that.
        if (lblToolTip == null) {
            lblToolTip = new JLabel();
            lblToolTip.setBorder(UIManager.getBorder("ToolTip.border"));

            winToolTip = new JWindow((Window) OAJfcUtil.getWindow(this));

            winToolTip.getContentPane().setBackground(UIManager.getColor("ToolTip.background"));
            winToolTip.getContentPane().add(lblToolTip);
        }
        lblToolTip.setText(text);
        winToolTip.pack();

        if (!winToolTip.isVisible()) {
            winToolTip.setVisible(true);
        }
        moveToolTip();
    }

    public void moveToolTip() {
        if (ptToolTip == null) {
            return;
        }
        if (winToolTip == null) {
            return;
        }

        if (!winToolTip.isVisible()) {
            return;
        }

        // Converts the anchor to screen coordinates and places the window one window-height below
        // it.
        Point p = new Point(ptToolTip);

        SwingUtilities.convertPointToScreen(p, this);
        winToolTip.setLocation(p.x, p.y + winToolTip.getSize().height);
    }

    /**
     * Hit-tests a 50 by 20 area at each end, offset by xDiff where the line was shortened.
     * Example: a right-hand loop whose top component's right edge extends 20 further uses x 20 to
     * 70. Returns false only while dragging or hidden; a miss still returns true after hiding the
     * tip.
     */
    protected boolean updateToolTip(Point pt) {
        ptToolTip = pt;

        if (bMouseDown || !bVisible) {
            hideToolTip();
            return false;
        }

        Dimension dimSize = getSize();
        int centerx = (int) ((dimSize.width - BORDERSIZE) * (center / 100.0));
        centerx += BORDERGAP;

        if (pt.x < centerx) {
            if (cord0 != null) {
                int xDiff = 0;
                if (cord2 != null) {
                    Rectangle r0 = cord0.getBounds();
                    Rectangle r2 = cord2.getBounds();
                    if (r0.x + r0.width > r2.x + r2.width) {
                        xDiff = (r0.x + r0.width) - (r2.x + r2.width);
                    }
                }

                if (pt.y < 20 && pt.y > 0 && pt.x < 50 + xDiff && pt.x > xDiff) {
                    updateToolTip(cord0, 0);
                    return true;
                }
            }
            if (cord2 != null) {
                int xDiff = 0;
                if (cord0 != null) {
                    Rectangle r = cord0.getBounds();
                    Rectangle r2 = cord2.getBounds();
                    if (r2.x + r2.width > r.x + r.width) {
                        xDiff = (r2.x + r2.width) - (r.x + r.width);
                    }
                }
                if (pt.y > dimSize.height - 20 && pt.y < dimSize.height - 0 && pt.x < 50 + xDiff && pt.x > xDiff) {
                    updateToolTip(cord2, 2);
                    return true;
                }
            }
        } else {
            if (cord1 != null) {
                int xDiff = 0;
                if (cord3 != null) {
                    Rectangle r1 = cord1.getBounds();
                    Rectangle r3 = cord3.getBounds();
                    if (r3.x > r1.x) {
                        xDiff = r3.x - r1.x;
                    }
                }
                if (pt.y < 20 && pt.y > 0 && pt.x > dimSize.width - (50 + xDiff) && pt.x < dimSize.width - xDiff) {
                    updateToolTip(cord1, 1);
                    return true;
                }
            }
            if (cord3 != null) {
                int xDiff = 0;
                if (cord1 != null) {
                    Rectangle r1 = cord1.getBounds();
                    Rectangle r3 = cord3.getBounds();
                    if (r1.x > r3.x) {
                        xDiff = r1.x - r3.x;
                    }
                }
                if (pt.y > dimSize.height - 20 && pt.y < dimSize.height - 0 && pt.x > dimSize.width - (50 + xDiff)
                        && pt.x < dimSize.width - xDiff) {
                    updateToolTip(cord3, 3);
                    return true;
                }
            }
        }
        hideToolTip();
        return true;
    }
}
