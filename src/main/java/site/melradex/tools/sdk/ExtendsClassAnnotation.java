/*
 * Type-level annotation naming a class by className and an optional packageName; CLASS retention
 * keeps it in class files but hides it from runtime reflection.
 */
package site.melradex.tools.sdk;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface ExtendsClassAnnotation {
    String packageName() default "";
    String className();
}
