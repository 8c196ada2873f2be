package com.alritro.lvyoumall.JavaBean;

/**
 * 评价的回复
 */
public class ReplyBean {
    private String user_name;
    private String content;
    private String add_time;

    public String getUser_name() {
        return user_name;
    }

    public String getContent() {
        return content;
    }

    public String getAdd_time() {
        return add_time;
    }
}
