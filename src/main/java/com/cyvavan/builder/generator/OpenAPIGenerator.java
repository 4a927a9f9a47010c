/*
 * Writes an OpenAPI 3.0.2 document as JSON text for a Model, one line at a time, through the
 * inherited p() writer; the shared indent counter sets each line's leading whitespace.
 * generateCode stores the model and its database metadata, then _generateCode writes fixed info,
 * externalDocs and servers headers, followed by the tags, component schemas and paths sections in
 * that order, each built from the model's object definitions. Commas are placed by hand: each
 * per-definition writer is told whether its definition is the last one so it can drop the trailing
 * comma. The closing lines only line up if every indent++ is matched by an indent--. The search
 * and filter hooks write nothing here; subclasses can override them.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.model.LinkFKey;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.NameValue;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.Property;
import com.cyvavan.datasource.jdbc.db.DBMetaData;
import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAString;

import java.io.Writer;
import java.util.ArrayList;

public class OpenAPIGenerator extends Generator {
    /**
     * Returned by getCommentString as the comment marker this generator reports.
     */
    private final String comment = "#";

    /**
     * Set by generateCode before any section is written; the section writers receive the model as
     * a parameter instead of reading this field.
     */
    Model model;
    protected DBMetaData dbmd;
    private ArrayList<String> alLinkTableForeignKeys = new ArrayList<String>();

    @Override
    public String getCommentString() {
        return comment;
    }

    /**
     * The writer is attached before the null check, so a null model leaves the writer set but
     * writes nothing at all.
     */
    public void generateCode(Model model, Writer writer) throws Exception {
        setWriter(writer);
        if (model == null)
            return;
        this.model = model;
        this.dbmd = model.getDBMetaData();
        alLinkTableForeignKeys.clear();
        _generateCode(model, writer);
    }

    /**
     * indent is reset to 0 so each run starts at the left margin even if an earlier run left it
     * elsewhere.
     */
    private void _generateCode(Model model, Writer writer) throws Exception {
        indent = 0;
        p("{");
        indent++;
        p("\"openapi\": \"3.0.2\",");
        p("\"info\": {");
        indent++;
        // The model name serves as both the title and the description of the info block.
        String x = model.getName();
        p("\"title\": \"" + x + "\",");
        p("\"description\": \"" + x + "\",");
        x = "";
        p("\"termsOfService\": \"" + x + "\",");
        p("\"contact\": {");
        // The contact email is assembled from x plus a literal ".com" suffix in the line below.
        x = "test@test";
        p("    \"email\": \"" + x + ".com\"");
        p("},");
        p("\"license\": {");
        p("    \"name\": \"Apache 2.0\",");
        p("    \"url\": \"http://www.apache.org/licenses/LICENSE-2.0.html\"");
        p("},");
        x = "0.0.1";
        p("\"version\": \"" + x + "\"");
        indent--;
        p("},");
        p("\"externalDocs\": {");
        p("    \"description\": \"check for more information\",");
        // The model's website becomes the externalDocs url, written as-is.
        x = model.getWebsite();
        p("    \"url\": \"" + x + "\"");
        p("},");
        // A single relative server url; every path written by createPaths is relative to it.
        p("\"servers\": [");
        p("    {");
        p("        \"url\": \"/servlet/oarest\"");
        p("    }");
        p("],");

        // Order matters for commas: tags and components each close with a trailing comma, while
        // paths closes with a plain brace, so paths must stay the last top-level member.
        createTags(model);

        createComponents(model);
        createSearchComponents(model);
        createFilterComponents(model);

        createPaths(model);

        indent--;
        p("}");
    }

    /**
     * Escapes each double quote as backslash-quote so a value can sit inside a JSON string
     * literal; for example, say "hi" becomes say \"hi\".
     */
    protected String cq(String s) {
        return OAString.convert(s, "\"", "\\\"");
    }

    /**
     * Writes nothing here. An override runs after components has closed with "}," and before
     * paths, so each top-level member it adds must end with its own comma.
     */
    protected void createSearchComponents(Model model) throws Exception {
    }

    protected void createSearchComponent(ObjectDef od, boolean bIsLast) throws Exception {
    }

    protected void createFilterComponents(Model model) throws Exception {
    }

    protected void createFilterComponent(ObjectDef od, boolean bIsLast) throws Exception {
    }

    /**
     * Opens components/schemas and writes one schema per object definition, walking positions
     * until elementAt returns null. The last flag comes from peeking one position ahead: with
     * three definitions, positions 0 and 1 get false and position 2 gets true, so only the final
     * schema closes without a comma. The block ends with "}," because more top-level members
     * follow.
     */
    protected void createComponents(Model model) throws Exception {
        p("\"components\": {");
        indent++;
        p("\"schemas\": {");
        indent++;

        int pos = 0;
        for (;;) {
            ObjectDef od = (ObjectDef) model.getObjectDefs().elementAt(pos);
            if (od == null) {
                break;
            }
            boolean b = (model.getObjectDefs().elementAt(pos + 1) == null);
            createComponent(od, b);
            pos++;
        }
        indent--;
        p("}");
        indent--;
        p("},");
    }

    /**
     * Writes the schema of an object definition, with its properties and links.
     */
    protected void createComponent(final ObjectDef objectDef, boolean bIsLast) throws Exception {
        p("\"" + objectDef.getName() + "\": {");
        indent++;
        // h is read twice: first to collect required names, then to write each property's schema.
        Hub h = objectDef.getProperties();

        // Collects already-quoted names for the "required" array; property names come first, then
        // link-derived names.
        ArrayList<String> al = new ArrayList<>();

        for (int i = 0;; i++) {
            Property prop = (Property) h.elementAt(i);
            if (prop == null) {
                break;
            }
            // Transient properties never appear in the schema, in either the required list or the
            // properties.
            if (prop.getTransient()) {
                continue;
            }
            // Key properties count as required even when not flagged required.
            if (prop.getRequired() || prop.getKey()) {
                al.add("\"" + prop.getName() + "\"");
            }
        }
        for (int i = 0;; i++) {
            LinkProperty lp = (LinkProperty) objectDef.getLinkProperties().getAt(i);
            if (lp == null) {
                break;
            }
            // Only links whose own type and whose link's type are both 0, and which have a create
            // method and are required, add names. Each foreign key without a to-property adds the
            // link name joined to the key property's upper name. For example, link "customer" with
            // key property upper name "Id" adds "customerId", and then "customer" itself is added.
            if (lp.getType() != 0 || lp.getLink().getType() != 0 || !lp.getCreateMethod() || !lp.getRequired()) {
                continue;
            }
            for (LinkFKey lfk : lp.getLinkFKeys()) {
                if (lfk.getToProperty() != null) {
                    continue;
                }
                al.add("\"" + lp.getName() + lfk.getProperty().getUpperName() + "\"");
            }
            al.add("\"" + lp.getName() + "\"");
        }

        // The required array is written only when at least one name was collected. Every element
        // except the last gets a comma, so ["id","name"] is written as "id", then "name" with no
        // trailing comma.
        int x = al.size();
        if (x > 0) {
            indent++;
            p("\"required\": [");
            for (int j = 0; j < x; j++) {
                String s = al.get(j);
                if ((j + 1) < x) {
                    s += ",";
                }
                p(s);
            }
            indent--;
            p("],");
        }
        p("\"type\": \"object\",");
        p("\"properties\": {");
        indent++;

        // Second pass: each non-transient property gets its own entry. Attribute lines are
        // gathered in al first so the comma placement can be decided once the count is known.
        for (int i = 0;; i++) {
            Property prop = (Property) h.elementAt(i);
            if (prop == null) {
                break;
            }
            if (prop.getTransient()) {
                continue;
            }
            p("\"" + prop.getName() + "\": {");

            // The JSON type and format both come from OAType by the property's type; format is
            // added only when it is non-empty.
            String type = OAType.getJSONType(prop.getType());
            String format = OAType.getJSONFormat(prop.getType());

            al = new ArrayList<String>();
            al.add("\"type\": \"" + type + "\"");
            if (OAString.isNotEmpty(format)) {
                al.add("\"format\": \"" + cq(format) + "\"");
            }

            // A required or key property is never nullable. Otherwise, a primitive without a
            // wrapper is not nullable, and everything else is. For example, an optional int with
            // useWrapper false gets no nullable line; the same int with useWrapper true gets
            // "nullable": true.
            boolean b = true;
            if (prop.getRequired() || prop.getKey()) {
                b = false;
            } else {
                if (OAType.isPrimitive(prop) && !prop.getUseWrapper()) {
                    b = false;
                }
            }
            if (b) {
                al.add("\"nullable\": true");
            }
            // A value is read-only when it is processed, or when it is a key the system assigns
            // itself.
            if (prop.getProcessed() || (prop.getKey() && prop.getAutoAssign())) {
                al.add("\"readOnly\": true");
            }
            String s = prop.getDescription();
            if (OAString.isNotEmpty(s)) {
            }
            // The default value is always written as a quoted, escaped JSON string, whatever the
            // property's type.
            s = prop.getDefaultValue();
            if (OAString.isNotEmpty(s)) {
                al.add("\"default\": \"" + cq(s) + "\"");
            }
            s = prop.getDisplayName();
            if (OAString.isNotEmpty(s)) {
                al.add("\"title\": \"" + cq(s) + "\"");
            }

            // Builds the enum from the name of each NameValue, reading until get returns null.
            // Names A and B give "enum": ["A", "B"].
            if (prop.getNameValues().size() > 0) {
                String nvs = "\"enum\": [";
                for (int ii = 0;; ii++) {
                    NameValue nv = (NameValue) prop.getNameValues().get(ii);
                    if (nv == null) {
                        break;
                    }
                    if (ii > 0) {
                        nvs += ", ";
                    }
                    nvs += "\"" + cq(nv.getName()) + "\"";
                }
                al.add(nvs + "]");
            }
            // maxLength is written only for string types whose type is not marked unlimited.
            if (OAType.isString(prop.getType()) && !OAType.isMaxUnlimited(prop.getType())) {
                al.add("\"maxLength\": " + prop.getMaxLength() + "");
            }

            // Every property entry closes with "},"; this works because cacheId is always written
            // after it as the final property.
            x = al.size();
            indent++;
            for (int j = 0; j < x; j++) {
                s = al.get(j);
                p(s + (((j + 1) == x) ? "" : ","));
            }

            indent--;
            p("},");
        }

        // For each link with type 0, a create method and a link type of 0, this writes the
        // following in order: foreign-key entries, a one-to-one key fallback when needed, a
        // read-only "ref" integer, and the link itself as a $ref to the target schema.
        for (LinkProperty lp : objectDef.getLinkProperties()) {
            if (lp.getType() != 0 || !lp.getCreateMethod() || lp.getLink().getType() != 0) {
                continue;
            }

            al = new ArrayList<String>();
            // Each foreign key without a to-property gets an entry named link name plus the key
            // property's upper name. al is renewed per key so attributes don't accumulate across
            // keys.
            for (LinkFKey lfk : lp.getLinkFKeys()) {
                if (lfk.getToProperty() != null) {
                    continue;
                }

                al = new ArrayList<String>();

                Property prop = lfk.getProperty();
                p("\"" + lp.getName() + prop.getUpperName() + "\": {");

                String type = OAType.getJSONType(prop.getType());
                al.add("\"type\": \"" + type + "\"");

                String format = OAType.getJSONFormat(prop.getType());
                al.add("\"format\": \"" + format + "\"");

                if (lp.getLink().getProcessed()) {
                    al.add("\"readOnly\": true");
                }

                String s;
                indent++;
                x = al.size();
                for (int j = 0; j < x; j++) {
                    s = al.get(j);
                    p(s + (((j + 1) == x) ? "" : ","));
                }
                indent--;
                p("},");
            }

            // Fallback for a one-to-one link that has no foreign keys at all. Every key property
            // of the linked object definition gets an entry named link name plus that property's
            // upper name, typed from the property and read-only when the link is processed.
            if (al.size() == 0 && lp.getLinkFKeys().size() == 0 && lp.getLink().isOne2One()) {
                for (Property prop : lp.getObjectDef().getProperties()) {
                    if (!prop.getKey()) {
                        continue;
                    }

                    al = new ArrayList<String>();

                    p("\"" + lp.getName() + prop.getUpperName() + "\": {");

                    String type = OAType.getJSONType(prop.getType());
                    al.add("\"type\": \"" + type + "\"");

                    String format = OAType.getJSONFormat(prop.getType());
                    al.add("\"format\": \"" + format + "\"");

                    if (lp.getLink().getProcessed()) {
                        al.add("\"readOnly\": true");
                    }

                    String s;
                    indent++;
                    x = al.size();
                    for (int j = 0; j < x; j++) {
                        s = al.get(j);
                        p(s + (((j + 1) == x) ? "" : ","));
                    }
                    indent--;
                    p("},");
                }
            }

            // An int32 read-only entry named "ref" plus the link's upper name is written for every
            // link that passes the filter above.
            p("\"ref" + lp.getUpperName() + "\": {");
            al = new ArrayList<String>();
            al.add("\"type\": \"integer\"");
            al.add("\"format\": \"int32\"");
            al.add("\"readOnly\": true");

            String s;
            indent++;
            x = al.size();
            for (int j = 0; j < x; j++) {
                s = al.get(j);
                p(s + (((j + 1) == x) ? "" : ","));
            }
            indent--;
            p("},");

            // The link name itself references the target object definition's schema by name.
            p("\"" + lp.getName() + "\": {");
            al = new ArrayList<String>();
            al.add("\"$ref\": \"#/components/schemas/" + lp.getObjectDef().getName() + "\"");

            if (OAString.isNotEmpty(lp.getLink().getDescription())) {
            }

            indent++;
            x = al.size();
            for (int j = 0; j < x; j++) {
                s = al.get(j);
                p(s + (((j + 1) == x) ? "" : ","));
            }
            indent--;
            p("},");
        }

        // Links with type 0, a create method, the oneAndOnlyOne flag and link type 0 are gathered
        // into a single "oneAndOnlyOne" array whose items use oneOf. The first match opens the
        // wrapper. Each later match first closes the previous item with "}," and then opens a new
        // one, so items are comma-separated without knowing their count in advance.
        boolean bOneAndOnlyOne = false;
        for (LinkProperty lp : objectDef.getLinkProperties()) {
            if (lp.getType() != 0 || !lp.getCreateMethod() || !lp.getOneAndOnlyOne() || lp.getLink().getType() != 0) {
                continue;
            }
            if (!bOneAndOnlyOne) {
                bOneAndOnlyOne = true;
                p("\"oneAndOnlyOne\": {");
                indent++;
                p("\"type\": \"array\",");
                p("\"items\": {");
                indent++;
                p("\"oneOf\": [");
                indent++;
            } else {
                indent--;
                p("},");
            }
            p("{");
            indent++;
            p("\"$ref\": \"#/components/schemas/" + lp.getObjectDef().getName() + "\"");
        }
        // Closes the last open item, the oneOf array, items and the oneAndOnlyOne property. These
        // four decrements match the three wrapper opens plus the item's own open.
        if (bOneAndOnlyOne) {
            indent--;
            p("}");
            indent--;
            p("]");
            indent--;
            p("}");
            indent--;
            p("},");
        }

        // Links with type 1, a create method and link type 0 become arrays of $refs to the target
        // schema. The XML wrapper is named after the target definition, and the array is read-only
        // when the link is processed.
        for (LinkProperty lp : objectDef.getLinkProperties()) {
            if (lp.getType() != 1 || !lp.getCreateMethod() || lp.getLink().getType() != 0) {
                continue;
            }

            p("\"" + lp.getName() + "\": {");
            p("    \"type\": \"array\",");
            p("    \"xml\": {");
            p("        \"name\": \"" + lp.getObjectDef().getName() + "\",");
            p("        \"wrapped\": true");
            p("    },");

            if (OAString.isNotEmpty(lp.getLink().getDescription())) {
            }
            if (lp.getLink().getProcessed()) {
                p("    \"readOnly\": true,");
            }

            p("    \"items\": {");
            p("        \"$ref\": \"#/components/schemas/" + lp.getObjectDef().getName() + "\"");
            p("    }");

            al = new ArrayList<String>();

            p("},");
        }

        // cacheId is written for every schema and is always the last property, so it alone closes
        // without a comma.
        p("\"cacheId\": {");
        p("    \"type\": \"integer\",");
        p("    \"format\": \"int32\",");
        p("    \"readOnly\": true");
        p("}");

        indent--;
        p("},");
        // The XML element name for the object is its lower-case name.
        p("\"xml\": {");
        p("    \"name\": \"" + objectDef.getLowerName() + "\"");
        p("}");
        indent--;
        // Only the final schema in the list omits the comma after its closing brace.
        String s = bIsLast ? "" : ",";
        p("}" + s);
    }

    /**
     * Writes one tag per object definition in a JSON array, using the same look-ahead for the last
     * flag as createComponents.
     */
    protected void createTags(Model model) throws Exception {
        p("\"tags\": [");
        indent++;
        int pos = 0;
        for (;;) {
            ObjectDef od = (ObjectDef) model.getObjectDefs().elementAt(pos);
            if (od == null) {
                break;
            }
            boolean b = (model.getObjectDefs().elementAt(pos + 1) == null);
            createTag(od, b);
            pos++;
        }
        indent--;
        p("],");
    }

    /**
     * Each tag has a name and, when present, an escaped description; the comma goes after every
     * line except the last.
     */
    protected void createTag(ObjectDef objectDef, boolean bIsLast) throws Exception {
        p("{");
        indent++;
        ArrayList<String> al = new ArrayList<String>();
        al.add("\"name\": \"" + objectDef.getName() + "\"");
        String s = objectDef.getDescription();
        if (OAString.isNotEmpty(s)) {
            al.add("\"description\": \"" + cq(s) + "\"");
        }
        int x = al.size();
        for (int j = 0; j < x; j++) {
            s = al.get(j);
            if ((j + 1) < x) {
                s += ",";
            }
            p(s);
        }

        indent--;
        s = bIsLast ? "" : ",";
        p("}" + s);
    }

    /**
     * Writes four path entries per object definition. Only createPath4 receives the last flag
     * because it writes each definition's final entry. With two definitions, the first seven
     * entries end in "}," and only the second definition's "/lower-name" entry closes plainly. The
     * object then closes with "}" since paths is the last top-level member.
     */
    protected void createPaths(Model model) throws Exception {
        p("\"paths\": {");
        indent++;
        int pos = 0;
        for (;;) {
            ObjectDef od = (ObjectDef) model.getObjectDefs().elementAt(pos);
            if (od == null) {
                break;
            }
            createPath(od, false);
            createPath2(od, false);
            createPath3(od, false);
            createPath4(od, (model.getObjectDefs().elementAt(pos + 1) == null));
            pos++;
        }
        indent--;
        p("}");
    }

    /**
     * Writes "/lower-name/{id}" with a get operation, with a path id and optional pp parameters,
     * and a put operation. Both respond with the object's schema as XML and JSON, and both also
     * declare 400 and 404 responses.
     */
    protected void createPath(ObjectDef od, boolean bIsLast) throws Exception {
        p("\"/" + od.getLowerName() + "/{id}\": {");
        indent++;
        p("\"get\": {");
        indent++;
        p("\"tags\": [");
        p("    \"" + od.getLowerName() + "\"");
        p("],");
        p("\"summary\": \"find " + od.getName() + " by id\",");
        p("\"parameters\": [");
        indent++;
        p("{");
        indent++;
        p("\"name\": \"id\",");
        p("\"in\": \"path\",");
        p("\"required\": true,");
        p("\"schema\": {");
        indent++;
        p("\"type\": \"integer\",");
        p("\"format\": \"int32\"");
        indent--;
        p("}");
        indent--;
        p("},");

        // pp is an optional array of strings described as property paths for expanded data;
        // createPath2 and createPath3 write the same parameter.
        p("{");
        indent++;
        p("\"name\": \"pp\",");
        p("\"in\": \"query\",");
        p("\"description\": \"property paths for expanded data\",");
        p("\"required\": false,");
        p("\"schema\": {");
        indent++;
        p("\"type\": \"array\",");
        p("\"items\": {");
        indent++;
        p("\"type\": \"string\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("}");

        indent--;
        p("],");

        p("\"responses\": {");
        indent++;
        p("\"200\": {");
        indent++;
        p("\"description\": \"successful operation\",");
        p("\"content\": {");
        indent++;

        p("\"application/xml\": {");
        indent++;
        p("\"schema\": {");
        indent++;
        p("\"$ref\": \"#/components/schemas/" + od.getName() + "\"");
        indent--;
        p("}");
        indent--;
        p("},");

        p("\"application/json\": {");
        indent++;
        p("\"schema\": {");
        indent++;
        p("\"$ref\": \"#/components/schemas/" + od.getName() + "\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;

        p("},");
        p("\"400\": {");
        indent++;
        p("\"description\": \"Invalid Id\"");
        indent--;
        p("},");
        p("\"404\": {");
        indent++;
        p("\"description\": \"" + od.getName() + " not found\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("},");

        // put takes only the int32 path id as a parameter and answers with the same responses as
        // get.
        p("\"put\": {");
        indent++;
        p("\"summary\": \"update an existing " + od.getName() + " by id\",");
        p("\"parameters\": [");
        indent++;
        p("{");
        indent++;
        p("\"name\": \"id\",");
        p("\"in\": \"path\",");
        p("\"required\": true,");
        p("\"schema\": {");
        indent++;
        p("\"type\": \"integer\",");
        p("\"format\": \"int32\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("],");

        p("\"responses\": {");
        indent++;
        p("\"200\": {");
        indent++;
        p("\"description\": \"successful operation\",");
        p("\"content\": {");
        indent++;

        p("\"application/xml\": {");
        indent++;
        p("\"schema\": {");
        indent++;
        p("\"$ref\": \"#/components/schemas/" + od.getName() + "\"");
        indent--;
        p("}");
        indent--;
        p("},");

        p("\"application/json\": {");
        indent++;
        p("\"schema\": {");
        indent++;
        p("\"$ref\": \"#/components/schemas/" + od.getName() + "\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;

        p("},");
        p("\"400\": {");
        indent++;
        p("\"description\": \"Invalid Id\"");
        indent--;
        p("},");
        p("\"404\": {");
        indent++;
        p("\"description\": \"" + od.getName() + " not found\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        // createPaths always passes false here, because the other three entries for this
        // definition still follow.
        String s = bIsLast ? "" : ",";
        p("}" + s);
    }

    /**
     * Writes "/plural-lower-name" with a get operation that takes an optional query string and pp.
     * It returns an array of the object's schema, wrapped in XML under the definition's name, with
     * 400 for an invalid query.
     */
    protected void createPath2(ObjectDef od, boolean bIsLast) throws Exception {
        p("\"/" + od.getPluralLowerName() + "\": {");
        indent++;
        p("\"get\": {");
        indent++;
        p("\"tags\": [");
        p("    \"" + od.getPluralLowerName() + "Query\"");
        p("],");
        p("\"summary\": \"select " + od.getPluralName() + " using query\",");
        p("\"parameters\": [");
        indent++;
        p("{");
        indent++;
        p("\"name\": \"query\",");
        p("\"in\": \"query\",");
        p("\"description\": \"object query\",");
        p("\"required\": false,");
        p("\"schema\": {");
        indent++;
        p("\"type\": \"string\"");
        indent--;
        p("}");
        indent--;
        p("},");

        p("{");
        indent++;
        p("\"name\": \"pp\",");
        p("\"in\": \"query\",");
        p("\"description\": \"property paths for expanded data\",");
        p("\"required\": false,");
        p("\"schema\": {");
        indent++;
        p("\"type\": \"array\",");
        p("\"items\": {");
        indent++;
        p("\"type\": \"string\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("}");

        indent--;
        p("],");

        p("\"responses\": {");
        indent++;
        p("\"200\": {");
        indent++;
        p("\"description\": \"successful operation\",");
        p("\"content\": {");
        indent++;

        p("\"application/xml\": {");
        indent++;
        p("\"schema\": {");
        indent++;
        p("\"type\": \"array\",");
        p("\"xml\": {");
        indent++;
        p("\"name\": \"" + od.getName() + "\",");
        p("\"wrapped\": true");
        indent--;
        p("},");
        p("\"items\": {");
        indent++;
        p("\"$ref\": \"#/components/schemas/" + od.getName() + "\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("},");

        p("\"application/json\": {");
        indent++;
        p("\"schema\": {");
        indent++;
        p("\"type\": \"array\",");
        p("\"items\": {");
        indent++;
        p("\"$ref\": \"#/components/schemas/" + od.getName() + "\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;

        p("}");
        indent--;
        p("},");
        p("\"400\": {");
        indent++;
        p("\"description\": \"Invalid query\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        String s = bIsLast ? "" : ",";
        p("}" + s);
    }

    /**
     * Writes "/detail" plus the plural name with a get operation. It selects objects via a master
     * object given by the from class name, an int32 id and a path, all optional, plus pp. It
     * returns an array of the object's schema, or 400 for an invalid master.
     */
    protected void createPath3(ObjectDef od, boolean bIsLast) throws Exception {
        p("\"/detail" + od.getPluralName() + "\": {");
        indent++;
        p("\"get\": {");
        indent++;
        p("\"tags\": [");
        p("    \"" + od.getPluralLowerName() + "AsDetail\"");
        p("],");
        p("\"summary\": \"select " + od.getPluralName() + " using master object\",");
        p("\"parameters\": [");
        indent++;
        p("{" );
        indent++;
        p("\"name\": \"from\",");
        p("\"in\": \"query\",");
        p("\"description\": \"name of class of master object to start from\",");
        p("\"required\": false,");
        p("\"schema\": {");
        indent++;
        p("\"type\": \"string\"");
        indent--;
        p("}");
        indent--;
        p("},");

        p("{");
        indent++;
        p("\"name\": \"id\",");
        p("\"in\": \"query\",");
        p("\"description\": \"Id of master object\",");
        p("\"required\": false,");
        p("\"schema\": {");
        indent++;
        p("\"type\": \"integer\",");
        p("\"format\": \"int32\"");
        indent--;
        p("}");
        indent--;
        p("},");

        p("{");
        indent++;
        p("\"name\": \"path\",");
        p("\"in\": \"query\",");
        p("\"description\": \"path from master object to " + od.getName() + "\",");
        p("\"required\": false,");
        p("\"schema\": {");
        indent++;
        p("\"type\": \"string\"");
        indent--;
        p("}");
        indent--;
        p("},");

        p("{");
        indent++;
        p("\"name\": \"pp\",");
        p("\"in\": \"query\",");
        p("\"description\": \"property paths for expanded data\",");
        p("\"required\": false,");
        p("\"schema\": {");
        indent++;
        p("\"type\": \"array\",");
        p("\"items\": {");
        indent++;
        p("\"type\": \"string\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("}");

        indent--;
        p("],");
        
        p("\"responses\": {");
        indent++;
        p("\"200\": {");
        indent++;
        p("\"description\": \"successful operation\",");
        p("\"content\": {");
        indent++;

        p("\"application/xml\": {");
        indent++;
        p("\"schema\": {");
        indent++;
        p("\"type\": \"array\",");
        p("\"xml\": {");
        indent++;
        p("\"name\": \"" + od.getName() + "\",");
        p("\"wrapped\": true");
        indent--;
        p("},");
        p("\"items\": {");
        indent++;
        p("\"$ref\": \"#/components/schemas/" + od.getName() + "\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("},");

        p("\"application/json\": {");
        indent++;
        p("\"schema\": {");
        indent++;
        p("\"type\": \"array\",");
        p("\"items\": {");
        indent++;
        p("\"$ref\": \"#/components/schemas/" + od.getName() + "\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;

        p("}");
        indent--;
        p("},");
        p("\"400\": {");
        indent++;
        p("\"description\": \"Invalid master\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        String s = bIsLast ? "" : ",";
        p("}" + s);
    }

    /**
     * Writes "/lower-name" with a post operation whose request body is the object's schema in XML
     * or JSON. It responds with that schema, or 400 for invalid data.
     */
    protected void createPath4(ObjectDef od, boolean bIsLast) throws Exception {
        p("\"/" + od.getLowerName() + "\": {");
        indent++;
        p("\"post\": {");
        indent++;
        p("\"summary\": \"create a new " + od.getName() + "\",");
        p("\"requestBody\": {");
        indent++;
        p("\"description\": \"create new object\",");
        p("\"content\": {");
        indent++;

        p("\"application/xml\": {");
        indent++;
        p("\"schema\": {");
        indent++;
        p("\"$ref\": \"#/components/schemas/" + od.getName() + "\"");
        indent--;
        p("}");
        indent--;
        p("},");
        p("\"application/json\": {");
        indent++;
        p("\"schema\": {");
        indent++;
        p("\"$ref\": \"#/components/schemas/" + od.getName() + "\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("},");

        p("\"responses\": {");
        indent++;
        p("\"200\": {");
        indent++;
        p("\"description\": \"successful operation\",");
        p("\"content\": {");
        indent++;

        p("\"application/xml\": {");
        indent++;
        p("\"schema\": {");
        indent++;
        p("\"$ref\": \"#/components/schemas/" + od.getName() + "\"");
        indent--;
        p("}");
        indent--;
        p("},");

        p("\"application/json\": {");
        indent++;
        p("\"schema\": {");
        indent++;
        p("\"$ref\": \"#/components/schemas/" + od.getName() + "\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;

        p("},");
        p("\"400\": {");
        indent++;
        p("\"description\": \"Invalid data\"");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        p("}");
        indent--;
        // This closing brace is the last entry of its definition's paths, so it drops the comma
        // only for the final definition.
        String s = bIsLast ? "" : ",";
        p("}" + s);
    }

}
