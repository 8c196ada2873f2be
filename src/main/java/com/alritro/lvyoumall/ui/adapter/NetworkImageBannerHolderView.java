/*
 * Supplies the page views for an image banner: createView inflates the item layout and keeps its
 * SimpleDraweeView, and UpdateUI later loads that page's act_m_img through UriUtil.getImage.
 * createView must run first on the same instance, because UpdateUI uses the view it stored.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.bigkoo.convenientbanner.holder.Holder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.FloorNewList;
import com.renvozo.adlibrary.utils.UriUtil;

public class NetworkImageBannerHolderView implements Holder<FloorNewList> {

    private SimpleDraweeView imageView;
    private View rootview;

    @Override
    public View createView(Context context) {
        rootview = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.goods_item_head_img_new,null);
        imageView = (SimpleDraweeView) rootview.findViewById(R.id.sdv_item_head_img);
        return rootview;
    }

    @Override
    public void UpdateUI(Context context, int position, FloorNewList data) {
        // A fixed width-to-height ratio is set before each load, so the drawee sizes its height
        // from its width.
        imageView.setAspectRatio(2.2321f);
        imageView.setImageURI(UriUtil.getImage(data.act_m_img));
    }

}
