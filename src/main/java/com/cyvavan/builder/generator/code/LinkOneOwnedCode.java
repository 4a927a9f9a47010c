/*
 * Generates Java source text for one link property from an object definition to its owned target:
 * a lazily created Hub field and getter, a Model getter with permission flags, a Jfc panel getter
 * and factory, and a tree-node snippet. The constructor runs setup, which gates on the link's
 * settings, derives names and related definitions, and fixes the permission flags. Setup then
 * calls setupHub, setupModel, setupJfc and setupTreeNode in that order. Each later step reads
 * strings or flags left in fields by earlier ones. Callers read the results from the public String
 * and boolean fields.
 */
package com.cyvavan.builder.generator.code;

import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.util.OAString;

import java.util.ArrayList;

public class LinkOneOwnedCode  {
    public InputProperty inputProperty;
    public LinkProperty linkProperty;
    /**
     * Reverse side of linkProperty; fromObjectDef and the tree-node code are taken from it, so
     * setup dereferences it without a null check and needs the reverse link to exist.
     */
    private LinkProperty revLink;
    /**
     * Link taken from linkProperty's pick-from setting. When set, the add UI picks objects of its
     * definition and stores them into a new target object, instead of adding target objects
     * directly.
     */
    private LinkProperty requiredLink;
    private LinkProperty revRequiredLink;
    public ObjectDef toObjectDef;
    public ObjectDef fromObjectDef;
    private ObjectDef requiredObjectDef;
    public String linkNameUpper;
    private String revLinkNameUpper;
    private String requiredLinkNameUpper;
    /**
     * Recursion flags choose a Tree rather than a List popup for picking. A recursive target also
     * suppresses the tree-node snippet.
     */
    private boolean bToObjectDefIsRecursive;
    private boolean bRequiredObjectDefIsRecursive; 

    public String hubSignature;
    public String hubMethodName; // including parens: getNames()
    public String hubMethodCode; // including finishing paren; ... }\n 

    public String modelName;
    public String modelSignature; // including finishing ";"; 
    public String modelMethodName; // including parens: getEmployeesModel()
    public String modelMethodCode; // including finishing paren; ... }\n 

    public String jfcSignature;
    public String jfcMethodCode; // including finishing paren; ... }\n 
    public String jfcMethod; // including parens: getEmployeesJfc()

    /**
     * Which popup component the generated add button uses; Search means a search dialog or
     * nothing, depending on the path.
     */
    private enum AddComponentType {None, List, Tree, Search}
    /**
     * Set in setup alongside addComponentType, from the same decision on select path,
     * lookup/preselect or search-all.
     */
    private enum HubType {None, Lookup, PropertyPath, SearchAll} 
    /**
     * Generated constant name of the enclosing panel's card for this link; showCardPanel switches
     * to it for card names other than List and Edit.
     */
    public String cardPanelName;
    
    /**
     * Stays null when the target definition is recursive, because setupTreeNode returns early.
     */
    public String treeNodeCode;

    private AddComponentType addComponentType; 
    private HubType hubType;
    
    /**
     * Generation runs from the constructor. On a null input, or when setup rejects the link, every
     * generated String field stays null and the flags stay false.
     */
    public LinkOneOwnedCode(InputProperty inputProperty) {
        this.inputProperty = inputProperty;
        if (inputProperty != null) {
            linkProperty = inputProperty.getLinkProperty();
        }
        setup();
    }

    /**
     * Returns false with nothing generated unless the link exists, has createMethod and
     * autoCreateNew set, and its type is 0. The constructor ignores the returned value.
     */
    private boolean setup() {
        if (linkProperty == null) return false;
        if (!linkProperty.getCreateMethod()) return false;
        if (linkProperty.getType() != 0) return false;
        if (!linkProperty.getAutoCreateNew()) return false;
        
        linkProperty = linkProperty;
        linkNameUpper = linkProperty.getUpperName();
        // Names of both directions are needed: the generated getters use linkNameUpper, while
        // fromObjectDef qualifies the P_ property constants.
        revLink = LinkPropertyDelegate.getReverseLinkProperty(linkProperty);
        revLinkNameUpper = revLink.getUpperName();

        toObjectDef = linkProperty.getObjectDef();
        fromObjectDef = revLink.getObjectDef();

        // A pick-from link makes requiredObjectDef the definition whose lookup and preselect
        // settings drive hubType below.
        requiredLink = linkProperty.getPickFromLinkProperty();
        if (requiredLink != null) {
            requiredLinkNameUpper = requiredLink.getUpperName();
            requiredObjectDef = requiredLink.getObjectDef();
        }
        else requiredLinkNameUpper = null;
        
        if (requiredLink != null) {
            revRequiredLink = LinkPropertyDelegate.getReverseLinkProperty(requiredLink);
        }
        else revRequiredLink = null;

        // For a linkNameUpper of Items this yields CARD_Items.
        cardPanelName = "CARD_"+linkNameUpper;
        
        bToObjectDefIsRecursive = linkProperty.getRecursive();
        bRequiredObjectDefIsRecursive = (requiredLink == null) ? false : requiredLink.getRecursive(); 

        // Links filled by matching on a property path get no add component, no hub and every
        // action flag false.
        if (linkProperty.getMatchPropertyPath() != null ||
            LinkPropertyDelegate.areLinkObjectsCreatedFromMatch(linkProperty)
        ) {
            addComponentType = AddComponentType.None;
            hubType = HubType.None;
            bNew = bAdd = bRemove = bDelete = bPaste = bSearch = bCopy = bCut = false;
        }
        else {
            // The required link's definition, if present, decides the choice; otherwise the
            // target's own does. A select-hub path wins, then lookup or preselect; both give Tree
            // when that definition is recursive, else List. Anything else falls back to a
            // search-all dialog.
            if (requiredLink != null) {
                if (requiredLink.getSelectHubPropertyPath() != null) {
                    hubType = HubType.PropertyPath;
                    if (bRequiredObjectDefIsRecursive) addComponentType = AddComponentType.Tree;
                    else addComponentType = AddComponentType.List;
                }
                else if (requiredObjectDef.getLookup() || requiredObjectDef.getPreSelect()) {
                    hubType = HubType.Lookup;
                    if (bRequiredObjectDefIsRecursive) addComponentType = AddComponentType.Tree;
                    else addComponentType = AddComponentType.List;
                }
                else {
                    hubType = HubType.SearchAll;
                    addComponentType = AddComponentType.Search;
                }
            }
            else {
                if (linkProperty.getSelectHubPropertyPath() != null) {
                    hubType = HubType.PropertyPath;
                    if (bToObjectDefIsRecursive) addComponentType = AddComponentType.Tree;
                    else addComponentType = AddComponentType.List;
                }
                else if (toObjectDef.getLookup() || toObjectDef.getPreSelect()) {
                    hubType = HubType.Lookup;
                    if (bToObjectDefIsRecursive) addComponentType = AddComponentType.Tree;
                    else addComponentType = AddComponentType.List;
                }
                else {
                    hubType = HubType.SearchAll;
                    addComponentType = AddComponentType.Search;
                }
            }
            
            bNew = linkProperty.getCreateNew();
            
            // Copy, paste and add all need createNew and createAdd on an unowned link. An owned
            // link therefore gets false for all three here, and remove is false too.
            bCopy = bPaste = bAdd = linkProperty.getCreateNew() && linkProperty.getCreateAdd() && !linkProperty.getOwned();
            // Add is still granted whenever a pick-from link resolved to a definition, even for an
            // owned link.
            if (!bAdd) bAdd = (requiredObjectDef != null); // if there is a required link, allow adding
            
            bRemove = !linkProperty.getOwned();
            bCut = true;
            
            bDelete = linkProperty.getOwned() && linkProperty.getAllowDelete();
            bSearch = false;
        }
        
         
        // These assignments run after both branches and overwrite their results. bCopy is not
        // reset, so it is the only action flag that keeps the value computed above.
        bNew = false;
        bAdd = false;
        bRemove = false;
        bSearch = false;
        
        bDelete = false;
        bPaste = false;
        bCut = false;
        
        // Hub search is allowed when the target definition has at least one search input property;
        // an empty list gives false.
        bHubSearch = (linkProperty.getObjectDef().getSearchInputProperties().getSize() > 0);
        
        // Order matters: setupModel embeds hubMethodName from setupHub. setupJfc embeds
        // modelMethodName and the flags. Reordering would splice null into the generated text.
        setupHub();
        setupModel();
        setupJfc();
        setupTreeNode();
        
        return true;        
    }
    
    /**
     * With toObjectDef named Item, fromObjectDef named Order and linkNameUpper Items, this emits
     * "protected Hub<Item> hubItems;" and a getItems() that caches
     * getHub().getDetailHub(Order.P_Items).
     */
    protected void setupHub() {
        hubSignature = "protected Hub<"+toObjectDef.getName()+"> hub"+linkNameUpper+";";
        hubMethodName = "get"+linkNameUpper+"()";
        
        String hubName = "hub"+linkNameUpper;
        hubMethodCode = "public Hub<"+toObjectDef.getName()+"> get"+linkNameUpper+"()";
        hubMethodCode += " {\n";
        
        hubMethodCode += "    if ("+hubName+" == null) {\n";
        hubMethodCode += "        "+hubName + " = getHub().getDetailHub("+fromObjectDef.getName()+".P_"+linkNameUpper+");\n"; 
        hubMethodCode += "    }\n";

        hubMethodCode += "    return "+hubName+";\n";
        hubMethodCode += "}\n";    
    }

    /**
     * Emits a lazily built ItemModel-style getter whose constructor receives the hub getter call,
     * e.g. new ItemModel(getItems()).
     */
    protected void setupModel() {
        modelName = "model"+linkNameUpper;
        modelSignature = "protected "+toObjectDef.getName()+"Model model"+linkNameUpper+";";
        modelMethodName = "get"+linkNameUpper+"Model()";

        modelMethodCode = "public "+toObjectDef.getName()+"Model get"+linkNameUpper+"Model()";
        modelMethodCode += " {\n";
        
        // The generated getter returns the cached model on later calls, so the display names and
        // flags below are applied once.
        modelMethodCode += "    if ("+modelName+" != null) return "+modelName+";\n";
        
        modelMethodCode += "    "+modelName+" = new "+toObjectDef.getName()+"Model("+hubMethodName+");\n";
        
        modelMethodCode += "    "+modelName+".setDisplayName(\""+linkProperty.getDisplayName()+"\");\n";
        modelMethodCode += "    "+modelName+".setPluralDisplayName(\""+toObjectDef.getPluralName()+"\");\n";

        // Booleans are concatenated as the literals true or false, so permissions are fixed in the
        // generated source and do not follow later changes to the link definition.
        modelMethodCode += "    "+modelName+".setAllowNew("+bNew+");\n";
        modelMethodCode += "    "+modelName+".setAllowAdd("+bAdd+");\n";
        modelMethodCode += "    "+modelName+".setAllowRemove("+bRemove+");\n";
        modelMethodCode += "    "+modelName+".setAllowDelete("+bDelete+");\n";
        modelMethodCode += "    "+modelName+".setAllowCut("+bCut+");\n";
        modelMethodCode += "    "+modelName+".setAllowCopy("+bCopy+");\n";
        modelMethodCode += "    "+modelName+".setAllowPaste("+bPaste+");\n";
        modelMethodCode += "    "+modelName+".setAllowSearch("+bSearch+");\n";
        modelMethodCode += "    "+modelName+".setAllowHubSearch("+bHubSearch+");\n";
        
        // View-only is not baked in; the generated model asks the enclosing class's getViewOnly()
        // when the model is first built.
        modelMethodCode += "    "+modelName+".setViewOnly(getViewOnly());\n";
        
        modelMethodCode += "    return "+modelName+";\n";
        
        modelMethodCode += "}\n";
    }

    /**
     * jfcMethodCode ends up holding two methods: a caching getter and a create method that returns
     * an anonymous subclass of the target's Jfc. The emitted code refers to FromJfcBase.this, e.g.
     * OrderJfcBase.this, so it only compiles inside a class of that name.
     */
    protected void setupJfc() {
        String jfcName = "jfc"+linkNameUpper;
        jfcSignature = "protected "+toObjectDef.getName()+"Jfc "+jfcName+";";
        jfcMethod = "get"+linkNameUpper+"Jfc()";

        jfcMethodCode = "public "+toObjectDef.getName()+"Jfc get"+linkNameUpper+"Jfc()";
        jfcMethodCode += " {\n";
        
        jfcMethodCode += "    if ("+jfcName+" == null) {\n";
        jfcMethodCode += "        "+jfcName+" = create"+linkNameUpper+"Jfc();\n";
        jfcMethodCode += "    }\n";
        
        jfcMethodCode += "    return "+jfcName+";\n";        
        jfcMethodCode += "}\n";
        
        jfcMethodCode += "public "+toObjectDef.getName()+"Jfc create"+linkNameUpper+"Jfc()";
        jfcMethodCode += " {\n";
        // The panel is built on the model obtained through getModel() and the getter name from
        // setupModel, not on the hub directly.
        jfcMethodCode += "    "+jfcName+" = new "+toObjectDef.getName()+"Jfc(getModel()."+modelMethodName+") {\n";

        jfcMethodCode += "        @Override\n";
        // The embedded panel has a single Edit card: a toolbar above the edit panel. It is cached
        // in cardPanel after the first call.
        jfcMethodCode += "        public JPanel getCardPanel() {\n";
        jfcMethodCode += "            if (cardPanel != null) return cardPanel;\n";
        jfcMethodCode += "            cardPanel = new JPanel(getCardLayout());\n";

        // card: Edit
        jfcMethodCode += "            JPanel pan = new JPanel(new BorderLayout());\n";
        jfcMethodCode += "            pan.add(createToolBar(ToolBarOptions.createEditPanelToolBar()), BorderLayout.NORTH);\n";
        jfcMethodCode += "            pan.add(createEditPanel(), BorderLayout.CENTER);\n";
        jfcMethodCode += "            cardPanel.add(pan, CARD_Edit);\n";
        jfcMethodCode += "            return cardPanel;\n";
        jfcMethodCode += "        }\n\n";


        jfcMethodCode += "        @Override\n";
        jfcMethodCode += "        public void showCardPanel(String name) {\n";
        // Requests for the child's List or Edit card show the enclosing panel's Edit card instead.
        // They then select the tab for this link when its TAB_ index is not negative.
        jfcMethodCode += "            if (name.equals("+toObjectDef.getName()+"Jfc.CARD_List)) {\n";
        jfcMethodCode += "                "+fromObjectDef.getName()+"JfcBase.this.showCardPanel(CARD_Edit);\n";
        jfcMethodCode += "                if ("+fromObjectDef.getName()+"JfcBase.this.TAB_"+linkNameUpper+" >= 0) {\n";
        jfcMethodCode += "                    "+fromObjectDef.getName()+"JfcBase.this.getTabbedPane().setSelectedIndex("+fromObjectDef.getName()+"JfcBase.this.TAB_"+linkNameUpper+");\n";
        jfcMethodCode += "                }\n";
        jfcMethodCode += "            }\n";
        jfcMethodCode += "            else if (name.equals("+toObjectDef.getName()+"Jfc.CARD_Edit)) {\n";
        jfcMethodCode += "                "+fromObjectDef.getName()+"JfcBase.this.showCardPanel(CARD_Edit);\n";
        jfcMethodCode += "                if ("+fromObjectDef.getName()+"JfcBase.this.TAB_"+linkNameUpper+" >= 0) {\n";
        jfcMethodCode += "                    "+fromObjectDef.getName()+"JfcBase.this.getTabbedPane().setSelectedIndex("+fromObjectDef.getName()+"JfcBase.this.TAB_"+linkNameUpper+");\n";
        jfcMethodCode += "                }\n";
        jfcMethodCode += "            }\n";
        jfcMethodCode += "            else {\n";
        // Any other card name first brings up this link's card in the enclosing panel, then lets
        // the child panel switch to the requested card.
        jfcMethodCode += "                "+fromObjectDef.getName()+"JfcBase.this.showCardPanel("+cardPanelName+");\n";
        jfcMethodCode += "                super.showCardPanel(name);\n";
        jfcMethodCode += "            }\n";
        jfcMethodCode += "        }\n";

        // Go-back shows the parent's Edit card and resets its hub's active object, as the emitted
        // comment notes.
        jfcMethodCode += "        public JButton createGoBackButton() {\n";
        jfcMethodCode += "            JButton cmd = new JButton();\n";
        jfcMethodCode += "            cmd.setIcon(Resource.getJarIcon(Resource.getValue(Resource.IMG_GoBack)));\n";
        jfcMethodCode += "            cmd.setToolTipText(\"Go to \" + "+fromObjectDef.getName()+"JfcBase.this.getModel().getDisplayName());\n";
        jfcMethodCode += "            cmd.addActionListener(new ActionListener() {\n";
        jfcMethodCode += "                @Override\n";
        jfcMethodCode += "                public void actionPerformed(ActionEvent e) {\n";
        jfcMethodCode += "                    "+fromObjectDef.getName()+"JfcBase.this.showCardPanel("+fromObjectDef.getName()+"JfcBase.this.CARD_Edit);\n";
        jfcMethodCode += "                     "+fromObjectDef.getName()+"JfcBase.this.getHub().resetAO(); // this will set selected treeNode\n";
        jfcMethodCode += "                }\n";
        jfcMethodCode += "            });\n";
        jfcMethodCode += "            OAButton.setup(cmd);\n";
        jfcMethodCode += "            return cmd;\n";
        jfcMethodCode += "        }\n";

        
        // Add UI is emitted only when bAdd is true at this point. The variant depends on whether a
        // pick-from link exists.
        if (bAdd) {
            if (requiredLink == null) setupJfcAddWithoutRequiredLink();
            else setupJfcAddWithRequiredLink();
        }
        // Closes the anonymous subclass opened at the new ...Jfc(...) call; the add-button members
        // above must be appended before this line.
        jfcMethodCode += "    };\n";
        
        // The nested panel is placed one level below the enclosing panel's level.
        jfcMethodCode += "    "+jfcName+".setLevel(getLevel()+1);\n";
        jfcMethodCode += "    return "+jfcName+";\n";
        jfcMethodCode += "}\n";
    }

    /**
     * Emits a popup add button that picks existing target objects. For the Search component type
     * nothing is appended, so the inherited add button is kept.
     */
    private void setupJfcAddWithoutRequiredLink() {
        if (addComponentType == AddComponentType.Search) {
            return;
        }
        
        String aOrAn = OAString.getAorAn(linkProperty.getDisplayName());
        jfcMethodCode += "        private Hub<"+toObjectDef.getName()+"> hubSearch;\n";
        jfcMethodCode += "        private Hub<"+toObjectDef.getName()+"> getSearchHub() {\n";
        jfcMethodCode += "            if (hubSearch == null) {\n";

        // The pick list comes from the select-hub property path relative to the parent's hub when
        // one is set. Otherwise it is a shared hub over every target object from ModelDelegate.
        PropertyPath pp = linkProperty.getSelectHubPropertyPath();
        if (pp != null)
            jfcMethodCode += "            hubSearch = "+fromObjectDef.getName()+"JfcBase.this.getHub().getDetailHub("+linkProperty.getSelectHubPropertyPath().getPPString()+");\n";
        else
            jfcMethodCode += "            hubSearch = ModelDelegate.get"+toObjectDef.getPluralName()+"().createSharedHub();\n";

        jfcMethodCode += "            }\n";
        jfcMethodCode += "            return hubSearch;\n";
        jfcMethodCode += "        }\n";

        jfcMethodCode += "        private "+toObjectDef.getName()+"Jfc jfc;\n";
        jfcMethodCode += "        private "+toObjectDef.getName()+"Jfc getJfc() {\n";
        jfcMethodCode += "            if (jfc == null) jfc = new "+toObjectDef.getName()+"Jfc(getSearchHub());\n";
        jfcMethodCode += "            return jfc;\n";
        jfcMethodCode += "        }\n";

        jfcMethodCode += "        private OAPopup popup;\n";
        jfcMethodCode += "        @Override\n";
        jfcMethodCode += "        public OAButton createAddButton() {\n";

        // The generated button is null when the add command is not allowed, so callers of
        // createAddButton must handle null.
        jfcMethodCode += "            if (!getAllowAddCommand()) return null;\n";
        jfcMethodCode += "            OAButton cmd = new OAButton(getHub(), OAButton.ADD_MANUAL);\n";
        
        jfcMethodCode += "            cmd.setText(\"Add ...\");\n";
        jfcMethodCode += "            cmd.setToolTipText(\"Select "+aOrAn+" "+OAString.makeFirstCharUpper(linkProperty.getDisplayName())+" to add to list\");\n";
        jfcMethodCode += "            OAButton.setup(cmd);\n";

        jfcMethodCode += "            OAJfcController jfcController;\n";
        
        // enabled
        for (String s : getControllerCode("cmd")) {
            jfcMethodCode += "            " + s + "\n";
        }

        // Only List and Tree create a popup; the generated listener below uses that popup field.
        if (addComponentType == AddComponentType.List) {
            jfcMethodCode += "            OAList list = getJfc().createList();\n";
            jfcMethodCode += "            popup = new OAPopup(new JScrollPane(list), cmd);\n";
        }
        else if (addComponentType == AddComponentType.Tree) {
            jfcMethodCode += "            OATree tree = getJfc().createSearchTree();\n";
            jfcMethodCode += "            popup = new OAPopup(new JScrollPane(tree), cmd);\n";
        }
        
        String toVarName = toObjectDef.getLowerName(); 
        jfcMethodCode += "            getSearchHub().addHubListener(new HubListenerAdapter() {\n";
        jfcMethodCode += "                @Override\n";
        // On a non-null pick, the object is added to the link's hub only if absent, then made
        // active. The popup is hidden and the pick is cleared so the same object can be picked
        // again.
        jfcMethodCode += "                public void afterChangeActiveObject(HubEvent e) {\n";
        jfcMethodCode += "                    "+toObjectDef.getName()+" "+toVarName+" = getSearchHub().getAO();\n";
        jfcMethodCode += "                    if ("+toVarName+" == null) return;\n";
        jfcMethodCode += "                    Hub<"+toObjectDef.getName()+"> hub"+toObjectDef.getName()+" = "+fromObjectDef.getName()+"JfcBase.this.getModel().get"+linkNameUpper+"();\n";
        jfcMethodCode += "                    if (!hub"+toObjectDef.getName()+".contains("+toVarName+")) {\n";
        jfcMethodCode += "                        hub"+toObjectDef.getName()+".add("+toVarName+");\n";
        jfcMethodCode += "                    }\n";
        jfcMethodCode += "                    hub"+toObjectDef.getName()+".setAO("+toVarName+");\n";
        jfcMethodCode += "                    popup.setVisible(false);\n";
        jfcMethodCode += "                    hubSearch.setAO(null);\n";
        jfcMethodCode += "                }\n";
        jfcMethodCode += "            });\n";
        jfcMethodCode += "            return cmd;\n";
        jfcMethodCode += "        }\n";
    }    

    
    /**
     * Emits add UI that creates a new target object for each picked object of the required
     * definition. A search dialog is used for Search; otherwise a List or Tree popup is bound to
     * the hub.
     */
    private void setupJfcAddWithRequiredLink() {
        // Duplicates are allowed unless the link's unique property path points at the required
        // link. In that case the same required object cannot back two target objects.
        boolean bAllowDups = true;
        PropertyPath pp = linkProperty.getUniquePropertyPath();
        if (pp != null) {
            if (pp.getProperty() == requiredLink) bAllowDups = false;
        }
        
        String aOrAn = OAString.getAorAn(requiredLink.getDisplayName());        
        // Search variant: keeps the inherited add button with a new tooltip and overrides onAdd to
        // run the search dialog. It returns early, so the popup code below is not emitted.
        if (addComponentType == AddComponentType.Search) {
            String toVarName = toObjectDef.getLowerName();
            String reqVarName = requiredObjectDef.getLowerName();
            
            jfcMethodCode += "        @Override\n";
            jfcMethodCode += "        public OAButton createAddButton() {\n";
            jfcMethodCode += "            OAButton cmd = super.createAddButton();\n";
            jfcMethodCode += "            if (cmd != null) cmd.setToolTipText(\"Select "+aOrAn+" "+OAString.makeFirstCharUpper(requiredLink.getDisplayName())+" to add to "+toObjectDef.getDisplayName()+"\");\n";
            jfcMethodCode += "            return cmd;\n";
            jfcMethodCode += "        }\n";

            jfcMethodCode += "        private "+requiredLinkNameUpper+"SearchJfc jfcSearch;\n";
            jfcMethodCode += "        private "+requiredLinkNameUpper+"SearchJfc getSearchJfc() {\n";
            jfcMethodCode += "            if (jfcSearch == null) jfcSearch = new "+requiredLinkNameUpper+"SearchJfc(getModel().get"+requiredLinkNameUpper+"SearchModel());\n";
            jfcMethodCode += "            return jfcSearch;\n";
            jfcMethodCode += "        }\n";
        
            jfcMethodCode += "        @Override\n";
            jfcMethodCode += "        protected void onAdd() {\n";
            jfcMethodCode += "            getSearchJfc().getDialog().setVisible(true);\n";
            jfcMethodCode += "            if (!getSearchJfc().wasSelected()) return;\n";
            jfcMethodCode += "            "+requiredObjectDef.getName()+" "+reqVarName+" = getSearchJfc().getSelected();\n";
            jfcMethodCode += "            if ("+reqVarName+" == null) return;\n";
            // With duplicates barred, onAdd quietly does nothing when a target object already
            // refers to the picked object.
            if (!bAllowDups) {
                jfcMethodCode += "            if (this.getHub().find("+toObjectDef.getName()+".P_"+requiredLinkNameUpper+", "+reqVarName+", true) != null) return;\n";
            }
            jfcMethodCode += "            "+toObjectDef.getName()+" "+toVarName+" = new "+toObjectDef.getName()+"();\n";
            jfcMethodCode += "            "+toVarName+".set"+requiredLinkNameUpper+"("+reqVarName+");\n";
            jfcMethodCode += "            this.getHub().add("+toVarName + ");\n";
            jfcMethodCode += "            this.getHub().setAO("+toVarName + ");\n";
            jfcMethodCode += "        }\n";
            return;
        }
        
        // Non-search variant: the pick hub is a shared copy of the required-link hub, linked back
        // to getHub() on the required property. Choosing an entry then sets that property,
        // auto-creating a target object, with duplicates as decided above.
        jfcMethodCode += "        private Hub<"+requiredObjectDef.getName()+"> hubSearch;\n";
        jfcMethodCode += "        private Hub<"+requiredObjectDef.getName()+"> getSearchHub() {\n";
        jfcMethodCode += "            if (hubSearch == null) {\n";
        jfcMethodCode += "                hubSearch = get"+requiredLinkNameUpper+"Hub().createSharedHub(); \n";
        jfcMethodCode += "                hubSearch.setLinkHub(getHub(), "+toObjectDef.getName()+".P_"+requiredLinkNameUpper+", true, "+bAllowDups+"); // autocreate, allowDuplicates\n";
        jfcMethodCode += "            }\n";
        jfcMethodCode += "            return hubSearch;\n";
        jfcMethodCode += "        }\n";
        
        jfcMethodCode += "        private "+requiredObjectDef.getName()+"Jfc jfc;\n";
        jfcMethodCode += "        private "+requiredObjectDef.getName()+"Jfc getJfc() {\n";
        jfcMethodCode += "            if (jfc == null) jfc = new "+requiredObjectDef.getName()+"Jfc(getSearchHub());\n";
        jfcMethodCode += "            return jfc;\n";
        jfcMethodCode += "        }\n";

        jfcMethodCode += "        private OAPopup popup;\n";
        jfcMethodCode += "        @Override\n";
        jfcMethodCode += "        public OAButton createAddButton() {\n";

        jfcMethodCode += "            if (!getAllowAddCommand()) return null;\n";
        jfcMethodCode += "            OAButton cmd = new OAButton(getHub(), OAButton.ADD_MANUAL);\n";
        
        jfcMethodCode += "            cmd.setText(\"Add ...\");\n";
        jfcMethodCode += "            cmd.setToolTipText(\"Select "+aOrAn+" "+OAString.makeFirstCharUpper(requiredLink.getDisplayName())+" to add to "+toObjectDef.getDisplayName()+"\");\n";
        jfcMethodCode += "            OAButton.setup(cmd);\n";

        jfcMethodCode += "            OAJfcController jfcController;\n";
        
        // enabled
        for (String s : getControllerCode("cmd")) {
            jfcMethodCode += "            " + s + "\n";
        }

        if (addComponentType == AddComponentType.List) {
            jfcMethodCode += "            OAList list = getJfc().createList();\n";
            jfcMethodCode += "            popup = new OAPopup(new JScrollPane(list), cmd);\n";
        }
        else if (addComponentType == AddComponentType.Tree) {
            jfcMethodCode += "            OATree tree = getJfc().createSearchTree();\n";
            jfcMethodCode += "            popup = new OAPopup(new JScrollPane(tree), cmd);\n";
        }
        
        {   // clear the search hub's active object when the popup opens
            // Clearing the active object when the popup opens ensures the next pick is a change,
            // so the link hub fires even for a previously chosen object.
            jfcMethodCode += "            popup.addPopupMenuListener(new PopupMenuListener() {\n";
            jfcMethodCode += "                @Override\n";
            jfcMethodCode += "                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {\n";
            jfcMethodCode += "                    getSearchHub().setAO(null);\n";
            jfcMethodCode += "                }\n";
            jfcMethodCode += "                @Override\n";
            jfcMethodCode += "                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {\n";
            jfcMethodCode += "                }\n";
            jfcMethodCode += "                @Override\n";
            jfcMethodCode += "                public void popupMenuCanceled(PopupMenuEvent e) {\n";
            jfcMethodCode += "                }\n";
            jfcMethodCode += "            });\n";
            
        }
        
        jfcMethodCode += "            getSearchHub().addHubListener(new HubListenerAdapter() {\n";
        jfcMethodCode += "                @Override\n";
        jfcMethodCode += "                public void afterChangeActiveObject(HubEvent e) {\n";
        // Only a non-null pick closes the popup. The null set when the popup opens fires this
        // listener without hiding it.
        jfcMethodCode += "                    if (e.getObject() != null && popup != null) popup.setVisible(false);\n";
        jfcMethodCode += "                }\n";
        jfcMethodCode += "            });\n";
        jfcMethodCode += "            return cmd;\n";
        jfcMethodCode += "        };\n";
    }
    
    /**
     * Emits lines that reuse a parent tree node found for this link's property, or else create one
     * from the child panel and add it under node. Nothing is emitted when the target definition is
     * recursive.
     */
    void setupTreeNode() {
        if (bToObjectDefIsRecursive) {
            return;
        }
        // revLink.getObjectDef() is fromObjectDef, so the property constant matches the one used
        // by the hub getter, e.g. Order.P_Items.
        treeNodeCode = "node2 = findNode("+revLink.getObjectDef().getName()+".P_"+linkNameUpper+", parentNodes);\n";
        treeNodeCode += "if (node2 == null) node2 = get"+linkNameUpper+"Jfc().createTreeNode("+revLink.getObjectDef().getName()+".P_"+linkNameUpper+", null, true);\n";
        treeNodeCode += "node.add(node2);\n";
    }
    
    
    /**
     * Permission flags written by setup and baked into the model and Jfc code; after setup, bCopy
     * and bHubSearch are the only ones that can be true.
     */
    public boolean bNew;
    public boolean bAdd;
    public boolean bRemove;
    public boolean bDelete;
    public boolean bCut;
    public boolean bCopy;
    public boolean bPaste;
    public boolean bSearch;
    public boolean bHubSearch;

    protected ArrayList<String> getControllerCode() {
        return getControllerCode(null);
    }
    /**
     * Returns a new empty list whatever compName is, so callers append nothing.
     */
    protected ArrayList<String> getControllerCode(String compName) {
        ArrayList<String> al = new ArrayList<String>();
        return al;
    }
    private String _getEnabledControllerCode(PropertyPath pp, String compareValue, boolean bUserLoginHub, String compName) {
        return _getControllerCode(pp, compareValue, true, bUserLoginHub, compName);
    }
    private String _getVisibleControllerCode(PropertyPath pp, String compareValue, boolean bUserLoginHub, String compName) {
        return _getControllerCode(pp, compareValue, false, bUserLoginHub, compName);
    }
    /**
     * Returns null for a null path and an error text for an invalid one. Otherwise it emits one
     * addEnabledCheck or addVisibleCheck call. compName is prefixed verbatim, so it must carry its
     * own trailing dot. A null compName is concatenated as the text null.
     */
    private String _getControllerCode(PropertyPath pp, String compareValue, boolean bEnabledCode, boolean bUserLoginHub, String compName) {
        if (pp == null) return null;        
        if (!pp.isValid()) return "Error: propertyPath is invalid, " + pp.getPropertyPath();
        
        String s = pp.getPPString();
        pp.getFromObjectDef(); 
        
        String sHub;
        // The check is bound to the logged-in user's hub from ModelDelegate, or to the panel's own
        // hub.
        if (bUserLoginHub) {
            sHub = "ModelDelegate.getLocalAppUserHub()";
        }
        else {
            sHub = "getHub()";
        }
        if (bEnabledCode) {
            return compName + "addEnabledCheck("+sHub+", "+s+", "+compareValue+");";
        }
        return compName + "addVisibleCheck("+sHub+", "+s+", "+compareValue+");";
    }
}
