/* Stand-in for the absent com.cyvavan framework: the database table of a class. Written from its callers in this project. */
package com.cyvavan.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface OATable {
    String name() default "";
}
