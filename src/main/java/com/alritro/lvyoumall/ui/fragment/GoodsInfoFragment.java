/*
 * Shows one product's info page: an auto-scrolling image banner, title, price lines, delivery
 * region, freight, rating and comment count, with a child web fragment below for the detail
 * content. onCreateView binds the views, wires the click listeners, builds the popups in initData
 * and fills the text in updateView, in that order, because the later steps read views and fields
 * set by the earlier ones. When the spec popup is confirmed, its callback writes the chosen spec,
 * store and quantity into the shared GoodsModel and refreshes the price lines and the freight.
 * Freight and team lookups are POST requests whose callbacks hide the progress dialog and update
 * views. Opening or closing the slide layout locks or unlocks the host activity's pager and swaps
 * its title and tab strip.
 */
package com.alritro.lvyoumall.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.gxz.PagerSlidingTabStrip;
import com.alritro.lvyoumall.JavaBean.RegionBean;
import com.alritro.lvyoumall.JavaBean.ZunLvTeamBean;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.ImageModel;
import com.alritro.lvyoumall.model.NewCartBundleModel;
import com.alritro.lvyoumall.model.SpecModel;
import com.alritro.lvyoumall.model.StoreModel;
import com.alritro.lvyoumall.ui.activity.GoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.GoodsEstimateActivity;
import com.alritro.lvyoumall.ui.activity.GroupbuyGoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.ZunlvTeamMemberInsertActivity;
import com.alritro.lvyoumall.ui.adapter.NetworkImageHolderView;
import com.alritro.lvyoumall.ui.view.DeliveryPlacePoPWindow;
import com.alritro.lvyoumall.ui.view.GoodSelectPoPWindow;
import com.alritro.lvyoumall.ui.view.SendGoodPoPWindow;
import com.alritro.lvyoumall.ui.view.SlideDetailsLayout;
import com.alritro.lvyoumall.util.DialogUtils;
import com.alritro.lvyoumall.util.GsonTools;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the scroll-up button and the pull-up strip, and as the slide
 * listener of the details layout.
 */
public class GoodsInfoFragment extends BaseFragment implements View.OnClickListener, SlideDetailsLayout.OnSlideDetailsListener {

    /**
     * Used as the page name passed to the analytics page start and end calls in onResume and
     * onPause.
     */
    private String TAG = "GoodsInfoFragment";
    /**
     * Forwarded unchanged to the GoodSelectPoPWindow constructor.
     */
    private String mFrom;
    /**
     * Shared with the popups and mutated by the spec callback (spec_id, quantity), so
     * getSelectGood reflects the user's choice.
     */
    private GoodsModel goods;
    private List<TextView> tabTextList;
    /**
     * The region used for freight requests. It starts as the first region of the goods and is
     * replaced when the delivery popup is dismissed with a region.
     */
    private RegionBean selectPlace;
    /**
     * Color (spec_1) and size (spec_2) labels shown in the current-selection text, each replaced
     * by a default label when empty.
     */
    private String mSizeStr, mColorStr;

    private TextView goods_detail_member_price, goods_detail_zunlv_sales_price, total_comment;
    private TextView goods_detail_freight, tip_bt_1, tip_bt_2, goods_detail_shop_service, goods_detail_delivery_place, market_price, has_tuan;
    private TextView sales;
    private RatingBar estimate;
    private TextView mCommentCountTv;
    private TextView goods_detail_sales_price;
    /**
     * The last spec confirmed in the selection popup. It stays null until the first confirm, and
     * while it is null onResume skips the price refresh.
     */
    private SpecModel selectGood;
    /**
     * Set to the first entry of store_inf in initData and replaced by the store chosen in the
     * selection popup. It is null if initData returned early.
     */
    private StoreModel selectStore;
    private DeliveryPlacePoPWindow deliveryPlace;
    private GoodSelectPoPWindow goodSelectPoPWindow;
    private SendGoodPoPWindow sendGoodPoPWindow;
    private RelativeLayout goods_detail_delivery_place_ll, goods_detail_comment_lo, goods_detail_zunlv_sales_price_rl;
    private RelativeLayout goods_detail_sales_price_rl;
    private RelativeLayout goods_detail_comment;
    /**
     * Created in setDetailData and placed into the fl_content container of this fragment's layout.
     */
    public GoodsInfoWebFragment goodsInfoWebFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    public TextView tv_goods_title;
    private LayoutInflater inflater;
    public ConvenientBanner vp_item_goods_img;
    private PagerSlidingTabStrip psts_tabs;
    private FloatingActionButton fab_up_slide;
    private SlideDetailsLayout sv_switch;
    private ScrollView sv_goods_info;
    public LinearLayout ll_pull_up, ll_current_goods;
    public TextView tv_current_goods;
    /**
     * Only stores its arguments; no view work happens until onCreateView.
     */
    public GoodsInfoFragment(GoodsModel goods, String from) {
        this.goods = goods;
        mFrom = from;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the banner's automatic paging with a 4000 ms interval. onPause stops it, so it
        // doesn't page while the fragment is hidden.
        vp_item_goods_img.startTurning(4000);
        // updataeZunlvMsg branches on login state, so running it again here redraws the prices if
        // that state changed while the fragment was paused, for example after the login opened by
        // tip_bt_1.
        if (selectGood != null) {
            updataeZunlvMsg(selectGood);
        }
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();
        vp_item_goods_img.stopTurning();
        MobclickAgent.onPageEnd(TAG);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // With a null parent, the root layout's XML layout params are not applied when inflating.
        View view = inflater.inflate(R.layout.fragment_goods_info, null);
        // Views must be bound before listeners and data are set, and updateView runs last so its
        // title and price text is written over the freshly bound views.
        initView(view);
        initListener();
        initData();
        updateView();
        return view;
    }

    /**
     * The scroll-up button and pull-up strip go through onClick's switch; the other views get
     * their own anonymous listeners.
     */
    private void initListener() {
        fab_up_slide.setOnClickListener(this);
        ll_pull_up.setOnClickListener(this);
        sv_switch.setOnSlideDetailsListener(this);
        ll_current_goods.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The flag is handed to the popup's setGoodType after it is shown.
                showPoP("FROMSELECT");
            }
        });
        goods_detail_comment_lo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoodsCommentList(goods);
            }
        });
        goods_detail_delivery_place_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the region popup anchored at the bottom centre of the host activity's root
                // view. The popup is created only in initData.
                deliveryPlace.showAtLocation((View) getActivity().findViewById(R.id.activity_goods_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
        // goods_detail_comment is looked up with the same id as goods_detail_comment_lo, so this
        // listener replaces the one above on that view; both open the comment list.
        goods_detail_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoodsCommentList(goods);
            }
        });
    }

    private void initView(View view) {
        psts_tabs = (PagerSlidingTabStrip) view.findViewById(R.id.psts_tabs);
        fab_up_slide = (FloatingActionButton) view.findViewById(R.id.fab_up_slide);
        sv_switch = (SlideDetailsLayout) view.findViewById(R.id.sv_switch);
        sv_goods_info = ((ScrollView) view.findViewById(R.id.sv_goods_info));
        vp_item_goods_img = ((ConvenientBanner) view.findViewById(R.id.vp_item_goods_img));
        ll_pull_up = ((LinearLayout) view.findViewById(R.id.ll_pull_up));
        tv_goods_title = ((TextView) view.findViewById(R.id.tv_goods_title));
        ll_current_goods = ((LinearLayout) view.findViewById(R.id.ll_current_goods));
        tv_current_goods = ((TextView) view.findViewById(R.id.tv_current_goods));
        goods_detail_freight = (TextView) view.findViewById(R.id.goods_detail_freight);
        goods_detail_comment_lo = (RelativeLayout) view.findViewById(R.id.goods_detail_comment_lo);
        goods_detail_sales_price_rl = (RelativeLayout) view.findViewById(R.id.goods_detail_sales_price_rl);
        goods_detail_sales_price = (TextView) view.findViewById(R.id.goods_detail_sales_price);
        has_tuan = (TextView) view.findViewById(R.id.tv_has_tuan);
        goods_detail_zunlv_sales_price_rl = (RelativeLayout) view.findViewById(R.id.goods_detail_zunlv_sales_price_rl);
        goods_detail_zunlv_sales_price = (TextView) view.findViewById(R.id.goods_detail_zunlv_sales_price);
        tip_bt_2 = (TextView) view.findViewById(R.id.tip_bt_2);
        tip_bt_1 = (TextView) view.findViewById(R.id.tip_bt_1);
        goods_detail_delivery_place_ll = (RelativeLayout) view.findViewById(R.id.goods_detail_delivery_place_ll);
        goods_detail_delivery_place = (TextView) view.findViewById(R.id.goods_detail_delivery_place);
        goods_detail_shop_service = (TextView) view.findViewById(R.id.goods_detail_shop_service);
        goods_detail_member_price = (TextView) view.findViewById(R.id.goods_detail_member_price);
        sales = (TextView) view.findViewById(R.id.sales1);
        total_comment = (TextView) view.findViewById(R.id.tv_total_comment);
        market_price = (TextView) view.findViewById(R.id.tv_market_price);
        // ORs in the strike-through flag so the paint's existing flags are kept and the original
        // price is drawn crossed out.
        market_price.getPaint().setFlags(market_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mCommentCountTv = ((TextView) view.findViewById(R.id.goods_detail_comment_count_tv));
        estimate = ((RatingBar) view.findViewById(R.id.estimate_rb));
        goods_detail_comment = (RelativeLayout) view.findViewById(R.id.goods_detail_comment_lo);
        // Creates the child web fragment and fills the banner during view binding, before any
        // data-driven updates run.
        setDetailData();
        setLoopView();
        // The scroll-up button starts hidden and is shown only when the slide layout reports OPEN.
        fab_up_slide.hide();
        vp_item_goods_img.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
    }

    /**
     * guide_display "1" prefixes the guide text to the name. "2" and any other value, null
     * included, show only the name.
     */
    private void updateView() {
        if (TextUtils.equals(goods.guide_display, "1")) {
            tv_goods_title.setText(goods.guide + " " + goods.goods_name);
        } else if (TextUtils.equals(goods.guide_display, "2")) {
            tv_goods_title.setText(goods.goods_name);
        } else {
            tv_goods_title.setText(goods.goods_name);
        }
        // Shows the first region when there is one; otherwise the layout's default text stays.
        if (goods.region != null && !goods.region.isEmpty()) {
            goods_detail_delivery_place.setText(goods.region.get(0).region_name);
        }
        // With an empty range the member-price label shows goods.price; otherwise the phone-price
        // label shows the range string. For example, range "59-79" is shown as " 59-79".
        if (TextUtils.isEmpty(goods.range)) {
            sales.setText("会员价：￥");
            goods_detail_member_price.setText(" " + goods.price);
        } else {
            sales.setText("手机专享价：￥");
            goods_detail_member_price.setText(" " + goods.range);
        }
        // selectStore is null when initData returned early, so the shop service line keeps its
        // layout text.
        if (selectStore != null) {
            goods_detail_shop_service.setText("由" + selectStore.store_name + "发货并提供服务");
        }
        market_price.setText("原价: ￥ " + goods.market_price);
        total_comment.setText(String.format("累计评论: %s", goods.sl_count));
    }

    /**
     * Sets up defaults, the group-buy row, the tip buttons, the three popups, the rating and the
     * first freight request.
     */
    private void initData() {

        // Without regions everything below is skipped: selectStore, selectPlace, the popups and
        // the tip-button listeners stay unset, which showPoP checks for.
        if (goods.region == null || goods.region.isEmpty()) {
            return;
        }
        tabTextList = new ArrayList<>();
        // The first store and first region become the initial selection for freight and service
        // text.
        selectStore = goods.store_inf.get(0);
        selectPlace = goods.region.get(0);
        // 如果该商品有团购

        if (goods.has_tuan != null && goods.has_tuan.equals("1")) {
            // The group-buy price row is made visible only when has_tuan is exactly "1"; tapping
            // the group-buy label opens the group-buy detail screen for the same goods.
            goods_detail_sales_price.setText("团购价: ￥" + goods.tuan_price);
            goods_detail_sales_price_rl.setVisibility(View.VISIBLE);
            has_tuan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),GroupbuyGoodsDetailActivity.class);
                    intent.putExtra("group_goods",goods);
                    intent.putExtra("from", GroupbuyGoodsDetailActivity.FROM_GOODS_DETAIL);
                    startActivity(intent);
                }
            });
        }
        tip_bt_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the server for the user's teams with status "1". The callback opens the
                // insert screen for the team whose id matches the store's cheapest_i_id.
                executeApRequest(newZunlvTeamListReq(SignAnt.getInstance(mActivity).getToken(), "1"));
            }
        });
        tip_bt_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.login(mActivity);
            }
        });

        // On dismiss with a region, the selection and label are updated, and freight is requested
        // again only when a store and a region id are present.
        deliveryPlace = new DeliveryPlacePoPWindow(getActivity(), goods);
        deliveryPlace.setOnDismissClickListener(new DeliveryPlacePoPWindow.OnDismissClickListener() {
            @Override
            public void onDismissClick(RegionBean region_bean) {
                selectPlace = region_bean;
                goods_detail_delivery_place.setText("配送至:    " + region_bean.region_name);
                if (selectStore != null && region_bean.region_id != null) {
                    executeApRequest(getDeliveryMsgReq(selectStore, region_bean.region_id));
                }
            }
        });
        // The callback receives the confirmed spec, bundle, quantity string and store, and drives
        // all the updates that follow a selection.
        goodSelectPoPWindow = new GoodSelectPoPWindow(getActivity(), goods, new GoodSelectPoPWindow.GoodConfigLsitener() {
            @Override
            public void onGoodConfig(SpecModel specModel, NewCartBundleModel bundleModel, String count, StoreModel selectStore) {
                GoodsInfoFragment.this.selectStore = selectStore;
                // Writing spec_id and quantity into goods is what makes getSelectGood return
                // non-null afterwards.
                goods.spec_id = specModel.spec_id;
                selectGood = specModel;
                goods.quantity = count;
                goods_detail_shop_service.setText("由" + selectStore.store_name + "发货并提供服务");
                mSizeStr = specModel.spec_2;
                mColorStr = specModel.spec_1;
                // Empty specs fall back to the default label. For example, spec_1 "red", spec_2 ""
                // and count "2" show as "red,默认,2".
                if (TextUtils.isEmpty(specModel.spec_2)) {
                    mSizeStr = "默认";
                }
                if (TextUtils.isEmpty(specModel.spec_1)) {
                    mColorStr = "默认";
                }
                tv_current_goods.setText(mColorStr + "," + mSizeStr + "," + count);
                // The prices are redrawn for the new spec first, then freight is requested for the
                // new store and the current selectPlace.
                updataeZunlvMsg(specModel);
                executeApRequest(getDeliveryMsgReq(selectStore,selectPlace.region_id));
            }
        }, mFrom);
        // Initial type "putong" with an empty flag; showPoP later passes an empty type with its
        // own flag.
        goodSelectPoPWindow.setGoodType("putong", "");
        sendGoodPoPWindow = new SendGoodPoPWindow(getActivity(), goods);
        mCommentCountTv.setText(String.format("(%s条评价)", goods.sl_count));
        // sl_count must be a decimal integer string, or parseInt throws. With zero comments the
        // rating bar is removed from layout.
        if (Integer.parseInt(goods.sl_count) == 0 ){
            estimate.setVisibility(View.GONE);
        } else {
            // The average is sl_sum divided by sl_count, formatted to one decimal and parsed back.
            // For example, 23/5 gives 4.6, and 14/3 = 4.666… gives "4.7".
            DecimalFormat df = new DecimalFormat("0.0");
            float value = Float.parseFloat(df.format(Float.parseFloat(goods.sl_sum)/Float.parseFloat(goods.sl_count)));
            estimate.setRating(value);
        }

        // Fetches the freight for the default store and first region as soon as the popups are set
        // up.
        if (selectStore != null && selectPlace.region_id != null) {
            executeApRequest(getDeliveryMsgReq(selectStore, selectPlace.region_id));
        }

    }

    //获取租旅团队信息
    private ApRequest newZunlvTeamListReq(String token, String status) {
        // Builds a POST to the get_teams action with size=40 in the query, sending the login token
        // and status as form fields.
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("status", status);
        ApRequest apRequest = new ApRequest();
        apRequest.setUrl(MallApi.getHost() + "&app=zunlv&act=get_teams&size=40");
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apRequest.setFormData(map);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // A non-200 status hides the progress dialog and shows a network error toast.
                if (apResponse.getStatusCode() == 200) {
                    JSONObject jobject = null;
                    try {
                        jobject = new JSONObject(new String(apResponse.getBody()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showLong(mActivity, "网络错误");
                        return;
                    }
                    // A missing error field or an error of 0 both count as success; otherwise the
                    // server's msg is shown.
                    if (jobject.opt("error") == null || jobject.optInt("error") == 0) {
                        final JSONObject finalJo = jobject;
                        // Parsing runs in a background task. The data object's list field is
                        // parsed into team beans, and each bean whose id equals
                        // selectStore.cheapest_i_id opens the insert screen, not only the first
                        // match.
                        TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                            @Override
                            protected Object doInBackground(Object... params) {
                                JSONObject jobject2 = finalJo.optJSONObject("data");
                                List<ZunLvTeamBean> zunLvTeamBeans;
                                zunLvTeamBeans = GsonTools.fromJsonList(jobject2.optString("list"), ZunLvTeamBean.class);
                                for (int i = 0; i < zunLvTeamBeans.size(); i++) {
                                    if (selectStore.cheapest_i_id.equals(zunLvTeamBeans.get(i).id)) {
                                        openZunlvTeamInsert(zunLvTeamBeans.get(i));
                                    }
                                }
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Object o) {
                                super.onPostExecute(o);
                                // The progress dialog is hidden only after the parsing task
                                // finishes.
                                setProgressDialogShow(false);
                            }
                        });
                    } else {
                        setProgressDialogShow(false);
                        ToastUtils.showLong(mActivity, jobject.optString("msg"));
                    }
                } else {
                    setProgressDialogShow(false);
                    ToastUtils.showLong(mActivity, "网络错误");
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {

            }

        });
        return apRequest;
    }

    /**
     * Passes the whole team bean as a Serializable under the key "team_id".
     */
    private void openZunlvTeamInsert(ZunLvTeamBean team) {
        Intent intent = new Intent(mActivity, ZunlvTeamMemberInsertActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("team_id", team);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Picks the price lines from login state, the store's ext_activity_type and the spec's
     * zunlv_price. Logged out with a type other than "2" leaves every view unchanged.
     */
    private void updataeZunlvMsg(final SpecModel specModel) {
        if (SignAnt.getInstance(mActivity).isLogin()) {
            // Type "2" stores carry a zunlv price; an empty or "0" zunlv_price means the user has
            // no access to it.
            if (selectStore.ext_activity_type.equals("2")) {
                if (TextUtils.isEmpty(specModel.zunlv_price) || specModel.zunlv_price.equals("0")) {
                    //没权限
                    goods_detail_zunlv_sales_price_rl.setVisibility(View.VISIBLE);
                    goods_detail_zunlv_sales_price.setText("￥ ? ? ?");
                    tip_bt_1.setText("该商品不在您所属团队,");
                    tip_bt_2.setText("立刻加入该团队");
                    tip_bt_2.setTextColor(getResources().getColor(R.color.GREEN));
                } else {
                    // With access, the zunlv price becomes the main price, the spec price moves to
                    // the struck-through line, and the prompt row is hidden.
                    goods_detail_zunlv_sales_price_rl.setVisibility(View.GONE);
                    goods_detail_zunlv_sales_price.setText(specModel.zunlv_price);
                    sales.setText("尊驴价：￥");
                    goods_detail_member_price.setText(specModel.zunlv_price);
                    market_price.setText("会员价: ￥"+specModel.price);

                }
            } else {
                // Other store types hide the zunlv row and prefer a non-empty phone_goods_price
                // over the spec price.
                goods_detail_zunlv_sales_price_rl.setVisibility(View.GONE);
                if (!specModel.phone_goods_price.equals("")) {
                    sales.setText("手机专享：￥");
                    goods_detail_member_price.setText(specModel.phone_goods_price);
                } else {
                    sales.setText("会员价：￥");
                    goods_detail_member_price.setText(specModel.price);
                }
            }

        } else {
            // Logged-out users of a type "2" store see the ordinary price when no zunlv price
            // exists, with the phone price formatted through StringTextUtils.getPrice.
            if (selectStore.ext_activity_type.equals("2")) {
                if (TextUtils.isEmpty(specModel.zunlv_price) || specModel.zunlv_price.equals("0")) {
                    //没权限
                    goods_detail_zunlv_sales_price_rl.setVisibility(View.GONE);
                    if (!specModel.phone_goods_price.equals("")) {
                        sales.setText("手机专享：￥");
                        String price = StringTextUtils.getPrice(specModel.phone_goods_price);
                        goods_detail_member_price.setText(price);
                    } else {
                        sales.setText("会员价：￥");
                        goods_detail_member_price.setText(specModel.price);
                    }
                } else {
                    // When a zunlv price exists, logged-out users see a masked price with a login
                    // prompt; the row's visibility is left as it was.
                    goods_detail_zunlv_sales_price.setText("￥ ? ? ?");
                    tip_bt_1.setText("登录");
                    tip_bt_1.setTextColor(getResources().getColor(R.color.GREEN));
                    tip_bt_2.setText("后查看");
                }
            }
        }
    }

    /**
     * Shows the spec selection popup at the bottom of the host activity and then passes it the
     * caller's flag.
     */
    public void showPoP(String flag){
        // Goods sent without a region list get no popup in initData, so there is nothing to show.
        if (goodSelectPoPWindow == null) {
            return;
        }
        goodSelectPoPWindow.showAtLocation((View) getActivity().findViewById(R.id.activity_goods_detail), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        goodSelectPoPWindow.setGoodType("",flag);
    }

    /**
     * Returns the shared goods model once a spec_id is set, normally by a popup confirm, and null
     * before that.
     */
    public GoodsModel getSelectGood() {
        if (goods.spec_id == null) {
            return null;
        }
        return goods;
    }

    /**
     * Shows the progress dialog as soon as the request is built, so each outcome in the callback,
     * timeout included, hides it again.
     */
    private ApRequest getDeliveryMsgReq(StoreModel selectStore, String region_id) {
        setProgressDialogShow(true);
        HashMap<String, String> params = new HashMap<>();
        // The server is sent the store's s_gid and the region id as form fields.
        params.put("s_gid", selectStore.s_gid);
        params.put("region_id", region_id);

        ApRequest apRequest = new ApRequest();
        apRequest.setMethod(ApRequest.HTTP_METHOD.POST);
        apRequest.setUrl(MallApi.getHost() + "&app=goods&act=get_freight");
        apRequest.setFormData(params);
        apRequest.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() == 200) {
                    JSONObject jobject = null;
                    try {
                        jobject = new JSONObject(new String(apResponse.getBody()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showLong(mActivity, "网络错误");
                        setProgressDialogShow(false);
                        return;
                    }
                    if (jobject.opt("error") == null || jobject.optInt("error") == 0) {
                        String freight = jobject.optString("data");
                        // A data value of "0" shows the free-shipping text; any other value, such
                        // as "12.00", is shown as given.
                        if (freight.equals("0")){
                            goods_detail_freight.setText("包邮");
                        } else {
                            goods_detail_freight.setText(freight);
                        }
                    } else {
                        ToastUtils.showLong(mActivity, jobject.optString("msg"));
                        setProgressDialogShow(false);
                        return;
                    }

                    setProgressDialogShow(false);
                } else {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }
        });
        return apRequest;
    }

    /**
     * sl_count "0" only shows a toast; any other value opens the comment screen with the goods
     * model as an extra.
     */
    private void openGoodsCommentList(GoodsModel goods) {
        if (goods.sl_count.equals("0")) {
            ToastUtils.showShort(getActivity(), "此商品评论数为零");
        } else {
            Intent i = new Intent(getActivity(), GoodsEstimateActivity.class);
            i.putExtra("goods", goods);
            startActivity(i);
        }


    }

    /**
     * Replaces whatever is in fl_content with a new web fragment for this goods.
     * commitAllowingStateLoss lets the commit go ahead even after the fragment's state has been
     * saved.
     */
    public void setDetailData() {
        Log.e("setDetailData", "fsdafasfa");
        goodsInfoWebFragment = new GoodsInfoWebFragment(goods);
        fragmentManager = getChildFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fl_content, goodsInfoWebFragment).commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab_up_slide:
                // Scrolls the info area back to the top and closes the details panel, which then
                // reports a non-OPEN status to onStatucChanged.
                sv_goods_info.smoothScrollTo(0, 0);
                sv_switch.smoothClose(true);
                break;
            case R.id.ll_pull_up:
                // Opens the details panel; the slide layout then calls onStatucChanged with OPEN.
                sv_switch.smoothOpen(true);
                break;
        }
    }

    /**
     * Collects the image_url of each entry in goods._images, in order, as banner pages. An empty
     * list gives a banner with no pages.
     */
    public void setLoopView() {
        ArrayList<ImageModel> imgs = goods._images;
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < goods._images.size(); i++) {
            urls.add(goods._images.get(i).image_url);
        }
        // Each page gets a NetworkImageHolderView built by this creator.
        vp_item_goods_img.setPages(new CBViewHolderCreator() {
            @Override
            public Object createHolder() {
                return new NetworkImageHolderView();
            }
        }, urls);
    }

    /**
     * Casts the host to GoodsDetailActivity, so this fragment must be hosted by that activity.
     * OPEN shows the scroll-up button, stops the host pager from swiping, shows the host title and
     * hides its tabs; any other status reverses all four.
     */
    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {
        if (status == SlideDetailsLayout.Status.OPEN) {
            fab_up_slide.show();
            ((GoodsDetailActivity) getActivity()).vp_content.setNoScroll(true);
            ((GoodsDetailActivity) getActivity()).tv_title.setVisibility(View.VISIBLE);
            ((GoodsDetailActivity) getActivity()).psts_tabs.setVisibility(View.GONE);
        } else {
            fab_up_slide.hide();
            ((GoodsDetailActivity) getActivity()).vp_content.setNoScroll(false);
            ((GoodsDetailActivity) getActivity()).tv_title.setVisibility(View.GONE);
            ((GoodsDetailActivity) getActivity()).psts_tabs.setVisibility(View.VISIBLE);
        }
    }
}
