/*
 * Base for line-oriented code writers that prefix each line with indent times four spaces. Lines
 * are either written straight to the Writer or held in a buffer until writeCaptureBuffer flushes
 * it. When a buffered call passes bNL false, the line stays open and the next text is appended to
 * it. Subclasses supply only the comment prefix used by pc.
 */
package com.cyvavan.builder.generator;

import java.io.Writer;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Base class for code generators that write indented lines to a Writer.
 */
public abstract class Generator {
    protected int indent;
    private int indentAmount = 4;
    public static final String NL = System.getProperty("line.separator");    
    private Writer writer;

    private boolean bCaptureToBuffer;
    private Vector pVector;
    private static Logger logger = Logger.getLogger(Generator.class.getName());
    private boolean bLastNL;
    
    protected Writer getWriter() {
        return writer;
    }
    
    public void setWriter(Writer writer) {
        this.writer = writer;
    }
    
    /**
     * Creates the buffer on first enable; turning capture off keeps buffered lines until
     * writeCaptureBuffer or clearCaptureBuffer runs.
     */
    protected void setCaptureToBuffer(boolean b) {
        if (b && pVector == null) pVector = new Vector();
        bCaptureToBuffer = b;
    }
    protected void clearCaptureBuffer() {
        pVector = new Vector();
    }
    /**
     * Writes each buffered entry followed by NL, then starts a fresh buffer; if no buffer was ever
     * created it does nothing.
     */
    protected void writeCaptureBuffer() throws Exception {
        if (pVector == null) return;
        int x = pVector.size();
        for (int i=0; i<x; i++) {
            String line = (String) pVector.elementAt(i);
            writer.write(line);
            writer.write(NL);
        }
        clearCaptureBuffer();
    }    
    
    /**
     * indentSpaces is an indent level, not a space count, and applies to this line only before the
     * previous level is restored.
     */
    protected void p(String line, int indentSpaces) throws Exception {
        int hold = indent;
        indent = indentSpaces;
        p(line, true);
        indent = hold;
    }
    
    protected void p(String line) throws Exception {
        p(line, true);
    }
    
    protected void p(String line, boolean bNL) throws Exception {
        if (line == null) return;
        String s = "";
        int x = indent * indentAmount;
        for (int i=0; i<x; i++) s += " ";
        
        if (bCaptureToBuffer) {
            // After a completed line the text starts a new indented entry; otherwise it is joined
            // onto the last entry without indentation, e.g. at indent 1 p("int x", false) then p("
            // = 1;") leaves one entry "    int x = 1;". bLastNL starts false, so the first line
            // goes into the empty buffer with its indentation.
            if (bLastNL) {
                pVector.addElement(s+line);
            }
            else {
                x = pVector.size();
                if (x > 0) {
                    line = (String) pVector.elementAt(x-1) + line;
                    pVector.setElementAt(line, x-1);
                }
                else {
                    line = s + line;
                    pVector.addElement(line);
                }
            }
            bLastNL = bNL;            
        }
        else {
            // Outside capture mode every call gets the indent prefix, even one that follows a call
            // that omitted the newline.
            writer.write(s+line);
            if (bNL) {
                writer.write(NL);    
            }
        }
        
        logger.finer(s+line);
    }
    
    protected void pc(String line) throws Exception {
        p(getCommentString() + " " + line, true);
    }
    
    protected abstract String getCommentString();
}
