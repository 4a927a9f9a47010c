package com.cyvavan.builder.generator.blueprint;

import com.cyvavan.builder.model.Model;
import com.cyvavan.util.OADate;
import com.cyvavan.util.OADateTime;

/*
 * generate a model in JSON blueprint format
 */
public class BlueprintGenerator {
    private final StringBuilder sb = new StringBuilder(32 * 1024);
    private boolean bStarted;
    public BlueprintGenerator() {
    }

    public void generate(Model model) {
        startObject();
        endObject();
        
    }

    protected void startObject() {
        if (bStarted) p(", ");
        p("{");
    }
    protected void endObject() {
        p("}");
    }

    protected void startArray() { 
        if (bStarted) p(", ");
        p("[");
    }
    
    /**
     * The name is not written; only "[" is appended.
     */
    protected void startArray(String name) {
        if (bStarted) p(", ");
        p("[");
    }
    protected void endArray() {
        p("]");
    }
    
    protected void p(String name, String value) {
        if (bStarted) p(", ");
        p( String.format("\"%s\": \"%s\"", name, value));
    }

    protected void p(String name, int value) {
        if (bStarted) p(", ");
        // The int is written inside quotes, so 5 becomes "5", a JSON string rather than a number.
        p( String.format("\"%s\": \"%d\"", name, value));
    }

    protected void p(String name, OADate value) {
        if (bStarted) p(", ");
        // The comma was already written above, and pNull does not add another.
        if (value == null) pNull(name);
        else p( String.format("\"%s\": \"%s\"", name, value.toString("yyyy-MM-dd")));
    }

    protected void p(String name, OADateTime value) {
        if (bStarted) p(", ");
        if (value == null) pNull(name);
        else p( String.format("\"%s\": \"%s\"", name, value.toString("yyyy-MM-dd'T'HH:mm:ss")));
    }
    
    /**
     * Every output call, including the ", " separator itself, sets bStarted, so after the first
     * write every later start or value call emits a leading comma. That includes the first entry
     * inside a freshly opened object or array.
     */
    protected void p(String s) {
        bStarted = true;
        sb.append(s);
    }

    protected void pNull(String s) {
        bStarted = true;
        sb.append( String.format("\"%s\": null", s));
    }
}
