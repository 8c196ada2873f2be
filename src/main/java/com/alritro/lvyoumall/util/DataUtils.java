package com.alritro.lvyoumall.util;

import com.alritro.lvyoumall.JavaBean.PhotoBean;

import java.util.ArrayList;

/**
 * Receives the photos picked in ChoosePhotoActivity.
 */
public interface DataUtils {
    void onEvent(ArrayList<PhotoBean> list, int position);
}
