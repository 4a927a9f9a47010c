/*
 * Draws a diagram line between two ObjectDefVComponent rectangles for one model Link and composes
 * a strip of small icons at each end that summarizes the LinkProperty on that side. The
 * constructor loads the shared static icons once, then picks a dashed, dotted or null stroke and
 * the inactive color from the link type. updateIcons calls getIcons four times (from and to
 * property, left and right variant) and passes the merged images to the VLink icon setters.
 * Resizes and center moves are written back into the Link and its two LinkProperty y positions,
 * with resize edits grouped into one compound undoable.
 */
package com.cyvavan.builder.view;

import com.cyvavan.builder.diagram.VComponent;
import com.cyvavan.builder.diagram.VLink;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.image.MultiImageIcon;
import com.cyvavan.object.OAThreadLocalDelegate;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.event.ComponentEvent;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

import javax.swing.ImageIcon;

/**
 * links 2 ObjectDefVComponent's and shows the cardinality and recursive flags, with correct direction icons
 */
public class ObjectDefVLink extends VLink {
    /**
     * Model link that supplies the flag, type and both LinkProperties, and that receives width and
     * center changes; the overrides below check it for null before use.
     */
    private Link link;
    /**
     * Stroke reported by getLineStroke; it stays null for link types other than 1 to 5.
     */
    private Stroke stroke;
    /**
     * Icons shared by every instance and loaded together by the first constructor call; getIcons
     * uses the Black and Gray variants when inactive and the Red and Pink variants when active.
     */
    static ImageIcon icon01Black;
    static ImageIcon icon01Red;
    static ImageIcon icon01Gray;
    static ImageIcon icon01Pink;

    static ImageIcon icon1Black;
    static ImageIcon icon1Red;
    static ImageIcon icon1Gray;
    static ImageIcon icon1Pink;

    static ImageIcon icon0MBlack;
    static ImageIcon icon0MRed;
    static ImageIcon icon0MGray;
    static ImageIcon icon0MPink;

    static ImageIcon icon1MBlack;
    static ImageIcon icon1MRed;
    static ImageIcon icon1MGray;
    static ImageIcon icon1MPink;

    static ImageIcon iconSuperRightBlack;
    static ImageIcon iconSuperLeftBlack;
    static ImageIcon iconSuperRightRed;
    static ImageIcon iconSuperLeftRed;
    
    static ImageIcon iconRecursiveBlack;
    static ImageIcon iconRecursiveRed;
    static ImageIcon iconOwnerBlack;
    static ImageIcon iconOwnerRed;
    static ImageIcon iconCascadeRightBlack;
    static ImageIcon iconCascadeRightRed;
    static ImageIcon iconCascadeLeftBlack;
    static ImageIcon iconCascadeLeftRed;
    
    /**
     * Single-color icons, added by getIcons whether or not the link is active.
     */
    static ImageIcon iconAutoSeq;
    static ImageIcon iconMatch;
    
    /**
     * 
     * @param link
     * @param compFrom left ObjectDefVComponent
     * @param compFromY y pos for link to start on left side
     * @param compTo right ObjectDefVComponent
     * @param compToY y pos for link to start on right side
     */
    public ObjectDefVLink(Link link, ObjectDefVComponent compFrom, int compFromY, ObjectDefVComponent compTo, int compToY) {
        super(compFrom, compFromY, compTo, compToY);
        this.link = link;
        enableEvents(ComponentEvent.COMPONENT_EVENT_MASK);
        // Copies the model link's flag onto the diagram line.
        setFlag(link.getFlag());

        // All icons are assigned in this one block, so testing a single field for null tells
        // whether the whole set is loaded.
        if (icon0MBlack == null) {
            icon01Black = Resource.getJarIcon("Link01Black.gif");
            icon01Red = Resource.getJarIcon("Link01Red.gif");
            icon01Gray = Resource.getJarIcon("Link01Gray.gif");
            icon01Pink = Resource.getJarIcon("Link01Pink.gif");

            icon1Black = Resource.getJarIcon("Link1Black.gif");
            icon1Red = Resource.getJarIcon("Link1Red.gif");
            icon1Gray = Resource.getJarIcon("Link1Gray.gif");
            icon1Pink = Resource.getJarIcon("Link1Pink.gif");

            icon0MBlack = Resource.getJarIcon("Link0MBlack.gif");
            icon0MRed = Resource.getJarIcon("Link0MRed.gif");
            icon0MGray = Resource.getJarIcon("Link0MGray.gif");
            icon0MPink = Resource.getJarIcon("Link0MPink.gif");

            icon1MBlack = Resource.getJarIcon("Link1MBlack.gif");
            icon1MRed = Resource.getJarIcon("Link1MRed.gif");
            icon1MGray = Resource.getJarIcon("Link1MGray.gif");
            icon1MPink = Resource.getJarIcon("Link1MPink.gif");

            iconOwnerBlack = Resource.getJarIcon("LinkOwnerBlack.gif");
            iconOwnerRed = Resource.getJarIcon("LinkOwnerRed.gif");

            iconSuperLeftBlack = Resource.getJarIcon("LinkSuperLeftBlack.gif");
            iconSuperLeftRed = Resource.getJarIcon("LinkSuperLeftRed.gif");
            
            iconSuperRightBlack = Resource.getJarIcon("LinkSuperRightBlack.gif");
            iconSuperRightRed = Resource.getJarIcon("LinkSuperRightRed.gif");
            
            iconCascadeLeftBlack = Resource.getJarIcon("LinkCascadeLeftBlack.gif");
            iconCascadeLeftRed = Resource.getJarIcon("LinkCascadeLeftRed.gif");
            
            iconCascadeRightBlack = Resource.getJarIcon("LinkCascadeRightBlack.gif");
            iconCascadeRightRed = Resource.getJarIcon("LinkCascadeRightRed.gif");
            
            iconRecursiveBlack = Resource.getJarIcon("LinkRecursiveBlack.gif");
            iconRecursiveRed = Resource.getJarIcon("LinkRecursiveRed.gif");
            
            iconAutoSeq = Resource.getJarIcon("AutoSeq.gif");
            iconMatch = Resource.getJarIcon("match.gif");
        }

        // Types 1, 2, 3 and 5 get a dashed line (4 on, 2 off) and type 4 a dotted one (1 on, 4
        // off); any other type leaves the stroke null.
        boolean bType = link.getType() == 2 || link.getType() == 3 || link.getType() == 1
                || link.getType() == 5;
        Stroke stroke;
        if (bType) {
            stroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, new float[] { 4, 2 }, 0f);
        } else {
            bType = (link.getType() == 4);
            if (bType) {
                stroke = new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10f, new float[] { 1, 4 }, 0f);
            } else {
                stroke = null;
            }
        }
        // bType is reused, so it ends up true for types 1 to 5 and false otherwise; for example
        // type 0 gets a null stroke and a gray inactive color, while type 4 gets the dotted stroke
        // and black.
        setLineStroke(stroke);
        setInactiveColor(bType ? Color.black : Color.gray);
    }

    /**
     * when rectangle components resize, this is used to adjust the link properties' yPos and the link width.
     */
    @Override
    public void componentResized(int yFrom, int yTo, int center, int width) {
        // Calls with a width of zero or less update only the base class and leave the model
        // untouched.
        super.componentResized(yFrom, yTo, center, width);
        if (link != null) {
            if (width > 0) {
                // If a compound undoable is already open, these edits join it; otherwise one is
                // opened here and closed in the finally block, so an exception still ends it.
                boolean b = OAThreadLocalDelegate.isCreatingCompoundUndoable();
                if (!b) {
                    OAThreadLocalDelegate.startCompoundUndoable("link adjustment");
                }
                try {
                    LinkProperty lp = link.getFromLinkProperty();
                    // A y position is written only when it differs, so unchanged properties
                    // receive no setter call.
                    if (lp != null && yFrom != lp.getYPos()) {
                        lp.setYPos(yFrom);
                    }
                    lp = link.getToLinkProperty();
                    if (lp != null && yTo != lp.getYPos()) {
                        lp.setYPos(yTo);
                    }
                    // The model width comes from this component's current bounds, not from the
                    // width argument.
                    link.setWidth(getBounds().width);
                }
                finally {
                    if (!b) {
                        OAThreadLocalDelegate.endCompoundUndoable();
                    }
                }
            }
        }
    }

    @Override
    protected void setCenterInternal(int x) {
        super.setCenterInternal(x);
        if (link != null) {
            // Stores the new center in the model link so it is saved along with the link.
            link.setCenter(x);
        }
    }

    public Link getLink() {
        return link;
    }

    public void updateIcons(boolean bActive) {
        LinkProperty lp = link.getFromLinkProperty();
        Image img = getIcons(lp, bActive, true);
        // If the from side has no property or no reverse property, no end icon is changed at all.
        if (img == null) return;

        setIconFromLeft(new ImageIcon(img));
        img = getIcons(lp, bActive, false);
        setIconFromRight(new ImageIcon(img));

        lp = link.getToLinkProperty();
        img = getIcons(lp, bActive, true);
        setIconToLeft(new ImageIcon(img));
        img = getIcons(lp, bActive, false);
        setIconToRight(new ImageIcon(img));
    }

    /**
     * Returns null when lp or its reverse property is missing; otherwise builds an ordered list
     * with one cardinality or ownership icon followed by optional flag icons, and merges it into a
     * single image.
     */
    public Image getIcons(LinkProperty lp, boolean bActive, boolean bLeftSide) {
        if (lp == null) return null;
        if (lp.getReverseLinkProperty() == null) return null;

        ArrayList<ImageIcon> alIcon = new ArrayList<ImageIcon>();

        int type = lp.getType();
        boolean bRequired = lp.getRequired();

        // An owned reverse property shows the owner icon in place of any cardinality icon.
        if (lp.getReverseLinkProperty().getOwned()) {
            alIcon.add(bActive ? iconOwnerRed : iconOwnerBlack);
        }
        else if (lp.getCreateMethod()) {
            if (!bActive) {
                if (type == 1) {
                    alIcon.add(bRequired ? icon1MBlack : icon0MBlack);
                }
                else {
                    alIcon.add(bRequired ? icon1Black : icon01Black);
                }
            }
            else {
                if (type == 1) {
                    alIcon.add(bRequired ? icon1MRed : icon0MRed);
                }
                else {
                    alIcon.add(bRequired ? icon1Red : icon01Red);
                }
            }
        }
        else {
            // Without a create method the icons are gray or pink, and type 1 always uses the
            // zero-to-many icon whatever the required flag is.
            if (!bActive) {
                if (type == 1) {
                    alIcon.add(icon0MGray);
                }
                else {
                    alIcon.add(bRequired ? icon1Gray : icon01Gray);
                }
            }
            else {
                if (type == 1) {
                    alIcon.add(icon0MPink);
                }
                else {
                    alIcon.add(bRequired ? icon1Pink : icon01Pink);
                }
            }
        }

        if (lp.getRecursive()) {
            alIcon.add(bActive ? iconRecursiveRed : iconRecursiveBlack);
        }

        if (lp.getCustomCode()) {
            alIcon.add(AppRenderer.iconCode);
        }
        if (lp.getError()) {
            alIcon.add(AppRenderer.iconError);
        }        
        if (lp.getMatchPropertyPath() != null) {
            alIcon.add(iconMatch);
        }
        if (lp.getCascadeSave()) {
            // The cascade arrow direction depends on which end of the line the strip is for.
            if (bLeftSide) alIcon.add(bActive ? iconCascadeLeftRed : iconCascadeLeftBlack);
            else alIcon.add(bActive ? iconCascadeRightRed : iconCascadeRightBlack);
        }
        
        if (lp.getSeqProperty() != null) {
            alIcon.add(iconAutoSeq);
        }
        
        // Letter badges are drawn with the parent's graphics font; if that graphics object is not
        // a Graphics2D, null included, the badge is left out.
        if (lp.getLink().getProcessed() && lp.getCreateMethod()) {
            Graphics g = getParent().getGraphics();
            if (g instanceof Graphics2D) {
                alIcon.add(new ImageIcon(getStringImage((Graphics2D) g, bActive ? Color.red:Color.gray, g.getFont(), "P")));
            }
        }
        if (lp.getCreateMethod() && lp.getImportMatch()) {
            Graphics g = getParent().getGraphics();
            if (g instanceof Graphics2D) {
                alIcon.add(new ImageIcon(getStringImage((Graphics2D) g, bActive ? Color.red:Color.gray, g.getFont(), "m")));
            }
        }
        
        // right side icons are in reverse order
        Image[] imgs = new Image[alIcon.size()];
        int i = 0;
        // The left side keeps list order and the right side fills from the end; for icons A, B, C
        // the right array becomes C, B, A, mirroring the left strip.
        for (ImageIcon ii : alIcon) {
            if (bLeftSide) imgs[i++] = ii.getImage();
            else imgs[imgs.length - ++i] = ii.getImage();
        }

        MultiImageIcon mii = new MultiImageIcon(imgs, 0);
        return mii.getImage();
    }

    @Override
    protected Stroke getLineStroke() {
        return stroke;
    }

    public void setLineStroke(Stroke stroke) {
        this.stroke = stroke;
    }

    /**
     * shows the name of the LinkProperty that belongs to the ObjectDef that the mouse is on.
     */
    @Override
    public void updateToolTip(VComponent vcomp, int coord) {
        // Only ObjectDefVComponent targets produce a tooltip.
        if (!(vcomp instanceof ObjectDefVComponent)) return;
        ObjectDefVComponent vc = (ObjectDefVComponent) vcomp;
        ObjectDef od = vc.getObjectDef();
        String s;

        LinkProperty lp1 = link.getFromLinkProperty();
        LinkProperty lp2 = link.getToLinkProperty();
        ObjectDef od1 = lp1.getOwnerObjectDef();
        ObjectDef od2 = lp2.getOwnerObjectDef();
        // For a link whose two properties belong to the same ObjectDef, coord picks the name by y
        // position; with lp1 at 40 and lp2 at 80, a coord of 2 or more shows lp1 and a lower coord
        // shows lp2.
        if (od1 == od2) {
            if (coord >= 2) {
                if (lp1.getYPos() < lp2.getYPos()) s = lp1.getName();
                else s = lp2.getName();
            }
            else {
                if (lp1.getYPos() < lp2.getYPos()) s = lp2.getName();
                else s = lp1.getName();
            }
        }
        else {
            // Otherwise the name shown is that of the property owned by the hovered ObjectDef.
            if (od == od1) {
                s = lp1.getName();
            }
            else {
                s = lp2.getName();
            }
        }
        showToolTip(s);
    }

    /**
     * Renders text as a small image: the font is derived at 8.5 points, measured with the caller's
     * render context, and the image size is the measured bounds cut down to whole pixels.
     */
    static Image getStringImage(Graphics2D g, Color col, Font font, String text) {
        font = font.deriveFont(8.5f);
        Rectangle2D rect = font.getStringBounds(text, g.getFontRenderContext());
        BufferedImage bi = new BufferedImage((int)rect.getWidth(), (int) rect.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        Graphics2D g2 = (Graphics2D)bi.getGraphics();
        g2.setFont(font);
        // TYPE_INT_RGB has no alpha, so the background is filled white before the text is drawn.
        g2.setColor(Color.white);
        
        g2.fillRect(0,0,(int)rect.getWidth(), (int) rect.getHeight());
        g2.setColor(col);
        LineMetrics lm = font.getLineMetrics(text, g2.getFontRenderContext());
        // The baseline sits at line height minus descent so descenders stay inside the image.
        g2.drawString(text, 0, lm.getHeight()-lm.getDescent());
        
        return bi;
    }
    
}
