/*
 * Hosts the balance screen and swaps its fragments in one container. The balance fragment comes
 * first, then either the top-up form or the top-up record list, and from a record an edit form.
 * Each move removes the current fragment, adds the next one and puts the step on the back stack.
 * Back press then reverses one step at a time, and the activity closes once the stack is empty.
 * The activity also registers itself as the listener on the fragments it creates.
 */
package com.alritro.lvyoumall.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.ui.fragment.TopUpFragment.MeinBalanceFragment;
import com.alritro.lvyoumall.ui.fragment.TopUpFragment.TopUpFragment;
import com.alritro.lvyoumall.ui.fragment.TopUpFragment.TopUpRecordFragment;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MeinBalanceActivity extends BaseActivity implements TopUpRecordFragment.TurEditListener, MeinBalanceFragment.MBListener, MeinBalanceFragment.TURListener {

    private MeinBalanceFragment mbFragment;
    private TopUpRecordFragment turFragment;
    private FragmentManager manager;
    private FragmentTransaction bt;

    private IWXAPI wxapi;

    public static final String BALANCE = "balance";
    public static final String TOP_UP_RECORD = "top_up_record";
    public static final String TOP_UP = "top_up";
    public static final String TOP_UP_EDIT = "top_up_edit";
    private final String ImagePath2 = "/storage/emulated/0/img_interim/IMG_20160407_130501.jpg";




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView() {

        setContentView(R.layout.activity_top_up);

        // The WeChat API object is created and the app registered with the same app id string.
        wxapi = WXAPIFactory.createWXAPI(MeinBalanceActivity.this, "YOUR_WECHAT_APP_ID", false); // appID
        wxapi.registerApp("YOUR_WECHAT_APP_ID");



        // The first balance fragment is added without addToBackStack, so the back stack can return
        // to it but never pops it off.
        manager = getSupportFragmentManager();
        bt = manager.beginTransaction();

        mbFragment = new MeinBalanceFragment();
        turFragment = new TopUpRecordFragment();

        mbFragment.setMBListener(this);
        mbFragment.setTURListener(this);
        turFragment.setTEListener(this);

        bt.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        bt.add(R.id.relate_top_up, mbFragment, BALANCE);
        bt.commit();

    }

    @Override
    public void onBackPressed() {
        // Popping one entry undoes one remove-and-add transaction; with no entries left, the
        // activity finishes instead.
        int count = manager.getBackStackEntryCount();
        if (count > 0) {

            manager.popBackStack();
        } else {
            finish();
        }
    }


    @Override
    public void onMbOnclick() {
        FragmentTransaction ts = manager.beginTransaction();
        ts.remove(mbFragment);
        // A new TopUpFragment with no arguments is made on each visit, so the form opens empty
        // under the tag TOP_UP.
        TopUpFragment topUpFragment = new TopUpFragment();

        ts.add(R.id.relate_top_up, topUpFragment, TOP_UP);

        topUpFragment.setArguments(null);

        ts.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ts.addToBackStack(TOP_UP);
        ts.commit();
    }

    @Override
    public void onTurOnclick() {
        FragmentTransaction ts = manager.beginTransaction();
        ts.remove(mbFragment);
        // The single turFragment instance is reused, so returning to the record list shows the
        // same fragment object each time.
        ts.add(R.id.relate_top_up, turFragment, TOP_UP_RECORD);
        ts.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ts.addToBackStack(TOP_UP_RECORD);
        ts.commit();
    }

    @Override
    public void onTURListener(String payment_id, String amount, String is_first_paid) {
        // Triggered with one record's values; it replaces the record list with a new TopUpFragment
        // tagged TOP_UP_EDIT.
        FragmentTransaction ts = manager.beginTransaction();
        ts.remove(turFragment);

        TopUpFragment topUpFragment = new TopUpFragment();

        ts.add(R.id.relate_top_up, topUpFragment, TOP_UP_EDIT);


        // amount is stored under "money" and is_first_paid under "hid_id", next to "payment_id".
        Bundle bundle = new Bundle();
        bundle.putString("payment_id", payment_id);
        bundle.putString("money", amount);
        bundle.putString("hid_id", is_first_paid);
        topUpFragment.setArguments(bundle);


        ts.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ts.addToBackStack(TOP_UP_EDIT);
        ts.commit();
    }

}
