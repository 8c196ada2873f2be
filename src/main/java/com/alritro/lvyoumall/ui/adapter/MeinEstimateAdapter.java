/*
 * Binds the user's own product reviews (EstimateListBean rows) into list rows showing image, name,
 * price, spec, credits, text, date, counts, star rating and a grid of review images. getView
 * reuses rows through a holder kept as the view tag, fills every field from the bean at that
 * position, then initListener wires three click handlers onto the row. The reply and edit handlers
 * start ReplyActivity or EditEstimateActivity with the review id. The useful handler posts the
 * login token and review id to the comment reply_comment endpoint, and on success raises the
 * bean's good_count and refreshes the list. One ProgressDialog and one Handler, both created with
 * the adapter, are shared by all rows.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.JavaBean.EstimateListBean;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.ui.activity.EditEstimateActivity;
import com.alritro.lvyoumall.ui.activity.ReplyActivity;
import com.alritro.lvyoumall.ui.controller.MyGridView;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MeinEstimateAdapter extends BaseAdapter {

    /**
     * Backing rows; getCount treats a null list as empty, while getItem, getView and the click
     * handlers index it directly.
     */
    private ArrayList<EstimateListBean> list;

    private Context context;

    /**
     * Shared by every useful click: it is shown before the request and dismissed on timeout, on a
     * non-zero network result, or inside the posted success update.
     */
    private final ProgressDialog dialog;

    /**
     * Created without a Looper argument, so runnables posted to it run on the thread that
     * constructed the adapter.
     */
    private Handler handler = new Handler();

    /**
     * Image host prefix read once at construction; each row's default_image path is appended to
     * it.
     */
    private final String PATH_TITLE = MallApi.getHostImage();


    public MeinEstimateAdapter(Context context, ArrayList<EstimateListBean> list) {
        this.context = context;
        this.list = list;

        dialog = new ProgressDialog(context);
        dialog.setMessage("正在加载....");
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final MeinEstimateHolder hodler;

        // Only fresh rows inflate the layout and look up views; recycled rows take the holder back
        // from the tag, so every inflated row must get its tag set below.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.mein_estimate_item, null);

            hodler = new MeinEstimateHolder();

            hodler.goods_image = (ImageView) convertView.findViewById(R.id.mein_estimate_image);
            hodler.name = (TextView) convertView.findViewById(R.id.goods_name);
            hodler.color = (TextView) convertView.findViewById(R.id.mein_estimate_color);
            hodler.data = (TextView) convertView.findViewById(R.id.mein_estimate_data);
            hodler.jifen = (TextView) convertView.findViewById(R.id.mein_estimate_fan);
            hodler.date = (TextView) convertView.findViewById(R.id.mein_estimate_date);
            hodler.price = (TextView) convertView.findViewById(R.id.mein_estimate_price);

            hodler.useful = (TextView) convertView.findViewById(R.id.mein_estimate_useful);
            hodler.reply = (TextView) convertView.findViewById(R.id.mein_estimate_reply);
            hodler.ratingBar = (RatingBar) convertView.findViewById(R.id.mein_estimate_rb);
            hodler.gridView = (MyGridView) convertView.findViewById(R.id.mein_estimate_grid);

            hodler.linear_edit = (LinearLayout) convertView.findViewById(R.id.linear_edit);
            hodler.linear_jifen = (LinearLayout) convertView.findViewById(R.id.mein_estimate_linear_jifen);


            convertView.setTag(hodler);
        } else {

            hodler = (MeinEstimateHolder) convertView.getTag();
        }

        String imgurl = PATH_TITLE + list.get(position).getDefault_image();
        ImageLoader.getInstance().displayImage(imgurl, hodler.goods_image, StringTextUtils.getConfigurations());

        hodler.name.setText(list.get(position).getGoods_name());
        String str = StringTextUtils.getPrice(list.get(position).getPrice());
        hodler.price.setText("¥ " + str);

        hodler.color.setText(list.get(position).getSpecification());//颜色
        int jifen = list.get(position).getTotal_credits();//积分

        // The else branch matters because a recycled row may still show a previous item's credits;
        // for example, a total of 0 hides the credits row and 15 shows it with the text 15.
        if (jifen > 0) {
            hodler.linear_jifen.setVisibility(View.VISIBLE);
            hodler.jifen.setText(jifen + "");
        } else {
            hodler.linear_jifen.setVisibility(View.GONE);
        }
        hodler.data.setText(list.get(position).getContent());

        hodler.date.setText(list.get(position).getAdd_time());

        String likedNumber = list.get(position).getGood_count();

        // Null or empty counts fall back to zero; for example, null shows 有用(0) and "3" shows
        // 有用(3).
        if (likedNumber != null && !TextUtils.isEmpty(likedNumber)) {
            hodler.useful.setText("有用(" + likedNumber + ")");
        } else {
            hodler.useful.setText("有用(0)");
        }

        String replyNumber = list.get(position).getReply_count();

        if (replyNumber != null && !TextUtils.isEmpty(replyNumber)) {
            hodler.reply.setText("回复(" + replyNumber + ")");
        } else {
            hodler.reply.setText("回复(0)");
        }

        // The star level goes through new Integer and is unboxed into the float rating, so a level
        // of 4 gives a rating of 4.0.
        hodler.ratingBar.setRating(new Integer(list.get(position).getStar_level()));

        // A new image adapter is built on every bind so the grid shows this row's images and not
        // those of the row it was recycled from.
        EstimateItemImageAdapter estimateItemImageAdapter = new EstimateItemImageAdapter(list.get(position).getImage(), context);

        hodler.gridView.setAdapter(estimateItemImageAdapter);

        // Listeners are set again on every bind so a recycled row's clicks act on the current
        // position.
        initListener(hodler, position);

        return convertView;
    }

    /**
     * The anonymous listeners capture this holder and position; each click reads the bean at that
     * position from list when it fires, not when the row was bound.
     */
    private void initListener(final MeinEstimateHolder hodler, final int position) {

        /**
         * 回复监听
         */
        hodler.reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ReplyActivity.class);
                // ReplyActivity receives the review id under the key tag.
                intent.putExtra("tag", list.get(position).getId());
                context.startActivity(intent);

            }
        });
        /**
         * 有用点击监听
         */
        hodler.useful.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is dismissed inside onResponse and onTimeout.
                dialog.show();

                HashMap<String, String> map = new HashMap<String, String>();

                // The signed-in user's token is sent with the review id so the server knows who
                // marks the review useful.
                String token = SignAnt.getInstance(context).getToken();

                map.put("token", token);

                String com_id = list.get(position).getId();

                map.put("com_id", com_id);
                map.put("type","2");

                ApRequest request = new ApRequest();
                request.setMethod(ApRequest.HTTP_METHOD.POST);

                request.setUrl(MallApi.getHost() + "&app=comment&act=reply_comment");

                request.setFormData(map);

                request.setCallback(new IApCallback() {

                    @Override
                    public void onTimeout(ApRequest arg0) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onResponse(ApRequest arg0, ApResponse response) {
                        // A result of 0 from getNetWork is treated as success; any other result
                        // dismisses the dialog and leaves the count unchanged.
                        if (StringTextUtils.getNetWork(context, response) == 0) {
                            try {
                                dialog.dismiss();

                                // The body is decoded as UTF-8 and parsed before the toast, so a
                                // body that is not JSON skips the toast and the count update and
                                // only prints the stack trace.
                                JSONObject object = new JSONObject(new String(response.getBody(), "utf-8"));

                                ToastUtils.showShort(context, "成功");

                                // The stored count goes up by one; for example, stored "4" shows
                                // 有用(5).
                                final String usefulNumber = list.get(position).getGood_count();

                                // The count update is posted so it runs on the adapter's Handler
                                // thread, whichever thread delivers the callback.
                                handler.post(new Runnable() {

                                    @Override
                                    public void run() {

                                        // An empty stored count starts from 0, so the first
                                        // successful click stores "1".
                                        int number = TextUtils.isEmpty(usefulNumber) ? 0 : new Integer(usefulNumber);

                                        list.get(position).setGood_count(String.valueOf(number + 1));
                                        // notifyDataSetChanged makes the list call getView again,
                                        // which is how the raised count reaches the visible text.
                                        notifyDataSetChanged();

                                        dialog.dismiss();
                                    }
                                });


                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        } else {
                            dialog.dismiss();
                        }

                    }

                });

                request.execute();

            }
        });

        /**
         * 编辑监听
         */
        hodler.linear_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The review id, the goods id and mein set to 1 go to EditEstimateActivity in one
                // Bundle.
                String comment_id = list.get(position).getId();
                String goods_id = list.get(position).getGoods_id();

                Bundle bundle = new Bundle();
                bundle.putString("com_id", comment_id);
                bundle.putString("goods_id", goods_id);
                bundle.putInt("mein", 1);
                Intent intent = new Intent(context, EditEstimateActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }
        });
    }

    /**
     * Caches a row's view lookups; getView stores it as the row's tag and reads it back for
     * recycled rows.
     */
    class MeinEstimateHolder {

        ImageView goods_image;
        TextView name;
        TextView color;
        TextView data;
        TextView jifen;
        TextView date;
        TextView price;
        TextView useful;
        TextView reply;

        RatingBar ratingBar;
        MyGridView gridView;

        LinearLayout linear_edit;
        LinearLayout linear_jifen;

    }
}
