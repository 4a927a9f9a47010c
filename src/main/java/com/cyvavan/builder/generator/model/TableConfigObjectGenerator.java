/*
 * Generates an input object class named after the object definition plus TableConfig. It builds
 * the class from the definition's table-config input properties through the inherited input-object
 * generator, using the Filter property use type. It replaces the reset and data-entered hooks with
 * empty bodies.
 */
package com.cyvavan.builder.generator.model;

import com.cyvavan.builder.generator.jfc.JfcPropertyGenerator;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.hub.Hub;

public class TableConfigObjectGenerator extends InputObjectGenerator {
    private static final long serialVersionUID = 1L;
    private ObjectDef objectDef;
    private String name;

    public TableConfigObjectGenerator(Model model) {
        super(model);
    }

    /**
     * Create the class.
     */
    public void generate(
            final ObjectDef objectDef,
            String basePackageName,
            String packageStatement
            ) throws Exception {
        this.objectDef = objectDef;
        Hub<InputProperty> hubInputProperty = objectDef.getTableConfigInputProperties();
        this.name = objectDef.getName()+"TableConfig";
        
        String lname = objectDef.getLowerName()+"TableConfig";
        // For an object named Order the class name is OrderTableConfig, and the lower name is the
        // definition's lower name followed by TableConfig.
        super.generate(objectDef, hubInputProperty, basePackageName, packageStatement, name, lname, JfcPropertyGenerator.UseType.Filter);
    }

    @Override
    protected void addResets(JfcPropertyGenerator.UseType useType) {
    }
    
    @Override
    protected void createIsDataEntered() {
    }

}
