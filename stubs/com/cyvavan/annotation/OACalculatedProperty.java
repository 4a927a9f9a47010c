/* Stand-in for the absent com.cyvavan framework: a calculated property getter and the property paths it depends on. Written from its callers in this project. */
package com.cyvavan.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OACalculatedProperty {
    String displayName() default "";
    int displayLength() default 0;
    String[] properties() default {};
}
