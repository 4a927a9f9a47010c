/*
 * Builds a Pojo description from an ObjectDef by turning its properties into regular pojo
 * properties, its type-0 one-links into PojoLinkOne entries and its type-0 many-links into
 * PojoLinkMany entries. Each one-link is resolved by processPojoLinkOne, which tries four ways to
 * identify the referenced object in order: foreign keys, import matches, a unique path reached
 * through an equal property path, and a unique path through a singleton owner. The reference-based
 * ways recurse with a dotted prefix path. Key positions are then numbered by
 * markAllPojoPropertyKeys, which reads the objectDef field that _loadIntoPojo sets first.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.LinkFKey;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.pojo.Pojo;
import com.cyvavan.pojo.PojoDelegate;
import com.cyvavan.pojo.PojoImportMatch;
import com.cyvavan.pojo.PojoLink;
import com.cyvavan.pojo.PojoLinkFkey;
import com.cyvavan.pojo.PojoLinkMany;
import com.cyvavan.pojo.PojoLinkOne;
import com.cyvavan.pojo.PojoLinkOneReference;
import com.cyvavan.pojo.PojoLinkUnique;
import com.cyvavan.pojo.PojoProperty;
import com.cyvavan.pojo.PojoRegularProperty;
import com.cyvavan.util.OAString;

import java.io.Serializable;
import java.util.List;

public class PojoLoader implements Serializable {
	/**
	 * Holds the ObjectDef of the most recent load; markAllPojoPropertyKeys looks properties and
	 * links up by name in it.
	 */
	ObjectDef objectDef;


	/**
	 * Create a PojoObject from an ObjectDef
	 */
	public Pojo loadIntoPojo(ObjectDef objectDef) {
		objectDef.getName();
		// All building happens in _loadIntoPojo; this method returns its result unchanged.
		Pojo pojo = _loadIntoPojo(objectDef);
		List<PojoProperty> alPj = PojoDelegate.getPojoProperties(pojo);
		return pojo;
	}
	
	protected Pojo _loadIntoPojo(ObjectDef objectDef) {
		this.objectDef = objectDef;
		Pojo pojo = new Pojo();
		pojo.setName(objectDef.getName());
		
		// Properties flagged noPojo are skipped; each other one gets a regular property and a
		// PojoProperty linked both ways, whose property path is just the name, e.g. "code".
		for (Property pd : objectDef.getProperties()) {
			if (pd.getNoPojo()) continue;
			PojoRegularProperty pojoRegularProperty = new PojoRegularProperty();
			pojoRegularProperty.setPojo(pojo);;
			pojo.getPojoRegularProperties().add(pojoRegularProperty);
			
			PojoProperty pojoProperty = new PojoProperty();
			pojoProperty.setPojoRegularProperty(pojoRegularProperty);
			pojoRegularProperty.setPojoProperty(pojoProperty);
			pojoProperty.setName(pd.getName());
			pojoProperty.setUpperName(pd.getUpperName());
			
			pojoProperty.setPropertyPath(pd.getName());
			pojoProperty.setJavaType(pd.getType());
		}
		
		// First pass handles only one-links of link type 0 with createMethod set, and only when
		// the target ObjectDef creates a pojo.
		for (LinkProperty lp : objectDef.getLinkProperties()) {
			if (!lp.getTypeIsOne()) continue;
			if (lp.getLink().getType() != 0) continue;
			if (!lp.getCreateMethod()) continue; 
			
			if (!lp.getObjectDef().getCreatePojo()) continue; 
			
			PojoLink pojoLink = new PojoLink();
			pojoLink.setPojo(pojo);
			pojo.getPojoLinks().add(pojoLink);
			pojoLink.setName(lp.getName());

			PojoLinkOne pojoLinkOne = new PojoLinkOne();
			pojoLinkOne.setPojoLink(pojoLink);
			pojoLink.setPojoLinkOne(pojoLinkOne);
			
			// An empty prefix makes generated paths start at this link's name.
			processPojoLinkOne("", pojo, pojoLinkOne, lp);
		}
		// Second pass handles many-links; unlike one-links, the target's createPojo flag is not
		// checked and no key resolution is done, only the name is recorded.
		for (LinkProperty lp : objectDef.getLinkProperties()) {
			if (lp.getTypeIsOne()) continue;
			if (!lp.getCreateMethod()) continue; 
			if (lp.getLink().getType() != 0) continue;
			
			PojoLink pojoLink = new PojoLink();
			pojoLink.setPojo(pojo);
			pojo.getPojoLinks().add(pojoLink);
			pojoLink.setName(lp.getName());

			PojoLinkMany pojoLinkMany = new PojoLinkMany();
			pojoLinkMany.setPojoLink(pojoLink);
			pojoLink.setPojoLinkMany(pojoLinkMany);
		}
		
		List<PojoProperty> al = PojoDelegate.getPojoPropertyKeys(pojo);
		
		// Runs after both passes because key marking reads the regular properties and the
		// PojoLinkOne trees built above.
		markAllPojoPropertyKeys(pojo);
		
		al = PojoDelegate.getPojoPropertyKeys(pojo);
		
		return pojo;
	}
	
	
	/**
	 * Adds one PojoLinkFkey per foreign key whose property is not noPojo; the fallback strategies
	 * below run only when none of those keys produced anything, and each later one only when the
	 * earlier ones found nothing.
	 */
	protected void processPojoLinkOne(String prefixPropertyPath, Pojo pojo, PojoLinkOne pojoLinkOne, LinkProperty lp) {
		
		boolean bFoundFkeyToUse = false;
		boolean bUsesProperties = false;
		for (LinkFKey fk : lp.getLinkFKeys()) {
			Property propertyDef = fk.getProperty();
			
			if (propertyDef.getNoPojo()) continue;
			
			PojoLinkFkey plf = new PojoLinkFkey();
			plf.setPojoLinkOne(pojoLinkOne);
			pojoLinkOne.getPojoLinkFkeys().add(plf);

			// A key with a to-property reuses the existing regular property of the same name
			// instead of creating one; if no name matches, the fkey is left without a property.
			if (fk.getToProperty() != null) {
				bUsesProperties = true;
				for (PojoRegularProperty rp : pojo.getPojoRegularProperties()) {
					PojoProperty pp = rp.getPojoProperty();
					if (fk.getToProperty().getName().equals(pp.getName())) {
						plf.setPojoProperty(pp);
						break;
					}
				}
				continue;
			}
			
			bFoundFkeyToUse = true;
			
			PojoProperty pjp = new PojoProperty();
			pjp.setPojoLinkFkey(plf);
			plf.setPojoProperty(pjp);
			pjp.setName(fk.getCalcPojoName());
			pjp.setUpperName(fk.getCalcPojoUpperName());
			pjp.setJavaType(propertyDef.getType());
			
			// Example: link "customer", key property "id" gives "customer.id"; with prefix "order"
			// it gives "order.customer.id".
			String s = "";
			if (OAString.isEmpty(prefixPropertyPath)) {
				s = lp.getName() + "." + fk.getProperty().getName(); 
			}
			else {
				s = prefixPropertyPath + "." + lp.getName() + "." + fk.getProperty().getName(); 
			}
			
			pjp.setPropertyPath(s);
		}

		boolean bHasMatches = false;
		if (!bFoundFkeyToUse && !bUsesProperties) {
			//	check for importMatch
			bHasMatches = processPojoLinkOneWithImportMatches(prefixPropertyPath, pojo, pojoLinkOne, lp);
		}

		boolean bHasSelectFromAndUnique = false;
		if (!bFoundFkeyToUse && !bUsesProperties && !bHasMatches) {
			// next level is selectFrom in both
			bHasSelectFromAndUnique = processPojoLinkOneWithEqualPropPathsAndUnique(prefixPropertyPath, pojo, lp, pojoLinkOne);
			
		}
		
		if (!bFoundFkeyToUse && !bUsesProperties && !bHasMatches && !bHasSelectFromAndUnique) {
			processPojoLinkOneWithUniqueAndSingletonOwner(prefixPropertyPath, pojo, lp, pojoLinkOne);
		}
	}	
	
	/**
	 * Each importMatch property of the target becomes a property named link name plus the
	 * property's upper name, e.g. "customer" and "Code" give "customerCode" / "CustomerCode" with
	 * path "customer.code". Each importMatch link becomes a reference whose nested PojoLinkOne is
	 * resolved recursively. Returns true if either loop added anything.
	 */
	protected boolean processPojoLinkOneWithImportMatches(String prefixPropertyPath, Pojo pojo, PojoLinkOne plo, LinkProperty lp ) {
		boolean bResult = false;
		for (Property px : lp.getObjectDef().getProperties()) {
			if (!px.getImportMatch()) continue;
			
			bResult = true;
			
			PojoImportMatch pim = new PojoImportMatch();
			pim.setPojoLinkOne(plo);
			plo.getPojoImportMatches().add(pim);
			
			PojoProperty pjp = new PojoProperty();
			pjp.setPojoImportMatch(pim);
			pim.setPojoProperty(pjp);
			
			String s = lp.getName() + px.getUpperName();
			pjp.setName(s);
			s = lp.getUpperName() + px.getUpperName();
			pjp.setUpperName(s);
			pjp.setJavaType(px.getType());
			
			if (OAString.isEmpty(prefixPropertyPath)) {
				s = lp.getName() + "." + px.getName(); 
			}
			else {
				s = prefixPropertyPath + "." + lp.getName() + "." + px.getName(); 
			}			
			pjp.setPropertyPath(s);
			
		}
		for (LinkProperty lpx : lp.getObjectDef().getLinkProperties()) {
			if (!lp.getTypeIsOne()) continue;
			if (!lpx.getImportMatch()) continue;
			// Skipping the link that points back along lp keeps the recursion from walking back to
			// the source object.
			if (lpx.getReverseLinkProperty() == lp) continue;
			
			bResult = true;
			
			PojoImportMatch pim = new PojoImportMatch();
			pim.setPojoLinkOne(plo);
			plo.getPojoImportMatches().add(pim);
			
			PojoLinkOneReference plor = new PojoLinkOneReference();
			plor.setPojoImportMatch(pim);
			pim.setPojoLinkOneReference(plor);
			plor.setName(lpx.getName());

			PojoLinkOne plox = new PojoLinkOne();
			plor.setPojoLinkOne(plox);
			
			String s;
			if (OAString.isEmpty(prefixPropertyPath)) {
				s = lp.getName();
			}
			else {
				s = prefixPropertyPath + "." + lp.getName();
			}
			
			// The prefix grows by lp's name, so nested paths read like "customer.region.id".
			processPojoLinkOne(s, pojo, plox, lpx);
		}
		return bResult;
	}
	
	// uses the unique property path of the many link reached by reversing the equal property path
	protected boolean processPojoLinkOneWithEqualPropPathsAndUnique(String prefixPropertyPath, Pojo pojo, LinkProperty lp, PojoLinkOne plo) {
		// Needs equal property paths on both lp and its reverse; the last link of the reversed
		// path must be a many-link that has a unique property path.
		if (lp.getEqualPropertyPath() == null) return false;
		
		LinkProperty lpRev = lp.getReverseLinkProperty();
		if (lpRev.getEqualPropertyPath() == null) return false;
		
		PropertyPath ppRev = lp.getEqualPropertyPath().getReversePropertyPath();
		LinkProperty lpx = ppRev.getLastLinkProperty();
		if (lpx == null) return false;
		if (lpx.getTypeIsOne()) return false;
		
		PropertyPath ppUnique = lpx.getUniquePropertyPath();
		if (ppUnique == null) return false;
		
		AbstractProperty ap = ppUnique.getEndProperty();
		// A plain property at the end of the unique path becomes one flat pojo property, named
		// like the import-match case.
		if (ap instanceof Property) {
			Property px = (Property) ap;

			PojoLinkUnique plu = new PojoLinkUnique();
			plu.setPojoLinkOne(plo);
			plo.setPojoLinkUnique(plu);
			
			PojoProperty pjp = new PojoProperty();
			pjp.setPojoLinkUnique(plu);
			plu.setPojoProperty(pjp);
			
			pjp.setName(lp.getName() + px.getUpperName());
			pjp.setUpperName(lp.getUpperName() + px.getUpperName());
			pjp.setJavaType(px.getType());
			
			String s = "";
			if (OAString.isEmpty(prefixPropertyPath)) {
				s = lp.getName() + "." + px.getName(); 
			}
			else {
				s = prefixPropertyPath + "." + lp.getName() + "." + px.getName(); 
			}
			pjp.setPropertyPath(s);
			return true;
		}
		
		// else LinkProperty
		
		lpx = (LinkProperty) ap;

		// A link at the end of the unique path is only followed for one-links; it becomes a
		// reference whose own PojoLinkOne is resolved recursively under the extended prefix.
		if (!lp.getTypeIsOne()) return false;
		
		PojoLinkUnique plu = new PojoLinkUnique();
		plu.setPojoLinkOne(plo);
		plo.setPojoLinkUnique(plu);

		PojoLinkOneReference plor = new PojoLinkOneReference();
		plor.setPojoLinkUnique(plu);
		plu.setPojoLinkOneReference(plor);
		plor.setName(lpx.getName());

		PojoLinkOne plox = new PojoLinkOne();
		plor.setPojoLinkOne(plox);
		
		String s;
		if (OAString.isEmpty(prefixPropertyPath)) {
			s = lp.getName();
		}
		else {
			s = prefixPropertyPath + "." + lp.getName();
		}
		processPojoLinkOne(s, pojo, plox, lpx);
		
		return true;
	}
	
	protected boolean processPojoLinkOneWithUniqueAndSingletonOwner(String prefixPropertyPath, Pojo pojo, LinkProperty lp, PojoLinkOne plo) {
		// check to see if linkPropertyDef leads to a @Unique -> @OwnerSingleton
		ObjectDef od = lp.getObjectDef();
		
		// Only the first owner is considered; the owner's link back to the target must carry a
		// unique property path and the owner must be a pojo singleton.
		ObjectDef[] ods = ObjectDefDelegate.getOwners(od);
		if (ods == null || ods.length == 0) return false;

		ObjectDef odOwner = ods[0];
		LinkProperty lpx = ObjectDefDelegate.getLinkPropertyToOwner(od, odOwner);
		if (lpx == null) return false;
		
		// Reversing turns the target-to-owner link into the owner's link to the target, which is
		// where the unique path is defined.
		lpx = lpx.getReverseLinkProperty();
		PropertyPath ppUnique = lpx.getUniquePropertyPath();
		if (ppUnique == null) return false;
		
		if (!ObjectDefDelegate.isPojoSingleton(odOwner)) return false;
		
		AbstractProperty ap = ppUnique.getEndProperty();
		if (ap instanceof Property) {
			Property px = (Property) ap;

			PojoLinkUnique plu = new PojoLinkUnique();
			plu.setPojoLinkOne(plo);
			plo.setPojoLinkUnique(plu);
			
			PojoProperty pjp = new PojoProperty();
			pjp.setPojoLinkUnique(plu);
			plu.setPojoProperty(pjp);
			
			pjp.setName(lp.getName() + px.getUpperName());
			pjp.setUpperName(lp.getUpperName() + px.getUpperName());
			pjp.setJavaType(px.getType());
			
			String s = "";
			if (OAString.isEmpty(prefixPropertyPath)) {
				s = lp.getName() + "." + px.getName(); 
			}
			else {
				s = prefixPropertyPath + "." + lp.getName() + "." + px.getName(); 
			}
			pjp.setPropertyPath(s);
			plu.setPojoProperty(pjp);
			return true;
		}
		
		// else should be LinkProperty
		lpx = (LinkProperty) ap;
		
		if (!lp.getTypeIsOne()) return false;
		
		PojoLinkUnique plu = new PojoLinkUnique();
		plu.setPojoLinkOne(plo);
		plo.setPojoLinkUnique(plu);

		PojoLinkOneReference plor = new PojoLinkOneReference();
		plor.setPojoLinkUnique(plu);
		plu.setPojoLinkOneReference(plor);
		plor.setName(lpx.getName());

		PojoLinkOne plox = new PojoLinkOne();
		plor.setPojoLinkOne(plox);
		
		String s;
		if (OAString.isEmpty(prefixPropertyPath)) {
			s = lp.getName();
		}
		else {
			s = prefixPropertyPath + "." + lp.getName();
		}
		processPojoLinkOne(s, pojo, plox, lpx);
		
		return true;
	}

	
	/**
	 * Numbers key positions from 1 in tiers, stopping at the first tier that marks anything: key
	 * properties, then importMatch properties, then importMatch one-links, then unique paths under
	 * singleton owners. Example: two key properties get 1 and 2 and nothing else is marked.
	 */
	protected void markAllPojoPropertyKeys(Pojo pojo) {
		int pos = 0;

		for (PojoRegularProperty prp : pojo.getPojoRegularProperties()) {
			// Lookup by name works because regular pojo properties copy the Property names in
			// _loadIntoPojo.
			Property prop = (Property) objectDef.getProperties().find("name", prp.getPojoProperty().getName());
			if (prop.getKey()) {
				prp.getPojoProperty().setKeyPos(++pos);				
			}
		}
		if (pos > 0) return;

		for (PojoRegularProperty prp : pojo.getPojoRegularProperties()) {
			Property prop = (Property) objectDef.getProperties().find("name", prp.getPojoProperty().getName());
			if (prop.getImportMatch()) {
				prp.getPojoProperty().setKeyPos(++pos);				
			}
		}
		if (pos > 0) return;

		for (PojoLink pl : pojo.getPojoLinks()) {
			PojoLinkOne plo = pl.getPojoLinkOne();
			if (plo == null) continue;
			LinkProperty lp = (LinkProperty) objectDef.getLinkProperties().find("name", pl.getName());
			if (lp == null) continue;
			if (lp.isMany()) continue;
			
			if (lp.getImportMatch()) {
				// The recursive overload marks keys inside the link's reference tree and returns
				// the advanced counter.
				pos = markAllPojoPropertyKeys(plo, pos);
			}
		}
		if (pos > 0) return;

		for (PojoLink pl : pojo.getPojoLinks()) {
			PojoLinkOne plo = pl.getPojoLinkOne();
			if (plo == null) continue;
			LinkProperty lp = (LinkProperty) objectDef.getLinkProperties().find("name", pl.getName());
			
			LinkProperty lpRev = lp.getReverseLinkProperty();
			if (lpRev == null || !lpRev.isMany()) continue;
			PropertyPath pp = lpRev.getUniquePropertyPath();
			if (pp == null) continue;
			
			// Only links whose target is a pojo singleton are eligible, matching the
			// singleton-owner strategy used when building.
			if (!ObjectDefDelegate.isPojoSingleton(lp.getObjectDef())) continue;
			
			AbstractProperty ap = pp.getEndProperty();
			if (ap instanceof Property) {
				String name = ((Property) ap).getName();
				
				for (PojoRegularProperty prp : pojo.getPojoRegularProperties()) {
					// Names are compared ignoring case here, unlike the exact lookups above.
					if (name.equalsIgnoreCase(prp.getPojoProperty().getName())) {
						prp.getPojoProperty().setKeyPos(++pos);
						break;
					}				
				}
				continue;
			}
		
			// lp
			String name = ((LinkProperty) ap).getName();
			
			// Every pojo link whose name matches the unique path's end link is marked recursively.
			for (PojoLink plx : pojo.getPojoLinks()) {
				if (name.equalsIgnoreCase(plx.getName())) {
					pos = markAllPojoPropertyKeys(plx.getPojoLinkOne(), pos);
				}	
			}
		}
	}
	
	
	/**
	 * Applies the same tiered idea inside one PojoLinkOne: foreign keys, else import matches
	 * (properties directly, references recursively), else the unique property or reference. The
	 * tier tests use the running pos, so when called with pos already above zero and no foreign
	 * keys, it returns at once.
	 */
	protected int markAllPojoPropertyKeys(PojoLinkOne plo, int pos) {
			
		for (PojoLinkFkey plf : plo.getPojoLinkFkeys()) {
			PojoProperty pp = plf.getPojoProperty();
			
			++pos;			
			pp.setKeyPos(pos);
		}
		if (pos > 0) return pos;

		for (PojoImportMatch pim : plo.getPojoImportMatches()) {
			PojoProperty pp = pim.getPojoProperty();
			if (pp != null) {
				++pos;			
				pp.setKeyPos(pos);
				
				continue;
			}
			
			PojoLinkOneReference plof = pim.getPojoLinkOneReference();
			PojoLinkOne plox = plof.getPojoLinkOne();
			pos = markAllPojoPropertyKeys(plox, pos);
		}
		
		if (pos > 0) return pos;
		

		PojoLinkUnique plu = plo.getPojoLinkUnique();
		if (plu == null) return pos;
		
		PojoProperty pp = plu.getPojoProperty();
		if (pp != null) {
			++pos;			
			pp.setKeyPos(pos);
		}
		else {
			PojoLinkOneReference plof = plu.getPojoLinkOneReference();
			PojoLinkOne plox = plof.getPojoLinkOne();
			pos = markAllPojoPropertyKeys(plox, pos);
		}
		return pos;
	}
	
}
