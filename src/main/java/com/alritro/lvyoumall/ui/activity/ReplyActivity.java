/*
 * Lists the replies to one comment, lets the user post a new reply, and keeps the reply input
 * visible above the soft keyboard. The comment ID arrives in the launching Intent under TAG and is
 * kept in com_id, which both the list request and the post request use. A successful post triggers
 * a fresh list request, and so does a pull to refresh. Each list response replaces the contents of
 * the shared list in place and notifies the adapter, which received that same list in initView.
 * Each branch of the list callbacks switches off both the progress dialog and the refresh spinner.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.JavaBean.ReplyBean;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.ui.adapter.ReplyAdatper;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReplyActivity extends BaseActivity {
    private LinearLayout mRoot;
    private TextView image_send;
    private ListView listview;
    private LinearLayout replay;
    private EditText et_content;
    private ImageView image_more;
    private ImageView image_cart;
    private ImageView image;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created while the activity is constructed, so it posts to the main thread's looper. It is
     * used to apply list results and to delay the scroll to the last reply.
     */
    private Handler handler = new Handler();
    private String com_id;
    /**
     * Intent extra key under which callers pass the comment ID.
     */
    public static final  String  TAG="tag";
    /**
     * Shared with the adapter, so it must be changed in place (clear, then addAll) rather than
     * replaced, or the adapter would keep showing the old list.
     */
    private ArrayList<ReplyBean> list = new ArrayList<>();
    private ReplyAdatper adatper;
    private LinearLayout sc;
    private ScrollView scroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because initData, initListener and controlKeyboardLayout all
        // use the views it finds.
        initView();
        initData();
        initListener();
        controlKeyboardLayout(sc,replay);

    }

    private void initData() {
        // If the extra is missing, com_id is null, and string concatenation puts the text null
        // into the list URL.
        com_id = getIntent().getStringExtra(TAG);
        setProgressDialogShow(true);
        executeApRequest(newReplyRequest(com_id));
    }

    /**
     * Sends the same request as initData using the stored com_id. It is called after a successful
     * post and on pull to refresh.
     */
    private void updateData(){
        setProgressDialogShow(true);
        executeApRequest(newReplyRequest(com_id));
    }

    private void sendReply(String str) {
        setProgressDialogShow(true);
        executeApRequest(newCommitReplyRequest(com_id, str));
    }

    /**
     * Posts the reply as form data along with the login token, the comment ID and a fixed type of
     * 1; the text is sent exactly as typed.
     */
    private ApRequest newCommitReplyRequest(String comId, String str) {
        Map<String,String> map = new HashMap<>();
        map.put("token",SignAnt.getInstance(mActivity).getToken());
        map.put("com_id",comId);
        map.put("type","1");
        map.put("content",str);

        ApRequest request = new ApRequest();
        request.setUrl(MallApi.getHost() + "&app=comment&act=reply_comment");
        request.setFormData(map);
        request.setMethod(ApRequest.HTTP_METHOD.POST);

        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse response) {
                // A result of 0 from getNetWork counts as success. The dialog stays up because
                // updateData shows it again and the list callback later hides it. The input is
                // cleared only on success, so text from a failed post can be sent again.
                if(StringTextUtils.getNetWork(mActivity,response) == 0){
                    updateData();
                    et_content.setText("");
                    ToastUtils.showShort(mActivity,"回复成功");

                }else{
                    setProgressDialogShow(false);
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                setProgressDialogShow(false);
                ToastUtils.showLong(mActivity, "网络错误");
            }
        });
        return request;

    }

    private ApRequest newReplyRequest(String com_id) {
            ApRequest request = new ApRequest();
        request.setUrl(MallApi.getHost() + "&app=comment&act=comment_reply_list&com_id="+com_id);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse response) {
                if(response.getStatusCode() != 200){
                    ToastUtils.showLong(mActivity, "网络错误");
                    refreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(jo == null){
                    refreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }
                // Any nonzero error stops here and shows the server's msg; a missing error key
                // counts as success.
                if(jo.opt("error") != null && jo.optInt("error") != 0){
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    refreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }
                final JSONObject finalJo = jo;
                // Parsing and the list update run through the handler, so the data change and
                // notifyDataSetChanged happen on the main thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONArray data = finalJo.optJSONArray("data");
                        int len = data.length();
                        ArrayList<ReplyBean> listData = new ArrayList<>();
                        // Each array element is read back as a string and parsed into a ReplyBean
                        // with a new Gson. The new list is built in full before the shared list is
                        // touched, so the adapter never sees a half-filled list.
                        for(int i=0;i<len;i++){
                            String str = data.optString(i);
                            ReplyBean bean = new Gson().fromJson(str,ReplyBean.class);
                            listData.add(bean);
                        }
                        list.clear();
                        list.addAll(listData);
                        setProgressDialogShow(false);
                        refreshLayout.setRefreshing(false);
                        adatper.notifyDataSetChanged();
                    }
                });

            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                ToastUtils.showLong(mActivity, "网络错误");
                refreshLayout.setRefreshing(false);
                setProgressDialogShow(false);
            }
        });
        return request;

    }

    private void initListener() {
        image.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Posting defers the request to a later pass of the main loop instead of starting
                // it inside the refresh callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateData();
                    }
                });

            }
        });
        et_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 100 ms delay gives the keyboard and the layout time to settle before the
                // list jumps to the newest reply at its end.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listview.setSelection(list.size() - 1);
                    }
                },100);
            }
        });
        image_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = et_content.getText().toString();
               sendReply(s);
            }
        });
        image_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, CartActivity.class);
                // Opens the cart screen with a pos extra of 1.
                intent.putExtra("pos",1);
                startActivity(intent);
            }
        });
    }

    private void initView() {
        setContentView(R.layout.activity_reply);
        mRoot = (LinearLayout) findViewById(R.id.ll_root);
        replay = (LinearLayout) findViewById(R.id.ll_replay);
        sc = (LinearLayout) findViewById(R.id.ll_sc);
        listview = ((ListView) findViewById(R.id.reply_listView));
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.reply_srl);
        et_content = (EditText) findViewById(R.id.reply_et_content);
        image_send = (TextView) findViewById(R.id.reply_send);
        View title = findViewById(R.id.reply_title);
        image_more = (ImageView) title.findViewById(R.id.percent_title_image_more);
        image_cart = (ImageView) title.findViewById(R.id.percent_title_image_cart);
        image = (ImageView) title.findViewById(R.id.percent_title_image);
        image_cart.setVisibility(View.VISIBLE);
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        adatper = new ReplyAdatper(mActivity, list);
        listview.setAdapter(adatper);
    }

    // Scrolls root so that scrollToView stays visible above the soft keyboard
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // The listener runs on every global layout pass of the tree, so the scroll is worked out
        // again each time the keyboard opens, closes or resizes the window.
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override

            public void onGlobalLayout() {

                Rect rect = new Rect();

                root.getWindowVisibleDisplayFrame(rect);

                // This is the height hidden below the visible window frame; more than 100 pixels
                // is taken to mean the soft keyboard is showing.
                int rootInvisibleHeight = root.getRootView().getHeight() - rect.bottom;

                if (rootInvisibleHeight > 100) {

                    int[] location = new int[2];

                    scrollToView.getLocationInWindow(location);

                    // Worked example: a root height of 1920 and a rect.bottom of 1100 leave 820
                    // hidden pixels. If scrollToView starts at y 1500 and is 120 tall, root
                    // scrolls up by 1620 - 1100 = 520, so its bottom edge meets the bottom of the
                    // visible frame.
                    int srollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;

                    root.scrollTo(0, srollHeight);

                } else {

                    // Once the hidden height drops to 100 or less, the scroll is reset so the
                    // layout returns to its normal position.
                    root.scrollTo(0, 0);

                }

            }

        });

    }
}
