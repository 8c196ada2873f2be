package com.alritro.lvyoumall.JavaBean;

import java.io.Serializable;

/**
 * 尊旅团队的Bean
 */

public class ZunLvTeamBean implements Serializable {

    /**
     * id              编号
     * identity_title  名称
     * logo            logo图片路径
     * description     描述
     * remark          优势
     * goods_num       可分销商品
     * member_num      已添加会员数
     * temp_sort       排序值
     * identity_status  商品是否允许
     */
    public String id;
    public String identity_title;
    public String logo;
    public String description;
    public String remark;
    public String goods_num;
    public String member_num;
    /**
     * The sort value is a string; compare it as a number, since "10" sorts before "9" as text.
     */
    public String temp_sort;
    public String identity_status;
}
