/*
 * Modeless dialog that edits one Property, CalcProperty or Link at a time. Each type has its own
 * card in a CardLayout, bound to a single-item Hub. Each show overload loads the item into its
 * Hub, selects it, switches to the matching card and shows the dialog. Panels that ask to edit a
 * PropertyPath route it to onEdit, which opens a lazily created child EditorDialog owned by this
 * one, so edits can nest one dialog per level. Escape and window close both only hide the dialog.
 */
package com.cyvavan.builder.view;

import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.view.panel.CalcPropertyPanel;
import com.cyvavan.builder.view.panel.LinkPanel;
import com.cyvavan.builder.view.panel.PropertyPanel;
import com.cyvavan.hub.Hub;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class EditorDialog extends JDialog {

    private static final String CMD_Close = "Close";

    private final String CARD_Property = "Property";
    private final String CARD_CalcProperty = "CalcProperty";
    private final String CARD_Link = "Link";

    /**
     * Each Hub holds at most the one item being edited, since every show overload clears it before
     * adding.
     */
    private final Hub<Property> hubProperty = new Hub(Property.class);
    private final Hub<CalcProperty> hubCalcProperty = new Hub(CalcProperty.class);
    private final Hub<Link> hubLink = new Hub(Link.class);

    private final CardLayout cardLayout;
    private final JPanel panCard;

    private final AppModel modelApp;

    public EditorDialog(AppModel model, Window winParent) {
        super(winParent, "Editor", Dialog.ModalityType.MODELESS);
        this.modelApp = model;

        cardLayout = new CardLayout(5, 5);
        panCard = new JPanel(cardLayout);
        
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent e) {
                onClose();
            }
        });
        Container cont = getContentPane();
        
        cont.add(panCard, BorderLayout.CENTER);

        // The Escape binding fires on key release and works from anywhere in the focused window,
        // not only when the card panel has focus.
        panCard.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW).put(
            KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, true), CMD_Close);
        panCard.getActionMap().put(CMD_Close, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                onEscape();
            }
        });
        
        
        // Every panel's onEdit goes to this dialog's onEdit, so a nested PropertyPath opens in the
        // child dialog rather than replacing the current card.
        PropertyPanel panProperty = new PropertyPanel(hubProperty, OAType.getOATypes().createSharedHub(), true, true) {
            public void onEdit(PropertyPath pp) {
                EditorDialog.this.onEdit(pp);
            }
        };
        panCard.add(panProperty, CARD_Property);
        
        CalcPropertyPanel panCalcProperty = new CalcPropertyPanel(model.getObjectDefHub(), hubCalcProperty, OAType.getOATypes().createSharedHub(), true) {
            public void onEdit(PropertyPath pp) {
                EditorDialog.this.onEdit(pp);
            }
        };
        panCard.add(panCalcProperty, CARD_CalcProperty);

        LinkPanel panLink = new LinkPanel(hubLink) {
            public void onEdit(PropertyPath pp) {
                EditorDialog.this.onEdit(pp);
            }
        };
        panCard.add(panLink, CARD_Link);
        
        // The size is taken from the packed preferred size, grown by 15%, capped at 95% of the
        // screen and raised to at least a third of the screen. For example, packed 400x300 on a
        // 1920x1080 screen gives 460x345, stays under 1824x1026, then becomes 608x345 because the
        // width floor is 608.
        pack();
        
        Dimension dimMax =  Toolkit.getDefaultToolkit().getScreenSize();
        dimMax.width = (int)(dimMax.width*.95);
        dimMax.height = (int)(dimMax.height*.95);
        
        Dimension dim = getSize();
        dim.width = (int)(dim.width * 1.15);
        dim.height = (int)(dim.height * 1.15);
        
        dim.width = Math.min(dim.width, dimMax.width);
        dim.height = Math.min(dim.height, dimMax.height);
        setSize(dim);
        
        dim.width = Math.max(dim.width, dimMax.width/3);
        dim.height = Math.max(dim.height, dimMax.height/3);
        setSize(dim);
        
        // The main demo passes a null parent, so positioning is skipped there.
        if (winParent != null) {
            setLocationRelativeTo(winParent);
        }
    }

    /**
     * start editor for a PropertyPath
     */
    public void onEdit(PropertyPath pp) {
        // Nothing opens when the path, its starting ObjectDef or its end property is missing, or
        // when the end property is none of the three handled types.
        if (pp == null) return;
        ObjectDef od = pp.getFromObjectDef();
        if (od == null) return; 
        AbstractProperty ap = pp.getEndProperty();
        String display; 
        if (ap != null) {
            display = ap.getName();
            if (ap instanceof Property) {
                getEditorDialog().show((Property) ap);
            }
            else if (ap instanceof CalcProperty) {
                getEditorDialog().show((CalcProperty) ap);
            }
            else if (ap instanceof LinkProperty) {
                getEditorDialog().show(	(LinkProperty) ap);
            }
        }
        else {
            if (pp.getLookup()) {
                display = od.getName();
            }		
            else display = "** Unknow **";
        }
    }
    
    /**
     * The child is created once and reused, so repeated edits from this dialog share one child
     * window whose parent is this dialog.
     */
    public EditorDialog getEditorDialog() {
        if (dlgEditor != null) return dlgEditor;
        dlgEditor = new EditorDialog(this.modelApp, this);
        return dlgEditor;
    }
    private EditorDialog dlgEditor;
    
    public void show(Property property) {
        hubProperty.clear();
        hubProperty.add(property);
        hubProperty.setPos(0);
        cardLayout.show(panCard, CARD_Property);
        setVisible(true);
    }

    public void show(CalcProperty calcProperty) {
        hubCalcProperty.clear();
        hubCalcProperty.add(calcProperty);
        hubCalcProperty.setPos(0);
        cardLayout.show(panCard, CARD_CalcProperty);
        setVisible(true);
    }

    /**
     * A LinkProperty is edited through its Link, and nothing is shown when the Link is null.
     */
    public void show(LinkProperty lp) {
        if (lp == null) return;
        Link link = lp.getLink();
        if (link == null) return;
        
        hubLink.clear();
        hubLink.add(link);
        hubLink.setPos(0);
        cardLayout.show(panCard, CARD_Link);
        setVisible(true);
    }
    
    
    
    public void onEscape() {
        setVisible(false);
    }
    
    public void onClose() {
        setVisible(false);
    }
    
    /**
     * Standalone run that opens an empty CalcProperty and ends the process on Escape or close,
     * instead of just hiding.
     */
    public static void main(String[] args) {
        EditorDialog dlg = new EditorDialog(new AppModel(), null) {
            @Override
            public void onEscape() {
                System.exit(0);
            }
            @Override
            public void onClose() {
                System.exit(0);
            }            
        };
        dlg.show(new CalcProperty());
    }
}
