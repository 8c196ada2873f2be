/*
 * Marks a field for runtime lookup by reflection, tagged with a request code.
 */
package com.alritro.lvyoumall.permission.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionCheck {

  /**
   * Shares its default with PermissionDenied and PermissionGranted, so unset codes match across
   * all three.
   */
  int requestCode() default 666;
}
