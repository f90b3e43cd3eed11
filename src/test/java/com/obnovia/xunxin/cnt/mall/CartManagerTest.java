/*
 * Runs each cart job as the app starts it and checks the local counts, totals and the server's
 * cart afterwards. Tests seed the server through server(...) and the local database through
 * saveLocal, start the cart with load, then wait with Stub.await for callback results, broadcast
 * counts or database rows, because replies and database writes finish off the test thread. The
 * load tests cover three merges: counts that match, a server version not in CacheStore, and a
 * cached version equal to the server's. The rest cover adding, count and price changes, checking,
 * spec, deletes, local totals and the settle comparison.
 */
package com.obnovia.xunxin.cnt.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.store.prefs.StorePrefs;
import base.kit.app.core.db.CacheStore;
import base.kit.app.core.db.CartDao;
import base.kit.app.core.model.GoodsItem;

import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import support.Stub;

/** The cart's jobs, each as the app starts it, against the replacement server. */
public class CartManagerTest extends CartManagerBaseTest {

    /**
     * Writes a row at price 1 with the given count, as a cart saved by an earlier run.
     */
    private static void saveLocal(int spuId, String sku, int shopId, float num) {
        GoodsItem goods = goods(spuId, sku, shopId, 1);
        goods.num = num;
        CartDao.getInstance().save(goods);
    }

    @Test
    public void loadTakesAMatchingServerCart() throws Exception {
        server("update_num", "gs_id", "1001", "buy_num", "2");
        server("update_num", "gs_id", "2001|1", "buy_num", "1");
        saveLocal(1001, "", 12, 2);
        saveLocal(2001, "1", 11, 1);

        CartManager cart = load();

        // Local and server counts agree, so both are kept as they are.
        assertEquals(Float.valueOf(2), num("1001"));
        assertEquals(Float.valueOf(1), num("2001|1"));
        // Shop 12 holds the 2 apples.
        assertEquals(Integer.valueOf(2), cart.getShopNumMap().get("12"));
        assertEquals(3f, cart.getTotalNum(), 0);
        // 2 x 29.90 + 69.90, the apples reach 满50减5
        assertEquals("129.70", CartManager.totalPriceText);
        // The fact price takes the 5 off: 129.70 - 5 = 124.70.
        assertEquals("124.70", CartManager.factTotalPrice);
        assertEquals("1", CartManager.canSettle);
        assertEquals(2, CartManager.freightShops.size());
        // The first freight shop comes with a pick-up address; the second says no pick-up store is
        // chosen yet.
        assertEquals("中山路18号", CartManager.freightShops.get(0).pickAddress);
        assertEquals("暂未选择自提门店", CartManager.freightShops.get(1).pickAddress);
        assertEquals("88", StorePrefs.getInstance().getLastTag());
        // The version from the server's reply is cached under store "1", key "shopcart".
        assertEquals(server("get").getJSONObject("datas").getString("version"),
                CacheStore.getInstance().getValue("1", "shopcart"));
    }

    @Test
    public void loadWithANewServerVersionKeepsServerCountsAndAddsLocalGoods() throws Exception {
        server("update_num", "gs_id", "1001", "buy_num", "3");
        saveLocal(1001, "", 12, 1);
        saveLocal(1002, "", 12, 2);

        load();

        // No version is cached, so the server's 3 wins over the local 1, and 1002, found only
        // locally, is added and sent to the server.
        assertEquals(Float.valueOf(3), num("1001"));
        assertEquals(Float.valueOf(2), num("1002"));
        assertEquals(Map.of("1001", 3f, "1002", 2f), serverNums());
        Stub.await(() -> CartDao.getInstance().queryByStore("1").size() == 2);
    }

    @Test
    public void loadWithTheCachedVersionPushesLocalCounts() throws Exception {
        server("update_num", "gs_id", "1001", "buy_num", "3");
        server("update_num", "gs_id", "1003", "buy_num", "2");
        // Caching the server's version makes the local cart count as current.
        CacheStore.getInstance().putValue("1", "shopcart", server("get").getJSONObject("datas").getString("version"));
        saveLocal(1001, "", 12, 1);

        load();

        // The local counts are pushed: 1001 goes back to 1 and 1003, absent locally, leaves the
        // server.
        assertEquals(Map.of("1001", 1f), serverNums());
        assertEquals(Float.valueOf(1), num("1001"));
        assertNull(num("1003"));
    }

    @Test
    public void resetTakesChangesMadeElsewhereAndClearDataWipesTheCart() throws Exception {
        load();
        server("update_num", "gs_id", "1001", "buy_num", "4");

        CartManager.reset();
        // The second REFRESH is the rebuild after the reload that brings in the server's 4.
        Stub.await(() -> count(REFRESH) == 2);
        assertEquals(Float.valueOf(4), num("1001"));
        Stub.await(() -> CartDao.getInstance().queryByStore("1").size() == 1);

        CartManager.clearData();
        assertTrue(CartManager.goodsNumMap.isEmpty());
        assertTrue(CartDao.getInstance().queryByStore("1").isEmpty());
        // clearData also sets the cached version to "-1".
        assertEquals("-1", CacheStore.getInstance().getValue("1", "shopcart"));
    }

    @Test
    public void addGoodsCountsLocallyThenSendsTheCount() throws Exception {
        CartManager cart = load();
        GoodsItem apple = goods(1001, "", 12, 29.9);

        cart.addGoods(apple, 1, callback);
        // The local count is reported at once; the server's answer follows as "1/1".
        assertEquals("1.0/0", results.get(0));
        assertEquals(Float.valueOf(1), num("1001"));
        Stub.await(() -> results.contains("1/1"));
        assertEquals(Map.of("1001", 1f), serverNums());
        Stub.await(() -> CartDao.getInstance().queryByStore("1").size() == 1);

        // down to 0: the goods leaves the cart
        cart.addGoods(apple, -1, callback);
        assertNull(num("1001"));
        assertNull(listed("1001"));
        Stub.await(() -> results.contains("0/1"));
        assertTrue(serverNums().isEmpty());
    }

    @Test
    public void addToAnotherStoreAndQuickBuy() throws Exception {
        CartManager cart = load();

        // Store "2" has its own cart, so these goods never show in serverNums of store 1.
        cart.addGoodsToStore(goods(4001, "", 21, 39.9), 2, "2", callback);
        Stub.await(() -> results.contains("2/1"));

        GoodsItem orange = goods(1003, "", 12, 35);
        orange.buyLimitMin = 2;
        orange.goodsUnit = "箱";
        // Quick buy raises 1 to the minimum of 2 with a toast, reports "2.0/0" locally and "2/1"
        // from the server, yet the goods stays out of the local cart while the server's store-1
        // cart gets 2.
        cart.addGoodsWithBuyType(orange, 1, "1", "quickBuy", callback);
        assertEquals("最低起订量2箱", ShadowToast.getTextOfLatestToast());
        Stub.await(() -> results.contains("2/1") && results.size() == 3);
        assertEquals(Arrays.asList("2.0/0", "2/1", "2/1"), results);
        assertNull(num("1003"));
        assertEquals(Map.of("1003", 2f), serverNums());
    }

    @Test
    public void priceHiddenGoodsAreRefused() throws Exception {
        CartManager cart = load();
        GoodsItem apple = goods(1001, "", 12, 29.9);
        apple.priceHideDesc = "登录后可见";
        // Goods with a price-hidden text are refused with a toast that the add failed.
        cart.addGoods(apple, 1, callback);
        assertEquals("加入购物车失败", ShadowToast.getTextOfLatestToast());

        StorePrefs.instance = null;
        // With price_is_hide set, any add is refused without a callback.
        StorePrefs.getInstance().getPrefs().edit().putInt("price_is_hide", 1).commit();
        cart.addGoods(goods(1002, "", 12, 12.8), 1, callback);
        assertTrue(results.isEmpty());
        assertNull(num("1001"));
        assertNull(num("1002"));
    }

    @Test
    public void changeBuyNumSendsTheNewCount() throws Exception {
        server("update_num", "gs_id", "1001", "buy_num", "2");
        CartManager cart = load();

        cart.changeBuyNum(true, listed("1001"), 1, callback);
        // 2 + 1 = 3 is reported before the server answers; the total then is 3 × 29.90 = 89.70.
        assertEquals("3.0/0", results.get(0));
        Stub.await(() -> results.contains("success/1"));
        assertEquals(Map.of("1001", 3f), serverNums());
        assertEquals("89.70", CartManager.totalPriceText);
    }

    @Test
    public void changeBuyPriceResyncsOrReportsTheRefusal() throws Exception {
        server("update_num", "gs_id", "1001", "buy_num", "2");
        CartManager cart = load();

        cart.changeBuyPrice(true, listed("1001"), 25, callback);
        // A price change is followed by a resync; 2 × 25 gives 50.00.
        Stub.await(() -> count(REFRESH) == 2);
        assertEquals("50.00", CartManager.totalPriceText);

        cart.changeBuyPrice(true, listed("1001"), 10, callback);
        // The server refuses a price below cost and the callback gets its message with code 1.
        Stub.await(() -> results.contains("改价不能低于成本价/1"));
    }

    @Test
    public void checkOneSomeAndAll() throws Exception {
        server("update_num", "gs_id", "1001", "buy_num", "2");
        server("update_num", "gs_id", "1002", "buy_num", "1");
        CartManager cart = load();

        cart.toggleCheck(listed("1001"), callback);
        Stub.await(() -> results.size() == 1);
        assertEquals("success/1", results.get(0));
        assertFalse(listed("1001").isChecked());
        // checkNum counts quantities: unchecking the 2 apples leaves the 1 banana.
        assertEquals(1f, CartManager.checkNum, 0);

        cart.changeGoodsCheck("1001,1002", 0, callback);
        Stub.await(() -> results.size() == 2);
        // With nothing checked the cart cannot settle and asks for goods to be chosen.
        assertEquals("0", CartManager.canSettle);
        assertEquals("请选择要结算的商品", CartManager.settleMsg);

        cart.selectAllGoods(1, callback);
        Stub.await(() -> results.size() == 3);
        assertEquals(1, CartManager.checkAll);
        // Everything checked again: 2 + 1 = 3.
        assertEquals(3f, CartManager.checkNum, 0);
    }

    @Test
    public void specDeleteAndClear() throws Exception {
        server("update_num", "gs_id", "2001|1", "buy_num", "2");
        server("update_num", "gs_id", "1001", "buy_num", "1");
        server("update_num", "gs_id", "1002", "buy_num", "1");
        CartManager cart = load();

        cart.updateGoodsSpec("2001|1", "礼盒装", callback);
        Stub.await(() -> results.size() == 1);
        assertEquals("礼盒装", listed("2001|1").spec);

        // the cart screen drops the goods locally, then on the server
        GoodsItem apple = listed("1001");
        cart.removeGoods(apple, true);
        cart.deleteGoodsById(apple, callback);
        Stub.await(() -> results.size() == 2);
        assertEquals(Map.of("2001|1", 2f, "1002", 1f), serverNums());

        cart.changeGoodsCheck("2001|1", 0, callback);
        Stub.await(() -> results.size() == 3);
        GoodsItem banana = listed("1002");
        cart.removeGoods(banana, true);
        // clearStoreGoods(1) removes the checked banana from the server; 2001|1, unchecked above,
        // stays on the server and locally.
        cart.clearStoreGoods(1, callback);
        Stub.await(() -> results.size() == 4);
        assertEquals(Map.of("2001|1", 2f), serverNums());
        assertEquals(Float.valueOf(2), num("2001|1"));
    }

    @Test
    public void updateCartNumAndRequestAddGoods() throws Exception {
        CartManager cart = load();

        // The count is set, not added, both locally and on the server.
        cart.updateCartNum("1001", 5);
        Stub.await(() -> Float.valueOf(5).equals(num("1001")));
        assertEquals(Map.of("1001", 5f), serverNums());

        settle();
        broadcasts.clear();
        cart.requestAddGoods("1002", "1", callback);
        Stub.await(() -> results.contains("success/1"));
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());
        assertEquals(Map.of("1001", 5f, "1002", 1f), serverNums());
        // nothing reloads before the next getInstance, which reloads and takes the added goods
        settle();
        // requestAddGoods starts no reload, so no SHOP_LIST broadcast arrives.
        assertEquals(0, count(SHOP_LIST));
        CartManager.getInstance();
        Stub.await(() -> Float.valueOf(1).equals(num("1002"))
                && CartDao.getInstance().queryByStore("1").size() == 2);
        // no other reload runs over it
        settle();
        assertEquals(Float.valueOf(1), num("1002"));
        assertEquals(Map.of("1001", 5f, "1002", 1f), serverNums());
    }

    @Test
    public void localChangesAndTotals() throws Exception {
        Locale locale = Locale.getDefault();
        // Totals must not depend on the decimal sign of the default locale.
        Locale.setDefault(Locale.GERMANY); // a comma for the decimal point
        try {
            totalsOfLocalChanges();
        } finally {
            Locale.setDefault(locale);
        }
    }

    private void totalsOfLocalChanges() throws Exception {
        CartManager cart = load();
        GoodsItem apple = goods(1001, "", 12, 29.9);
        // addGoodsSilently counts 2 apples without a callback: 2 × 29.9 = 59.8.
        cart.addGoodsSilently(apple, 2, app);
        assertEquals(Integer.valueOf(2), cart.getShopNumMap().get("12"));
        assertEquals(2f, cart.getTotalNum(), 0);
        assertEquals(59.8, cart.getTotalPrice(), 0.001);

        cart.addOffShopGoods(goods(1002, "", 12, 12.8), 1, app);
        assertEquals(3f, cart.getTotalNum(), 0);
        // Adding the banana: 59.8 + 12.8 = 72.6.
        assertEquals(72.6, cart.getTotalPrice(), 0.001);
        Stub.await(() -> CartDao.getInstance().queryByStore("1").size() == 2);

        // Removing the goods drops its count and its spu entry; the database then keeps one row.
        cart.removeGoods(apple, true);
        assertNull(num("1001"));
        assertFalse(CartManager.spuNumMap.containsKey(1001));
        assertEquals(1f, cart.getTotalNum(), 0);
        assertEquals(12.8, cart.getTotalPrice(), 0.001);
        Stub.await(() -> CartDao.getInstance().queryByStore("1").size() == 1);
    }

    @Test
    public void syncNumWithGoodsAndCountByRule() throws Exception {
        CartManager cart = load();
        cart.addGoodsSilently(goods(2001, "1", 11, 69.9), 1, app);
        cart.addGoodsSilently(goods(2001, "2", 11, 29.9), 2, app);

        GoodsItem shown = goods(2001, "1", 11, 69.9);
        GoodsItem gone = goods(1003, "", 12, 35);
        gone.num = 5;
        // Cleared so the true returned below comes from this sync.
        CartManager.dirty = false;
        assertTrue(cart.syncNumWithGoods(Arrays.asList(shown, gone)));
        assertEquals(1f, shown.num, 0);
        // shown takes the cart's 1; gone is not in the cart, so its 5 becomes 0.
        assertEquals(0f, gone.num, 0);

        shown.buyLimitType = "1";
        // Type "1" adds both skus of spu 2001: 1 + 2 = 3; any other type counts only its own sku.
        assertEquals(3f, cart.getGoodsNumByRule(shown), 0);
        shown.buyLimitType = "";
        assertEquals(1f, cart.getGoodsNumByRule(shown), 0);
    }

    @Test
    public void settleComparisonSendsLocalCountsOrAnswersAtOnce() throws Exception {
        CartManager cart = load();
        assertFalse(CartManager.hasDifference());
        cart.settleComparison(callback);
        // With no difference the callback answers at once and nothing is sent.
        assertEquals(Arrays.asList("SETTLE_COMPARISON/1"), results);

        cart.addGoodsSilently(goods(1001, "", 12, 29.9), 2, app);
        assertTrue(CartManager.hasDifference());
        // A local count the server lacks is sent first with a toast asking to wait, and the
        // callback answers after the reply.
        cart.settleComparison(callback);
        assertEquals("正在提交，请稍候", ShadowToast.getTextOfLatestToast());
        Stub.await(() -> results.size() == 2);
        assertEquals(Map.of("1001", 2f), serverNums());
    }
}
