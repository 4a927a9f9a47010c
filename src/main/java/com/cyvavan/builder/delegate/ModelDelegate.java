/*
 * Static helpers for the builder's Model. They hold one shared AppModel, work out output
 * directories from the model's root directory, package names and source directory, build a default
 * AppContainer tree, and run a check that writes numbered warnings to the model console. Every
 * directory method starts from getRootDirectory, and each returns null when the model is null or
 * the root directory cannot be resolved to an existing folder. verifyModel writes a start line,
 * then one line per problem from a shared counter, then a done line.
 */
package com.cyvavan.builder.delegate;

import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.AppComponent;
import com.cyvavan.builder.model.AppContainer;
import com.cyvavan.builder.model.AppModel;
import com.cyvavan.builder.model.CalcProperty;
import com.cyvavan.builder.model.EditTableProperty;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.UIContainer;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAFinder;
import com.cyvavan.util.OAFile;
import com.cyvavan.util.OAStr;
import com.cyvavan.util.OAString;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModelDelegate {
	/**
	 * Shared AppModel, created on the first call to getAppModel.
	 */
	protected static AppModel modelApp;
	
	/**
	 * Creates the AppModel at most once, under a class lock; the second null check stops two
	 * threads that both saw null from each making an instance.
	 */
	public static AppModel getAppModel() {
		if (modelApp == null) {
			synchronized (ModelDelegate.class) {
				if (modelApp == null) {
					modelApp  = new AppModel();
				}
			}
		}
		return modelApp;
	}
	
	/**
	 * Only converts the model's root directory name into a File; unlike the callers below, it does
	 * not check that the directory exists.
	 */
	public static File getRootDirectory(Model model) {
		if (model == null) return null;
		String dirName = model.getRootDirectory();
		if (dirName == null) return null;
		dirName = OAFile.convertFileName(dirName);
		File file = new File(dirName);
		return file;
	}
	/**
	 * Builds root/sourceDirectory/packagePath, for example root "/proj", source "src/main/java"
	 * and package "com.acme.app" give "/proj/src/main/java/com/acme/app" before
	 * OAString.convertFileName is applied. Returns null if the root folder is missing.
	 */
	public static File getPackageDirectory(Model model) {
		if (model == null) return null;
		File file = getRootDirectory(model);
		if (file == null || !file.exists()) return null;

	    String dirName = file.getPath();
	    String s = model.getPackageName();
	    // A missing package name becomes empty, so the path stops at the source directory with a
	    // trailing separator.
	    if (s == null || s.length() == 0) s = "";
	    s = s.replace('.', '/');
	    
	    dirName = dirName + "/" + model.getSourceDirectory() + "/" + s;
	    dirName = OAString.convertFileName(dirName);
	    file = new File(dirName);
	    return file;
	}

	/**
	 * Same layout as the package directory, but the source directory is mapped to its test
	 * counterpart first.
	 */
	public static File getUnitTestDirectory(Model model) {
		if (model == null) return null;
		File file = getRootDirectory(model);
		if (file == null || !file.exists()) return null;

	    String dirName = file.getPath();
	    String s = model.getPackageName();
	    if (s == null || s.length() == 0) s = "";
	    s = s.replace('.', '/');
	    
	    String s2 = model.getSourceDirectory();
	    // An empty source directory becomes just "test", and one containing "main" has it swapped,
	    // so "src/main/java" becomes "src/test/java".
	    if (OAStr.isEmpty(s2)) s2 = "test";
	    else if (s2.indexOf("main") >= 0) {
	    	s2 = OAStr.convert(s2, "main", "test");
	    }
	    else s2 += "test";
	    
	    dirName = dirName + "/" + s2 + "/" + s;
	    dirName = OAString.convertFileName(dirName);
	    file = new File(dirName);
	    return file;
	}
	/**
	 * Uses the fixed folder "src/pojo/java" under the root instead of the model's source
	 * directory, then appends the package path.
	 */
	public static File getPojoDirectory(Model model) {
		if (model == null) return null;
		File file = getRootDirectory(model);
		if (file == null || !file.exists()) return null;

	    String dirName = file.getPath();
	    dirName += "/src/pojo/java";
	    dirName = OAString.convertFileName(dirName);

	    String s = model.getPackageName();
	    if (s == null || s.length() == 0) s = "";
	    s = s.replace('.', '/');
	    
	    dirName = dirName + "/" + s;
	    dirName = OAString.convertFileName(dirName);
	    file = new File(dirName);
	    return file;
	}
	/**
	 * Same as the pojo directory but under "src/spring/java" and using the spring package name, so
	 * it can differ from the main package.
	 */
	public static File getSpringDirectory(Model model) {
		if (model == null) return null;
		File file = getRootDirectory(model);
		if (file == null || !file.exists()) return null;

	    String dirName = file.getPath();
	    dirName += "/src/spring/java";
	    dirName = OAString.convertFileName(dirName);

	    String s = model.getSpringPackageName();
	    if (s == null || s.length() == 0) s = "";
	    s = s.replace('.', '/');
	    
	    dirName = dirName + "/" + s;
	    dirName = OAString.convertFileName(dirName);
	    file = new File(dirName);
	    return file;
	}
	
	
	
	/**
	 * Builds a new top-level container that holds up to four groups: Filters, Pre-selected,
	 * Searches and Lookups. Each group is created only when its first matching ObjectDef appears,
	 * so empty groups are never added. The result is added to the model and returned; a null model
	 * gives null.
	 */
	public static AppContainer createDefaultAppContainer(Model model) {
		if (model == null) return null;
		

		AppContainer acNew = new AppContainer();
		
		// Picks the first unused name among "Application", "Application1" up to "Application49";
		// if all fifty are taken, name and label stay unset.
		for (int i=0; i<50; i++) {
			String name = "Application";
			if (i > 0) name += i;
			if (model.getAppContainers().find("Name", name) == null) {
				acNew.setName(name);
				acNew.setLabel(name);
				break;
			}
		}
		
		AppContainer ac=null;
		ac = null;
		// Adds one type-2 component for each filter with a non-empty query. Its path starts at the
		// ObjectDef and that filter, and it adds tree nodes.
		for (ObjectDef od : model.getObjectDefs()) {
			int cntOd = 0;
			for (Filter filter : od.getFilters()) {
				if (OAString.isEmpty(filter.getQuery())) continue;
				if (ac == null) {
					ac = new AppContainer();
					ac.setLabel("Filters");
					acNew.getAppContainers().add(ac);
				}
				AppComponent comp = new AppComponent();
				comp.setType(2);
				
				PropertyPath pp = new PropertyPath();
				pp.setLookup(true);
				pp.setFromObjectDef(od);
				pp.setFromFilter(filter);
				comp.setPropertyPath(pp);
				ac.getAppComponents().add(comp);

				comp.setAddTreeNodes(true);
			}
		}

		// Reset so that each group creates its own child container, not one that was filled by an
		// earlier loop.
		ac = null;
		for (ObjectDef od : model.getObjectDefs()) {
			// Pre-selected ObjectDefs that are also lookups are skipped here, so they appear only
			// once, under Lookups.
			if (od.getPreSelect() && !od.getLookup()) {
				if (ac == null) {
					ac = new AppContainer();
					ac.setLabel("Pre-selected");
					acNew.getAppContainers().add(ac);
				}
				AppComponent comp = new AppComponent();
				comp.setType(1);
				comp.setLabel(od.getPluralDisplayName());
				
				PropertyPath pp = new PropertyPath();
				pp.setLookup(true);
				pp.setFromObjectDef(od);
				comp.setPropertyPath(pp);
				ac.getAppComponents().add(comp);

				comp.setAddTreeNodes(true);
			}
		}

		ac = null;
		for (ObjectDef od : model.getObjectDefs()) {
			// Only ObjectDefs with search input properties get a type-5 search component, labelled
			// for example "Customer Search", and it adds no tree nodes.
			if (od.getSearchInputProperties().getSize() == 0) continue;
			if (ac == null) {
				ac = new AppContainer();
				ac.setLabel("Searches");
				acNew.getAppContainers().add(ac);
			}
			AppComponent comp = new AppComponent();
			comp.setType(5);
			comp.setAddTreeNodes(false);
			comp.setLabel(od.getDisplayName() + " Search");
			PropertyPath pp = new PropertyPath();
			pp.setLookup(true);
			pp.setFromObjectDef(od);
			comp.setPropertyPath(pp);
			ac.getAppComponents().add(comp);
		}

		ac = null;
		for (ObjectDef od : model.getObjectDefs()) {
			// Every lookup ObjectDef becomes a type-1 list labelled with its plural name, without
			// tree nodes.
			if (!od.getLookup()) continue;
			if (ac == null) {
				ac = new AppContainer();
				ac.setLabel("Lookups");
				acNew.getAppContainers().add(ac);
			}
			AppComponent comp = new AppComponent();
			comp.setType(1);
			comp.setLabel(od.getPluralDisplayName());
			
			PropertyPath pp = new PropertyPath();
			pp.setLookup(true);
			pp.setFromObjectDef(od);
			comp.setPropertyPath(pp);
			ac.getAppComponents().add(comp);

			comp.setAddTreeNodes(false);
		}
		

		model.getAppContainers().add(acNew);
		

		// An existing main container is kept; the new one becomes main only when none is set.
		if (model.getMainAppContainer() == null) {
			model.setMainAppContainer(acNew);
		}
		return acNew;
	}
	
	
	/**
	 * Changes nothing on the model except its console. It clears the console, then writes a start
	 * line. Each problem found is written as one line prefixed with the running count cnt, in
	 * order: model settings, per-ObjectDef checks, links, app components, and then every
	 * configured property path.
	 */
	public static void verifyModel(Model model) {
		if (model == null) return;

		model.setConsole(null);
		String msg;
		msg = "Verifying model " + model.getName() + " ========== Start";
		model.setConsole(msg);
		
		int cnt = 0;
		if (OAString.isEmpty(model.getPackageName())) {
			msg = (++cnt) + " warning: Model does not have a package name";
			model.setConsole(msg);
		}
		// Warns only when containers exist but none is marked as main; a model with no containers
		// passes.
		if (model.getMainAppContainer() == null && model.getAppContainers().size() > 0) {
			msg = (++cnt) + " warning: Model UI has " + model.getAppContainers().size() + " containters, but does not have a main UI checked";
			model.setConsole(msg);
		}
		
		for (ObjectDef od : model.getObjectDefs()) {
			for (Property p : od.getProperties()) {
				// Only types that OAType says require a length are checked, and only a max length
				// of zero is reported.
				if (!OAType.getRequiresLength(p.getType())) continue;
				int max = p.getMaxLength();
				int max2 = p.getDisplayLength();
				int max3 = p.getMaxDisplayLength();
				if (max == 0) {
					msg = (++cnt) + " Prop: " + od.getName() + "." + p.getName() + ", maxLen=0";
					model.setConsole(msg);
				}
			}
			for (CalcProperty cp : od.getCalcProperties()) {
				String s = cp.getCode();
				// The calc code must contain "get" + name + "(" ignoring case, so a property
				// "Total" needs "getTotal(" somewhere; null code is reported too.
				String s2 = "get" + cp.getName() + "(";
				if (s == null || s.toUpperCase().indexOf(s2.toUpperCase()) < 0) {
					msg = (++cnt) +  " CalcProp: " + od.getName() + "." + cp.getName() + ", invalid method signature";
					model.setConsole(msg);
				}
			}
			for (LinkProperty lp : od.getLinkProperties()) {
				// If the select-hub path ends at a link property, that property's ObjectDef must
				// match this link's. Paths ending at any other kind of property are not checked.
				PropertyPath pp = lp.getSelectHubPropertyPath();
				if (pp == null) continue;
				AbstractProperty ap = pp.getEndProperty();
				if (ap instanceof LinkProperty) {
					LinkProperty lpx = (LinkProperty) ap;
					if (lpx.getObjectDef() != lp.getObjectDef()) {
						msg = (++cnt) + " ObjectDef link: " + od.getName() + "." + lp.getName() + ", invalid selectHubPropertyPath";
						model.setConsole(msg);
					}
				}
			}
			// A tree path must start from an ObjectDef that is still pre-selected or a lookup;
			// paths with no start ObjectDef are skipped.
			for (PropertyPath pp : od.getTreePropertyPaths()) {
				ObjectDef odx = pp.getFromObjectDef();
				if (odx == null) continue;
				if (odx.getPreSelect() || odx.getLookup()) continue;
				msg = (++cnt) + " ObjectDef " + od.getName() + ", treePropertyPath " + pp.getPropertyPath() + ", root object is no longer a lookup/preselect";
				model.setConsole(msg);
			}
			
			for (EditTableProperty etp : od.getEditTableProperties()) {
				PropertyPath pp = etp.getPropertyPath();
				if (pp == null || !pp.isValid()) {
					msg = (++cnt) + " ObjectDef: " + od.getName() + ", invalid propertypath for UI table column, pp=" + (pp == null ? "null" : pp.getPropertyPath());
					model.setConsole(msg);
				}
			}
		}
		for (Link link : model.getLinks()) {
			// Checks both sides of each link: the from side when i is 0 and the to side when i is
			// 1, each together with its reverse property.
			for (int i=0; i<2; i++) {
				LinkProperty lp, lpRev;
				if (i == 0) {
					lp = link.getFromLinkProperty();
				}
				else {
					lp = link.getToLinkProperty();
				}
				lpRev = lp.getReverseLinkProperty();
				boolean b = lp.getCascadeDelete();
				// An owned side must also cascade deletes.
				if (lp.getOwned() && !b ) {
					msg = (++cnt) + " Link: " + link.getDisplayName() + ", owned, but cascadeDelete is false";
					model.setConsole(msg);
				}
				
				// A pick-from link property is reported when it has no ObjectDef; the same test is
				// then applied to the reverse side's pick-from link property.
				LinkProperty lpx = lp.getPickFromLinkProperty();
				if (lpx != null && lpx.getObjectDef() == null) {
					msg = (++cnt) + " Link: " + link.getDisplayName() + ", invalid required link prop";
					model.setConsole(msg);
				}
				lpx = lpRev.getPickFromLinkProperty();
				if (lpx != null && lpx.getObjectDef() == null) {
					msg = (++cnt) + " Link: " + link.getDisplayName() + ", invalid required link property";
					model.setConsole(msg);
				}
				// A side that allows adding must give some way to find objects. The target needs
				// search inputs, lookup status or tree paths, or the link needs a select-hub path.
				if (lp.getCreateAdd()) {
					ObjectDef od = lp.getObjectDef();
					if (od != null && od.getSearchInputProperties().size() == 0 && !od.getLookup() &&
							od.getTreePropertyPaths().size() == 0 && lp.getSelectHubPropertyPath() == null) {
						msg = (++cnt) + " Link: " + link.getDisplayName() + ", allows adding but cant be searched - no search props, not a lookup, not root tree propPath(s)";
						model.setConsole(msg);
					}
				}
			}
		}

		
		// Messages are gathered in a list because the anonymous finder cannot change the local
		// counter; they are numbered after the search ends.
		final List<String> alMsgs = new ArrayList<>();
		OAFinder<Model, AppComponent> finder = new OAFinder<Model,AppComponent>(OAStr.cpp("AppContainers", "AppComponents")) {
			@Override
			protected void onFound(AppComponent ac) {
				// Reports each component under AppContainers.AppComponents whose path is missing
				// or invalid, naming its container.
				PropertyPath pp = ac.getPropertyPath();
				if (pp == null || !pp.isValid()) {
					String msg = "invalid object for UI Model.appContainer.appComponent, container.name=" + ac.getAppContainer().getName();
					alMsgs.add(msg);
				}
			}
		};
		finder.find(model);
		for (String s : alMsgs) {
			model.setConsole((++cnt) + " " + s);
		}
		
		
		// Property chains from the model down to every PropertyPath, or list of them, that is
		// checked for validity.
		ArrayList<String> alCpp = new ArrayList<>();
		alCpp.add(OAString.cpp("ObjectDefs", "DisplayPropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "EnabledPropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "SortPropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "TreePropertyPaths"));
		alCpp.add(OAString.cpp("ObjectDefs", "GridPropertyPaths"));
		alCpp.add(OAString.cpp("ObjectDefs", "Methods", "InputProperties", "PropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "UIProperties", "PropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "SearchInputProperties", "PropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "SearchTableProperties", "PropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "EditTableProperties", "PropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "UIContainers", "PropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "GroupByProperties", "PropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "LinkProperties", "EnabledPropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "LinkProperties", "EqualPropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "LinkProperties", "MatchPropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "LinkProperties", "mergerPropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "LinkProperties", "SortPropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "LinkProperties", "UniquePropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "LinkProperties", "VisiblePropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "LinkProperties", "SelectHubPropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "Filters", "DependentPropertyPaths"));
		alCpp.add(OAString.cpp("ObjectDefs", "CalcProperties", "DependentPropertyPaths"));
		alCpp.add(OAString.cpp("ObjectDefs", "CalcProperties", "VisiblePropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "CalcProperties", "EnabledPropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "Properties", "VisiblePropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "Properties", "EnabledPropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "Properties", "ContextEnabledPropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "Properties", "ContextVisiblePropertyPath"));
		alCpp.add(OAString.cpp("ObjectDefs", "Properties", "PickFromPropertyPath"));
		alCpp.add(OAString.cpp("AppContainers", "VisiblePropertyPath"));
		alCpp.add(OAString.cpp("AppContainers", "AppComponents", "PropertyPath"));

		// The list is emptied because the component messages above were already written.
		alMsgs.clear();		
		for (String cpp : alCpp) {
			final String cppx = cpp;
			
			OAFinder<Model, PropertyPath> find = new OAFinder<Model, PropertyPath>(cppx) {
				@Override
				protected void onFound(PropertyPath pp) {
					// Valid paths add nothing; for an invalid one, the message lists each step the
					// finder took to reach it.
					if (pp.isValid()) return;
					
					// Property name i is paired with the object reached at step i. Each object is
					// shown by its type: ObjectDef or model name, property or path with its owning
					// ObjectDef, and so on.
					String[] ss = getStackPropertyNames();
					Object[] objs = getStackObjects();
					
					String s = "Invalid PropertyPath found in : " + cppx;
					for (int i=0; i<ss.length; i++) {
						s += ", " + ss[i] +": ";
						Object obj = objs[i];
						if (obj instanceof ObjectDef) {
							s += "Object=" + ((ObjectDef) obj).getName();
						}
						else if (obj instanceof AbstractProperty) {
							AbstractProperty ap = (AbstractProperty) obj;
							ObjectDef od = ap.getObjectDef();
							if (od != null) s+="Object=" + od.getName() + ", "; 
							s += "Property name="+ap.getName();
						}
						else if (obj instanceof PropertyPath) {
							PropertyPath ppx = (PropertyPath) obj;
							ObjectDef od = ppx.getFromObjectDef();
							if (od != null) s+="Object=" + od.getName() + ", "; 
							s += "PropertyPath=" + ppx.getPropertyPath();
						}
						else if (obj instanceof UIContainer) {
							UIContainer uic = (UIContainer) obj;
							s += "Object=" + uic.getObjectDef().getName() + ", ";
							s += "Label=" + uic.getLabel();
						}
						else if (obj instanceof AppContainer) {
							AppContainer ac = (AppContainer) obj;
							s += "name=" + ac.getName();
						}
						else if (obj instanceof Model) {
							Model model = (Model) obj;
							s += "Model=" + model.getName();
						}
						else if (obj instanceof Hub) {
							s += "Hub";
						}
						else {
							s += obj;
						}
					}
					alMsgs.add(s);
					
				}
			};
			// The stack must be turned on before find runs, so that getStackPropertyNames and
			// getStackObjects have data inside onFound.
			find.setEnabledStack(true);
			find.find(model);
		}
		for (String s : alMsgs) {
			model.setConsole((++cnt) + " " + s);
		}
		
		
		// Written even when no problems were found, so the end of each check is visible in the
		// console.
		msg = "Verifying model ========== Done";
		model.setConsole(msg);
	}

}
