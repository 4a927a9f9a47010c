/* Stand-in for the absent com.cyvavan framework: marks a command method. Written from its callers in this project. */
package com.cyvavan.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OAMethod {
    String displayName() default "";
}
