/*
 * Writes starter Java source files for each remote client that the model defines, through three
 * passes over the model's remote clients. The first pass writes a Remote<Name>Controller with a
 * main method. The second writes a per-client <Name>Controller stub in a subpackage named by the
 * client's lower name. The third writes an annotated Remote<Name>Interface. Each pass skips any
 * target file that already exists, so edited files are left alone. All output goes through the
 * shared writer field os and the current indent level, which generateCode sets before calling p
 * and resets around each generated class body.
 */
package com.cyvavan.builder.generator;

import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.RemoteClient;
import com.cyvavan.util.OAFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringReader;

public class RemoteClientGenerator {
    
    /**
     * Nesting level of the generated code, not a space count; p multiplies it by indentAmount, so
     * level 1 gives 4 leading spaces.
     */
    protected int indent;
    protected int indentAmount = 4;
    /**
     * Writer for the file being generated; it is replaced for each file, and p must not be called
     * before it is set.
     */
    protected PrintWriter os = null;
    Model model;
    String dirName;
    
    /**
     * Lists the clients from getRemoteClients three times, once per kind of file, so all
     * controllers are written before any interface. A client whose file already exists gets no new
     * file of that kind, but the other passes still run for it.
     */
    public void generateCode(final Model md, String dirName) throws Exception {

        this.model = md;
        this.dirName = dirName;

        String appName = model.getName();
        for (RemoteClient rc : model.getRemoteClients()) {
            String rcName = rc.getName();
            String rcLowerName = rc.getLowerName();
            
            String fname = dirName + "/control/remoteclient/Remote" + rcName + "Controller.java";
            fname = OAFile.convertFileName(fname);
            File f = new File(fname);
            // Leaves an existing file untouched, so hand-written code in a generated file survives
            // a rerun.
            if (f.exists()) continue;
            
            OAFile.mkdirsForFile(f);
            // Opening a new FileOutputStream truncates the target, but the exists check above
            // means only absent files reach this line.
            os = new PrintWriter(new FileOutputStream(f));

            String s = model.getGeneratedByOABuilderText();
            if (s != null) {
                p("// " + s + "");
            }
            String pkg = model.getPackageName();
            p("package " + pkg + ".control.remoteclient;");
            p("");
            
            p("import java.util.logging.*;");
            p("import javax.swing.JFrame;");
            p("import com.cyvavan.util.OALogUtil;");
            p("import com.cyvavan.sync.OASyncDelegate;");
            p("import com.cyvavan.object.OAObjectReflectDelegate;");
            p("import " + pkg + ".remote.Remote" + rcName + "Interface;");
            p("import " + pkg + ".control.client.*;");
            p("import " + pkg + ".delegate.*;");
            p("import " + pkg + ".resource.*;");
            p("import " + pkg + ".model.oa.*;");
            p("import " + pkg + ".model.oa.cs.*;");
            p("import " + pkg + ".control.remoteclient." + rcLowerName + ".*;");
            
            p("/**");
            p("  Used to interface between " + appName + " and " + rcName);
            p("*/");
            
            p("public class Remote" + rcName + "Controller {");
            // Raises the level so every line of the class body gets 4 extra spaces; method bodies
            // add their own 4 spaces inside the strings.
            indent++;
            
            p("private static Logger LOG = Logger.getLogger(Remote" + rcName + "Controller.class.getName());");
            p("");
            p("// connection to " + appName + " server");
            p("private RemoteClientController controlRemoteClient;");
            p("// remote interface that is registered with " + appName);
            p("private Remote" + rcName + "Interface remoteClient;");
            p("// interface to " + rcName + " server");
            p("private " + rcName + "Controller control" + rcName + ";");
            p("");
            p("// start client connections to " + appName + " and  " + rcName);
            
            // The generated start runs its steps in order: connect to the app server, load the
            // server and client roots, initialize ModelDelegate, register the remote interface,
            // and then start the client's own controller.
            p("protected void start(int retryAttempts) throws Exception {");
            p("    LOG.config(\"starting " + appName + " client\");");
            p("    String server = Resource.getValue(Resource.APP_Server);");
            p("    int port = Resource.getInt(Resource.APP_ServerPort);");
            p("    LOG.config(String.format(\"server=%s, port=%d\", server, port));");
            p("");
            // The loop has no exit condition; it ends on a successful connect (break) or by
            // rethrowing once attempt i reaches retryAttempts.
            p("    for (int i=1; ;i++) {");
            p("        try {");
            p("            LOG.config(\"calling connect to server\");");
            p("            getRemoteClientController().start(server, port);");
            p("            break;");
            p("        }");
            p("        catch (Exception e) {");
            p("            if (i >= retryAttempts) { // five minutes");
            p("                LOG.log(Level.WARNING, \"retry attempts exceeded, will not retry\", e);");
            p("                throw e;");
            p("            }");
            p("            String s = \"retry \"+i+\" of \"+retryAttempts+\", could not connect to server, exception=\"+e;");
            p("            s += \", will try again in 15 seconds\";");
            p("            LOG.config(s);");
            p("        }");
            // Reached only after a failed attempt, because a successful connect breaks out first;
            // with main's start(20), up to 19 waits of 15 seconds come to just under five minutes.
            p("        Thread.sleep(15 * 1000);");
            p("    }");
            p(" ");
            p("    // get root model objects from server");
            p("    ServerRoot rootServer = RemoteDelegate.getRemoteApp().getServerRoot();");
            p("    int connectionId = OASyncDelegate.getSyncClient().getClientInfo().getConnectionId();");
            p("    ClientRoot rootClient = RemoteDelegate.getRemoteApp().getClientRoot(connectionId);");
            // Loads the server root's references before ModelDelegate.initialize receives the
            // roots.
            p("    OAObjectReflectDelegate.loadAllReferences(rootServer, 1, 1, false);");
            p("    ModelDelegate.initialize(rootServer, rootClient);");
            
            p(" ");
            p("    // register remote with server");
            p("    RemoteDelegate.getRemoteApp().register(getRemote" + rcName + "Interface());");
            
            p(" ");
            p("    LOG.config(\"starting " + rcName + " client\");");
            p("    get" + rcName + "Controller().start();");
            
            p(" ");
            p("    LOG.config(\"startup was successful\");");
            p("}");
            
            p(" ");
            p("// connection to " + appName + " server");
            // Generated getters create their object on first call and return the same field
            // afterwards, so start and main share one instance.
            p("protected RemoteClientController getRemoteClientController() throws Exception {");
            p("    if (controlRemoteClient != null) return controlRemoteClient;");
            p("    LOG.config(\"connecting to " + appName + " server\");");
            p("    controlRemoteClient = new RemoteClientController() {");
            p("        @Override");
            p("        protected void onDisconnect(Exception e) {");
            p("            LOG.log(Level.INFO, \"client has been disconnected from server, will exit\", e);");
            // In the generated client, losing the server connection ends the process, with exit
            // status 0.
            p("            System.exit(0);");
            p("        }");
            p("        ");
            p("        @Override");
            p("        protected JFrame getFrame() {");
            p("            return null;");
            p("        }");
            
            p("    };");
            p("    return controlRemoteClient;");
            p("}");
            
            p(" ");
            p("// remote interface that is registered with " + appName);
            p("protected Remote" + rcName + "Interface getRemote" + rcName + "Interface() {");
            p("    if (remoteClient != null) return remoteClient;");
            p("    remoteClient = new Remote" + rcName + "Interface() {");
            p("        // todo: implement interface here");
            p("    };");
            p("    return remoteClient;");
            p("}");
            
            p(" ");
            p("// connection to " + rcName + " server");
            p("protected " + rcName + "Controller get" + rcName + "Controller() throws Exception {");
            p("    if (control" + rcName + " != null) return control" + rcName + ";");
            p("    control" + rcName + " = new " + rcName + "Controller();");
            p("    return control" + rcName + ";");
            p("}");
            
            p(" ");
            p("public static void main(String[] args) throws Exception {");
            p("    OALogUtil.consoleOnly(Level.FINE, \"" + pkg + "\");");
            p("    LOG.config(\"Remote" + rcName + "Controller starting\");");
        
            p("    Resource.setRunType(Resource.TYPE_Client);");
            p("    Resource.loadArguments(args);");
            p("    ");
            
            p("    Remote" + rcName + "Controller c = new Remote" + rcName + "Controller();");
            p("    c.start(20);  // retry for 5 minutes");
            // Keeps the main thread alive after startup, waking every ten minutes.
            p("    for (;;) {");
            p("        Thread.sleep(10 * 60 * 1000);");
            p("    }");
            p("}");
            // Restores the level before the closing brace so it lines up with the class
            // declaration.
            indent--;
            p("}");
            // Closing flushes the PrintWriter; without it, buffered lines may never reach the
            // file.
            os.close();        
        }
        
        //
        // ControlClient
        //
        for (RemoteClient rc : model.getRemoteClients()) {
            String rcName = rc.getName();
            String rcLowerName = rc.getLowerName();

            
            // The subpackage directory uses the lower name, matching the package line written
            // below and the wildcard import in Remote<Name>Controller.
            String fname = dirName + "/control/remoteclient/" + rcLowerName + "/" + rcName + "Controller.java";
            fname = OAFile.convertFileName(fname);
            File f = new File(fname);
            if (f.exists()) continue;
            
            OAFile.mkdirsForFile(f);
            os = new PrintWriter(new FileOutputStream(f));

            String s = model.getGeneratedByOABuilderText();
            if (s != null) {
                p("// " + s + "");
            }
            String pkg = model.getPackageName();
            p("package " + pkg + ".control.remoteclient." + rcLowerName + ";");
            p("");
            
            p("import java.util.logging.*;");
            p("import " + pkg + ".delegate.*;");
            p("import " + pkg + ".resource.*;");
            p("import " + pkg + ".model.oa.*;");
            
            p("/** ");
            p("  Class used to interface with " + rcName);
            p("*/ ");
            p("public class " + rcName + "Controller {");
            indent++;
            p("private static Logger LOG = Logger.getLogger(" + rcName + "Controller.class.getName());");
            
            p("");
            p("public void start() throws Exception {");
            p("    LOG.config(\"starting\");");
            p("");
            p("    // todo: custom code here");
            p("");
            p("    LOG.config(\"startup was successful\");");
            p("}");
            
            p("");
            indent--;
            p("}");
            // Each pass closes its writer before the next file reuses the os field.
            os.close();        
        }

        //
        // Remote*Interface
        //

        for (RemoteClient rc : model.getRemoteClients()) {
            String rcName = rc.getName();
            String rcLowerName = rc.getLowerName();
            
            String fname = dirName + "/remote/Remote" + rcName + "Interface.java";
            fname = OAFile.convertFileName(fname);
            File f = new File(fname);
            if (f.exists()) continue;
            
            OAFile.mkdirsForFile(f);
            os = new PrintWriter(new FileOutputStream(f));

            // Uses md directly; it is the same object as model, which was assigned from it at the
            // start.
            String s = md.getGeneratedByOABuilderText();
            if (s != null) {
                p("// " + s + "");
            }
            
            s = model.getPackageName();
            s = "package " + s + ".remote;";
            p(s);
            p(" ");
            p("import com.cyvavan.remote.multiplexer.annotation.OARemoteInterface;");
            p(" ");
            p("@OARemoteInterface");
            p("public interface Remote" + rcName + "Interface {");
            p("    // todo: define methods here");
            
            p(" ");
            p("    // todo: create impl in control/remoteclient/Remote" + rcName + "Controller.java");
            p(" ");
            p("}");
            p(" ");
            
            os.close();        
        }
        
        
    }

    /**
     * Writes one line at a given level without changing the caller's level, which is restored
     * afterwards; the value is multiplied by indentAmount like indent, so 2 gives 8 spaces.
     */
    protected void p(String line, int indentSpaces) {
        int hold = indent;
        indent = indentSpaces;
        p(line);
        indent = hold;
    }

    /**
     * Splits line on line breaks and writes each piece with the current indentation, echoing it to
     * standard output as well.
     */
    protected void p(String line) {
        String s = "";
        // For example, with indent 1 and indentAmount 4 the prefix is 4 spaces.
        int x = indent * indentAmount;
        for (int i = 0; i < x; i++) {
            s = s + " ";
        }        
        // A null line is treated as empty; it produces no pieces, and i == 0 then writes a single
        // blank line.
        if (line == null) line = "";
        BufferedReader br = new BufferedReader(new StringReader(line));
        for (int i = 0; ; i++) {
            try {
                String s2 = br.readLine();
                if (s2 == null) {
                    // Only an empty first read prints a blank line; a null on a later read just
                    // means the text has run out.
                    if (i == 0) os.println("");
                    break; // else end of stream
                }
                os.println(s + s2);
                System.out.println(s + s2);
                
                // following lines also get the first line's leading spaces
                if (i == 0) {
                    for (int j=0; j<s2.length(); j++) {
                        if (s2.charAt(j) != ' ') break;
                        s += " ";
                    }
                }
            }
            catch (Exception e) {                
            }
        }
    }


}
