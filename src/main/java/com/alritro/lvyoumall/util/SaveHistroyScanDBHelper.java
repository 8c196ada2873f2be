/*
 * Keeps a local SQLite record of browsed goods in one table, with one row per goods id. Callers
 * can check whether an id is already stored with selectByGoodsId, add a GoodsModel with insert,
 * read every row through select, and remove one id or all rows. Each call opens the database
 * through the SQLiteOpenHelper getters.
 */
package com.alritro.lvyoumall.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alritro.lvyoumall.model.GoodsModel;

/**
 * 保存历史浏览的帮助类
 * 
 */
public class SaveHistroyScanDBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "HISTROY.db";
	private static final int DATABASE_VERSION = 1;

	private static final String TABLE_NAME = "scan_histroy";
	public static final String GOODS_ID = "goods_id";
	public static final String DEFAULT_IMAGE = "default_image";
	public static final String GOODS_NAME = "goods_name";
	public static final String MARKET_PRICE = "market_price";
	public static final String PRICE = "price";
	public static final String REDUCE = "reduce";
	public static final String FLAG_QUAN = "flag_quan";

	public SaveHistroyScanDBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except goods_id is text; goods_id is the integer primary key, so inserting
		// an id already present fails and db.insert returns -1.
		String DATABASE_CREATE = "CREATE TABLE " + TABLE_NAME + " ("
				+ GOODS_ID + " INTEGER primary key autoincrement, "
				+ DEFAULT_IMAGE + " text, " + GOODS_NAME + " text, "
				+ MARKET_PRICE + " text, " + PRICE + " text, "+ REDUCE + " text, " + FLAG_QUAN + " text);";
		db.execSQL(DATABASE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards all stored history instead of migrating it.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	// 获取所有记录
	public Cursor select() {
		SQLiteDatabase db = this.getReadableDatabase();
		// Null selection and ordering return every row in storage order; the caller owns the
		// returned cursor and must close it.
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null,
				null, null);
		return cursor;
	}
	
	// 通过对应的ID查找
	public int selectByGoodsId(String goodsId){
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query(TABLE_NAME, null, " " + GOODS_ID
				+ " = ?", new String[] { goodsId }, null, null, null);
		// The count is 0 or 1 because goods_id is the primary key, so callers can use it as a
		// present or absent test.
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	// 增加记录
	public long insert(GoodsModel goods) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues contentValues = new ContentValues();
		contentValues.put(GOODS_ID, goods.goods_id);
		contentValues.put(DEFAULT_IMAGE, goods.default_image);
		contentValues.put(GOODS_NAME, goods.goods_name);
		contentValues.put(MARKET_PRICE, goods.market_price);
		contentValues.put(PRICE, goods.price);
		if (goods.reduce != null) {
			contentValues.put(REDUCE, goods.reduce);
		}else{
			// A missing reduce value is stored as 0, so the column is never left empty.
			contentValues.put(REDUCE, 0);
		}
		contentValues.put(FLAG_QUAN, goods.flag_quan);
		return db.insert(TABLE_NAME, null, contentValues);
	}

	// 根据ID删除
	public void delete(GoodsModel goods) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, GOODS_ID + " = ?",
				new String[] { goods.goods_id });
	}

	// 清空
	public void clear() {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete(TABLE_NAME, null, null);
	}
}
