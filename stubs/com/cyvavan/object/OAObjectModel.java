/* Stand-in for the absent com.cyvavan framework: UI settings for showing objects of one class (names and which commands are allowed). Written from its callers in this project. */
package com.cyvavan.object;

public class OAObjectModel {
    private String displayName, pluralDisplayName;
    private boolean forJfc = true, viewOnly, createUI = true;

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String s) { displayName = s; }
    public String getPluralDisplayName() { return pluralDisplayName; }
    public void setPluralDisplayName(String s) { pluralDisplayName = s; }
    public boolean getForJfc() { return forJfc; }
    public void setForJfc(boolean b) { forJfc = b; }
    public boolean getViewOnly() { return viewOnly; }
    public void setViewOnly(boolean b) { viewOnly = b; }
    public boolean getCreateUI() { return createUI; }
    public void setCreateUI(boolean b) { createUI = b; }

    /** Sets every allow flag to b. */
    public void defaultAll(boolean b) {
        allowNew = b;
        allowSave = b;
        allowAdd = b;
        allowRemove = b;
        allowClear = b;
        allowDelete = b;
        allowSearch = b;
        allowHubSearch = b;
        allowGotoEdit = b;
        allowGotoList = b;
        allowCopy = b;
        allowCut = b;
        allowPaste = b;
        allowMove = b;
        allowMultiSelect = b;
        allowDownload = b;
        allowRefresh = b;
        allowTableFilter = b;
        allowTableSorting = b;
    }

    private boolean allowNew = true;
    public boolean getAllowNew() { return allowNew; }
    public void setAllowNew(boolean b) { allowNew = b; }
    private boolean allowSave = true;
    public boolean getAllowSave() { return allowSave; }
    public void setAllowSave(boolean b) { allowSave = b; }
    private boolean allowAdd = true;
    public boolean getAllowAdd() { return allowAdd; }
    public void setAllowAdd(boolean b) { allowAdd = b; }
    private boolean allowRemove = true;
    public boolean getAllowRemove() { return allowRemove; }
    public void setAllowRemove(boolean b) { allowRemove = b; }
    private boolean allowClear = true;
    public void setAllowClear(boolean b) { allowClear = b; }
    private boolean allowDelete = true;
    public boolean getAllowDelete() { return allowDelete; }
    public void setAllowDelete(boolean b) { allowDelete = b; }
    private boolean allowSearch = true;
    public boolean getAllowSearch() { return allowSearch; }
    public void setAllowSearch(boolean b) { allowSearch = b; }
    private boolean allowHubSearch = true;
    public boolean getAllowHubSearch() { return allowHubSearch; }
    public void setAllowHubSearch(boolean b) { allowHubSearch = b; }
    private boolean allowGotoEdit = true;
    public boolean getAllowGotoEdit() { return allowGotoEdit; }
    public void setAllowGotoEdit(boolean b) { allowGotoEdit = b; }
    private boolean allowGotoList = true;
    public boolean getAllowGotoList() { return allowGotoList; }
    private boolean allowCopy = true;
    public boolean getAllowCopy() { return allowCopy; }
    public void setAllowCopy(boolean b) { allowCopy = b; }
    private boolean allowCut = true;
    public boolean getAllowCut() { return allowCut; }
    public void setAllowCut(boolean b) { allowCut = b; }
    private boolean allowPaste = true;
    public boolean getAllowPaste() { return allowPaste; }
    public void setAllowPaste(boolean b) { allowPaste = b; }
    private boolean allowMove = true;
    public boolean getAllowMove() { return allowMove; }
    public void setAllowMove(boolean b) { allowMove = b; }
    private boolean allowMultiSelect = false;
    public boolean getAllowMultiSelect() { return allowMultiSelect; }
    public void setAllowMultiSelect(boolean b) { allowMultiSelect = b; }
    private boolean allowDownload = false;
    public boolean getAllowDownload() { return allowDownload; }
    private boolean allowRefresh = true;
    public boolean getAllowRefresh() { return allowRefresh; }
    public void setAllowRefresh(boolean b) { allowRefresh = b; }
    private boolean allowTableFilter = true;
    public boolean getAllowTableFilter() { return allowTableFilter; }
    public void setAllowTableFilter(boolean b) { allowTableFilter = b; }
    private boolean allowTableSorting = true;
    public boolean getAllowTableSorting() { return allowTableSorting; }
    public void setAllowTableSorting(boolean b) { allowTableSorting = b; }
}
