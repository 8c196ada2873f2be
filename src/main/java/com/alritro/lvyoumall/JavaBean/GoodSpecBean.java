/*
 * Serializable holder pairing one goods attribute name with its value.
 */
package com.alritro.lvyoumall.JavaBean;

import java.io.Serializable;

public class GoodSpecBean implements Serializable{
    public String attr_name;
    public String attr_value;
}
