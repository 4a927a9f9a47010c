/* Stand-in for the absent com.cyvavan framework: HTML report shown in an OAHTMLTextPane, filled from an object's property paths, printed in pages with heading and footing templates. Written from its callers in this project. */
package com.cyvavan.jfc.report;

import com.cyvavan.hub.Hub;
import com.cyvavan.jfc.editor.html.OAHTMLTextPane;
import com.cyvavan.jfc.print.OAPrintUtil;
import com.cyvavan.jfc.print.OAPrintable;
import com.cyvavan.object.OAObject;
import com.cyvavan.object.OAObjectReflectDelegate;
import com.cyvavan.util.OAConv;
import com.cyvavan.util.OADateTime;
import com.cyvavan.util.OAProperties;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

/**
 * Templates use tags: &lt;%=path%&gt;, &lt;%=path, 'fmt'%&gt;, &lt;%=path, width, 'fmt'%&gt; (a property path of
 * the object, or a key of the properties), &lt;%=foreach path%&gt; ... &lt;%=end%&gt; (repeats for each object of a
 * hub/list), &lt;%=if path, 'text'%&gt; ... &lt;%=end%&gt; (shown when the path's value is text), &lt;%=#counter path,
 * 'fmt'%&gt; (position in the foreach), and #page, #pages, #title, #date.
 * The detail is shown in the pane; printing prints the pane's content with head (first page), head2
 * (other pages, default head) and foot on every page.
 */
public class OAHTMLReport implements OAPrintable {
    protected OAHTMLTextPane pane;
    protected String head, head2, detail, foot;
    protected OAProperties props;
    protected Object object;
    protected String title;
    protected PageFormat pageFormat;
    private int page, pages;
    private Layout layout;
    private OAHTMLTextPane panePrint, paneHF;

    public OAHTMLReport(OAHTMLTextPane pane, String head, String head2, String detail, String foot, OAProperties props) {
        this.pane = pane;
        this.head = head;
        this.head2 = head2;
        this.detail = detail;
        this.foot = foot;
        this.props = props;
    }

    public void setTitle(String s) { title = s; }
    public void setObject(Object obj) { object = obj; }

    public PageFormat getPageFormat() {
        if (pageFormat == null) pageFormat = PrinterJob.getPrinterJob().defaultPage();
        return pageFormat;
    }
    public void setPageFormat(PageFormat pf) {
        pageFormat = pf;
        clearLayout();
    }

    private void clearLayout() {
        if (layout != null) layout.doc.removeDocumentListener(layout);
        layout = null;
    }

    /** Fills the detail template from the object and shows it in the pane. */
    public void refreshDetail() {
        clearLayout();
        pane.setText(detail == null ? "" : fill(detail, object));
    }

    // ---- templates
    /** Replaces the tags of template with the values of obj. */
    public String fill(String template, Object obj) {
        if (template == null) return "";
        StringBuilder sb = new StringBuilder(template.length() * 2);
        process(template, new int[1], obj, 0, sb, true);
        return sb.toString();
    }

    private void process(String t, int[] pos, Object obj, int counter, StringBuilder sb, boolean bOut) {
        for (;;) {
            int x = t.indexOf("<%=", pos[0]);
            int y = x < 0 ? -1 : t.indexOf("%>", x);
            if (y < 0) {
                if (bOut) sb.append(t, pos[0], t.length());
                pos[0] = t.length();
                return;
            }
            if (bOut) sb.append(t, pos[0], x);
            String tag = t.substring(x + 3, y).trim();
            pos[0] = y + 2;
            String lc = tag.toLowerCase();
            if (lc.equals("end")) return;
            if (lc.startsWith("foreach ")) {
                List list = bOut ? getList(obj, tag.substring(8).trim()) : new ArrayList();
                int start = pos[0];
                if (list.isEmpty()) process(t, pos, null, 0, sb, false);
                for (int i = 0; i < list.size(); i++) {
                    pos[0] = start;
                    process(t, pos, list.get(i), i + 1, sb, true);
                }
            }
            else if (lc.startsWith("if ")) process(t, pos, obj, counter, sb, bOut && isTrue(tag.substring(3), obj, counter));
            else if (bOut) sb.append(getTagValue(tag, obj, counter));
        }
    }

    /** An if tag: path, 'text'. */
    private boolean isTrue(String tag, Object obj, int counter) {
        int x = tag.indexOf(',');
        return x > 0 && getTagValue(tag.substring(0, x), obj, counter).equals(tag.substring(x + 1).trim().replaceAll("^['\"]|['\"]$", ""));
    }

    private List getList(Object obj, String pp) {
        Object v = getPropertyValue(obj, pp);
        if (v instanceof Hub) return ((Hub) v).toList();
        if (v instanceof Object[]) return Arrays.asList((Object[]) v);
        List list = new ArrayList();
        if (v instanceof Iterable) for (Object o : (Iterable) v) list.add(o);
        return list;
    }

    /** A tag: name [, width] [, 'fmt']. */
    private String getTagValue(String tag, Object obj, int counter) {
        String name = null, fmt = null;
        int width = 0;
        for (String s : splitTag(tag)) {
            if (name == null) name = s;
            else if (s.startsWith("'") || s.startsWith("\"")) fmt = s.length() > 1 ? s.substring(1, s.length() - 1) : "";
            else if (s.matches("\\d+")) width = Integer.parseInt(s);
            else fmt = s;
        }
        if (name == null) return "";
        String lc = name.toLowerCase();
        Object value = null;
        if (lc.startsWith("#counter")) value = counter;
        else if (lc.equals("#page")) value = page;
        else if (lc.equals("#pages")) value = pages;
        else if (lc.equals("#title")) value = title;
        else if (lc.equals("#date")) value = new OADateTime();
        else if (props != null && props.get(name) != null) value = props.get(name);
        else if (!name.startsWith("#")) value = getPropertyValue(obj, name);
        String s = value == null ? "" : OAConv.toString(value, fmt);
        if (s == null) s = "";
        s = getBody(s);
        if (width > 0 && s.length() > width) s = s.substring(0, width);
        s = getValue(s, obj instanceof OAObject ? (OAObject) obj : null, name, width, fmt, props);
        return s == null ? "" : s;
    }

    private static List<String> splitTag(String tag) {
        List<String> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        char quote = 0;
        for (char ch : tag.toCharArray()) {
            if (quote != 0) {
                if (ch == quote) quote = 0;
            }
            else if (ch == '\'' || ch == '"') quote = ch;
            else if (ch == ',' && list.isEmpty() || ch == ',' && sb.length() > 0 && (sb.charAt(0) != '\'' || sb.length() > 1 && sb.charAt(sb.length() - 1) == '\'')) {
                list.add(sb.toString().trim());
                sb.setLength(0);
                continue;
            }
            sb.append(ch);
        }
        if (sb.toString().trim().length() > 0) list.add(sb.toString().trim());
        if (!list.isEmpty() && list.get(0).startsWith("#counter ")) list.set(0, "#counter"); // "#counter path"
        return list;
    }

    /** The content of the body when s is a whole HTML document (e.g. an HTML description). */
    private static String getBody(String s) {
        String lc = s.toLowerCase();
        int x = lc.indexOf("<body");
        if (x < 0) return s;
        x = lc.indexOf('>', x);
        int y = lc.lastIndexOf("</body>");
        return x < 0 ? s : s.substring(x + 1, y > x ? y : s.length());
    }

    private static Object getPropertyValue(Object obj, String pp) {
        try {
            return OAObjectReflectDelegate.getProperty(obj, pp);
        }
        catch (Exception e) {
            return null;
        }
    }

    /** The text for a tag; defaultValue is the formatted property (or property file) value. Overwrite for computed tags. */
    protected String getValue(String defaultValue, OAObject obj, String propertyName, int width, String fmt, OAProperties props) {
        return defaultValue;
    }

    // ---- printing
    private class Layout implements DocumentListener {
        PageFormat pf;
        double pfw, pfh;
        Document doc;
        boolean bStale;
        int w, h, hHead, hHead2, hFoot, hBody;
        List<Integer> tops = new ArrayList<>();
        public void insertUpdate(DocumentEvent e) { bStale = true; }
        public void removeUpdate(DocumentEvent e) { bStale = true; }
        public void changedUpdate(DocumentEvent e) { bStale = true; }
        boolean isValid(PageFormat p) {
            return !bStale && p == pf && pfw == p.getImageableWidth() && pfh == p.getImageableHeight() && doc == pane.getDocument();
        }
    }

    private Layout getLayout(PageFormat pf) {
        if (layout != null && layout.isValid(pf)) return layout;
        clearLayout();
        Layout lo = new Layout();
        lo.pf = pf;
        lo.pfw = pf.getImageableWidth();
        lo.pfh = pf.getImageableHeight();
        lo.doc = pane.getDocument();
        lo.w = (int) OAPrintUtil.convertPointsToPixels(lo.pfw);
        lo.h = (int) OAPrintUtil.convertPointsToPixels(lo.pfh);
        page = 1;
        pages = 1;
        lo.hHead = measure(head, lo.w);
        lo.hHead2 = head2 == null ? lo.hHead : measure(head2, lo.w);
        lo.hFoot = measure(foot, lo.w);

        if (panePrint == null) panePrint = createPrintPane();
        panePrint.setDocument(lo.doc);
        lo.hBody = setWidth(panePrint, lo.w);
        int top = 0;
        do {
            lo.tops.add(top);
            int avail = Math.max(20, lo.h - (lo.tops.size() == 1 ? lo.hHead : lo.hHead2) - lo.hFoot);
            top = getBreak(panePrint, top, top + avail);
        } while (top < lo.hBody);
        lo.doc.addDocumentListener(lo);
        layout = lo;
        return lo;
    }

    private OAHTMLTextPane createPrintPane() {
        OAHTMLTextPane p = new OAHTMLTextPane();
        p.setImageLoader(pane.getImageLoaderClass(), pane.getImageLoaderDirectory());
        p.setBase(pane.getBase());
        return p;
    }

    /** Sets the width and returns the height the content needs. */
    private static int setWidth(OAHTMLTextPane p, int w) {
        p.setSize(w, Short.MAX_VALUE);
        int h = p.getPreferredSize().height;
        p.setSize(w, h);
        return h;
    }

    private int measure(String template, int w) {
        if (template == null || template.length() == 0) return 0;
        if (paneHF == null) paneHF = createPrintPane();
        paneHF.setText(fill(template, object));
        return setWidth(paneHF, w);
    }

    /** Moves a page break at y up to the top of a line that it would cut through. */
    private static int getBreak(OAHTMLTextPane p, int top, int y) {
        int best = y;
        int w = p.getWidth();
        for (int i = 0; i < 6; i++) {
            try {
                int pos = p.viewToModel2D(new Point(2 + (w - 4) * i / 5, y));
                Rectangle2D r = pos < 0 ? null : p.modelToView2D(pos);
                if (r != null && r.getY() < best && r.getY() + r.getHeight() > y && r.getY() > top) best = (int) r.getY();
            }
            catch (Exception e) {
            }
        }
        return best;
    }

    private int paint(Graphics graphics, PageFormat pf, int pageIndex, boolean bPrint) {
        if (graphics == null || pf == null) return NO_SUCH_PAGE;
        Layout lo = getLayout(pf);
        if (pageIndex < 0 || pageIndex >= lo.tops.size()) return NO_SUCH_PAGE;
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            if (bPrint) {
                g.translate(pf.getImageableX(), pf.getImageableY());
                double d = OAPrintUtil.getPixelToPointScale();
                g.scale(d, d);
            }
            else g.translate(OAPrintUtil.convertPointsToPixels(pf.getImageableX()), OAPrintUtil.convertPointsToPixels(pf.getImageableY()));
            page = pageIndex + 1;
            pages = lo.tops.size();
            String hd = pageIndex == 0 || head2 == null ? head : head2;
            int hHead = pageIndex == 0 ? lo.hHead : lo.hHead2;
            if (hHead > 0) paintHF(g, hd, 0, lo.w);
            int top = lo.tops.get(pageIndex);
            int bottom = pageIndex + 1 < lo.tops.size() ? lo.tops.get(pageIndex + 1) : lo.hBody;
            Graphics2D g2 = (Graphics2D) g.create(0, hHead, lo.w, bottom - top);
            g2.translate(0, -top);
            panePrint.print(g2);
            g2.dispose();
            if (lo.hFoot > 0) paintHF(g, foot, lo.h - lo.hFoot, lo.w);
        }
        finally {
            g.dispose();
        }
        return PAGE_EXISTS;
    }

    private void paintHF(Graphics2D g, String template, int y, int w) {
        paneHF.setText(fill(template, object));
        int h = setWidth(paneHF, w);
        Graphics g2 = g.create(0, y, w, h);
        paneHF.print(g2);
        g2.dispose();
    }

    @Override
    public int print(Graphics graphics, PageFormat pf, int pageIndex) {
        return paint(graphics, pf, pageIndex, true);
    }

    @Override
    public int preview(Graphics graphics, PageFormat pf, int pageIndex) {
        return paint(graphics, pf, pageIndex, false);
    }

    @Override
    public void beforePreview(PageFormat pf) { clearLayout(); }
    @Override
    public void afterPreview() {}
    @Override
    public void beforePrint(PageFormat pf) { clearLayout(); }
    @Override
    public void afterPrint() {}

    @Override
    public Dimension getPrintSize(int pageIndex, PageFormat pf, int width) {
        Layout lo = getLayout(pf == null ? getPageFormat() : pf);
        return new Dimension(lo.w, lo.h);
    }

}
