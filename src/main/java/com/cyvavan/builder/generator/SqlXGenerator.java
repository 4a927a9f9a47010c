/*
 * Turns a Model into a DDL script, using DBMetaData for the dialect and DDLDelegate to format each
 * statement. _generateCode fixes the output order: key generation (sequences or a NextNumber
 * table), then one CREATE TABLE per data-source ObjectDef with its primary key and indexes, then
 * link tables, then base-table foreign keys. Last come the link-table foreign keys that
 * createLinkTable queued in alLinkTableForeignKeys. The protected helpers read the model and dbmd
 * fields that generateCode sets, so generateCode must run before any of them.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.model.Index;
import com.cyvavan.builder.model.IndexProperty;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkFKey;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.Property;
import com.cyvavan.datasource.jdbc.db.DBMetaData;
import com.cyvavan.datasource.jdbc.delegate.DDLDelegate;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAString;

import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
	Generates the SQL DDL for a Model.
*/
public class SqlXGenerator extends Generator {
	/**
	 * Marker for comment lines in the SQL output, handed to the Generator base through
	 * getCommentString.
	 */
	private final String comment = "--";  

	/**
	 * Set by generateCode for the current run and read by the helpers below, which never set it
	 * themselves.
	 */
	Model model;
    /**
     * Supplies the database type, case sensitivity and auto-assign settings that decide which
     * statements and clauses are written.
     */
    protected DBMetaData dbmd;
    /**
     * Filled by createLinkTable and written at the end of _generateCode. It is cleared at the
     * start of each run, so a reused generator does not repeat the previous model's keys.
     */
    private ArrayList<String> alLinkTableForeignKeys = new ArrayList<String>();

    @Override
    public String getCommentString() {
        return comment;
    }
        

	public void generateCode(Model model, Writer writer) throws Exception {
		setWriter(writer);
        // The writer is set before this check, so a null model still replaces the writer but
        // writes nothing.
        if (model == null) return;
        this.model = model;
		this.dbmd = model.getDBMetaData();
		this.alLinkTableForeignKeys.clear();
		_generateCode(model, writer);
	}
	
	private void _generateCode(Model model, Writer writer) throws Exception {


        String s = model.getGeneratedByOABuilderText();
        if (s != null) {
            pc(s+" for Model DDL");
        }
        
        Hub hubObjectDef = model.getObjectDefs();
        
        // Only this numeric type from dbmd chooses the branch below, and exactly one
        // key-generation section is written before the tables.
        int databaseType = dbmd.getDatabaseType();

        // database type 3 uses sequences instead of the AutoNumber table
        if (databaseType == 3) {
            // create sequences for autoassign properties
            ObjectDef od;
            // The loop runs until elementAt yields null, which is taken as the end of the hub.
            // Every Hub walk in this class uses the same idiom.
            for (int i = 0; ; i++) {
                od = (ObjectDef) hubObjectDef.elementAt(i);
                if (od == null) break; 
                if (!od.getUseDataSource()) continue;
                Property pds[] =  ObjectDefDelegate.getAllKeyProperties(od);
                for (int j = 0; j < pds.length; j++) {
                    Property pd = pds[j];
                    if (!pd.isKey()) continue;
                    if (!pd.getAutoAssign()) continue;
                    // The break after the first auto-assigned key means a table gets at most one
                    // sequence, named SEQ_ plus its data-source name. Tables with no auto-assigned
                    // key get none.
                    p("CREATE SEQUENCE SEQ_"+od.getDataSourceName()+" MINVALUE 1 MAXVALUE 999999999 START WITH 1 INCREMENT BY 1;");
                    break;
                }
                
            } 
            p(" ");
        }

        else {
            pc("AutoNumber Table");
            if (dbmd.getSupportsAutoAssign()) {
                // autonumber table is not needed when the database autoassigns
                pc("optional, not needed since database autoassign will be used");
            }
            // The NextNumber table has a NOT NULL 75-character nextNumberId string column as its
            // primary key and an integer nextNumber column. It is written even when the database
            // auto-assigns, with only a note in the output.
            p(DDLDelegate.getBeginCreateTableSQL(dbmd, "NextNumber"));
            p("    "+DDLDelegate.getAddColumnSQL(dbmd, "nextNumberId", DDLDelegate.getStringType(dbmd, 75), "NOT NULL") + ",");
            p("    "+DDLDelegate.getAddColumnSQL(dbmd, "nextNumber", DDLDelegate.getIntType(dbmd) ));
            p(DDLDelegate.getEndCreateTableSQL(dbmd));
            p(DDLDelegate.getAddPkeyConstraintSQL(dbmd, "NextNumber", "PkNextNumber", "nextNumberId"));
            p(" ");
        }

        // Every ObjectDef is passed on; createCode itself skips those not using a data source.
        ObjectDef od;
        for (int i = 0;; i++) {
            od = (ObjectDef) hubObjectDef.elementAt(i);
            if (od == null) break;
            createCode(od);
        }


        // create Link tables
    	pc("CREATE LINK TABLES");
    	Hub hubLink = model.getLinks();
        for (int li = 0;; li++) {
            Link link = (Link) hubLink.elementAt(li);
            if (link == null) break;
            // A link table is made only when both ends map to data-source tables and the link
            // names its own table.
            if (!link.getToLinkProperty().getObjectDef().getUseDataSource() || !link.getFromLinkProperty().getObjectDef().getUseDataSource()) continue;
            s = link.getLinkDataSourceName();
            if (s == null || s.length() == 0) continue;
            createLinkTable(link);
        }
        
        pc(" ");

        // create foreign keys for the base tables
        pc("CREATE FOREIGN KEYS");
        // This runs after all CREATE TABLE statements, so every referenced table already exists in
        // the script before its constraint.
        for (int i = 0; ; i++) {
            od = (ObjectDef) hubObjectDef.elementAt(i);
            if (od == null) break;
            if (!od.getUseDataSource()) continue;
            createFKeyConstraints(od);
        }
        pc(" ");

        // create additional foreignkeys 
        pc("CREATE FOREIGN KEYS for Link Tables");
        // Link-table keys come last; each was stored with a leading "-- ", so they appear
        // commented out.
        for (String fk : this.alLinkTableForeignKeys) {
            p(fk);
        }
        
        
	}

    protected void createCode(ObjectDef od) throws Exception {
        createCode(od, true);
    }

    /**
     * bIncludeFkeysAndIndexes controls both the link foreign key columns and their indexes. The
     * primary key and the model's own indexes are always written.
     */
    protected void createCode(ObjectDef od, boolean bIncludeFkeysAndIndexes) throws Exception {
        if (!od.getUseDataSource()) return;
        pc("Table " + od.getDataSourceName() + " For " + od.getName());
        p(DDLDelegate.getBeginCreateTableSQL(dbmd, od.getDataSourceName()) );
        createColumns(od, bIncludeFkeysAndIndexes);
        p(DDLDelegate.getEndCreateTableSQL(dbmd));
        createColumnIndexes(od, od.getDataSourceName(), false, bIncludeFkeysAndIndexes);
        p(" ");
    }

    protected void createColumns(ObjectDef od, boolean bIncludeLinks) throws Exception {
        createColumns(od, false, bIncludeLinks);
    }


    protected boolean needsLowerCase(Property prop) {
        // Returns true only for a String, non-key property on a case-sensitive database that has
        // none of the case-sensitive, upper or lower flags and appears in at least one index of
        // its own ObjectDef. Such a property gets an extra column with a Lower suffix (name
        // becomes nameLower), and its indexes use that column instead. The first check is skipped
        // when dbmd is null.
        if (dbmd != null && (!dbmd.caseSensitive || !prop.getType().equals("String") || prop.getUpper() || prop.getLower())) return false;
        if (!prop.getCaseSensitive() && !prop.getUpper() && !prop.getLower()) {
            if (prop.isKey()) return false;
            if (!prop.getType().equals("String")) return false;
            
            ObjectDef od = prop.getObjectDef();
            Hub h = od.getIndexes();
            for (int i=0; ;i++) {
                Index id = (Index) h.elementAt(i);
                if (id == null) break;
                Hub h2 = id.getIndexProperties();
                for (int j=0; ; j++) {
                    IndexProperty ipd = (IndexProperty) h2.elementAt(j);
                    if (ipd == null) break;
                    // The property is matched by object identity, not by name.
                    if (ipd.getProperty() == prop) return true;
                }
            }
            return false;
        }
        return false;
    }
    
    
    protected void createColumns(ObjectDef od, boolean bKeysOnly, boolean bIncludeLinks) throws Exception {
        List<String> alColumnDDL = new ArrayList<String>();
        createColumns(alColumnDDL, od, bKeysOnly, bIncludeLinks);
        // A comma goes after every entry except the last: with three column lines, the first two
        // end in ",".
        int x = alColumnDDL.size();
        for (int i=0; i<x; i++) {
            String s = alColumnDDL.get(i);
            if (i+1 != x) s += ",";
            p(s);
        }
    }
    protected void createColumns(List<String> alColumnDDL, ObjectDef od, boolean bKeysOnly, boolean bIncludeLinks) throws Exception {
        // Parent ObjectDefs are walked first with bKeysOnly true, so the table starts with the
        // inherited key columns. Link columns need !bKeysOnly, so the parent's non-key properties
        // and links are left out.
        ObjectDef ods = od.getParentObjectDef();
        if (ods != null) {
            createColumns(alColumnDDL, ods, true, bIncludeLinks);
        }

        
        Hub h = od.getProperties();
        for (int i = 0;; i++) {
            Property pd = (Property) h.elementAt(i);
            if (pd == null) break;
            if (pd.getTransient()) continue;
            if (bKeysOnly && !pd.isKey()) {
                continue;
            }
            String s2 = null;
            // s2 collects the column's constraint text. It stays null when nothing applies, and
            // each later piece is joined with a single space.
            if (pd.getUniqueId()) s2 = "NOT NULL";
            // Auto-assign text needs the property to auto-assign, the database to support it and
            // the model to use identity keys. Only a non-empty getAutoAssignValue is appended; a
            // uniqueId key with value V yields "NOT NULL V".
            if (pd.getAutoAssign() && dbmd.getSupportsAutoAssign() && model.getUseIdentifyPkey()) {
                String sAuto = dbmd.getAutoAssignValue();  
                if (sAuto == null) {
                    sAuto = dbmd.getAutoAssignType();
                    if (sAuto == null) sAuto ="(ERROR: AUTOASSIGN value not set in DBMetaData for this database type)";
                    else if (pd.getType().equals("long")) sAuto = "BIG" + sAuto;
                }
                else if (OAString.isNotEmpty(sAuto)) {
                    if (s2 == null) s2 = "";
                    else s2 += " ";
                    s2 += sAuto;
                }
            }
    
            String sqlType = OAType.getSqlType(dbmd, pd, false);
            
            // add default values                
            String s = pd.getDefaultValue();
            if (OAString.isNotEmpty(s)) {
                s = pd.getDefaultValue();
                // The default is formatted for the column's SQL type by DDLDelegate and placed
                // after any NOT NULL or auto-assign text.
                s = DDLDelegate.getDefaultValue(dbmd, sqlType, s);
                if (s2 == null) s2 = "";
                else s2 += " ";
                s2 += s;
            }
    
            s = DDLDelegate.getAddColumnSQL(dbmd, pd.getDataSourceName(), sqlType, s2);                
            alColumnDDL.add("    " + s);
    
            if (needsLowerCase(pd)) {
                // The Lower companion column has the same SQL type and no constraint text.
                alColumnDDL.add("    " +  DDLDelegate.getAddColumnSQL(dbmd, pd.getDataSourceName()+"Lower", sqlType, null) );
            }
                
        }

        if (bIncludeLinks && !bKeysOnly) {
            h = od.getLinkProperties();
            for (int i=0; ;i++) {
                LinkProperty lp = (LinkProperty) h.elementAt(i);
                if (lp == null) break;
                // Columns come only from link properties of type 0 with createMethod set, on a
                // link of type 0 whose target ObjectDef uses a data source. createFKeyConstraints
                // and createColumnIndexes apply the type and createMethod checks too.
                if (lp.getType() != 0) continue;
                if (!lp.getCreateMethod()) continue;
                Link link = lp.getLink();
                if (link.getType() != 0) continue;
                ObjectDef od2 = lp.getObjectDef();                
                if (!od2.getUseDataSource()) continue;
    
                // link fkeys
                Hub h2 = lp.getLinkFKeys();
                for (int j=0; ;j++) {
                    LinkFKey fk = (LinkFKey) h2.elementAt(j);
                    if (fk == null) break;
                    if (!fk.getRequiresNewColumn()) continue;
                    Property pd = fk.getProperty();
                    String sqlType = OAType.getSqlType(dbmd, pd, true); 
    
                    String sColumnName;
                    Property toPd = fk.getToProperty();
                    // The column name is the target property's name when there is one, not its
                    // data-source name; otherwise it is the key's own data-source name.
                    // createColumnIndexes uses the same rule, so the index names the same column.
                    if (toPd != null) sColumnName = toPd.getName();
                    else sColumnName = fk.getDataSourceName();
                    
                    String s =  DDLDelegate.getAddColumnSQL(dbmd, sColumnName, sqlType);                
                    alColumnDDL.add("    " + s);
                }
            }

        }
    }

    
    protected void createFKeyConstraints(ObjectDef od) throws Exception {
        LinkProperty lp;
        Hub h = od.getLinkProperties();
        for (int i=0; ;i++) {
            lp = (LinkProperty) h.elementAt(i);
            if (lp == null) break;
            if (lp.getType() != 0) continue;
            if (!lp.getCreateMethod()) continue;
            createFKeyConstraint(lp);
        }
    }
    protected void createFKeyConstraint(LinkProperty lp) throws Exception {
        LinkFKey fkx;
        ObjectDef odFrom = lp.getOwnerObjectDef();
        Link link = lp.getLink();
        if (link == null) return;
        if (link.getType() != 0) return;
        // Nothing is written when the link has no fkeys or keeps them in a link table. Link-table
        // keys are produced by createLinkTable instead.
        if (lp.getLinkFKeys().getSize() == 0) return;
        if (link.getRequiresLinkTable()) return;
        
        Hub h = lp.getLinkFKeys();

        String calcNames = "";
        String columnNames = "";

        // calcNames and columnNames are built in step, so position n in one pairs with position n
        // in the other. Keys a then b appear as "a, b" order in both lists.
        for (int j=0 ; ; j++) {
            fkx = (LinkFKey) h.elementAt(j);
            if (fkx == null) break;
            if (calcNames.length() > 0) {
                calcNames += ", ";
                columnNames += ", ";
            }
            calcNames += fkx.getCalcDataSourceName();
            columnNames += fkx.getProperty().getDataSourceName();
        }

        String s = link.getLinkDataSourceName();
        // The constraint goes on the link's data-source table when it has one, otherwise on the
        // owning ObjectDef's table.
        if (OAString.isEmpty(s)) s = odFrom.getDataSourceName();
        if (link.getRequiresLinkTable()) columnNames = "-- ";
        s = DDLDelegate.getAddForeignKeySQL(dbmd, s, lp.getObjectDef().getDataSourceName(), lp.getFkeyDataSourceName(), calcNames, columnNames);

        p(s);
    }
    
    
    protected void createColumnIndexes(ObjectDef od, boolean bIncludeLinks) throws Exception {
        createColumnIndexes(od, od.getDataSourceName(), false, bIncludeLinks);
    }

    protected void createColumnIndexes(ObjectDef od, String tableName, boolean bKeysOnly, boolean bIncludeLinks) throws Exception {
        String columns;

        // pkey constraint
        String pkeys = null;
        // The primary key lists every non-transient key property in order; keys id and code give
        // "id, code". With none, no constraint is written.
        Property pds[] =  ObjectDefDelegate.getAllKeyProperties(od);
        for (int i = 0; i< pds.length; i++) {
            Property pd = pds[i];
            if (pd.getTransient()) continue;
            if (pkeys == null) pkeys = pd.getDataSourceName();
            else pkeys += ", " + pd.getDataSourceName();
        }
        if (pkeys != null) {
            p(DDLDelegate.getAddPkeyConstraintSQL(dbmd, tableName, od.getPkeyDataSourceName(), pkeys));
        }


        // Key-only mode stops after the primary key.
        if (bKeysOnly) return;

        
        Index id;
        IndexProperty ipd;
        Property pd;

        Hub h = od.getIndexes();
        for (int i=0; ; i++) {
            id = (Index) h.elementAt(i);
            if (id == null) break;
            Hub h2 = id.getIndexProperties();
            columns = "";
            boolean bHasUnique = false;
            for (int j = 0; ;j++) {
                ipd = (IndexProperty) h2.elementAt(j);
                if (ipd == null) break;
                if (j>0) columns += ", ";
                pd = ipd.getProperty();
                // Ends true if any property of the index is flagged unique.
                bHasUnique |= (bHasUnique || pd.getUnique());
                if (needsLowerCase(pd)) {
                    columns += pd.getDataSourceName()+"Lower";
                }
                else columns += pd.getDataSourceName();
                if (ipd.getDesc()) columns += " DESC";
            }
            // A unique index is written only when the Index itself is unique and has more than one
            // column. Every other case except the skipped one gets a plain index, including a
            // one-column Index flagged unique whose property is not.
            if (bHasUnique && h2.getSize() <= 1) {
                // a single unique column gets no index here
            }
            else if (h2.getSize() > 1 && id.getUnique()) {
                p(DDLDelegate.getCreateUniqueIndexSQL(dbmd, tableName, id.getDataSourceName(), columns));
            }
            else {
                p(DDLDelegate.getCreateIndexSQL(dbmd, tableName, id.getDataSourceName(), columns));
            }
        }
        
        if (!bIncludeLinks) return;
        
        // indexes for the link fkey columns
        LinkProperty lp;
        h = od.getLinkProperties();
        for (int i=0; ; i++) {
            lp = (LinkProperty) h.elementAt(i);
            if (lp == null) break;
            if (lp.getLink().getType() != 0) continue;
            if (lp.getType() != 0) continue;
            if (!lp.getCreateMethod()) continue;
            LinkPropertyDelegate.getReverseLinkProperty(lp);

            Hub h2 = lp.getLinkFKeys();
            columns = "";
            for (int j = 0; ;j++) {
                LinkFKey fk =  (LinkFKey) h2.elementAt(j);
                if (fk == null) break;
                // Only keys needing a new index contribute; a link property with none is skipped
                // by the continue below.
                if (!fk.getRequiresNewIndex()) continue;
                
                String sColumnName;
                Property toPd = fk.getToProperty();
                if (toPd != null) sColumnName = toPd.getName();
                else sColumnName = fk.getDataSourceName();
                if (columns.length() > 0) columns += ", ";
                columns += sColumnName;
            }
            if (columns.length() == 0) continue;

            String s = DDLDelegate.getCreateIndexSQL(dbmd, tableName, lp.getIndexDataSourceName(), columns);
            // When dbmd reports that foreign keys create their own index, the statement goes to pc
            // instead of p.
            if (dbmd.getFkeysAutoCreateIndex()) pc(s);
            else p(s);
        }
    }
    
    /**
     * create link table.
     */
    protected void createLinkTable(Link link) throws Exception {
        String sTableName;
        int i, j;

        Hub h;
        LinkFKey fk;

        String dsn = link.getLinkDataSourceName();
        // Without an explicit name, the model's default name for the link is used for the table,
        // its indexes and its keys.
        if (OAString.isEmpty(dsn)) dsn = link.getModel().getDefaultLinkTableName(link);
        sTableName = dsn;
        pc("Link Table " + sTableName);
        p(DDLDelegate.getBeginCreateTableSQL(dbmd, sTableName));

        LinkProperty lpFrom = link.getFromLinkProperty();
        LinkProperty lpTo = link.getToLinkProperty();
        
        // count fk cols
        int columnTotal = 0;
        // Counting new columns on both sides lets the loops below put a comma after every column
        // but the last. One from key and two to keys give a total of 3, with commas after the
        // first and second.
        for (LinkFKey fkx : lpFrom.getLinkFKeys()) {
            if (fkx.getRequiresNewColumn()) columnTotal++;
        }
        for (LinkFKey fkx : lpTo.getLinkFKeys()) {
            if (fkx.getRequiresNewColumn()) columnTotal++;
        }
        
        int columnCnt = 0;
        
        // columns for pkeys
        h = lpFrom.getLinkFKeys();
        String fromPkeys = "";
        for (i=0; ;i++) {
            fk =  (LinkFKey) h.elementAt(i);
            if (fk == null) break;
            if (fk.getRequiresNewColumn()) {
                Property pd = fk.getProperty();
                String sqlType = OAType.getSqlType(dbmd, pd, true); 
                // Link-table columns use the key's data-source name directly, unlike
                // createColumns, which prefers the target property name.
                p("    " + DDLDelegate.getAddColumnSQL(dbmd, fk.getDataSourceName(), sqlType));
                // The comma is written as its own output line.
                if (++columnCnt != columnTotal) p(",");
                if (fromPkeys.length() > 0) fromPkeys += ", ";
                fromPkeys += fk.getDataSourceName();
            }
        }
        h = lpTo.getLinkFKeys();
        String toPkeys = "";
        for (i=0; ;i++) {
            fk =  (LinkFKey) h.elementAt(i);
            if (fk == null) break;
            if (fk.getRequiresNewColumn()) {
                Property pd = fk.getProperty();
                String sqlType = OAType.getSqlType(dbmd, pd, true); 
                p("    " + DDLDelegate.getAddColumnSQL(dbmd, fk.getDataSourceName(), sqlType));
                if (++columnCnt != columnTotal) p(",");
                if (toPkeys.length() > 0) toPkeys += ", ";
                toPkeys += fk.getDataSourceName();
            }
        }
        
        p(DDLDelegate.getEndCreateTableSQL(dbmd));

        // Each side's new columns get their own index, named by that side's link property.
        if (fromPkeys.length() > 0) p(DDLDelegate.getCreateIndexSQL(dbmd, dsn, lpFrom.getIndexDataSourceName(), fromPkeys));
        if (toPkeys.length() > 0) p(DDLDelegate.getCreateIndexSQL(dbmd, dsn, lpTo.getIndexDataSourceName(), toPkeys));
        
        
        // then foreign key from 1to2
        //    added as comments, to be created after all tables are created.
        h = link.getFromLinkProperty().getLinkFKeys();
        String calcNames = "";
        String columnNames = "";
        // All of this side's keys are listed here, not only those that needed a new column.
        for (j=0; ;j++) {
            fk = (LinkFKey) h.elementAt(j);
            if (fk == null) break;
            if (j>0) {
                calcNames += ", ";
                columnNames += ", ";
            }
            calcNames += fk.getCalcDataSourceName();
            columnNames += fk.getProperty().getDataSourceName();
        }
        if (calcNames.length() > 0) {
            LinkProperty lp = link.getFromLinkProperty();
            // Stored with a "-- " prefix and written only at the end of _generateCode, after every
            // table exists.
            alLinkTableForeignKeys.add( "-- " + DDLDelegate.getAddForeignKeySQL(dbmd, dsn, lp.getObjectDef().getDataSourceName(), lp.getFkeyDataSourceName(), calcNames, columnNames) );
        }
        // then foreign key from the to side
        h = link.getToLinkProperty().getLinkFKeys();
        calcNames = "";
        columnNames = "";
        for (j=0; ;j++) {
            fk = (LinkFKey) h.elementAt(j);
            if (fk == null) break;
            if (j>0) {
                calcNames += ", ";
                columnNames += ", ";
            }
            calcNames += fk.getCalcDataSourceName();
            columnNames += fk.getProperty().getDataSourceName();
        }
        if (calcNames.length() > 0) {
            LinkProperty lp = link.getToLinkProperty();
            alLinkTableForeignKeys.add( "-- " + DDLDelegate.getAddForeignKeySQL(dbmd, dsn, lp.getObjectDef().getDataSourceName(), lp.getFkeyDataSourceName(), calcNames, columnNames));
        }
       
p(" ");
    }

}
