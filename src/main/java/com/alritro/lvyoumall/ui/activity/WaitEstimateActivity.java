/*
 * Lists the goods of one order that still await a review, lets the user attach photos to each
 * good, and posts star ratings, text and uploaded photo ids back to the mall server. onCreate
 * builds the views, fetches the goods for the order passed in the intent, then wires the
 * listeners. Goods live in a static list that WaitAdapter reads directly, so each response refills
 * it in place and then notifies the adapter from the main-thread handler. Picked photos come back
 * through onActivityResult and are uploaded by commitImage on a worker thread. The returned file
 * ids join that good's photo list, and the commit button sends every good's review in one form.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.JavaBean.PhotoBean;
import com.alritro.lvyoumall.JavaBean.WaitEstimateGoods;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.OrderModel;
import com.alritro.lvyoumall.ui.adapter.WaitAdapter;
import com.alritro.lvyoumall.util.DataUtils;
import com.alritro.lvyoumall.util.PhotoShop;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives onEvent photo-list updates and add-photo clicks; onClick only reacts to views with id
 * goods_image_add, whose tag holds the row position.
 */
public class WaitEstimateActivity extends BaseActivity implements DataUtils, View.OnClickListener {
    /**
     * Intent extra key for the parcelable OrderModel read in initData; without it no goods are
     * requested.
     */
    public static final String ARG_ORDER = "order";
    // / 订单对象
    private OrderModel model;
    // / 加载页码
    private int mPageNo = 0;
    /**
     * Static, so it is shared by every instance and outlives the activity; the adapter is built
     * over this same reference, which is why the code clears and refills it instead of assigning a
     * new list.
     */
    private static ArrayList<WaitEstimateGoods.OrderGoodsBean> list = new ArrayList<WaitEstimateGoods.OrderGoodsBean>();// 返回帮的数组;
    private SwipeRefreshLayout refreshLayout;
    private TextView commit;
    private ListView listview;
    /**
     * Snapshot of the adapter's rows taken when commit is clicked; newCommitRequest validates and
     * serialises it.
     */
    private ArrayList<WaitEstimateGoods.OrderGoodsBean> adapterList;

    /**
     * Filled from the response's tag array and handed to the adapter together with list.
     */
    private ArrayList<String> tagList = new ArrayList<>();
    private WaitAdapter adapter = new WaitAdapter(list, this, tagList);
    private ImageView iamge;
    private ProgressDialog dialog;
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run there;
     * the upload thread and request callbacks use it before touching views or list.
     */
    private Handler handler = new Handler();
    private static PhotoBean bean;

    /**
     * Passed unchanged to the photo selector intent in onClick.
     */
    private ArrayList<String> image_path = new ArrayList<String>();
    private LinearLayout mRoot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("---onCreate", "onCreate");
        // initView must come first: initData's callback and initListener use refreshLayout,
        // commit, listview and iamge, which only initView looks up.
        initView();
        initData();
        initListener();
    }

    /**
     * Keeps scrollToView above the soft keyboard. On each global layout it compares the root
     * view's height with the bottom of the visible frame, and more than 100 px hidden counts as
     * the keyboard being shown. For example, with root height 1920 and rect.bottom 1100, 820 px
     * are hidden, so root scrolls by the amount scrollToView's bottom passes 1100. With the
     * keyboard gone the scroll resets to 0.
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        // 获取root在窗体的可视区域
                        root.getWindowVisibleDisplayFrame(rect);
                        // 获取root在窗体的不可视区域高度(被其他View遮挡的区域高度)
                        int rootInvisibleHeight = root.getRootView()
                                .getHeight() - rect.bottom;
                        // 若不可视区域高度大于100，则键盘显示
                        if (rootInvisibleHeight > 100) {
                            int[] location = new int[2];
                            // 获取scrollToView在窗体的坐标
                            scrollToView.getLocationInWindow(location);
                            // 计算root滚动高度，使scrollToView在可见区域
                            int scrollHeight = (location[1] + scrollToView.getHeight()) - rect.bottom;
                            root.scrollTo(0, scrollHeight);
                        } else {
                            // 键盘隐藏
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches the startActivityForResult call in onClick; the "select_result"
        // and "postion" keys must match what the selector returns.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> pictures = data.getStringArrayListExtra("select_result");
                int position = data.getIntExtra("postion", -1);
                ArrayList<PhotoBean> photoList = list.get(position).getPhotoList();
                if (pictures != null && pictures.size() > 0) {
                    if (position != -1) {
                        if (photoList != null) {
                            // Nine photos per good at most: 6 existing plus 3 picked passes, 7
                            // plus 3 shows the too-many toast and uploads nothing.
                            if (photoList.size() + pictures.size() <= 9) {
                                dialog.show();
                                commitImage(pictures, photoList, position);
                            } else {
                                ToastUtils.showLong(mActivity, "图片数量过多");
                            }
                        } else {
                            // A row with no photo list skips the count check and has the upload
                            // create its list.
                            commitImage(pictures, null, position);
                        }
                    }
                }
            }
        }
    }

    /***
     * 上传图片接口
     */
    private void commitImage(final ArrayList<String> path, final ArrayList<PhotoBean> photoList, final int index) {
        // Runs the blocking upload off the main thread. Each path is shrunk by
        // PhotoShop.getSmallImageFile, all files go out as repeated image[] parts with the login
        // token, and the reply is expected to hold error 0 and a data array of file ids. Id i is
        // paired with path i, so the server must return one id per file in upload order.
        new Thread() {
            @Override
            public void run() {
                List<File> list = new ArrayList<>();
                for (int j = 0; j < path.size(); j++) {
                    File file = PhotoShop.getSmallImageFile(path.get(j));
                    list.add(file);
                }
                HttpClient httpclient = new DefaultHttpClient();
                HttpPost httppost = new HttpPost(MallApi.getHost() + "&app=comment&act=upload_image");

                // 上传文件
                MultipartEntity mutiEntity = new MultipartEntity();
                for (int i = 0; i < list.size(); i++) {
                    // The MIME subtype is the text after the last dot of the shrunk file's path,
                    // e.g. "/cache/a.jpg" gives "image/jpg"; with no dot, lastIndexOf gives -1 and
                    // the whole path becomes the subtype.
                    mutiEntity.addPart("image[]", new FileBody(list.get(i), "image/" + list.get(i).getAbsolutePath().
                            substring(list.get(i).getAbsolutePath().lastIndexOf(".") + 1)));//this part add image
                }
                try {
                    mutiEntity.addPart("token", new StringBody(SignAnt.getInstance(mActivity).getToken()));
                    httppost.setEntity(mutiEntity);
                    //发送请求
                    HttpResponse httpresponse = httpclient.execute(httppost);
                    //得到应答的字符串，这也是一个 JSON 格式保存的数据
                    HttpEntity entity = httpresponse.getEntity();
                    if (entity != null) {
                        setProgressDialogShow(false);
                        String s = EntityUtils.toString(entity);
                        final JSONObject jo = new JSONObject(s);
                        // Checking opt first makes a reply without an error key a failure, since
                        // optInt alone would return 0 for it.
                        if (jo.opt("error") != null && jo.optInt("error") == 0) {
                            JSONArray data = jo.optJSONArray("data");
                            if(data!=null) {
                                if (data != null) {
                                    final ArrayList<PhotoBean> added = new ArrayList<>();
                                    if (photoList == null) {
                                        ArrayList<PhotoBean> temp = new ArrayList<>();
                                        for (int i = 0; i < data.length(); i++) {
                                            PhotoBean bean = new PhotoBean();
                                            // Uploaded photos get tag 1 and keep their local path,
                                            // while photos loaded from the server get tag 2 and an
                                            // image_url.
                                            bean.setTag(1);
                                            bean.setFile_id(data.optString(i));
                                            bean.setDelete_tag(true);
                                            bean.setPath(path.get(i));
                                            temp.add(bean);
                                        }
                                        added.addAll(temp);
                                    } else {
                                        for (int i = 0; i < data.length(); i++) {
                                            PhotoBean bean = new PhotoBean();
                                            bean.setTag(1);
                                            bean.setFile_id(data.optString(i));
                                            bean.setDelete_tag(true);
                                            bean.setPath(path.get(i));
                                            // Collected here and appended to the item's list on
                                            // the main thread.
                                            added.add(bean);
                                        }
                                    }
                                    // Both branches only build beans here; the row's list is
                                    // changed on the main thread so the adapter never sees it
                                    // modified from the worker thread. photoList is the row's own
                                    // list, so addAll updates it in place.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (photoList == null) {
                                                WaitEstimateActivity.list.get(index).setPhotoList(added);
                                            } else {
                                                photoList.addAll(added);
                                            }
                                            dialog.dismiss();
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        } else {
                            dialog.dismiss();
                        }
                        Log.d("response", "s:" + s);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // All four failures end the same way, with the dialog dismissed and a failure
                    // toast.
                    onUploadFailed();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                    onUploadFailed();
                } catch (IOException e) {
                    e.printStackTrace();
                    onUploadFailed();
                } catch (JSONException e) {
                    e.printStackTrace();
                    onUploadFailed();
                }
            }
        }.start();
    }

    /**
     * Called from the upload thread, so the dialog and toast are posted to the main-thread
     * handler.
     */
    private void onUploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                ToastUtils.showLong(mActivity, "上传失败");
            }
        });
    }

    private void initListener() {
        adapter.setListener(this);
        // The title bar's back image closes the screen.
        iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Pull-to-refresh does not reload the goods; it only stops the spinner after 1200 ms.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1200);
            }
        });
        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken at click time so the edits the adapter holds are what gets validated;
                // newCommitRequest returns null after showing a toast when a good fails
                // validation.
                adapterList = adapter.getList();
                executeApRequest(newCommitRequest());
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void initData() {
        Bundle args = getIntent().getExtras();
        // Without an order extra nothing is requested and model stays unset.
        if (args != null && args.get(ARG_ORDER) != null) {
            model = args.getParcelable(ARG_ORDER);
            setProgressDialogShow(true);
            executeApRequest(newOrderCommentListReq(SignAnt.getInstance(mActivity).getToken(), model.order_id, mPageNo));
        }
    }

    private void initView() {
        // This dialog covers photo uploads only; list loading and commit use setProgressDialogShow
        // instead.
        dialog = new ProgressDialog(mActivity);
        dialog.setMessage("上传中...");

        setContentView(R.layout.activity_wait_estimate);
        mRoot = (LinearLayout) findViewById(R.id.ll_root);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.wait_estimate_srl);
        // / 设置颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        commit = (TextView) findViewById(R.id.wait_estimate_commit);
        listview = (ListView) findViewById(R.id.wait_estimate_list);

        View titleView = findViewById(R.id.wait_estimate_title);
        iamge = (ImageView) titleView.findViewById(R.id.percent_title_image);
        TextView tv = (TextView) titleView.findViewById(R.id.percent_title_text);
        tv.setText("待评价");
        // The adapter was built at field initialisation over the static list, so it may show rows
        // left by an earlier instance until the fetch completes.
        listview.setAdapter(adapter);
    }


    /**
     * 评论页面数据
     */
    private ApRequest newOrderCommentListReq(String token, String orderId, final int pageNo) {
        // The token goes in the form body and the order id in the URL query.
        Map<String, String> formData = new HashMap<String, String>();
        formData.put("token", token);
        ApRequest req = new ApRequest();
        req.setMethod(ApRequest.HTTP_METHOD.POST);
        req.setUrl(MallApi.getHost() + "&app=comment&act=new_comment_goods&order_id=" + orderId);
        req.setFormData(formData);
        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                setProgressDialogShow(false);
                refreshLayout.setRefreshing(false);

                // Any status other than 200 shows a network-error toast and leaves the list
                // unchanged.
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                JSONObject jo = null;
                try {
                    jo = new JSONObject(new String(response.getBody()));
                    Log.d("jo==", "jo:" + jo.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtils.showLong(mActivity, "网络错误");
                    return;
                }
                // A non-zero server error shows the server's msg and closes the screen.
                if (jo.opt("error") != null && jo.optInt("error") != 0) {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    finish();
                    return;
                }
                String data2 = jo.optString("data");
                // data is read as a string and parsed by Gson into WaitEstimateGoods.
                final WaitEstimateGoods data = new Gson().fromJson(data2, WaitEstimateGoods.class);

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Both lists are cleared and refilled in place because the adapter holds
                        // these exact references.
                        tagList.clear();
                        list.clear();
                        tagList.addAll(data.getTag());
                        ArrayList<WaitEstimateGoods.OrderGoodsBean> dataList = data.getOrder_goods();
                        for (int i = 0; i < dataList.size(); i++) {
                            ArrayList<PhotoBean> temp = new ArrayList<>();
                            WaitEstimateGoods.OrderGoodsBean.CommentBean comment = dataList.get(i).getComment();
                            Log.d("image_url", ":" + comment.getError());
                            // A comment whose error is the string "0" carries existing images;
                            // each becomes a PhotoBean with tag 2 and add_tag false. Goods without
                            // one get an empty list rather than null, so onActivityResult later
                            // takes the count-checked path.
                            if (comment.getError() != null && comment.getError().equals("0")) {
                                ArrayList<WaitEstimateGoods.OrderGoodsBean.CommentBean.ImageUrlBean> image_url = comment.getImage_url();
                                int size = image_url.size();
                                for (int j = 0; j < size; j++) {
                                    PhotoBean bean = new PhotoBean();
                                    bean.setFile_id(image_url.get(j).getFile_id());
                                    bean.setImage_url(image_url.get(j).getImage_url());
                                    bean.setDelete_tag(true);
                                    bean.setAdd_tag(false);
                                    bean.setTag(2);
                                    temp.add(bean);
                                }
                            }
                            dataList.get(i).setPhotoList(temp);
                        }
                        list.addAll(dataList);
                        refreshLayout.setRefreshing(false);
                        setProgressDialogShow(false);
                        adapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
            }
        });
        return req;
    }

    /***
     * 添加评论请求
     */
    private ApRequest newCommitRequest() {
        // Progress is shown before validation, so each early return below must hide it again.
        setProgressDialogShow(true);
        Map<String, String> param = new HashMap<>();
        param.put("token", SignAnt.getInstance(mActivity).getToken());
        param.put("order_id", model.order_id);

        for (int i = 0; i < adapterList.size(); i++) {
            String star_level = adapterList.get(i).getComment().getStar_level();
            String content = adapterList.get(i).getComment().getContent();
            Log.d("comment", "star_level:" + star_level + ",\r\ncontent:" + content);
            // Each good needs a star level and at least 10 characters of text; 9 characters fails.
            // The first failing good aborts the whole commit and the method returns null.
            if (star_level != null && content != null && content.length() >= 10) {
                // Fields are keyed per good, e.g. goods id 15 gives star_level_15, content_15 and
                // file_id_15.
                param.put("star_level" + "_" + adapterList.get(i).getGoods_id(), star_level);
                param.put("content" + "_" + adapterList.get(i).getGoods_id(), content);
                ArrayList<PhotoBean> photoList = adapterList.get(i).getPhotoList();
                StringBuilder sb = new StringBuilder();
                if (photoList != null) {
                    if (photoList.size() > 0) {
                        for (int j = 0; j < photoList.size(); j++) {
                            sb.append(photoList.get(j).getFile_id()).append(",");
                        }
                        String temp = sb.toString();
                        // Removes the trailing comma: ids 101 and 102 build "101,102," and become
                        // "101,102".
                        temp = temp.substring(0, temp.lastIndexOf(","));
                        param.put("file_id" + "_" + adapterList.get(i).getGoods_id(), temp);
                    }
                }
            } else {
                ToastUtils.showLong(mActivity, "未评价星级或评论内容不够十个字");
                setProgressDialogShow(false);
                return null;
            }
        }
        ApRequest req = new ApRequest();
        req.setUrl(MallApi.getHost() + "&app=comment&act=new_comment_add");
        req.setMethod(ApRequest.HTTP_METHOD.POST);
        req.setFormData(param);

        req.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest request, ApResponse response) {
                // StringTextUtils.getNetWork returns 0 for success, which shows a toast and closes
                // the screen; any other value only hides progress.
                int status = StringTextUtils.getNetWork(mActivity, response);
                if (status == 0) {
                    setProgressDialogShow(false);
                    ToastUtils.showShort(mActivity, "成功");
                    finish();
                } else {
                    setProgressDialogShow(false);
                }
            }

            @Override
            public void onTimeout(ApRequest request) {
                setProgressDialogShow(false);
            }
        });
        return req;
    }

    /***
     * 操作图片集合的回调
     */
    @Override
    public void onEvent(ArrayList<PhotoBean> photoList, int position) {
        // Replaces the row's photo list with the adapter's edited one; a null list is ignored.
        if (photoList != null) {
            list.get(position).setPhotoList(photoList);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the rows each time the activity becomes visible again, e.g. after the photo
        // selector closes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static field, which would otherwise outlive this instance.
        bean = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.goods_image_add) {
            // The view's tag holds the row position as an Integer; it goes to the selector, whose
            // result is expected to return it under "postion" with request code 2.
            int position = (int) v.getTag();
            startActivityForResult(EditEstimateActivity.getPhotoSelectorIntent(
                    mActivity, image_path, position), 2);
        }
    }
}
