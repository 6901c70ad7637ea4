/*
 * Deprecated runtime marker for fields, with one optional desc attribute that defaults to an empty
 * string.
 */
package cn.bridaro.module.base.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Desc：this field will transfer to front
 */
@Deprecated
@Documented
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Transfer {
	String desc() default "";

}
