/*
 * Hosts diagram boxes (VComponent) and the links between them (VLink) on a Swing layered pane, and
 * keeps selection, highlighting, visibility, sizing, zoom and printing in step with them. Every
 * change to the active item, the multi-selection or a display flag goes through updateOptions,
 * which walks all children and sets each one's visibility and highlight from that shared state.
 * Temporary rubber-band and link previews are XOR-drawn on the glass pane, so drawing the same
 * shape a second time erases it. addNotify must run first: it finds the scroll pane and glass
 * pane, and until then adjust and the glass drawing do nothing. Mouse events enter through
 * processMouseEvent and processMouseMotionEvent and are handled in process.
 */
package com.cyvavan.builder.diagram;

import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ObjectDefVComponent;
import com.cyvavan.jfc.OAMenuItem;
import com.cyvavan.jfc.print.OAPrintUtil;
import com.cyvavan.jfc.print.OAPrintable;
import com.cyvavan.util.OAArray;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.im.InputContext;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.RootPaneContainer;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Layered pane that allows VComponents to be added. All handling of drag, moves, selects are handled in this component and its Controller.
 * VComponent and VLink components are displayed accordingly.
 */
public class DiagramLayeredPane extends JLayeredPane implements ActionListener, Scrollable, OAPrintable {

    protected Component glassPane; // root pane of the nearest RootPaneContainer ancestor
    protected Component rootPane; // the last ancestor below the RootPaneContainer
    protected Component topGlassPane; // glass pane of the top level ancestor
    protected Component topRootPane; // root pane of the top level ancestor
    /**
     * Outermost JScrollPane found by addNotify. While this is null, adjust returns at once and no
     * rulers are installed.
     */
    protected JScrollPane scrollPane;

    /**
     * Unit scroll steps, computed from the font on the first request. Zero means they have not
     * been computed yet.
     */
    private int incScrollAmountX, incScrollAmountY;
    /**
     * Zoom factor applied to painting through getComponentGraphics. Child bounds stay unscaled,
     * and adjust multiplies them by this value when it sizes the pane.
     */
    protected double _scale = 1.0;

    protected Point ptStartRubberBand; // mouse down pt
    protected Point ptLastRubberBand; // last loc when dragging
    /**
     * Rectangle last XOR-drawn on the glass pane, in glass coordinates. It is kept so the next
     * draw of the same rectangle erases it, and it is null when nothing is on screen.
     */
    protected Rectangle rectLastRubberBand;

    /**
     * Point pressed while in move mode. setMoveMode(false) clears it.
     */
    protected Point ptMoveMode;

    protected boolean bMoveModeMouseDown;

    /**
     * Multi-selection, where null means none. setActive on a member leaves it untouched, and the
     * display-flag setters, link mode and a rubber-band press clear it.
     */
    protected VComponent[] selectedComponents;
    /**
     * Setting a non-null active component clears activeLink, and setting a non-null active link
     * clears this field, so at most one of them is set.
     */
    protected VComponent activeComp; // only 1 active comp
    protected VLink activeLink;

    protected boolean bSendingEvent;

    /**
     * Flag to keep track if user is going to add a VLink between 2 VComponents.
     */
    boolean bLinkMode;
    boolean bMoveMode;
    /**
     * Component a link is being drawn from. _updateOptions highlights it, and leaving link mode
     * unhighlights it and sets it to null.
     */
    protected VComponent linkComp;
    protected Point ptStartLink;
    protected Point ptLastLink;
    protected Rectangle rectLastLink;

    protected JPopupMenu popupMenu;

    /**
     * Set only while a moveToFront call runs. addImpl and remove skip all their bookkeeping for
     * the component held here.
     */
    protected Component compMovingToFront;

    /**
     * Display flags read by _updateOptions. The four setters below drop the selection when they
     * change one of these.
     */
    protected transient boolean bShowAllLinks;
    protected transient boolean bShowHiddenLinks;
    protected transient boolean bShowAllHidden;
    protected transient boolean bHiliteActive = true;

    /**
     * Static, so it is shared by every pane. It is also the XOR colour used for the glass-pane
     * previews.
     */
    protected static Color colorHilite = Color.blue;

    public static final String CMD_RubberBandMouseMode = "RubberBandMouseMode";
    public static final String CMD_DragMouseMode = "DragMouseMode";

    public static final String CMD_SizeLargestHeight = "SizeLargestHeight";
    public static final String CMD_SizeLargestWidth = "SizeLargestWidth";
    public static final String CMD_SizeSmallestHeight = "SizeSmallestHeight";
    public static final String CMD_SizeSmallestWidth = "SizeSmallestWidth";

    public static final String CMD_AlignTop = "AlignTop";
    public static final String CMD_AlignLeft = "AlignLeft";
    public static final String CMD_AlignBottom = "AlignBottom";
    public static final String CMD_AlignRight = "AlignRight";

    public static final String CMD_SpaceVert = "SpaceVert";
    public static final String CMD_SpaceHort = "SpaceHort";

    DiagramLayeredPaneController controlDiagramLayeredPane;
    /**
     * Type last passed to setCursor, with -1 meaning unknown. setLinkMode and setMoveMode reset it
     * to -1 so the next setCursor call is applied.
     */
    private int cursorType = -1;

    private OAMenuItem miCut, miCopy, miPaste;

    /**
     * When true, every loop in _updateOptions stops early. UpdateOptionsThread sets it back to
     * false before each pass.
     */
    boolean bStopUpdateOptions;
    /**
     * Monitor that UpdateOptionsThread waits on between passes.
     */
    final Object lock = new Object();
    private Thread threadUpdateOptions;

    // Options for viewing
    private boolean bShowObjectCalcs;
    private boolean bShowObjectLinks;
    private boolean bShowObjectMethods;
    /**
     * Character-width limits passed to every ObjectDefVComponent on each _updateOptions pass.
     */
    int minObjectCharWidth = 10;
    int maxObjectCharWidth = 20;

    protected Point ptLastPopupMenu;
    private InputContext myInputContext;

    /** 
        Enables mouse events, sets up the popup menu and creates the controller.
    */
    public DiagramLayeredPane() {
        // Enabling these masks makes AWT call processMouseEvent and processMouseMotionEvent even
        // when no listener is registered, which is how process receives its events.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
        setupPopupMenu();

        controlDiagramLayeredPane = new DiagramLayeredPaneController(this);
    }

    // list of selected VComponents in this layeredPane
    public VComponent[] getSelectedVComponents() {
        // Returns the live array, which may be null.
        return selectedComponents;
    }

    protected void setSelectedVComponents(VComponent[] vcomps) {
        selectedComponents = vcomps;
        // Refreshes at once so the highlights follow the new selection.
        updateOptions();
    }

    /**
     * The vertical step is one text line plus 4 pixels, so ascent 12 and descent 3 give 19. The
     * horizontal step is the pixel width of an 11-letter sample string. With no font both stay 0,
     * 0 is returned, and the calculation is retried on the next call.
     */
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (incScrollAmountY == 0) {
            Font font = getFont();
            if (font != null) {
                FontMetrics fm = getFontMetrics(font);
                int h = fm.getAscent() + fm.getDescent();
                incScrollAmountY = h + 4;
                incScrollAmountX = fm.stringWidth("ABCDEFGHIJK");
            }
        }

        if (orientation == SwingConstants.HORIZONTAL) {
            return incScrollAmountX;
        }
        return incScrollAmountY;
    }

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        // Assumes the parent is a JViewport. A block step is a quarter of the visible extent, so a
        // viewport 800 wide scrolls by 200.
        JViewport vp = (JViewport) getParent();
        Dimension d2 = vp.getExtentSize();
        if (orientation == SwingConstants.HORIZONTAL) {
            return d2.width / 4;
        }
        return d2.height / 4;
    }

    /**
     * Returning false lets the pane keep its own size, larger than the viewport, so that it
     * scrolls.
     */
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    public boolean getScrollableTracksViewportWidth() {
        return false;
    }

    public void setScale(double scale) {
        this._scale = scale;
        // adjust resizes the pane for the new scale before it is repainted.
        adjust();
        repaint();
    }

    public double getScale() {
        return this._scale;
    }

    /**
     * Remove all VLinks to a component.
     */
    public void removeLinks(VComponent comp) {
        // Finds every link with comp at either end and passes it to requestRemove. In this class
        // requestRemove only refreshes the options and leaves the link on the pane.
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) {
            if (comps[i] instanceof VLink) {
                VLink link = (VLink) comps[i];
                if (link.compTo == comp || link.compFrom == comp) {
                    requestRemove(link);
                }
            }
        }
    }

    /**
     * Set the color used to highlight/select VComponets and VLinks.
     * 
     * @param color is used to highlight/select VComponets and VLinks.
     */
    public static void setHiliteColor(Color color) {
        colorHilite = color;
    }

    public static Color getHiliteColor() {
        return colorHilite;
    }

    /**
     * Empty hook. It receives the newly active component or link, null, or this pane itself from
     * link mode and a rubber-band press.
     */
    public void onRequestActive(Object obj) {
    }

    /**
     * The mouse has been clicked on a VComponent when the Link mode is active. The diagramLayeredPane is in Link mode, and the
     * diagramLayeredPane is trying to finish making a link.
     * 
     * @param compFrom from Component
     */
    public void requestLink(VComponent compFrom, VComponent compTo, int yFrom, int yTo) {
        // Hook for finishing a link. Here it only refreshes the options.
        updateOptions();
    }

    public void requestRemove(Component comp) {
        updateOptions();
    }

    public void requestEdit(Component comp) {
    }

    public void requestPopup(Component comp, Point point) {
    }

    public void onMouseEnter(Component comp) {
    }

    public void onMouseExit(Component comp) {
    }

    /**
     * If vcomp is already in the multi-selection, nothing changes and no hook or refresh runs.
     * Otherwise the selection is dropped, the old active component is deactivated, the new one is
     * raised within its layer, and the active link is cleared.
     */
    public void setActive(VComponent vcomp) {
        if (selectedComponents != null) {
            if (OAArray.contains(selectedComponents, vcomp)) {
                return;
            }
            cancelSelection();
        }

        if (activeComp != vcomp) {
            if (activeComp != null) {
                activeComp.setActive(false);
            }
            activeComp = vcomp;

            if (vcomp != null) {
                vcomp.setActive(true);

                // The guard stops addImpl and remove from treating the raise as a new or removed
                // child.
                compMovingToFront = vcomp;
                moveToFront(vcomp);
                compMovingToFront = null;
                // Passing null here only deactivates the link and does not call back into this
                // method. It does call onRequestActive(null) and updateOptions before this
                // method's own calls.
                setActive((VLink) null);
            }
            onRequestActive(vcomp);
        }
        updateOptions();
    }

    /**
     * Unlike the component version, onRequestActive and updateOptions run even when the link is
     * unchanged. The link is raised before it is marked active.
     */
    public void setActive(VLink vlink) {
        if (activeLink != vlink) {
            if (activeLink != null) {
                activeLink.setActive(false);
            }
            activeLink = vlink;

            if (activeLink != null) {
                compMovingToFront = activeLink;
                moveToFront(activeLink);
                compMovingToFront = null;
                activeLink.setActive(true);

                // Clears the active component. Because this call passes null, it does not call
                // back into this method.
                setActive((VComponent) null);
            }
        }
        onRequestActive(vlink);
        updateOptions();
    }

    /**
     * Each command item is routed to actionPerformed through its action command. Cut, copy and
     * paste get no listener here, start disabled, and are reached through the getters below.
     */
    protected void setupPopupMenu() {
        popupMenu = new JPopupMenu("Options");
        JMenu menu;
        JMenuItem cmd;

        menu = new JMenu("Desktop drag");
        menu.setToolTipText("desktop mouse drag mode, rubberband or drag (toggle with double click)");
        popupMenu.add(menu);
        cmd = new JMenuItem("Rubber band selection");
        cmd.setActionCommand(CMD_RubberBandMouseMode);
        cmd.addActionListener(this);
        menu.add(cmd);

        cmd = new JMenuItem("Drag/Move desktop", Resource.getJarIcon("MoveMode.gif"));
        cmd.setActionCommand(CMD_DragMouseMode);
        cmd.addActionListener(this);
        menu.add(cmd);

        menu = new JMenu("Size");
        popupMenu.add(menu);

        cmd = new JMenuItem("Largest Height", Resource.getJarIcon("alignVert.gif"));
        cmd.setActionCommand(CMD_SizeLargestHeight);
        cmd.addActionListener(this);
        menu.add(cmd);

        cmd = new JMenuItem("Largest Width", Resource.getJarIcon("alignHort.gif"));
        cmd.setActionCommand(CMD_SizeLargestWidth);
        cmd.addActionListener(this);
        menu.add(cmd);

        cmd = new JMenuItem("Smallest Height", Resource.getJarIcon("alignBottom.gif"));
        cmd.setActionCommand(CMD_SizeSmallestHeight);
        cmd.addActionListener(this);
        menu.add(cmd);

        cmd = new JMenuItem("Smallest Width", Resource.getJarIcon("alignLeft.gif"));
        cmd.setActionCommand(CMD_SizeSmallestWidth);
        cmd.addActionListener(this);
        menu.add(cmd);

        menu = new JMenu("Align");
        popupMenu.add(menu);

        cmd = new JMenuItem("Top", Resource.getJarIcon("alignTop.gif"));
        cmd.setActionCommand(CMD_AlignTop);
        cmd.addActionListener(this);
        menu.add(cmd);

        cmd = new JMenuItem("Left", Resource.getJarIcon("alignLeft.gif"));
        cmd.setActionCommand(CMD_AlignLeft);
        cmd.addActionListener(this);
        menu.add(cmd);

        cmd = new JMenuItem("Bottom", Resource.getJarIcon("alignBottom.gif"));
        cmd.setActionCommand(CMD_AlignBottom);
        cmd.addActionListener(this);
        menu.add(cmd);

        cmd = new JMenuItem("Right", Resource.getJarIcon("alignRight.gif"));
        cmd.setActionCommand(CMD_AlignRight);
        cmd.addActionListener(this);
        menu.add(cmd);

        menu = new JMenu("Spacing");
        popupMenu.add(menu);

        cmd = new JMenuItem("Vertically", Resource.getJarIcon("alignVert.gif"));
        cmd.setActionCommand(CMD_SpaceVert);
        cmd.addActionListener(this);
        menu.add(cmd);

        cmd = new JMenuItem("Hortizontally", Resource.getJarIcon("alignHort.gif"));
        cmd.setActionCommand(CMD_SpaceHort);
        cmd.addActionListener(this);
        menu.add(cmd);

        popupMenu.addSeparator();

        miCut = new OAMenuItem("Cut", Resource.getJarIcon("Cut.gif"));
        miCut.setEnabled(false);
        popupMenu.add(miCut);

        miCopy = new OAMenuItem("Copy", Resource.getJarIcon("Copy.gif"));
        miCopy.setEnabled(false);
        popupMenu.add(miCopy);

        miPaste = new OAMenuItem("Paste", Resource.getJarIcon("Paste.gif"));
        miPaste.setEnabled(false);
        popupMenu.add(miPaste);
    }

    public OAMenuItem getPasteMenuItem() {
        return miPaste;
    }

    public OAMenuItem getCutMenuItem() {
        return miCut;
    }

    public OAMenuItem getCopyMenuItem() {
        return miCopy;
    }

    /**
     * Called when Look&Feel UI has been changed.
     */
    public void updateUI() {
        super.updateUI();
        // The popup is not a child of this pane, so it needs its own look-and-feel refresh. The
        // null check covers calls made before the constructor builds the menu.
        if (popupMenu != null) {
            SwingUtilities.updateComponentTreeUI(popupMenu);
        }
    }

    /** 
    Handles the commands of the popup menu.
    */
    public void actionPerformed(ActionEvent e) {
        String s = e.getActionCommand();

        if (s.equals(CMD_RubberBandMouseMode)) {
            setMoveMode(false);
            return;
        }
        if (s.equals(CMD_DragMouseMode)) {
            setMoveMode(true);
            return;
        }

        // The two mode commands work without a selection. The layout commands below need one and
        // do nothing when it is null.
        if (selectedComponents == null) {
            return;
        }

        // The first pass finds the smallest y in the selection. The i == 0 test seeds it from the
        // first element rather than from 0. The second pass moves each component to that y and
        // keeps its x.
        if (s.equals(CMD_AlignTop)) {
            int top = 0;
            for (int i = 0; i < selectedComponents.length; i++) {
                int y = selectedComponents[i].getLocation().y;
                if (i == 0 || y < top) {
                    top = y;
                }
            }
            for (int i = 0; i < selectedComponents.length; i++) {
                Point pt = selectedComponents[i].getLocation();
                pt.y = top;
                selectedComponents[i].setLocation(pt);
            }
        } else if (s.equals(CMD_AlignLeft)) {
            int left = 0;
            for (int i = 0; i < selectedComponents.length; i++) {
                int x = selectedComponents[i].getLocation().x;
                if (i == 0 || x < left) {
                    left = x;
                }
            }
            for (int i = 0; i < selectedComponents.length; i++) {
                Point pt = selectedComponents[i].getLocation();
                pt.x = left;
                selectedComponents[i].setLocation(pt);
            }
        } else if (s.equals(CMD_AlignBottom)) {
            // Bottom edges line up on the largest y + height. For example, y=10 h=50 and y=40 h=30
            // give a bottom of 70, so they move to y=20 and y=40.
            int bottom = 0;
            for (int i = 0; i < selectedComponents.length; i++) {
                Rectangle rect = selectedComponents[i].getBounds();
                int b = rect.y + rect.height;
                if (i == 0 || b > bottom) {
                    bottom = b;
                }
            }
            for (int i = 0; i < selectedComponents.length; i++) {
                Rectangle rect = selectedComponents[i].getBounds();
                rect.y = bottom - rect.height;
                selectedComponents[i].setLocation(rect.x, rect.y);
            }
        } else if (s.equals(CMD_AlignRight)) {
            // Same as bottom alignment, but on x + width.
            int right = 0;
            for (int i = 0; i < selectedComponents.length; i++) {
                Rectangle rect = selectedComponents[i].getBounds();
                int r = rect.x + rect.width;
                if (i == 0 || r > right) {
                    right = r;
                }
            }
            for (int i = 0; i < selectedComponents.length; i++) {
                Rectangle rect = selectedComponents[i].getBounds();
                rect.x = right - rect.width;
                selectedComponents[i].setLocation(rect.x, rect.y);
            }
        } else if (s.equals(CMD_SizeLargestHeight)) {
            // Only the height changes, to the tallest in the selection. Locations stay put.
            int max = 0;
            for (int i = 0; i < selectedComponents.length; i++) {
                Dimension d = selectedComponents[i].getSize();
                if (i == 0 || d.height > max) {
                    max = d.height;
                }
            }
            for (int i = 0; i < selectedComponents.length; i++) {
                Dimension d = selectedComponents[i].getSize();
                selectedComponents[i].setSize(d.width, max);
            }
        } else if (s.equals(CMD_SizeLargestWidth)) {
            int max = 0;
            for (int i = 0; i < selectedComponents.length; i++) {
                Dimension d = selectedComponents[i].getSize();
                if (i == 0 || d.width > max) {
                    max = d.width;
                }
            }
            for (int i = 0; i < selectedComponents.length; i++) {
                Dimension d = selectedComponents[i].getSize();
                selectedComponents[i].setSize(max, d.height);
            }
        } else if (s.equals(CMD_SizeSmallestHeight)) {
            // Only the height changes, to the shortest in the selection, seeded from the first
            // element.
            int min = 0;
            for (int i = 0; i < selectedComponents.length; i++) {
                Dimension d = selectedComponents[i].getSize();
                if (i == 0 || d.height < min) {
                    min = d.height;
                }
            }
            for (int i = 0; i < selectedComponents.length; i++) {
                Dimension d = selectedComponents[i].getSize();
                selectedComponents[i].setSize(d.width, min);
            }
        } else if (s.equals(CMD_SizeSmallestWidth)) {
            int min = 0;
            for (int i = 0; i < selectedComponents.length; i++) {
                Dimension d = selectedComponents[i].getSize();
                if (i == 0 || d.width < min) {
                    min = d.width;
                }
            }
            for (int i = 0; i < selectedComponents.length; i++) {
                Dimension d = selectedComponents[i].getSize();
                selectedComponents[i].setSize(min, d.height);
            }
        } else if (s.equals(CMD_SpaceVert)) {
            // Distributes the free space evenly: a span of 0..300 with heights totalling 240 over
            // 3 components gives gaps of 30. A single selected component is left where it is.
            int min = 0, max = 0, total = 0;
            for (int i = 0; i < selectedComponents.length; i++) {
                Rectangle rect = selectedComponents[i].getBounds();
                total += rect.height;
                if (i == 0 || rect.y < min) {
                    min = rect.y;
                }
                if (i == 0 || rect.y + rect.height > max) {
                    max = rect.y + rect.height;
                }
            }
            // Dividing by max(1, n - 1) avoids dividing by zero for one component. If the
            // components already overlap more than the span, the gap comes out negative.
            int incAmount = (max - min - total) / Math.max(1, selectedComponents.length - 1);

            // Selection sort by y. Each pass picks the unplaced component with the smallest y and
            // moves it to just below the previously placed one, plus the gap. The topmost
            // component never moves, and x is kept.
            boolean b[] = new boolean[selectedComponents.length];
            int lastPos = 0;
            for (int ii = 0; ii < selectedComponents.length; ii++) {
                int pos = 0;
                int y = -1;
                for (int i = 0; i < selectedComponents.length; i++) {
                    if (b[i]) {
                        continue;
                    }
                    Point pt = selectedComponents[i].getLocation();
                    if (y == -1 || pt.y < y) {
                        pos = i;
                        y = pt.y;
                    }
                }
                b[pos] = true;
                if (ii != 0) {
                    Rectangle rect = selectedComponents[lastPos].getBounds();
                    Point pt = selectedComponents[pos].getLocation();
                    selectedComponents[pos].setLocation(pt.x, rect.y + rect.height + incAmount);
                }
                lastPos = pos;
            }

        } else if (s.equals(CMD_SpaceHort)) {
            // Same as vertical spacing but on x and widths.
            int min = 0, max = 0, total = 0;
            for (int i = 0; i < selectedComponents.length; i++) {
                Rectangle rect = selectedComponents[i].getBounds();
                total += rect.width;
                if (i == 0 || rect.x < min) {
                    min = rect.x;
                }
                if (i == 0 || rect.x + rect.width > max) {
                    max = rect.x + rect.width;
                }
            }
            // The gap is the span minus the total width, divided by n - 1. For example, x 0..500
            // with widths 100, 100 and 200 gives (500 - 400) / 2 = 50.
            int incAmount = (max - min - total) / Math.max(1, selectedComponents.length - 1);

            // Same left-to-right placement as the vertical case, keeping each y.
            boolean b[] = new boolean[selectedComponents.length];
            int lastPos = 0;
            for (int ii = 0; ii < selectedComponents.length; ii++) {
                int pos = 0;
                int x = -1;
                for (int i = 0; i < selectedComponents.length; i++) {
                    if (b[i]) {
                        continue;
                    }
                    Point pt = selectedComponents[i].getLocation();
                    if (x == -1 || pt.x < x) {
                        pos = i;
                        x = pt.x;
                    }
                }
                b[pos] = true;
                if (ii != 0) {
                    Rectangle rect = selectedComponents[lastPos].getBounds();
                    Point pt = selectedComponents[pos].getLocation();
                    selectedComponents[pos].setLocation(rect.x + rect.width + incAmount, pt.y);
                }
                lastPos = pos;
            }
        }
    }

    /**
    Finds the enclosing scroll pane and root panes, and adds the rulers and a resize listener to the scroll pane.
    */
    public void addNotify() {
        super.addNotify();

        // Each non-container ancestor overwrites rootPane, and each JScrollPane overwrites
        // scrollPane. Both therefore end up as the outermost such ancestors below the first
        // RootPaneContainer, where the walk stops.
        Component comp = getParent();
        for (; comp != null; comp = comp.getParent()) {
            if (comp instanceof JScrollPane) {
                scrollPane = (JScrollPane) comp;
            }
            if (comp instanceof RootPaneContainer) {
                glassPane = ((RootPaneContainer) comp).getRootPane();
                break;
            }
            rootPane = comp;
        }

        Container cont = getTopLevelAncestor();
        if (cont instanceof RootPaneContainer) {
            topRootPane = ((RootPaneContainer) cont).getRootPane();
            topGlassPane = ((RootPaneContainer) cont).getGlassPane();

        }

        // The rulers read scrollPane and the view size. The resize listener lets adjust keep the
        // pane at least as large as the viewport.
        if (scrollPane != null) {
            scrollPane.getViewport().setBackground(Color.white);
            scrollPane.setColumnHeaderView(new Ruler(true));
            scrollPane.setRowHeaderView(new Ruler(false));

            scrollPane.addComponentListener(new ComponentAdapter() {
                public void componentResized(ComponentEvent ev) {
                    adjust();
                }
            });
        }
    }

    /**
     * Refresh, calls updateOptions.
     */
    public void refresh() {
        updateOptions();
    }

    /**
     * when changes are made to the DiagramLayeredPane, this is called to reset what components are visible and what components are hilited.
     * 
     * @see #setShowAllLinks
     * @see #setShowHiddenLinks
     * @see #setShowAllHidden
     * @see #setHiliteActive
     * @see VLink#setHilite
     */
    protected void updateOptions() {
        _updateOptions();
        repaint();
    }

    /**
     * Package-private and final so UpdateOptionsThread can call it directly. Every loop also tests
     * bStopUpdateOptions, so a pass can be abandoned partway and leave some children unchanged.
     */
    final void _updateOptions() {
        Component[] comps = getComponents();
        VLink[] vlinks;

        int vlinksMax;
        // Sized to hold all children, but filled with links only. vlinksMax counts how many slots
        // are in use.
        vlinks = new VLink[comps.length];
        vlinksMax = 0;
        for (int i = 0; !bStopUpdateOptions && i < comps.length; i++) {
            if (comps[i] instanceof VLink) {
                vlinks[vlinksMax++] = (VLink) comps[i];
            }
        }

        for (int i = 0; !bStopUpdateOptions && i < comps.length; i++) {
            boolean bShow = true;
            boolean bHilite = false;
            if (comps[i] instanceof VComponent) {
                VComponent vcomp = (VComponent) comps[i];

                // The active component and the link-start component are always shown and
                // highlighted, and so is a selected component. Any other component is hidden when
                // marked hidden, unless bShowAllHidden is set. It is shown and highlighted again
                // when a link joins it to the active component or it is an end of the active link.
                if (vcomp == activeComp) {
                    bHilite = true;

                } else if (vcomp == linkComp) {
                    bHilite = true;
                } else if (selectedComponents == null || !OAArray.contains(selectedComponents, comps[i])) {
                    if (vcomp.getHide() && !bShowAllHidden) {
                        bShow = false;
                    }

                    for (int j = 0; !bStopUpdateOptions && j < vlinksMax; j++) {
                        VLink link = vlinks[j];
                        boolean b = ((link.compFrom == vcomp || link.compTo == vcomp)
                                && (link.compFrom == activeComp || link.compTo == activeComp));

                        if (!b) {
                            b = (link == activeLink && (link.compFrom == vcomp || link.compTo == vcomp));
                        }

                        if (b) {
                            bShow = true;
                            bHilite = true;
                            break;
                        }
                    }
                } else {
                    bHilite = true;
                }

                // When bHiliteActive is off, nothing is highlighted here, but visibility is still
                // computed.
                vcomp.setHilite(bHilite && bHiliteActive);

                // always need to do the following
                ObjectDefVComponent cx = (ObjectDefVComponent) vcomp;
                cx.setShowCalcs(bShowObjectCalcs);
                cx.setShowMethods(bShowObjectMethods);
                cx.setShowLinks(bShowObjectLinks);
                cx.setMinMaxCharWidth(this.getMinObjectCharWidth(), this.getMaxObjectCharWidth());
            } else if (comps[i] instanceof VLink) {
                VLink vlink = (VLink) comps[i];

                // The active link, and any link touching the active component, are shown and
                // highlighted. With a selection, a link with both ends selected is shown and
                // highlighted. Any other link is shown only when bShowAllLinks is set, and is then
                // hidden if an end is hidden (unless bShowAllHidden) or an end hides its links
                // (unless bShowHiddenLinks).
                if (vlink == activeLink) {
                    bHilite = true;

                } else if (vlink.compFrom == activeComp || vlink.compTo == activeComp) {
                    bHilite = true;

                } else {
                    boolean b = false;
                    if (selectedComponents != null) {
                        bShow = bShowAllLinks;
                        bHilite = false;
                        if (OAArray.contains(selectedComponents, vlink.compFrom) && OAArray.contains(selectedComponents, vlink.compTo)) {
                            bHilite = true;
                            bShow = true;
                            b = true;
                        }
                    }
                    if (!b) {
                        bShow = bShowAllLinks;
                        if (bShow) {
                            bHilite = false;
                            if (!bShowAllHidden) {
                                if (vlink.compFrom != null && vlink.compFrom.getHide()) {
                                    bShow = false;
                                } else if (vlink.compTo != null && vlink.compTo.getHide() && !bShowAllHidden) {
                                    bShow = false;
                                }
                            }
                            if (!bShowHiddenLinks) {
                                if (vlink.compFrom != null && vlink.compFrom.getHideLinks()) {
                                    bShow = false;
                                } else if (vlink.compTo != null && vlink.compTo.getHideLinks()) {
                                    bShow = false;
                                }
                            }
                        }
                    }
                }
                boolean b = (bHilite && bHiliteActive);
                vlink.setHilite(b);
                if (b) {
                    // set the color of the link based on the vcomponent at its other end
                    Color c = null;
                    ObjectDef od;
                    if (vlink.compFrom == activeComp) {
                        od = ((ObjectDefVComponent) vlink.compTo).getObjectDef();
                        c = od.getColor();
                        if (!od.getFlag()) {
                            c = null;
                        }
                        if (c == null) {
                            c = Color.darkGray;
                        }
                    } else if (vlink.compTo == activeComp) {
                        od = ((ObjectDefVComponent) vlink.compFrom).getObjectDef();
                        c = od.getColor();
                        if (!od.getFlag()) {
                            c = null;
                        }
                        if (c == null) {
                            c = Color.darkGray;
                        }
                    }
                    if (c == null) {
                        if (selectedComponents != null) {
                            c = Color.blue;
                        } else {
                            c = Color.black;
                        }
                    }
                    vlink.setHiliteColor(c.darker());
                }
            }
            // Runs for every child on every pass, so visibility is fully recomputed each time.
            comps[i].setVisible(bShow);
        } // end for (int i=0; i<comps.length; i++)

        // hilite both ends of the active link
        if (!bStopUpdateOptions && bHiliteActive && activeLink != null) {
            if (activeLink.compTo != null) {
                activeLink.compTo.setHilite(true);
            }
            if (activeLink.compFrom != null) {
                activeLink.compFrom.setHilite(true);
            }
        }
    }

    public boolean getShowAllLinks() {
        return bShowAllLinks;
    }

    /**
     * Setting the same value returns without a refresh. A real change to any of these four flags
     * drops the multi-selection first.
     */
    public void setShowAllLinks(boolean b) {
        if (b == bShowAllLinks) {
            return;
        }
        bShowAllLinks = b;
        cancelSelection();
        updateOptions();
    }

    public boolean getShowHiddenLinks() {
        return bShowHiddenLinks;
    }

    public void setShowHiddenLinks(boolean b) {
        if (b == bShowHiddenLinks) {
            return;
        }
        bShowHiddenLinks = b;
        cancelSelection();
        updateOptions();
    }

    public boolean getShowAllHidden() {
        return bShowAllHidden;
    }

    public void setShowAllHidden(boolean b) {
        if (b == bShowAllHidden) {
            return;
        }
        bShowAllHidden = b;
        cancelSelection();
        updateOptions();
    }

    public boolean getHiliteActive() {
        return bHiliteActive;
    }

    public void setHiliteActive(boolean b) {
        if (b == bHiliteActive) {
            return;
        }
        bHiliteActive = b;
        cancelSelection();
        updateOptions();
    }

    public boolean getShowObjectCalcs() {
        return bShowObjectCalcs;
    }

    /**
     * These setters always refresh, even when the value is unchanged, and leave the selection
     * alone.
     */
    public void setShowObjectCalcs(boolean b) {
        this.bShowObjectCalcs = b;
        updateOptions();
    }

    public boolean getShowObjectMethods() {
        return this.bShowObjectMethods;
    }

    public void setShowObjectMethods(boolean b) {
        this.bShowObjectMethods = b;
        updateOptions();
    }

    public boolean getShowObjectLinks() {
        return this.bShowObjectLinks;
    }

    public void setShowObjectLinks(boolean b) {
        this.bShowObjectLinks = b;
        updateOptions();
    }

    /**
     * No range check is made. The value is passed as is to each component on the next pass.
     */
    public void setMinObjectCharWidth(int val) {
        minObjectCharWidth = val;
        updateOptions();
    }

    public int getMinObjectCharWidth() {
        return minObjectCharWidth;
    }

    public void setMaxObjectCharWidth(int val) {
        maxObjectCharWidth = val;
        updateOptions();
    }

    public int getMaxObjectCharWidth() {
        return maxObjectCharWidth;
    }

    /**
     * Setter method for property bLinkMode.
     * 
     * @param b the new value for property LinkMode.
     */
    public void setLinkMode(boolean b) {
        // Entering link mode clears the selection and both active items, and reports the pane
        // itself as active. Leaving it erases the preview and unhighlights the start component
        // unless it is also active. propertyChanged fires even when the value is unchanged.
        cursorType = -1;
        boolean old = bLinkMode;
        bLinkMode = b;

        if (b) {
            cancelSelection();
            setActive((VLink) null);
            setActive((VComponent) null);
            onRequestActive(this);
        } else {
            hideLink();
            if (linkComp != null && linkComp != activeComp) {
                linkComp.setHilite(false);
            }
            linkComp = null;
            ptLastLink = null;
            ptStartLink = null;
        }
        this.propertyChanged("linkMode", new Boolean(old), new Boolean(bLinkMode));
        repaint();
    }

    /**
     * Getter method for property bLinkMode.
     * 
     * @return value of property bLinkMode.
     */
    public boolean getLinkMode() {
        return bLinkMode;
    }

    /**
     * Setter method for property bMoveMode. Set whether or not mouse drags will be used to move windows or mouse drag will be used to
     * rubber band select.
     * 
     * @param b the new value for property MoveMode.
     */
    public void setMoveMode(boolean b) {
        cursorType = -1;
        boolean old = bMoveMode;
        bMoveMode = b;
        if (!b) {
            // The stored press point is dropped so a new move starts from a fresh press.
            ptMoveMode = null;
        }
        this.propertyChanged("MoveMode", new Boolean(old), new Boolean(bMoveMode));
        repaint();
    }

    /**
     * Getter method for property bMoveMode.
     * 
     * @return value of property bMoveMode.
     * @see #setMoveMode
     */
    public boolean getMoveMode() {
        return bMoveMode;
    }

    /**
     * Called when a property of the DiagramLayeredPane has changed, so that subclasses can handle the changing of the property.
     */
    public void propertyChanged(String propertyName, Object oldValue, Object newValue) {
        // Default handling only refreshes the options. All mode setters pass through here.
        updateOptions();
    }

    /** 
     * Used to determine how much to offset the rubber band and link box.
     */
    protected Point getAmountToGlassPane() {
        // Adds up the locations of this pane and each ancestor below rootPane, which gives this
        // pane's offset inside rootPane. The offset is divided by the scale because the glass
        // Graphics is scaled as well, so (40,20) at scale 2 returns (20,10). With no glassPane the
        // loop does not run and (0,0) is returned.
        Point pt = new Point(0, 0);
        Component comp = this;
        while (glassPane != null) {
            Point p = comp.getLocation();
            pt.x += p.x;
            pt.y += p.y;
            comp = comp.getParent();
            if (comp == null || comp == rootPane) {
                break;
            }
        }
        pt.x = (int) (pt.x / _scale);
        pt.y = (int) (pt.y / _scale);
        return pt;
    }

    /**
     * Returns a new Graphics on glassPane that is scaled like the diagram, draws in XOR mode
     * against this pane's background, and uses a dashed stroke of 4 on and 2 off. Drawing a shape
     * twice with it restores the pixels. The caller must dispose it, and it is null when there is
     * no glassPane.
     */
    protected Graphics getGlassGraphics() {
        if (glassPane == null) {
            return null;
        }
        Graphics2D g = (Graphics2D) glassPane.getGraphics();
        g.scale(_scale, _scale);

        Component cont = getParent();

        g.setXORMode(getBackground());
        g.setColor(colorHilite);

        BasicStroke bs = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10.0f, new float[] { 4.0f, 2.0f }, 0.0f);
        g.setStroke(bs);
        return g;
    }

    /**
     * Show rubber band rect using start and end locations (ptStartRubberBand and ptLastRubberBand)
     * 
     * @see #hideRubberBand
     */
    public void showRubberBand() {
        // The previous rectangle is erased first. Corners are normalized so dragging up or left
        // still gives a positive size: start (50,80) and last (20,100) give x 20, y 80, w 30, h
        // 20, before the glass offset is added.
        hideRubberBand();
        Graphics g = getGlassGraphics();

        Point ptAdj = getAmountToGlassPane();

        Rectangle rect = new Rectangle();
        rect.x = Math.min(ptStartRubberBand.x, ptLastRubberBand.x) + ptAdj.x;
        rect.y = Math.min(ptStartRubberBand.y, ptLastRubberBand.y) + ptAdj.y;
        rect.width = Math.abs(ptStartRubberBand.x - ptLastRubberBand.x);
        rect.height = Math.abs(ptStartRubberBand.y - ptLastRubberBand.y);
        try {
            g.drawRect(rect.x, rect.y, rect.width, rect.height);
        } catch (Exception e) {
        } catch (Throwable e) {
        }

        rectLastRubberBand = rect;
        g.dispose();
    }

    /**
     * The rubber band is used when dragging the mouse on the GUI for rubberband selection of VComponents.
     */
    public void hideRubberBand() {
        // Redraws the recorded rectangle to XOR it away, then forgets it so a second call does
        // nothing.
        Rectangle rect = rectLastRubberBand;
        if (rect == null) {
            return;
        }
        Graphics g = getGlassGraphics();
        g.drawRect(rect.x, rect.y, rect.width, rect.height);
        g.dispose();
        rectLastRubberBand = null;
    }

    protected Graphics getComponentGraphics(Graphics g) {
        // Because this pane's children are painted with the same Graphics, the scale also applies
        // to every VComponent and VLink.
        g = super.getComponentGraphics(g);
        if (g instanceof Graphics2D) {
            ((Graphics2D) g).scale(_scale, _scale);
        }
        return g;
    }

    public void paintComponent(Graphics grap) {
        // Overlays and shadows are erased and forgotten before the repaint, so the next show draws
        // fresh rather than toggling a stale shape.
        hideRubberBand();
        hideLink();

        VComponent[] comps = selectedComponents;

        for (int i = 0; (comps != null && i < comps.length); i++) {
            if (comps[i].rectLast != null) {
                comps[i].hideShadow();
            }
        }

        // active component also has a shadow, if not in selectedComponents[]
        if (activeComp != null) {
            activeComp.hideShadow();
        }

        super.paintComponent(grap);
    }

    /**
     * Each selected component loses its highlight. The selection is then cleared through
     * setSelectedVComponents, which refreshes the options.
     */
    protected void cancelSelection() {
        if (selectedComponents != null) {
            for (int i = 0; i < selectedComponents.length; i++) {
                selectedComponents[i].setHilite(false);
            }
            setSelectedVComponents(null);
        }
    }

    public JPopupMenu getPopupMenu() {
        return popupMenu;
    }

    public Point getLastPopupMenuLocation() {
        return ptLastPopupMenu;
    }

    // track VComponents when they are added
    protected void addImpl(Component comp, Object constraints, int index) {
        // The back-reference is set before super.addImpl. Listeners, adjust and the hook run
        // afterwards, so the component is already a child and getLayer works. Nothing extra is
        // done for compMovingToFront.
        if (comp != compMovingToFront) {
            if (comp instanceof VComponent) {
                ((VComponent) comp).layeredPane = this;
            } else if (comp instanceof VLink) {
                ((VLink) comp).layeredPane = this;
            }
        }

        super.addImpl(comp, constraints, index);

        if (comp != compMovingToFront) {
            if (comp instanceof VComponent) {
                onAdd((VComponent) comp);
            } else if (comp instanceof VLink) {
                onAdd((VLink) comp);
            }
            adjust();
            onComponentAdded(comp, getLayer(comp));
        }
    }

    protected void onComponentAdded(Component comp, int layer) {
    }

    /**
     * Moving or resizing any child runs adjust, so the pane grows or shifts as children move.
     */
    private void onAdd(VLink link) {
        link.addComponentListener(new ComponentListener() {
            public void componentHidden(ComponentEvent ev) {
            }

            public void componentMoved(ComponentEvent ev) {
                adjust();
            }

            public void componentResized(ComponentEvent ev) {
                adjust();
            }

            public void componentShown(ComponentEvent ev) {
            }
        });
    }

    private void onAdd(final VComponent comp) {
        comp.setLayeredPane(this);
        comp.addComponentListener(new ComponentListener() {
            public void componentHidden(ComponentEvent ev) {
            }

            public void componentMoved(ComponentEvent ev) {
                adjust();
            }

            public void componentResized(ComponentEvent ev) {
                adjust();
            }

            public void componentShown(ComponentEvent ev) {
            }
        });
    }

    /**
     * Returns the input context supplied by the controller.
     */
    public java.awt.im.InputContext getInputContext() {
        if (myInputContext == null) {
            // Built once from the controller, wrapping the default context, then reused.
            myInputContext = controlDiagramLayeredPane.getInputContext(super.getInputContext());
        }
        return myInputContext;
    }

    protected void processMouseMotionEvent(MouseEvent e) {
        // super runs first so registered listeners see the event before process does.
        super.processMouseMotionEvent(e);
        process(e);
    }

    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        process(e);
    }

    @Override
    public void setCursor(Cursor cursor) {
        // Null is recorded as -1. Types below 1, which include DEFAULT_CURSOR (0) and
        // CUSTOM_CURSOR (-1), are recorded as 99. The call is dropped when the recorded type is
        // unchanged, so repeated mouse moves do not reset the cursor.
        int type;
        if (cursor == null) {
            type = -1;
        } else {
            type = cursor.getType();
            if (type < 1) {
                type = 99;
            }
        }
        if (this.cursorType == type) {
            return;
        }
        this.cursorType = type;
        super.setCursor(cursor);
    }

    protected void process(final MouseEvent mouseEvent) {

        switch (mouseEvent.getID()) {
        case MouseEvent.MOUSE_CLICKED: {
            // A double click toggles between rubber-band and move mode.
            if (mouseEvent.getClickCount() == 2) {
                setMoveMode(!getMoveMode());
            }
            break;
        }

        case MouseEvent.MOUSE_PRESSED:
            // In move mode a press records the anchor. Otherwise it starts a rubber band at the
            // press point, then clears the selection and both active items and reports the pane as
            // active.
            if (bMoveMode) {
                ptMoveMode = mouseEvent.getPoint();
                bMoveModeMouseDown = true;
                setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            } else {
                ptStartRubberBand = mouseEvent.getPoint();
                ptLastRubberBand = mouseEvent.getPoint();
                setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
            }

            requestFocus();
            if (!bMoveMode) {
                cancelSelection();
                setActive((VLink) null);
                setActive((VComponent) null);
                onRequestActive(this);
            }
            break;

        case MouseEvent.MOUSE_MOVED: {
            // The cursor is not reset while a rubber band has been started or link mode is on.
            if (ptStartRubberBand != null || bLinkMode || this.cursorType == Cursor.DEFAULT_CURSOR) {
                break;
            }
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            break;
        }
        default:
            break;
        }
    }

    public void remove(Component comp) {
        // The layer is read before removal so componentRemoved receives the layer the child was
        // in.
        int layer = getLayer(comp);
        super.remove(comp);

        if (comp != compMovingToFront) {
            // Clears the active item if it was the child being removed.
            if (comp == activeComp) {
                setActive((VComponent) null);
            } else if (comp == activeLink) {
                setActive((VLink) null);
            }

            adjust();
            repaint();
            componentRemoved(comp, layer);
        }
    }

    protected void componentRemoved(Component comp, int layer) {
    }

    public void removeAll() {
        // Removes children one at a time through remove so each gets the active-item cleanup and
        // the hook. It then resets link mode, the selection and the active items.
        Component[] comps = getComponents();
        for (int i = 0; (comps != null && i < comps.length); i++) {
            remove(comps[i]);
        }
        setLinkMode(false);
        cancelSelection();
        setActive((VComponent) null);
        setActive((VLink) null);
        adjust();
    }

    /**
    Adjust size/scrollbars depending on the direction the objects are being dragged
    */
    protected void adjust() {
        // Grows the pane to hold every child and to fill the viewport from its current view
        // position. Children at negative coordinates are shifted by the overhang, and the view
        // position moves by the same amount, so the view appears to stay still. For example, a
        // child at x=-30 with view x 100 moves every child by +30 and the view to 130.
        if (scrollPane == null) {
            return;
        }
        Component[] comp = getComponents();
        int minWidth = 0, minHeight = 0, maxWidth = 0, maxHeight = 0;
        int addWidth = 0, addHeight = 0;
        for (int i = 0; i < comp.length; i++) {
            Rectangle r = comp[i].getBounds();
            if (r.x < minWidth) {
                minWidth = r.x;
            }
            if (r.y < minHeight) {
                minHeight = r.y;
            }
            if (r.x + r.width > maxWidth) {
                maxWidth = r.x + r.width;
            }
            if (r.y + r.height > maxHeight) {
                maxHeight = r.y + r.height;
            }
        }
        Point ptViewPos = scrollPane.getViewport().getViewPosition();
        if (minWidth < 0) {
            ptViewPos.x = ptViewPos.x +  -minWidth;
            maxWidth += -minWidth;
            addWidth = -minWidth;
        }
        if (minHeight < 0) {
            ptViewPos.y = ptViewPos.y +  -minHeight;
            maxHeight += -minHeight;
            addHeight = -minHeight;
        }

        // Child extents are scaled to pane pixels. The viewport-based minimum below is not scaled.
        minWidth = (int) (minWidth * _scale);
        minHeight = (int) (minHeight * _scale);
        maxWidth = (int) (maxWidth * _scale);
        maxHeight = (int) (maxHeight * _scale);

        Dimension dimViewport = scrollPane.getViewport().getSize();
        // minWidth and minHeight are reused as the floor set by the viewport. For example, a
        // viewport 800 wide at view x 0 keeps the pane at least 800 wide even if the children
        // reach only 500.
        minWidth = ptViewPos.x + dimViewport.width;
        if (maxWidth < minWidth) {
            maxWidth = minWidth;
        }
        minHeight = ptViewPos.y + dimViewport.height;
        if (maxHeight < minHeight) {
            maxHeight = minHeight;
        }

        Dimension dimThis = getSize();
        // setPreferredSize is set as well so the scroll pane and the rulers pick up the new size.
        if (dimThis.width != maxWidth || dimThis.height != maxHeight) {
            Dimension d = new Dimension(maxWidth, maxHeight);
            setSize(d);
            setPreferredSize(d);
        }

        if (addHeight > 0 || addWidth > 0) {
            // Each move fires componentMoved, which calls adjust again. By then no child is
            // negative, so no further shift happens.
            for (int i = 0; i < comp.length; i++) {
                Point pt = comp[i].getLocation();
                pt.x += addWidth;
                pt.y += addHeight;
                comp[i].setLocation(pt);
            }
            scrollPane.getViewport().setViewPosition(ptViewPos);
        }
        validate();
    }

    /* Code to implement OAprintable interface */

    boolean bPrinting;

    /**
       Called before preview.
    */
    public void beforePreview(PageFormat pageFormat) {
    }

    /**
       Called after preview.
    */
    public void afterPreview() {
    }

    /**
       Called before print.
    */
    public void beforePrint(PageFormat pageFormat) {
        bPrinting = true;
    }

    /**
       Called after print.
    */
    public void afterPrint() {
        bPrinting = false;
    }

    public Dimension getPrintSize(int pageIndex, PageFormat pageFormat, int width) {
        // The print size is the whole pane size, whatever the page index.
        return getSize();
    }

    public int preview(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        int x = print(graphics, pageFormat, pageIndex, true);
        return x;
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
        return print(graphics, pageFormat, pageIndex, false);
    }

    /**
       Prints the page of the diagram for pageIndex, with the diagram split into a grid of pages.
    */
    protected int print(Graphics graphics, PageFormat pageFormat, int pageIndex, boolean bPreviewOnly) {
        // Cuts the pane into a grid of pages numbered row by row, in pixel units. Columns are
        // ceil(width / (imageable width + 3)): a pane 1500 wide with imageable width 600 gives
        // ceil(2.49) = 3. With 3 columns, pageIndex 4 is column 1, row 1.
        if (graphics == null || pageFormat == null) {
            return Printable.NO_SUCH_PAGE;
        }
        Graphics2D g = (Graphics2D) graphics;
        Dimension dim = getSize();

        final double spacer = 3.0;

        double wFullPage = (int) OAPrintUtil.convertPointsToPixels(pageFormat.getWidth());
        double hFullPage = (int) OAPrintUtil.convertPointsToPixels(pageFormat.getHeight());

        double wPage = (int) OAPrintUtil.convertPointsToPixels(pageFormat.getImageableWidth());
        double hPage = (int) OAPrintUtil.convertPointsToPixels(pageFormat.getImageableHeight());
        double xImageable = (int) OAPrintUtil.convertPointsToPixels(pageFormat.getImageableX());
        double yImageable = (int) OAPrintUtil.convertPointsToPixels(pageFormat.getImageableY());

        if (!bPreviewOnly) {
            // Real printing converts pixels back to points. Preview draws in pixels and skips
            // this.
            double scalex = OAPrintUtil.getPixelToPointScale();
            g.scale(scalex, scalex);
        }
        int cols = (int) Math.ceil((dim.width / (wPage + spacer)));
        int rows = (int) Math.ceil((dim.height / (hPage + spacer)));

        // A pane of zero size gives zero pages. The index is then rejected before pageIndex % cols
        // could divide by zero.
        if (pageIndex >= (cols * rows)) {
            return Printable.NO_SUCH_PAGE;
        }

        int col = pageIndex % cols;
        int row = pageIndex / cols;

        // The translate moves this page's region onto the imageable origin, and the clip limits
        // drawing to that region.
        double dx = -(wPage * col) + xImageable;
        double dy = -(hPage * row) + yImageable;

        g.translate(dx, dy);
        g.clip(new Rectangle2D.Double(wPage * col, hPage * row, wPage, hPage));
        print(g);
        return Printable.PAGE_EXISTS;
    }

    /**
     * Show link box using start and end locations (ptStartLink and ptLastLink)
     * 
     * @see #hideLink
     */
    public void showLink() {
        hideLink();
        Rectangle rect = new Rectangle();
        // width and height hold the end point, not a size, to match the (x, y, x2, y2) arguments
        // of drawLink.
        rect.x = ptStartLink.x;
        rect.y = ptStartLink.y;
        rect.width = ptLastLink.x;
        rect.height = ptLastLink.y;

        drawLink(rect.x, rect.y, rect.width, rect.height);
        rectLastLink = rect;
    }

    /**
     * The link box is used when dragging the mouse on the GUI to visually show a link that is made between two VComponents.
     */
    public void hideLink() {
        Rectangle rect = rectLastLink;
        if (rect == null) {
            return;
        }
        // Cleared before drawing, then the shape is XOR-drawn again to erase it.
        rectLastLink = null;
        drawLink(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Fills a stepped connector 2 pixels thick: across to the middle x, down or up to the end's y,
     * then across to the end. The points are shifted to glass coordinates and swapped so x is the
     * left end. For example, (0,0)-(100,50) has middle 50 and outline x 0,51,51,100,100,49,49,0
     * with y -1,-1,49,49,51,51,1,1.
     */
    protected void drawLink(int x, int y, int x2, int y2) {
        Graphics g = getGlassGraphics();

        Point pt = getAmountToGlassPane();
        x += pt.x;
        y += pt.y;
        x2 += pt.x;
        y2 += pt.y;
        if (x > x2) {
            int i = x2;
            x2 = x;
            x = i;
            i = y2;
            y2 = y;
            y = i;
        }
        int middle = x + (x2 - x) / 2;

        int[] xpts = new int[8];
        int[] ypts = new int[8];
        int amt = 1;
        xpts[0] = x;
        xpts[1] = middle + amt;
        xpts[2] = middle + amt;
        xpts[3] = x2;
        xpts[4] = x2;
        xpts[5] = middle - amt;
        xpts[6] = middle - amt;
        xpts[7] = x;
        if (y < y2) {
            ypts[0] = y - amt;
            ypts[1] = y - amt;
            ypts[2] = y2 - amt;
            ypts[3] = y2 - amt;
            ypts[4] = y2 + amt;
            ypts[5] = y2 + amt;
            ypts[6] = y + amt;
            ypts[7] = y + amt;
        } else {
            ypts[0] = y + amt;
            ypts[1] = y + amt;
            ypts[2] = y2 + amt;
            ypts[3] = y2 + amt;
            ypts[4] = y2 - amt;
            ypts[5] = y2 - amt;
            ypts[6] = y - amt;
            ypts[7] = y - amt;
        }
        g.fillPolygon(xpts, ypts, 8);
        g.dispose();
    }

    /**
     * Band 20 pixels wide inside each edge of the visible area.
     */
    private Insets autoScrollInsets = new Insets(20, 20, 20, 20); // inset from inside of viewport to trigger autoscroll

    /**
     * Scrolls when the cursor is near the edge of the visible area.
     */
    public boolean autoscroll(Point cursorLocation) {
        // The cursor is scaled up to pane pixels when zoomed. If it lies outside the inner
        // rectangle, a 40x40 square around it is scrolled into view, but only when that square
        // lies wholly inside the pane. For example, with 0..800 visible and a pane 1000 wide,
        // x=790 scrolls to 770..810. Returns whether a scroll was requested.
        boolean b = false;
        if (this._scale != 1.0D) {
            cursorLocation = new Point((int) (cursorLocation.x * this._scale), (int) (cursorLocation.y * this._scale));
        }
        Rectangle rectOuter = getVisibleRect(); // viewport
        Rectangle rectInner = new Rectangle(rectOuter.x + autoScrollInsets.left, rectOuter.y + autoScrollInsets.top, rectOuter.width
                - (autoScrollInsets.left + autoScrollInsets.right), rectOuter.height - (autoScrollInsets.top + autoScrollInsets.bottom));

        if (!rectInner.contains(cursorLocation)) {
            Rectangle rect = new Rectangle(cursorLocation.x - autoScrollInsets.left, cursorLocation.y - autoScrollInsets.top,
                    autoScrollInsets.left + autoScrollInsets.right, autoScrollInsets.top + autoScrollInsets.bottom);

            Dimension d = getSize();
            Rectangle rect2 = new Rectangle(0, 0, d.width, d.height);
            if (rect2.contains(rect)) {
                scrollRectToVisible(rect);
                b = true;
            }
        }
        return b;
    }

    /**
     * Used for testing.
     */
    public static void main(String[] args) {
        // Shows an empty pane in a maximized frame. With no scroll pane ancestor, adjust does
        // nothing and no rulers appear.
        DiagramLayeredPane p = new DiagramLayeredPane();
        JFrame frm = new JFrame();
        frm.getContentPane().add(p);
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        frm.setBounds((int) (dim.width * .4), 25, dim.width / 2, dim.height / 2);
        frm.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frm.setExtendedState(Frame.MAXIMIZED_BOTH);
        frm.setVisible(true);
    }

    /**
     * Header strip 12 pixels thick, shown along the top (horizontal) or the left side, marked in
     * whole inches from the screen's dots per inch and scaled like the pane.
     */
    class Ruler extends JPanel {
        private boolean bHorizontal;
        int height = 12;

        public Ruler(boolean bHorizontal) {
            this.bHorizontal = bHorizontal;
            setOpaque(true);
        }

        /**
         * Its thickness is fixed, and its length follows the pane's preferred size, which adjust
         * keeps current.
         */
        public Dimension getPreferredSize() {
            Dimension d = new Dimension();
            if (bHorizontal) {
                d.height = height;
            } else {
                d.width = height;
            }
            Dimension d2 = DiagramLayeredPane.this.getPreferredSize();
            if (bHorizontal) {
                d.width = d2.width;
            } else {
                d.height = d2.height;
            }
            return d;
        }

        /**
         * Scaled like the pane so the marks line up with the zoomed content.
         */
        protected Graphics getComponentGraphics(Graphics g) {
            g = super.getComponentGraphics(g);
            if (g instanceof Graphics2D) {
                ((Graphics2D) g).scale(_scale, _scale);
            }
            return g;
        }

        public void paintComponent(Graphics graphics) {
            super.paintComponent(graphics);
            Graphics2D g = (Graphics2D) graphics;
            int dpi = Toolkit.getDefaultToolkit().getScreenResolution();

            // The label font is 2 points smaller than the strip, which gives 10.
            Font font = getFont().deriveFont((float) (height - 2));
            g.setFont(font);

            Dimension d = scrollPane.getViewport().getView().getSize();
            // Each pass draws a black tick at i * dpi, a shorter gray tick half an inch later, and
            // the number i. It stops once past the view size divided by the scale. For example,
            // dpi 96, a view 1000 wide and scale 2 give ticks up to 500, so i runs 0..5.
            for (int i = 0;; i++) {
                int x, y, x2, y2;
                if (bHorizontal) {
                    x = i * dpi;
                    if (x > d.width / _scale) {
                        break;
                    }
                    y = 1;
                    x2 = x;
                    y2 = height - 1;
                } else {
                    y = i * dpi;
                    if (y > d.height / _scale) {
                        break;
                    }
                    x = 1;
                    x2 = height - 1;
                    y2 = y;
                }
                g.setColor(Color.black);

                BasicStroke stroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
                g.setStroke(stroke);
                g.drawLine(x, y, x2, y2);
                if (bHorizontal) {
                    x += dpi / 2;
                    x2 = x;
                    y += height * .25;
                } else {
                    y += dpi / 2;
                    y2 = y;
                    x += height * .25;
                }
                g.setPaint(Color.gray);
                g.drawLine(x, y, x2, y2);

                if (bHorizontal) {
                    x = i * dpi + 2;
                    y = height - 1;
                } else {
                    // On the vertical ruler the number is right-aligned and placed below its tick
                    // by the text height.
                    Rectangle2D rect = font.getStringBounds("" + i, g.getFontRenderContext());
                    y = i * dpi + (int) rect.getHeight();
                    x = height - (int) rect.getWidth() - 1;
                }
                g.drawString("" + i, x, y);
            }
        }
    } // end inner class Ruler
}
