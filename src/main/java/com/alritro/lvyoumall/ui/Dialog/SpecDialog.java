/*
 * Lets the user pick one color and one size from a list of spec combinations, pick a quantity, and
 * returns the choice through a listener. When the dialog is created it looks up its views, resets
 * its state, reduces the combinations to distinct colors and distinct sizes, and builds one
 * tappable item for each. Picking a color or size looks up the matching combination for its stock,
 * purchase limit and spec id. It then greys out items on the other axis whose pairing has stock
 * "0". The plus and minus buttons keep the quantity within those limits, and OK puts the selection
 * in a map on the clicked view.
 */
package com.alritro.lvyoumall.ui.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.model.SpecModel;
import com.alritro.lvyoumall.util.LineWrapLayout;
import com.alritro.machao.common.util.TelephoneUtils;
import com.alritro.machao.common.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SpecDialog extends Dialog {
    /**
     * Every color/size combination; each carries spec_1 and spec_2 names and ids, stock,
     * max_bought and spec_id, all as strings.
     */
    private ArrayList<SpecModel> mList;
    /**
     * One entry per distinct spec_1_id, filled by initData; the first combination seen with that
     * id stands for the color.
     */
    private ArrayList<SpecModel> mColorList = new ArrayList<>();
    /**
     * One entry per distinct spec_2_id, kept the same way as the colors.
     */
    private ArrayList<SpecModel> mSizeList = new ArrayList<>();

    private Context mContext;
    private OnSpecDialogClickListener mOnSpecDialogClickListener;

    private LineWrapLayout mColorLwl;
    private LineWrapLayout mSizeLwl;
    private TextView mQuantityTv;
    private ImageView mSubIv;
    private ImageView mAddIv;
    private TextView mStockTv;
    private Button mButton;

    /**
     * Name and id of the picked color and size; an empty string means nothing is picked on that
     * axis.
     */
    private String mColorStr = "";
    private String mSizeStr = "";
    private String mColorStrId = "";
    private String mSizeStrId = "";
    private String mQuantityStr = "";
    /**
     * Stock of the last matched combination; it keeps its earlier value when a later pick matches
     * nothing.
     */
    private String mStockStr = "";
    /**
     * Limit from the matched combination: "" before any match, "0" means only stock caps the
     * quantity, otherwise the highest quantity allowed.
     */
    private String maxBought = "";
    /**
     * spec_id of the matched combination, or "" when the picked color and size do not both match
     * one.
     */
    private String mSpecId = "";

    /**
     * A single map reused on every OK press; the listener gets it through the clicked view's tag.
     */
    private HashMap<String, String> param = new HashMap<>();

    public SpecDialog(Context context, ArrayList<SpecModel> list, OnSpecDialogClickListener listener) {
        super(context, R.style.ShareDialog);
        mContext = context;
        mOnSpecDialogClickListener = listener;
        mList = list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dialog_spec);
        init();
    }

    /**
     * findView must run before clear() touches the views. initData must come after initView
     * because clear() empties the color and size lists that initData fills and both layout
     * builders read.
     */
    private void init() {
        findView();
        initView();
        initData();
        initColorLineWrapLayout();
        initSizeLineWrapLayout();
    }

    private void findView() {
        mButton = (Button) findViewById(R.id.layout_dialog_spec_ok_btn);
        mColorLwl = (LineWrapLayout) findViewById(R.id.layout_dialog_spec_color_lwl);
        mSizeLwl = (LineWrapLayout) findViewById(R.id.layout_dialog_spec_size_lwl);
        mSubIv = (ImageView) findViewById(R.id.layout_dialog_spec_edit_quantity_sub_iv);
        mAddIv = (ImageView) findViewById(R.id.layout_dialog_spec_edit_quantity_add_iv);
        mQuantityTv = (TextView) findViewById(R.id.layout_dialog_spec_edit_quantity_tv);
        mStockTv = (TextView) findViewById(R.id.layout_dialog_spec_stock_tv);
    }

    private void initView() {
        clear();

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity is read from the text view because clear() leaves mQuantityStr
                // empty while the view shows "1".
                param.put("spec_id", mSpecId);
                param.put("quantity", mQuantityTv.getText().toString());
                param.put("color", mColorStr);
                param.put("size", mSizeStr);
                param.put("stock", mStockStr);
                // The tag carries the map to the listener; spec_id is "" unless the picked color
                // and size matched a combination.
                v.setTag(param);
                mOnSpecDialogClickListener.onDialogClicked(v);
            }
        });

        mAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int a = Integer.parseInt(mQuantityTv.getText().toString());
                a = a + 1;
                mQuantityStr = String.valueOf(a);
                mQuantityTv.setText(mQuantityStr);
                // maxBought stays "" until a color and size match a combination, so plus pressed
                // before that still bumps the count and then disables both buttons.
                if (!maxBought.equals("")) {
                    // A limit of "0" caps by stock only: with stock 4, going from 3 to 4 disables
                    // plus.
                    if (maxBought.equals("0")) {
                        if (a == Integer.parseInt(mStockStr)) {
                            mAddIv.setEnabled(false);
                        } else {
                            mAddIv.setEnabled(true);
                        }
                        if (a > 1) {
                            mSubIv.setEnabled(true);
                        }
                    } else {
                        // With a limit of 2, going from 1 to 2 disables plus and shows a toast.
                        if (a == Integer.parseInt(maxBought)) {
                            mAddIv.setEnabled(false);
                            ToastUtils.showShort(mContext, "可购买数量已达上限");
                        } else {
                            mAddIv.setEnabled(true);
                        }
                        if (a > 1) {
                            mSubIv.setEnabled(true);
                        }
                    }
                } else {
                    mAddIv.setEnabled(false);
                    mSubIv.setEnabled(false);
                }

            }
        });

        mSubIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int a = Integer.parseInt(mQuantityTv.getText().toString());
                a = a - 1;
                mQuantityStr = String.valueOf(a);
                mQuantityTv.setText(mQuantityStr);

                // The ceiling is the stock, lowered to maxBought when that is set and nonzero:
                // with stock 10 and limit 3, dropping from 3 to 2 gives 2 < 3, so plus is
                // re-enabled.
                int cap = Integer.parseInt(mStockStr);
                if (!maxBought.equals("") && !maxBought.equals("0")) {
                    cap = Math.min(cap, Integer.parseInt(maxBought));
                }
                if (a < cap) {
                    mAddIv.setEnabled(true);
                } else {
                    mAddIv.setEnabled(false);
                }

                // Minus is disabled at 1, so this button never takes the quantity below 1.
                if (a == 1) {
                    mSubIv.setEnabled(false);
                } else if (a > 1) {
                    mSubIv.setEnabled(true);
                }
            }
        });
    }

    /**
     * Sums stock over every combination and keeps the first combination for each color id and each
     * size id. For example, (red,S,2), (red,M,0) and (blue,S,5) give colors red and blue, sizes S
     * and M, and a total of 7.
     */
    private void initData() {
        int stock = 0;
        int count = mList.size();
        mColorList.clear();
        mSizeList.clear();

        if (count > 0) {
            for (int i = 0; i < count; i++) {
                SpecModel model = mList.get(i);
                // Each stock string must parse as an integer, or this throws while the dialog is
                // being created.
                stock += Integer.parseInt(model.stock);

                int a = mColorList.size();

                if(a > 0) {
                    int j;

                    // The scan stops at the first kept entry with the same spec_1_id, which leaves
                    // j below a.
                    for(j = 0; j < a; j ++) {
                        SpecModel am = mColorList.get(j);
                        if(am.spec_1_id.equals(model.spec_1_id)) {
                            break;
                        }
                    }

                    // no color with this id yet
                    if(j == a) {
                        mColorList.add(model);
                    }
                } else {
                    mColorList.add(model);
                }

                int b = mSizeList.size();
                if(b > 0) {
                    int k;

                    // Same search for sizes by spec_2_id.
                    for(k = 0; k < b; k ++) {
                        SpecModel bm = mSizeList.get(k);
                        if(bm.spec_2_id.equals(model.spec_2_id)) {
                            break;
                        }
                    }

                    // no size with this id yet
                    if(k == b) {
                        mSizeList.add(model);
                    }
                } else {
                    mSizeList.add(model);
                }

            }
        }

        // This shows the total over all combinations; updateStock replaces it once a color and
        // size match a combination.
        mStockTv.setText("库存:" + " " + stock + " " + "件");
    }

    /**
     * Resets views and selection: no items, quantity 1, both quantity buttons disabled, stock
     * shown as 0, and no color name, size name, limit or spec id. mStockStr and the two picked ids
     * are not reset here.
     */
    private void clear() {
        mColorLwl.removeAllViews();
        mSizeLwl.removeAllViews();
        mSubIv.setEnabled(false);
        mAddIv.setEnabled(false);
        mQuantityTv.setText("1");
        mStockTv.setText("库存:" + " " + "0" + " " + "件");
        mColorStr = "";
        mSizeStr = "";
        mQuantityStr = "";
        mColorList.clear();
        mSizeList.clear();
        maxBought = "";
        mSpecId = "";
        param.clear();
    }

    /**
     * Builds one item per distinct color and tags it with its combination so updateColorItemState
     * can read spec_1_id back from the tag.
     */
    private void initColorLineWrapLayout() {
        mColorLwl.removeAllViews();
        if (mColorList.size() > 0) {
            for (final SpecModel colorModel : mColorList) {
                View view = View.inflate(mContext, R.layout.widget_spec, null);
                final TextView textView = (TextView) view.findViewById(R.id.widget_spec_tv);
                view.setSelected(false);
                view.setTag(colorModel);

                // The click listener is attached only if the inflated item starts enabled; items
                // disabled later keep the listener, but Android does not fire it for a disabled
                // view.
                if (view.isEnabled()) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Single choice: every color item is deselected before the tapped one
                            // is selected.
                            for (int i = 0; i < mColorLwl.getChildCount(); i++) {
                                View cv = mColorLwl.getChildAt(i);
                                cv.setSelected(false);
                            }

                            v.setEnabled(true);
                            v.setSelected(true);

                            mColorStr = colorModel.spec_1;
                            mColorStrId = colorModel.spec_1_id;
                            // updateStock runs first so stock and limits follow the new pair; then
                            // sizes with no stock for this color are greyed out.
                            updateStock();
                            updateSizeItemState();
                        }
                    });
                }

                textView.setText(colorModel.spec_1);
                int padding = TelephoneUtils.dp2px(mContext, 8.0F);
                FrameLayout.LayoutParams tvParam = (FrameLayout.LayoutParams) textView.getLayoutParams();
                tvParam.setMargins(padding, padding, padding, padding);
                // Each side's padding becomes the current left padding plus padding: with 4 px on
                // the left and padding at 16 px, all four sides become 20 px.
                textView.setPadding(textView.getPaddingLeft() + padding, textView.getPaddingLeft() + padding, textView.getPaddingLeft() + padding, textView.getPaddingLeft() + padding);
                mColorLwl.addView(view);
            }
        }
    }

    /**
     * Works like the color builder but for distinct sizes; a size tap reruns updateStock and then
     * re-checks the colors against the chosen size.
     */
    private void initSizeLineWrapLayout() {
        mSizeLwl.removeAllViews();
        if (mSizeList.size() > 0) {
            for (final SpecModel sizeModel : mSizeList) {
                View view = View.inflate(mContext, R.layout.widget_spec, null);
                final TextView textView = (TextView) view.findViewById(R.id.widget_spec_tv);
                view.setSelected(false);
                view.setTag(sizeModel);

                if (view.isEnabled()) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            for (int i = 0; i < mSizeLwl.getChildCount(); i++) {
                                View cv = mSizeLwl.getChildAt(i);
                                cv.setSelected(false);
                            }

                            v.setEnabled(true);
                            v.setSelected(true);
                            mSizeStr = sizeModel.spec_2;
                            mSizeStrId = sizeModel.spec_2_id;
                            updateStock();
                            updateColorItemState();
                        }
                    });
                }

                textView.setText(sizeModel.spec_2);

                int padding = TelephoneUtils.dp2px(mContext, 8.0F);
                FrameLayout.LayoutParams tvParam = (FrameLayout.LayoutParams) textView.getLayoutParams();
                tvParam.setMargins(padding, padding, padding, padding);
                textView.setPadding(textView.getPaddingLeft() + padding, textView.getPaddingLeft() + padding, textView.getPaddingLeft() + padding, textView.getPaddingLeft() + padding);
                mSizeLwl.addView(view);
            }
        }
    }

    /**
     * Runs only once both a color and a size are picked. It looks up the matching combination and
     * takes its stock, limit and spec id. If no combination matches, the spec id is cleared and the
     * previous stock and limit are kept.
     */
    private void updateStock() {
        // If either axis is empty, only the spec id and stored quantity are cleared; the shown
        // quantity, stock text and buttons stay as they were.
        if (mColorStr.equals("") || mSizeStr.equals("")) {
            mSpecId = "";
            mQuantityStr = "";
        } else {
            mSpecId = "";
            for (SpecModel model : mList) {
                if (model.spec_1_id.equals(mColorStrId) && model.spec_2_id.equals(mSizeStrId)) {
                    mStockStr = model.stock;
                    mStockTv.setText("库存:" + " " + model.stock + " " + "件");
                    maxBought = model.max_bought;
                    mSpecId = model.spec_id;
                    break;
                }
            }
            // mStockStr is "" only until the first match, so the clamp is skipped before then.
            if (!mStockStr.equals("")) {
                // When stock is 1 or less, the quantity cannot go above 1. A quantity above the
                // new stock is brought down to it.
                int stock = Integer.parseInt(mStockStr);
                int quantity = Integer.parseInt(mQuantityTv.getText().toString());
                // Example: showing 5 with new stock 3 drops to 3 and enables minus; then 3 >= 3
                // disables plus.
                if (quantity > stock && stock >= 1) {
                    quantity = stock;
                    mQuantityStr = String.valueOf(quantity);
                    mQuantityTv.setText(mQuantityStr);
                    mSubIv.setEnabled(quantity > 1);
                }
                if (stock <= 1 || quantity >= stock) {
                    mAddIv.setEnabled(false);
                } else {
                    mAddIv.setEnabled(true);
                }
            }
            // Then the limit: with max_bought 2 and a shown quantity of 2 or more, plus is
            // disabled, minus enabled and a toast shown, while the shown quantity stays as it is.
            if (!maxBought.equals("") && Integer.parseInt(maxBought) != 0) {
                if (Integer.parseInt(maxBought) <= Integer.parseInt(mQuantityTv.getText().toString())) {
                    mAddIv.setEnabled(false);
                    mSubIv.setEnabled(true);
                    ToastUtils.showShort(mContext, "可购买数量已达上限");
                }
            }
        }
    }

    /**
     * Takes ids, not names. Returns "0" when either id is empty or no combination matches, so the
     * callers' "0" test treats missing pairs like sold-out ones.
     */
    private String getStock(String colorStr, String sizeStr) {
        String stock = "0";
        if (!colorStr.equals("") && !sizeStr.equals("")) {
            for (SpecModel model : mList) {
                if (model.spec_1_id.equals(colorStr) && model.spec_2_id.equals(sizeStr)) {
                    stock = model.stock;
                    break;
                }
            }
        }
        return stock;
    }

    /**
     * Greys out and deselects each size whose combination with the current color has stock "0",
     * dropping it from the selection; every other size is re-enabled in black.
     */
    private void updateSizeItemState() {
        // Nothing is greyed out until a color id is set.
        if (!mColorStrId.equals("")) {
            int count = mSizeLwl.getChildCount();
            for (int i = 0; i < count; i++) {
                View sizeView = mSizeLwl.getChildAt(i);
                SpecModel sizeModel = (SpecModel) sizeView.getTag();
                String s2Str = sizeModel.spec_2_id;
                String stock = getStock(mColorStrId, s2Str);
                if (stock.equals("0")) {
                    // A selected size that is sold out is dropped, so the next updateStock sees an
                    // empty size and clears the spec id.
                    if (sizeView.isSelected()) {
                        mSizeStr = "";
                        mSizeStrId = "";
                    }
                    sizeView.setEnabled(false);
                    sizeView.setSelected(false);
                    TextView sizeTv = (TextView) sizeView.findViewById(R.id.widget_spec_tv);
                    sizeTv.setTextColor(Color.GRAY);
                } else {
                    sizeView.setEnabled(true);
                    TextView sizeTv = (TextView) sizeView.findViewById(R.id.widget_spec_tv);
                    sizeTv.setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Works like updateSizeItemState with the axes swapped: once a size is picked, each color
     * whose pairing has stock "0", or no pairing at all, is disabled, deselected and greyed, and
     * the color choice is cleared if it was the selected one. Every other color is enabled in
     * black.
     */
    private void updateColorItemState() {
        if (!mSizeStrId.equals("")) {
            int count = mColorLwl.getChildCount();
            for (int i = 0; i < count; i++) {
                View colorView = mColorLwl.getChildAt(i);
                SpecModel colorModel = (SpecModel) colorView.getTag();
                String s1Str = colorModel.spec_1_id;
                String stock = getStock(s1Str, mSizeStrId);
                if (stock.equals("0")) {
                    if (colorView.isSelected()) {
                        mColorStr = "";
                        mColorStrId = "";
                    }
                    colorView.setEnabled(false);
                    colorView.setSelected(false);
                    TextView colorTv = (TextView) colorView.findViewById(R.id.widget_spec_tv);
                    colorTv.setTextColor(Color.GRAY);
                } else {
                    colorView.setEnabled(true);
                    TextView colorTv = (TextView) colorView.findViewById(R.id.widget_spec_tv);
                    colorTv.setTextColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Called on OK with the button view, whose tag holds the HashMap<String, String> of spec_id,
     * quantity, color, size and stock.
     */
    public interface OnSpecDialogClickListener {
        void onDialogClicked(View view);
    }

}
