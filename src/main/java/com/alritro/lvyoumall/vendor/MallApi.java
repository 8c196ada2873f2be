/*
 * Holds the remote service's base URLs and the query fragments that select each server action, and
 * builds image thumbnail URLs. The public IS_DEBUG flag is read on every call to the host getters,
 * so it picks development or production hosts for URLs built after it is set and can be switched
 * at run time. Most PATH_ constants start with "&" and fit after a host that already ends in
 * "?pf=m", e.g. getHost() + PATH_CART_INSERT. The ImageView overloads of getThumbUrl delegate to
 * the four-int version, which combines the thumbnail host with a hash of the image URL, the size,
 * a network state value and the Base64-encoded URL.
 */
package com.alritro.lvyoumall.vendor;

import android.util.Base64;
import android.widget.ImageView;

import com.alritro.machao.common.util.TelephoneUtils;

/**
 * APIs for remote service
 */
public class MallApi {
    /**
     * Not final and starts false, so every getter returns production hosts until code sets it to
     * true; set it before any URL is built, since URLs already built keep their host.
     */
    public static boolean IS_DEBUG;

    /**
     * Both hosts end in ?pf=m, which opens the query string, so the &-prefixed fragments below
     * attach directly, e.g. HOST_PRODUCTION + PATH_ADDR_LIST ends in index.php?pf=m&app=address.
     */
    public static final String HOST_DEVELOPMENT = "https://www.shop-dev.example/index.php?pf=m";
    public static final String HOST_PRODUCTION = "https://www.shop.example/index.php?pf=m";

    public static final String HOST_HTTPS_DEVELOPMENT = "https://www.shop-test.example/index.php?pf=m";
    public static final String HOST_HTTPS_PRODUCTION = "https://www.shop.example/index.php?pf=m";

    public static final String HOST_IMAGE_DEVELOPMENT = "http://img.shop-test.example";
    public static final String HOST_IMAGE_PRODUCTION = "http://img.shop.example";

    /**
     * Both thumbnail hosts have the same value, so getHostImageThumb and thus getThumbUrl give the
     * same URL whatever IS_DEBUG is.
     */
    public static final String HOST_IMAGE_THUMB_DEVELOPMENT = "http://img.shop.example/ecmme/lvyoumall/thumbimg";
    public static final String HOST_IMAGE_THUMB_PRODUCTION = "http://img.shop.example/ecmme/lvyoumall/thumbimg";

    /**
     * Like the thumbnail hosts, both pay hosts are equal, so getHostPay returns the same value in
     * either mode.
     */
    public static final String HOST_PAY_DEVELOPMENT = "https://www.shop.example/newpay";
    public static final String HOST_PAY_PRODUCTION = "https://www.shop.example/newpay";

    /**
     * Unlike the API hosts this ends at index.php with no query, so a fragment added to it must
     * start with ? rather than &, as PATH_WEB_QUAN does.
     */
    public static final String HOST_WEB_PRODUCTION = "http://m.shop-test.example/index.php";

    /**
     * Each fragment sets an act parameter, sometimes with an app parameter; joined to a host it
     * forms the full request URL, e.g. getHost() + PATH_ABOUT.
     */
    public static final String PATH_WELCOME = "&act=start";
    public static final String PATH_ABOUT = "&act=pageabout";
    public static final String PATH_PHONE = "&act=telephone";
    public static final String PATH_AD = "&act=alertMsg";
    public static final String PATH_POLICY_REFUND = "&act=pagechange";
    public static final String PATH_POLICY_SERVICE = "&act=pageservice";

    public static final String PATH_BRAND_ALL = "&act=brand_all";

    /**
     * 猜你喜欢
     */
    public static final String RECOMMENT = "&act=appindex_bottom_goods";

    public static final String WEB_SHARE = "&app=h5";

    public static final String PATH_WEB_QUAN = "?app=quan";

    /**
     * 我的优惠券
     */
    public static final String PATH_QUAN_MYQUAN = "&app=quan&act=my_quan";

    /**
     * 首页
     */
    public static final String PATH_MAIN = "&act=appindex_307";

    /**
     * 分类首页
     */
    public static final String PATH_CATEGORY_INDEX = "&act=gcategory_index";

    /**
     * 首页分类数据
     */
    public static final String PATH_CATEGORY_LIST = "&act=get_gcategory";

    /**
     * 23入驻团首页分类数据
     */
    public static final String PATH_CATEGORY_23 = "&act=get_gcategory_23";

    /**
     * 商品列表数据
     */
    public static final String PATH_GOODS_LIST = "&app=search";

    /**
     * 用户收藏列表
     */
    public static final String PATH_GOODS_LIST_USER_COLLECTION = "&app=my_favorite";

    /**
     * 尊旅商品列表
     */
    public static final String PATH_GOODS_LIST_ZUNLV = "&app=zunlv";

    /**
     * 尊旅当前可加入的团列表
     */
    public static final String PATH_ZUNLV_TEAMS = "&app=zunlv&act=get_teams";

    /**
     * 添加团购
     */
    public static final String PATH_GROUP_CART = "&app=gcart";

    /**
     * 删除团购购物车
     */
    public static final String PATH_GROUP_CART_DELETE_GOODS = "&app=gcart&act=drop";

    /**
     * 加入购物车
     */
    public static final String PATH_CART = "&app=cart";

    /**
     * 购物车列表
     */

    public static final String PATH_CART_NEW = "&app=all_cart";

    public static final String PATH_CART_NEW_COLLECT  = "&app=all_cart&act=new_collect";

    public static final String PATH_CART_NEW_DELETE = "&app=all_cart&act=drop";

    public static final String PATH_CART_NEW_CARTCONFIRM = "&app=all_order&act=cartconfirm";

    public static final String PATH_CART_NEW_UPDATE_SPEC = "&app=all_cart&act=update_spec";

    /**
     * 收藏商品
     */
    public static final String PATH_GOODS_USER_COLLECTION_INSERT = "&app=my_favorite&act=add";

    /**
     * 取消收藏商品
     */
    public static final String PATH_GOODS_USER_COLLECTION_DELETE = "&app=my_favorite&act=drop";


    /**
     * Cart and group-cart (gcart) fragments share the act names add, update and drop and differ
     * only in app, so picking the wrong constant sends the request to the other cart.
     */
    public static final String PATH_CART_INSERT = "&app=cart&act=add";
    public static final String PATH_CART_DELETE_GOODS = "&app=cart&act=drop";


    public static final String PATH_GROUP_CART_INSERT = "&app=gcart&act=add";
    public static final String PATH_GROUP_CART_UPDATE_GOODS_QUANTITY = "&app=gcart&act=update";

    public static final String PATH_CART_UPDATE_GOODS_QUANTITY = "&app=cart&act=update";

    public static final String PATH_SALE_LIST = "&app=tmh";
    public static final String PATH_SALE_DETAIL = "&app=tmh&act=goods_list";

    /**
     * account 获取账户信息api
     */
    public static final String PATH_BALANCE = "&app=my_money&act=money_detail";
    /**
     * Starts with a slash, not &, so it extends a path rather than the query; after getHostPay()
     * it gives the pay host followed by /gotopay_money.
     */
    public static final String PATH_DEPOSIT = "/gotopay_money";
    public static final String PATH_RECHARGE_RECORD = "&app=my_money&act=recharge_record";
    public static final String PATH_RECHARGE_CANCEL = "&app=my_money&act=cancel_recharge";
    public static final String PATH_APP_RECHARGE = "&app=my_money&act=in";

    /**
     * 红包领取页面地址
     */
    private static final String PATH_HB_PRODUCTION = "http://m.shop.example/index.php?app=hongbao&act=pickupHandle&order_id=";
    /**
     * These page URLs are complete and end with order_id=, so the caller appends the order id;
     * getHbPath picks between this pair by IS_DEBUG.
     */
    private static final String PATH_HB_DEVELOPMENT = "http://tm.shop.example/index.php?app=hongbao&act=pickupHandle&order_id=";


    /**
     * The return variants add pf=wap and type=myself to the same query and also end with
     * order_id=; getHbReturnPath picks between them.
     */
    private static final String PATH_HB_PRODUCTION_RETURN = "http://m.shop.example/index.php?pf=wap&app=hongbao&act=pickupHandle&type=myself&order_id=";
    private static final String PATH_HB_DEVELOPMENT_RETURN = "http://tm.shop.example/index.php?pf=wap&app=hongbao&act=pickupHandle&type=myself&order_id=";


    /**
     * 购物车确认订单
     */
    public static final String PATH_ORDER_INSERT_CONFIRM = "&app=order&act=cartconfirm";
    public static final String PATH_ORDER_LIST = "&app=my_order";
    public static final String PATH_ORDER_INSERT = "&app=order&act=cartsubmit";

    public static final String PATH_ORDER_INSERT_NEW = "&app=all_order&act=cartsubmit";

    public static final String PATH_GROUP_ORDER_INSERT = "&app=gorder&act=cartconfirm";
    public static final String PATH_ORDER_CANCEL = "&app=my_order&act=cancel";
    public static final String PATH_ORDER_CONFIRM = "&app=my_order&act=confirm";
    public static final String PATH_ORDER_DETAIL = "&app=my_order&act=view";
    public static final String PATH_ORDER_EXPRESS = "&app=gorder&act=express";

    /**
     * 地址列表
     */

    public static final String PATH_ADDR_LIST = "&app=address";

    public static final String PATH_ADDR_INSERT = "&app=address&act=add";
    public static final String PATH_ADDR_UPDATE = "&app=address&act=edit";
    public static final String PATH_ADDR_DELETE = "&app=address&act=drop";

    /**
     * 区域map
     */

    public static final String PATH_REGION_LIST = "&app=address&act=regions";

    public static final String PATH_GOODS_DETAIL = "&app=goods";
    public static final String PATH_GOODS_DESCRIPTION = "&app=goods&act=desc";

    /**
     * 获取团购商品详细页
     */
    public static final String PATH_GROUP_GOODS_DETAIL = "&app=ggoods";

    /**
     * 团购图文详情
     */
    public static final String PATH_GROUP_GOODS_DESCRIPTION = "&app=ggoods&act=desc";

    /**
     * 计算购物车运费
     */
    public static final String PATH_GET_FREIGHT_GOODS = "&app=goods&act=get_freight";
    /**
     * 登录
     */
    public static final String PATH_SIGNIN = "&app=member&act=login";
    public static final String PATH_SIGNIN_YOGER = "&app=member&act=Yoger_Socialize_Login_Token";
    // 第三方登录
    public static final String PATH_SIGNIN_THIRD_PLATFORM = "&app=member&act=bind";
    // 第三方登录接口(绑定用)
    public static final String PATH_SIGNIN_THIRD_PLATFORM_NEW = "&app=member&act=new_bind";

    // 手机号一键登录
    public static final String PATH_MOBILE_BIND = "&app=member&act=phone_active";
    public static final String PATH_MOBILE_BIND_SMS = "&app=member&act=phone_act";

    public static final String PATH_SIGNOUT = "";


    // 注册获取短信验证码
    public static final String PATH_MOBILE_SIGNUP_SMS = "&app=member&act=phone_sms";
    public static final String PATH_MOBILE_PASSWORD_UPDATE_SMS = "&app=member&act=findpwd";

    /**
     * 注册
     */

    public static final String PATH_SIGNUP = "&app=member&act=register";

    public static final String PATH_SIGNUP_PHONE_NO = "&app=member&act=phone_register";
    /**
     * 短信验证
     */
    public static final String PATH_MOBILE_SMS_VERIFY = "&app=member&act=sms_ck";
    /**
     * 修改密码
     */
    public static final String PATH_MOBILE_PASSWORD_UPDATE = "&app=member&act=changepwd";


    public static final String PATH_ZUNLV_TEAM_LIST = "&app=zunlv&act=team_list";
    public static final String PATH_ZUNLV_TEAM_GOODS = "&app=zunlv&act=zunlv_goods";
    public static final String PATH_ZUNLV_TEAM_MEMBER_INSERT_FORM = "&app=zunlv&act=join";
    public static final String PATH_ZUNLV_TEAM_MEMBER_INSERT = "&app=zunlv&act=join_submit";
    public static final String PATH_ZUNLV_TEAM_MEMBER_DELETE = "&app=zunlv&act=quit";

    /**
     * 检测登录者手机号
     */

    public static final String PATH_SIGNIN_VERIFY = "&app=member&act=check_activated";


    /**
     * 支付包回调地址
     */
    public static final String ALIPAY_NOTIFY_URL = "/pay/pay-.ntmb";
    /**
     * These notify paths begin with a slash, and no getter in this class chooses between them by
     * IS_DEBUG, so the caller picks one and joins it to a base.
     */
    public static final String ALIPAY_NOTIFY_URL_DEBUG = "/tpay/pay-.ntmb";

    public static final String PATH_ORDER_COMMENT_ADD_IMAGE = "&app=comment&act=upload_image";

    public static final String PATH_ORDER_COMMENT_INSERT = "&app=comment&act=new_comment_add";
    public static final String PATH_ORDER_COMMENT_LIST = "&app=comment&act=new_comment_goods";
    public static final String PATH_ORDER_COMMENT_EDIT_COMMIT = "&app=comment&act=comment_edit";
    public static final String PATH_ORDER_COMMENT_EDIT_ESTIMATE = "&app=comment&act=comment_data";
    public static final String PATH_ORDER_COMMENT_MEIN_ESTIMATE = "&app=comment&act=my_comment";
    public static final String PATH_ORDER_COMMENT_DELETE_IMAGE = "&app=comment&act=drop_comment_image";


    // 晒单
    public static final String PATH_GOODS_COMMENT_LIST = "&app=comment&act=new_index";

    // 回复晒单
    public static final String PATH_ORDER_COMMENT_REPLY_LIST = "&app=comment&act=comment_reply_list";

    public static final String PATH_ORDER_COMMENT_REPLY_DATA = "&app=comment&act=reply_comment";

    /**
     * 热门搜索
     */
    public static final String PATH_HOT_KEYWORDS = "&app=search&act=hot_keywords";

    /**
     * 拼团活动中心
     */
    public static final String PATH_GROUP_GOODS_LIST = "";


    /**
     * 增加优惠券动画入口
     */

    public static final String PATH_COUPON = "&app=my_voucher";

    /**
     * 增加团购优惠券入口
     */
    public static final String PATH_GROUP_COUPON = "&app=gvoucher";

    /**
     * 支付方式选择接口
     */
    public static final String PAY_WAY_CHECK = "&app=update&act=PaymentChoice";


    // 跳转手机支付
    public static final String PATH_GOTO_PAY = "&app=cashier&act=goto_pay";

    /**
     * Version check and payment choice both use app=update and differ only in act.
     */
    public static final String PATH_VERSION_CHECK = "&app=update&act=index";

    // 取消新消息
    public static final String DROP_NEW = "&app=my_favorite&act=drop_new";

    public static final String MY_INFO = "&app=my_info";

    // 更改头像,昵称,邮箱,姓名,出生日期,性别
    public static final String C_IMAGE = "&app=my_info&act=c_image";
    public static final String C_USER_NAME = "&app=my_info&act=c_user_name";
    public static final String C_EMAIL = "&app=my_info&act=c_email";
    public static final String C_REAL_NAME = "&app=my_info&act=c_real_name";
    public static final String C_QQ = "&app=my_info&act=c_qq";
    public static final String C_BIRTHDAY = "&&app=my_info&act=c_birthday";
    public static final String C_GENDER = "&app=my_info&act=c_gender";

    // 图片验证码
    public static final String PATH_CODE_IMAGE_CHECK = "&app=member&act=check_captcha";

    public static final String PATH_CODE_IMAGE = "&app=member&act=get_captcha";
    // 获取个人信息
    public static final String PATH_MINE = "&app=member&act=info";


    /**
     * The path is /c0/c3/width/height/netState/b64.auto.jpg, where c0 and c3 are characters 0 and
     * 3 of MD5Encode(imageUrl) and b64 is the URL's default-charset bytes in Base64 with no line
     * breaks. For example, if MD5Encode returned a string starting "ab3f", width 200, height 100
     * and netState 31 give host/a/f/200/100/31/b64.auto.jpg. The hash must have at least four
     * characters or charAt throws.
     */
    public static String getThumbUrl(String imageUrl, int netState, int width, int height) {
        String imageUrlMD5 = TelephoneUtils.MD5Encode(imageUrl);
        String urlBase64 = Base64.encodeToString(imageUrl.getBytes(), Base64.NO_WRAP);
        return String.format(getHostImageThumb() + "/%s/%s/%s/%s/%s/%s.auto.jpg", imageUrlMD5.charAt(0), imageUrlMD5.charAt(3), width, height, netState, urlBase64);

    }

    /**
     * Reads the view's current size without checking it, so before layout, when width and height
     * are 0, the zeros go straight into the URL; the two-argument overload below guards against
     * that.
     */
    public static String getThumbUrl(String imageUrl, int netState, ImageView imageView) {
        return getThumbUrl(imageUrl, netState, imageView.getWidth(), imageView.getHeight());
    }

    //imageview 宽度或高度为0时返回原url
    public static String getThumbUrl(String imageUrl, ImageView imageView) {
        if (imageView.getWidth()==0 || imageView.getHeight() == 0){
            return imageUrl;
        }
        // Passes a fixed netState of 31, so thumbnails requested this way always carry 31 in that
        // path segment.
        return getThumbUrl(imageUrl,31,imageView.getWidth(),imageView.getHeight());
    }

    /**
     * Returns the API host used with most PATH_ fragments.
     */
    public static String getHost() {
        return IS_DEBUG ? HOST_DEVELOPMENT : HOST_PRODUCTION;
    }

    /**
     * With IS_DEBUG false this returns HOST_PRODUCTION, which has the same value as
     * HOST_HTTPS_PRODUCTION, so both release hosts produce identical URLs.
     */
    public static String getHostHttps() {
        return IS_DEBUG ? HOST_HTTPS_DEVELOPMENT : HOST_PRODUCTION;
    }

    /**
     * Base for full-size images; thumbnails use getHostImageThumb instead.
     */
    public static String getHostImage() {
        return IS_DEBUG ? HOST_IMAGE_DEVELOPMENT : HOST_IMAGE_PRODUCTION;
    }

    /**
     * Read by the four-int getThumbUrl, which appends the hash, size, state and encoded-URL
     * segments to this value.
     */
    public static String getHostImageThumb() {
        return IS_DEBUG ? HOST_IMAGE_THUMB_DEVELOPMENT : HOST_IMAGE_THUMB_PRODUCTION;
    }

    public static String getHostPay() {
        return IS_DEBUG ? HOST_PAY_DEVELOPMENT : HOST_PAY_PRODUCTION;
    }

    public static String getHbPath() {
        return IS_DEBUG ? PATH_HB_DEVELOPMENT : PATH_HB_PRODUCTION;
    }

    public static String getHbReturnPath() {
        return IS_DEBUG ? PATH_HB_DEVELOPMENT_RETURN : PATH_HB_PRODUCTION_RETURN;
    }

    /**
     * Ignores IS_DEBUG and always returns the same plain http host, unlike the other getters.
     */
    public static String getHostTopUp(){
        return "http://www.shop.example";
    }



}
