package com.alritro.lvyoumall.JavaBean;

import java.util.ArrayList;

/**
 * 评价列表的Bean: one goods comment, as the comment lists and "my comments" return it.
 */
public class EstimateListBean {

    /**
     * id              评价编号
     * goods_id        商品编号
     * goods_name      商品名称
     * default_image   商品图片
     * price           价格
     * specification   规格
     * user_name       评价人
     * evaluate        评价文字
     * star_level      星级
     * content         评价内容
     * add_time        评价时间
     * good_count      点赞数
     * reply_count     回复数
     * total_credits   积分
     * image           [{"image_url":"","file_id":""}]
     */

    private String id;
    private String goods_id;
    private String goods_name;
    private String default_image;
    private String price;
    private String specification;
    private String user_name;
    private String evaluate;
    private String star_level;
    private String content;
    private String add_time;
    private String good_count;
    private String reply_count;
    private int total_credits;
    private ArrayList<ImageBean> image;

    public String getId() {
        return id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getDefault_image() {
        return default_image;
    }

    public String getPrice() {
        return price;
    }

    public String getSpecification() {
        return specification;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getEvaluate() {
        return evaluate;
    }

    public String getStar_level() {
        return star_level;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getGood_count() {
        return good_count;
    }

    public void setGood_count(String good_count) {
        this.good_count = good_count;
    }

    public String getReply_count() {
        return reply_count;
    }

    public int getTotal_credits() {
        return total_credits;
    }

    public ArrayList<ImageBean> getImage() {
        return image;
    }

    public static class ImageBean {
        private String image_url;
        private String file_id;

        public String getImage_url() {
            return image_url;
        }

        public String getFile_id() {
            return file_id;
        }
    }
}
