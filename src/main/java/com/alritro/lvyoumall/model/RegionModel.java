/*
 * Plain region record with a public string id and name, not parceled.
 */
package com.alritro.lvyoumall.model;

public class RegionModel {

    /**
     * region_id : 1
     * region_name : 上海
     */

    public String region_id;
    public String region_name;
}
