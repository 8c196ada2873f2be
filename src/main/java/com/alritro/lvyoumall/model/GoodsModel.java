/*
 * Holds one goods item as the app passes it around: product, spec, price, stock, cart, activity,
 * comment-count and freight data, nearly all as strings, plus lists of specs, images, attributes,
 * regions, coupons and stores. update copies a fresher model's values into this instance in place,
 * so lists held by other code keep their identity while their contents change. The private Parcel
 * constructor and writeToParcel carry the object across an Android Parcel, and CREATOR exposes
 * that constructor; the two must handle the same fields in exactly the same order. Several fields,
 * such as cartEditMode, store_inf, discount and sales, are never parceled and come back at their
 * defaults.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alritro.lvyoumall.JavaBean.GoodSpecBean;
import com.alritro.lvyoumall.JavaBean.RegionBean;

import java.util.ArrayList;

public class GoodsModel implements Parcelable {
    /**
     * update overwrites has_error and error_data only when the incoming value is non-null, so an
     * error set earlier survives an update from a model that carries none.
     */
    public String has_error;
    public String error_data;

    public String fund_text;
    public String total_stock;
    public String group_title;
    public String group_name;
    public String start_time;
    public String end_time;
    public String image_url;
    public String show_count;
    public String delivery_remark_1;
    public String delivery_remark_2;
    public String delivery_remark_3;
    public String item_id;
    public String flag_quan;
    public String img_link_url;
    public String img_image_url;
    public String img_title;
    public String img_price;
    public String tuan_price;

    public String freight_id; //运费模板的商品ID


    public String postname;
    public String order_id;
    public String goods_brand;
    public String freight_d_id;
    public String freight_mode_id;
    public String freight_mode_name;
    public String order_origin_url;
    public String edb_storagename;
    public String fin_shipping_fee;
    public String finance_b_status;
    public String select_to_sta;
    public String supply_price;

    public String flg_promotion; //商品是否参加专场
    public String operator;

    public String ext_attadm_id;

    public String rec_id; //购物车分/团表的记录id

    public String id;
    public String user_id;

    /**
     * Starts true, so a new item counts as selected until code clears it; it is parceled as one
     * byte, 1 for true and 0 for false.
     */
    public boolean isSelected = true;

    public String goods_id;
    public String goods_name;
    public String goods_image;
    public String store_id;
    public String spec_id;
    public String spec_1_id;
    public String spec_2_id;

    public String specification;
    public String price;
    /**
     * Defaults to "1"; update keeps the current value whenever the incoming quantity is null or
     * empty.
     */
    public String quantity = "1";
    public String stock; // 商品库存
    public String store_name; // 店铺名称
    public String region_name;
    public String type;
    public String type_id;
    public String cate_id;
    public String cate_name;
    public String brand_id;
    public String brand;

    public String default_image; // 商品缺省

    public String default_spec; // 商品缺省
    public String market_price; // 市场价
    public String reduce; // 益点

    public String ext_activity_flag; // 是否参加活动
    public String ext_activity_type; // 活动类型
    public String ext_activity_stime; // 活动开始时间
    public String ext_activity_etime; // 活动结束时间

    public String group_id; // 分/团ID
    public String group_price; //分/团优惠价格



    /**
     * Created empty so a new model needs no null check here, but update and the Parcel constructor
     * replace the reference and can leave it null.
     */
    public IdentityModel cheapest_i = new IdentityModel();

    /**
     * All list fields start as empty lists, so the Parcel constructor's readList calls and
     * update's clear and addAll always have a list to fill.
     */
    public ArrayList<SpecModel> _specs = new ArrayList<SpecModel>();

    public ArrayList<SpecModel> color = new ArrayList<SpecModel>();

    public ArrayList<SpecModel> spec = new ArrayList<SpecModel>();

    public ArrayList<ImageModel> _images = new ArrayList<ImageModel>();

    public ArrayList<GoodSpecBean> attrs = new ArrayList<GoodSpecBean>();

    public ArrayList<RegionBean> region = new ArrayList<RegionBean>();

    /**
     * Unlike the other lists, update replaces this reference instead of refilling it, so
     * afterwards both models share one list object.
     */
    public ArrayList<SpecModel> change_spec = new ArrayList<SpecModel>();

    public ArrayList<QuanModel> quan = new ArrayList<QuanModel>();

    /**
     * Typed as Object and parceled with writeValue, so whatever it holds must be a type
     * Parcel.writeValue can marshal, or writing the parcel fails.
     */
    public Object has_quan;
    public String has_tuan;

    public String comments;

    public String comment_details;

    public String sl_count;
    public String sl_sum;
    public String buy_count;
    public String sl_1_count;
    public String sl_2_count;
    public String sl_3_count;
    public String sl_4_count;
    public String sl_5_count;

    public GoodsCommentModel comment = new GoodsCommentModel();
    /**
     * Parceled with writeInt and readInt, so it keeps its exact value across a Parcel.
     */
    public int is_fav;

    public String range;
    public String phone_pri_id;
    public String target;

    public ArrayList<StoreModel> store_inf = new ArrayList<>();

    public String isStoreCheck;
    public String cheapest_i_id;

    public String discount; // 折扣

    public String article_title;
    public String article_link;

    public String ext_flg_promotion;
    public String final_price;
    public String identity_title;
    public String item_name;
    public String return_policy;

    /**
     * Neither parceled nor touched by update, so a model rebuilt from a Parcel starts at 0.
     */
    public int cartEditMode = 0;


    public String guide;
   public String guide_display;

    public String d_express;
    public String phone_price_discount;
    public String sales;
    /**
     * Neither parceled nor copied by update, so it is false on any model built from a Parcel.
     */
    public boolean isGroupGoods;
    public String identity_id;

    public String ext_brand_id;




    public GoodsModel() {

    }

    public ArrayList<StoreModel> getStore_inf() {
        return store_inf;
    }

    /**
     * Replaces the list reference; update later clears and refills whatever list is current, so
     * the list passed in here is changed in place by update.
     */
    public void setStore_inf(ArrayList<StoreModel> store_inf) {
        this.store_inf = store_inf;
    }


    /**
     * update() update info from new model
     */
    public void update(GoodsModel goods) {
        // goods must not be null, since its fields are read at once. Plain fields are overwritten
        // even with null, while has_error, error_data and quantity keep their old values on
        // missing input. Most lists are cleared and refilled, and cheapest_i and change_spec take
        // the source's references. List elements are shared with goods, not copied. Fields such as
        // the img_ ones, freight_id, tuan_price, sales and discount are left untouched.
        if (goods.has_error != null) {
            has_error = goods.has_error;
        }
        if (goods.error_data != null) {
            error_data = goods.error_data;
        }
        fund_text = goods.fund_text;
        total_stock = goods.total_stock;
        group_title = goods.group_title;
        group_name = goods.group_name;
        start_time = goods.start_time;
        end_time = goods.end_time;
        image_url = goods.image_url;
        show_count = goods.show_count;
        delivery_remark_1 = goods.delivery_remark_1;
        delivery_remark_2 = goods.delivery_remark_2;
        delivery_remark_3 = goods.delivery_remark_3;
        item_id = goods.item_id;

        id = goods.id;
        user_id = goods.user_id;
        goods_id = goods.goods_id;
        goods_name = goods.goods_name;
        goods_image = goods.goods_image;
        store_id = goods.store_id;
        spec_id = goods.spec_id;
        spec_1_id = goods.spec_1_id;
        spec_2_id = goods.spec_2_id;

        specification = goods.specification;
        price = goods.price;
        // TextUtils.isEmpty is true for null and "", so with this quantity at "3" an incoming ""
        // leaves "3" while an incoming "5" gives "5".
        quantity = TextUtils.isEmpty(goods.quantity) ? quantity : goods.quantity;
        stock = goods.stock;
        store_name = goods.store_name;
        rec_id = goods.rec_id;
        region_name = goods.region_name;
        type = goods.type;
        type_id = goods.type_id;
        cate_id = goods.cate_id;
        cate_name = goods.cate_name;
        brand_id = goods.brand_id;
        brand = goods.brand;

        default_image = goods.default_image;

        default_spec = goods.default_spec;
        market_price = goods.market_price;
        reduce = goods.reduce;

        ext_activity_flag = goods.ext_activity_flag;
        ext_activity_type = goods.ext_activity_type;
        ext_activity_stime = goods.ext_activity_stime;
        ext_activity_etime = goods.ext_activity_etime;

        group_id = goods.group_id;
        group_price = goods.group_price;

        comments = goods.comments;

        comment_details = goods.comment_details;

        sl_count = goods.sl_count;
        sl_sum = goods.sl_sum;
        buy_count = goods.buy_count;
        sl_1_count = goods.sl_1_count;
        sl_2_count = goods.sl_2_count;
        sl_3_count = goods.sl_3_count;
        sl_4_count = goods.sl_4_count;
        sl_5_count = goods.sl_5_count;
        is_fav = goods.is_fav;
        range = goods.range;
        phone_pri_id = goods.phone_pri_id;
        target = goods.target;

        // Shares the source's object, so later changes through either model show in both.
        cheapest_i = goods.cheapest_i;
        cheapest_i_id = goods.cheapest_i_id;
        flag_quan = goods.flag_quan;

        article_title = goods.article_title;
        article_link = goods.article_link;
        return_policy = goods.return_policy;

        // goods must be a different object, because each list is cleared before the copy; a null
        // source list leaves this list empty, not null.
        _specs.clear();
        if (goods._specs != null) {
            _specs.addAll(goods._specs);
        }
        color.clear();
        if (goods.color != null) {
            color.addAll(goods.color);
        }

        spec.clear();
        if (goods.spec != null) {
            spec.addAll(goods.spec);
        }

        _images.clear();
        if (goods._images != null) {
            _images.addAll(goods._images);
        }

        attrs.clear();
        if (goods.attrs != null) {
            attrs.addAll(goods.attrs);
        }
        region.clear();
        if (goods.region != null) {
            region.addAll(goods.region);
        }

        store_inf.clear();
        if (goods.store_inf != null){
            store_inf.addAll(goods.store_inf);
        }

        quan.clear();
        if (goods.quan != null) {
            quan.addAll(goods.quan);
        }

        has_quan = goods.has_quan;
        has_tuan = goods.has_tuan;

        ext_flg_promotion = goods.ext_flg_promotion;
        final_price = goods.final_price;
        identity_title = goods.identity_title;
        item_name = goods.item_name;

        change_spec = goods.change_spec;

        guide = goods.guide;
        guide_display = goods.guide_display;
    }

    /**
     * Field initializers run before this body, so lists arrive empty and unparceled fields keep
     * their defaults. Every read must match writeToParcel's order; one read out of step shifts
     * every later value into the wrong field.
     */
    private GoodsModel(Parcel in) {
        has_error = in.readString();
        error_data = in.readString();
        fund_text = in.readString();
        total_stock = in.readString();
        group_title = in.readString();
        group_name = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        image_url = in.readString();
        show_count = in.readString();
        delivery_remark_1 = in.readString();
        delivery_remark_2 = in.readString();
        delivery_remark_3 = in.readString();
        item_id = in.readString();
        flag_quan = in.readString();
        img_link_url = in.readString();
        img_image_url = in.readString();
        img_title = in.readString();
        img_price = in.readString();
        tuan_price = in.readString();
        freight_id = in.readString();
        postname = in.readString();
        order_id = in.readString();
        goods_brand = in.readString();
        freight_d_id = in.readString();
        freight_mode_id = in.readString();
        freight_mode_name = in.readString();
        order_origin_url = in.readString();
        edb_storagename = in.readString();
        fin_shipping_fee = in.readString();
        finance_b_status = in.readString();
        select_to_sta = in.readString();
        supply_price = in.readString();
        flg_promotion = in.readString();
        operator = in.readString();
        ext_attadm_id = in.readString();
        rec_id = in.readString();
        id = in.readString();
        user_id = in.readString();
        // Any nonzero byte counts as true, matching the 1 or 0 that writeToParcel writes.
        isSelected = (in.readByte() == 0) ? false : true;

        goods_id = in.readString();
        goods_name = in.readString();
        goods_image = in.readString();
        store_id = in.readString();
        spec_id = in.readString();
        spec_1_id = in.readString();
        spec_2_id = in.readString();

        specification = in.readString();
        price = in.readString();
        quantity = in.readString();
        stock = in.readString();
        store_name = in.readString();
        region_name = in.readString();
        type = in.readString();
        type_id = in.readString();
        cate_id = in.readString();
        cate_name = in.readString();
        brand_id = in.readString();
        brand = in.readString();
        default_image = in.readString();
        default_spec = in.readString();
        market_price = in.readString();
        reduce = in.readString();
        ext_activity_flag = in.readString();
        ext_activity_type = in.readString();
        ext_activity_stime = in.readString();
        ext_activity_etime = in.readString();

        group_id = in.readString();
        group_price = in.readString();
        // Returns null when writeToParcel wrote a null cheapest_i, so this field can be null after
        // unparceling.
        cheapest_i = (IdentityModel) in.readParcelable(IdentityModel.class.getClassLoader());
        // readList appends to the empty lists the initializers created, using this class loader to
        // resolve the element classes stored in the parcel.
        in.readList(_specs, GoodsModel.class.getClassLoader());
        in.readList(color, GoodsModel.class.getClassLoader());
        in.readList(spec, GoodsModel.class.getClassLoader());
        in.readList(_images, GoodsModel.class.getClassLoader());
        in.readList(attrs, GoodsModel.class.getClassLoader());
        in.readList(region, GoodsModel.class.getClassLoader());
        in.readList(change_spec, GoodsModel.class.getClassLoader());
        // Read with readValue to match the writeValue of has_quan, at the same spot between
        // change_spec and has_tuan.
        has_quan = in.readValue(new ClassLoader() {
            @Override
            protected Class<?> findClass(String className) throws ClassNotFoundException {
                return super.findClass(className);
            }
        });
        // written with writeValue, so it is read back the same way
        has_tuan = (String) in.readValue(GoodsModel.class.getClassLoader());
        in.readList(quan, GoodsModel.class.getClassLoader());

        comments = in.readString();
        comment_details = in.readString();

        sl_count = in.readString();
        sl_sum = in.readString();
        buy_count = in.readString();
        sl_1_count = in.readString();
        sl_2_count = in.readString();
        sl_3_count = in.readString();
        sl_4_count = in.readString();
        sl_5_count = in.readString();

        is_fav = in.readInt();
        range = in.readString();
        phone_pri_id = in.readString();
        target = in.readString();
        article_title = in.readString();
        article_link = in.readString();
        ext_flg_promotion = in.readString();
        final_price = in.readString();
        identity_title = in.readString();
        item_name = in.readString();

        return_policy = in.readString();
        guide = in.readString();
        guide_display = in.readString();
    }

    /**
     * Android looks up this static field by name to rebuild a GoodsModel from a Parcel; newArray
     * supplies typed arrays of the given size.
     */
    public static final Creator<GoodsModel> CREATOR = new Creator<GoodsModel>() {
        public GoodsModel createFromParcel(Parcel in) {
            return new GoodsModel(in);
        }

        public GoodsModel[] newArray(int size) {
            return new GoodsModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parceled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The order of writes here is the wire format; any field added must be written and read at
        // the same position in both methods.
        out.writeString(has_error);
        out.writeString(error_data);
        out.writeString(fund_text);
        out.writeString(total_stock);
        out.writeString(group_title);
        out.writeString(group_name);
        out.writeString(start_time);
        out.writeString(end_time);
        out.writeString(image_url);
        out.writeString(show_count);
        out.writeString(delivery_remark_1);
        out.writeString(delivery_remark_2);
        out.writeString(delivery_remark_3);
        out.writeString(item_id);
        out.writeString(flag_quan);
        out.writeString(img_link_url);
        out.writeString(img_image_url);
        out.writeString(img_title);
        out.writeString(img_price);
        out.writeString(tuan_price);
        out.writeString(freight_id);
        out.writeString(postname);
        out.writeString(order_id);
        out.writeString(goods_brand);
        out.writeString(freight_d_id);
        out.writeString(freight_mode_id);
        out.writeString(freight_mode_name);
        out.writeString(order_origin_url);
        out.writeString(edb_storagename);
        out.writeString(fin_shipping_fee);
        out.writeString(finance_b_status);
        out.writeString(select_to_sta);
        out.writeString(supply_price);
        out.writeString(flg_promotion);
        out.writeString(operator);
        out.writeString(ext_attadm_id);
        out.writeString(rec_id);
        out.writeString(id);
        out.writeString(user_id);
        // The boolean goes out as a single byte because the constructor reads it back with
        // readByte.
        out.writeByte((byte) (isSelected ? 1 : 0));

        out.writeString(goods_id);
        out.writeString(goods_name);
        out.writeString(goods_image);
        out.writeString(store_id);
        out.writeString(spec_id);
        out.writeString(spec_1_id);
        out.writeString(spec_2_id);

        out.writeString(specification);
        out.writeString(price);
        out.writeString(quantity);
        out.writeString(stock);
        out.writeString(store_name);

        out.writeString(region_name);
        out.writeString(type);
        out.writeString(type_id);
        out.writeString(cate_id);
        out.writeString(cate_name);
        out.writeString(brand_id);
        out.writeString(brand);
        out.writeString(default_image);
        out.writeString(default_spec);
        out.writeString(market_price);
        out.writeString(reduce);
        out.writeString(ext_activity_flag);
        out.writeString(ext_activity_type);
        out.writeString(ext_activity_stime);
        out.writeString(ext_activity_etime);
        out.writeString(group_id);
        out.writeString(group_price);
        // Written with flags 0; a null cheapest_i is written as a null marker that readParcelable
        // turns back into null.
        out.writeParcelable(cheapest_i, 0);
        // writeList writes the size and then each element through writeValue, so every element
        // must be a type Parcel supports.
        out.writeList(_specs);
        out.writeList(color);
        out.writeList(spec);
        out.writeList(_images);
        out.writeList(attrs);
        out.writeList(region);
        out.writeList(change_spec);
        out.writeValue(has_quan);
        out.writeValue(has_tuan);
        out.writeList(quan);

        out.writeString(comments);
        out.writeString(comment_details);

        out.writeString(sl_count);
        out.writeString(sl_sum);
        out.writeString(buy_count);
        out.writeString(sl_1_count);
        out.writeString(sl_2_count);
        out.writeString(sl_3_count);
        out.writeString(sl_4_count);
        out.writeString(sl_5_count);
        out.writeInt(is_fav);
        out.writeString(range);
        out.writeString(phone_pri_id);
        out.writeString(target);
        out.writeString(article_title);
        out.writeString(article_link);
        out.writeString(ext_flg_promotion);
        out.writeString(final_price);
        out.writeString(identity_title);
        out.writeString(item_name);

        out.writeString(return_policy);
        out.writeString(guide);
        out.writeString(guide_display);
    }
}
