/* Stand-in for the absent com.cyvavan framework: HTML editor pane, optionally bound to a property of a hub's active object, with a formatting toolbar and field insertion. Written from its callers in this project. */
package com.cyvavan.jfc.editor.html;

import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.editor.html.control.OAHTMLTextPaneController;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ImageView;

public class OAHTMLTextPane extends JTextPane {
    protected OAHTMLTextPaneController control;
    private Class imageLoaderClass;
    private String imageLoaderDir;
    private URL base;

    /** Unbound pane (text set by the program). */
    public OAHTMLTextPane() {
        this(null, null);
    }

    /** Pane showing and editing hub.AO.propertyPath. */
    public OAHTMLTextPane(Hub hub, String propertyPath) {
        setEditorKit(new Kit());
        control = new OAHTMLTextPaneController(hub, this, propertyPath);
    }

    public OAHTMLTextPaneController getController() {
        return control;
    }

    /** Formatting toolbar for this pane (bold, italic, size, color, alignment, insert field). */
    public JToolBar getToolBar() {
        return control.getToolBar();
    }

    /** Images with a relative src are loaded as class resources: c.getResource(rootDir + "/" + src). */
    public void setImageLoader(Class c, String rootDir) {
        imageLoaderClass = c;
        imageLoaderDir = rootDir;
    }
    public Class getImageLoaderClass() { return imageLoaderClass; }
    public String getImageLoaderDirectory() { return imageLoaderDir; }

    /** Sets the base for relative links (style sheets, images): the first given directory that exists, or URL that opens. */
    public void setBase(String... bases) throws MalformedURLException {
        for (String s : bases) {
            if (s == null) continue;
            URL url = null;
            File f = new File(s);
            if (f.isDirectory()) url = f.toURI().toURL();
            else if (s.indexOf(':') > 1) {
                try {
                    url = new URL(s.endsWith("/") ? s : s + "/");
                    url.openConnection().connect();
                }
                catch (Exception e) {
                    url = null;
                }
            }
            if (url != null) {
                setBase(url);
                return;
            }
        }
        throw new MalformedURLException("no usable base in " + String.join(", ", bases));
    }

    public void setBase(URL url) {
        base = url;
        if (url != null && getDocument() instanceof HTMLDocument) ((HTMLDocument) getDocument()).setBase(url);
    }
    public URL getBase() { return base; }

    @Override
    public void setDocument(Document doc) {
        super.setDocument(doc);
        if (base != null && doc instanceof HTMLDocument) ((HTMLDocument) doc).setBase(base);
    }

    /** The URL for an img src: a class resource when an image loader is set, else relative to the base. */
    protected URL getImageURL(String src, URL defaultURL) {
        if (src == null || imageLoaderClass == null || src.indexOf(':') > 1) return defaultURL;
        String s = imageLoaderDir == null ? src : imageLoaderDir + "/" + src;
        URL url = imageLoaderClass.getResource(s);
        return url != null ? url : defaultURL;
    }

    /** HTML kit whose image views load through getImageURL, synchronously (so printing sees them). */
    class Kit extends HTMLEditorKit {
        private final ViewFactory factory = new HTMLFactory() {
            @Override
            public View create(Element elem) {
                Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
                if (o == HTML.Tag.IMG) {
                    ImageView v = new ImageView(elem) {
                        @Override
                        public URL getImageURL() {
                            return OAHTMLTextPane.this.getImageURL((String) getElement().getAttributes().getAttribute(HTML.Attribute.SRC), super.getImageURL());
                        }
                    };
                    v.setLoadsSynchronously(true);
                    return v;
                }
                return super.create(elem);
            }
        };

        @Override
        public ViewFactory getViewFactory() {
            return factory;
        }
    }
}
