/*
 * Holds the flags and hubs that decide what OAPropertyPathTree and OAPropertyPathDialog show and
 * allow. The fields are package-private, so classes in this package can read them directly, as the
 * dialog does with bAllowDups. Every flag starts false except bShowCalcOne and bShowCalcMany,
 * which start true. The overridable hooks accept everything by default, and subclasses narrow what
 * is shown, rendered or selectable.
 */
package com.cyvavan.builder.view.propertypath;

import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.tree.OATreeNodeData;

import java.awt.Component;

/**
 * Used to configure OAPropertyPathDialog and OAPropertyPathTree.
 */
public class OAPropertyPathTreeConfig {

	boolean bShowAll;
	boolean bShowCalc;
	boolean bShowHubCalc;
	boolean bShowProps;
	boolean bShowMethods;
	boolean bShowOne;
	boolean bShowMany;
	/**
	 * These two calc flags start true, unlike the others, so they are on unless they are turned
	 * off.
	 */
	boolean bShowCalcOne=true;
	boolean bShowCalcMany=true;
	boolean bShowPrivateLinks;
	boolean bShowReports;
	
	boolean bLookupProperty;
	boolean bRecursive;
	
	/**
	 * Hub whose ObjectDef is used to find the closest parent node when no node is selected.
	 */
	Hub hubFindObjectDef;
	Hub<ObjectDef> hubAdditionalObjectDefs;
	
	// allows user to select link names
	boolean bAllowSelectLink;
	
	// allows user to select filter (ex: searchin)
	boolean bShowFilters;
	
	// allows user to add duplicate properties
	boolean bAllowDups;
	
	public OAPropertyPathTreeConfig() {
	}
	/**
	 * Sets only the nine listed flags; bShowHubCalc, bShowPrivateLinks, bShowReports,
	 * bLookupProperty and bAllowDups keep their defaults. Note that bShowMany comes before
	 * bShowOne in the argument order.
	 */
	public OAPropertyPathTreeConfig(boolean bShowAll, boolean bShowProps, boolean bShowCalc, boolean bShowMethods, boolean bShowMany, boolean bShowOne, boolean bAllowSelectLink, boolean bRecursive, boolean bShowFilters) {
		this.bShowAll = bShowAll;
		this.bShowProps = bShowProps;
		this.bShowCalc = bShowCalc;
		this.bShowMethods = bShowMethods;
		this.bShowMany = bShowMany;
		this.bShowOne = bShowOne;
		this.bRecursive = bRecursive;
		this.bAllowSelectLink = bAllowSelectLink;
		this.bShowFilters = bShowFilters;
	}
	
	public boolean getShowAll() {
		return bShowAll;
	}

	// show all properties, links, and calcs
	public void setShowAll(boolean bShowAll) {
		this.bShowAll = bShowAll;
	}

	public boolean getShowCalc() {
		return bShowCalc;
	}
	public void setShowCalc(boolean bShowCalc) {
		this.bShowCalc = bShowCalc;
	}

	public boolean getShowHubCalc() {
		return bShowHubCalc;
	}
	public void setShowHubCalc(boolean bShowHubCalc) {
		this.bShowHubCalc = bShowHubCalc;
	}


	
	public boolean getShowProps() {
		return bShowProps;
	}
	public void setShowProps(boolean bShowProps) {
		this.bShowProps = bShowProps;
	}

	public boolean getShowPrivateLinks() {
		return this.bShowPrivateLinks; 
	}
	// include link one & many that are private clients
	public void setShowPrivateLinks(boolean b) {
		this.bShowPrivateLinks = b;
	}
	
	public boolean getShowMany() {
		return bShowMany;
	}
	public void setShowMany(boolean b) {
		this.bShowMany = b;
	}

	public boolean getShowOne() {
		return bShowOne;
	}
	public void setShowOne(boolean b) {
		this.bShowOne = b;
	}	

	public boolean getShowReports() {
		return bShowReports;
	}
	public void setShowReports(boolean b) {
		this.bShowReports = b;
	}	
	
	public boolean getShowCalcMany() {
		return bShowCalcMany;
	}
	public void setShowCalcMany(boolean b) {
		this.bShowCalcMany = b;
	}

	public boolean getShowCalcOne() {
		return bShowCalcOne;
	}
	public void setShowCalcOne(boolean b) {
		this.bShowCalcOne = b;
	}	
	
	// this will auto expand all links and recursive folders
	public boolean getRecursive() {
		return bRecursive;
	}
	public void setRecursive(boolean bRecursive) {
		this.bRecursive = bRecursive;
	}

	public boolean getShowMethods() {
		return this.bShowMethods;
	}
	public void setShowMethods(boolean bShowMethods) {
		this.bShowMethods = bShowMethods;
	}
	

	public Hub getFindObjectDefHub() {
		return hubFindObjectDef;
	}

	/** 
	 * when selected node is null, find the closest parent node that uses this ObjectDef 
	 */
	public void setFindObjectDefHub(Hub hubFindObjectDef) {
		this.hubFindObjectDef = hubFindObjectDef;
	}
	public Hub<ObjectDef> getAdditionalObjectDefs() {
		return hubAdditionalObjectDefs;
	}
	public void setAdditionalObjectDefs(Hub<ObjectDef> hubAdditionalObjectDefs) {
		this.hubAdditionalObjectDefs = hubAdditionalObjectDefs;
	}

	public boolean getLookupProperty() {
		return this.bLookupProperty;
	}
	// internal use
	public void setLookupProperty(boolean bLookupProperty) {
		this.bLookupProperty = bLookupProperty;
	}
	
	public boolean getAllowSelectLink() {
		return this.bAllowSelectLink;
	}
	public void setAllowSelectLink(boolean bAllowSelectLink) {
		this.bAllowSelectLink = bAllowSelectLink;
	}
	public boolean getShowFilters() {
		return bShowFilters;
	}
	public void setShowFilters(boolean bShowFilters) {
		this.bShowFilters = bShowFilters;
	}
	/**
	 * When false (the default), the dialog makes an existing matching path active rather than
	 * adding a second copy.
	 */
	public boolean getAllowDups() {
		return bAllowDups;
	}
	public void setAllowDups(boolean bDups) {
		this.bAllowDups = bDups;
	}

	/**
	 * Accepts every selection; a subclass overrides this to reject some of the selected objects.
	 */
	public boolean isValidSelection(Object[] objs) {
		return true;
	}

	/**
	 * Drops the tree node data and delegates, so overriding only the two-argument version covers
	 * both calls.
	 */
	public void updateTreeCellRendererComponent(Component comp, Object value, OATreeNodeData tnd) {
		updateTreeCellRendererComponent(comp, value);
	}	
	public void updateTreeCellRendererComponent(Component comp, Object value) {
	}

	/**
	 * Default hooks that show every link object and every link; a subclass returns false to hide
	 * some of them.
	 */
	protected boolean showLinkObjects(ObjectDef od) {
		return true;
	}
	protected boolean showLink(LinkProperty lp) {
		return true;
	}
}
