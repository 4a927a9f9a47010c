/* Stand-in for the absent com.cyvavan framework: a Printable that is told before/after printing and previewing, and can draw a preview page. Written from its callers in this project. */
package com.cyvavan.jfc.print;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

public interface OAPrintable extends Printable {
    void beforePreview(PageFormat pageFormat);

    void afterPreview();

    void beforePrint(PageFormat pageFormat);

    void afterPrint();

    Dimension getPrintSize(int pageIndex, PageFormat pageFormat, int width);

    /** Like print, but draws in screen pixels instead of points. */
    int preview(Graphics graphics, PageFormat pageFormat, int pageIndex);
}
