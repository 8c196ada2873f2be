/*
 * Hosts the cart screen: it reads the int extra "pos" (default 0) into mPos, sets the layout and
 * adds a CartMallFragment to the cart_lo container. The fragment receives an int argument under
 * "tag" with the value 1.
 */
package com.alritro.lvyoumall.ui.activity;

import android.os.Bundle;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.ui.fragment.CartMallFragment;

public class CartActivity extends BaseActivity {

    public static final String ARG_POS = "pos";
    public static final String TAG="tag";
    private int mPos = 0;
    /**
     * The value passed to the fragment under the TAG key.
     */
    private int tag=1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
    }

    private void initData() {
        mPos = getIntent().getIntExtra(ARG_POS,0);

    }

    private void initView() {

        // Must come before the transaction so the cart_lo container exists when the fragment is
        // added.
        setContentView(R.layout.activity_cart);

        CartMallFragment cartMallFrmgent = CartMallFragment.newInstance("");
        Bundle  bundle=new Bundle();
        bundle.putInt(TAG,tag);
        cartMallFrmgent.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.cart_lo, cartMallFrmgent).commit();

    }




}
