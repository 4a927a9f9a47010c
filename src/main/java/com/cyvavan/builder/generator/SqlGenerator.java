/*
 * Writes either a plain SQL script (Sql.sql) or a Java class (Sql.java) into a directory, chosen
 * by the flag passed to generateCode. generateCode opens the shared PrintWriter and writes a
 * header. In Java mode it also writes the skeleton of a class whose create method runs
 * createDatabase and whose executeSQL helper runs a statement, optionally ignoring errors. Text
 * given to p is copied as is in SQL mode, or rewritten line by line into executeSQL calls in Java
 * mode. p depends on os having been opened by generateCode.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.model.Model;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringReader;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Creates Sql code for building the database.
 */
public class SqlGenerator implements Serializable {
    protected PrintWriter os = null; // current file

    /**
     * out put string
     */
    protected void p(String line) {
        // In SQL mode the text is written without an added line break, so the caller must supply
        // any newlines.
        if (bGenerateSqlOutput) {
            os.print(line);
            return;
        }
        // Java mode: each line is trimmed. Lines starting with '/' are copied as comments; the
        // others become calls. For example, createTable("Emp") // OPTIONAL becomes
        // executeSQL(ds.getcreateTableSQL("Emp"), true);
        BufferedReader br = new BufferedReader(new StringReader(line));
        for (;;) {
            try {
                String s = br.readLine();
                if (s == null) {
                    break;
                }
                // A blank line trims to an empty string, so charAt(0) throws; the empty catch
                // swallows this and the line is dropped.
                s = s.trim();
                if (bGenerateSqlOutput) {
                    if (s.charAt(0) == '/') {
                        s = "-- " + s.substring(2);
                    }
                    os.println(s);
                    continue;
                }
                if (s.charAt(0) != '/') {
                    int x = s.indexOf('(');
                    if (x > 0) {
                        s = s.substring(0, x) + "SQL" + s.substring(x);
                    }

                    // The marker counts only when some text comes before it (x > 0). The marker
                    // and everything after it are cut off, and the ignore-error flag is set to
                    // true.
                    x = s.indexOf("// OPTIONAL");
                    boolean bIgnoreError = (x > 0);
                    if (x > 0) {
                        s = s.substring(0, x).trim();
                    }

                    // Without the marker the flag is false, so a failing statement throws in the
                    // generated program.
                    s = "executeSQL(ds.get" + s + ", " + bIgnoreError + ");";
                }
                // Comment lines and call lines both get the same eight-space indent.
                os.println("        " + s);
            } catch (Exception e) {
            }
        }
    }

    /**
     * True selects SQL-script output and false selects Java output; generateCode sets it before p
     * is ever used.
     */
    protected boolean bGenerateSqlOutput;

    /**
     * create java program (or sql script) that will build Database SQL.
     */
    public void generateCode(Model md, String dirName, JLabel lbl, javax.swing.JProgressBar progressBar, boolean bGenerateSqlOutput)
            throws Exception {
        this.bGenerateSqlOutput = bGenerateSqlOutput;
        File f = new File(dirName);
        f.mkdirs();

        String fname = "Sql." + (bGenerateSqlOutput ? "sql" : "java");
        // dirName is joined to the file name with no separator, so it must end with one for the
        // file to land inside that directory. An existing file of the same name is overwritten.
        os = new PrintWriter(new FileOutputStream(dirName + fname));

        md.getChanges();

        // A null progress bar or label is skipped; a given bar gets the range 0 to 20.
        if (progressBar != null) {
            progressBar.setMinimum(0);
            progressBar.setMaximum(20);
        }

        if (bGenerateSqlOutput) {
            String s = md.getGeneratedByOABuilderText();
            if (s != null) {
                os.println("-- " + s + " ");
            }
            os.println("");
        } else {
            String s = md.getGeneratedByOABuilderText();
            if (s != null) {
                os.println(" ");
                os.println("/** ");
                os.println("   " + s + " ");
                os.println("*/");
            }
            os.println(" ");

            os.println("import com.cyvavan.datasource.jdbc.*;");
        }

        String s = md.getPackageName();
        // A package import is written only for a non-blank package name.
        if (!bGenerateSqlOutput) {
            if (s != null && s.trim().length() > 0) {
                os.println("import " + md.getPackageName() + ".*;");
            }
            os.println(" ");

            os.println("public class Sql {");
            os.println(" ");

            os.println("    private OADataSourceJDBC ds;");
            os.println(" ");

            os.println("    public Sql() {");
            os.println("    }");
            os.println(" ");

            os.println("    public void create() throws Exception {");
            os.println("        DataSource dataSource = new DataSource(\"\");");
            // The generated create() fills ds before calling createDatabase, because the generated
            // executeSQL reads it.
            os.println("        ds = (OADataSourceJDBC) dataSource.getOADataSource();");
            os.println("        createDatabase();");
            os.println("    }");
            os.println(" ");
            os.println(" ");

            os.println("    protected void executeSQL(String sql, boolean bIgnoreError) throws Exception {");
            os.println("        Statement st = ds.getStatement(sql);");
            os.println("        try {");
            os.println("            st.execute(sql);");
            os.println("        }");
            os.println("        catch (Exception e) {");
            os.println("            if (!bIgnoreError) throw e;");
            os.println("        }");
            // The generated finally block releases the statement whether the execution succeeded
            // or failed.
            os.println("        finally {");
            os.println("            ds.releaseStatement(st);");
            os.println("        }");
            os.println("    }");
            os.println(" ");
        }

        if (lbl != null) {
            lbl.setText("Generating Database programs ...");
        }

        // In the Java file, the output written between opening and closing createDatabase forms
        // that method's body.
        if (!bGenerateSqlOutput) {
            os.println("    protected void createDatabase() throws Exception {");
        }

        new SqlXGenerator();

        if (!bGenerateSqlOutput) {
            os.println("    }");
            os.println("");
            os.println("    public static void main(String[] args) {");
            os.println("        Sql sql = new Sql();");
            os.println("        try {");
            os.println("            sql.create();");
            os.println("        }");
            os.println("        catch (Exception e) {");
            os.println("            System.out.println(\"Exception: \"+e);");
            os.println("            e.printStackTrace();");
            os.println("        }");
            os.println("    }");
            os.println("");
            os.println("}");
        }

        // Closing flushes the file, so p cannot write to it after this.
        os.close();
    }
}
