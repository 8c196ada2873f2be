package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alritro.lvyoumall.vendor.MallApi;
import com.bigkoo.convenientbanner.holder.Holder;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ConvenientBanner page of the goods images; the data is an image path relative to the image host.
 */
public class NetworkImageHolderView implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        ImageLoader.getInstance().displayImage(MallApi.getHostImage() + data, imageView);
    }
}
