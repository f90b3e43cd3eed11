/*
 * Checks the cart's local order rules and how it treats replies that come late or refuse a change.
 * The limit tests start the cart with no network, so only the local minimum, maximum and
 * limit-type rules run, nothing is sent, and results holds only local "/0" entries. The other
 * tests load against the server and use sleeps and settle to hold one reply in the main queue
 * while a newer request is made. They then check that only the newest reply is applied and that
 * refusals are corrected from the server's answer.
 */
package com.obnovia.xunxin.cnt.mall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import base.kit.app.core.model.GoodsItem;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import support.Stub;

/** The order limits, stale reply tags and refused requests of the cart. */
public class CartManagerRulesTest extends CartManagerBaseTest {

    /** A cart started offline: only the local rules apply, nothing is sent. */
    private CartManager offline() throws Exception {
        // With no active network info the cart starts offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        CartManager cart = CartManager.getInstance();
        // The second SHOP_LIST broadcast marks the end of the offline start.
        Stub.await(() -> count(SHOP_LIST) == 2);
        return cart;
    }

    @Test
    public void minimumRaisesAnIncreaseAndEmptiesOrRefusesADecrease() throws Exception {
        CartManager cart = offline();
        GoodsItem orange = goods(1003, "", 12, 35);
        orange.buyLimitMin = 2;
        orange.goodsUnit = "箱";

        // An increase ending below the minimum of 2 is raised to 2 with a toast naming the minimum
        // and unit ("2.0/0"); the decrease from 2 would end below it, so the goods empties to 0
        // ("0.0/0").
        cart.addGoods(orange, 1, callback);
        assertEquals("最低起订量2箱", ShadowToast.getTextOfLatestToast());
        cart.addGoods(orange, -1, callback);
        assertNull(num("1003"));

        cart.addGoods(orange, 1, callback);
        // With a refresh pending, the same decrease is refused: the count stays 2 and the callback
        // gets only the "2.0/0" of the earlier add.
        CartManager.pendingRefresh = true;
        cart.addGoods(orange, -1, callback);
        assertEquals(Float.valueOf(2), num("1003"));
        assertEquals(Arrays.asList("2.0/0", "0.0/0", "2.0/0"), results);

        // goods sold in a unit other than the base one have no minimum
        GoodsItem box = goods(1003, "", 12, 35);
        box.unitsId = "3";
        box.buyLimitMin = 2;
        cart.addGoods(box, 1, callback);
        // Its key gains the unit, "1003||3", and the count stays 1 despite buyLimitMin 2.
        assertEquals(Float.valueOf(1), num("1003||3"));
    }

    @Test
    public void maximumClampsEveryChangeThatEndsAboveIt() throws Exception {
        CartManager cart = offline();
        GoodsItem oil = goods(2001, "1", 11, 69.9);
        oil.buyLimitMax = 10;

        // 8 + 5 = 13 ends above 10, so the count is clamped to 10 with a toast.
        cart.addGoods(oil, 8, callback);
        cart.addGoods(oil, 5, callback);
        assertEquals("超出单次订单最大起订量10件", ShadowToast.getTextOfLatestToast());
        assertEquals(Float.valueOf(10), num("2001|1"));

        // above the maximum already: a decrease of 1 comes down to it
        cart.addGoodsSilently(oil, 2, app);
        // addGoodsSilently skips the rule and leaves 12; 12 - 1 = 11 is still above 10, so it is
        // clamped to 10.
        cart.addGoods(oil, -1, callback);
        assertEquals(Float.valueOf(10), num("2001|1"));
    }

    @Test
    public void limitsOfTypeOneCountAllVariantsOfTheGoods() throws Exception {
        CartManager cart = offline();
        GoodsItem big = goods(2001, "1", 11, 69.9);
        GoodsItem small = goods(2001, "2", 11, 29.9);
        big.buyLimitType = small.buyLimitType = "1";
        big.buyLimitMax = small.buyLimitMax = 5;

        // Type "1" counts both skus of spu 2001: 3 + 4 = 7 exceeds 5, so the small sku is cut to 2
        // and the pair totals 5, which getGoodsNumByRule reports.
        cart.addGoods(big, 3, callback);
        cart.addGoods(small, 4, callback);
        assertEquals(Float.valueOf(2), num("2001|2"));
        assertEquals(5f, cart.getGoodsNumByRule(small), 0);
    }

    @Test
    public void quickBuyClampsToItsOwnCountAndNeedsTheNetwork() throws Exception {
        CartManager cart = offline();
        GoodsItem orange = goods(1003, "", 12, 35);
        orange.buyLimitMax = 6;

        // A count of 0 is refused with a toast asking for a quantity; 10 is first clamped to 6,
        // then refused for lack of network, so no callback runs and nothing is counted locally.
        cart.addGoodsWithBuyType(orange, 0, "1", "quickBuy", callback);
        assertEquals("请选择商品数量", ShadowToast.getTextOfLatestToast());
        cart.addGoodsWithBuyType(orange, 10, "1", "quickBuy", callback);
        assertTrue(ShadowToast.showedToast("超出单次订单最大起订量6件"));
        assertEquals("请检查网络后再进行设置", ShadowToast.getTextOfLatestToast());
        assertTrue(results.isEmpty());
        assertNull(num("1003"));

        // Clearing the store also needs the network.
        cart.clearStoreGoods(0, callback);
        assertEquals("请检查网络后再进行设置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlyTheLatestCartRequestIsTaken() throws Exception {
        // settle lets the load finish before the server's cart is changed behind the cart's back.
        load();
        settle();
        server("update_num", "gs_id", "1001", "buy_num", "2");

        // the first reply waits in the main queue while a newer request is made
        CartManager.reset();
        CartManager.reset();
        // Only the newer reset's reply is applied; the first is dropped when it runs.
        Stub.await(() -> Float.valueOf(2).equals(num("1001")));
        settle();
        // one rebuild for the load, one for the newer request's sync
        assertEquals(2, count(REFRESH));
        assertEquals(Map.of("1001", 2f), serverNums());
    }

    @Test
    public void aStaleChangeReplyIsDropped() throws Exception {
        server("update_num", "gs_id", "1001", "buy_num", "1");
        server("update_num", "gs_id", "1002", "buy_num", "1");
        CartManager cart = load();
        settle();

        cart.changeBuyNum(true, listed("1001"), 1, callback);
        // its reply waits in the main queue while the next change is made
        while (serverNums().get("1001") != 2f) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        cart.changeBuyNum(true, listed("1002"), 1, callback);
        Thread.sleep(50);
        Stub.await(() -> results.contains("success/1"));
        settle();
        // The stale reply of the first change is dropped without a callback, yet the server kept
        // both counts.
        assertEquals(Arrays.asList("2.0/0", "2.0/0", "success/1"), results);
        assertEquals(Map.of("1001", 2f, "1002", 2f), serverNums());
    }

    @Test
    public void refusedAddIsCorrectedFromTheReply() throws Exception {
        server("update_num", "gs_id", "1002", "buy_num", "2");
        CartManager cart = load();

        // 6 bananas exceed the storage of 5: the server keeps 2
        cart.addGoods(listed("1002"), 4, callback);
        Stub.await(() -> "海南香蕉 3斤库存不足，最多可购买5".equals(ShadowToast.getTextOfLatestToast())
                && Float.valueOf(2).equals(num("1002")));
        assertEquals(2f, CartManager.spuNumMap.get(1002), 0);

        // goods no longer on sale: the server holds none
        GoodsItem nuts = goods(3001, "", 11, 99);
        cart.addGoods(nuts, 1, callback);
        // The server reports the goods as off sale and holds none, so the cart drops it from its
        // counts and list.
        Stub.await(() -> ShadowToast.showedToast("商品已下架") && num("3001") == null && listed("3001") == null);
    }

    @Test
    public void refusedChangeIsSyncedBackWithTheServersCorrection() throws Exception {
        server("update_num", "gs_id", "1002", "buy_num", "2");
        CartManager cart = load();

        // 2 + 5 = 7 is refused with at most 5; the cart then sends 5 and shows that the count was
        // adjusted to 5, which the server keeps.
        cart.changeBuyNum(true, listed("1002"), 5, callback);
        Stub.await(() -> Float.valueOf(5).equals(num("1002")));
        assertEquals("海南香蕉 3斤库存不足，已调整为5", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast("海南香蕉 3斤库存不足，最多可购买5"));
        assertEquals(Map.of("1002", 5f), serverNums());
    }
}
