/*
 * Shows a paged staggered grid of group-buy goods, fetched 40 at a time from the mall API.
 * Pull-to-refresh reloads from the first page, and reaching the last item requests the next one.
 * loadFirst and loadNext both build their request with newGroupGoodsListReq. Its callback parses
 * the JSON body on a background task, then on the UI thread merges the goods into mGroupGoodsList,
 * which the adapter reads, and updates the grid footer. mPageNo and mIsPageEnd are shared between
 * the scroll trigger and the callbacks: mPageNo is advanced before a request and rolled back when
 * that request fails.
 */
package com.alritro.lvyoumall.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.obtalio.airport.ApRequest;
import com.obtalio.airport.ApResponse;
import com.obtalio.airport.IApCallback;
import com.obtalio.fhbaseadapter.FHBaseAdapter;
import com.obtalio.lib.widget.pageview.LoadingFooter;
import com.obtalio.lib.widget.pageview.OnLastItemVisibleListener;
import com.obtalio.lib.widget.pageview.PageStaggeredGridView;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.viewholder.GroupBuyViewHolder;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.group_buy_srl)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.group_buy_pgv)
    PageStaggeredGridView mPageStaggeredGridView;

    private FHBaseAdapter mBaseAdapter;
    /**
     * Found by hand in initTitleBar rather than bound, so it can be used only after initView has
     * run.
     */
    TextView             mTitleBarTitleTv;

    /**
     * Zero-based index of the most recently requested page; the request offset is this value times
     * 40.
     */
    private int     mPageNo    = 0;
    /**
     * Set after each successful load when the page held fewer than 40 goods; while it is true,
     * loadNext sends nothing.
     */
    private boolean mIsPageEnd = false;

    /**
     * Backing list handed to the adapter; it changes only in updateGroupGoodsListData, on the UI
     * thread, and notifyDataSetChanged follows.
     */
    private ArrayList<GoodsModel> mGroupGoodsList = new ArrayList<>();

    /* ***************************************************************
     * 生命周期
     *************************************************************** */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        initView();
    }

    /* ***************************************************************
     * 初始化方法
     *************************************************************** */
    private void initView() {
        // The layout must be set before binding so the annotated fields can be found; the bind
        // throws if either view is missing.
        setContentView( R.layout.fragment_group_buy);
        ButterKnife.bind( this.mActivity );

        initTitleBar();
        initSwipeRefreshLayout();
        initPageListView();

        // The first page load starts only after all views and listeners are set up, because the
        // response callback touches the refresh layout and the adapter.
        updateData();
    }

    /**
     * 为 titlebar 添加数据内容
     */
    private void initTitleBar() {
        View titleBar = mActivity.findViewById( R.id.title_bar );
        mTitleBarTitleTv = (TextView) titleBar.findViewById( R.id.title_bar_title_tv );
        mTitleBarTitleTv.setText( "团购" );

        //  设置 Left icon
        titleBar.findViewById( R.id.title_bar_icon_iv ).setVisibility( View.VISIBLE );
        // The listener is on the whole title bar, not just the icon, so a tap anywhere on it
        // closes the screen.
        titleBar.setOnClickListener( new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        } );
    }

    private void initSwipeRefreshLayout() {
        mSwipeRefreshLayout.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                updateData();
            }
        } );

        mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light );
    }

    private void initPageListView(){
        mBaseAdapter = new FHBaseAdapter<GoodsModel>( mActivity, mGroupGoodsList, GroupBuyViewHolder.class, this );
        mPageStaggeredGridView.setAdapter( mBaseAdapter );

        mPageStaggeredGridView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item is read back through the adapter, which serves it from mGroupGoodsList
                // at that position.
                GoodsModel item = (GoodsModel) adapterView.getAdapter().getItem( i );
                openGroupGoodsDetail( item );
            }
        } );
        mPageStaggeredGridView.setOnLastItemVisibleListener( new OnLastItemVisibleListener() {
            @Override public void onLastItemVisible() {
                loadNext();
            }
        } );
    }

    /* ***************************************************************
     * Click Listener
     *************************************************************** */
    @Override public void onClick(View v) {
    }

    /* ***************************************************************
     * 业务逻辑
     *************************************************************** */
    private void openGroupGoodsDetail(GoodsModel good) {
        Intent intent = new Intent();
        intent.setClass( mActivity, GroupbuyGoodsDetailActivity.class );
        // The goods model travels as an extra, so the detail screen gets it without another
        // request.
        intent.putExtra( "from", 0 );
        intent.putExtra( "group_goods", good );
        startActivity( intent );

    }

    /**
     * Called when the grid reports its last item visible. The page counter rises before sending,
     * e.g. from 1 to 2 for offset 80, and the callback undoes that if the request fails.
     */
    private void loadNext() {
        if (mIsPageEnd) {
            return;
        }

        mPageNo++;
        mSwipeRefreshLayout.setRefreshing( true );
        setProgressDialogShow( true );
        executeApRequest( newGroupGoodsListReq( mPageNo ) );
    }

    private void updateData() {
        updateGroupItemListData();
    }

    private void updateGroupItemListData() {
        loadFirst();

    }

    /**
     * Resets to page 0; the list is cleared only when the response arrives, so the old goods stay
     * visible while it loads.
     */
    private void loadFirst() {
        mPageNo = 0;

        mSwipeRefreshLayout.setRefreshing( true );
        setProgressDialogShow( true );
        executeApRequest( newGroupGoodsListReq( mPageNo ) );
    }

    private ApRequest newGroupGoodsListReq(final int pageNo) {
        ApRequest request = new ApRequest();
        // Paging is by offset, e.g. pageNo 2 gives size=40&offset=80.
        request.setUrl( MallApi.getHost() + "&size=40&offset=" + pageNo*40);
        request.setCallback( new IApCallback() {
            @Override public void onResponse(ApRequest request, ApResponse response) {
                if( response.getStatusCode() != 200 ) {
                    // Rolls back the counter that loadNext advanced, so the same page is requested
                    // again on the next scroll. The equality check skips the rollback when mPageNo
                    // has moved since, e.g. a refresh reset it to 0 while page 2 was in flight.
                    // Page 0 is never rolled back.
                    if( pageNo > 0 && mPageNo == pageNo ) {
                        mPageNo--;
                    }
                    ToastUtils.showLong( mActivity, "网络错误" );
                    mSwipeRefreshLayout.setRefreshing( false );
                    setProgressDialogShow(false);
                    return;
                }

                JSONObject jo = null;
                try{
                    jo = new JSONObject( new String(response.getBody()));
                }
                catch( JSONException e ){
                    e.printStackTrace();
                    if( pageNo > 0 && mPageNo == pageNo ) {
                        mPageNo--;
                    }
                    ToastUtils.showLong( mActivity, "网络错误" );
                    mSwipeRefreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }

                // A present, nonzero "error" field marks a server-side failure, and its "msg" is
                // shown as the toast.
                if( jo.opt( "error" ) != null && jo.optInt( "error" ) != 0 ){
                    if( pageNo > 0 && mPageNo == pageNo ) {
                        mPageNo--;
                    }
                    ToastUtils.showLong( mActivity, jo.optString( "msg" ) );
                    mSwipeRefreshLayout.setRefreshing(false);
                    setProgressDialogShow(false);
                    return;
                }
                final JSONObject finalJo = jo;
                // Gson turns the "data" array into GoodsModel objects off the UI thread;
                // onPostExecute then runs on the UI thread, where the list and views may be
                // touched.
                TaskUtils.executeAsyncTask( new AsyncTask<Object, Object, Object>() {
                    @Override protected Object doInBackground(Object... params) {
                        JSONArray groupBuyList = finalJo.optJSONArray( "data" );
                        ArrayList<GoodsModel> existGL = new ArrayList<GoodsModel>();
                        for( int i = 0; i < groupBuyList.length(); i++){
                            String groupJsonStr = groupBuyList.optString( i );
                            existGL.add( new Gson().fromJson( groupJsonStr, GoodsModel.class ) );
                        }
                        return existGL;
                    }

                    @SuppressWarnings("unchecked")
                    @Override protected void onPostExecute(Object o) {
                        super.onPostExecute( o );
                        // A response for page 0 replaces the list; any other page is appended.
                        updateGroupGoodsListData( (ArrayList<GoodsModel>) o, pageNo == 0 );

                        mSwipeRefreshLayout.setRefreshing( false );
                        setProgressDialogShow( false );
                        updateView();
                    }
                } );

            }

            // A timeout rolls back the page the same way as an error but shows no toast.
            @Override public void onTimeout(ApRequest request) {
                if( pageNo > 0 && mPageNo == pageNo ) {
                    mPageNo--;
                }
                mSwipeRefreshLayout.setRefreshing( false );
                setProgressDialogShow( false );
            }
        } );
        return request;
    }

    private void updateView() {

        updateTitleBar();
        updateSwipeRefreshLayout();
        updatePageListView();
    }

    private void updateTitleBar(){
        mTitleBarTitleTv.setText( "团购" );
    }

    private void updateSwipeRefreshLayout() {

    }

    /**
     * After the adapter redraws, the footer is set to the end marker or back to idle, depending on
     * whether the last page came back short.
     */
    private void updatePageListView() {
        mBaseAdapter.notifyDataSetChanged();

        if( mIsPageEnd ){
            mPageStaggeredGridView.setState( LoadingFooter.State.TheEnd );
        }else{
            mPageStaggeredGridView.setState( LoadingFooter.State.Idle );
        }
    }

    private void updateGroupGoodsListData(ArrayList<GoodsModel> goodsList, boolean isFirstPage) {
        if( isFirstPage ) {
            mGroupGoodsList.clear();
        }

        mGroupGoodsList.addAll( goodsList );
        // A full page of exactly 40 keeps paging open, so a final full page is followed by one
        // more request. For example, a page of 25 goods ends the list.
        mIsPageEnd = goodsList.size() < 40;
    }

}
