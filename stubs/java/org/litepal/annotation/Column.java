// Stand-in for LitePal (org.litepal), which no registry serves: only the members this app calls; rows are stored in SQLite.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** How a model field maps to its column. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    /** The field is not stored. */
    boolean ignore() default false;

    /** The column holds each value at most once. */
    boolean unique() default false;

    /** The value a new row gets when the field is null. */
    String defaultValue() default "";
}
