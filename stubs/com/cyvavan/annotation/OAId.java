/* Stand-in for the absent com.cyvavan framework: marks the id property. Written from its callers in this project. */
package com.cyvavan.annotation;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OAId {
}
