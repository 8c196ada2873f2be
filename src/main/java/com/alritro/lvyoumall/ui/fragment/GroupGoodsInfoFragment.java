/*
 * Shows the top half of a group-buy product page: the image, title, prices, bought count, rating,
 * review and evaluation rows, and a countdown to the sale's end. The full description sits in a
 * child web fragment below a SlideDetailsLayout. onCreateView runs initView, initListener,
 * initData and updateView in that order. The click listeners reach popups that initData creates,
 * which works because they fire only after all four steps finish. The shared GoodsModel is written
 * by the spec popup callback, whose spec_id and quantity getSelectGood later hands out. The host
 * must be a GroupbuyGoodsDetailActivity, since initView and onStatucChanged cast to it and change
 * its views.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gxz.PagerSlidingTabStrip;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.NewCartBundleModel;
import com.alritro.lvyoumall.model.SpecModel;
import com.alritro.lvyoumall.model.StoreModel;
import com.alritro.lvyoumall.ui.activity.GoodsEstimateActivity;
import com.alritro.lvyoumall.ui.activity.GroupbuyGoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.WebActivity;
import com.alritro.lvyoumall.ui.view.GoodSelectPoPWindow;
import com.alritro.lvyoumall.ui.view.SendGoodPoPWindow;
import com.alritro.lvyoumall.ui.view.SlideDetailsLayout;
import com.alritro.lvyoumall.ui.view.countdown.CountdownView;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the up button and the pull-up bar, and as the slide listener that
 * reacts when the description panel opens or closes.
 */
public class GroupGoodsInfoFragment extends BaseFragment implements View.OnClickListener, SlideDetailsLayout.OnSlideDetailsListener {

    private String TAG="GroupGoodsInfoFragment";

    private long TIME = 0L;
    private TextView mCommentTv;//评价文字描述
    private TextView mCommentCountTv;//评论数量
    private RatingBar estimate;//推荐星数
    private RelativeLayout goods_detail_comment;//评论文字描述条
    private RelativeLayout goods_detail_comment_lo;//评论条
    private RelativeLayout goods_detail_evaluation_lo;//评测条
    private RelativeLayout goods_detail_shipper_decalaration;//货运声明
    private RelativeLayout goods_detail_sales_price_rl;
    private TextView sales;//销售价/团购价/手机专享
    private TextView goods_detail_member_price;//手机专享价

    private String mColorStr = "";
    public String mSizeStr="";
    private TextView total_comment;//总较评论数

    private LayoutInflater inflater;
    private List<TextView> tabTextList;
    private int nowIndex;
    private FragmentManager fragmentManager;
    public GroupGoodsInfoWebFragment goodsInfoWebFragment;
    private FragmentTransaction fragmentTransaction;
    private PagerSlidingTabStrip psts_tabs;

    private GoodsModel goods;
    private float fromX;
    public LinearLayout ll_pull_up;

    private GoodSelectPoPWindow goodSelectPoPWindow;
    // The host may hand the pop type over before the view (and so the popup) is built.
    private String popGoodType = "tuangou";
    private SendGoodPoPWindow sendGoodPoPWindow;
    private TextView market_price;//市场价格
    private TextView num_buy;//已团购的数量

    public TextView tv_current_goods;

    public LinearLayout ll_current_goods;
    private ScrollView sv_goods_info;

    private FloatingActionButton fab_up_slide;
    private SlideDetailsLayout sv_switch;

    private CountdownView mCvCountdownViewTestHasBg;//倒计时控件
    public TextView tv_goods_title;

    public ImageView vp_item_goods_img;



    /**
     * Keeps the model object itself rather than a copy, so edits made by the spec popup callback
     * show up in getSelectGood.
     */
    public GroupGoodsInfoFragment(GoodsModel goods) {
        this.goods = goods;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // The layout is inflated with a null parent, so the root's layout params are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_group_goods_info, null);
        // The order matters: initData reads views that initView looks up, and it builds the popups
        // that the listeners set in initListener open later.
        initView(view);
        initListener();
        initData();
        updateView();
        return view;
    }

    private void initListener() {
        fab_up_slide.setOnClickListener(this);
        ll_pull_up.setOnClickListener(this);
        sv_switch.setOnSlideDetailsListener(this);

        // Tapping the current-spec row opens the spec popup with "FROMSELECT" as the source type.
        ll_current_goods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPoP("FROMSELECT");
            }
        });

        goods_detail_comment_lo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoodsCommentList(goods);
            }
        });

        // The evaluation row opens a web page only when the product has an article title.
        goods_detail_evaluation_lo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(goods.article_title.equals("")){
                    ToastUtils.showShort(getActivity(),"此商品暂无测评信息");
                }else{
                    // The link comes from the tag initData stores on mCommentTv, and it stores
                    // that tag only when article_title is non-empty, which matches the check
                    // above.
                    String link_url = (String)mCommentTv.getTag();
                    Intent intent = new Intent();
                    intent.putExtra("link_url",link_url);
                    intent.putExtra("page_name","测评");
                    intent.setClass(mActivity, WebActivity.class);
                    startActivity(intent);
                }
            }
        });


        goods_detail_shipper_decalaration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchors the shipping popup to the bottom centre of the host's root view, which
                // is found by the id activity_group_goods_detail.
                sendGoodPoPWindow.showAtLocation((View) getActivity().findViewById(R.id.activity_group_goods_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        //评论
        goods_detail_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoodsCommentList(goods);
            }
        });

    }



    private void initView(View view) {
        psts_tabs = (PagerSlidingTabStrip) view.findViewById(R.id.psts_tabs);
        fab_up_slide = ((FloatingActionButton) view.findViewById(R.id.fab_up_slide));
        sv_switch = ((SlideDetailsLayout) view.findViewById(R.id.sv_switch));
        sv_goods_info = ((ScrollView) view.findViewById(R.id.sv_goods_info));
        vp_item_goods_img = ((ImageView) view.findViewById(R.id.vp_item_goods_img));
        ll_pull_up = ((LinearLayout) view.findViewById(R.id.ll_pull_up));
        tv_goods_title = (TextView) view.findViewById(R.id.tv_goods_title);
        ll_current_goods = ((LinearLayout) view.findViewById(R.id.ll_current_goods));
        tv_current_goods = ((TextView) view.findViewById(R.id.tv_current_goods));
        goods_detail_comment_lo = (RelativeLayout) view.findViewById(R.id.goods_detail_comment_lo);
        goods_detail_evaluation_lo = (RelativeLayout) view.findViewById(R.id.goods_detail_evaluation_lo);
        mCommentTv = (TextView) view.findViewById(R.id.goods_detail_comment_tv);
        goods_detail_shipper_decalaration = (RelativeLayout) view.findViewById(R.id.goods_detail_shipper_decalaration);
        goods_detail_sales_price_rl = (RelativeLayout) view.findViewById(R.id.goods_detail_sales_price_rl);
        goods_detail_member_price =(TextView) view.findViewById(R.id.goods_detail_member_price);
        sales = (TextView) view.findViewById(R.id.sales1);
        mCommentCountTv = (TextView) view.findViewById(R.id.goods_detail_comment_count_tv);
        estimate = (RatingBar) view.findViewById(R.id.estimate_rb);
        goods_detail_comment = (RelativeLayout) view.findViewById(R.id.goods_detail_comment_lo);
        total_comment = (TextView) view.findViewById(R.id.tv_total_comment);
        market_price = (TextView) view.findViewById(R.id.tv_market_price);
        // ORs the strike-through flag into the existing paint flags so the other flags are kept,
        // and the market price shows crossed out.
        market_price.getPaint().setFlags(market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        num_buy = (TextView) view.findViewById(R.id.num_buy);
        mCvCountdownViewTestHasBg = (CountdownView) view.findViewById(R.id.cv_countdownViewTestHasBg);
        // Starts the countdown from getCountDown's milliseconds; that value is 0 when there is no
        // end time or the end has passed.
        mCvCountdownViewTestHasBg.start(getCountDown());
        // Both run during onCreateView, so the child web fragment and the image load begin while
        // the view is being built.
        setDetailData();
        setLoopView();
        // The up button stays hidden until the description panel opens; onStatucChanged shows it
        // and hides it again.
        fab_up_slide.hide();
        // A positive status (ended) sets the host's status text, disables it, hides both buy
        // buttons and disables the spec row. A negative status (not started) does the same to the
        // host but leaves the spec row enabled. Status 0 (running) changes nothing.
        if(getGroupBuyStatus()>0){
            GroupbuyGoodsDetailActivity tmpActivity = (GroupbuyGoodsDetailActivity)getActivity();
            tmpActivity.groupbuy_status.setText("团购已结束");
            tmpActivity.groupbuy_status.setVisibility(View.VISIBLE);
            tmpActivity.groupbuy_status.setEnabled(false);
            tmpActivity.groupBuy.setVisibility(View.GONE);
            tmpActivity.groupBuyAdd.setVisibility(View.GONE);
            ll_current_goods.setEnabled(false);
        }else if(getGroupBuyStatus()<0){
            GroupbuyGoodsDetailActivity tmpActivity = (GroupbuyGoodsDetailActivity)getActivity();
            tmpActivity.groupbuy_status.setText("团购未开始");
            tmpActivity.groupbuy_status.setVisibility(View.VISIBLE);
            tmpActivity.groupbuy_status.setEnabled(false);
            tmpActivity.groupBuy.setVisibility(View.GONE);
            tmpActivity.groupBuyAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Returns -1 before the start, 1 at or after the end, and 0 while the sale is running. The
     * times are in seconds, so start_time "1000" becomes 1,000,000 ms. A start equal to now counts
     * as not started, and an end equal to now counts as ended. An empty time sets no bound, and
     * Long.parseLong throws on a non-numeric time.
     */
    private long getGroupBuyStatus(){
        long tmpGroupBuyStartTime = TextUtils.isEmpty(goods.start_time) ? 0 : Long.parseLong(goods.start_time)*1000;
        long nowTime = System.currentTimeMillis();
        long countDownTime = TextUtils.isEmpty(goods.end_time) ? Long.MAX_VALUE : Long.parseLong(goods.end_time)*1000;
        if(tmpGroupBuyStartTime - nowTime >=0){
            return  -1;
        }else if(countDownTime - nowTime <=0){
            return 1;
        }else{
        return 0;
        }
    }


    /**
     * Returns the milliseconds left until end_time, which is given in seconds and clamped at 0.
     * For example, end_time "1000" with a current time of 999,000 ms gives 1000. A past end or an
     * empty end_time gives 0.
     */
    private long getCountDown(){
        if(!TextUtils.isEmpty(goods.end_time)){
            long countDownTime = Long.parseLong(goods.end_time)*1000 - System.currentTimeMillis();
            if(countDownTime < 0){
                return 0;
            }
            return countDownTime;
        }else{
            return 0;
        }

    }
    private void initData() {
        tabTextList = new ArrayList<>();

        // The callback runs when the user confirms a spec in the popup. It writes spec_id and
        // quantity into the shared model and refreshes the spec summary and price.
        goodSelectPoPWindow = new GoodSelectPoPWindow(getActivity(), goods, new GoodSelectPoPWindow.GoodConfigLsitener() {
            @Override
            public void onGoodConfig(SpecModel currentModel, NewCartBundleModel currentbundle, final String nums, StoreModel store) {
                goods.spec_id = currentModel.spec_id;
                goods.quantity = nums;
                mSizeStr = currentModel.spec_2;
                mColorStr = currentModel.spec_1;
                // An empty spec value is shown as the default label, so the summary never has a
                // blank part.
                if(TextUtils.isEmpty(currentModel.spec_2)){
                    mSizeStr = "默认";
                }
                if(TextUtils.isEmpty(currentModel.spec_1)){
                    mColorStr = "默认";
                }
                // Shows the summary as color, size, count; for example spec_1 "red", spec_2 "XL"
                // and nums "2" give "red,XL,2".
                tv_current_goods.setText(mColorStr+","+mSizeStr+","+nums);
                // A non-empty phone price takes precedence and gets the phone-only label;
                // otherwise the spec's group price is shown.
                if(!currentModel.phone_goods_price.equals("")){
                    sales.setText("手机专享：￥");
                    goods_detail_member_price.setText(currentModel.phone_goods_price);
                }else{
                    sales.setText("团购价：￥");
                    goods_detail_member_price.setText(currentModel.price);
                }

            }
        });
        // popGoodType is either the default or a value the host set through setPopGoodType before
        // the view was built.
        goodSelectPoPWindow.setGoodType(popGoodType, "");

        sendGoodPoPWindow = new SendGoodPoPWindow(getActivity(),goods);

        mCommentCountTv.setText(String.format("(%s条评价)", goods.sl_count));
        // Integer.parseInt throws on a non-numeric count. A count of 0 hides the rating bar
        // instead of dividing by zero.
        if (Integer.parseInt(goods.sl_count) == 0) {
            estimate.setVisibility(View.GONE);
        } else {
            DecimalFormat fnum = new DecimalFormat("0.0");
            // The rating is sl_sum / sl_count rounded to one decimal; for example sl_sum "23" and
            // sl_count "5" give 4.6.
            estimate.setRating(Float.parseFloat(fnum.format(Float.parseFloat(goods.sl_sum) / Float.parseFloat(goods.sl_count))));
        }
        if (goods.article_title.equals("")){
            mCommentTv.setText("暂无测评信息");
        } else {
            goods_detail_evaluation_lo.setEnabled(true);
            mCommentTv.setText("装备测评信息");
            mCommentTv.setTag(goods.article_link);
        }
    }

    /**
     * Lets the host enable or disable the spec row from outside.
     */
    public void setLl_current_goodsEnae(boolean isEnae){
        ll_current_goods.setEnabled(isEnae);

    }

    /**
     * Runs last in onCreateView. It shows goods.price as the member price until the spec popup
     * callback replaces it.
     */
    private void updateView() {
        tv_goods_title.setText(goods.group_title);
        num_buy.setText(goods.buy_count);
        goods_detail_member_price.setText(goods.price);
        market_price.setText("原价: ￥ " + goods.market_price);
        total_comment.setText(String.format("累计评论: %s", goods.sl_count));
    }


    /**
     * Shows the popup first, then passes the source type as the second argument with an empty
     * first one; initData and setPopGoodType pass the type as the first argument instead.
     */
    public void showPoP(String goodType) {
        goodSelectPoPWindow.showAtLocation((View) getActivity().findViewById(R.id.activity_group_goods_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        goodSelectPoPWindow.setGoodType("", goodType);
    }

    /**
     * Stores the type for initData to use when the popup is built later. If the popup already
     * exists, it is updated immediately.
     */
    public void setPopGoodType(String goodType) {
        popGoodType = goodType;
        if (goodSelectPoPWindow != null) goodSelectPoPWindow.setGoodType(goodType, "");
    }

    /**
     * Returns null until spec_id is set, which the spec popup callback does, so a null result
     * means no spec has been chosen yet.
     */
    public GoodsModel getSelectGood(){
        if(goods.spec_id==null){
            return null;
        }else{
            return goods;
        }

    }

    /**
     * A count of exactly "0" gives a toast instead of opening the list. Otherwise the whole model
     * is passed to GoodsEstimateActivity as the "goods" extra.
     */
    private void openGoodsCommentList(GoodsModel goods) {
        if(goods.sl_count.equals("0")){
            ToastUtils.showShort(getActivity(), "此商品评论数为零");
        }else{
            Intent intent = new Intent(getActivity(), GoodsEstimateActivity.class);
            intent.putExtra("goods", goods);
            startActivity(intent);
        }

    }

    /**
     * Puts a new web fragment into fl_content through the child fragment manager.
     * commitAllowingStateLoss keeps the commit from throwing if the state has already been saved.
     */
    public void setDetailData() {
        goodsInfoWebFragment = new GroupGoodsInfoWebFragment(goods);
        fragmentManager=getChildFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fl_content, goodsInfoWebFragment).commitAllowingStateLoss();

    }




    @Override
    public void onClick(View v) {
        // The up button scrolls the info back to the top and closes the description panel; the
        // pull-up bar opens the panel.
        switch (v.getId()) {
            case R.id.fab_up_slide:
                sv_goods_info.smoothScrollTo(0, 0);
                sv_switch.smoothClose(true);
                break;
            case R.id.ll_pull_up:
                sv_switch.smoothOpen(true);
                break;
        }
    }


    public void setLoopView() {
        // The image URL is the image host prefix followed by goods.image_url, and it is loaded
        // asynchronously by ImageLoader.
        String mImageUrl =  MallApi.getHostImage()+goods.image_url;
        ImageLoader.getInstance().displayImage(mImageUrl, vp_item_goods_img);
    }

    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {
        if (status == SlideDetailsLayout.Status.OPEN) {
            fab_up_slide.show();
            ((GroupbuyGoodsDetailActivity)getActivity()).vp_content.setNoScroll(true);
            ((GroupbuyGoodsDetailActivity)getActivity()).tv_title.setVisibility(View.VISIBLE);
            ((GroupbuyGoodsDetailActivity)getActivity()).psts_tabs.setVisibility(View.GONE);
        } else {
            fab_up_slide.hide();
            ((GroupbuyGoodsDetailActivity)getActivity()).vp_content.setNoScroll(false);
            ((GroupbuyGoodsDetailActivity)getActivity()).tv_title.setVisibility(View.GONE);
            ((GroupbuyGoodsDetailActivity)getActivity()).psts_tabs.setVisibility(View.VISIBLE);
        }
    }
}
