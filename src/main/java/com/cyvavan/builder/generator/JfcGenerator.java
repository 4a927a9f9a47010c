/*
 * Writes the JFC client sources, icons and HTML report templates for a model. setup must run first
 * to store the model, the object definitions and the output directories. Each generator method
 * reuses the single PrintWriter field os: it opens os on a target file, runs a sub-generator whose
 * p(line, indentSpaces) forwards to this class, and then closes os. The forwarding comes from an
 * anonymous subclass, so the output lands in that file. Base files are regenerated on every run,
 * while their hand-editable counterparts are written only when they do not exist yet.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.generator.jfc.HtmlListReportGenerator;
import com.cyvavan.builder.generator.jfc.HtmlReportGenerator;
import com.cyvavan.builder.generator.jfc.JfcAppComponentGenerator;
import com.cyvavan.builder.generator.jfc.JfcAppContainerGenerator;
import com.cyvavan.builder.generator.jfc.JfcBaseEditGenerator;
import com.cyvavan.builder.generator.jfc.JfcEditGenerator;
import com.cyvavan.builder.generator.jfc.JfcFilterGenerator;
import com.cyvavan.builder.generator.jfc.JfcMethodGenerator;
import com.cyvavan.builder.generator.jfc.JfcOutlookbarGenerator;
import com.cyvavan.builder.generator.jfc.JfcSearchGenerator;
import com.cyvavan.builder.generator.jfc.JfcTableConfigGenerator;
import com.cyvavan.builder.generator.jfc.JfcWizardGenerator;
import com.cyvavan.builder.model.AppComponent;
import com.cyvavan.builder.model.AppContainer;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectReport;
import com.cyvavan.builder.model.UIContainer;
import com.cyvavan.image.OAImageCreator;
import com.cyvavan.jfc.OAJfcUtil;
import com.cyvavan.util.OAFile;
import com.cyvavan.util.OAString;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Generates the JFC UI classes, icons, HTML report templates and client panels
 * for the object definitions of a Model.
 */
public class JfcGenerator implements Serializable {

    /**
     * Current indent level; _p multiplies it by indentAmount to get the leading spaces.
     */
    protected int indent;
    protected int indentAmount = 4;
    /**
     * Destination of every printed line; it is reassigned to each new output file before a
     * sub-generator runs and closed after it.
     */
    protected PrintWriter os = null;
    protected Model model;
    /**
     * Object definition currently being generated, set by the loop in generateCode.
     */
    protected ObjectDef objectDef;
    protected String dirJfc;
    protected String dirHtmlReport;
    protected String fs = File.separator;
    private ArrayList<ObjectDef> alObjectDef;
    private String dirHtmlReportTemp;

    /**
     * This is the overload that the sub-generators are routed into; it sets indentSpaces as the
     * indent level for this call only.
     */
    protected void p(String line, int indentSpaces) {
        int hold = indent;
        indent = indentSpaces;
        p(line);
        indent = hold;
    }

    /**
     * Prints a possibly multi-line string one piece per line, giving every piece after the first
     * the leading spaces of the first. For example, "  if (a) {\nx();\n}" prints "  if (a) {", "
     * x();" and "  }", each also shifted by the current indent. A null line prints one blank line,
     * and trailing newlines add no lines because split drops trailing empty strings.
     */
    protected void p(String line) {
        String firstLine = null;
        String firstLineIndent = null;
        if (line == null) {
            line = "";
        }
        for (String s : line.split("\n")) {
            if (firstLineIndent == null) {
                if (firstLine == null) {
                    firstLine = s;
                } else {
                    // Computed once, on the second piece, from the leading spaces of the whole
                    // string, which are those of its first piece.
                    firstLineIndent = "";
                    for (int i = 0; i < line.length() && line.charAt(i) == ' '; i++) {
                        firstLineIndent += " ";
                    }
                }
            }
            if (firstLineIndent != null) {
                _p(firstLineIndent + s);
            } else {
                _p(s);
            }
        }
    }

    /**
     * Prefixes indent * indentAmount spaces, e.g. 8 at indent 2, and ends the line with println.
     */
    private void _p(String line) {
        String s = "";
        int x = indent * indentAmount;
        for (int i = 0; i < x; i++) {
            s += " ";
        }
        os.println(s + line);
    }
    private int iColorStart;

    /**
     * A null model returns before anything is stored, so a fresh instance stays unset and
     * generateIcons will throw. Otherwise it creates dirJfc with any parents, so the Jfc files can
     * be opened there later.
     */
    public void setup(int iColorStart, Model model, ArrayList<ObjectDef> alObjectDef, String dirJfc, String dirHtmlReport, String dirHtmlReportTemp) {
        if (model == null) {
            return;
        }
        this.iColorStart = iColorStart;
        this.model = model;
        this.alObjectDef = alObjectDef;
        this.dirJfc = dirJfc;
        this.dirHtmlReport = dirHtmlReport;
        this.dirHtmlReportTemp = dirHtmlReportTemp;

        File f = new File(this.dirJfc);
        f.mkdirs();
    }
    private static final Color[] colors = new Color[]{
        OAJfcUtil.colorBackgroundDarkest,
    };

    protected void createIcon(String name, String lowerName, int iColorCount) {
        createIcon(name, lowerName, iColorCount, false, 20);
    }

    protected void createPngIcon(String name, String lowerName, int iColorCount) {
        createIcon(name, lowerName, iColorCount, true, 20);
    }

    /**
     * Writes a square icon to dirJfc/image/lowerName with a .png or .gif ending. An existing file
     * is left untouched, so each icon is drawn once and a replacement made by hand survives.
     */
    protected void createIcon(String name, String lowerName, int iColorCount, boolean bAsPng, int size) {
        //imageName are lowerCase

        String fname = dirJfc + "/image/" + lowerName;
        if (bAsPng) {
            fname += ".png";
        } else {
            fname += ".gif";
        }

        fname = OAFile.convertFileName(fname);
        File f = new File(fname);
        if (f.exists()) {
            return;
        }

        OAImageCreator imgc = new OAImageCreator();

        Graphics2D g = (Graphics2D) imgc.getGraphics(new Dimension(size, size));

        // GIF output registers green as the transparent color and fills with it, while PNG output
        // fills with green at alpha 0, so the 2-pixel margin is see-through in the PNG case.
        if (!bAsPng) {
            imgc.setTransparentColor(Color.green);
            g.setColor(Color.green);
        } else {
            g.setColor(new Color(0, 255, 0, 0));
        }
        g.fillRect(0, 0, size, size);

        g.setColor(Color.white);
        // White square inset by 2 pixels on every side, e.g. 16x16 at size 20.
        g.fillRect(2, 2, size - 4, size - 4);

        Color c = OAJfcUtil.colorBackgroundDarkest;

        g.setColor(c);
        Stroke sx = g.getStroke();
        g.setStroke(new BasicStroke(2));
        // The border and the letter below use fixed coordinates that do not scale with size.
        g.drawRect(3, 3, 14, 14);
        g.setStroke(sx);

        Font font = new Font("Dialog", Font.BOLD, 11);
        g.setFont(font);
        FontMetrics fontMetrics = g.getFontMetrics();
        // Draws the first character of name centred on x = 10 with baseline 14, e.g. a letter 8
        // pixels wide starts at x = 6.
        String letter = name.charAt(0) + "";
        int width = fontMetrics.stringWidth(letter);
        g.drawString(letter, 10 - (width / 2), 14);

        // write the image as png or gif
        try {
            // Write failures are printed and swallowed, so generation continues without that icon.
            if (bAsPng) {
                imgc.createPng(fname);
            } else {
                imgc.createGif(fname);
            }
        } catch (Exception e) {
            System.out.println("Error creating image. " + e);
        }
    }

    /**
     * Needs a prior setup with a non-null model, otherwise it throws.
     */
    public void generateIcons() {
        if (model == null) {
            throw new RuntimeException("model not assigned, must call setup first");
        }

        // normal toolbar button and toolbar splash screen 
        AppContainer appContainer = model.getMainAppContainer();
        generateIcons(appContainer, 0, 0);
    }

    /**
     * Walks three levels of the container tree (main, its children, their children) and stops at
     * level 3. colorCnt is incremented only on entering level 1, starting from the 0 passed for
     * the main container. So the main container gets 0 and every container below it gets 1.
     */
    protected void generateIcons(AppContainer appContainer, int level, int colorCnt) {
        if (level == 3) {
            return;
        }
        if (appContainer == null) {
            return;
        }

        if (level == 1) {
            colorCnt++;
        }

        // Each container gets three PNG icons from the first letter of its label: a 32-pixel
        // Button, a 225-pixel Splash and a 20-pixel Bar icon, named by OAString.mfcl of the name
        // plus suffix.
        String s = appContainer.getName();
        s += "Button";
        createIcon(appContainer.getLabel(), OAString.mfcl(s), colorCnt, true, 32);

        s = appContainer.getName();
        s += "Splash";
        createIcon(appContainer.getLabel(), OAString.mfcl(s), colorCnt, true, 225);

        s = appContainer.getName();
        s += "Bar";
        createIcon(appContainer.getLabel(), OAString.mfcl(s), colorCnt, true, 20);

        for (AppContainer ac : appContainer.getAppContainers()) {
            generateIcons(ac, level + 1, colorCnt);
        }
    }

    // +++++++++++++++++++++++++++++++++++++++++++++++generateCode+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++
    /**
     * Entry point for code generation.
     */
    public void generateCode() throws Exception {
        // Needs alObjectDef from setup; the index i is passed to createIcon as the color count.
        for (int i = 0; i < alObjectDef.size(); i++) {
            objectDef = alObjectDef.get(i);

            // create both default icons (singular and plural name)
            createIcon(objectDef.getName(), objectDef.getLowerName(), i);
            createIcon(objectDef.getPluralName(), objectDef.getPluralLowerName(), i);

            String s;
            // Use the JfcBaseEditGenerator 
            s = dirJfc + "/" + objectDef.getName() + "JfcBase.java";
            s = OAString.convertFileName(s);
            System.out.println("Creating " + s);
            // The base file is overwritten on every run, unlike the Jfc file below.
            os = new PrintWriter(new FileOutputStream(s));

            // The anonymous subclass redirects the generator's p(line, indentSpaces) to this
            // class, so its output goes to whichever file os is open on.
            JfcBaseEditGenerator bgen = new JfcBaseEditGenerator() {
                @Override
                protected void p(String line, int indentSpaces) {
                    JfcGenerator.this.p(line, indentSpaces);
                }
            };
            bgen.generateCode(objectDef, model.getPackageName());
            os.close();

            //  "fooJfc.java", only if it does not exist yet
            s = dirJfc + "/" + objectDef.getName() + "Jfc.java";
            s = OAString.convertFileName(s);
            final File f = new File(s);
            // Created only when missing, so changes made to an existing Jfc file survive
            // regeneration.
            if (!f.exists()) {
                System.out.println("Creating " + s);
                os = new PrintWriter(new FileOutputStream(s));
                JfcEditGenerator gen = new JfcEditGenerator() {
                    @Override
                    protected void p(String line, int indentSpaces) {
                        JfcGenerator.this.p(line, indentSpaces);
                    }
                };
                gen.generateCode(objectDef, model.getPackageName());
                os.close();
            }

            //   "foo.html"  (for template html)
            s = dirHtmlReportTemp + "/" + objectDef.getLowerName() + ".html";
            s = OAString.convertFileName(s);
            File file = new File(s);
            // Creates the report temp directory; the list report below is written to the same
            // directory, so it needs no call of its own.
            OAFile.mkdirsForFile(file);
            System.out.println("Creating HTML report " + s);

            os = new PrintWriter(new FileOutputStream(file));
            HtmlReportGenerator rgen = new HtmlReportGenerator() {
                @Override
                protected void p(String line, int indentSpaces) {
                    JfcGenerator.this.p(line, indentSpaces);
                }
            };
            rgen.generateCode(objectDef);
            os.close();


            //   "fooList.html"  (for template html)
            s = dirHtmlReportTemp + "/" + objectDef.getLowerName() + "List.html";
            s = OAString.convertFileName(s);
            file = new File(s);
            os = new PrintWriter(new FileOutputStream(file));
            HtmlListReportGenerator lrgen = new HtmlListReportGenerator() {
                @Override
                protected void p(String line, int indentSpaces) {
                    JfcGenerator.this.p(line, indentSpaces);
                }
            };
            lrgen.generateCode(objectDef);
            os.close();


            // ObjectReports
            for (ObjectReport rpt : objectDef.getObjectReports()) {
                s = rpt.getName() + ".html";
                s = dirHtmlReport + "/" + s;
                s = OAString.convertFileName(s);
                file = new File(s);
                if (file.exists()) {
                    continue;
                }

                if (rpt.getType() == 1) {
                    os = new PrintWriter(new FileOutputStream(file));
                    lrgen.generateCode(objectDef);
                    os.close();
                } else {
                    os = new PrintWriter(new FileOutputStream(file));
                    rgen.generateCode(objectDef);
                    os.close();
                }
            }

            //  "fooSearchJfc.java"
            s = dirJfc + "/" + objectDef.getName() + "SearchJfc.java";
            s = OAString.convertFileName(s);
            System.out.println("Creating " + s);
            // The search file is rewritten on every run.
            os = new PrintWriter(new FileOutputStream(s));
            JfcSearchGenerator sgen = new JfcSearchGenerator() {
                @Override
                protected void p(String line, int indentSpaces) {
                    JfcGenerator.this.p(line, indentSpaces);
                }
            };
            sgen.generateCode(objectDef, model.getPackageName());
            os.close();

            // "fooFilterNameFilterJfc.java" for each filter
            for (Filter filter : objectDef.getFilters()) {

                // must have inputProperties to be a filter UI
                if (filter.getInputProperties().getSize() == 0) {
                    continue;
                }

                // One file per filter, named object name plus the filter's upper name plus
                // FilterJfc, e.g. Order with upper name Open gives OrderOpenFilterJfc.java; it is
                // rewritten on every run.
                s = dirJfc + "/" + objectDef.getName() + filter.getUpperName() + "FilterJfc.java";
                s = OAString.convertFileName(s);
                System.out.println("Creating " + s);
                os = new PrintWriter(new FileOutputStream(s));
                JfcFilterGenerator fgen = new JfcFilterGenerator() {
                    @Override
                    protected void p(String line, int indentSpaces) {
                        JfcGenerator.this.p(line, indentSpaces);
                    }
                };
                fgen.generateCode(filter, model.getPackageName());
                os.close();
            }

            // "fooMethodNameMethodJfc.java" for each method
            for (Method method : objectDef.getMethods()) {
                // must have inputProperties to be a method UI
                if (method.getInputProperties().getSize() == 0) {
                    continue;
                }
                // Same naming pattern as the filters with a MethodJfc suffix, and likewise
                // rewritten on every run.
                s = dirJfc + "/" + objectDef.getName() + method.getUpperName() + "MethodJfc.java";
                s = OAString.convertFileName(s);
                System.out.println("Creating " + s);
                os = new PrintWriter(new FileOutputStream(s));
                JfcMethodGenerator mgen = new JfcMethodGenerator() {
                    @Override
                    protected void p(String line, int indentSpaces) {
                        JfcGenerator.this.p(line, indentSpaces);
                    }
                };
                mgen.generateCode(method, model.getPackageName());
                os.close();
            }

            //  "fooWizardJfc.java" if there is a wizard UIContainer
            UIContainer uic = objectDef.getWizardUIContainer();
            if (uic != null) {
                s = dirJfc + "/" + objectDef.getName() + "WizardJfc.java";
                s = OAString.convertFileName(s);
                System.out.println("Creating " + s);
                os = new PrintWriter(new FileOutputStream(s));
                JfcWizardGenerator wgen = new JfcWizardGenerator() {
                    @Override
                    protected void p(String line, int indentSpaces) {
                        JfcGenerator.this.p(line, indentSpaces);
                    }
                };
                // Written on every run, but only for object definitions that have a wizard
                // UIContainer.
                wgen.generateCode(objectDef, model.getPackageName());
                os.close();
            }

            //  "fooTableConfigJfc.java"
            if (objectDef.getTableConfigInputProperties().size() > 0) { // TableConfig UI
                s = dirJfc + "/" + objectDef.getName() + "TableConfigJfc.java";
                s = OAString.convertFileName(s);
                System.out.println("Creating " + s);
                os = new PrintWriter(new FileOutputStream(s));
                JfcTableConfigGenerator gen = new JfcTableConfigGenerator() {
                    @Override
                    protected void p(String line, int indentSpaces) {
                        JfcGenerator.this.p(line, indentSpaces);
                    }
                };
                gen.generateCode(objectDef, model.getPackageName());
                os.close();
            }

        }
    }

    /**
     * Writes panel classes for the main container and for its children that have children, under a
     * client/panel directory derived from dirJfc. Each target takes two passes: i == 0 writes the
     * Base file on every run, and i == 1 writes the plain panel only if it does not exist.
     */
    public void generateAppContainerPanels() throws Exception {
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) {
            return;
        }

        // b becomes true when at least one child of the main container has no children of its own,
        // and only then is a panel generated for the main container itself, with true passed to
        // the generator.
        boolean b = false;
        for (AppContainer ac : acMain.getAppContainers()) {
            if (ac.getAppContainers().getSize() == 0) {
                b = true;
            }
        }
        // create file
        if (b) {
            for (int i = 0; i < 2; i++) {
                String s = dirJfc;
                s = OAString.convert(s, "\\", "/");
                // Converts dirJfc to forward slashes and trims it with OAString.field and dcount
                // before appending the client/panel path. For a container named Sales this gives
                // .../client/panel/ plus OAString.mfcl("Sales") plus /SalesPanelBase.java on the
                // first pass and SalesPanel.java on the second.
                s = OAString.field(s, "/", 1, OAString.dcount(s, "/") - 1);
                s += "/client/panel/" + OAString.mfcl(acMain.getName()) + "/" + acMain.getName() + "Panel" + ((i == 0) ? "Base" : "") + ".java";
                s = OAString.convertFileName(s);

                // Only the plain panel is skipped when present; the Base file is always
                // regenerated.
                if ((i == 1) && (new File(s)).exists()) {
                    continue;
                }
                System.out.println("Creating " + s);
                OAFile.mkdirsForFile(s);
                os = new PrintWriter(new FileOutputStream(s));
                JfcAppContainerGenerator cgen = new JfcAppContainerGenerator() {
                    @Override
                    protected void p(String line, int indentSpaces) {
                        JfcGenerator.this.p(line, indentSpaces);
                    }
                };
                if (i == 0) {
                    cgen.generateBaseCode(acMain, true);
                } else {
                    cgen.generateCode(acMain, true);
                }
                os.close();
            }
        }

        // Children that have children of their own get their panel in their own package directory,
        // generated with false; leaf children are skipped here.
        for (AppContainer ac : acMain.getAppContainers()) {
            if (ac.getAppContainers().getSize() == 0) {
                continue;
            }
            for (int i = 0; i < 2; i++) {
                String s = dirJfc;
                s = OAString.convert(s, "\\", "/");
                s = OAString.field(s, "/", 1, OAString.dcount(s, "/") - 1);
                s += "/client/panel/" + OAString.mfcl(ac.getName()) + "/" + ac.getName() + "Panel" + ((i == 0) ? "Base" : "") + ".java";
                s = OAString.convertFileName(s);
                if ((i == 1) && (new File(s)).exists()) {
                    continue;
                }
                // create file
                System.out.println("Creating " + s);
                OAFile.mkdirsForFile(s);
                os = new PrintWriter(new FileOutputStream(s));
                JfcAppContainerGenerator cgen = new JfcAppContainerGenerator() {
                    @Override
                    protected void p(String line, int indentSpaces) {
                        JfcGenerator.this.p(line, indentSpaces);
                    }
                };
                if (i == 0) {
                    cgen.generateBaseCode(ac, false);
                } else {
                    cgen.generateCode(ac, false);
                }
                os.close();
            }
        }
    }

    /**
     * Writes a Base and a plain panel for each component of the main container, all in the main
     * container's package directory; the plain panel is written only when missing.
     */
    public void generateAppComponentPanels() throws Exception {
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) {
            return;
        }

        for (AppComponent ac : acMain.getAppComponents()) {
            for (int i = 0; i < 2; i++) {
                String s = dirJfc;
                s = OAString.convert(s, "\\", "/");
                s = OAString.field(s, "/", 1, OAString.dcount(s, "/") - 1);
                s += "/client/panel/" + OAString.mfcl(acMain.getName()) + "/" + ac.getName() + "Panel" + ((i == 0) ? "Base" : "") + ".java";
                s = OAString.convertFileName(s);

                if ((i == 1) && (new File(s)).exists()) {
                    continue;
                }

                // create file
                System.out.println("Creating " + s);
                OAFile.mkdirsForFile(s);
                os = new PrintWriter(new FileOutputStream(s));
                JfcAppComponentGenerator cgen = new JfcAppComponentGenerator() {
                    @Override
                    protected void p(String line, int indentSpaces) {
                        JfcGenerator.this.p(line, indentSpaces);
                    }
                };
                if (i == 0) {
                    cgen.generateBaseCode(ac);
                } else {
                    cgen.generateCode(ac);
                }
                os.close();
            }
        }
    }

    /**
     * Writes Outlook-bar classes for each top-level container. A top-level container without
     * children gets one bar of its own in the main container's package, with bIsForMain true.
     * Otherwise each of its children gets a bar in the top-level container's package.
     */
    public void generateAppContainerOutlookbars() throws Exception {
        AppContainer acMain = model.getMainAppContainer();
        if (acMain == null) {
            return;
        }

        for (AppContainer acTop : acMain.getAppContainers()) {
            boolean bIsForMain = false;
            ArrayList<AppContainer> al = new ArrayList<AppContainer>();

            if (acTop.getAppContainers().getSize() == 0) {
                al.add(acTop);
                bIsForMain = true;
            } else {
                for (AppContainer acx : acTop.getAppContainers()) {
                    al.add(acx);
                }
            }

            for (AppContainer ac : al) {
                for (int i = 0; i < 2; i++) {
                    String s = dirJfc;
                    s = OAString.convert(s, "\\", "/");
                    s = OAString.field(s, "/", 1, OAString.dcount(s, "/") - 1);


                    if (bIsForMain) {
                        s += "/client/panel/" + OAString.mfcl(acMain.getName()) + "/" + ac.getName() + "Bar" + ((i == 0) ? "Base" : "") + ".java";
                    } else {
                        s += "/client/panel/" + OAString.mfcl(acTop.getName()) + "/" + ac.getName() + "Bar" + ((i == 0) ? "Base" : "") + ".java";
                    }
                    s = OAString.convertFileName(s);

                    // As with the panels, the Base bar is always rewritten and the plain bar is
                    // created only when absent.
                    if ((i == 1) && (new File(s)).exists()) {
                        continue;
                    }

                    // create file
                    System.out.println("Creating " + s);
                    OAFile.mkdirsForFile(s);
                    os = new PrintWriter(new FileOutputStream(s));
                    JfcOutlookbarGenerator obgen = new JfcOutlookbarGenerator() {
                        @Override
                        protected void p(String line, int indentSpaces) {
                            JfcGenerator.this.p(line, indentSpaces);
                        }
                    };

                    // The package name passed to the generator matches the directory chosen for
                    // the file above, so the declared package and the file location agree.
                    String panelPackageName = "";
                    if (bIsForMain) {
                        panelPackageName = OAString.mfcl(acMain.getName());

                    } else {
                        panelPackageName = OAString.mfcl(acTop.getName());
                    }

                    if (i == 0) {
                        obgen.generateBaseCode(ac, bIsForMain, panelPackageName);
                    } else {
                        obgen.generateCode(ac, bIsForMain, panelPackageName);
                    }
                    os.close();
                }
            }
        }
    }
}
