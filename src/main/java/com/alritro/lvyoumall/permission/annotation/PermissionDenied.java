/*
 * Marks a method, kept at runtime for reflection, as tied to a request code for denied permission
 * handling.
 */
package com.alritro.lvyoumall.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionDenied {

  /**
   * Matches the PermissionCheck default, so pairing works without setting a code anywhere.
   */
  int requestCode() default 666;
}
