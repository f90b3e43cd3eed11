/*
 * Trims number text for display.
 */
package app.mall.main.util;

public class TextFormatter {

    /** Drops the trailing zeros of a decimal number's text: "1.50" gives "1.5", "2.00" gives "2". */
    public static String formatNumber(String number) {
        // Without the dot check, "100" would lose its zeros and become "1"; null passes through
        // unchanged.
        if (number == null || number.indexOf('.') < 0) {
            return number;
        }
        String text = number.replaceAll("0+$", "");
        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
    }
}
