/*
 * Declares a run-time parameter annotation where only name must be given; every other member
 * defaults to zero, false or an empty string.
 */
package com.bytedance.gamemvp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface ParamInfo {

  String name();

  int index() default 0;

  long delay() default 0L;

  double weight() default 0.0;

  float scale() default 0.0f;

  boolean required() default false;

  String tag() default "";

  boolean optional() default false;
}
