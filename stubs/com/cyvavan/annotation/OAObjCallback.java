/* Stand-in for the absent com.cyvavan framework: marks a method answering OAObjectCallback questions for a property, link or method (named by the method name less "Callback"). Written from its callers in this project. */
package com.cyvavan.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface OAObjCallback {
    String enabledProperty() default "";
    boolean enabledValue() default true;
    String visibleProperty() default "";
    boolean visibleValue() default true;
    String[] viewDependentProperties() default {};
}
