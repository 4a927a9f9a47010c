package com.cyvavan.builder.generator.model;

import com.cyvavan.builder.generator.jfc.JfcPropertyGenerator;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.Method;
import com.cyvavan.builder.model.Model;
import com.cyvavan.builder.model.ObjectDef;
import com.cyvavan.hub.Hub;

/**
 * Used to create a object wrapper object for a Method object.
 * This is created so that input controls can be used to enter data.
 */
public class MethodObjectGenerator extends InputObjectGenerator {
    private static final long serialVersionUID = 1L;

    private Method method;

    public MethodObjectGenerator(Model model) {
        super(model);
    }
    
    /**
     * The method's input properties act as the property list of the generated class, named by the
     * method's class name. The method is stored before super.generate runs.
     */
    public void generate(ObjectDef objectDef, Method method, String basePackageName, String packageStatement) throws Exception {
        this.method = method;
        Hub<InputProperty> hubInputProperty = method.getInputProperties();
        super.generate(objectDef, hubInputProperty, basePackageName, packageStatement, method.getClassName(), method.getClassLowerName(), JfcPropertyGenerator.UseType.Method);
    }
    /**
     * Overridden to write nothing, so generated method objects get no isDataEntered code.
     */
    @Override
    protected void createIsDataEntered() {
        // no isDataEntered code is generated for method objects
    }
    
    
}
