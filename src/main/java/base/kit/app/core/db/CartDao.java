/*
 * Keeps cart goods in a SQLite table keyed by store and goods key. save writes a GoodsItem as one
 * row, replacing any row with the same pair, and delete and clear remove rows. The queries rebuild
 * GoodsItem objects from the rows of a channel or a store. The channel always comes from
 * StorePrefs, and so does the store when the goods has none.
 */
package base.kit.app.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.store.prefs.AppHolder;
import app.store.prefs.StorePrefs;
import base.kit.app.core.model.GoodsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The local cart: one row per goods key of a store, written under the goods' store (or the one
 * StorePrefs holds) and StorePrefs' channel.
 */
public class CartDao extends SQLiteOpenHelper {

    private static CartDao instance;
    private final Context context;

    /** One helper per application context. */
    public static synchronized CartDao getInstance() {
        // If the application context has changed, the old helper is closed and a new one opened,
        // so a cached helper is not reused for another context.
        Context c = AppHolder.getInstance().getContext();
        if (instance == null || instance.context != c) {
            if (instance != null) {
                instance.close();
            }
            instance = new CartDao(c);
        }
        return instance;
    }

    private CartDao(Context context) {
        super(context, "cart.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The primary key (store_id, gs_key) lets a goods key exist once per store. channel_id is
        // not part of the key, so saving under a new channel replaces the row.
        db.execSQL("CREATE TABLE cart (store_id TEXT, channel_id TEXT, gs_key TEXT, spu_id INTEGER,"
                + " sku TEXT, units_id TEXT, shop_id INTEGER, name TEXT, img TEXT, price REAL, num REAL,"
                + " checked INTEGER, PRIMARY KEY (store_id, gs_key))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Inserts the goods, or replaces its row. */
    public void save(GoodsItem goods) {
        ContentValues v = new ContentValues();
        v.put("store_id", storeOf(goods));
        // The channel is always the current StorePrefs one, never taken from the goods.
        v.put("channel_id", "" + StorePrefs.getInstance().getChannelId());
        v.put("gs_key", goods.getKey());
        v.put("spu_id", goods.spuId);
        v.put("sku", goods.skuSuffix);
        v.put("units_id", goods.unitsId);
        v.put("shop_id", goods.shopId);
        v.put("name", goods.name);
        v.put("img", goods.imgUrl);
        v.put("price", goods.price);
        v.put("num", goods.num);
        v.put("checked", goods.isChecked() ? 1 : 0);
        // CONFLICT_REPLACE deletes the old row with the same store and goods key and inserts this
        // one, so save works as an upsert.
        getWritableDatabase().insertWithOnConflict("cart", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(GoodsItem goods) {
        getWritableDatabase().delete("cart", "store_id = ? AND gs_key = ?",
                new String[] {storeOf(goods), goods.getKey()});
    }

    /** Drops the current store's goods. */
    public void clear() {
        getWritableDatabase().delete("cart", "store_id = ?", new String[] {StorePrefs.getInstance().getStoreIdString()});
    }

    public List<GoodsItem> queryByChannel(String channelId) {
        return query("channel_id = ?", channelId);
    }

    public List<GoodsItem> queryByStore(String storeId) {
        return query("store_id = ?", storeId);
    }

    private static String storeOf(GoodsItem goods) {
        // An empty storeId falls back to the current store, so goods with "" are saved under
        // StorePrefs' store id.
        return goods.storeId.length() > 0 ? goods.storeId : StorePrefs.getInstance().getStoreIdString();
    }

    private List<GoodsItem> query(String where, String arg) {
        List<GoodsItem> list = new ArrayList<GoodsItem>();
        Cursor c = getReadableDatabase().query("cart", null, where, new String[] {arg}, null, null, null);
        while (c.moveToNext()) {
            GoodsItem goods = new GoodsItem();
            goods.storeId = c.getString(c.getColumnIndexOrThrow("store_id"));
            goods.spuId = c.getInt(c.getColumnIndexOrThrow("spu_id"));
            goods.skuSuffix = c.getString(c.getColumnIndexOrThrow("sku"));
            goods.unitsId = c.getString(c.getColumnIndexOrThrow("units_id"));
            // hasSpec is not stored; a non-empty sku suffix is taken to mean the goods has a spec.
            goods.hasSpec = goods.skuSuffix.length() > 0 ? 1 : 0;
            goods.shopId = c.getInt(c.getColumnIndexOrThrow("shop_id"));
            goods.name = c.getString(c.getColumnIndexOrThrow("name"));
            // title is not stored either and copies name.
            goods.title = goods.name;
            goods.imgUrl = c.getString(c.getColumnIndexOrThrow("img"));
            goods.price = c.getDouble(c.getColumnIndexOrThrow("price"));
            goods.num = c.getFloat(c.getColumnIndexOrThrow("num"));
            goods.setChecked(c.getInt(c.getColumnIndexOrThrow("checked")) == 1);
            list.add(goods);
        }
        c.close();
        return list;
    }
}
