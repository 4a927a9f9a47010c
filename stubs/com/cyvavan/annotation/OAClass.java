/* Stand-in for the absent com.cyvavan framework: class-level metadata of an OAObject class. Written from its callers in this project. */
package com.cyvavan.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface OAClass {
    String lowerName() default "";
    String pluralName() default "";
    String shortName() default "";
    String displayName() default "";
    String displayProperty() default "";
    boolean useDataSource() default true;
    boolean localOnly() default false;
}
