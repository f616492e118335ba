/*
 * Runtime annotation for entity fields. It gives a column comment, an SQL type (VARCHAR by
 * default), a length, an explicit column name, an index flag and a sort position, with the numbers
 * defaulting to 0.
 */
package cn.welrelor.plus.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface FieldComment {
    String comment() default "";

    String type() default "VARCHAR";

    int length() default 0;

    String fieldName() default "";

    boolean index() default false;

    int sort() default 0;
}
