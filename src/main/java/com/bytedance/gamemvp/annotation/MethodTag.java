/*
 * Declares a method annotation kept at run time, carrying a required name plus access and mode
 * strings that default to "protected" and "ASYNC".
 */
package com.bytedance.gamemvp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodTag {
  String name();

  String access() default "protected";

  String mode() default "ASYNC";
}
