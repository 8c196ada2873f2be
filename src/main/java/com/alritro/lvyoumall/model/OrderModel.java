/*
 * Holds one order's details and goods, fills itself from another instance through update, and
 * travels as a Parcel. update copies the scalar fields, shares the map and object fields by
 * reference, then derives goodsList from the values of goods_list and uses it as a fallback for
 * order_goods_common. writeToParcel and the private Parcel constructor mirror each other field for
 * field, and only CREATOR calls that constructor. The class is also marked Serializable, which is
 * a separate path using default field serialization rather than this Parcel order.
 */
package com.alritro.lvyoumall.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Order detail model. Its string fields are parceled in a fixed order, followed by goods,
 * extension data, payment, logs, hb and flag.
 */
public class OrderModel implements Parcelable, Serializable {

    public String fund_text;//订单上金额文字
    /**
     * Written after every other field, just before flag.
     */
    public int hb;
    public int flag;
    public String express;

    public String quan_amount;
    public String shipping_insurance;

    public ArrayList<GoodsModel> order_goods_common = new ArrayList<>();

    /**
     * Keyed by string; update replaces this reference with the source order's map instead of
     * copying its entries.
     */
    public HashMap<String, GoodsModel> goods_list = new HashMap<>();

    /**
     * Derived list that update rebuilds from goods_list values; those follow HashMap iteration
     * order, so item order is not tied to the map keys.
     */
    public ArrayList<GoodsModel> goodsList = new ArrayList<>();

    /**
     * Parceled with writeValue, so it must be null or a type Parcel.writeValue can marshal;
     * anything else makes writeToParcel throw.
     */
    public Object order_extm;

    public HashMap<String, OrderLogModel> order_logs = new HashMap<>();

    public int getHb() {
        return hb;
    }

    public void setHb(int hb) {
        this.hb = hb;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String order_id;
    public String order_sn;
    public String type;
    public String extension;
    public String buy_type;
    public String seller_id;
    public String seller_name;
    public String buyer_id;
    public String buyer_name;
    public String buyer_email;
    public String anonymous;
    public String status;//大状态，1 表示普通订单，2 表示退款退货订单，3 表示退款订单
    public String add_time;
    public String payment_id;
    public String payment_name;
    public String payment_code;
    public String payment_abb;
    public String out_trade_sn;
    public String paybank_id;
    public String paybank_name;
    public String pay_time;
    public String pay_message;
    public String ship_time;
    public String invoice_no;
    public String invoice_code;
    public String invoice_inc;
    public String finished_time;
    public String goods_amount;
    public String order_amount;
    public String final_amount;
    public String discount_amount;
    public String account_amount;
    public String voucher_id;
    public String voucher_amount;
    public String credits;
    public String credits_amount;
    public String evaluation_status;
    public String evaluation_time;
    public String evaluation_star;
    public String postscript;
    public String edb_send_status;
    public String edb_log_flag;
    public String site_origin_url;//整站的来源url
    public String order_from;
    public String is_test; //是否为测试数据 0-非
    public String finance_status; //是否同步财务系统 0-未同步 1-同步

    /**
     * Parceled with writeParcelable, which records the class name before the fields; a null value
     * round-trips as null.
     */
    public PaymentModel payment_info;

    /**
     * Copies the source order into this one. Strings are assigned directly, while order_extm,
     * payment_info, order_logs and goods_list become references shared with the source, so later
     * changes made through either object show in both. hb and flag are left untouched. The source
     * must be non-null, since its fields are read at once.
     */
    public void update(OrderModel model) {
        this.fund_text = model.fund_text;
        this.express = model.express;

        this.quan_amount = model.quan_amount;
        this.shipping_insurance = model.shipping_insurance;
        this.order_id = model.order_id;
        this.order_sn = model.order_sn;
        this.type = model.type;
        this.extension = model.extension;
        this.buy_type = model.buy_type;
        this.seller_id = model.seller_id;
        this.seller_name = model.seller_name;
        this.buyer_id = model.buyer_id;
        this.buyer_name = model.buyer_name;
        this.buyer_email = model.buyer_email;
        this.anonymous = model.anonymous;
        this.status = model.status;
        this.add_time = model.add_time;
        this.payment_id = model.payment_id;
        this.payment_name = model.payment_name;
        this.payment_code = model.payment_code;
        this.payment_abb = model.payment_abb;
        this.out_trade_sn = model.out_trade_sn;
        this.paybank_id = model.paybank_id;
        this.paybank_name = model.paybank_name;
        this.pay_time = model.pay_time;
        this.pay_message = model.pay_message;
        this.ship_time = model.ship_time;
        this.invoice_no = model.invoice_no;
        this.invoice_code = model.invoice_code;
        this.invoice_inc = model.invoice_inc;
        this.finished_time = model.finished_time;
        this.goods_amount = model.goods_amount;
        this.order_amount = model.order_amount;
        this.final_amount = model.final_amount;
        this.discount_amount = model.discount_amount;
        this.account_amount = model.account_amount;
        this.voucher_id = model.voucher_id;
        this.voucher_amount = model.voucher_amount;
        this.credits = model.credits;
        this.credits_amount = model.credits_amount;
        this.evaluation_status = model.evaluation_status;
        this.evaluation_time = model.evaluation_time;
        this.evaluation_star = model.evaluation_star;
        this.postscript = model.postscript;
        this.edb_send_status = model.edb_send_status;
        this.edb_log_flag = model.edb_log_flag;
        this.site_origin_url = model.site_origin_url;
        this.order_from = model.order_from;
        this.is_test = model.is_test;
        this.finance_status = model.finance_status;
        // Clears and refills the existing list rather than replacing it, so the list object stays
        // the same; a null source list leaves it empty.
        this.order_goods_common.clear();
        if (model.order_goods_common != null) {
            this.order_goods_common.addAll(model.order_goods_common);
        }
        this.order_extm = model.order_extm;
        this.payment_info = model.payment_info;
        this.order_logs = model.order_logs;
        //取数据
        this.goods_list = model.goods_list;
        // goodsList is rebuilt only when the new map has entries; for a null or empty map it keeps
        // whatever it held before this call.
        if (this.goods_list != null && this.goods_list.size() > 0) {
            goodsList.clear();
            for (Map.Entry<String, GoodsModel> stringGoodsModelEntry : goods_list.entrySet()) {
                GoodsModel next = stringGoodsModelEntry.getValue();
                // Marks each goods object as group goods when extension equals "tuan"; these are
                // the same instances held in the shared map. TextUtils.equals treats a null
                // extension as not equal. Example: two map entries with extension "tuan" give a
                // goodsList of two items, both flagged true.
                next.isGroupGoods = TextUtils.equals(this.extension, "tuan");
                goodsList.add(next);
            }
        }

        // Fallback that fills the list from goodsList only when the source supplied no common
        // goods. Example: an empty source list and a goods_list holding three goods give
        // order_goods_common the same three objects; if the source list had one item, goodsList is
        // not added.
        if (this.order_goods_common != null && this.order_goods_common.size() < 1) {
            this.order_goods_common.addAll(goodsList);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fifty strings, starting with quan_amount and then fund_text, which differs from the
        // field declaration order; the constructor reads them in this exact sequence.
        dest.writeString(this.quan_amount);
        dest.writeString(this.fund_text);
        dest.writeString(this.express);
        dest.writeString(this.shipping_insurance);
        dest.writeString(this.order_id);
        dest.writeString(this.order_sn);
        dest.writeString(this.type);
        dest.writeString(this.extension);
        dest.writeString(this.buy_type);
        dest.writeString(this.seller_id);
        dest.writeString(this.seller_name);
        dest.writeString(this.buyer_id);
        dest.writeString(this.buyer_name);
        dest.writeString(this.buyer_email);
        dest.writeString(this.anonymous);
        dest.writeString(this.status);
        dest.writeString(this.add_time);
        dest.writeString(this.payment_id);
        dest.writeString(this.payment_name);
        dest.writeString(this.payment_code);
        dest.writeString(this.payment_abb);
        dest.writeString(this.out_trade_sn);
        dest.writeString(this.paybank_id);
        dest.writeString(this.paybank_name);
        dest.writeString(this.pay_time);
        dest.writeString(this.pay_message);
        dest.writeString(this.ship_time);
        dest.writeString(this.invoice_no);
        dest.writeString(this.invoice_code);
        dest.writeString(this.invoice_inc);
        dest.writeString(this.finished_time);
        dest.writeString(this.goods_amount);
        dest.writeString(this.order_amount);
        dest.writeString(this.final_amount);
        dest.writeString(this.discount_amount);
        dest.writeString(this.account_amount);
        dest.writeString(this.voucher_id);
        dest.writeString(this.voucher_amount);
        dest.writeString(this.credits);
        dest.writeString(this.credits_amount);
        dest.writeString(this.evaluation_status);
        dest.writeString(this.evaluation_time);
        dest.writeString(this.evaluation_star);
        dest.writeString(this.postscript);
        dest.writeString(this.edb_send_status);
        dest.writeString(this.edb_log_flag);
        dest.writeString(this.site_origin_url);
        dest.writeString(this.order_from);
        dest.writeString(this.is_test);
        dest.writeString(this.finance_status);
        // goodsList and order_goods_common are written as separate lists, so goods that update
        // made shared between them come back as distinct copies after a round trip, and update is
        // not rerun on read.
        dest.writeList(this.goodsList);
        dest.writeMap(this.goods_list);
        dest.writeList(this.order_goods_common);
        dest.writeValue(this.order_extm);
        dest.writeParcelable(this.payment_info, flags);
        dest.writeMap(this.order_logs);
        dest.writeInt(this.hb);
        dest.writeInt(this.flag);

    }

    public OrderModel() {
    }

    /**
     * Field initializers run first, so both lists already exist when readList appends into them.
     */
    private OrderModel(Parcel in) {
        this.quan_amount = in.readString();
        this.fund_text = in.readString();
        this.express = in.readString();
        this.shipping_insurance = in.readString();
        this.order_id = in.readString();
        this.order_sn = in.readString();
        this.type = in.readString();
        this.extension = in.readString();
        this.buy_type = in.readString();
        this.seller_id = in.readString();
        this.seller_name = in.readString();
        this.buyer_id = in.readString();
        this.buyer_name = in.readString();
        this.buyer_email = in.readString();
        this.anonymous = in.readString();
        this.status = in.readString();
        this.add_time = in.readString();
        this.payment_id = in.readString();
        this.payment_name = in.readString();
        this.payment_code = in.readString();
        this.payment_abb = in.readString();
        this.out_trade_sn = in.readString();
        this.paybank_id = in.readString();
        this.paybank_name = in.readString();
        this.pay_time = in.readString();
        this.pay_message = in.readString();
        this.ship_time = in.readString();
        this.invoice_no = in.readString();
        this.invoice_code = in.readString();
        this.invoice_inc = in.readString();
        this.finished_time = in.readString();
        this.goods_amount = in.readString();
        this.order_amount = in.readString();
        this.final_amount = in.readString();
        this.discount_amount = in.readString();
        this.account_amount = in.readString();
        this.voucher_id = in.readString();
        this.voucher_amount = in.readString();
        this.credits = in.readString();
        this.credits_amount = in.readString();
        this.evaluation_status = in.readString();
        this.evaluation_time = in.readString();
        this.evaluation_star = in.readString();
        this.postscript = in.readString();
        this.edb_send_status = in.readString();
        this.edb_log_flag = in.readString();
        this.site_origin_url = in.readString();
        this.order_from = in.readString();
        this.is_test = in.readString();
        this.finance_status = in.readString();
        in.readList(this.goodsList, OrderModel.class.getClassLoader());
        // Unlike the lists, readHashMap returns a new map that replaces the initialized one; the
        // same holds for order_logs below.
        this.goods_list = in.readHashMap(OrderModel.class.getClassLoader());
        in.readList(this.order_goods_common, OrderModel.class.getClassLoader());
        // read the remaining values written by writeToParcel so the parcel stays aligned
        this.order_extm = in.readValue(OrderModel.class.getClassLoader());
        // Uses PaymentModel's loader so its CREATOR can be found; returns null when null was
        // written.
        this.payment_info = in.readParcelable(PaymentModel.class.getClassLoader());
        this.order_logs = in.readHashMap(OrderModel.class.getClassLoader());
        this.hb = in.readInt();
        this.flag = in.readInt();

    }

    /**
     * The platform looks up this public static CREATOR to rebuild an OrderModel from a Parcel,
     * including when the order sits inside another parceled value.
     */
    public static final Creator<OrderModel> CREATOR = new Creator<OrderModel>() {
        public OrderModel createFromParcel(Parcel source) {
            return new OrderModel(source);
        }

        public OrderModel[] newArray(int size) {
            return new OrderModel[size];
        }
    };


}
