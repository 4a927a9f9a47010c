/*
 * Turns a Model's tree of application containers and components into Java source text fragments
 * for other generated classes. The fragments cover client frame panel and tree setup, model
 * delegate hub fields and wiring, server root and client root hub properties, and background
 * data-source loading. Every public getter clears the shared sbText buffer and sets indent, then
 * walks the container tree from model.getMainAppContainer(), usually recursively, and appends
 * lines through p(). It returns whatever text was appended since that reset. Because the buffer
 * and indent are instance fields, one instance must not run two getters at the same time. The
 * ModelDelegate, ServerRoot and ClientRoot groups each apply one shared set of component-type skip
 * rules across their three methods, so the fields, constants and getters they emit stay matched by
 * hub name.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.model.AppComponent;
import com.cyvavan.builder.model.AppContainer;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAString;
import com.cyvavan.xml.OAXMLReader1;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.logging.Logger;

/**
 * Stateful text generator. Each public getter rebuilds sbText from scratch, so call a getter and
 * take its returned string before calling the next one.
 */
public class AppContainerGenerator {
    private static Logger LOG = Logger.getLogger(AppContainerGenerator.class.getName());
    private Model model;
    private Hub<ObjectDef> hubObjectDef;
    /**
     * Number of four-space units p() puts before every line. Many emitted strings already begin
     * with four spaces, so with indent 1 a line such as "    frm.addPanel(...)" comes out indented
     * by eight spaces.
     */
    private int indent = 0;
    /**
     * Created lazily by p() and set back to null by each getter. Null therefore means nothing was
     * written, and the getters turn that into "".
     */
    private StringBuilder sbText;
    
    /**
     * Keeps the model whose main container every generator method walks.
     */
    public AppContainerGenerator(Model model) {
        this.model = model;
        this.hubObjectDef = model.getObjectDefs();
    }
    
    /**
     * Appends one line ending in a newline, using the current indent.
     */
    private void p(String txt) {
        p(txt, true);
    }
    /**
     * A null txt is ignored completely, with no indent and no newline. An empty string still
     * produces a line that holds only the indent. When bAddNL is false the next call continues on
     * the same line, but it prepends the indent again.
     */
    private void p(String txt, boolean bAddNL) {
        if (txt == null) return;
        if (sbText == null) {
            sbText = new StringBuilder(10240);
        }
        for (int i=0; i<indent; i++) sbText.append("    ");
        sbText.append(txt);
        if (bAddNL) sbText.append('\n');
    }
    
    
    // <ClientFrameControllerCustomizeCode>
    // imports
    public String getClientFrameControllerCustomizeCode0() {
        // Resets the shared output so only this call's imports are returned. When there is no main
        // container, the result is an empty string rather than null.
        sbText = null;
        indent = 0;
        
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) return "";
        
        // Emits at most one import, for the main container's own panel, and only if some direct
        // child container has no children of its own. The break stops repeats: with leaf children
        // A and B under main container Main, a single import ending in ".MainPanel;" is written.
        for (AppContainer ac : acMain.getAppContainers()) {
            if (ac.getAppContainers().size() == 0) {
                p("import " + model.getPackageName() + ".view.client.panel." + OAString.mfcl(acMain.getName()) +  "."+acMain.getName()+"Panel;");
                break;
            }
        }
        
        // Each direct child that itself holds containers gets its own panel import. Leaf children
        // are covered by the main panel import above.
        for (AppContainer acTop : acMain.getAppContainers()) {
            if (acTop.getAppContainers().getSize() == 0) continue;
            p("import " + model.getPackageName() + ".view.client.panel." + OAString.mfcl(acTop.getName()) +  "."+acTop.getName()+"Panel;");
        }
        // Null buffer means no import qualified, so the caller gets "".
        String s = sbText == null ? "" : sbText.toString();
        return s;
    }    
    /**
     * Emits the statements that create panels and register them on frm. The rules for which
     * containers get a panel must match getClientFrameControllerCustomizeCode0, or the generated
     * code would use classes it never imported.
     */
    public String getClientFrameControllerCustomizeCode1() {
        sbText = null;
        indent = 1;
        
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) return "";

        // Uses the same leaf test as the import loop in getClientFrameControllerCustomizeCode0, so
        // the main panel is constructed exactly when its import was emitted.
        boolean bHasLeafContainer = false;
        for (AppContainer ac : acMain.getAppContainers()) {
            if (ac.getAppContainers().size() == 0) {
                bHasLeafContainer = true;
            }
        }

        // Components placed directly on the main container are registered through getPanel(). The
        // container panels below are registered through getMainComponent() instead.
        for (AppComponent ac : acMain.getAppComponents()) {
            p("    "+ac.getName()+"Panel pan"+ac.getName()+" = new "+ac.getName()+"Panel();");
            p("    frm.addPanel(pan"+ac.getName()+".getPanel(), \""+ac.getName()+"Panel\", pan"+ac.getName()+".getMenuItem(), pan"+ac.getName()+".getToggleButton());");
        }
        // Only children that hold containers get their own panel. The leaf children are grouped
        // under the main panel created last.
        for (AppContainer acTop : acMain.getAppContainers()) {
            if (acTop.getAppContainers().getSize() == 0) continue;
            p("    "+acTop.getName()+"Panel pan"+acTop.getName()+" = new "+acTop.getName()+"Panel();");
            p("    frm.addPanel(pan"+acTop.getName()+".getMainComponent(), \""+acTop.getName()+"Panel\", pan"+acTop.getName()+".getMenuItem(), pan"+acTop.getName()+".getToggleButton());");
        }
        
        // Registering the main panel after the others fixes its position in the order of addPanel
        // calls.
        if (bHasLeafContainer) {
            p("    "+acMain.getName()+"Panel pan"+acMain.getName()+" = new "+acMain.getName()+"Panel();");
            p("    frm.addPanel(pan"+acMain.getName()+".getMainComponent(), \""+acMain.getName()+"Panel\", pan"+acMain.getName()+".getMenuItem(), pan"+acMain.getName()+".getToggleButton());");
        }
        String s = sbText == null ? "" : sbText.toString();
        return s;
    }    

    // methods
    public String getClientFrameControllerCustomizeCode2() {
        // Unlike the two methods above, a missing main container returns null here, and the buffer
        // is checked before it is reset.
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) return null;
        sbText = null;
        indent = 1;
        // The protected worker writes into sbText, and the result is read back afterwards.
        _getClientFrameControllerCustomizeCode2();
        String s = sbText == null ? "" : sbText.toString();
        return s;
    }    

    /**
     * Emits one create<Name>OutlookPanel method for every direct child of the main container, leaf
     * or not. Each generated method declares innerCardName, innerCardLayout, innerCardPanel and
     * the ttNode variable. The anonymous Jfc subclasses and tree statements emitted by
     * getComponentTreeNodes refer to these names, so that output is only valid inside the method
     * body produced here.
     */
    protected void _getClientFrameControllerCustomizeCode2() {
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) return;
        
        String text = "";

        // Body order matters in the generated method: the card panel and splash card come first,
        // then the tree is registered with the admin bar, then the visibility controller, then
        // tree nodes and cards.
        for (AppContainer acTop : acMain.getAppContainers()) {
            p("protected void create"+acTop.getName()+"OutlookPanel() {");
            p("    final String innerCardName = \""+acTop.getName()+"\";");
            p("    final CardLayout innerCardLayout = new CardLayout();");
            p("    final JPanel innerCardPanel = new JPanel(innerCardLayout);");
            p("    getFrame().getMainCardPanel().add(innerCardPanel, innerCardName);");

            p("    Icon icon = Resource.getJarIcon(Resource.getValue(Resource.IMG_Splash));");
            p("    ");
            p("    JLabel lbl = new JLabel(icon, JLabel.CENTER);");
            p("    innerCardPanel.add(lbl, \"splash\");");
            p("    innerCardLayout.show(innerCardPanel, \"splash\");");
            p("    ");
            p("    OATree tree = new OATree(18);");
            p("    OATreeTitleNode ttNode;");
            p("    ");
            p("    icon = Resource.getJarIcon(innerCardName+\"Bar.gif\");");
            p("    getFrame().addAdminPanel(innerCardName, \""+acTop.getLabel()+"\", icon, ");
            p("        new JScrollPane(tree), innerCardPanel);");
            p("    ");
            
            // A visibility rule is emitted only when the container has a valid property path. The
            // generated controller shows or hides this container's admin bar entry by comparing
            // the path value against getVisibleCompareValue().
            final PropertyPath pp = acTop.getVisiblePropertyPath();
            if (pp != null && pp.isValid()) {
                String s = pp.getPPString();
                ObjectDef od = pp.getFromObjectDef();
                p("    new VisibleController(null, ModelDelegate.getLocalAppUserHub(), "+s+", "+acTop.getVisibleCompareValue()+") {");
                p("        @Override");
                p("        protected void onUpdate(boolean bValid) {");
                p("            getFrame().getAdminBar().setVisible(innerCardName, bValid);");
                p("        }");
                p("    };");
            }
            
            // Records the local variable names already declared in the current generated method,
            // so later components reassign instead of redeclaring them. A new list is made for
            // each top container because each one becomes a separate Java method scope.
            final ArrayList<String> alUnique = new ArrayList<>();
            for (AppContainer ac : acTop.getAppContainers()) {
                getContainerTreeNodes(ac, "tree", 1, alUnique);
                p("");
            }
            for (AppComponent comp : acTop.getAppComponents()) {
                getComponentTreeNodes(comp, "tree", alUnique);
                p("");
            }
            p("}");
        }
    }

    
    /**
     * Adds a title node for a container under parentName, then recurses into nested containers
     * with level+1 before adding this container's components. Example: a level-1 container holding
     * a container produces "ttNode1" added to "tree" and "ttNode2" added to "ttNode1". Siblings at
     * the same depth reuse one variable name.
     */
    protected void getContainerTreeNodes(AppContainer ac, String parentName, int level, ArrayList<String> alUnique) {
        String tnName = "OATreeTitleNode ttNode"+level;
        // The declaration statement is emitted only the first time a given level occurs in this
        // generated method.
        if (!alUnique.contains(tnName)) {
            p("    "+tnName+";");
            alUnique.add(tnName);
        }
        // From here on only the bare variable name is needed, for the assignment and as the parent
        // passed to children.
        tnName = "ttNode"+level;
        
        p("    "+tnName+" = new OATreeTitleNode(\""+ac.getLabel()+"\");");
        p("    "+parentName+".add("+tnName+");");
        // Nested containers are emitted before this container's own components, so their title
        // nodes appear first under this node.
        for (AppContainer acx : ac.getAppContainers()) {
            getContainerTreeNodes(acx, tnName, level+1, alUnique);
            p("");
        }
        for (AppComponent comp : ac.getAppComponents()) {
            getComponentTreeNodes(comp, tnName, alUnique);
            p("");
        }
    }
    
    /**
     * Emits the Jfc for one component and attaches it to the tree and card panel. It produces no
     * output when the component's property path has no target ObjectDef.
     */
    protected void getComponentTreeNodes(AppComponent comp, String parentName, ArrayList<String> alUnique) {
        PropertyPath pp = comp.getPropertyPath();
        ObjectDef od = pp.getToObjectDef();
        if (od == null) return;
        
        // These three flags together decide, in the search override below, whether the search
        // model is built on the model's original hub rather than on getHub().
        boolean bRecursive = ObjectDefDelegate.getRecursiveLinkProperty(od) != null;
        boolean bGroupBy = od.getGroupByProperties().size() > 0; 
        boolean bHasFilters =  false;
        // Only filters marked for table filters count. One such filter is enough to set the flag.
        for (Filter filter : od.getFilters()) {
            if (filter.getAddToTableFilters()) bHasFilters = true;
        }
        
        String panelName = comp.getName();
        String odName = od.getName();
        String odNamePlural = od.getPluralName();

        // The first component in a generated method that targets a given ObjectDef declares
        // hub<Name> and jfc<Name>. Later components with the same ObjectDef name only reassign
        // them, which keeps the generated method compilable.
        if (!alUnique.contains("Hub "+odName)) {
            alUnique.add("Hub "+odName);
            p("    Hub<"+od.getName()+"> hub"+odName+" = ModelDelegate.get"+comp.getHubName()+"().createSharedHub();");
            p("    "+odName+"Jfc jfc"+odName+" = new "+od.getName()+"Jfc(hub"+odName+") {");
        }
        else {
            p("    hub"+odName+" = ModelDelegate.get"+comp.getHubName()+"().createSharedHub();");
            p("    jfc"+od.getName()+" = new "+od.getName()+"Jfc(hub"+od.getName()+") {");
        }
        // Every generated Jfc overrides showCardPanel so that selecting it first shows this
        // container's admin card and then this component's inner card, named after the component.
        p("        @Override");
        p("        public void showCardPanel(String name) {");
        p("            ClientFrameController.this.getFrame().showAdminCardPanel(innerCardName);");
        p("            innerCardLayout.show(innerCardPanel, \""+panelName+"\");");
        p("            super.showCardPanel(name);");
        p("        }");
        // Search components get a lazily created search Jfc, cached in jfcSearch on the first
        // call.
        if (comp.getIsSearch()) {
            p("        @Override");
            p("        protected "+od.getName()+"SearchJfc getSearchJfc() {");
            p("            if (this.jfcSearch == null) {");
            if (bGroupBy || bRecursive || bHasFilters) {
                p("                "+od.getName()+"SearchModel model = new "+od.getName()+"SearchModel(getModel().getOriginalHub());");
            } 
            else {
                p("                "+od.getName()+"SearchModel model = new "+od.getName()+"SearchModel(getHub());");
            }
            if (od.getTreePropertyPaths().getSize()>0 || od.getLookup()) {
                p("                this.jfcSearch = new "+od.getName()+"SearchJfc(model, false, false);");
            }
            else {
                p("                this.jfcSearch = new "+od.getName()+"SearchJfc(model, false, false);");
            }
            p("            }");
            p("            return this.jfcSearch;");
            p("        }");
        }
        p("    };");
        // The display name comes from the component label. Adding is always turned off on these
        // Jfc models.
        p("    jfc"+odName+".getModel().setPluralDisplayName(\""+comp.getLabel()+"\");");
        p("    jfc"+odName+".getModel().setAllowAdd(false);");
        // Removal stays allowed only for search components.
        if (!comp.getIsSearch()) {
            p("    jfc"+odName+".getModel().setAllowRemove(false);");
        }
        // Refresh is offered only when the model defaults to a dirty database and the ObjectDef
        // uses a data source.
        if (model.getDefaultDirtyDatabase() && od.getUseDataSource()) {
            p("    jfc"+odName+".getModel().setAllowRefresh(true);");
        }
        // Filtering is turned off when the ObjectDef has table filters and the path already
        // filters, either through an end filter or through a from filter on a path with no links.
        if (bHasFilters && (pp.getEndFilter() != null || (pp.getFromFilter() != null && pp.getLinkCount() == 0))) {
            p("    jfc"+odName+".getModel().setAllowFilter(false);");
        }
        // Multi-select is turned on once, through the break, if any command method supports
        // multiple objects at once. This applies only when the component does not add tree nodes.
        if (!comp.getAddTreeNodes()) {
            for (Method m : od.getMethods()) {
                if (m.getIsCommand() && m.getSupportsMultipleAtOnce()) {
                    p("    jfc"+odName+".getModel().setAllowMultiSelect(true);");
                    break;
                }
            }
        }
        // Non-search components lose search but may keep the hub search when the ObjectDef has
        // search input properties.
        if (!comp.getIsSearch()) {
            p("    jfc"+odName+".getModel().setAllowSearch(false);");
            if (od.getSearchInputProperties().getSize() > 0) {
                p("    jfc"+od.getName()+".getModel().setAllowHubSearch(true);");
            }
        }
        else {
            // For recursive ObjectDefs in search components, only a commented-out flattening
            // statement is written.
            LinkProperty lpRecursive = ObjectDefDelegate.getRecursiveLinkProperty(od);
            if (lpRecursive != null) {
                p("    // jfc"+odName+".getModel().setType("+odName+"Model.TYPE_Flattened);");
            }
        }

        // The owners list feeds the last branch below. A sole owner equal to od itself does not
        // block creating new objects.
        ObjectDef[] ods = ObjectDefDelegate.getOwners(od);
        // The first matching case wins. A processed ObjectDef, or a path with links, blocks both
        // new and delete. Default-as-owned blocks only new. Any other owner blocks only new.
        // Example: owners [od] alone block nothing, while [od, other] block new.
        if (od.getProcessed()) {
            p("    // "+od.getName()+" isProcessed=true");
            p("    jfc"+odName+".getModel().setAllowNew(false);");
            p("    jfc"+odName+".getModel().setAllowDelete(false);");
        }
        else if (comp.getPropertyPath().getPropertyPathLinks().getSize() > 0) {
            p("    jfc"+odName+".getModel().setAllowNew(false);");
            p("    jfc"+odName+".getModel().setAllowDelete(false);");
        }
        else if (od.getDefaultAsOwned()) {
            p("    jfc"+odName+".getModel().setAllowNew(false);");
        }
        else if (ods != null && ods.length > 0 && (ods.length > 1 || ods[0] != od)) {
            p("    jfc"+odName+".getModel().setAllowNew(false);");
        }
        
        // Reuses the ttNode variable declared near the top of the generated method, then hangs the
        // Jfc's title node under the given parent.
        p("    ttNode = jfc"+odName+".getTreeTitleNode();");
        p("    "+parentName+".add(ttNode);");
        // With tree nodes, the Jfc's tree node goes under the title node and its card panel is
        // always used.
        if (comp.getAddTreeNodes()) {
            p("    ttNode.add(jfc"+odName+".getTreeNode());");
            p("    innerCardPanel.add(jfc"+odName+".getCardPanel(), \""+panelName+"\");");
        }
        else {
            // A non-search lookup component uses the plain card panel when the edit table already
            // has everything according to doesEditTableHaveAll. Otherwise it uses a combined
            // panel.
            if (!comp.getIsSearch() && od.getLookup()) {
                if (ObjectDefDelegate.doesEditTableHaveAll(od, null)) {
                    p("    innerCardPanel.add(jfc"+odName+".getCardPanel(), \""+panelName+"\");");
                }
                else {
                    p("    innerCardPanel.add(jfc"+odName+".createCombinedPanel(), \""+panelName+"\");");
                }
            }
            else {
                p("    innerCardPanel.add(jfc"+odName+".getCardPanel(), \""+panelName+"\");");
            }
        }
    }
    // </ClientFrameControllerCustomizeCode>

    
    // <ModelDelegateCode>
    public String getModelDelegateCode1() {
        // Emits one static hub field per qualifying component anywhere in the tree. Returns null
        // when there is no main container.
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) return null;
        sbText = null;
        indent = 0;
        _getModelDelegateCode1(acMain);
        String s = sbText == null ? "" : sbText.toString();
        return s;
    }    
    /**
     * Skip rules shared with _getModelDelegateCode2 and _getModelDelegateCode3. Type 1 is skipped
     * for pre-select or lookup ObjectDefs. Type 2 is skipped when a from filter with no end
     * property is added to the root or used by a group-by link. Types 4 and 8 are always skipped.
     * Any other type, or a type 1 or 2 that passes, emits a field. Components are emitted before
     * child containers, depth first.
     */
    protected void _getModelDelegateCode1(AppContainer ac) {
        for (AppComponent comp : ac.getAppComponents()) {
            PropertyPath pp = comp.getPropertyPath();
            ObjectDef od = pp.getToObjectDef();
            if (od == null) continue;
            Filter filter = pp.getFromFilter();
            
            if (comp.getType() == 1) {
                if (od.getPreSelect() || od.getLookup()) continue;
            }
            else if (comp.getType() == 2) {
                if (filter != null && pp.getEndProperty() == null) {
                    if (filter.getAddToRoot() || ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) {
                        continue;
                    }
                }
            }
            else if (comp.getType() == 4) {
                continue;
            }
            else if (comp.getType() == 8) {
                continue;
            }
            // The field name hub<HubName> is the one the getters from _getModelDelegateCode3
            // return.
            p("    private static final Hub<"+od.getName()+"> hub"+comp.getHubName()+" = new Hub<"+od.getName()+">("+od.getName()+".class);");
        }
        
        for (AppContainer acx : ac.getAppContainers()) {
            _getModelDelegateCode1(acx);
        }
    }
    
    /**
     * Emits the statements that point each delegate hub at the matching hub on the client or
     * server root.
     */
    public String getModelDelegateCode2() {
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) return null;
        sbText = null;
        indent = 1;
        _getModelDelegateCode2(acMain);
        String s = sbText == null ? "" : sbText.toString();
        return s;
    }    
    protected void _getModelDelegateCode2(AppContainer ac) {
        for (AppComponent comp : ac.getAppComponents()) {
            PropertyPath pp = comp.getPropertyPath();
            ObjectDef od = pp.getToObjectDef();
            if (od == null) continue;
            Filter filter = pp.getFromFilter();
            AppComponent compMains = model.getMainAppContainer().findRootAppComponentForMerge(comp);

            if (comp.getType() == 1) {
                if (od.getPreSelect() || od.getLookup()) continue;
            }
            else if (comp.getType() == 2) {
                if (filter != null && pp.getEndProperty() == null) {
                    if (filter.getAddToRoot() || ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) {
                        continue;
                    }
                }
            }
            else if (comp.getType() == 4) {
                continue;
            }
            else if (comp.getType() == 8) {
                continue;
            }

            // After the shared skip rules, picks the source root. A type 7 component that is
            // neither pre-select nor lookup shares from rootClient, guarded against null, when it
            // has no end property and no filter. Otherwise it shares from rootServer. Types 3 and
            // 5 always use rootClient. Everything else uses rootServer. The rootClient cases are
            // exactly the components that the _getClientRootCode methods emit.
            if (comp.getType() == 7) {
                if (!od.getPreSelect() && !od.getLookup()) {
                    if (pp.getEndProperty() == null && filter == null) {
                        p("    if (rootClient != null) setSharedHub(get"+comp.getHubName()+"(), rootClient.get"+comp.getHubName()+"());");
                    }
                    else {
                        p("    get"+comp.getHubName()+"().setSharedHub(rootServer.get"+comp.getHubName()+"());");
                    }
                }
            }
            else if (comp.getType() == 3 || comp.getType() == 5) {
                p("    if (rootClient != null) setSharedHub(get"+comp.getHubName()+"(), rootClient.get"+comp.getHubName()+"());");
            }
            else {
                p("    get"+comp.getHubName()+"().setSharedHub(rootServer.get"+comp.getHubName()+"());");
            }
        }
        for (AppContainer acx : ac.getAppContainers()) {
            _getModelDelegateCode2(acx);
        }
    }
    
    /**
     * Emits a static getter for each field from getModelDelegateCode1. It uses the same skip
     * rules, so every getter has its field.
     */
    public String getModelDelegateCode3() {
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) return null;
        sbText = null;
        indent = 0;
        _getModelDelegateCode3(acMain);
        String s = sbText == null ? "" : sbText.toString();
        return s;
    }    
    protected void _getModelDelegateCode3(AppContainer ac) {
        for (AppComponent comp : ac.getAppComponents()) {
            PropertyPath pp = comp.getPropertyPath();
            ObjectDef od = pp.getToObjectDef();
            if (od == null) continue;
            Filter filter = pp.getFromFilter();
            
            if (comp.getType() == 1) {
                if (od.getPreSelect() || od.getLookup()) continue;
            }
            else if (comp.getType() == 2) {
                if (filter != null && pp.getEndProperty() == null) {
                    if (filter.getAddToRoot() || ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) {
                        continue;
                    }
                }
            }
            else if (comp.getType() == 4) {
                continue;
            }
            else if (comp.getType() == 8) {
                continue;
            }

            // The getter name get<HubName> is what the setSharedHub lines from
            // _getModelDelegateCode2 call.
            p("    public static Hub<"+od.getName()+"> get"+comp.getHubName()+"() {");
            p("        return hub"+comp.getHubName()+";");
            p("    }");
        }
        for (AppContainer acx : ac.getAppContainers()) {
            _getModelDelegateCode3(acx);
        }
    }
    // </ModelDelegateCode>
    
    
    // <ServerRootCode>
    public String getServerRootCode1() {
        // Emits the property name constants for the server root hubs.
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) return null;
        sbText = null;
        indent = 0;
        _getServerRootCode1(acMain);
        String s = sbText == null ? "" : sbText.toString();
        return s;
    }    
    /**
     * Server skip rules shared with _getServerRootCode2 and _getServerRootCode3. The type 2 test
     * sits inside the else-if, so a type 2 component whose filter condition fails falls through to
     * the search check. Type 7 is skipped when pre-select, lookup, or free of both end property
     * and filter. Components that reach the last branch are skipped when they are search
     * components. Example: a type 7 with a filter on a non-lookup ObjectDef is emitted here and
     * wired to rootServer by _getModelDelegateCode2.
     */
    protected void _getServerRootCode1(AppContainer ac) {
        for (AppComponent comp : ac.getAppComponents()) {
            PropertyPath pp = comp.getPropertyPath();
            ObjectDef od = pp.getToObjectDef();
            Filter filter = pp.getFromFilter();
            
            if (comp.getType() == 1) {
                if (od.getPreSelect() || od.getLookup()) continue;
            }
            else if (comp.getType() == 2 && filter != null && pp.getEndProperty() == null) {
                if (filter.getAddToRoot() || ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) {
                    continue;
                }
            }
            else if (comp.getType() == 4) {
                continue;
            }
            else if (comp.getType() == 8) {
                continue;
            }
            else if (comp.getType() == 7) {
                if (od.getPreSelect() || od.getLookup() || (pp.getEndProperty() == null && filter == null)) continue;
            }
            else if (comp.getIsSearch()) {
                continue;
            }
            // Each constant's value is the hub name itself, and the getters from
            // _getServerRootCode3 pass it to super.getHub.
            p("    public static final String P_"+comp.getHubName()+" = \""+comp.getHubName()+"\";");
        }
        
        for (AppContainer acx : ac.getAppContainers()) {
            _getServerRootCode1(acx);
        }
    }
    
    /**
     * Emits the transient cache fields behind the server root getters.
     */
    public String getServerRootCode2() {
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) return null;
        sbText = null;
        indent = 0;
        _getServerRootCode2(acMain);
        String s = sbText == null ? "" : sbText.toString();
        return s;
    }    
    protected void _getServerRootCode2(AppContainer ac) {
        for (AppComponent comp : ac.getAppComponents()) {
            PropertyPath pp = comp.getPropertyPath();
            ObjectDef od = pp.getToObjectDef();
            Filter filter = pp.getFromFilter();
            
            if (comp.getType() == 1) {
                if (od.getPreSelect() || od.getLookup()) continue;
            }
            else if (comp.getType() == 2 && filter != null && pp.getEndProperty() == null) {
                if (filter.getAddToRoot() || ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) {
                    continue;
                }
            }
            else if (comp.getType() == 4) {
                continue;
            }
            else if (comp.getType() == 8) {
                continue;
            }
            else if (comp.getType() == 7) {
                if (od.getPreSelect() || od.getLookup() || (pp.getEndProperty() == null && filter == null)) continue;
            }
            else if (comp.getIsSearch()) {
                continue;
            }
            // The field is named from getName(), not getHubName(). The getter in
            // _getServerRootCode3 uses the same hub<Name> field.
            p("    protected transient Hub<"+od.getName()+"> hub"+comp.getName()+";");
        }
        
        for (AppContainer acx : ac.getAppContainers()) {
            _getServerRootCode2(acx);
        }
    }
    
    public String getServerRootCode3() {
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) return null;
        sbText = null;
        indent = 0;
        _getServerRootCode3(acMain);
        String s = sbText == null ? "" : sbText.toString();
        return s;
    }    
    /**
     * Emits an annotated lazy getter for each qualifying component. Depending on the path, the
     * returned hub is plain, shared with another root hub, or filled by a HubMerger.
     */
    protected void _getServerRootCode3(AppContainer ac) {
        for (AppComponent comp : ac.getAppComponents()) {
            PropertyPath pp = comp.getPropertyPath();
            ObjectDef od = pp.getToObjectDef();
            Filter filter = pp.getFromFilter();
            
            if (comp.getType() == 1) {
                if (od.getPreSelect() || od.getLookup()) continue;
            }
            else if (comp.getType() == 2 && filter != null && pp.getEndProperty() == null) {
                if (filter.getAddToRoot() || ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) {
                    continue;
                }
            }
            else if (comp.getType() == 4) {
                continue;
            }
            else if (comp.getType() == 8) {
                continue;
            }
            else if (comp.getType() == 7) {
                if (od.getPreSelect() || od.getLookup() || (pp.getEndProperty() == null && filter == null)) continue;
            }
            else if (comp.getIsSearch()) {
                continue;
            }

            // Sharing applies only to lookup or pre-select ObjectDefs reached without a merger. It
            // is cancelled when the component is named after the ObjectDef's plural name or when
            // the path has a filter. Example: a lookup with plural "States" in a component named
            // "States" gets a plain hub.
            boolean bSharedHub = !pp.needsMerger() && (od.getLookup() || od.getPreSelect());
            if (bSharedHub) {
                if (od.getPluralName().equals(comp.getName())) {
                    bSharedHub = false;
                }
                else if (pp.getHasFilter()) {
                    bSharedHub = false;
                }
            } 

            // Collects the extra annotation attributes, starting with an optional sortProperty.
            String s = "";
            // The sort path's C++-style string loses its leading "<FromObjectDef>." prefix, and is
            // then prefixed with the ObjectDef name. Example: with s2 "Emp." and s "Emp.P_Dept",
            // the substring step leaves "P_Dept".
            PropertyPath ppx = od.getSortPropertyPath();
            if (ppx != null) {
                String s2 = ppx.getPropertyPath();
                s2 = ppx.getFromObjectDef().getName() + ".";
                
                s = ppx.getOAStringCpp();
                if (s.startsWith(s2)) {
                    s = s.substring(s2.length());
                }
                s = OAString.convert(s, ", ", "+\".\"+");
                s = ", sortProperty = " + od.getName() + "." + s;
            }
            // Every root getter is annotated with cascadeSave. isProcessed is added only when the
            // path starts at the ObjectDef it returns.
            s += ", cascadeSave = true";
            if (pp.getFromObjectDef() == od) {
                if (od.getProcessed()) s+= ", isProcessed = true";
            }
            
            // Merged hubs are marked isCalculated. Shared and plain hubs get the same annotation.
            if (bSharedHub) {
                p("    @OAMany(toClass = "+od.getName()+".class"+s+")");
            }
            else if (pp.needsMerger()) {
                p("    @OAMany(toClass = "+od.getName()+".class, isCalculated = true"+s+")");
            }
            else {
                p("    @OAMany(toClass = "+od.getName()+".class"+s+")");
            }
            
            // The generated getter fetches the hub through super.getHub only while its cached
            // field is null. Any sharing or merger setup therefore runs once, on the first call.
            p("    public Hub<"+od.getName()+"> get"+comp.getHubName()+"() {");
            p("        if (hub"+comp.getName()+" == null) {");
            p("            hub"+comp.getName()+" = (Hub<"+od.getName()+">) super.getHub(P_"+comp.getHubName()+");");
            if (bSharedHub) {
                p("            hub"+comp.getName()+".setSharedHub(get"+od.getPluralName()+"());");
            }
            else if (pp.needsMerger()) {
                // The property path string is written as a Java expression assigned to the
                // generated local pp.
                p("            String pp = "+pp.getPPString()+";");
                if (filter != null) {
                    if (filter.getAddToRoot() || ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) {
                        p("            HubMerger hm = new HubMerger(this.get"+filter.getUpperName()+pp.getFromObjectDef().getName() +"(), hub"+comp.getName()+", pp, false, true);");
                    }
                    else {
                        AppComponent compx = model.getMainAppContainer().findRootAppComponentForMerge(comp);
                        if (compx != null) {
                            p("            HubMerger hm = new HubMerger(this.get"+compx.getHubName()+"(), hub"+comp.getName()+", pp, false, true);");
                        } 
                        else {
                            p("            HubMerger hm = new HubMerger(this.get"+filter.getUpperName()+pp.getFromObjectDef().getPluralName() +"(), hub"+comp.getName()+", pp, false, true);");
                        }
                    }
                }
                else {
                    ObjectDef odFrom = pp.getFromObjectDef();
                    
                    p("            HubMerger hm = new HubMerger(this.get"+odFrom.getPluralName()+"(), hub"+comp.getName()+", pp, false, true);");
                }
            }
            p("        }");

            p("        return hub"+comp.getName()+";");
            p("    }");
        }
        
        for (AppContainer acx : ac.getAppContainers()) {
            _getServerRootCode3(acx);
        }
    }
    // </ServerRootCode>
        

    
    // <ClientRootCode>
    public String getClientRootCode1() {
        // Emits the property name constants for the client root hubs.
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) return null;
        sbText = null;
        indent = 0;
        _getClientRootCode1(acMain);
        String s = sbText == null ? "" : sbText.toString();
        return s;
    }    
    /**
     * Only types 3, 5 and 7 pass the switch. Type 7 must also be neither pre-select nor lookup and
     * have no end property and no from filter. This is the same set that _getModelDelegateCode2
     * wires to rootClient.
     */
    protected void _getClientRootCode1(AppContainer ac) {
        for (AppComponent comp : ac.getAppComponents()) {
            switch (comp.getType()) {
            case 3:
            case 5:
            case 7:
                break;
            default:
                continue;
            }
            PropertyPath pp = comp.getPropertyPath();
            ObjectDef od = pp.getToObjectDef();
            Filter filter = pp.getFromFilter();

            if (comp.getType() == 7) {
                if (od.getPreSelect() || od.getLookup() || pp.getEndProperty() != null || filter != null) continue;
            }
            p("    public static final String P_"+comp.getHubName()+" = \""+comp.getHubName()+"\";");
        }
        
        for (AppContainer acx : ac.getAppContainers()) {
            _getClientRootCode1(acx);
        }
    }
    
    public String getClientRootCode2() {
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) return null;
        sbText = null;
        indent = 0;
        _getClientRootCode2(acMain);
        String s = sbText == null ? "" : sbText.toString();
        return s;
    }    
    /**
     * Emits the transient cache fields, named hub<Name>, for the client root getters.
     */
    protected void _getClientRootCode2(AppContainer ac) {
        for (AppComponent comp : ac.getAppComponents()) {
            switch (comp.getType()) {
            case 3:
            case 5:
            case 7:
                break;
            default:
                continue;
            }
            PropertyPath pp = comp.getPropertyPath();
            ObjectDef od = pp.getToObjectDef();
            Filter filter = pp.getFromFilter();

            if (comp.getType() == 7) {
                if (od.getPreSelect() || od.getLookup() || pp.getEndProperty() != null || filter != null) continue;
            }
            p("    protected transient Hub<"+od.getName()+"> hub"+comp.getName()+";");
        }
        
        for (AppContainer acx : ac.getAppContainers()) {
            _getClientRootCode2(acx);
        }
    }
    
    public String getClientRootCode3() {
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) return null;
        sbText = null;
        indent = 0;
        _getClientRootCode3(acMain);
        String s = sbText == null ? "" : sbText.toString();
        return s;
    }    
    /**
     * Emits the client root getters. They have no sharing or merger setup, only the lazy
     * super.getHub fetch.
     */
    protected void _getClientRootCode3(AppContainer ac) {
        for (AppComponent comp : ac.getAppComponents()) {
            switch (comp.getType()) {
            case 3:
            case 5:
            case 7:
                break;
            default:
                continue;
            }
            PropertyPath pp = comp.getPropertyPath();
            ObjectDef od = pp.getToObjectDef();
            Filter filter = pp.getFromFilter();

            if (comp.getType() == 7) {
                if (od.getPreSelect() || od.getLookup() || pp.getEndProperty() != null || filter != null) continue;
            }
            // The annotation never carries a sortProperty here. isProcessed follows the same rule
            // as on the server side.
            String s = "@OAMany(toClass = "+od.getName()+".class, cascadeSave = true";
            if (pp.getFromObjectDef() == od) {
                if (od.getProcessed()) {
                    s += ", isProcessed = true";
                }
            }
            p("    "+s+")");
            p("    public Hub<"+od.getName()+"> get"+comp.getHubName()+"() {");
            p("        if (hub"+comp.getName()+" == null) {");
            p("            hub"+comp.getName()+" = (Hub<"+od.getName()+">) super.getHub(P_"+comp.getHubName()+");");
            p("        }");
            p("        return hub"+comp.getName()+";");
            p("    }");
        }
        
        for (AppContainer acx : ac.getAppContainers()) {
            _getClientRootCode3(acx);
        }
    }
    // </ClientRootCode>
    
    
    // <DatasourceController>
    public String getDatasourceControllerCode() {
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) return null;
        sbText = null;
        indent = 0;
        _getDatasourceControllerCode(acMain);
        String s = sbText == null ? "" : sbText.toString();
        return s;
    }    
    /**
     * Each container is handled in two passes, then its children recursively. The first pass
     * selects unfiltered hubs directly, and the second builds filter objects for filtered hubs.
     * Every generated task increments aiExecutor before submit and decrements it in finally, so
     * the counter falls back even when the task fails.
     */
    protected void _getDatasourceControllerCode(AppContainer ac) {
        
        for (AppComponent comp : ac.getAppComponents()) {
            // Search components, merged paths and paths with a from filter are left to the second
            // pass or to other code.
            if (comp.getIsSearch()) continue;
            
            PropertyPath pp = comp.getPropertyPath();
            if (pp.needsMerger()) continue;
            if (pp.getFromFilter() != null) continue;
            ObjectDef od = pp.getToObjectDef();
            Filter filter = pp.getFromFilter();

            int type = comp.getType();
            // Type 3 hubs are never loaded here.
            if (type == 3) continue;
            
            if (type == 1) {
                boolean bSkip = od.getLookup() || od.getPreSelect();
                if (bSkip) continue;
            }
            else if (type == 2 && filter != null && pp.getEndProperty() == null) {
                if (filter == null || filter.getAddToRoot() || ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) {
                    continue;
                }
            }
            else if (type == 4) {
                continue;
            }
            else if (comp.getType() == 8) {
                continue;
            }
            else if (comp.getType() == 7) {
                if (od.getPreSelect() || od.getLookup() || (pp.getEndProperty() == null && filter == null)) continue;
            }
            
            // For a recursive ObjectDef, the select keeps only rows whose reverse link is null.
            // Example: ObjectDef "Dept" with reverse link upper name "Parent" gives Dept.P_Parent+
            // " = null", which already contains quotes and is emitted as is.
            LinkProperty lpRecursive = ObjectDefDelegate.getRecursiveLinkProperty(od);
            String select = "";
            if (lpRecursive != null) {
                LinkProperty lpRev = LinkPropertyDelegate.getReverseLinkProperty(lpRecursive);
                select = od.getName() + ".P_" + lpRev.getUpperName() + "+ \" = null\"";
            }
            // A select without quotes is wrapped as a string literal, so an empty select becomes
            // the Java literal "".
            if (select.indexOf('\"') < 0) {
                select = "\"" + select + "\"";
            }
            // Without a sort path, ", null" is passed explicitly to fill the select call's order
            // argument.
            String orderBy = "";
            PropertyPath ppx = od.getSortPropertyPath();
            if (ppx != null) {
                orderBy = ", " + ppx.getPPString();
            }
            else {
                orderBy = ", null";
            }
            
            p("        aiExecutor.incrementAndGet();");
            p("        executorService.submit(new Runnable() {");
            p("            @Override");
            p("            public void run() {");
            p("                try {");
            p("                    if (isUsingDatabase()) {");
            p("                        select(serverRoot.get"+comp.getHubName()+"(), " + select + orderBy + ");");
            p("                    }");
            if (OAString.isEmpty(select)) {
                p("                    else OAObjectCacheController.setSelectAllHub(serverRoot.get"+comp.getHubName()+"());");
            }
            p("                }");
            p("                catch (Exception e) {");
            p("                    String s = \"DataSourceController error selecting "+comp.getHubName()+", exception=\"+e;");
            p("                    alSelectError.add(s);");
            p("                    LOG.log(Level.WARNING, s, e);");
            p("                }");
            p("                finally {");
            p("                    aiExecutor.decrementAndGet();");
            p("                }");
            p("            }");
            p("        });");
        }
        
        
        int cnt = 0;
        // Second pass: only non-search, non-merged components whose from filter is neither added
        // to the root nor used by a group-by link.
        for (AppComponent comp : ac.getAppComponents()) {
            if (comp.getIsSearch()) continue;

            PropertyPath pp = comp.getPropertyPath();
            if (pp.needsMerger()) continue;
            Filter filter = pp.getFromFilter();
            if (filter == null) continue;
            
            if (filter.getAddToRoot() || ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) continue;
            ObjectDef od = pp.getToObjectDef();

            p("        aiExecutor.incrementAndGet();");
            p("        executorService.submit(new Runnable() {");
            p("            @Override");
            p("            public void run() {");
            p("                try {");
            // The generated filter subclass overrides reselect to load a fresh hub from the query
            // and then load all its data.
            p("                    final "+filter.getClassName()+" filter = new "+filter.getClassName()+"(serverRoot.get"+comp.getHubName()+"()) {");
            p("                        @Override");
            p("                        public void reselect() {");
            p("                            Hub<" + od.getName() + "> hub = new Hub<" + od.getName() + ">(" + od.getName() + ".class);");
            
            LinkProperty lpRecursive = ObjectDefDelegate.getRecursiveLinkProperty(od);
            // The filter query is split into non-blank lines. The reader wraps a string, so a read
            // error only ends the loop early.
            String select = filter.getQuery();
            if (select == null) select = "";
            ArrayList<String> al = new ArrayList<String>();
            BufferedReader br = new BufferedReader(new StringReader(select));
            for ( ;; ) {
                String sx = null;
                try {
                    sx = br.readLine();
                }
                catch (Exception e) {}
                if (sx == null) break;
                if (sx.trim().length() == 0) continue;
                al.add(sx);
            }
            // A multi-line query is emitted as raw statements. These are expected to define the
            // query, params and orderBy locals that the generated hub.select call uses. For
            // recursive ObjectDefs an extra statement adds the reverse-link null condition.
            if (al.size() > 1) {
                if (lpRecursive != null) {
                    LinkProperty lpRev = LinkPropertyDelegate.getReverseLinkProperty(lpRecursive);
                    al.add("query += \" AND " + od.getName() + ".P_" + lpRev.getUpperName() + "+ \" = null\"");
                }
                for (String s : al) {
                    p("                            " + s);
                }
                
                p("                            hub.select(query, params, orderBy);");
            }
            else {
                // A single-line query is treated as one select expression. Example: "Active =
                // true" without recursion becomes "\"Active = true\"". With recursion, the
                // appended " AND Dept.P_Parent+ \" = null\"" part brings quotes, so no wrapping
                // happens. Here the order argument is added only when a sort path exists.
                if (lpRecursive != null) {
                    LinkProperty lpRev = LinkPropertyDelegate.getReverseLinkProperty(lpRecursive);
                    if (select.length() > 0) select += " AND ";
                    select += od.getName() + ".P_" + lpRev.getUpperName() + "+ \" = null\"";
                }
                if (select.indexOf('\"') < 0) {
                    select = "\"" + select + "\"";
                }
                String orderBy = "";
                PropertyPath ppx = od.getSortPropertyPath();
                if (ppx != null) {
                    orderBy = ", " + ppx.getPPString();
                }
                
                p("                            hub.select("+select + orderBy+");");
            }
            p("                            hub.loadAllData();");
            
            p("                        }");
            p("                    };");
            // Marks the filter's object cache filter as server-side only, right after it is built.
            p("                    filter.getObjectCacheFilter().setServerSideOnly(true);");
            // Daily-refresh filters also get a cron job that calls refresh and then reselect. The
            // job is registered under a name built from the filter class.
            if (filter.getRefreshDaily()) {
                p("                    // strMins, strHours, strDayOfMonth, strMonth, strDayOfWeek");
                p("                    OACron cron = new OACron(\"5\", \"0\", \"*\",\"*\", \"*\") {");
                p("                        @Override");
                p("                        public void process(boolean bManuallyCalled) {");
                p("                            filter.refresh();");
                p("                            filter.reselect();");
                p("                        }");
                p("                    };");
                p("                    cron.setName(\"DataSourceController."+filter.getClassName()+".refresh\");");
                p("                    CronDelegate.add(cron);");
            }
            p("                }");

            p("                catch (Exception e) {");
            p("                    String s = \"DataSourceController error for filter "+filter.getClassName()+", exception=\"+e;");
            p("                    alSelectError.add(s);");
            p("                    LOG.log(Level.WARNING, s, e);");
            p("                }");
            p("                finally {");
            p("                    aiExecutor.decrementAndGet();");
            p("                }");
            p("            }");
            p("        });");
        }
        
        // Child containers are processed after both passes for this container.
        for (AppContainer acx : ac.getAppContainers()) {
            _getDatasourceControllerCode(acx);
        }
    }
    // </DatasourceController>
    
    
    public static void main(String[] args) throws Exception {
        // Reads a model from an XML file and prints several generated fragments one after another,
        // each under its own heading. The same instance is reused because every getter resets the
        // shared buffer first.
        OAXMLReader1 xr = new OAXMLReader1();
        Model m1 = (Model) xr.read("models\\IDL_test.obx");
    
        AppContainerGenerator test = new AppContainerGenerator(m1);

        String s;
        s = test.getClientFrameControllerCustomizeCode1();
        System.out.println("ClientFrameControllerCustomizeCode1\n" + s);
        
        s = test.getClientFrameControllerCustomizeCode2();
        System.out.println("ClientFrameControllerCustomizeCode2\n" + s);

        s = test.getModelDelegateCode1();
        System.out.println("ModelDelegateCode1\n" + s);

        s = test.getModelDelegateCode2();
        System.out.println("ModelDelegateCode2\n" + s);

        s = test.getModelDelegateCode3();
        System.out.println("ModelDelegateCode3\n" + s);

        s = test.getServerRootCode1();
        System.out.println("ServerRootCode1\n" + s);
        
        s = test.getServerRootCode2();
        System.out.println("ServerRootCode2\n" + s);

        s = test.getServerRootCode3();
        System.out.println("ServerRootCode3\n" + s);

        s = test.getClientRootCode1();
        System.out.println("ClientRootCode1\n" + s);
        
        s = test.getClientRootCode2();
        System.out.println("ClientRootCode2\n" + s);

        s = test.getClientRootCode3();
        System.out.println("ClientRootCode3\n" + s);

        s = test.getDatasourceControllerCode();
        System.out.println("DatasourceControllerCode\n" + s);
                
        int xx = 4;
        xx++;
    }
}
