package com.alritro.lvyoumall.JavaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 待评价的订单: the order's goods to comment on and the offered quick tags.
 */
public class WaitEstimateGoods {

    /**
     * tag : ["",""]
     * order_goods : [{"goods_id":"","goods_name":"","specification":"","price":"","goods_image":"",
     *                 "comment":{"error":"0","star_level":"","content":"","image_url":[{"file_id":"","image_url":""}]}}]
     */

    private List<String> tag;
    private ArrayList<OrderGoodsBean> order_goods;

    public List<String> getTag() {
        return tag;
    }

    public ArrayList<OrderGoodsBean> getOrder_goods() {
        return order_goods;
    }

    public static class OrderGoodsBean {
        private String goods_id;
        private String goods_name;
        private String specification;
        private String price;
        private String goods_image;
        private CommentBean comment;
        /**
         * Not in the JSON: the photos picked for this goods on the client.
         */
        private transient ArrayList<PhotoBean> photoList;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getSpecification() {
            return specification;
        }

        public String getPrice() {
            return price;
        }

        public String getGoods_image() {
            return goods_image;
        }

        public CommentBean getComment() {
            return comment;
        }

        public ArrayList<PhotoBean> getPhotoList() {
            return photoList;
        }

        public void setPhotoList(ArrayList<PhotoBean> photoList) {
            this.photoList = photoList;
        }

        /**
         * The goods' existing comment; error "0" means there is one.
         */
        public static class CommentBean {
            private String error;
            private String star_level;
            private String content;
            private ArrayList<ImageUrlBean> image_url;

            public String getError() {
                return error;
            }

            public String getStar_level() {
                return star_level;
            }

            public void setStar_level(String star_level) {
                this.star_level = star_level;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public ArrayList<ImageUrlBean> getImage_url() {
                return image_url;
            }

            public static class ImageUrlBean {
                private String file_id;
                private String image_url;

                public String getFile_id() {
                    return file_id;
                }

                public String getImage_url() {
                    return image_url;
                }
            }
        }
    }
}
