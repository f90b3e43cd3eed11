/*
 * Gives the cart tests a shared fixture: one MallServer for the whole class, and before each test
 * a store-1 StorePrefs, a new member session, an emptied CartManager and a receiver that counts
 * the two refresh broadcasts. A test drives the cart, then waits with Stub.await on broadcast
 * counts, callback results or cart counts. settle and the After hook drain what the cart left on
 * its threads and the main looper. server sends commands straight to the server's cart with the
 * member's token, so a test can change that cart as another client would and read it back through
 * serverNums.
 */
package com.obnovia.xunxin.cnt.mall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.api.action.ApiActions;
import app.net.BaseRequest;
import app.store.core.data.model.Store;
import app.store.prefs.StorePrefs;
import base.kit.app.core.model.GoodsItem;
import com.obnovia.srv.cntim.location.LocationService;
import com.obnovia.srv.cntim.session.SessionManager;
import com.obnovia.xunxin.cnt.mall.Callbacks.CartCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stub.server.MallServer;
import support.Stub;

/** Shared set-up of the cart tests: store 1 in StorePrefs, a new member, an empty CartManager. */
@RunWith(RobolectricTestRunner.class)
public abstract class CartManagerBaseTest {

    /**
     * Counted by the receiver; load waits for the first REFRESH as the sign that the server's cart
     * was taken.
     */
    static final String REFRESH = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshGoodslist";
    static final String SHOP_LIST = "com.obnovia.xunxin.cnt.jjsc.intent.action.refreshShopList";

    /**
     * Started once per test class and shared by all its tests.
     */
    static MallServer server;
    /**
     * Raised before each test, so every test logs in as a new member ("member1", "member2", …) and
     * no server cart carries over.
     */
    static int members;

    /** Every callback result as "result/code". */
    final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Tests compare whole strings, such as "2.0/0" for a local count or "success/1" for a server
     * reply.
     */
    final CartCallback callback = (result, code) -> results.add(result + "/" + code);
    /**
     * Action to number of times received; merge starts an action at 1 and adds 1 on each later
     * broadcast.
     */
    final Map<String, Integer> broadcasts = new ConcurrentHashMap<>();
    Context app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Stub.start();
    }

    @AfterClass
    public static void stopServer() {
        Stub.stop();
    }

    @Before
    public void setUpCart() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StorePrefs.instance = null;
        StorePrefs.getInstance().saveStoreInfo(new Store(new JSONObject().put("store_id", 1).put("channel_id", 0)));
        // A fresh session key per test; save stores it before the cart reads it.
        LocationService.getInstance().setKey(server.newSession("member" + (++members)));
        LocationService.getInstance().save();
        SessionManager.reset();
        // The cart keeps its counts in static fields that outlive the instance, so each must be
        // reset here or the previous test's goods would stay in this test's cart.
        CartManager.instance = null;
        // Left null rather than emptied; num then answers null until the cart builds the map
        // again.
        CartManager.goodsNumMap = null;
        CartManager.spuNumMap.clear();
        CartManager.goodsPriceMap.clear();
        CartManager.shopNumMap.clear();
        CartManager.serverNumMap.clear();
        CartManager.freightShops.clear();
        CartManager.pendingRefresh = false;
        IntentFilter filter = new IntentFilter(REFRESH);
        filter.addAction(SHOP_LIST);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.merge(intent.getAction(), 1, Integer::sum);
            }
        }, filter, Context.RECEIVER_EXPORTED);
    }

    /** Lets the other threads finish their pending work, then runs what they posted. */
    static void settle() throws Exception {
        // The sleep gives the worker threads time to finish; idleMainLooper then runs the tasks
        // they posted to the main thread, where replies and broadcasts are handled.
        Thread.sleep(400);
        ShadowLooper.idleMainLooper();
    }

    /** Work a test leaves on the cart's threads must not land in the next test's cart. */
    @After
    public void finishCart() throws Exception {
        settle();
    }

    int count(String action) {
        // An action never received counts as 0.
        return broadcasts.getOrDefault(action, 0);
    }

    /** Starts the cart as the app does and waits for the server's cart to be taken. */
    CartManager load() throws Exception {
        CartManager cart = CartManager.getInstance();
        Stub.await(() -> count(REFRESH) == 1);
        return cart;
    }

    /** The server's cart of store 1 for this member, changed by another client of the member. */
    static JSONObject server(String command, String... fields) throws Exception {
        // fields are name/value pairs: server("update_num", "gs_id", "1001", "buy_num", "2") sends
        // command update_num for store 1 with gs_id 1001 and buy_num 2; an odd count throws on
        // fields[i + 1].
        Map<String, String> params = new HashMap<>();
        params.put(ApiActions.COMMAND_KEY, command);
        params.put("store_id", "1");
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        // Uses the member's own token, so the server treats the call as another client of the same
        // member.
        return BaseRequest.call(ApiActions.CART_INDEX, params, SessionManager.getToken(), "").getJsonObject();
    }

    /** gs_id -> num of the server's cart of store 1. */
    static Map<String, Float> serverNums() throws Exception {
        Map<String, Float> nums = new HashMap<>();
        // Each shop in cartList holds groups in sortedItems and further goods in no_support_list;
        // both are read, and a later gs_id overwrites an earlier one.
        JSONArray shops = server("get").getJSONObject("datas").getJSONArray("cartList");
        for (int i = 0; i < shops.length(); i++) {
            JSONArray groups = shops.getJSONObject(i).getJSONArray("sortedItems");
            for (int j = 0; j < groups.length(); j++) {
                JSONArray goods = groups.getJSONObject(j).getJSONArray("cartGoods");
                for (int k = 0; k < goods.length(); k++) {
                    // Stored as float so tests can compare with Map.of("1001", 2f); an empty cart
                    // gives an empty map.
                    nums.put(goods.getJSONObject(k).getString("gs_id"), (float) goods.getJSONObject(k).getDouble("num"));
                }
            }
            JSONArray others = shops.getJSONObject(i).getJSONArray("no_support_list");
            for (int k = 0; k < others.length(); k++) {
                nums.put(others.getJSONObject(k).getString("gs_id"), (float) others.getJSONObject(k).getDouble("num"));
            }
        }
        return nums;
    }

    /**
     * The tests address such goods by key, such as "1001" for spu 1001 with an empty sku and
     * "2001|1" for spu 2001 with sku "1".
     */
    static GoodsItem goods(int spuId, String sku, int shopId, double price) {
        GoodsItem goods = new GoodsItem();
        goods.spuId = spuId;
        goods.skuSuffix = sku;
        goods.shopId = shopId;
        goods.price = price;
        goods.goodsUnit = "件";
        return goods;
    }

    static Float num(String key) {
        // Null both before the map exists and when the key is absent.
        return CartManager.goodsNumMap == null ? null : CartManager.goodsNumMap.get(key);
    }

    static GoodsItem listed(String key) {
        // Null when no goods of the cart's list has this key.
        for (GoodsItem goods : CartManager.getInstance().getGoodsList()) {
            if (goods.getKey().equals(key)) {
                return goods;
            }
        }
        return null;
    }
}
