package com.cyvavan.builder.generator;

import com.cyvavan.builder.model.AbstractDataProperty;
import com.cyvavan.builder.model.AbstractProperty;
import com.cyvavan.builder.model.AppContainer;
import com.cyvavan.builder.model.Filter;
import com.cyvavan.builder.model.Link;
import com.cyvavan.builder.model.LinkProperty;
import com.cyvavan.builder.model.LinkPropertyDelegate;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.OAType;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.builder.model.ObjectDefDelegate;
import com.cyvavan.builder.model.Property;
import com.cyvavan.builder.model.PropertyPath;
import com.cyvavan.builder.model.RemoteClient;
import com.cyvavan.builder.model.TemplateCode;
import com.cyvavan.builder.resource.Resource;
import com.cyvavan.builder.util.UnzipTemplate;
import com.cyvavan.hub.Hub;
import com.cyvavan.object.OAFinder;
import com.cyvavan.util.OADateTime;
import com.cyvavan.util.OAFile;
import com.cyvavan.util.OAString;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Keeps per-run state (model, root directories, names, shared output buffer) in instance fields
 * filled by createFromTemplate, so process, processJfcTags and the code builders all depend on
 * that call having set them first.
 */
public class TemplateGenerator {
    /**
     * Only the failed-unzip warning goes through this logger; every progress, skip and error
     * message in the file walk is printed to System.out.
     */
    private static Logger LOG = Logger.getLogger(TemplateGenerator.class.getName());
    /**
     * Running total shown as the prefix of status lines from process and processJfcTags; the local
     * cnt variables in process and getDatasourceControllerCode shadow it and leave it unchanged.
     */
    private int cnt;
    /**
     * fileRootDirectory is the template root whose absolute path is cut off each source path to
     * get the relative path; fileNewRootDirectory is prepended to the renamed relative path to
     * form the target.
     */
    private File fileRootDirectory, fileNewRootDirectory;
    /**
     * Lower-case extensions whose files are read as text, renamed and scanned for $$ markers;
     * files with any other extension, or none, are copied unchanged.
     */
    private static Set<String> setFileExtensions;
    /**
     * Object definitions of the current model; getInsertText treats null as no model loaded yet
     * and returns an empty marker pair instead of generated code.
     */
    private Hub<ObjectDef> hubObjectDef;
    static {
        setFileExtensions = new HashSet<String>(11);
        setFileExtensions.add("java");
        setFileExtensions.add("properties");
        setFileExtensions.add("html");
        setFileExtensions.add("htm");
        setFileExtensions.add("xml");
        setFileExtensions.add("jnlp");
        setFileExtensions.add("ini");
        setFileExtensions.add("css");
        setFileExtensions.add("js");
        setFileExtensions.add("txt");
        setFileExtensions.add("bat");
        setFileExtensions.add("cmd");
        setFileExtensions.add("mf");
        setFileExtensions.add("jsp");
        setFileExtensions.add("jspf");
        setFileExtensions.add("xml");
        setFileExtensions.add("md");
        setFileExtensions.add("iss");
        setFileExtensions.add("hs");

    }

    
    private final static String StartTag = "/*$$Start: ";
    private final static String EndTag = "/*$$End: ";
    private final static String EoTag = "$$*/";

    /**
     * Set by createFromTemplate and read by every code builder; process dereferences it, so it
     * must be set before process or processJfcTags runs.
     */
    private Model model;
    private String projectWebsite;
    private String projectDisplayName;
    /**
     * Dotted package of the new project, with null replaced by an empty string so the uses of this
     * field do not see null.
     */
    private String packageName;
    
    
    
    /**
     * Guards the template unzip so it is attempted at most once per instance; it is set before the
     * attempt, so a failed unzip is not retried on a later call.
     */
    private boolean bTemplateUnzipped;

    /**
     * Generation entry point. Order matters: fields are assigned before processJfcTags and process
     * run, because both read the model and root directories, and the Jfc pass works on the target
     * tree before template files are copied over it.
     */
    public void createFromTemplate(Model model, File fileRootDirectory, File fileNewRootDirectory) throws Exception {
        if (!bTemplateUnzipped) {
            bTemplateUnzipped = true;
            // The Gen.unzip.template resource setting defaults to true; an unzip exception is only
            // logged, and generation continues with whatever template tree is already on disk.
            if (Resource.getBoolean("Gen.unzip.template", true)) {
                UnzipTemplate temp = new UnzipTemplate();
                try {
                    temp.unzipTemplate();
                }
                catch (Exception e) {
                    LOG.log(Level.WARNING, "unzip template did not run, had exception", e);
                }
            }
        }
        
        // A missing template root ends the call quietly, before any field is assigned, so nothing
        // in the new directory is touched.
        if (!fileRootDirectory.exists()) {
            return;
        }
        
        this.model = model;
        
        hubObjectDef = model.getObjectDefs();
        this.fileRootDirectory = fileRootDirectory;
        this.fileNewRootDirectory = fileNewRootDirectory;

        packageName = model.getPackageName();
        if (packageName == null) packageName = "";
        
        projectDisplayName = model.getDisplayName();
        projectWebsite = model.getWebsite();

        // look for $$ tags in the *Jfc.java files of the new project
        String s = fileNewRootDirectory.getAbsolutePath();
        // Builds the target's view/oa directory, e.g. new root /work/acme, source directory src
        // and package org.acme give /work/acme/src/org/acme/view/oa, where existing *Jfc.java
        // files are searched for markers.
        s = OAString.append(s, model.getSourceDirectory(), "/");
        s = OAString.append(s, OAString.convert(model.getPackageName(), ".", "/"), "/");
        s += "/view/oa"; // view/oa/*Jfc.java
        s = OAFile.convertFileName(s);
        
        File file = new File(s);
        // Runs against files already in the new project, so regions there are refreshed or
        // captured into the model before the template copy begins; a missing directory is simply
        // skipped.
        processJfcTags(file);
        
        
        String path = fileRootDirectory.getAbsolutePath() + OAFile.FS + "src";
        path = OAFile.convertFileName(path);
        file = new File(path);

        // main project
        
        // skip view/client/panel
        path = OAFile.convertFileName(path + "/main/java/com/template/view/client/panel");
        // Template client panels are left out of the src walk. The skip set compares File objects
        // by their path, so this entry has to be built from the same absolute src path the walk
        // descends from.
        hsSkipFile.add(new File(path));
        
        // Copies and converts the whole template src tree, renaming com/template directories to
        // the package path.
        process(file);


        // Emptied so the skip entry cannot affect the root files and directories processed next.
        hsSkipFile.clear();

        file = new File(fileRootDirectory.getAbsolutePath() + OAFile.FS + "webcontent");
        file = new File(fileRootDirectory.getAbsolutePath() + OAFile.FS + "jnlp");
        file = new File(fileRootDirectory.getAbsolutePath() + OAFile.FS + "image");
        process(file);

        file = new File(fileRootDirectory.getAbsolutePath() + OAFile.FS + "keystore");
        process(file);

        // Root files are passed one at a time; a file given directly bypasses the directory
        // FileFilter, so .gitignore is handled although the filter drops names starting with a
        // dot, and an absent file only prints a not-found line.
        file = new File(fileRootDirectory.getAbsolutePath() + OAFile.FS + "build.xml");
        process(file);

        file = new File(fileRootDirectory.getAbsolutePath() + OAFile.FS + "pom.xml");
        process(file);

        file = new File(fileRootDirectory.getAbsolutePath() + OAFile.FS + "README.md");
        process(file);

        file = new File(fileRootDirectory.getAbsolutePath() + OAFile.FS + "maifest.mf");
        process(file);

        file = new File(fileRootDirectory.getAbsolutePath() + OAFile.FS + "LICENSE.txt");
        process(file);
        
        file = new File(fileRootDirectory.getAbsolutePath() + OAFile.FS + ".gitignore");
        process(file);
        
        
        // doc
        file = new File(fileRootDirectory.getAbsolutePath() + OAFile.FS + "doc");
        // doc, runtime_template and package are walked like src; process maps runtime_template in
        // a target path to runtime.
        process(file);

        // runtime_template
        file = new File(fileRootDirectory.getAbsolutePath() + OAFile.FS + "runtime_template");
        process(file);
        
        //package
        file = new File(fileRootDirectory.getAbsolutePath() + OAFile.FS + "package");
        process(file);
        
    }
    
    /**
     * Convenience form that also renames template names in directory and file paths.
     */
    public void process(File file) throws Exception {
        process(file, true);
    }
    
    /**
     * Maps one template file or directory to its target and converts, refreshes or copies it;
     * directories recurse into their filtered children first and then get their own target
     * directory created.
     */
    public void process(final File file, final boolean bConvertDirectory) throws Exception {
        // The check happens before recursion, so a skipped directory excludes everything below it.
        if (hsSkipFile.contains(file)) return;
        
        // Missing paths print a message and return instead of throwing, which lets
        // createFromTemplate list optional root files.
        if (!file.exists()) {
            System.out.println("File "+file.getAbsolutePath() +" not found");
            return;
        }
        if (file.isDirectory()) {
            // Keeps every subdirectory except .svn and .git, and drops empty names, dot-files,
            // names ending in a dot and .exe files.
            File[] files = file.listFiles(new FileFilter() {
                public boolean accept(File child) {
                    String fname = child.getName();
                    if (child.isDirectory()) {
                        if (".svn".equals(fname)) return false;
                        if (".git".equals(fname)) return false;
                        return true;
                    }
                    if (fname == null || fname.length() == 0) {
                        return false;
                    }
                    if (fname.charAt(0) == '.') return false;
                    if (fname.endsWith(".")) return false;
                    if (fname.endsWith(".exe")) return false;
                    return true;
                }
            });
            // Children inherit bConvertDirectory, so one flag controls renaming for a whole
            // subtree.
            for (File f : files) {         
                process(f, bConvertDirectory);
            }
        }
            
        // Stays false for directories and for names whose only dot is at position 0, such as
        // .gitignore, which are then copied verbatim.
        boolean bTextFile = false;
        
        String fname = file.getName();

        // When the model has no user object, UserInfo names in the template text are left as they
        // are.
        ObjectDef odUser = model.getUserObjectDef();
        if (odUser != null) {
            if (fname.startsWith("UserInfo") && fname.endsWith(".java")) {
            }
        }
        
        if (!file.isDirectory()) {
            int pos = fname.lastIndexOf('.');
            if (pos > 0) {
                String s = fname.substring(pos+1).toLowerCase();
                bTextFile = (setFileExtensions.contains(s));
            }
        }
        
        String rootPath = fileRootDirectory.getAbsolutePath();
        String relPath = file.getAbsolutePath();
        
        // Cutting off the template root's length gives the path below it, e.g. root /tpl and file
        // /tpl/src/main/java/com/template/TemplateApp.java give
        // /src/main/java/com/template/TemplateApp.java; this relies on the file lying under
        // fileRootDirectory.
        relPath = relPath.substring(rootPath.length());
        // Forward slashes make the later com/template and /src/main/java/ matches work on Windows
        // paths too.
        relPath = relPath.replace('\\', '/');

        String srcPrefix = "/src/main/java/";
        // /src/main/java/ -> /sourceDirectory/
        if (relPath.startsWith(srcPrefix)) {
            // The Maven source layout is replaced by the model's source directory, e.g. with
            // source directory source the example becomes /source/com/template/TemplateApp.java.
            relPath = "/"+model.getSourceDirectory()+"/" + relPath.substring(srcPrefix.length());
            relPath = relPath.replace('\\', '/');
        }

        // With renaming on, the example continues with package org.acme and name Acme:
        // com/template becomes org/acme and Template becomes Acme, giving
        // /source/org/acme/AcmeApp.java.
        if (bConvertDirectory) {
            relPath = OAString.convert(relPath, "template.jnlp", model.getName() + ".jnlp");
            
            // always use packageName
            String s = packageName.replace('.', '/');

            relPath = OAString.convert(relPath, "com/template", s);
            relPath = OAString.convert(relPath, "Template", model.getName());
        }
        
        String newFileName = fileNewRootDirectory.getAbsolutePath() + relPath;
        newFileName = OAFile.convertFileName(newFileName);
        // Applied to the full target path, so runtime_template anywhere in it becomes runtime,
        // whether or not bConvertDirectory is set.
        newFileName = OAString.convert(newFileName, "runtime_template", "runtime");
        
        File fileTo = new File(newFileName);
        // Stylesheets and scripts are in the text extension set but are excluded here, so they
        // skip renaming and marker handling and fall through to the plain copy below.
        boolean bConvert = !newFileName.toUpperCase().endsWith(".CSS") && !newFileName.toUpperCase().endsWith(".JS"); 
        
        // A directory's children have already been handled by the recursion above; here only the
        // directory itself is created, and none of the text handling applies to it.
        if (file.isDirectory()) {
            fileTo.mkdirs();
        }
        else {
            if (bTextFile && bConvert) {
                String text;
                // An existing target is the source of the text, not the template: edits outside
                // the marked regions are kept and only the regions are regenerated.
                if (fileTo.exists()) {
                    text = OAFile.readTextFile(fileTo, (int) file.length());
                    if (text == null) text = "";
                    int pos1 = text.indexOf(StartTag);
                    // An existing target without a start marker is left untouched; but if it
                    // contains both $$ and Start:, the markers are taken as malformed and
                    // generation stops with an exception instead of skipping the file.
                    if (pos1 < 0) {
                        System.out.println((++cnt)+" File already exists: "+file.getAbsolutePath());
                        pos1 = text.indexOf("$$");
                        if (pos1 >= 0) {
                            pos1 = text.indexOf("Start:");
                            if (pos1 >= 0) {
                                System.out.println("   Note: found possible $$ tags, that dont match "+StartTag);
                                throw new RuntimeException("special $$ tags are incorrect, looking for "+StartTag+", file="+fileTo);
                            }
                        }
                        return;
                    }
                    // The existing target still passes through all the renames below before its
                    // regions are refilled.
                    System.out.println((++cnt)+" File already exists, but has $$Tags that will be inserted, fileName=: "+file.getAbsolutePath());
                }
                else {
                    // New targets start from the template text; a null read is treated as an empty
                    // file.
                    text = OAFile.readTextFile(file, (int) file.length());
                    if (text == null) text = "";
                    System.out.println((++cnt)+" Converting: "+file.getAbsolutePath());
                }
                
                // template.jar is renamed before the generic template rename, so the jar gets the
                // model's name rather than its lower name.
                text = OAString.convert(text, "template.jar", model.getName() + ".jar");
                
                
                
                // UserInfos is converted before UserInfo; the other order would turn UserInfos
                // into the singular name followed by s instead of the model's plural name.
                if (odUser != null) {
                    text = OAString.convert(text, "UserInfos", odUser.getPluralName());
                    text = OAString.convert(text, "UserInfo", odUser.getName());
                }            

                // Slash-form package references in the text get the same conversion as the
                // directory paths in process.
                String s = OAString.convert(model.getPackageName(), ".", "/");
                text = OAString.convert(text, "com/template", s);

                
                // Java files get special handling below. The website, dotted package and
                // oatemplate renames that follow all contain the word template, so they have to
                // run before the generic template rename, or com.template would become com.acme
                // instead of the package name.
                boolean bIsJava = newFileName.endsWith(".java");
                
                // website
                text = OAString.convert(text, "www.template.com", projectWebsite);
                
                // packageName
                text = OAString.convert(text, "com.template", packageName);

                // lowerName
                text = OAString.convert(text, "oatemplate", model.getLowerName());
                
                // upperName
                
                if (!bIsJava) {
                    // Outside Java sources OATemplate simply becomes the model name; in Java it is
                    // protected by a placeholder and kept.
                    text = OAString.convert(text, "OATemplate", model.getName());
                }
                
                // placeholders that keep these names from being renamed below, restored afterwards
                Map<String, String> hs = new HashMap();

                // In Java sources, names that must survive the generic renames are swapped for
                // numbered placeholders (1vxqv, 2vxqv, ...) recorded in hs, then restored
                // afterwards; e.g. a call getTemplate(x) keeps its name, while TemplateServer
                // becomes AcmeServer.
                if (bIsJava) {
                    // This local counter shadows the file counter and restarts at 1 for each file,
                    // so placeholder numbers are unique within one text.
                    String pre = "vxqv";
                    int cnt = 0;
                    text = OAString.convert(text, "OATemplate", (++cnt) + pre);
                    hs.put(cnt + pre, "OATemplate");
                    text = OAString.convert(text, "etTemplate(", (++cnt) + pre);
                    hs.put(cnt + pre, "etTemplate(");
                    text = OAString.convert(text, "tmlTemplate(", (++cnt) + pre);
                    hs.put(cnt + pre, "tmlTemplate(");
                    text = OAString.convert(text, "DetailTemplate(", (++cnt) + pre);
                    hs.put(cnt + pre, "DetailTemplate(");

                    // filters
                    for (ObjectDef od : model.getObjectDefs()) {
                        // Only filters whose name contains template in any case are protected, so
                        // such a model filter keeps its upper name instead of being renamed.
                        for (Filter filter : od.getFilters()) {
                            s = filter.getName().toLowerCase();
                            if (s.indexOf("template") < 0) {
                                continue;
                            }
                            text = OAString.convert(text, filter.getUpperName(), (++cnt)+pre);
                            hs.put(cnt+pre, filter.getUpperName());
                        }
                    }
                    
                    // objectDefs
                    for (ObjectDef od : model.getObjectDefs()) {
                        // Model object definitions with template in their name are protected in
                        // three spellings: the name, the lower name and the all-lower-case name.
                        s = od.getName().toLowerCase();
                        if (s.indexOf("template") < 0) continue;
                        // An object named exactly template is excluded, so its occurrences are
                        // renamed to the model's names like the template's own.
                        if (s.equals("template")) continue;
                        text = OAString.convert(text, od.getName(), (++cnt)+pre);
                        hs.put(cnt+pre, od.getName());
                        text = OAString.convert(text, od.getLowerName(), (++cnt)+pre);
                        hs.put(cnt+pre, od.getLowerName());
                        text = OAString.convert(text, od.getName().toLowerCase(), (++cnt) + pre);
                        hs.put(cnt + pre, od.getName().toLowerCase());
                    }
                }
                // Lower case first: template becomes the model's lower name and Template its name,
                // across everything not protected above.
                text = OAString.convert(text, "template", model.getLowerName());
                text = OAString.convert(text, "Template", model.getName());
                
                // Each placeholder is turned back into the original text it stood for.
                for (Map.Entry<String, String> me : hs.entrySet()) {
                    text = OAString.convert(text, me.getKey(), me.getValue());
                }
                
                
                // process tags "/*$$Start: tagname $$*/" ... "/*$$End: tagname $$*/"
                final String strStartTagStart  = StartTag;
                final String strStartTagEnd    = EoTag;
                final String strEndTagSart      = EndTag;
                final String strEndTagEnd        = EoTag;
                
                // Scans regions left to right; after a region is handled pos1 moves one past its
                // start marker, so the same marker is not found again and the next region is
                // picked up even after the text was replaced.
                int pos1 = 0; 
                for (;;) {
                    pos1 = text.indexOf(strStartTagStart, pos1);
                    // No further start marker: the file is finished, a one-line origin stamp is
                    // added for Java, JSP and HTML targets, and the text is written to the target.
                    if (pos1 < 0) {
                        if (newFileName.endsWith(".java")) {
                            final String stamp = "// Copied from OATemplate project by OABuilder ";
                            // The stamp is added only if it is not already in the text, so
                            // reprocessing an existing target does not stack stamps.
                            if (text.indexOf(stamp) < 0) {
                                s = stamp + new OADateTime();
                                text = s + OAString.NL + text;
                            }
                        }
                        else if (newFileName.endsWith(".jsp") || newFileName.endsWith(".html")) {
                            final String stamp = "<!-- Copied from OATemplate project by OABuilder ";
                            if (text.indexOf(stamp) < 0) {
                                s = stamp + new OADateTime() + " -->";
                                text = s + OAString.NL + text;
                            }
                        }

                        OAFile.writeTextFile(fileTo, text);
                        return;
                    }
                    // The closing EoTag is searched from just past StartTag; if it is missing the
                    // RuntimeException is caught neither here nor in createFromTemplate, so the
                    // whole run stops.
                    int pos2 = text.indexOf(strStartTagEnd, pos1 + StartTag.length());
                    
                    if (pos2 < 0) {
                        System.out.println("EoTag not found");
                        throw new RuntimeException("special $$ tags are incorrect, looking for "+EoTag+", file="+fileTo);
                    }
                    String tagName = text.substring(pos1 + strStartTagStart.length(), pos2);
                    tagName = tagName.trim();

                    // newFileName is passed so the Jfc.custom tag can find the object definition
                    // from the target file's name.
                    String insertText = getInsertText(tagName, newFileName);

                    boolean bFound = true;
                    // A null result means no generator knows this tag; the region is then kept as
                    // it is and its body is stored in the model.
                    if (insertText == null) {
                        insertText = "";
                        bFound = false;
                    }
                    
                    // pos2 now points just past the start marker, at the first character of the
                    // region's body.
                    pos2 += strStartTagEnd.length();

                    // The first end marker after the body closes the region; its tag name is not
                    // compared with the start tag's.
                    int pos3 = text.indexOf(strEndTagSart, pos2);
                    if (pos3 < 0) {
                        System.out.println("End tag not found, tagName=" + tagName);
                        throw new RuntimeException("special $$ tags are incorrect, looking for "+EndTag+", file="+fileTo);
                    }

                    
                    // The end marker must also be closed by EoTag, otherwise the run stops with an
                    // exception.
                    int pos4 = text.indexOf(strEndTagEnd, pos3+strEndTagSart.length());
                    if (pos4 < 0) {
                        System.out.println("End tag not found, tagName=" + tagName);
                        throw new RuntimeException("special $$ tags are incorrect, looking for "+EoTag+", file="+fileTo);
                    }
                    pos4 += strEndTagEnd.length();

                    // find newLine before EndTag
                    for (;;) {
                        char ch = text.charAt(pos3-1);
                        if (ch == ' ') {
                            pos3--;
                            continue;
                        }
                        break;
                    }
                    
                    // Unknown tag: the body between pos2 and pos3 is captured and the file text is
                    // left unchanged.
                    if (!bFound) {
                        insertText = text.substring(pos2, pos3);

                        // keep the current tag code in the model
                        TemplateCode templateCode = (TemplateCode) model.getTemplateCodes().find("Tag", tagName);

                        // A TemplateCode found by tag alone is overridden by one whose file name
                        // and tag both match, ignoring case; with neither, a new one is created
                        // for this file and tag.
                        String fn = file.getName();
                        for (TemplateCode tc : model.getTemplateCodes()) {
                            if (fn.equalsIgnoreCase(tc.getFileName())) {
                                if (tagName.equalsIgnoreCase(tc.getTag())) {
                                    templateCode = tc;
                                    break;
                                }
                            }
                        }
                        if (templateCode == null) {
                            templateCode = new TemplateCode();
                            templateCode.setFileName(file.getName());
                            templateCode.setTag(tagName);
                            templateCode.setCreated(new OADateTime());
                            templateCode.setModel(model);
                        }
                        // The recorded offset is into the text as processed here, after the
                        // renames, not into the template file.
                        templateCode.setDescription("starting at char " + pos2);
                        
                        // Line endings are stored as \n so captured code does not depend on the
                        // platform that produced the file.
                        insertText = OAString.convert(insertText, "\r\n", "\n");
                        templateCode.setCode(insertText);
                    }
                    else {
                         // Known tag: everything from the end of the start marker to the end
                         // marker's indentation is replaced by a newline plus the generated code;
                         // code ending in a newline leaves the end marker on its own line.
                         text = text.substring(0, pos2) + OAString.NL + insertText + text.substring(pos3);
                    }
                    pos1++;
                }
            }
            // Reached only for files not handled as text (binary, unlisted extension, or .css and
            // .js): an existing target is not overwritten, otherwise the file is copied as is.
            if (fileTo.exists()) {
                System.out.println((++cnt)+" File already exists: "+file.getAbsolutePath());
            }
            else {
                System.out.println((++cnt)+" Copying: "+file.getAbsolutePath());
                OAFile.copy(file, fileTo);
            }
        }
    }    

    /**
     * look for special template tags in *Jfc.java files
     */
    protected void processJfcTags(final File file) throws Exception {
        // Refreshes marked regions in place in existing target files; unlike process there is no
        // renaming, copying or stamp. Directories recurse through their children, and a missing
        // path is ignored.
        if (!file.exists()) return;
        if (file.isDirectory()) {
            // Subdirectories other than .svn and .git are kept for recursion, and of the files
            // only names ending in Jfc.java.
            File[] files = file.listFiles(new FileFilter() {
                public boolean accept(File child) {
                    String fname = child.getName();
                    if (child.isDirectory()) {
                        if (".svn".equals(fname)) return false;
                        if (".git".equals(fname)) return false;
                        return true;
                    }
                    if (fname == null || fname.length() == 0) {
                        return false;
                    }
                    if (fname.charAt(0) == '.') return false;
                    if (fname.endsWith(".")) return false;
                    if (fname.endsWith("Jfc.java")) return true; 
                    return false;
                }
            });
            for (File f : files) {         
                processJfcTags(f);
            }
            return;
        }

        String text = OAFile.readTextFile(file, (int) file.length());
        if (text == null) text = "";

        // Files without a start marker are left untouched and are not rewritten.
        int pos1 = text.indexOf(StartTag);
        if (pos1 < 0) {
            return;
        }

        text = OAFile.readTextFile(file, (int) file.length());
        if (text == null) text = "";
        System.out.println((++cnt)+" Converting *Jfc.java: "+file.getAbsolutePath());
        
        
        // process tags "/*$$Start: tagname $$*/" ... "/*$$End: tagname $$*/"
        final String strStartTagStart  = StartTag;
        final String strStartTagEnd    = EoTag;
        final String strEndTagSart      = EndTag;
        final String strEndTagEnd        = EoTag;
        
        // Same region loop as in process: pos1 moves one past each handled start marker, and when
        // no marker is left the updated text is written back to the same file.
        pos1 = 0; 
        for (;;) {
            pos1 = text.indexOf(strStartTagStart, pos1);
            if (pos1 < 0) {
                OAFile.writeTextFile(file, text);
                break;
            }
            int pos2 = text.indexOf(strStartTagEnd, pos1 + StartTag.length());
            
            if (pos2 < 0) {
                System.out.println("EoTag not found");
                throw new RuntimeException("special $$ tags are incorrect, looking for "+EoTag+", file="+file);
            }
            String tagName = text.substring(pos1 + strStartTagStart.length(), pos2);
            tagName = tagName.trim();

            // The file's own name is passed; getInsertText sends only the Jfc.custom tag to
            // getJfcCode, which needs the Jfc.java suffix.
            final String insertText = getInsertText(tagName, file.getName());

            boolean bFound = true;
            if (insertText == null) {
                bFound = false;
            }
            
            pos2 += strStartTagEnd.length();

            int pos3 = text.indexOf(strEndTagSart, pos2);
            if (pos3 < 0) {
                System.out.println("End tag not found, tagName=" + tagName);
                throw new RuntimeException("special $$ tags are incorrect, looking for "+EndTag+", file="+file);
            }
            
            int pos4 = text.indexOf(strEndTagEnd, pos3+strEndTagSart.length());
            if (pos4 < 0) {
                System.out.println("End tag not found, tagName=" + tagName);
                throw new RuntimeException("special $$ tags are incorrect, looking for "+EoTag+", file="+file);
            }
            pos4 += strEndTagEnd.length();

            // find newLine before EndTag
            for (;;) {
                char ch = text.charAt(pos3-1);
                if (ch == ' ') {
                    pos3--;
                    continue;
                }
                break;
            }
            
            // Unknown tag or no custom code: the current body is captured into a TemplateCode
            // matched on file name and tag ignoring case, or into a new one, and the file text
            // stays as it is.
            if (!bFound) {
                String curTagCode = text.substring(pos2, pos3);

                // keep the current tag code in the model
                TemplateCode templateCode = null;

                String fn = file.getName();
                for (TemplateCode tc : model.getTemplateCodes()) {
                    if (fn.equalsIgnoreCase(tc.getFileName())) {
                        if (tagName.equalsIgnoreCase(tc.getTag())) {
                            templateCode = tc;
                            break;
                        }
                    }
                }
                if (templateCode == null) {
                    templateCode = new TemplateCode();
                    templateCode.setFileName(file.getName());
                    templateCode.setTag(tagName);
                    templateCode.setCreated(new OADateTime());
                    templateCode.setModel(model);
                }
                templateCode.setDescription("starting at char " + pos2);
                
                curTagCode = OAString.convert(curTagCode, "\r\n", "\n");
                templateCode.setCode(curTagCode);
            }
            else {
                 // Known tag: the body is replaced with a newline plus the generated text, keeping
                 // the end marker's indentation found above.
                 text = text.substring(0, pos2) + OAString.NL + insertText + text.substring(pos3);
            }
            pos1++;
        }
    }    
    
    
    
    /**
     * Maps a tag name to generated code by exact, case-sensitive comparison. Callers treat null as
     * unknown, keeping and recording the current body, while an empty string replaces the body
     * with just a newline.
     */
    private String getInsertText(String tagName, String newFileName) {
        if (hubObjectDef == null) {
            // Before createFromTemplate has set the object definitions, an empty start and end
            // marker pair, the end line indented four spaces, is returned.
            return StartTag+EoTag+OAString.NL + "    " + EndTag+EoTag+OAString.NL;
        }
        if (tagName == null) return "";

        if (tagName.equals("DatasourceController.loadServerRoot")) {
            return getDatasourceControllerCode();
        }
        
        // Tags ending in 1, 2 and 3 come in sets that fill different regions of one generated
        // class, such as constant names, fields and getters, so the builders of a set use the same
        // names and selection rules.
        if (tagName.equals("ServerRoot1")) {
            return getServerRootCode1();
        }
        if (tagName.equals("ServerRoot2")) {
            return getServerRootCode2();
        }
        if (tagName.equals("ServerRoot3")) {
            return getServerRootCode3();
        }
        if (tagName.equals("ClientRoot1")) {
            return getClientRootCode1();
        }
        if (tagName.equals("ClientRoot2")) {
            return getClientRootCode2();
        }
        if (tagName.equals("ClientRoot3")) {
            return getClientRootCode3();
        }

        if (tagName.equals("ModelDelegate1")) {
            return getModelDelegateCode1();
        }
        if (tagName.equals("ModelDelegate2")) {
            return getModelDelegateCode2();
        }
        if (tagName.equals("ModelDelegate3")) {
            return getModelDelegateCode3();
        }

        if (tagName.equals("ClientFrameController.customize0")) {
            return getClientFrameControllerCustomizeCode0();
        }
        if (tagName.equals("ClientFrameController.customize1")) {
            return getClientFrameControllerCustomizeCode1();
        }
        if (tagName.equals("ClientFrameController.customize2")) {
            return getClientFrameControllerCustomizeCode2();
        }

        if (tagName.equals("ObjectController.autoCreate")) {
            return getObjectControllerAutoCreate();
        }
        if (tagName.equals("ObjectController.startCustom")) {
            return getObjectControllerStartCustom();
        }
        
        
        if (tagName.equals("ServerController.remoteClient1")) {
            return getServerControllerRemoteClient1Code();
        }
        if (tagName.equals("ServerController.remoteClient2")) {
            return getServerControllerRemoteClient2Code();
        }
        if (tagName.equals("ServerController.remoteClient3")) {
            return getServerControllerRemoteClient3Code();
        }
        if (tagName.equals("ServerController.remoteClient4")) {
            return getServerControllerRemoteClient4Code();
        }
        
        if (tagName.equals("RemoteDelegate.remoteClient1")) {
            return getRemoteDelegateRemoteClientCode1();
        }
        if (tagName.equals("RemoteDelegate.remoteClient2")) {
            return getRemoteDelegateRemoteClientCode2();
        }

        if (tagName.equals("RemoteAppInterface.remoteClient")) {
            return getRemoteAppInterfaceRemoteClientCode();
        }
        

        if (tagName.equals("PPInterface.code")) {
            return getPPInterfaceCode();
        }
        
        if (tagName.equals("Jfc.custom")) {
            return getJfcCode(newFileName);
        }
        
        // Unrecognised tags fall through to null.
        return null;
    }

    /**
     * Derives the object name by dropping the 8-character suffix Jfc.java, e.g. CustomerJfc.java
     * gives Customer, and returns that object's custom Jfc code; another file name or an unknown
     * object gives null, so the region is captured instead.
     */
    protected String getJfcCode(String newFileName) {
        if (!newFileName.endsWith("Jfc.java")) return null;
        File file = new File(newFileName);
        String s = file.getName();
        s = s.substring(0, s.length()-8);
        ObjectDef od = (ObjectDef) hubObjectDef.find("Name", s); 
        if (od == null) return null;
        return od.getCustomJfcCode();
    }
    
    /**
     * Customize code comes from an AppContainerGenerator built on the same model; this class only
     * places it in the region.
     */
    protected String getClientFrameControllerCustomizeCode0() {
        final AppContainerGenerator gen = new AppContainerGenerator(model);
        String text = gen.getClientFrameControllerCustomizeCode0();
        return text;
    }
    protected String getClientFrameControllerCustomizeCode1() {
        final AppContainerGenerator gen = new AppContainerGenerator(model);
        String text = gen.getClientFrameControllerCustomizeCode1();
        return text;
    }
    /**
     * Returns an empty string, not null, so this region counts as known and its body is cleared to
     * a single newline on each run.
     */
    protected String getClientFrameControllerCustomizeCode2() {
        String text = "";
        return text;
    }
    
    
    /**
     * Static hub fields for the ModelDelegate class, named to match getModelDelegateCode2 and 3:
     * hub<Plural> for lookup and preselect objects, hubCreateOne<Name> for create-one objects,
     * hub<FilterUpper><Plural> for filters. E.g. lookup Status with plural Statuses gives a
     * Hub<Status> field hubStatuses.
     */
    protected String getModelDelegateCode1() {
        String text = "";
        
        text += "    // lookups, preselects"+"\n";
        for (ObjectDef od : hubObjectDef) {
            // Create-one objects are excluded here even if they are lookups, because they get
            // their own CreateOne hub in the next loop.
            if ( (od.getLookup() || od.getPreSelect()) && !od.getCreateOne()) { 
                String s = od.getPluralName();
                text += "    private static final Hub<"+od.getName()+"> hub"+s+" = new Hub<"+od.getName()+">("+od.getName()+".class);"+"\n";
            }
        }

        boolean b = false;
        for (ObjectDef od : hubObjectDef) {
            // The section comment is written once, before the first create-one object, and omitted
            // when there are none.
            if (od.getCreateOne()) { 
                if (!b) text += "    // autoCreateOne"+"\n";
                b = true;
                String s =  "CreateOne"+od.getName();
                text += "    private static final Hub<"+od.getName()+"> hub"+s+" = new Hub<"+od.getName()+">("+od.getName()+".class);"+"\n";
            }
        }

        b = false;
        for (ObjectDef od : hubObjectDef) {
            for (Filter filter : od.getFilters()) {
                // A filter gets a hub when it is added to the root or used by a group-by link; the
                // same test is applied in the filter loops of the root, delegate and loading code
                // so these pieces line up.
                if (!filter.getAddToRoot() && !ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) continue;
                if (!b) text += "    // filters"+"\n";
                b = true;
                String s = filter.getUpperName() + od.getPluralName();
                text += "    private static final Hub<"+od.getName()+"> hub"+s+" = new Hub<"+od.getName()+">("+od.getName()+".class);"+"\n";
            }
        }
        
        // ui containers
        text += "    // UI containers"+"\n";
        // App container hubs are appended only when the model has a main app container.
        AppContainer ac = model.getMainAppContainer();
        if (ac != null) {
            final AppContainerGenerator gen = new AppContainerGenerator(model);
            text += gen.getModelDelegateCode1();
        }
        return text;
    }

    /**
     * Statements sharing each ModelDelegate hub with the matching hub of the server root, or of
     * the client root for local create-one objects, using the getter names generated for those
     * classes.
     */
    protected String getModelDelegateCode2() {
        String text = "";
        
        text += ("        // lookups, preselects"+"\n");
        for (ObjectDef od : hubObjectDef) {
            if ( (od.getLookup() || od.getPreSelect()) && !od.getCreateOne()) { 
                String s = od.getPluralName();
                text += ("        setSharedHub(get"+s+"(), rootServer.get"+s+"());"+"\n");
            }
        }

        boolean b = false;
        for (ObjectDef od : hubObjectDef) {
            if (od.getCreateOne()) { 
                if (!b) text += ("        // autoCreateOne"+"\n");
                b = true;
                String s =  "CreateOne"+od.getName();
                // Local-only create-one objects live on the client root, which the generated code
                // checks for null; others share from rootServer.
                if (od.getLocalOnly()) {
                    text += ("        if (rootClient != null) setSharedHub(get"+s+"Hub(), rootClient.get"+s+"Hub());"+"\n");
                }
                else {
                    text += ("        setSharedHub(get"+s+"Hub(), rootServer.get"+s+"Hub());"+"\n");
                }
            }
        }
        

        b = false;
        for (ObjectDef od : hubObjectDef) {
            for (Filter filter : od.getFilters()) {
                if (!b) text += ("        // filters"+"\n");
                b = true;
                if (!filter.getAddToRoot() && !ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) continue;
                String s = filter.getUpperName() + od.getPluralName();
                text += ("        setSharedHub(get"+s+"(), rootServer.get"+s+"());"+"\n");
            }
        }
        text += ("        // UI containers"+"\n");
        AppContainer ac = model.getMainAppContainer();
        final AppContainerGenerator gen = new AppContainerGenerator(model);
        if (ac != null) {
            text += (gen.getModelDelegateCode2());
        }
        return text;
    }

    /**
     * Static getters returning the hubs declared by getModelDelegateCode1; create-one objects also
     * get a getter for the single object, e.g. getSettings returning
     * hubCreateOneSettings.getAt(0).
     */
    protected String getModelDelegateCode3() {
        String text = "";
        
        for (ObjectDef od : hubObjectDef) {
            if ( (od.getLookup() || od.getPreSelect()) && !od.getCreateOne()) { 
                String s = od.getPluralName();
                text += "    public static Hub<"+od.getName()+"> get"+s+"() {"+"\n";
                text += "        return hub"+s+";"+"\n";
                text += "    }"+"\n";
            }
        }
        boolean b = false;
        for (ObjectDef od : hubObjectDef) {
            if (od.getCreateOne()) { 
                if (!b) text += "    // autoCreateOne"+"\n";
                b = true;
                String s =  "CreateOne"+od.getName();

                text += "    public static Hub<"+od.getName()+"> get"+s+"Hub() {"+"\n";
                text += "        return hub"+s+";"+"\n";
                text += "    }"+"\n";

                text += "    public static "+od.getName()+" get"+od.getName()+"() {"+"\n";
                text += "        return hub"+s+".getAt(0);"+"\n";
                text += "    }"+"\n";
            }
        }


        for (ObjectDef od : hubObjectDef) {
            for (Filter filter : od.getFilters()) {
                if (!filter.getAddToRoot() && !ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) continue;
                String s = filter.getUpperName() + od.getPluralName();
                text += "    public static Hub<"+od.getName()+"> get"+s+"() {"+"\n";
                text += "        return hub"+s+";"+"\n";
                text += "    }"+"\n";
            }
        }
        final AppContainerGenerator gen = new AppContainerGenerator(model);
        final AppContainer ac = model.getMainAppContainer();
        if (ac != null) {
            text += gen.getModelDelegateCode3();
        }
        return text;
    }
    

    
    
    /**
     * Loading code for the data source controller: each root hub gets a task submitted to an
     * executor, counted in aiExecutor and listed in alExecutorService while it runs, with errors
     * collected in alSelectError. Object hubs come first, then filter hubs through the p buffer,
     * then app container code.
     */
    protected String getDatasourceControllerCode() {
        String text = "";
        
        for (ObjectDef od : hubObjectDef) {
            // An object is loaded if it is a lookup or preselect, or a create-one object kept on
            // the server; local-only create-one objects are skipped.
            if (!od.getLookup() && !od.getPreSelect()) { 
                if (!od.getCreateOne() || od.getLocalOnly()) {
                    continue;  // only load if it is on the server
                }
            }
            
            String s = od.getPluralName();
            
            // Create-one objects use the CreateOne<Name>Hub getter name, matching
            // getServerRootCode1 and 3.
            if (od.getCreateOne()) s = "CreateOne" + od.getName() + "Hub";
            
            
            // For a self-referencing object only the top level is selected: with reverse link
            // Parent on Node the select becomes the Java expression Node.P_Parent+ " = null".
            LinkProperty lpRecursive = ObjectDefDelegate.getRecursiveLinkProperty(od);
            String select = "";
            if (lpRecursive != null) {
                LinkProperty lpRev = LinkPropertyDelegate.getReverseLinkProperty(lpRecursive);
                select = od.getName() + ".P_"+lpRev.getUpperName()+"+ \" = null\"";
            }
            // Without a recursive link the empty select becomes the Java literal "" (two quote
            // characters); the recursive expression already holds quotes and is left as it is.
            if (select.indexOf('\"') < 0) select = "\""+select+"\"";
            
            
            String orderBy = null;
            String sortBy = null;
            
            // A sort path ending in a plain Property becomes a database order-by; a path ending
            // elsewhere is sorted in memory after loading. Create-one hubs are not sorted.
            PropertyPath ppSort = od.getSortPropertyPath();
            if (ppSort != null && !od.getCreateOne()) {
                if (ppSort.getEndProperty() instanceof Property) {
                    orderBy = ppSort.getPPString();
                }
                else {
                    sortBy = ppSort.getPPString();
                }
            }
            
            text +="        aiExecutor.incrementAndGet();"+"\n";
            text +="        executorService.submit(new Runnable() {"+"\n";
            text +="            @Override"+"\n";
            text +="            public void run() {"+"\n";
            text +="                String msg = \"serverRoot.get"+s+"()\";"+"\n";
            text +="                try {"+"\n";
            text +="                    alExecutorService.add(msg);"+"\n";

            text +="                    if (isUsingDatabase()) {"+"\n";
            
            // String concatenation writes a null orderBy as the literal null in the generated
            // call, e.g. select(serverRoot.getStatuses(), "", null).
            text +="                        select(serverRoot.get"+s+"(), "+select+", "+orderBy+");"+"\n";
            
            // A select of length 2 is the empty literal, so without a database the hub is instead
            // marked as holding all objects of its class and sorted by the order-by path.
            if (!od.getCreateOne() && select.length() == 2) {
                text +="                    }"+"\n";
                text +="                    else {"+"\n";
                text +="                        OAObjectCacheDelegate.setSelectAllHub(serverRoot.get"+s+"());"+"\n";
                if (orderBy != null && !od.getCreateOne()) {
                    text +="                        serverRoot.get"+s+"().cancelSort();"+"\n";
                    text +="                        serverRoot.get"+s+"().sort("+orderBy+");"+"\n";
                }
                text +="                    }"+"\n";
            }
            else {
                text +="                    }"+"\n";
            }
            
            if (sortBy != null && !od.getCreateOne()) {
                text +="                    serverRoot.get"+s+"().sort("+sortBy+");"+"\n";
            }
            // An auto-sequenced sort property also turns on auto sequencing of the loaded hub.
            if (ppSort != null && !od.getCreateOne()) {
                AbstractProperty ap = ppSort.getEndProperty();
                if (ap instanceof Property) {
                    if (((Property) ap).getAutoSequence()) {
                        text +="                    serverRoot.get"+s+"().setAutoSequence("+ppSort.getPPString()+");"+"\n";
                    }
                }
            }
            
            // After loading, a create-one hub gets a new object if it is still empty; otherwise
            // its select is cancelled.
            if (od.getCreateOne()) {
                text +="                    if (serverRoot.get"+s+"().getAt(0) == null) {"+"\n";
                text +="                        // createOne=true"+"\n";
                text +="                        serverRoot.get"+s+"().add(new "+od.getName()+"());"+"\n";
                text +="                    }"+"\n";
                text +="                    else {"+"\n";
                text +="                        serverRoot.get"+s+"().cancelSelect();"+"\n";
                text +="                    }"+"\n";
            }
            text +="                }"+"\n";
            text +="                catch (Exception e) {"+"\n";
            text +="                    String s = \"DataSourceController error selecting "+s+", exception=\"+e;"+"\n";
            text +="                    alSelectError.add(s);"+"\n";
            text +="                    LOG.log(Level.WARNING, s, e);"+"\n";
            text +="                }"+"\n";
            text +="                finally {"+"\n";
            text +="                    aiExecutor.decrementAndGet();"+"\n";
            text +="                    alExecutorService.remove(msg);"+"\n";
            text +="                }"+"\n";
            text +="            }"+"\n";
            text +="        });"+"\n";
        } 

        
        
        
        final AppContainerGenerator gen = new AppContainerGenerator(model);
        

        // filters on serverRoot
        int cnt = 0;
        // Resets the shared buffer so filter code from an earlier call is not appended again; p
        // creates a new buffer on first use.
        sbText = null;
        
        final Set<String> set = new HashSet();

        // Collects the filters of every object definition in the hub through the Filters property.
        OAFinder<ObjectDef, Filter> finder = new OAFinder("Filters");
        for (Filter filter : finder.find(hubObjectDef)) {
            // Same selection rule as the filter hubs of the root and delegate code.
            if (!filter.getAddToRoot() && !ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) continue;
            
            ObjectDef od = filter.getObjectDef();
        
            p("        aiExecutor.incrementAndGet();");
            p("        executorService.submit(new Runnable() {");
            p("            @Override");
            p("            public void run() {");
            p("                String msg = \"serverRoot.get"+filter.getUpperName()+od.getPluralName()+"()\";");
            p("                try {");
            p("                    alExecutorService.add(msg);");
            
            // Each filter becomes an anonymous subclass bound to its root hub, whose reselect
            // loads a fresh hub using the filter's query.
            p("                    final "+filter.getClassName()+" filter = new "+filter.getClassName()+"(serverRoot.get"+filter.getUpperName()+od.getPluralName()+"()) {");
            p("                        @Override");
            p("                        public void reselect() {");
            p("                            Hub<"+od.getName()+"> hub = new Hub<"+od.getName()+">("+od.getName()+".class);");
            
            
            LinkProperty lpRecursive = ObjectDefDelegate.getRecursiveLinkProperty(od);

            
            
            // A non-blank query is treated as Java statements, one per line, emitted as they stand
            // with blank lines dropped; such statements must define query, params and orderBy,
            // which the generated select call after them uses.
            String select = filter.getQuery();
            if (select == null) select = "";
            
            ArrayList<String> al = new ArrayList<String>();

            // readLine's checked exception has to be caught here; a null line ends the loop.
            BufferedReader br = new BufferedReader(new StringReader(select));
            for (;;) {
                String line = null;
                try {
                    line = br.readLine();
                }
                catch (Exception e) {
                }
                if (line == null) break;
                if (line.trim().length() == 0) continue;
                
                al.add(line);
            }

            // Statement form: for a recursive object one more statement is appended that extends
            // query with the top-level condition.
            if (al.size() > 0) {
                if (lpRecursive != null) {
                    LinkProperty lpRev = LinkPropertyDelegate.getReverseLinkProperty(lpRecursive);
                    al.add("query += \" AND "+od.getName()+".P_"+lpRev.getUpperName()+"+ \" = null\"");
                }
                for (String s : al) {
                    p("                            " + s);                    
                }
                p("                            hub.select(query, params, orderBy);");
            }
            else {
                // Expression form: the query is a single select expression, empty when none is
                // set; a recursive condition is joined with AND, and the object's sort path is
                // passed as a second argument when present.
                if (lpRecursive != null) {
                    LinkProperty lpRev = LinkPropertyDelegate.getReverseLinkProperty(lpRecursive);
                    if (select.length() > 0) select += " AND ";
                    select += od.getName()+".P_"+lpRev.getUpperName()+"+ \" = null\"";
                }
                
                // Quotes are added only when the text has none, so a plain query is emitted as a
                // string literal and one already containing quotes is taken as a Java expression.
                if (select.indexOf('\"') < 0) select = "\"" + select + "\"";
                String orderBy = "";
                PropertyPath ppx = od.getSortPropertyPath();
                if (ppx != null) orderBy = ", " + ppx.getPPString();
                
                p("                            hub.select("+select+orderBy+");");
            }
            p("                            hub.loadAllData();");
            
            p("                        }");
            p("                    };");
            p("                    filter.getObjectCacheFilter().setServerSideOnly(true);");
            // Daily refresh uses a cron job with minute 5 and hour 0 in the field order listed by
            // the generated comment, so at 00:05 each day it refreshes and reselects the filter.
            if (filter.getRefreshDaily()) {
                p("                    // strMins, strHours, strDayOfMonth, strMonth, strDayOfWeek");
                p("                    OACron cron = new OACron(\"5\", \"0\", \"*\",\"*\", \"*\") {");
                p("                        @Override");
                p("                        public void process(boolean bManuallyCalled) {");
                p("                            filter.refresh();");
                p("                            filter.reselect();");
                p("                        }");
                p("                    };");
                p("                    cron.setName(\"DataSourceController."+filter.getClassName()+".refresh\");");
                p("                    CronDelegate.add(cron);");
            }
            
            // check to see if this filter is being used for a HubGroupByMerger
            Model model = od.getModel();
            // For each link whose to-side group-by-merger path starts from this filter, a
            // HubGroupByMerger is created over the filter's root hub using the merger path, the
            // group-by path and the link property constant.
            for (Link link : model.getLinks()) {
                if (link.getType() != 5) continue;  // many link
                PropertyPath pp = link.getToLinkProperty().getGroupByMergerPropertyPath();
                if (pp != null && filter == pp.getFromFilter()) {
                    p("                    new HubGroupByMerger(serverRoot.get"+filter.getUpperName()+filter.getObjectDef().getPluralName()+"(), "+
                            link.getToLinkProperty().getGroupByMergerPropertyPath().getPPString()+", "+
                            link.getToLinkProperty().getGroupByPropertyPath().getPPString()+", "+
                            link.getFromLinkProperty().getObjectDef().getName()+".P_"+link.getToLinkProperty().getUpperName()+
                            ");");
                }
            }
            
            p("                }");
            p("                catch (Exception e) {");
            p("                    String s = \"DataSourceController error for filter "+filter.getClassName()+", exception=\"+e;");
            p("                    alSelectError.add(s);");
            p("                    LOG.log(Level.WARNING, s, e);");
            p("                }");
            p("                finally {");
            p("                    aiExecutor.decrementAndGet();");
            p("                    alExecutorService.remove(msg);");
            p("                }");
            p("            }");
            p("        });");
        }
        // sbText stays null when no filter qualified, and then nothing is appended.
        if (sbText != null) {
            text += sbText.toString();
        }
       
        
        
        
        // App container loading code comes last, after a blank line.
        final AppContainer ac = model.getMainAppContainer();
        if (ac != null) {
            final String s = gen.getDatasourceControllerCode();
            text += "\n" + s;
        }
        
        return text;
    }

    
    
    /** used by getDatasourceControllerCode() */
    private int indent = 0;
    /**
     * Buffer written by p; null means empty, which is how getDatasourceControllerCode starts a
     * fresh run.
     */
    private StringBuilder sbText;

    /** used by getDatasourceControllerCode() */
    private void p(final String txt) {
        p(txt, true);
    }    
    /** used by getDatasourceControllerCode() */
    private void p(final String txt, final boolean bAddNL) {
        // Null text is ignored; each line would be prefixed by four spaces per indent level, and
        // as indent stays 0 the lines carry their own spacing.
        if (txt == null) return;
        if (sbText == null) sbText = new StringBuilder(10240);
        for (int i = 0; i < indent; i++) sbText.append("    ");
        sbText.append(txt);
        if (bAddNL) sbText.append('\n');
    }    
    
    


    /**
     * String constants naming the server root's hub properties, e.g. P_Statuses equal to
     * "Statuses"; getServerRootCode3 passes them to getHub, so the names must match.
     */
    protected String getServerRootCode1() {
        String text = "";
        
        boolean b = false;
        for (ObjectDef od : hubObjectDef) {
            if (!od.getLookup() && !od.getPreSelect()) continue;
            if (!b) text += "    // lookups, preselects"+"\n";
            b = true;
            String s = od.getPluralName();
            text += "    public static final String P_"+s+" = \""+s+"\";"+"\n";
        }

        b = false;
        for (ObjectDef od : hubObjectDef) {
            // Only server-side create-one objects belong to the server root; local-only ones are
            // declared by getClientRootCode1.
            if (od.getCreateOne() && !od.getLocalOnly()) { 
                if (!b) text += "    // autoCreateOne"+"\n";
                b = true;
                String s =  "CreateOne"+od.getName() + "Hub";
                text += "    public static final String P_"+s+" = \""+s+"\";"+"\n";
            }
        }

        
        // Unlike the sections above, the filters heading is written even when no filter qualifies.
        text += "    // filters"+"\n";
        for (ObjectDef od : hubObjectDef) {
            for (Filter filter : od.getFilters()) {
                if (!filter.getAddToRoot() && !ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) continue;
                String s = filter.getUpperName() + od.getPluralName();
                text += "    public static final String P_"+s+" = \""+s+"\";"+"\n";
            }
        }

        //ui containers
        text += "    // UI containers"+"\n";
        AppContainer ac = model.getMainAppContainer();
        if (ac != null) {
            final AppContainerGenerator gen = new AppContainerGenerator(model);
            text += gen.getServerRootCode1();
        }
        
        return text;
    }

    /**
     * Transient hub fields backing the server root getters of getServerRootCode3, which fill them
     * lazily.
     */
    protected String getServerRootCode2() {
        String text = "";
        
        boolean b = false;
        for (ObjectDef od : hubObjectDef) {
            if (!od.getLookup() && !od.getPreSelect()) continue;
            if (!b) text += "    // lookups, preselects"+"\n";
            b = true;
            
            String s = od.getPluralName();
            text += "    protected transient Hub<"+od.getName()+"> hub"+s+";"+"\n";
        }

        b = false;
        for (ObjectDef od : hubObjectDef) {
            if (od.getCreateOne() && !od.getLocalOnly()) { 
                if (!b) text += "    // autoCreateOne"+"\n";
                b = true;
                String s =  "CreateOne"+od.getName();
                text += "    protected transient Hub<"+od.getName()+"> hub"+s+";"+"\n";
            }
        }
        
        
        text += "    // filters"+"\n";
        for (ObjectDef od : hubObjectDef) {
            for (Filter filter : od.getFilters()) {
                if (!filter.getAddToRoot() && !ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) continue;
                String s = filter.getUpperName() + od.getPluralName();
                text += "    protected transient Hub<"+od.getName()+"> hub"+s+";"+"\n";
            }
        }

        //ui containers
        text += "    // UI containers"+"\n";
        AppContainer ac = model.getMainAppContainer();
        if (ac != null) {
            final AppContainerGenerator gen = new AppContainerGenerator(model);
            text += gen.getServerRootCode2();
        }
        
        return text;
    }

    protected String getServerRootCode3() {
        String text = "";
        
        boolean b = false;
        for (ObjectDef od : hubObjectDef) {
            if (!od.getLookup() && !od.getPreSelect()) continue;
            if (!b) text += "    // lookups, preselects"+"\n";
            b = true;
            
            String s = "";
            PropertyPath pp = od.getSortPropertyPath();
            if (pp != null) {
                String s2 = pp.getPropertyPath();
                s2 = pp.getFromObjectDef().getName() + ".";
                // The sort path's Java form loses the leading from-object name and dot, and its ",
                // " separators become +"."+, making one expression that joins the path parts with
                // dots for sortProperty.
                s = pp.getOAStringCpp();
                if (s.startsWith(s2)) {
                    s = s.substring(s2.length());
                }
                s = OAString.convert(s, ", ", "+\".\"+");
                s = ", sortProperty = "+od.getName()+"." + s;
            }
            s = "    @OAMany(toClass = "+od.getName()+".class"+s;
            LinkProperty lpRecursive = ObjectDefDelegate.getRecursiveLinkProperty(od);
            if (lpRecursive != null) s += ", recursive = true";
            
            
            s += ", cascadeSave = true";
            s += ")\n";
            
            String s2 = od.getPluralName();
            s += "    public Hub<"+od.getName()+"> get"+s2+"() {"+"\n";
            s += "        if (hub"+s2+" == null) {"+"\n";

            boolean bPlainHub = true;
            // A sort on a direct auto-sequence property (no links in the path) passes that
            // property to getHub; any other hub uses the plain getHub call.
            if (pp != null && pp.getLinkCount() == 0) {
                AbstractDataProperty adp = pp.getAbstractDataProperty();
                if (adp instanceof Property) {
                    Property prop = (Property) adp;
                    if (prop.getAutoSequence()) {
                        bPlainHub = false;
                        s += "            hub"+od.getPluralName()+" = (Hub<"+od.getName()+">) super.getHub(P_"+od.getPluralName()+", "+od.getName()+".P_"+prop.getUpperName()+", true);\n";
                    }
                }
            }
            if (bPlainHub) {
                s += "            hub"+od.getPluralName()+" = (Hub<"+od.getName()+">) super.getHub(P_"+od.getPluralName()+");\n";
            }
            // Recursive objects get setRootHub on the new hub, matching the top-level select in
            // the loading code.
            if (lpRecursive != null) {
                s += "            hub"+s2+".setRootHub();\n";
            }
            
            s += "        }"+"\n";
            s += "        return hub"+s2+";"+"\n";
            s += "    }"+"\n";
            text += s;
            


            
            s = "";
            
            // jaxb
            s += "    @XmlElementWrapper(name=\""+od.getPluralLowerName()+"\")"+"\n";
            // Two JAXB views of the same hub: full elements under the plural lower name, and ID
            // references under ref<Plural>.
            s += "    @XmlElement(name=\""+od.getLowerName()+"\", type="+od.getName()+".class)"+"\n";
            s += "    protected List<"+od.getName()+"> getJaxb"+s2+"() {"+"\n";
            s += "        return getJaxbHub(P_"+s2+")"+";"+"\n";
            s +="    }"+"\n";
            
            // jaxb, Refs
            s += "    @XmlElementWrapper(name=\"ref" + od.getPluralName()+"\")"+"\n";
            s += "    @XmlElement(name=\""+od.getPluralLowerName()+"\", type="+od.getName()+".class)" + "\n";
            s += "    @XmlIDREF" + "\n";
            s += "    protected List<"+od.getName()+"> getJaxbRef"+s2+"() {"+"\n";
            s += "        return getJaxbRefHub(P_"+s2+")"+";"+"\n";
            s +="    }"+"\n";
            
            // The generated ref setter does nothing; its own comment notes that JAXB passes back
            // the hub's list.
            s += "    protected void setJaxbRef"+s2+"(List<"+od.getName()+"> lst) {"+"\n";
            s += "        // no-op, since jaxb sends lst=hub"+s2+";"+"\n";
            s +="    }"+"\n";
            
        }

        
        b = false;
        for (ObjectDef od : hubObjectDef) {
            // Create-one getters here have no sort or JAXB parts, and the single object is added
            // by the loading code rather than in the getter.
            if (od.getCreateOne() && !od.getLocalOnly()) {
                if (!b) text += "    // autoCreatedOne"+"\n";
                b = true;
                String s = "    @OAMany(toClass = "+od.getName()+".class";
                
                LinkProperty lpRecursive = ObjectDefDelegate.getRecursiveLinkProperty(od);
                if (lpRecursive != null) s += ", recursive = true";
                
                s += ", cascadeSave = true";
                s += ")\n";
                
                
                String s2 =  "CreateOne"+od.getName();
                s += "    public Hub<"+od.getName()+"> get"+s2+"Hub() {"+"\n";
                s += "        if (hub"+s2+" == null) {"+"\n";
                s += "            hub"+s2+" = (Hub<"+od.getName()+">) super.getHub(P_"+s2+"Hub);"+"\n";
                
                if (lpRecursive != null) {
                    s += "            hub"+s2+".setRootHub();\n";
                }
                
                s += "        }"+"\n";
                s += "        return hub"+s2+";"+"\n";
                s += "    }"+"\n";
                text += s;
            }
        }

        
        text += "    // filters"+"\n";
        for (ObjectDef od : hubObjectDef) {
            for (Filter filter : od.getFilters()) {
                if (!filter.getAddToRoot() && !ObjectDefDelegate.isFilterUsedByGroupByLink(filter)) continue;
                
                // Filter getters reuse the object's sort path for sortProperty but, unlike object
                // getters, add no recursive or JAXB parts.
                String s = filter.getUpperName() + od.getPluralName();
                String s2 = "";
                // sort by
                PropertyPath pp = od.getSortPropertyPath();
                if (pp != null) {
                    String s3 = pp.getPropertyPath();
                    s3 = pp.getFromObjectDef().getName() + ".";
                    s2 = pp.getOAStringCpp();
                    if (s2.startsWith(s3)) {
                        s2 = s2.substring(s3.length());
                    }
                    s2 = OAString.convert(s2, ", ", "+\".\"+");
                    s2 = ", sortProperty = "+od.getName()+"." + s2;
                }
                s2 += ", cascadeSave = true";
                s2 = "    @OAMany(toClass = "+od.getName()+".class"+s2;
                s2 += ")\n";
                
                s2 += "    public Hub<"+od.getName()+"> get"+s+"() {"+"\n";
                s2 += "        if (hub"+s+" == null) {"+"\n";
                s2 += "            hub"+s+" = (Hub<"+od.getName()+">) super.getHub(P_"+s+");"+"\n";
                s2 += "        }"+"\n";
                s2 += "        return hub"+s+";"+"\n";
                s2 += "    }"+"\n";
                
                text += s2;
            }
        }

        // ui containers
        text += "    // UI containers"+"\n";
        final AppContainer ac = model.getMainAppContainer();
        if (ac != null) {
            final AppContainerGenerator gen = new AppContainerGenerator(model);
            text += gen.getServerRootCode3();
        }
        
        return text;
    }
    
    /**
     * Client root constants for local-only create-one hubs, the client counterpart of the server
     * root's create-one constants; app container hubs follow under their heading only when that
     * code is non-empty.
     */
    protected String getClientRootCode1() {
        String text = "";
        
        boolean b = false;
        for (ObjectDef od : hubObjectDef) {
            if (od.getCreateOne() && od.getLocalOnly()) { 
                if (!b) text += "    // autoCreateOne"+"\n";
                b = true;
                String s =  "CreateOne"+od.getName() + "Hub";
                text += "    public static final String P_"+s+" = \""+s+"\";"+"\n";
            }
        }

        // ui containers
        final AppContainer ac = model.getMainAppContainer();
        if (ac != null) {
            final AppContainerGenerator gen = new AppContainerGenerator(model);
            final String s = gen.getClientRootCode1();
            if (OAString.isNotEmpty(s)) {
                text += "    // Hubs for Client UI"+"\n";
                text += s;
            }
        }
        return text;
    }
    
    protected String getClientRootCode2() {
        String text = "";

        boolean b = false;
        for (ObjectDef od : hubObjectDef) {
            if (od.getCreateOne() && od.getLocalOnly()) {
                if (!b) text += "    // autoCreateOne local"+"\n";
                b = true;
                String s =  "CreateOne"+od.getName();
                text += "    protected transient Hub<"+od.getName()+"> hub"+s+";"+"\n";
            }
        }
        
        final AppContainer ac = model.getMainAppContainer();
        if (ac != null) {
            final AppContainerGenerator gen = new AppContainerGenerator(model);
            final String s = gen.getClientRootCode2();
            if (OAString.isNotEmpty(s)) {
                text += "    // Hubs for Client UI"+"\n";
                text += s;    
            }
        }
        
        return text;
    }

    /**
     * Client root getters for local-only create-one hubs; the loading code skips these objects, so
     * the getter adds one new object when the hub is first created.
     */
    protected String getClientRootCode3() {
        String text = "";
        
        boolean b = false;
        for (ObjectDef od : hubObjectDef) {
            if (od.getCreateOne() && od.getLocalOnly()) { 
                if (!b) text += "    // autoCreatedOne local"+"\n";
                b = true;
                String s = "    @OAMany(toClass = "+od.getName()+".class";
                
                LinkProperty lpRecursive = ObjectDefDelegate.getRecursiveLinkProperty(od);
                if (lpRecursive != null) s += ", recursive = true";

                s += ", cascadeSave = true";
                s += ")\n";
                
                String s2 =  "CreateOne"+od.getName();
                s += "    public Hub<"+od.getName()+"> get"+s2+"Hub() {"+"\n";
                s += "        if (hub"+s2+" == null) {"+"\n";
                s += "            hub"+s2+" = (Hub<"+od.getName()+">) super.getHub(P_"+s2+"Hub);"+"\n";
                if (lpRecursive != null) {
                    s += "            hub"+s2+".setRootHub();\n";
                }
                
                
                s += "            hub"+s2+".add(new "+od.getName()+"());"+"\n";
                s += "        }"+"\n";
                s += "        return hub"+s2+";"+"\n";
                s += "    }"+"\n";
                s += OAString.NL;
                text += s;
            }
        }
        
        final AppContainer ac = model.getMainAppContainer();
        if (ac != null) {
            final AppContainerGenerator gen = new AppContainerGenerator(model);
            final String s = gen.getClientRootCode3();
            if (OAString.isNotEmpty(s)) {
                text += "    // Hubs for Client UI"+"\n";
                text += s;
            }
        }
        
        return text;
    }
    
    
    
    
    
    /**
     * Startup code that fills lookup hubs from name-value lists: for each top-level lookup with a
     * name-value property, each name with no matching object gets a new one added to the
     * ModelDelegate hub.
     */
    protected String getObjectControllerAutoCreate() {
        String text = "";
        
        boolean bUsingI = false;
        for (ObjectDef od: hubObjectDef) {
            Property prop = od.getNameValueProperty();
            if (prop == null) continue;
            if (!od.getLookup()) continue;

            ObjectDef[] ods = ObjectDefDelegate.getOwners(od);
            // Objects with owners are skipped, so only lookups that live directly in a root hub
            // are created here.
            if (ods != null && ods.length > 0) continue; 
            
            
            
            final String odName = od.getName();
            final String odLowerName = od.getLowerName();
            final String odPluralName = od.getPluralName();
            
            prop.getName();
            final String pUpperName = prop.getUpperName();

            // Non-string values are positions in the name list, counted by i; i is declared for
            // the first such object and reset for later ones because all loops share one method
            // scope, e.g. two int lookups emit int i = 0; then i = 0;.
            if (!OAType.isString(prop.getType())) {
                if (bUsingI) {
                    text += "        i = 0;\n";
                }
                else {
                    text += "        int i = 0;\n";
                    bUsingI = true;
                }
            }

            text += "        for (String s : OAObjectEnumDelegate.getNameValues("+odName+".class, "+odName+".P_"+pUpperName+")) {\n";

            // String properties are matched and set by the name itself, numeric ones by the
            // position i, e.g. the third name maps to value 2.
            if (!OAType.isString(prop.getType())) {
                text += "            "+odName+" "+odLowerName+" = ModelDelegate.get"+odPluralName+"().find("+odName+".P_"+pUpperName+", i);\n";
            }
            else {
                text += "            "+odName+" "+odLowerName+" = ModelDelegate.get"+odPluralName+"().find("+odName+".P_"+pUpperName+", s);\n";
            }
            text += "            if ("+odLowerName+" == null) {\n";
            text += "                "+odLowerName+" = new "+odName+"();\n";
            if (OAType.isString(prop.getType())) {
                text += "                "+odLowerName+".set"+pUpperName+"(s);\n";
            } else {
                text += "                "+odLowerName+".set"+pUpperName+"(i);\n";
            }
            
            // If the display path ends in another String property of the same object, it is set to
            // the name too, so the new object gets a readable label.
            PropertyPath pp = od.getDisplayPropertyPath();
            if (pp != null) {
                AbstractProperty p = pp.getEndProperty();
                if (p instanceof Property && p.getObjectDef() == od) {
                    if (p != prop && "String".equals(((Property) p).getType())) {
                        text += "                "+odLowerName+".set"+p.getUpperName()+"(s);\n";
                    }
                }
            }
            
            
            
            text += "                ModelDelegate.get"+odPluralName+"().add("+odLowerName+");\n";
            text += "            }\n";
            
            if (!OAType.isString(prop.getType())) {
                text += "            i++;\n";
            }

            text += "        }\n";
        }
        
        return text;
    }    

    /**
     * Per-object custom controller code from the model, indented 8 spaces under a comment with the
     * object's name; objects with empty code add nothing.
     */
    protected String getObjectControllerStartCustom() {
        String text = "";
        
        for (ObjectDef od: hubObjectDef) {
            String s = od.getObjectControllerCode();
            if (OAString.isEmpty(s)) continue;
            s = OAString.indent(s, 8);
            String s2 = "        // "+od.getName();
            text += s2 + "\n";
            text += s + "\n";
        }
        return text;
    }
    
    

    
    /**
     * One connection id field per remote client; -1 is also the value the disconnect code resets
     * it to.
     */
    protected String getServerControllerRemoteClient1Code() {
        String text = "";
        
        for (RemoteClient rc : model.getRemoteClients()) {
            String s = rc.getName();
            text += "    private volatile int currentRemote"+s+"ClientConnectionId = -1;" + "\n";
        }

        return text;
    }

    protected String getServerControllerRemoteClient2Code() {
        String text = "";
        
        int cnt = 0;
        for (RemoteClient rc : model.getRemoteClients()) {
            String s = rc.getName();
            
            // The first client opens an if and later ones extend it with else if, e.g. clients
            // Printer and Scanner give if (...Printer...) {...} else if (...Scanner...) {...}; no
            // clients yields an empty string.
            if (cnt++ == 0) {
                text += "        if (connectionId == currentRemote"+s+"ClientConnectionId) {" + "\n";
            }
            else {
                text += "        else if (connectionId == currentRemote"+s+"ClientConnectionId) {" + "\n";
            }
            text += "            currentRemote"+s+"ClientConnectionId = -1;" + "\n";
            text += "            RemoteDelegate.setRemote"+s+"Client(null);" + "\n";
            
            // The client's own disconnect code is indented 12 spaces inside the if block, with
            // trailing whitespace removed so the closing brace follows directly.
            s = rc.getDisconnectCode();
            if (!OAString.isEmpty(s)) {
                s = OAString.indent(s, 12);
                s = OAString.trimEndingWhitespace(s);
                text += s + "\n";
            }
            
            text += "        }" + "\n";
        }

        return text;
    }
    
    
    /**
     * register overrides for each remote client interface, each handing the client to the
     * onRegisterRemoteClient methods from getServerControllerRemoteClient4Code.
     */
    protected String getServerControllerRemoteClient3Code() {
        String text = "";
        
        for (RemoteClient rc : model.getRemoteClients()) {
            String s = rc.getName();
            String s2 = rc.getLowerName();
            
            text += "            @Override" + "\n";
            text += "            public boolean register(Remote"+s+"Interface "+s2+") {" + "\n";
            text += "                ServerController.this.onRegisterRemoteClient("+s2+");" + "\n";
            text += "                return true;" + "\n";
            text += "            }" + "\n";
        }
        return text;
    }

    protected String getServerControllerRemoteClient4Code() {
        String text = "";
        
        for (RemoteClient rc : model.getRemoteClients()) {
            String s = rc.getName();
            String s2 = rc.getLowerName();
            
            text += "    protected void onRegisterRemoteClient(Remote"+s+"Interface "+s2+") {" + "\n";

            text += "        Remote"+s+"Interface current = RemoteDelegate.getRemote"+s+"Client();"+"\n";
            text += "        if (current != null) {"+"\n";
            // A second registration while a client is set throws, so the client has to be cleared
            // by the disconnect branch before another can register.
            text += "            throw new RuntimeException(\"Remote"+s+"Client has already been set\");"+"\n";
            text += "        }"+"\n";

            text += "        RemoteDelegate.setRemote"+s+"Client("+s2+");" + "\n";

            // The connection id comes from the current thread's remote request info, if any, and
            // that connection is also labelled with the client name.
            text += "        RequestInfo ri = OAThreadLocalDelegate.getRemoteRequestInfo();"+"\n";
            text += "        if (ri != null) {"+"\n";
            text += "            this.currentRemote"+s+"ClientConnectionId = ri.connectionId;"+"\n";

            text += "            ConnectionInfo ci = getConnectionController().getConnectionInfo(ri.connectionId);"+"\n";
            text += "            if (ci != null) {"+"\n";
            text += "                ci.setUserId(\""+s+"\");"+"\n";
            text += "                ci.setUserName(\""+s+" Remote Client\");"+"\n";
            text += "            }"+"\n";
            text += "        }"+"\n";

            // Custom connect code runs last, indented 8 spaces inside the method.
            s = rc.getConnectCode();
            if (!OAString.isEmpty(s)) {
                s = OAString.indent(s, 8);
                s = OAString.trimEndingWhitespace(s);
                text += s + "\n";
            }
            
            text += "    }"+"\n";
        }
        
        return text;
    }
    

    
    /**
     * Static holder fields for each remote client, read and written through the accessors of
     * getRemoteDelegateRemoteClientCode2.
     */
    protected String getRemoteDelegateRemoteClientCode1() {
        String text = "";
        
        for (RemoteClient rc : model.getRemoteClients()) {
            String s = rc.getName();
            String s2 = rc.getLowerName();

            text += "    private static Remote" + s+"Interface remote"+s+"Client;"+"\n";
        }
        return text;
    }

    protected String getRemoteDelegateRemoteClientCode2() {
        String text = "";
        
        for (RemoteClient rc : model.getRemoteClients()) {
            String s = rc.getName();
            String s2 = rc.getLowerName();

            text += "    public static void setRemote"+s+"Client(Remote"+s+"Interface "+s2+") {"+"\n";
            text += "        remote"+s+"Client = "+s2+";"+"\n";
            text += "    }"+"\n";

            text += "    public static Remote"+s+"Interface getRemote"+s+"Client() {"+"\n";
            text += "        return remote"+s+"Client;"+"\n";
            text += "    }"+"\n";
        }
        return text;
    }
    
    
    /**
     * Interface declarations matching the register overrides of
     * getServerControllerRemoteClient3Code.
     */
    protected String getRemoteAppInterfaceRemoteClientCode() {
        String text = "";
        
        for (RemoteClient rc : model.getRemoteClients()) {
            String s = rc.getName();
            String s2 = rc.getLowerName();
            text += "    public boolean register(Remote" + s+"Interface " + s2+");"+"\n";
        }
        return text;
    }
    
    
    /**
     * Static factory methods returning <Name>PPx objects, one named by the lower name and one by
     * the plural lower name.
     */
    protected String getPPInterfaceCode() {
        String text = "";
        
        // Names already emitted are skipped, e.g. an object whose lower and plural lower names are
        // both series gets one method, and a name shared by two objects goes to the first.
        HashSet hs = new HashSet();
        
        for (ObjectDef od : model.getObjectDefs()) {
            String s = od.getLowerName();
            if (!hs.contains(s)) {
                hs.add(s);
                text += "    public static "+od.getName()+"PPx "+s+"() {" + "\n";
                text += "        return new "+od.getName()+"PPx(\""+od.getName()+"\");" + "\n";
                text += "    }" + "\n";
            }
            
            s = od.getPluralLowerName();
            if (!hs.contains(s)) {
                hs.add(s);
                text += "    public static "+od.getName()+"PPx "+s+"() {" + "\n";
                text += "        return new "+od.getName()+"PPx(\"" + od.getPluralName() + "\");" + "\n";
                text += "    }" + "\n";
            }
        }
        return text;
    }
    
    
    
    /**
     * Checks the command-line arguments: exactly four, with different source and target
     * directories.
     */
    public static void main(String[] args) throws Exception {

        if (args == null || args.length != 4) {
            throw new Exception("usage: RenameTempalte [srcDirecory] [newSrcDirecory] [upperName] [lowerName]");
        }

        
        File file = new File(args[0]);
        File fileTo= new File(args[1]);

        if (file.equals(fileTo)) 
            throw new Exception("source and newSource directory can not be the same");
        
        TemplateGenerator gen = new TemplateGenerator() {
        };
        
        System.out.println("Done, converted "+gen.cnt+" files");
    }

    // files and directories that process() skips
    private HashSet<File> hsSkipFile = new HashSet();
    

}
