/*
 * Shows one image of a goods carousel. newInstance stores the ImageModel in the arguments bundle,
 * and onCreate reads it back into mModel. onCreateView inflates and binds the view once, then
 * loads the image through ImageLoader. Later onCreateView calls return the kept view without
 * loading the image again.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.lvyoumall.model.ImageModel;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

public class GoodsImageFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_GOODS_IMAGE = "goods_image_fragment";
    private String TAG = "GoodsImageFragment";
    /**
     * The default used when no arguments were set, for example when the fragment is built with the
     * no-argument constructor instead of newInstance.
     */
    ImageModel mModel = new ImageModel();

    @BindView(R.id.carousel_image_iv)
    ImageView mImageTv;

    public static GoodsImageFragment newInstance(ImageModel model) {
        GoodsImageFragment fragment = new GoodsImageFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_GOODS_IMAGE, model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mModel = getArguments().getParcelable(ARG_GOODS_IMAGE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView != null) {
            return mView;
        }
        mView = inflater.inflate(R.layout.fragment_carousel, container, false);
        // Fills mImageTv through GoodsImageFragment_ViewBinding; it must run before initImage and
        // updateImage, which use that field.
        ButterKnife.bind(mFragment, mView);
        initImage();
        updateImage();
        return mView;
    }

    private void initImage() {
        mImageTv.setOnClickListener(this);
    }

    private void updateImage() {
        String url = dealUrl(mModel.image_url);
        // The trimmed path is joined to the image host, passed with the view to
        // MallApi.getThumbUrl, and shown with the shared display options.
        ImageLoader.getInstance().displayImage(MallApi.getThumbUrl(MallApi.getHostImage() + url, mImageTv), mImageTv, GlobalData.sDisplayImageOptions);
        // The tag carries the model so that a click handler can read it from the view.
        mImageTv.setTag(mModel);
    }

    /**
     * 功能：处理图片的URL，
     */
    private String dealUrl(String url) {
        // Keeps the path from one character before the first "ecmme": "/a/b/ecmme/x.jpg" gives
        // "/ecmme/x.jpg".
        return url.substring(url.indexOf("ecmme") - 1, url.length());
    }


    @Override
    public void onClick(View v) {
    }
}
