/*
 * Shows a grid of review photos, each with an optional delete button. Deleting a photo whose tag
 * is 1 first posts its file id and the login token to the drop-comment-image endpoint while a
 * progress dialog is shown, and removes the photo from the list only when the response check
 * returns 0. Photos with any other tag are removed from the list at once. Tag 2 photos load from
 * the image host, and tag 1 photos load from a local file path.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.alritro.lvyoumall.JavaBean.PhotoBean;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WaitEstimateImageItemAdapter extends BaseAdapter {
    private ArrayList<PhotoBean> list;
    private Context context;
    /**
     * Created once per adapter and shared by every delete request, so it is shown on click and
     * dismissed on every response and timeout path.
     */
    private final ProgressDialog dialog;

    class WaitImageHolder {
        ImageView imageView;
        ImageView image_delete;
    }

    public WaitEstimateImageItemAdapter(ArrayList<PhotoBean> list, Context context) {
        this.list = list;
        this.context = context;
        dialog = new ProgressDialog(context);
        dialog.setMessage("删除中....");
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
        WaitImageHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_item, parent, false);
            holder = new WaitImageHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.photo_image);
            holder.image_delete = (ImageView) convertView.findViewById(R.id.photo_delete);
            convertView.setTag(holder);
        } else {
            holder = (WaitImageHolder) convertView.getTag();
        }
        // Visibility is set both ways because a recycled row may still carry the previous photo's
        // state.
        if (list.get(position).getDelete_tag()) {
            holder.image_delete.setVisibility(View.VISIBLE);
        } else {
            holder.image_delete.setVisibility(View.GONE);
        }
        // Each bind makes a new listener that captures the current position; removing by that
        // index shifts later photos, and notifyDataSetChanged rebinds them with their new indexes.
        holder.image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (list.get(position).getTag() == 1) {
                    dialog.show();
                    newDeleteImageRequest(position);
                } else {
                    list.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        // Tag 2 URLs are relative and need the host prefix, while tag 1 paths are local paths
        // turned into file URIs.
        if (list.get(position).getTag() == 2) {//通过网络返回的图片
            ImageLoader.getInstance().displayImage(MallApi.getHostImage() + list.get(position).getImage_url(), holder.imageView, StringTextUtils.getConfigurations());
        } else if (list.get(position).getTag() == 1) {//本地图片
            ImageLoader.getInstance().displayImage("file://" + list.get(position).getPath(), holder.imageView);
        }
        return convertView;
    }

    private void newDeleteImageRequest(final int position) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SignAnt.getInstance(context).getToken());
        map.put("file_id", list.get(position).getFile_id());
        ApRequest request = new ApRequest();
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setUrl(MallApi.getHost() + "&app=comment&act=drop_comment_image");
        request.setFormData(map);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // A return of 0 from getNetWork counts as success, and only then is the photo
                // dropped; on failure the dialog just closes and the photo stays in the list.
                if (StringTextUtils.getNetWork(context, apResponse) == 0) {
                    list.remove(position);
                    notifyDataSetChanged();
                    dialog.dismiss();
                }else{
                    dialog.dismiss();
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                dialog.dismiss();
            }
        });
        request.execute();
    }

}
