/*
 * Shows the signed-in user's profile and lets each field be edited. onCreate finds the views,
 * attaches the click handlers and then fetches the profile with a token-bearing POST. onResume
 * fetches it again, so changes made in the separate editor screens appear when the user comes
 * back. The parsed response is stored in userInfo, which updateview renders and which the click
 * handlers read before opening some editors. Birthday and avatar are changed on this screen: the
 * birthday through a date picker that posts year, month and day, and the avatar through an image
 * picker whose result is shrunk and uploaded as multipart data.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baoyz.actionsheet.ActionSheet;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.obtalio.airport.httpMulity.MultipartRequest;
import com.obtalio.airport.httpMulity.MultipartRequestParams;
import com.alritro.lvyoumall.JavaBean.UserInfoBean;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.util.GsonTools;
import com.alritro.lvyoumall.util.PhotoShop;
import com.renvozo.adlibrary.utils.UriUtil;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;
import com.yongchun.library.view.ImageSelectorActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpatePersonalDataActivity extends BaseActivity implements View.OnClickListener,ActionSheet.ActionSheetListener {


    private SimpleDraweeView avatar;
    private RelativeLayout rl_user_name;
    private TextView user_name;
    private TextView more_1;
    private RelativeLayout rl_user_sex;
    private TextView user_sex;
    private RelativeLayout rl_real_name;
    private TextView real_name;
    private RelativeLayout rl_real_birthday;
    private TextView real_birthday;
    private RelativeLayout rl_real_qq;
    private TextView real_qq;
    private RelativeLayout rl_user_email;
    private TextView user_email;
    private RelativeLayout rl_user_phone;
    private TextView user_phone;
    private RelativeLayout rl_edit_pawssword;
    /**
     * Null until the first profile response is parsed; the name, sex and password handlers check
     * it before use, so taps made before loading finishes do nothing.
     */
    private UserInfoBean userInfo;
    private ImageView back;
    /**
     * Display text for the date picked in the picker; it is written into the birthday row only
     * after the server accepts the change.
     */
    private String selectBithday ;
    /**
     * Raw birthday parts from the profile in year, month, day order, kept so the date picker can
     * start on the stored date.
     */
    private String [] birthdayMenber ;

    /**
     * Shrunk copy of the chosen avatar, kept in a field so the upload success listener can show
     * the same file that was sent.
     */
    private File smallImageFile;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_personal_data);
        // Order matters: initevent attaches listeners to views that initview looks up, and
        // initdata comes last because its response writes into those views.
        initview();
        initevent();
        initdata();
    }

    private void initdata() {
        executeApRequest(newInfoReq());
    }

    private void initview() {
        TextView tv = (TextView) findViewById(R.id.title_bar_title_tv);
        back = (ImageView) findViewById(R.id.title_bar_icon_iv);
        tv.setText("修改个人资料");
        avatar = (SimpleDraweeView) findViewById(R.id.mine_avatar_iv);

        rl_user_name = (RelativeLayout) findViewById(R.id.rl_user_name);
        user_name = (TextView) findViewById(R.id.tv_user_name);
        more_1 = (TextView) findViewById(R.id.more_1);

        rl_user_sex = (RelativeLayout) findViewById(R.id.rl_user_sex);
        user_sex = (TextView) findViewById(R.id.tv_user_sex);

        rl_real_name = (RelativeLayout) findViewById(R.id.rl_real_name);
        real_name = (TextView) findViewById(R.id.tv_real_name);
        rl_real_birthday = (RelativeLayout) findViewById(R.id.rl_real_birthday);
        real_birthday = (TextView) findViewById(R.id.tv_real_birthday);

        rl_real_qq = (RelativeLayout) findViewById(R.id.rl_real_qq);
        real_qq = (TextView) findViewById(R.id.tv_real_qq);

        rl_user_email = (RelativeLayout) findViewById(R.id.rl_user_email);
        user_email = (TextView) findViewById(R.id.tv_user_email);

        rl_user_phone = (RelativeLayout) findViewById(R.id.rl_user_phone);
        user_phone = (TextView) findViewById(R.id.tv_user_phone);

        rl_edit_pawssword = (RelativeLayout) findViewById(R.id.rl_edit_pawssword);

    }

    /**
     * Copies every profile field into its row. A umark of "1" clears the name row's arrow
     * background, which matches onClick refusing name edits in that case. Gender codes map as
     * follows: empty or "0" gives 保密, "1" gives 男 and "2" gives 女, and any other code leaves the
     * previous text in place.
     */
    private void updateview(UserInfoBean userInfoBean){
        avatar.setImageURI(UriUtil.getImage(userInfoBean.portrait));
        if(TextUtils.isEmpty(userInfoBean.user_name)){
            user_name.setText("");
        }else {
            user_name.setText(userInfoBean.user_name);
        };
        if(userInfoBean.umark.equals("1")){
            more_1.setBackground(null);
        }

        if(TextUtils.isEmpty(userInfoBean.gender)){
            user_sex.setText("保密");
        }else {
            if(userInfoBean.gender.equals("0")){
                user_sex.setText("保密");
            }else if(userInfoBean.gender.equals("1")){
                user_sex.setText("男");
            }else if(userInfoBean.gender.equals("2")){
                user_sex.setText("女");
            };
        }
        if(TextUtils.isEmpty(userInfoBean.real_name)){
            real_name.setText("");
        }else {
            real_name.setText(userInfoBean.real_name);
        };
        // A one-element birthday list counts as no birthday and shows empty text. Otherwise the
        // parts are joined with 年, 月 and 日 suffixes, so ["1990","5","12"] becomes "1990年5月12日". In
        // the one-element case the array is allocated but never filled, which is why
        // showTimePicker presets only when the length is over one.
        birthdayMenber = new String[userInfoBean.birthday.size()];
        if(userInfoBean.birthday.size()==1){
            real_birthday.setText("");
        }else {
            String birthdaytPre = "";
            for (int j = 0;j<userInfoBean.birthday.size();j++){
                birthdayMenber[j] = userInfoBean.birthday.get(j);
                if(j==0){
                    birthdaytPre +=userInfoBean.birthday.get(j)+"年";
                }else if(j==1){
                    birthdaytPre +=userInfoBean.birthday.get(j)+"月";
                }else if(j==2){
                    birthdaytPre +=userInfoBean.birthday.get(j)+"日";
                }
            }
            real_birthday.setText(birthdaytPre);
        };
        // An empty email shows 无, while the other empty fields show blank text.
        if(TextUtils.isEmpty(userInfoBean.email)){
            user_email.setText("无");
        }else{
            user_email.setText(userInfoBean.email);
        }
        if (TextUtils.isEmpty(userInfoBean.im_qq)){
            real_qq.setText("");
        }else {
            real_qq.setText(userInfoBean.im_qq);
        }
        if(TextUtils.isEmpty(userInfoBean.phone_mob)){
            user_phone.setText("");
        }else {
            user_phone.setText(userInfoBean.phone_mob);
        }

    }

    private void initevent(){
        back.setOnClickListener(this);
        avatar.setOnClickListener(this);
        rl_user_name.setOnClickListener(this);
        rl_user_sex.setOnClickListener(this);
        rl_real_name.setOnClickListener(this);
        rl_real_birthday.setOnClickListener(this);
        rl_real_qq.setOnClickListener(this);
        rl_user_email.setOnClickListener(this);
        rl_edit_pawssword.setOnClickListener(this);
    }

    /**
     * Sends each tapped row to its editor. Real name, QQ and email open their screens without
     * extras, the birthday is edited here and the avatar opens the photo sheet. The phone row gets
     * no listener in initevent, so it is display-only.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_icon_iv:
                onBackPressed();
                break;
            case R.id.mine_avatar_iv:

                showActionSheet();
                break;
            case R.id.rl_user_name:
                // the user name can only be changed while umark is not "1"
                if(userInfo != null && !userInfo.umark.equals("1")){
                    startActivity(new Intent(this,UpdateUserNameActivity.class));
                }
                break;
            case R.id.rl_user_sex:
                if(userInfo == null) break;
                Intent intent = new Intent(this,UpdateUserSexActivity.class);
                // The sex editor receives the current gender code so it can start on the current
                // value.
                intent.putExtra(UpdateUserSexActivity.SEX,userInfo.gender);
                startActivity(intent);
                break;
            case R.id.rl_real_name:
                startActivity(new Intent(this,UpdateUserRealNameActivity.class));
                break;
            case R.id.rl_real_birthday:
                showTimePicker();
                break;
            case R.id.rl_real_qq:
                startActivity(new Intent(this,UpdateUserQQActivity.class));
                break;
            case R.id.rl_user_email:
                startActivity(new Intent(this,UpdateUserEmailActivity.class));
                break;
            case R.id.rl_edit_pawssword:
                if(userInfo == null) break;
                Intent intent1 = new Intent(this,UpdatePawssWord.class);
                // UpdatePawssWord reads this "phone" extra in its initdata and shows it as a
                // locked field, so the code is sent to the number on the profile.
                intent1.putExtra("phone",userInfo.phone_mob);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    /**
     * Refetching here makes edits saved in the child editor screens appear once the user returns
     * to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initdata();
    }

    private void showTimePicker() {
        TimePickerView pvTime = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        pvTime.setTitle("选择日期");
        //控制时间范围
        Calendar calendar = Calendar.getInstance();
        // The picker allows years from the current year minus 40 up to the current year.
        pvTime.setRange(calendar.get(Calendar.YEAR)-40, calendar.get(Calendar.YEAR));
        if(birthdayMenber != null && birthdayMenber.length>1){
            // Calendar months are zero-based, so the stored month is lowered by one; a stored "5"
            // becomes 4, which is May. This assumes three numeric parts, and without them the
            // picker starts on today.
            calendar.set(Integer.parseInt(birthdayMenber[0]), Integer.parseInt(birthdayMenber[1])-1, Integer.parseInt(birthdayMenber[2]));
        }
        pvTime.setTime(calendar.getTime());
        pvTime.setCyclic(false);
        pvTime.setCancelable(true);
//时间选择后回调
        pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int year = calendar.get(Calendar.YEAR);
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // ++month turns the zero-based month back into 1 to 12 for both the display text
                // and the request; MONTH 4 becomes 5.
                selectBithday = year+"年"+(++month)+"月"+day+"日";
                // The request carries the numbers only. selectBithday is shown by the request's
                // callback after success, so a rejected change leaves the old text on screen.
                executeApRequest(newuserBirthdayReq(String.valueOf(year),String.valueOf(month),String.valueOf(day)));
            }
        });
        pvTime.show();

    }
    private void showActionSheet() {
        // The theme is switched before the sheet is built so that the sheet takes its style from
        // it.
        setTheme(R.style.ActionSheetStyleiOS7);
        ActionSheet.createBuilder(mActivity, getFragmentManager())
                .setCancelButtonTitle("取消")
                .setOtherButtonTitles("拍照", "我的相册")
                .setCancelableOnTouchOutside(true)
                .setListener(this).show();
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        // Index 0 is the first extra button, 拍照 (take a photo), and index 1 is 我的相册 (my album).
        // Both start ImageSelectorActivity, whose result arrives in onActivityResult under
        // REQUEST_IMAGE.
        if(index==0){
            ImageSelectorActivity.start(this, true);
        }else if(index ==1){
            ImageSelectorActivity.start(this, 1, 2, true, false, false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results from the image selector are handled. Only the first returned
        // path is used, and it is shrunk by PhotoShop before the multipart upload with the token.
        if (resultCode==RESULT_OK&&requestCode==ImageSelectorActivity.REQUEST_IMAGE){
            ArrayList<String> images = (ArrayList<String>) data.getSerializableExtra(ImageSelectorActivity.REQUEST_OUTPUT);
            if(images.size()>0){
                String imagePath = images.get(0);
                smallImageFile = PhotoShop.getSmallImageFile(imagePath);
                MultipartRequestParams params = new MultipartRequestParams();
                params.put("token", SignAnt.getInstance(mActivity).getToken());
                params.put("image", smallImageFile);
                ApRequest apRequest = new ApRequest();

                Response.ErrorListener error = new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                };
                Response.Listener<String> listener = new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jb = null;
                        try {
                            jb = new JSONObject(response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showLong(mActivity, "网络错误");
                            setProgressDialogShow(false);
                            return;
                        }
                        // A missing or zero "error" field means success. Any other value, for
                        // example {"error":1,"msg":"..."}, shows the server's msg as a toast.
                        if (jb.opt("error") != null && jb.optInt("error") != 0) {
                            ToastUtils.showLong(mActivity, jb.optString("msg"));
                            setProgressDialogShow(false);
                            return;
                        }
                        // On success the local shrunk file is shown directly in the avatar view,
                        // without fetching the profile again.
                        Glide.with(UpatePersonalDataActivity.this)
                                .load(smallImageFile)
                                .centerCrop()
                                .into(avatar);
                        setProgressDialogShow(false);
                    }
                };
                apRequest.execute(new MultipartRequest(Request.Method.POST, params, MallApi.getHost()+"&app=my_info&act=c_image", listener, error));
            }
        }
    }

    /**
     * Builds the profile request. The callback checks for HTTP 200, parses the JSON body, checks
     * the "error" field and then turns the "data" string into a UserInfoBean through Gson.
     * userInfo is assigned before updateview, so the click handlers see the new data together with
     * the refreshed rows.
     */
    private ApRequest newInfoReq(){
            ApRequest q = new ApRequest();
            Map<String, String> params = new HashMap();
            params.put("token", SignAnt.getInstance(mActivity).getToken());
            q.setMethod(ApRequest.HTTP_METHOD.POST);
            q.setFormData(params);
            q.setUrl(MallApi.getHost() + "&app=my_info");
            q.setCallback(new IApCallback() {
                @Override
                public void onResponse(ApRequest request, ApResponse response) {
                    if (response.getStatusCode() != 200) {
                        ToastUtils.showLong(mActivity, "网络错误");
                        setProgressDialogShow(false);
                        return;
                    }
                    JSONObject jb = null;
                    try {
                        jb = new JSONObject(new String(response.getBody()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showLong(mActivity, "网络错误");
                        setProgressDialogShow(false);
                        return;
                    }
                    if (jb.opt("error") != null && jb.optInt("error") != 0) {
                        ToastUtils.showLong(mActivity, jb.optString("msg"));
                        setProgressDialogShow(false);
                        return;
                    }
                    String  object = jb.optString("data");
                    userInfo = GsonTools.fromGsonToBean(object,UserInfoBean.class);
                    updateview(userInfo);
                    setProgressDialogShow(false);
                }

                @Override
                public void onTimeout(ApRequest request) {

                }
            });
        return q;
    }
    /**
     * Posts the token and the picked year, month and day. On success the birthday row shows
     * selectBithday, which the picker callback set before this request was built.
     */
    private ApRequest newuserBirthdayReq(String year,String month,String day){
        ApRequest q = new ApRequest();
        Map<String, String> params = new HashMap();
        params.put("token", SignAnt.getInstance(mActivity).getToken());
        params.put("year",year);
        params.put("month",month);
        params.put("day",day);
        q.setMethod(ApRequest.HTTP_METHOD.POST);
        q.setFormData(params);
        q.setUrl(MallApi.getHost() + "&&app=my_info&act=c_birthday");
        q.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                JSONObject jb = null;
                try {
                    jb = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                if (jb.opt("error") != null && jb.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jb.optString("msg"));
                    setProgressDialogShow(false);
                    return;
                }
                jb.optString("data");
                real_birthday.setText(selectBithday);
                setProgressDialogShow(false);
            }

            @Override
            public void onTimeout(ApRequest request) {

            }
        });
        return q;
    }
}
