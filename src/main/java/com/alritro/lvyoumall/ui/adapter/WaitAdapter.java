/*
 * Binds each order goods item into a review row with its name, specification, price and image,
 * plus a tag grid, a rating bar, a comment box and a photo grid. Edits go straight back into the
 * item's comment object: ContentWatcher copies typed text, tag clicks append tag words, and the
 * rating listener stores the star count as a string. Each recycled row keeps a holder with its
 * current position, so the listeners write into the right item. getList hands the edited list back
 * to callers. setListener should be called before rows are bound, because each bind attaches
 * whatever listener is set at that moment to the add-image button.
 */
package com.alritro.lvyoumall.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alritro.lvyoumall.JavaBean.WaitEstimateGoods;
import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.ui.controller.MyGridView;
import com.alritro.lvyoumall.util.StringTextUtils;
import com.alritro.lvyoumall.vendor.MallApi;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class WaitAdapter extends BaseAdapter {

    private ArrayList<WaitEstimateGoods.OrderGoodsBean> list;
    private Context context;
    private ArrayList<String> tagList;
    private WaitGridViewAdapter adapter;
    private Editable edContent;
    private View.OnClickListener listener;
    private ArrayList<String> imageList = new ArrayList<>();
    private PhotoImageAdapter imageAdapter;
    private WaitEstimateImageItemAdapter imageItemAdapter;

    /**
     * Caches a row's views plus the index it currently shows; position is overwritten each time
     * the row is rebound.
     */
    class WaitItemViewHodler {
        TextView name;
        TextView color;
        TextView price;
        EditText editText;
        RatingBar bar;
        MyGridView grid_tag;
        GridView gridView;
        ImageView image_add;
        ImageView goodsImage;
        LinearLayout layout;
        int position;
    }

    public WaitAdapter(ArrayList<WaitEstimateGoods.OrderGoodsBean> list, Context context, ArrayList<String> tagList) {
        this.list = list;
        this.context = context;
        this.tagList = tagList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of failing.
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WaitItemViewHodler hodler;

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.fragment_wait, null);
            hodler = new WaitItemViewHodler();
            hodler.name = (TextView) convertView.findViewById(R.id.goods_name);
            hodler.color = (TextView) convertView.findViewById(R.id.goods_color);
            hodler.price = (TextView) convertView.findViewById(R.id.goods_price);

            hodler.bar = (RatingBar) convertView.findViewById(R.id.goods_rb);
            hodler.grid_tag = (MyGridView) convertView.findViewById(R.id.goods_tag);
            hodler.editText = (EditText) convertView.findViewById(R.id.goods_et_praise);
            hodler.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
            hodler.image_add = (ImageView) convertView.findViewById(R.id.goods_image_add);
            hodler.gridView = (GridView) convertView.findViewById(R.id.wait_image_grid);
            hodler.layout = (LinearLayout) convertView.findViewById(R.id.wait_estimate_layout);
            // Only one watcher is added per inflated view, and it reads the holder's position on
            // every change instead of capturing an index, so it stays correct after the view is
            // recycled.
            hodler.editText.addTextChangedListener(new ContentWatcher(hodler));
            convertView.setTag(hodler);
        } else {
            hodler = (WaitItemViewHodler) convertView.getTag();
        }
        hodler.name.setText(list.get(position).getGoods_name());
        hodler.color.setText(list.get(position).getSpecification());

        String price = StringTextUtils.getPrice(list.get(position).getPrice());
        // Prefixes the formatted price with the yuan sign and a space.
        hodler.price.setText("\u00a5 " + price);

        // The item's image path is relative, so the host image base is prepended to it.
        ImageLoader.getInstance().displayImage(MallApi.getHostImage() + list.get(position).getGoods_image(), hodler.goodsImage, StringTextUtils.getConfigurations());
        adapter = new WaitGridViewAdapter(context, tagList);
        hodler.grid_tag.setAdapter(adapter);

        hodler.layout.setVisibility(View.VISIBLE);
        // The position tag lets the one shared click listener tell which row's add button was
        // tapped.
        hodler.image_add.setTag(position);
        hodler.image_add.setOnClickListener(listener);

        // The row's text box writes into the item the row shows now; set before setText below.
        hodler.position = position;
        // setRating below fires any attached listener, which would still hold the previous row's
        // position and write this rating into another item; clearing it here and reattaching it in
        // initListener prevents that.
        hodler.bar.setOnRatingBarChangeListener(null);
        // A null star level marks an item not yet rated, so both the rating and the text are
        // reset, and setText("") also clears the comment content through the watcher. A stored
        // level must be a whole number such as "4", since parseInt rejects anything else.
        if (list.get(position).getComment().getStar_level() != null) {
            String star_level = list.get(position).getComment().getStar_level();
            hodler.bar.setRating(Integer.parseInt(star_level));
            hodler.editText.setText(list.get(position).getComment().getContent());
        } else {
            hodler.bar.setRating(0);
            hodler.editText.setText("");
        }

        // Photo deletions made by that grid adapter act on the list that getPhotoList returned.
        imageItemAdapter = new WaitEstimateImageItemAdapter(list.get(position).getPhotoList(), context);
        hodler.gridView.setAdapter(imageItemAdapter);
        initListener(hodler, position);

        return convertView;
    }

    //获取edittext 的内容
    class ContentWatcher implements TextWatcher {
        private final WaitItemViewHodler hodler;

        ContentWatcher(WaitItemViewHodler hodler) {
            this.hodler = hodler;
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence sequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Also runs for programmatic setText, so binding a row copies the shown text into the
            // comment of the item at hodler.position.
            list.get(hodler.position).getComment().setContent(editable.toString());
        }
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    private void initListener(final WaitItemViewHodler hodler, final int position) {
        hodler.grid_tag.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Appends a space and the tapped tag, so the text "Nice" plus the tag "Fast"
                // becomes "Nice Fast"; the explicit setContent repeats what the watcher already
                // stored.
                String tagText = hodler.editText.getText().toString();
                String str = " " + tagList.get(i);
                tagText += str;
                hodler.editText.setText(tagText);
                list.get(position).getComment().setContent(hodler.editText.getText().toString());
            }
        });

        hodler.bar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                // Truncates the float rating, so 3.5 stars is stored as "3".
                int star_leve = (int) v;
                list.get(position).getComment().setStar_level("" + star_leve);
            }
        });

    }

    public ArrayList<WaitEstimateGoods.OrderGoodsBean> getList() {
        return list;
    }

}
