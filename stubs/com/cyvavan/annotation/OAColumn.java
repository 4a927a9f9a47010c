/* Stand-in for the absent com.cyvavan framework: the database column of a property. Written from its callers in this project. */
package com.cyvavan.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OAColumn {
    int sqlType() default 0;
    int maxLength() default 0;
}
