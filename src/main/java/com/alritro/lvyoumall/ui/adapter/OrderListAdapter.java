/*
 * Binds each OrderModel to an order row that shows a state label, up to two action buttons, a
 * red-packet link, the shop or group-buy label, the total item count, the paid amount and a nested
 * list of the order's goods. Rows are recycled through an OrderHoder kept as the view tag, so
 * every bind has to reset any look an earlier order left on the reused views. Pay, cancel and
 * confirm-receipt taps go to the PayClickListenr set by the host, while tracking, review,
 * red-packet and order-detail taps start activities directly through the stored Context.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.model.OrderModel;
import com.alritro.lvyoumall.ui.activity.ExpressDetailActivity;
import com.alritro.lvyoumall.ui.activity.GoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.GroupbuyGoodsDetailActivity;
import com.alritro.lvyoumall.ui.activity.OpenHbActivity;
import com.alritro.lvyoumall.ui.activity.OrderDetailActivity;
import com.alritro.lvyoumall.ui.activity.WaitEstimateActivity;
import com.alritro.lvyoumall.ui.view.NoScrollListView;
import com.alritro.lvyoumall.ui.viewholder.OrderGoodsViewHolder;

import java.util.ArrayList;

public class OrderListAdapter extends BaseAdapter {
	/**
	 * Callbacks the host screen carries out itself, each given the OrderModel of the tapped row;
	 * only pending-payment ("11") and shipped ("30") rows invoke them.
	 */
	public interface PayClickListenr {
		void onPayClickListenr(OrderModel ordermodel);

		void onCancleOrderClickListener(OrderModel ordermodel);

		void onOrderConfirmClickListener(OrderModel ordermodel);
	}

	/**
	 * Set through setPayClickListenr; the button handlers call it without a null check, so it must
	 * be set before a pending-payment or shipped row is tapped.
	 */
	private PayClickListenr payClickListenr;
	private ArrayList<OrderModel> list;
	private Context ct;

	/**
	 * 构造，初始化
	 * 
	 * @param ct
	 * @param list
	 */
	public OrderListAdapter(Context ct, ArrayList<OrderModel> list) {
		this.list = list;
		this.ct = ct;
	}

	/**
	 * 为item中的控件设置监听
	 * 
	 * @param payClickListenr
	 */
	public void setPayClickListenr(PayClickListenr payClickListenr) {
		this.payClickListenr = payClickListenr;
	}

	// 获得数量
	@Override
	public int getCount() {
		return list.size();
	}

	// 获得列表元素
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	// 获得ID
	@Override
	public long getItemId(int position) {
		return position;
	}

	// 创建项目
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (list == null) {
			return null;
		}
		OrderHoder hoder;
		View view;
		if (convertView == null) {
			hoder = new OrderHoder();
			// 声明view（项目），加载布局文件
			view = LayoutInflater.from(ct).inflate(R.layout.list_item_order_list, null);
			hoder.extension = (TextView) view.findViewById(R.id.tv_extension);
			hoder.status = (TextView) view.findViewById(R.id.tv_status);
			hoder.hb = (TextView) view.findViewById(R.id.tv_hb);
			hoder.left = (TextView) view.findViewById(R.id.bt_left);
			hoder.right = (TextView) view.findViewById(R.id.bt_right);
			hoder.num = (TextView) view.findViewById(R.id.tv_num);
			hoder.price = (TextView) view.findViewById(R.id.tv_price);
			hoder.order_goods_common = (NoScrollListView) view.findViewById(R.id.order_goods_common);
			view.setTag(hoder);

		} else {
			hoder = (OrderHoder) convertView.getTag();
			view = convertView;
		}

		final OrderModel data = list.get(position);
		// The red-packet link shows only when both flag and hb equal 1; every other case hides it,
		// which also hides a link left visible on a recycled row.
		if (data.getFlag() == 1) {
			if (data.getHb() == 1) {
				hoder.hb.setVisibility(View.VISIBLE);
				hoder.hb.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						openHb(data);
					}
				});

			} else {
				hoder.hb.setVisibility(View.GONE);

			}
		} else {
			hoder.hb.setVisibility(View.GONE);
		}

		// Restored on every bind because the reviewed case of status "40" strips this button's
		// background, and a recycled row would otherwise keep that bare look.
		hoder.right.setBackground(ct.getResources().getDrawable(R.drawable.bg_rectangle_shape_green));
		hoder.right.setTextColor(ct.getResources().getColor(R.color.GREEN));

		// 11==待付款 则显示取消订单跟付款rightBtn
		if (TextUtils.equals("11", data.status)) {
			hoder.status.setText(" 待付款 ");
			hoder.status.setTextColor(ct.getResources().getColor(R.color.red));
			hoder.left.setVisibility(View.VISIBLE);
			hoder.right.setVisibility(View.VISIBLE);

			hoder.left.setText("取消订单");
			hoder.right.setText(" 付款 ");
			//点击事件监听
			hoder.left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					payClickListenr.onCancleOrderClickListener(data);
				}
			});
			hoder.right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					payClickListenr.onPayClickListenr(data);
				}
			});
			// 该订单为 未付款时，可用
			hoder.right.setEnabled(true);

		}
		// 20==待发货
		else if (TextUtils.equals("20", data.status)) {
			hoder.status.setText(" 待发货 ");
			hoder.status.setTextColor(ct.getResources().getColor(R.color.red));
			hoder.left.setVisibility(View.GONE);
			hoder.right.setVisibility(View.GONE);

			// Re-enabled here and in the other branches because a recycled row may come from a
			// reviewed order whose right button was disabled.
			hoder.right.setEnabled(true);
		}
		// 30==已发货
		else if (TextUtils.equals("30", data.status)) {
			hoder.right.setText("确认收货");
			hoder.status.setText("已发货");
			hoder.status.setTextColor(ct.getResources().getColor(R.color.GREEN));
			hoder.right.setVisibility(View.VISIBLE);
			hoder.left.setVisibility(View.VISIBLE);

			hoder.left.setText("物流追踪");
			hoder.left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openExpress(data);
				}
			});
			hoder.right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					payClickListenr.onOrderConfirmClickListener(data);
				}
			});
			hoder.right.setEnabled(true);
		}
		// 40==交易成功
		else if (TextUtils.equals("40", data.status)) {
			hoder.status.setText("交易成功");
			hoder.status.setTextColor(ct.getResources().getColor(R.color.gray_ad));
			hoder.right.setVisibility(View.VISIBLE);
			hoder.left.setVisibility(View.VISIBLE);

			hoder.left.setText("物流追踪");
			hoder.left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openExpress(data);
				}
			});
			hoder.right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					openWaitEstimate(data);
				}
			});

			// 判断 0==未评价  1==已评价
			if (TextUtils.equals("1", data.evaluation_status)) {
				hoder.right.setText(" 已评价 ");
				hoder.right.setTextColor(ct.getResources().getColor(R.color.GREEN));
				hoder.right.setBackgroundResource(0);
				hoder.right.setEnabled(false);
			} else if (TextUtils.equals("0", data.evaluation_status)) {
				hoder.right.setText(" 评价 ");
				hoder.right.setEnabled(true);
			}

		}
		// 50==已退款
		else if (TextUtils.equals("50", data.status)) {
			hoder.status.setText(" 已退款 ");
			hoder.status.setTextColor(ct.getResources().getColor(R.color.gray_ad));
			hoder.right.setVisibility(View.GONE);
			hoder.right.setEnabled(true);
			hoder.left.setVisibility(View.GONE);

		}
		// 0==交易关闭
		else if (TextUtils.equals("0", data.status)) {
			hoder.status.setText("交易取消");
			hoder.status.setTextColor(ct.getResources().getColor(R.color.gray_ad));
			hoder.left.setVisibility(View.GONE);
			hoder.right.setVisibility(View.GONE);
			hoder.right.setEnabled(true);
		}

		// 判断显示的是店铺名还是团购商品
		if (data.extension.equals("tuan")) {
			hoder.extension.setText("团购商品");

		} else if (data.extension.equals("normal")) {
			hoder.extension.setText(data.seller_name);
		}

		ArrayList order_goods_common = data.order_goods_common;
		// 累计商品数量
		int sum = 0;
		// Quantities are strings parsed one by one: goods with quantities "2" and "3" give 共5件商品,
		// and a non-numeric quantity makes Integer.parseInt throw while binding.
		for (int i = 0; i < order_goods_common.size(); i++) {
			sum += Integer.parseInt(((GoodsModel) order_goods_common.get(i)).quantity);
		}
		// 设置商品数量
		hoder.num.setText("共" + sum + "件商品");
		//设置商品价格
		hoder.price.setText("实付款: ¥ " + data.final_amount);
		// 给orderdetailitem中comlistview设置适配器
		FHBaseAdapter<GoodsModel> adapter = new FHBaseAdapter<GoodsModel>(ct, order_goods_common, OrderGoodsViewHolder.class, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// The nested goods adapter is rebuilt from this order's goods on every bind, so a recycled
		// row never shows another order's goods; its own click listener does nothing.
		hoder.order_goods_common.setAdapter(adapter);
		// Tapping any goods line opens the whole order's detail; the tapped position is not used.
		hoder.order_goods_common.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openOrderDetail(data);
			}
		});
		return view;

	}

	/**
	 * 跳转到OpenHbActivity
	 * @param model
	 */
	private void openHb(OrderModel model) {
		Intent gotohb_intent = new Intent(ct, OpenHbActivity.class);
		gotohb_intent.putExtra("order_id", model.order_id);
		ct.startActivity(gotohb_intent);
	}

	// 跳转商品详情页
	private void openGoodsDetail(GoodsModel model) {
		// Group-buy goods open the group-buy detail screen marked FROM_ORDER_LIST with the model
		// under "group_goods"; all others open the normal goods detail with the model under
		// "goods".
		if (model.isGroupGoods) {
			Intent intent = new Intent(ct, GroupbuyGoodsDetailActivity.class);
			intent.putExtra("from", GroupbuyGoodsDetailActivity.FROM_ORDER_LIST);
			intent.putExtra("group_goods", model);
			ct.startActivity(intent);
		} else {
			Intent intent = new Intent(ct, GoodsDetailActivity.class);
			intent.putExtra("goods", model);
			ct.startActivity(intent);
		}
	}

	// 跳转订单详情页
	// 将Model获得再传入intent意图启动activity
	private void openOrderDetail(OrderModel model) {
		// The order, hb and flag go into a Bundle that is itself stored under the "order" extra,
		// so OrderDetailActivity must read that Bundle first, unlike openWaitEstimate, which puts
		// "order" straight into the extras.
		Intent intent = new Intent(ct, OrderDetailActivity.class);

		Bundle bd = new Bundle();
		bd.putParcelable("order", model);
		bd.putInt("hb", model.getHb());
		bd.putInt("flag", model.getFlag());
		Log.d("flag==","flag:"+model.getFlag());
		intent.putExtra("order", bd);

		ct.startActivity(intent);
	}

	//跳转到物流追踪 
	private void openExpress(OrderModel model) {
		//意图启动后传入相关的数据
		Intent intent = new Intent(ct, ExpressDetailActivity.class);
		// The tracking screen gets order_id, order_sn and, under "key", the image of each goods
		// line in list order, all inside a Bundle under "data"; a null goods list gives an empty
		// image list.
		Bundle bd = new Bundle();
		bd.putString("order_id", model.order_id);
		bd.putString("order_sn", model.order_sn);
		ArrayList<String> list = new ArrayList<String>();
		if (model.order_goods_common != null) {
			int size = model.order_goods_common.size();
			for (int i = 0; i < size; i++) {
				GoodsModel goodsModel = model.order_goods_common.get(i);
				list.add(goodsModel.goods_image);
			}
		}
		bd.putStringArrayList("key", list);
		intent.putExtra("data", bd);
		ct.startActivity(intent);

	}

	//跳转到评价页
	private void openWaitEstimate(OrderModel model) {
		Intent intent = new Intent(ct, WaitEstimateActivity.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("order", model);
		intent.putExtras(bundle);

		ct.startActivity(intent);
	}

	//自定义， 用于保存相关信息
	// status：订单状态
	// extension：获得订单详情页扩展
	class OrderHoder {
		/**
		 * Caches the row's views so recycled rows skip findViewById; left and right are the two
		 * action buttons whose text and handlers depend on the status.
		 */
		TextView status;
		TextView hb;
		TextView left;
		TextView right;
		TextView num;
		TextView extension;
		TextView price;
		NoScrollListView order_goods_common;

	}

}
