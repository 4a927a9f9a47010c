/*
 * Writes an SQL script that lists the update code of each change in a model, after a header of
 * "--" comment lines stamped with the current date and time. generateCode sets the writer, stores
 * the model and its database metadata on the instance, and then passes control to the private
 * routine that writes the output.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.model.Change;
import com.cyvavan.builder.model.Model;
import com.cyvavan.datasource.jdbc.db.DBMetaData;
import com.cyvavan.util.OADateTime;

import java.io.Writer;

public class SqlChangesGenerator extends Generator {
    private final String comment = "--";
    @Override
    public String getCommentString() {
        return comment;
    }

    Model model;
    protected DBMetaData dbmd;

    public void generateCode(Model model, java.io.Writer writer) throws Exception {
        setWriter(writer);
        // A null model leaves the writer set but writes nothing.
        if (model == null) {
            return;
        }
        this.model = model;
        this.dbmd = model.getDBMetaData();
        _generateCode(model, writer);
    }

    /** writes the update code of each model change, with a comment header
     */
    private void _generateCode(Model model, Writer writer) throws Exception {

        String s = model.getGeneratedByOABuilderText();
        if (s != null) {
            p(comment + " " + s + " " + (new OADateTime()));
            p("");
        }

        p(comment + " ************************************");
        p(comment + " Model changes " + (new OADateTime()));
        p(comment + " Date Updated: ");
        p(comment + " ************************************");
        p("");

        // A blank line follows each change's update code, and an empty change list produces only
        // the header.
        for (Change mc : model.getChanges()) {
            p(mc.getUpdateCode());
            p("");
        }
    }

}
