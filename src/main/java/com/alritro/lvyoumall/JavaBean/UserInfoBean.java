/*
 * Serializable holder of a user's profile fields, all strings except birthday, which is a list of
 * strings.
 */
package com.alritro.lvyoumall.JavaBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户信息Bean
 */

public class UserInfoBean implements Serializable {
    /**
     "gender":"1",
     "year":"bbb",
     "month":"",
     "day":"",
     "umark":"0",
     "portrait":"1",
     "real_name":"bbb",
     "user_name":"abc",
     "phone_mob":"aaa",
     "im_qq":"abc",
     "birthday":"bbb"
     */
    public String gender;
    /**
     * Year, month and day are separate strings and may be empty, as the sample shows.
     */
    public String year;
    public String month;
    public String day;
    public String umark;
    public String portrait;
    public String real_name;
    public String user_name;
    public String phone_mob;
    public String im_qq;
    public String email;
    public ArrayList<String> birthday;

}
