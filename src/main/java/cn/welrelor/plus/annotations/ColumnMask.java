/*
 * Runtime annotation for entity fields that names one Marks kind and two counts, preNumber and
 * suffixNumber, which both default to 0.
 */
package cn.welrelor.plus.annotations;

import cn.welrelor.plus.constants.Marks;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ColumnMask {
    Marks marks();

    int preNumber() default 0;

    int suffixNumber() default 0;
}
