/*
 * Shows one mall product on three swipeable tabs and drives its favorite, share, buy-now,
 * add-to-cart and customer-service actions from a title bar and a bottom bar. onCreate reads the
 * goods from the launching intent or saved state into mGoods, then fires requests for the full
 * goods detail, the cart contents and the service phone number. Each reply comes back through an
 * IApCallback that hides the progress dialog and updates shared fields or views. The goods-detail
 * reply builds the tab fragments; until it arrives goodsInfoFragment is null, so buy and
 * add-to-cart clicks do nothing.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.gxz.PagerSlidingTabStrip;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.PrefAnt;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.dialog.ShareYogerSportDialog;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.NewCartBundleItemModel;
import com.alritro.lvyoumall.model.NewCartBundleModel;
import com.alritro.lvyoumall.model.ShareInfo;
import com.alritro.lvyoumall.model.SpecModel;
import com.alritro.lvyoumall.ui.adapter.ItemTitlePagerAdapter;
import com.alritro.lvyoumall.ui.fragment.GoodsDetailFragment;
import com.alritro.lvyoumall.ui.fragment.GoodsEstimateFragment;
import com.alritro.lvyoumall.ui.fragment.GoodsInfoFragment;
import com.alritro.lvyoumall.ui.view.NoScrollViewPager;
import com.alritro.lvyoumall.util.DialogUtils;
import com.alritro.lvyoumall.util.SaveHistroyScanDBHelper;
import com.alritro.lvyoumall.util.Util;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity {


    /**
     * Key under which the launching intent's extras, or the saved state, carry a parcelable
     * GoodsModel; initData reads it.
     */
    public static final String ARG_GOODS = "goods";

    /**
     * Keys of the bundle that currentBuy passes to OrderInsertConfirmActivity; that bundle itself
     * is stored in the intent under GET_BUBLE.
     */
    public static final String GOODS_ID = "goods_id";
    public static final String SPEC_ID = "spec_id";
    public static final String QUANTITY = "quantity";
    public static final String TYPE = "type";
    public static final String GET_BUBLE = "get_bundle";
    /**
     * Color and size text of the spec preselected by the goods-detail reply; both stay empty when
     * no spec is preselected, and cartInsert relies on that for users who are not logged in.
     */
    private String mColorStr = "";
    private String mSizeStr = "";
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Login-state snapshot that picks login token or device token in the cart requests; set in
     * onCreate and refreshed on each add-to-cart click, but not on resume.
     */
    private boolean ISLINE;
    private TextView mCheckoutTv, mAddToCartTv, mCartCountTv;
    private ImageView mTitleBarItemIv;
    /**
     * Goods being shown: starts empty, is filled from the intent, then merged with the detail
     * reply and with the spec the user picks.
     */
    private GoodsModel mGoods = new GoodsModel();
    public PagerSlidingTabStrip psts_tabs;
    public NoScrollViewPager vp_content;
    public TextView tv_title;
    private ImageView back;
    private GoodsInfoFragment goodsInfoFragment;
    private GoodsDetailFragment goodsDetailFragment;
    private GoodsEstimateFragment goodsCommentFragment;
    /**
     * Value of the intent's "from" extra, passed on to the info fragment, the order screen and the
     * cart request when not empty.
     */
    private String mFrom;
    private String mImageUrl;
    LinearLayout rlMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored from saved state: they take their goods in their constructors,
        // and updateview builds them again once the goods arrive.
        super.onCreate(null);
        setContentView(R.layout.activity_goods_detail1);
        // Both bundles are handed over; initData takes the goods from the first non-null one, so
        // intent extras win over saved state.
        initData(getIntent().getExtras(), savedInstanceState);
        // Must be set before updateCartData below, since the cart request chooses its identity
        // from it.
        ISLINE = SignAnt.getInstance(mActivity).isLogin();
        // Views are looked up before any request is fired, because the callbacks write into them.
        initview();
        updateGoodsData();
        updateCartData();
        executeApRequest(newWelcomeReq());

    }

    /**
     * Customer-service number as displayed and as dialed; null until the telephone request
     * answers.
     */
    String showPhoneNum, dialNum;
    /**
     * 获取客服电话
     */
    private ApRequest newWelcomeReq() {
        ApRequest request = new ApRequest();
        // The app version name is sent in the query along with the telephone action.
        request.setUrl(MallApi.getHost() + "&act=telephone" + "&version=" + Util.getVersionName(mActivity));
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // A non-200 status ends here with a toast and the body is not read.
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Success rule shared by every callback in this class: the reply counts as success
                // when it has no "error" key or that value is 0, otherwise its "msg" is shown.
                // Here a body that fails to parse also takes the success branch, with finalJo
                // null.
                if (jo == null || jo.opt("error") == null || jo.optInt("error") == 0) {
                    final JSONObject finalJo = jo;
                    TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {

                        @Override
                        protected Object doInBackground(Object... params) {
                            // Both values are copied from the "data" object; dialNum later feeds
                            // the dial intent of the customer-service button.
                            if (finalJo != null) {
                                JSONObject jsonObject = finalJo.optJSONObject("data");
                                showPhoneNum = jsonObject.optString("telephone_display");
                                dialNum = jsonObject.optString("telephone_dial");
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            Log.d("welcome", "welcome:newWelcomeReq");
                        }
                    });
                } else {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                ToastUtils.showLong(mActivity, "连接超时，请重试！");
            }

        });
        return request;
    }

    private void initview() {
        // rlMain is the view the share dialog is shown over.
        rlMain = (LinearLayout) findViewById(R.id.activity_goods_detail);
        psts_tabs = (PagerSlidingTabStrip) findViewById(R.id.psts_tabs);
        vp_content = (NoScrollViewPager) findViewById(R.id.vp_content);
        tv_title = (TextView) findViewById(R.id.tv_title);
        mCheckoutTv = (TextView) findViewById(R.id.goods_detail_checkout_tv);
        mAddToCartTv = (TextView) findViewById(R.id.goods_detail_add_to_cart_tv);
        mCartCountTv = (TextView) findViewById(R.id.goods_detail_cart_count_tv);
        back = (ImageView) findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitleBarItemIv = (ImageView) findViewById(R.id.title_bar_item_iv);
        mTitleBarItemIv.setVisibility(View.VISIBLE);
        // The icon's selected state mirrors is_fav and is set by updateTitleBar once the goods
        // load or a favorite request succeeds.
        mTitleBarItemIv.setImageResource(R.drawable.ic_title_bar_fav);
        mTitleBarItemIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the shared mGoods, so the favorite replies change is_fav on the same
                // object the rest of the activity reads.
                collectionToggle(mGoods);
            }
        });
        TextView title_bar_item_1_tv = (TextView) findViewById(R.id.title_bar_item_1_tv);
        title_bar_item_1_tv.setVisibility(View.VISIBLE);
        title_bar_item_1_tv.setBackgroundResource(R.drawable.ic_title_bar_share);
        title_bar_item_1_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        initBottomBar();
    }

    private void share() {
        // The shared link is built from goods_id; the card's title and description use guide when
        // it is non-empty and the goods name otherwise.
        String url = "http://shop.example/goods/" + mGoods.goods_id;
        String text = mGoods.goods_name;
        String guide = mGoods.guide;

        if (!TextUtils.isEmpty(guide)) {
            text = guide;
        }
        // ShareInfo feeds the dialog's own preview and always uses the goods name, unlike the web
        // card built below.
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImage(MallApi.getHostImage() + mGoods.default_image);
        shareInfo.setUrl(url);
        shareInfo.setText(mGoods.goods_name);
        shareInfo.setTitle(mGoods.goods_name);

        final UMWeb web = new UMWeb(url);
        web.setTitle(text);//标题
        web.setThumb(new UMImage(this, MallApi.getHostImage() + mGoods.default_image));  //缩略图
        web.setDescription(text);//描述
        final ShareYogerSportDialog shareYogerSportDialog = new ShareYogerSportDialog(mActivity);
        shareYogerSportDialog.setOnGetShareInfoListener(new ShareYogerSportDialog.OnGetShareInfoListener() {
            @Override
            public void shareType(SHARE_MEDIA shareType) {
                // Called by the dialog with the platform the user tapped; the outcome is reported
                // through shareListener.
                new ShareAction(GoodsDetailActivity.this).withText(mGoods.goods_name)
                        .withMedia(web)
                        .setPlatform(shareType)
                        .setCallback(shareListener).share();
            }
        });
        shareYogerSportDialog.showDialog(rlMain, shareInfo);
    }

    /**
     * Reports each stage of a share as a long toast; onError appends the throwable's message.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Toast.makeText(GoodsDetailActivity.this, "分享中...", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(GoodsDetailActivity.this, "分享成功", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(GoodsDetailActivity.this, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(GoodsDetailActivity.this, "取消了", Toast.LENGTH_LONG).show();
        }
    };

    //点击自己的收藏，调用网络判断是否成功来设置是否收藏
    private void collectionToggle(GoodsModel mGoods) {
        // Favorites need a login; otherwise the login dialog opens and nothing is sent.
        if (SignAnt.getInstance(mActivity).isLogin()) {
            setProgressDialogShow(true);
            // is_fav is turned into text before the check, so only the value 1 counts as a
            // favorite and any other value, including 0, sends an add.
            String isFav = mGoods.is_fav + "";
            if (TextUtils.equals(isFav, "1")) {
                executeApRequest(newCollectionDeleteReq(mGoods, SignAnt.getInstance(mActivity).getToken()));
            } else {
                executeApRequest(newCollectionInsertReq(mGoods, SignAnt.getInstance(mActivity).getToken()));
            }
        } else {
            DialogUtils.login(mActivity);
        }
    }


    /**
     * Removes the goods from favorites by POSTing the login token to the drop action with the
     * goods id in the query. On success it clears is_fav locally and unselects the icon; every
     * outcome hides the progress dialog that collectionToggle showed.
     */
    private ApRequest newCollectionDeleteReq(final GoodsModel mGoods, String token) {
        HashMap<String, String> formData = new HashMap<>();
        formData.put("token", token);
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost() + "&app=my_favorite&act=drop" + "&item_id=" + mGoods.goods_id);
        request.setFormData(formData);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    GoodsDetailActivity.this.setProgressDialogShow(false);
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    setProgressDialogShow(false);
                    return;
                }

                // jo is non-null here, because a body that fails to parse returns above.
                if (jo.opt("error") == null || jo.optInt("error") == 0) {
                    setProgressDialogShow(false);
                    mGoods.is_fav = 0;
                    updateTitleBar(mGoods);
                } else {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    setProgressDialogShow(false);
                }
            }


            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                ToastUtils.showLong(mActivity, "连接超时，请重试！");
            }
        });
        return request;
    }

    //从服务器获取是否成功，来处理ui显示
    private ApRequest newCollectionInsertReq(final GoodsModel mGoods, String tokn) {
        HashMap<String, String> formData = new HashMap<>();
        formData.put("token", tokn);
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost() + "&app=my_favorite&act=add" + "&item_id=" + mGoods.goods_id);
        request.setFormData(formData);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    GoodsDetailActivity.this.setProgressDialogShow(false);
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    setProgressDialogShow(false);
                    return;
                }
                if (jo.opt("error") == null || jo.optInt("error") == 0) {
                    setProgressDialogShow(false);
                    mGoods.is_fav = 1;
                    updateTitleBar(mGoods);
                } else {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    setProgressDialogShow(false);
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                ToastUtils.showLong(mActivity, "连接超时，请重试！");
            }
        });
        return request;
    }

    /**
     * Only the selected state of the favorite icon changes here; the same string check as
     * collectionToggle decides it.
     */
    private void updateTitleBar(GoodsModel mGoods) {
        String isFav = mGoods.is_fav + "";
        if (TextUtils.equals(isFav, "1")) {
            mTitleBarItemIv.setSelected(true);
        } else {
            mTitleBarItemIv.setSelected(false);
        }
    }

    /**
     * Called once per successful goods-detail reply; each call creates three new fragments,
     * appends them to fragmentList and attaches a fresh adapter and tab strip.
     */
    private void updateview(GoodsModel goods) {
        fragmentList.add(goodsInfoFragment = new GoodsInfoFragment(goods, mFrom));
        fragmentList.add(goodsDetailFragment = new GoodsDetailFragment(goods, "FROM_GOOD"));
        fragmentList.add(goodsCommentFragment = new GoodsEstimateFragment(goods));
        ItemTitlePagerAdapter itemTitlePagerAdapter = new ItemTitlePagerAdapter(getSupportFragmentManager(), fragmentList, new String[]{"商品", "详情", "评价"});
        vp_content.setAdapter(itemTitlePagerAdapter);
        // A limit of 3 keeps every tab's fragment alive while the user swipes between them.
        vp_content.setOffscreenPageLimit(3);
        psts_tabs.setViewPager(vp_content);
        updateTitleBar(goods);
    }


    /**
     * Walks the bundles in order, skips null ones and reads the goods only from the first non-null
     * bundle, then returns; if every bundle is null, mGoods stays as constructed. With argOffset
     * 0, index i maps straight to bundles[i].
     */
    private void initData(Bundle... bundles) {
        int argOffset = 0;

        int argLength = argOffset + bundles.length;
        // "from" is read from the intent directly, whichever bundle supplies the goods.
        mFrom = getIntent().getStringExtra("from");
        for (int i = argOffset; i < argLength; i++) {
            Bundle bundle = bundles[i - argOffset];
            if (null == bundle) {
                continue;
            }

            GoodsModel goods = bundle.getParcelable(ARG_GOODS);
            mGoods.update(goods);
            return;
        }

    }


    /**
     * The progress dialog shown here is hidden by every branch of the detail callback.
     */
    private void updateGoodsData() {
        setProgressDialogShow(true);
        String id = "";
        // Prefers goods_id and falls back to item_id; when both are null an empty id is sent.
        if (mGoods.goods_id != null) {
            id = mGoods.goods_id;
        } else if (mGoods.item_id != null) {
            id = mGoods.item_id;
        }

        // The token is attached only for logged-in users, so the reply can report whether the
        // goods is already a favorite.
        if (SignAnt.getInstance(mActivity).isLogin()) {
            executeApRequest(newGoodsDetailReq(id, mGoods.store_id, mGoods.spec_id, SignAnt.getInstance(mActivity).getToken()));
        } else {
            executeApRequest(newGoodsDetailReq(id, mGoods.store_id, mGoods.spec_id, null));
        }
    }

    /**
     * Spec ids of the spec preselected by the detail reply.
     */
    private String spec_2_id = "";
    private String spec_1_id = "";

    private ApRequest newGoodsDetailReq(String itemID, String storeID, String specId, String token) {
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);

        // Store and spec parts are added only when non-null; for example id 88, store 5 and no
        // spec give "&id=88&store_Id=5&store_id=5", with the store id under both key spellings.
        String url = "&id=" + itemID;

        url = url + (storeID == null ? "" : "&store_Id=" + storeID);
        url = url + (storeID == null ? "" : "&store_id=" + storeID);
        url = url + (specId == null ? "" : "&spec_id=" + specId);
        request.setUrl(MallApi.getHost() + "&app=goods" + url);

        //请求是否有传token值去判断是否有收藏
        if (!TextUtils.isEmpty(token)) {
            HashMap<String, String> formData = new HashMap<>();
            formData.put("token", token);
            request.setFormData(formData);
        }

        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse apResponse) {
                if (apResponse.getStatusCode() != 200) {
                    GoodsDetailActivity.this.setProgressDialogShow(false);
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    GoodsDetailActivity.this.setProgressDialogShow(false);
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                if (jo.opt("error") == null || jo.optInt("error") == 0) {
                    // Gson builds a fresh model from the "data" string, so fields the reply lacks
                    // keep Java defaults; reduce is copied over from the goods already held.
                    GoodsModel response = new Gson().fromJson(jo.optString("data"), GoodsModel.class);
                    response.reduce = mGoods.reduce;
                    mImageUrl = response.default_image;
                    //存入已浏览的，不重复
                    SaveHistroyScanDBHelper sqLite = new SaveHistroyScanDBHelper(mActivity);
                    long isFind = sqLite.selectByGoodsId(response.goods_id);
                    if (isFind == 0) {
                        sqLite.insert(response);
                    }

                    GoodsDetailActivity.this.setProgressDialogShow(false);

                    // When phone_pri_id is a positive number and target is set, target is read as
                    // an index into _specs and that spec is preselected. For target "1" the second
                    // spec's ids go into the response and the spec_1_id/spec_2_id fields, and its
                    // spec_1 and spec_2 text into mColorStr and mSizeStr.
                    if (response.phone_pri_id != null && Integer.parseInt(response.phone_pri_id) > 0 && !TextUtils.isEmpty(response.target)) {

                        SpecModel tempSpec = response._specs.get(Integer.parseInt(response.target));

                        response.spec_id = tempSpec.spec_id;
                        response.store_id = tempSpec.store_id;
                        response.spec_1_id = tempSpec.spec_1_id;
                        spec_1_id = tempSpec.spec_1_id;
                        response.spec_2_id = tempSpec.spec_2_id;
                        spec_2_id = tempSpec.spec_2_id;
                        mColorStr = tempSpec.spec_1;
                        mSizeStr = tempSpec.spec_2;
                    }

                    // mGoods is merged before updateview, so the fragments and later clicks both
                    // see the loaded data.
                    mGoods.update(response);
                    updateview(response);
                } else {
                    Log.e("MARR", "error msg:" + jo.optString("msg"));//获取商品详细信息  网络请求
                    GoodsDetailActivity.this.setProgressDialogShow(false);
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                GoodsDetailActivity.this.setProgressDialogShow(false);
                ToastUtils.showLong(mActivity, "连接超时，请重试！");
            }
        });
        return request;
    }


    /**
     * Wires the bottom bar: buy now, add to cart, open the cart and call customer service.
     */
    private void initBottomBar() {
        mCheckoutTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentBuy();
            }
        });

        mAddToCartTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCart(mGoods);
            }
        });

        findViewById(R.id.goods_detail_cart_lo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCart();
            }
        });
        findViewById(R.id.rl_custom_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call itself.
                Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + dialNum));
                //启动Intent
                startActivity(phoneIntent);
            }
        });

    }


    /**
     * Buy now needs a login and a loaded info fragment. If the user has not picked a spec, the
     * fragment's picker opens tagged FROM_BUY; otherwise the pick is merged into mGoods and its
     * goods id, spec id and quantity go to the order confirmation screen with type "1".
     */
    private void currentBuy() {

        if (SignAnt.getInstance(mActivity).isLogin()) {

            if (goodsInfoFragment == null) {
                return;
            }
            GoodsModel goodsModel = goodsInfoFragment.getSelectGood();

            if (goodsModel == null) {
                goodsInfoFragment.showPoP("FROM_BUY");
            } else {
                mGoods.update(goodsModel);
                Intent intent = new Intent(mActivity, OrderInsertConfirmActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(GOODS_ID, mGoods.goods_id);
                bundle.putString(SPEC_ID, mGoods.spec_id);
                bundle.putString(TYPE, "1");
                bundle.putString(QUANTITY, mGoods.quantity);
                intent.putExtra(GET_BUBLE, bundle);
                if (!TextUtils.isEmpty(mFrom)) {
                    intent.putExtra("from", mFrom);
                }
                startActivity(intent);
            }

        } else {
            DialogUtils.login(mActivity);
        }

    }

    private void openCart() {
        Intent intent = new Intent();
        intent.setClass(mActivity, CartActivity.class);
        startActivity(intent);
    }

    /**
     * Refreshes ISLINE before building the request, since the user may have logged in after
     * onCreate; passing false keeps the user on this screen after success.
     */
    private void addToCart(GoodsModel goodsModel) {
        ISLINE = SignAnt.getInstance(mActivity).isLogin();
        cartInsert(goodsModel, false);
    }

    /**
     * Returns early while the detail has not loaded. A logged-in user needs a picked good with a
     * spec id, else the picker opens tagged FROM_ADD_CART. A guest is let through when a
     * preselected spec filled mColorStr or mSizeStr, and the fragment's current pick is then
     * merged into mGoods before sending.
     */
    private void cartInsert(GoodsModel goods, boolean openCart) {
        if (goodsInfoFragment == null) {
            return;
        }
        GoodsModel goodsModel = goodsInfoFragment.getSelectGood();
        if (SignAnt.getInstance(mActivity).isLogin()) {
            if (goodsModel == null) {
                goodsInfoFragment.showPoP("FROM_ADD_CART");
            } else if (goodsModel.spec_id == null) {
                goodsInfoFragment.showPoP("FROM_ADD_CART");
            } else {
                mGoods.update(goodsModel);
                setProgressDialogShow(true);
                executeApRequest(newCartInsertReq(mGoods, openCart));
            }
        } else {
            if (mSizeStr.equals("") && mColorStr.equals("")) {
                goodsInfoFragment.showPoP("FROM_ADD_CART");
            } else {
                mGoods.update(goodsModel);
                setProgressDialogShow(true);
                executeApRequest(newCartInsertReq(mGoods, openCart));
            }

        }
    }


    /**
     * Adds one line to the cart by POST. On success it either opens the cart or toasts and
     * refreshes the cart count, depending on openCart.
     */
    private ApRequest newCartInsertReq(final GoodsModel goodsModel, final boolean openCart) {
        HashMap<String, String> formData = new HashMap<>();
        if (ISLINE) {
            formData.put("token", SignAnt.getInstance(mActivity).getToken());
        } else {
            formData.put("device_token", PrefAnt.getInstance(mActivity).getDeviceToken());
        }

        // cartdata joins spec id and quantity with an underscore; for example spec 15 and quantity
        // 2 give "15_2".
        formData.put("cartdata", goodsModel.spec_id + "_" + goodsModel.quantity);
        // The source tag travels as goods_from only when the screen was opened with a non-empty
        // "from".
        if (!TextUtils.isEmpty(mFrom)) {
            formData.put("goods_from", mFrom);
        }
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost() + "&app=cart&act=add");
        request.setFormData(formData);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    GoodsDetailActivity.this.setProgressDialogShow(false);
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                    Log.e("marr", "：" + new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                if (jo.opt("error") == null || jo.optInt("error") == 0) {
                    setProgressDialogShow(false);
                    if (openCart) {
                        openCart();
                    } else {
                        setProgressDialogShow(false);
                        ToastUtils.showLong(mActivity, "添加购物车成功");
                        updateCartData();
                    }
                } else {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    setProgressDialogShow(false);
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                ToastUtils.showLong(mActivity, "连接超时，请重试！");
            }
        });
        return request;
    }

    /**
     * Recounts the cart each time the screen returns, for example from the cart or order screen;
     * on first start this runs right after onCreate's own cart request, so the cart is requested
     * twice.
     */
    @Override
    protected void onResume() {
        super.onResume();
        updateCartData();
    }

    private void updateCartData() {
        setProgressDialogShow(true);
        executeApRequest(newCartBundleListReq(SignAnt.getInstance(mActivity).getToken()));
    }


    private ApRequest newCartBundleListReq(String token) {
        HashMap<String, String> formData = new HashMap<>();
        // Identity comes from ISLINE: the login token when logged in, the stored device token
        // otherwise.
        if (ISLINE) {
            formData.put("token", SignAnt.getInstance(mActivity).getToken());
        } else {
            formData.put("device_token", PrefAnt.getInstance(mActivity).getDeviceToken());
        }
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost() + "&app=all_cart");
        request.setFormData(formData);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse apResponse) {
                if (apResponse.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    GoodsDetailActivity.this.setProgressDialogShow(false);
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(apResponse.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    setProgressDialogShow(false);
                    return;
                }
                if (jo.opt("error") == null || jo.optInt("error") == 0) {
                    NewCartBundleModel cart = new Gson().fromJson(jo.optString("data"), NewCartBundleModel.class);
                    setProgressDialogShow(false);
                    updateCartView(cart);
                } else {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    setProgressDialogShow(false);
                }
            }

            // A timeout only hides the dialog, without a toast, so the badge keeps its last count.
            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
            }


        });
        return request;

    }


    /**
     * The badge count is the number of entries across all mall groups, all tmh groups and the tuan
     * list; for example mall groups of 1 and 3 entries, one tmh group of 2 and 1 tuan entry give
     * 7.
     */
    private void updateCartView(NewCartBundleModel cart) {

        int totalCount = 0;

        for (NewCartBundleItemModel item : cart.mall) {
            totalCount += item.list.size();
        }

        for (NewCartBundleItemModel item : cart.tmh) {
            totalCount += item.list.size();
        }

        totalCount += cart.tuan.size();

        mCartCountTv.setText(String.valueOf(totalCount));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share SDK so it can finish a share that went through another
        // app.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
