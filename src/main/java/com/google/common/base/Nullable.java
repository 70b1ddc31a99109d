/*
 * Marks an element as possibly null; runtime retention lets reflection read the mark.
 */
package com.google.common.base;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface Nullable {
}
