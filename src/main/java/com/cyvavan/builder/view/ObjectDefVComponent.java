/*
 * Draws an ObjectDef as a diagram box: a gradient title bar with an icon and the bold name, then
 * stacked lists of properties, calculated properties, methods and link properties. Each list is
 * bound through a ListController to one of the ObjectDef's Hubs. Adds, inserts and removes in
 * those Hubs, title text changes, visibility toggles and focus loss call refreshSize, which
 * resizes the box according to sizeType. AWT move and resize events on the box are written back as
 * the ObjectDef's Bounds inside a compound undoable. Resizes started by refreshSize set
 * bIgnoreNextUndo, so the event they cause updates the bounds without a separate undo entry.
 */
package com.cyvavan.builder.view;

import com.cyvavan.builder.diagram.DiagramLayeredPane;
import com.cyvavan.builder.diagram.VComponent;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.image.MultiImageIcon;
import com.cyvavan.jfc.OAJfcUtil;
import com.cyvavan.jfc.OALabel;
import com.cyvavan.jfc.control.ListController;
import com.cyvavan.object.OAThreadLocalDelegate;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import com.cyvavan.util.OAStr;
import com.cyvavan.util.OAString;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;
import java.awt.font.TextAttribute;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * Component used to display an ObjectDef.
 */
public class ObjectDefVComponent extends VComponent {

    /**
     * Model shown by this box; setup reads its Hubs, and processComponentEvent writes the
     * component's bounds back into it.
     */
    ObjectDef objectDef;
    OALabel lblTitle;
    /**
     * lst shows properties, lst2 calculated properties, lst3 methods and lst4 link properties;
     * only the last three can be hidden.
     */
    JList lst, lst2, lst3, lst4;

    Font defaultFont;
    /**
     * Any other value makes refreshSize skip setSize, but it still invalidates and repaints.
     */
    private int sizeType = 1;  // 1 = preferred size, 2 = minimum size
    /**
     * Last move or resize handled by processComponentEvent; processMouseEvent clears it on mouse
     * release.
     */
    private ComponentEvent lastComponentEvent;
    /**
     * Read by the setVisible overrides of lst2, lst3 and lst4, so any setVisible call on those
     * lists ends up using these flags.
     */
    private boolean bShowCalcs = true;
    private boolean bShowLinks = true;
    private boolean bShowMethods = true;
    /**
     * Widths in characters of the title label's font; getPreferredSize clamps the box width
     * between them.
     */
    private int minCharWidth = 10, maxCharWidth = 20;
    /**
     * Set while processComponentEvent writes bounds to the ObjectDef, so component events arriving
     * in that window are not handled again.
     */
    private boolean bProcessComponentEvent;
    /**
     * Set by refreshSize so that the component event caused by its own setSize updates bounds
     * without an undo entry.
     */
    private boolean bIgnoreNextUndo;
    /**
     * Normal title background; paint replaces it with the flag color while bFlag is set.
     */
    private Color colorTitle;
    JComponent compTitle;
    
    /**
     * enableEvents lets processComponentEvent and processFocusEvent receive events without
     * registered listeners; objectDef is assigned first because setup reads its Hubs.
     */
    public ObjectDefVComponent(ObjectDef od) {
        this.objectDef = od;
        enableEvents(AWTEvent.COMPONENT_EVENT_MASK + AWTEvent.FOCUS_EVENT_MASK);
        setup();
    }
    
    /**
     * Builds one image per true flag, in the order lookup, non-data-source, link object,
     * create-one. For example, a lookup ObjectDef with createOne set gets a two-image icon; with
     * no flags set, the title icon is removed.
     */
    public void updateTitleIcons() {
        boolean bLookup = objectDef.getLookup() || objectDef.getPreSelect();
        boolean bNonDb = !objectDef.getUseDataSource();
        boolean bLinkObject = ObjectDefDelegate.isLinkObject(objectDef);
        boolean bCreateOne = objectDef.getCreateOne();
        
        // x first sizes the array exactly, then is reset and reused as the fill index.
        int x = (bLookup?1:0) + (bNonDb?1:0) + (bLinkObject?1:0);
        if (bCreateOne) x++;
        if (x > 0) {
            Image[] imgs = new Image[x];
            x = 0;
            if (bLookup) imgs[x++] = AppRenderer.iconLookup.getImage();
            if (bNonDb) imgs[x++] = AppRenderer.iconNonDb.getImage();
            if (bLinkObject) imgs[x++] = AppRenderer.iconLinkObject.getImage();
            if (bCreateOne) imgs[x++] = AppRenderer.iconCreateOne.getImage();
            MultiImageIcon oii = new MultiImageIcon(imgs, 0);
            lblTitle.setIcon(oii);
        }
        else  {
            lblTitle.setIcon(null);
        }
    }
    
    
    /**
     * Placing the box into a diagram pane refreshes the title icons, since link-object status can
     * depend on the rest of the model.
     */
    @Override
    protected void setLayeredPane(DiagramLayeredPane lp) {
        super.setLayeredPane(lp);
        updateTitleIcons();
    }
    
    @Override
    public void paint(Graphics g) {
        // When bFlag is set, the ObjectDef's own color is used, with colorFlag as the fallback if
        // it has none; otherwise colorTitle is used.
        Color c = colorTitle;
        if (bFlag) {
            c = objectDef.getColor();
            if (c == null) c = colorFlag;
        }
        // Background changes only when the chosen color differs, so repeated paints leave
        // compTitle untouched.
        if (!compTitle.getBackground().equals(c) ) {
            compTitle.setBackground(c);
        }
        super.paint(g);
    }

    public void setSizeType(int type) {
        if (sizeType == type) return;
        sizeType = type;
        refreshSize();
    }

    /**
     * Applies sizeType: 2 uses getMinimumSize, 1 uses getPreferredSize. bPending records whether
     * an earlier suppressed resize is still waiting for its event.
     */
    public void refreshSize() {
        Dimension dOld = getSize();
        boolean bPending = bIgnoreNextUndo;
        bIgnoreNextUndo = true;
        if (sizeType == 2) setSize(getMinimumSize());
        else if (sizeType == 1) setSize(getPreferredSize());
        invalidate();
        repaint();
        // the resize event is queued and comes after this returns; processComponentEvent clears the flag then
        if (!bPending && dOld.equals(getSize())) bIgnoreNextUndo = false;
    }

    /**
     * Moves and resizes become an undoable "Bounds" change on the ObjectDef, named like "Customer
     * moved". Events already matching the stored bounds are ignored.
     */
    @Override
    protected void processComponentEvent(ComponentEvent e) {
        super.processComponentEvent(e);
        if (bProcessComponentEvent) return;
        // Whichever component event arrives first consumes the flag, but the bounds are written
        // only when that event is a resize.
        if (bIgnoreNextUndo) {
            bIgnoreNextUndo = false;
            // the new size still reaches the ObjectDef, only without an undo entry
            Rectangle r = getBounds();
            if (e.getID() == ComponentEvent.COMPONENT_RESIZED && !r.equals(objectDef.getBounds())) objectDef.setBounds(r);
            return;
        }
        String s = "";
        switch (e.getID()) {
        case ComponentEvent.COMPONENT_MOVED:
            s = " moved";
            break;
        case ComponentEvent.COMPONENT_RESIZED:
            s = " resized";
            break;
        // Shown and hidden events carry no geometry change and are ignored.
        default:
            return;
        }
        s = objectDef.getName() + s;

        Rectangle r1 = objectDef.getBounds();
        Rectangle r2 = getBounds();
        if (r2 == null) return;
        if (r1 != null && r1.equals(r2)) return;
        // With no stored bounds, the old value is taken as the new one, so the edit records no
        // difference.
        if (r1 == null) r1 = r2;


        bProcessComponentEvent = true;

        // Read before setBounds so the edit holds the ObjectDef's changed state from before this
        // change.
        boolean wasChanged = objectDef.getChanged();
        OAUndoableEdit ue = OAUndoableEdit.createUndoablePropertyChange(null, objectDef, "Bounds", r1, r2, wasChanged);

        ue.setName(s);

        // b is true only when the kind of change matches the event (a size change on a resize, or
        // a pure position change on a move) and the previous handled event had the same ID.
        boolean b = false;
        if (r1.width != r2.width || r1.height != r2.height) {
            if (e.getID() == ComponentEvent.COMPONENT_RESIZED) b = true;
        }
        else {
            if (e.getID() == ComponentEvent.COMPONENT_MOVED) b = true;
        }
        if (b) b = ((lastComponentEvent != null) && (lastComponentEvent.getID() == e.getID()));

        ue.setAllowRedo(true);
        
        // If a compound undoable is already open, this change joins it. Otherwise a new one is
        // started and closed through invokeLater, so it stays open until events already queued
        // have run.
        boolean bx = OAThreadLocalDelegate.isCreatingCompoundUndoable();
        if (!bx) {
            OAThreadLocalDelegate.startCompoundUndoable(ue.getPresentationName());
        }
        
        objectDef.setBounds(r2);

        if (!bx) {
            // Only moves are added to the undo manager here. r1 is the same object as r2 only when
            // the ObjectDef had no bounds, so that first placement adds no undo entry.
            if (e.getID() == ComponentEvent.COMPONENT_MOVED && r1 != r2) {
                OAUndoManager.add(ue);
            }
            SwingUtilities.invokeLater(() -> OAThreadLocalDelegate.endCompoundUndoable());
        }
        
        lastComponentEvent = e;
        bProcessComponentEvent = false;
    }

    /**
     * Clearing lastComponentEvent on release means the next drag starts with no previous event to
     * compare against.
     */
    @Override
    protected void processMouseEvent(MouseEvent e) {
        super.processMouseEvent(e);
        if (e.getID() == MouseEvent.MOUSE_RELEASED) {
            lastComponentEvent = null;
        }
    }

    
    @Override
    public Dimension getPreferredSize() {
        // Example: if the layout asks for 300 pixels but 20 characters measure 160, the width
        // becomes 160. The minimum clamp is applied last, so it wins if min exceeds max.
        Dimension d = super.getPreferredSize();
     
        Dimension d2 = getMinimumSize();
        if (d.width < d2.width) d.width = d2.width;
        if (d.height < d2.height) d.height = d2.height;
        d.width = Math.min(d.width, OAJfcUtil.getCharWidth(lblTitle, maxCharWidth));
        d.width = Math.max(d.width, OAJfcUtil.getCharWidth(lblTitle, minCharWidth));
        
        return d;
    }
    /**
     * Early return avoids a resize when nothing changes.
     */
    public void setMinMaxCharWidth(int min, int max) {
        if (minCharWidth == min && maxCharWidth == max) return;
        minCharWidth = min;
        maxCharWidth = max;
        refreshSize();
    }
    /**
     * The early return compares against the list's real visibility. The flag is set before
     * setVisible because the list's override reads it. The same pattern is used by setShowMethods
     * and setShowLinks.
     */
    public void setShowCalcs(boolean b) {
        if (lst2.isVisible() == b) return;
        bShowCalcs = b;
        lst2.setVisible(b);
        refreshSize();
    }
    public void setShowMethods(boolean b) {
        if (lst3.isVisible() == b) return;
        bShowMethods = b;
        lst3.setVisible(b);
        refreshSize();
    }
    public void setShowLinks(boolean b) {
        if (lst4.isVisible() == b) return;
        bShowLinks = b;
        lst4.setVisible(b);
        refreshSize();
    }
    /**
     * Title label's preferred size plus the box insets, at least 12 characters wide. The 15 by 14
     * fallback covers size requests made before setup has assigned lblTitle.
     */
    @Override
    public Dimension getMinimumSize() {
        Dimension d;
        if (lblTitle == null) {
            d = new Dimension(15, 14);  // defaults for label
        }
        else d = lblTitle.getPreferredSize();
        Insets ins = getInsets();
        d.height += (ins.top + ins.bottom);
        d.width += (ins.right + ins.left);
        d.width = Math.max(d.width, OAJfcUtil.getCharWidth(lblTitle, 12));
        return d;
    }

    /**
     * Returns the layout's unclamped preferred size, so it can be wider than getPreferredSize.
     */
    @Override
    public Dimension getMaximumSize() {
        return super.getPreferredSize();
    }

    
    
    /**
     * Display-only list. With its input events disabled and listener registration turned into
     * no-ops, its UI delegate cannot install mouse listeners, and AWT passes mouse events on to
     * the enclosing box so dragging works over the lists.
     */
    class VList extends JList {
        public VList(Hub hub) {
            disableEvents(AWTEvent.MOUSE_EVENT_MASK + AWTEvent.MOUSE_MOTION_EVENT_MASK + AWTEvent.COMPONENT_EVENT_MASK + AWTEvent.KEY_EVENT_MASK + AWTEvent.MOUSE_WHEEL_EVENT_MASK);

            enableInputMethods(false);
            setOpaque(false);

            // Shows each Hub object's "name". Structural changes resize the box; property changes
            // only schedule a repaint within 200 ms.
            hub.addHubListener(new ListController(hub, this, "name") {
                @Override
                public void afterInsert(HubEvent e) {
                    super.afterInsert(e);
                    ObjectDefVComponent.this.refreshSize();
                }
                @Override
                public void afterAdd(HubEvent e) {
                    super.afterAdd(e);
                    ObjectDefVComponent.this.refreshSize();
                }
                @Override
                public void afterRemove(HubEvent e) {
                    super.afterRemove(e);
                    ObjectDefVComponent.this.refreshSize();
                }
                @Override
                public void afterPropertyChange(HubEvent e) {
                    super.afterPropertyChange(e);
                    ObjectDefVComponent.this.repaint(200);
                }
            });
        }

        @Override
        public synchronized void addMouseListener(MouseListener l) {
        }

        @Override
        public synchronized void addMouseMotionListener(MouseMotionListener l) {
        }

        @Override
        public synchronized void addMouseWheelListener(MouseWheelListener l) {
        }
    }

    /**
     * Draws a one-pixel line along the top edge, in the given color, as a separator above each
     * list; the top inset reserves that pixel.
     */
    class ListBorder implements Border {
        Color color;
        Insets insets = new Insets(1, 0, 0, 0);
        public ListBorder(Color color) {
            this.color = color;
        }
        @Override
        public boolean isBorderOpaque() {
            return false;
        }
        @Override
        public Insets getBorderInsets(Component c) {
            return insets;
        }
        @Override
        public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
            g.setColor(color);
            g.drawLine(x, y, x + width, y);
        }
    }

    /**
     * Title bar goes NORTH. lst, lst2 and lst3 sit NORTH, CENTER and SOUTH of an inner panel, and
     * lst4 sits SOUTH of an outer panel that wraps it.
     */
    protected void setup() {

        setLayout(new BorderLayout());
        
        
        //  title panel used to paint an icon, along with gradient color fill on the title 

        compTitle = new JComponent() {
            @Override
            public void paintComponent(Graphics gr) {
                if (gr instanceof Graphics2D) {
                    Graphics2D g = (Graphics2D) gr;
                    Dimension d = getSize();
                    Paint p = g.getPaint();
                
                    Color c2 = getBackground().brighter().brighter();
    
                    GradientPaint gp = new GradientPaint(0F, -(int) (d.height * 0.85), c2,
                            0F, d.height, getBackground(), true);
    
                    g.setPaint(gp);
                    g.fill(new Rectangle(d));
                    g.setPaint(p);
                }    
                
                super.paintComponent(gr);
            }
        };
        
        JLabel lbl1 = new JLabel();

        lbl1.setOpaque(false);
        
        compTitle.setLayout(new BorderLayout(1,0));
        compTitle.add(lbl1, BorderLayout.WEST);
        lbl1.setIcon(Resource.getJarIcon("objectIcon.gif"));
        lbl1.setBorder(null);
        // Label bound to the ObjectDef's "name".
        lblTitle = new OALabel(objectDef, "name") {
            @Override
            public void setOpaque(boolean isOpaque) {
                super.setOpaque(isOpaque);
            }

            @Override
            public void setText(String s) {
                // A null name is treated as empty. Names shorter than 10 characters are padded by
                // 10 minus their length, and every text change resizes the box.
                if (s == null) s = "";
                int x = s.length();
                if (x < 10) s = OAString.pad(s, 10-x, true, ' ');
                super.setText(s);
                if (ObjectDefVComponent.this != null) ObjectDefVComponent.this.refreshSize();
            }
            
            public void WAS_paintComponent(Graphics gr) {
                if (gr instanceof Graphics2D) {
                    Graphics2D g = (Graphics2D) gr;
                    Dimension d = getSize();
                    Paint p = g.getPaint();
                    Color c2 = getBackground().brighter().brighter();
                    GradientPaint gp = new GradientPaint(0F, -(int) (d.height * 0.85), c2,
                            0F, d.height, getBackground(), true);
                    g.setPaint(gp);
                    g.fill(new Rectangle(d));
                    g.setPaint(p);
                }    
                
                super.paintComponent(gr);
            }
        };
        // Text is placed left of its icon, so the icons from updateTitleIcons appear after the
        // name.
        lblTitle.setHorizontalTextPosition(JLabel.LEFT);
        lblTitle.setOpaque(false);
        lblTitle.setBorder(null);
        lblTitle.setAllowSetTextBlink(false);
        compTitle.add(lblTitle, BorderLayout.CENTER);
        colorTitle = Color.lightGray;
        compTitle.setBackground(colorTitle);

        // The label's starting font is the base for the bold title.
        defaultFont = lblTitle.getFont();
        lblTitle.setFont(new Font(defaultFont.getName(), Font.BOLD, defaultFont.getSize()));
        add(compTitle, BorderLayout.NORTH);

        lst = new VList(objectDef.getProperties()) {
        };
        lst.setBorder(new ListBorder(Color.black));

        lst.setCellRenderer(new MyPropListCellRenderer(lst, lst.getCellRenderer(), Resource.getJarIcon("propertyIcon.gif")));
        // Initial flag state comes from the model; paint reads it to choose the title color.
        setFlag(objectDef.getFlag());

        JPanel pan = new JPanel(new BorderLayout());
        pan.setBorder(new EmptyBorder(0, 1, 0, 1));
        pan.setOpaque(false);
        pan.add(lst, BorderLayout.NORTH);

        lst2 = new VList(objectDef.getCalcProperties()) {
            @Override
            public void setVisible(boolean aFlag) {
                aFlag = bShowCalcs;
                super.setVisible(aFlag);
            }
        };
        Font fontItalic = new Font(defaultFont.getName(), Font.ITALIC, defaultFont.getSize());

        lst2.setBorder(new ListBorder(Color.lightGray));
        // Icons are loaded on the first CalcProperty row. Hub-level calculations get calcHubIcon
        // and others get calcPropertyIcon.
        lst2.setCellRenderer(new MyListCellRenderer(lst2, lst2.getCellRenderer(), true, null) {
            Icon icon1, icon2;
            
            @Override
            public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus)
            {

                Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                JLabel lbl = (JLabel) comp;

                if (value instanceof CalcProperty) {
                    if (icon1 == null) {
                        icon1 = Resource.getJarIcon("calcPropertyIcon.gif");
                        icon2 = Resource.getJarIcon("calcHubIcon.gif");
                    }
                    
                    if (((CalcProperty) value).getIsForHub()) {
                        lbl.setIcon(icon2);
                    }
                    else lbl.setIcon(icon1);
                }
                return comp;
            }
        });
        pan.add(lst2, BorderLayout.CENTER);

        lst3 = new VList(objectDef.getMethods()) {
            @Override
            public void setVisible(boolean aFlag) {
                aFlag = bShowMethods;
                super.setVisible(aFlag);
            }
        };
        lst3.setBorder(new ListBorder(Color.lightGray));

        lst3.setCellRenderer(new MyListCellRenderer(lst3, lst3.getCellRenderer(), true, Resource.getJarIcon("methodIcon.gif")) {
        });
        pan.add(lst3, BorderLayout.SOUTH);

        // Outer wrapper panel so lst4 can sit below the three inner lists.
        JPanel panx = new JPanel(new BorderLayout());
        panx.setBorder(new EmptyBorder(0, 1, 0, 1));
        panx.setOpaque(false);
        panx.add(pan, BorderLayout.CENTER);
        pan = panx;
        
        lst4 = new VList(objectDef.getLinkProperties()) {
            @Override
            public void setVisible(boolean aFlag) {
                aFlag = bShowLinks;
                super.setVisible(aFlag);
            }
        };
        lst4.setBorder(new ListBorder(Color.lightGray));

        lst4.setCellRenderer(new MyListCellRenderer(lst4, lst4.getCellRenderer(), true, Resource.getJarIcon("linkIcon.gif")) {
            @Override
            public Icon getIcon(int index) {
                LinkProperty lp = (LinkProperty) objectDef.getLinkProperties().getAt(index);

                Icon icon = super.getIcon(index);
                if (lp != null) {
                    Link link = lp.getLink();
                    if (link != null) {
                        if (link != null && link.getType() == 2) {
                            icon = AppRenderer.iconCalcLink;
                        }
                        else if (link != null && link.getType() == 1) {
                            icon = AppRenderer.iconCalcLink;
                        }
                        else if (link != null && link.getType() == 3) {
                            icon = AppRenderer.iconCalcLink;
                        }
                        else if (link != null && link.getType() == 4) {
                            icon = AppRenderer.iconCalcLink;
                        }
                        else icon = AppRenderer.iconLink;
                    }
                }
                return icon;
            }
        });
        pan.add(lst4, BorderLayout.SOUTH);
        
        add(pan, BorderLayout.CENTER);
    }

    public ObjectDef getObjectDef() {
        return objectDef;
    }

    @Override
    public void setSize(Dimension d) {
        super.setSize(d);
    }

    /**
     * Losing focus resizes the box, for example after a name edit.
     */
    @Override
    protected void processFocusEvent(FocusEvent e) {
        super.processFocusEvent(e);
        if (e.getID() == FocusEvent.FOCUS_LOST) {
            refreshSize();
        }
    }

    /**
     * Composite row: lbl1 holds the fixed property icon and lbl2 the text. The original renderer
     * supplies the text only, being called with selected and focused set to false. The real
     * selection state goes to AppRenderer.render instead.
     */
    class MyPropListCellRenderer implements ListCellRenderer {
        ListCellRenderer orig;
        JList lst;
        JLabel lbl1;
        JLabel lbl2;
        JComponent jcomp;

        public MyPropListCellRenderer(JList lst, ListCellRenderer orig, Icon icon) {
            jcomp = new JComponent() {
            };
            lbl1 = new JLabel();
            lbl2 = new JLabel();

            lbl2.setHorizontalTextPosition(JLabel.LEFT);
            jcomp.setLayout(new BorderLayout(1,0));
            jcomp.add(lbl1, BorderLayout.WEST);
            jcomp.add(lbl2, BorderLayout.CENTER);
            jcomp.setBorder(null);

            lbl1.setIcon(icon);
            this.lst = lst;
            this.orig = orig;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component comp = orig.getListCellRendererComponent(list, value, index, false, false);
            JLabel lbl = (JLabel) comp;
            lbl2.setText(lbl.getText());

            Property pd = null;
            if (value instanceof Property) {
                pd = (Property) value;
                ObjectDef od = pd.getObjectDef();
                // A property with no owner, or one no longer in its owner's property Hub, keeps
                // the text already copied but skips the flag, deprecation and AppRenderer styling.
                if (od == null || od.getProperties().getObject(pd) == null) {
                    pd = null; 
                }
            }
            if (pd == null) return jcomp;

            lbl2.setFont(lst.getFont());

            lbl2.setOpaque(false);
            // Flagged properties get an opaque bright yellow background on the text label.
            if (pd.getFlag()) {
                comp.setForeground(Color.green.darker());
                lbl2.setOpaque(true);
                lbl2.setBackground(Color.yellow.brighter());
            }
            else {
                comp.setForeground(Color.black);
                lbl2.setOpaque(false);
            }

            if (pd.getDeprecated()) {
                Font font = lst.getFont();
                // Strikethrough is added to a copy of the list font's attributes, so deprecated
                // rows keep the list's face and size.
                Map attributes = font.getAttributes();
                attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
                Font newFont = new Font(attributes);
                lbl2.setFont(newFont);
            }
            // A single space keeps empty rows at full text height.
            if (OAStr.isEmpty(lbl2.getText())) {
                lbl2.setText(" ");
            }
            AppRenderer.render(pd, list, lbl2, value, index, isSelected, cellHasFocus);
            return jcomp;
        }
    }

    /**
     * Reuses the original renderer's label. The first call records its font and an italic version.
     * The link list overrides getIcon to choose an icon per row.
     */
    class MyListCellRenderer implements ListCellRenderer {
        ListCellRenderer orig;
        boolean bInit, bItalics;
        JList lst;
        Icon icon;
        Font font, fontItalic;

        public MyListCellRenderer(JList lst, ListCellRenderer orig, boolean bItalics, Icon icon) {
            this.lst = lst;
            this.orig = orig;
            this.bItalics = bItalics;
            this.icon = icon;
        }

        public Icon getIcon(int index) {
            return icon;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            Component comp = orig.getListCellRendererComponent(list, value, index, false, false);
            JLabel lbl = (JLabel) comp;

            // bInit makes the font capture run once per renderer; later rows reuse those fonts.
            if (!bInit) {
                font = lbl.getFont();
                fontItalic = font.deriveFont(Font.ITALIC);
                if (icon != null) {
                    lbl.setIcon(icon);
                }
                bInit = true;
            }

            lbl.setFont(lst.getFont());
            lbl.setOpaque(false);
            if (lbl.getText().length() == 0) {
                lbl.setText(" ");
            }

            lbl.setHorizontalTextPosition(JLabel.RIGHT);

            // The icon is set on every row, overriding the one set on the first call, because the
            // reused label keeps state between rows.
            lbl.setIcon(getIcon(index));

            // This local is the list font just applied, not the field. Without italics the row
            // keeps the list font; with italics it uses fontItalic, derived from the label's font
            // on the first call.
            Font font = comp.getFont();
            comp.setForeground(Color.black);

            if (bItalics) {
                comp.setFont(fontItalic);
            }
            else {
                comp.setFont(font);
            }
            return comp;
        }

    }

}
