/*
 * Runtime-visible type annotation carrying a required name, a file type that defaults to XML, and
 * a group that defaults to empty.
 */
package cn.bridaro.module.base.annotation;

import cn.bridaro.module.base.xml.FileType;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
@Documented
public @interface Identifier {

	public String name();

	public FileType type() default FileType.XML;

	public String group() default "";

}
