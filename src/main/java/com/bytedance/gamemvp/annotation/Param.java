/*
 * Declares a parameter annotation with no members, kept at run time so reflection can detect its
 * presence.
 */
package com.bytedance.gamemvp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
}
