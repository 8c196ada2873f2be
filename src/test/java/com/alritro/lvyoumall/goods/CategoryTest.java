package com.alritro.lvyoumall.goods;

import static com.alritro.lvyoumall.goods.Steps.opened;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.CategoryModel;
import com.alritro.lvyoumall.model.GoodsModel;
import com.alritro.lvyoumall.ui.activity.BrandCategoryActivity;
import com.alritro.lvyoumall.ui.activity.CategoryActivity;
import com.alritro.lvyoumall.ui.activity.CategoryL2Activity;
import com.alritro.lvyoumall.ui.activity.GoodsListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryTest {

    static void click(AdapterView<?> list, int i) {
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Opens the goods list the intent names and returns the names of the goods it shows. */
    static String goodsIn(Intent intent, String shot) {
        Activity list = Robolectric.buildActivity(GoodsListActivity.class, intent).setup().get();
        ListView lv = list.findViewById(R.id.search_plv);
        TestShop.waitFor("goods", () -> lv.getAdapter().getCount() > 1);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof GoodsModel) {
                names.append(((GoodsModel) lv.getAdapter().getItem(i)).goods_name).append(' ');
            }
        }
        Steps.shot(list, shot);
        return names.toString().trim();
    }

    @Test
    public void categoriesLeadToTheirGoods() {
        TestShop.server();
        CategoryActivity all = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        GridView hot = all.findViewById(R.id.layout_hot_mgv), top = all.findViewById(R.id.layout_all_mgv);
        TestShop.waitFor("categories", () -> top.getAdapter().getCount() == 2);
        assertEquals(4, hot.getAdapter().getCount());
        Steps.shot(all, "category");
        click(top, 0);
        Intent l2Intent = opened(all);
        assertEquals("1", l2Intent.getStringExtra("cate_id"));

        CategoryL2Activity l2 = Robolectric.buildActivity(CategoryL2Activity.class, l2Intent).setup().get();
        LinearLayout sections = l2.findViewById(R.id.activity_category_l2_category_ll);
        TestShop.waitFor("sub-categories", () -> sections.getChildCount() == 2);
        RecyclerView brands = l2.findViewById(R.id.activity_category_l2_brand_rv);
        assertEquals(2, brands.getAdapter().getItemCount());
        Steps.shot(l2, "category_l2");
        GridView children = (GridView) sections.getChildAt(1);
        click(children, 0);
        Intent list = opened(l2);
        assertEquals("11", ((CategoryModel) list.getParcelableExtra("category")).cate_id);
        assertEquals("双人露营帐篷 四人家庭帐篷", goodsIn(list, "category_goods"));

        click(hot, 3);
        assertEquals("饮品", ((CategoryModel) opened(all).getParcelableExtra("category")).cate_name);
    }

    @Test
    public void brandTagsLeadToTheGoodsOfABrand() {
        TestShop.server();
        Intent intent = new Intent().putExtra("brand_name", "品牌");
        BrandCategoryActivity a = Robolectric.buildActivity(BrandCategoryActivity.class, intent).setup().get();
        ListView tags = a.findViewById(R.id.layout_brand_category_all_lv);
        RecyclerView grid = a.findViewById(R.id.layout_brand_category_all_rv);
        TestShop.waitFor("brand tags", () -> tags.getAdapter().getCount() == 3);
        assertEquals(4, grid.getAdapter().getItemCount());
        click(tags, 2);
        assertEquals(2, grid.getAdapter().getItemCount());
        TestShop.waitFor("brand cells", () -> grid.findViewHolderForAdapterPosition(0) != null);
        Steps.shot(a, "brands");
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent list = opened(a);
        assertEquals("3", ((CategoryModel) list.getParcelableExtra("category")).brand_id);
        assertEquals("混合坚果礼盒 牛肉干", goodsIn(list, "brand_goods"));
    }

    @Test
    public void anUnknownCategoryShowsTheServersMessage() {
        TestShop.server();
        Intent intent = new Intent().putExtra("cate_id", "999").putExtra("cate_name", "x");
        CategoryL2Activity l2 = Robolectric.buildActivity(CategoryL2Activity.class, intent).setup().get();
        TestShop.waitFor("message", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分类不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) l2.findViewById(R.id.activity_category_l2_category_ll)).getChildCount());
        assertEquals("", ((TextView) l2.findViewById(R.id.title_bar_title_tv)).getText().toString());
    }
}
