package com.alritro.lvyoumall.JavaBean;

import android.graphics.Bitmap;

/**
 * A photo of a comment: a local file (tag 1, path) or one already on the server (tag 2, image_url).
 * file_id is the server's id once uploaded.
 */
public class PhotoBean {
    private int tag;
    private String path;
    private String image_url;
    private String file_id;
    private boolean delete_tag;
    private boolean add_tag;
    private Bitmap bitmap;
    private int position;

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public boolean getDelete_tag() {
        return delete_tag;
    }

    public void setDelete_tag(boolean delete_tag) {
        this.delete_tag = delete_tag;
    }

    public boolean getAdd_tag() {
        return add_tag;
    }

    public void setAdd_tag(boolean add_tag) {
        this.add_tag = add_tag;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
