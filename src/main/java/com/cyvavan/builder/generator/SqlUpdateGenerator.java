/*
 * Writes a Java source file, SqlUpdate.java, that runs each model change's update statements
 * against a JDBC data source when it is compiled and run. generateCode opens the shared writer os
 * and emits a fixed class skeleton with an executeSQL helper. It then walks the model's changes in
 * order, passing each change's update code through p to produce one executeSQL call per line, and
 * finally closes the writer. p writes through os, so generateCode must open it first.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.model.Change;
import com.cyvavan.builder.model.Model;
import com.cyvavan.hub.Hub;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class SqlUpdateGenerator implements Serializable {
    /**
     * Null until generateCode assigns it; p has no writer of its own and prints only through this
     * field.
     */
    protected PrintWriter os = null;

    // writes each non-comment line as an executeSQL call; lines marked "// OPTIONAL" ignore errors
    protected void p(String line) {
        if (line == null)
            return;
        BufferedReader br = new BufferedReader(new StringReader(line));
        for (;;) {
            // A failure on one line is swallowed, and the loop goes on to the next line of the
            // same update code.
            try {
                String s = br.readLine();
                if (s == null)
                    break;
                s = s.trim();
                // Blank lines and lines starting with '/' are dropped, so a line that is only a
                // comment, including a bare "// OPTIONAL", produces no call.
                if (s.length() == 0 || s.charAt(0) == '/')
                    continue;

                // The "SQL" insertion happens only when '(' is past the first character. For
                // example, "Foo(x)" becomes "FooSQL(x)", which is later prefixed with "ds.get" to
                // form the call ds.getFooSQL(x).
                int x = s.indexOf('(');
                if (x > 0) {
                    s = s.substring(0, x) + "SQL" + s.substring(x);
                }
                String tf = "false";
                x = s.indexOf("// OPTIONAL");
                if (x > 0) {
                    s = s.substring(0, x).trim();
                    tf = "true";
                }

                // Worked example: "Foo(x) // OPTIONAL" becomes "FooSQL(x)" with tf "true", so the
                // emitted line is executeSQL(ds.getFooSQL(x), true);
                String str = "executeSQL(ds.get" + s + ", " + tf + ");";
                os.println("        " + str);
            } catch (Exception e) {
            }
        }
    }

    public void generateCode(final Model md, final String dirName, final JLabel lbl, JProgressBar progressBar) throws Exception {
        File f = new File(dirName);
        f.mkdirs();
        // dirName is joined to the file name without a separator, so it must already end with one
        // for the file to land inside the directory just created.
        os = new PrintWriter(new FileOutputStream(dirName + "SqlUpdate.java"));

        Hub<Change> hubModelChange = md.getChanges();

        if (progressBar != null) {
            progressBar.setMinimum(0);
            progressBar.setMaximum(hubModelChange.getSize());
        }

        String s = md.getGeneratedByOABuilderText();
        if (s != null) {
            os.println("/** ");
            os.println("   " + s + " ");
            os.println("*/");
        }
        os.println(" ");
        os.println("import com.cyvavan.datasource.jdbc.*;");

        s = md.getPackageName();
        if (s != null && s.trim().length() > 0) {
            os.println("import " + md.getPackageName() + ".*;");
        }
        os.println(" ");

        os.println("public class SqlUpdate {");
        os.println(" ");
        os.println("    private OADataSourceJDBC ds;");
        os.println(" ");

        os.println("    public SqlUpdate() {");
        os.println("    }");
        os.println(" ");
        os.println("    public void update() throws Exception {");
        os.println("        DataSource dataSource = new DataSource(\"\");");
        os.println("        ds = (OADataSourceJDBC) dataSource.getOADataSource();");
        os.println("        databaseUpdate();");
        os.println("    }");
        os.println(" ");

        os.println(" ");
        // The emitted helper always releases the statement in finally, and rethrows a failure only
        // when bIgnoreError is false.
        os.println("    protected void executeSQL(String sql, boolean bIgnoreError) throws Exception {");
        os.println("        Statement st = ds.getStatement(sql);");
        os.println("        try {");
        os.println("            st.execute(sql);");
        os.println("        }");
        os.println("        catch (Exception e) {");
        os.println("            if (!bIgnoreError) throw e;");
        os.println("        }");
        os.println("        finally {");
        os.println("            ds.releaseStatement(st);");
        os.println("        }");
        os.println("    }");
        os.println(" ");

        os.println("    protected void databaseUpdate() throws Exception {");

        // Iteration ends at the first null from elementAt rather than at getSize. Each generated
        // comment numbers its change from 1, while the progress value uses the zero-based index.
        for (int i = 0;; i++) {
            Change modelChange = hubModelChange.elementAt(i);
            if (modelChange == null)
                break;
            os.println("        // ModelChange #" + (i + 1) + "  " + modelChange.toString());

            if (lbl != null) {
                lbl.setText("Generating " + modelChange);
            }
            if (progressBar != null) {
                progressBar.setValue(i);
            }

            p(modelChange.getUpdateCode());
            os.println(" ");
        }
        os.println("    }");
        os.println("");
        os.println("    public static void main(String[] args) {");
        os.println("        SqlUpdate su = new SqlUpdate();");
        os.println("        try {");
        os.println("            su.update();");
        os.println("        }");
        os.println("        catch (Exception e) {");
        os.println("            System.out.println(\"Exception: \"+e);");
        os.println("            e.printStackTrace();");
        os.println("        }");
        os.println("    }");
        os.println("");
        os.println("}");

        // Closing flushes the buffered output into SqlUpdate.java.
        os.close();
    }
}
