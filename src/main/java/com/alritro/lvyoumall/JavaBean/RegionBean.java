/*
 * Serializable pair of a region's id and name, both held as strings.
 */
package com.alritro.lvyoumall.JavaBean;

import java.io.Serializable;

public class RegionBean implements Serializable{
    public String region_id;
    public String region_name;
}
