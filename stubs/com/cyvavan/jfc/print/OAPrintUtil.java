/* Stand-in for the absent com.cyvavan framework: printing helpers: points/pixels conversion, page formats, printing and previewing a Printable. Written from its callers in this project. */
package com.cyvavan.jfc.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class OAPrintUtil {

    /** Screen dots per inch (72 when headless). */
    public static int getScreenResolution() {
        if (GraphicsEnvironment.isHeadless()) return 72;
        try {
            return Toolkit.getDefaultToolkit().getScreenResolution();
        }
        catch (Exception e) {
            return 72;
        }
    }

    /** Points are 1/72 inch. */
    public static double convertPointsToPixels(double points) {
        return points * getScreenResolution() / 72.0;
    }

    /** Scale to apply to a printer Graphics so that drawing in screen pixels comes out at screen size. */
    public static double getPixelToPointScale() {
        return 72.0 / getScreenResolution();
    }

    public static PageFormat getDefaultPageFormat() {
        return PrinterJob.getPrinterJob().defaultPage();
    }

    /** Shows the page setup dialog; returns the chosen format, or the given one when canceled. */
    public static PageFormat pageDialog(PageFormat pageFormat) {
        if (pageFormat == null) pageFormat = getDefaultPageFormat();
        return PrinterJob.getPrinterJob().pageDialog(pageFormat);
    }

    /** Prints, after the print dialog when bDialog; returns false when canceled. */
    public static boolean print(Printable printable, PageFormat pageFormat, String jobName, boolean bDialog) throws PrinterException {
        if (printable == null) return false;
        PrinterJob job = PrinterJob.getPrinterJob();
        if (pageFormat == null) pageFormat = job.defaultPage();
        if (jobName != null) job.setJobName(jobName);
        job.setPrintable(printable, pageFormat);
        if (bDialog && !job.printDialog()) return false;
        OAPrintable p = printable instanceof OAPrintable ? (OAPrintable) printable : null;
        if (p != null) p.beforePrint(pageFormat);
        try {
            job.print();
        }
        finally {
            if (p != null) p.afterPrint();
        }
        return true;
    }

    /** Draws one page in screen pixels (white paper); returns Printable.PAGE_EXISTS or NO_SUCH_PAGE. */
    public static int previewPage(Graphics graphics, Printable printable, PageFormat pageFormat, int pageIndex) {
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            g.setColor(Color.white);
            g.fillRect(0, 0, (int) convertPointsToPixels(pageFormat.getWidth()), (int) convertPointsToPixels(pageFormat.getHeight()));
            g.setColor(Color.black);
            if (printable instanceof OAPrintable p) return p.preview(g, pageFormat, pageIndex);
            double d = 1.0 / getPixelToPointScale();
            g.scale(d, d);
            return printable.print(g, pageFormat, pageIndex);
        }
        catch (PrinterException e) {
            return Printable.NO_SUCH_PAGE;
        }
        finally {
            g.dispose();
        }
    }

    /** Modal preview window with page navigation and a Print button. */
    public static void preview(Component parent, final Printable printable, final PageFormat pf, String title) {
        final PageFormat pageFormat = pf == null ? getDefaultPageFormat() : pf;
        final OAPrintable oap = printable instanceof OAPrintable ? (OAPrintable) printable : null;
        if (oap != null) oap.beforePreview(pageFormat);
        final int[] page = new int[1];
        final Dimension dim = new Dimension((int) convertPointsToPixels(pageFormat.getWidth()), (int) convertPointsToPixels(pageFormat.getHeight()));
        final JPanel panPage = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                g.setColor(Color.gray);
                g.fillRect(14, 14, dim.width, dim.height);
                Graphics g2 = g.create(10, 10, dim.width, dim.height);
                previewPage(g2, printable, pageFormat, page[0]);
                g2.dispose();
            }
        };
        panPage.setPreferredSize(new Dimension(dim.width + 24, dim.height + 24));
        panPage.setBackground(Color.lightGray);

        Window w = parent == null ? null : (parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent));
        final JDialog dlg = new JDialog(w, title == null ? "Print Preview" : title, JDialog.ModalityType.APPLICATION_MODAL);
        final JLabel lbl = new JLabel();
        final JButton cmdPrev = new JButton("< Previous");
        final JButton cmdNext = new JButton("Next >");
        final JButton cmdPrint = new JButton("Print ...");
        JButton cmdClose = new JButton("Close");
        final Runnable update = () -> {
            lbl.setText("Page " + (page[0] + 1));
            cmdPrev.setEnabled(page[0] > 0);
            BufferedImage bi = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
            Graphics g = bi.getGraphics();
            cmdNext.setEnabled(previewPage(g, printable, pageFormat, page[0] + 1) == Printable.PAGE_EXISTS);
            g.dispose();
            panPage.repaint();
        };
        cmdPrev.addActionListener(e -> { page[0]--; update.run(); });
        cmdNext.addActionListener(e -> { page[0]++; update.run(); });
        cmdClose.addActionListener(e -> dlg.setVisible(false));
        cmdPrint.addActionListener(e -> {
            try {
                if (print(printable, pageFormat, title, true)) dlg.setVisible(false);
            }
            catch (PrinterException ex) {
                javax.swing.JOptionPane.showMessageDialog(dlg, "Print failed: " + ex.getMessage());
            }
        });
        JPanel panButtons = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panButtons.add(cmdPrev);
        panButtons.add(lbl);
        panButtons.add(cmdNext);
        panButtons.add(cmdPrint);
        panButtons.add(cmdClose);
        dlg.getContentPane().add(panButtons, BorderLayout.NORTH);
        JScrollPane sp = new JScrollPane(panPage);
        sp.getVerticalScrollBar().setUnitIncrement(20);
        dlg.getContentPane().add(sp, BorderLayout.CENTER);
        update.run();
        dlg.pack();
        Dimension ds = Toolkit.getDefaultToolkit().getScreenSize();
        dlg.setSize(Math.min(dlg.getWidth() + 20, ds.width - 40), Math.min(dlg.getHeight(), ds.height - 60));
        dlg.setLocationRelativeTo(w);
        try {
            dlg.setVisible(true);
        }
        finally {
            if (oap != null) oap.afterPreview();
            dlg.dispose();
        }
    }
}
