package com.alritro.lvyoumall.JavaBean;

/**
 * Field names mirror the keys in the sample above; flag alone is an int.
 */
public class CurrentTeam {
    /**
     * identity_id : 5
     * identity_pic : /data /image/identity_icon/default.png
     * identity_pic_link :
     * param :
     * flag :
     */


    public String identity_id;
    public String identity_pic;
    public String identity_pic_link;
    public String param;
    public int flag;

}
