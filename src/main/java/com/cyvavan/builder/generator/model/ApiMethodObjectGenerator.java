/*
 * Generates the Java input-object class for an API method's request or response by running the
 * InputObjectGenerator base with no ObjectDef. It first clears the null and not-null options on
 * every property in the given hub. ApiRequest is chosen when that hub is the very same instance as
 * the method's input-property hub, and ApiResponse otherwise. The two overrides below stop the
 * base from emitting is-data-entered and reset code.
 */
package com.cyvavan.builder.generator.model;

import com.cyvavan.builder.generator.jfc.JfcPropertyGenerator;
import com.cyvavan.builder.model.ApiMethod;
import com.cyvavan.builder.model.InputProperty;
import com.cyvavan.builder.model.Model;
import com.cyvavan.hub.Hub;

public class ApiMethodObjectGenerator extends InputObjectGenerator {
	private static final long serialVersionUID = 1L;
	private ApiMethod apiMethod;
	
	public ApiMethodObjectGenerator(Model model) {
		super(model);
	}
	
	public void generate(final ApiMethod apiMethod, Hub<InputProperty> hubInputProperty, String basePackageName, String className, String classLowerName, String packageStatement) throws Exception {
		this.apiMethod = apiMethod;
		JfcPropertyGenerator.UseType ut = apiMethod.getInputProperties() == hubInputProperty ? JfcPropertyGenerator.UseType.ApiRequest : JfcPropertyGenerator.UseType.ApiResponse;
		
		// These flags are changed on the model's own InputProperty objects, so the change stays in
		// place after generation ends.
		for (InputProperty ip : hubInputProperty) {
			ip.setNullOption(false);
			ip.setNotNullOption(false);
		}
		// The request/response choice uses ==, not equals, so any other hub, even one with equal
		// contents, is generated as a response.
		super.generate(null, hubInputProperty, basePackageName, packageStatement, className, classLowerName, (apiMethod.getInputProperties() == hubInputProperty ? JfcPropertyGenerator.UseType.ApiRequest: JfcPropertyGenerator.UseType.ApiResponse) );
	}
	
	@Override
	protected void createIsDataEntered() {
		// ignore
	}
	@Override
	protected void addResets(JfcPropertyGenerator.UseType useType) {
		// dont reset
	}
}
