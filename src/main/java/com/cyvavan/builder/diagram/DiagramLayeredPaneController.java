/*
 * Routes every mouse event of a diagram pane through a wrapping input context so the controller
 * can do hit-testing, scale conversion and mode handling before the original context sees the
 * event. MyInputContext hands each event to dispatchEvent. That method rescales the point and
 * picks a target: a VComponent, a VLink or the pane. It then gives the event to the link-mode,
 * move-mode, rubber-band or multi-select handler, or to the target's own process method. The
 * controller reads and writes the pane's fields directly (active component and link, selection
 * array, mode points). Delete, Ctrl+A and Escape bindings act on that same state.
 */
package com.cyvavan.builder.diagram;

import com.cyvavan.undo.OAUndoManager;
import com.cyvavan.util.OAArray;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.im.InputContext;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.KeyStroke;

// Controller for DiagramLayeredPane
class DiagramLayeredPaneController {

    /**
     * Pane whose fields and methods every handler here reads and writes; set once in the
     * constructor.
     */
    private DiagramLayeredPane dlp;


    // used by resetCursors to update the cursor of the component under the mouse
    private Point lastMousePoint;

    /**
     * Created on the first getInputContext call and reused after that, so contexts passed to later
     * calls are ignored.
     */
    private MyInputContext inputContext;
    /**
     * Reset to false at the start of each mouse dispatch and set by a hovered link's
     * updateToolTip; if it is still false afterwards, the link tooltip is hidden.
     */
    private boolean bShowToolTip;


    /**
     * Target chosen on MOUSE_PRESSED; drag and release events go to it wherever the pointer is,
     * and a release clears it.
     */
    private Object srcMousePressed;
    /**
     * Last target reported to onMouseEnter, so the pane is told only when the target changes;
     * cleared when the pointer leaves the pane.
     */
    private Component lastActiveComponent;

    /**
     * Key bindings are registered here at once, so the pane must already accept
     * registerKeyboardAction.
     */
    DiagramLayeredPaneController(DiagramLayeredPane diag) {
        this.dlp = diag;
        setupKeys();
    }
    
    /**
     * The first caller's context becomes the delegate of the wrapper; every later call returns
     * that same wrapper.
     */
    InputContext getInputContext(InputContext icOriginal) {
        if (inputContext == null) {
            inputContext = new MyInputContext(icOriginal);
        }
        return inputContext;
    }

    /**
     * Passes each overridden operation straight to parent; only dispatchEvent differs, forwarding
     * an event to parent only when the controller asks for it.
     */
    class MyInputContext extends InputContext {
        InputContext parent;

        MyInputContext(InputContext inputContext) {
            parent = inputContext;
        }

        @Override
        public void dispose() {
            parent.dispose();
        }

        @Override
        public void endComposition() {
            parent.endComposition();
        }

        @Override
        public Object getInputMethodControlObject() {
            return parent.getInputMethodControlObject();
        }

        @Override
        public Locale getLocale() {
            return parent.getLocale();
        }

        @Override
        public boolean isCompositionEnabled() {
            return parent.isCompositionEnabled();
        }

        @Override
        public void reconvert() {
            parent.reconvert();
        }

        @Override
        public void removeNotify(Component client) {
            parent.removeNotify(client);
        }

        @Override
        public boolean selectInputMethod(Locale locale) {
            return parent.selectInputMethod(locale);
        }

        @Override
        public void setCharacterSubsets(Character.Subset[] subsets) {
            parent.setCharacterSubsets(subsets);
        }

        @Override
        public void setCompositionEnabled(boolean enable) {
            parent.setCompositionEnabled(enable);
        }

        @Override
        public void dispatchEvent(AWTEvent event) {
            // The controller runs first; parent sees the event only when the controller returns
            // true.
            if (DiagramLayeredPaneController.this.dispatchEvent(event)) {
                parent.dispatchEvent(event);
            }
        }
    }

    
    /**
     * Non-mouse events return true and pass through untouched; for mouse events a false result
     * from _dispatchEvent also consumes the event.
     */
    private boolean dispatchEvent(AWTEvent event) {
        if (!(event instanceof MouseEvent)) {
            return true;
        }

        MouseEvent me = (MouseEvent) event;
        // Cleared before each dispatch so a tooltip stays visible only while the hit-test keeps
        // finding a link that reports one.
        bShowToolTip = false;
        boolean b = _dispatchEvent(me);
        if (b == false) {
            me.consume();
        }
        if (!bShowToolTip) {
            VLink.hideToolTip();
        }
        return b;
    }

    /**
     * Returns false, meaning handled and consumed, on every path except the final fallthrough,
     * where the target is not a VComponent, VLink or the pane.
     */
    private boolean _dispatchEvent(MouseEvent me) {
        int id = me.getID();
        Object src = me.getSource();

        Object originalSrc = src;

        Point originalPoint = me.getPoint();


        Point pt = originalPoint;
        // Converts the pointer from screen pixels to diagram units; at scale 2 a point of (100,60)
        // becomes (50,30), so the event is translated by (-50,-30).
        int x = (int) (pt.x / dlp._scale);
        int y = (int) (pt.y / dlp._scale);
        me.translatePoint(x - pt.x, y - pt.y);

        // An event raised by a child carries child-relative coordinates, so the child's location
        // divided by scale is added to the event. The unscaled location is added to originalPoint,
        // which later finds the component under the pointer in pane terms.
        if (originalSrc != dlp) {
            pt = ((Component) originalSrc).getLocation();
            me.translatePoint((int) (pt.x / dlp._scale), (int) (pt.y / dlp._scale));
            originalPoint.translate(pt.x, pt.y);
        }

        int mid = me.getID();
        // Enter and exit events never reach a target. An exit notifies the pane only when nothing
        // but the pane lies at pt, which is the source child's location if a child raised the
        // event and the pointer point otherwise.
        if (mid == MouseEvent.MOUSE_ENTERED || mid == MouseEvent.MOUSE_EXITED) {
            if (mid == MouseEvent.MOUSE_EXITED) {
                Component comp = dlp.getComponentAt(pt);
                if (comp == null || comp == dlp) {
                    dlp.onMouseExit(dlp);
                    lastActiveComponent = null;
                }
            }
            return false;
        }

        // Drag and release go to the press target; with no recorded press the event is dropped.
        if (mid == MouseEvent.MOUSE_DRAGGED || mid == MouseEvent.MOUSE_RELEASED) {
            src = srcMousePressed;
            if (src == null) {
                return false;
            }
            me.setSource(src);
            // While dragging, the component under the pointer takes the dragged target's cursor,
            // so the cursor does not change as the pointer crosses other items.
            if (me.getID() == me.MOUSE_DRAGGED) {
                Component comp = dlp.getComponentAt(originalPoint);
                if (comp != src) {
                    if (comp == null) {
                        comp = dlp;
                    }
                    comp.setCursor(((Component) src).getCursor());
                }
            }
            // Makes the point relative to the press target, which may differ from the component
            // the pointer is over.
            if (src != dlp) {
                pt = ((Component) src).getLocation();
                me.translatePoint(-pt.x, -pt.y);
            }
            // A release ends the press capture, so the next drag needs a new press.
            if (me.getID() == me.MOUSE_RELEASED) {
                srcMousePressed = null;
            }
        } else {
            pt = me.getPoint();

            src = null;
            Component[] comps = dlp.getComponents();
            // Hit-test in getComponents order. The first VComponent containing the point wins at
            // once, even over a link found earlier. A link counts only where isValid accepts the
            // link-local point. The active link wins at once; otherwise the link with the smaller
            // getIndexOf value is kept.
            for (int i = 0; comps != null && i < comps.length; i++) {
                Component compx = comps[i];
                if (comps[i].getBounds().contains(pt)) {
                    if (comps[i] instanceof VComponent) {
                        src = comps[i];
                        break;
                    }
                    if (comps[i] instanceof VLink) {
                        Point pt1 = new Point(pt.x, pt.y);
                        Point pt2 = comps[i].getLocation();
                        pt1.translate(-pt2.x, -pt2.y);
                        if (((VLink) comps[i]).isValid(pt1)) {
                            // Each valid link hit overwrites the flag, so the last link checked
                            // decides whether the tooltip stays.
                            bShowToolTip = ((VLink) comps[i]).updateToolTip(pt1);
                            if (comps[i] == dlp.activeLink) {
                                src = comps[i];
                                break;
                            }
                            if (src == null) {
                                src = comps[i];
                            } else {
                                if (dlp.getIndexOf((Component) src) > dlp.getIndexOf(comps[i])) {
                                    src = comps[i];
                                }
                            }
                        }
                    }
                }
            }
            // With no hit the pane is the target and the point stays pane-relative.
            if (src == null) {
                src = dlp;
            } else {
                pt = ((Component) src).getLocation();
                me.translatePoint(-pt.x, -pt.y);

                // The target is brought to front only when no component or link is mid-drag, so
                // hovering over other items during a drag does not reorder them; compMovingToFront
                // is set only for the duration of the call.
                if ((dlp.activeComp == null || !dlp.activeComp.bMouseDown)
                        && (dlp.activeLink == null || !dlp.activeLink.bMouseDown)) {
                    dlp.compMovingToFront = (Component) src;
                    dlp.moveToFront((Component) src);
                    dlp.compMovingToFront = null;
                }

                // At any scale other than 1 the whole pane is repainted after a reorder.
                if (dlp._scale != 1) {
                    dlp.repaint();
                }
            }
            me.setSource(src);
            pt = me.getPoint();
            // Only a press records the capture target that later drags and releases are routed to.
            if (mid == MouseEvent.MOUSE_PRESSED) {
                srcMousePressed = src;
            }
        }

        // Stored pane-relative (target point plus target location) so resetCursors can find the
        // component under the pointer.
        if (src instanceof Component) {
            lastMousePoint = me.getPoint();
            if (src != dlp) {
                pt = ((Component) src).getLocation();
                lastMousePoint.translate(pt.x, pt.y);
            }
        }
        // Fires for every change of target, including a change back to the pane itself.
        if (src != lastActiveComponent) {
            lastActiveComponent = (Component) src;
            dlp.onMouseEnter(lastActiveComponent);
        }

        // Right-button events that are not popup triggers are consumed without further handling.
        if ((me.getModifiers() & me.BUTTON3_MASK) != 0 && !me.isPopupTrigger()) {
            return false;
        }

        // Scales the point back to pixels. For a child it is moved by the difference between the
        // location and the scaled location. At scale 2, a child at (40,20) and local point (5,5)
        // give (10,10), then xx=-40 and yy=-20, ending at (50,30).
        if (me.isPopupTrigger()) {
            // need to adjust for Scale for requester to get correct location
            pt = new Point(me.getPoint());
            pt.x = (int) (pt.x * dlp._scale);
            pt.y = (int) (pt.y * dlp._scale);
            if (src != dlp) {
                Point p = ((Component) src).getLocation();
                int xx = p.x - (int) (p.x * dlp._scale);
                int yy = p.y - (int) (p.y * dlp._scale);
                pt.translate(-xx, -yy);
            }

            // A clicked component or link is made active before its popup is requested; for the
            // pane, ptLastPopupMenu keeps the unscaled point.
            if (src instanceof VComponent) {
                VComponent vcomp = (VComponent) src;
                dlp.setActive(vcomp);
                dlp.requestPopup(vcomp, pt);
            } else if (src instanceof VLink) {
                VLink vlink = (VLink) src;
                dlp.setActive(vlink);
                dlp.requestPopup(vlink, pt);
            } else {
                dlp.requestPopup(dlp, pt);
                dlp.ptLastPopupMenu = me.getPoint();
            }

            return false;
        }

        // Modes are checked in a fixed order: link, move, rubber band, then multi-select. The
        // first active one takes the event, and a child source takes the pane's cursor.
        if (dlp.bLinkMode) {
            dispatchDuringLinkMode(me);
            if (originalSrc != dlp) {
                ((Component) originalSrc).setCursor(dlp.getCursor());
            }
            return false;
        }
        if (dlp.ptMoveMode != null) {
            dispatchDuringMoveMode(me);
            if (originalSrc != dlp) {
                ((Component) originalSrc).setCursor(dlp.getCursor());
            }
            return false;
        }

        if (dlp.ptStartRubberBand != null) {
            dispatchDuringRubberBandMode(me);
            if (originalSrc != dlp) {
                ((Component) originalSrc).setCursor(dlp.getCursor());
            }
            return false;
        }

        // A false result from the multi-select handler lets the event continue to normal dispatch.
        if (dlp.selectedComponents != null) {
            if (dispatchDuringMultiSelectMode(me)) {
                src = me.getSource();
                if (originalSrc != src) {
                    ((Component) originalSrc).setCursor(((Component) src).getCursor());
                }
                return false;
            }
        }

        if ((src instanceof VComponent)) {
            VComponent vcomp = (VComponent) src;
            // A Shift or Ctrl press on a component while another is active starts multi-select
            // with both; without an active component the press falls through to normal handling.
            if ((me.isShiftDown() || me.isControlDown()) && id == MouseEvent.MOUSE_PRESSED) {
                if (dlp.activeComp != null) {
                    VComponent hold = dlp.activeComp;
                    dlp.setActive((VComponent) null);
                    // enter multi select mode
                    dlp.selectedComponents = new VComponent[2];
                    dlp.selectedComponents[0] = hold;
                    dlp.selectedComponents[1] = vcomp;
                    dlp.setSelectedVComponents(dlp.selectedComponents);
                    if (src != originalSrc) {
                        ((Component) originalSrc).setCursor(((Component) src).getCursor());
                    }
                    return false;
                }
            }
        }

        // While another link or component holds mouse-down, events for any other target are
        // consumed so the drag in progress is not disturbed.
        if (dlp.activeLink != null && dlp.activeLink != src) {
            if (dlp.activeLink.bMouseDown) {
                return false;
            }
        } else if (dlp.activeComp != null && dlp.activeComp != src) {
            if (dlp.activeComp.bMouseDown) {
                return false;
            }
        }

        if (src instanceof VComponent) {
            VComponent vcomp = (VComponent) src;
            // Mouse-down state is kept from before process so that a change from down to up
            // triggers resetCursors.
            boolean b = vcomp.bMouseDown;

            vcomp.process(me, me.getID());

            if (b && !vcomp.bMouseDown) {
                resetCursors();
            }
        } else if (src instanceof VLink) {
            VLink link = (VLink) src;
            boolean b = link.bMouseDown;

            link.process(me, me.getID());

            if (b && !link.bMouseDown) {
                resetCursors();
            }
        } else if (src == dlp) {
            dlp.process(me);
        } else {
            // Only this fallthrough returns true, letting the original input context handle the
            // event.
            return true;
        }
        // A child that raised the event copies the cursor of the target that handled it.
        if (src != originalSrc) {
            ((Component) originalSrc).setCursor(((Component) src).getCursor());
        }

        return false;
    }


    /**
     * A press on a VComponent picks the link source, which is hilited and stores a pane-relative
     * start point; a press anywhere else leaves link mode. Drags draw the link line with
     * autoscroll, and the release picks the destination.
     */
    protected void dispatchDuringLinkMode(MouseEvent me) {
        int id = me.getID();
        Object src = me.getSource();
        // Moves only mirror the pane's cursor onto the child under the pointer.
        if (id == me.MOUSE_MOVED) {
            if (src != dlp && (src instanceof Component)) {
                ((Component) src).setCursor(dlp.getCursor());
            }
            return;
        }

        // Until a source is chosen, only presses are acted on.
        if (dlp.linkComp == null) {
            if (id == me.MOUSE_PRESSED) {
                if (src instanceof VComponent) {
                    dlp.linkComp = (VComponent) src;
                    dlp.linkComp.setHilite(true);
                    Point pt = ((VComponent) src).getLocation();
                    me.translatePoint(pt.x, pt.y);
                    dlp.ptStartLink = me.getPoint();
                } else {
                    dlp.setLinkMode(false);
                    resetCursors();
                }
            }
            return;
        }

        // this adusts the point to be relative to DiagramLayeredPane
        if (id == me.MOUSE_RELEASED || id == me.MOUSE_DRAGGED) {
            VComponent vcompTo = null;
            Component[] comps;

            // Converts to pane-relative coordinates and retargets the event to the pane, so the
            // hit-test below uses pane bounds.
            if (src != dlp) {
                Point pt = ((Component) src).getLocation();
                me.translatePoint(pt.x, pt.y);
                me.setSource(dlp);
                src = dlp;
            }
            if (id == me.MOUSE_DRAGGED) {
                Point pt = me.getPoint();
                if (dlp.autoscroll(pt)) {
                    dlp.repaint();
                }
                dlp.ptLastLink = pt;
                dlp.showLink();
            } else if (id == me.MOUSE_RELEASED) {
                comps = dlp.getComponents();
                Point pt = me.getPoint();
                // The first VComponent in getComponents order whose bounds contain the release
                // point is the destination.
                for (int i = 0; comps != null && i < comps.length; i++) {
                    if (!(comps[i] instanceof VComponent)) {
                        continue;
                    }
                    if (comps[i].getBounds().contains(pt)) {
                        vcompTo = (VComponent) comps[i];
                        break;
                    }
                }
                if (vcompTo != null) {
                    pt = me.getPoint();
                    // Releasing on the source within 10 pixels of the start on both axes counts as
                    // a click, and no link is made. For example, start (100,50) and release
                    // (105,58) on the same component.
                    if (vcompTo != dlp.linkComp || Math.abs(dlp.ptStartLink.x - pt.x) > 10
                            || Math.abs(dlp.ptStartLink.y - pt.y) > 10) {
                        pt = dlp.linkComp.getLocation();
                        // Attach heights are integer percentages of component height; with a start
                        // y of 130, the component at y 100 and a height of 60, yFrom is
                        // (30*100)/60 = 50.
                        int yFrom = dlp.ptStartLink.y - pt.y;
                        yFrom = (yFrom * 100) / (dlp.linkComp.getSize().height);
                        pt = vcompTo.getLocation();
                        int yTo = me.getPoint().y - pt.y;
                        yTo = (yTo * 100) / (vcompTo.getSize().height);

                        dlp.requestLink(dlp.linkComp, vcompTo, yFrom, yTo);
                        // After the request, the source component is scrolled into view: its
                        // location in pixels, and its scaled size capped at half the parent's
                        // size.
                        pt = dlp.linkComp.getLocation();
                        pt.x = (int) (pt.x * dlp._scale);
                        pt.y = (int) (pt.y * dlp._scale);

                        Dimension d = dlp.getParent().getSize();
                        int w = d.width;
                        int h = d.height;
                        d = dlp.linkComp.getSize();
                        w = Math.min((int) (d.width * dlp._scale), w / 2);
                        h = Math.min((int) (d.height * dlp._scale), h / 2);

                        // scroll the source component into view
                        dlp.scrollRectToVisible(new Rectangle(pt.x, pt.y, w, h));
                    }
                }
                // Link mode ends on every release, whether or not a link was requested.
                dlp.setLinkMode(false);
                resetCursors();
            }
        }
    }


    // **********************************************************************************
    private void dispatchDuringRubberBandMode(MouseEvent me) {
        // Moves mirror the pane cursor, drags extend the band from ptStartRubberBand, and the
        // release selects the VComponents the band touches. Other event ids are ignored.
        int id = me.getID();
        Object src = me.getSource();
        if (id == me.MOUSE_MOVED) {
            if (src != dlp && (src instanceof Component)) {
                ((Component) src).setCursor(dlp.getCursor());
            }
            return;
        }
        if (id != me.MOUSE_RELEASED && id != me.MOUSE_DRAGGED) {
            return;
        }

        Object originalSrc = src;

        // this adusts the point to be relative to DiagramLayeredPane
        if (src != dlp) {
            Point pt = ((Component) src).getLocation();
            me.translatePoint(pt.x, pt.y);
            me.setSource(dlp);
            src = dlp;
        }

        if (id == me.MOUSE_DRAGGED) {
            Point pt = me.getPoint();
            if (dlp.autoscroll(pt)) {
                dlp.repaint();
            }
            dlp.ptLastRubberBand = pt;
            dlp.showRubberBand();
        } else if (id == me.MOUSE_RELEASED) {
            dlp.hideRubberBand();

            ArrayList<VComponent> al = new ArrayList<VComponent>(15);
            Component[] comps = dlp.getComponents();

            // The band is normalised from its two corners; start (200,80) and last (50,120) give x
            // 50, y 80, width 150, height 40.
            Rectangle rect = new Rectangle();
            rect.x = Math.min(dlp.ptStartRubberBand.x, dlp.ptLastRubberBand.x);
            rect.y = Math.min(dlp.ptStartRubberBand.y, dlp.ptLastRubberBand.y);
            rect.width = Math.abs(dlp.ptStartRubberBand.x - dlp.ptLastRubberBand.x);
            rect.height = Math.abs(dlp.ptStartRubberBand.y - dlp.ptLastRubberBand.y);

            for (int i = 0; comps != null && i < comps.length; i++) {
                if (!(comps[i] instanceof VComponent)) {
                    continue;
                }
                // Any overlap counts, not full containment, and each hit component is hilited.
                if (rect.intersects(comps[i].getBounds())) {
                    al.add((VComponent) comps[i]);
                    ((VComponent) comps[i]).setHilite(true);
                }
            }
            // One hit becomes the active component, several become the selection, and none leaves
            // nothing selected.
            if (al.size() > 0) {
                if (al.size() == 1) {
                    dlp.setActive(al.get(0));
                } else {
                    VComponent[] vcomps = new VComponent[al.size()];
                    al.toArray(vcomps);
                    dlp.setSelectedVComponents(vcomps);
                }
            }
            dlp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            // Clearing both points ends rubber-band mode, since dispatch tests ptStartRubberBand.
            dlp.ptLastRubberBand = dlp.ptStartRubberBand = null;

            resetCursors();
        }
    }


    // ********************************************************************
    // return true if the multiselect mode is still active
    // false if the mouse was used and normal dispatching should occur
    private boolean dispatchDuringMultiSelectMode(MouseEvent me) {
        // Returns true when the event was handled here and false when normal dispatch should take
        // over.
        int id = me.getID();
        Object src = me.getSource();

        // For a press on a link, or on the pane outside move mode, the selection is cleared. In
        // move mode a press on the pane returns false so normal dispatch runs; otherwise it starts
        // a rubber band at the point.
        if (id == me.MOUSE_PRESSED) {
            if (!(src instanceof VComponent)) {
                if (src instanceof VLink || !dlp.bMoveMode) {
                    dlp.cancelSelection();
                    dlp.setActive((VComponent) null);
                }
                if (src instanceof VLink) {
                    VLink link = (VLink) src;
                    // The link gets mouse-down directly and becomes active without its own process
                    // call.
                    link.bMouseDown = true;
                    dlp.setActive(link);
                } else {
                    if (dlp.bMoveMode) {
                        return false;
                    }
                    dlp.ptStartRubberBand = dlp.ptLastRubberBand = me.getPoint();
                }
                return true;
            }

            // mouse is over a comp
            // pressed
            // 1: if active
            // a: mousedown = true
            // c: setCursor(MOVING)
            //
            // 2: if shift/ctrl and inSelectedComps
            // a: remove from selectedComps
            // c: setCursor(DEFAULT)
            //
            // 3: if shift/ctrl not inSelectedComps
            // a define/update selectedcomps
            // d: activeComp.mousedown = true
            // e: setCursor(MOVING)
            //
            // 4: not active and not shift/ctrl
            // b: undefined selectedComps;
            // e: send mousePressed to comp

            VComponent vcomp = (VComponent) src;
            boolean bAlreadySelected = OAArray.contains(dlp.selectedComponents, vcomp);
            if (me.isShiftDown() || me.isControlDown()) {

                if (bAlreadySelected) {
                    vcomp.bMouseDown = false;
                    vcomp.setHilite(false);
                    vcomp.resetCursor();

                    // Removing the only selected component ends the selection entirely.
                    if (dlp.selectedComponents.length == 1) {
                        dlp.setActive((VComponent) null);
                        dlp.cancelSelection();
                    } else {
                        // remove from list
                        dlp.selectedComponents = (VComponent[]) OAArray
                                .removeValue(VComponent.class, dlp.selectedComponents, vcomp);
                        dlp.setSelectedVComponents(dlp.selectedComponents);
                    }
                } else {
                    // A newly added component becomes the drag anchor with mouse-down and a start
                    // point; the previous anchor loses mouse-down.
                    dlp.selectedComponents = (VComponent[]) OAArray.add(VComponent.class, dlp.selectedComponents, vcomp);
                    dlp.setSelectedVComponents(dlp.selectedComponents);
                    if (dlp.activeComp != null) {
                        dlp.activeComp.bMouseDown = false;
                    }

                    dlp.activeComp = vcomp;
                    vcomp.ptStart = me.getPoint();
                    vcomp.bMouseDown = true;
                    vcomp.resetCursor();
                    vcomp.setHilite(true);
                }
            } else if (bAlreadySelected) {
                if (dlp.activeComp != null) {
                    dlp.activeComp.bMouseDown = false;
                }

                dlp.activeComp = vcomp;
                vcomp.ptStart = me.getPoint();
                vcomp.bMouseDown = true;
                vcomp.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
            } else {
                // A plain press on an unselected component drops the selection and passes the
                // press to that component.
                dlp.cancelSelection();
                vcomp.process(me, me.MOUSE_PRESSED);
            }
            return true;
        }

        if (id == me.MOUSE_DRAGGED) {
            // The cast assumes the press target was a VComponent; the point is made pane-relative
            // for autoscroll.
            VComponent vcomp = (VComponent) src;
            Point pt = ((VComponent) src).getLocation();
            me.translatePoint(pt.x, pt.y);
            me.setSource(dlp);

            if (dlp.autoscroll(me.getPoint())) {
                dlp.repaint();
            }

            // With no anchor the drag is swallowed.
            if (dlp.activeComp == null) {
                return true;
            }
            // The flag is set for the duration of the fan-out, so a nested call reaching this
            // method does not send the event again.
            if (!dlp.bSendingEvent) {

                dlp.bSendingEvent = true;
                pt = dlp.activeComp.getLocation();
                // The point is made anchor-relative, and every member gets the anchor's ptStart,
                // so each process call sees the same start and current point. The point is
                // restored afterwards.
                me.translatePoint(-pt.x, -pt.y);
                for (int i = 0; i < dlp.selectedComponents.length; i++) {
                    dlp.selectedComponents[i].ptStart = dlp.activeComp.ptStart;
                    dlp.selectedComponents[i].bMouseDown = true;
                    dlp.selectedComponents[i].cursorType = Cursor.MOVE_CURSOR;
                    dlp.selectedComponents[i].setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                    dlp.selectedComponents[i].process(me, me.MOUSE_DRAGGED);
                }
                me.translatePoint(pt.x, pt.y);
                dlp.bSendingEvent = false;
            }
            return true;
        }

        // The release fans out the same way, then the anchor is cleared.
        if (id == me.MOUSE_RELEASED) {
            VComponent vcomp = (VComponent) src;
            Point pt = ((VComponent) src).getLocation();
            me.translatePoint(pt.x, pt.y);
            me.setSource(dlp);

            if (!dlp.bSendingEvent) {
                if (dlp.activeComp != null) {
                    dlp.bSendingEvent = true;
                    pt = dlp.activeComp.getLocation();
                    me.translatePoint(-pt.x, -pt.y);
                    for (int i = 0; i < dlp.selectedComponents.length; i++) {
                        dlp.selectedComponents[i].ptStart = dlp.activeComp.ptStart;
                        dlp.selectedComponents[i].bMouseDown = true;
                        dlp.selectedComponents[i].cursorType = Cursor.MOVE_CURSOR;
                        dlp.selectedComponents[i].process(me, me.MOUSE_RELEASED);
                    }
                    me.translatePoint(pt.x, pt.y);
                    dlp.bSendingEvent = false;
                    dlp.ptLastRubberBand = dlp.ptStartLink = null;
                    dlp.activeComp = null;
                }
            }
            return true;
        }

        // Hover cursors: the move cursor while the anchor is dragging or over a selected member,
        // and the default cursor otherwise.
        if (id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_ENTERED) {
            if (src instanceof VComponent) {
                VComponent vcomp = (VComponent) src;
                if (dlp.activeComp != null && dlp.activeComp.bMouseDown) {
                    vcomp.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                } else if (OAArray.contains(dlp.selectedComponents, vcomp)) {
                    vcomp.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                } else {
                    vcomp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            } else if (src instanceof VLink) {
                if (dlp.activeComp != null && dlp.activeComp.bMouseDown) {
                    ((VLink) src).setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                }
            } else if (src == dlp) {
                if (dlp.activeComp != null && dlp.activeComp.bMouseDown) {
                    dlp.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                } else {
                    dlp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
            }
        }
        // Moves, enters and other ids return false so normal dispatch continues.
        return false;
    }


    /**
     * Pans the view by dragging: each drag scrolls the visible rectangle by the distance between
     * ptMoveMode and the pointer. A release without a drag clears all selection and activity.
     */
    protected void dispatchDuringMoveMode(MouseEvent me) {
        int id = me.getID();
        Object src = me.getSource();
        if (id == me.MOUSE_MOVED) {
            if (src != dlp && (src instanceof Component)) {
                ((Component) src).setCursor(dlp.getCursor());
            }
            return;
        }

        if (id != me.MOUSE_RELEASED && id != me.MOUSE_DRAGGED) {
            return;
        }

        Object originalSrc = src;

        // this adusts the point to be relative to DiagramLayeredPane
        if (src != dlp) {
            Point pt = ((Component) src).getLocation();
            me.translatePoint(pt.x, pt.y);
            me.setSource(dlp);
            src = dlp;
        }

        if (id == me.MOUSE_DRAGGED) {
            Point pt = me.getPoint();
            // Any drag clears this flag, so only a click without movement clears the selection on
            // release.
            dlp.bMoveModeMouseDown = false;

            int x = 0;
            int y = 0;
            // If the shifted rectangle passes an edge, ptMoveMode absorbs the overshoot. For
            // example, visible x 5 and offset -20 give rect.x -15, so ptMoveMode.x rises by 15.
            if (dlp.ptMoveMode != null) {
                x = dlp.ptMoveMode.x - pt.x;
                y = dlp.ptMoveMode.y - pt.y;
                Rectangle rect = dlp.getVisibleRect();
                Dimension dim = dlp.getSize();
                rect.x += x;
                if (rect.x < 0) {
                    dlp.ptMoveMode.x -= rect.x;
                } else if (rect.x + rect.width > dim.width) {
                    dlp.ptMoveMode.x -= ((rect.x + rect.width) - dim.width);
                }
                rect.y += y;
                if (rect.y < 0) {
                    dlp.ptMoveMode.y -= rect.y;
                } else if (rect.y + rect.height > dim.height) {
                    dlp.ptMoveMode.y -= ((rect.y + rect.height) - dim.height);
                }
                dlp.scrollRectToVisible(rect);
            } else {
                dlp.ptMoveMode = pt;
            }
        } else if (id == me.MOUSE_RELEASED) {
            if (dlp.bMoveModeMouseDown) {
                dlp.bMoveModeMouseDown = false;
                dlp.cancelSelection();
                dlp.setActive((VLink) null);
                dlp.setActive((VComponent) null);
                dlp.onRequestActive(dlp);
            }
            // Clearing ptMoveMode ends move mode, since dispatch tests it.
            dlp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            dlp.ptMoveMode = null;

            resetCursors();
        }
    }


    /**
     * Resets the pane cursor, with the move cursor only while a rubber band has a start point.
     * Then resets the active component and link, and sets the cursor of every component containing
     * lastMousePoint using its local point. A null lastMousePoint skips that loop.
     */
    protected void resetCursors() {
        if (dlp.ptStartRubberBand != null) {
            dlp.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        } else {
            dlp.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }

        if (dlp.activeComp != null) {
            dlp.activeComp.resetCursor();
        }

        if (dlp.activeLink != null) {
            dlp.activeLink.resetCursor();
        }

        // update the cursor of the component under the last mouse point
        Component[] comps = dlp.getComponents();
        for (int i = 0; lastMousePoint != null && comps != null && i < comps.length; i++) {
            if (!comps[i].getBounds().contains(lastMousePoint)) {
                continue;
            }
            Point pt2 = new Point(lastMousePoint.x, lastMousePoint.y);
            Point pt3 = comps[i].getLocation();

            pt2.translate(-pt3.x, -pt3.y);

            if (comps[i] instanceof VComponent) {
                ((VComponent) comps[i]).setCursor(pt2);
            } else if (comps[i] instanceof VLink) {
                ((VLink) comps[i]).setCursor(pt2);
            }
        }
    }

    /**
     * All three bindings fire while focus is in the pane or any descendant.
     */
    protected void setupKeys() {
        // shortcut keys
        dlp.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Handled in order: cancel link mode, then drop the rubber band, then remove the
                // selection, then the active component or link. A component or link that is
                // mid-drag has only its drag cancelled, not its removal.
                if (dlp.bLinkMode) {
                    dlp.setLinkMode(false);
                } else if (dlp.ptStartRubberBand != null) {
                    dlp.hideRubberBand();
                    dlp.ptLastRubberBand = dlp.ptStartRubberBand = null;
                } else if (dlp.selectedComponents != null) {
                    VComponent[] comps = dlp.selectedComponents;
                    if (comps.length > 1) {
                        // Removing several objects is grouped into one undoable compound edit,
                        // ended after the loop.
                        OAUndoManager.startCompoundEdit("Remove Objects", false);
                    }
                    for (int i = 0; i < comps.length; i++) {
                        dlp.requestRemove(comps[i]);
                    }
                    if (comps.length > 1) {
                        OAUndoManager.endCompoundEdit();
                    }
                    dlp.cancelSelection();
                } else if (dlp.activeComp != null) {
                    if (dlp.activeComp.bMouseDown) {
                        dlp.activeComp.bMouseDown = false;
                        dlp.activeComp.resetCursor();
                    } else {
                        dlp.requestRemove(dlp.activeComp);
                    }
                } else if (dlp.activeLink != null) {
                    if (dlp.activeLink.bMouseDown) {
                        dlp.activeLink.bMouseDown = false;
                        dlp.activeLink.resetCursor();
                    } else {
                        dlp.requestRemove(dlp.activeLink);
                    }
                }
                resetCursors();
                dlp.repaint();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Ignored in link mode; otherwise hilites and selects every VComponent, and does nothing
        // when there are none.
        dlp.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (dlp.bLinkMode) {
                    return;
                }
                Vector vec = new Vector(5, 5);
                Component[] comps = dlp.getComponents();
                for (int i = 0; comps != null && i < comps.length; i++) {
                    if (comps[i] instanceof VComponent) {
                        vec.addElement(comps[i]);
                        ((VComponent) comps[i]).setHilite(true);
                    }
                }
                if (vec.size() > 0) {
                    VComponent[] vcomps = new VComponent[vec.size()];
                    vec.copyInto(vcomps);
                    dlp.setSelectedVComponents(vcomps);
                }
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_A, KeyEvent.CTRL_MASK, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // Cancels link mode or the rubber band. Otherwise it ends any drag and clears the
        // selection and both active items.
        dlp.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (dlp.bLinkMode) {
                    dlp.setLinkMode(false);
                } else if (dlp.ptStartRubberBand != null) {
                    dlp.hideRubberBand();
                    dlp.ptLastRubberBand = dlp.ptStartRubberBand = null;
                } else {
                    if (dlp.selectedComponents != null) {
                        // During a group drag each member's shadow is hidden and the anchor
                        // cleared; otherwise members are unhilited and the selection array is
                        // dropped.
                        if (dlp.activeComp != null && dlp.activeComp.bMouseDown) {
                            for (int i = 0; i < dlp.selectedComponents.length; i++) {
                                dlp.selectedComponents[i].hideShadow();
                            }
                            dlp.activeComp = null;
                        } else {
                            for (int i = 0; i < dlp.selectedComponents.length; i++) {
                                dlp.selectedComponents[i].setHilite(false);
                            }
                            dlp.activeComp = null;
                            dlp.selectedComponents = null;
                        }
                    }
                    if (dlp.activeComp != null) {
                        // A single component mid-drag has its drag cancelled, with rectLast
                        // cleared, instead of being deactivated.
                        if (dlp.activeComp.bMouseDown) {
                            dlp.activeComp.bMouseDown = false;
                            dlp.activeComp.rectLast = null;
                            dlp.activeComp.resetCursor();
                        } else {
                            dlp.setActive((VComponent) null);
                        }
                    }
                    if (dlp.activeLink != null) {
                        if (dlp.activeLink.bMouseDown) {
                            dlp.activeLink.bMouseDown = false;
                            dlp.activeLink.resetCursor();
                        } else {
                            dlp.setActive((VLink) null);
                        }
                    }
                    // Selection and both active items are cleared whatever the branches above did.
                    dlp.cancelSelection();
                    dlp.setActive((VComponent) null);
                    dlp.setActive((VLink) null);
                }
                dlp.repaint();
                resetCursors();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    }
    
}
