/*
 * Robolectric tests that follow categories and brand tags through to goods lists. The Steps
 * helpers click items, read the intent a screen started, build the goods list and read its goods
 * names. Each step checks the extras passed on, so a wrong id shows up before the goods list does.
 */
package com.alritro.lvyoumall.goods;

import static com.alritro.lvyoumall.goods.Steps.click;
import static com.alritro.lvyoumall.goods.Steps.list;
import static com.alritro.lvyoumall.goods.Steps.names;
import static com.alritro.lvyoumall.goods.Steps.opened;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alritro.lvyoumall.R;
import com.alritro.lvyoumall.TestShop;
import com.alritro.lvyoumall.model.CategoryModel;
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

    @Test
    public void categoriesLeadToTheirGoods() {
        TestShop.server();
        CategoryActivity all = Robolectric.buildActivity(CategoryActivity.class).setup().get();
        GridView hot = all.findViewById(R.id.layout_hot_mgv), top = all.findViewById(R.id.layout_all_mgv);
        // Two top-level categories; the hot grid's four entries have loaded along with them.
        TestShop.waitFor("categories", () -> top.getAdapter().getCount() == 2);
        assertEquals(4, hot.getAdapter().getCount());
        Steps.shot(all, "category");
        click(top, 0);
        Intent l2Intent = opened(all);
        // The first top category has cate_id 1, passed as a plain string extra.
        assertEquals("1", l2Intent.getStringExtra("cate_id"));

        CategoryL2Activity l2 = Robolectric.buildActivity(CategoryL2Activity.class, l2Intent).setup().get();
        LinearLayout sections = l2.findViewById(R.id.activity_category_l2_category_ll);
        // One child view per section of the category.
        TestShop.waitFor("sub-categories", () -> sections.getChildCount() == 2);
        RecyclerView brands = l2.findViewById(R.id.activity_category_l2_brand_rv);
        assertEquals(2, brands.getAdapter().getItemCount());
        Steps.shot(l2, "category_l2");
        // Child 1 is taken as a GridView of sub-categories, and its first entry is category 11.
        GridView children = (GridView) sections.getChildAt(1);
        click(children, 0);
        Intent toList = opened(l2);
        // From here the category travels as a CategoryModel Parcelable, not as a cate_id string.
        assertEquals("11", ((CategoryModel) toList.getParcelableExtra("category")).cate_id);
        GoodsListActivity goods = list(toList);
        assertEquals("双人露营帐篷 四人家庭帐篷", names(goods));
        Steps.shot(goods, "category_goods");

        // The fourth hot entry opens 饮品, also sent as a CategoryModel.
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
        // Three tags, and four brands before any tag is chosen.
        assertEquals(4, grid.getAdapter().getItemCount());
        click(tags, 2);
        // Choosing tag 2 narrows the grid to two brands at once, with no wait.
        assertEquals(2, grid.getAdapter().getItemCount());
        Steps.shot(a, "brands");
        // A ViewHolder exists only for a laid-out position; position 0 leads to brand 3.
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent toList = opened(a);
        assertEquals("3", ((CategoryModel) toList.getParcelableExtra("category")).brand_id);
        assertEquals("混合坚果礼盒 牛肉干", names(list(toList)));
    }

    @Test
    public void anUnknownCategoryShowsTheServersMessage() {
        TestShop.server();
        Intent intent = new Intent().putExtra("cate_id", "999").putExtra("cate_name", "x");
        CategoryL2Activity l2 = Robolectric.buildActivity(CategoryL2Activity.class, intent).setup().get();
        // The server's message for id 999 is shown as a toast.
        TestShop.waitFor("message", () -> "分类不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((LinearLayout) l2.findViewById(R.id.activity_category_l2_category_ll)).getChildCount());
        // The screen is left with no sections and an empty title, so the cate_name extra x is not
        // shown.
        assertEquals("", ((TextView) l2.findViewById(R.id.title_bar_title_tv)).getText().toString());
    }
}
