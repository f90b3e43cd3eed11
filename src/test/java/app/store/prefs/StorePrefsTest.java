/*
 * Round-trips store data through StorePrefs: a Store model built from JSON is saved and then read
 * back field by field. The delivery-fee test places the device through LocationService and reads
 * getSendMoneyComputed. That method picks a fee from the saved distance rules, or falls back to
 * the fixed sendmoney. Other tests cover the rule parser, the padded weight print id, the partner
 * fields and their reset, the domain URL and the currency symbol.
 */
package app.store.prefs;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.config.AppConfig;
import app.store.core.data.model.Store;
import com.obnovia.srv.cntim.location.LocationService;

@RunWith(RobolectricTestRunner.class)
public class StorePrefsTest {

    /** Unsorted on purpose: getDistanceList sorts by distance, then type. */
    private static final String RULES = "[{\"distance\":1000,\"type\":1,\"fee\":8},{\"distance\":300,\"type\":0,\"fee\":2},"
            + "{\"distance\":1000,\"type\":0,\"fee\":6},{\"distance\":500,\"type\":0,\"fee\":4}]";

    private StorePrefs prefs;

    @Before
    public void setUp() {
        // Dropping the singleton makes getInstance build a new instance for each test.
        StorePrefs.instance = null;
        prefs = StorePrefs.getInstance();
    }

    private static Store store(String json) throws Exception {
        // Builds the model Store from JSON text, as a server reply would supply it.
        return new Store(new JSONObject(json));
    }

    @Test
    public void savesAndReadsStore() throws Exception {
        Store store = store("{\"store_id\":7,\"store_name\":\"东门店\",\"store_tel\":\"0755-1\",\"longitude\":\"113.5\","
                + "\"sendmoney\":\"5.5\",\"balancepay\":1,\"store_grade\":3,\"credit_hide\":1,\"group_buy_ctrl\":1,"
                + "\"distance_info\":" + RULES + ",\"currency_symbol\":\"¥\"}");
        // The store's settings and its info are saved by separate methods; the reads below cover
        // both.
        prefs.saveStoreSettings(store.settings);
        prefs.saveStoreInfo(store);

        Store read = prefs.getStoreInfo();
        assertEquals(7, read.storeId);
        assertEquals("东门店", read.storeName);
        // longitude and sendmoney arrive as strings in the JSON and read back as numbers.
        assertEquals(113.5, read.longitude, 0);
        assertEquals(5.5, read.sendMoney, 0);
        assertEquals(3, read.storeGrade);
        assertEquals(4, read.distanceList.size());
        // The rules come back sorted, so the 300 m rule is first even though the JSON lists a 1000
        // m rule first.
        assertEquals(300, read.distanceList.get(0).distance);
        // The same id is also available as text.
        assertEquals("7", prefs.getStoreIdString());
        assertEquals(1, prefs.getCreditHide());
        assertEquals(1, prefs.getGroupBuyCtrl());
        // balancepay: stored and read back by getStoreInfo, but getPrefInt always gives 0
        assertEquals(1, read.balancePay);
        assertEquals(0, prefs.getPrefInt("balancepay"));
        // keys missing from the JSON or never saved read as getStoreInfo's defaults
        assertEquals(200, read.browseNum);
        assertEquals(1, read.privilege);

        // the partial save keeps name, address, tel and image as they were
        prefs.saveStoreInfoPartial(store("{\"store_id\":8,\"store_name\":\"西门店\",\"store_tel\":\"\"}"));
        // The partial save takes the new id 8 but ignores the name and tel, so the empty tel in
        // the JSON does not wipe the old one.
        assertEquals(8, prefs.getStoreId());
        assertEquals("东门店", prefs.getStoreName());
        assertEquals("0755-1", prefs.getStoreTel());

        // the coupon count saved alone reads back as the same int
        prefs.saveRecommendCoupons("3");
        // The coupon count is saved as the string "3", and both readers return the int 3.
        assertEquals(3, prefs.getRecommendCoupons());
        assertEquals(3, prefs.getStoreInfo().recommendCoupons);
    }

    /** Puts the device on the store's meridian, metres north of the store (at 0, 0). */
    private String feeAt(double metres) {
        // LocationService holds the device position, and save persists it so the fee computation
        // can read it.
        LocationService account = LocationService.getInstance();
        account.setLongitude(0);
        // Dividing the metres by 6378137.0 gives the arc in radians, which Math.toDegrees turns
        // into a latitude; with longitude 0, the device then sits that far north of a store at 0,
        // 0.
        account.setLatitude(Math.toDegrees(metres / 6378137.0));
        account.save();
        return prefs.getSendMoneyComputed();
    }

    @Test
    public void deliveryFeeByDistanceTiers() throws Exception {
        // The store sits at 0, 0 with a fixed fee of 5.5.
        prefs.saveStoreInfo(store("{\"sendmoney\":\"5.5\",\"longitude\":0,\"latitude\":0}"));
        // no rules: the fixed fee, as stored
        assertEquals("5.5", feeAt(2000));

        prefs.saveDistanceInfo(RULES);
        // bounds are inclusive; the distance is cut to whole metres
        assertEquals("2.0", feeAt(10));
        assertEquals("2.0", feeAt(300.9));
        // 301.5 m cuts to 301, which is past the 300 m bound, so the 500 m rule's fee of 4
        // applies; tier fees print as doubles, here "4.0".
        assertEquals("4.0", feeAt(301.5));
        assertEquals("4.0", feeAt(500.5));
        assertEquals("6.0", feeAt(501.5));
        assertEquals("6.0", feeAt(1000.5));
        // beyond 1000 m: index 3 when it is the 1000 m rule of type 1
        assertEquals("8.0", feeAt(1001.5));

        // beyond 1000 m without a type-1 rule at index 3: the first 1000 m rule
        prefs.saveDistanceInfo("[{\"distance\":300,\"fee\":2},{\"distance\":500,\"fee\":4},"
                + "{\"distance\":1000,\"fee\":6},{\"distance\":2000,\"type\":1,\"fee\":9}]");
        // The 2000 m rule at index 3 is not a 1000 m rule, so it is passed over and the 1000 m fee
        // of 6 is used even at 1500 m.
        assertEquals("6.0", feeAt(1500));

        // three rules or fewer: no fee at any distance
        prefs.saveDistanceInfo("[{\"distance\":300,\"fee\":2},{\"distance\":500,\"fee\":4},{\"distance\":1000,\"fee\":6}]");
        // Even 100 m, which falls inside the first tier, gives 0.0, so the rule count alone
        // decides.
        assertEquals("0.0", feeAt(100));
        assertEquals("0.0", feeAt(800));

        // after clearSendMoney the fixed fee is 0, and the store still loads
        prefs.saveDistanceInfo("");
        // The fixed fee is now 0, and with no rules left it prints as "0", without the ".0" that
        // tier fees have.
        prefs.clearSendMoney(0d);
        assertEquals("0", feeAt(100));
        assertEquals(0, prefs.getStoreInfo().sendMoney, 0);
    }

    @Test
    public void distanceListKeepsRulesBeforeABadOne() {
        // The "x" entry at index 2 stops parsing: the two objects before it are kept and sorted,
        // and the one after it is lost.
        prefs.saveDistanceInfo("[{\"distance\":500,\"fee\":4},{\"distance\":300,\"fee\":2},\"x\",{\"distance\":100,\"fee\":1}]");
        assertEquals(2, prefs.getDistanceList().size());
        assertEquals(300, prefs.getDistanceList().get(0).distance);
        // Text that is not JSON gives an empty list rather than an exception.
        prefs.saveDistanceInfo("not json");
        assertEquals(0, prefs.getDistanceList().size());
    }

    @Test
    public void weightPrintIdIsPaddedToTwo() {
        // With nothing saved, the padded id reads as "10".
        assertEquals("10", prefs.getWeightPrintIdPadded());
        // Empty input gives 10, a lone digit 5 gets a leading 1 and becomes 15, two digits stay as
        // they are, and three digits are cut to the first two.
        String[][] cases = {{"", "10"}, {"5", "15"}, {"07", "07"}, {"123", "12"}};
        for (String[] c : cases) {
            prefs.saveWeightPrintId(c[0]);
            // The input doubles as the failure message, so a failing case names itself.
            assertEquals(c[0], c[1], prefs.getWeightPrintIdPadded());
        }
    }

    @Test
    public void partnerFlagsAndReset() throws Exception {
        // is_partner 1 lets the stored is_show_original_price of "0" come through.
        prefs.saveStoreInfo(store("{\"is_partner\":1,\"is_show_original_price\":\"0\",\"discount\":\"8.5\","
                + "\"discount_type\":\"2\",\"group_name\":\"金卡\",\"level\":3,\"store_group_price_id\":\"4\",\"store_name\":\"店\"}"));
        assertEquals("0", prefs.getShowOriginalPriceFlag());

        // resetPartnerInfo returns every partner field to its default but leaves the store name
        // alone.
        prefs.resetPartnerInfo();
        assertEquals(0, prefs.getIsPartner());
        assertEquals("1", prefs.getShowOriginalPriceFlag());
        assertEquals("10", prefs.getDiscount());
        assertEquals("0", prefs.getDiscountType());
        assertEquals("", prefs.getGroupName());
        assertEquals(0, prefs.getLevel());
        assertEquals("0", prefs.getStoreGroupPriceId());
        assertEquals("店", prefs.getStoreName());

        // a non-partner gets "1" whatever is stored
        prefs.saveStoreInfo(store("{\"is_partner\":2,\"is_show_original_price\":\"0\"}"));
        // A value of 2 is not a partner value, so the stored "0" is not used.
        assertEquals("1", prefs.getShowOriginalPriceFlag());
    }

    @Test
    public void storeDomainUrl() {
        assertEquals("http://" + AppConfig.getShopDomain(), prefs.getStoreDomainUrl());
        prefs.savePrefString("store_domain", "shop.example.com");
        assertEquals("http://shop.example.com", prefs.getStoreDomainUrl());
        prefs.savePrefString("store_domain", "https://shop.example.com");
        assertEquals("https://shop.example.com", prefs.getStoreDomainUrl());
    }

    @Test
    public void currencySymbolIsEmptyWhilePricesAreHidden() throws Exception {
        // With nothing saved, the symbol is empty.
        assertEquals("", prefs.getCurrencySymbol());
        prefs.saveStoreInfo(store("{\"currency_symbol\":\"¥\"}"));
        assertEquals("¥", prefs.getCurrencySymbol());
        prefs.saveStoreInfo(store("{\"currency_symbol\":\"¥\",\"price_is_hide\":1}"));
        // Hiding prices blanks only what getCurrencySymbol returns; the saved Store still holds
        // the symbol.
        assertEquals("", prefs.getCurrencySymbol());
        assertEquals("¥", prefs.getStoreInfo().currencySymbol);
    }
}
