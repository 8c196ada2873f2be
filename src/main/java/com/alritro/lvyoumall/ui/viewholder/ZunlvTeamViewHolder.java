/*
 * Fills a team row from a HashMap of string values: a logo, a title, member and goods counts, and
 * a join button whose label and color follow identity_status. newView finds its views by hand with
 * Utils.$ and attaches the click listener to the button once. updateView stores the current map in
 * the button's tag, so the shared listener can read which team was clicked from the view it
 * receives.
 */
package com.alritro.lvyoumall.ui.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.app.GlobalData;
import com.alritro.machao.common.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;

public class ZunlvTeamViewHolder implements FHBaseAdapter.IUpdatableViewHolder {
    ImageView mLogoIv;
    TextView mNameTv;
    TextView mMemberCountTv;
    TextView mGoodsCountTv;
    Button mBtn;

    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public ZunlvTeamViewHolder(Context context, View.OnClickListener onClickListener) {
        mContext = context;
        mOnClickListener = onClickListener;
    }

    @Override
    public View newView() {
        View view = View.inflate(mContext, R.layout.list_item_zunlv_team, null);
        mLogoIv = (ImageView) Utils.$(view, R.id.list_item_zunlv_team_logo_iv);
        mNameTv = (TextView) Utils.$(view, R.id.list_item_zunlv_team_name_tv);
        mMemberCountTv = (TextView) Utils.$(view, R.id.list_item_zunlv_team_member_count_tv);
        mGoodsCountTv = (TextView) Utils.$(view, R.id.list_item_zunlv_team_goods_count_tv);
        mBtn = (Button) Utils.$(view, R.id.list_item_zunlv_team_btn);

        // The listener is attached once per inflated row, and the data for each row reaches it
        // through the tag set at the end of updateView.
        mBtn.setOnClickListener(mOnClickListener);

        return view;
    }

    @Override
    public void updateView(Context context, int position, Object objModel) {
        HashMap objMap = (HashMap) objModel;

        if (objMap == null) {
            return;
        }


        // A missing key gives null, which for the counts prints as "null" inside the label, for
        // example 人员：null人.
        ImageLoader.getInstance().displayImage((String) objMap.get("logo"), mLogoIv, GlobalData.sDisplayImageOptions);
        mNameTv.setText((CharSequence) objMap.get("identity_title"));
        mMemberCountTv.setText("人员：" + (String) objMap.get("member_num") + "人");
        mGoodsCountTv.setText("商品：" + (String) objMap.get("goods_num") + "件");







        //identity_status   1:已加入,2:申请中,0:重新申请,null：加入
        if (objMap.get("identity_status") == null) {
            // A null status, which includes an absent key, offers joining in black text.
            mBtn.setText("加入团队");
            mBtn.setTextColor(mContext.getResources().getColor(R.color.black));
        } else {
            // The status must be a CharSequence or the cast throws. Any string other than "1", "2"
            // or "0" matches no branch and leaves the button text and color from whatever this
            // reused row showed before.
            if (TextUtils.equals((CharSequence) objMap.get("identity_status"), "1")) {
                mBtn.setText("退出团队");
                mBtn.setTextColor(mContext.getResources().getColor(R.color.gray_ad));
            } else if (TextUtils.equals((CharSequence) objMap.get("identity_status"), "2")) {
                mBtn.setText("申请中");
                mBtn.setTextColor(mContext.getResources().getColor(R.color.gray_ad));
            } else if (TextUtils.equals((CharSequence) objMap.get("identity_status"), "0")) {
                mBtn.setText("重新申请");
                mBtn.setTextColor(mContext.getResources().getColor(R.color.black));
            }
        }


        //tag
        mBtn.setTag(objMap);

    }
}
