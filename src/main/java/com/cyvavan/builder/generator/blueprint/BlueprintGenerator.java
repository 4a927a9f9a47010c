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
        bStarted = false;
    }
    protected void endObject() {
        p("}");
    }

    protected void startArray() { 
        if (bStarted) p(", ");
        p("[");
        bStarted = false;
    }
    
    /**
     * The name is written as the key, followed by "[".
     */
    protected void startArray(String name) {
        if (bStarted) p(", ");
        p( String.format("\"%s\": [", name));
        bStarted = false;
    }
    protected void endArray() {
        p("]");
    }
    
    protected void p(String name, String value) {
        if (bStarted) p(", ");
        p( String.format("\"%s\": \"%s\"", name, escape(value)));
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
     * write every later start or value call emits a leading comma, except the first entry
     * inside a freshly opened object or array, where bStarted is cleared.
     */
    protected void p(String s) {
        bStarted = true;
        sb.append(s);
    }

    protected void pNull(String s) {
        bStarted = true;
        sb.append( String.format("\"%s\": null", s));
    }

    private static String escape(String s) {
        if (s == null) return null;
        StringBuilder b = new StringBuilder(s.length() + 8);
        for (char c : s.toCharArray()) {
            switch (c) {
            case '"': b.append("\\\""); break;
            case '\\': b.append("\\\\"); break;
            case '\n': b.append("\\n"); break;
            case '\r': b.append("\\r"); break;
            case '\t': b.append("\\t"); break;
            default:
                if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
        }
        return b.toString();
    }
}
