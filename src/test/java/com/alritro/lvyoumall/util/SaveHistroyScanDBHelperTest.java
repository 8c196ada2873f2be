/*
 * Exercises the scan-history database through insert, selectByGoodsId, select, delete and clear on
 * a Robolectric application context. Each test gets a fresh helper, which tearDown closes.
 */
package com.alritro.lvyoumall.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.database.Cursor;

import com.alritro.lvyoumall.model.GoodsModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SaveHistroyScanDBHelperTest {

    private SaveHistroyScanDBHelper db;

    @Before
    public void setUp() {
        db = new SaveHistroyScanDBHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void insertedGoodsIsFoundWithZeroReduce() {
        // insert answers -1 on failure, so any other value means a row was written;
        // selectByGoodsId then counts one match.
        assertNotEquals(-1, db.insert(goods("12")));
        assertEquals(1, db.selectByGoodsId("12"));
        try (Cursor c = db.select()) {
            c.moveToFirst();
            assertEquals("12", c.getString(c.getColumnIndex(SaveHistroyScanDBHelper.GOODS_ID)));
            assertEquals("茶叶", c.getString(c.getColumnIndex(SaveHistroyScanDBHelper.GOODS_NAME)));
            // The reduce column reads "0" although the goods model never set it.
            assertEquals("0", c.getString(c.getColumnIndex(SaveHistroyScanDBHelper.REDUCE)));
        }
    }

    @Test
    public void sameGoodsTwiceKeepsOneRow() {
        db.insert(goods("12"));
        // A second insert with the same goods id is refused with -1, which leaves one row.
        assertEquals(-1, db.insert(goods("12")));
        assertEquals(1, rows());
    }

    @Test
    public void deleteRemovesOnlyThatGoods() {
        db.insert(goods("12"));
        db.insert(goods("13"));
        // delete matches by the model's goods id, so "13" stays.
        db.delete(goods("12"));
        assertEquals(0, db.selectByGoodsId("12"));
        assertEquals(1, db.selectByGoodsId("13"));
    }

    @Test
    public void clearEmptiesTheHistory() {
        db.insert(goods("12"));
        db.insert(goods("13"));
        db.clear();
        assertEquals(0, rows());
        // After clear, the same id can be inserted again.
        assertNotEquals(-1, db.insert(goods("12")));
    }

    @After
    public void tearDown() {
        db.close();
    }

    private int rows() {
        // try-with-resources closes the cursor after counting.
        try (Cursor c = db.select()) {
            return c.getCount();
        }
    }

    /**
     * Only the id varies; name and price are fixed, so rows differ by goods id alone.
     */
    private static GoodsModel goods(String id) {
        GoodsModel goods = new GoodsModel();
        goods.goods_id = id;
        goods.goods_name = "茶叶";
        goods.price = "9.90";
        return goods;
    }
}
