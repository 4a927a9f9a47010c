/* Stand-in for the absent com.cyvavan framework: a list (MANY) link getter. Written from its callers in this project. */
package com.cyvavan.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OAMany {
    String displayName() default "";
    Class<?> toClass() default Object.class;
    String reverseName() default "";
    boolean owner() default false;
    boolean recursive() default false;
    boolean cascadeSave() default false;
    boolean cascadeDelete() default false;
    boolean isProcessed() default false;
    boolean isCalculated() default false;
    String seqProperty() default "";
}
