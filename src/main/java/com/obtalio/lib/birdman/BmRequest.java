package com.obtalio.lib.birdman;

import android.widget.ImageView;

/**
 * One image load: the url goes into imageView. placeholderRes shows while loading, errorRes when
 * the url is empty.
 */
public class BmRequest {

    public String url;
    public ImageView imageView;
    public int placeholderRes;
    public int errorRes;
}
