/*
 * Generates the skeleton of a unit-test class for one ObjectDef. generate stores the definition
 * and package statement, then calls createCode. createCode emits each line through p(String),
 * which passes along the current indent field. Output holds an optional generated-by comment, the
 * package statement, and a "<Name>Test" class whose body is a placeholder.
 */
package com.cyvavan.builder.generator.unittest;

import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;

import java.io.Serializable;

public class OAObjectUnitTestGenerator implements Serializable {
    int indent;
    Model model;
    ObjectDef objectDef;
    String packageStatement;
  
    public OAObjectUnitTestGenerator(Model model) {
        this.model = model;
    }
    
    /**
     * @param packageStatement is the full package statement, ex: package com.xxx;
     */
    public void generate(ObjectDef od, String packageStatement) throws Exception {
        // Set both fields before createCode, which reads objectDef and packageStatement.
        objectDef = od;
        this.packageStatement = packageStatement;
        createCode();
    }
    protected void p(String line, int indent) {
    }
    protected void p(String line) {
        p(line, indent);
    }    
    protected void createCode() throws Exception {
        // The header comment line is emitted only when the model supplies generated-by text.
        String s = objectDef.getModel().getGeneratedByOABuilderText();
        if (s != null) {
            p("// "+s+"");
        }
        p(this.packageStatement);
        p(" ");
        p(" ");
        p("public class "+objectDef.getName()+"Test {");
        // The body line goes out at indent 1, and the decrement returns indent to 0 for the
        // closing brace and the next generate call.
        indent = 1;
        
        p("   // under development");
        p("");        
        --indent;
        p("}");
        p(" ");
    }

}
