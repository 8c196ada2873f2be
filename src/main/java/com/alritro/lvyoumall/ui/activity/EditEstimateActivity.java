/*
 * Loads an existing product review, lets the user change its text, star rating and photos, and
 * posts the edited review. On create it fetches the review and its tag suggestions by com_id and
 * goods_id, then fills the goods info, rating, text, tag grid and photo grid. Photos picked in the
 * selector are shrunk and uploaded on a worker thread with a multipart POST, and the returned file
 * ids are added on the handler's thread to listBean, file_list and upload_list. On commit the
 * text, rating, new file ids and the photo grid's wait list go to the server as one form. listBean
 * backs the photo grid and oldList records the photos the review already had; both are static, so
 * every instance of the activity shares them.
 */
package com.alritro.lvyoumall.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.google.gson.Gson;
import com.alritro.lvyoumall.JavaBean.EstimateListBean;
import com.alritro.lvyoumall.JavaBean.PhotoBean;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.ui.adapter.PhotoImageAdapter;
import com.alritro.lvyoumall.ui.adapter.WaitGridViewAdapter;
import com.alritro.lvyoumall.ui.controller.MyGridView;
import com.alritro.lvyoumall.util.DataUtils;
import com.alritro.lvyoumall.util.PhotoShop;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.HttpEntity;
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

public class EditEstimateActivity extends BaseActivity implements DataUtils {
    private LinearLayout mRoot;
    private LinearLayout mRoot_1;
    private GridView imageGrid;
    /**
     * Extra keys the launching Intent must carry; DATA is also the key of the payload in both
     * server replies.
     */
    public static final String COM_ID = "com_id";
    public static final String GOODS_ID = "goods_id";
    /**
     * Same text as the extra key read for anInt in initData.
     */
    public static final String TAG = "mein";
    public static final String DATA = "data";
    private TextView name;
    private TextView color;
    private TextView price;
    private EditText editText;
    private ScrollView sc;
    private LinearLayout addPhoto;
    private RatingBar bar;
    private MyGridView grid_tag;
    private ImageView goodsImage;
    private WaitGridViewAdapter adapter;
    private PhotoImageAdapter imageAdapter;
    /**
     * Request code given to the selector and matched in onActivityResult.
     */
    public static final int REQUEST_IMAGE = 2;
    private ImageView image_add;
    /**
     * Created while the activity is constructed, so posted runnables run on that thread's looper,
     * where the views live.
     */
    private Handler handler = new Handler();
    /**
     * Shared with the tag adapter and refilled in place on load, so the adapter always reads this
     * same list object.
     */
    private ArrayList<String> tagList = new ArrayList<>();
    private String com_id;
    private String goods_id;
    private ImageView image;
    private TextView text;
    private TextView commit;
    /**
     * Passed to the selector as its default selection.
     */
    private ArrayList<String> path_list = new ArrayList<>();
    private ProgressDialog dialog;
    /**
     * File ids uploaded in this session that will be sent as file_id; at commit, ids that are also
     * in the wait list are dropped from it.
     */
    private ArrayList<String> file_list = new ArrayList<>();
    /**
     * Every id uploaded in this session, kept even after removal from file_list, so the commit can
     * tell new uploads from photos the review already had.
     */
    private ArrayList<String> upload_list = new ArrayList<>();
    /**
     * Holds the last element of the loaded comments array; stays null until a load succeeds.
     */
    private EstimateListBean estimateListBean = null;
    /**
     * Set from the "mein" extra and reset to 0 in onStop.
     */
    private int anInt = 0;
    /**
     * Static, so an earlier instance's photos persist until onDestroy, a reload or onEvent clears
     * them.
     */
    private static ArrayList<PhotoBean> listBean = new ArrayList<>();
    private static ArrayList<PhotoBean> oldList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData shows the dialog that initView
        // creates.
        super.onCreate(savedInstanceState);
        Log.d("file", "file:" + getExternalCacheDir().getAbsolutePath());
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on each start; the setters replace earlier listeners, so they do not stack.
        initListener();
    }

    private void initListener() {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        grid_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tag click appends a space and the tag to the current text, e.g. "good" plus
                // tag "fast" gives "good fast".
                String text = editText.getText().toString();
                String tag = " " + tagList.get(position);
                String s = text + tag;
                editText.setText(s);
            }
        });


        commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The wait list is sent as del_file_id; each id in it is counted as new when it
                // was uploaded in this session.
                ArrayList<String> wait = imageAdapter.getWaitList();
                int newDeleted = 0;
                for (String id : wait) {
                    if (upload_list.contains(id)) {
                        newDeleted++;
                    }
                }
                // A photo uploaded and then removed in the same session needs no file_id, so its
                // id is dropped from file_list.
                for (int i = 0; i < file_list.size(); i++) {
                    if (wait.contains(file_list.get(i))) {
                        file_list.remove(i);
                        // remove(int) shifts later elements down, so i steps back to check the
                        // element that moved into slot i.
                        i--;
                    }
                }
                // Final photo count: old photos minus old ones removed, plus new ones kept. For 5
                // old photos, a wait list of 2 with 1 new, and 2 ids left in file_list: 5 - (2 -
                // 1) + 2 = 6, which is at most 9, so the commit goes ahead.
                if ((oldList.size() - (wait.size() - newDeleted)) + file_list.size() <= 9) {
                    ApRequest request = newCommitRequest(file_list, wait);
                    executeApRequest(request);
                } else {
                    // The toast says there are too many pictures.
                    ToastUtils.showShort(mActivity, "图片数量过多");
                }

            }
        });

        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the first cell opens the selector; clicks on other cells do nothing here.
                if (position == 0) {
                    if (getPhotoSelectorIntent(mActivity, path_list, 0) != null) {
                        startActivityForResult(getPhotoSelectorIntent(mActivity, path_list, 0), REQUEST_IMAGE);
                    } else {
                        // The toast says the album setup is wrong; it shows only when the helper
                        // returns null.
                        ToastUtils.showShort(mActivity, "相册配置错误");
                    }
                }
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        anInt = 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        imageGrid = null;
        // Clears the shared static photo list so the next instance starts empty; oldList is
        // cleared on the next load instead.
        listBean.clear();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The load callback dismisses this dialog on a reply or a timeout.
        dialog.show();
        // Requires extras holding the COM_ID and GOODS_ID strings.
        Bundle bundle = getIntent().getExtras();
        com_id = bundle.getString(COM_ID);
        goods_id = bundle.getString(GOODS_ID);
        anInt = bundle.getInt("mein", 0);
        Log.d("com_id", com_id);
        Log.d("com_id", goods_id);
        ApRequest request = newEditRequest(com_id, goods_id);
        executeApRequest(request);
    }

    /**
     * Builds the edit form, or dismisses the dialog and returns null when the text has fewer than
     * 10 characters. The activity finishes only when StringTextUtils.getNetWork gives 0 for the
     * reply; otherwise the dialog is just dismissed.
     */
    private ApRequest newCommitRequest(final ArrayList<String> comment_list,final ArrayList<String> delete_list) {
        dialog.show();
        Map data = new HashMap();
        data.put("token", SignAnt.getInstance(mActivity).getToken());
        data.put("com_id", com_id);
        data.put("goods_id", goods_id);
        // The limit counts characters, so nine Chinese characters are refused.
        if (editText.getText().toString().length() < 10) {
            ToastUtils.showShort(mActivity, "评论内容不能小于10个字");
            dialog.dismiss();
            return null;
        }
        data.put("content", editText.getText().toString());
        // A float joined to a string, so a rating of 4 is sent as "4.0".
        data.put("star_level", bar.getRating() + "");
        if (comment_list != null&&comment_list.size()>0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < comment_list.size(); i++) {
                builder.append(comment_list.get(i));
                builder.append(",");
            }
            String string = builder.toString();
            // The list is joined with a trailing comma that is then cut off, e.g. ["12","15"]
            // gives "12,15," and then "12,15"; an empty or null list leaves the key out.
            data.put("file_id", string.substring(0, string.lastIndexOf(",")));
        }
        if (delete_list != null&&delete_list.size()>0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < delete_list.size(); i++) {
                builder.append(delete_list.get(i));
                builder.append(",");
            }
            String string = builder.toString();
            data.put("del_file_id", string.substring(0, string.lastIndexOf(",")));
        }
        ApRequest request = new ApRequest();
        // Posted as form data to the comment_edit action.
        request.setUrl(MallApi.getHost() + "&app=comment&act=comment_edit");
        request.setMethod(ApRequest.HTTP_METHOD.POST);
        request.setFormData(data);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                if (StringTextUtils.getNetWork(mActivity, apResponse) == 0) {
                    dialog.dismiss();
                    try {
                        Log.d("response", "response:" + new String(apResponse.getBody(), "utf-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The toast says the edit succeeded.
                    ToastUtils.showShort(mActivity, "成功");
                    finish();
                } else {
                    dialog.dismiss();
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                dialog.dismiss();
            }
        });
        return request;
    }

    /**
     * The token and both ids are placed in the query string as they are, without URL encoding.
     */
    private ApRequest newEditRequest(String com_id, String goods_id) {
        ApRequest request = new ApRequest();
        request.setUrl(MallApi.getHost() + "&app=comment&act=comment_data" + "&token=" + SignAnt.getInstance(mActivity).getToken() + "&com_id=" + com_id + "&goods_id=" + goods_id);
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest apRequest, ApResponse apResponse) {
                // The dialog is dismissed first, so it closes whether the reply succeeds or fails.
                dialog.dismiss();
                if (apResponse.getStatusCode() == 200) {
                    JSONObject jsonObject = null;
                    try {
                        Log.d("com_id", new String(apResponse.getBody()));
                        jsonObject = new JSONObject(new String(apResponse.getBody()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON ends the callback with no message shown.
                        return;
                    }
                    // A reply counts as success when "error" is missing or equals 0.
                    if (jsonObject.opt("error") == null || jsonObject.optInt("error") == 0) {
                        JSONObject object = jsonObject.optJSONObject(DATA);
                        JSONArray array = object.optJSONArray("comments");
                        JSONArray tag = object.optJSONArray("tag");
                        if (tagList.size() > 0) {
                            tagList.clear();
                        }
                        // The tag list is rebuilt from the reply; an element that cannot be read
                        // as a string is skipped.
                        for (int i = 0; i < tag.length(); i++) {
                            try {
                                tagList.add(tag.getString(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Each element overwrites the bean, so only the last comment is shown.
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                estimateListBean = new Gson().fromJson(array.getJSONObject(i).toString(), EstimateListBean.class);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // View updates are posted to the handler so they run on the thread that
                        // owns the views.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                name.setText(estimateListBean.getGoods_name());
                                String color_s = estimateListBean.getSpecification();
                                if (color_s != null)
                                    color.setText(color_s);
                                else
                                    color.setText("数据异常");
                                String price_s = StringTextUtils.getPrice(estimateListBean.getPrice());
                                price.setText("¥ " + price_s);
                                bar.setRating(new Integer(estimateListBean.getStar_level()));
                                editText.setText(estimateListBean.getContent());
                                // The goods image loads with the shared display options from
                                // StringTextUtils.
                                ImageLoader.getInstance().displayImage(estimateListBean.getDefault_image(), goodsImage, StringTextUtils.getConfigurations());
                                ArrayList<EstimateListBean.ImageBean> list = estimateListBean.getImage();
                                // Both lists are cleared before refilling, so a reload does not
                                // duplicate photos.
                                listBean.clear();
                                oldList.clear();
                                adapter.notifyDataSetChanged();
                                if (list != null) {
                                    for (int i = 0; i < list.size(); i++) {
                                        PhotoBean bean = new PhotoBean();
                                        bean.setImage_url(list.get(i).getImage_url());
                                        bean.setFile_id(list.get(i).getFile_id());
                                        bean.setDelete_tag(true);
                                        // Tag 2 marks a photo the review already had, while
                                        // uploads get tag 1; the same bean object goes into both
                                        // lists.
                                        bean.setTag(2);
                                        listBean.add(bean);
                                        oldList.add(bean);
                                    }
                                    // Posted again so both grids refresh after the current
                                    // runnable has filled the lists.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.notifyDataSetChanged();
                                            imageAdapter.notifyDataSetChanged();
                                            dialog.dismiss();
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Shows the server's own message for a reported error.
                        ToastUtils.showLong(mActivity, jsonObject.optString("msg"));
                    }
                } else {
                    // Any status other than 200 shows a network error toast.
                    ToastUtils.showLong(mActivity, "网络错误");
                }
            }

            @Override
            public void onTimeout(ApRequest apRequest) {
                dialog.dismiss();
            }
        });
        return request;
    }

    private void initView() {
        // The title reads "Edit". Both adapters hold the field lists themselves, so later in-place
        // changes appear after notifyDataSetChanged.
        setContentView(R.layout.fragment_wait);
        mRoot = (LinearLayout) findViewById(R.id.ll_root);
        imageGrid = (GridView) findViewById(R.id.wait_image_grid);
        name = (TextView) findViewById(R.id.goods_name);
        color = (TextView) findViewById(R.id.goods_color);//商品颜色
        price = (TextView) findViewById(R.id.goods_price);//商品价格
        bar = (RatingBar) findViewById(R.id.goods_rb);
        grid_tag = (MyGridView) findViewById(R.id.goods_tag);
        editText = (EditText) findViewById(R.id.goods_et_praise);
        goodsImage = (ImageView) findViewById(R.id.goods_image);
        image_add = (ImageView) findViewById(R.id.goods_image_add);
        commit = (TextView) findViewById(R.id.edit_commit);

        addPhoto = (LinearLayout) findViewById(R.id.wait_estimate_layout);
        LinearLayout linear = (LinearLayout) findViewById(R.id.linear);
        linear.setVisibility(View.VISIBLE);
        View title = findViewById(R.id.edit_title);

        image = (ImageView) title.findViewById(R.id.percent_title_image);
        text = (TextView) title.findViewById(R.id.percent_title_text);
        text.setText("编辑");
        commit.setVisibility(View.VISIBLE);
        adapter = new WaitGridViewAdapter(mActivity, tagList);
        imageAdapter = new PhotoImageAdapter(mActivity, listBean, 2);
        imageGrid.setAdapter(imageAdapter);
        grid_tag.setAdapter(adapter);

        dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在加载中.....");
    }


    /**
     * 监听键盘的弹出状态，弹出后布局跟随移动
     *
     * @param root
     * @param scrollToView
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        // Scrolls root so that scrollToView's bottom sits at the bottom of the visible area while
        // the keyboard is up. For a root of height 1920 and a visible bottom of 1100, the hidden
        // part is 820, which is over 100, so the keyboard counts as shown. A view at y 1000 with
        // height 200 then gives a scroll of 1200 - 1100 = 100.
        root.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        Rect rect = new Rect();
                        // 获取root在窗体的可视区域
                        root.getWindowVisibleDisplayFrame(rect);
                        // 若不可视区域高度大于100，则键盘显示
                        if (root.getRootView().getHeight()
                                - rect.bottom > 100) {
                            // 获取scrollToView在窗体的坐标
                            int[] location = new int[2];
                            scrollToView
                                    .getLocationInWindow(location);
                            // 计算root滚动高度，使scrollToView在可见区域的底部
                            int srollHeight = (location[1]
                                    + scrollToView.getHeight())
                                    - rect.bottom;
                            root.scrollTo(0, srollHeight);
                        } else {
                            // 键盘隐藏
                            root.scrollTo(0, 0);
                        }
                    }
                });
    }

    /**
     * Replaces the photo list's contents but keeps the same list object the photo adapter holds;
     * it makes a new list only when the field is null, and it does not refresh the grid.
     */
    @Override
    public void onEvent(ArrayList<PhotoBean> path_list, int index) {
        Log.d("onEvent", "onEvent:" + path_list.size());
        if (listBean == null) {
            listBean = new ArrayList<>();
        } else {
            listBean.clear();
        }
        listBean.addAll(path_list);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // The selector returns the chosen paths under "select_result".
            final ArrayList<String> path = data.getStringArrayListExtra("select_result");
            Log.d("path", "imagePath:" + path.toString());
            if (path == null || path.size() <= 0) {
                return;
            }
            dialog.show();
            // The upload runs off the main thread because the blocking HTTP call cannot run there.
            Thread thread = new Thread() {
                @Override
                public void run() {
                    ArrayList<File> list = new ArrayList<>();
                    for (int i = 0; i < path.size(); i++) {
                        // Each photo is shrunk to a smaller file before upload.
                        list.add(PhotoShop.getSmallImageFile(path.get(i)));
                    }
                    HttpClient httpclient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(MallApi.getHost() + "&app=comment&act=upload_image");
                    MultipartEntity mpEntity = new MultipartEntity();
                    for (int i = 0; i < list.size(); i++) {
                        // Every file goes in its own "image[]" part, with a MIME type taken from
                        // its extension, e.g. "/x/a.jpg" gives "image/jpg".
                        mpEntity.addPart("image[]", new FileBody(list.get(i), "image/" + list.get(i).getAbsolutePath().substring(list.get(i).getAbsolutePath().lastIndexOf(".") + 1)));
                    }
                    try {
                        mpEntity.addPart("token", new StringBody(SignAnt.getInstance(mActivity).getToken()));
                        httpPost.setEntity(mpEntity);
                        HttpEntity entity = httpclient.execute(httpPost).getEntity();
                        if (entity != null) {
                            setProgressDialogShow(false);
                            String s = EntityUtils.toString(entity);
                            JSONObject jsonObject = new JSONObject(s);
                            // The ids are used only when "error" is present and equals 0; any
                            // other reply just closes the dialog, with no message.
                            if (jsonObject.opt("error") == null || jsonObject.optInt("error") != 0) {
                                dialog.dismiss();
                            } else {
                                JSONArray array = jsonObject.optJSONArray(DATA);
                                if (array != null) {
                                    if (array != null) {
                                        // The lists and the adapter are changed on the handler's
                                        // thread, where the grid and the commit read them, since this
                                        // code runs on the upload thread.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The i-th returned id is paired with the i-th
                                                // selected path. Each id goes into listBean for
                                                // display, into file_list to be sent, and into
                                                // upload_list to mark it as new.
                                                for (int i = 0; i < array.length(); i++) {
                                                    PhotoBean bean = new PhotoBean();
                                                    bean.setTag(1);
                                                    bean.setFile_id(array.optString(i));
                                                    bean.setDelete_tag(true);
                                                    Log.d("image", "file_id:" + array.optString(i));
                                                    Log.d("image", "path:" + path.get(i));
                                                    bean.setPath(path.get(i));
                                                    listBean.add(bean);
                                                    file_list.add(array.optString(i));
                                                    upload_list.add(array.optString(i));
                                                }
                                                imageAdapter.notifyDataSetChanged();
                                                dialog.dismiss();
                                            }
                                        });
                                    }
                                }
                            }
                            Log.d("response", "s:" + s);
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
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
                    } finally {
                        // Runs on success and failure alike, releasing the client's connections
                        // after every upload attempt.
                        httpclient.getConnectionManager().shutdown();
                    }
                }
            };
            thread.start();
        }
    }

    /**
     * Posted to the handler because it is called from the upload thread and touches the dialog and
     * a toast.
     */
    private void onUploadFailed() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                ToastUtils.showShort(mActivity, "网络错误");
            }
        });
    }

    /**
     * 图片选择的Intent
     *
     * @param context       上下文
     * @param selectedPaths 默认选中的图片路径
     * @param needShow      传给选择页的位置
     */
    public static Intent getPhotoSelectorIntent(Context context, ArrayList<String> selectedPaths, int needShow) {
        if (context == null || selectedPaths == null) {
            return null;
        }
        Intent intent = new Intent(context, MultiImageSelectorActivity.class);
        // 是否显示拍摄图片
        intent.putExtra("show_camera", false);
        // 最大可选择图片数量
        intent.putExtra("max_select_count", 3);
        // 选择模式
        intent.putExtra("select_count_mode", 1);
        // 默认选择
        intent.putStringArrayListExtra("default_list", selectedPaths);
        // The key is spelled "postion" as written, and the selector page reads it under that name.
        intent.putExtra("postion", needShow);
        return intent;
    }
}
