/*
 * Type-level annotation describing an SDK: its name, its implementation classes, and the names of
 * the methods that obtain their instances, which default to getInstance. CLASS retention keeps it
 * out of runtime reflection.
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
public @interface SDKAnnotation {
    /**sdk名称*/
    String sdkName();
    /**混淆的key*/
    String key() default "";
    /**sdk类的实现类集合*/
    Class[] interClasses();
    /**sdk类的实现类对应的获取类对象的方法名集合*/
    String[] interInstanceMethodNames() default {"getInstance"};
    /**sdk配置的包名*/
    String packageName() default "";
}
