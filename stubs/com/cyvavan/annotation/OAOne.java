/* Stand-in for the absent com.cyvavan framework: a reference (ONE) link getter. Written from its callers in this project. */
package com.cyvavan.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OAOne {
    String displayName() default "";
    String reverseName() default "";
    boolean required() default false;
    boolean isProcessed() default false;
    boolean allowCreateNew() default true;
    boolean allowAddExisting() default true;
    boolean owner() default false;
    boolean cascadeSave() default false;
    boolean cascadeDelete() default false;
}
