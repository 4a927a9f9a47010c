/*
 * Renders a Trigger as Java source text: getAnnotation builds an @OATriggerMethod annotation from
 * its three flags and its property paths, and getCode builds a handler method holding one
 * commented code block per PropertyPath. Both return null for a null trigger and walk the
 * PropertyPaths hub with getAt until it returns null.
 */
package com.cyvavan.builder.model;

import com.cyvavan.hub.Hub;
import com.cyvavan.util.OAString;

import java.util.ArrayList;

public class TriggerDelegate {
    public static String getAnnotation(Trigger trigger) {
        if (trigger == null) {
            return null;
        }
        trigger.getObjectDef();
        String code = "";
        // With flags false, true, false and no paths the result is
        // @OATriggerMethod(onlyUseLoadedData=false, runOnServer=true,
        // runInBackgroundThread=false).
        code += "@OATriggerMethod(";
        code += "onlyUseLoadedData=" + trigger.getOnlyUseLoadedData() + ", ";
        code += "runOnServer=" + trigger.getRunOnServer() + ", ";
        code += "runInBackgroundThread=" + trigger.getRunInBackgroundThread();

        Hub h = trigger.getPropertyPaths();
        if (h.getSize() > 0) {
            code += ", properties = {";
            // The loop has no exit test; it ends when getAt passes the last row and returns null,
            // which also closes the brace.
            for (int i = 0, x = h.getSize();; i++) {
                PropertyPath pp = (PropertyPath) h.getAt(i);
                if (pp == null) {
                    code += "}";
                    break;
                }
                String s2 = pp.getPropertyPath();
                if (!OAString.isEmpty(s2)) {
                    // Each entry drops a leading prefix made of the from-ObjectDef name plus a dot
                    // and turns every comma-space into +"."+; a comma follows each entry except
                    // the one at the last index.
                    String s = pp.getOAStringCpp();
                    s2 = pp.getFromObjectDef().getName() + ".";
                    if (s.startsWith(s2)) {
                        s = s.substring(s2.length());
                    }
                    s = OAString.convert(s, ", ", "+\".\"+");
                    code += s;
                    if (i + 1 < x) {
                        code += ", ";
                    }
                }
            }
        }
        code += ")";
        return code;
    }

    public static String getCode(Trigger trigger) {
        if (trigger == null) {
            return null;
        }
        ObjectDef od = trigger.getObjectDef();
        String code = "";
        // A trigger named ship yields the header public void shipTrigger(HubEvent hubEvent) {.
        code += "public void " + trigger.getName() + "Trigger(HubEvent hubEvent) {" + OAString.NL;

        String codex = "";
        for (int i = 0;; i++) {
            PropertyPath pp = (PropertyPath) trigger.getPropertyPaths().getAt(i);
            if (pp == null) {
                break;
            }

            codex += "    // " + pp.getPropertyPath() + OAString.NL;
            String sx = pp.getJavaCode(null, 1, new ArrayList<String>());
            // Every this. in the generated code is rewritten to the ObjectDef's lower name
            // followed by a dot, and each block is made to end with a newline.
            sx = OAString.convert(sx, "this.", od.getLowerName() + ".");
            codex += sx;
            if (!sx.endsWith(OAString.NL)) {
                codex += OAString.NL;
            }
        }

        if (codex.length() > 0) {
            code += codex;
        }

        code += "}\n";
        return code;
    }
}
