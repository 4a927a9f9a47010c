/* Stand-in for the absent com.cyvavan framework: metadata of a plain property getter. Written from its callers in this project. */
package com.cyvavan.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OAProperty {
    String displayName() default "";
    int displayLength() default 0;
    int maxLength() default 0;
    int uiColumnLength() default 0;
    String defaultValue() default "";
    boolean isProcessed() default false;
    boolean isUnique() default false;
    boolean trackPrimitiveNull() default true;
}
