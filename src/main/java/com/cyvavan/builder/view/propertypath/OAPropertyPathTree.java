/*
 * Builds a Swing tree for choosing a dotted property path through the ObjectDef model, and reports
 * the chosen path as a PropertyPath. setup assembles node definitions from the config flags: a
 * root ObjectDef node with property, calc, method, report, filter and link children, and in
 * recursive mode link nodes that contain themselves so a path can go deeper. Selecting a node runs
 * nodeSelected, which walks the TreePath to build the dotted string and stores it in ppCurrent.
 * propertyPathCreated receives that path on a mouse press or when Enter is pressed.
 * selectPropertyPath goes the other way, resolving a dotted string into tree nodes and selecting
 * them, while the inner node classes filter their children against the config and style cells
 * through updateTreeCellRendererComponent.
 */
package com.cyvavan.builder.view.propertypath;

import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.FilterDelegate;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectReport;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.view.AppRenderer;
import com.cyvavan.hub.Hub;
import com.cyvavan.hub.HubFilter;
import com.cyvavan.jfc.OATree;
import com.cyvavan.jfc.OATreeNode;
import com.cyvavan.jfc.tree.OATreeNodeData;
import com.cyvavan.util.OAString;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.tree.TreePath;

/**
 * Keeps one config for its whole life. setup reads the flags while it builds the node definitions,
 * and the filters, renderers and selection checks read them again each time they run.
 */
public class OAPropertyPathTree extends OATree {
    /**
     * ObjectDefs listed under the root node. Its active object is the starting ObjectDef for
     * selectPropertyPath when bShowAll is off, and its order gives the start index for finding a
     * root child by name.
     */
    private Hub hubObjectDef;
    /**
     * setAdditionalObjectDefs also writes into this object, so the caller's config sees that
     * change.
     */
    private OAPropertyPathTreeConfig config;  // influences what is shown in the tree
    
    // current selected path
    protected PropertyPath ppCurrent;

    /**
     * Both arguments are required. setup builds every node definition from the config before
     * setup2 binds the Enter key.
     */
    public OAPropertyPathTree(Hub hubObjectDef, OAPropertyPathTreeConfig config) {
        super(22, 32);
        if (hubObjectDef == null) throw new IllegalArgumentException("hubObjectDef can not be null");
        if (config == null) throw new IllegalArgumentException("config can not be null");
        
        this.hubObjectDef = hubObjectDef;
        this.config = config;
        setup();
        setup2();
    }

    /**
     * Hook read only by the top-level link filter in setup, next to config.showLinkObjects. A
     * subclass returns false to hide links owned by od; here every owner passes.
     */
    protected boolean showLinkObjects(ObjectDef od) {
        return true;
    }

    /**
     * Hook read only by the top-level link filter, next to config.showLink; here every link
     * passes.
     */
    protected boolean showLink(LinkProperty lp) {
        return true;
    }
    
    /**
     * Binds Enter while the tree has focus. nodeSelected reports a path at once only for mouse
     * presses, so a path reached with the arrow keys is reported through this key.
     */
    protected void setup2() {
        registerKeyboardAction(
            new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // With nothing selected, Enter does nothing.
                    if (ppCurrent != null) propertyPathCreated(ppCurrent);
                }
            }, 
            "", 
            KeyStroke.getKeyStroke("ENTER"), 
            JComponent.WHEN_FOCUSED
        );
    }

    /**
     * Each OATreeNode here gets a dotted path such as properties.name and a place under a parent
     * node. The same definition object can be added under several parents, and even under itself,
     * which is how the recursive levels are formed.
     */
    protected void setup() {
        setAllowDnD(false);
        OATreeNode nodeObject = new PPTreeNode("Name", hubObjectDef);
        nodeObject.setIcon(Resource.getJarIcon("objectIcon.gif"));
        // selectPropertyPath reads the same flag. When it is off, the walk starts from the active
        // ObjectDef at the root's first child; when it is on, the first token is looked up as an
        // ObjectDef name.
        nodeObject.setShowAll(config.bShowAll);
        OATreeNode nodeCalc = null;
        OATreeNode nodeProp = null;
        if (config.bShowProps) {
            nodeProp = new PropertyTreeNode("properties.name");
            nodeObject.add(nodeProp);
        }
        // One CalcTreeNode serves both flags, because its filter decides for each calc whether it
        // counts as a plain calc or a hub calc.
        if (config.bShowCalc || config.bShowHubCalc) {
            nodeCalc = new CalcTreeNode();
            nodeObject.add(nodeCalc);
        }
        if (config.bShowMethods) {
            OATreeNode nodeMethod = new PPTreeNode("methods.name");
            nodeMethod.setIcon(Resource.getJarIcon("methodIcon.gif"));
            nodeObject.add(nodeMethod);
        }
        if (config.bShowReports) {
            OATreeNode nodeReport = new PPTreeNode("objectReports.name");
            nodeReport.setIcon(Resource.getJarIcon("reportIcon.gif"));
            nodeObject.add(nodeReport);
        }

        
        // Picks which link list the link nodes read. Both many and one give LinkProperties, and
        // only many gives ManyLinkProperties. Only one gives OneLinkProperties, widened to
        // LinkProperties with bShowHubCalc so that type-1 links with hub calcs can pass the
        // fallback rule. Neither gives ManyLinkProperties with bShowHubCalc, and null otherwise.
        String strLinkType = null;
        if (config.bShowMany && config.bShowOne) strLinkType = "LinkProperties";
        else if (config.bShowMany) strLinkType = "ManyLinkProperties";
        else if (config.bShowOne) {
            if (config.bShowHubCalc) strLinkType = "LinkProperties"; 
            else strLinkType = "OneLinkProperties";
        }
        else if (config.bShowHubCalc) strLinkType = "ManyLinkProperties";

        
        // A root-level filter node exists only when bShowFilters and bShowAll are both set. In
        // recursive filter mode, nodeLink3 is appended to it at the end.
        OATreeNode nodeFilter;
        if (config.bShowFilters && config.bShowAll) {
            nodeFilter = new FilterTreeNode("filters.name");
            nodeObject.add(nodeFilter);
        }
        else nodeFilter = null;
        
        // With no link list there is nothing to recurse into. The root goes in as is, and the
        // link, recursive and hub-calc sections are skipped.
        if (strLinkType == null) {
            add(nodeObject);
            return;
        }
        
        
        // Top-level link filter. It rejects, in order: null links and links whose getLink is null,
        // links refused by this class's hooks or the config's, and private links whose
        // getCreateMethod is false unless bShowPrivateLinks is on. The type rules below decide the
        // rest.
        OATreeNode nodeLink = new LinkTreeNode(strLinkType + ".name") {
            public HubFilter getHubFilter(Hub hub) {
                Hub h = new Hub(LinkProperty.class);
                HubFilter<LinkProperty> hf = new HubFilter<LinkProperty>(hub, h) {
                    public boolean isUsed(LinkProperty lp) {
                        if (lp == null || lp.getLink() == null) return false;
                        
                        if (!showLink(lp)) return false;
                        if (!showLinkObjects(lp.getOwnerObjectDef())) return false;

                        if (!config.showLink(lp)) return false;
                        if (!config.showLinkObjects(lp.getOwnerObjectDef())) return false;
                        
                        if (!config.bShowPrivateLinks && !lp.getCreateMethod()) return false; 
                        
                        // Type-1 links pass under bShowMany, but if their getLink type is anything
                        // but 0 they also need bShowCalcMany. Type-0 links are matched the same
                        // way against bShowOne and bShowCalcOne.
                        if (config.bShowMany && lp.getType() == 1) {
                            if (lp.getLink().getType() != 0 && !config.bShowCalcMany) return false;
                            return true;
                        }
                        if (config.bShowOne && lp.getType() == 0) {
                            if (lp.getLink() != null && lp.getLink().getType() != 0 && !config.bShowCalcOne) return false;
                            return true;       
                        }
                        // Fallback for hub calcs: a type-1 link not accepted above is still kept
                        // when lp.getObjectDef has at least one calc with getIsForHub true. This
                        // happens, for example, with bShowMany off and bShowHubCalc on.
                        if (lp.getType() == 1 && config.bShowHubCalc) {
                            ObjectDef od = lp.getObjectDef();
                            for (CalcProperty cp : od.getCalcProperties()) {
                                if (cp.getIsForHub()) return true;
                            }
                        }
                        return false;
                    }
                };
                
                // isUsed reads OwnerObjectDef's calc properties and their IsForHub flag, and
                // branches on Type, so these paths are registered on the filter together with the
                // other OwnerObjectDef paths below.
                String cpp = OAString.cpp(new String[] {"OwnerObjectDef", "CalcProperties", "IsForHub"});  
                hf.addDependentProperty(cpp);

                cpp = OAString.cpp(new String[] {"Type"});  
                hf.addDependentProperty(cpp);
                
                cpp = OAString.cpp(new String[] {"OwnerObjectDef", "PreSelect"});  
                hf.addDependentProperty(cpp);

                cpp = OAString.cpp(new String[] {"OwnerObjectDef", "Lookup"});  
                hf.addDependentProperty(cpp);

                cpp = OAString.cpp(new String[] {"OwnerObjectDef", "CreateOne"});  
                hf.addDependentProperty(cpp);
                
                return hf;
            }
        };
        nodeObject.add(nodeLink);
                
        // Recursive mode hangs property, calc, method and report nodes under each link so a path
        // can continue past the first link. node1, node2, node4 and node5 are kept in variables so
        // the same definitions can be reattached under the deeper link node.
        if (config.bRecursive) {            
            OATreeNode node1 = null, node2 = null, node4=null, node5=null;
            if (config.bShowProps) {
                node1 = new PropertyTreeNode("objectDef.properties.name") {
                    public HubFilter getHubFilter(OATreeNodeData parentTnd, Hub hub) {
                        Hub h = new Hub(Property.class);
                        HubFilter<Property> hf = new HubFilter<Property>(hub, h) {
                            @Override
                            public boolean isUsed(Property object) {
                                // In hub-calc-only mode (bShowHubCalc without bShowMany),
                                // properties under a type-1 link are hidden, leaving only the hub
                                // calcs there. The cast holds because node1 is only ever added
                                // under link nodes.
                                if (config.bShowHubCalc && !config.bShowMany) {
                                    LinkProperty lp = (LinkProperty) parentTnd.getObject();
                                    if (lp.getType() == 1) return false;
                                }
                                return true;
                            }
                        };
                        return hf;
                    }
                };
                nodeLink.add(node1);
            }
            if (config.bShowCalc || config.bShowHubCalc) {
                // Whether a calc appears at this depth is decided by CalcTreeNode's filter, which
                // checks the parent link and the link above it.
                node2 = new CalcTreeNode("ObjectDef.calcProperties.name");
                nodeLink.add(node2);
            }
            if (config.bShowMethods) {
                node4 = new PPTreeNode("ObjectDef.methods.name") {
                    public HubFilter<Method> getHubFilter(OATreeNodeData parentTnd, Hub hub) {
                        Hub<Method> h = new Hub(Method.class);
                        HubFilter<Method> hf = new HubFilter<Method>(hub, h) {
                            @Override
                            public boolean isUsed(Method object) {
                                // Same type-1 rule as for properties: in hub-calc-only mode,
                                // methods under a type-1 link are hidden.
                                if (config.bShowHubCalc && !config.bShowMany) {
                                    LinkProperty lp = (LinkProperty) parentTnd.getObject();
                                    if (lp.getType() == 1) return false;
                                }
                                return true;
                            }
                        };
                        return hf;
                    }
                };
                node4.setIcon(Resource.getJarIcon("methodIcon.gif"));
                nodeLink.add(node4);
            }
            
            if (config.bShowReports) {
                node5 = new PPTreeNode("ObjectDef.objectReports.name") {
                    public HubFilter<Method> getHubFilter(OATreeNodeData parentTnd, Hub hub) {
                        Hub<Method> h = new Hub(Method.class);
                        HubFilter<Method> hf = new HubFilter<Method>(hub, h) {
                            @Override
                            public boolean isUsed(Method object) {
                                // Reports under a type-1 link are hidden in hub-calc-only mode, as
                                // properties and methods are.
                                if (config.bShowHubCalc && !config.bShowMany) {
                                    LinkProperty lp = (LinkProperty) parentTnd.getObject();
                                    if (lp.getType() == 1) return false;
                                }
                                return true;
                            }
                        };
                        return hf;
                    }
                };
                node5.setIcon(Resource.getJarIcon("reportIcon.gif"));
                nodeLink.add(node5);
            }
            
            // With filters on, nodeLink1 leads to nodeLink2, which contains itself, and each level
            // offers nodeFilter1. nodeFilter1 and nodeFilter2 both lead into nodeLink3, which
            // lists nodeFilter2 and also nodeLink2. These cycles let a path alternate between
            // links and filters to any depth.
            if (config.bShowFilters) {
                OATreeNode nodeLink1 = new LinkTreeNode("ObjectDef.linkProperties.Name");
                OATreeNode nodeLink2 = new LinkTreeNode("ObjectDef.linkProperties.Name");
                OATreeNode nodeFilter1 = new FilterTreeNode("objectDef.filters.name");
                nodeLink.add(nodeFilter1);
                
                nodeLink.add(nodeLink1);

                nodeLink1.add(nodeFilter1);
                nodeLink1.add(nodeLink2);

                nodeLink2.add(nodeFilter1);
                nodeLink2.add(nodeLink2);


                OATreeNode nodeLink3 = new LinkTreeNode("ObjectDef.linkProperties.Name");
                OATreeNode nodeFilter2 = new FilterTreeNode("objectDef.filters.name");
                nodeLink3.add(nodeFilter2);
                nodeFilter2.add(nodeLink3);

                nodeFilter1.add(nodeLink3);

                // add all from nodeLink2
                nodeLink3.add(nodeLink2);
                if (nodeFilter != null) nodeFilter.add(nodeLink3);  // add to end of everything
            }
            else {
                // Without filters, one self-containing link node carries the deeper levels. It
                // reads the same link list chosen by strLinkType, prefixed with ObjectDef so that
                // it is reached from the parent link.
                OATreeNode nodeLink3 = new LinkTreeNode("ObjectDef." + strLinkType + ".Name") {
                    public HubFilter<LinkProperty> getHubFilter(final OATreeNodeData parentTnd, Hub hub) {
                        Hub<LinkProperty> h = new Hub(LinkProperty.class);
                        HubFilter<LinkProperty> hf = new HubFilter<LinkProperty>(hub, h) {
                            @Override
                            public boolean isUsed(LinkProperty lp) {

                                // Same rules as the top-level link filter, with two differences:
                                // the showLink and showLinkObjects hooks are not consulted, and a
                                // type-1 parent blocks deeper links in hub-calc-only mode.
                                if (lp == null || lp.getLink() == null) return false;

                                if (!config.bShowPrivateLinks) {
                                    if (!lp.getCreateMethod()) return false;
                                }

                                if (config.bShowHubCalc && !config.bShowMany) {
                                    LinkProperty lpx = (LinkProperty) parentTnd.getObject();
                                    if (lpx.getType() == 1) return false;
                                }

                                if (config.bShowMany && lp.getType() == 1) {
                                    if (lp.getLink().getType() != 0 && !config.bShowCalcMany) return false;
                                    return true;
                                }
                                if (config.bShowOne && lp.getType() == 0) {
                                    if (lp.getLink().getType() != 0 && !config.bShowCalcOne) return false;
                                    return true;
                                }
                                
                                // A link kept only for its hub calcs needs a parent link that is
                                // not type 1 and a target ObjectDef with an IsForHub calc. For
                                // example, a type-0 parent followed by a type-1 child whose
                                // ObjectDef has one hub calc is kept.
                                if (config.bShowHubCalc && lp.getType() == 1) {
                                    LinkProperty lpPrev = (LinkProperty) parentTnd.getObject();
                                    if (lpPrev.getType() == 1) return false;
                                    
                                    ObjectDef od = lp.getObjectDef();
                                    for (CalcProperty cp : od.getCalcProperties()) {
                                        if (cp.getIsForHub()) return true;
                                    }
                                }
                                return false;
                            }
                        };
                            
                        // isUsed walks ObjectDef's calc properties and their IsForHub flag, so
                        // that path is registered.
                        String cpp = OAString.cpp(new String[] {"ObjectDef", "CalcProperties", "IsForHub"});
                        hf.addDependentProperty(cpp);
                        return hf;
                    }

                };
                nodeLink.add(nodeLink3);
                // Reattaching the same definitions lets every deeper link level offer the same
                // kinds of children as the first level.
                if (config.bShowProps) nodeLink3.add(node1);
                if (config.bShowCalc || config.bShowHubCalc) nodeLink3.add(node2);
                if (config.bShowMethods) nodeLink3.add(node4);
                if (config.bShowReports) nodeLink3.add(node5);
                // Adding nodeLink3 under itself lets a link chain grow to any depth.
                nodeLink3.add(nodeLink3);            // recursive
            }
        }
        else {
            // Non-recursive mode gives links no children except a calc node when bShowHubCalc is
            // on. Its filter admits hub calcs under type-1 links, and plain calcs only if
            // bShowCalc is also set.
            if (config.bShowHubCalc) {
                OATreeNode node2 = new CalcTreeNode("ObjectDef.calcProperties.name");
                nodeLink.add(node2);
            }
        }
        add(nodeObject);
    }
    

    /**
     * Styling entry used by the renderers. It applies this class's bold highlight first, then lets
     * the config adjust the same component using the node data.
     */
    public void updateTreeCellRendererComponent(Component comp, Object value, OATreeNodeData treeNodeData) {
        updateTreeCellRendererComponent(comp, value);
        if (config != null) {
            config.updateTreeCellRendererComponent(comp, value, treeNodeData);
        }
    }
    /**
     * Bolds a JLabel whose value is an ObjectDef, or a link whose getObjectDef is, when that
     * ObjectDef is the active object of config.hubFindObjectDef. The comparison is by identity;
     * other values and components are left unchanged.
     */
    public void updateTreeCellRendererComponent(Component comp, Object value) {
        
        ObjectDef od = null;
        if (value instanceof LinkProperty && comp instanceof JLabel) {
            LinkProperty lp = (LinkProperty) value;
            od = lp.getObjectDef();
        }
        else if (value instanceof ObjectDef && comp instanceof JLabel) {
            od = (ObjectDef) value;
        }
        if (od != null) {

            if (config.hubFindObjectDef != null && od == (ObjectDef)config.hubFindObjectDef.getAO()) {
                Font f = comp.getFont();
                if (f != null) {
                    comp.setFont(f.deriveFont(Font.BOLD));
                }
            }
        }
    }
    
    /**
     * Takes a hub only while config holds none; once one is set, later calls return at once. A
     * non-null hub adds a second top-level node listing those ObjectDefs, and nodeSelected uses
     * membership in it to set the lookup flag.
     */
    public void setAdditionalObjectDefs(Hub<ObjectDef> hubAdditionalObjectDefs) {
        if (config.hubAdditionalObjectDefs != null) return;
        config.hubAdditionalObjectDefs = hubAdditionalObjectDefs;
        
        if (hubAdditionalObjectDefs != null) {
            OATreeNode node = new PPTreeNode("name", hubAdditionalObjectDefs);  
            node.setIcon(Resource.getJarIcon("objectIcon.gif"));
            add(node);
        }
    }
    
    /**
     * Decides whether a new selection is allowed. With a find target, the last node must resolve
     * to that exact ObjectDef: an ObjectDef itself, a link's or a filter's getObjectDef, while any
     * other object resolves to null and is refused. Without one, a type-1 link at the end is
     * refused when bShowMany is off. The config has the final say over the whole path.
     */
    protected boolean isValidSelection(TreeSelectionEvent e) {
        if (e == null) return false;
        TreePath tp = e.getNewLeadSelectionPath();
        if (tp == null) return false;
        
        if (config.hubFindObjectDef != null) {
            Object[] objs = tp.getPath();
            OATreeNodeData tnd = (OATreeNodeData) objs[objs.length-1];
            Object obj = tnd.getObject();
            
            ObjectDef od = null;
            if (obj instanceof LinkProperty) {
                od = ((LinkProperty) obj).getObjectDef();
            }
            else if (obj instanceof ObjectDef) {
                od = (ObjectDef) obj;
            }
            else if (obj instanceof Filter) {
                od = ((Filter) obj).getObjectDef();
            }

            if (od == null) return false;
            
            ObjectDef findObjectDef = (ObjectDef) config.hubFindObjectDef.getAO();
            // With no active find target nothing can match, so the selection is refused.
            if (findObjectDef == null) return false;
            if (od != findObjectDef) return false;
            
        }
        else if (!config.bShowMany) {
            Object[] objs = tp.getPath();
            OATreeNodeData tnd = (OATreeNodeData) objs[objs.length-1];
            Object obj = tnd.getObject();
            if (obj instanceof LinkProperty) {
                LinkProperty lpd = (LinkProperty) obj;
                if (lpd.getType() == 1) return false;
            }
        }
        if (config != null) {
            // Converts the node data into the model objects, the root's object included, so
            // config.isValidSelection sees model elements rather than tree nodes.
            Object[] tpObjs = tp.getPath();
            Object[] objs = new Object[tpObjs.length];
            for (int i=0; i<tpObjs.length; i++) {
                objs[i] = ((OATreeNodeData) tpObjs[i]).getObject();
            }
            return config.isValidSelection(objs);
        }
        return true;
    }
    

    @Override
    public void nodeSelected(TreeSelectionEvent e) {
        TreePath tp = e.getNewLeadSelectionPath();
        if (tp == null) return;
        Object[] objs = tp.getPath();
        OATreeNodeData tnd = (OATreeNodeData) objs[objs.length-1];
        Object obj = tnd.getObject();
        
        // In recursive mode, selecting anything other than a data property needs bAllowSelectLink;
        // with a find target, the node must also resolve to that ObjectDef. Otherwise the method
        // returns and ppCurrent keeps its previous value.
        if (config.bRecursive && !(obj instanceof AbstractDataProperty) ) {
            if (!config.bAllowSelectLink) return;
            if (config.hubFindObjectDef != null) {
                ObjectDef findObjectDef = (ObjectDef) config.hubFindObjectDef.getAO();
                if (findObjectDef != null) {
                    if (obj instanceof ObjectDef) {
                        if ((ObjectDef) obj != findObjectDef) {
                            return;
                        }
                    }
                    else if (obj instanceof LinkProperty) {
                        LinkProperty lpd = (LinkProperty) obj;
                        if (lpd.getObjectDef() != findObjectDef) return;
                    }
                    else if (obj instanceof Filter) {
                        Filter filter = (Filter) obj;
                        if (filter.getObjectDef() != findObjectDef) return;
                    }
                }
            }
        }

        String s = "";
        ObjectDef od = null;
        for (int i=1; i<objs.length; i++) {
            tnd = (OATreeNodeData) objs[i];
            obj = tnd.getObject();
            if (obj instanceof LinkProperty) {
                if (s.length() > 0) s += '.';
                s += ((LinkProperty) obj).getName();
            }
            else if (obj instanceof AbstractDataProperty) {
                if (s.length() > 0) s += '.';
                s += ((AbstractDataProperty) obj).getName();
            }
            else if (obj instanceof Method) {
                if (s.length() > 0) s += '.';
                s += ((Method) obj).getName();
            }
            else if (obj instanceof ObjectReport) {
                if (s.length() > 0) s += '.';
                s += ((ObjectReport) obj).getName();
            }
            else if (obj instanceof ObjectDef) {
                // Only the ObjectDef at index 1 sets the base; ObjectDefs found deeper in the path
                // are added as name segments.
                if (i == 1) od = (ObjectDef) obj;
                else {
                    if (s.length() > 0) s += '.';
                    s += ((ObjectDef) obj).getName();
                }
            }
            else if (obj instanceof Filter) {
                // Filter segments come from FilterDelegate and are appended as returned, without a
                // dot added by this loop.
                Filter filter = (Filter) obj;
                s += FilterDelegate.getPropertyPath(filter);
            }
        }
        // The lookup flag is on when the config asks for it, or when the base ObjectDef belongs to
        // hubAdditionalObjectDefs.
        boolean b = config.bLookupProperty;
        
        if (!b && config.hubAdditionalObjectDefs != null) {
            b = config.hubAdditionalObjectDefs.contains(od);
        }
        
        ppCurrent = new PropertyPath(od, s, b);
        // A mouse press reports the path at once; keyboard moves only store it and rely on the
        // Enter binding from setup2.
        if (isProcessingMousePressed()) {
            propertyPathCreated(ppCurrent);
        }
    }
    
    @Override
    public void clearSelection() {
        ppCurrent = null;
        super.clearSelection();
    }
    
    /**
     * Empty here; subclasses override it to receive each path reported by a mouse press or by
     * Enter.
     */
    public void propertyPathCreated(PropertyPath pp) {
    }


    /**
     * Reverse of nodeSelected: splits a dotted path and, level by level, finds the child node
     * holding the matching model element, then selects the collected objects. Each token is tried
     * as a property, then a calc, then a link, then a method. For example, with bShowAll off and
     * active ObjectDef A, orders.total selects A, the link orders, then total on the link's
     * ObjectDef.
     */
    public void selectPropertyPath(String propertyPath) {
        ArrayList<Object> al = new ArrayList<>();
        
        ObjectDef od = null;
        OATreeNodeData nodeData = (OATreeNodeData) getModel().getRoot();
        
        // With bShowAll off, the walk starts at the root's first child with the active ObjectDef
        // already collected; with it on, od stays null and the first token is looked up as an
        // ObjectDef name.
        if (!config.bShowAll) {
            od = (ObjectDef) hubObjectDef.getAO();
            if (od == null) return;
            al.add(od);
            nodeData = nodeData.getChild(0); // skip root
        }
        
        
        if (nodeData == null) return;
        
        // Tokens are split on dots only. An empty string gives no tokens, so only the objects
        // already collected are selected.
        StringTokenizer st = new StringTokenizer(propertyPath, ".");
        for (int i=0; st.hasMoreTokens(); i++) {
            String value = st.nextToken();
            
            if (od != null) {
                Hub h = od.getProperties();
                Property prop = (Property) h.find("Name", value);
                if (prop != null) {
                    OATreeNodeData tnd = null;
                    for (int i2=0; i2 < nodeData.getChildCount(); i2++) {
                        tnd = nodeData.getChild(i2);
                        if (tnd.object == prop) break;
                        tnd = null;
                    }
                    // A property that exists in the model but has no matching visible child, for
                    // example because a filter hid it, ends the walk.
                    if (tnd == null) break;
                    nodeData = tnd;
                    al.add(prop);
                }
                else {
                    h = od.getCalcProperties();
                    CalcProperty calc = (CalcProperty) h.find("Name", value);
                    if (calc != null) {
                        OATreeNodeData tnd = null;
                        for (int i2=0; nodeData != null && i2 < nodeData.getChildCount(); i2++) {
                            tnd = nodeData.getChild(i2);
                            if (tnd.object == calc) break;
                            tnd = null;
                        }
                        if (tnd == null) break;
                        nodeData = tnd;
                        if (nodeData == null) break;
                        al.add(calc);
                    }
                    else {
                        // A matched link moves od to the link's ObjectDef, so the next token is
                        // resolved on the far side of the link.
                        h = od.getLinkProperties();
                        LinkProperty lp = (LinkProperty) h.find("Name", value);
                        if (lp == null) {
                            h = od.getMethods();
                            Method method = (Method) h.find("Name", value);
                            if (method != null) {
                                OATreeNodeData tnd = null;
                                for (int i2=0; i2 < nodeData.getChildCount(); i2++) {
                                    tnd = nodeData.getChild(i2);
                                    if (tnd.object == method) break;
                                    tnd = null;
                                }
                                if (tnd == null) break;
                                nodeData = tnd;
                                al.add(method);
                                // A method is always the last segment: the break below runs
                                // whether or not a method matched, so tokens after it are ignored.
                                od = method.getObjectDef();
                            }
                            // else can be ObjectDef from hubAdditionalObjectDefs
                            else {
                                // Only the first token may name an ObjectDef from
                                // hubAdditionalObjectDefs. The match ignores case and replaces
                                // everything collected so far, so that branch of the tree is
                                // selected instead.
                                if (i == 0 && config.hubAdditionalObjectDefs != null) {
                                    for (ObjectDef odx : config.hubAdditionalObjectDefs) {
                                        if (value.equalsIgnoreCase(odx.getName())) { 
                                            al.clear();
                                            al.add(odx);
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        OATreeNodeData tnd = null;
                        for (int i2=0; i2 < nodeData.getChildCount(); i2++) {
                            tnd = nodeData.getChild(i2);
                            if (tnd.object == lp) break;
                            tnd = null;
                        }
                        if (tnd == null) break;
                        nodeData = tnd;
                        al.add(lp);
                        od = lp.getObjectDef();
                    }
                }
            }
            else {
                // bShowAll mode: the first token names an ObjectDef, and its index in hubObjectDef
                // is where the search among the root's children starts.
                od = (ObjectDef) hubObjectDef.find("Name", value);
                if (od == null) break;
                int pos = hubObjectDef.getPos(od);
                if (pos < 0) break;
                for (int i2=pos; i2 < nodeData.getChildCount(); i2++) {
                    nodeData = nodeData.getChild(i2);
                    if (nodeData.object == od) break;
                    nodeData = null;
                }
                if (nodeData == null) break;
                al.add(od);
            }
        }
        // Whatever prefix was resolved is selected, even when the walk stopped early.
        setSelectedNode(al.toArray());
    }
    
    
    /**
     * Runs the default rendering, then applies this class's highlight and the config's styling to
     * the unwrapped model object.
     */
    class PPTreeNode extends OATreeNode {
        public PPTreeNode(String pp, Hub hub) {
            super(pp, hub);
        }
        public PPTreeNode(String pp) {
            super(pp);
        }
        @Override
        public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus, OATreeNodeData treeNodeData) {
            Object origValue = value;
            Component origComp = comp;
            comp = super.getTreeCellRendererComponent(origComp, tree, origValue, selected, expanded, leaf, row, hasFocus, treeNodeData);
            
            // The renderer may receive the node data wrapper; unwrapping it lets the type checks
            // in the styling methods see the model object.
            if (value instanceof OATreeNodeData) {
                value = ((OATreeNodeData) value).getObject();
            }
            OAPropertyPathTree.this.updateTreeCellRendererComponent(origComp, value, treeNodeData);
            return comp;
        }
    }
    
    /**
     * Renders a property as a composite: the label's icon moved to a left label, the label in the
     * centre, and AppRenderer output in a right label. One MyTreeRenderer is kept per node
     * definition and refilled on every call.
     */
    class PropertyTreeNode extends OATreeNode {
        MyTreeRenderer propertyTreeRenderer = new MyTreeRenderer();
        public PropertyTreeNode(String pp) {
            super(pp);
            setIcon(Resource.getJarIcon("propertyIcon.gif"));
        }
        @Override
        public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            if (value instanceof OATreeNodeData) {
                value = ((OATreeNodeData) value).getObject();
            }
            // Anything other than a Property is returned unchanged, without the composite.
            if (!(value instanceof Property)) return comp;
            Property pd = (Property) value;

            propertyTreeRenderer.compCenter = (JComponent) comp;
            propertyTreeRenderer.add(comp, BorderLayout.CENTER);
            // The icon is moved rather than shared, so it does not appear twice in the cell.
            propertyTreeRenderer.lbl1.setIcon(((JLabel)comp).getIcon());
            ((JLabel) comp).setIcon(null);

            AppRenderer.render(pd, OAPropertyPathTree.this, propertyTreeRenderer.lbl2, value, 0, selected, true);
            
            OAPropertyPathTree.this.updateTreeCellRendererComponent(comp, value);
            return propertyTreeRenderer;
        }
    }
    /**
     * Composite cell with a left and a right label around a centre component. Colour and opacity
     * setters are forwarded to all three, so selection styling applied to the composite reaches
     * every part.
     */
    private class MyTreeRenderer extends JComponent {
        JLabel lbl1 = new JLabel();
        JLabel lbl2 = new JLabel();
        JComponent compCenter;
        public MyTreeRenderer() {
            setLayout(new BorderLayout(1, 0));
            add(lbl1, BorderLayout.WEST);
            add(lbl2, BorderLayout.EAST);
            setBorder(null);
        }
        @Override
        public void setForeground(Color fg) {
            super.setForeground(fg);
            lbl1.setForeground(fg);
            lbl2.setForeground(fg);
            if (compCenter != null) compCenter.setForeground(fg);
        }
        @Override
        public void setBackground(Color bg) {
            super.setBackground(bg);
            lbl1.setBackground(bg);
            lbl2.setBackground(bg);
            if (compCenter != null) compCenter.setBackground(bg);
        }
        @Override
        public void setOpaque(boolean isOpaque) {
            super.setOpaque(isOpaque);
            lbl1.setOpaque(isOpaque);
            lbl2.setOpaque(isOpaque);
            if (compCenter != null) compCenter.setOpaque(isOpaque);
        }
    }
    
    /**
     * Lists calc properties and decides for each one whether it appears as a plain calc or a hub
     * calc, with a separate icon for each.
     */
    class CalcTreeNode extends OATreeNode {
        Icon icon1, icon2;
        Font font;
        
        public CalcTreeNode() {
            this("calcProperties.name");
        }

        public CalcTreeNode(String pp) {
            super(pp);
        }
        
        public HubFilter getHubFilter(OATreeNodeData parentTnd, Hub hub) {
            Hub<CalcProperty> h = new Hub(CalcProperty.class);
            HubFilter<CalcProperty> hf = new HubFilter<CalcProperty>(hub, h) {
                @Override
                public boolean isUsed(CalcProperty cp) {
                    // In hub-calc-only mode, calcs are hidden under a link whose own parent is a
                    // type-1 link. For example, for the path A, then a type-1 link, then a type-0
                    // link, nothing is offered below the last link.
                    if (config.bShowHubCalc && !config.bShowMany) {
                        if (parentTnd.getObject() instanceof LinkProperty) {
                            LinkProperty lp = (LinkProperty) parentTnd.getObject();
                            OATreeNodeData p = parentTnd.getParent();
                            if (p.getObject() instanceof LinkProperty) {
                                lp = (LinkProperty) p.getObject();
                                if (lp.getType() == 1) return false;
                            }
                        }
                    }
                    
                    // A hub calc is offered only with bShowHubCalc and only directly under a
                    // type-1 link, so it never appears under the root ObjectDef node. Plain calcs
                    // follow bShowCalc alone.
                    if (cp.getIsForHub()) {
                        if (!config.bShowHubCalc) return false;
                        Object objx = parentTnd.getObject();
                        if (!(objx instanceof LinkProperty)) return false;
                        LinkProperty lp = (LinkProperty) objx;
                        if (lp.getType() != 1) return false;
                        return true;
                    }
                    return config.bShowCalc;
                }
            };
            return hf;
        }
        @Override
        public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            comp = super.getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus);
            if (value instanceof OATreeNodeData) {
                value = ((OATreeNodeData) value).getObject();
            }
            if (value instanceof CalcProperty) {
                JLabel lbl = (JLabel) comp;
                // The icons and the italic font are created on the first calc rendered and reused
                // afterwards.
                if (icon1 == null) {
                    icon1 = Resource.getJarIcon("calcPropertyIcon.gif");
                    icon2 = Resource.getJarIcon("calcHubIcon.gif");
                    font = comp.getFont();
                    font = font.deriveFont(Font.ITALIC);
                    setFont(font);
                }
                if (((CalcProperty) value).getIsForHub()) lbl.setIcon(icon2);
                else lbl.setIcon(icon1);
            }
            OAPropertyPathTree.this.updateTreeCellRendererComponent(comp, value);
            return comp;
        }
    }

    /**
     * Shows a filter as HTML with its text in italics and one letter per input property. A filter
     * with three inputs reads filter: name(a,b,c); a filter with none shows empty parentheses.
     */
    class FilterTreeNode extends OATreeNode {
        public FilterTreeNode(String pp) {
            super(pp); 
            setIcon(Resource.getJarIcon("filterIcon.gif"));
        }
        @Override
        public String getText(Object object, String text) {
            String s = "";
            if (object instanceof Filter) {
                Filter f = (Filter) object;
                int x = f.getInputProperties().getSize();
                for (int i=0; i<x; i++) {
                    if (i > 0) s += ",";
                    s += Character.toString( (char) ((int)'a' + i) );
                }
            }
            return "<html>filter: <i>"+super.getText(object, text) + "</i>(" + s + ")";
        }
        @Override
        public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            comp = super.getTreeCellRendererComponent(comp, tree, value, selected, expanded, leaf, row, hasFocus);
            OAPropertyPathTree.this.updateTreeCellRendererComponent(comp, value);
            return comp;
        }
    }

    
    /**
     * Renders links with the same composite layout as properties. The left label gets the
     * calc-link icon for link types 1 to 4, and the link icon otherwise, including when getLink is
     * null.
     */
    class LinkTreeNode extends OATreeNode {
        public LinkTreeNode(String pp) {
            super(pp);
        }

        MyTreeRenderer linkTreeRenderer = new MyTreeRenderer();
        Font font, fontItalic;
        @Override
        public Component getTreeCellRendererComponent(Component comp, JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus, OATreeNodeData treeNodeData) {
            if (value instanceof OATreeNodeData) {
                value = ((OATreeNodeData) value).getObject();
            }
            // Values other than links are returned as the plain component.
            if (!(value instanceof LinkProperty)) return comp;
            LinkProperty ld = (LinkProperty) value;

            linkTreeRenderer.compCenter = (JComponent) comp;
            linkTreeRenderer.add(comp, BorderLayout.CENTER);
            
            if (ld.getLink() != null && ld.getLink().getType() == 2) {
                linkTreeRenderer.lbl1.setIcon(Resource.getJarIcon("calcLinkIcon.gif"));
            } 
            else if (ld.getLink() != null && ld.getLink().getType() == 4) {
                linkTreeRenderer.lbl1.setIcon(Resource.getJarIcon("calcLinkIcon.gif"));
            } 
            else if (ld.getLink() != null && ld.getLink().getType() == 3) {
                linkTreeRenderer.lbl1.setIcon(Resource.getJarIcon("calcLinkIcon.gif"));
            } 
            else if (ld.getLink() != null && ld.getLink().getType() == 1) {
                linkTreeRenderer.lbl1.setIcon(Resource.getJarIcon("calcLinkIcon.gif"));
            } 
            
            else linkTreeRenderer.lbl1.setIcon(Resource.getJarIcon("linkIcon.gif"));
            ((JLabel) comp).setIcon(null);
            
            JLabel lbl = (JLabel) comp;
            // The normal and italic fonts come from the first label rendered and are reused. Text
            // is italic whenever the link's type is non-zero.
            if (font == null) {
                font = lbl.getFont();
                fontItalic = font.deriveFont(Font.ITALIC);
            }
            if (ld.getLink() != null && ld.getLink().getType() != 0) {
                lbl.setFont(fontItalic);        
            }
            else {
                lbl.setFont(font);
            }
            
            // Shared styling runs on the centre label, so the bold highlight shows inside the
            // composite that is returned.
            OAPropertyPathTree.this.updateTreeCellRendererComponent(comp, value, treeNodeData);
            return linkTreeRenderer;
        }
    }

}
