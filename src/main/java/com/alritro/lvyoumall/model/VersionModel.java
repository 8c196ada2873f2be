/*
 * Holds version-check fields as plain strings, with no parceling or logic.
 */
package com.alritro.lvyoumall.model;

public class VersionModel {

  public String url;
  public String has_new;
  public String new_version;
  public String info;
  public String must_update;
}
