/*
 * Marks methods with a runtime-visible annotation whose single string element, tab, is empty when
 * omitted.
 */
package cn.welrelor.plus.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface DataScope {
    String tab() default "";
}
