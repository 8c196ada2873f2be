/*
 * Lists teams and shapes each row by the team's identity_status. A rejected team shows the reason
 * and a reapply button, an adopted team shows a team-goods button and a quit link, a team not yet
 * joined shows an apply button, and a team under review shows a disabled button. Every button
 * press hands the row's team bean to the OnClickTeamListener, so setOnClickTeamListener must be
 * called before any tap, since the handlers call it without a null check. Statuses outside the
 * four constants leave the row's status views as they were.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.lvyoumall.JavaBean.ZunLvTeamBean;
import com.alritro.lvyoumall.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 尊旅团队adapter
 *
 */
public class ZunLvTeamAdapter extends BaseAdapter {
    /**
     * Status codes compared by equals against identity_status, which must therefore be non-null.
     */
    public static final String TEAM_STATUS_REMOVE = "0";
    public static final String TEAM_STATUS_ADOPT = "1";
    public static final String TEAM_STATUS_REVIEWED = "2";
    public static final String TEAM_STATUS_NOTHING = "-1";
    /**
     * Values passed as the first argument of setOnClickLeave; the quit link of an adopted team
     * passes LEAVE_TEAM.
     */
    public static final String LEAVE_TEAM = "0";
    public static final String LEAVE_APPLY = "1";
    private ArrayList<ZunLvTeamBean> m_list;
    private Context ct;
    private OnClickTeamListener onClickTeamListener;

    /**
     * Callbacks for the row buttons; each one receives the bean of the row that was tapped.
     */
    public interface OnClickTeamListener {
        //没申请
        public void setOnClickApply(ZunLvTeamBean zunLvTeamBean);

        //申请失败
        public void setOnClickAgainApply(ZunLvTeamBean zunLvTeamBean);

        //离开团队
        public void setOnClickLeave(String leave, ZunLvTeamBean zunLvTeamBean);

        //团队商品
        public void setOnclickGood(ZunLvTeamBean zunLvTeamBean);
    }

    public void setOnClickTeamListener(OnClickTeamListener onClickTeamListener) {
        this.onClickTeamListener = onClickTeamListener;
    }

    public ZunLvTeamAdapter(Context ctx, ArrayList<ZunLvTeamBean> m_list) {
        this.ct = ctx;
        this.m_list = m_list;
    }

    @Override
    public int getCount() {
        // Requires a non-null list.
        return m_list.size();
    }

    @Override
    public Object getItem(int position) {
        return m_list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class TeamHodler {
        public ImageView zunlv_team_logo_iv;
        public TextView cancel;
        public TextView zunlv_team_name_tv;
        public TextView zunlv_team_num_tv;
        public TextView zunlv_team_description_tv;
        public TextView msg_tip;
        public Button zunlv_team_btn;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (m_list == null) {
            return null;
        }
        TeamHodler hodler;
        View view;
        if (convertView == null) {
            hodler = new TeamHodler();
            view = LayoutInflater.from(ct).inflate(R.layout.list_item_zunlv_team1, null);
            hodler.zunlv_team_logo_iv = (ImageView) view.findViewById(R.id.list_item_zunlv_team_logo_iv);
            hodler.cancel = (TextView) view.findViewById(R.id.tv_cancel);
            hodler.zunlv_team_name_tv = (TextView) view.findViewById(R.id.list_item_zunlv_team_name_tv);
            hodler.zunlv_team_num_tv = (TextView) view.findViewById(R.id.list_item_zunlv_team_num_tv);
            hodler.zunlv_team_description_tv = (TextView) view.findViewById(R.id.list_item_zunlv_team_description_tv);
            hodler.msg_tip = (TextView) view.findViewById(R.id.tv_msg_tip);
            hodler.zunlv_team_btn = (Button) view.findViewById(R.id.list_item_zunlv_team_btn);
            view.setTag(hodler);
        } else {
            hodler = (TeamHodler) convertView.getTag();
            view = convertView;
        }
        // Final so that the click handlers below keep the bean from this bind rather than from a
        // later one.
        final ZunLvTeamBean zunLvTeam = m_list.get(position);
        ImageLoader.getInstance().displayImage(zunLvTeam.logo, hodler.zunlv_team_logo_iv);
        hodler.zunlv_team_name_tv.setText(zunLvTeam.identity_title);
        // Joins the counts into text such as "12件商品/5位队友" for 12 goods and 5 teammates.
        hodler.zunlv_team_num_tv.setText(zunLvTeam.goods_num + "件商品/" + zunLvTeam.member_num + "位队友");
        hodler.zunlv_team_description_tv.setText(zunLvTeam.description);
        // Each branch sets the cancel link's text and listener, because a recycled row may still
        // carry the quit action of an adopted team.
        if (zunLvTeam.identity_status.equals(TEAM_STATUS_REMOVE)) {

            hodler.cancel.setText("");
            hodler.cancel.setOnClickListener(null);
            // remark must be non-null; an empty remark shows the "暂无" placeholder after the
            // failure label.
            if (TextUtils.isEmpty(zunLvTeam.remark.toString())) {
                hodler.msg_tip.setText("申请失败,原因:  暂无");
            } else {
                hodler.msg_tip.setText("申请失败,原因:" + zunLvTeam.remark.toString());
            }

            hodler.msg_tip.setTextColor(ct.getResources().getColor(R.color.orenge_1));
            hodler.zunlv_team_btn.setBackground(ct.getResources().getDrawable(R.drawable.bg_rectangle_shape_orenge));
            hodler.zunlv_team_btn.setText("重新申请");
            hodler.zunlv_team_btn.setEnabled(true);
            hodler.zunlv_team_btn.setTextColor(ct.getResources().getColor(R.color.orenge_1));
            hodler.zunlv_team_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickTeamListener.setOnClickAgainApply(zunLvTeam);
                }
            });
        } else if (zunLvTeam.identity_status.equals(TEAM_STATUS_ADOPT)) {
            // Both actions stay live here: the button opens the team goods, and the cancel link
            // asks to leave with LEAVE_TEAM.
            hodler.zunlv_team_btn.setText("团队商品");
            hodler.zunlv_team_btn.setEnabled(true);
            hodler.msg_tip.setText("");
            hodler.zunlv_team_btn.setTextColor(ct.getResources().getColor(R.color.orenge_1));
            hodler.zunlv_team_btn.setBackground(ct.getResources().getDrawable(R.drawable.bg_rectangle_shape_orenge));
            hodler.zunlv_team_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickTeamListener.setOnclickGood(zunLvTeam);
                }
            });
            hodler.cancel.setText("退出团队");
            hodler.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickTeamListener.setOnClickLeave(LEAVE_TEAM, zunLvTeam);
                }
            });
        } else if (zunLvTeam.identity_status.equals(TEAM_STATUS_NOTHING)) {

            hodler.cancel.setText("");
            hodler.cancel.setOnClickListener(null);
            hodler.msg_tip.setText("您还没加入团队");
            hodler.zunlv_team_btn.setText("立即申请");
            hodler.zunlv_team_btn.setEnabled(true);
            hodler.zunlv_team_btn.setBackground(ct.getResources().getDrawable(R.drawable.bg_rectangle_shape_green));
            hodler.zunlv_team_btn.setTextColor(ct.getResources().getColor(R.color.GREEN));
            hodler.msg_tip.setTextColor(ct.getResources().getColor(R.color.GREEN));
            hodler.zunlv_team_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickTeamListener.setOnClickApply(zunLvTeam);
                }
            });
        } else if (zunLvTeam.identity_status.equals(TEAM_STATUS_REVIEWED)) {
            hodler.zunlv_team_btn.setText("审核中");
            // No click listener is set here; the button is disabled, so a handler left over from
            // an earlier bind receives no taps.
            hodler.zunlv_team_btn.setEnabled(false);
            hodler.zunlv_team_btn.setBackground(ct.getResources().getDrawable(R.drawable.bg_rectangle_shape));
            hodler.zunlv_team_btn.setTextColor(ct.getResources().getColor(R.color.black));
            hodler.msg_tip.setTextColor(ct.getResources().getColor(R.color.black));
            hodler.msg_tip.setText("正在审核,请耐心等待");
            hodler.cancel.setText(" ");
            hodler.cancel.setOnClickListener(null);
        }
        return view;
    }

}
