/*
 * Lists the signed-in user's group-buy coupons, and pull-to-refresh reloads them. The screen runs
 * in one of two modes read from its launch extras: in view mode a tapped coupon does nothing, and
 * in pick mode it goes back to the caller as the result and the screen closes. updateData sends a
 * POST carrying the login token. The callback parses the "data" array with Gson on a background
 * task, then on the UI thread replaces mCouponList, which backs the adapter, and updates the list
 * footer.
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
import com.obtalio.lib.widget.pageview.PageListView;
import com.google.gson.Gson;
import com.alritro.lvyoumall.R;
import com.alritro.machao.common.login.SignAnt;
import com.alritro.lvyoumall.model.GroupbuyCouponModel;
import com.alritro.lvyoumall.ui.viewholder.GroupbuyCouponViewHolder;
import com.alritro.lvyoumall.vendor.MallApi;
import com.alritro.machao.common.util.TaskUtils;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupbuyCouponListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for the mode; callers put MODE_VIEW or MODE_PICK under it.
     */
    public static final String ARG_MODE = "mode";

    public static final int MODE_VIEW = 0;
    /**
     * In this mode a tap returns the coupon under "groupbuycoupon" with RESULT_OK.
     */
    public static final int MODE_PICK = 1;

    /* ******************************************************************
     * 生命周期
     ******************************************************************* */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        initView();
        // The extras come before the saved state, so the launch extras win when both are present.
        initData( getIntent().getExtras(), savedInstanceState );
        updateData();
    }

    /**
     * Applies only the first non-null bundle; if both are null, mMode keeps its default of
     * MODE_VIEW.
     */
    private void initData(Bundle... restorableArgList) {
        initData();

        for (Bundle args : restorableArgList) {
            if (args != null) {
                initData( args );
                break;
            }
        }
    }

    private void initData(Bundle args) {
        // getInt returns 0 when the key is absent, which is MODE_VIEW.
        mMode = args.getInt( ARG_MODE );
    }


    /* ******************************************************************
     * 绑定控件
     ******************************************************************* */
    @BindView(R.id.list_srl)
    SwipeRefreshLayout mSrl;

    @BindView(R.id.list_plv)
    PageListView mPlv;

    /* ******************************************************************
     * 视图控制
     ******************************************************************* */
    private void initView() {
        setContentView( R.layout.activity_list );

        // Must follow setContentView so that mSrl and mPlv can be found.
        ButterKnife.bind(this.mActivity);

        initTitleBar();
        initSwipeRefreshLayout();
        initListView();
    }

    private void initTitleBar() {
        View titleBar = findViewById( R.id.title_bar );
        TextView titleTv = (TextView) titleBar.findViewById( R.id.title_bar_title_tv );
        titleTv.setText( "我的驴券" );

        // Only the icon closes this screen, not the whole title bar.
        View icon = titleBar.findViewById( R.id.title_bar_icon_iv );

        //  设置 Left icon
        icon.setOnClickListener( new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        } );
    }

    private void initSwipeRefreshLayout() {
        mSrl.setOnRefreshListener( new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                updateData();
            }
        } );

        mSrl.setColorSchemeResources( android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light );
    }

    private void initListView(){
        mBaseAdapter = new FHBaseAdapter<GroupbuyCouponModel>( mActivity, mCouponList, GroupbuyCouponViewHolder.class, this );
        mPlv.setAdapter( mBaseAdapter );

        mPlv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GroupbuyCouponModel groupCoupon = (GroupbuyCouponModel) parent.getAdapter().getItem( position );

                // mMode is read at tap time, so initData has already set it even though this
                // listener is registered earlier in onCreate.
                switch( mMode ){
                    case MODE_PICK:
                        Intent intent = new Intent();
                        intent.putExtra( "groupbuycoupon", groupCoupon );
                        setResult( RESULT_OK, intent );
                        finish();
                        break;
                    default:
                        break;
                }
            }
        } );

        mPlv.setOnLastItemVisibleListener( new OnLastItemVisibleListener() {
            @Override public void onLastItemVisible() {
                loadNext();
            }
        } );
    }

    private void updateView() {
        updateListView();
    }

    private void updateListView() {
        mBaseAdapter.notifyDataSetChanged();

        if( mIsPageEnd ){
            mPlv.setState( LoadingFooter.State.TheEnd );
        }else{
            mPlv.setState( LoadingFooter.State.Idle );
        }
    }

    private void initData() {
    }

    /* ******************************************************************
     * 业务逻辑
     ******************************************************************* */
    private int mMode = MODE_VIEW;

    private FHBaseAdapter mBaseAdapter;
    private int mPageNo = 0;
    private boolean mIsPageEnd = false;
    private ArrayList<GroupbuyCouponModel> mCouponList = new ArrayList<>();

    /**
     * Always requests page 0, so each refresh replaces the whole list.
     */
    private void updateData() {
        setProgressDialogShow( true );
        // The request needs the login token. Without a login, no request is sent and a toast is
        // shown.
        if( SignAnt.getInstance( mActivity ).isLogin() ) {
            // The login state and token are read on each call, so a login after the screen opened
            // takes effect on the next refresh.
            executeApRequest( newGroupbuyCouponListReq( SignAnt.getInstance( mActivity ).getToken(), 0 ) );
        }else{
            ToastUtils.showLong( mActivity, "该操作需要登录" );
            setProgressDialogShow( false );
            mSrl.setRefreshing( false );
        }
    }

    /**
     * Page 0 clears the list first. mIsPageEnd becomes true when fewer than 40 coupons came back,
     * e.g. 12 coupons set the footer to its end state.
     */
    private void updateCouponListData(ArrayList<GroupbuyCouponModel> list, boolean isFirstPage) {
        if( isFirstPage ){
            mCouponList.clear();
        }

        mCouponList.addAll( list );
        mIsPageEnd = list.size() < 40;
    }

    private ApRequest newGroupbuyCouponListReq(String token, final int pageNo) {
        Map<String, String> data = new HashMap<>();
        data.put( "token", token );

        ApRequest request = new ApRequest();
        request.setMethod( ApRequest.HTTP_METHOD.POST );
        // The token goes in the POST form body, not in the URL.
        request.setUrl( MallApi.getHost() + "&app=gvoucher" );
        request.setFormData( data );
        request.setCallback( new IApCallback() {
            @Override public void onResponse(ApRequest request, ApResponse response) {
                // The spinner and refresh indicator are stopped first, so every later exit path
                // leaves them hidden, including the JSON parse failure that returns without a
                // toast.
                setProgressDialogShow( false );
                mSrl.setRefreshing( false );
                if( response.getStatusCode() != 200 ) {
                    ToastUtils.showLong( mActivity, "网络错误" );
                    return;
                }

                JSONObject jo = null;
                try{
                    jo = new JSONObject( new String(response.getBody()));
                }
                catch( JSONException e ){
                    e.printStackTrace();
                    return;
                }

                // Same error convention as the group-buy list: a present, nonzero "error" shows
                // "msg" as a toast.
                if( jo.opt( "error" ) != null && jo.optInt( "error" ) != 0 ){
                    ToastUtils.showLong( mActivity, jo.optString( "msg" ) );
                    return;
                }

                final JSONObject finalJo = jo;
                // Gson parsing runs off the UI thread; onPostExecute merges the results and
                // redraws on the UI thread.
                TaskUtils.executeAsyncTask( new AsyncTask<Object, Object, Object>() {
                    @Override protected Object doInBackground(Object... params) {
                        JSONArray jsonArray = finalJo.optJSONArray( "data" );
                        ArrayList<GroupbuyCouponModel> list = new ArrayList<>();
                        for( int i = 0; i < jsonArray.length(); i++) {
                            list.add( new Gson().fromJson( jsonArray.optString( i ), GroupbuyCouponModel.class ) );
                        }
                        return list;
                    }

                    @Override protected void onPostExecute(Object o) {
                        super.onPostExecute( o );
                        // pageNo is always 0 when called from updateData, so this replaces the
                        // list.
                        updateCouponListData( (ArrayList<GroupbuyCouponModel>) o, pageNo == 0 );

                        updateView();
                    }
                } );
            }

            // A timeout only stops the indicators; the list keeps its previous content.
            @Override public void onTimeout(ApRequest request) {
                setProgressDialogShow( false );
                mSrl.setRefreshing( false );
            }
        } );
        return request;
    }

    private void loadNext(){

    }

    /* ******************************************************************
     * Click Listener
     ******************************************************************* */
    @Override public void onClick(View v) {

    }
}
