/* Stand-in for the absent com.cyvavan framework: URL handler for "classpath:" URLs, which open class path resources. Written from its callers in this project. */
package com.cyvavan.jfc.editor.html.protocol.classpath;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

public class Handler extends URLStreamHandler {
    private static final String PKG = "com.cyvavan.jfc.editor.html.protocol";

    /** Adds this package to "java.protocol.handler.pkgs", so new URL("classpath:/a/b.png") finds this handler. */
    public static void register() {
        String s = System.getProperty("java.protocol.handler.pkgs");
        if (s == null || s.length() == 0) s = PKG;
        else if (!("|" + s + "|").contains("|" + PKG + "|")) s += "|" + PKG;
        System.setProperty("java.protocol.handler.pkgs", s);
    }

    /** For a Web Start launch, where the system class loader can't see this class: installs a stream handler factory. */
    public static void jwsregister() {
        register();
        try {
            URL.setURLStreamHandlerFactory(p -> "classpath".equals(p) ? new Handler() : null);
        }
        catch (Error e) {
            // a factory is already set; the package property still applies
        }
    }

    @Override
    protected URLConnection openConnection(URL u) throws IOException {
        String path = u.getPath();
        if (u.getHost() != null && u.getHost().length() > 0) path = u.getHost() + "/" + path; // "classpath://a/b"
        while (path.startsWith("/")) path = path.substring(1);
        URL url = null;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl != null) url = cl.getResource(path);
        if (url == null) url = Handler.class.getClassLoader().getResource(path);
        if (url == null) throw new IOException("classpath resource not found: " + path);
        return url.openConnection();
    }
}
