/*
 * Checks DecimalUtils on two fronts: arithmetic that takes and returns decimal text, and amount
 * formatting that shortens large amounts with units chosen by the locale set through @Config
 * qualifiers. The last test shows that the formatters also read StorePrefs, which is why setUp
 * drops that singleton before each test.
 */
package app.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.math.RoundingMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.store.prefs.StorePrefs;

@RunWith(RobolectricTestRunner.class)
public class DecimalUtilsTest {

    @Before
    public void setUp() {
        // A fresh StorePrefs instance per test keeps a hidden-price setting from one test out of
        // the others.
        StorePrefs.instance = null;
    }

    @Test
    public void decimalOperations() {
        // Working on decimal text avoids binary float error, so 0.1 plus 0.2 is exactly "0.3".
        assertEquals("0.3", DecimalUtils.add("0.1", "0.2"));
        assertEquals("0.1", DecimalUtils.subtract("0.3", "0.2"));
        // The product keeps the combined scale: 0.1 times 0.2 is 0.02.
        assertEquals("0.02", DecimalUtils.multiply("0.1", "0.2"));
        assertEquals("2.5", DecimalUtils.divide("5", "2"));
        // divide gives the exact quotient, while divideScaled rounds to the given places: 10/3 at
        // 2 places with HALF_UP is 3.33.
        assertEquals("3.33", DecimalUtils.divideScaled("10", "3", RoundingMode.HALF_UP, 2));
        // toward zero, whatever rounding mode is passed
        assertEquals("3", DecimalUtils.divideRoundedDown("7", "2"));
        // -7/2 is -3.5, and cutting toward zero gives -3, not -4.
        assertEquals("-3", DecimalUtils.divideRoundedDown("-7", "2"));
        assertEquals("3", DecimalUtils.divideToIntegerDown("7", "2", RoundingMode.HALF_UP));
        // 1.239 cut at 2 places is 1.23, where rounding would give 1.24.
        assertEquals("1.23", DecimalUtils.multiplyTruncated("1.239", "1", 2));
        assertEquals("-1.23", DecimalUtils.multiplyTruncated("-1.239", "1", 2));
    }

    @Test
    public void decimalOperationErrors() {
        // 1/3 never terminates and 1/0 has no value, so divide must throw ArithmeticException for
        // both instead of returning a rounded or infinite result.
        String[][] bad = {{"1", "3"}, {"1", "0"}};
        for (String[] b : bad) {
            try {
                DecimalUtils.divide(b[0], b[1]);
                fail(b[0] + "/" + b[1]);
            } catch (ArithmeticException expected) {
            }
        }
        try {
            // Text that is not a number throws NumberFormatException.
            DecimalUtils.add("x", "1");
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    @Config(qualifiers = "en")
    public void amountsInEnglish() {
        // Below 1000 the amount stays as it is. From 1000 up it steps by thousands through K, M
        // and B, with trailing zeros dropped, so 1500 gives 1.5K and 2000000 gives 2M.
        assertEquals("999.5", DecimalUtils.formatAmount(999.5));
        assertEquals("1K", DecimalUtils.formatAmount(1000));
        assertEquals("1.5K", DecimalUtils.formatAmount(1500));
        assertEquals("2M", DecimalUtils.formatAmount(2000000));
        assertEquals("2.5B", DecimalUtils.formatAmount(2500000000d));
        // negative amounts get no unit
        assertEquals("-5000", DecimalUtils.formatAmount(-5000));
        // Each side of a range is formatted on its own, and the two sides are joined again with ~.
        assertEquals("1.5K~2.5K", DecimalUtils.formatAmountRange("1500~2500"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void amountsInChinese() {
        // In Chinese the steps are ten thousand (万) and then a hundred million (亿), so 25000 gives
        // 2.5万.
        assertEquals("9999", DecimalUtils.formatAmount(9999));
        assertEquals("1万", DecimalUtils.formatAmount(10000));
        assertEquals("2.5万", DecimalUtils.formatAmount(25000));
        assertEquals("1亿", DecimalUtils.formatAmount(100000000));
        assertEquals("2.5亿", DecimalUtils.formatAmount(250000000));
        // 1.50 stays below the first step and loses only its trailing zero, while 25000 takes the
        // unit.
        assertEquals("1.5~2.5万", DecimalUtils.formatAmountRange("1.50~25000"));
    }

    @Test
    public void rangesWithOneSideEmpty() {
        // An empty side is dropped along with the ~, and an empty range or empty input gives an
        // empty string.
        assertEquals("5", DecimalUtils.formatAmountRange("5~"));
        assertEquals("20", DecimalUtils.formatAmountRange("~20"));
        assertEquals("", DecimalUtils.formatAmountRange("~"));
        assertEquals("", DecimalUtils.formatAmountRange(""));
        // A single value without ~ is formatted alone, with its trailing zero removed.
        assertEquals("12.3", DecimalUtils.formatAmountRange("12.30"));
    }

    @Test
    public void hiddenPricesShowTheStoreText() {
        // With price_is_hide at 1, both formatters return the store's price_hide_desc text instead
        // of any amount.
        StorePrefs.getInstance().savePrefInt("price_is_hide", 1);
        StorePrefs.getInstance().savePrefString("price_hide_desc", "登录后可见");
        assertEquals("登录后可见", DecimalUtils.formatAmount(12));
        assertEquals("登录后可见", DecimalUtils.formatAmountRange("5~20"));
    }
}
