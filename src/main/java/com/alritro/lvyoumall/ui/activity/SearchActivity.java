/*
 * Runs the search screen: a title-bar search box, a history of typed or tapped keywords, a row of
 * hot keywords fetched from the server, and the last scanned goods read from a local database.
 * Search history lives as one comma-joined string under the "search" key of the "HistroySearch"
 * preferences; each new keyword is appended at the end, and the history list shows it split back
 * out, newest first. Hot keywords arrive through an ApRequest callback, are copied into mHotList
 * on a background task and turned into clickable views afterwards. Keywords open GoodsListActivity
 * and scanned goods open GoodsDetailActivity. Both lists are resized to fit all their rows after
 * each change.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.adapter.SearchHotKeywordAdapter;
import com.alritro.lvyoumall.ui.viewholder.GoodsSearchViewHolder;
import com.alritro.lvyoumall.util.SaveHistroyScanDBHelper;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.activity_search_new_histroy_search_lv)
    ListView mHistroySearchLv;
    /**
     * Has no binding annotation; initTitleBarSearch looks it up inside the title bar view instead
     * of ButterKnife setting it.
     */
    EditText mSearchEt;
    @BindView(R.id.activity_search_new_histroy_search_clear_ll)
    LinearLayout mHistroySearchClearLl;
    @BindView(R.id.activity_search_new_hot_ll)
    LinearLayout mHotLl;
    @BindView(R.id.activity_search_new_hot_more_tv)
    TextView mMoreTv;
    @BindView(R.id.activity_search_new_histroy_scan_lv)
    ListView mHistroyScanLv;
    @BindView(R.id.activity_search_new_histroy_scan_clear_ll)
    LinearLayout mHistroyScanClearLl;

    /**
     * Preferences file holding the search history string; opened in initData before any view code
     * reads it.
     */
    private SharedPreferences mHistroySearchSp;
    /**
     * A fresh editor is taken from mHistroySearchSp before each write and applied, so the new
     * value is readable at once by updateHistroySearchList.
     */
    private SharedPreferences.Editor mEditorHistroySearch;
    private SharedPreferences.Editor mEditorHistroyScan;

    /**
     * Backing list for the history ListView adapter, newest keyword first; it is cleared and
     * refilled in place so the adapter keeps pointing at the same list.
     */
    private ArrayList<String> mHistroySearchData = new ArrayList<>();
    private ArrayList<String> mHotList = new ArrayList<>();
    /**
     * Holds at most ten scanned goods, refilled from the database on each resume.
     */
    private ArrayList<GoodsModel> mScanList = new ArrayList<>();
    private SaveHistroyScanDBHelper mDBHelper;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initData must run first because initHistroySearchView reads mHistroySearchSp; updateData
        // comes last so the hot-keyword layout is already bound before the request is sent.
        initData();
        initView();
        updateData();

    }

    private void initView() {
        // The layout must be set before binding so the annotated views exist to be found.
        setContentView(R.layout.activity_search_new);
        ButterKnife.bind(mActivity);
        initTitleBarSearch();

        initHistroySearchView();
        initHistroyScanView();

    }

    /**
     * 构建头布局的View（搜索EditText部分）
     */
    private void initTitleBarSearch() {
        View bar = mActivity.findViewById(R.id.title_bar_search);
        ImageView left = (ImageView) bar.findViewById(R.id.title_bar_icon_iv);
        left.setImageResource(R.drawable.ic_title_bar_back_normal);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSearchEt = (EditText) bar.findViewById(R.id.title_bar_search_et);
        // Focus in touch mode lets a tap put the cursor in the box.
        mSearchEt.setFocusableInTouchMode(true);

        TextView searchTv = (TextView) bar.findViewById(R.id.title_bar_item_search_tv);
        searchTv.setText("搜索");
        searchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All whitespace is stripped first, so typing "red shoe" saves and searches
                // "redshoe", and an all-space entry counts as empty.
                String keyword = mSearchEt.getText().toString();
                keyword = replaceEnter(keyword);

                //如果文本框内容为空，会清空输入但是不再添加新历史数据
                if (!"".equals(keyword)) {
                    mEditorHistroySearch = mHistroySearchSp.edit();
                    if (mHistroySearchSp.contains("search")) {
                        String history = mHistroySearchSp.getString("search", "");
                        replaceEnter(history);

                        // Split on commas and append only when no entry equals the keyword
                        // exactly: stored "a,b" plus "c" becomes "a,b,c", while "b" leaves it
                        // unchanged but still refreshes the list and opens the goods list.
                        if (Arrays.asList(history.split(",")).contains(keyword)) {//若有重复历史搜索记录，则不添加
                        } else {
                            String keyWord = history + "," + keyword;
                            mEditorHistroySearch.putString("search", keyWord);
                            mEditorHistroySearch.apply();
                        }
                    } else {
                        mEditorHistroySearch.putString("search", keyword);
                        mEditorHistroySearch.apply();
                    }
                    updateHistroySearchList();//更新历史搜索列表
                    //打开商品列表
                    openGoodsList(keyword);
                }
                // The box is cleared in both cases, including after an empty entry.
                mSearchEt.setText("");
            }
        });


    }

    /**
     * 历史搜索部分
     */
    private void initHistroySearchView() {

        //读取历史搜索记录数据
        if (mHistroySearchSp.contains("search")) {
            mHistroySearchData.clear();
            String search_history = mHistroySearchSp.getString("search", "");
            // Line breaks are removed before splitting so they never end up inside an entry.
            search_history = search_history.replaceAll("\r|\n", "");
            System.out.print("histroy   " + search_history);

            // Without a comma the whole string is a single entry.
            if (search_history.contains(",")) {
                String searchs[] = search_history.split(",");
                // New keywords are appended last in the string, so walking the array backwards
                // shows them first: "a,b,c" displays as c, b, a.
                for (int i = searchs.length - 1; i >= 0; i--) {
                    System.out.print(searchs[i]);
                    searchs[i].replaceAll("\r", "");
                    System.out.print("new   " + searchs[i]);

                    mHistroySearchData.add(searchs[i]);
                }
            } else {
                mHistroySearchData.add(search_history);

            }
        }

        // Final so the clear-button listener below can refresh this same adapter.
        final SearchHotKeywordAdapter adapter = new SearchHotKeywordAdapter(mActivity, mHistroySearchData);
        adapter.notifyDataSetChanged();
        mHistroySearchLv.setAdapter(adapter);
        //点击listview子项时，打开商品列表（带着关键字）
        mHistroySearchLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an entry searches it again but does not reorder or re-save the stored
                // history.
                String keyword = parent.getItemAtPosition(position).toString();//点击获取关键字
                //设置到文本框,获取关键字开始搜索
                mSearchEt.setText(keyword);

                //根据关键字跳转至商品列表
                openGoodsList(keyword);
            }
        });
        //点击清除按钮，清除历史搜索记录列表
        mHistroySearchClearLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mHistroySearchData.clear();
                // The adapter is notified only when a stored history existed; the height is
                // recomputed either way from the now-empty data list, collapsing the list.
                if (mHistroySearchSp.contains("search")) {
                    mEditorHistroySearch = mHistroySearchSp.edit();
                    mEditorHistroySearch.remove("search");
                    mEditorHistroySearch.apply();
                    adapter.notifyDataSetChanged();
                }
                setListViewHeight(mHistroySearchLv, adapter);
            }
        });

    }

    /**
     * 历史扫描部分
     */
    private void initHistroyScanView() {
        initHistroyScanData();
        // The adapter wraps mScanList itself, so loadDBdata only has to refill that list and
        // notify.
        final FHBaseAdapter adapter = new FHBaseAdapter<GoodsModel>(mActivity, mScanList, GoodsSearchViewHolder.class, this);
        mHistroyScanLv.setAdapter(adapter);
        //点击历史扫描listview子项时，打开商品详情
        mHistroyScanLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GoodsModel scanHistoryModel = (GoodsModel) parent.getItemAtPosition(position);
                openGoodsDetail(scanHistoryModel);
            }
        });
        //点击清除按钮，清除历史数据
        mHistroyScanClearLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Database rows and the in-memory list are both cleared, so the screen matches the
                // database without a reload.
                new SaveHistroyScanDBHelper(mActivity).clear();
                mScanList.clear();
                FHBaseAdapter adapter = (FHBaseAdapter) mHistroyScanLv.getAdapter();
                adapter.notifyDataSetChanged();
                setListViewHeight(mHistroyScanLv, adapter);
            }
        });

    }

    /**
     * 初始化历史扫描页面用到的数据
     */
    private void initHistroyScanData() {
        // Only creates the helper; rows are read later in loadDBdata on each resume.
        mDBHelper = new SaveHistroyScanDBHelper(mActivity);
    }

    /**
     * 从数据库读取数据临时存储在浏览信息中
     */
    private void loadDBdata() {
        // Runs on every onResume, so goods scanned while this screen was hidden appear when the
        // user returns.
        mScanList.clear();
        Cursor cursor = mDBHelper.select();
        int count = cursor.getCount();
        // With more than ten rows only the last ten are read: for 15 rows the cursor starts at
        // position 5 and reads rows 5 to 14. Both loops map the same columns onto GoodsModel
        // fields.
        if (count > 10) {
            //移动至count-10处开始获取后十条记录
            cursor.moveToPosition(count - 10);
            while (!cursor.isAfterLast()) {
                String goods_id = cursor.getString(cursor.getColumnIndex("goods_id"));
                String default_image = cursor.getString(cursor.getColumnIndex("default_image"));
                String goods_name = cursor.getString(cursor.getColumnIndex("goods_name"));
                String market_price = cursor.getString(cursor.getColumnIndex("market_price"));
                String price = cursor.getString(cursor.getColumnIndex("price"));
                String reduce = cursor.getString(cursor.getColumnIndex("reduce"));
                String flag_quan = cursor.getString(cursor.getColumnIndex("flag_quan"));
                GoodsModel goodsModel = new GoodsModel();
                goodsModel.goods_id=goods_id;
                goodsModel.default_image=default_image;
                goodsModel.goods_name=goods_name;
                goodsModel.market_price=market_price;
                goodsModel.price=price;
                goodsModel.reduce=reduce;
                goodsModel.flag_quan=flag_quan;
                mScanList.add(goodsModel);
                cursor.moveToNext();//移动至下一条
            }

        } else {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String goods_id = cursor.getString(cursor.getColumnIndex("goods_id"));
                String default_image = cursor.getString(cursor.getColumnIndex("default_image"));
                String goods_name = cursor.getString(cursor.getColumnIndex("goods_name"));
                String market_price = cursor.getString(cursor.getColumnIndex("market_price"));
                String price = cursor.getString(cursor.getColumnIndex("price"));
                String reduce = cursor.getString(cursor.getColumnIndex("reduce"));
                String flag_quan = cursor.getString(cursor.getColumnIndex("flag_quan"));
                GoodsModel goodsModel = new GoodsModel();
                goodsModel.goods_id=goods_id;
                goodsModel.default_image=default_image;
                goodsModel.goods_name=goods_name;
                goodsModel.market_price=market_price;
                goodsModel.price=price;
                goodsModel.reduce=reduce;
                goodsModel.flag_quan=flag_quan;
                mScanList.add(goodsModel);
                cursor.moveToNext();//移动至下一条

            }
        }
        // Closed before refreshing the adapter; the list already holds its own GoodsModel objects.
        cursor.close();

        // Relies on initHistroyScanView having set this adapter, which onCreate does before the
        // first onResume.
        FHBaseAdapter adapter = (FHBaseAdapter) mHistroyScanLv.getAdapter();
        adapter.notifyDataSetChanged();
        setListViewHeight(mHistroyScanLv, adapter);


    }

    /**
     * 初始化数据
     */
    private void initData() {
        //历史搜索
        mHistroySearchSp = mActivity.getSharedPreferences("HistroySearch", Context.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadDBdata();
    }

    /**
     * 从服务器获取热词
     */
    private void updateData() {
        // The response is handled asynchronously in the callback built by newHotKeywordReq.
        executeApRequest(newHotKeywordReq());
    }

    /**
     * 热词的请求类
     */
    private ApRequest newHotKeywordReq() {
        ApRequest request = new ApRequest();
        Log.d("TAG", "path::" + MallApi.getHost() + "&app=search&act=hot_keywords");
        request.setUrl(MallApi.getHost() + "&app=search&act=hot_keywords");
        System.out.println(MallApi.getHost() + "&app=search&act=hot_keywords");
        request.setCallback(new IApCallback() {
            @Override
            public void onResponse(ApRequest req, ApResponse response) {
                // Any status other than 200 shows a network-error toast and hides the progress
                // dialog, leaving the hot list as it was.
                if (response.getStatusCode() != 200) {
                    ToastUtils.showLong(mActivity, "网络错误");
                    setProgressDialogShow(false);
                    return;
                }
                JSONObject jo = null;
                try {
                    System.out.println("search->>" + new String(response.getBody()));

                    jo = new JSONObject(new String(response.getBody()));
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // An unparseable body leaves jo null; the dialog is hidden and the previous hot
                // words stay.
                if (jo == null) {
                    setProgressDialogShow(false);
                    return;
                }
                // Success means the "error" field is missing or equals 0; any other value shows
                // the server's "msg" text instead.
                if (jo.opt("error") == null || jo.optInt("error") == 0) {


                    final JSONObject tempJo = jo;
                    TaskUtils.executeAsyncTask(new AsyncTask<Object, Object, Object>() {
                        @Override
                        protected Object doInBackground(Object... params) {
                            // Each element of "data" is read as a string and handed to
                            // updateHotData on this background thread; onPostExecute runs on the
                            // UI thread only after this returns, so it sees the filled mHotList.
                            JSONArray jsonArray = tempJo.optJSONArray("data");
                            ArrayList<String> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String str = jsonArray.optString(i);
                                list.add(str);
                            }
                            updateHotData(list);
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Object o) {
                            super.onPostExecute(o);
                            setProgressDialogShow(false);
                            updateHotView();
                        }
                    });
                } else {
                    ToastUtils.showLong(mActivity, jo.optString("msg"));
                    setProgressDialogShow(false);
                }
            }

            @Override
            public void onTimeout(ApRequest req) {

            }
        });
        return request;
    }

    /**
     * 历史搜索记录更新（只更新历史记录部分）
     */
    private void updateHistroySearchList() {
        mHistroySearchData.clear();
        // The default "" appears only when nothing was saved; both click paths that call this
        // write the key first.
        String searchList = mHistroySearchSp.getString("search", "");
        if (searchList.contains(",")) {
            String searchs[] = searchList.split(",");
            for (int i = searchs.length - 1; i >= 0; i--) {
                String str = searchs[i];
                mHistroySearchData.add(str);
            }
        } else {
            mHistroySearchData.add(searchList);
        }
        // This is the adapter set in initHistroySearchView around mHistroySearchData, so notifying
        // it is enough to show the refilled list.
        SearchHotKeywordAdapter adapter = (SearchHotKeywordAdapter) mHistroySearchLv.getAdapter();
        adapter.notifyDataSetChanged();
        setListViewHeight(mHistroySearchLv, adapter);
    }

    /**
     * 从服务器拿到热词更新mHotList
     */
    private void updateHotData(ArrayList<String> list) {
        // Called from doInBackground; the list is read afterwards by updateHotView in
        // onPostExecute.
        mHotList.clear();
        mHotList.addAll(list);

    }

    /**
     * 构建热门搜索部分（服务器获取的热词）
     */
    private void updateHotView() {
        // Old keyword views are removed first so a repeated response does not stack duplicates.
        mHotLl.removeAllViews();
        final int size = mHotList.size();
        for (int i = 0; i < size; i++) {
            String hotWord = mHotList.get(i);

            final TextView tv = new TextView(mActivity);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins and padding are raw pixel values, not scaled by screen density.
            lp.setMargins(22, 0, 22, 0);
            tv.setLayoutParams(lp);
            tv.setText(hotWord);
            tv.setPadding(2, 2, 2, 2);
            tv.setBackgroundResource(R.drawable.shape_hot);
            tv.setGravity(Gravity.CENTER);
            mHotLl.addView(tv);

            //每个热词添加点击事件
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //点击热词,设置文本框内容
                    String keyword = tv.getText().toString();
                    mSearchEt.setText(keyword);
                    //存至历史搜索表
                    mEditorHistroySearch = mHistroySearchSp.edit();
                    // Same duplicate rule as the search button, except the keyword is not
                    // whitespace-stripped: only CR and LF are removed before the exact comparison,
                    // so a hot word "red shoe" is stored with its space.
                    if (mHistroySearchSp.contains("search")) {
                        String history = mHistroySearchSp.getString("search", "");

                        history = history.replaceAll("\r|\n", "");
                        replaceEnter(history);
                        //分割字符串
                        String temp[] = history.split(",");

                        Log.e("HotWord", "-----" + tv.getText().toString());
                        keyword = keyword.replaceAll("\r|\n", "");
                        boolean isRepeat = false;
                        for (int j = 0; j < temp.length; j++) {//若有重复历史搜索记录，则不添加
                            if (temp[j].equals(keyword)) {
                                isRepeat = true;
                                Log.e("HotWord","--重复了--");
                            }
                        }
                        if (! isRepeat) {
                            keyword = history + "," + keyword;
                            mEditorHistroySearch.putString("search", keyword);
                            mEditorHistroySearch.apply();
                        }
                    } else {
                        mEditorHistroySearch.putString("search", keyword);
                        mEditorHistroySearch.apply();
                    }

                    updateHistroySearchList();//更新历史搜索列表
                    //打开商品列表
                    openGoodsList(tv.getText().toString());
                }

            });

        }

    }

    /**清除编辑框获取的keyword中的空格
     * @param keyword 输入的关键字（含空格）
     */
    private String replaceEnter(String keyword) {
        // Every whitespace run (spaces, tabs, CR, LF) is deleted, e.g. " a b\n" becomes "ab"; null
        // yields an empty string, which the search button treats as no keyword.
        String dest = "";
        if (keyword != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(keyword);
            if (m.find()) {
                System.out.print("find   ");
            }
            dest = m.replaceAll("");
        }
        return dest;



    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 打开商品详情页面
     */
    private void openGoodsDetail(GoodsModel goodsModel) {
        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsDetailActivity.class);
        intent.putExtra("goods", goodsModel);
        startActivity(intent);
    }

    /**
     * 打开商品列表页面
     */
    private void openGoodsList(String keyword) {
        Intent intent = new Intent();
        intent.setClass(mActivity, GoodsListActivity.class);
        intent.putExtra("keyword", keyword);
        startActivity(intent);
    }

    /**
     * 按子项高度之和设置listView的高度
     */
    private void setListViewHeight(ListView listView, BaseAdapter adapter) {
        // Sums each row's natural height plus one divider between each pair of rows, so the list
        // is exactly as tall as its content: three 40px rows with a 1px divider give 122px. A null
        // adapter leaves the height unchanged.
        if (null == adapter) {
            return;
        }
        // 固定列表高度
        int totalHeight = 0;
        for (int i = 0, len = adapter.getCount(); i < len; i++) {
            // measure(0, 0) passes unspecified specs, so each freshly built row reports its
            // natural size.
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Math.max keeps the divider term at zero for an empty list.
        params.height = totalHeight + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
    }
}
