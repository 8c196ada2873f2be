/*
 * Shows one carousel banner image and opens a destination when it is tapped. newInstance stores
 * the CarouselModel in the arguments, onCreate reads it back, and onCreateView inflates once,
 * binds the image view, loads the image and puts the model in the view's tag. A tap reads the
 * model from the tag and dispatches on its type to a goods list, sale, group-buy detail, goods
 * detail or in-app web page. Page visits are reported to analytics between onResume and onPause.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.CarouselModel;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.SaleModel;
import com.alritro.lvyoumall.ui.activity.GoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.GoodsListActivity;
import com.alritro.lvyoumall.ui.activity.GroupbuyGoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.SaleDetailActivity;
import com.alritro.lvyoumall.ui.activity.WebActivity;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class CarouselFragment extends BaseFragment implements View.OnClickListener {

    private static final String ARG_CAROUSEL = "carousel";
    private String TAG = "CarouselFragment";
    @BindView(R.id.carousel_image_iv)
    ImageView mImageTv;
    /**
     * Empty default used when no arguments were given; onCreate replaces it otherwise.
     */
    private CarouselModel mCarousel = new CarouselModel();

    public CarouselFragment() {
    }

    public static CarouselFragment newInstance(CarouselModel carousel) {
        CarouselFragment fragment = new CarouselFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_CAROUSEL, carousel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCarousel = getArguments().getParcelable(ARG_CAROUSEL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page timing started in onResume under the same TAG; the two calls must stay
        // paired.
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the view built earlier, so inflation, binding and image loading happen once per
        // instance even when the view is requested again.
        if (mView != null) {
            return mView;
        }

        mView = inflater.inflate(R.layout.fragment_carousel, container, false);
        // mFragment is set by BaseFragment.onCreate, which runs before this, so binding targets
        // this fragment.
        ButterKnife.bind(mFragment, mView);

        initImage();
        updateImage();
        return mView;
    }


    private void initImage() {
        mImageTv.setOnClickListener(this);
    }

    private void updateImage() {
        ImageLoader.getInstance().displayImage(MallApi.getThumbUrl(MallApi.getHostImage() + mCarousel.ad_image_url, mImageTv), mImageTv);
        // onClick reads this tag back, so a tap uses the model the image was shown for.
        mImageTv.setTag(mCarousel);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.carousel_image_iv) {
            openSomething((CarouselModel) v.getTag());

        }
    }

    private void openSomething(CarouselModel carousel) {
        // TextUtils.equals accepts null, so a missing type falls through to the web page branch
        // with ad_link_url.
        if (TextUtils.equals(carousel.type, "search")) {
            openGoodsList(carousel);
        } else if (TextUtils.equals(carousel.type, "tmh")) {
            openSaleList(carousel);
        } else if(TextUtils.equals(carousel.type, "tuan")) {
            openGroupGoodsDetail(carousel);
        }else if(TextUtils.equals(carousel.type, "goods")){
            openGoodsDetail(carousel);
        } else {
            openWeb(carousel.ad_link_url, "活动");
        }
    }

    private void openGoodsList(CarouselModel carousel) {
        String keyword = "";
        // Takes the value of the first piece containing keyword=; e.g. data
        // cat=3&keyword=red%20tea yields red%20tea, which decodes to red tea. With no such piece
        // the list opens with an empty keyword.
        String[] data = carousel.data.split("&");
        for (int i = 0; i < data.length; i++) {

            if (data[i].indexOf("keyword=") != -1) {
                // Limit -1 keeps trailing empty parts, so keyword= with no value gives an empty
                // string rather than an index error.
                String k = data[i].split("=", -1)[1];
                keyword = k;
                break;
            }
        }
        try {
            keyword = URLDecoder.decode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // On failure the keyword is passed on undecoded.
            e.printStackTrace();
        }


        Intent intent = new Intent(mActivity, GoodsListActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    private void openSaleList(CarouselModel carousel) {
        SaleModel item = new SaleModel();
        // Drops the first seven characters, the length of ads_id=; e.g. ads_id=42 gives the sale
        // id 42.
        item.id = carousel.data.substring("ads_id=".length());
        item.image_url = carousel.ad_image_url;

        Intent intent = new Intent(mActivity, SaleDetailActivity.class);
        intent.putExtra("sale", item);
        startActivity(intent);
    }

    private void openBrowser(CarouselModel carousel) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(carousel.ad_link_url);
        intent.setData(content_url);
        startActivity(intent);
    }

    private void openWeb(String url, String title) {
        Intent intent = new Intent();
        intent.putExtra("link_url", url);
        intent.putExtra("page_name", title);
        intent.setClass(mActivity, WebActivity.class);
        startActivity(intent);
    }

    /**
     * 打开拼团详情页
     */
    private void openGroupGoodsDetail(CarouselModel carousel) {
        if (carousel == null) {
            return;
        }

        // Fills only the group id from data and leaves count and spec empty; the detail page is
        // told it was opened from the main page.
        GoodsModel goods = new GoodsModel();
        goods.show_count = "";
        goods.group_id = carousel.data;
        goods.spec_id = "";

        Intent intent = new Intent();
        intent.setClass(mActivity, GroupbuyGoodsDetailActivity.class);
        intent.putExtra("from", GroupbuyGoodsDetailActivity.FROM_MAIN);
        intent.putExtra("group_goods", goods);
        startActivity(intent);
    }

    /**
     * 打开商品详情页
     */
    private void openGoodsDetail(CarouselModel carousel) {
        if (carousel == null) {
            return;
        }

        GoodsModel goods = new GoodsModel();
        // Only goods_id is filled, taken directly from data.
        goods.goods_id= carousel.data;

        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsDetailActivity.class);
        intent.putExtra("goods", goods);
        startActivity(intent);
    }
}
