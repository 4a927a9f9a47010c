/*
 * Connects the application model's hubs to the Swing diagram. For each Model it builds an internal
 * frame holding a DiagramLayeredPane, with one component per ObjectDef, one per Link and one per
 * parent relation, and keeps that diagram in step as objects are added, removed or edited. Merged
 * hubs collect the ObjectDefs, Links and LinkProperties of every model, so one listener sees each
 * change. Active-object listeners select, blink and scroll to the chosen item and open the
 * matching editor panel. Clicks on the diagram flow back into the hubs through onRequestActive,
 * and shared flags stop the resulting hub events from scrolling again or re-entering. Removals are
 * recorded as undoable, often compound, edits, while close, delete, selection and clipboard
 * actions are left to subclass hooks.
 */
package com.cyvavan.builder.control;

import com.cyvavan.builder.diagram.DiagramLayeredPane;
import com.cyvavan.builder.diagram.VComponent;
import com.cyvavan.builder.generator.SqlXUpdateGenerator;
import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Change;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.Index;
import com.cyvavan.builder.model.IndexProperty;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.MruInfo;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.OpenModel;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.Trigger;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.ModelInternalFrame;
import com.cyvavan.builder.view.OABuilderFrame;
import com.cyvavan.builder.view.ObjectDefVComponent;
import com.cyvavan.builder.view.ObjectDefVLink;
import com.cyvavan.builder.view.ParentVLink;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubAODelegate;
import com.cyvavan.hub.HubEvent;
import com.cyvavan.hub.HubListener;
import com.cyvavan.hub.HubListenerAdapter;
import com.cyvavan.hub.HubMerger;
import com.cyvavan.jfc.dnd.OATransferable;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectReflectDelegate;
import com.cyvavan.object.OAThreadLocalDelegate;
import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.undo.OAUndoableEdit;
import com.cyvavan.util.OAString;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.Toolkit;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

public abstract class ModelUIController {

    /**
     * Main builder frame, used for the status label, popup menus, editor panels, link-mode button
     * and the desktop that holds each model frame.
     */
    OABuilderFrame frm;
    /**
     * Custom cursor shown while the diagram is in link mode; it stays null if the image or cursor
     * could not be created in the constructor.
     */
    protected Cursor cursorLinkMode;
    /**
     * Holds the hubs and open-model registry that every listener in this class reads and writes.
     */
    protected AppModel modelApp;

    /**
     * Receives the ObjectDefs of every model through hmObjectDef, so one property listener covers
     * all diagrams.
     */
    private Hub hubObjectDef;
    /**
     * Keeps hubObjectDef filled from the "objectDefs" of each Model in the model hub, and also
     * reports adds and removes in the real hubs.
     */
    private HubMerger hmObjectDef;

    /**
     * Receives the Links of every model through hmLink.
     */
    private Hub hubLink;
    /**
     * Keeps hubLink filled from the "links" of each Model, and its overrides create and remove
     * link components and record undo edits.
     */
    private HubMerger hmLink;

    /**
     * Receives the LinkProperties of the links in the application link hub, so icon-related
     * property changes can be tracked.
     */
    private Hub hubLinkProperty;
    /**
     * Keeps hubLinkProperty filled from the "LinkProperties" of the links in the application link
     * hub.
     */
    private HubMerger hmLinkProperty;

    /**
     * the max times to blink on and off
     */
    private final static int maxBlink = 17;
    
    /**
     * True only while the link hub's active-object listener runs; onRequestActive reads it to skip
     * the "push through" step during that time.
     */
    private volatile boolean bChangingActiveLink;

    /**
     * True while a diagram click is being turned into hub changes; the active-object listeners
     * then skip their own setActive and scrolling, and nested requests return at once.
     */
    private volatile boolean bProcessingRequestActive;

    // first 3 chars of the LinkProperty property names that affect the link icons
    private static final String lpSearch = "typ.req.cre.own.cas.cus.seq.err.imp.rec.pic.mat";

    /**
     * The order matters: the listeners are registered before any model frame exists, so frames and
     * components are created as models and objects arrive in the hubs.
     */
    public ModelUIController(OABuilderFrame frm, AppModel modelApp) {   
        this.frm = frm;
        this.modelApp = modelApp;

        // The hotspot (4, 23) marks the cursor's active pixel inside the image. Any failure here
        // is only printed, so the controller is still built and link mode falls back to a null
        // cursor.
        try {
            Image img = Resource.getJarIcon("LinkModeCursor.gif").getImage();
            cursorLinkMode = Toolkit.getDefaultToolkit().createCustomCursor(img, new Point(4, 23), "LINKMODE");
        } catch (Exception e) {
            System.out.println("Create cursor error ====> " + e);
        }

        // Registers the Model listener first, so later model additions open a frame before the
        // object and link listeners look one up.
        setupModelListener();
        setupObjectDefListener();
        setupLinkListener();
        setupLinkPropertyListener();

        setupScaleListener();
        
        setupOtherHubListeners();
        
        setupChangeListener();
    }
    
    /**
     * Pushes each new active scale into the active Model and into that model's open frame, so the
     * stored scale and the drawn scale stay equal.
     */
    private void setupScaleListener() {
        modelApp.getScaleHub().addHubListener(new HubListenerAdapter() {
            @Override
            public void afterChangeActiveObject(HubEvent evt) {
                double d = modelApp.getActiveScale();
                // A scale of 0 is ignored and leaves both the model and the frame unchanged.
                if (d != 0) {
                    Model md = (Model) modelApp.getModelHub().getAO();
                    if (md != null) {
                        md.setScale(d);
                        
                        // The frame is found through the model's OpenModel entry; a model without
                        // an open frame only has its stored scale updated.
                        OpenModel om = modelApp.getOpenModel((Model)modelApp.getModelHub().getAO());
                        if (om != null) {
                            om.getIFrame().setScale(d);
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Blinks the active ObjectDef in bOnlyAO mode, so the blink stops early if the user selects
     * something else.
     */
    public void blinkActiveObjectDef() {
        ObjectDef od = (ObjectDef) modelApp.getObjectDefHub().getAO();
        blink(od, true);
    }
    public void blink(ObjectDef od) {
        blink(od, false);
    }
    /**
     * Flashes an ObjectDef's component on a Swing timer. It returns without blinking if there is
     * no active model frame or if the object has no component in it.
     */
    public void blink(ObjectDef od, final boolean bOnlyAO) {
        if (od == null || modelApp == null) return;

        OpenModel om = modelApp.getOpenModel((Model)modelApp.getModelHub().getAO());
        if (om == null) return;
        
        ObjectDefVComponent vcomp = om.getIFrame().getObjectDefVComponent(od);
        if (vcomp == null) return;

        
        // Ticks every 65 ms. The counter runs through 0..17, so a full blink takes 18 ticks, about
        // 1.17 seconds, before the timer stops itself.
        Timer timer = new Timer(65, new ActionListener() {
            int cnt;
            @Override
            public void actionPerformed(ActionEvent e) {
                Color c;
                // Even ticks paint white and mark the component active. Odd ticks paint yellow
                // with a blue part of 14*cnt, for example (255,255,14) on tick 1 and (255,255,238)
                // on tick 17, which stays within the 0..255 limit.
                if (cnt%2 == 0) {
                    c = Color.white;
                }
                else {  
                    c = new Color(255, 255, 14*cnt);
                }

                vcomp.setActive(cnt%2 == 0);
                vcomp.setBackground(c);
                // In bOnlyAO mode the blink continues only while this object is still the active
                // ObjectDef. Otherwise b is always true and the blink runs its full length.
                boolean b = !bOnlyAO || (vcomp.getObjectDef() == modelApp.getObjectDefHub().getAO());
                // Stops either when the object is no longer active or when the incremented count
                // passes maxBlink.
                if (!b || ++cnt > maxBlink) {
                    vcomp.setBackground(Color.white);
                    // Leaves the component marked active only when blinking the active object and
                    // it is still active; a plain blink always ends inactive.
                    b = bOnlyAO && (vcomp.getObjectDef() == modelApp.getObjectDefHub().getAO());
                    vcomp.setActive(b);
                    ((Timer) e.getSource()).stop();
                    vcomp.repaint();
                    om.getIFrame().getDiagramLayeredPane().repaint();
                }
            }
        });
        timer.start();
    }

    
    /**
     * Blinks the component of the application's active Link.
     */
    public void blinkActiveLink() {
        Link link = (Link) modelApp.getLinkHub().getAO();
        blink(link);
    }
    /**
     * Flashes a link's line on a timer like the ObjectDef blink. It always stops as soon as the
     * link is no longer the active Link.
     */
    public void blink(Link link) {
        if (link == null) return;

        Model model = (Model) modelApp.getModelHub().getAO();
        if (model == null) return;
        
        final OpenModel om = modelApp.getOpenModel(model);
        final ObjectDefVLink vlink = om.getIFrame().getObjectDefVLink(link);
        if (vlink == null) return;
        
        // The link is made opaque so its blink background is painted; it is set back to
        // transparent when the timer ends.
        vlink.setOpaque(true);
        
        Timer timer = new Timer(65, new ActionListener() {
            int cnt;
            @Override
            public void actionPerformed(ActionEvent e) {
                Color c;
                if (cnt%2 == 0) {
                    c = Color.white;
                }
                else {  
                    // Uses the same yellow ramp as the ObjectDef blink but with alpha 100, so the
                    // objects behind the line stay visible.
                    c = new Color(255, 255, 14*cnt, 100);
                }

                vlink.setActive(cnt%2 == 0);
                vlink.setBackground(c);
                // The final active state of the link is whether it is still the active Link when
                // the blink ends.
                boolean b = (vlink.getLink() == modelApp.getLinkHub().getAO());
                if (!b || ++cnt > maxBlink) {
                    vlink.setOpaque(false);
                    vlink.setBackground(Color.white);
                    vlink.setActive(b);
                    ((Timer) e.getSource()).stop();
                    vlink.repaint();
                    om.getIFrame().getDiagramLayeredPane().repaint();
                }
            }
        });
        timer.start();
        
    }
    
    /**
     * Refreshes the title of the active model's frame. Nothing happens while that model is
     * loading, so the many property events fired during a load do not each update the title.
     */
    protected void updateModelTitle() {
        Model md = (Model) modelApp.getModelHub().getAO();
        if (md == null) return;
        if (md.isLoading()) return;
        OpenModel om = modelApp.getOpenModel(md);
        if (om != null) om.updateTitle();
    }
    

    /**
     * Attaches one shared listener to every editable hub. Adds, inserts and property changes
     * refresh the model title, and active-object changes choose which editor panel to show.
     */
    private void setupOtherHubListeners() {
        HubListener hl = new HubListenerAdapter() {
            public void afterAdd(HubEvent e) {
                updateModelTitle();
            }

            public void afterInsert(HubEvent e) {
                updateModelTitle();
            }

            public void afterPropertyChange(HubEvent e) {
                updateModelTitle();
            }

            @Override
            public void afterChangeActiveObject(HubEvent evt) {
                Object obj = evt.getObject();
                // A null active object only matters when it comes from the ObjectDef, Link or
                // LinkProperty hub; clearing any other hub leaves the editor as it is.
                if (obj == null) {
                    Hub h = (Hub) evt.getSource();
                    Class clazz = h.getObjectClass();
                    if (!clazz.equals(ObjectDef.class) && !clazz.equals(Link.class) && !clazz.equals(LinkProperty.class)) {
                        return;
                    }
                } else obj.getClass();

                OABuilderFrame.MyDockingPanel dp = null;
                int editor = -1;

                if (obj == null) {

                    // After a clear, the model editor (index 0) is shown only if neither an
                    // ObjectDef nor a Link is still active.
                    if (modelApp.getObjectDefHub().getAO() == null && modelApp.getLinkHub().getAO() == null) {
                        dp = frm.dockModelEditor;
                        editor = 0;
                    }

                } else if (obj instanceof Model) {
                    dp = frm.dockModelEditor;
                    editor = 0;
                } else if (obj instanceof ObjectDef) {
                    dp = frm.dockModelObject;
                    editor = 1;
                } else if (obj instanceof Property) {
                    dp = frm.dockModelProperty;
                    editor = 2;
                } else if (obj instanceof CalcProperty) {
                    dp = frm.dockModelCalcProperty;
                    editor = 3;
                } else if (obj instanceof Link) {
                    // Editor indices: 0 model, 1 object (also used for Trigger and Filter), 2
                    // property, 3 calc property, 4 method, 5 index (also used for IndexProperty),
                    // 6 link (for Link or LinkProperty).
                    dp = frm.dockModelLinkProperty;
                    editor = 6;
                } else if (obj instanceof LinkProperty) {
                    dp = frm.dockModelLinkProperty;
                    editor = 6;
                } else if (obj instanceof Method) {
                    dp = frm.dockModelMethod;
                    editor = 4;
                } else if (obj instanceof Index) {
                    dp = frm.dockModelIndex;
                    editor = 5;
                } else if (obj instanceof IndexProperty) {
                    dp = frm.dockModelIndex;
                    editor = 5;
                } else if (obj instanceof Trigger) {
                    dp = frm.dockModelObject;
                    editor = 1;
                } else if (obj instanceof Filter) {
                    dp = frm.dockModelObject;
                    editor = 1;
                }
                
                // Objects of any other class leave editor at -1, so no editor is shown, for
                // example for entries of the name-value hub.
                if (editor >= 0) {
                    frm.showEditor(editor);
                }
            }
        };
        // The same listener instance is added to each hub, so it tells the sources apart only by
        // the class of the event object or of the hub.
        modelApp.getModelHub().addHubListener(hl);
        modelApp.getObjectDefHub().addHubListener(hl);
        modelApp.getPropertyHub().addHubListener(hl);
        modelApp.getCalcPropertyHub().addHubListener(hl);
        modelApp.getNameValueHub().addHubListener(hl);
        modelApp.getIndexHub().addHubListener(hl);
        modelApp.getIndexPropertyHub().addHubListener(hl);
        modelApp.getIndexPropertyPropertyHub().addHubListener(hl);
        modelApp.getLinkPropertyHub().addHubListener(hl);
        modelApp.getLinkHub().addHubListener(hl);
        modelApp.getMethodHub().addHubListener(hl);
        modelApp.getFilterHub().addHubListener(hl);
        modelApp.getTriggerHub().addHubListener(hl);
    }
    
    /**
     * Ties each Model's diagram frame to the model hub: added or inserted models get a new frame,
     * removed models have their frame disposed, and display-option changes redraw the frame.
     */
    private void setupModelListener() {
        HubListener hl = new HubListenerAdapter() {
            public void afterAdd(HubEvent e) {
                createModelIFrame((Model) e.getObject());
            }
            public void afterInsert(HubEvent e) {
                afterAdd(e);        
            }
            // Disposes the removed model's frame only when an OpenModel entry exists for it.
            public void afterRemove(HubEvent e) {
                OpenModel om = modelApp.getOpenModel((Model) e.getObject());
                if (om != null) om.getIFrame().dispose();
            }
            public void afterPropertyChange(HubEvent e) {
                String prop = e.getPropertyName();
                if (prop == null) return;
                // Only changes on Model objects themselves are handled here; other event objects
                // return at once.
                if (e.getObject() == null || e.getObject().getClass() != Model.class) return;
                
                // These Model properties change what the diagram shows or how objects are sized,
                // so the whole active frame is redrawn with updateAll.
                if (    prop.equalsIgnoreCase("showLookups") || 
                        prop.equalsIgnoreCase("minimizeLookups") || 
                        prop.equalsIgnoreCase("sizetype") ||
                        prop.equalsIgnoreCase("ShowAllLinks") ||
                        prop.equalsIgnoreCase("ShowHiddenObjects") ||
                        prop.equalsIgnoreCase("ShowHiddenLinks") ||
                        prop.equalsIgnoreCase("ShowObjectCalcs") ||
                        prop.equalsIgnoreCase("ShowObjectMethods") ||
                        prop.equalsIgnoreCase("ShowObjectLinks") ||
                        prop.equalsIgnoreCase("minObjectCharWidth") ||
                        prop.equalsIgnoreCase("maxObjectCharWidth") ||
                        prop.equalsIgnoreCase("Hilite") ||
                        prop.equalsIgnoreCase("HilitePojo") 
                        ) {
                    // The frame that is redrawn belongs to the active model, and this is found
                    // again rather than taken from the event.
                    Model md = (Model) modelApp.getModelHub().getAO();
                    OpenModel om = modelApp.getOpenModel(md);
                    if (om != null) {
                        om.getIFrame().updateAll();
                    }
                }
            }
        };
        modelApp.getModelHub().addHubListener(hl);
        // afterChangeActiveObject is not overridden in this listener, so this call runs the
        // adapter's own handling with a null event.
        hl.afterChangeActiveObject(null);
    }
    
    /**
     * Frame creation must happen on the Swing event thread. It runs at once when already on that
     * thread, otherwise it is queued with invokeLater.
     */
    protected void createModelIFrame(final Model modelDef) {
        if (SwingUtilities.isEventDispatchThread()) {
            _createModelIFrame(modelDef);
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                _createModelIFrame(modelDef);
            }
        });
    }
    
    /**
     * Builds the diagram frame for one Model. It sets up a pane with mouse, popup, selection and
     * link handlers, wires the clipboard menu items, registers the frame with the app, sizes and
     * shows it, then creates object, parent-link and link components and installs a drop target
     * for ObjectDefs.
     */
    private void _createModelIFrame(final Model modelDef) {
        // This anonymous pane turns user actions on the diagram into hub changes and calls to the
        // abstract hooks.
        final DiagramLayeredPane dlp = new DiagramLayeredPane() {
            // While true, scrollRectToVisible does nothing, so changing the active objects from a
            // click does not move the view the user clicked in.
            private volatile boolean bIgnoreScrollRectToVisible;

            @Override
            public void onMouseEnter(Component comp) {
                if (comp instanceof ObjectDefVComponent) {
                    ObjectDef od = ((ObjectDefVComponent) comp).getObjectDef();
                    if (od != null) display(od.getName());
                }
                else if (comp instanceof ObjectDefVLink) {
                    Link ld = ((ObjectDefVLink) comp).getLink();
                    if (ld != null) display(ld.getDisplayName());
                }
                else {
                    display("");
                }
            }

            @Override
            public void onMouseExit(Component comp) {
                display("");
            }

            // Shows the text in the main frame's status label; an empty string clears it.
            void display(String s) {
                frm.getStatusLabel().setText(s);
            }

            @Override
            public void requestPopup(Component comp, Point point) {
                // Runs onMouseEnter first so the status label names the item the popup is for.
                onMouseEnter(comp);
                if (comp instanceof ObjectDefVComponent) {
                    ObjectDef od = ((ObjectDefVComponent) comp).getObjectDef();
                    frm.getVComponentPopupMenu().show(comp, point.x, point.y);
                }
                else if (comp instanceof ObjectDefVLink) {
                    Link ld = ((ObjectDefVLink) comp).getLink();
                    frm.getLinkPopupMenu().show(comp, point.x, point.y);
                }
                else {
                    OpenModel om = modelApp.getOpenModel((Model) modelApp.getModelHub().getAO());
                    om.getIFrame().getDiagramLayeredPane().getPopupMenu().show(comp, point.x, point.y);
                }
            }

            // Keeps the toolbar toggle, the pane's link mode and the cursor of the frame and pane
            // in agreement.
            @Override
            public void setLinkMode(boolean b) {
                frm.getLinkModeButton().setSelected(b);
                super.setLinkMode(b);
                OpenModel om = modelApp.getOpenModel((Model) modelApp.getModelHub().getAO());
                om.getIFrame().getContentPane().setCursor(b ? cursorLinkMode : Cursor.getDefaultCursor());
                om.getIFrame().getDiagramLayeredPane().setCursor(b ? cursorLinkMode : Cursor.getDefaultCursor());
            }
            
            // Ignores scroll requests while bIgnoreScrollRectToVisible is set; all other requests
            // scroll as usual.
            @Override
            public void scrollRectToVisible(Rectangle aRect) {
                if (!bIgnoreScrollRectToVisible) super.scrollRectToVisible(aRect);
            }
            
            // Maps a click on the diagram to active objects. A click on the pane itself clears the
            // active ObjectDef and Link, a click on an object makes it active, a parent link
            // activates its child object, and a link click runs the link logic below.
            @Override
            public void onRequestActive(Object obj) {
                // Blocks re-entry: the hub changes made here fire listeners that may call back
                // into this method.
                if (bProcessingRequestActive) return;

                try {
                    bProcessingRequestActive = true;
                    
                    if (obj instanceof DiagramLayeredPane) {
                        modelApp.getObjectDefHub().setActiveObject(null);
                        modelApp.getLinkHub().setActiveObject(null);
                    } 
                    else if (obj instanceof ObjectDefVComponent) {
                        // The force variant is used so the object is made active again even when
                        // it is already the active object.
                        ObjectDef od = ((ObjectDefVComponent) obj).getObjectDef();
                        HubAODelegate.setActiveObjectForce(modelApp.getObjectDefHub(), od);
                        modelApp.getLinkHub().setActiveObject(null);
                        onMouseEnter((ObjectDefVComponent) obj);
                    } 
                    else if (obj instanceof ParentVLink) {
                        // A parent link makes its child ObjectDef active, and the frame then
                        // highlights the parent link.
                        ParentVLink link = (ParentVLink) obj;
                        modelApp.getObjectDefHub().setActiveObject(link.getObjectDef());
                        
                        Model md = (Model) modelApp.getModelHub().getAO();
                        if (md != null) {
                            OpenModel om = modelApp.getOpenModel(md);
                            if (om != null) om.getIFrame().setActive(link);
                        }
                    } 
                    else if (obj instanceof ObjectDefVLink) {
                        // Link click rules: if the active ObjectDef is not one of the link's ends,
                        // the from-side object becomes active. If the link is already active, a
                        // second click moves the active object to the other end.
                        ObjectDefVLink link = (ObjectDefVLink) obj;
                        Link ld = link.getLink();
                        ObjectDef od = (ObjectDef) modelApp.getObjectDefHub().getActiveObject();
                        try {
                            // Example: for a link A to B with active object C, A becomes active.
                            // With A active and the link already active, the next click makes B
                            // active.
                            if (od == null || (ld.getFromLinkProperty().getObjectDef() != od && ld.getToLinkProperty().getObjectDef() != od)) {
                                od = ld.getFromLinkProperty().getObjectDef();
                                modelApp.getObjectDefHub().setActiveObject(od);
                            }
                            else {
                                if (!bChangingActiveLink) {
                                    // Only runs when the click hits a link that is already active
                                    // and no active-link change is in progress.
                                    if (modelApp.getLinkHub().getAO() == ld) { // push through
                                        ObjectDef odx = ld.getFromLinkProperty().getObjectDef();
                                        if (odx == od) odx = ld.getToLinkProperty().getObjectDef();

                                        // Stops the ObjectDef change made just below from
                                        // scrolling the view.
                                        bIgnoreScrollRectToVisible = true;
                                        HubAODelegate.setActiveObject(modelApp.getObjectDefHub(), odx); // make this new one active
                                        od = odx;
                                    }
                                }
                            }

                            // From here until finally, scroll requests caused by the LinkProperty
                            // and Link hub changes are ignored.
                            bIgnoreScrollRectToVisible = true;
                            // The LinkProperty made active is the one on the far side from the
                            // active object. If the active object is the to-end, the from-side
                            // property is chosen; a link to itself matches this first test.
                            if (ld.getToLinkProperty().getObjectDef() == od) {
                                modelApp.getLinkPropertyHub().setAO(ld.getFromLinkProperty());
                            } else if (ld.getFromLinkProperty().getObjectDef() == od) {
                                modelApp.getLinkPropertyHub().setAO(ld.getToLinkProperty());
                            }
                            // Forces the Link active even when it already is, so its listeners
                            // refresh the highlight.
                            HubAODelegate.setActiveObjectForce(modelApp.getLinkHub(), ld);
                        } finally {
                            bIgnoreScrollRectToVisible = false;
                        }
                        onMouseEnter((ObjectDefVLink) obj);
                    }
                }
                finally {
                    bProcessingRequestActive = false;
                }
                
            }
            
            // Creates a Link when the user drags in link mode from one object component to
            // another; drags involving any other kind of component are ignored.
            @Override
            public void requestLink(VComponent compFrom, VComponent compTo, int yFrom, int yTo) {

                Model modelDef = (Model) modelApp.getModelHub().getAO();
                if (modelDef == null) {
                    return;
                }
                if ((compFrom instanceof ObjectDefVComponent) && (compTo instanceof ObjectDefVComponent)) {

                    ObjectDef odFrom = ((ObjectDefVComponent) compFrom).getObjectDef();
                    ObjectDef odTo = ((ObjectDefVComponent) compTo).getObjectDef();

                    // yFrom and yTo become the y positions of the link's two ends on their
                    // components, and createNewLinkComponent uses them as long as they are in
                    // 1..100.
                    Link link = new Link(odFrom, odTo);

                    link.getFromLinkProperty().setYPos(yFrom);
                    link.getToLinkProperty().setYPos(yTo);

                    // The undo edit is registered before the add, and redo is turned off for it.
                    OAUndoableEdit ue = OAUndoableEdit.createUndoableAdd(null, modelApp.getLinkHub(), link);
                    ue.setAllowRedo(false);
                    OAUndoManager.add(ue);
                    modelApp.getLinkHub().addElement(link);
                }
            }

            // Deleting an object or a link is passed to the subclass hooks, while deleting a
            // parent link just clears the child's parent, which the ObjectDef listener then
            // removes from the diagram.
            @Override
            public void requestRemove(Component comp) {
                Model modelDef = (Model) modelApp.getModelHub().getAO();
                if (comp instanceof ObjectDefVComponent) {
                    onDeleteObjectDef(((ObjectDefVComponent) comp).getObjectDef());
                } else if (comp instanceof ParentVLink) {
                    ObjectDef od = ((ParentVLink) comp).getObjectDef();
                    if (od != null) od.setParentObjectDef(null);
                } else if (comp instanceof ObjectDefVLink) {
                    Link ld = ((ObjectDefVLink) comp).getLink();
                    if (ld != null) onDeleteLink(ld);
                }
            }

            @Override
            public void requestEdit(Component comp) {
                showEditor();
            }

            // After the pane records the new selection, the subclass is told which model it
            // belongs to; nothing is reported when no model is active.
            @Override
            protected void setSelectedVComponents(VComponent[] vcomps) {
                super.setSelectedVComponents(vcomps);
                Model md = (Model) modelApp.getModelHub().getAO();
                if (md == null) return;
                onVComponentsSelected(md);

            }

            // Copies the pane's move mode into the active Model, if there is one.
            @Override
            public void setMoveMode(boolean b) {
                super.setMoveMode(b);
                Model md = (Model) modelApp.getModelHub().getAO();
                if (md != null) md.setMoveMode(b);
            }
        };

        // An opaque white pane paints the whole diagram background.
        dlp.setOpaque(true);
        dlp.setBackground(Color.white);

        ActionListener al;
        al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onCutObjectDefMenuItem();
            }
        };
        dlp.getCutMenuItem().addActionListener(al);
        
        al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onCopyObjectDefMenuItem();
            }
        };
        dlp.getCopyMenuItem().addActionListener(al);
        
        al = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Paste uses the spot where the popup menu was last opened, so pasted objects land
                // where the user right-clicked.
                final Point pt = dlp.getLastPopupMenuLocation();
                onPasteObjectDefMenuItem(pt);
            }
        };
        dlp.getPasteMenuItem().addActionListener(al);
        
        
        
        // The frame wraps the model and its pane; its listeners below decide whether it may close
        // and keep the active model in step with the focused frame.
        final ModelInternalFrame ifrm = new ModelInternalFrame(modelDef, dlp);
        // Closing a frame is a vetoable change of the "closed" property. The listener vetoes it
        // when onCanClose refuses, and otherwise hands the frame bounds to onClose.
        ifrm.addVetoableChangeListener(new VetoableChangeListener() {
            @Override
            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                if (evt.getPropertyName().equalsIgnoreCase("closed")) {
                    Object obj = evt.getNewValue();
                    // Only the change to closed == true is handled; other values pass without
                    // action.
                    if (obj instanceof Boolean && ((Boolean) obj).booleanValue()) {

                        ModelInternalFrame ifrm = (ModelInternalFrame) evt.getSource();
                        OpenModel om = getOpenModel(ifrm);
                        // Throwing PropertyVetoException cancels the close, so the frame and its
                        // OpenModel stay as they are.
                        if (!onCanClose(om)) throw new PropertyVetoException("cant close", evt);

                        ifrm = (ModelInternalFrame) evt.getSource();
                        om = getOpenModel(ifrm);
                        Rectangle rect;

                        // A maximized frame reports its normal bounds, so the stored rectangle is
                        // the size it had before maximizing, not the whole desktop.
                        if (ifrm.isMaximum()) rect = ifrm.getNormalBounds();
                        else rect = ifrm.getBounds();
                        onClose(om, rect);
                    }
                }
            }
        });

        ifrm.addInternalFrameListener(new InternalFrameListener() {
            @Override
            public void internalFrameActivated(InternalFrameEvent e) {
                ModelInternalFrame mif = (ModelInternalFrame) e.getSource();
                // Focusing a frame makes its Model the active model, and the listeners keyed to
                // the active model then work on this frame.
                modelApp.getModelHub().setActiveObject(mif.getModel());
            }
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
            }
            @Override
            public void internalFrameClosing(InternalFrameEvent e) {
            }
            @Override
            public void internalFrameDeactivated(InternalFrameEvent e) {
            }
            @Override
            public void internalFrameDeiconified(InternalFrameEvent e) {
            }
            @Override
            public void internalFrameIconified(InternalFrameEvent e) {
            }
            @Override
            public void internalFrameOpened(InternalFrameEvent e) {
            }
        });

        // Reuses an existing OpenModel entry for the model and swaps in the new frame; otherwise
        // it registers a new entry in the open-model hub.
        OpenModel om = modelApp.getOpenModel(modelDef);
        if (om == null) {
            om = new OpenModel(ifrm, modelDef);
            modelApp.getOpenModelHub().add(om);
        }
        else {
            om.setIFrame(ifrm);
        }

        // The start bounds come from the MRU entry for the model's file. Without one, a frame of
        // 65% of the desktop at (10,10) is used, for example 650x520 on a 1000x800 desktop.
        Rectangle rect = null;
        MruInfo mi = modelApp.getMruInfo(modelDef.getFileName());
        if (mi != null) {
            rect = mi.getBounds();
        }
        Rectangle rectDesk = frm.getDesktop().getBounds();
        if (rect == null) {
            rect = (Rectangle) rectDesk.clone();
            rect.width *= .65;
            rect.height *= .65;
            rect.y = 10;
            rect.x = 10;
        }
        // A frame wider or taller than the desktop is cut to the desktop size minus its offset,
        // for example width 1200 at x 10 on a 1000-wide desktop becomes 990.
        if (rect.width > rectDesk.width) rect.width = rectDesk.width - rect.x;
        if (rect.height > rectDesk.height) rect.height = rectDesk.height - rect.y;
        // Widths or heights under 20 are raised to 25, so the frame can still be grabbed.
        if (rect.width < 20) rect.width = 25;
        if (rect.height < 20) rect.height = 25;
        Dimension dim = frm.getDesktop().getSize();
        // A frame whose corner starts less than 10 pixels before the desktop's right or bottom
        // edge is pulled back to 20 pixels inside it, for example x 995 on a 1000-wide desktop
        // becomes 980.
        if (rect.x + 10 > dim.width) rect.x = dim.width - 20;
        if (rect.y + 10 > dim.height) rect.y = dim.height - 20;

        // The computed bounds become the frame's normal size, which is stored again on close even
        // though the frame is maximized just below.
        ifrm.setBounds(rect);
        ifrm.setVisible(true);
        ifrm.setFrameIcon(Resource.getJarIcon("modelIcon.gif"));
        // Added to desktop layer 5.
        frm.getDesktop().add(ifrm, new Integer(5));

        // Errors from maximizing, such as a veto, are ignored and the frame keeps the bounds set
        // above.
        try {
            ifrm.setMaximum(true);
        } catch (Exception e) {}

        // Only the frame of the active model is selected, so opening a model in the background
        // does not take focus.
        if (modelApp.getModelHub().getActiveObject() == modelDef) {
            try {
                ifrm.setSelected(true);
            } catch (Exception e) {}
        }

        // The elementAt loops end at the first null. All object components are made first, because
        // parent links and links need the components at both ends already in the frame.
        Hub hub = modelDef.getObjectDefs();

        for (int i = 0;; i++) {
            ObjectDef od = (ObjectDef) hub.elementAt(i);
            if (od == null) break;
            createNewObjectDefComponent(od);
        }
        // Parent links are added in a second pass, so a child listed before its parent still finds
        // the parent's component.
        for (int i = 0;; i++) {
            ObjectDef od = (ObjectDef) hub.elementAt(i);
            if (od == null) break;
            addParentLink(om, od);
        }

        // Links come last, since createNewLinkComponent skips any link whose end components are
        // missing.
        hub = modelDef.getLinks();
        for (int i = 0;; i++) {
            Link ld = (Link) hub.elementAt(i);
            if (ld == null) break;
            createNewLinkComponent(ld);
        }

        // Lets ObjectDefs be dragged onto the diagram. A drag is accepted only while its data is
        // an ObjectDef in the OAObject flavor, and the frame is raised to the front when the drag
        // enters.
        new DropTarget(dlp, new DropTargetListener() { 
            @Override
            public void dragEnter(DropTargetDragEvent e) {
                ifrm.toFront();
                ObjectDef od = getObjectDef(e);
                if (od != null) e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
                else e.rejectDrag();
            }
            public void dragExit(DropTargetEvent dte) {
            }
            ObjectDef getObjectDef(DropTargetDragEvent e) {
                // Returns null when the flavor is missing, when the data is not an ObjectDef, or
                // when reading the data fails, so all of these cases reject the drag.
                if (e.isDataFlavorSupported(OATransferable.OAOBJECT_FLAVOR)) {
                    try {
                        Object obj = e.getTransferable().getTransferData(OATransferable.OAOBJECT_FLAVOR);
                        if (!(obj instanceof ObjectDef)) return null;
                        return (ObjectDef) obj;
                    } catch (Exception ex) {
                        System.out.println("dragEnter error: " + ex);
                        ex.printStackTrace();
                        return null;
                    }
                }
                return null;
            }
    
            @Override
            public void dragOver(DropTargetDragEvent e) {
                ObjectDef od = getObjectDef(e);
                if (od != null) {
                    Point pt = e.getLocation();
                    // Scrolls the pane while dragging near its edge.
                    dlp.autoscroll(pt);
                    e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
                } else e.rejectDrag();
            }
            @Override
            public void dropActionChanged(DropTargetDragEvent dtde) {
            }
            @Override
            public void drop(DropTargetDropEvent e) {
                // The drop point becomes the new top-left corner of the object, and the object
                // keeps its old width and height.
                Point pt = e.getLocation();
    
                try {
                    Object obj = e.getTransferable().getTransferData(OATransferable.OAOBJECT_FLAVOR);
    
                    ObjectDef od = (ObjectDef) obj;
                    // The bounds are cloned, so changing x and y does not alter the rectangle the
                    // object already holds before setBounds.
                    Rectangle rect = (Rectangle) od.getBounds().clone();
                    rect.x = pt.x;
                    rect.y = pt.y;
                    
                    // The object is added to this frame's model before its bounds are set, and its
                    // component is created by the ObjectDef merger when it enters the model.
                    modelDef.getObjectDefs().add(od);
                    od.setBounds(rect);
                    // The undo add is recorded after the object is placed.
                    OAUndoManager.add(OAUndoableEdit.createUndoableAdd(null, modelDef.getObjectDefs(), od));
                    
                    e.dropComplete(true);
                } catch (java.awt.datatransfer.UnsupportedFlavorException ex) {
                    System.out.println("OATree.drop " + ex);
                    ex.printStackTrace();
                } catch (java.io.IOException ex) {
                    System.out.println("OATree.drop " + ex);
                    ex.printStackTrace();
                }
            }
        });
    }


    /**
     * Fills in the update code of each Change. The code is built when a Change is added to the
     * change hub and built again whenever its UpdateCode is set to empty.
     */
    private void setupChangeListener() {
        HubListener hl = new HubListenerAdapter() {
            // The generator is created on first use and then reused for every Change.
            SqlXUpdateGenerator gen;
            int cnt;
            
            public void afterAdd(HubEvent e) {
                Change change = (Change) e.getObject();
                // When conversion throws, the error is printed and the Change keeps its previous
                // update code.
                if (gen == null) gen = new SqlXUpdateGenerator();
                try {
                    String s = gen.convertToSQL(change.getModel(), change);
                    change.setUpdateCode(s);
                }
                catch (Exception ex) {
                    System.out.println(""+ex);
                    ex.printStackTrace();
                }
            }
            
            // Clearing UpdateCode is the way to ask for a rebuild; a non-empty value that someone
            // sets is kept as it is.
            public void afterPropertyChange(HubEvent e) {
                String propertyName = e.getPropertyName();
                if (propertyName == null) return;
                
                if (!propertyName.equalsIgnoreCase("UpdateCode")) return;
                Change change = (Change) e.getObject();
                
                if (OAString.isEmpty(change.getUpdateCode())) {
                    afterAdd(e);
                }
            }
        };
        
        modelApp.getChangeHub().addHubListener(hl);
    }


    
    
    /**
     * Keeps object components in step with their ObjectDefs through the merged hub, and connects
     * the application's active ObjectDef to the diagram highlight and scrolling.
     */
    private void setupObjectDefListener() {
        HubListener hl = new HubListenerAdapter() {

            // Set while this listener copies an ObjectDef's bounds onto its component, so a nested
            // bounds event during that copy is skipped.
            private boolean bSettingBounds;

            public void afterPropertyChange(HubEvent e) {
                if (!(e.getObject() instanceof ObjectDef)) {
                    return;
                }
                ObjectDef od = (ObjectDef) e.getObject();
                Model md = od.getModel();
                if (md == null) return;
                
                OpenModel om = modelApp.getOpenModel(md);
                if (om == null) return;
                
                ObjectDefVComponent vcomp = om.getIFrame().getObjectDefVComponent(od);
                // Property names are lowercased before comparison, so the equals tests below use
                // lowercase text.
                String prop = e.getPropertyName().toLowerCase();
                
                // Hiding changes both the title icons and the size of the component; the other
                // options below only change icons and need a full frame redraw.
                if (prop.equals("hide")) {
                    if (vcomp != null) {
                        vcomp.updateTitleIcons();
                        vcomp.refreshSize();
                    }
                }
                
                else if (prop.equals("hide") ||
                        prop.equals("hidelinks") ||
                        prop.equals("lookup") ||
                        prop.equals("preselect") ||
                        prop.equalsIgnoreCase("CreateOne") ||
                        prop.equalsIgnoreCase("UseDataSource") ||
                        prop.equals("highlight")) 
                {
                    // updateAll redraws the whole frame because these options can change which
                    // links or objects are shown.
                    if (vcomp != null) vcomp.updateTitleIcons();
                    om.getIFrame().updateAll();
                }
                
                else if (prop.equals("flag")) {
                    if (vcomp != null) {
                        vcomp.setFlag(od.getFlag());
                        vcomp.repaint();
                    }
                }
                else if (prop.equals("color")) {
                    if (vcomp != null) {
                        vcomp.repaint();
                    }
                }
                else if (prop.equals("parentobjectdef")) {
                    // When the parent changes, any old parent link is removed first, then
                    // addParentLink draws the new one, which does nothing when the new parent is
                    // null.
                    if (e.getOldValue() != null) {
                        ParentVLink comp = om.getIFrame().getParentVLink(od);
                        if (comp != null) {
                            om.getIFrame().remove(comp);
                        }
                    }
                    addParentLink(om, od);
                }
                
                // Moves the component to the ObjectDef's stored bounds. The bounds branch returns
                // early when nested, so the title update at the end is skipped in that case.
                if (prop.equalsIgnoreCase("bounds")) {
                    if (bSettingBounds) {
                        return;
                    }
                    // The flag is cleared again after setBounds, so only changes made during that
                    // call are skipped.
                    bSettingBounds = true;
                    
                    ObjectDefVComponent comp = om.getIFrame().getObjectDefVComponent(od);
                    if (comp != null) {
                        Rectangle rect = od.getBounds();
                        if (rect != null && rect != null) {
                            comp.setBounds(rect);
                        }
                    }
                    bSettingBounds = false;
                }
            
                updateModelTitle();
            }
        };

        // Merged hub of every model's ObjectDefs; the property listener above is attached to it
        // below.
        hubObjectDef = new Hub(ObjectDef.class);
        // The overrides handle adds and removes in each model's real objectDefs hub: they create
        // components and link and parent lines on add, and remove components and record undo edits
        // on remove.
        hmObjectDef = new HubMerger(modelApp.getModelHub(), hubObjectDef, "objectDefs", true) {
            // Carries from beforeRemoveRealHub to afterRemoveRealHub whether this removal opened
            // its own compound edit and so must close it.
            boolean bEndCompoundEdit;            
            protected void afterAddRealHub(HubEvent e) {
                ObjectDef od = (ObjectDef) e.getObject();
                if (od == null) {
                    return;
                }
                // A new object brings its links with it, and link components are only created once
                // both end components exist.
                createNewObjectDefComponent(od);

                for (LinkProperty lp : od.getLinkProperties()) {
                    Link link = lp.getLink();
                    createNewLinkComponent(link);
                }
                
                // Draws the new object's parent link when its model has an open frame.
                OpenModel om = modelApp.getOpenModel(od.getModel());
                if (om != null) addParentLink(om, od);
                
                updateModelTitle();
            }

            protected void afterInsertRealHub(HubEvent e) {
                afterAddRealHub(e);
            }

            // Starts a compound undo edit named after the object, unless one is already open, so
            // the parent change and the removal undo together. It also removes the parent link and
            // object component from the frame.
            protected void beforeRemoveRealHub(HubEvent e) {
                ObjectDef od = (ObjectDef) e.getObject();
                if (od == null) {
                    return;
                }
                // The model is the master of the real hub being changed; without a model or an
                // open frame nothing is recorded or removed.
                Model modelDef = (Model) e.getHub().getMasterObject();
                if (modelDef == null) {
                    return;
                }
                OpenModel om = modelApp.getOpenModel(modelDef);
                if (om == null) {
                    return;
                }
                
                // If a compound edit is already open, such as one from a larger delete, this
                // removal joins it and does not end it.
                bEndCompoundEdit = !OAUndoManager.isInCompoundEdit();
                if (bEndCompoundEdit) OAUndoManager.startCompoundEdit("remove object "+od.getName(), false);
                
                if (od.getParentObjectDef() != null) {
                    ParentVLink comp = om.getIFrame().getParentVLink(od);
                    if (comp != null) {
                        om.getIFrame().remove(comp);
                    }
                    // Records the parent as changing to null, so undo brings the parent link back
                    // with the object.
                    OAUndoableEdit ue = OAUndoableEdit.createUndoablePropertyChange(null, od, "ParentObjectDef", od.getParentObjectDef(), null);
                    OAUndoManager.add(ue);
                }
                
                ObjectDefVComponent vcomp = om.getIFrame().getObjectDefVComponent(od);
                if (vcomp != null) {
                    om.getIFrame().remove(vcomp);
                }                 
            }

            protected void afterRemoveRealHub(HubEvent e) {
                ObjectDef od = (ObjectDef) e.getObject();
                if (od == null) return;
                // The undo remove keeps the index the object had, so undo reinserts it at the same
                // position; the compound edit opened before the removal is then closed.
                OAUndoableEdit ue = OAUndoableEdit.createUndoableRemove(null, (Hub) e.getSource(), e.getObject(), e.getPos());
                OAUndoManager.add(ue);
                if (bEndCompoundEdit) OAUndoManager.endCompoundEdit();

                updateModelTitle();
            }
        };

        hubObjectDef.addHubListener(hl);

        // Connects the active ObjectDef to the diagram: the matching component is highlighted and
        // scrolled into view, and a null active object clears the highlight.
        modelApp.getObjectDefHub().addHubListener(new HubListenerAdapter() {
            
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                ObjectDef od = (ObjectDef) e.getObject();
                Model md = (Model) modelApp.getModelHub().getAO();
                if (md == null) return;
                OpenModel om = modelApp.getOpenModel(md);
                if (om == null) return;
                
                // A null active object clears the frame's active component.
                if (od == null) {
                    om.getIFrame().setActive((ObjectDefVComponent) null);
                    return;
                }
                
                ObjectDefVComponent vcomp = om.getIFrame().getObjectDefVComponent(od);
                if (vcomp == null) return;

                // Skipped for clicks on the diagram, since the user already sees that object and
                // onRequestActive handles the highlight.
                if (!bProcessingRequestActive) {
                    om.getIFrame().setActive(vcomp);
                    Dimension d = om.getIFrame().getSize();
                    int w = d.width;
                    int h = d.height;

                    double scale = om.getIFrame().getDiagramLayeredPane().getScale();
                    d = vcomp.getSize();
                    // The area to show is the component's scaled size, capped at half the frame.
                    // Example: scale 0.5, a 400x300 component at (200,100) in a 600x400 frame
                    // gives the rectangle (100,50,200,150).
                    w = Math.min((int) (d.width * scale), w / 2);
                    h = Math.min((int) (d.height * scale), h / 2);
                    JComponent parent = (JComponent) vcomp.getParent();
                    Point pt = vcomp.getLocation();
                    // The location is scaled because the pane is drawn at that scale, while
                    // scrollRectToVisible works in unscaled coordinates of the parent.
                    pt.x *= scale;
                    pt.y *= scale;
                    parent.scrollRectToVisible(new Rectangle(pt.x, pt.y, w, h));
                }
            }
        });

    }

    /**
     * Creates and adds the diagram component for an ObjectDef in its model's open frame, and
     * returns null when the model has no frame.
     */
    protected ObjectDefVComponent createNewObjectDefComponent(ObjectDef od) {
        OpenModel om = modelApp.getOpenModel(od.getModel());
        if (om == null) return null;
        ObjectDefVComponent vcomp = new ObjectDefVComponent(od);
        // The size type comes from the model, so all objects in a diagram are sized the same way.
        vcomp.setSizeType(od.getModel().getSizeType());

        // Saved bounds are used when present. A new object without bounds gets the frame's best
        // free location and a 100x100 size.
        Rectangle rec = od.getBounds();
        if (rec != null) {
            vcomp.setBounds(rec);
        }
        else {
            vcomp.setLocation(om.getIFrame().getBestLocation());
            vcomp.setSize(100, 100);
        }
        vcomp.setFlag(od.getFlag());
        
        // An outline marks objects that create a POJO, but only when the model's HilitePojo option
        // is on.
        vcomp.setOutline(od.getCreatePojo() && od.getModel().getHilitePojo());
        
        om.getIFrame().add(vcomp);
        // Each component gets its own drop target, so properties and methods can be dropped onto
        // it.
        setupDropSupport(vcomp, od);
        
        return vcomp;
    }

    /**
     * Lets Properties, CalcProperties and Methods be dropped onto an object component. Dropping
     * moves the item to this ObjectDef, renaming it first if the name is already taken there.
     */
    private void setupDropSupport(final ObjectDefVComponent vcomp, final ObjectDef objectDef) {
        new DropTarget(vcomp, new DropTargetListener() {
            @Override
            public void dragEnter(DropTargetDragEvent e) {
                Object obj = getObject(e);
                if (obj != null) e.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
                else e.rejectDrag();
            }
            public void dragExit(DropTargetEvent dte) {
            }
            Object getObject(DropTargetDragEvent e) {
                if (e.isDataFlavorSupported(OATransferable.OAOBJECT_FLAVOR)) {
                    try {
                        Object obj = e.getTransferable().getTransferData(OATransferable.OAOBJECT_FLAVOR);
                        // Only these three types are accepted; any other data, a missing flavor or
                        // a read failure gives null, which rejects the drag.
                        if (obj instanceof Property || obj instanceof CalcProperty || obj instanceof Method) {
                            return obj;
                        }
                        return null;
                    } catch (Exception ex) {
                        System.out.println("dragEnter error: " + ex);
                        ex.printStackTrace();
                        return null;
                    }
                }
                return null;
            }
    
            @Override
            public void dragOver(DropTargetDragEvent e) {
                Object obj = getObject(e);
                if (obj == null || (obj instanceof ObjectDef)) {
                    e.rejectDrag();
                } else {
                    // Accepted drags are shown as moves, since the item changes its owning
                    // ObjectDef.
                    e.acceptDrag(DnDConstants.ACTION_MOVE);
                }
            }
            @Override
            public void dropActionChanged(DropTargetDragEvent dtde) {
            }
            // Each branch adds the item to this ObjectDef's hub after recording an undoable change
            // of its objectDef from the old owner to this one.
            @Override
            public void drop(DropTargetDropEvent e) {
                Point pt = e.getLocation();
    
                try {
                    Object objx = e.getTransferable().getTransferData(OATransferable.OAOBJECT_FLAVOR);

                    if (objx instanceof Property) {
                        Property prop = (Property) objx;
                        Hub hub = objectDef.getProperties();
                        // Dropping an item onto the ObjectDef that already holds it returns at
                        // once and changes nothing.
                        if (hub.contains(prop)) {
                            return;
                        }
                        
                        // A key property is not moved. After the user confirms, a copy is made
                        // with OAObjectReflectDelegate.createCopy, with "objectDef" in its name
                        // list, and the copy is dropped, so the source object keeps its key.
                        if (prop.isKey()) {
                            int x = JOptionPane.showConfirmDialog(SwingUtilities.getRoot(vcomp), "Ok to copy Object key property?");
                            if (x != JOptionPane.OK_OPTION) return;
                            Property p = (Property) OAObjectReflectDelegate.createCopy(prop, new String[] {"objectDef"});
                            prop = p;
                        }
                        // The earlier changed state is passed to the undo edit.
                        boolean wasChanged = ((prop instanceof OAObject) && ((OAObject) prop).getChanged());
                        // Renaming loop: the current name is checked each time, so suffixes build
                        // on each other. For example "code" becomes "code_copy", then
                        // "code_copy1", then "code_copy12", until a name is free in this object's
                        // hub.
                        for (int i = 0;; i++) {
                            String s = prop.getName();
                            if (hub.find("name", s) == null) {
                                // The undo edit is added before the item moves, and it records the
                                // old objectDef taken from the item at this moment.
                                OAUndoableEdit ue = OAUndoableEdit.createUndoablePropertyChange("Drop "+prop.getName(), prop, "objectDef", prop.getObjectDef(), objectDef, wasChanged);
                                OAUndoManager.add(ue);
                                objectDef.getProperties().add(prop);
                                break;
                            }
                            if (i == 0) s += "_copy";
                            else s += ("" + i);
                            prop.setName(s);
                        }
                    } 
                    else if (objx instanceof CalcProperty) {
                        CalcProperty prop = (CalcProperty) objx;
                        Hub hub = objectDef.getCalcProperties();
                        // CalcProperties follow the same rules as Properties, but without the
                        // key-property copy step.
                        if (hub.contains(prop)) return;
                        boolean wasChanged = ((prop instanceof OAObject) && ((OAObject) prop).getChanged());
                        for (int i = 0;; i++) {
                            String s = prop.getName();
                            if (hub.find("name", s) == null) {
                                OAUndoableEdit ue = OAUndoableEdit.createUndoablePropertyChange("Drop "+prop.getName(), prop, "objectDef", prop.getObjectDef(), objectDef, wasChanged);
                                OAUndoManager.add(ue);
                                objectDef.getCalcProperties().add(prop);
                                break;
                            }
                            if (i == 0) s += "_copy";
                            else s += ("" + i);
                            prop.setName(s);
                        }
                    }
                    // Methods are renamed and moved in the same way as properties.
                    if (objx instanceof Method) {
                        Method method = (Method) objx;
                        Hub hub = objectDef.getMethods();
                        if (hub.contains(method)) {
                            return;
                        }
                        boolean wasChanged = ((method instanceof OAObject) && ((OAObject) method).getChanged());
                        for (int i = 0;; i++) {
                            String s = method.getName();
                            if (hub.find("name", s) == null) {
                                OAUndoableEdit ue = OAUndoableEdit.createUndoablePropertyChange("Drop "+method.getName(), method, "objectDef", method.getObjectDef(), objectDef, wasChanged);
                                OAUndoManager.add(ue);                            
                                objectDef.getMethods().add(method);
                                break;
                            }
                            if (i == 0) s += "_copy";
                            else s += ("" + i);
                            method.setName(s);
                        }
                    }
                    
                    e.dropComplete(true);
                } catch (UnsupportedFlavorException ex) {
                    System.out.println("OATree.drop " + ex);
                    ex.printStackTrace();
                } catch (IOException ex) {
                    System.out.println("OATree.drop " + ex);
                    ex.printStackTrace();
                }
            }
        });
    }



    /**
     * Draws the line from an ObjectDef to its parent. It does nothing when there is no parent or
     * when either end has no component in the frame yet.
     */
    private void addParentLink(OpenModel om, ObjectDef od) {
        if (od.getParentObjectDef() == null) {
            return;
        }
        ObjectDefVComponent compFrom = om.getIFrame().getObjectDefVComponent(od);
        ObjectDefVComponent compTo = om.getIFrame().getObjectDefVComponent(od.getParentObjectDef());

        if (compFrom == null || compTo == null) {
            return;
        }

        int y1 = od.getParentFromPos();
        int y2 = od.getParentToPos();
        // Stored end positions are percentages in 1..100. Anything else, including 0 for unset,
        // becomes 50, which is the middle of the component.
        if (y1 <= 0 || y1 > 100) y1 = 50;
        if (y2 <= 0 || y2 > 100) y2 = 50;

        ParentVLink vl = new ParentVLink(od, od.getParentObjectDef(), compFrom, y1, compTo, y2);

        // The line's center position uses the same 1..100 range with 50 as the default. The width
        // is passed on unchecked.
        int x = od.getParentCenter();
        if (x <= 0 || x > 100) {
            x = 50;
        }
        vl.setCenter(x);

        x = od.getParentWidth();
        vl.setWidth(x);

        om.getIFrame().add(vl);
    }


    /**
     * Keeps link components in step with Links through the merged hub, records link removals as
     * compound undo edits, and connects the active Link to the diagram.
     */
    private void setupLinkListener() {
        HubListener hl = new HubListenerAdapter() {
            public void afterPropertyChange(HubEvent e) {
                if (!(e.getObject() instanceof Link)) {
                    return;
                }
                String s = e.getPropertyName().toLowerCase();
                if (s == null) return;
                OpenModel om = modelApp.getOpenModel((Model) modelApp.getModelHub().getAO());
                if (om == null) return;

                Link ld = (Link) e.getObject();
                ObjectDefVLink vl = om.getIFrame().getObjectDefVLink(ld);
                
                // Any property whose lowercase name contains "type", "process" or "cursive" only
                // affects the link's icons, which are drawn in their active form when this link is
                // the active Link.
                boolean b = (s.indexOf("type") >= 0);
                b |= (s.indexOf("process") >= 0);
                b |= (s.indexOf("cursive") >= 0);
                if (b) {
                    if (vl != null) vl.updateIcons(modelApp.getLinkHub().getAO() == ld);
                }
                else if (s.equals("flag")) {
                    // A flag change is copied onto the link component.
                    if (vl != null) vl.setFlag(ld.getFlag());
                }
                else if (    s.equalsIgnoreCase("Calculated") ||
                        s.equalsIgnoreCase("SearchOnly")
                        ) 
                {
                    if (ld != null && vl != null) {
                        vl.updateIcons(modelApp.getLinkHub().getAO() == ld);
                        java.awt.Stroke stroke = null;
                        // Type 0 keeps a null stroke, type 4 gets a dotted 1-on 4-off stroke, and
                        // any other type a 4-on 2-off dash. Every path leaves b true, so the
                        // shared inactive color is set to black.
                        b = (ld.getType() == 0);
                        if (!b) {
                            b = (ld.getType() == 4);
                            if (b) stroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10, new float[] { 1, 4 }, 0);
                            else stroke = new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 10, new float[] { 4, 2 }, 0);
                            b = true;
                        }
                        vl.setLineStroke(stroke);
                        // setInactiveColor is a static call, so it sets the inactive color for all
                        // link components.
                        ObjectDefVLink.setInactiveColor(b ? Color.black : Color.gray);
                        vl.repaint();
                    }
                     
               }
                
                updateModelTitle();
            }
        };

        // Merged hub of every model's Links; the property listener above is attached to it.
        hubLink = new Hub(Link.class);
        // The overrides handle adds and removes in each model's real links hub: they draw new
        // links, and on removal record undo edits, take the line off the diagram and clear
        // pick-from references to the removed ends.
        hmLink = new HubMerger(modelApp.getModelHub(), hubLink, "links", true) {
            protected void afterAddRealHub(HubEvent e) {
                Link ld = (Link) e.getObject();
                createNewLinkComponent(ld);
                updateModelTitle();
                // A new link becomes the active Link only outside loading, so opening a file does
                // not jump the selection to its last link.
                if (!OAThreadLocalDelegate.isLoading()) {
                    modelApp.getLinkHub().setAO(ld);
                }
            }

            protected void afterInsertRealHub(HubEvent e) {
                afterAddRealHub(e);
            }

            // Wraps the undo records of a link removal in one compound edit named after the link,
            // unless a compound edit is already open. The finally block closes only an edit opened
            // here.
            protected void beforeRemoveRealHub(HubEvent e) {
                Link link = (Link) e.getObject();
                boolean b = false;
                try {
                    if (!OAUndoManager.isInCompoundEdit()) {
                        OAUndoManager.startCompoundEdit("remove Link \""+link.getDisplayName() + "\"", false);
                        b = true;
                    }
                    _beforeRemoveRealHub(e);
                }
                finally {
                    if (b) OAUndoManager.endCompoundEdit();
                }
            }
            // Records three undo removes, each with its current index: the link itself and its
            // from and to LinkProperties in their owners' lists, so undo restores all three in
            // place.
            protected void _beforeRemoveRealHub(HubEvent e) {
                
                Link link = (Link) e.getObject();
                
                LinkProperty lp = link.getFromLinkProperty();
                // A from side without an ObjectDef means nothing is recorded for this link.
                if (lp.getObjectDef() == null) return;
                
                OAUndoableEdit ue = OAUndoableEdit.createUndoableRemove(null, (Hub) e.getSource(), link, e.getPos());
                ue.setName("remove Link \""+link.getDisplayName() + "\"");
                OAUndoManager.add(ue);
                
                // Each LinkProperty is recorded against the linkProperties hub of its owner
                // ObjectDef, at its position there.
                Hub h = lp.getOwnerObjectDef().getLinkProperties();
                ue = OAUndoableEdit.createUndoableRemove(null, h, lp, h.getPos(lp));
                OAUndoManager.add(ue);
                
                lp = link.getToLinkProperty();
                h = lp.getOwnerObjectDef().getLinkProperties();
                ue = OAUndoableEdit.createUndoableRemove(null, h, lp, h.getPos(lp));
                OAUndoManager.add(ue);
            }
            
            // Removes the line from the frame of the model that owned the link, then detaches the
            // removed ends from any pick-from settings that point at them.
            protected void afterRemoveRealHub(HubEvent e) {
                Link ld = (Link) e.getObject();
                Hub h = e.getHub();
                Model mod = (Model) h.getMasterObject();
                OpenModel om = modelApp.getOpenModel(mod);
                if (om == null) {
                    return;
                }
                ObjectDefVLink vl = om.getIFrame().getObjectDefVLink(ld);
                if (vl != null) {
                    om.getIFrame().remove(vl);
                }
                updateModelTitle();
                // Each end of the removed link is passed to afterRemove to clear references to it.
                for (LinkProperty lp : ld.getLinkProperties()) {
                    afterRemove(lp);
                }
            }

            // For every link of the ObjectDef on this end, the reverse LinkProperty's pick-from
            // setting is cleared if it points at the removed property, so no pick-from setting is
            // left pointing at a removed link end.
            protected void afterRemove(LinkProperty lp) {
                ObjectDef od = lp.getObjectDef();
                if (od == null) return;
                for (final LinkProperty lpx : od.getLinkProperties()) {
                    LinkProperty lpr = lpx.getReverseLinkProperty();
                    if (lpr == null) continue;
                    // Only exact references to the removed LinkProperty are cleared; other
                    // pick-from settings stay.
                    if (lpr.getPickFromLinkProperty() != lp) continue;
                    lpr.setPickFromLinkProperty(null);
                }
            }
        };
        hubLink.addHubListener(hl);

        // Connects the active Link to the diagram. The previous line is drawn inactive, the new
        // one is drawn active, and, unless a diagram click caused the change, the link and its two
        // end objects are scrolled into view.
        modelApp.getLinkHub().addHubListener(new HubListenerAdapter() {
            // These two fields remember the last highlighted line and its link, so its icons can
            // be reset when the active link changes.
            private ObjectDefVLink lastActiveComp = null;
            private Link lastActiveLink = null;
            
            @Override
            public void afterChangeActiveObject(HubEvent e) {
                // bChangingActiveLink stays true for the whole update and is cleared even if the
                // update throws.
                try {
                    bChangingActiveLink = true;
                    _afterChangeActiveObject(e);
                }
                finally {
                    bChangingActiveLink = false;
                }
            }
            
            private void _afterChangeActiveObject(HubEvent e) {
                OpenModel om = modelApp.getOpenModel((Model) modelApp.getModelHub().getAO());
                if (om == null) {
                    return;
                }

                // The old line is drawn inactive first, even when the new active link is in
                // another frame or is null.
                if (lastActiveComp != null) {
                    lastActiveComp.updateIcons(false);
                }

                // A null link, or a link without a line in this frame, leaves lastActiveComp null,
                // so the frame ends with no active link.
                lastActiveLink = (Link) e.getObject();                    
                lastActiveComp = (lastActiveLink == null) ? null : om.getIFrame().getObjectDefVLink(lastActiveLink);

                // For a diagram click, only the icons are updated, since the click has already set
                // the highlight and the view.
                if (!bProcessingRequestActive) {
                    om.getIFrame().setActive(lastActiveComp);
                    if (lastActiveComp != null) {
                        lastActiveComp.updateIcons(true);

                        Dimension d = om.getIFrame().getSize();
                        int w = d.width;
                        int h = d.height;

                        double scale = om.getIFrame().getDiagramLayeredPane().getScale();
                        d = lastActiveComp.getSize();
                        // Unlike the ObjectDef case, the link's area is not capped at half the
                        // frame, because the end objects are added to it next.
                        w = (int) (d.width * scale);
                        h = (int) (d.height * scale);
                        JComponent parent = (JComponent) lastActiveComp.getParent();
                        Point pt = lastActiveComp.getLocation();
                        pt.x *= scale;
                        pt.y *= scale;
                        Rectangle rec = new Rectangle(pt.x, pt.y, w, h);

                        // The view is widened to hold both end components. Example at scale 1: a
                        // link at (100,100) 50x20 with ends at (0,0) 80x60 and (300,200) 80x60
                        // gives the union (0,0,380,260).
                        LinkProperty lp1 = lastActiveLink.getFromLinkProperty();
                        LinkProperty lp2 = lastActiveLink.getToLinkProperty();
                        if (lp1 != null && lp2 != null) {
                            ObjectDefVComponent odv1 = om.getIFrame().getObjectDefVComponent(lp1.getObjectDef());
                            ObjectDefVComponent odv2 = om.getIFrame().getObjectDefVComponent(lp2.getObjectDef());
                            if (odv1 != null && odv2 != null) {
                                d = odv1.getSize();
                                w = (int) (d.width * scale);
                                h = (int) (d.height * scale);
                                pt = odv1.getLocation();
                                // The end rectangles use scaled sizes at their component
                                // locations.
                                rec = rec.union(new Rectangle(pt.x, pt.y, w, h));

                                d = odv2.getSize();
                                w = (int) (d.width * scale);
                                h = (int) (d.height * scale);
                                pt = odv2.getLocation();
                                rec = rec.union(new Rectangle(pt.x, pt.y, w, h));
                            }
                        }
                        // The union is scrolled within the link component's parent.
                        parent.scrollRectToVisible(rec);
                    }
                }
                else if (lastActiveComp != null) {
                    // For a diagram click only the icons change here.
                    lastActiveComp.updateIcons(true);
                }
            }
        });
    }

    /**
     * Redraws link icons when a LinkProperty of a link in the application link hub changes one of
     * the properties that affect how the link is drawn.
     */
    private void setupLinkPropertyListener() {
        hubLinkProperty = new Hub(LinkProperty.class);
        // Merges the "LinkProperties" of the links in the application link hub into
        // hubLinkProperty.
        hmLinkProperty = new HubMerger(modelApp.getLinkHub(), hubLinkProperty, "LinkProperties", true);

        hubLinkProperty.addHubListener(new HubListenerAdapter() {
            public void afterPropertyChange(HubEvent e) {
                if (!(e.getObject() instanceof LinkProperty)) {
                    return;
                }
                String s = e.getPropertyName();
                if (s == null) {
                    return;
                }
                OpenModel om = modelApp.getOpenModel((Model) modelApp.getModelHub().getAO());
                if (om == null) {
                    return;
                }

                LinkProperty lp = (LinkProperty) e.getObject();
                ObjectDefVLink vl = om.getIFrame().getObjectDefVLink(lp.getLink());
                // The lowercase name is cut to 3 characters and searched in lpSearch. For example
                // "PickFromLinkProperty" gives "pic", which is found. Names of 3 or fewer
                // characters are searched whole.
                s = s.toLowerCase();
                if (s.length() > 3) {
                    s = s.substring(0, 3);
                }

                // A match redraws the link's icons, in their active form when this link is the
                // active Link.
                if (lpSearch.indexOf(s) >= 0) {
                    if (vl != null) vl.updateIcons(modelApp.getLinkHub().getAO() == lp.getLink());

                    // A pick-from change also redraws the title icons of the ObjectDef on this
                    // end, since its component shows that setting too.
                    if (e.getPropertyName().equalsIgnoreCase("PickFromLinkProperty")) {
                        ObjectDefVComponent odvc = om.getIFrame().getObjectDefVComponent(lp.getObjectDef());
                        if (odvc != null) odvc.updateTitleIcons();
                    }
                }
                updateModelTitle();
            }
        });
    }

    /**
     * Creates the line for a Link in its model's frame. It needs both end components to exist and
     * picks free y positions for ends that have none saved.
     */
    protected void createNewLinkComponent(Link ld) {
        OpenModel om = modelApp.getOpenModel(ld.getModel());
        if (om == null) return;

        // Nothing is drawn when the model has no frame or either end object has no component yet;
        // the ObjectDef merger adds the link later when its object arrives.
        ObjectDefVComponent compFrom = om.getIFrame().getObjectDefVComponent(ld.getFromLinkProperty().getObjectDef());
        if (compFrom == null) return;
        ObjectDefVComponent compTo = om.getIFrame().getObjectDefVComponent(ld.getToLinkProperty().getObjectDef());
        if (compTo == null) return;

        LinkProperty lp = ld.getFromLinkProperty();
        int y1 = lp.getYPos();

        // An unset from position starts at 50 and moves up 10 at a time whenever another link end
        // on the same owner lies within 8. Below 3 it wraps to 95, and it gives up after 5 tries.
        if (y1 <= 0 || y1 > 100) {
            y1 = 50;
            // Example: with other ends at 50 and 42, the first try finds 50 and moves to 40, the
            // second finds 42 and moves to 30, and the third finds nothing, so 30 is used.
            for (int i = 0; i < 5; i++) {
                int hold = y1;
                for (LinkProperty lpx : lp.getOwnerObjectDef().getLinkProperties()) {
                    if (lpx == lp) {
                        continue;
                    }
                    int y = lpx.getYPos();
                    // Each try stops at the first clash, and the outer loop ends early when a full
                    // scan finds none.
                    if (y >= y1 - 8 && y <= y1 + 8) {
                        y1 -= 10;
                        if (y1 < 3) {
                            y1 = 95;
                        }
                        break;
                    }
                }
                // No move in this try means the position is free.
                if (hold == y1) {
                    break;
                }
            }
        }

        lp = ld.getToLinkProperty();
        int y2 = lp.getYPos();
        // An unset to position searches downward instead, 10 at a time from 50, wrapping to 5
        // above 95, so the two ends of a link tend to spread apart.
        if (y2 <= 0 || y2 > 100) {
            y2 = 50;
            // For a link from an object to itself, the to end starts 15 below the from end, so
            // both ends do not start at the same spot.
            if (ld.getFromLinkProperty().getObjectDef() == ld.getToLinkProperty().getObjectDef()) {
                y2 = y1 + 15;
            }
            for (int i = 0; i < 5; i++) {
                int hold = y2;
                for (LinkProperty lpx : lp.getOwnerObjectDef().getLinkProperties()) {
                    if (lpx == lp) {
                        continue;
                    }
                    int y = lpx.getYPos();
                    // Same 8-unit clash test as the from end, but moving down.
                    if (y >= y2 - 8 && y <= y2 + 8) {
                        y2 += 10;
                        if (y2 > 95) {
                            y2 = 5;
                        }
                        break;
                    }
                }
                if (hold == y2) {
                    break;
                }
            }
        }

        // Saved positions in 1..100 are used as they are; the search above only runs for unset or
        // out-of-range values.
        ObjectDefVLink vl = new ObjectDefVLink(ld, compFrom, y1, compTo, y2);

        // The center uses the same 1..100 range with 50 as the default, and the width is passed on
        // as stored.
        int x = ld.getCenter();
        if (x <= 0 || x > 100) {
            x = 50;
        }
        vl.setCenter(x);

        x = ld.getWidth();
        vl.setWidth(x);
                
        om.getIFrame().add(vl);
        // New lines start with inactive icons; the active-link listener redraws them in their
        // active form when the link is selected.
        vl.updateIcons(false);
    }

    /**
     * Linear scan of the open-model hub, ending at the first null element; it returns null when no
     * entry holds this frame.
     */
    protected OpenModel getOpenModel(ModelInternalFrame ifrm) {
        for (int i = 0;; i++) {
            OpenModel om = (OpenModel) modelApp.getOpenModelHub().elementAt(i);
            if (om == null) {
                return null;
            }
            if (om.getIFrame() == ifrm) {
                return om;
            }
        }
    }

    /**
     * Called after a close is allowed, with the frame's normal bounds, before the frame closes.
     */
    protected abstract void onClose(OpenModel om, Rectangle rect);
    /**
     * Returning false vetoes the frame close.
     */
    protected abstract boolean onCanClose(OpenModel om);
    /**
     * Called when the user deletes an object component from the diagram.
     */
    protected abstract void onDeleteObjectDef(ObjectDef od);
    /**
     * Called when the user deletes a link line from the diagram.
     */
    protected abstract void onDeleteLink(Link link);
    /**
     * Called after the diagram selection changes, with the active model.
     */
    protected abstract void onVComponentsSelected(Model md);
    /**
     * Runs when the cut item of the diagram popup menu is chosen.
     */
    protected abstract void onCutObjectDefMenuItem();
    /**
     * Runs when the copy item of the diagram popup menu is chosen.
     */
    protected abstract void onCopyObjectDefMenuItem();
    /**
     * Receives the point where the popup menu was last opened, so pasted objects can be placed
     * there.
     */
    protected abstract void onPasteObjectDefMenuItem(Point pt);
    /**
     * Called when the user asks to edit a diagram component; the component itself is not passed
     * on.
     */
    protected abstract void showEditor();
    
    
}
