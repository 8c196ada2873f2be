/*
 * Holds user account fields, including a token and balances, as plain strings with no parceling or
 * logic.
 */
package com.alritro.lvyoumall.model;

public class UserModel {

  public String avatar;
  public String token;
  public String user_id;
  public String user_name;
  public String phone_activated;
  public String money;
  public String credits;
  public String phone;
}
