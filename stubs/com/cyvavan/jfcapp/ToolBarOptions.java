/* Stand-in for the absent com.cyvavan framework: which sections a generated Jfc class puts in a toolbar, with the usual presets. Written from its callers in this project. */
package com.cyvavan.jfcapp;

public class ToolBarOptions {
    public boolean bGoBack, bIcon, bLabel, bGoto, bCommands, bSearch, bFind, bHubSearch, bCustom, bDownload;

    public ToolBarOptions() {
    }

    public ToolBarOptions(boolean bGoBack, boolean bIcon, boolean bLabel, boolean bGoto, boolean bCommands,
            boolean bSearch, boolean bFind, boolean bHubSearch, boolean bCustom, boolean bDownload) {
        this.bGoBack = bGoBack;
        this.bIcon = bIcon;
        this.bLabel = bLabel;
        this.bGoto = bGoto;
        this.bCommands = bCommands;
        this.bSearch = bSearch;
        this.bFind = bFind;
        this.bHubSearch = bHubSearch;
        this.bCustom = bCustom;
        this.bDownload = bDownload;
    }

    /** Everything in one toolbar. */
    public static ToolBarOptions createOneToolBar() {
        return new ToolBarOptions(true, true, true, true, true, true, true, true, true, true);
    }
    public static ToolBarOptions createTableToolBar() {
        return new ToolBarOptions(false, false, false, true, true, false, true, true, false, false);
    }
    public static ToolBarOptions createTableFindToolBar() {
        return new ToolBarOptions(false, false, false, false, false, true, true, true, false, false);
    }
    public static ToolBarOptions createNorthTableSearchToolBar() {
        return new ToolBarOptions(false, true, false, false, false, true, false, true, false, false);
    }
    public static ToolBarOptions createSouthTableToolBar() {
        return new ToolBarOptions(false, false, false, true, true, false, false, false, true, true);
    }
    public static ToolBarOptions createEditPanelToolBar() {
        return new ToolBarOptions(true, true, false, false, true, false, false, false, true, false);
    }
    public static ToolBarOptions createDialogToolBar() {
        return new ToolBarOptions(false, false, true, false, true, false, false, false, true, false);
    }
}
